/*
 * Builds analytics events as JSON and POSTs each one to the configured upload URL. initThinking
 * must run first; until then, track, logFirstEvent and both logEvent overloads return without
 * doing anything. Each event carries the app id, a device-wide distinct id kept in Ut's
 * preferences, the logged-in account id if there is one, a timestamp, and properties copied from
 * an UploadBean. login and logout only change the account id attached to later events.
 */
package com.talvirio.common.logic.track;

import android.app.Application;

import com.talvirio.common.Ut;
import com.talvirio.common.logic.track.task.UploadBean;
import com.talvirio.common.logic.track.task.UploadDataCenter;
import com.talvirio.common.network.HttpCallback;
import com.talvirio.common.network.HttpMethod;
import com.talvirio.common.network.RequestHelper;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.XHHDLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 数数统计：事件以 JSON POST 到配置里的上报地址（thinking_upload_url）。
 * 未初始化（没有 appid）时不记录；上报地址为空时只写日志，不发送。
 */
public class TomatoAnalytics {
    private static final String KEY_DISTINCT_ID = "tomato_distinct_id";

    private static volatile TomatoAnalytics instance;

    private Application application;
    private String appid;
    private String uploadUrl;
    private boolean debug;
    /**
     * Gate for all tracking. It is set only by initThinking and is never cleared.
     */
    private boolean isInit;
    /**
     * Default bean used by logEvent(String). When it is null, events carry empty properties.
     */
    private UploadBean uploadBean;
    /**
     * Cached after the first lookup, so preferences are read at most once while the value stays
     * non-empty.
     */
    private String distinctId;
    private String accountId;

    private TomatoAnalytics() {
    }

    public static TomatoAnalytics getInstance() {
        if (instance == null) {
            synchronized (TomatoAnalytics.class) {
                if (instance == null) {
                    instance = new TomatoAnalytics();
                }
            }
        }
        return instance;
    }

    /**
     * serverUrl 是统计 SDK 默认的接收地址，这里不向它发送；事件只发往配置的 uploadUrl
     */
    public void initThinking(Application application, String appid, String serverUrl, String appkey,
                             String appSecret, String uploadUrl, boolean debug) {
        this.application = application;
        this.appid = appid;
        this.uploadUrl = uploadUrl;
        this.debug = debug;
        this.isInit = true;
        XHHDLogger.getInstance().d("数数初始化 appid:" + appid + " 上报地址:" + uploadUrl);
    }

    public void setUploadBean(UploadBean uploadBean) {
        this.uploadBean = uploadBean;
    }

    /**
     * 设备级访客 id，第一次生成后保存在本地配置
     */
    public synchronized String getDistinctId() {
        // Synchronized so that two threads cannot each create a different UUID on first use. The
        // id is looked up in memory, then in preferences, and a random UUID is generated and saved
        // only when both are empty; saving it keeps the id stable across restarts. If application
        // is null, Ut falls back to the last context it saw, or skips saving.
        if (StringUtil.isStringEmpty(distinctId)) {
            distinctId = Ut.getStringParam(application, KEY_DISTINCT_ID, "");
            if (StringUtil.isStringEmpty(distinctId)) {
                distinctId = UUID.randomUUID().toString();
                Ut.setStringParam(application, KEY_DISTINCT_ID, distinctId);
            }
        }
        return distinctId;
    }

    public void login(String accountId) {
        this.accountId = accountId;
    }

    public void logout() {
        this.accountId = null;
    }

    public void logEvent(String eventName) {
        logEvent(eventName, uploadBean);
    }

    public void logEvent(String eventName, UploadBean bean) {
        track(eventName, toProperties(bean));
    }

    /**
     * 同名事件只上报一次
     */
    public void logFirstEvent(String eventName, UploadBean bean) {
        if (!isInit) {
            return;
        }
        // UploadDataCenter.isFirstUpload decides per event name, and the event is logged only when
        // it returns true.
        if (UploadDataCenter.getInstance().isFirstUpload(application, eventName)) {
            logEvent(eventName, bean);
        }
    }

    public void track(String eventName, JSONObject properties) {
        if (!isInit) {
            return;
        }
        // The body is built completely before any network work, so a JSON error drops the event
        // without sending anything.
        final String body;
        try {
            JSONObject event = new JSONObject();
            event.put("#type", "track");
            event.put("#app_id", appid);
            event.put("#event_name", eventName);
            // getDistinctId may read or write preferences on the calling thread.
            event.put("#distinct_id", getDistinctId());
            if (!StringUtil.isStringEmpty(accountId)) {
                event.put("#account_id", accountId);
            }
            // A new SimpleDateFormat is created on each call because instances are not
            // thread-safe. The pattern gives local time down to milliseconds.
            event.put("#time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date()));
            // A null properties object becomes {}, so the properties field is always present.
            event.put("properties", properties == null ? new JSONObject() : properties);
            body = event.toString();
        } catch (JSONException e) {
            XHHDLogger.getInstance().e("数数事件组装失败:" + eventName, e);
            return;
        }
        // The body is logged before the URL check, so debug builds still show events that are
        // never sent.
        if (debug) {
            XHHDLogger.getInstance().d("数数事件:" + body);
        }
        if (StringUtil.isStringEmpty(uploadUrl)) {
            return;
        }
        // The response body is returned unparsed and ignored; only failures are logged.
        // RuntimeExceptions from building or executing the request are caught, so a failed send
        // does not propagate to the caller.
        try {
            new RequestHelper.Builder(HttpMethod.POST, uploadUrl)
                    .params(body)
                    .isLog(debug)
                    .callback(new HttpCallback() {
                        @Override
                        public Object onParseResponse(String result) {
                            return result;
                        }

                        @Override
                        public void onResponse(Object response) {
                        }

                        @Override
                        public void onFailure(int code, String errorMessage) {
                            XHHDLogger.getInstance().e("数数事件上报失败:" + code + " " + errorMessage);
                        }
                    }).execute();
        } catch (RuntimeException e) {
            XHHDLogger.getInstance().e("数数事件上报失败", e);
        }
    }

    private JSONObject toProperties(UploadBean bean) {
        // A null bean gives an empty object. A put failure is logged, and the fields added so far
        // are returned.
        JSONObject json = new JSONObject();
        if (bean == null) {
            return json;
        }
        try {
            // In org.json, put with a null value removes the key, so null bean fields are left out
            // of the properties rather than sent as null.
            json.put("cid", bean.cid);
            json.put("game_id", bean.game_id);
            json.put("version", bean.version);
            json.put("sdk_version", bean.sdk_version);
            json.put("os_version", bean.os_version);
            json.put("channel", bean.channel);
            json.put("device_id", bean.device_id);
            json.put("open_id", bean.open_id);
            json.put("udid", bean.udid);
            json.put("imei", bean.imei);
            json.put("oaid", bean.oaid);
        } catch (JSONException e) {
            XHHDLogger.getInstance().e("数数属性组装失败", e);
        }
        return json;
    }
}
