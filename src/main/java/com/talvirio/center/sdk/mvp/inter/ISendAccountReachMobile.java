/*
 * Contracts for sending a guest account's password to a verified mobile, including code sending
 * and the merge callback.
 */
package com.talvirio.center.sdk.mvp.inter;

/**
 * 游客账号密码发送到手机
 */
public interface ISendAccountReachMobile {

    interface View {
        String getPhoneNumber();

        String getCode();

        void onSendSuccess();

        void onSendonFailure();
    }

    interface Presenter {
        void onSendCode();

        void doSendMobile(String password);

        void onCallbackMerge();
    }
}
