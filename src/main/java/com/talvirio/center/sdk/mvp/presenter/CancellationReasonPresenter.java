/*
 * Presenter for the cancellation reason screen; it only keeps the view it is given and implements
 * no operations.
 */
package com.talvirio.center.sdk.mvp.presenter;

import com.talvirio.center.sdk.mvp.inter.ICancellationReason;

/**
 * 注销原因
 */
public class CancellationReasonPresenter implements ICancellationReason.Presenter {

    private final ICancellationReason.View mView;

    public CancellationReasonPresenter(ICancellationReason.View mView) {
        this.mView = mView;
    }
}
