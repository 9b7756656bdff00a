/*
 * Builds the ordered list of rows for the user-center menu and requests the customer-service
 * address. getDataList returns the full-screen list, and each row comes from one of two
 * makeUserItem overloads that look up a local drawable id and title string by resource name. The
 * six-argument overload also stores a server icon URL and lets server text replace the local
 * title. Rows gated by configuration appear only when DataCenter holds a ConfigureBean whose
 * status fields equal 1, while the fixed rows are always added. onSobotCustomer posts the current
 * Xyid and token and hands the reply to the caller's listener.
 */
package com.talvirio.center.sdk.mvp.model;

import android.app.Activity;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.CustomerCenterBean;
import com.talvirio.center.sdk.bean.EnumType;
import com.talvirio.center.sdk.http.Api;
import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.http.HttpUtils;
import com.talvirio.center.sdk.mvp.inter.IUserCenter;
import com.talvirio.center.sdk.utils.ResourcePluginUtils;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.plugin_framework.beab.ConfigureBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCenterModel implements IUserCenter.Model {

    @Override
    public List<CustomerCenterBean> getDataList(Activity activity) {
        // Delegates to the full-screen builder, so the rows and their order are the ones assembled
        // in getCustomerCenterBeansFull.
        return getCustomerCenterBeansFull(activity);
    }

    /**
     * Dialog 模式下，用户中心列表
     *
     * @param activity
     * @return
     */
    private List<CustomerCenterBean> getCustomerCenterBeansDialog(Activity activity) {
        // Every makeUserItem call in this builder passes an empty icon name, so no drawable id is
        // set and the rows carry only a resolved title.
        List<CustomerCenterBean> dataList = new ArrayList<>();
        CustomerCenterBean bean;
        // 账号管理
        bean = makeUserItem(activity, EnumType.UserItemType.ACCOUNT_MANANGE, "", "xt_love_account_manage");
        dataList.add(bean);
        // 账号登陆
        bean = makeUserItem(activity, EnumType.UserItemType.ACCOUNT_Scanf, "", "xt_love_account_scanf");
        dataList.add(bean);
        // 会员服务
        makeUserItem(activity, EnumType.UserItemType.VIP_SERVICE, "xt_love_icon_vip_service", "xt_love_vip_service");
        // 联系客服
        bean = makeUserItem(activity, EnumType.UserItemType.CUSTOMER_SERVICE, "", "xt_love_contact_customer_service");
        dataList.add(bean);
        // 加入QQ群
        bean = makeUserItem(activity, EnumType.UserItemType.JOIN_GROUP, "", "xt_love_join_group");
        dataList.add(bean);
        // 用户协议
        bean = makeUserItem(activity, EnumType.UserItemType.USER_AGREEMENT, "", "xt_love_user_agreement1");
        dataList.add(bean);
        // 隐私政策
        bean = makeUserItem(activity, EnumType.UserItemType.PRIVACY_POLICY, "", "xt_love_privacy_policy1");
        dataList.add(bean);
        // 常见问题
        makeUserItem(activity, EnumType.UserItemType.FAQ, "", "xt_love_faq");
        // 注销授权
        bean = makeUserItem(activity, EnumType.UserItemType.CANCEL_AUTHORIZATION, "", "xt_love_cancel_authorization_title");
        dataList.add(bean);
        return dataList;
    }


    /**
     * 全屏模式下，用户中心列表
     *
     * @param activity
     * @return
     */
    private List<CustomerCenterBean> getCustomerCenterBeansFull(Activity activity) {
        // Rows are appended in display order, so moving a block here moves the row on screen.
        List<CustomerCenterBean> dataList = new ArrayList<>();
        CustomerCenterBean bean;
        // 账号管理
        bean = makeUserItem(activity, EnumType.UserItemType.ACCOUNT_MANANGE, "xt_love_icon_user_account_image", "xt_love_account_manage");
        dataList.add(bean);
        // When the configuration is null, every server-gated row is skipped and the list holds
        // only the eight fixed rows: account manage, user agreement, privacy policy, collection
        // list, third-party list, cancel authorization, permission notes and switch account.
        ConfigureBean configureBean = DataCenter.getInstance().getConfigureBean();
        if (configureBean != null) {
            // 会员服务
            if (configureBean.customerServiceBean.vipBean.status == 1) {
                bean = makeUserItem(activity, EnumType.UserItemType.VIP_SERVICE, "xt_love_icon_vip_service", configureBean.customerServiceBean.vipBean.vip_icon, "xt_love_vip_service", configureBean.customerServiceBean.vipBean.vip_title);
                dataList.add(bean);
            }
            // 常见问题
            if (configureBean.customerServiceBean.faqBean.status == 1) {
                bean = makeUserItem(activity, EnumType.UserItemType.FAQ, "xt_love_icon_user_faq", configureBean.customerServiceBean.faqBean.faq_icon, "xt_love_faq", configureBean.customerServiceBean.faqBean.faq_title);
                dataList.add(bean);
            }
            // 联系客服
            if (configureBean.customerServiceBean.contactCustomerBean.status == 1 ||
                    configureBean.customerServiceBean.qqCustomerBean.status == 1 ||
                    configureBean.customerServiceBean.sobotBean.status == 1) {
                // The row appears if any one of the three customer-service channels has status 1.
                // Its icon URL and title still always come from contactCustomerBean, even when
                // only the QQ or sobot channel is enabled.
                bean = makeUserItem(activity, EnumType.UserItemType.CUSTOMER_SERVICE, "xt_love_icon_user_customer_service", configureBean.customerServiceBean.contactCustomerBean.contact_customer_icon, "xt_love_contact_customer_service", configureBean.customerServiceBean.contactCustomerBean.contact_customer_title);
                dataList.add(bean);
            }

            // 加入QQ群
            String qqGroup = DataCenter.getInstance().getQQGroupKey();
            // Both conditions are required: a QQ group key without the flag, or the flag with an
            // empty key, leaves the row out.
            if (!StringUtil.isStringEmpty(qqGroup) && configureBean.customerServiceBean.joinQqGroupBean.status == 1) {
                bean = makeUserItem(activity, EnumType.UserItemType.JOIN_GROUP, "xt_love_icon_user_join_group", configureBean.customerServiceBean.joinQqGroupBean.join_qq_group_icon, "xt_love_join_group", configureBean.customerServiceBean.joinQqGroupBean.join_qq_group_title);
                dataList.add(bean);
            }

        }

        // 用户协议
        bean = makeUserItem(activity, EnumType.UserItemType.USER_AGREEMENT, "xt_love_icon_user_agreement", "xt_love_user_agreement1");
        dataList.add(bean);
        // 隐私政策
        bean = makeUserItem(activity, EnumType.UserItemType.PRIVACY_POLICY, "xt_love_icon_user_privacy_policy", "xt_love_privacy_policy1");
        dataList.add(bean);
        // SDK 个人信息收集清单
        bean = makeUserItem(activity, EnumType.UserItemType.EXPRESS, "xt_love_icon_information_collection", "xt_love_information_collection");
        dataList.add(bean);
        // 第三方信息共享清单
        bean = makeUserItem(activity, EnumType.UserItemType.THIRD_EXPRESS, "xt_love_icon_third_information", "xt_love_third_information");
        dataList.add(bean);

        // This second null check is kept separate so that the viewing row lands after the fixed
        // privacy-list rows and before cancel authorization.
        if (configureBean != null) {
            // 查阅清单
            if (configureBean.privacyBean.persInforDowBean.information_status == 1) {
                // The row is present whenever information_status is 1. download_status only picks
                // the title: 1 uses download_open_title and any other value uses
                // download_close_title.
                if (configureBean.privacyBean.persInforDowBean.download_status == 1) {
                    // 已下载展示
                    bean = makeUserItem(activity, EnumType.UserItemType.VIEWING_EXPRESS, "xt_love_icon_viewing_express", configureBean.privacyBean.persInforDowBean.information_icon, "xt_love_viewing_express", configureBean.privacyBean.persInforDowBean.download_open_title);
                    dataList.add(bean);
                } else {
                    // 未下载展示
                    bean = makeUserItem(activity, EnumType.UserItemType.VIEWING_EXPRESS, "xt_love_icon_viewing_express", configureBean.privacyBean.persInforDowBean.information_icon, "xt_love_viewing_express", configureBean.privacyBean.persInforDowBean.download_close_title);
                    dataList.add(bean);
                }
            }
        }

        // 注销授权
        bean = makeUserItem(activity, EnumType.UserItemType.CANCEL_AUTHORIZATION, "xt_love_cancel_auth", "xt_love_cancel_authorization_title");
        dataList.add(bean);
        // 权限说明
        bean = makeUserItem(activity, EnumType.UserItemType.CANCEL_JURISDICTION, "xt_love_cancel_juri", "xt_love_cancel_jurisdiction");
        dataList.add(bean);
        // 切换账号
        bean = makeUserItem(activity, EnumType.UserItemType.SWITCH_ACCOUNT, "xt_love_icon_switch_account", "xt_love_switch_account");
        dataList.add(bean);

        return dataList;
    }

    /**
     * An empty icon name leaves the icon id unset on the new bean. The title is always resolved
     * from a string resource by name.
     */
    private CustomerCenterBean makeUserItem(Activity activity, EnumType.UserItemType type, String iconName, String titleName) {
        CustomerCenterBean bean = new CustomerCenterBean();
        bean.setType(type);
        if (!StringUtil.isStringEmpty(iconName)) {
            bean.setTitleIconId(ResourcePluginUtils.getDrawableId(activity, iconName));
        }
        bean.setTitleText(ResourcePluginUtils.getValueStringByResId(activity, titleName));
        return bean;
    }

    /**
     * The icon URL is stored as given, even when empty, alongside any local drawable id. A
     * non-empty titleUrl is used directly as the title text. For example, a vip_title of "VIP"
     * becomes the title, while an empty one falls back to the xt_love_vip_service resource.
     */
    private CustomerCenterBean makeUserItem(Activity activity, EnumType.UserItemType type, String iconName, String iconUrl, String titleName, String titleUrl) {
        CustomerCenterBean bean = new CustomerCenterBean();
        bean.setType(type);
        if (!StringUtil.isStringEmpty(iconName)) {
            bean.setTitleIconId(ResourcePluginUtils.getDrawableId(activity, iconName));
        }
        bean.setIconUrl(iconUrl);
        if (StringUtil.isStringEmpty(titleUrl)) {
            bean.setTitleText(ResourcePluginUtils.getValueStringByResId(activity, titleName));
        } else {
            bean.setTitleText(titleUrl);
        }
        return bean;
    }

    /**
     * 联系客服地址
     *
     * @param listener
     */
    public void onSobotCustomer(HttpListener listener) {

        // The server receives the Xyid under the key "userId", together with the current token;
        // success and failure both go to the supplied listener.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", DataCenter.getInstance().getXyid());
        params.put("token", DataCenter.getInstance().getToken());
        HttpUtils.post(Api.SOBOT_CUSTOMER, params, 2, listener);
    }

}
