/*
 * Public face of the account center. Callers get the single instance through getInstance, which
 * delegates to XoCore, and call the abstract operations on it. onApplicationCreate takes the
 * InitConfig in the Application phase. The two init methods take an Activity and report through
 * InitializeListener. Login, logout, purchase, privacy and welcome listeners are registered
 * through setters.
 */
package com.talvirio.center.sdk;

import android.app.Activity;
import android.app.Application;

import com.talvirio.center.sdk.bean.InitConfig;
import com.talvirio.center.sdk.core.XoCore;
import com.talvirio.center.sdk.listener.InitializeListener;
import com.talvirio.center.sdk.listener.IpurchaseListener;
import com.talvirio.center.sdk.listener.LoginListener;
import com.talvirio.center.sdk.listener.LogoutListener;
import com.talvirio.center.sdk.mvp.inter.IWelcomeListener;
import com.talvirio.common.logic.ui.dialog.XtDialog;
import com.talvirio.common.logic.ui.inter.IPrivacyListener;

/**
 * 用户中心对外接口, 实现为 XoCore
 */
public abstract class XoSDK {

    /**
     * Protected, so only subclasses such as the XoCore instance returned below can construct it.
     */
    protected XoSDK() {
    }

    public static XoSDK getInstance() {
        return XoCore.getInstance();
    }

    /**
     * Application onCreate 时调用
     */
    public abstract void onApplicationCreate(Application application, InitConfig initConfig);

    public abstract void initDalmetro(Activity context, InitConfig initConfig, InitializeListener initListener);

    public abstract void initTomato(Activity context, InitConfig initConfig, InitializeListener initListener);

    public abstract void setLoginListener(LoginListener listener);

    public abstract void doLogin();

    public abstract void openWelcomeActivity();

    public abstract void doLogout();

    public abstract void cleanAutoLogin();

    public abstract void onRoleData(String roleName, String roleID, String serverName, String serverId);

    public abstract void cleanLoginData();

    public abstract void showCustomerCenter();

    public abstract void showAccountManage();

    public abstract void setLogoutListener(LogoutListener listener);

    public abstract void destroy();

    /**
     * The outcome of the back action is reported through the given dialog callback.
     */
    public abstract void onBackPressed(XtDialog.XtDialogCallback callback);

    public abstract void setPurchaseListener(IpurchaseListener ipurchaseListener);

    public abstract void setPrivacyListener(IPrivacyListener listener);

    public abstract void setWelcomeListener(IWelcomeListener listener);

    public abstract void onCheckedAgreement(boolean isChecked);
}
