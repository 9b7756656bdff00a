/*
 * Holds the SDK's process-wide configuration and device state in one lazily created singleton.
 * Each setting is resolved by falling back through layered sources: server-pushed values
 * (ConfigureBean, server channel), then the DevelopInfo set at startup, then the game's
 * InitDataConfig. Device identifiers are read lazily and cached in fields, and the device id is
 * also persisted through Ut's string parameters. Most getters dereference the DevelopInfo without
 * a null check, so setApplication and setDevelopInfo must run before them, and setCpInitDataConfig
 * must run before any getter that falls back to it. The class also builds backend endpoint URLs
 * from the DevelopInfo domain, starts optional modules through ApiMiddle, and turns a map of login
 * values into a UserToken for AuthTackle.
 */
package com.talvirio.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.talvirio.common.Ut;
import com.talvirio.common.logic.ApiMiddle;
import com.talvirio.common.logic.track.TomatoAnalytics;
import com.talvirio.common.logic.track.task.UploadBean;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.common.utils.phone.DeviceUtils;
import com.talvirio.gamesdk.bean.DevelopInfo;
import com.talvirio.gamesdk.bean.UserToken;
import com.talvirio.gamesdk.constants.Constants;
import com.talvirio.gamesdk.inter.IOverseasModeListener;
import com.talvirio.gamesdk.task.auth.AuthTackle;
import com.talvirio.plugin_framework.IPluginActivity;
import com.talvirio.plugin_framework.InitDataConfig;
import com.talvirio.plugin_framework.beab.ConfigureBean;

import java.util.Map;

public class DataCenterFuse {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile DataCenterFuse mDataCenter;
    /**
     * Starts as "" and acts as a cache: getDeviceId fills it once, and getUploadBean reads the
     * field directly, so it stays "" in uploads until getDeviceId has run.
     */
    private String deviceId = "";
    private Application application;
    private Activity activity;
    private DevelopInfo mDevelopInfo;
    private String uid;
    private InitDataConfig cpInitDataConfig;
    private ConfigureBean configureBean;
    /**
     * The flags below keep these defaults until a setter replaces them; gravity starts enabled and
     * yanlian starts disabled.
     */
    private String test_status = "";
    private Boolean gravity_status = true;
    private Boolean yanlian_status = false;
    private Boolean isLandSpace = false;
    private String loginMode;

    @Deprecated
    private boolean isOverseasMode = false;
    private IOverseasModeListener iOverseasModeListener;
    private String sdkChannelType;
    private IPluginActivity pluginObj;
    private boolean isVerify = false;
    /**
     * udid, oaid and imei start as "" and are filled lazily by their getters; getUploadBean copies
     * the fields as they stand, so they are empty unless the getters ran first.
     */
    private String udid = "";
    private String oaid = "";
    private String imei = "";
    private String channelSyId = "";
    /**
     * Written by setChannelSyId and used as the second choice in getChannelSyId, after the server
     * channel.
     */
    private String toutiaoChannel = "";
    /**
     * serverChannel and signChannel are caches: once non-empty they are not reread from
     * DevelopInfo.
     */
    private String serverChannel;
    private String signChannel;
    private String deviceNo;

    private DataCenterFuse() {
    }

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from creating two instances.
     */
    public static DataCenterFuse getInstance() {
        if (mDataCenter == null) {
            synchronized (DataCenterFuse.class) {
                if (mDataCenter == null) {
                    mDataCenter = new DataCenterFuse();
                }
            }
        }
        return mDataCenter;
    }

    public boolean getLandSpace() {
        // Reads the orientation from DevelopInfo, not from the isLandSpace field, and throws if
        // setDevelopInfo has not run.
        return mDevelopInfo.getIsLandSpace();
    }

    public ConfigureBean getConfigureBean() {
        return configureBean;
    }

    public void setConfigureBean(ConfigureBean configureBean) {
        this.configureBean = configureBean;
    }

    @Deprecated
    public boolean isOverseasMode() {
        return isOverseasMode;
    }

    @Deprecated
    public void setOverseasMode(boolean overseasMode) {
        isOverseasMode = overseasMode;
    }

    @Deprecated
    public IOverseasModeListener getiOverseasModeListener() {
        // The listener is exposed only in overseas mode; otherwise callers get null even when a
        // listener was stored earlier.
        if (isOverseasMode) {
            return iOverseasModeListener;
        }

        return null;
    }

    @Deprecated
    public void setiOverseasModeListener(IOverseasModeListener iOverseasModeListener) {
        // setOverseasMode(true) must come first, or this call drops the listener silently.
        if (isOverseasMode) {
            this.iOverseasModeListener = iOverseasModeListener;
        }
    }

    public String getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(String loginMode) {
        this.loginMode = loginMode;
    }

    public void setApplication(Application app) {
        this.application = app;
    }

    public Application getApplication() {
        return application;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getSdkChannelType() {
        return sdkChannelType;
    }

    public void setSdkChannelType(String sdkChannelType) {
        this.sdkChannelType = sdkChannelType;
    }

    public String getTest_status() {
        return test_status;
    }

    public void setTest_status(String test_status) {
        this.test_status = test_status;
    }

    public void setGravity_status(Boolean gravity_status) {
        this.gravity_status = gravity_status;
    }

    public Boolean getGravity_status() {
        return gravity_status;
    }

    public void setYanlian_open(Boolean yanlian_status) {
        this.yanlian_status = yanlian_status;
    }

    public Boolean getYanlian_open() {
        return yanlian_status;
    }

    public void setCpInitDataConfig(InitDataConfig bean) {
        cpInitDataConfig = bean;
    }

    public InitDataConfig getCpInitDataConfig() {
        return cpInitDataConfig;
    }

    public boolean isOpenActCode() {
        // True only when a server configuration is present and its activation-code status equals
        // 1; this assumes activationCodeBean is non-null whenever configureBean is set.
        return configureBean != null && configureBean.activationCodeBean.status == 1;
    }

    public UploadBean getUploadBean() {
        // Assembles the common upload payload. The channel comes from getChannelSyId, which logs
        // and walks the channel fallback chain on every call.
        UploadBean uploadBean = new UploadBean();
        uploadBean.cid = getCurrChannels();
        uploadBean.game_id = getAppId();
        uploadBean.version = getVersion();
        uploadBean.sdk_version = Constants.VERSION_NAME;
        uploadBean.os_version = Build.VERSION.RELEASE;
        uploadBean.channel = getChannelSyId();
        // Uses the cached field rather than getDeviceId, so no lookup happens here.
        uploadBean.device_id = deviceId;
        uploadBean.open_id = getUid();
        uploadBean.udid = udid;
        uploadBean.imei = imei;
        uploadBean.oaid = oaid;
        return uploadBean;
    }

    public void setPluginActivityListener(IPluginActivity pluginActivity) {
        this.pluginObj = pluginActivity;
    }

    public IPluginActivity getPluginActivityListener() {
        return pluginObj;
    }

    /***
     * 获取设备id，优先读取缓存
     *
     * @return
     */
    public String getDeviceId() {
        // Lookup order is memory, then the persisted "gsdk_deviceId" parameter, then a fresh read.
        // Only a fresh read needs mDevelopInfo.
        if (StringUtil.isStringEmpty(deviceId)) {

            deviceId = Ut.getStringParam(application, "gsdk_deviceId", "");
            if (StringUtil.isStringEmpty(deviceId)) {
                // For abroad builds the Google id is tried first, and Ut.getDeviceId is used only
                // if that comes back empty.
                if (mDevelopInfo.isAbroad()) {
                    deviceId = DeviceUtils.getGoogleId(application);
                }
                if (StringUtil.isStringEmpty(deviceId)) {
                    deviceId = Ut.getDeviceId(application);
                }

                // Persists only non-empty ids, so a failed read is retried on the next call rather
                // than cached as blank.
                if (!StringUtil.isStringEmpty(deviceId)) {
                    Ut.setStringParam(application, "gsdk_deviceId", deviceId);
                }
            }

            // Normalises a null result to "" so callers never see null; an empty result is retried
            // on each call because the outer check tests for emptiness.
            if (deviceId == null) {
                deviceId = "";
            }
        }

        return deviceId;
    }

    /****
     * UID，未设置时返回空串
     **/
    public String getUid() {
        // Normalises null to "" and stores it, so getUploadBean's open_id is never null.
        if (uid == null) {
            uid = "";
        }
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


    public DevelopInfo getDevelopInfo() {
        return mDevelopInfo;
    }

    public void setDevelopInfo(DevelopInfo developInfo) {
        this.mDevelopInfo = developInfo;

        /** 读取签名中的渠道id **/
        getSignChannel();
    }

    public boolean isOpenSignCheck() {
        // Unlike most getters here, this one tolerates a missing DevelopInfo and reports the check
        // as off.
        if (mDevelopInfo == null) {
            return false;
        }

        return mDevelopInfo.isOpenSignCheck();
    }

    public boolean isOpenSimulator() {
        return mDevelopInfo.isOpenSimulator();
    }

    public boolean isOpenCrashCollect() {
        return mDevelopInfo.isOpenCrashCollect();
    }

    public boolean isVerify() {
        return isVerify;
    }

    public void setVerify(boolean verify) {
        isVerify = verify;
    }

    /****
     * 获取版本号
     *
     * @return
     */
    public String getVersion() {
        // Returns "" when no Application is set or the version name is empty, so callers never get
        // null.
        if (application == null) {
            return "";
        }
        String version = Ut.getAppVersionName(application);
        if (TextUtils.isEmpty(version)) {
            return "";
        }
        return version;
    }

    public String getVersionCode() {
        if (application == null) {
            return "";
        }
        String version = Ut.getAppVersionCode(application);
        if (TextUtils.isEmpty(version)) {
            return "";
        }
        return version;
    }

    public String getUdid() {
        // Queried only while the cache is empty and an Application is set. A null result becomes
        // "", and an empty result is queried again on the next call.
        if (application != null && TextUtils.isEmpty(udid)) {
            udid = DeviceUtils.getUDID(application);
            if (udid == null) {
                udid = "";
            }
            return udid;
        }

        return udid;
    }

    public String getOaid() {
        // Same lazy caching as getUdid: null becomes "", and empty values are retried on later
        // calls.
        if (application != null && TextUtils.isEmpty(oaid)) {
            oaid = Ut.getOaid(application);
            if (oaid == null) {
                oaid = "";
            }
            return oaid;
        }

        return oaid;
    }

    public String getModel() {
        // The Application is not passed to getPhoneModel, but a missing Application still yields
        // "".
        if (application == null) {
            return "";
        }
        String model = DeviceUtils.getPhoneModel();
        if (TextUtils.isEmpty(model)) {
            return "";
        }
        return model;
    }

    public String getImei() {
        // Cached once non-empty; any empty or null result is stored as "" and looked up again
        // later.
        if (application != null && TextUtils.isEmpty(imei)) {
            imei = DeviceUtils.getImei(application);
            if (TextUtils.isEmpty(imei)) {
                imei = "";
            }
            return imei;
        }

        return imei;
    }

    public String getMac() {
        // Not cached: each call queries DeviceUtils again.
        if (application == null) {
            return "";
        }

        String mac = DeviceUtils.getMac(application);
        if (TextUtils.isEmpty(mac)) {
            return "";
        }
        return mac;
    }

    public String getAppId() {
        // The DevelopInfo value wins; the game's InitDataConfig is consulted only when it is
        // empty. getAppKey uses the same order.
        String appid = mDevelopInfo.getAppId();
        if (StringUtil.isStringEmpty(appid)) {
            appid = cpInitDataConfig.getAppid();
        }
        return appid;
    }

    public String getAppKey() {
        String appkey = mDevelopInfo.getAppKey();
        if (StringUtil.isStringEmpty(appkey)) {
            appkey = cpInitDataConfig.getAppkey();
        }
        return appkey;
    }

    public String getChannelSyId() {
        // Checks ApiCenterFuse's Application, not this class's, before resolving the channel.
        if (ApiCenterFuse.getInstance().getApplication() == null) {
            return "";
        }
        // Priority is server channel, then the value from setChannelSyId, then the signature
        // channel, then DevelopInfo, then InitDataConfig. For example, with no server channel and
        // setChannelSyId("T"), the result is "T". Each call overwrites the channelSyId field.
        channelSyId = getServerChannel();
        XHHDLogger.getInstance().e("服务端设 channelSyId：" + channelSyId);
        if (StringUtil.isStringEmpty(channelSyId)) {
            channelSyId = toutiaoChannel;
            if (StringUtil.isStringEmpty(channelSyId)) {
                channelSyId = signChannel;
                if (StringUtil.isStringEmpty(channelSyId)) {
                    channelSyId = mDevelopInfo.getChannelSyId();
                    if (StringUtil.isStringEmpty(channelSyId)) {
                        channelSyId = cpInitDataConfig.getChannelSYID();
                    }
                }
            }
        }
        return channelSyId;
    }

    public void setChannelSyId(String channelSyId) {
        // Stores into the second-priority slot, so a non-empty server channel still overrides it.
        this.toutiaoChannel = channelSyId;
    }

    public void setServerChannel(String serverChannel) {
        this.serverChannel = serverChannel;
        // Mirrored into DevelopInfo so getServerChannel can recover it from there if the field is
        // empty.
        mDevelopInfo.setServerChannel(serverChannel);
    }

    private String getServerChannel() {
        // Lazily falls back to DevelopInfo's stored server channel and caches that result.
        if (StringUtil.isStringEmpty(serverChannel)) {
            serverChannel = mDevelopInfo.getServerChannel();
        }
        return serverChannel;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    private String getDeviceNo() {
        return serverChannel;
    }


    /***从签名获取的渠道id***/
    private String getSignChannel() {
        if (StringUtil.isStringEmpty(signChannel)) {
            // Read from DevelopInfo once and then cached; stays empty, and is retried, if
            // DevelopInfo has none.
            signChannel = mDevelopInfo.getChannelIdFromSign();
        }
        return signChannel;
    }

    public String getCurrChannels() {
        String cid = mDevelopInfo.getCurrChannels();
        // The InitDataConfig cid is used only when DevelopInfo has none and that cid passes
        // Ut.isNumeric. For example, an empty DevelopInfo cid with a config cid of "12" gives
        // "12", while "ab" leaves DevelopInfo's empty value.
        if (StringUtil.isStringEmpty(cid) && Ut.isNumeric(cpInitDataConfig.getCid())) {
            cid = cpInitDataConfig.getCid();
        }
        return cid;
    }

    @Deprecated
    public int getCurrChannel() {
        String cid = getCurrChannels();
        int rlt;
        // An empty cid maps to 0. Any other value goes to Integer.parseInt, which throws
        // NumberFormatException if the DevelopInfo cid is not a valid int.
        if (StringUtil.isStringEmpty(cid)) {
            rlt = 0;
        } else {
            rlt = Integer.parseInt(cid);
        }
        return rlt;
    }

    public String getGameActivityName() {
        return mDevelopInfo.getGameActivityName();
    }

    public String getSdkVersionCode() {
        return mDevelopInfo.getSdkVersionCode();
    }

    public boolean isAccountLinkPattern() {
        return mDevelopInfo.isActCodePattern();
    }

    @Deprecated
    public String getAuthUrl() {
        return getDomainUrl() + "/merge/login";
    }

    @Deprecated
    public String getLogEventUrl() {
        String base = getDomainUrl();
        // The path suffix depends on whether the domain contains a fixed marker substring; both
        // branches log the base URL first.
        if (base.contains("gamevendor")) {
            XHHDLogger.getInstance().setTesting(4086, 1, "---getLogEventUrl():" + base);
            base += "/dotting/dot";
        } else {
            XHHDLogger.getInstance().setTesting(4086, 1, "---getLogEventUrl():" + base);
            base += "/merge/dot";
        }

        return base;
    }

    public String getAuthUrlV2() {
        return getDomainUrl() + "/merge/v2/login";
    }

    public String getSendCodeUrlV3() {
        return getDomainUrl() + "/ucenter/v3/send/code/inland/mobile";
    }

    public String getBindPhoneUrlV3() {
        return getDomainUrl() + "/ucenter/v3/bind/account/bind/mobile";
    }

    public String getAuthUrlV3() {
        // Contains a %s that the caller must fill with String.format before use.
        return getDomainUrl() + "/merge/v3/login/inland/%s";
    }

    public String getInitUrl() {
        String Url = getDomainUrl();
        Url += "/init/sdk/init";
        return Url;
    }

    @Deprecated
    public String getInitV2Url() {

        String Url = getDomainUrl();
        Url += "/init/v2/sdk/init";

        return Url;
    }

    public String getInitConf() {
        String url = getDomainUrl();
        url += "/init/v2/sdk/initConf";
        return url;
    }


    public String getInitDevicesUrl() {
        String url = getDomainUrl();
        url += "/init/v2/sdk/initDevices";
        return url;
    }

    @Deprecated
    public String getOrderUrl() {
        return getDomainUrl() + "/merge/order";
    }

    public String getOrderUrlV2() {
        return getDomainUrl() + "/merge/v2/order";
    }

    public String getStatusUrl() {
        return getDomainUrl() + "/merge/status";
    }

    public String getQueryLimitUrl() {
        return getDomainUrl() + "/merge/amount";
    }

    public String getPopUpUrl() {
        return getDomainUrl() + "/merge/sdkpopup";
    }

    public String getActCodeUrl() {
        return getDomainUrl() + "/app/portal";
    }

    @Deprecated
    public String getTimeReport() {
        return getDomainUrl() + "/ucenter/online/report";
    }

    public String getV3PayCallback(String payChannel) {
        // payChannel is substituted into the %s of the concatenated path.
        return String.format(getDomainUrl() + "/merge/v3/pay/%s/app-pay/callback", payChannel);
    }

    public String getExpress() {
        return "https://user.gamevendor.example/web/personalInformation.html";
    }

    public String getThirdExpress() {
        return "https://user.gamevendor.example/web/informationSharing.html";
    }

    public String getOnlineTimeReport() {
        return "https://sdk-online.gamevendor.example/online/v3/report";
    }

    public String getSobotCustomerUrl() {
        return getDomainUrl() + "/ucenter/v2/extDetails";
    }

    public String getDomainUrl() {
        // Every endpoint built from the domain goes through here, so all of them need DevelopInfo
        // to be set.
        return mDevelopInfo.getDomainUrl();
    }

    /****
     * 获取服务器qq号
     *
     * @return
     */
    public String getQQAccount() {
        String qqAccount = "";

        // Server configuration wins, then DevelopInfo, then a fixed default, so the result is
        // never empty. This assumes the nested customer-service beans are non-null whenever
        // configureBean is set.
        if (configureBean != null) {
            qqAccount = configureBean.customerServiceBean.qqCustomerBean.qq_customer_qqcode;
        }

        if (StringUtil.isStringEmpty(qqAccount)) {
            qqAccount = mDevelopInfo.getQQAccount();
        }

        if (StringUtil.isStringEmpty(qqAccount)) {
            qqAccount = "100000000";
        }
        return qqAccount;
    }

    /***
     * 获取加入qq群的key
     *
     * @return
     */
    public String getQQGroupKey() {
        String qqGroupKey = "";

        // Same three-step fallback as getQQAccount, ending in a fixed default key.
        if (configureBean != null) {
            qqGroupKey = configureBean.customerServiceBean.joinQqGroupBean.join_qq_group_key;
        }

        if (StringUtil.isStringEmpty(qqGroupKey)) {
            qqGroupKey = mDevelopInfo.getQQGroupKey();
        }

        if (StringUtil.isStringEmpty(qqGroupKey)) {
            qqGroupKey = "QQ_GROUP_KEY_PLACEHOLDER";
        }

        return qqGroupKey;
    }

    /***
     * 获取用户协议
     *
     * @return
     */
    public String getUserAgreementUrl() {
        String url = "";
        if (configureBean != null) {
            // Server value first, then DevelopInfo. There is no fixed default, so the result can
            // be empty; the next three getters behave the same way.
            url = configureBean.privacyBean.user_agreement;
        }

        if (StringUtil.isStringEmpty(url)) {
            url = mDevelopInfo.getUserAgreementUrl();
        }
        return url;
    }

    /***
     * 获取隐私政策
     *
     * @return
     */
    public String getPrivacyPolicyUrl() {
        String url = "";
        if (configureBean != null) {
            url = configureBean.privacyBean.privacy_policy;
        }

        if (StringUtil.isStringEmpty(url)) {
            url = mDevelopInfo.getPrivacyPolicyUrl();
        }

        return url;
    }

    /***
     * 获取儿童隐私政策.
     *
     * @return
     */
    public String getChildrenUrl() {
        String url = "";
        if (configureBean != null) {
            url = configureBean.privacyBean.children_privacy_policy;
        }

        if (StringUtil.isStringEmpty(url)) {
            url = mDevelopInfo.getChildrenUrl();
        }
        return url;
    }

    /***
     * 获取客户联系服务.
     *
     * @return
     */
    public String getCustomerServiceUrl() {
        String url = "";
        if (configureBean != null) {
            url = configureBean.customerServiceBean.contactCustomerBean.contact_customer_url;
        }

        if (StringUtil.isStringEmpty(url)) {
            url = mDevelopInfo.getCustomerServiceUrl();
        }
        return url;
    }

    /***
     * 获取facebook Page Id.
     *
     * @return
     */
    public String getFacebookPageId() {
        // Null-safe: returns null when DevelopInfo is not set.
        if (mDevelopInfo != null) {
            return mDevelopInfo.getFacebookPageId();
        }

        return null;
    }

    @Deprecated
    public String getSmOrganization() {
        return mDevelopInfo.getSmOrganization();
    }

    @Deprecated
    public String getSmAppid() {
        return mDevelopInfo.getSmAppid();
    }

    @Deprecated
    public String getSmPublicKey() {
        return mDevelopInfo.getSmPublicKey();
    }

    @Deprecated
    public void initSm() {
        // Starts only when all three values are non-empty; each getter is called again for the
        // actual init.
        if (StringUtil.isStringEmpty(getSmOrganization()) ||
                StringUtil.isStringEmpty(getSmAppid()) ||
                StringUtil.isStringEmpty(getSmPublicKey())) {
            return;
        }

        ApiMiddle.getInstance().initSm(application, getSmOrganization(), getSmAppid(), getSmPublicKey());
    }

    public String getSmDeviceId() {
        return ApiMiddle.getInstance().getSmDeviceId();
    }

    public void initHttpDns() {
        // Skipped when the flag is off or for abroad builds.
        if (mDevelopInfo.isHttpDns() == false
                || mDevelopInfo.isAbroad()) {
            return;
        }

        ApiMiddle.getInstance().initHttpDns(application);
    }

    /***
     * 获取数数appid.
     *
     * @return
     */
    public String getThinkingAppid() {
        // Picks a single source with no fallback: DevelopInfo for subcontract builds, otherwise
        // InitDataConfig.
        if (mDevelopInfo.isSubcontract()) {
            return mDevelopInfo.getThinkingAppid();
        }

        return cpInitDataConfig.getThinkingAppid();
    }

    /***
     * 获取联登SDK Url.
     *
     * @return
     */
    public String getAnnoUrl() {
        String Url = mDevelopInfo.getAnnoUrl();

        if (StringUtil.isStringEmpty(Url)) {
            Url = cpInitDataConfig.getAnnoUrl();
        }

        return Url;
    }

    /***
     * 获取联登game id.
     *
     * @return
     */
    public String getAnnoId() {
        String AnnoId = mDevelopInfo.getAnnoId();

        if (StringUtil.isStringEmpty(AnnoId)) {
            AnnoId = cpInitDataConfig.getAnnoId();
        }

        return AnnoId;
    }

    /***
     * 获取社区接口Url.
     *
     * @return
     */
    public String getCommUrl() {
        String Url = mDevelopInfo.getCommUrl();

        if (StringUtil.isStringEmpty(Url)) {
            Url = cpInitDataConfig.getCommUrl();
        }

        return Url;
    }

    /***
     * 获取社区Id.
     *
     * @return
     */
    public String getCommId() {
        String commId = mDevelopInfo.getCommId();

        if (StringUtil.isStringEmpty(commId)) {
            commId = cpInitDataConfig.getCommId();
        }

        return commId;
    }

    /***
     * 获取数数appkey.
     *
     * @return
     */
    public String getThinkingAppkey() {
        String appkey = mDevelopInfo.getThinkingAppkey();
        if (StringUtil.isStringEmpty(appkey)) {
            appkey = cpInitDataConfig.getThinkingAppKey();
        }
        return appkey;
    }

    /***
     * 获取数数密钥.
     *
     * @return
     */
    public String getThinkingAppSercet() {
        String appSercet = mDevelopInfo.getThinkingAppSercet();
        if (StringUtil.isStringEmpty(appSercet)) {
            appSercet = cpInitDataConfig.getThinkingAppSercet();
        }
        return appSercet;
    }

    private String distinctId;

    public String getDistinctId() {
        // Cached once TomatoAnalytics returns a non-empty id; an empty id is requested again on
        // later calls.
        if (StringUtil.isStringEmpty(distinctId)) {
            distinctId = TomatoAnalytics.getInstance().getDistinctId();
        }
        return distinctId;
    }

    public String getThinkingUploadUrl() {
        return mDevelopInfo.getThinkingUploadUrl();
    }

    public void initThinking() {
        String appid = getThinkingAppid();
        XHHDLogger.getInstance().d("数数Appid：" + appid);
        // With no app id the analytics module is not started at all.
        if (StringUtil.isStringEmpty(appid)) {
            return;
        }
        String serverUrl = "";

        boolean debug = false;
        // Debug logging is off for subcontract builds and otherwise follows the game's isLogEvent
        // setting.
        if (mDevelopInfo != null && mDevelopInfo.isSubcontract()) {
            debug = false;
        } else {
            debug = cpInitDataConfig.isLogEvent();
        }

        // The receiver endpoint is chosen by whether the build is abroad.
        if (mDevelopInfo.isAbroad()) {
            serverUrl = "https://ta-receiver-hw.gamevendor.example";
        } else {
            serverUrl = "https://ta-receiver.gamevendor.example";
        }


        XHHDLogger.getInstance().d("初始化数数SDK..");
        TomatoAnalytics.getInstance().initThinking(application, appid, serverUrl,
                getThinkingAppkey(), getThinkingAppSercet(), getThinkingUploadUrl(), debug);
    }

    private String getJiguangAppkey() {
        return mDevelopInfo.getJiguangAppkey();
    }

    public void initJiguangPush() {
        String appkey = getJiguangAppkey();
        // Push is started only when DevelopInfo carries an app key; the current channel id is
        // passed along with it.
        if (StringUtil.isStringEmpty(appkey)) {
            return;
        }
        ApiMiddle.getInstance().initJiguangPush(application, appkey, getCurrChannels());
    }

    public void setJiguangAuth(boolean isAgree) {
        ApiMiddle.getInstance().setAuth(application, isAgree);
    }

    public void setNotification() {
        // Abroad builds skip the notification check. Otherwise this uses the stored Activity, so
        // setActivity must have run.
        if (mDevelopInfo.isAbroad()) {
            XHHDLogger.getInstance().d("海外不需要检查通知权限");
            return;
        }

        ApiMiddle.getInstance().setNotification(activity);
    }

    public void initSobot() {
        // Without an app key nothing is initialised; an empty service URL falls back to a fixed
        // default.
        String appkey = mDevelopInfo.getSobotAppkey();

        if (StringUtil.isStringEmpty(appkey)) {
            return;
        }
        String url = mDevelopInfo.getSobotUrl();
        if (TextUtils.isEmpty(url)) {
            url = "https://www.soboten.com";
        }
        XHHDLogger.getInstance().d("初始化智齿客服系统");
        ApiMiddle.getInstance().initSobot(application, appkey, url, false);

        // After init, the switch mark is turned off and the leave parameters from DevelopInfo are
        // applied.
        ApiMiddle.getInstance().setSwitchMarkStatus(false);
        ApiMiddle.getInstance().setLeaveParame(mDevelopInfo.getSobotLeaveUrl(),
                mDevelopInfo.getSobotSysNum(), mDevelopInfo.getSobotDeployId());
    }

    /****
     * 由参数构建登录用户并交给登录结果处理
     **/
    public final void doLoginChannelWX(Map<String, String> extValue) {
        UserToken mUser = new UserToken();

        // Missing keys leave the corresponding fields null. The user is always marked successful
        // whatever the map contains.
        mUser.setSuid(extValue.get("userId"));
        mUser.setToken(extValue.get("token"));
        mUser.setState(extValue.get("state"));
        mUser.setUsername(extValue.get("account"));
        mUser.setRegSource(extValue.get("regSource"));
        mUser.setVerified(extValue.get("verified"));
        mUser.setSuc(true);

        // Optional fields are copied only when the key exists; a present key with a null value
        // still sets null.
        if (extValue.containsKey("mobile")) {
            mUser.setMobile(extValue.get("mobile"));
        }
        if (extValue.containsKey("bindMobile")) {

            mUser.setBindMobile(extValue.get("bindMobile"));
        }
        if (extValue.containsKey("bindEmail")) {

            mUser.setBindEmail(extValue.get("bindEmail"));
        }

        AuthTackle mAuthTackle = new AuthTackle();
        // A new AuthTackle handles each result, so no state is kept between logins here.
        mAuthTackle.onAuthResult(mUser);
    }
}
