/*
 * Sends a POST request through RequestHelper with its RSA and Base64 flags set, then turns the
 * encrypted reply back into HttpListener callbacks. start() sets the v3 headers, fires onHttpStart
 * and executes the request. The shared callBack first adds DataCenter's common device and session
 * fields plus a signature, then decrypts the reply, and finally maps the reply's code to success
 * or failure. Every path in callBack that notifies the listener ends with onHttpFinish. A null
 * listener means no notifications are sent at all.
 */
package com.talvirio.center.sdk.task;

import android.content.Context;
import android.text.TextUtils;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.utils.Logger;
import com.talvirio.center.sdk.utils.ResourcePluginUtils;
import com.talvirio.common.Ut;
import com.talvirio.common.network.HttpCallback;
import com.talvirio.common.network.HttpMethod;
import com.talvirio.common.network.RequestHelper;
import com.talvirio.common.utils.Base64;
import com.talvirio.common.utils.EncryptUtils;
import com.talvirio.common.utils.RSAUtils;
import com.talvirio.common.utils.phone.DeviceUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MergeTaskV3 implements BaseTask {
    private Map<String, String> params;
    private HttpListener listener;
    private String url;

    public MergeTaskV3(String url, Map<String, String> params, HttpListener listener) {
        this.listener = listener;
        this.url = url;
        this.params = params;
    }

    @Override
    public void start() {
        Map<String, String> headerMap = new HashMap<>();

        headerMap.put("version", "v3");

        headerMap.put("encryptType", "RSA");
        headerMap.put("Accept-Language", "zh");
        if (listener != null) {
            // The listener is told of the start before execute runs, so its onHttpStart always
            // comes before the later success or failure call.
            listener.onHttpStart();
        }

        new RequestHelper.Builder(HttpMethod.POST, url)
                .params(params)
                .header(headerMap)
                .isRSA(true)
                .isBase64(true)
                .callback(callBack)
                .execute();
    }


    /**
     * 处理回调相关
     */
    private HttpCallback callBack = new HttpCallback() {
        @Override
        public Map<String, String> splicingCommonData(Map paramsMap) {

            // Writes the common fields into paramsMap itself, replacing any entries that already
            // use the same keys, such as a token supplied by the caller.
            paramsMap.put("token", DataCenter.getInstance().getToken());
            paramsMap.put("gameId", DataCenter.getInstance().getAppId());
            paramsMap.put("version", DataCenter.getInstance().getAppVersionName());
            paramsMap.put("mac", DataCenter.getInstance().getMac());
            paramsMap.put("cid", DataCenter.getInstance().getCid());
            paramsMap.put("udid", DataCenter.getInstance().getUdid());
            paramsMap.put("type", "0");
            paramsMap.put("channel", DataCenter.getInstance().getChannel());
            paramsMap.put("model", DeviceUtils.getPhoneModel());
            paramsMap.put("ua", Ut.getUserAgent(DataCenter.getInstance().getApplication()));
            paramsMap.put("gid", DataCenter.getInstance().getDistinctId());
            paramsMap.put("androidId", DataCenter.getInstance().getAndroidId());
            paramsMap.put("sdk_version", "3.5.4");
            paramsMap.put("network", DeviceUtils.getNetType(DataCenter.getInstance().getApplication()));
            paramsMap.put("device_no", DataCenter.getInstance().getDeviceId());
            paramsMap.put("oaid", DataCenter.getInstance().getOaid());

            // Null values and the literal text "null" both become empty strings before signing.
            // The loop only rewrites keys that are already present, so the key set does not change
            // while it is being iterated.
            Set<Map.Entry<String, String>> set = paramsMap.entrySet();
            for (Map.Entry<String, String> entry : set) {
                String value = entry.getValue();
                if (value == null || "null".equals(value)) {
                    paramsMap.put(entry.getKey(), "");
                }
            }

            // The sign is computed over the finished map with the app key and added last, so it is
            // not part of its own input.
            String sign = EncryptUtils.getParamsSign(paramsMap, DataCenter.getInstance().getAppKey());
            paramsMap.put("sign", sign);
            return paramsMap;
        }

        @Override
        public void onFailure(int code, String errorMessage) {
            if (listener != null) {
                listener.onHttpFailure(String.valueOf(code), errorMessage);
                listener.onHttpFinish();
            }
        }

        @Override
        public Object onParseResponse(String result) {
            // Returns null on any decrypt, Base64 or JSON error. onResponse then reports the
            // failure once, through onHttpFailure.
            JSONObject json = null;
            try {
                Logger.d("---接口成功--result : " + result);
                RSAUtils rsaUtils = new RSAUtils();
                // The reply is undone in order: first RSA decryption with the reply key, then
                // Base64 decoding read as UTF-8, then JSON parsing.
                String rsaDecryptResult = rsaUtils.decryptByPrivateKey(result, RSAUtils.getReplyKey(DataCenter.getInstance().getApplication()));
                Logger.d("---RSA解密后 result : " + rsaDecryptResult);

                String decodeResult = new String(Base64.decode(rsaDecryptResult), "utf-8");
                Logger.d("---Base64解密后 result : " + decodeResult);

                json = new JSONObject(decodeResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        public void onResponse(Object response) {
            if (response == null) {
                Logger.d("融合login失败，返回为空");
                if (listener != null) {
                    listener.onHttpFailure("-1", "登录失败，请重新登录");
                    listener.onHttpFinish();
                }
                return;
            }

            JSONObject json = (JSONObject) response;
            // optString returns an empty string when code or msg is missing, so a reply without a
            // code is treated as a failure.
            String code = json.optString("code");
            String msg = json.optString("msg");

            if (listener != null) {
                //code为1为成功,其他情况全部按照失败处理
                try {
                    // For example, {"code":"1"} goes to onHttpSuccess; {"code":"0","msg":""} goes
                    // to onHttpFailure with the network-error text; and {"code":"0","msg":"x"}
                    // passes "x" through.
                    if ("1".equals(code)) {
                        listener.onHttpSuccess(code, json, msg);
                    } else if (TextUtils.isEmpty(msg)) {
                        listener.onHttpFailure(code, getNetError(DataCenter.getInstance().getGameMainActivity()));
                    } else {
                        listener.onHttpFailure(code, msg);
                    }
                } catch (JSONException e) {
                    // A JSONException thrown by the listener's onHttpSuccess is only printed;
                    // onHttpFinish below still runs.
                    e.printStackTrace();
                }
                listener.onHttpFinish();
            }
        }
    };

    private String getNetError(Context context) {
        // Falls back to this built-in default text when there is no context or when the
        // ResourcePluginUtils lookup of xt_love_net_error throws.
        String defRlt = "网络异常，请稍后重试！";
        try {
            if (context != null) {
                defRlt = ResourcePluginUtils.getValueStringByResId(context, "xt_love_net_error");
            }
        } catch (Exception e) {
            Logger.e("getXianyugameNetError : " + e.toString());
        }
        return defRlt;
    }
}
