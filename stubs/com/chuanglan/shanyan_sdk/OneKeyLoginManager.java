// Plain stand-in for the Chuanglan (Shanyan) carrier one-key login SDK (OneKeyLoginManager). There is no
// carrier here; the device's own number (TelephonyManager line 1) stands for the carrier's. With a number,
// it answers as a phone whose user ticks the agreement box and taps the login button: init and number
// pre-fetch report 1022 (success), the auth page opens with 1000, and the login reports 1000 with a fresh
// token ({"token":"..."}): 32 random characters followed by the number (URL-safe Base64), which the
// sign-in service (the backend stand-in) reads as a carrier's token service would. Without a number the
// pre-fetch and the auth page fail with 1023. Callbacks come on the main looper.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.widget.CheckBox;

import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class OneKeyLoginManager {
    private static final String TAG = "OneKeyLoginManager";
    public static final int CODE_INIT_OK = 1022;
    public static final int CODE_OK = 1000;
    public static final int CODE_NOT_INIT = 1023;

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private boolean inited;
    private boolean debug;
    private ShanYanUIConfig portraitConfig;
    private ActionListener actionListener;
    private CheckBox privacyCheckBox;
    private boolean authPageOpen;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    // Switches for collecting device ids (IMEI, IMSI, SIM serial, SSID, MAC); nothing is collected here.
    public void getIEnable(boolean enable) {
    }

    public void getImEnable(boolean enable) {
    }

    public void getSinbEnable(boolean enable) {
    }

    public void getSiEnable(boolean enable) {
    }

    public void getMaEnable(boolean enable) {
    }

    public void init(Context context, final String appId, final InitListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        handler.post(new Runnable() {
            @Override
            public void run() {
                inited = true;
                log("init " + appId);
                listener.getInitStatus(CODE_INIT_OK, result("初始化成功"));
            }
        });
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (inited && number() != null) {
                    listener.getPhoneInfoStatus(CODE_INIT_OK, result("预取号成功"));
                } else if (inited) {
                    listener.getPhoneInfoStatus(CODE_NOT_INIT, result("无法获取本机号码"));
                } else {
                    listener.getPhoneInfoStatus(CODE_NOT_INIT, result("未初始化"));
                }
            }
        });
    }

    /**
     * The landscape config is ignored in this stub and only the portrait one is kept, whose
     * agreement-box state openLoginAuth reads; the SDK uses the second config for the auth page in
     * landscape.
     */
    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        this.portraitConfig = portrait;
    }

    /**
     * Opens the auth page, then the user ticks the agreement box (action 2, status 1) if it is not ticked
     * and taps login (action 3, status 1); the login result carries a new token.
     */
    public void openLoginAuth(final boolean finishOnLogin, final OpenLoginAuthListener openListener,
                              final OneKeyLoginListener loginListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!inited) {
                    openListener.getOpenLoginAuthStatus(CODE_NOT_INIT, result("未初始化"));
                    return;
                }
                String number = number();
                if (number == null) {
                    openListener.getOpenLoginAuthStatus(CODE_NOT_INIT, result("无法获取本机号码"));
                    return;
                }
                authPageOpen = true;
                privacyCheckBox = new CheckBox(context);
                privacyCheckBox.setChecked(portraitConfig != null && portraitConfig.isPrivacyState());
                openListener.getOpenLoginAuthStatus(CODE_OK, result("授权页拉起成功"));
                if (!privacyCheckBox.isChecked()) {
                    privacyCheckBox.setChecked(true);
                    action(2, 1, "协议已勾选");
                }
                action(3, 1, "点击登录");
                String token = UUID.randomUUID().toString().replace("-", "") + Base64.encodeToString(
                        number.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                loginListener.getOneKeyLoginStatus(CODE_OK, "{\"token\":\"" + token + "\"}");
                if (finishOnLogin) {
                    finishAuthActivity();
                }
            }
        });
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void removeAllListener() {
        actionListener = null;
    }

    /**
     * No auth activity exists to close here, so this stub only clears the open flag and, with
     * debug on, logs the close; the SDK finishes the auth page itself.
     */
    public void finishAuthActivity() {
        if (authPageOpen) {
            authPageOpen = false;
            log("auth page closed");
        }
    }

    public CheckBox getPrivacyCheckBox() {
        if (privacyCheckBox == null && context != null) {
            privacyCheckBox = new CheckBox(context);
        }
        return privacyCheckBox;
    }

    private void action(int type, int status, String msg) {
        if (actionListener != null) {
            actionListener.ActionListner(type, status, msg);
        }
    }

    /**
     * The device's number, or null when it has none or may not be read.
     */
    private String number() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            return number == null || number.isEmpty() ? null : number;
        } catch (SecurityException e) {
            return null;
        }
    }

    private static String result(String msg) {
        return "{\"message\":\"" + msg + "\"}";
    }

    private void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
