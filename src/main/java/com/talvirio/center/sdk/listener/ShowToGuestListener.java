package com.talvirio.center.sdk.listener;

/**
 * 游客登录显示监听
 */
public interface ShowToGuestListener {
}
