package com.talvirio.gamesdk.task.devices;

import com.talvirio.common.logic.ApiMiddle;
import com.talvirio.common.network.HttpCallback;
import com.talvirio.common.network.HttpMethod;
import com.talvirio.common.network.RequestHelper;
import com.talvirio.common.utils.Base64;
import com.talvirio.common.utils.RSAUtils;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.gamesdk.DataCenterFuse;
import com.talvirio.gamesdk.task.BaseHttp;
import com.talvirio.gamesdk.task.BaseReqInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上报设备信息（/init/v2/sdk/initDevices）；返回里有设备编号、服务端渠道号时保存
 */
public class DevicesTask extends BaseHttp {

    public void start() {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("encryptType", "RSA");
        headerMap.put("contextType", "application/json");
        new RequestHelper.Builder(HttpMethod.POST, DataCenterFuse.getInstance().getInitDevicesUrl())
                .params(new HashMap<String, String>())
                .header(headerMap)
                .isRSA(true)
                .isBase64(true)
                .callback(new HttpCallback() {
                    @Override
                    public Map<String, String> splicingCommonData(Map paramsMap) {
                        BaseReqInfo info = new BaseReqInfo();
                        info.sign();
                        return info.toMap();
                    }

                    @Override
                    public Object onParseResponse(String result) {
                        try {
                            String key = RSAUtils.getReplyKey(DataCenterFuse.getInstance().getApplication());
                            String rsaRecode = new RSAUtils().decryptByPrivateKey(result, key);
                            String va = new String(Base64.decode(rsaRecode), "utf-8");
                            XHHDLogger.getInstance().d("设备信息上报 result : " + va);
                            return new JSONObject(va);
                        } catch (Exception e) {
                            XHHDLogger.getInstance().e("设备信息上报解析失败：" + e.toString());
                        }
                        return null;
                    }

                    @Override
                    public void onResponse(Object response) {
                        JSONObject data = response == null ? null : ((JSONObject) response).optJSONObject("data");
                        if (data == null) {
                            return;
                        }
                        String deviceNo = data.optString("device_no");
                        if (!StringUtil.isStringEmpty(deviceNo)) {
                            DataCenterFuse.getInstance().setDeviceNo(deviceNo);
                        }
                        String channel = data.optString("channel");
                        if (!StringUtil.isStringEmpty(channel)) {
                            DataCenterFuse.getInstance().setServerChannel(channel);
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMessage) {
                        XHHDLogger.getInstance().e("设备信息上报失败 code：" + code + "; errorMsg : " + errorMessage);
                    }
                })
                .setHttpdnsHelper(ApiMiddle.getInstance().getHttpdnsHelper())
                .execute();
    }
}
