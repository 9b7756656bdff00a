/*
 * Binds a phone number to the account. onSendCode asks the model to send a code to the number
 * shown in the view, and doSendMobile submits the password, number and code, then reports success
 * or failure to the view. onCallbackMerge reports the current DataCenter user as an SDK login
 * success.
 */
package com.talvirio.center.sdk.mvp.presenter;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.UserBean;
import com.talvirio.center.sdk.core.XoCore;
import com.talvirio.center.sdk.http.Api;
import com.talvirio.center.sdk.listener.UCRefreshListener;
import com.talvirio.center.sdk.mvp.inter.ISendAccountReachMobile;
import com.talvirio.center.sdk.mvp.model.PhoneManageModel;
import com.talvirio.center.sdk.mvp.ui.activity.SdkActivityManager;
import com.talvirio.center.sdk.utils.Logger;

public class SendMobilePresenter implements ISendAccountReachMobile.Presenter {
    private ISendAccountReachMobile.View mView;
    private final PhoneManageModel mModel;

    public SendMobilePresenter(ISendAccountReachMobile.View view) {
        this.mView = view;
        mModel = new PhoneManageModel();
    }

    @Override
    public void onSendCode() {
        String mobile = mView.getPhoneNumber();
        // The number is passed as typed, with a null first argument.
        mModel.sendCodeToPhone(null, mobile);
    }

    @Override
    public void doSendMobile(String password) {
        String offCode = "";
        String mobile = mView.getPhoneNumber();
        String vcode = mView.getCode();
        // Uses the topmost SDK activity as context, the bind-mobile API constant and an empty
        // offCode.
        mModel.bindPhone(SdkActivityManager.getInstance().getTopActivity(), password, mobile,
                vcode, Api.ON_BIND_MOBILE, offCode, new UCRefreshListener() {
                    @Override
                    public void onRefreshUi() {
                        Logger.i("绑定手机成功....");
                        mView.onSendSuccess();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        mView.onSendonFailure();
                    }
                });
    }

    @Override
    public void onCallbackMerge() {
        UserBean userBean = DataCenter.getInstance().getCurrUserBean();
        XoCore.getInstance().onSdkLoginSuc(null, userBean);
    }

}
