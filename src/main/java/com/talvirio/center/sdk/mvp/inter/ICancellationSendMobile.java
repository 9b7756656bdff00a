/*
 * Contracts for applying for account cancellation with a contact mobile, which may be skipped, and
 * reporting success.
 */
package com.talvirio.center.sdk.mvp.inter;

/**
 * 注销账号-填写联系手机
 */
public interface ICancellationSendMobile {

    interface View {
        void onApplySuccess();

        String getMobile();
    }

    interface Presenter {
        void onApplyCancellation(String username, String cardNumber, boolean isSkip);
    }
}
