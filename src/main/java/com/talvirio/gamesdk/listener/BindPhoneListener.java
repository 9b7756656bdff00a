/*
 * Receives the bind-phone outcome from HttpBindPhone: JSON text, or an error code and message.
 */
package com.talvirio.gamesdk.listener;

/**
 * 绑定手机结果；成功时 result 为服务端返回的 JSON 文本
 */
public interface BindPhoneListener {

    void onBindPhoneSuccess(String result);

    void onBindPhoneFailed(int errorCode, String errorMsg);
}
