/*
 * A no-argument callback invoked after the user has logged out.
 */
package com.talvirio.center.sdk.listener;

/**
 * 登出回调
 */
public interface LogoutListener {
    void onLogout();
}
