/*
 * Static entry points that report SDK login and UI events to analytics. Each method gets its
 * UploadBean from the DataCenter singleton and forwards it either to a matching Ut log method or,
 * for named events, to the TomatoAnalytics singleton. The first three methods log against the
 * Context the caller passes in. The other Ut calls use DataCenter's game main activity as their
 * context. The success flag a caller supplies is passed to the Ut method unchanged.
 */
package com.talvirio.center.sdk.plugin.track;

import android.content.Context;
import android.support.annotation.NonNull;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.common.Ut;
import com.talvirio.common.logic.track.TomatoAnalytics;
import com.talvirio.common.logic.track.task.EnumEvent;
import com.talvirio.common.logic.track.task.UploadBean;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadTrackSdk {

    /**
     * 日志上报-显示自有登录界面
     */
    public static void logShowSdkLoginEvent(Context context) {
        Ut.logShowSdkLoginEvent(context, DataCenter.getInstance().getUploadBean());
    }

    /**
     * 日志上报-显示闪验界面
     */
    public static void logShowShanyanEvent(Context context, boolean isSuccess, String desc) {
        Ut.logShowShanyanEvent(context, makeErrorUploadBean(desc, isSuccess), isSuccess);
    }

    /**
     * 日志上报-闪验登录事件
     */
    public static void logShanyanLoginEvent(Context context, boolean isSuccess, String desc) {
        Ut.logShanyanLoginEvent(context, makeErrorUploadBean(desc, isSuccess), isSuccess);
    }

    /**
     * 日志上报-sdk登录事件
     */
    public static void logSdkLoginEvent(boolean isSuccess, String desc) {
        UploadBean uploadBean = DataCenter.getInstance().getUploadBean();
        Ut.logSdkLoginEvent(DataCenter.getInstance().getGameMainActivity(), uploadBean, isSuccess);
    }

    /**
     * 日志上报-显示手机一键登录界面
     */
    public static void logShowPhoneLoginEvent() {
        Ut.logShowPhoneLoginEvent(DataCenter.getInstance().getGameMainActivity(), DataCenter.getInstance().getUploadBean());
    }

    /**
     * 日志上报-手机一键登录获取验证码
     */
    public static void logSendCodeEvent(boolean isSuccess, String desc) {
        Ut.logSendCodeEvent(DataCenter.getInstance().getGameMainActivity(), makeErrorUploadBean(desc, isSuccess), isSuccess);
    }

    /**
     * 日志上报-手机一键登录登录事件
     */
    public static void logPhoneLoginEvent(boolean isSuccess, String desc) {
        Ut.logPhoneLoginEvent(DataCenter.getInstance().getGameMainActivity(),
                makeErrorUploadBean(desc, isSuccess), isSuccess);
    }

    /**
     * 日志上报-游客登录事件
     */
    public static void logGuestkLoginEvent(boolean isSuccess, String desc) {
        Ut.logGuestkLoginEvent(DataCenter.getInstance().getGameMainActivity(), makeErrorUploadBean(desc, isSuccess), isSuccess);
    }

    public static void logRealNameAuth(boolean isSuccess, String desc) {
        Ut.logRealNameAuth(DataCenter.getInstance().getGameMainActivity(), makeErrorUploadBean(desc, isSuccess), isSuccess);
    }

    public static void logClickEvent(@NonNull EnumEvent enumEvent) {
        // enumEvent is marked non-null. Click events carry no description of their own and use the
        // same shared UploadBean as every other event here.
        Ut.logClickEvent(DataCenter.getInstance().getGameMainActivity(), enumEvent, makeErrorUploadBean("", true));
    }

    public static void logEvent(Context context, String eventName) {
        // Named events skip Ut and go straight to the TomatoAnalytics singleton, together with the
        // UploadBean from DataCenter.
        TomatoAnalytics.getInstance().logEvent(eventName, makeErrorUploadBean("", true));
    }

    public static void logFirstEvent(Context context, String eventName) {
        // Works like logEvent, but calls TomatoAnalytics.logFirstEvent.
        TomatoAnalytics.getInstance().logFirstEvent(eventName, makeErrorUploadBean("", true));
    }

    /**
     * Supplies the UploadBean for the event methods by asking DataCenter for the one it currently
     * holds.
     */
    private static UploadBean makeErrorUploadBean(String desc, boolean isSuccess) {
        return DataCenter.getInstance().getUploadBean();
    }

    /**
     * Wraps one key and message in a JSON object and returns its text; for example,
     * makeDesc("reason", "timeout") gives {"reason":"timeout"}. A JSONException is printed, and
     * the object is returned as built so far.
     */
    private static String makeDesc(String key, String msg) {
        JSONObject msgJson = new JSONObject();
        try {
            msgJson.put(key, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msgJson.toString();
    }


}
