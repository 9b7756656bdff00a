// Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata.TalkingDataSDK): no analytics service
// here; each call is written to the log (tag "TalkingData") so a run shows what would have been reported.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.Map;

public class TalkingDataSDK {
    private static final String TAG = "TalkingData";

    public static void init(Context context, String appId, String channelId, String custom) {
        Log.d(TAG, "init appId " + appId + " channel " + channelId);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * No OAID provider on this device: always empty.
     */
    public static String getOAID(Context context) {
        return "";
    }

    public static void onPay(String orderId, String iapId, int amount, String currency, String payType,
                             String extra, int result) {
        Log.d(TAG, "onPay " + orderId + " " + iapId + " " + amount + " " + currency + " " + result);
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId, double value, Map<String, Object> params) {
        Log.d(TAG, "onEvent " + eventId + " " + value + " " + params);
    }
}
