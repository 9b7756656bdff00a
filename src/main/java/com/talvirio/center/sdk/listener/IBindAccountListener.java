/*
 * Reports the bind type, whether binding succeeded and the bound value.
 */
package com.talvirio.center.sdk.listener;

/**
 * 绑定账号回调
 * type: "weixin" 或 "mobile"; data: 绑定成功时为微信名或手机号
 */
public interface IBindAccountListener {
    void onBindCallback(String type, boolean success, String data);
}
