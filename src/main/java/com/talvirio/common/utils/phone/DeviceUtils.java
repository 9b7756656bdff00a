/*
 * Collects device identifiers and network state for the SDK, and each getter turns a null context
 * or a thrown exception into "" instead of passing it on. The advertising ID is fetched on a
 * background thread by initGoogleId and left in a volatile field that getGoogleId reads later, so
 * callers get "" until that thread has finished. getOaid reads the oaid field that initOaid
 * reports to its listener. getUDID is the only value generated here and stored, through Ut under
 * KEY_UDID.
 */
package com.talvirio.common.utils.phone;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.talvirio.common.Ut;
import com.talvirio.common.inter.IOaidListener;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.XHHDLogger;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备信息。取不到的值为 ""。
 */
public class DeviceUtils {

    /**
     * Key under which getUDID stores the generated identifier; changing it makes every existing
     * install generate a new one.
     */
    private static final String KEY_UDID = "xhhd_udid";
    /**
     * Looked up by reflection, so this class loads and runs when the ads-identifier library is not
     * on the classpath.
     */
    private static final String ADVERTISING_ID_CLIENT = "com.google.android.gms.ads.identifier.AdvertisingIdClient";

    /**
     * Written by the initGoogleId thread and read by callers on other threads; volatile makes the
     * stored value visible to them without locking.
     */
    private static volatile String googleId = "";
    private static volatile String oaid = "";

    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        // An exception from the content resolver is logged and mapped to "", the same result as a
        // null context.
        try {
            return StringUtil.getStringParameter(
                    Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            XHHDLogger.getInstance().e("getAndroidId : " + e.toString());
            return "";
        }
    }

    /**
     * initGoogleId 取到的广告 ID
     */
    public static String getGoogleId(Context context) {
        // Returns the last value stored by the initGoogleId thread; it is "" before that thread
        // completes, or if it failed.
        return googleId;
    }

    /**
     * 在子线程向 Google Play 服务取广告 ID（应用未带 play-services-ads-identifier 时没有）
     */
    public static void initGoogleId(final Application application) {
        // The blocking lookup runs off the calling thread. Each call starts a new thread, and
        // whichever finishes last sets googleId.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Class<?> client = Class.forName(ADVERTISING_ID_CLIENT);
                    // Static method, so it is invoked with a null receiver and the Application as
                    // its Context argument; getId is then called reflectively on the returned info
                    // object.
                    Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, application);
                    Object id = info.getClass().getMethod("getId").invoke(info);
                    googleId = StringUtil.getStringParameter((String) id);
                } catch (ClassNotFoundException e) {
                    XHHDLogger.getInstance().d("initGoogleId : 未接入 Google 广告 ID");
                } catch (Exception e) {
                    XHHDLogger.getInstance().e("initGoogleId : " + e.toString());
                }
            }
        }, "xhhd-gaid").start();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null TelephonyManager also gives "", and so does a permission failure from
            // getDeviceId, which falls to the catch.
            return tm == null ? "" : StringUtil.getStringParameter(tm.getDeviceId());
        } catch (Exception e) {
            // Android 10 起普通应用无权读取
            return "";
        }
    }

    public static String getMac(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 (in any case) is read. If no interface has that
                // name, the loop ends and "" is returned.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // b & 0xff maps the signed byte to 0..255, so byte -1 prints as FF, not as a
                    // negative number; six bytes give a string such as 0A:1B:2C:3D:4E:5F.
                    sb.append(String.format("%02X", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            XHHDLogger.getInstance().e("getMac : " + e.toString());
        }
        return "";
    }

    /**
     * 联网类型：WIFI、2G、3G、4G、5G、MOBILE、NONE；取不到时为 ""
     */
    public static String getNetType(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // "NONE" means no active or connected network, while "" means the lookup itself
            // failed.
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            // Any connection that is not Wi-Fi is classified by its subtype. For example,
            // NETWORK_TYPE_LTE gives "4G", and any subtype not listed here gives "MOBILE".
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                default:
                    return "MOBILE";
            }
        } catch (Exception e) {
            XHHDLogger.getInstance().e("getNetType : " + e.toString());
            return "";
        }
    }

    /**
     * initOaid 取到的 OAID
     */
    public static String getOaid(Context context) {
        return oaid;
    }

    /**
     * OAID 由厂商的移动安全联盟（MSA）服务提供；本包未带其 SDK，取到的是 ""，照常回调。
     */
    public static void initOaid(Application application, IOaidListener listener) {
        // The listener is called synchronously on the caller's thread with the current field
        // value.
        if (listener != null) {
            listener.onOAIDCallback(oaid);
        }
    }

    public static String getPhoneModel() {
        return StringUtil.getStringParameter(Build.MODEL);
    }

    /**
     * 本机唯一标识：首次生成随机 UUID 并存入配置，之后不变
     */
    public static synchronized String getUDID(Context context) {
        // synchronized, so two first-time callers cannot each generate and store a different UUID.
        String udid = Ut.getStringParam(context, KEY_UDID, "");
        if (StringUtil.isStringEmpty(udid)) {
            // Removing the four dashes from the 36-character UUID string leaves 32 hex characters.
            udid = UUID.randomUUID().toString().replace("-", "");
            Ut.setStringParam(context, KEY_UDID, udid);
        }
        return udid;
    }
}
