// Stand-in for Tencent Bugly crash reporting (com.tencent.bugly.crashreport.CrashReport): there is no crash
// service here, so each call is written to the log (tag "CrashReport") with what it was given.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    public static final String TAG = "CrashReport";

    public static void initCrashReport(Context context) {
        Log.i(TAG, "initCrashReport " + context.getPackageName());
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i(TAG, "initCrashReport " + context.getPackageName() + " appId=" + appId + " debug=" + isDebug);
    }

    public static void setAppChannel(Context context, String channel) {
        Log.i(TAG, "setAppChannel " + channel);
    }

    public static void postCatchedException(Throwable throwable) {
        Log.w(TAG, "postCatchedException", throwable);
    }
}
