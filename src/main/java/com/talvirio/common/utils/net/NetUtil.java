/*
 * Forwards to NetworkUtils.isNetworkAvailable, so null contexts and errors also give false.
 */
package com.talvirio.common.utils.net;

import android.content.Context;

import com.talvirio.common.utils.NetworkUtils;

/**
 * 网络状态，交给 NetworkUtils
 */
public class NetUtil {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
