/*
 * Two callbacks: the welcome screen has finished, and entry is allowed.
 */
package com.talvirio.center.sdk.mvp.inter;

/**
 * 中间层回调
 */
public interface IMiddleLayer {
    void onWelcomeFinish();

    void onAllowEnter();
}
