/*
 * Contracts for choosing a cancellation reason; the presenter declares no methods.
 */
package com.talvirio.center.sdk.mvp.inter;

/**
 * 注销原因
 */
public interface ICancellationReason {

    interface View {
        void onApplySuccess();

        String getCancelMsg();

        String getReasonContent();
    }

    interface Presenter {
    }
}
