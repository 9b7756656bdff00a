/*
 * Forwards phone-binding actions from the view to PhoneManageModel, using the Activity the view
 * supplies when the presenter is built. Code sending and old-phone verification go straight to the
 * model, and a verified old phone moves the view to the bind page. Binding results and
 * cancellation also go to a change-phone listener that is looked up in DataCenter on each call and
 * skipped when none is set.
 */
package com.talvirio.center.sdk.mvp.presenter;

import android.app.Activity;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.http.Api;
import com.talvirio.center.sdk.listener.UCRefreshListener;
import com.talvirio.center.sdk.mvp.inter.IPhoneManage;
import com.talvirio.center.sdk.mvp.model.PhoneManageModel;
import com.talvirio.center.sdk.utils.Logger;
import com.talvirio.common.utils.StringUtil;

public class PhoneManagePresenter {
    private final PhoneManageModel mModel;
    private final IPhoneManage.View mView;
    private final Activity activity;

    public PhoneManagePresenter(IPhoneManage.View view) {
        this.mView = view;
        mModel = new PhoneManageModel();
        // The view's context is read only once, here, and every model call reuses it.
        activity = mView.getViewContext();
    }

    /**
     * 发送绑定手机的验证码
     */
    public void sendCodeToBindPhone() {
        mModel.sendCodeToBindPhone(activity);
    }

    /**
     * 给新手机发送验证码
     */
    public void sendCodeToPhone(String phone) {
        mModel.sendCodeToPhone(activity, phone);
    }

    /**
     * 验证老手机
     */
    public void verifyOldPhone(String vcode) {
        mModel.verifyBindPhone(activity, vcode, new UCRefreshListener() {
            @Override
            public void onRefreshUi() {
                // Only this success callback is overridden, so the view moves to the bind page
                // only after verification succeeds.
                mView.toBindPhonePage();
            }
        });
    }


    /**
     * 绑定手机号码
     */
    public void bindPhone(String phone, String vcode, String offCode) {
        String url;
        // With no offCode the request goes to ON_BIND_MOBILE, and a non-empty one selects
        // VERIFY_BOTH_CODE. offCode is passed to the model in both cases.
        if (StringUtil.isStringEmpty(offCode)) {
            url = Api.ON_BIND_MOBILE;
        } else {
            url = Api.VERIFY_BOTH_CODE;
        }
        mModel.bindPhone(activity, "", phone, vcode, url, offCode, new UCRefreshListener() {
            @Override
            public void onRefreshUi() {
                Logger.i("绑定手机成功....");
                // The view is updated before the external listener, so it shows success even when
                // no listener is registered.
                mView.bindPhoneSuccess();

                PhoneManagePresenter.this.onBindPhoneSuccess();
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failure goes only to the external listener; the view is not called.
                PhoneManagePresenter.this.onBindPhoneFailure(errorMsg);
            }
        });
    }

    private void onBindPhoneFailure(String errorMsg) {
        IPhoneManage mProxyListener = DataCenter.getInstance().getChangePhoneListener();
        if (null != mProxyListener) {
            mProxyListener.onFailure(errorMsg);
        }
    }

    private void onBindPhoneSuccess() {
        IPhoneManage mProxyListener = DataCenter.getInstance().getChangePhoneListener();
        if (null != mProxyListener) {
            mProxyListener.onSuccess();
        }
    }

    /**
     * 取消手机绑定
     */
    public void onBindPhoneCancel() {
        // The listener is read on each call, so a listener set after the presenter was built is
        // still reached.
        IPhoneManage mProxyListener = DataCenter.getInstance().getChangePhoneListener();
        if (null != mProxyListener) {
            mProxyListener.onCancel();
        }
    }
}
