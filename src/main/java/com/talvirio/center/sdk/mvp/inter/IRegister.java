/*
 * Contracts for account registration: the view supplies account, password, confirmation and
 * consent, and receives per-field error or correct callbacks plus login success; the presenter
 * registers.
 */
package com.talvirio.center.sdk.mvp.inter;

/**
 * 注册
 */
public interface IRegister {

    interface View {
        String getAccount();

        String getPassword();

        String getConfirmPassword();

        boolean isAgreePrivacyAndAgreement();

        void onAccountError(int codeError);

        void onAccountCorrect();

        void onPasswordError(int codeError);

        void onPasswordCorrect();

        void noConsentAgreement();

        void onLoginSuccess();

        void onConfirmPasswordSuccess();

        void onConfirmPasswordError();
    }

    interface Presenter {
        void onRegister();
    }
}
