/*
 * Merged login signals: the player must log in again, or login succeeded.
 */
package com.talvirio.gamesdk.listener;

/**
 * 融合登录：需要重新登录 / 登录成功
 */
public interface OnRetryCallback {

    void onNeedRetry();

    void LoginSuccess();
}
