/*
 * Asks the v3 send-code endpoint to send a code to the given phone and reports to
 * SendCodeListener. Only the phone is sent, no user credentials. Also holds toInt, shared with
 * HttpBindPhone, which turns the server's text code into an error number.
 */
package com.talvirio.gamesdk.task;

import com.talvirio.gamesdk.DataCenterFuse;
import com.talvirio.gamesdk.listener.SendCodeListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定手机：向手机号发送验证码。code 为 "1" 时成功，其余按失败回调
 */
public class HttpSendCode extends BaseHttp {

    public void start(final String phone, final SendCodeListener listener) {
        Map<String, String> param = new HashMap<>();
        param.put("mobile", phone);

        postMergeV3(DataCenterFuse.getInstance().getSendCodeUrlV3(), param, new ReplyCallback("发送验证码") {
            @Override
            public void onResponse(Object response) {
                if (listener == null) {
                    return;
                }
                // A null parsed response maps to -1, the same value toInt gives for an unreadable
                // code.
                if (response == null) {
                    listener.onSendCodeFailed(-1, "验证码发送失败");
                    return;
                }
                JSONObject json = (JSONObject) response;
                String code = json.optString("code");
                if ("1".equals(code)) {
                    // Success returns the phone the caller passed in, not a value from the reply.
                    listener.onSendCodeSuccess(phone);
                } else {
                    listener.onSendCodeFailed(toInt(code), json.optString("msg"));
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                super.onFailure(code, errorMessage);
                if (listener != null) {
                    listener.onSendCodeFailed(code, errorMessage);
                }
            }
        });
    }

    /**
     * Returns -1 when parsing fails: for null, empty or non-numeric text and for values outside
     * int range; e.g. "abc" gives -1 and "-2" gives -2.
     */
    static int toInt(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
