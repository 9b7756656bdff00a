/*
 * Fetches the remote init configuration as an RSA- and Base64-flagged POST, decrypts and parses
 * the reply into a ConfigureBean, reports init success or failure to the tracker and the init
 * listener, then stores the bean. parseResult also writes the channel type, the test switch and
 * the sensor switches straight into DataCenterFuse, so those settings take effect even when the
 * bean itself is later dropped. After storing the bean, openUpdateDialog compares version codes
 * and may post an update dialog to the main thread after a delay. The listener is looked up once
 * in start and reused by the callback.
 */
package com.talvirio.gamesdk.task.init;

import com.talvirio.common.logic.ApiMiddle;
import com.talvirio.common.logic.ui.dialog.UpdateDialog;
import com.talvirio.common.network.HttpCallback;
import com.talvirio.common.network.HttpMethod;
import com.talvirio.common.network.RequestHelper;
import com.talvirio.common.utils.Base64;
import com.talvirio.common.utils.RSAUtils;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.gamesdk.ApiCenterFuse;
import com.talvirio.gamesdk.DataCenterFuse;
import com.talvirio.gamesdk.channel.XhhdParams;
import com.talvirio.gamesdk.listener.InitSuccessListener;
import com.talvirio.gamesdk.plugin.ChannelFactory;
import com.talvirio.gamesdk.plugin.XUser;
import com.talvirio.gamesdk.task.BaseHttp;
import com.talvirio.gamesdk.task.UploadTrackFuse;
import com.talvirio.plugin_framework.beab.ConfigureBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConfigureTask extends BaseHttp {
    private ConfigureBean configureBean;
    /**
     * Taken from ApiCenterFuse on each start call. If it is null at that moment, the init result
     * is only tracked and not reported to any listener.
     */
    private InitSuccessListener initListener;

    /**
     * These three hold channel parameters for the update dialog. They are fields so the delayed
     * Runnable can read them when it runs.
     */
    private String Client_id = "";
    private String Client_Token = "";
    private String TapAppid = "";

    public void start() {
      // Read here rather than in the callback, so a listener set after start is not seen by this
      // request.
      initListener= ApiCenterFuse.getInstance().getInitListener();
        XHHDLogger.getInstance().d("getInitListener:" + initListener);
        // No request parameters are added; everything sent comes from the common data built in
        // splicingCommonData.
        Map<String, String> param = new HashMap<>();



        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("encryptType", "RSA");
        headerMap.put("contextType", "application/json");
        // Unlike the login request, this one also sets isBase64 and a retry count of 2.
        new RequestHelper.Builder(HttpMethod.POST, DataCenterFuse.getInstance().getInitConf())
                .params(param)
                .header(headerMap)
                .isRSA(true)
                .isBase64(true)

                .callback(new HttpCallback() {
                    @Override
                    public Map<String, String> splicingCommonData(Map paramsMap) {
                        // The incoming map is ignored; the common data is entirely the
                        // ConfigureReqInfo map.
                        ConfigureReqInfo info = new ConfigureReqInfo();
                        return info.toMap();
                    }

                    @Override
                    public void onFailure(int code, String errorMessage) {
                        // This failure is only logged. Neither the init listener nor the tracker
                        // hears of it here.
                        if (errorMessage == null) {
                            errorMessage = "error";
                        }

                        XHHDLogger.getInstance().e("初始化失败 code：" + code + "; errorMsg : " + errorMessage);
                    }

                    @Override
                    public Object onParseResponse(String result) {
                        //融合公钥密钥
                        XHHDLogger.getInstance().d("---融合接口成功--result : " + result);
                        // This local shadows the field of the same name; the field is not set in
                        // this callback.
                        ConfigureBean configureBean = null;
                        // The reply is RSA-decrypted, Base64-decoded as UTF-8, then parsed. Any
                        // failure here is logged as a failed init, told to the listener, and
                        // returns null.
                        try {
                            RSAUtils rsaUtil = new RSAUtils();
                            String key = RSAUtils.getReplyKey(DataCenterFuse.getInstance().getApplication());
                            String rsaRecode = rsaUtil.decryptByPrivateKey(result, key);
                            XHHDLogger.getInstance().d("---融合RSA解密后 result : " + rsaRecode);
                            byte[] rsaDecode = Base64.decode(rsaRecode);
                            String jsonText = new String(rsaDecode, "utf-8");
                            XHHDLogger.getInstance().e("初始化成功 Base64解密后 result：" + jsonText);
                            JSONObject jsonObject = new JSONObject(jsonText);
                            // Success is reported whenever decryption, decoding and JSON parsing
                            // do not throw. That holds even if parseResult returns null because
                            // data is missing or its own parsing failed.
                            configureBean = parseResult(jsonObject);

                            UploadTrackFuse.logInitEvent(true);
                            if (initListener != null) {
                                initListener.onInitializeSuccess(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            UploadTrackFuse.logInitEvent(false);
                            if (initListener != null) {
                                initListener.onInitializeSuccess(false);
                            }
                        }
                        return configureBean;
                    }

                    @Override
                    public void onResponse(Object response) {
                        if (null != response) {
                            // A null bean is dropped silently: nothing is stored and no update
                            // check runs, although success may already have been reported.
                            ConfigureBean configureBean = (ConfigureBean) response;
                            // The same bean is stored in both DataCenterFuse and XUser before the
                            // update check.
                            DataCenterFuse.getInstance().setConfigureBean(configureBean);
                            XUser.getInstance().setInitConfigureBean(configureBean);

                            //初始化完成后，弹出更新弹框
                            openUpdateDialog(configureBean);
                            XHHDLogger.getInstance().d(configureBean.toString());
                        }
                    }
                })
                .setHttpdnsHelper(ApiMiddle.getInstance().getHttpdnsHelper())
                .retryCount(2) // 重试次数
                .execute();
    }

    /**
     * Returns null when data is missing or any step throws. Each section is optional, and a
     * missing one leaves that part of the bean as new ConfigureBean() created it. optInt gives 0
     * and optString gives "" for a missing key unless a default is passed. Writes to
     * DataCenterFuse made before a throw stay in place.
     */
    private ConfigureBean parseResult(JSONObject json) {
        try {
            JSONObject data = json.optJSONObject("data");
            if (null == data) {
                return null;
            }

            ConfigureBean configureBean = new ConfigureBean();
            JSONObject customerJson = data.optJSONObject("customer_service");
            JSONObject activationCodeJson = data.optJSONObject("activation_code");
            JSONObject guestLoginJson = data.optJSONObject("guest_login");
            JSONObject updateJson = data.optJSONObject("mandatory_update_v2");
            JSONObject announcementJson = data.optJSONObject("announcement");
            JSONObject antiAddictionJson = data.optJSONObject("anti_addiction");
            JSONObject privacyJson = data.optJSONObject("privacy_compliance");
            JSONObject onlineReportJson = data.optJSONObject("online_report");
            JSONObject cpExt = data.optJSONObject("ext");

            //投放渠道判断参数
            JSONObject market = data.optJSONObject("market");

            //陀螺仪开关
            JSONObject gravityJson = data.optJSONObject("gravity_config");

            if (null != customerJson) {
                JSONObject joinJson = customerJson.optJSONObject("join_qq_group");
                JSONObject faqJson = customerJson.optJSONObject("faq");
                JSONObject vipJson = customerJson.optJSONObject("vip");
                JSONObject contactJson = customerJson.optJSONObject("contact_customer");
                JSONObject qqJson = customerJson.optJSONObject("qq_customer");
                //智齿客服的开关字段
                JSONObject sobot = customerJson.optJSONObject("sobot");

                // The nested beans are written through directly, so a new ConfigureBean has to
                // create them for this to work.
                ConfigureBean.CustomerServiceBean customerServiceBean = configureBean.customerServiceBean;
                if (null != joinJson) {
                    customerServiceBean.joinQqGroupBean.status = joinJson.optInt("status");
                    customerServiceBean.joinQqGroupBean.join_qq_group_icon = joinJson.optString("join_qq_group_icon");
                    customerServiceBean.joinQqGroupBean.join_qq_group_key = joinJson.optString("join_qq_group_key");
                    customerServiceBean.joinQqGroupBean.join_qq_group_account = joinJson.optString("join_qq_group_account");
                    customerServiceBean.joinQqGroupBean.join_qq_group_title = joinJson.optString("join_qq_group_title");
                }

                if (null != faqJson) {
                    customerServiceBean.faqBean.status = faqJson.optInt("status");
                    customerServiceBean.faqBean.faq_icon = faqJson.optString("faq_icon");
                    customerServiceBean.faqBean.faq_url = faqJson.optString("faq_url");
                    customerServiceBean.faqBean.faq_title = faqJson.optString("faq_title");
                }

                if (null != vipJson) {
                    customerServiceBean.vipBean.status = vipJson.optInt("status");
                    customerServiceBean.vipBean.vip_title = vipJson.optString("vip_title");
                    customerServiceBean.vipBean.vip_icon = vipJson.optString("vip_icon");
                    customerServiceBean.vipBean.vip_url = vipJson.optString("vip_url");
                }

                if (null != contactJson) {
                    customerServiceBean.contactCustomerBean.status = contactJson.optInt("status");
                    customerServiceBean.contactCustomerBean.contact_customer_qqcode = contactJson.optString("contact_customer_qqcode");
                    customerServiceBean.contactCustomerBean.contact_customer_icon = contactJson.optString("contact_customer_icon");
                    customerServiceBean.contactCustomerBean.contact_customer_title = contactJson.optString("contact_customer_title");
                    customerServiceBean.contactCustomerBean.contact_customer_url = contactJson.optString("contact_customer_url");
                }

                if (null != qqJson) {
                    customerServiceBean.qqCustomerBean.status = qqJson.optInt("status");
                    customerServiceBean.qqCustomerBean.qq_customer_title = qqJson.optString("qq_customer_title");
                    customerServiceBean.qqCustomerBean.qq_customer_icon = qqJson.optString("qq_customer_icon");
                    customerServiceBean.qqCustomerBean.qq_customer_qqcode = qqJson.optString("qq_customer_qqcode");
                }

                //没有智齿客服的开关字段时默认开启
                if (null != sobot) {
                    // A sobot object without status yields 1; the other status fields in this
                    // section fall back to 0.
                    customerServiceBean.sobotBean.status = sobot.optInt("status",1);
                }
            }

            if (null != activationCodeJson) {
                configureBean.activationCodeBean.status = activationCodeJson.optInt("status");
                // The message is read from the key activation_code_msg.
                configureBean.activationCodeBean.message = activationCodeJson.optString("activation_code_msg");
            }

            if (null != guestLoginJson) {
                configureBean.guestLoginBean.status = guestLoginJson.optInt("status");
            }

            // Update settings come from mandatory_update_v2, and the server version code is read
            // from the key game_version_code.
            if (null != updateJson) {
                configureBean.updateBean.status = updateJson.optInt("status");
                configureBean.updateBean.game_server_version_code = updateJson.optString("game_version_code");
                configureBean.updateBean.is_tap_update = updateJson.optString("is_tap_update");
                configureBean.updateBean.update_url = updateJson.optString("update_url");
                configureBean.updateBean.update_dec = updateJson.optString("update_dec");
            }

            if (null != announcementJson) {
                configureBean.announcementBean.status = announcementJson.optInt("status");
                configureBean.announcementBean.popups_title = announcementJson.optString("popups_title");
                configureBean.announcementBean.popups_picture_url = announcementJson.optString("popups_picture_url");
                configureBean.announcementBean.popups_jump_url = announcementJson.optString("popups_jump_url");
            }

            if (null != antiAddictionJson) {
                // An anti_addiction object without status yields 2, not 0.
                configureBean.antiAddictionBean.status = antiAddictionJson.optInt("status", 2);
            }

            if (null != privacyJson) {
                configureBean.privacyBean.privacy_policy = privacyJson.optString("privacy_policy");
                configureBean.privacyBean.user_agreement = privacyJson.optString("user_agreement");
                configureBean.privacyBean.children_privacy_policy = privacyJson.optString("children_privacy_policy");
                configureBean.privacyBean.information_sharing = privacyJson.optString("information_sharing");
                // 个人信息保护指引的内容
                configureBean.privacyBean.personal_information = privacyJson.optString("personal_information");
                // 个人信息说明文件下载权益
                JSONObject downloadJson = privacyJson.optJSONObject("personal_information_download");
                if (downloadJson != null) {
                    ConfigureBean.PrivacyBean.PersInforDowBean persInforDowBean = configureBean.privacyBean.persInforDowBean;
                    // information_status falls back to 1 when absent, while download_status falls
                    // back to 0.
                    persInforDowBean.information_status = downloadJson.optInt("information_status",1);
                    persInforDowBean.information_icon = downloadJson.optString("information_icon");
                    persInforDowBean.download_status = downloadJson.optInt("download_status");
                    persInforDowBean.download_close_title = downloadJson.optString("download_close_title");
                    persInforDowBean.download_open_title = downloadJson.optString("download_open_title");
                    persInforDowBean.download_close_url = downloadJson.optString("download_close_url");
                    persInforDowBean.download_open_url = downloadJson.optString("download_open_url");
                }
            }

            if (null != onlineReportJson) {
                configureBean.onlineReportBean.status = onlineReportJson.optInt("status");
                // online_report_time is read as an int; a non-numeric value gives 0.
                configureBean.onlineReportBean.online_report_time = onlineReportJson.optInt("online_report_time");
            }

            //投放渠道类型
            if (cpExt != null) {
                // Written straight into DataCenterFuse, so it stays set even if a later step
                // throws and the bean is discarded.
                String  sdkChannelType  = cpExt.optString("sdkChannelType");
                DataCenterFuse.getInstance().setSdkChannelType(sdkChannelType);
            }
            //测试渠道检测开关
            if (market != null) {
                String test_status  = market.optString("test_status");
                // Stored as the raw string, with "" when the key is missing.
                DataCenterFuse.getInstance().setTest_status(test_status);
            }

            //陀螺仪开关
            if (gravityJson != null) {
                String open_status = gravityJson.optString("open_status");
                String and_yanlian_open = gravityJson.optString("and_yanlian_open");
                // Only the text "1" turns a switch on. optString turns a numeric 1 into "1", so
                // both "1" and 1 enable it, while a missing key gives "" and switches it off.
                if (open_status.equals("1")){
                    DataCenterFuse.getInstance().setGravity_status(true);
                }else{
                    DataCenterFuse.getInstance().setGravity_status(false);
                }
                if (and_yanlian_open.equals("1")){
                    DataCenterFuse.getInstance().setYanlian_open(true);
                }else{
                    DataCenterFuse.getInstance().setYanlian_open(false);
                }
            }

            return configureBean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 打开更新弹框
     */
    private void openUpdateDialog(ConfigureBean configureBean) {
        // Only NumberFormatException is caught here; any other exception leaves this method and
        // reaches onResponse.
        try {
            String gameVersionCode = DataCenterFuse.getInstance().getVersionCode();
            // Nothing happens when the server version code is empty. Both codes are compared as
            // integers. A non-numeric local or server code is logged and shows no dialog.
            if (!StringUtil.isStringEmpty(configureBean.updateBean.game_server_version_code)) {
                // A null local code also throws NumberFormatException from Integer.valueOf, so it
                // shows no dialog either.
                int localVersion = Integer.valueOf(gameVersionCode);
                int serverVersion = Integer.valueOf(configureBean.updateBean.game_server_version_code);
                // The channel values are read on every check that has a server code, even when no
                // dialog follows.
                XhhdParams xhhdParams = ChannelFactory.getInstance().getSdkParams(DataCenterFuse.getInstance().getApplication());
                Client_id = xhhdParams.getString("Client_id");
                Client_Token = xhhdParams.getString("Client_Token");
                TapAppid = xhhdParams.getString("TapAppId");

                // The token is logged as *** when set and as an empty string otherwise.
                XHHDLogger.getInstance().d("Client_id:" + Client_id + "Client_Token:" + (StringUtil.isStringEmpty(Client_Token) ? "" : "***"));
                XHHDLogger.getInstance().d("VersionCode:" + localVersion + "VersionCode2:" + serverVersion);

                // Example: local "10", server "12" and status 1 post the dialog. Equal codes, a
                // lower server code, or any status other than 1 show nothing.
                if (localVersion < serverVersion && configureBean.updateBean.status == 1) {
                    // Posted to the main thread with a delay of 800, in whatever unit
                    // runOnMainThread takes. The activity is fetched when the Runnable runs, not
                    // when it is posted.
                    ApiCenterFuse.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            new UpdateDialog(DataCenterFuse.getInstance().getActivity(),
                                    configureBean.updateBean.update_dec,
                                    configureBean.updateBean.update_url,
                                    configureBean.updateBean.is_tap_update,
                                    Client_id,
                                    Client_Token,
                                    DataCenterFuse.getInstance().getActivity(),
                                    TapAppid).show();

                        }
                    }, 800);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
