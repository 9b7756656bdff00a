/*
 * A no-argument callback fired at the end of the welcome screen.
 */
package com.talvirio.center.sdk.mvp.inter;

/**
 * 欢迎页关闭回调
 */
public interface IWelcomeListener {
    void onFinish();
}
