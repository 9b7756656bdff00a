/*
 * Contracts for the account list linked to one mobile: log in from token JSON or with a chosen
 * account.
 */
package com.talvirio.center.sdk.mvp.inter;

import org.json.JSONObject;

/**
 * 手机号关联的账号列表
 */
public interface IMobileAccountList {

    interface View {
        int getSourceType();

        void onLoginSuccess();
    }

    interface Presenter {
        void onTokenLogin(JSONObject jsonObject);

        void onLogin(String xyid, String extension, String mobile);
    }
}
