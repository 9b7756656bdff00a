/*
 * Forwards the landscape check unchanged to com.talvirio.common.utils.ScreenOrientationUtil, so
 * both classes give the same answer.
 */
package com.talvirio.center.sdk.utils;

import android.content.Context;

/**
 * 屏幕方向，交给 com.talvirio.common.utils.ScreenOrientationUtil
 */
public class ScreenOrientationUtil {

    public static boolean isLandscape(Context context) {
        return com.talvirio.common.utils.ScreenOrientationUtil.isLandscape(context);
    }
}
