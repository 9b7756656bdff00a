/*
 * View and presenter contracts for logging in from the history account list. The view supplies the
 * selected account, its stored beans, consent and token-invalid handling. The presenter logs in,
 * handles WeChat login JSON or clears an account's saved info.
 */
package com.talvirio.center.sdk.mvp.inter;

import com.talvirio.center.sdk.bean.HistoryAccountListBean;
import com.talvirio.center.sdk.bean.UserBean;

import org.json.JSONObject;

/**
 * 登录-历史账号列表
 */
public interface IAccountList {

    interface View extends IBaseAccount.View {
        String getAccount();

        HistoryAccountListBean getHistoryBean();

        UserBean getUserBean();

        void onLoginSuccess();

        void onWxSuccess();

        boolean isAccountMobile();

        void tokenInvalid(boolean isShowTip);

        void tokenInvalid();

        boolean isAgreePrivacyAndAgreement();
    }

    interface Presenter {
        void onLogin();

        void wxlogin(JSONObject jsonObject);

        void cleanUserInfo(String account);
    }
}
