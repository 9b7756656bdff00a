/*
 * Base for SDK HTTP tasks: it builds POST requests routed through the shared HttpDNS helper and
 * sets RSA/Base64 encryption flags and headers. getCommonData fills a parameter map with game,
 * device and SDK fields, blanks empty values and adds a signature computed with the app key.
 * ReplyCallback ties these together for each request: it adds the common data before sending, then
 * turns the encrypted reply into a JSONObject that subclasses can reshape. Subclasses can override
 * onParseJson and onParseError to replace the default results.
 */
package com.talvirio.gamesdk.task;

import com.talvirio.common.Ut;
import com.talvirio.common.logic.ApiMiddle;
import com.talvirio.common.network.HttpCallback;
import com.talvirio.common.network.HttpMethod;
import com.talvirio.common.network.RequestHelper;
import com.talvirio.common.utils.Base64;
import com.talvirio.common.utils.EncryptUtils;
import com.talvirio.common.utils.RSAUtils;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.common.utils.phone.DeviceUtils;
import com.talvirio.gamesdk.ApiCenterFuse;
import com.talvirio.gamesdk.DataCenterFuse;
import com.talvirio.gamesdk.constants.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseHttp {

    /**
     * Header set for the v3 endpoints used by postMergeV3; unlike getRsaHeader, it adds no
     * contextType.
     */
    public Map<String, String> getMergeHeader() {
        Map<String, String> header = new HashMap<>();
        header.put("version", "v3");
        header.put("encryptType", "RSA");
        return header;
    }

    /**
     * RSA 加密接口的请求头（不带版本号）
     */
    protected Map<String, String> getRsaHeader() {
        Map<String, String> header = new HashMap<>();
        header.put("encryptType", "RSA");
        header.put("contextType", "application/json");
        return header;
    }

    /**
     * POST 请求（走 HttpDNS）；加密方式与请求头由调用方再设
     */
    protected RequestHelper.Builder request(String url, Map<String, String> param, HttpCallback callback) {
        // Returns the builder unexecuted, so callers can still add headers and encryption flags
        // before calling execute().
        return new RequestHelper.Builder(HttpMethod.POST, url)
                .params(param)
                .callback(callback)
                .setHttpdnsHelper(ApiMiddle.getInstance().getHttpdnsHelper());
    }

    /**
     * v3 接口：版本头，参数 Base64 后 RSA 加密
     */
    protected void postMergeV3(String url, Map<String, String> param, HttpCallback callback) {
        // The v3 path combines the version header with RSA and Base64 flags, then sends at once.
        request(url, param, callback)
                .header(getMergeHeader())
                .isRSA(true)
                .isBase64(true)
                .execute();
    }

    /**
     * 追加公共参数并签名
     *
     * @return 追加后的参数
     */
    protected Map<String, String> getCommonData(Map<String, String> paramsMap) {
        // The one-argument form always includes device_no and oaid.
        return getCommonData(paramsMap, true);
    }

    /**
     * 追加公共参数并签名
     *
     * @param init 是否带上设备信息
     * @return 追加后的参数
     */
    protected Map<String, String> getCommonData(Map<String, String> paramsMap, boolean init) {
        // gameid
        paramsMap.put("gameId", DataCenterFuse.getInstance().getAppId());
        // imei
        paramsMap.put("imei", DataCenterFuse.getInstance().getImei());
        // APK版本
        paramsMap.put("version", DataCenterFuse.getInstance().getVersion());
        // mac
        paramsMap.put("mac", DataCenterFuse.getInstance().getMac());
        // 区域channel
        paramsMap.put("cid", DataCenterFuse.getInstance().getCurrChannels());
        // xhhd 用户唯一标识
        paramsMap.put("udid", DataCenterFuse.getInstance().getUdid());
        // 系统标记
        paramsMap.put("type", "0");
        // 大渠道号
        paramsMap.put("channel", DataCenterFuse.getInstance().getChannelSyId());
        // 手机型号
        paramsMap.put("model", DataCenterFuse.getInstance().getModel());
        // UserAgent
        paramsMap.put("ua", Ut.getUserAgent(ApiCenterFuse.getInstance().getApplication()));
        // GID 标识
        paramsMap.put("gid", DataCenterFuse.getInstance().getDistinctId());
        // 安卓ID标识
        paramsMap.put("androidId", Ut.getAndroidId(ApiCenterFuse.getInstance().getApplication()));
        // xhhd Android SDK版本号
        paramsMap.put("sdk_version", Constants.VERSION_NAME);
        // 获取设备联网类型
        paramsMap.put("network", DeviceUtils.getNetType(ApiCenterFuse.getInstance().getApplication()));
        // 设备信息非必填 device_no 标识码 唯一标识
        if (init) {
            // When init is true, the real device id and oaid are sent; otherwise both keys are
            // still present but set to "".
            paramsMap.put("device_no", DataCenterFuse.getInstance().getDeviceId());
            // oaid
            paramsMap.put("oaid", Ut.getOaid(ApiCenterFuse.getInstance().getApplication()));
        } else {
            paramsMap.put("device_no", "");
            paramsMap.put("oaid", "");
        }
        // Null or empty values become "" so every key enters the signature with a defined value;
        // only existing keys are rewritten.
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            if (StringUtil.isStringEmpty(entry.getValue())) {
                paramsMap.put(entry.getKey(), "");
            }
        }

        // The signature is computed before "sign" is added, so it covers every other parameter but
        // not itself.
        String sign = EncryptUtils.getParamsSign(paramsMap, DataCenterFuse.getInstance().getAppKey());
        paramsMap.put("sign", sign);

        // The caller's map is filled in place and returned, not copied.
        return paramsMap;
    }

    /**
     * 请求回调：发送前追加公共参数并签名；回包用回包私钥 RSA 解密、Base64 解码后解析为 JSON，
     * 交 onParseJson；出错时记日志并返回 onParseError 的结果
     */
    protected abstract class ReplyCallback extends HttpCallback {
        /**
         * Label used only as a prefix in log lines.
         */
        private final String name;

        /**
         * @param name 日志里的请求名
         */
        protected ReplyCallback(String name) {
            this.name = name;
        }

        @Override
        public Map<String, String> splicingCommonData(Map<String, String> paramsMap) {
            // Delegates to the outer BaseHttp, which is reachable because this is an inner,
            // non-static class.
            return getCommonData(paramsMap);
        }

        @Override
        public Object onParseResponse(String result) {
            try {
                // The reply is decrypted with the reply private key, then Base64-decoded and read
                // as UTF-8 JSON; a failure at any step goes to the catch below.
                String key = RSAUtils.getReplyKey(DataCenterFuse.getInstance().getApplication());
                String rsaRecode = new RSAUtils().decryptByPrivateKey(result, key);
                String jsonText = new String(Base64.decode(rsaRecode), "utf-8");
                XHHDLogger.getInstance().d(name + " result : " + jsonText);
                // The full decrypted JSON is written to the debug log before onParseJson reshapes
                // it.
                return onParseJson(new JSONObject(jsonText));
            } catch (Exception e) {
                XHHDLogger.getInstance().e(name + "解析失败：" + e.toString());
                // Whatever onParseError returns stands in for the parsed result; by default that
                // is null.
                return onParseError(e);
            }
        }

        /**
         * 解析出的回包（请求线程）；默认原样返回
         */
        protected Object onParseJson(JSONObject json) {
            return json;
        }

        /**
         * 解析出错时交给 onResponse 的结果；默认 null
         */
        protected Object onParseError(Exception e) {
            return null;
        }

        @Override
        public void onFailure(int code, String errorMessage) {
            // Only logs the code and message; subclasses override this to react to failures.
            XHHDLogger.getInstance().e(name + "失败 code：" + code + "; errorMsg : " + errorMessage);
        }
    }
}
