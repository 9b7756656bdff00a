package com.talvirio.gamesdk.task;

import com.talvirio.common.Ut;
import com.talvirio.common.utils.EncryptUtils;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.phone.DeviceUtils;
import com.talvirio.gamesdk.ApiCenterFuse;
import com.talvirio.gamesdk.DataCenterFuse;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the common signed request parameters and the version/encryption headers.
 */
public class BaseHttp {

    public Map<String, String> getMergeHeader() {
        Map<String, String> header = new HashMap<>();
        header.put("version", "v3");
        header.put("encryptType", "RSA");
        return header;
    }

    /**
     * 追加公共参数并签名
     *
     * @return 追加后的参数
     */
    protected Map<String, String> getCommonData(Map<String, String> paramsMap) {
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
        paramsMap.put("sdk_version", "3.5.4");
        // 获取设备联网类型
        paramsMap.put("network", DeviceUtils.getNetType(ApiCenterFuse.getInstance().getApplication()));
        // 设备信息非必填 device_no 标识码 唯一标识
        if (init) {
            paramsMap.put("device_no", DataCenterFuse.getInstance().getDeviceId());
            // oaid
            paramsMap.put("oaid", Ut.getOaid(ApiCenterFuse.getInstance().getApplication()));
        } else {
            paramsMap.put("device_no", "");
            paramsMap.put("oaid", "");
        }
        // put() on an existing key does not change the HashMap structure, so this loop can replace
        // values while iterating without a ConcurrentModificationException.
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            if (StringUtil.isStringEmpty(entry.getValue())) {
                paramsMap.put(entry.getKey(), "");
            }
        }

        // The sign is computed after every field is filled and empty values are set to "". "sign"
        // itself is added last, so it is not part of the signed input.
        String sign = EncryptUtils.getParamsSign(paramsMap, DataCenterFuse.getInstance().getAppKey());
        paramsMap.put("sign", sign);

        return paramsMap;
    }
}
