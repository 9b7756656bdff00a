/*
 * Receives HttpSendCode's outcome: the phone on success, otherwise code and message.
 */
package com.talvirio.gamesdk.listener;

/**
 * 绑定手机：发送验证码结果
 */
public interface SendCodeListener {

    void onSendCodeSuccess(String phone);

    void onSendCodeFailed(int errorCode, String errorMsg);
}
