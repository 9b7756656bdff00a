/*
 * Lazy singleton logger with one tag. The level methods are silenced by a static flag, while
 * setTesting always writes at a level chosen by number.
 */
package com.talvirio.common.utils;

import android.util.Log;

/**
 * SDK 日志。d/i/e 只在总开关 DEBUG_MODES 打开时输出（渠道参数 DEBUG_MODES，由 BaseXhhdChannelSdk 设置）；
 * setTesting 写接入检查日志，不受开关限制。
 */
public class XHHDLogger {

    private static final String TAG = "XHHDSdk";

    /**
     * 日志总开关
     */
    public static boolean DEBUG_MODES = false;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile XHHDLogger instance;

    private XHHDLogger() {
    }

    public static XHHDLogger getInstance() {
        if (instance == null) {
            synchronized (XHHDLogger.class) {
                if (instance == null) {
                    instance = new XHHDLogger();
                }
            }
        }
        return instance;
    }

    public void d(String msg) {
        if (DEBUG_MODES) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public void i(String msg) {
        if (DEBUG_MODES) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public void e(String msg) {
        if (DEBUG_MODES) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public void e(String msg, Throwable tr) {
        if (DEBUG_MODES) {
            Log.e(TAG, String.valueOf(msg), tr);
        }
    }

    /**
     * 接入检查日志
     *
     * @param code  检查码，写在日志前
     * @param level 1 debug, 2 info, 3 warn, 4 error
     * @param msg   内容
     */
    public void setTesting(int code, int level, String msg) {
        // The code is prefixed in brackets; code 12 with msg x gives "[12] x".
        String log = "[" + code + "] " + msg;
        switch (level) {
            case 4:
                Log.e(TAG, log);
                break;
            case 3:
                Log.w(TAG, log);
                break;
            case 2:
                Log.i(TAG, log);
                break;
            // Any level other than 2, 3 or 4, including 1, 0 or negatives, logs at debug.
            default:
                Log.d(TAG, log);
                break;
        }
    }
}
