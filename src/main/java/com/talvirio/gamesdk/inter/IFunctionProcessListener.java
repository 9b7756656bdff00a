/*
 * Game-side callback interface through which the SDK reports every outcome the game must react to:
 * initialization, privacy consent, login and sign-out, account binding, sharing, account
 * cancellation, ads and rewards, quit confirmation and privilege start. Each method covers one
 * result, and none returns a value.
 */
package com.talvirio.gamesdk.inter;

import com.talvirio.gamesdk.zoo.AccountInfo;

/**
 * SDK 回调给游戏的各项结果
 */
public interface IFunctionProcessListener {

    void onInitCallBack(boolean isInit, String message);

    void onAgreePrivacy(boolean isAgree);

    void onUserLoginAuthorization(boolean isAuthorized);

    void onLoginSuccess(AccountInfo accountInfo);

    void onLoginFailure(String message);

    void onSignOutSuccess();

    void onBindAccountCallback(String type, boolean result, String message);

    void onShareSuccess();

    void onShareFailure();

    void onShareError();

    void onCancellationAccountSuccess();

    void onCancellationAccountFailure();

    void bindSuccess(int bindSuccess);

    void onAiHelpMessageArrived(int messageCount);

    void onSureQuitResult();

    void onAdOpened();

    void onAdClosed();

    void onAdShowFailed();

    void onUserEarnedReward();

    void privilegeStart(boolean isPrivilege, String message);
}
