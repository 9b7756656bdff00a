/*
 * Contracts for the user center: the model builds the grid item list for an Activity, and the view
 * opens customer service with the fetched data.
 */
package com.talvirio.center.sdk.mvp.inter;

import android.app.Activity;

import com.talvirio.center.sdk.bean.CustomerCenterBean;
import com.talvirio.plugin_framework.beab.SobotCustomerBean;

import java.util.List;

/**
 * 用户中心
 */
public interface IUserCenter {

    interface View {
        void openSobotCustomer(SobotCustomerBean customerBean);

        Activity getViewContext();
    }

    interface Model {
        List<CustomerCenterBean> getDataList(Activity activity);
    }
}
