/*
 * One no-argument callback the splash flow invokes when it ends; it carries no result or error.
 */
package com.talvirio.gamesdk.view;

/**
 * 闪屏结束
 */
public interface SplashActivityListener {

    void onSuccess();
}
