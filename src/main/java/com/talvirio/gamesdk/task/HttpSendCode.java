package com.talvirio.gamesdk.task;

import com.talvirio.common.logic.ApiMiddle;
import com.talvirio.common.network.HttpCallback;
import com.talvirio.common.network.HttpMethod;
import com.talvirio.common.network.RequestHelper;
import com.talvirio.common.utils.Base64;
import com.talvirio.common.utils.RSAUtils;
import com.talvirio.common.utils.XHHDLogger;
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

        new RequestHelper.Builder(HttpMethod.POST, DataCenterFuse.getInstance().getSendCodeUrlV3())
                .params(param)
                .header(getMergeHeader())
                .isRSA(true)
                .isBase64(true)
                .callback(new HttpCallback() {
                    @Override
                    public Map<String, String> splicingCommonData(Map paramsMap) {
                        return getCommonData(paramsMap);
                    }

                    @Override
                    public Object onParseResponse(String result) {
                        try {
                            String key = RSAUtils.getReplyKey(DataCenterFuse.getInstance().getApplication());
                            String rsaRecode = new RSAUtils().decryptByPrivateKey(result, key);
                            String va = new String(Base64.decode(rsaRecode), "utf-8");
                            XHHDLogger.getInstance().d("发送验证码 result : " + va);
                            return new JSONObject(va);
                        } catch (Exception e) {
                            XHHDLogger.getInstance().e("发送验证码解析失败：" + e.toString());
                        }
                        return null;
                    }

                    @Override
                    public void onResponse(Object response) {
                        if (listener == null) {
                            return;
                        }
                        if (response == null) {
                            listener.onSendCodeFailed(-1, "验证码发送失败");
                            return;
                        }
                        JSONObject json = (JSONObject) response;
                        String code = json.optString("code");
                        if ("1".equals(code)) {
                            listener.onSendCodeSuccess(phone);
                        } else {
                            listener.onSendCodeFailed(toInt(code), json.optString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMessage) {
                        XHHDLogger.getInstance().e("发送验证码失败 code：" + code + "; errorMsg : " + errorMessage);
                        if (listener != null) {
                            listener.onSendCodeFailed(code, errorMessage);
                        }
                    }
                })
                .setHttpdnsHelper(ApiMiddle.getInstance().getHttpdnsHelper())
                .execute();
    }

    static int toInt(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
