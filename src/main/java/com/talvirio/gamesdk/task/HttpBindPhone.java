package com.talvirio.gamesdk.task;

import com.talvirio.common.logic.ApiMiddle;
import com.talvirio.common.network.HttpCallback;
import com.talvirio.common.network.HttpMethod;
import com.talvirio.common.network.RequestHelper;
import com.talvirio.common.utils.Base64;
import com.talvirio.common.utils.RSAUtils;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.XHHDLogger;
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
        param.put("xyid", StringUtil.getStringParameter(ApiCenterFuse.getInstance().getSdkUserId()));
        param.put("token", StringUtil.getStringParameter(ApiCenterFuse.getInstance().getToken().getToken()));

        new RequestHelper.Builder(HttpMethod.POST, DataCenterFuse.getInstance().getBindPhoneUrlV3())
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
                            XHHDLogger.getInstance().d("绑定手机 result : " + va);
                            return new JSONObject(va);
                        } catch (Exception e) {
                            XHHDLogger.getInstance().e("绑定手机解析失败：" + e.toString());
                        }
                        return null;
                    }

                    @Override
                    public void onResponse(Object response) {
                        if (listener == null) {
                            return;
                        }
                        if (response == null) {
                            listener.onBindPhoneFailed(-1, "绑定手机失败");
                            return;
                        }
                        JSONObject json = (JSONObject) response;
                        String resultCode = json.optString("code");
                        if ("1".equals(resultCode)) {
                            listener.onBindPhoneSuccess(json.toString());
                        } else {
                            listener.onBindPhoneFailed(HttpSendCode.toInt(resultCode), json.optString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        XHHDLogger.getInstance().e("绑定手机失败 code：" + errorCode + "; errorMsg : " + errorMessage);
                        if (listener != null) {
                            listener.onBindPhoneFailed(errorCode, errorMessage);
                        }
                    }
                })
                .setHttpdnsHelper(ApiMiddle.getInstance().getHttpdnsHelper())
                .execute();
    }
}
