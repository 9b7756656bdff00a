/*
 * Reports device information to the init-devices URL with an RSA header and the RSA and Base64
 * flags set, then saves the device number and server channel from the reply's data object.
 */
package com.talvirio.gamesdk.task.devices;

import com.talvirio.common.utils.StringUtil;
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
        request(DataCenterFuse.getInstance().getInitDevicesUrl(), new HashMap<String, String>(), new ReplyCallback("设备信息上报") {
            @Override
            public Map<String, String> splicingCommonData(Map<String, String> paramsMap) {
                BaseReqInfo info = new BaseReqInfo();
                // Signed before conversion to a map, the same order ConfigureReqInfo uses.
                info.sign();
                return info.toMap();
            }

            @Override
            public void onResponse(Object response) {
                // A null response, or one without a data object, changes nothing.
                JSONObject data = response == null ? null : ((JSONObject) response).optJSONObject("data");
                if (data == null) {
                    return;
                }
                String deviceNo = data.optString("device_no");
                // Each value is saved only when non-empty, so a reply lacking one keeps the
                // earlier stored value.
                if (!StringUtil.isStringEmpty(deviceNo)) {
                    DataCenterFuse.getInstance().setDeviceNo(deviceNo);
                }
                String channel = data.optString("channel");
                if (!StringUtil.isStringEmpty(channel)) {
                    DataCenterFuse.getInstance().setServerChannel(channel);
                }
            }
        }).header(getRsaHeader()).isRSA(true).isBase64(true).execute();
    }
}
