/*
 * Remembers, per event name, whether a first upload already happened, using a boolean stored
 * through Ut; all callers share one lazily created instance.
 */
package com.talvirio.common.logic.track.task;

import android.content.Context;

import com.talvirio.common.Ut;

/**
 * 记录哪些事件已经上报过（本地配置保存）
 */
public class UploadDataCenter {
    private static final String KEY_PREFIX = "first_upload_";

    private static volatile UploadDataCenter instance;

    private UploadDataCenter() {
    }

    public static UploadDataCenter getInstance() {
        if (instance == null) {
            synchronized (UploadDataCenter.class) {
                if (instance == null) {
                    instance = new UploadDataCenter();
                }
            }
        }
        return instance;
    }

    /**
     * 该事件第一次上报时返回 true 并记下，之后返回 false
     */
    public synchronized boolean isFirstUpload(Context context, String eventName) {
        // For event login the key is first_upload_login: the first call reads false, writes true
        // and returns true, and every later call returns false; synchronized stops two threads
        // using this instance from both reading false.
        String key = KEY_PREFIX + eventName;
        if (Ut.getBoolParam(context, key, false)) {
            return false;
        }
        Ut.setBoolParam(context, key, true);
        return true;
    }
}
