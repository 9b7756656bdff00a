/*
 * Real-name verification: the outer methods report success or failure. The view receives field
 * errors, success, an apply result or an Alipay link. The model submits the name and ID number
 * with a UCRefreshListener.
 */
package com.talvirio.center.sdk.mvp.inter;

import android.app.Activity;

import com.talvirio.center.sdk.listener.UCRefreshListener;

/**
 * 实名认证; 本接口为认证结果回调
 */
public interface IRealNameVerify {

    void onSuccess();

    void onFail();

    interface View {
        void onRealNameError();

        void onIdError();

        void onShowSwitchButton();

        Activity getViewContext();

        void onVerifySuccess();

        void onApplySuccess();

        void onAliLink(String link);
    }

    interface Model {
        void onRealNameVerify(Activity activity, String realName, String idNumber, UCRefreshListener ucRefreshListener);
    }
}
