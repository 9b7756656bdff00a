/*
 * Binding or rebinding a phone: the top-level methods report success, failure with a message, or
 * cancel. The view navigates and confirms the binding, and the model binds or verifies through
 * UCRefreshListener callbacks.
 */
package com.talvirio.center.sdk.mvp.inter;

import android.app.Activity;

import com.talvirio.center.sdk.listener.UCRefreshListener;

/**
 * 手机号绑定/换绑; 本接口为绑定结果回调
 */
public interface IPhoneManage {

    void onSuccess();

    void onFailure(String msg);

    void onCancel();

    interface View {
        Activity getViewContext();

        void bindPhoneSuccess();

        void toBindPhonePage();
    }

    interface Model {
        void bindPhone(Activity activity, String pwd, String phone, String vcode, String url, String offCode, UCRefreshListener listener);

        void verifyBindPhone(Activity activity, String vcode, UCRefreshListener ucRefreshListener);
    }
}
