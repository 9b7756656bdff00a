/*
 * Detects a display cutout from the activity's root window insets and logs the answer before
 * returning it.
 */
package com.talvirio.common.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * 刘海屏检测
 */
public class NotchScreenUtil {

    /**
     * Android 9 起按窗口的 DisplayCutout 判断；窗口未附着或更低版本时为 false
     */
    public static boolean hasNotchInScreen(Activity activity) {
        boolean hasNotch = false;
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = activity.getWindow().getDecorView();
            WindowInsets insets = decorView.getRootWindowInsets();
            if (insets != null) {
                DisplayCutout cutout = insets.getDisplayCutout();
                // A cutout object with no bounding rectangles is treated as no notch.
                hasNotch = cutout != null && !cutout.getBoundingRects().isEmpty();
            }
        }
        // The result is logged through XHHDLogger, so it appears only when DEBUG_MODES is on.
        XHHDLogger.getInstance().d("hasNotchInScreen : " + hasNotch);
        return hasNotch;
    }
}
