/*
 * Posts the steps of password recovery by phone: checking an account against a mobile number,
 * sending a verification code, and submitting that code to retrieve the password. Each request
 * carries area code 86, language code zh and a method name derived from its own endpoint. None of
 * them carries a user id or token.
 */
package com.talvirio.center.sdk.mvp.model;

import com.talvirio.center.sdk.http.Api;
import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordModel {
    /**
     * Whether the account and mobile match is decided by the server and reaches the caller only
     * through the listener.
     */
    public void onVerifyAccountBindMobile(String account, String mobile, HttpListener listener) {
        Map<String, String> params = new HashMap<>(16);
        params.put("mobile", mobile);
        params.put("account", account);
        params.put("method", Api.getMethodName(Api.ACCOUNT_VERIFY_PHONE));
        params.put("areaCode", "86");
        params.put("languageCode", "zh");
        HttpUtils.post(Api.ACCOUNT_VERIFY_PHONE, params, listener);
    }

    public void sendVerificationCode(String mobile, HttpListener listener) {
        Map<String, String> params = new HashMap<>(16);
        params.put("mobile", mobile);
        params.put("method", Api.getMethodName(Api.SEND_PHONE_CODE));
        params.put("areaCode", "86");
        params.put("languageCode", "zh");
        HttpUtils.post(Api.SEND_PHONE_CODE, params, listener);
    }

    public void onRetrievePassword(String mobile, String account, String vcode, HttpListener listener) {
        Map<String, String> params = new HashMap<>(16);
        params.put("mobile", mobile);
        params.put("vcode", vcode);
        params.put("account", account);
        params.put("areaCode", "86");
        params.put("languageCode", "zh");
        params.put("method", Api.getMethodName(Api.ON_FORGET_PHONE));
        HttpUtils.post(Api.ON_FORGET_PHONE, params, listener);
    }
}
