// Stand-in for the TapTap share SDK (com.taptapshare.TapTapShareBuilder): sharing goes through the TapTap
// client app. share() looks the client up; it is not installed here, so share returns TAPTAP_NOT_INSTALLED.
package com.taptapshare;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

public class TapTapShareBuilder {
    public static final int SHARE_OK = 0;
    public static final int TAPTAP_NOT_INSTALLED = 1;
    private static final String TAPTAP_PACKAGE = "com.taptap";

    private String appId;
    private String groupLabelId;

    public TapTapShareBuilder addAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public TapTapShareBuilder addGroupLabelId(String groupLabelId) {
        this.groupLabelId = groupLabelId;
        return this;
    }

    public TapTapShare build() {
        return new TapTapShare(appId, groupLabelId);
    }

    public static class TapTapShare {
        private final String appId;
        private final String groupLabelId;

        TapTapShare(String appId, String groupLabelId) {
            this.appId = appId;
            this.groupLabelId = groupLabelId;
        }

        public int share(Activity activity) {
            try {
                activity.getPackageManager().getPackageInfo(TAPTAP_PACKAGE, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("TapTapShare", "TapTap not installed, app " + appId + " group " + groupLabelId);
                return TAPTAP_NOT_INSTALLED;
            }
            // The app id and group label reach only the log line on the not-installed path; the
            // launch intent carries neither, unlike the real SDK, which hands them to the TapTap
            // client for the share.
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(TAPTAP_PACKAGE);
            if (intent == null) {
                return TAPTAP_NOT_INSTALLED;
            }
            activity.startActivity(intent);
            return SHARE_OK;
        }
    }
}
