/*
 * Contracts for SMS-code phone login: the presenter sends a code and logs in, and the view
 * receives send results, login success or a linked-account list for the mobile.
 */
package com.talvirio.center.sdk.mvp.inter;

/**
 * 登录-手机号
 */
public interface IMobileLogin {

    interface View {
        String getPhoneNumber();

        String getCode();

        void onSendCodeFailure();

        void onSendCodeSuccess();

        void onMobileAccountList(String extension, String mobileAccountList, String mobile);

        void onLoginSuccess();

        boolean isAgreePrivacyAndAgreement();
    }

    interface Presenter {
        void onSendCode();

        void doPhoneCodeLogin();
    }
}
