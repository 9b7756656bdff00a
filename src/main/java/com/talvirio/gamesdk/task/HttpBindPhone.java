/*
 * Posts the phone number, verification code and current SDK user id and token to the v3 bind-phone
 * URL, then maps the reply onto BindPhoneListener. A reply whose code field is the string 1 counts
 * as success and the whole JSON goes back as text; any other code is turned into an int by
 * HttpSendCode.toInt. Transport failures arrive through onFailure with their own code and message.
 */
package com.talvirio.gamesdk.task;

import com.talvirio.common.utils.StringUtil;
import com.talvirio.gamesdk.ApiCenterFuse;
import com.talvirio.gamesdk.DataCenterFuse;
import com.talvirio.gamesdk.listener.BindPhoneListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 当前登录账号绑定手机。code 为 "1" 时成功，把返回的 JSON 文本回调给游戏
 */
public class HttpBindPhone extends BaseHttp {

    public void start(String phone, final BindPhoneListener listener, String code) {
        Map<String, String> param = new HashMap<>();
        param.put("mobile", phone);
        param.put("vcode", code);
        // User id and token are read from ApiCenterFuse, where AuthTackle stores them after merged
        // login succeeds.
        param.put("xyid", StringUtil.getStringParameter(ApiCenterFuse.getInstance().getSdkUserId()));
        param.put("token", StringUtil.getStringParameter(ApiCenterFuse.getInstance().getToken().getToken()));

        postMergeV3(DataCenterFuse.getInstance().getBindPhoneUrlV3(), param, new ReplyCallback("绑定手机") {
            @Override
            public void onResponse(Object response) {
                // A null listener still sends the request; only the callback is skipped.
                if (listener == null) {
                    return;
                }
                // A null parsed response is reported as failure with code -1.
                if (response == null) {
                    listener.onBindPhoneFailed(-1, "绑定手机失败");
                    return;
                }
                JSONObject json = (JSONObject) response;
                String resultCode = json.optString("code");
                if ("1".equals(resultCode)) {
                    listener.onBindPhoneSuccess(json.toString());
                } else {
                    // Example: code "1001" gives errorCode 1001; a missing or non-numeric code
                    // gives -1.
                    listener.onBindPhoneFailed(HttpSendCode.toInt(resultCode), json.optString("msg"));
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // super runs first so the base callback's own failure handling happens before the
                // listener hears of it.
                super.onFailure(errorCode, errorMessage);
                if (listener != null) {
                    listener.onBindPhoneFailed(errorCode, errorMessage);
                }
            }
        });
    }
}
