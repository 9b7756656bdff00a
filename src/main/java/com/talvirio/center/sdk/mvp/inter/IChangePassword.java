/*
 * Contracts for changing the password with an SMS code: the view reports validation errors and
 * success, and the model performs the change and answers through a UCRefreshListener.
 */
package com.talvirio.center.sdk.mvp.inter;

import android.app.Activity;

import com.talvirio.center.sdk.listener.UCRefreshListener;

/**
 * 通过手机验证码修改密码
 */
public interface IChangePassword {

    interface View {
        void onPasswordError(int codeError);

        void onPasswordDifferent();

        Activity getViewContext();

        void changePwdSuccess();
    }

    interface Model {
        void changePassword(Activity activity, String vCode, String newPwd, UCRefreshListener listener);
    }
}
