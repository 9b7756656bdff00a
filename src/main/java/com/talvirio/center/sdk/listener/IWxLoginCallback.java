/*
 * A no-argument callback fired once WeChat login has succeeded.
 */
package com.talvirio.center.sdk.listener;

/**
 * 微信登录成功回调
 */
public interface IWxLoginCallback {
    void onSuccess();
}
