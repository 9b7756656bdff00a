/*
 * Contract for a channel login plugin loaded by class name: the host hands it analytics, HTTP DNS,
 * configuration, channel and switch-account values through the setters, calls init, then drives
 * login, account switching, logout, binding, customer-service and account pages and role data
 * submission. isSupportMethod lets callers probe an optional feature by name before invoking it.
 */
package com.talvirio.gamesdk.inter;

import android.app.Activity;

import com.talvirio.common.logic.httpdns.HttpdnsHelper;
import com.talvirio.common.logic.track.Thinking;
import com.talvirio.gamesdk.bean.UserExtraData;
import com.talvirio.plugin_framework.beab.ConfigureBean;

/**
 * 用户插件（由 ChannelFactory 按 app_login_class 加载）
 */
public interface IUser {

    void init();

    boolean isSupportMethod(String methodName);

    void setThinkingUser(Thinking thinking);

    void setHttpdnsHelper(HttpdnsHelper httpdnsHelper);

    void setSwitchAccount(boolean isSwitchAccount);

    void setConfigure(ConfigureBean configureBean);

    void setChannel(String channel);

    boolean launchAppDetilPage(Activity activity);

    void bindAccount(String type);

    void login();

    void switchLogin();

    void logout();

    void exit();

    void onShowCustomerCenter();

    void showCustomerService();

    void showAccountManage();

    void onUserAgreed(boolean isAgreed);

    void submitExtraData(UserExtraData extraData);

    void openExpress();

    void openThirdExpress();
}
