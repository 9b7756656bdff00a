/*
 * Static helpers that open customer-service channels and SDK web pages from an Activity, reading
 * URLs and status switches from the DataCenter singleton. For customer service, openCustormer
 * passes a listener to contactOnlineServie, which calls onpeOnlineServie with isShanyan false.
 * That method picks a QQ or web route from the configured status flags, and when only contact or
 * Sobot service applies it calls back openOnlineServie. That callback opens Sobot when its status
 * is 1 and the customer URL in a web view otherwise. The remaining methods each open one page,
 * some with query parameters appended.
 */
package com.talvirio.center.sdk.mvp.ui.common;

import android.app.Activity;
import android.text.TextUtils;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.InitConfig;
import com.talvirio.center.sdk.listener.ICustomerDataListener;
import com.talvirio.center.sdk.plugin.SobotCustormer;
import com.talvirio.center.sdk.utils.Logger;
import com.talvirio.common.logic.ApiMiddle;
import com.talvirio.common.logic.ui.ShowUt;
import com.talvirio.common.logic.ui.WebViewUt;
import com.talvirio.common.logic.ui.dialog.OnlineServiceDialog;
import com.talvirio.common.utils.ResourceUtils;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.plugin_framework.beab.ConfigureBean;
import com.talvirio.plugin_framework.beab.SobotCustomerBean;

public class WebActivityUt {
    /**
     * 联系客服
     */
    public static void openCustormer(Activity activity,boolean isLoginPage) {

        Logger.e("调用 openCustormer");
        contactOnlineServie(activity, isLoginPage, new OnlineServiceDialog.IStateListener() {
            @Override
            public void openOnlineServie() {

                // The configuration is read again when the callback runs; if it is null, the web
                // customer URL is opened.
                ConfigureBean configureBean = DataCenter.getInstance().getConfigureBean();
                if (configureBean != null) {
                    if (configureBean.customerServiceBean.sobotBean.status == 1) {
                        Logger.e("调用 fetchSobotData 智齿");
                        // fetchSobotData hands a SobotCustomerBean to openSobot, which opens the
                        // service center through ApiMiddle.
                        SobotCustormer.fetchSobotData(new ICustomerDataListener() {
                            @Override
                            public void openSobot(SobotCustomerBean sobotCustomerBean) {
                                ApiMiddle.getInstance().openZCServiceCenter(activity, sobotCustomerBean);
                            }
                        });
                    } else {
                        WebViewUt.openOnlineServie(activity, WebActivityUt.getCustomerUrl());
                    }
                } else {
                    WebViewUt.openOnlineServie(activity, WebActivityUt.getCustomerUrl());
                }
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    public static void contactOnlineServie(Activity activity, boolean isLoginPage, OnlineServiceDialog.IStateListener listener){
        // isShanyan is fixed to false here, so when contact and QQ are both enabled the route
        // always goes through WebViewUt.contactOnlineService with the listener.
        onpeOnlineServie(activity, false, listener);
    }

    public static void onpeOnlineServie(Activity activity, boolean isShanyan, OnlineServiceDialog.IStateListener listener){

        ConfigureBean configureBean = DataCenter.getInstance().getConfigureBean();
        // With no configuration nothing opens and the listener is never called.
        if (configureBean == null) {
            return;
        }

        // Branch order matters. If contact and QQ are both 1, this branch runs. Otherwise contact
        // or Sobot at 1 fires the listener, QQ alone jumps to QQ, and with none set nothing
        // happens. For example, contact 0, QQ 1 and Sobot 1 matches the second branch, so the
        // listener runs and QQ is not opened.
        if (configureBean.customerServiceBean.contactCustomerBean.status == 1 && configureBean.customerServiceBean.qqCustomerBean.status == 1) {
            if (isShanyan){
                if (configureBean.customerServiceBean.sobotBean.status == 1){
                    // With Sobot enabled, the overload that takes an extra argument is used;
                    // otherwise the three-argument form is used.
                    ShowUt.showJumpQQGuideDialog(activity, DataCenter.getInstance().getQQAccount(), getCustomerUrl(), 142);
                }else {
                    ShowUt.showJumpQQGuideDialog(activity, DataCenter.getInstance().getQQAccount(), getCustomerUrl());
                }
            } else {
                WebViewUt.contactOnlineService(activity, DataCenter.getInstance().getQQAccount(), getCustomerUrl(),listener);
            }
        } else if (configureBean.customerServiceBean.contactCustomerBean.status == 1 || configureBean.customerServiceBean.sobotBean.status == 1) {
            if (listener != null){
                listener.openOnlineServie();
            }
            //客服查单模块调起qq
        } else if (configureBean.customerServiceBean.qqCustomerBean.status == 1) {
            WebViewUt.jumpQQCrm(activity, DataCenter.getInstance().getQQAccount());
        }
    }

    /**获取客服地址*/
    public static String getCustomerUrl() {
        // Delegates to DataCenter; callers here pass the result straight to WebViewUt.
        return DataCenter.getInstance().getCustomerUrl();
    }

    /**
     * 用户协议
     */
    public static void openUserAgreement(Activity activity) {
        String url = DataCenter.getInstance().getAgreementUrl();
        WebViewUt.openUserAgreement(activity, url);
    }

    /**
     * 隐私政策
     */
    public static void openPrivacyAgreement(Activity activity) {
        String url = DataCenter.getInstance().getPrivacyAgreement();
        WebViewUt.openPrivacyAgreement(activity, url);
    }

    /**
     * 请求积分
     */
    public static void openExpress(Activity activity) {
        String url = DataCenter.getInstance().getExpressUrl();
        // The page is opened with an empty title.
        WebViewUt.showH5WebActivity(activity, url, "");
    }
    /**
     * 第三方充值页
     */
    public static void openThirdExpress(Activity activity) {
        String url = DataCenter.getInstance().getThirdExpressUrl();
        WebViewUt.showH5WebActivity(activity, url, "");
    }

    /**
     * 隐私政策摘要，未配置时使用默认地址
     */
    public static void openAbstract(Activity activity) {

        InitConfig initConfig = DataCenter.getInstance().getInitConfig();
        // A null config or an empty abstract address falls back to a fixed default page.
        if (null != initConfig && !TextUtils.isEmpty(initConfig.getPrevacyAbstract())) {
            WebViewUt.showH5WebActivity(activity, initConfig.getPrevacyAbstract(), "");
        } else {
            WebViewUt.showH5WebActivity(activity, "https://protocol.example/games/protocol/policy.html", "");
        }
    }

    /**
     * 个人信息查阅下载
     */
    public static void openViewingExpress(Activity activity) {

        String url = "";
        ConfigureBean configureBean = DataCenter.getInstance().getConfigureBean();
        if (configureBean != null) {
            ConfigureBean.PrivacyBean.PersInforDowBean persInforDowBean = configureBean.privacyBean.persInforDowBean;
            // A download_status of 1 selects the open URL and any other value selects the close
            // URL. The xyid and token from DataCenter are appended as query parameters, giving
            // base + "?xyid=" + xyid + "&token=" + token.
            if (persInforDowBean.download_status == 1) {
                url = persInforDowBean.download_open_url + "?xyid=" + DataCenter.getInstance().getXyid() + "&token=" + DataCenter.getInstance().getToken();
                XHHDLogger.getInstance().d("person_url1" + persInforDowBean.download_open_url);
            } else {
                url = persInforDowBean.download_close_url + "?xyid=" + DataCenter.getInstance().getXyid() + "&token=" + DataCenter.getInstance().getToken();
                XHHDLogger.getInstance().d("person_url2" + persInforDowBean.download_close_url);
            }

            WebViewUt.showH5WebActivity(activity, url, "");
        } else {
            // Without a configuration, a fixed base page gets the same two query parameters.
            String baseUrl = "https://user.example/web/sdk/server/read.html";
            url = baseUrl + "?xyid=" + DataCenter.getInstance().getXyid() + "&token=" + DataCenter.getInstance().getToken();
            XHHDLogger.getInstance().d("person_url3" + baseUrl);
            WebViewUt.showH5WebActivity(activity, url, "");
        }
    }

    /**
     * 常见问题
     */
    public static void openFrequentlyAskedQuestion(Activity activity) {
        String url = DataCenter.getInstance().getFAQUrl();
        // An empty or null FAQ address shows a toast instead of a page. Otherwise the title comes
        // from the "xt_love_faq" string resource.
        if (TextUtils.isEmpty(url)) {
            ShowUt.makeToast(activity, "请配置FAQ地址");
        } else {
            WebViewUt.showH5WebActivity(activity, url, ResourceUtils.getValueStringByResId(activity, "xt_love_faq"));
        }
    }

    public static void doLogEvent(boolean isLoginPage) {
    }
}
