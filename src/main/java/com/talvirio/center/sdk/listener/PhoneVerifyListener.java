/*
 * Receives each stage of one-tap phone login: whether the authorization page opened, then success
 * or failure with flags controlling the follow-up.
 */
package com.talvirio.center.sdk.listener;

/**
 * 闪验(一键登录)结果回调
 */
public interface PhoneVerifyListener {
    /**
     * 授权页是否拉起
     */
    void showShanyan(boolean suc, String result);

    void quickLoginSuc();

    /**
     * @param showToast    是否提示"一键登录失败"
     * @param isUploadData 是否上报失败事件
     */
    void quickLoginFail(boolean showToast, boolean isUploadData, String errorMsg);
}
