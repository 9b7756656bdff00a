/*
 * Shared SDK constants: a version string, string keys and names for init parameters, device id,
 * first login and privacy consent, integer plugin type codes, and channel plugin and class names.
 */
package com.talvirio.gamesdk.constants;

/**
 * 常用常量定义
 */
public class Constants {
    public final static String VERSION_NAME = "3.5.4";
    public final static String SUC_CODE = "1";
    public final static String ACT_CODE = "act_code";
    public final static int ACTIVATION_CODE = 9;
    public final static String GSDK_DEVICEID = "gsdk_deviceId";
    public final static String XY_SIGN = "55:E9:20:12:14:0C:11:FB:9B:38:A9:48:F6:AB:B4:BC:18:51:A4:6F";

    // 业务常量

    public final static String DALMETRO_GAMEID = "dalmetro_gameid";
    public final static String DALMETRO_CID = "dalmetro_cid";
    public final static String DALMETRO_CHANNEL = "dalmetro_channel";
    public final static String DALMETRO_CLIENTKEY = "dalmetro_clientkey";
    /**
     * Holds the four init-parameter keys in a fixed order: game id, cid, channel, client key. Any
     * loop over this array sees them in that order.
     */
    public final static String[] INIT_PARAMS = new String[]{DALMETRO_GAMEID, DALMETRO_CID, DALMETRO_CHANNEL, DALMETRO_CLIENTKEY};

    /* 开发者参数 */

    public final static int PLUGIN_TYPE_USER = 1; // 用户模块
    /**
     * The plugin type codes 1 to 6 run consecutively, and PLUGIN_TYPE_VERSION sits outside that
     * run. A new code needs a value that does not collide with any of them.
     */
    public final static int PLUGIN_TYPE_PAY = 2; // 支付模块
    public final static int PLUGIN_TYPE_PUSH = 3; // 推送模块
    public final static int PLUGIN_TYPE_SHARE = 4; // 分享模块
    public final static int PLUGIN_TYPE_ANALYTICS = 5; // 统计模块
    public final static int PLUGIN_TYPE_DOWNLOAD = 6; // 下载模块
    public final static int PLUGIN_TYPE_VERSION = 2191; // 版本信息

    // 业务常量
    public final static String isFirstLogin = "xt_isFirstLogin";

    /**
     * These PLUGIN_* values are string names and are separate from the integer PLUGIN_TYPE_* codes
     * above. Changing one set does not change the other.
     */
    public final static String PLUGIN_USER = "XT_Channel_user";
    public final static String PLUGIN_PAY = "XT_Channel_Pay";
    public final static String PLUGIN_PUSH = "XT_Channel_Push";
    public final static String PLUGIN_SHARE = "XT_Channel_Share";
    public final static String PLUGIN_ANALYTISC = "XT_Channel_Analytics";


    public final static String CHANNEL_LOGIN = "app_login_class";
    public final static String CHANNEL_PURCHASE = "app_purchase_class";
    public final static String CHANNEL_SHARE = "app_share_class";
    //用户是否同意隐私协议
    public final static String AGREE_PRIVACY = "agree_privacy";
}
