/*
 * Subclasses must supply onRefreshUi; onFailure is an empty default that they may override.
 */
package com.talvirio.center.sdk.listener;

/**
 * 用户中心操作结果回调: 成功后刷新界面, 失败默认不处理
 */
public abstract class UCRefreshListener {

    public abstract void onRefreshUi();

    public void onFailure(String msg) {

    }
}
