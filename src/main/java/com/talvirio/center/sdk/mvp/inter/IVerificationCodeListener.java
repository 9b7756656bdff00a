/*
 * Contracts for SMS verification-code screens: the presenter sends a code of a given type, logs
 * in, lists linked accounts or verifies the mobile, and the view reports each result.
 */
package com.talvirio.center.sdk.mvp.inter;

/**
 * 短信验证码
 */
public interface IVerificationCodeListener {

    interface View {
        String getPhoneNumber();

        String getCode();

        void onSendCodeFailure();

        void onLoginSuccess();

        void onMobileAccountList(String extension, String mobile);

        boolean isAgreePrivacyAndAgreement();

        void onApplySuccess(String mobile, String vcode);
    }

    interface Presenter {
        void onSendCode(int type);

        void doPhoneCodeLogin();

        void onMobileAccountList();

        void onVerifyMobile();
    }
}
