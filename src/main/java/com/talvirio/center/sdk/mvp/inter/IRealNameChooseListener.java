/*
 * Contracts for choosing how to verify a real name: the presenter fetches an Alipay authorization
 * link or submits the returned authorization code.
 */
package com.talvirio.center.sdk.mvp.inter;

import android.app.Activity;

/**
 * 实名认证方式选择(支付宝 / 身份证)
 */
public interface IRealNameChooseListener {

    interface View {
        void onAliLink(String authUrl);

        void onVerifySuccess();

        Activity getViewContext();
    }

    interface Presenter {
        void onAlipaylLink();

        void onAlipayRealName(String authCode, int sourceType);
    }
}
