/*
 * Holds one process-wide DataCenter that SDK screens and callers share: startup InitConfig, server
 * ConfigureBean, the signed-in user, callback listeners, device identifiers and the list of open
 * dialogs. Most URL and switch getters resolve in layers: ConfigureBean first, then InitConfig,
 * then a built-in default, so what comes back depends on which of those setters have already run.
 * Device identifiers are looked up lazily through DeviceUtils using gameMainActivity and kept in
 * fields once found, so setGameMainActivity must come before the first lookup. setCurrUserBean
 * also recomputes the registration-source flags, and the dialog methods report the current dialog
 * list to one listener.
 */
package com.talvirio.center.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talvirio.center.sdk.bean.AccountBean;
import com.talvirio.center.sdk.bean.EnumType;
import com.talvirio.center.sdk.bean.InitConfig;
import com.talvirio.center.sdk.bean.UserBean;
import com.talvirio.center.sdk.dialog.BaseDialog;
import com.talvirio.center.sdk.listener.BindMobileListener;
import com.talvirio.center.sdk.listener.IBindAccountListener;
import com.talvirio.center.sdk.listener.IdismisDialogListenter;
import com.talvirio.center.sdk.listener.IpurchaseListener;
import com.talvirio.center.sdk.listener.IreceptionDeskListener;
import com.talvirio.center.sdk.listener.PhoneVerifyListener;
import com.talvirio.center.sdk.listener.ShowToGuestListener;
import com.talvirio.center.sdk.mvp.inter.IPhoneManage;
import com.talvirio.center.sdk.mvp.inter.IRealNameVerify;
import com.talvirio.center.sdk.mvp.inter.IWelcomeListener;
import com.talvirio.center.sdk.mvp.ui.fragment.BaseSdkFragment;
import com.talvirio.center.sdk.utils.AccountCacheUtil;
import com.talvirio.center.sdk.utils.Logger;
import com.talvirio.center.sdk.utils.ScreenOrientationUtil;
import com.talvirio.common.Ut;
import com.talvirio.common.logic.httpdns.HttpdnsHelper;
import com.talvirio.common.logic.shanyan.ShanyanHelper;
import com.talvirio.common.logic.track.TomatoAnalytics;
import com.talvirio.common.logic.track.task.UploadBean;
import com.talvirio.common.logic.ui.inter.IPrivacyListener;
import com.talvirio.common.utils.ResourceUtils;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.common.utils.phone.DeviceUtils;
import com.talvirio.plugin_framework.beab.ConfigureBean;
import com.talvirio.plugin_framework.beab.SobotCustomerBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DataCenter {

    private Application application;
    private Activity gameMainActivity;

    private InitConfig initConfig;
    private IpurchaseListener ipurchaseListener;
    private IreceptionDeskListener ireceptionDeskListener;
    private IBindAccountListener bindAccountListener;
    private IRealNameVerify realNameVerifyListener;   //实名制校验监听
    private IPhoneManage changePhoneListener; //修改手机状态回调

    public float windowWidth = 342f;
    public float windowHeight = 256f;
    public BaseSdkFragment previewSdkFragment = null;

    private EnumType.Cache typeCache;
    private ConfigureBean configureBean;
    private UserBean currUserBean;
    private Bitmap bitmapLogin;
    private Bitmap bitmapUserCenter;
    private boolean isLogined;

    /**
     * Starts true, so the account-switch flag reads true until setSwitchAccount changes it.
     */
    private boolean isSwitchAccount = true;//是否切换帐号
    private AccountBean accountBean;//账号实体
    /**
     * Starts true and decides which built-in host getAuthUrl falls back to when InitConfig gives
     * no auth URL.
     */
    private boolean isDalmetroSdk = true;
    /**
     * Starts empty, so the first getChannel call falls through to InitConfig unless setChannel has
     * stored a non-empty value first.
     */
    private String channel = "";
    /**
     * These three stay null until getDeviceId, getOaid or getUdid fills them; getUploadBean reads
     * the fields directly and does not trigger those lookups.
     */
    private String deviceId;
    private String oaid;
    private String udid;

    private IdismisDialogListenter mIdismisDialogListenter;

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built
     * instance to other threads.
     */
    private static volatile DataCenter mDataCenter;
    private final List<BaseDialog> listBaseDialog = new ArrayList<>();
    /**
     * Raised while dismissWholeDialog walks the list. If a dialog's dismiss leads back into
     * dismissDialog, the early return keeps the list from changing during the for-each, which
     * would otherwise throw ConcurrentModificationException.
     */
    private boolean isDismiss = false;


    private ShowToGuestListener showToGuestListener;    //游客登录显示

    private boolean isDalmetroReg;    //是否是闲娱注册
    private boolean isPhoneReg;     //是否是手机注册
    private boolean isGuestReg;     //是否是游客注册

    /**
     * User flags come from the server as strings. "1" counts as set for the strict checks, and "0"
     * is the only non-empty value that isTrue treats as unset.
     */
    private final String FALSE = "0";
    private final String TRUE = "1";

    /**
     * Starts true and is only changed through setShanyanAvailable; isOpenShanyan also needs a
     * helper and an app id before it reports true.
     */
    private boolean isShanyanAvailable = true;   //闪验接口是否可以使用
    private ShanyanHelper shanyanHelper;
    private BindMobileListener bindMobileListener;
    /**
     * Starts empty rather than null, so getAndroidId's emptiness test triggers the first lookup.
     */
    private String androidId = "";  //只获取一次 存储内存里即可.
    private PhoneVerifyListener phoneVerifyListener;

    /**
     * Private constructor so instances come only from getInstance.
     */
    private DataCenter() {
    }

    /**
     * Returns true only when ScreenOrientationUtil reports landscape and typeView is an integer
     * from 1 to 15; every value in that range is checked separately. Example: typeView 7 in
     * landscape gives true, typeView 16 in landscape gives false, and typeView 3 in portrait gives
     * false. setApplication must have run first, because getApplication() is dereferenced without
     * a null check.
     */
    public Boolean isNeedDoLandSpace(int typeView) {
        if (ScreenOrientationUtil.isLandscape(getApplication().getApplicationContext())) {
            if (3 == typeView) {
                return true;
            }
            if (1 == typeView) {
                return true;
            }

            if (2 == typeView) {
                return true;
            }
            if (9 == typeView) {
                return true;
            }
            if (4 == typeView) {
                return true;
            }
            if (8 == typeView) {
                return true;
            }
            if (7 == typeView) {
                return true;
            }
            if (10 == typeView) {
                return true;
            }
            if (5 == typeView) {
                return true;
            }
            if (14 == typeView) {
                return true;
            }
            if (6 == typeView) {
                return true;
            }
            if (12 == typeView) {
                return true;
            }
            if (15 == typeView) {
                return true;
            }

            if (11 == typeView) {
                return true;
            }
            if (13 == typeView) {
                return true;
            }
        }
        return false;
    }

    /**
     * Double-checked locking: the unsynchronized null test avoids taking the lock on every call
     * after the first, and the second test inside the lock stops two racing threads from each
     * building an instance.
     */
    public static DataCenter getInstance() {
        if (mDataCenter == null) {
            synchronized (DataCenter.class) {
                if (mDataCenter == null) {
                    mDataCenter = new DataCenter();
                }
            }
        }
        return mDataCenter;
    }

    /**
     * Bound to the main looper when DataCenter is built, so runnables posted from any thread run
     * on the UI thread.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Always posts, so the runnable runs on a later loop pass even when the caller is already on
     * the main thread.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (gameMainActivity != null) {
            gameMainActivity.runOnUiThread(runnable);
        }
    }

    /**
     * delayMillis is in milliseconds. The activity branch ignores the delay and runs the runnable
     * as soon as the UI thread takes it.
     */
    public void runOnMainThread(Runnable runnable, int delayMillis) {
        if (mainThreadHandler != null) {
            mainThreadHandler.postDelayed(runnable, delayMillis);
        } else if (gameMainActivity != null) {
            gameMainActivity.runOnUiThread(runnable);
        }
    }

    public void setProxyActivity(Activity mProxyActivity) {

    }

    public IBindAccountListener getBindAccountListener() {
        return bindAccountListener;
    }

    public void setBindAccountListener(IBindAccountListener bindAccountListener) {
        this.bindAccountListener = bindAccountListener;

    }

    public EnumType.Cache getEnumTypeCache() {
        return typeCache;
    }

    public void setEnumTypeCache(EnumType.Cache typeCache) {
        this.typeCache = typeCache;
    }


    public AccountBean getAccountBean() {
        return accountBean;
    }

    public void setAccountBean(AccountBean accountBean) {
        this.accountBean = accountBean;

    }

    /**
     * Returns the first bindList entry whose type is "mobile". It returns null when there is no
     * account, no bind list or no matching entry, so callers must handle null.
     */
    public AccountBean.BindData getBindMobile() {
        AccountBean.BindData bindData = null;
        if (accountBean != null) {
            if (accountBean.bindList != null) {
                for (AccountBean.BindData data : accountBean.bindList) {
                    if ("mobile".equals(data.type)) {
                        bindData = data;
                        break;
                    }
                }
            }
        }
        return bindData;
    }

    /**
     * Same search as getBindMobile, matching type "email".
     */
    public AccountBean.BindData getBindEmail() {
        AccountBean.BindData bindData = null;
        if (accountBean != null) {
            if (accountBean.bindList != null) {
                for (AccountBean.BindData data : accountBean.bindList) {
                    if ("email".equals(data.type)) {
                        bindData = data;
                        break;
                    }
                }
            }
        }
        return bindData;
    }

    /**
     * Same search as getBindMobile, matching type "weixin".
     */
    public AccountBean.BindData getBindWeixin() {
        AccountBean.BindData bindData = null;
        if (accountBean != null) {
            if (accountBean.bindList != null) {
                for (AccountBean.BindData data : accountBean.bindList) {
                    if ("weixin".equals(data.type)) {
                        bindData = data;
                        break;
                    }
                }
            }
        }
        return bindData;
    }
    /**
     * Compares strictly with "1", unlike isBindMobile and isBindEmail, which go through isTrue and
     * accept any non-empty value other than "0".
     */
    public boolean isBindWeixin(){
        boolean isBindWeixin = false;
        if (currUserBean != null) {
            isBindWeixin =  TRUE.equals(currUserBean.getBindWeixin());
        }
        return isBindWeixin;
    }
    public String getWeixinName(){
        String weixinName = "";
        if (currUserBean != null) {
            weixinName =   currUserBean.getWeixin();
        }
        return weixinName;
    }

    /**
     * Marks the current user as Weixin-bound and writes the user to both the login-user cache and
     * the cache keyed by the user's EnumType, so both reads see the name. Without a current user
     * only the log line runs and nothing is stored.
     */
    public void setWeixinName(String weixinName){
        if (currUserBean != null) {
            currUserBean.setBindWeixin(TRUE);
            currUserBean.setWeixin(weixinName);
            AccountCacheUtil.saveLoginUser(currUserBean);
            AccountCacheUtil.saveUser(currUserBean.getEnumType(), currUserBean);
        }
        Logger.d("weixinName:"+weixinName);

    }
    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public InitConfig getInitConfig() {
        return initConfig;
    }


    public void setInitConfig(InitConfig initConfig) {
        this.initConfig = initConfig;
    }

    public void setResources(Resources r) {

    }

    public Bitmap getBitmapLogin() {
        return bitmapLogin;
    }

    public void setBitmapLogin(Bitmap bitmap) {
        this.bitmapLogin = bitmap;
    }

    public Bitmap getBitmapUserCenter() {
        return bitmapUserCenter;
    }

    public void setBitmapUserCenter(Bitmap bitmap) {
        this.bitmapUserCenter = bitmap;
    }

    public IpurchaseListener getIpurchaseListener() {
        return ipurchaseListener;
    }

    public void setIpurchaseListener(IpurchaseListener ipurchaseListener) {
        this.ipurchaseListener = ipurchaseListener;
    }

    /**
     * Has no InitConfig or built-in fallback: it returns "" until setConfigureBean runs, and after
     * that it expects customerServiceBean and vipBean to be present.
     */
    public String getMemberServiceUrl() {
        String rlt = "";
        if (configureBean != null) {
            rlt = configureBean.customerServiceBean.vipBean.vip_url;
        }
        return rlt;
    }

    public PhoneVerifyListener getPhoneVerifyListener() {
        return phoneVerifyListener;
    }

    public void setPhoneVerifyListener(PhoneVerifyListener phoneVerifyListener) {
        this.phoneVerifyListener = phoneVerifyListener;
    }

    public IRealNameVerify getRealNameVerifyListener() {
        return realNameVerifyListener;
    }

    public void setRealNameVerifyListener(IRealNameVerify realNameVerifyListener) {
        this.realNameVerifyListener = realNameVerifyListener;
    }

    public IPhoneManage getChangePhoneListener() {
        return changePhoneListener;
    }

    public void setChangePhoneListener(IPhoneManage changePhoneListener) {
        this.changePhoneListener = changePhoneListener;
    }


    public boolean isSwitchAccount() {
        return isSwitchAccount;
    }

    public void setSwitchAccount(boolean isSwitchAccount) {
        this.isSwitchAccount = isSwitchAccount;
    }

    public ConfigureBean getConfigureBean() {
        return configureBean;
    }

    public void setConfigureBean(ConfigureBean configureBean) {
        this.configureBean = configureBean;
    }

    public boolean isCashCoupon() {
        boolean rlt = false;
        if (initConfig != null) {
            rlt = initConfig.isCashCoupon();
        }
        return rlt;
    }

    public boolean isDalmetroSdk() {
        return isDalmetroSdk;
    }

    public void setDalmetroSdk(boolean isDalmetroSdk) {
        this.isDalmetroSdk = isDalmetroSdk;
    }

    public void setShanyanAvailable(boolean shanyanAvailable) {
        isShanyanAvailable = shanyanAvailable;
    }

    public ShanyanHelper getShanyanHelper() {
        return shanyanHelper;
    }

    public void setShanyanHelper(ShanyanHelper shanyanHelper) {
        this.shanyanHelper = shanyanHelper;
    }

    /**
     * True only when InitConfig has a non-empty Shanyan app id, isShanyanAvailable is still true
     * and a ShanyanHelper has been set. Example: an app id is configured but
     * setShanyanAvailable(false) was called, so the result is false.
     */
    public boolean isOpenShanyan() {
        boolean rlt = false;
        if (initConfig != null) {
            rlt = !StringUtil.isStringEmpty(initConfig.getShanyanAppId());
        }

        if (rlt) {
            if (isShanyanAvailable && shanyanHelper != null) {
                rlt = true;
            } else {
                rlt = false;
            }
        }
        return rlt;
    }

    /**
     * initConfig's auth URL wins when non-empty. Otherwise the default host depends on
     * isDalmetroSdk, which starts out true.
     */
    public String getAuthUrl() {
        String rlt = "";
        if (initConfig != null) {
            rlt = initConfig.getAuthUrl();
        }

        if (TextUtils.isEmpty(rlt)) {
            if (isDalmetroSdk)
                rlt = "https://sdk.platform.example";
            else
                rlt = "https://sdk.studio.example";
        }

        return rlt;
    }

    /**
     * Three layers: the server privacy_policy, then InitConfig's privacy policy, then the built-in
     * page. Example: the server value is "" and InitConfig returns "", so the default page is
     * returned; the result is never empty.
     */
    public String getPrivacyAgreement() {
        String rlt = "";

        if (configureBean != null) {
            rlt = configureBean.privacyBean.privacy_policy;
        }
        if (StringUtil.isStringEmpty(rlt)) {
            if (initConfig != null) {
                rlt = initConfig.getPrivacyPolicy();
            }
        }
        if (StringUtil.isStringEmpty(rlt)) {
            rlt = "https://user.studio.example/web/policy.html";
        }
        return rlt;
    }

    /**
     * Same three-layer order as getPrivacyAgreement, starting from the server personal_information
     * field.
     */
    public String getExpressUrl() {
        String rlt = "";
        if (configureBean != null) {
            rlt = configureBean.privacyBean.personal_information;
        }
        if (StringUtil.isStringEmpty(rlt)) {
            if (initConfig != null) {
                rlt = initConfig.getExpressUrl();
            }
        }
        if (StringUtil.isStringEmpty(rlt)) {
            rlt = "https://user.studio.example/web/personalInformation.html";
        }
        return rlt;
    }

    /**
     * Same three-layer order, starting from the server information_sharing field.
     */
    public String getThirdExpressUrl() {
        String rlt = "";
        if (configureBean != null) {
            rlt = configureBean.privacyBean.information_sharing;
        }
        if (StringUtil.isStringEmpty(rlt)) {
            if (initConfig != null) {
                rlt = initConfig.getThirdExpressUrl();
            }
        }
        if (StringUtil.isStringEmpty(rlt)) {
            rlt = "https://user.studio.example/web/informationSharing.html";
        }
        return rlt;
    }

    /**
     * Whether configureBean is set decides the source entirely. With server config, only sobot
     * status 0 hides customer service and InitConfig is ignored; without it, InitConfig decides;
     * with neither, the default is true. Example: status 1 with InitConfig saying false gives
     * true.
     */
    public boolean isShowCustomer() {
        boolean rlt = true;

        if (configureBean != null) {
            if (configureBean.customerServiceBean.sobotBean.status == 0) {
                //不显示客服
                rlt = false;
            }
        } else {
            if (initConfig != null) {
                rlt = initConfig.isShowCustomer();
            }
        }
        return rlt;
    }

    public boolean isShowXyLogo() {
        boolean rlt = true;
        //是否显示logo
        if (initConfig != null) {
            rlt = initConfig.isShowLogo();
        }
        return rlt;
    }

    public boolean isShowLoginClose() {
        boolean rlt = true;
        if (initConfig != null) {
            rlt = initConfig.isShowLoginClose();
        }
        return rlt;
    }

    /**
     * Same rule as isShowCustomer: with server config, guest login is hidden only when
     * guestLoginBean.status is 0; otherwise InitConfig decides, defaulting to true.
     */
    public boolean isShowGuest() {
        boolean rlt = true;

        if (configureBean != null) {
            if (configureBean.guestLoginBean.status == 0) {
                rlt = false;
            }
        } else {
            if (initConfig != null) {
                rlt = initConfig.isShowGuest();
            }
        }
        return rlt;
    }

    /**
     * Server value first, then InitConfig. There is no built-in default here, unlike getQQAccount,
     * so the result can be empty.
     */
    public String getQQGroupKey() {
        String rlt = "";

        if (configureBean != null) {
            rlt = configureBean.customerServiceBean.joinQqGroupBean.join_qq_group_key;
        }
        if (StringUtil.isStringEmpty(rlt)) {
            if (initConfig != null) {
                rlt = initConfig.getQQGroupKey();
            }
        }
        return rlt;
    }

    /**
     * Server code, then InitConfig, then a fixed fallback account string, so the result is never
     * empty.
     */
    public String getQQAccount() {
        String rlt = "";

        if (configureBean != null) {
            rlt = configureBean.customerServiceBean.qqCustomerBean.qq_customer_qqcode;
        }
        if (StringUtil.isStringEmpty(rlt)) {
            if (initConfig != null) {
                rlt = initConfig.getQQAccount();
            }
        }
        if (StringUtil.isStringEmpty(rlt)) {
            rlt = "100000000";
        }
        return rlt;
    }

    /**
     * Server FAQ URL, then InitConfig. There is no built-in default, so callers may get an empty
     * URL.
     */
    public String getFAQUrl() {
        String rlt = "";

        if (configureBean != null) {
            rlt = configureBean.customerServiceBean.faqBean.faq_url;
        }
        if (StringUtil.isStringEmpty(rlt)) {
            if (initConfig != null) {
                rlt = initConfig.getFAQUrl();
            }
        }
        return rlt;
    }

    /**
     * Reads the orientation from the app's string resource "xt_love_orientation", not from the
     * current screen state. Only the exact values "landscape" and "portrait" are accepted;
     * anything else, including a different letter case, throws IllegalStateException.
     */
    public boolean isLandscape(Context context) {
        boolean rlt;
        String landscape = "landscape";//横屏
        String portrait = "portrait";//竖屏
        String orientation = ResourceUtils.getValueStringByResId(context, "xt_love_orientation");
        if (landscape.equals(orientation)) {
            rlt = true;
        } else if (portrait.equals(orientation)) {
            rlt = false;
        } else {
            throw new IllegalStateException("xt_love_orientation方向字段异常.");
        }
        XHHDLogger.getInstance().d("islandscape:" + rlt);
        return rlt;
    }

    /**
     * Returns the same "1" string the strict flag checks compare against.
     */
    public String getTRUE() {
        return TRUE;
    }

    public boolean isLogined() {
        return isLogined;
    }


    public void setLogined(boolean isLogined) {
        this.isLogined = isLogined;
    }

    /**
     * Same three-layer order, starting from the server user_agreement field.
     */
    public String getAgreementUrl() {
        String rlt = "";
        if (configureBean != null) {
            rlt = configureBean.privacyBean.user_agreement;
        }
        if (StringUtil.isStringEmpty(rlt)) {
            if (initConfig != null) {
                rlt = initConfig.getUserAgreement();
            }
        }
        if (StringUtil.isStringEmpty(rlt)) {
            rlt = "https://user.studio.example/web/agreement.html";
        }
        return rlt;
    }

    /**
     * Server contact URL, then InitConfig's customer URL, then a fixed fallback link.
     */
    public String getCustomerUrl() {
        String rlt = "";
        if (configureBean != null) {
            rlt = configureBean.customerServiceBean.contactCustomerBean.contact_customer_url;
        }
        if (StringUtil.isStringEmpty(rlt)) {
            if (initConfig != null) {
                rlt = initConfig.getUserCustomer();
            }
        }
        if (StringUtil.isStringEmpty(rlt)) {
            rlt = "https://wpa1.qq.com/rxnqE529?_type=wpa&qidian=true";
        }
        return rlt;
    }

    public Activity getGameMainActivity() {
        return gameMainActivity;
    }

    public void setGameMainActivity(Activity gameMainActivity) {
        this.gameMainActivity = gameMainActivity;
    }

    /**
     * getCid, getAppId and getAppKey return "" until setInitConfig has run.
     */
    public String getCid() {
        String rlt = "";
        if (initConfig != null) {
            rlt = initConfig.getCid();
        }
        return rlt;
    }

    public String getAppId() {
        String rlt = "";
        if (initConfig != null) {
            rlt = initConfig.getAppid();
        }
        return rlt;
    }

    public String getAppKey() {
        String rlt = "";
        if (initConfig != null) {
            rlt = initConfig.getAppkey();
        }
        return rlt;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Once InitConfig yields a non-empty channel it is cached in the field, so later InitConfig
     * changes are no longer seen; setChannel with a non-empty value overrides both. An empty
     * InitConfig value is tried again on the next call.
     */
    public String getChannel() {
        if (StringUtil.isStringEmpty(this.channel)) {
            if (initConfig != null) {
                this.channel = initConfig.getChannel();
            }
        }
        return this.channel;
    }

    /**
     * Null is ignored. The same dialog can be added twice, and dismissDialog removes only one
     * occurrence per call.
     */
    public void setListDialog(BaseDialog mDialog) {
        if (null != mDialog)
            listBaseDialog.add(mDialog);
    }

    /**
     * Does nothing, not even a listener notification, while dismissWholeDialog is running.
     * Otherwise it drops the dialog and reports the remaining list, even when the dialog was null
     * or not in the list.
     */
    public void dismissDialog(BaseDialog mDialog) {
        if (isDismiss)
            return;
        if (null != mDialog && !isDismiss) {
            listBaseDialog.remove(mDialog);
        }
        if (null != mIdismisDialogListenter)
            mIdismisDialogListenter.onDialogNumber(listBaseDialog);
    }

    /**
     * Dismisses each tracked dialog and then clears the list, so the listener always receives an
     * empty list. isDismiss is raised inside the loop, so with no dialogs it never changes.
     */
    public void dismissWholeDialog() {
        for (BaseDialog dialog : listBaseDialog) {
            isDismiss = true;
            dialog.dismiss();
        }
        listBaseDialog.clear();
        isDismiss = false;
        if (null != mIdismisDialogListenter)
            mIdismisDialogListenter.onDialogNumber(listBaseDialog);
    }

    public void setIdismisDialogListenter(IdismisDialogListenter mIdismisDialogListenter) {
        this.mIdismisDialogListenter = mIdismisDialogListenter;
    }

    /**
     * Returns "" until setGameMainActivity has run; the value is not cached.
     */
    public String getAppVersionName() {
        String rlt = "";
        if (gameMainActivity != null) {
            rlt = Ut.getAppVersionName(gameMainActivity);
        }
        return rlt;
    }

    /**
     * An empty result is not remembered, so each call retries the lookup while the device yields
     * no UDID.
     */
    public String getUdid() {
        if (StringUtil.isStringEmpty(udid)) {
            initUdid();
        }
        return udid;
    }

    /**
     * Any exception from DeviceUtils is printed and swallowed, and a null or empty result is
     * stored as "", so udid is never null after this runs.
     */
    private void initUdid() {
        String rlt = "";
        try {
            rlt = DeviceUtils.getUDID(gameMainActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(rlt)) {
            rlt = "";
        }
        udid = rlt;
    }

    /**
     * Lookup order: the in-memory field, then the value saved under "gsdk_deviceId", then
     * Ut.getDeviceId. Only a non-empty fresh id is saved, so an empty one is retried on the next
     * call. Null is turned into "" before returning.
     */
    public String getDeviceId() {
        if (StringUtil.isStringEmpty(deviceId)) {
            deviceId = Ut.getStringParam(gameMainActivity, "gsdk_deviceId", "");
            if (StringUtil.isStringEmpty(deviceId)) {
                deviceId = Ut.getDeviceId(gameMainActivity);
                if (!StringUtil.isStringEmpty(deviceId)) {
                    Ut.setStringParam(gameMainActivity, "gsdk_deviceId", deviceId);
                }
            }
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        }

        return deviceId;
    }

    /**
     * With no activity it returns "" without caching. Whatever DeviceUtils returns is cached as
     * is, and an empty result leads to a fresh lookup on the next call.
     */
    public String getOaid() {
        if (!StringUtil.isStringEmpty(oaid)) {
            return oaid;
        }
        String rlt = "";
        if (gameMainActivity == null) {
            return rlt;
        }
        oaid = DeviceUtils.getOaid(gameMainActivity);
        return oaid;
    }

    /**
     * Logs on every call, including cached hits. Without an activity it returns "" and caches
     * nothing; a null from DeviceUtils is stored as "".
     */
    public String getAndroidId() {
        XHHDLogger.getInstance().d("获取了安卓ID");
        if (!StringUtil.isStringEmpty(androidId)) {
            return androidId;
        }
        String rlt = "";
        if (gameMainActivity == null) {
            return rlt;
        }
        androidId = DeviceUtils.getAndroidId(gameMainActivity);

        if (androidId == null) {
            androidId = "";
        }
        return androidId;
    }

    private String imei = "";
    /**
     * With no activity it returns whatever is cached, which is "" before the first successful
     * lookup. With an activity, an empty cache triggers DeviceUtils.getImei, and a null result is
     * stored as "".
     */
    public String getImei() {
        if (gameMainActivity != null) {
            String rlt = "";
            if (!TextUtils.isEmpty(imei)) {
                rlt = imei;
            } else {
                imei = DeviceUtils.getImei(gameMainActivity);
                if (imei == null) {
                    imei = rlt;
                }
                rlt = imei;
            }
            return rlt;
        }
        return imei;
    }

    /**
     * Not cached: each call asks DeviceUtils again, or returns "" when there is no activity.
     */
    public String getMac() {
        if (gameMainActivity == null) {
            return "";
        }
        return DeviceUtils.getMac(gameMainActivity);
    }

    public BindMobileListener getBindMobileListener() {
        return bindMobileListener;
    }

    public void setBindMobileListener(BindMobileListener bindMobileListener) {
        this.bindMobileListener = bindMobileListener;
    }

    public ShowToGuestListener getShowToGuestListener() {
        return showToGuestListener;
    }

    public void setShowToGuestListener(ShowToGuestListener showToGuestListener) {
        this.showToGuestListener = showToGuestListener;
    }

    public UserBean getCurrUserBean() {
        return currUserBean;
    }

    /**
     * Can only set the flag to "1". Passing false leaves the current value, so it never clears
     * verification, and it does nothing without a current user.
     */
    public void setRealNameVerify(boolean isVerify) {
        if (currUserBean == null)
            return;
        if (isVerify) {
            currUserBean.setVerified(TRUE);
        }
    }

    /**
     * Replacing the user always recomputes the registration flags. Passing null clears the user
     * and resets all three flags to false.
     */
    public void setCurrUserBean(UserBean currUserBean) {
        this.currUserBean = currUserBean;
        parseUserState(currUserBean);
    }

    public String getXyid() {
        String rlt = "";
        if (currUserBean != null) {
            rlt = currUserBean.getXyid();
        }
        return rlt;
    }

    public String getToken() {
        String rlt = "";
        if (currUserBean != null) {
            rlt = currUserBean.getToken();
        }
        return rlt;
    }

    public String getUserName() {
        String rlt = "";
        if (currUserBean != null) {
            rlt = currUserBean.getUserName();
        }
        return rlt;
    }

    public String getMoblie() {
        String rlt = "";
        if (currUserBean != null) {
            rlt = currUserBean.getMobile();
        }
        return rlt;
    }

    public String getAccount() {
        String rlt = "";
        if (currUserBean != null) {
            rlt = currUserBean.getAccount();
        }
        return rlt;
    }

    public String getPassword() {
        String rlt = "";
        if (currUserBean != null) {
            rlt = currUserBean.getPassword();
        }
        return rlt;
    }

    public String getRegSource() {
        String rlt = "";
        if (currUserBean != null) {
            rlt = currUserBean.getRegSource();
        }
        return rlt;
    }


    /**
     * An empty regSource is passed to obtain as "". GUEST, GENERAL and PHONE each set exactly one
     * flag, and CHANNEL_MODE clears all three. The default branch only logs, so the flags keep the
     * values left by the previous user.
     */
    private void parseUserState(UserBean userData) {
        if (userData != null) {
            String regSource;
            if (StringUtil.isStringEmpty(userData.getRegSource())) {
                regSource = "";
            } else {
                regSource = userData.getRegSource();
            }

            switch (EnumType.RegSourceMode.obtain(regSource)) {
                case GUEST_REGISTER_MODE:
                    isGuestReg = true;
                    isDalmetroReg = false;
                    isPhoneReg = false;
                    break;
                case GENERAL_REGISTER_MODE:
                    isGuestReg = false;
                    isDalmetroReg = true;
                    isPhoneReg = false;
                    break;
                case PHONE_REGISTER_MODE:
                    isGuestReg = false;
                    isDalmetroReg = false;
                    isPhoneReg = true;
                    break;
                case CHANNEL_MODE:
                    isGuestReg = false;
                    isDalmetroReg = false;
                    isPhoneReg = false;
                    break;
                default:
                    Logger.e("regSource is not expected.");
                    break;
            }

        } else {
            isGuestReg = false;
            isDalmetroReg = false;
            isPhoneReg = false;
        }

    }

    /**
     * isBindMobile, isBindEmail and isVerified all apply the loose isTrue test and return false
     * when there is no current user.
     */
    public boolean isBindMobile() {
        boolean rlt = false;
        if (currUserBean != null) {
            rlt = isTrue(currUserBean.getBindMobile());
        }
        return rlt;
    }

    public boolean isBindEmail() {
        boolean rlt = false;
        if (currUserBean != null) {
            rlt = isTrue(currUserBean.getBindEmail());
        }
        return rlt;
    }

    public boolean isVerified() {
        boolean rlt = false;
        if (currUserBean != null) {
            rlt = isTrue(currUserBean.getVerified());
        }
        return rlt;
    }

    public boolean isGuestReg() {
        return isGuestReg;
    }

    public boolean isDalmetroReg() {
        return isDalmetroReg;
    }

    public boolean isPhoneReg() {
        return isPhoneReg;
    }


    /**
     * Loose test: any non-empty value other than "0" counts as true. Example: "1" and "2" give
     * true, while "0" and "" give false.
     */
    private boolean isTrue(String value) {
        boolean rlt = false;
        if (!StringUtil.isStringEmpty(value)) {
            if (!FALSE.equals(value)) {
                rlt = true;
            }
        }

        return rlt;
    }

    /**
     * Starts true and only changes through setShowBack.
     */
    private boolean showBack = true;

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }

    public boolean isShowBack() {
        return showBack;
    }

    /**
     * Builds a new bean on each call. Channel, cid, game id, open id and version come through
     * getters, but device_id, oaid, udid and imei are copied from the raw fields, so they stay
     * null, or "" for imei, unless their getters ran earlier. The SDK version is a fixed string.
     */
    public UploadBean getUploadBean() {
        UploadBean uploadBean = new UploadBean();
        uploadBean.channel = getChannel();
        uploadBean.cid = getCid();
        uploadBean.game_id = getAppId();
        uploadBean.os_version = Build.VERSION.RELEASE;
        uploadBean.open_id = getXyid();
        uploadBean.version = getAppVersionName();
        uploadBean.sdk_version = "3.5.4";
        uploadBean.device_id = deviceId;
        uploadBean.oaid = oaid;
        uploadBean.udid = udid;
        uploadBean.imei = imei;
        return uploadBean;
    }

    private IPrivacyListener privacyListener;

    public void setPrivacyListener(IPrivacyListener listener) {
        privacyListener = listener;
    }

    public IPrivacyListener getPrivacyListener() {
        return privacyListener;
    }

    private IWelcomeListener welcomeListener;

    public void setWelcomeListener(IWelcomeListener listener) {
        welcomeListener = listener;
    }

    public IWelcomeListener getWelcomeListener() {
        return welcomeListener;
    }

    private JSONArray jsonMobileAccountList;

    public JSONArray getJsonMobileAccountList() {
        return jsonMobileAccountList;
    }

    public void setJsonMobileAccountList(JSONArray jsonMobileAccountList) {
        this.jsonMobileAccountList = jsonMobileAccountList;
    }

    public void setHttpdnsHelper(HttpdnsHelper httpdnsHelper) {

    }


    private String distinctId;

    /**
     * Fetched from TomatoAnalytics until it comes back non-empty, then cached for the life of the
     * process.
     */
    public String getDistinctId() {
        if (StringUtil.isStringEmpty(distinctId)) {
            distinctId = TomatoAnalytics.getInstance().getDistinctId();
        }
        return distinctId;
    }

    private String cancelMsg;
    private String cancelDesc;

    /**
     * Stores a message and description pair that the two getters below hand back unchanged, null
     * until this runs.
     */
    public void setCancelTip(String msg, String desc) {
        cancelMsg = msg;
        cancelDesc = desc;
    }

    public String getCancelMsg() {
        return cancelMsg;
    }

    public String getCancelDesc() {
        return cancelDesc;
    }

    public IreceptionDeskListener getIreceptionDeskListener() {
        return ireceptionDeskListener;
    }

    public void setIreceptionDeskListener(IreceptionDeskListener ireceptionDeskListener) {
        this.ireceptionDeskListener = ireceptionDeskListener;
    }

    /**
     * Public role fields filled by setRoleData and copied into the customer-service bean by
     * setSobotCustomerBean. They stay null until setRoleData runs.
     */
    public String roleName;
    public String roleID;
    public String serverName;
    public String serverId;

    public void setRoleData(String roleName, String roleID, String serverName, String serverId) {
        this.roleName = roleName;
        this.roleID = roleID;
        this.serverName = serverName;
        this.serverId = serverId;
    }

    /**
     * Writes the account, role, server, cid and game id into the bean passed in and keeps that
     * same object. Call it after login and setRoleData, or those fields are copied as empty or
     * null; a null argument throws NullPointerException at the first assignment.
     */
    public void setSobotCustomerBean(SobotCustomerBean customerBean) {
        customerBean.account = getAccount();
        customerBean.roleName = roleName;
        customerBean.roleID = roleID;
        customerBean.serverName = serverName;
        customerBean.serverId = serverId;
        customerBean.cid = getCid();
        customerBean.gameid = getAppId();

        this.customerBean = customerBean;
        XHHDLogger.getInstance().d(customerBean.toString());
    }

    public SobotCustomerBean customerBean;

    /**
     * Starts false and is changed only through setIsLogBindMob.
     */
    private boolean isLogBindMob = false;

    public void setIsLogBindMob(boolean islogbindmob) {
        this.isLogBindMob = islogbindmob;
    }

    public boolean getIsLogBindMob() {
        return isLogBindMob;
    }
}
