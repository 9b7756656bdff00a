/*
 * Common request body for SDK calls that send JSON instead of form parameters: game, channel and
 * device fields are captured once, when an object is built. The constructors differ only in
 * whether device_no and oaid carry real values or "". After a subclass has set its own fields,
 * sign() signs the JSON form of the whole object with the app key. toJson and toMap serialize the
 * object, including subclass fields, for sending.
 */
package com.talvirio.gamesdk.task;

import com.google.gson.Gson;
import com.talvirio.common.Ut;
import com.talvirio.common.utils.EncryptUtils;
import com.talvirio.common.utils.GsonUtil;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.common.utils.phone.DeviceUtils;
import com.talvirio.gamesdk.ApiCenterFuse;
import com.talvirio.gamesdk.DataCenterFuse;
import com.talvirio.gamesdk.constants.Constants;

import java.util.Map;

import org.json.JSONObject;

public class BaseReqInfo {
    // 签名
    public String sign;
    // gameid
    public final String gameId = DataCenterFuse.getInstance().getAppId();
    // 区域channel
    public final String cid = DataCenterFuse.getInstance().getCurrChannels();
    // 系统标记
    public final String type = "0";
    // 大渠道号
    public final String channel = DataCenterFuse.getInstance().getChannelSyId();

    // 以下可以为 "" 空
    /**
     * imei
     */
    public final String imei = StringUtil.getStringParameter(DataCenterFuse.getInstance().getImei());
    /**
     * mac
     */
    public final String mac = StringUtil.getStringParameter(DataCenterFuse.getInstance().getMac());

    /**
     * Like the other final fields, this is read from DataCenterFuse when the object is built,
     * before any constructor body runs, so later changes are not picked up.
     */
    public final String model = StringUtil.getStringParameter(DataCenterFuse.getInstance().getModel());
    // xhhd 用户唯一标识
    public final String udid = StringUtil.getStringParameter(DataCenterFuse.getInstance().getUdid());

    public final String version = StringUtil.getStringParameter(DataCenterFuse.getInstance().getVersion());
    // UserAgent
    public final String ua = StringUtil.getStringParameter(Ut.getUserAgent(ApiCenterFuse.getInstance().getApplication()));
    // 安卓ID标识
    public final String androidId = StringUtil.getStringParameter(Ut.getAndroidId(ApiCenterFuse.getInstance().getApplication()));
    /**
     * 设备信息非必填，追加接口参数
     */
    public String oaid;
    /**
     * Set in the constructors rather than at declaration, alongside network, device_no and oaid.
     */
    public String sdk_version;
    public String device_no;
    // 获取设备联网类型
    public String network;

    /**
     * 公共请求参数，带上设备信息
     */
    public BaseReqInfo() {
        // xhhd Android SDK版本号
        sdk_version = StringUtil.getStringParameter(Constants.VERSION_NAME);
        // 获取设备联网类型
        network = StringUtil.getStringParameter(DeviceUtils.getNetType(ApiCenterFuse.getInstance().getApplication()));

        // 设备信息非必填 device_no 标识码 唯一标识
        device_no = StringUtil.getStringParameter(DataCenterFuse.getInstance().getDeviceId());
        // oaid
        oaid = StringUtil.getStringParameter(Ut.getOaid(ApiCenterFuse.getInstance().getApplication()));
    }

    /**
     * 公共请求参数
     *
     * @param init true: 带上设备信息, false: 设备信息置空
     */
    public BaseReqInfo(boolean init) {
        // xhhd Android SDK版本号
        sdk_version = StringUtil.getStringParameter(Constants.VERSION_NAME);
        // 获取设备联网类型
        network = StringUtil.getStringParameter(DeviceUtils.getNetType(ApiCenterFuse.getInstance().getApplication()));

        // With init false, both device fields are "", as in BaseHttp.getCommonData; with init
        // true, oaid comes from DataCenterFuse rather than Ut.getOaid as in the no-argument
        // constructor.
        if (init) {
            // 设备信息非必填 device_no 标识码 唯一标识
            device_no = StringUtil.getStringParameter(DataCenterFuse.getInstance().getDeviceId());
            // oaid
            oaid = DataCenterFuse.getInstance().getOaid();
        } else {
            oaid = "";
            device_no = "";
        }
    }

    /**
     * 根据需要签名的参数签名
     */

    public void sign() {
        // Signs the current JSON form of the object, so it must be called after every field that
        // should be covered has been set.
        sign = EncryptUtils.getJsonSign(toJson(), DataCenterFuse.getInstance().getAppKey());
    }

    public JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            // On failure this logs and returns null instead of throwing.
            jsonObject = GsonUtil.toJsonWithGson(this);
        } catch (Exception e) {
            e.printStackTrace();
            XHHDLogger.getInstance().setTesting(0, 4,
                    getClass().getName() + " : GsonUtil toJson is fail." + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Converts to a raw Map by round-tripping through the JSON string; with Gson's defaults, any
     * numeric field of a subclass comes back as a Double.
     */
    public Map toMap() {
        Gson gson = new Gson();
        // 获取待转化的gson 字符串
        String gsonString = toJson().toString();
        // 结果转换为 Map 格式对象
        return gson.fromJson(gsonString, Map.class);
    }
}
