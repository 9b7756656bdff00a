/*
 * Reports connectivity from ConnectivityManager's active network; a missing service, a missing
 * network or an exception all give false.
 */
package com.talvirio.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtils {

    /**
     * 当前是否有已连接的网络；context 为 null 或取不到时为 false
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // No active network gives null info and so false; a network that exists but is still
            // connecting also gives false.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            XHHDLogger.getInstance().e("isNetworkAvailable : " + e.toString());
            return false;
        }
    }
}
