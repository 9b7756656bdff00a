/*
 * Implements the SDK entry points as a single lazily created instance. At application start it
 * registers activity lifecycle callbacks, prepares the WeChat API and Shanyan quick login, and
 * moves legacy cached accounts into AccountCacheUtil. A game activity must then call one of the
 * init methods before doLogin does anything. doLogin picks auto login, an account picker, quick
 * login or the plain SDK login page, and onSdkLoginSuc sends each result through the
 * anti-addiction status before the LoginListener hears of it. Shared state lives mostly in
 * DataCenter; this class keeps only the two listeners and two init flags.
 */
package com.talvirio.center.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.XoSDK;
import com.talvirio.center.sdk.bean.AccountBean;
import com.talvirio.center.sdk.bean.EnumType;
import com.talvirio.center.sdk.bean.InitConfig;
import com.talvirio.center.sdk.bean.LocalCacheBean;
import com.talvirio.center.sdk.bean.UserBean;
import com.talvirio.center.sdk.listener.ActivityCallbacks;
import com.talvirio.center.sdk.listener.IBindAccountListener;
import com.talvirio.center.sdk.listener.IWechatShareListener;
import com.talvirio.center.sdk.listener.InitializeListener;
import com.talvirio.center.sdk.listener.IpurchaseListener;
import com.talvirio.center.sdk.listener.LoginListener;
import com.talvirio.center.sdk.listener.LogoutListener;
import com.talvirio.center.sdk.listener.PhoneVerifyListener;
import com.talvirio.center.sdk.mvp.inter.IWelcomeListener;
import com.talvirio.center.sdk.mvp.ui.activity.CrustFragmentActivity;
import com.talvirio.center.sdk.mvp.ui.activity.SdkActivityManager;
import com.talvirio.center.sdk.mvp.ui.common.WelcomeDialog;
import com.talvirio.center.sdk.mvp.ui.fragment.login.WxBindMobileFragment;
import com.talvirio.center.sdk.plugin.ShanyanVerifyTask;
import com.talvirio.center.sdk.plugin.track.UploadTrackSdk;
import com.talvirio.center.sdk.task.AutoLoginTask;
import com.talvirio.center.sdk.task.CheckEnterTask;
import com.talvirio.center.sdk.utils.AccountCacheUtil;
import com.talvirio.center.sdk.utils.CheckNotNull;
import com.talvirio.center.sdk.utils.Logger;
import com.talvirio.center.sdk.utils.diskcache.Cache;
import com.talvirio.center.sdk.utils.diskcache.DiskCache;
import com.talvirio.center.sdk.utils.works.BindWechat;
import com.talvirio.common.Ut;
import com.talvirio.common.inter.IShareWxListener;
import com.talvirio.common.logic.ApiMiddle;
import com.talvirio.common.logic.WechatHelper;
import com.talvirio.common.logic.shanyan.ShanyanHelper;
import com.talvirio.common.logic.ui.ShowUt;
import com.talvirio.common.logic.ui.dialog.XtDialog;
import com.talvirio.common.logic.ui.inter.IPrivacyListener;
import com.talvirio.common.network.HttpManager;
import com.talvirio.common.utils.GsonUtil;
import com.talvirio.common.utils.ProcessWebviewDir;
import com.talvirio.common.utils.ResourceUtils;
import com.talvirio.common.utils.RootUtil;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.common.utils.phone.AppUtil;
import com.talvirio.plugin_framework.beab.ConfigureBean;
import com.talvirio.plugin_framework.callback.IShanYanInitListener;

import java.util.List;
import java.util.Map;

/**
 * Final with a private constructor, so XoCoreInstance.INSTANCE, reached through getInstance(), is
 * the only instance.
 */
public final class XoCore extends XoSDK {

    /**
     * Gets login success, failure and cancel events; while null, failures and successes are still
     * tracked but nobody is told.
     */
    private LoginListener loginListener;

    /**
     * Told only at the end of doLogout; onSwitchAccount clears the same state without calling it.
     */
    private LogoutListener mLogoutListener;

    /**
     * Set by initialize and read by doLogin, which returns silently while it is false; nothing in
     * this class resets it.
     */
    private boolean isInit = false;
    /**
     * Set before the app id is checked, so a first call with an empty id still blocks every later
     * initShanyan call in this process.
     */
    private boolean isInitShanYan = false;

    /**
     * The holder class is loaded on the first call, and the JVM's class initialisation makes
     * creating INSTANCE thread-safe and one-time.
     */
    public static XoCore getInstance() {
        return XoCoreInstance.INSTANCE;
    }

    private XoCore() {
    }

    @Override
    public void onApplicationCreate(Application application, InitConfig initConfig) {
        // Stored first because initShanyan and cache() read the application back through
        // DataCenter.
        DataCenter.getInstance().setApplication(application);

        // With a null config, WeChat and quick login are skipped, but lifecycle callbacks and the
        // cache migration still run.
        if (initConfig != null) {
            Logger.d("在AppCreate初始化微信:" + initConfig.wxAppid);
            WechatHelper wechatHelper = ApiMiddle.getInstance().createWXApi(application, initConfig.wxAppid);
            if (initConfig.isAgreePrevacy()) {
                // Quick login starts only after privacy consent; its WeChat flag is true only when
                // the WeChat API registered successfully and isUseWxLogin is set.
                initShanyan(application, wechatHelper.isSuccessful() && initConfig.isUseWxLogin, initConfig.getShanyanAppId());
            }
        }

        application.registerActivityLifecycleCallbacks(new ActivityCallbacks());

        HttpManager.executeMain(new Runnable() {
            @Override
            public void run() {
                cache(application);
            }
        });
    }


    /**
     * Migrates legacy login storage: each cached account is saved with cache type 2 and each phone
     * with type 1, and the legacy "automatic_login" string becomes the login user. The old tokens,
     * lists and that key are then removed, and the disk-cache entries "local_cache" and
     * "automatic_login" are copied to their new stores only when those stores are still empty.
     */
    private void cache(Application application) {
        List<String> accountList = AccountCacheUtil.getAccountList();
        List<String> mobileList = AccountCacheUtil.getPhoneList();

        // Token and xyid must be read here, before removeAllToken below wipes them.
        for (String account : accountList) {
            String token = AccountCacheUtil.getTokenByAccount(account);
            String xyid = AccountCacheUtil.getXyidByAccount(account);
            UserBean userBean = new UserBean();
            userBean.setToken(token);
            userBean.setXyid(xyid);
            userBean.setAccount(account);
            userBean.setCacheType(2);
            AccountCacheUtil.saveUser(EnumType.Cache.ACCOUNT_TYPE, userBean);
            // open_id is rewritten with this xyid only when a non-empty open_id is already stored,
            // so with several accounts the last one handled wins. Any exception is rethrown
            // unchecked, which stops the rest of the migration.
            try {
                String openId = Ut.getStringParam(DataCenter.getInstance().getApplication(), "open_id", "");
                if (!StringUtil.isStringEmpty(openId)) {
                    Ut.setStringParam(DataCenter.getInstance().getApplication(), "open_id", xyid);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        for (String mobile : mobileList) {
            // Phone entries are looked up with the account getters, keyed by the mobile number
            // itself, which is also saved as the intact mobile.
            String token = AccountCacheUtil.getTokenByAccount(mobile);
            String xyid = AccountCacheUtil.getXyidByAccount(mobile);
            UserBean userBean = new UserBean();
            userBean.setToken(token);
            userBean.setXyid(xyid);
            userBean.setAccount(mobile);
            userBean.setIntactMobile(mobile);
            userBean.setCacheType(1);
            AccountCacheUtil.saveUser(EnumType.Cache.PHONE_TYPE, userBean);
            try {
                String openId = Ut.getStringParam(DataCenter.getInstance().getApplication(), "open_id", "");
                if (!StringUtil.isStringEmpty(openId)) {
                    Ut.setStringParam(DataCenter.getInstance().getApplication(), "open_id", xyid);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        String automatic = Ut.getStringParam(application, "automatic_login", "");
        Logger.d("main  automatic : " + automatic);
        if (!TextUtils.isEmpty(automatic) && automatic.split("&").length >= 4) {
            // The stored value is expected to be "type&account&xyid&token", with at least four
            // fields. For example, "a&bob&77&tk" gives type "a", account "bob", xyid "77" and
            // token "tk". A value with fewer fields or an empty token is not migrated.
            String[] autolist = automatic.split("&");
            String type = autolist[0];
            EnumType.Cache cacheType = EnumType.Cache.obtain(type);
            String accountCache = autolist[1];
            String xyid = autolist[2];
            String token = autolist[3];
            UserBean bean = new UserBean();
            bean.setEnumType(cacheType);
            bean.setToken(token);
            bean.setXyid(xyid);
            bean.setAccount(accountCache);
            AccountCacheUtil.saveLoginUser(bean);
            try {
                String openId = Ut.getStringParam(DataCenter.getInstance().getApplication(), "open_id", "");
                if (!StringUtil.isStringEmpty(openId)) {
                    Ut.setStringParam(DataCenter.getInstance().getApplication(), "open_id", xyid);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        // Runs only after both loops and the auto-login string have been read; removing first
        // would lose every token being migrated.
        AccountCacheUtil.removeAllToken();
        AccountCacheUtil.removeAllAccountMobile();

        Ut.remove(application, "automatic_login");

        Cache cache = DiskCache.get(application);
        Object obj = cache.getObject("local_cache");
        if (obj != null) {
            LocalCacheBean localCacheBean = (LocalCacheBean) obj;
            // An empty or missing list is left alone, and an existing "local_cache" param is never
            // overwritten.
            if (localCacheBean.list != null && localCacheBean.list.size() > 0) {
                String val = Ut.getStringParam(application, "local_cache", "");
                if (TextUtils.isEmpty(val)) {
                    try {
                        String json = GsonUtil.toJsonStringWithGson(localCacheBean);
                        Logger.d("saveUser:" + json);
                        Ut.setStringParam(application, "local_cache", json);
                        // The disk entry is removed only after the JSON was written; if
                        // serialisation throws, it stays for a later run.
                        cache.remove("local_cache");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        Object object = cache.getObject("automatic_login");
        if (object != null) {
            String logval = Ut.getStringParam(application, "tokenAutLogin", "");
            // Migrated only while "tokenAutLogin" is empty; the cast expects a UserBean to have
            // been stored under this disk key.
            if (TextUtils.isEmpty(logval)) {
                UserBean userBean = (UserBean) object;
                AccountCacheUtil.saveLoginUser(userBean);
                cache.remove("automatic_login");
            }
        }
    }

    /**
     * Acts only in the process whose name equals the package name; other processes of the app
     * return at once without setting the flag. An empty app id or an unsuccessful helper marks
     * quick login unavailable in DataCenter.
     */
    public void initShanyan(final Application application, boolean isWechat, String shanyanAppId) {
        if (application.getPackageName().equals(ProcessWebviewDir.getCurrentName())) {
            if (isInitShanYan) {
                return;
            }
            isInitShanYan = true;
            if (StringUtil.isStringEmpty(shanyanAppId)) {
                DataCenter.getInstance().setShanyanAvailable(false);
                return;
            }

            XHHDLogger.getInstance().d("闪验初始化");
            ShanyanHelper shanyanHelper = new ShanyanHelper();
            if (shanyanHelper.isSuccessful()) {
                // The helper is published before init finishes, so a later onFail must both mark
                // it unavailable and clear it.
                DataCenter.getInstance().setShanyanHelper(shanyanHelper);
                // 主进程初始化闪验
                if (application.getPackageName().equals(ProcessWebviewDir.getCurrentName())) {
                    shanyanHelper.init(application, shanyanAppId, false, isWechat, new IShanYanInitListener() {
                        @Override
                        public void onFail() {
                            DataCenter.getInstance().setShanyanAvailable(false);
                            DataCenter.getInstance().setShanyanHelper(null);
                        }
                    });
                }
            } else {
                DataCenter.getInstance().setShanyanAvailable(false);
            }
        }
    }

    @Override
    public void initDalmetro(Activity context, InitConfig initConfig, InitializeListener initListener) {
        initialize(context, true, initConfig, initListener);
    }

    @Override
    public void initTomato(Activity context, InitConfig initConfig, InitializeListener initListener) {
        initialize(context, false, initConfig, initListener);
    }

    /**
     * The activity, flag and config are stored before the four config values are checked. isInit
     * is set and initback(0) sent only after those checks and the root-device notice return.
     */
    public void initialize(Activity context, boolean isDalmetroSdk, InitConfig initConfig, InitializeListener initListener) {
        CheckNotNull.checkNotNull(context);
        CheckNotNull.checkNotNull(initConfig);

        DataCenter.getInstance().setGameMainActivity(context);
        DataCenter.getInstance().setDalmetroSdk(isDalmetroSdk);
        DataCenter.getInstance().setInitConfig(initConfig);

        Logger.i("AAA mContext " + context);

        CheckNotNull.dataNotNull(initConfig.getAppkey());
        CheckNotNull.dataNotNull(initConfig.getAppid());
        CheckNotNull.dataNotNull(initConfig.getCid());
        CheckNotNull.dataNotNull(initConfig.getChannel());

        // A rooted device only gets a notice dialog; initialisation still goes on.
        onDeviceRoot(context);
        Logger.i("AAA init is OK");

        isInit = true;
        if (initListener != null) {
            initListener.initback(0);
        }
    }

    private void onDeviceRoot(Activity activity) {
        if (RootUtil.isDeviceRooted()) {
            // The resource string is a format whose argument is the app name.
            String content = String.format(ResourceUtils.getValueStringByResId(activity, "xt_love_device_root_tip"), AppUtil.getAppName(activity));
            ShowUt.showDialogContent(activity, content, null);
        }
    }

    @Override
    public void setLoginListener(LoginListener listener) {
        this.loginListener = listener;
    }

    public void onSdkLoginFail(String errorMsg) {
        // The failure is tracked whether or not a listener is set.
        UploadTrackSdk.logSdkLoginEvent(false, errorMsg);

        if (loginListener != null) {
            loginListener.onFailure(errorMsg);
        }
    }

    /**
     * Chooses the next step from DataCenter.isVerified() and the anti-addiction status, which
     * defaults to 2 when there is no config. Verified with status 2 starts CheckEnterTask;
     * verified with another status reports at once; unverified with status 1 or 2 opens real-name
     * verification; unverified with any other status reports at once. For example, unverified with
     * status 1 opens verification and the listener is not told yet.
     */
    public void onSdkLoginSuc(EnumType.Cache type, UserBean userBean) {
        UploadTrackSdk.logSdkLoginEvent(true, "成功");

        int status = 2;
        ConfigureBean configureBean = DataCenter.getInstance().getConfigureBean();
        if (configureBean != null) {
            // Reads antiAddictionBean without a null check whenever a config exists.
            status = configureBean.antiAddictionBean.status;
        }
        Logger.d("实名规则 status : " + status);
        if (DataCenter.getInstance().isVerified()) {
            if (status == 2) {
                new CheckEnterTask().start();
            } else {
                onLoginCallback(type, userBean);
            }
        } else {
            if (status == 1 || status == 2) {
                onVerified();
            } else {
                onLoginCallback(type, userBean);
            }
        }
    }

    /**
     * Prefers the AccountBean overload when DataCenter holds an account; otherwise passes the type
     * and user given here.
     */
    public void onLoginCallback(EnumType.Cache type, UserBean userBean) {
        if (loginListener != null) {
            AccountBean accountBean = DataCenter.getInstance().getAccountBean();
            if (accountBean != null) {
                loginListener.onSuccess(accountBean);
            } else {
                loginListener.onSuccess(type, userBean);
            }
        }
    }

    public void onLoginCancelCallBack() {
        if (loginListener != null) {
            loginListener.onCancel();
        }
    }

    /**
     * Both branches pass source_type 1 on the game's main activity and differ only in the page id,
     * chosen by isFastRealName.
     */
    private void onVerified() {
        InitConfig initConfig = DataCenter.getInstance().getInitConfig();
        if (initConfig != null && initConfig.isFastRealName) {
            Intent intent = new Intent();
            intent.putExtra("source_type", 1);
            CrustFragmentActivity.startCrustActivity(DataCenter.getInstance().getGameMainActivity(), 22, intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("source_type", 1);
            CrustFragmentActivity.startCrustActivity(DataCenter.getInstance().getGameMainActivity(), 10, intent);
        }
    }

    @Override
    public void doLogin() {
        // Uses the topmost SDK activity, not the stored game activity, so nothing happens when
        // none is tracked.
        Activity activity = getActivity();

        if (activity == null || !isInit) {
            return;
        }

        Logger.i("activity : " + activity);

        // Auto login returns before the login-show tracking below, so that event is logged only
        // when a login screen is opened here.
        if (doAutoLogin(activity)) {
            return;
        }

        LocalCacheBean bean = AccountCacheUtil.getLocalCache();
        // An account picker is shown when locally cached accounts exist; otherwise quick login if
        // it is open, else the SDK login page.
        if (bean != null && bean.list != null && bean.list.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("accountList", bean);
            CrustFragmentActivity.startCrustActivity(activity, 3, intent);
        } else {
            if (DataCenter.getInstance().isOpenShanyan()) {
                doShanyanLogin(activity);
            } else {
                doSdkLogin(activity);
            }
        }

        UploadTrackSdk.logShowSdkLoginEvent(activity);
        XHHDLogger.getInstance().d("登录框展现 上报");
    }

    @Override
    public void openWelcomeActivity() {
        Activity activity = DataCenter.getInstance().getGameMainActivity();
        // 欢迎页面
        WelcomeDialog dialog = new WelcomeDialog(activity);
        dialog.show();
    }

    /**
     * Also the fallback after any quick-login failure; it opens the same page whichever init
     * method was used.
     */
    public void doSdkLogin(Activity activity) {
        doTomatoLogin(activity);
    }

    private void doDalmetroLogin(Activity activity) {
        InitConfig initConfig = DataCenter.getInstance().getInitConfig();
        WechatHelper wechatHelper = ApiMiddle.getInstance().createWXApi(DataCenter.getInstance().getApplication(), initConfig.wxAppid);
        wechatHelper.isSuccessful();
    }

    private void doTomatoLogin(Activity activity) {
        CrustFragmentActivity.startCrustActivity(activity, 1);
    }

    /**
     * Returns true when a cached user exists and AutoLoginTask has taken over; the caller then
     * shows no login screen.
     */
    private boolean doAutoLogin(Activity activity) {
        UserBean bean = AccountCacheUtil.getCacheUser();
        if (bean == null) {
            return false;
        }

        Logger.d("main  AutoLogin : " + bean.toString());

        AutoLoginTask task = new AutoLoginTask(activity, bean);
        task.start();

        return true;
    }

    public void doShanyanLogin(final Activity activity) {
        ShanyanVerifyTask.quickLogin(activity, new PhoneVerifyListener() {
            @Override
            public void showShanyan(boolean suc, String result) {
                // Whether the quick-login page appeared is kept in DataCenter as well as tracked.
                DataCenter.getInstance().setShowBack(suc);
                UploadTrackSdk.logShowShanyanEvent(activity, suc, result);
            }

            @Override
            public void quickLoginSuc() {
                // 闪验登录成功 上报
                UploadTrackSdk.logShanyanLoginEvent(activity, true, "");
            }

            @Override
            public void quickLoginFail(boolean showToast, boolean isUploadData, String errorMsg) {
                if (isUploadData) {
                    // 闪验登录失败 上报
                    UploadTrackSdk.logShanyanLoginEvent(activity, false, errorMsg);
                }

                if (showToast) {
                    ShowUt.makeToast(activity, "一键登录失败", Toast.LENGTH_LONG);
                }
                doSdkLogin(activity);
            }
        });
    }

    /**
     * Writes the current xyid into the caller's map, so it must be non-null and mutable. A WeChat
     * API is created on every call from the configured app id, and the share result reaches the
     * listener only when one is given.
     */
    public void shareMiniProgram(Map<String, String> param, final IWechatShareListener iWechatShareListener) {
        param.put("xyid", DataCenter.getInstance().getXyid());

        InitConfig initConfig = DataCenter.getInstance().getInitConfig();
        WechatHelper wechatHelper = ApiMiddle.getInstance().createWXApi(DataCenter.getInstance().getApplication(), initConfig.wxAppid);
        wechatHelper.shareMedia(param, new IShareWxListener() {
            @Override
            public void onShareCallback(boolean isSuccessful) {
                if (iWechatShareListener != null) {
                    iWechatShareListener.onShareMini(isSuccessful);
                }
            }
        });
    }

    @Override
    public void doLogout() {
        Logger.i("登出");
        cleanLoginData();
        DataCenter.getInstance().setIsLogBindMob(false);

        SdkActivityManager.getInstance().deleteAllActivity();
        ApiMiddle.getInstance().setPartnerid(null);
        ApiMiddle.getInstance().outCurrentUser(DataCenter.getInstance().getGameMainActivity());
        DataCenter.getInstance().customerBean = null;
        DataCenter.getInstance().setAccountBean(null);
        DataCenter.getInstance().setCurrUserBean(null);
        DataCenter.getInstance().setEnumTypeCache(null);
        DataCenter.getInstance().setWeixinName("");
        DataCenter.getInstance().setJsonMobileAccountList(null);
        // Empty role fields replace the previous player's role data.
        onRoleData("", "", "", "");

        ApiMiddle.getInstance().deleteAlias(DataCenter.getInstance().getApplication(), 1235);

        if (mLogoutListener != null) {
            mLogoutListener.onLogout();
        }
    }

    /**
     * Clears the same state as doLogout without calling the logout listener, then reruns doLogin
     * under its own guards.
     */
    public void onSwitchAccount() {
        Logger.i("切换账号");
        DataCenter.getInstance().setIsLogBindMob(false);
        DataCenter.getInstance().customerBean = null;
        DataCenter.getInstance().setAccountBean(null);
        DataCenter.getInstance().setCurrUserBean(null);
        DataCenter.getInstance().setEnumTypeCache(null);
        DataCenter.getInstance().setWeixinName("");
        cleanLoginData();
        DataCenter.getInstance().setJsonMobileAccountList(null);

        SdkActivityManager.getInstance().deleteAllActivity();
        ApiMiddle.getInstance().setPartnerid(null);
        ApiMiddle.getInstance().outCurrentUser(DataCenter.getInstance().getGameMainActivity());
        onRoleData("", "", "", "");

        ApiMiddle.getInstance().deleteAlias(DataCenter.getInstance().getApplication(), 1245);

        doLogin();
    }

    @Override
    public void cleanAutoLogin() {
        AccountCacheUtil.removeCacheUser();
        Ut.remove(DataCenter.getInstance().getGameMainActivity(), "automatic_login");
    }

    @Override
    public void onRoleData(String roleName, String roleID, String serverName, String serverId) {
        DataCenter.getInstance().setRoleData(roleName, roleID, serverName, serverId);
    }

    public void cleanToken() {
        AccountCacheUtil.removeAllToken();
    }

    @Override
    public void cleanLoginData() {
        DataCenter.getInstance().setLogined(false);
        DataCenter.getInstance().setCurrUserBean(null);
        cleanAutoLogin();
    }

    @Override
    public void showCustomerCenter() {
        // Does nothing unless a user is logged in.
        if (DataCenter.getInstance().isLogined()) {
            CrustFragmentActivity.startCrustActivity(DataCenter.getInstance().getGameMainActivity(), 15);
        }
    }

    @Override
    public void showAccountManage() {
        // Same logged-in guard as showCustomerCenter.
        if (DataCenter.getInstance().isLogined()) {
            CrustFragmentActivity.startCrustActivity(DataCenter.getInstance().getGameMainActivity(), 11);
        }
    }

    public void setBindListener(IBindAccountListener listener) {
        DataCenter.getInstance().setBindAccountListener(listener);
    }

    /**
     * type : 绑定类型
     * 微信：weixin
     * 手机：mobile*/
    public void bindAccount(String type) {
        // Read before the login check, so a caller that is not logged in still gets a failed
        // callback with a null mobile.
        IBindAccountListener listener = DataCenter.getInstance().getBindAccountListener();
        if (DataCenter.getInstance().isLogined()) {
            // A logged-in call with a null type throws NullPointerException from the string
            // switch; unknown types are ignored with no callback.
            switch (type) {
                case "weixin":
                    BindWechat wechat = new BindWechat(type, listener);
                    wechat.bind();
                    break;
                case "mobile":
                    UserBean bean = DataCenter.getInstance().getCurrUserBean();
                    // A mobile already bound ("1") answers at once with success and that mobile
                    // instead of opening the bind page.
                    if (bean != null && "1".equals(bean.getBindMobile())) {
                        if (listener != null) {
                            listener.onBindCallback(type, true, bean.getMobile());
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra(WxBindMobileFragment.TYPE, WxBindMobileFragment.CPBIND);
                        CrustFragmentActivity.startCrustActivity(DataCenter.getInstance().getGameMainActivity(), 23, intent);
                    }
                    break;
                default:
                    break;
            }
        } else {
            Logger.d("请先登录");
            if (listener != null) {
                listener.onBindCallback(type, false, null);
            }
        }
    }

    @Override
    public void setLogoutListener(LogoutListener listener) {
        mLogoutListener = listener;
    }

    @Override
    public void destroy() {
        Logger.d("sdk执行destroy");
        DataCenter.getInstance().setLogined(false);
    }

    @Override
    public void onBackPressed(XtDialog.XtDialogCallback callback) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        ShowUt.showWarnDialog(
                activity,
                "xt_love_quit_game_tip_content",
                true,
                callback);
    }

    @Override
    public void setPurchaseListener(IpurchaseListener ipurchaseListener) {
        DataCenter.getInstance().setIpurchaseListener(ipurchaseListener);
    }

    @Override
    public void setPrivacyListener(IPrivacyListener listener) {
        DataCenter.getInstance().setPrivacyListener(listener);
    }

    @Override
    public void setWelcomeListener(IWelcomeListener listener) {
        DataCenter.getInstance().setWelcomeListener(listener);
    }

    @Override
    public void onCheckedAgreement(boolean isChecked) {
        // Stored under "center_agree_privacy", with the top SDK activity as the context.
        Ut.setBoolParam(getActivity(), "center_agree_privacy", isChecked);
    }

    public void setWxName(String weixinName) {
        DataCenter.getInstance().setWeixinName(weixinName);
    }

    /**
     * May return null; doLogin and onBackPressed check for that.
     */
    private Activity getActivity() {
        return SdkActivityManager.getInstance().getTopActivity();
    }

    /**
     * Holder for the lazy instance described at getInstance.
     */
    private static class XoCoreInstance {
        private static final XoCore INSTANCE = new XoCore();
    }
}
