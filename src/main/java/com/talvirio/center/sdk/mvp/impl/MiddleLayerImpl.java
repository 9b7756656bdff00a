/*
 * Implements IMiddleLayer with empty handlers, so these two events cause no action.
 */
package com.talvirio.center.sdk.mvp.impl;

import com.talvirio.center.sdk.mvp.inter.IMiddleLayer;

public class MiddleLayerImpl implements IMiddleLayer {


    @Override
    public void onWelcomeFinish() {

    }

    @Override
    public void onAllowEnter() {

    }
}
