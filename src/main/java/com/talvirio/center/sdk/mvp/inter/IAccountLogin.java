/*
 * Contracts for account-and-password login. The view supplies credentials and consent and receives
 * per-field validation feedback. The presenter performs login, or WeChat login from JSON data.
 */
package com.talvirio.center.sdk.mvp.inter;

import org.json.JSONObject;

/**
 * 登录-账号密码
 */
public interface IAccountLogin {

    interface View extends IBaseAccount.View {
        String getAccount();

        String getPassword();

        void onAccountError();

        void onAccountCorrect();

        void onPasswordError(int errorCount);

        void onPasswordCorrect();

        boolean isAgreePrivacyAndAgreement();

        void onWxSuccess();

        void onLoginSuccess();
    }

    interface Presenter {
        void login();

        void wxlogin(JSONObject jsonObject);
    }
}
