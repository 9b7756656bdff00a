/*
 * Attribution hooks for one LogMethod. Lifecycle and game events are only written to the debug
 * log, together with the method and the current uniqueID, and getChannel returns an empty
 * sub-channel. The methods can be called in any order; setUniqueID only changes what later log
 * lines show.
 */
package com.talvirio.common.logic;

import android.app.Activity;
import android.app.Application;

import com.talvirio.common.inter.LogMethod;
import com.talvirio.common.utils.XHHDLogger;

import java.util.Map;

/**
 * 渠道的媒体归因上报。本工程未接入任何媒体 SDK：事件只写入日志，getChannel 给出空的媒体子渠道。
 */
public class LogCore {
    private final LogMethod method;
    /**
     * Null until setUniqueID is called, so earlier log lines show uid:null.
     */
    private String uniqueID;

    public LogCore(LogMethod method) {
        this.method = method;
    }

    /**
     * 媒体分包渠道号，没有时为 ""
     */
    public String getChannel(Application application) {
        return "";
    }

    public void init(Application application, Activity activity, Map<String, String> params) {
        log("init", params);
    }

    public void onActivityCreate(Activity activity) {
        log("onActivityCreate", null);
    }

    public void onActivityResume(Activity activity) {
        log("onActivityResume", null);
    }

    public void onActivityPause(Activity activity) {
        log("onActivityPause", null);
    }

    public void onActivityDestroy(Activity activity) {
        log("onActivityDestroy", null);
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public void onEventRegister(Map<String, String> params) {
        log("onEventRegister", params);
    }

    public void onEventLogin(Map<String, String> params) {
        log("onEventLogin", params);
    }

    public void onEventPurchase(Map<String, String> params) {
        log("onEventPurchase", params);
    }

    public void onCreateGameRole(Map<String, String> params) {
        log("onCreateGameRole", params);
    }

    public void onUpdateLevel(Map<String, String> params) {
        log("onUpdateLevel", params);
    }

    public void onEnterGame(Map<String, String> params) {
        log("onEnterGame", params);
    }

    private void log(String event, Map<String, String> params) {
        // Params are appended through Map.toString; null params add nothing. Example: method
        // TOUTIAO, event onEventLogin, uid 7 and params {a=1} produce "LogCore[TOUTIAO]
        // onEventLogin uid:7 {a=1}".
        XHHDLogger.getInstance().d("LogCore[" + method + "] " + event + " uid:" + uniqueID
                + (params == null ? "" : " " + params));
    }
}
