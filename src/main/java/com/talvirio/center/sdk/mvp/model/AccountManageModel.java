/*
 * Builds the rows of an account settings screen: real-name verification and phone binding, a
 * password row that some users do not get, and, in the landscape layout, a WeChat binding row. The
 * orientation that DataCenter reports picks the portrait list or the landscape list. Every row is
 * made by getCustomerBean, which resolves the title resource and parses the content color.
 * Verification, binding and login-type state is all read from DataCenter at call time.
 */
package com.talvirio.center.sdk.mvp.model;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.CustomerCenterBean;
import com.talvirio.center.sdk.bean.EnumType;
import com.talvirio.center.sdk.bean.UserBean;
import com.talvirio.center.sdk.mvp.inter.IAccountManage;
import com.talvirio.center.sdk.utils.ResourcePluginUtils;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.XHHDLogger;

import java.util.ArrayList;
import java.util.List;

public class AccountManageModel implements IAccountManage.Model {

    @Override
    public List<CustomerCenterBean> getSettingListData(Context context, boolean isBindWechat) {
        List<CustomerCenterBean> list;
        if (!DataCenter.getInstance().isLandscape(context)) {
           list = getCustomerCenterBeansDialog(context);
        } else {
           list = getCustomerCenterBeansFull(context,isBindWechat);
        }
        return list;
    }

    /**
     * The portrait list always has the verification row. The phone and password rows are added
     * only for users who did not register by phone.
     */
    private List<CustomerCenterBean> getCustomerCenterBeansDialog(Context context) {
        List<CustomerCenterBean> list = new ArrayList<>();
        CustomerCenterBean verifyidBean;

        if (DataCenter.getInstance().isVerified()) {
            // A verified user gets a grey row without a right arrow. The empty iconName means no
            // icon is looked up.
            verifyidBean = getCustomerBean(context, EnumType.UserItemType.VERIFY, "", "xt_love_real_name_verify", ResourcePluginUtils.getValueStringByResId(context, "xt_love_real_name_verified"),"#dcdcdc");
            verifyidBean.setShowArrowRight(false);
            XHHDLogger.getInstance().d("进入实名认证1");

        } else {
            XHHDLogger.getInstance().d("进入实名认证2");
            verifyidBean = getCustomerBean(context, EnumType.UserItemType.VERIFY, "", "xt_love_real_name_verify", ResourcePluginUtils.getValueStringByResId(context, "xt_love_real_name_verifiy_not"), null);
        }
        // The row's bind flag mirrors the verification state that the branch above used.
        verifyidBean.setBind(DataCenter.getInstance().isVerified());
        list.add(verifyidBean);
        // Users registered by phone get only the verification row.
        if (DataCenter.getInstance().isPhoneReg()) {
            return list;
        }

        CustomerCenterBean mobileBean;
        if (DataCenter.getInstance().isBindMobile()) {
            // A bound phone shows the number stored in DataCenter; an unbound one shows the
            // not-bound text.
            mobileBean = getCustomerBean(context, EnumType.UserItemType.PHONE, "","xt_love_change_phone", DataCenter.getInstance().getMoblie(), "#dcdcdc");
        } else {
            mobileBean = getCustomerBean(context, EnumType.UserItemType.PHONE, "", "xt_love_bind_phone", ResourcePluginUtils.getValueStringByResId(context, "xt_love_not_bind"), null);
        }
        mobileBean.setBind(DataCenter.getInstance().isBindMobile());
        list.add(mobileBean);
        // The password row has empty content, and its null color makes getCustomerBean use white.
        CustomerCenterBean pwdBean = getCustomerBean(context, EnumType.UserItemType.PWD, "", "xt_love_change_password", "", null);
        list.add(pwdBean);
        return list;
    }

    private List<CustomerCenterBean> getCustomerCenterBeansFull(Context context, boolean isBindWechat) {
        List<CustomerCenterBean> list = new ArrayList<>();
        // currUserBean must not be null, because its regSource is read right below.
        EnumType.Cache cacheType = DataCenter.getInstance().getEnumTypeCache();
        UserBean currUserBean = DataCenter.getInstance().getCurrUserBean();

        // The WeChat row appears only when regSource is neither 1 nor 0 and the caller passed
        // isBindWechat. For example, regSource 3 with isBindWechat true shows it, and regSource 1
        // never does.
        if (!"1".equals(currUserBean.getRegSource()) &&
                !"0".equals(currUserBean.getRegSource())
                && isBindWechat) {
            CustomerCenterBean wbBean;
            // A user counts as bound if the WeChat flag is set or the cached login type is WeChat.
            // Bound users see the WeChat name without an arrow; otherwise the not-bound text is
            // shown in #FF2C15.
            if (!DataCenter.getInstance().isBindWeixin() && EnumType.Cache.WECHAT_TYPE != cacheType) {
                wbBean = getCustomerBean(context, EnumType.UserItemType.BIND_WECHAT, "", "xt_love_bind_wechat", ResourcePluginUtils.getValueStringByResId(context, "xt_love_not_bind"), "#FF2C15");
                wbBean.setBind(false);
            } else{
                wbBean = getCustomerBean(context, EnumType.UserItemType.BIND_WECHAT, "", "xt_love_bind_wechat", DataCenter.getInstance().getWeixinName(), "#999693");
                wbBean.setBind(true);
                wbBean.setShowArrowRight(false);
            }
            list.add(wbBean);
        }


        CustomerCenterBean verifyidBean;

        if (DataCenter.getInstance().isVerified()) {
            XHHDLogger.getInstance().d("进入实名认证3");
            verifyidBean = getCustomerBean(context, EnumType.UserItemType.VERIFY, "", "xt_love_real_name_verify", ResourcePluginUtils.getValueStringByResId(context, "xt_love_real_name_verified"),"#999693");
            verifyidBean.setShowArrowRight(false);

        } else {
            XHHDLogger.getInstance().d("进入实名认证4");
            // In this layout, rows for unfinished steps use #FF2C15 and finished ones use #999693.
            verifyidBean = getCustomerBean(context, EnumType.UserItemType.VERIFY, "", "xt_love_real_name_verify", ResourcePluginUtils.getValueStringByResId(context, "xt_love_real_name_verifiy_not"), "#FF2C15");
        }
        verifyidBean.setBind(DataCenter.getInstance().isVerified());
        list.add(verifyidBean);
        // As in the portrait list, users registered by phone stop after the verification row.
        if (DataCenter.getInstance().isPhoneReg()) {
            return list;
        }

        CustomerCenterBean mobileBean;
        if (DataCenter.getInstance().isBindMobile()) {
            mobileBean = getCustomerBean(context, EnumType.UserItemType.PHONE, "", "xt_love_change_phone", DataCenter.getInstance().getMoblie(), "#999693");
        } else {
            mobileBean = getCustomerBean(context, EnumType.UserItemType.PHONE, "", "xt_love_bind_phone", ResourcePluginUtils.getValueStringByResId(context, "xt_love_not_bind"), "#FF2C15");
        }
        mobileBean.setBind(DataCenter.getInstance().isBindMobile());
        list.add(mobileBean);


        CustomerCenterBean pwdBean;

        // For WeChat-bound or WeChat-logged-in users, the password row is shown only when
        // regSource is 1 or 0. For example, a WeChat login with regSource 3 gets no password row.
        // All other users always get it.
        if (DataCenter.getInstance().isBindWeixin() || EnumType.Cache.WECHAT_TYPE == cacheType ) {
            //绑定微信的情况要判断
            if ("1".equals(currUserBean.getRegSource()) || "0".equals(currUserBean.getRegSource())) {
                pwdBean = getCustomerBean(context, EnumType.UserItemType.PWD, "", "xt_love_change_password", "", null);
                list.add(pwdBean);
            }
        } else {
            pwdBean = getCustomerBean(context, EnumType.UserItemType.PWD, "", "xt_love_change_password", "", null);
            list.add(pwdBean);
        }

        return list;
    }

    /**
     * titleText is a resource name, and ResourcePluginUtils turns it into display text. An icon is
     * resolved only for a non-empty iconName. A null or empty colorValue gives white, and any
     * other value must be a color string that Color.parseColor accepts, or it throws.
     */
    private CustomerCenterBean getCustomerBean(Context context, EnumType.UserItemType itemType, String iconName, String titleText, String content, String colorValue) {
        CustomerCenterBean bean = new CustomerCenterBean();
        if (!StringUtil.isStringEmpty(iconName)) {
            int iconId = ResourcePluginUtils.getDrawableId(context, iconName);
            bean.setTitleIconId(iconId);
        }
        bean.setTitleText(ResourcePluginUtils.getValueStringByResId(context, titleText));
        bean.setType(itemType);
        bean.setContent(content);
        if (!TextUtils.isEmpty(colorValue)) {
            int color  = Color.parseColor(colorValue);
            bean.setContentColor(color);
        } else {
            bean.setContentColor(Color.WHITE);
        }
        return bean;
    }
}
