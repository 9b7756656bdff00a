/*
 * Contracts for confirming account cancellation: the presenter confirms, revokes or applies, and
 * the view is told when cancellation or revocation succeeds.
 */
package com.talvirio.center.sdk.mvp.inter;

/**
 * 注销账号确认
 */
public interface IExamineCancellation {

    interface View {
        void cancellationSuccess();

        void revokeApplySuccess();
    }

    interface Presenter {
        void onConfirmCancellation();

        void onRevokeApply();

        void onApplyCancellation(int resultType, String phoneNumber, String vcode);
    }
}
