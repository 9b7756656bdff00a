/*
 * Answers from the orientation in the context's current resource configuration; any value other
 * than landscape counts as false.
 */
package com.talvirio.common.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 屏幕方向
 */
public class ScreenOrientationUtil {

    /**
     * 当前是否横屏；context 为 null 时为 false
     */
    public static boolean isLandscape(Context context) {
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
