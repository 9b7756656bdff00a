package com.talvirio.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talvirio.common.logic.httpdns.HttpdnsHelper;
import com.talvirio.common.logic.track.Thinking;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.gamesdk.bean.UserExtraData;
import com.talvirio.gamesdk.inter.IUser;
import com.talvirio.gamesdk.plugin.MethodName;
import com.talvirio.plugin_framework.beab.ConfigureBean;

/**
 * 用户插件基类：渠道只需重写自己处理的接口，其余接口默认只记录日志
 */
public abstract class AbstractXhhdUser implements IUser {

    /**
     * 渠道支持的可选功能（MethodName），isSupportMethod 据此判断
     */
    protected String[] channelSupportedMethods = {MethodName.switchLogin.name(), MethodName.logout.name()};

    /**
     * The setters for tracking, the DNS helper, the switch-account flag and the channel ignore
     * their values here; a subclass that needs them must override the setter and keep the value.
     */
    @Override
    public void setThinkingUser(Thinking thinking) {
    }

    @Override
    public void setHttpdnsHelper(HttpdnsHelper httpdnsHelper) {
    }

    @Override
    public void setSwitchAccount(boolean isSwitchAccount) {
    }

    @Override
    public void setConfigure(ConfigureBean configureBean) {
        // Only logs; the configuration is not stored, so a subclass that uses it must keep it
        // itself.
        XHHDLogger.getInstance().d("用户插件收到初始化配置");
    }

    @Override
    public void setChannel(String channel) {
    }

    /**
     * 打开应用市场里本游戏的详情页；没有可打开的应用时返回 false
     */
    @Override
    public boolean launchAppDetilPage(Activity activity) {
        if (activity == null) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
            // NEW_TASK opens the store in its own task instead of on the game's back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            XHHDLogger.getInstance().e("打开应用详情页失败：" + e.toString());
            return false;
        }
    }

    @Override
    public void bindAccount(String type) {
        XHHDLogger.getInstance().d("绑定账号：" + type);
    }

    @Override
    public void login() {
        // login, switchLogin, logout and exit only log at debug level here, so a channel that does
        // not override them does nothing for these calls.
        XHHDLogger.getInstance().d("-----user login() 渠道未实现-----");
    }

    @Override
    public void switchLogin() {
        XHHDLogger.getInstance().d("-----user switchLogin() 渠道未实现-----");
    }

    @Override
    public void logout() {
        XHHDLogger.getInstance().d("-----user logout() 渠道未实现-----");
    }

    @Override
    public void exit() {
        XHHDLogger.getInstance().d("-----user exit() 渠道未实现-----");
    }

    @Override
    public void onShowCustomerCenter() {
    }

    @Override
    public void showCustomerService() {
        XHHDLogger.getInstance().d("研发调用联系客服");
    }

    @Override
    public void showAccountManage() {
    }

    @Override
    public void onUserAgreed(boolean isAgreed) {
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
    }

    @Override
    public void openExpress() {
    }

    @Override
    public void openThirdExpress() {
    }
}
