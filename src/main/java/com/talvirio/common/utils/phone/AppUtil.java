/*
 * Reads the application's display label from the package manager, and returns "" for a null
 * context or when the lookup throws.
 */
package com.talvirio.common.utils.phone;

import android.content.Context;

/**
 * 应用信息
 */
public class AppUtil {

    /**
     * 应用名（application 的 label）；取不到时为 ""
     */
    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        } catch (Exception e) {
            return "";
        }
    }
}
