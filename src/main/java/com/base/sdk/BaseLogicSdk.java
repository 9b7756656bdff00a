/*
 * Adapts the channel SDK lifecycle of BaseXhhdChannelSdk to the XoSDK and XoCore account services.
 * doInitSdk registers listeners for lifecycle, merge login, activation dialog, welcome, privacy,
 * process, binding and game account data, then reports initialisation finished. A login starts at
 * doLoginSdk, its result returns through loginListener, which hands account data to
 * doLoginChannelWX or doLoginChannelResult, and the merged result comes back through
 * onLoginResult. Several boolean fields are shared between these callbacks. Subclasses customise
 * behaviour through the empty public hooks, and onAgreePrivacy dereferences initConfig, so
 * doParseChannelParams must have found a config first.
 */
package com.base.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.XoSDK;
import com.talvirio.center.sdk.bean.AccountBean;
import com.talvirio.center.sdk.bean.EnumType;
import com.talvirio.center.sdk.bean.InitConfig;
import com.talvirio.center.sdk.bean.UserBean;
import com.talvirio.center.sdk.core.XoCore;
import com.talvirio.center.sdk.listener.IBindAccountListener;
import com.talvirio.center.sdk.listener.LoginListener;
import com.talvirio.center.sdk.listener.LogoutListener;
import com.talvirio.center.sdk.mvp.inter.IWelcomeListener;
import com.talvirio.center.sdk.mvp.ui.activity.SdkActivityManager;
import com.talvirio.common.inter.IGameAccountInfoCallBack;
import com.talvirio.common.logic.ApiMiddle;
import com.talvirio.common.logic.WechatHelper;
import com.talvirio.common.logic.track.TomatoAnalytics;
import com.talvirio.common.logic.ui.ShowUt;
import com.talvirio.common.logic.ui.dialog.XtDialog;
import com.talvirio.common.logic.ui.inter.IPrivacyListener;
import com.talvirio.common.utils.NotchScreenUtil;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.gamesdk.ApiCenterFuse;
import com.talvirio.gamesdk.bean.BindAccountBean;
import com.talvirio.gamesdk.bean.UserExtraData;
import com.talvirio.gamesdk.bean.UserToken;
import com.talvirio.gamesdk.channel.ActivityLifeCycleImpl;
import com.talvirio.gamesdk.channel.BaseXhhdChannelSdk;
import com.talvirio.gamesdk.channel.MergeLoginImpl;
import com.talvirio.gamesdk.channel.XhhdParams;
import com.talvirio.gamesdk.inter.IActivationDialogListener;
import com.talvirio.gamesdk.listener.OnRetryCallback;
import com.talvirio.gamesdk.zoo.PayParams;
import com.talvirio.gamesdk.zoo.TomatoGameProcessListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseLogicSdk extends BaseXhhdChannelSdk {
    /**
     * Filled in doParseChannelParams from LogicDataCenter; onAgreePrivacy reads the WeChat and
     * Shanyan app ids from it, and it stays null when the application layer provides no config.
     */
    protected InitConfig initConfig;
    /**
     * 当前用户提交的充值参数
     */
    private PayParams param;
    private static int PAY_CODE = 1999;
    // 是否是第一次调用onResume()
    private boolean isApply = true;
    /**
     * Only read in the permission-result callback: while false, a phone-state permission result
     * records isPermission and may restart a pending login.
     */
    private boolean isInitShanYan = false;

    /**
     * Set to true by deleteAllActivity, and reset to false after a merge-login result or a logout.
     */
    private boolean isDeleteAllActivity = false;
    /**
     * Set to true once the Shanyan phone-state permission result arrives while isInitShanYan is
     * false.
     */
    private boolean isPermission = false;
    /**
     * Checked when the phone-state permission result arrives; if true, doLoginSdk is called again
     * at that point.
     */
    private boolean isCallLogin = false;


    @Override
    protected void doParseChannelParams(XhhdParams params) {

        // A missing config is only logged through the testing logger, and parsing continues with
        // initConfig left null.
        initConfig = LogicDataCenter.getInstance().getInitConfig();
        if (null == initConfig) {
            XHHDLogger.getInstance().setTesting(0, 4,
                    "中间层 Application 未配置或接入错误");
        }
    }

    /**
     * 请求动态权限，可以重写来自定义权限申请
     */
    @Override
    protected void doRequestPermission(final Activity activity) {

    }


    @Override
    protected void doInitSdk(final Activity activity) {
        // Registered first so that login and logout events from XoSDK reach the loginListener and
        // logoutListener fields declared below.
        XoSDK.getInstance().setLoginListener(loginListener);
        XoSDK.getInstance().setLogoutListener(logoutListener);
        ApiCenterFuse.getInstance().setActivityLifeCycle(new ActivityLifeCycleImpl() {

            @Override
            public void onResume() {
                super.onResume();
                // isApply is cleared on the first onResume, so the notch check runs once, posted
                // to the main thread with a 2000 ms delay.
                if (isApply) {
                    isApply = false;
                    ApiCenterFuse.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            NotchScreenUtil.hasNotchInScreen(activity);
                        }
                    }, 2000);
                }
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                // Only the Shanyan phone-state request code is handled here; any other request
                // code goes only to the superclass.
                if (ShowUt.SHANYAN_READ_PHONE_STATE == requestCode) {
                    // The current grant state is read again instead of grantResults, so a one-time
                    // refusal and "don't ask again" both log the fail event.
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        // 以后不再询问 或者 拒绝本次
                        TomatoAnalytics.getInstance().logEvent("sdk_accessrequest_fail");
                    } else {
                        TomatoAnalytics.getInstance().logEvent("sdk_accessrequest_success");
                    }

                    if (!isInitShanYan) {
                        isPermission = true;
                        if (isCallLogin) {
                            doLoginSdk(activity);
                        }

                    }
                    // Subclasses receive the raw permission arrays through this hook only for the
                    // Shanyan request code.
                    onRequestPermissions(permissions, grantResults);

                }
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                // XoSDK is destroyed together with the host activity.
                XoSDK.getInstance().destroy();
            }
        });


        ApiCenterFuse.getInstance().setMergeLoginListener(new MergeLoginImpl() {
            @Override
            public void onLoginFail(String msg) {
                // A failed merge login clears the login data held by XoSDK.
                XoSDK.getInstance().cleanLoginData();
            }

            @Override
            public void onShowActivationDialog() {
                // Showing the activation dialog closes every SDK panel and sets
                // isDeleteAllActivity.
                deleteAllActivity();
            }

            @Override
            public void onLoginResult(UserToken token) {

                // The welcome screen opens first, then the panels are closed, and the flag set by
                // deleteAllActivity is cleared right away, so it is false once a login result has
                // been handled.
                XoSDK.getInstance().openWelcomeActivity();
                deleteAllActivity();
                isDeleteAllActivity = false;

                // 补上token中的绑定邮箱、绑定手机、验证等数据
                UserBean userBean = DataCenter.getInstance().getCurrUserBean();
                // The token gets the verified, bind-email and bind-mobile values of the current
                // user and is published again only when a current UserBean exists; otherwise it
                // goes on unchanged.
                if (null != userBean) {
                    token.setVerified(userBean.getVerified());
                    token.setBindEmail(userBean.getBindEmail());
                    token.setBindMobile(userBean.getBindMobile());
                    ApiCenterFuse.getInstance().setUserToken(token);
                }

                // The subclass hook runs after the token has been enriched and published.
                onMergeLoginSuccess(token);

                XHHDLogger.getInstance().d("设置微信名称");
                List<BindAccountBean> beanList = token.getBeanList();
                if (null != beanList) {
                    // Only the first bind entry of type "weixin" sets the WeChat name, because the
                    // loop breaks on it; a null list skips this step.
                    for (BindAccountBean bean : beanList) {
                        if (TextUtils.equals("weixin", bean.type)) {
                            XoCore.getInstance().setWxName(bean.name);
                            break;
                        }
                    }
                }


                // When the bind-mobile flag is set, after 5000 ms the flag is cleared and a
                // "mobile" bind success is sent with the full mobile of the UserBean captured
                // above, or null if there was none.
                if (DataCenter.getInstance().getIsLogBindMob()) {
                    ApiCenterFuse.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            DataCenter.getInstance().setIsLogBindMob(false);

                            // 补上绑定手机回调
                            IBindAccountListener bindAccountListener = DataCenter.getInstance().getBindAccountListener();
                            if (null != bindAccountListener) {
                                bindAccountListener.onBindCallback("mobile", true, null != userBean ? userBean.getIntactMobile() : null);
                            }
                        }
                    }, 5000);
                }
            }
        });


        ApiCenterFuse.getInstance().setActivationDialogListener(new IActivationDialogListener() {
            @Override
            public void changeClose() {
                // Closing the activation dialog dismisses the whole dialog held by DataCenter.
                DataCenter.getInstance().dismissWholeDialog();
            }
        });

        XoSDK.getInstance().setWelcomeListener(new IWelcomeListener() {
            @Override
            public void onFinish() {
                // ApiCenterFuse.callbackCp runs only after the welcome screen finishes, not
                // directly when the login result arrives.
                ApiCenterFuse.getInstance().callbackCp();
            }
        });

        XoCore.getInstance().setPrivacyListener(new IPrivacyListener() {
            @Override
            public void onSafeExit() {
                //清除自动登录
                XoCore.getInstance().cleanAutoLogin();
                XoCore.getInstance().onCheckedAgreement(false);
                //关闭所有面板
                SdkActivityManager.getInstance().deleteAllActivity();
                ApiCenterFuse.getInstance().onUserLoginAuthorization(false);
                ApiCenterFuse.getInstance().onAgreePrivacy(false);
                agreePrivary(false);
                ApiCenterFuse.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ApiCenterFuse.getInstance().onSafeExitGame();
                    }
                }, 60);


            }

            @Override
            public void onAgreePrivary() {


            }
        });


        ApiCenterFuse.getInstance().setProcessListener(new TomatoGameProcessListener() {
            @Override
            public void onSignOutSuccess() {
                super.onSignOutSuccess();
                onSignOut();


            }

            @Override
            public void onAgreePrivacy(boolean isAgreePrivacy) {
                // initConfig must not be null here; the success state of the WeChat helper built
                // from wxAppid is passed to initShanyan as its second argument, together with the
                // Shanyan app id.
                WechatHelper wechatHelper = ApiMiddle.getInstance().createWXApi(ApiCenterFuse.getInstance().getApplication(), initConfig.wxAppid);

                XoCore.getInstance().initShanyan(
                        ApiCenterFuse.getInstance().getApplication(),
                        wechatHelper.isSuccessful(),
                        initConfig.getShanyanAppId());

                // The subclass hook is called with true even if WeChat setup did not succeed.
                agreePrivary(true);

            }

        });


        XHHDLogger.getInstance().d("======初始化成功======");
        // Initialisation is reported as successful before the bind and account-info listeners
        // below are registered, though within the same call.
        doInitFinish(true);


        XoCore.getInstance().setBindListener(new IBindAccountListener() {
            @Override
            public void onBindCallback(String type, boolean success, String data) {
                // Bind results from XoCore are forwarded unchanged to ApiCenterFuse.
                ApiCenterFuse.getInstance().onBindAccount(type, success, data);
            }
        });

        /**
         * 游戏返回的账号信息
         */
        ApiMiddle.getInstance().setiGameAccountInfoCallBack(new IGameAccountInfoCallBack() {
            @Override
            public void onAccountMessage(JSONObject jsonObject) {

                // A null message is ignored; for missing keys optString gives an empty string,
                // which is still written into the token.
                if (null == jsonObject) {
                    return;
                }
                XHHDLogger.getInstance().d("游戏返回的账号信息 ： " + jsonObject.toString());

                String xyid = jsonObject.optString("xyid");
                String token = jsonObject.optString("token");

                UserToken userToken = ApiCenterFuse.getInstance().getToken();
                // The game token and xyid are stored only on an existing user token; without one
                // these values are dropped.
                if (null != userToken) {
                    userToken.setGame_token(token);
                    userToken.setGame_xyid(xyid);
                    ApiCenterFuse.getInstance().setUserToken(userToken);
                }
            }
        });
    }

    /**
     * xt sdk退出了
     */
    public void onSignOut() {

    }

    /**
     * 重写这个来处理更多的权限注册回调
     */
    public void onRequestPermissions(String[] permissions, int[] grantResults) {

    }

    /**
     * 合并登录成功
     */
    public void onMergeLoginSuccess(UserToken token) {

    }

    /**
     * 隐私协议同意或拒绝之后执行
     *
     * @param isAgree 是否同意
     */
    public void agreePrivary(boolean isAgree) {

    }

    /**
     * 关闭所有的面板
     */
    private void deleteAllActivity() {
        // The flag is set before the panels are closed.
        isDeleteAllActivity = true;
        SdkActivityManager.getInstance().deleteAllActivity();
    }


    private final LogoutListener logoutListener = new LogoutListener() {
        @Override
        public void onLogout() {
            // Logout clears the flag, lets the subclass clear its user through onClearUser, and
            // then reports an account switch to ApiCenterFuse.
            isDeleteAllActivity = false;
            XHHDLogger.getInstance().i("LogoutListener onLogout:");
            onClearUser();
            ApiCenterFuse.getInstance().onSwitchAccount();
            XHHDLogger.getInstance().i(" 调用 onSwitchAccount");
        }
    };

    private final LoginListener loginListener = new LoginListener() {
        @Override
        public void onSuccess(AccountBean accountBean) {
            // A null accountBean is ignored, so nothing reaches doLoginChannelWX.
            if (accountBean != null) {
                XHHDLogger.getInstance().i("Login success...id:" + accountBean.userId);
                XHHDLogger.getInstance().i("Login success...name:" + accountBean.sdkAccount);
                XHHDLogger.getInstance().i("Login success...token received");
                // The map carries the account fields, plus mobile, bindMobile and bindEmail only
                // when DataCenter holds a current user; it is then passed to doLoginChannelWX.
                Map<String, String> params = new HashMap<>();
                params.put("userId", accountBean.userId);
                params.put("account", accountBean.sdkAccount);
                params.put("token", accountBean.token);
                params.put("state", accountBean.state);
                params.put("verified", accountBean.verified);
                params.put("regSource", accountBean.regSource);

                UserBean currUserBean = DataCenter.getInstance().getCurrUserBean();
                if (null != currUserBean) {
                    params.put("mobile", currUserBean.getMobile());

                    params.put("bindMobile", currUserBean.getBindMobile());

                    params.put("bindEmail", currUserBean.getBindEmail());
                }

                doLoginChannelWX(params);
            }
        }

        @Override
        public void onSuccess(EnumType.Cache type, UserBean userBean) {
            if (userBean != null) {
                XHHDLogger.getInstance().i("Login success...id:" + userBean.getXyid());
                XHHDLogger.getInstance().i("Login success...name:" + userBean.getAccount());
                XHHDLogger.getInstance().i("Login success...token received");

                try {
                    JSONObject object = new JSONObject();
                    object.put("uid", userBean.getXyid());
                    object.put("token", userBean.getToken());
                    // reg_source "3" is added if the cache type is WECHAT_TYPE or the user's
                    // regSource is already "3"; for example, regSource "3" under another cache
                    // type still gets it.
                    if (type == EnumType.Cache.WECHAT_TYPE || "3".equals(userBean.getRegSource())) {
                        XHHDLogger.getInstance().d("当前是微信登录");
                        object.put("reg_source", "3");
                    }
                    // Both retry callbacks are empty, so a retry request or success from the
                    // channel result triggers nothing here.
                    doLoginChannelResult(object, "0", new OnRetryCallback() {
                        @Override
                        public void onNeedRetry() {

                        }

                        @Override
                        public void LoginSuccess() {

                        }
                    });

                } catch (Exception e) {
                    // A JSON error is only printed, and in that case no login result is forwarded.
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onFailure(String msg) {
            // A failure is only logged; unlike onCancel, no login-fail callback reaches the game.
            XHHDLogger.getInstance().i("Login onFailure...");
        }

        @Override
        public void onCancel() {
            XHHDLogger.getInstance().i("Login onCancel...");

            // A cancelled login is reported to the game as a login failure.
            ApiCenterFuse.getInstance().callbackCpLoginFail("取消登录");

        }
    };


    @Override
    protected void doLoginSdk(final Activity activity) {
        // The result does not come back from this call; it arrives through loginListener.
        XoCore.getInstance().doLogin();
    }

    @Override
    protected void doPaySdk(final Activity activity, PayParams params) {
        // The pay parameters are only stored in the field; no payment is started here.
        param = params;
    }

    @Override
    protected void doSubmitExtraData(final Activity activity, UserExtraData extra) {
        // Only role name, role id, server name and server id are passed to XoSDK.
        XoSDK.getInstance().onRoleData(extra.getRoleName(), extra.getRoleID(), extra.getServerName(), extra.getServerID());
        XHHDLogger.getInstance().d("UserExtraData : " + extra.toString());
        extra.getDataType();
    }

    @Override
    protected boolean doSwitchLogin(final Activity activity) {
        // Switching accounts is done as an XoSDK logout, and true reports the request as handled.
        XoSDK.getInstance().doLogout();
        return true;
    }

    @Override
    protected boolean doExitSdk(final Activity activity) {
        // The back-press dialog decides the result: confirm exits the game, cancel reports a
        // cancelled quit; true reports that the exit was handled.
        XoSDK.getInstance().onBackPressed(new XtDialog.XtDialogCallback() {
            @Override
            public void onComfirm() {
                ApiCenterFuse.getInstance().onSafeExitGame();
            }

            @Override
            public void onCancel() {
                ApiCenterFuse.getInstance().onCancelQuitResult();
            }
        });
        return true;
    }

    @Override
    protected boolean doLogoutSdk(final Activity activity) {
        // Logout goes straight to XoSDK, and true reports it as handled.
        XoSDK.getInstance().doLogout();
        return true;
    }

    /**
     * 切换账号 -> 清空注销
     */
    public void onClearUser() {

    }
}
