/*
 * Contracts for the account management screen: the view routes to the phone-change or password
 * pages, and the model builds the settings list given whether WeChat is bound.
 */
package com.talvirio.center.sdk.mvp.inter;

import android.app.Activity;
import android.content.Context;

import com.talvirio.center.sdk.bean.CustomerCenterBean;

import java.util.List;

/**
 * 账号管理
 */
public interface IAccountManage {

    interface View {
        void changePhone(boolean isChangePwd);

        void originalChangePassword();

        void toChangePwdPage();

        Activity getViewContext();
    }

    interface Model {
        List<CustomerCenterBean> getSettingListData(Context context, boolean isBindWechat);
    }
}
