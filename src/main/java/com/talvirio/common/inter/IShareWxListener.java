/*
 * Reports whether a WeChat share succeeded. WechatHelper.shareMedia always reports false.
 */
package com.talvirio.common.inter;

/**
 * 微信分享结果回调
 */
public interface IShareWxListener {
    void onShareCallback(boolean isSuccessful);
}
