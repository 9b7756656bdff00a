/*
 * Adapts the base user logic to the Dalmetro channel. init hands the SDK parameters held by
 * ApiCenterFuse to XhhdDalmetroSdk, and the other calls, together with submitExtraData's data,
 * pass straight through without checks.
 */
package com.dalmetro.sdk;

import com.base.sdk.BaseLogicUser;
import com.talvirio.common.utils.Arrays;
import com.talvirio.gamesdk.ApiCenterFuse;
import com.talvirio.gamesdk.bean.UserExtraData;

/**
 * Every lifecycle call is forwarded to the XhhdDalmetroSdk singleton.
 */
public class XhhdDalmetroUser extends BaseLogicUser {

    @Override
    public boolean isSupportMethod(String method) {
        // Support depends on membership in the inherited channelSupportedMethods list.
        return Arrays.contain(channelSupportedMethods, method);
    }

    @Override
    public void init() {
        XhhdDalmetroSdk.getInstance().initSDK(ApiCenterFuse.getInstance().getSdkParams());
    }

    @Override
    public void login() {
        XhhdDalmetroSdk.getInstance().login();
    }

    @Override
    public void switchLogin() {
        XhhdDalmetroSdk.getInstance().switchLogin();
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
        XhhdDalmetroSdk.getInstance().submitExtraData(extraData);
    }

    @Override
    public void exit() {
        XhhdDalmetroSdk.getInstance().exitSDK();
    }

    @Override
    public void logout() {
        XhhdDalmetroSdk.getInstance().logout();
    }
}
