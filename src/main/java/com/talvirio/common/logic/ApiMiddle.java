/*
 * Single entry point for optional SDK plugins. The instance is created lazily with double-checked
 * locking, and the constructor looks up the customer-service plugin class by name; every
 * customer-service method returns quietly when that plugin is absent. HttpDns is set up later by
 * initHttpDns, and getHttpdnsHelper stays null until that setup succeeds. Push, ads, WeChat,
 * device-fingerprint and real-name calls only log, do nothing, or report a failure result to their
 * callbacks, so callers always get a response they can handle.
 */
package com.talvirio.common.logic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.talvirio.common.bean.AdsBean;
import com.talvirio.common.bean.PushConfig;
import com.talvirio.common.inter.IAuthWXListener;
import com.talvirio.common.inter.IGameAccountInfoCallBack;
import com.talvirio.common.inter.IPushCallback;
import com.talvirio.common.inter.IPushRegistIdCallback;
import com.talvirio.common.inter.IRewarAdsCallback;
import com.talvirio.common.logic.httpdns.HttpdnsHelper;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.gamesdk.channel.XhhdParams;
import com.talvirio.gamesdk.plugin.ChannelFactory;
import com.talvirio.plugin_framework.Middle.IMiddleSobot;
import com.talvirio.plugin_framework.beab.SobotCustomerBean;
import com.talvirio.plugin_framework.callback.INotificationListener;
import com.talvirio.plugin_framework.callback.IRealNameVerifyCallback;

import java.util.Map;

/**
 * 可选插件的统一入口。接入的插件（HttpDns、智齿客服）按类名加载；
 * 未接入的插件（推送、广告、微信、数美、实名、乐变）调用不做事，返回调用方能处理的空结果。
 */
public class ApiMiddle {
    /** 实名认证未能发起时的结果码（成功为 9000） */
    private static final int REAL_VERIFY_UNAVAILABLE = -1;
    /**
     * Passed unchanged to HttpdnsHelper.init as its timeout argument.
     */
    private static final int HTTPDNS_TIMEOUT = 1000;

    /**
     * Volatile so that the double-checked locking in getInstance never exposes a partly built
     * instance to another thread.
     */
    private static volatile ApiMiddle instance;

    /**
     * Assigned only after init has been called with a configured dnsid, so a non-null value means
     * HttpDns was set up.
     */
    private HttpdnsHelper httpdnsHelper;
    /**
     * Null when the customer-service plugin class is missing or could not be instantiated. Every
     * customer-service method checks it first.
     */
    private final IMiddleSobot sobot;
    private WechatHelper wechatHelper;
    private IGameAccountInfoCallBack gameAccountInfoCallBack;

    private ApiMiddle() {
        // If construction throws, getNewInstance returns null, so sobot ends up null in that case
        // as well as when the class is missing.
        BaseIMiddleHelper sobotHelper = new BaseIMiddleHelper("com.talvirio.sobotcustomer.SobotManager");
        sobot = sobotHelper.isSuccessful() ? (IMiddleSobot) sobotHelper.getNewInstance() : null;
    }

    public static ApiMiddle getInstance() {
        // The outer check avoids locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ApiMiddle.class) {
                if (instance == null) {
                    instance = new ApiMiddle();
                }
            }
        }
        return instance;
    }

    // ---------------- HttpDns ----------------

    /**
     * HttpDns 初始化成功后才返回，否则为 null（请求直接按域名连接）
     */
    public HttpdnsHelper getHttpdnsHelper() {
        return httpdnsHelper;
    }

    /**
     * 读取配置 httpdns_appid、httpdns_dnsid、httpdns_dnskey、httpdns_dnsip
     */
    public void initHttpDns(Application application) {
        HttpdnsHelper helper = new HttpdnsHelper();
        // Without the plugin class, the method returns here and httpdnsHelper stays null.
        if (!helper.isSuccessful()) {
            return;
        }
        XhhdParams params = ChannelFactory.getInstance().getSdkParams(application);
        String dnsId = params.getString("httpdns_dnsid");
        // httpdns_dnsid is the only required key. If it is empty, nothing is initialized; the
        // other three values are passed on even when they are empty.
        if (StringUtil.isStringEmpty(dnsId)) {
            XHHDLogger.getInstance().e("httpdns 未配置 httpdns_dnsid");
            return;
        }
        helper.init(application, params.getString("httpdns_appid"), dnsId, params.getString("httpdns_dnskey"),
                params.getString("httpdns_dnsip"), XHHDLogger.DEBUG_MODES, HTTPDNS_TIMEOUT);
        // Assigned only after init, so getHttpdnsHelper never returns a helper that has not been
        // configured. Calling initHttpDns again replaces it with a new helper.
        httpdnsHelper = helper;
    }

    // ---------------- 智齿客服 ----------------

    public void initSobot(Application application, String appkey, String url, boolean isDebug) {
        if (sobot == null) {
            return;
        }
        sobot.setApi_Host(url);
        sobot.init(application, appkey);
        sobot.setShowDebug(isDebug);
    }

    public void setSwitchMarkStatus(boolean isOn) {
        if (sobot != null) {
            sobot.setSwitchMarkStatus(isOn);
        }
    }

    public void setLeaveParame(String host, String sysNum, String deployId) {
        if (sobot != null) {
            sobot.setLeaveParame(host, sysNum, deployId);
        }
    }

    public void openZCServiceCenter(Activity activity, SobotCustomerBean bean) {
        if (sobot != null) {
            sobot.openZCServiceCenter(activity, bean);
        }
    }

    public void outCurrentUser(Activity activity) {
        // A null activity is also skipped here, whereas openZCServiceCenter passes the activity
        // through.
        if (sobot != null && activity != null) {
            sobot.outCurrentUser(activity);
        }
    }

    public void setPartnerid(String partnerid) {
        if (sobot != null) {
            sobot.setPartnerid(partnerid);
        }
    }

    public void checkIMConnected(Application application) {
        if (sobot != null) {
            sobot.checkIMConnected(application);
        }
    }

    /**
     * 注册客服未读消息广播
     */
    public void enrollReceiver(Application application, INotificationListener listener) {
        if (sobot != null) {
            sobot.enrollReceiver(application, listener);
        }
    }

    public void unReceiver(Application application) {
        // A null application is skipped here, while enrollReceiver passes its application through
        // unchecked.
        if (sobot != null && application != null) {
            sobot.unReceiver(application);
        }
    }

    // ---------------- 推送（未接入） ----------------

    public void addPushReceiver(Application application, PushConfig pushConfig, IPushCallback callback) {
        // Only logs. No receiver is registered and callback is never invoked.
        XHHDLogger.getInstance().d("未接入推送插件");
    }

    public void setPolicyGrantResult(boolean isGrant) {
    }

    /**
     * 未接入推送时没有注册 id，不回调
     */
    public void getRegistrationId(IPushRegistIdCallback callback) {
    }

    public void notificationClickAck(Intent intent) {
    }

    public void setShowBadge(boolean isShow) {
    }

    /**
     * 启动 Intent 里的推送内容，没有时为 null
     */
    public Map<String, String> parseMainPluginPush(Intent intent) {
        // Always null, so callers must treat a null map as meaning no push content.
        return null;
    }

    public void initJiguangPush(Application application, String appkey, String channel) {
        XHHDLogger.getInstance().d("未接入极光推送插件");
    }

    public void setAuth(Application application, boolean isAgree) {
    }

    public void setNotification(Activity activity) {
    }

    public void setAlias(Application application, int sequence, String alias) {
    }

    public void deleteAlias(Application application, int sequence) {
    }

    public void setAccountId(String accountId) {
    }

    // ---------------- 广告（未接入） ----------------

    public void initAds(Application application, String appId) {
        XHHDLogger.getInstance().d("未接入广告插件");
    }

    /**
     * 未接入广告时广告无法展示，回调 onVideoError
     */
    public void createAds(AdsBean adsBean, IRewarAdsCallback callback) {
        XHHDLogger.getInstance().e("未接入广告插件，无法展示广告");
        if (callback != null) {
            // Reporting onVideoError right away lets the caller end its ad flow rather than wait
            // for show or reward callbacks that will not come.
            callback.onVideoError();
        }
    }

    // ---------------- 微信（未接入） ----------------

    public WechatHelper createWXApi(Context context, String appId) {
        // The first helper created is kept. Later calls return it with its original appId and
        // ignore the arguments.
        if (wechatHelper == null) {
            wechatHelper = new WechatHelper(appId);
        }
        return wechatHelper;
    }

    public void sendLogin(IAuthWXListener listener) {
        // Null arguments are accepted here: an existing helper is reused, or else one is created
        // with a null appId. onLogin only logs, so the listener receives no callback.
        createWXApi(null, null).onLogin(listener);
    }

    // ---------------- 数美、实名、乐变、游戏账号（未接入） ----------------

    public void initSm(Application application, String organization, String appId, String publicKey) {
        XHHDLogger.getInstance().d("未接入数美插件");
    }

    /**
     * 未接入数美时为 ""
     */
    public String getSmDeviceId() {
        // Returns an empty string rather than null, so callers need no null check before using the
        // value.
        return "";
    }

    /**
     * 未接入实名认证插件时回调失败结果码
     */
    public void startRealVerify(Activity activity, String url, String type, IRealNameVerifyCallback callback) {
        XHHDLogger.getInstance().e("未接入实名认证插件");
        if (callback != null) {
            // REAL_VERIFY_UNAVAILABLE (-1) differs from the success code 9000, so callers take
            // their failure path. The data argument is null.
            callback.onResult(REAL_VERIFY_UNAVAILABLE, "未接入实名认证插件", null);
        }
    }

    public void setLbsEnable(Application application, boolean isEnable) {
    }

    /**
     * 游戏账号信息由账号插件回传，未接入时只保存回调
     */
    public void setiGameAccountInfoCallBack(IGameAccountInfoCallBack callBack) {
        this.gameAccountInfoCallBack = callBack;
    }
}
