/*
 * Static helpers shared across the SDK: reads and writes of the xhhd_gsdk_sp SharedPreferences
 * file, device and package identifiers, and login-related event logging through TomatoAnalytics.
 * Every public method first passes its Context through context(), which remembers the application
 * context so that later calls with null still work. Event names are a fixed base, optionally
 * followed by _success or _fail, and are handed to TomatoAnalytics.
 */
package com.talvirio.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.talvirio.common.logic.track.TomatoAnalytics;
import com.talvirio.common.logic.track.task.EnumEvent;
import com.talvirio.common.logic.track.task.UploadBean;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.ValidateUtils;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.common.utils.phone.DeviceUtils;

/**
 * SDK 公共工具：本地配置读写、设备与应用信息、登录相关日志上报。
 * 传入的 Context 为 null 时，用之前任一次传入的 Context 所属的 Application；从未传入过时，读取返回默认值，写入不做。
 */
public class Ut {

    private static final String SP_NAME = "xhhd_gsdk_sp";

    /**
     * Last non-null application context seen by any method. It is volatile so that a value stored
     * on one thread is visible on the others.
     */
    private static volatile Context appContext;

    /**
     * Caches the application context of context, or context itself when getApplicationContext
     * returns null, and then returns the cache. Example: calling with an Activity stores its
     * Application, and a later call with null returns that Application. If no non-null Context has
     * ever been passed, the result is null.
     */
    private static Context context(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
        return appContext;
    }

    private static SharedPreferences sp(Context context) {
        Context ctx = context(context);
        // When this returns null, the getters return their default and the setters and remove do
        // nothing.
        return ctx == null ? null : ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringParam(Context context, String key, String defValue) {
        SharedPreferences sp = sp(context);
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public static void setStringParam(Context context, String key, String value) {
        SharedPreferences sp = sp(context);
        if (sp != null) {
            // apply() updates the in-memory values at once and writes to disk asynchronously, so
            // later reads see the value right away.
            sp.edit().putString(key, value).apply();
        }
    }

    public static boolean getBoolParam(Context context, String key, boolean defValue) {
        SharedPreferences sp = sp(context);
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public static void setBoolParam(Context context, String key, boolean value) {
        SharedPreferences sp = sp(context);
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    public static void remove(Context context, String key) {
        SharedPreferences sp = sp(context);
        if (sp != null) {
            sp.edit().remove(key).apply();
        }
    }

    /**
     * 清除一个配置项
     */
    public static void clearNode(Context context, String key) {
        remove(context, key);
    }

    public static String getAndroidId(Context context) {
        return DeviceUtils.getAndroidId(context(context));
    }

    public static String getOaid(Context context) {
        return DeviceUtils.getOaid(context(context));
    }

    /**
     * 设备标识：IMEI，取不到用 Android ID，再取不到用本机 UDID
     */
    public static String getDeviceId(Context context) {
        // Tries IMEI, then Android ID, then UDID, moving on only when the previous value is empty.
        // UDID is skipped when no context is available, so the last value tried is returned even
        // if it is empty.
        Context ctx = context(context);
        String deviceId = DeviceUtils.getImei(ctx);
        if (StringUtil.isStringEmpty(deviceId)) {
            deviceId = DeviceUtils.getAndroidId(ctx);
        }
        if (StringUtil.isStringEmpty(deviceId) && ctx != null) {
            deviceId = DeviceUtils.getUDID(ctx);
        }
        return deviceId;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // Missing package info gives an empty string. Otherwise versionName goes through
        // StringUtil.getStringParameter.
        return info == null ? "" : StringUtil.getStringParameter(info.versionName);
    }

    public static String getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        if (info == null) {
            return "";
        }
        // From Android P on, getLongVersionCode also carries the major version in its upper 32
        // bits; before P, the int versionCode is used. Example: versionCode 42 with no major
        // version gives "42" on either path.
        return String.valueOf(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode);
    }

    private static PackageInfo packageInfo(Context context) {
        Context ctx = context(context);
        if (ctx == null) {
            return null;
        }
        try {
            // Flag 0 requests only the basic package info. Any failure, such as the package name
            // not being found, is logged and returns null.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (Exception e) {
            XHHDLogger.getInstance().e("getPackageInfo : " + e.toString());
            return null;
        }
    }

    /**
     * 系统 HTTP User-Agent
     */
    public static String getUserAgent(Context context) {
        // The http.agent system property is used as it is. When it is empty, a Dalvik-style string
        // is built from the OS release, device model and build id.
        String ua = System.getProperty("http.agent");
        if (StringUtil.isStringEmpty(ua)) {
            ua = "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID + ")";
        }
        return ua;
    }

    public static boolean isNumeric(String str) {
        return ValidateUtils.isNumeric(str);
    }

    // ---------------- 日志上报 ----------------

    public static void logShowSdkLoginEvent(Context context, UploadBean bean) {
        logEvent(context, "sdk_show_login", bean);
    }

    public static void logShowPhoneLoginEvent(Context context, UploadBean bean) {
        logEvent(context, "sdk_show_phone_login", bean);
    }

    public static void logShowShanyanEvent(Context context, UploadBean bean, boolean isSuccess) {
        logEvent(context, result("sdk_show_shanyan", isSuccess), bean);
    }

    public static void logShanyanLoginEvent(Context context, UploadBean bean, boolean isSuccess) {
        logEvent(context, result("sdk_shanyan_login", isSuccess), bean);
    }

    public static void logSdkLoginEvent(Context context, UploadBean bean, boolean isSuccess) {
        logEvent(context, result("sdk_login", isSuccess), bean);
    }

    public static void logSendCodeEvent(Context context, UploadBean bean, boolean isSuccess) {
        logEvent(context, result("sdk_send_code", isSuccess), bean);
    }

    public static void logPhoneLoginEvent(Context context, UploadBean bean, boolean isSuccess) {
        logEvent(context, result("sdk_phone_login", isSuccess), bean);
    }

    public static void logGuestkLoginEvent(Context context, UploadBean bean, boolean isSuccess) {
        logEvent(context, result("sdk_guest_login", isSuccess), bean);
    }

    public static void logRealNameAuth(Context context, UploadBean bean, boolean isSuccess) {
        logEvent(context, result("sdk_real_name_auth", isSuccess), bean);
    }

    public static void logFirstRealNameShow(Context context, UploadBean bean) {
        // Called only to remember the context. This event goes through logFirstEvent, so it is
        // sent only when TomatoAnalytics treats it as a first upload.
        context(context);
        TomatoAnalytics.getInstance().logFirstEvent("sdk_first_real_name_show", bean);
    }

    public static void logClickEvent(Context context, EnumEvent event, UploadBean bean) {
        // String.valueOf turns a null event into "null", which gives sdk_click_null instead of
        // throwing. Example: a constant that prints as ABC becomes sdk_click_abc.
        logEvent(context, "sdk_click_" + String.valueOf(event).toLowerCase(), bean);
    }

    private static String result(String event, boolean isSuccess) {
        // Example: result("sdk_login", true) gives sdk_login_success, and false gives
        // sdk_login_fail.
        return event + (isSuccess ? "_success" : "_fail");
    }

    private static void logEvent(Context context, String event, UploadBean bean) {
        // Called only for its side effect of remembering the context.
        context(context);
        TomatoAnalytics.getInstance().logEvent(event, bean);
    }
}
