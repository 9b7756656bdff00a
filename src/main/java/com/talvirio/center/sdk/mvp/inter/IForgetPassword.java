/*
 * Contracts for recovering a forgotten password: verify the account's bound mobile, send a code,
 * then reset, with a separate view callback for each verification outcome.
 */
package com.talvirio.center.sdk.mvp.inter;

/**
 * 忘记密码
 */
public interface IForgetPassword {

    interface View {
        String getAccount();

        String getMobile();

        String getCode();

        void onVerifySuccess();

        void notExit();

        void notBind();

        void notMatch();

        void onRetrieveSuccess();
    }

    interface Presenter {
        void onVerifyAccountBindMobile();

        void sendVerificationCode();

        void onRetrievePassword();
    }
}
