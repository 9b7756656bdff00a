/*
 * Adapter over IFunctionProcessListener in which every callback is an empty override, so a game
 * subclasses it and overrides only what it needs. The one callback with a body, the two-argument
 * onInitCallBack, builds an InitResult and forwards it to the one-argument overload. That overload
 * is the hook a subclass should override for init.
 */
package com.talvirio.gamesdk.zoo;

import com.talvirio.gamesdk.inter.IFunctionProcessListener;

/**
 * 游戏回调，按需重写；各回调默认不做处理。
 * SDK 以 onInitCallBack(boolean, String) 回调初始化结果，这里转成 onInitCallBack(InitResult)。
 */
public class TomatoGameProcessListener implements IFunctionProcessListener {

    /**
     * A subclass that overrides this two-argument form instead cuts off the InitResult overload
     * unless it calls super.
     */
    @Override
    public void onInitCallBack(boolean isInit, String message) {
        onInitCallBack(new InitResult(isInit, message));
    }

    /**
     * Not part of the interface; it is reached only through the forward above.
     */
    public void onInitCallBack(InitResult initResult) {
    }

    @Override
    public void onAgreePrivacy(boolean isAgree) {
    }

    @Override
    public void onUserLoginAuthorization(boolean isAuthorized) {
    }

    @Override
    public void onLoginSuccess(AccountInfo accountInfo) {
    }

    @Override
    public void onLoginFailure(String message) {
    }

    @Override
    public void onSignOutSuccess() {
    }

    @Override
    public void onBindAccountCallback(String type, boolean result, String message) {
    }

    @Override
    public void onShareSuccess() {
    }

    @Override
    public void onShareFailure() {
    }

    @Override
    public void onShareError() {
    }

    @Override
    public void onCancellationAccountSuccess() {
    }

    @Override
    public void onCancellationAccountFailure() {
    }

    @Override
    public void bindSuccess(int bindSuccess) {
    }

    @Override
    public void onAiHelpMessageArrived(int messageCount) {
    }

    @Override
    public void onSureQuitResult() {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdShowFailed() {
    }

    @Override
    public void onUserEarnedReward() {
    }

    @Override
    public void privilegeStart(boolean isPrivilege, String message) {
    }
}
