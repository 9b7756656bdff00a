/*
 * Receives the user's answer to the privacy agreement, true meaning agreed.
 */
package com.talvirio.gamesdk.inter;

/**
 * 隐私协议处理结果
 */
public interface IPrivacyAgreementListener {

    void onUserAgreed(boolean isAgree);
}
