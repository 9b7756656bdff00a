/*
 * Contracts for guest fast login, covering the merge callback, bind-phone listener setup and the
 * success notification.
 */
package com.talvirio.center.sdk.mvp.inter;

/**
 * 游客快速登录
 */
public interface IFastGame {

    interface View {
        void onLoginSuccess();
    }

    interface Presenter {
        void fastGame();

        void onCallbackMerge();

        void setOnBindPhoneListener();
    }
}
