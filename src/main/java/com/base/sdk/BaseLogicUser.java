/*
 * Answers user and account requests from the game layer by passing them to XoSDK, XoCore and
 * WebActivityUt, and stores channel, configuration and HTTPDNS values in the DataCenter singleton
 * for the XoSDK side to read.
 */
package com.base.sdk;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.XoSDK;
import com.talvirio.center.sdk.core.XoCore;
import com.talvirio.center.sdk.mvp.ui.common.WebActivityUt;
import com.talvirio.common.logic.httpdns.HttpdnsHelper;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.gamesdk.AbstractXhhdUser;
import com.talvirio.plugin_framework.beab.ConfigureBean;

public class BaseLogicUser extends AbstractXhhdUser {

    @Override
    public boolean isSupportMethod(String methodName) {
        // Every method name is reported as supported, whatever string is passed.
        return true;
    }

    @Override
    public void init() {

    }

    @Override
    public void showAccountManage() {
        XoSDK.getInstance().showAccountManage();
    }

    @Override
    public void onShowCustomerCenter() {
        XoSDK.getInstance().showCustomerCenter();
    }

    @Override
    public void setSwitchAccount(boolean isSwitchAccount) {

        // The flag is only stored in DataCenter for the XoSDK side to read later.
        DataCenter.getInstance().setSwitchAccount(isSwitchAccount);
    }

    @Override
    public void setConfigure(ConfigureBean configureBean) {
        // The superclass keeps its own handling first, then DataCenter receives the same bean.
        super.setConfigure(configureBean);

        DataCenter.getInstance().setConfigureBean(configureBean);

    }

    @Override
    public void setChannel(String channel) {
        DataCenter.getInstance().setChannel(channel);
    }

    @Override
    public void setHttpdnsHelper(HttpdnsHelper helper) {
        DataCenter.getInstance().setHttpdnsHelper(helper);
    }


    @Override
    public void showCustomerService() {
        super.showCustomerService();

        XHHDLogger.getInstance().d("baseLogicUser: 研发调用联系客服");
        // The customer page opens on the game's main activity held by DataCenter, with false as
        // its second argument.
        WebActivityUt.openCustormer(DataCenter.getInstance().getGameMainActivity(),false);
    }

    @Override
    public void openExpress() {
        super.openExpress();

    }

    @Override
    public void openThirdExpress() {
        super.openThirdExpress();
    }


    @Override
    public void bindAccount(String type) {
        super.bindAccount(type);

        // After the superclass call, the bind type string is passed unchanged to XoCore.
        XoCore.getInstance().bindAccount(type);
    }
}
