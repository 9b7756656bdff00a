/*
 * Formats a Bundle as text for logging.
 */
package com.talvirio.common.utils;

import android.os.Bundle;

/**
 * SDK 调试工具
 */
public class SdkTools {

    /**
     * Bundle 转为 {key=value, ...} 文本，便于日志输出；null 时为 "null"
     */
    public static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("{");
        boolean first = true;
        for (String key : bundle.keySet()) {
            if (!first) {
                sb.append(", ");
            }
            first = false;
            // Values are appended through String.valueOf, so a null shows as {a=1, b=null}; key
            // order follows the bundle's key set, not sorted order.
            sb.append(key).append('=').append(bundle.get(key));
        }
        return sb.append('}').toString();
    }
}
