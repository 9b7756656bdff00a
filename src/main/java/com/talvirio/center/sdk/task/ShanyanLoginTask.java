/*
 * Builds two login requests and posts them through HttpUtils, tagging each with the method name
 * that Api derives from its URL. start() sends a phone number with a flash token, while
 * quickLogin() sends only a token. Results go straight to the caller's listener.
 */
package com.talvirio.center.sdk.task;

import com.talvirio.center.sdk.http.Api;
import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class ShanyanLoginTask {


    public void start(String url, String phone, String token, HttpListener listener) {
        Map<String, String> params = new HashMap<>(16);
        params.put("mobile", phone);
        params.put("flashToken", token);
        params.put("method", Api.getMethodName(url));
        HttpUtils.post(url, params, listener);
    }


    public void quickLogin(String url, String token, HttpListener listener) {
        Map<String, String> params = new HashMap<>(16);
        params.put("token", token);
        params.put("method", Api.getMethodName(url));
        HttpUtils.post(url, params, listener);
    }
}
