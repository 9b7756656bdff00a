// Plain stand-in for the TapTap SDK's TapGameUtil: updating a game goes through the TapTap store app. With
// the store app installed the game's page opens in it (returns true); without it (as here) the game's page
// opens in the browser with ACTION_VIEW and the call returns false.
package com.tds.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

public class TapGameUtil {
    private static final String TAPTAP_PACKAGE = "com.taptap";
    private static final String GAME_PAGE = "https://www.taptap.cn/app/";

    public static boolean updateGameAndFailToWebInTapTap(Activity activity, String appId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GAME_PAGE + appId));
        try {
            activity.getPackageManager().getPackageInfo(TAPTAP_PACKAGE, 0);
            intent.setPackage(TAPTAP_PACKAGE);
            activity.startActivity(intent);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("TapGameUtil", "TapTap not installed, opening " + intent.getData() + " in the browser");
        }
        intent.setPackage(null);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.d("TapGameUtil", "no browser: " + e);
        }
        return false;
    }
}
