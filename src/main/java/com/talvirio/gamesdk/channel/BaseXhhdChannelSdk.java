/*
 * Base class for a channel adapter. Most public game calls (init, login, pay, account switch,
 * logout, role data) pass an SDKState check, a network check or both, then hand the work to an
 * abstract do* hook that the subclass supplies. Init runs parameter parsing, doRequestPermission
 * and doInitSdk in that order, and state stays StateIniting until the subclass calls doInitFinish.
 * The subclass reports a channel login through a doLoginChannel* method, which sets StateLoginSuc
 * and forwards the data; pay goes ahead only after that. Exceptions from the hooks are caught here
 * and become logs or failure callbacks.
 */
package com.talvirio.gamesdk.channel;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.talvirio.common.utils.TimeUtils;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.common.utils.net.NetUtil;
import com.talvirio.gamesdk.ApiCenterFuse;
import com.talvirio.gamesdk.DataCenterFuse;
import com.talvirio.gamesdk.bean.UserExtraData;
import com.talvirio.gamesdk.listener.OnRetryCallback;
import com.talvirio.gamesdk.task.pay.OrderStateQueryTask;
import com.talvirio.gamesdk.zoo.IPayState;
import com.talvirio.gamesdk.zoo.PayParams;

import java.util.Map;

import org.json.JSONObject;

public abstract class BaseXhhdChannelSdk {

    public static final String SY_LOGIN_TYPE = "0";
    protected static final String HUAWEI_LOGIN_TYPE = "8";

    /**
     * Login debounce window in milliseconds; lastLoginTime is static, so every instance shares the
     * window.
     */
    private static final int MIN_LOGIN_INTERVAL = 2000;
    private static long lastLoginTime = 0;

    /**
     * Order matters because login and pay compare ordinals, which run from StateDefault at 0 to
     * StateLoginSuc at 8; inserting a constant changes which states pass.
     */
    private enum SDKState {StateDefault, StateIniting, StateInitFail, StateInitSuc, @Deprecated StateInited, StateLogining, StateLoginFail, @Deprecated StateLogined, StateLoginSuc}

    @Deprecated
    private SDKState state = SDKState.StateDefault;

    public void initSDK(XhhdParams sdkParams) {
        parseSDKParams(sdkParams);
        doRequestPermission(DataCenterFuse.getInstance().getActivity());
        initSDK();
    }

    private void parseSDKParams(XhhdParams param) {
        try {
            // Null or empty gives false; otherwise Boolean.parseBoolean is true only for "true" in
            // any letter case, so "1" or "yes" gives false.
            String debugModes = param.getString("DEBUG_MODES");
            if (TextUtils.isEmpty(debugModes)) {
                DEBUG_MODES = false;
            } else {
                DEBUG_MODES = Boolean.parseBoolean(debugModes);
            }
            doParseChannelParams(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean DEBUG_MODES = false;

    private void initSDK() {
        // Copies this channel's flag into the logger's global switch before the first log line.
        XHHDLogger.DEBUG_MODES = DEBUG_MODES;//日志总开关
        XHHDLogger.getInstance().d("----initSDK()-----");

        // Stays here until the subclass calls doInitFinish, and login answers with a wait message
        // meanwhile; if doInitSdk throws, doInitFinish(false) is called at once.
        state = SDKState.StateIniting;

        try {
            doInitSdk(DataCenterFuse.getInstance().getActivity());

        } catch (Exception e) {
            XHHDLogger.getInstance().d("======初始化失败======" + e.toString());
            doInitFinish(false);
        }
    }

    /**
     * 登录
     */
    public void login() {
        Activity activity = DataCenterFuse.getInstance().getActivity();

        // Ordinal 1 gets the wait message. Ordinals 0 and 2 (default and init failed) are below
        // StateInitSuc's 3 and are told to re-init. Any state from 3 up, including StateLogining
        // and StateLoginSuc, may start a login again.
        if (state.ordinal() == SDKState.StateIniting.ordinal()) {
            Toast.makeText(activity, "数据初始化中，请稍后登录...", Toast.LENGTH_SHORT).show();
            return;
        } else if (state.ordinal() < SDKState.StateInitSuc.ordinal()) {
            Toast.makeText(activity, "登录异常（103），请重新初始化", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!NetUtil.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "网络异常，请稍后重试（103）", Toast.LENGTH_SHORT).show();
            return;
        }

        // Example: with lastLoginTime at 10000, a call at 11500 gives 1500, under 2000, and is
        // dropped without moving the window; a call at 12000 goes ahead. The time is saved before
        // doLoginSdk, so an attempt that throws still opens a new window.
        long currentTimeInLong = TimeUtils.getCurrentTimeInLong();
        if (currentTimeInLong - lastLoginTime < MIN_LOGIN_INTERVAL) {
            XHHDLogger.getInstance().d("禁止在" + MIN_LOGIN_INTERVAL + "毫秒时间内多次调用登录，lastLoginTime = " + lastLoginTime);
            return;
        }
        lastLoginTime = currentTimeInLong;

        try {
            XHHDLogger.getInstance().d("======login====4==");
            // If doLoginSdk throws, the game is told the login failed, and login() can be retried.
            state = SDKState.StateLogining;
            doLoginSdk(DataCenterFuse.getInstance().getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            XHHDLogger.getInstance().i("Login Exception：" + e.toString());
            state = SDKState.StateLoginFail;
            ApiCenterFuse.getInstance().callbackCpLoginFail("登录失败");
        }
    }


    /**
     * 支付
     */
    public void pay(PayParams param) {
        Activity activity = DataCenterFuse.getInstance().getActivity();
        // StateLoginSuc has the highest ordinal, so only that state passes the second check; the
        // first check only picks the re-init message for states below StateInitSuc.
        if (state.ordinal() < SDKState.StateInitSuc.ordinal()) {
            Toast.makeText(activity, "支付异常（103），请重新初始化", Toast.LENGTH_SHORT).show();
            return;
        }
        if (state.ordinal() < SDKState.StateLoginSuc.ordinal()) {
            Toast.makeText(activity, "支付异常（103），请重新登录", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!NetUtil.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "网络异常，请稍后重试（103）", Toast.LENGTH_SHORT).show();
            return;
        }
        if (param == null) {
            Toast.makeText(activity, "支付异常，请稍后重试（104）", Toast.LENGTH_SHORT).show();
            return;
        }
        //接入方支付接口
        try {

            doPaySdk(DataCenterFuse.getInstance().getActivity(), param);
        } catch (Exception e) {
            e.printStackTrace();
            // Each listener from OrderStateQueryTask.getPayStates receives the exception thrown by
            // doPaySdk.
            for (IPayState listener : OrderStateQueryTask.getPayStates()) {
                listener.getPayResultByErrCatch(e);
            }
        }

    }

    /**
     * 切换登录
     */
    public void switchLogin() {
        Activity activity = DataCenterFuse.getInstance().getActivity();
        if (!NetUtil.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "网络异常，请稍后重试（103）", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // A true return means the channel switched accounts itself, and false falls back to
            // doLogoutSdk. In both cases the game gets onSwitchAccount, and state is left
            // unchanged.
            if (!doSwitchLogin(activity)) {
                doLogoutSdk(activity);
            }
            ApiCenterFuse.getInstance().onSwitchAccount();
        } catch (Exception e) {
            XHHDLogger.getInstance().e("切换账号失败" + e.toString());
        }
    }

    /**
     * 切换登录
     *
     * @param isWitch true ：回调切换账号
     *                false ：不回调切换账号
     */
    public void switchLogin(boolean isWitch) {
        Activity activity = DataCenterFuse.getInstance().getActivity();
        if (!NetUtil.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "网络异常，请稍后重试（103）", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // Same flow as switchLogin(); isWitch only decides whether onSwitchAccount reaches the
            // game.
            if (!doSwitchLogin(activity)) {
                doLogoutSdk(activity);
            }
            if (isWitch) {
                ApiCenterFuse.getInstance().onSwitchAccount();
            }
        } catch (Exception e) {
            XHHDLogger.getInstance().e("切换账号失败" + e.toString());
        }
    }

    /**
     * 提交角色扩展信息
     */
    public void submitExtraData(UserExtraData userExtraData) {
        Activity activity = DataCenterFuse.getInstance().getActivity();
        if (!NetUtil.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "网络异常，请稍后重试（103）", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // A null argument is logged and never reaches doSubmitExtraData.
            if (userExtraData != null) {
                doSubmitExtraData(activity, userExtraData);
            } else {
                XHHDLogger.getInstance().e("提交扩展数据，角色信息为空");
            }
        } catch (Exception e) {
            XHHDLogger.getInstance().e("提交扩展数据，异常：" + e.toString());
        }
    }

    /**
     * Default hook reports a safe exit to the game straight away; a subclass may override it.
     */
    protected void exit(Activity activity) {
        ApiCenterFuse.getInstance().onSafeExitGame();
    }

    /**
     * 退出SDK设置
     */
    public void exitSDK() {
        final Activity activity = DataCenterFuse.getInstance().getActivity();
        if (activity == null) {
            return;
        }
        try {
            // Runs without a network check. A true return means the channel handles exit; false
            // hands it to ApiCenterFuse.exitGame, whose callback reports onSafeExitGame.
            if (!doExitSdk(activity)) {
                ApiCenterFuse.getInstance().exitGame(activity, v -> ApiCenterFuse.getInstance().onSafeExitGame());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注销
     */
    public void logout() {
        Activity activity = DataCenterFuse.getInstance().getActivity();
        if (!NetUtil.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "网络异常，请稍后重试（103）", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The boolean from doLogoutSdk is ignored. State drops to StateInitSuc, so login stays
            // allowed and pay is blocked again. If the hook throws, neither the state change nor
            // onLogout happens.
            doLogoutSdk(activity);
            state = SDKState.StateInitSuc;
            ApiCenterFuse.getInstance().onLogout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as logout(), except that isLogout decides whether onLogout reaches the game.
     */
    public void logout(boolean isLogout) {
        Activity activity = DataCenterFuse.getInstance().getActivity();
        if (!NetUtil.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "网络异常，请稍后重试（103）", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            doLogoutSdk(activity);
            state = SDKState.StateInitSuc;
            if (isLogout) {
                ApiCenterFuse.getInstance().onLogout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclasses call this to leave StateIniting. The game is told before state changes, so a
     * login() made synchronously from onInitResult still sees StateIniting and is refused.
     */
    protected void doInitFinish(boolean result) {
        //回调SDK初始化
        ApiCenterFuse.getInstance().onInitResult(result);

        if (result) {
            state = SDKState.StateInitSuc;
        } else {
            state = SDKState.StateInitFail;
        }
    }

    /**
     * Uses "99" as the login mode and wraps retryCallback so that a null one is tolerated.
     */
    protected void doLoginChannelResult(@NonNull JSONObject jsonObject, OnRetryCallback retryCallback) {
        doLoginChannelResult(jsonObject, "99", new OnRetryCallback() {
            @Override
            public void onNeedRetry() {
                if (retryCallback != null) {
                    retryCallback.onNeedRetry();
                }
            }

            @Override
            public void LoginSuccess() {
                if (retryCallback != null) {
                    retryCallback.LoginSuccess();
                }
            }
        });
    }


    protected void doLoginChannelResult(@NonNull JSONObject jsonObject, String loginMode, OnRetryCallback retryCallback) {
        // State becomes StateLoginSuc before ApiCenterFuse handles the result, and nothing here
        // resets it if a retry is asked for.
        setUpLoginState();
        XHHDLogger.getInstance().i("Login loginMode : " + loginMode);
        XHHDLogger.getInstance().i("Login success.JSONObject : " + jsonObject.toString());

        //设置loginMode
        DataCenterFuse.getInstance().setLoginMode(loginMode);

        ApiCenterFuse.getInstance().onChannelLoginResult(jsonObject.toString(), new OnRetryCallback() {
            @Override
            public void onNeedRetry() {
                if (retryCallback != null) {
                    retryCallback.onNeedRetry();
                }
            }

            @Override
            public void LoginSuccess() {
                if (retryCallback != null) {
                    retryCallback.LoginSuccess();
                }
            }
        });
    }

    /**
     * Unlike doLoginChannelResult, this sets no login mode and passes method in place of a retry
     * callback.
     */
    protected void doLoginChannelResultV3(@NonNull JSONObject jsonObject, String method) {
        //设置登录状态
        setUpLoginState();
        XHHDLogger.getInstance().i("Login success.JSONObject : " + jsonObject.toString());
        XHHDLogger.getInstance().i("Login success.method : " + method);
        ApiCenterFuse.getInstance().onChannelLoginResultV3(jsonObject.toString(), method);
    }

    /**
     * Marks login success and hands the raw map to DataCenterFuse instead of ApiCenterFuse.
     */
    protected void doLoginChannelWX(Map<String, String> jsonObject) {
        setUpLoginState();
        XHHDLogger.getInstance().i("Login success.Map : " + jsonObject.toString());
        DataCenterFuse.getInstance().doLoginChannelWX(jsonObject);
    }

    /**
     * The only place StateLoginSuc is set, so pay stays blocked until one of the login helpers, or
     * a subclass, calls it.
     */
    protected void setUpLoginState() {
        state = SDKState.StateLoginSuc;
    }

    protected abstract void doPaySdk(Activity activity, PayParams param);

    protected abstract void doLoginSdk(Activity activity);

    /**
     * Must lead to doInitFinish, or state stays StateIniting and login keeps refusing.
     */
    protected abstract void doInitSdk(Activity activity);

    protected abstract boolean doLogoutSdk(Activity activity);

    protected abstract void doSubmitExtraData(Activity activity, UserExtraData userExtraData);

    /**
     * Return true when the channel switches accounts itself; false makes switchLogin call
     * doLogoutSdk.
     */
    protected abstract boolean doSwitchLogin(Activity activity);

    /**
     * Return true when the channel runs its own exit; false makes exitSDK hand exit to
     * ApiCenterFuse.exitGame.
     */
    protected abstract boolean doExitSdk(Activity activity);

    protected abstract void doParseChannelParams(XhhdParams sdkParams);

    protected abstract void doRequestPermission(Activity activity);
}
