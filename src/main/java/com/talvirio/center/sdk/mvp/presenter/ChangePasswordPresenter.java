/*
 * Handles changing the password. getVerifyCode asks the model to send a code, and changePwd checks
 * the new password locally before sending the change. The view hears of success through the
 * model's refresh callback.
 */
package com.talvirio.center.sdk.mvp.presenter;

import com.talvirio.center.sdk.listener.UCRefreshListener;
import com.talvirio.center.sdk.mvp.inter.IChangePassword;
import com.talvirio.center.sdk.mvp.model.ChangePasswordModel;

public class ChangePasswordPresenter {

    private final IChangePassword.View mView;
    private final ChangePasswordModel mModel;

    public ChangePasswordPresenter(IChangePassword.View mView) {
        this.mView = mView;
        mModel = new ChangePasswordModel();
    }

    public void getVerifyCode(){
        mModel.sendCodeToBindPhone(mView.getViewContext());
    }

    public void changePwd(String code, String password){
        // Zero means the password passed the check; any other value goes to the view unchanged and
        // no request is made.
        int check = mModel.checkPassword(password);
        if(check != 0){
            mView.onPasswordError(check);
            return;
        }

        mModel.changePassword(mView.getViewContext(), code, password, new UCRefreshListener() {
            @Override
            public void onRefreshUi() {
                mView.changePwdSuccess();
            }
        });
    }

}
