/*
 * Typed view over XhhdParams: each getter reads one fixed key and turns a missing key into "", and
 * the boolean getters parse that string. The server channel is the only value kept outside the
 * params, and callers set it through setServerChannel. getChannelIdFromSign does not use the
 * params: it opens the installed APK and takes the channel id from the name of a marker entry.
 */
package com.talvirio.gamesdk.bean;

import android.app.Application;

import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.gamesdk.ApiCenterFuse;
import com.talvirio.gamesdk.channel.XhhdParams;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 开发者参数：ChannelFactory 读到的参数按键取值，开关为 "true" / "false"
 */
public class DevelopInfo {
    /**
     * 签名后写入 APK 的渠道文件：META-INF/xhhd_channel_渠道id
     */
    private static final String SIGN_CHANNEL_PREFIX = "META-INF/xhhd_channel_";

    public XhhdParams developInfo;
    private String serverChannel;

    public DevelopInfo(XhhdParams params) {
        // A null params object is replaced with an empty one, so get never has to null-check
        // developInfo.
        this.developInfo = params == null ? new XhhdParams(null) : params;
    }

    /**
     * Maps a missing key to "", so neither callers nor is() see null.
     */
    private String get(String key) {
        String value = developInfo.getString(key);
        return value == null ? "" : value;
    }

    private boolean is(String key) {
        // Boolean.parseBoolean is true only for "true" in any case; "", "1", "yes" or a missing
        // key all give false.
        return Boolean.parseBoolean(get(key));
    }

    public String getAppId() {
        return get("dalmetro_gameid");
    }

    public String getCurrChannels() {
        return get("dalmetro_cid");
    }

    public String getChannelSyId() {
        return get("dalmetro_channel");
    }

    public String getAppKey() {
        return get("dalmetro_clientkey");
    }

    public String getDomainUrl() {
        return get("domain_url");
    }

    /**
     * Null until setServerChannel is called; unlike the key getters, it is not defaulted to "".
     */
    public String getServerChannel() {
        return serverChannel;
    }

    public void setServerChannel(String serverChannel) {
        this.serverChannel = serverChannel;
    }

    /**
     * 从安装包的渠道文件读取渠道id，没有时为 ""
     */
    public String getChannelIdFromSign() {
        // If ApiCenterFuse holds no Application yet, the APK cannot be located and "" is returned.
        Application application = ApiCenterFuse.getInstance().getApplication();
        if (application == null || application.getApplicationInfo() == null) {
            return "";
        }
        ZipFile apk = null;
        try {
            // sourceDir is the path of the installed base APK, which is opened as a zip so its
            // entries can be listed.
            apk = new ZipFile(application.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // The first entry in zip order whose name starts with the prefix wins, and the id
                // is the rest of the name, so META-INF/xhhd_channel_1001 gives "1001".
                if (name.startsWith(SIGN_CHANNEL_PREFIX)) {
                    return name.substring(SIGN_CHANNEL_PREFIX.length());
                }
            }
        } catch (Exception e) {
            // A read failure is logged at debug level and falls through to "", the same result as
            // an APK without a marker entry.
            XHHDLogger.getInstance().d("安装包中没有渠道信息：" + e.toString());
        } finally {
            // The finally block closes the zip on every path, including the early return from
            // inside the loop.
            if (apk != null) {
                try {
                    apk.close();
                } catch (Exception ignored) {
                }
            }
        }
        return "";
    }

    public boolean isAbroad() {
        return is("is_abroad");
    }

    public boolean getIsLandSpace() {
        return is("is_land_space");
    }

    public boolean isOpenSignCheck() {
        return is("open_sign_check");
    }

    public boolean isOpenSimulator() {
        return is("open_simulator");
    }

    public boolean isOpenCrashCollect() {
        return is("open_crash_collect");
    }

    public boolean isActCodePattern() {
        return is("act_code_pattern");
    }

    public boolean isOpenChannelCompliance() {
        return is("open_channel_compliance");
    }

    public boolean isHuaweiChannel() {
        return is("huawei_channel");
    }

    public boolean isOppoChannel() {
        return is("oppo_channel");
    }

    public boolean isHttpDns() {
        return is("http_dns");
    }

    public boolean isSubcontract() {
        return is("subcontract");
    }

    public String getGameActivityName() {
        return get("game_activity_name");
    }

    public String getSdkVersionCode() {
        return get("sdk_version_code");
    }

    public String getQQAccount() {
        return get("qq_account");
    }

    public String getQQGroupKey() {
        return get("qq_group_key");
    }

    public String getUserAgreementUrl() {
        return get("user_agreement_url");
    }

    public String getPrivacyPolicyUrl() {
        return get("privacy_policy_url");
    }

    public String getChildrenUrl() {
        return get("children_url");
    }

    public String getCustomerServiceUrl() {
        return get("customer_service_url");
    }

    public String getFacebookPageId() {
        return get("facebook_page_id");
    }

    public String getSmOrganization() {
        return get("sm_organization");
    }

    public String getSmAppid() {
        return get("sm_appid");
    }

    public String getSmPublicKey() {
        return get("sm_public_key");
    }

    public String getThinkingAppid() {
        return get("thinking_appid");
    }

    public String getThinkingAppkey() {
        return get("thinking_appkey");
    }

    public String getThinkingAppSercet() {
        return get("thinking_appsecret");
    }

    public String getThinkingUploadUrl() {
        return get("thinking_upload_url");
    }

    public String getAnnoUrl() {
        return get("anno_url");
    }

    public String getAnnoId() {
        return get("anno_id");
    }

    public String getCommUrl() {
        return get("comm_url");
    }

    public String getCommId() {
        return get("comm_id");
    }

    public String getJiguangAppkey() {
        return get("jiguang_appkey");
    }

    public String getSobotAppkey() {
        return get("sobot_appkey");
    }

    public String getSobotUrl() {
        return get("sobot_url");
    }

    public String getSobotLeaveUrl() {
        return get("sobot_leave_url");
    }

    public String getSobotSysNum() {
        return get("sobot_sys_num");
    }

    public String getSobotDeployId() {
        return get("sobot_deploy_id");
    }

    public String getMobPushAppkey() {
        return get("mob_push_appkey");
    }

    public String getMobPushAppSecret() {
        return get("mob_push_appsecret");
    }

    public String getTTAdsAppid() {
        return get("tt_ads_appid");
    }

    public String getBuglyAppid() {
        return get("bugly_appid");
    }

    public String getCodeId() {
        return get("code_id");
    }
}
