/*
 * Acts as the process-wide facade between the host game, the channel plugins (XUser, XPay),
 * ApiMiddle and DataCenterFuse, and turns their events into callbacks on the game's registered
 * listeners. The Application hooks run first: onAppAttachBaseContext builds mDevelopInfo and the
 * channel application listeners, and onAppCreate reads the saved privacy choice and, in the main
 * process, starts configuration. The game's init call then stores the Activity and resolves
 * privacy consent, which leads on to doUserInit and the environment checks. Login results arrive
 * through setOnLoginResult and callbackCp, which build an AccountInfo from mUserToken and fan it
 * out to listeners. Shared state (mUserToken, isAgree, isInited, activity, isCallBackCp) ties
 * these paths together, and Activity lifecycle calls are relayed to activityCallbacks.
 */
package com.talvirio.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.talvirio.common.Ut;
import com.talvirio.common.bean.AdsBean;
import com.talvirio.common.bean.PushConfig;
import com.talvirio.common.bean.PushCustomMessage;
import com.talvirio.common.bean.PushNoticeMessage;
import com.talvirio.common.inter.IOaidListener;
import com.talvirio.common.inter.IPushCallback;
import com.talvirio.common.inter.IPushRegistIdCallback;
import com.talvirio.common.inter.IRewarAdsCallback;
import com.talvirio.common.logic.ApiMiddle;
import com.talvirio.common.logic.bugly.BuglyHelper;
import com.talvirio.common.logic.track.TomatoAnalytics;
import com.talvirio.common.logic.ui.ShowUt;
import com.talvirio.common.logic.ui.WebViewUt;
import com.talvirio.common.logic.ui.dialog.NoticeDialog;
import com.talvirio.common.logic.ui.dialog.XtDialog;
import com.talvirio.common.logic.ui.inter.IPrivacyListener;
import com.talvirio.common.utils.ProcessWebviewDir;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.common.utils.phone.DeviceUtils;
import com.talvirio.common.utils.phone.SignCheckUt;
import com.talvirio.gamesdk.application.CrashHandler;
import com.talvirio.gamesdk.bean.DevelopInfo;
import com.talvirio.gamesdk.bean.UserExtraData;
import com.talvirio.gamesdk.bean.UserToken;
import com.talvirio.gamesdk.channel.MergeLoginImpl;
import com.talvirio.gamesdk.channel.XhhdParams;
import com.talvirio.gamesdk.check.CheckSelfUtil;
import com.talvirio.gamesdk.inter.IActivationDialogListener;
import com.talvirio.gamesdk.inter.IActivityLifeCycleListener;
import com.talvirio.gamesdk.inter.IApplicationListener;
import com.talvirio.gamesdk.inter.ICodeResultListener;
import com.talvirio.gamesdk.inter.IFunctionProcessListener;
import com.talvirio.gamesdk.inter.IMergeLoginListener;
import com.talvirio.gamesdk.inter.IPrivacyAgreementListener;
import com.talvirio.gamesdk.listener.InitSuccessListener;
import com.talvirio.gamesdk.listener.OnRetryCallback;
import com.talvirio.gamesdk.plugin.ChannelFactory;
import com.talvirio.gamesdk.plugin.MethodName;
import com.talvirio.gamesdk.plugin.XPay;
import com.talvirio.gamesdk.plugin.XUser;
import com.talvirio.gamesdk.plugin.tools.SimulatorTool;
import com.talvirio.gamesdk.task.UploadTrackFuse;
import com.talvirio.gamesdk.task.auth.AuthTaskV2;
import com.talvirio.gamesdk.task.auth.AuthTaskV3;
import com.talvirio.gamesdk.task.init.ConfigureTask;
import com.talvirio.gamesdk.task.pay.OrderStateQueryTask;
import com.talvirio.gamesdk.task.report.TimeReportTask;
import com.talvirio.gamesdk.verify.interfaces.IPayStateByGone;
import com.talvirio.gamesdk.view.ActivationCode;
import com.talvirio.gamesdk.view.GameToastDialog;
import com.talvirio.gamesdk.view.SplashActivityListener;
import com.talvirio.gamesdk.zoo.AccountInfo;
import com.talvirio.gamesdk.zoo.GameUnionProcessListener;
import com.talvirio.gamesdk.zoo.IPayState;
import com.talvirio.gamesdk.zoo.PayParams;
import com.talvirio.gamesdk.zoo.TomatoGameProcessListener;
import com.talvirio.listener.DisableAnnoCallback;
import com.talvirio.plugin_framework.InitDataConfig;
import com.talvirio.plugin_framework.beab.ConfigureBean;
import com.talvirio.plugin_framework.callback.INotificationListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ApiCenterFuse {
    /**
     * Set by both onAppAttachBaseContext and onAppCreate, and read for preferences, the
     * process-name check and receivers.
     */
    Application application;
    /**
     * Null until the game calls init with a non-null Activity; dialogs, doUserInit, showRewardedAd
     * and onSafeExitGame dereference it.
     */
    private Activity activity;
    private static volatile ApiCenterFuse instance;
    /**
     * Static, so it holds for the whole process; once initConfigure sets it, later calls to
     * initConfigure do nothing.
     */
    public static boolean isInited = false;

    /**
     * Substring looked for in DataCenterFuse's domain URL by init() to decide whether the
     * test-server dialog is shown.
     */
    private final String SDK_TEST = "sdktest";//测试

    /**
     * Stored by logEvent and read only by showRewardedAd for the role id; it stays null until the
     * game logs an event.
     */
    private UserExtraData extraData;

    private DisableAnnoCallback disableAnnoCallback;

    /**
     * Game-facing callbacks that receive every fan-out in list order; init appends and
     * setProcessListener inserts at the front, and both skip a listener already present.
     */
    private final List<IFunctionProcessListener> listeners;
    /**
     * Receives the relayed Activity lifecycle calls; entries are only added, through
     * setActivityLifeCycle.
     */
    private final List<IActivityLifeCycleListener> activityCallbacks;
    /**
     * Filled by ChannelFactory in onAppAttachBaseContext and used by the onApp* dispatch methods.
     */
    private final List<IApplicationListener> applicationListeners;

    /**
     * Null means no logged-in user; login verification sets it through setUserToken, and logout or
     * account switch clears it again.
     */
    private UserToken mUserToken = null;
    private String sdkUserId = null;

    private InitSuccessListener minitSuccessListener;

    private DevelopInfo mDevelopInfo;

    /**
     * Stays false unless simulator detection is enabled in onAppCreate; init() reads it to choose
     * the simulator dialog.
     */
    private boolean isSimulator = false; //是否是模拟器
    /**
     * Loaded in onAppCreate from isAgreePrevacy and set to true by the dialog's agree path and the
     * channel-compliance path in onInitResult.
     */
    public boolean isAgree = false;//是否同意隐私

    /**
     * Ignores its boolean argument and always runs doUserInit; initDalmetroData calls it from all
     * three privacy branches.
     */
    private IPrivacyAgreementListener privacyAgreementListener = new IPrivacyAgreementListener() {
        @Override
        public void onUserAgreed(boolean isAgree) {
            doUserInit();
        }
    };

    private TimeReportTask timeReportTask;
    /**
     * Raised by callbackCp and lowered by a runnable posted 3000 ms later; login returns early
     * while it is raised, so a second login within that window is dropped.
     */
    private boolean isCallBackCp = false;//回调给CP是否调用了

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads, and the synchronized block stops two threads from each creating one.
     */
    public static ApiCenterFuse getInstance() {
        if (instance == null) {
            synchronized (ApiCenterFuse.class) {
                if (instance == null) {
                    instance = new ApiCenterFuse();
                }
            }
        }

        return instance;
    }

    /**
     * Bound to the main looper when the singleton is built, so anything posted through
     * runOnMainThread runs on the UI thread whichever thread posts it.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Created on the first setPayStateListenerList call, so getPayStateListenerList returns null
     * before any registration.
     */
    private List<IPayState> payStateListenerList;
    /**
     * Created on the first setPayState call; getPayState returns null until then.
     */
    private List<IPayStateByGone> paystateListeners;
    private IActivationDialogListener activationDialogListener;

    public IActivationDialogListener getActivationDialogListener() {
        return activationDialogListener;
    }

    public void setActivationDialogListener(IActivationDialogListener activationDialogListener) {
        this.activationDialogListener = activationDialogListener;
    }

    private IMergeLoginListener mergeLoginListener;
    /**
     * A null argument is ignored, so a listener that was set cannot be cleared here; the parameter
     * type is the concrete MergeLoginImpl, stored as the interface.
     */
    public void setMergeLoginListener(MergeLoginImpl mergeLoginListener) {
        if (mergeLoginListener != null) {
            this.mergeLoginListener = mergeLoginListener;
        }
    }

    /**
     * Throws a NullPointerException if called before onAppAttachBaseContext has created
     * mDevelopInfo.
     */
    public XhhdParams getSdkParams() {
        return mDevelopInfo.developInfo;
    }

    /**
     * Only the three always-used lists are created here; the two pay-state lists are created on
     * first registration.
     */
    private ApiCenterFuse() {

        listeners = new ArrayList<>();
        activityCallbacks = new ArrayList<>();
        applicationListeners = new ArrayList<>();
    }

    /**
     * Null is ignored, and a listener equal to one already present is not added twice.
     */
    public void setActivityLifeCycle(IActivityLifeCycleListener listener) {
        if (listener != null && !activityCallbacks.contains(listener)) {
            this.activityCallbacks.add(listener);
        }
    }

    /**
     * The contains check runs before the null check; contains(null) on an ArrayList returns false
     * without throwing, so a null argument still ends up skipped.
     */
    public void setPayState(IPayStateByGone payStateListener) {
        if (paystateListeners == null){
            paystateListeners = new ArrayList<>();
        }
        if (!paystateListeners.contains(payStateListener) && payStateListener != null) {
            this.paystateListeners.add(payStateListener);
        }
    }

    public List<IPayStateByGone> getPayState() {
        return paystateListeners;
    }

    public InitSuccessListener getInitListener() {
        return minitSuccessListener;
    }

    /**
     * Only the first listener is kept; later calls, even with a different listener, are ignored
     * and not logged.
     */
    public void setInitListener(InitSuccessListener listener) {
        if (minitSuccessListener == null) {
            XHHDLogger.getInstance().d("InitSuccessListener:" + listener);
            this.minitSuccessListener = listener;
        }
    }

    public List<IPayState> getPayStateListenerList() {
        return payStateListenerList;
    }

    public void setPayStateListenerList(IPayState payStateListener) {
        if (payStateListenerList == null) {
            payStateListenerList = new ArrayList<>();
        }
        if (!payStateListenerList.contains(payStateListener) && payStateListener != null) {
            this.payStateListenerList.add(payStateListener);
        }
    }

    public Application getApplication() {
        return application;
    }

    public String getSdkUserId(){
        return sdkUserId;
    }

    public void setSdkUserId(String sdkUserId) {
        this.sdkUserId = sdkUserId;
    }

    /**
     * Never returns null: with no token it builds a placeholder with suid "0" and caches it in
     * mUserToken. After that, null checks on mUserToken in setOnLoginResult, callbackCp and the
     * delayed alias step see the placeholder until logout, account switch or setUserToken replace
     * it.
     */
    public UserToken getToken() {
        if (mUserToken == null) {
            XHHDLogger.getInstance().e("error : request getUToken is NULL");
            mUserToken = new UserToken();
            mUserToken.setSuid("0");
            mUserToken.setOthers("VIP1");
        }
        return mUserToken;
    }

    public void setUserToken(UserToken usertoken) {
        this.mUserToken = usertoken;
    }

    /**
     * Calling this with no token stores the placeholder from getToken as a side effect; the result
     * is whatever that token's isSuc reports.
     */
    public boolean isLogin() {
        return getToken().isSuc();
    }

    /**
     * Must run after onAppAttachBaseContext, because isAgreePrevacy and the abroad check both
     * dereference mDevelopInfo. Channel application listeners get onAppCreate before the user and
     * pay plugin instances are loaded.
     */
    public void onAppCreate(Application baseApplication) {
        CheckSelfUtil.getInstance().setOnCreateApplication();

        this.application = baseApplication;

        DataCenterFuse.getInstance().setApplication(baseApplication);

        // Read before initConfigure so that configuration starts at app creation only when consent
        // was already stored, or always on abroad builds.
        isAgree = isAgreePrevacy();

        //是否海外版本
        if (mDevelopInfo.isAbroad()) {
            // Abroad builds also make UploadTrackFuse use its abroad mode through the static flag
            // set on the next line.
            DeviceUtils.initGoogleId(baseApplication);
            UploadTrackFuse.isAbroad = true;//是否海外
        }

        // The test log line is written once per listener, not once per call.
        for (IApplicationListener lis : applicationListeners) { // 分发到子渠道app去
            XHHDLogger.getInstance().setTesting(4086, 1, "SDK 执行 onAppCreate() - ");
            lis.onAppCreate();
        }
        XUser.loadPluginInstance();
        XPay.loadPluginInstance();
        ApiMiddle.getInstance().setLbsEnable(baseApplication, false);
        TomatoAnalytics.getInstance().setUploadBean(DataCenterFuse.getInstance().getUploadBean());

        //如果是在主进程则执行初始化
        if (baseApplication.getPackageName().equals(ProcessWebviewDir.getCurrentName())) {
            initConfigure(isAgree);
            DataCenterFuse.getInstance().setJiguangAuth(isAgree);
        }

        //开启时才去初始化模拟器信息
        if (DataCenterFuse.getInstance().isOpenSimulator()) {
            // Detection runs only when the switch is on; otherwise isSimulator stays false and
            // init() never shows the simulator dialog.
            SimulatorTool mSimulatorTool = new SimulatorTool();
            isSimulator = mSimulatorTool.simulator(baseApplication);
            XHHDLogger.getInstance().e("是否为模拟器:" + isSimulator);
        }

        // The crash handler is installed only when crash collection is switched on in
        // DataCenterFuse.
        if (DataCenterFuse.getInstance().isOpenCrashCollect()) {
            CrashHandler crashHandler = new CrashHandler();
            crashHandler.init(baseApplication);
        }

    }

    /**
     * 发起请求相关接口
     */
    private void initConfigure(boolean isAgree) {
        // The parameter shadows the field; callers pass the consent state explicitly. Work runs
        // only when consent is given and this process has not yet initialised. If a step before
        // isInited is set throws, the flag stays false and a later call starts over from the top.
        if(!isInited && isAgree) {
            DataCenterFuse.getInstance().initThinking();

            XHHDLogger.getInstance().i("请求初始化配置接口...");

            // Configuration is requested before device info, OAID and the other services are set
            // up.
            new ConfigureTask().start();

            //初始化获取设备信息
            XUser.onInitDevices();

            //初始化获取oaid
            DeviceUtils.initOaid(application, new IOaidListener() {
                @Override
                public void onOAIDCallback(String oaid) {
                    XHHDLogger.getInstance().d("获取oaid回调");
                }
            });

            //初始化HttpDns
            DataCenterFuse.getInstance().initHttpDns();
            //初始化Sobot客服
            DataCenterFuse.getInstance().initSobot();

            initBugly();

            // Unread-message counts from this receiver go to onAiHelpMessageArrived and from there
            // to every game listener; onDestroy unregisters it through unReceiver.
            ApiMiddle.getInstance().enrollReceiver(application, new INotificationListener() {
                @Override
                public void onNoReadCount(int unReadCount) {
                    onAiHelpMessageArrived(unReadCount);
                }
            });

            // Set here rather than at the end, so an exception during push or ads setup below
            // still leaves initialisation marked as done.
            isInited = true;

            XHHDLogger.getInstance().d("初始化mob");
            // Push credentials come from DevelopInfo; the context is the Application, not the
            // Activity.
            PushConfig pushConfig = new PushConfig();
            pushConfig.appkey = mDevelopInfo.getMobPushAppkey();
            pushConfig.appSecret = mDevelopInfo.getMobPushAppSecret();
            pushConfig.context = application;
            ApiMiddle.getInstance().addPushReceiver(application, pushConfig, new IPushCallback() {
                @Override
                public void onTransmissionMessage(Context context, PushCustomMessage pushCustomMessage) {
                    XHHDLogger.getInstance().d("onTransmission id:" + pushCustomMessage.messageId + " content:" + pushCustomMessage.content);
                }

                @Override
                public void onNoticeMessage(Context context, PushNoticeMessage pushNoticeMessage) {
                    XHHDLogger.getInstance().d("onNotice id:" + pushNoticeMessage.messageId + "  content:" + pushNoticeMessage.content + "  title:" + pushNoticeMessage.title + "  notifyId:" + pushNoticeMessage.notifyId);
                }

                @Override
                public void onNoticeClickMessage(Context context, PushNoticeMessage pushNoticeMessage) {
                    XHHDLogger.getInstance().d("onNoticeClick id:" + pushNoticeMessage.messageId + "  content:" + pushNoticeMessage.content + "  title:" + pushNoticeMessage.title + "  notifyId:" + pushNoticeMessage.notifyId);
                    // A notice click opens a page only when the extras carry a "url" value
                    // starting with "http" (which also matches "https"); it uses the current
                    // Activity if one is set and otherwise the Application context.
                    if (pushNoticeMessage.extrasMap != null) {
                        String url = pushNoticeMessage.extrasMap.get("url");
                        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                            if (ApiCenterFuse.this.activity != null) {
                                WebViewUt.showH5WebActivity(activity, url, "");
                            } else {
                                WebViewUt.showH5WebActivity(application, url, "");
                            }
                        }
                    }
                }

                @Override
                public void onTagsCallback(Context context, String[] tags, int operation, int errorCode) {

                }

                @Override
                public void onAliasCallback(Context context, String alias, int operation, int errorCode) {

                }
            });
            // The policy grant is reported only after the push receiver has been registered.
            ApiMiddle.getInstance().setPolicyGrantResult(true);
            // The registration id is requested 5000 ms later on the main thread, and the id is
            // only logged.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    XHHDLogger.getInstance().d("获取mob的注册id");
                    ApiMiddle.getInstance().getRegistrationId(new IPushRegistIdCallback() {
                        @Override
                        public void onCallback(String regId) {
                            XHHDLogger.getInstance().d("mob的注册id："+regId);
                        }
                    });
                }
            }, 5000);

            //初始化头条
            initTTAds();
        }
    }

    /**
     * With an empty ads app id the ads SDK is not initialised at all, and only a debug line
     * records it.
     */
    private void initTTAds() {
        String ttadsAppid = mDevelopInfo.getTTAdsAppid();
        if(TextUtils.isEmpty(ttadsAppid)){
            XHHDLogger.getInstance().d("初始化头条失败。ttadsAppid空的");
            return;
        }
        ApiMiddle.getInstance().initAds(application,ttadsAppid);
    }

    /**
     * The app id comes from DevelopInfo first and falls back to the game's InitDataConfig. For
     * example, an empty DevelopInfo id and a config id of "abc" initialise with "abc". If both are
     * empty, crash reporting is left uninitialised.
     */
    private void initBugly() {
        String appid = mDevelopInfo.getBuglyAppid();
        if (StringUtil.isStringEmpty(appid)) {
            InitDataConfig initDataConfig = DataCenterFuse.getInstance().getCpInitDataConfig();
            if (initDataConfig != null) {
                appid = initDataConfig.getBuglyId();
            }
        }
        if (StringUtil.isStringEmpty(appid)) {
            return;
        }

        XHHDLogger.getInstance().i("初始化Bugly...");
        BuglyHelper.init(application, appid, DataCenterFuse.getInstance().getCurrChannels());
    }

    /**
     * Must precede onAppCreate because it creates mDevelopInfo. Clearing the list before
     * ChannelFactory refills it keeps a second call from registering each channel listener twice.
     */
    public void onAppAttachBaseContext(Application baseApplication, Context base) {
        CheckSelfUtil.getInstance().setAttachBaseContextApplication();

        // 清空applicationListeners，防止重复调用初始化
        applicationListeners.clear();
        this.application = baseApplication;
        DataCenterFuse.getInstance().setApplication(baseApplication);

        XHHDLogger.getInstance().setTesting(4086, 1, "onAppAttachBaseContext() - ");

        // Channel parameters are read through the base Context passed in, and DevelopInfo wraps
        // them for the rest of the class and DataCenterFuse.
        XhhdParams sdkParams = ChannelFactory.getInstance().getSdkParams(base);

        mDevelopInfo = new DevelopInfo(sdkParams);
        DataCenterFuse.getInstance().setDevelopInfo(mDevelopInfo);

        // ChannelFactory receives the list itself and adds the channel's application listeners to
        // it.
        ChannelFactory.getInstance().doApplicationCallBack(baseApplication, applicationListeners);

        // 全局处理webview的data目录
        ProcessWebviewDir.handleWebviewDir(baseApplication);
    }

    /**
     * Each fan-out here walks applicationListeners in the order ChannelFactory added them.
     */
    public void onAppTerminate() {
        for (IApplicationListener lis : applicationListeners) { // 分发回调
            XHHDLogger.getInstance().setTesting(4086, 1, "SDK onAPPTerminate() - ");
            lis.onAppTerminate();
        }
    }

    public void onAppTrimMemory(int level) {
        for (IApplicationListener lis : applicationListeners) { // 分发回调
            XHHDLogger.getInstance().setTesting(4086, 1, "SDK onAppTrimMemory() - ");
            lis.onAppTrimMemory(level);
        }
    }

    public void onAppLowMemory() {
        for (IApplicationListener lis : applicationListeners) { // 分发回调
            XHHDLogger.getInstance().setTesting(4086, 1, "SDK onAppLowMemory() - ");
            lis.onAppLowMemory();
        }
    }

    /**
     * Only the configuration is forwarded; listeners do not receive the Application argument.
     */
    public void onAppConfigurationChanged(Application application, Configuration configuration) {
        for (IApplicationListener lis : applicationListeners) { // 分发回调
            XHHDLogger.getInstance().setTesting(4086, 1, "SDK onProxyConfigurationChanged() - ");
            lis.onAppConfigurationChanged(configuration);
        }
    }

    /**
     * The listener is appended unless it is already present. Outside the main process it is
     * registered but initDalmetroData does not run, so no init result is reported from that
     * process.
     */
    public final void init(Activity context, GameUnionProcessListener listener) {
        if (!listeners.contains(listener)) {
            this.listeners.add(listener);
        }

        //只在主进程执行初始化
        if (application.getPackageName().equals(ProcessWebviewDir.getCurrentName())){
            initDalmetroData(context);
        }
    }

    /**
     * Same flow as the other init overload, for the other listener type.
     */
    public final void init(Activity context, TomatoGameProcessListener tomatoGameProcessListener) {
        if (!listeners.contains(tomatoGameProcessListener)) {
            this.listeners.add(tomatoGameProcessListener);
        }

        //只在主进程执行初始化
        if (application.getPackageName().equals(ProcessWebviewDir.getCurrentName())){
            initDalmetroData(context);
        }
    }

    /**
     * Inserted at index 0, so this listener is notified before those added through init.
     */
    public void setProcessListener(GameUnionProcessListener listener) {
        if (!listeners.contains(listener)) {
            this.listeners.add(0,listener);
        }
    }

    public void setProcessListener(TomatoGameProcessListener listener) {
        if (!listeners.contains(listener)) {
            this.listeners.add(0,listener);
        }
    }



    /**
     * Rejects a missing Application or Activity by reporting failure, then stores the Activity and
     * settles privacy consent. A compliance channel with no stored consent goes straight to
     * doUserInit. Without consent, the guide dialog decides. With stored consent, user init and
     * the consent notifications follow directly.
     */
    private void initDalmetroData(Activity context) {
        if (application == null) {
            XHHDLogger.getInstance().e("application不能为空");
            onInitResult(false);
            return;
        }

        if (context == null) {
            XHHDLogger.getInstance().e("activity不能为空");
            onInitResult(false);
            return;
        }

        // The same Activity is handed to DataCenterFuse, and showNotice and onCancellationAccount
        // read it from there.
        this.activity = context;
        DataCenterFuse.getInstance().setActivity(context);//设置联运的activity为代理sdk统一持有的activity

        CheckSelfUtil.getInstance().setInit();

        //渠道包隐私在代理sdk里面统一管理
        if (!isAgree) {
            //渠道合规包不弹出隐私授权弹窗
            if (mDevelopInfo.isOpenChannelCompliance()) {
                // isAgree stays false on this path; onInitResult later sees that and completes the
                // consent steps before reporting the init result.
                privacyAgreementListener.onUserAgreed(true);
                return;
            }
            // The guide dialog shows the agreement, privacy, children and third-party texts
            // supplied by DataCenterFuse.
            ShowUt.showPrivacyGuideDialog(context, DataCenterFuse.getInstance().getUserAgreementUrl(), DataCenterFuse.getInstance().getPrivacyPolicyUrl(),DataCenterFuse.getInstance().getChildrenUrl(),DataCenterFuse.getInstance().getThirdExpress(), new IPrivacyListener() {
                @Override
                public void onSafeExit() {
                    // Refusal is saved and sent to listeners, then onSafeExitGame ends the
                    // process.
                    onAgreePrivacy(false);
                    onSafeExitGame();
                }

                @Override
                public void onAgreePrivary() {
                    // The flag is set before initConfigure because initConfigure was skipped in
                    // onAppCreate while consent was missing. User init and the persistence and
                    // notification steps follow.
                    isAgree = true;
                    //如果是在主进程则执行初始化
                    if (application.getPackageName().equals(ProcessWebviewDir.getCurrentName())) {
                        initConfigure(true);
                    }
                    privacyAgreementListener.onUserAgreed(true);
                    onAgreePrivacy(true);
                    DataCenterFuse.getInstance().setNotification();
                    lbsdkPrivacy(application, true);
                }
            });
        } else {
            // With consent already stored, onAppCreate has run initConfigure in the main process,
            // so only user init and the consent notifications remain.
            privacyAgreementListener.onUserAgreed(true);
            onAgreePrivacy(true);
            //申请通知权限
            DataCenterFuse.getInstance().setNotification();
            lbsdkPrivacy(application,true);//同意隐私 通知乐变sdk
        }
    }

    //通知乐变sdk当前隐私同意情况
    public void lbsdkPrivacy(Application application,boolean privacychecked){
        // The class is looked up by name, so when it is absent the ClassNotFoundException is
        // caught and printed and nothing else happens. The reflected method takes only the
        // Application; for a static method invoke ignores the receiver argument.
        try{
            XHHDLogger.getInstance().d("调用乐变sdk的隐私同意接口");

            Class clazz = Class.forName("com.excelliance.lbsdk.LebianSdk");
            Method m = clazz.getDeclaredMethod("setPrivacyChecked", Application.class);
            m.invoke(clazz, application);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Saves the choice under "agree_privacy", which isAgreePrevacy reads back on later launches,
     * then tells every listener, including when the choice is a refusal.
     */
    public void onAgreePrivacy(boolean agree) {
        Ut.setBoolParam(application, "agree_privacy", agree);

        for (IFunctionProcessListener listener : listeners) {
            listener.onAgreePrivacy(agree);
        }
    }

    /**
     * Forwards the login-page consent flag unchanged; startMergeLoginTask calls this with true
     * before verification.
     */
    public void onUserLoginAuthorization(boolean isAuthorized) {
        XHHDLogger.getInstance().d("是否在登录页面勾选了同意隐私协议 " + isAuthorized);

        for (IFunctionProcessListener listener : listeners) {
            listener.onUserLoginAuthorization(isAuthorized);
        }
    }

    /**
     * Abroad builds always count as consented; otherwise a missing preference counts as not
     * consented.
     */
    public boolean isAgreePrevacy() {
        if (mDevelopInfo.isAbroad()) {
            return true;
        } else {
            return Ut.getBoolParam(application, "agree_privacy", false);
        }
    }

    /**
     * Needs activity to be set, as initDalmetroData does before reaching here. Exceptions from
     * plugin init or intent parsing are only logged. The finally block still runs the checks in
     * init().
     */
    private void doUserInit() {
        // Plugin user init runs first, then the launching Intent is used for the notification
        // acknowledgment and push parsing; the parsed map is only logged.
        try {
            XUser.getInstance().init();

            ApiMiddle.getInstance().notificationClickAck(activity.getIntent());

            //设置角标
            ApiMiddle.getInstance().setShowBadge(true);
            Map<String, String> pushmap = ApiMiddle.getInstance().parseMainPluginPush(activity.getIntent());
            if (pushmap != null) {
                XHHDLogger.getInstance().d("parseMainPluginPush:" + pushmap.toString());
                String isTcp = pushmap.get("from_tcp");
                "false".equals(isTcp);
            }
        } catch (Exception e) {
            XHHDLogger.getInstance().e("application android:name is error." + e.toString());
        } finally {

            // Placed in finally so the test-server, signature and simulator checks run even if
            // plugin init throws.
            init();
        }
    }


    /**
     * 初始化接口
     */
    private void init() {
        // The checks are exclusive and ordered. A test domain shows an informational dialog,
        // otherwise a failed signature check (when enabled) shows an exit dialog, otherwise a
        // simulator shows an exit dialog. For example, a test domain on a simulator shows only the
        // test dialog, with "true" in its text, and the game keeps running.
        try {
            //地址采用的是测试服地址 弹窗提示
            if (DataCenterFuse.getInstance().getDomainUrl().contains(SDK_TEST)) {
                StringBuilder sb = new StringBuilder();
                sb.append("* URL is test \n");
                sb.append("* 当前使用的是测试服 *\n");
                sb.append("* 是否为模拟器: ");
                sb.append(isSimulator);

                XHHDLogger.getInstance().setTesting(4086, 4, sb.toString());

                // This dialog's button clears the builder and dismisses the dialog; unlike
                // showAlertDialog, it does not exit.
                new GameToastDialog(activity).setPositiveButtons(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sb.setLength(0);
                        dialog.dismiss();
                    }
                }).setMsg(sb.toString()).shows();
            } else if (DataCenterFuse.getInstance().isOpenSignCheck() && !SignCheckUt.checkEqual(application, "55:E9:20:12:14:0C:11:FB:9B:38:A9:48:F6:AB:B4:BC:18:51:A4:6F")) {
                // Reached only when the signature check is switched on and the app's signature
                // does not match the expected fingerprint.
                XHHDLogger.getInstance().setTesting(4086, 4, "签名不正确,请前往官方渠道下载正版游戏");
                showAlertDialog("* 签名不正确 *", "* 请前往官方渠道下载正版游戏 *");
            } else {
                if (isSimulator) {
                    XHHDLogger.getInstance().setTesting(4086, 4, "当前使用的是模拟器");
                    showAlertDialog("* 模拟器 *", "* 当前使用的是模拟器，请使用手机 *");
                }
            }
        } catch (Exception e) {
            XHHDLogger.getInstance().setTesting(4086, 1, "Init URL is exception." + e.toString());
        }
    }

    /**
     * The dialog cannot be cancelled, and its only button exits the game, so it blocks play until
     * the process ends; it needs a non-null activity.
     */
    private void showAlertDialog(String title, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                XHHDLogger.getInstance().e("知道了,关闭游戏");
                onSafeExitGame();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Listeners get onSureQuitResult before the Activity is finished and the process exits with
     * status 0. Nothing after System.exit runs, and a null activity throws before the exit.
     */
    public void onSafeExitGame() {
        onSureQuitResult();
        activity.finish();
        System.exit(0);
    }

    /**
     * The merge listener gets the real error text, while game listeners get the fixed failure
     * string instead of errorStr.
     */
    public void setOnVerifyFail(String errorStr) {
        XHHDLogger.getInstance().i("- 融合login失败 -");
        if (mergeLoginListener != null) {
            mergeLoginListener.onLoginFail(errorStr);
        }

        callbackCpLoginFail("登录失败");
    }

    /**
     * Forwards the given text to every listener's onLoginFailure.
     */
    public void callbackCpLoginFail(String errorStr) {
        for (IFunctionProcessListener listener : listeners) {
            listener.onLoginFailure(errorStr);
        }
    }

    /**
     * Needs a token set through setUserToken. A state of "0" stores "false" for first login and
     * "1" stores "true"; any other state leaves the preference unchanged. The merge listener is
     * told first, then the game according to build and login mode, then time reporting starts on
     * domestic builds.
     */
    public void setOnLoginResult() {
        if (mUserToken == null) {
            return;
        }

        //判断是否第一次登陆
        if ("0".equals(mUserToken.getState())) {
            //老用户
            Ut.setStringParam(application, "xt_isFirstLogin", "false");
        } else if ("1".equals(mUserToken.getState())) {
            //新用户
            Ut.setStringParam(application, "xt_isFirstLogin", "true");
        }

        if (mergeLoginListener != null) {
            mergeLoginListener.onLoginResult(mUserToken);
        }

        //直接登录回调uid给cp
        if (mDevelopInfo.isAbroad()) {//海外版本直接回调
            // Abroad builds notify the game on every login result, whatever the login mode.
            callbackCp();
        } else {//国内版本判断登录模式，为"0"时不回调
            // Example: mode "0" skips the game callback here, while "1" or a null mode calls
            // callbackCp, because only an exact "0" matches.
            if (!"0".equals(DataCenterFuse.getInstance().getLoginMode())) {
                callbackCp();
            }
        }

        // Online-time reporting runs only on domestic builds.
        if (!mDevelopInfo.isAbroad()) {
            startConnectionService();
        }
    }

    /**
     * Raises the 3-second login guard, shows the announcement, sends the AccountInfo to every
     * listener, then gives the user id to push, IM and the account services. A null token does
     * nothing at all, and the guard stays lowered.
     */
    public void callbackCp() {
        if (mUserToken != null) {
            //标记为true，3秒内不重复回调给CP
            isCallBackCp = true;
            //直接显示公告的弹窗
            showNotice();

            // AccountInfo copies five token fields; xyid is the token's suid.
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.setXyid(mUserToken.getSuid());
            accountInfo.setToken(mUserToken.getToken());
            accountInfo.setRegSource(mUserToken.getRegSource());
            accountInfo.setBindMobile(mUserToken.getBindMobile());
            accountInfo.setVerified(mUserToken.getVerified());

            for (IFunctionProcessListener listener : listeners) {
                listener.onLoginSuccess(accountInfo);
                XHHDLogger.getInstance().d("======onVerifyResultCP 回调====== ");
            }

            ApiMiddle.getInstance().setPartnerid(mUserToken.getSuid());
            DataCenterFuse.getInstance().initJiguangPush();
            ApiMiddle.getInstance().checkIMConnected(application);
            ApiMiddle.getInstance().setAccountId(mUserToken.getSuid());

            //3秒后可重复回调给CP
            runOnMainThread(new Runnable() {
                // Runs 3000 ms later; the token is re-checked because logout or account switch in
                // that window sets it to null.
                @Override
                public void run() {
                    isCallBackCp = false;
                    if (mUserToken != null && application != null) {
                        ApiMiddle.getInstance().setAlias(application, 123, mUserToken.getSuid());
                    }
                }
            }, 3000);

        }
    }

    /**
     * Shown only when the configure bean exists and its announcement status is exactly 1;
     * announcementBean must be non-null whenever the bean exists. The dialog uses DataCenterFuse's
     * Activity, not this class's field.
     */
    private void showNotice() {
        ConfigureBean configureBean = DataCenterFuse.getInstance().getConfigureBean();
        if (configureBean != null && configureBean.announcementBean.status==1 ){
            XHHDLogger.getInstance().d("======开启公告====== ");
            NoticeDialog dialog = new NoticeDialog(DataCenterFuse.getInstance().getActivity(), configureBean.announcementBean.popups_jump_url,configureBean.announcementBean.popups_picture_url);
            dialog.show();
        }
    }

    /**
     * Does nothing unless a merge login listener is set.
     */
    public void setShowActivationDialog() {
        if (mergeLoginListener != null) {
            mergeLoginListener.onShowActivationDialog();
        }
    }

    /**
     * A missing preference defaults to "true", so a fresh install counts as first login until
     * setOnLoginResult saves "false" for a returning user.
     */
    public boolean onFirstLogin(Context context) {
        String xtIsFirstLogin = Ut.getStringParam(context, "xt_isFirstLogin", "true");
        //"true"为第一次登陆
        return "true".equals(xtIsFirstLogin) ? true : false;
    }

    /**
     * 上报时长接口
     */
    private void startConnectionService() {
        // The configured interval replaces the default when the configure bean exists; for
        // example, a value of 10 calls onStartTime(10). One task object is reused across logins,
        // and onStartTime is called on each.
        ConfigureBean configureBean = DataCenterFuse.getInstance().getConfigureBean();
        //默认为5分钟
        int time = 5;
        if (configureBean != null) {
            time = configureBean.onlineReportBean.online_report_time;
        }
        if (timeReportTask == null) {
            timeReportTask = new TimeReportTask();
        }
        timeReportTask.onStartTime(time);
    }

    /**
     * 上报时长接口停止
     */
    public void onCancelTimeRiport() {
        // Called on logout, account switch and onDestroy; it does nothing if reporting never
        // started.
        if (timeReportTask != null) {
            timeReportTask.onStop();
        }
    }

    /**
     * The runnable is queued on the main looper, so it runs on a later pass even when called from
     * the main thread.
     */
    public void runOnMainThread(Runnable r) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(r);
        } else if (activity != null) {
            activity.runOnUiThread(r);
        }
    }

    /**
     * delayMillis is in milliseconds; callbackCp uses 3000, onInitResult 2000 and initConfigure
     * 5000.
     */
    public void runOnMainThread(Runnable r, int delayMillis) {
        if (mainThreadHandler != null) {
            mainThreadHandler.postDelayed(r, delayMillis);
        } else if (activity != null) {
            activity.runOnUiThread(r);
        }
    }

    public void onInitResult(final boolean result) {

        // 渠道合规包由代理sdk统一管理隐私，未同意时在此补做同意隐私的流程
        if (!isAgree && mDevelopInfo.isOpenChannelCompliance()) {
            // On a compliance channel the first call finishes consent and reposts itself 2000 ms
            // later. The second call then finds isAgree true and skips this block. For example,
            // onInitResult(true) sends listeners onInitCallBack(true, "") about two seconds after
            // the first call.
            isAgree = true;
            //如果是在主进程则执行初始化
            if (application.getPackageName().equals(ProcessWebviewDir.getCurrentName())) {
                initConfigure(true);
            }
            onAgreePrivacy(true);
            //申请通知权限
            DataCenterFuse.getInstance().setNotification();
            lbsdkPrivacy(application,true);

            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // 两秒后再回调初始化结果
                    onInitResult(result);
                }
            }, 2000);

            return;
        }


        // Every listener gets the result with an empty message string.
        for (IFunctionProcessListener listener : listeners) {
            listener.onInitCallBack(result, "");
        }

        XHHDLogger.getInstance().i("***渠道 onInitResult 结果" + result);
    }

    /**
     * 新的验证
     *
     * @param result
     */
    public final void onChannelLoginResultV3(String result, String type) {
        // The result and type go to AuthTaskV3; this path does not call onUserLoginAuthorization,
        // unlike startMergeLoginTask.
        XHHDLogger.getInstance().setTesting(4086, 1, "经过验证SDK方法：nLoginResult(string result)");
        new AuthTaskV3().start(result, type);
    }

    /**
     * Passes forceLogin "0" and wraps the callback so a null caller callback is allowed.
     */
    public final void onChannelLoginResult(String result, final OnRetryCallback onRetryCallback) {
        //默认为0
        onChannelLoginResult(result, "0", new OnRetryCallback() {
            @Override
            public void onNeedRetry() {
                if (onRetryCallback != null) {
                    onRetryCallback.onNeedRetry();
                }
            }

            @Override
            public void LoginSuccess() {
                if (onRetryCallback != null) {
                    onRetryCallback.LoginSuccess();
                }
            }
        });
    }

    /**
     * Wraps the caller's callback so a null one is allowed; verification goes through
     * startMergeLoginTask.
     */
    public final void onChannelLoginResult(String result, String forceLogin, final OnRetryCallback onRetryCallback) {
        XHHDLogger.getInstance().setTesting(4086, 1, "经过验证SDK方法：nLoginResult(string result)");

        startMergeLoginTask(result, new OnRetryCallback() {
            @Override
            public void onNeedRetry() {
                if (onRetryCallback != null) {
                    onRetryCallback.onNeedRetry();
                }
            }

            @Override
            public void LoginSuccess() {
                if (onRetryCallback != null) {
                    onRetryCallback.LoginSuccess();
                }
            }
        });
    }

    /**
     * Consent is recorded as given before verification starts, and AuthTaskV2's nested callback
     * type is adapted to this package's OnRetryCallback.
     */
    private void startMergeLoginTask(String result, final OnRetryCallback onRetryCallback) {
        //直接成功设置同意隐私的勾选
        onUserLoginAuthorization(true);
        new AuthTaskV2().start(result, new AuthTaskV2.OnRetryCallback() {
            @Override
            public void onNeedRetry() {
                if (onRetryCallback != null) {
                    onRetryCallback.onNeedRetry();
                }
            }

            @Override
            public void LoginSuccess() {
                if (onRetryCallback != null) {
                    onRetryCallback.LoginSuccess();
                }
            }
        });
    }

    /**
     * Forwards the bind result fields unchanged to every listener.
     */
    public void onBindAccount(String type, boolean result, String msg) {
        for (IFunctionProcessListener listener : listeners) {
            listener.onBindAccountCallback(type, result, msg);
        }
    }

    /**
     * Clears the token and user id and stops time reporting before listeners hear of the sign-out,
     * so a listener calling getToken gets the placeholder.
     */
    public void onSwitchAccount() {
        mUserToken = null;
        //清空userid
        DataCenterFuse.getInstance().setUid(null);
        //停止时长上报任务
        onCancelTimeRiport();
        //回调给CP
        for (IFunctionProcessListener listener : listeners) {
            listener.onSignOutSuccess();
        }
    }

    /**
     * The message is not passed on; listeners get the same sign-out callback as the overload
     * without arguments.
     */
    @Deprecated
    public void onSwitchAccount(String msg) {
        mUserToken = null;
        //清空userid
        DataCenterFuse.getInstance().setUid(null);
        //停止时长上报任务
        onCancelTimeRiport();
        //回调给CP
        for (IFunctionProcessListener listener : listeners) {
            listener.onSignOutSuccess();
        }
    }

    /**
     * The same steps as onSwitchAccount, in the same order.
     */
    public void onLogout() {
        mUserToken = null;
        //清空userid
        DataCenterFuse.getInstance().setUid(null);
        //停止时长上报任务
        onCancelTimeRiport();
        //回调给CP 切换账号登出
        for (IFunctionProcessListener listener : listeners) {
            listener.onSignOutSuccess();
        }
    }

    public void onShareSuccess() {
        for (IFunctionProcessListener listener : listeners) {
            listener.onShareSuccess();
        }
    }

    public void onShareFailure() {
        for (IFunctionProcessListener listener : listeners) {
            listener.onShareFailure();
        }
    }

    public void onShareError() {
        for (IFunctionProcessListener listener : listeners) {
            listener.onShareError();
        }
    }

    public void onCancellationAccountSuccess() {
        for (IFunctionProcessListener listener : listeners) {
            listener.onCancellationAccountSuccess();
        }
    }

    public void onCancellationAccountFailure() {
        for (IFunctionProcessListener listener : listeners) {
            listener.onCancellationAccountFailure();
        }
    }

    public void bindSuccess(int bindSuccess) {
        for (IFunctionProcessListener listener : listeners) {
            listener.bindSuccess(bindSuccess);
        }
    }

    /**
     * The unread count is passed on unchanged.
     */
    public void onAiHelpMessageArrived(int messageCount) {
        //未读消息回调
        XHHDLogger.getInstance().i("未读消息回调给研发");

        for (IFunctionProcessListener listener : listeners) {
            listener.onAiHelpMessageArrived(messageCount);
        }
    }

    /**
     * onSafeExitGame calls this before finishing the Activity and exiting.
     */
    public void onSureQuitResult() {
        for (IFunctionProcessListener listener : listeners) {
            listener.onSureQuitResult();
        }
    }

    public void onCancelQuitResult() {

    }

    /**
     * 显示广告
     */


    public void showRewardedAd() {
        // The ad code id comes from DevelopInfo and the user id from sdkUserId; the role id is
        // added only after logEvent has stored extra data. Only show, close, error and
        // valid-reward events reach listeners, and a reward marked invalid sends nothing.
        XHHDLogger.getInstance().d("显示广告");
        String codeid = mDevelopInfo.getCodeId();

        AdsBean adsBean = new AdsBean();
        adsBean.codeIds.add(codeid);//广告ID
        adsBean.xyid = getSdkUserId();
        XHHDLogger.getInstance().d("广告参数集合:");
        XHHDLogger.getInstance().d("xyid ==" + getSdkUserId());
        XHHDLogger.getInstance().d("code id == " + codeid);
        if (extraData != null) {
            adsBean.roleid = extraData.getRoleID();//role的ID
        }
        adsBean.activity = this.activity;
        ApiMiddle.getInstance().createAds(adsBean, new IRewarAdsCallback() {
            @Override
            public void onAdShow() {//广告展示
                for (IFunctionProcessListener listener : listeners) {
                    listener.onAdOpened();
                }
            }

            @Override
            public void onAdVideoBarClick() {

            }

            @Override
            public void onAdClose() {//广告结束
                for (IFunctionProcessListener listener : listeners) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoError() {//广告出错
                for (IFunctionProcessListener listener : listeners) {
                    listener.onAdShowFailed();
                }
            }

            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle bundle) {//奖励发放
                if (isRewardValid) {
                    for (IFunctionProcessListener listener : listeners) {
                        listener.onUserEarnedReward();
                    }
                }
            }
        });
    }

    /*
     * 退出游戏页面
     * */
    public void exitGame(Activity context, final View.OnClickListener onExitClickListener) {
        // Confirm calls the given listener with a null View, so that listener must be non-null;
        // cancel only closes the dialog.
        ShowUt.showWarnDialog3(context, "是否退出游戏？", true, new XtDialog.XtDialogCallback() {
            @Override
            public void onComfirm() {
                onExitClickListener.onClick(null);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /*
     * 注销页面
     * */
    public void onCancellationAccount() {
        // The first channel check that matches picks the text key, and any other channel uses the
        // generic key; the dialog is shown on DataCenterFuse's Activity.
        String xt_common_customer;
        if (mDevelopInfo.isHuaweiChannel()) {
            //华为的渠道包需要特别处理
            xt_common_customer = "xt_common_huawei_privacy";
        } else if (mDevelopInfo.isOppoChannel()) {
            xt_common_customer = "xt_common_oppo_customer";
        } else {
            xt_common_customer = "xt_common_channel_privacy";
        }
        ShowUt.showWarnDialog(DataCenterFuse.getInstance().getActivity(), xt_common_customer, null);
    }


    /**
     * Passes straight through to WebViewUt with the given Activity, URL and title.
     */
    public void openWebView(Activity context,String URL , String title){
        WebViewUt.showH5WebActivity(context,URL,title);
    }


    /*

    生命周期

     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every lifecycle relay below walks activityCallbacks in the order listeners were added.
        XHHDLogger.getInstance().d("onRequestPermissionsResult()");
        if (activityCallbacks != null) {
            //应用内部回调
            for (IActivityLifeCycleListener callbackListener : activityCallbacks) {
                callbackListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * The key event goes to listeners with no return value, so this method cannot report the event
     * as handled.
     */
    public void onKeyDown(int keyCode, KeyEvent event) {
        XHHDLogger.getInstance().d("onKeyDown()");
        if (activityCallbacks != null) {
            //应用内部回调
            for (IActivityLifeCycleListener callbackListener : activityCallbacks) {
                callbackListener.onKeyDown(keyCode, event);
            }
        }
    }

    /**
     * Listeners see the event, but nothing is returned to say whether it was consumed.
     */
    public void dispatchTouchEvent(MotionEvent ev) {
        XHHDLogger.getInstance().d("dispatchTouchEvent()");
        if (activityCallbacks != null) {
            //应用内部回调
            for (IActivityLifeCycleListener callbackListener : activityCallbacks) {
                callbackListener.dispatchTouchEvent(ev);
            }
        }
    }

    /**
     * For request code 1999 the pay result is queried before listeners see the activity result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        XHHDLogger.getInstance().d("onActivityResult()");

        if (1999 == requestCode) {
            //支付页面返回后查询支付结果
            XPay.getInstance().doQueryPayResult();
        }

        if (activityCallbacks != null) {
            //应用内部回调
            for (IActivityLifeCycleListener callbackListener : activityCallbacks) {
                callbackListener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Only relays; it does not finish the Activity itself.
     */
    public void onBackPressed() {
        XHHDLogger.getInstance().d("onBackPressed()");
        if (activityCallbacks != null) {
            //应用内部回调
            for (IActivityLifeCycleListener callbackListener : activityCallbacks) {
                callbackListener.onBackPressed();
            }
        }
    }

    /**
     * CheckSelfUtil records the call before the relay, as it does for onCreate, onStart and
     * onResume.
     */
    public void attachBaseContext(Context base) {
        CheckSelfUtil.getInstance().setAttachBaseContext();

        XHHDLogger.getInstance().d("attachBaseContext():" + activityCallbacks);
        if (activityCallbacks != null) {
            //应用内部回调
            for (IActivityLifeCycleListener callbackListener : activityCallbacks) {
                callbackListener.attachBaseContext(base);
            }
        }
    }

    /**
     * The saved-state Bundle is not forwarded; listeners' onCreate takes no arguments.
     */
    public void onCreate(Bundle savedInstanceState) {
        CheckSelfUtil.getInstance().setOnCreate();

        XHHDLogger.getInstance().d("onCreate()");
        if (activityCallbacks != null) {
            XHHDLogger.getInstance().d("activityCallbacks：" + activityCallbacks);
            //应用内部回调
            for (IActivityLifeCycleListener callbackListener : activityCallbacks) {
                callbackListener.onCreate();
            }
        }
    }

    /**
     * Logs the listener list along with the call, then relays.
     */
    public void onStart() {
        CheckSelfUtil.getInstance().setOnStart();

        XHHDLogger.getInstance().d("onStart()" + activityCallbacks);
        if (activityCallbacks != null) {
            //应用内部回调
            for (IActivityLifeCycleListener callbackListener : activityCallbacks) {
                callbackListener.onStart();
            }
        }
    }

    /**
     * onPause leaves no CheckSelfUtil record; it only logs and relays.
     */
    public void onPause() {
        XHHDLogger.getInstance().d("onPause()");
        if (activityCallbacks != null) {
            //应用内部回调
            for (IActivityLifeCycleListener callbackListener : activityCallbacks) {
                callbackListener.onPause();
            }
        }
    }

    /**
     * CheckSelfUtil records the resume before listeners are told.
     */
    public void onResume() {
        CheckSelfUtil.getInstance().setOnResume();

        XHHDLogger.getInstance().d("onResume()");
        if (activityCallbacks != null) {
            //应用内部回调
            for (IActivityLifeCycleListener callbackListener : activityCallbacks) {
                callbackListener.onResume();
            }
        }
    }

    /**
     * Listeners get the new Intent first; then its push payload is parsed and only logged.
     */
    public void onNewIntent(Intent intent) {
        XHHDLogger.getInstance().d("onNewIntent()");
        if (activityCallbacks != null) {
            //应用内部回调
            for (IActivityLifeCycleListener callbackListener : activityCallbacks) {
                callbackListener.onNewIntent(intent);
            }
        }

        Map<String, String> pushmap = ApiMiddle.getInstance().parseMainPluginPush(intent);
        if (pushmap != null) {
            XHHDLogger.getInstance().d("parseMainPluginPush:" + pushmap.toString());
            String isTcp = pushmap.get("from_tcp");
            "false".equals(isTcp);
        }
    }

    /**
     * Plain relay with a debug log.
     */
    public void onStop() {
        XHHDLogger.getInstance().d("onStop()");
        if (activityCallbacks != null) {
            //应用内部回调
            for (IActivityLifeCycleListener callbackListener : activityCallbacks) {
                callbackListener.onStop();
            }
        }
    }

    /**
     * Time reporting is stopped and the receiver from initConfigure is unregistered before
     * listeners get onDestroy.
     */
    public void onDestroy() {
        XHHDLogger.getInstance().d("onDestroy()");
        onCancelTimeRiport();
        ApiMiddle.getInstance().unReceiver(application);
        if (activityCallbacks != null) {
            //应用内部回调
            for (IActivityLifeCycleListener callbackListener : activityCallbacks) {
                callbackListener.onDestroy();
            }
        }
    }

    /**
     * Plain relay with a debug log.
     */
    public void onRestart() {
        XHHDLogger.getInstance().d("onRestart()");
        if (activityCallbacks != null) {
            //应用内部回调
            for (IActivityLifeCycleListener callbackListener : activityCallbacks) {
                callbackListener.onRestart();
            }
        }
    }

    /**
     * Forwards the new configuration unchanged.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        XHHDLogger.getInstance().d("onConfigurationChanged()");
        if (activityCallbacks != null) {
            //应用内部回调
            for (IActivityLifeCycleListener callbackListener : activityCallbacks) {
                callbackListener.onConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * Listeners may write into outState directly.
     */
    public void onSaveInstanceState(Bundle outState) {
        XHHDLogger.getInstance().d("onSaveInstanceState()");
        if (activityCallbacks != null) {
            //应用内部回调
            for (IActivityLifeCycleListener callbackListener : activityCallbacks) {
                callbackListener.onSaveInstanceState(outState);
            }
        }
    }

    //---- 特殊流程 start -----
    public void launchActivityOnCreate(Activity context) {
        // The relay happens only when at least one lifecycle listener is registered.
        XHHDLogger.getInstance().d("launchActivityOnCreate()");
        //应用内部回调
        if (activityCallbacks != null && activityCallbacks.size() > 0) {
            //应用内部回调
            for (IActivityLifeCycleListener callbackListener : activityCallbacks) {
                callbackListener.launchActivityOnCreate(context);
            }
        }
    }

    /**
     * With lifecycle listeners, each one receives the splash listener and is responsible for
     * finishing it. With none, the splash listener is completed here so startup goes on.
     */
    public void launchSplashListener(Activity context, SplashActivityListener splashActivityListener) {
        XHHDLogger.getInstance().d("launchSplashListener()");
        //应用内部回调
        if (activityCallbacks != null && activityCallbacks.size() > 0) {
            //应用内部回调
            for (IActivityLifeCycleListener callbackListener : activityCallbacks) {
                callbackListener.launchSplashListener(context, splashActivityListener);
            }
        } else if (splashActivityListener != null) {
            splashActivityListener.onSuccess();
        }
    }

    /**
     * Passes the launch Intent to each lifecycle listener.
     */
    public void launchActivityOnNewIntent(Intent data) {
        XHHDLogger.getInstance().d("launchActivityOnNewIntent()");
        if (activityCallbacks != null) {
            //应用内部回调
            for (IActivityLifeCycleListener callbackListener : activityCallbacks) {
                callbackListener.launchActivityOnNewIntent(data);
            }
        }
    }

    /**
     * Relays the launch resume to each lifecycle listener.
     */
    public void launchActivityOnResume() {
        XHHDLogger.getInstance().d("launchActivityOnResume()");
        if (activityCallbacks != null) {
            //应用内部回调
            for (IActivityLifeCycleListener callbackListener : activityCallbacks) {
                callbackListener.launchActivityOnResume();
            }
        }
    }

    /**
     * 是否支持该支付方式
     *
     * @param param
     */
    public boolean isPaySupport(MethodName.Pay param) {
        // The answer comes only from the pay plugin and is logged before it is returned.
        boolean result = XPay.getInstance().isSupport(param);
        XHHDLogger.getInstance().d("-----------isPaySupport flag()-----------" + result);
        return result;
    }

    /**
     * 获取启动时的信息，判断是否是vivo游戏中心的特权礼包
     */
    public void checkStartFromGameCenter(Intent data) {
        // A null Intent or a different source package sends nothing; only the one package name
        // checked in "fromPackage" sends privilegeStart(true, "").
        if (data == null) {
            return;
        }

        String startFrom = data.getStringExtra("fromPackage");
        if ("com.vivo.game".equals(startFrom)){
            XHHDLogger.getInstance().d("特权启动成功");
            callBackPrivilegeStart(true);
        }
    }

    /**
     * 回调给研发的方法
     * @param isPrivilege
     */
    private void callBackPrivilegeStart(boolean isPrivilege) {
        // Every listener gets the flag with an empty message.
        for (IFunctionProcessListener listener : listeners) {
            listener.privilegeStart(isPrivilege,"");
        }
    }

    /**
     * Queries the state of the given order through OrderStateQueryTask.
     */
    public void queryPayResult(final PayParams param) {
        new OrderStateQueryTask().start(param);
    }

    /**
     * Login passes three gates in order: the 3-second guard after callbackCp, then the activation
     * code (only when the code switch is on, the account-link pattern is off and "act_code" is
     * still false), then the tracking event and plugin login.
     */
    public void login() {

        if (isCallBackCp){
            XHHDLogger.getInstance().d("已经login成功回调给CP了，三秒内不得login");
            return;
        }

        //是否开启初始化激活码信息
        if (DataCenterFuse.getInstance().isOpenActCode() && !DataCenterFuse.getInstance().isAccountLinkPattern()) {
            //是否已激活
            boolean isCode = Ut.getBoolParam(application, "act_code", false);
            if (!isCode){
                showActivationCodeDialog();
                return;
            }
        }

        //上报调用SDK登录事件
        UploadTrackFuse.logInvokeSdkLoginEvent();

        XUser.getInstance().login();
        /*
         *更新上传的数据信息
         */
        TomatoAnalytics.getInstance().setUploadBean(DataCenterFuse.getInstance().getUploadBean());
    }

    /**
     * Non-null while an activation dialog is pending; showActivationCodeDialog returns early while
     * it is set, so dialogs do not stack.
     */
    ActivationCode activationCode ;
    /**
     * On success, runs on the main thread: clears the field, saves "act_code" so later logins skip
     * the gate, then repeats the login steps without checking the 3-second guard.
     */
    private void showActivationCodeDialog() {
        if (activationCode  != null){
            return;
        }
        activationCode  = new ActivationCode();
        activationCode.showActivationCode(false, new ICodeResultListener() {
            @Override
            public void onSuccess() {

                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        activationCode = null;
                        Ut.setBoolParam(application, "act_code",true);
                        //上报调用SDK登录事件
                        UploadTrackFuse.logInvokeSdkLoginEvent();

                        XUser.getInstance().login();
                        /*
                         *更新上传的数据信息
                         */
                        TomatoAnalytics.getInstance().setUploadBean(DataCenterFuse.getInstance().getUploadBean());
                    }
                });


            }
        });

    }

    /**
     * Delegates to the user plugin.
     */
    public void switchLogin() {
        XUser.getInstance().switchLogin();
    }

    /**
     * Delegates to the user plugin; the local token is cleared later, when onLogout is called.
     */
    public void logout() {
        XUser.getInstance().logout();
    }

    /**
     * Keeps the extra data for showRewardedAd before passing the event to the user plugin.
     */
    public void logEvent(String event, UserExtraData extraData) {
        this.extraData = extraData;
        XUser.getInstance().logEvent(event, extraData);
    }

    /**
     * CheckSelfUtil records the exit before the plugin's exit flow starts.
     */
    public void exit() {
        CheckSelfUtil.getInstance().setExit();
        XUser.getInstance().exit();
    }

    /**
     * Passes the flag to the user plugin.
     */
    @Deprecated
    public void onUserAgreed(boolean isAgreed) {
        XUser.getInstance().onUserAgreed(isAgreed);
    }

    /**
     * A null config throws; otherwise the result is true only when app id, app key, cid and
     * channel id are all non-empty. The checks stop at the first empty field, so an empty app key
     * returns false without looking at cid.
     */
    public boolean isInitDataValid(InitDataConfig config) {

        if (config == null) {
            throw new NullPointerException();
        }

        if (StringUtil.isStringEmpty(config.getAppid())) {
            return false;
        }

        if (StringUtil.isStringEmpty(config.getAppkey())) {
            return false;
        }

        if (StringUtil.isStringEmpty(config.getCid())) {
            return false;
        }

        if (StringUtil.isStringEmpty(config.getChannelSYID())) {
            return false;
        }

        return true;
    }

}
