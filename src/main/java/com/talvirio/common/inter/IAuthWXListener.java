/*
 * Receives the int result code and JSON of a WeChat authorization started through
 * ApiMiddle.sendLogin.
 */
package com.talvirio.common.inter;

import org.json.JSONObject;

/**
 * 微信授权结果回调，code 为 0 表示成功
 */
public interface IAuthWXListener {
    void onAuthCallback(int code, JSONObject resultJson);
}
