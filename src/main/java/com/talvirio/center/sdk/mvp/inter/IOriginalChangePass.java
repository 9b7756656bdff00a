/*
 * Contracts for changing the password with the old one: the view supplies the old password and the
 * new one entered twice, and receives validation and success callbacks.
 */
package com.talvirio.center.sdk.mvp.inter;

/**
 * 通过原密码修改密码
 */
public interface IOriginalChangePass {

    interface View {
        String getOriginalPass();

        String getNewPass();

        String getNewPass2();

        void onPasswordError(int codeError);

        void onNewPasswordError();

        void onNewOldPassIdentical();

        void onModifySuccess();
    }

    interface Presenter {
        void onModify();
    }
}
