/*
 * Converts screen sizes and lengths between pixels and dp using the display density, rounding to
 * the nearest integer.
 */
package com.selromex.shanyan;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具，授权页布局按 dp 计算
 */
public class AbScreenUtils {

    /**
     * @param isDp true 时返回 dp，否则返回 px
     */
    public static int getScreenWidth(Context context, boolean isDp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return isDp ? px2dp(context, dm.widthPixels) : dm.widthPixels;
    }

    /**
     * @param isDp true 时返回 dp，否则返回 px
     */
    public static int getScreenHeight(Context context, boolean isDp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return isDp ? px2dp(context, dm.heightPixels) : dm.heightPixels;
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before truncating rounds: 10 dp at density 2.75 is 27.5 + 0.5, which gives 28
        // px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static int px2dp(Context context, int px) {
        // Same rounding in reverse: 1080 px at density 2.75 is 392.7 + 0.5, which gives 393 dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
