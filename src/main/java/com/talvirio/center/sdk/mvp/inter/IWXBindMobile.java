/*
 * Contracts for binding a mobile after WeChat login: send a code, bind with a source value, then
 * start the game.
 */
package com.talvirio.center.sdk.mvp.inter;

/**
 * 微信登录后绑定手机
 */
public interface IWXBindMobile {

    interface View {
        String getMobile();

        String getCode();

        void onSendCodeSuccess();

        void onSendCodeFailure();

        void onBindSuccess();
    }

    interface Presenter {
        void onSendCode();

        void onBindMobile(int source);

        void onStartGame();
    }
}
