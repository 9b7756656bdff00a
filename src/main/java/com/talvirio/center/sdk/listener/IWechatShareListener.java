/*
 * A single flag reports whether sharing a WeChat mini program succeeded.
 */
package com.talvirio.center.sdk.listener;

/**
 * 微信小程序分享结果回调
 */
public interface IWechatShareListener {
    void onShareMini(boolean isSuccessful);
}
