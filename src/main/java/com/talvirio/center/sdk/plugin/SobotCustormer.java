/*
 * Requests customer-service settings through UserCenterModel, parses the response into a
 * SobotCustomerBean and stores it in DataCenter. The caller's listener is called from onHttpFinish
 * with DataCenter's customerBean field rather than the bean just parsed. It therefore gets
 * whatever DataCenter holds at that moment, which can be an earlier bean when no new one was
 * stored.
 */
package com.talvirio.center.sdk.plugin;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.listener.ICustomerDataListener;
import com.talvirio.center.sdk.mvp.model.UserCenterModel;
import com.talvirio.plugin_framework.beab.SobotCustomerBean;

import org.json.JSONException;
import org.json.JSONObject;

public class SobotCustormer {
    public static void fetchSobotData(final ICustomerDataListener listener) {
        UserCenterModel model = new UserCenterModel();
        model.onSobotCustomer(new HttpListener() {
            @Override
            public void onHttpSuccess(String code, JSONObject response, String msg) throws JSONException {
                super.onHttpSuccess(code, response, msg);
                SobotCustomerBean customerBean = getSobot(response);
                // getSobot returns null only when creating the bean throws. A response without
                // data still produces a bean with default values, which replaces the stored one.
                if (customerBean != null) {
                    DataCenter.getInstance().setSobotCustomerBean(customerBean);
                }
            }

            @Override
            public void onHttpFailure(String messageCode, String msg) {

            }

            @Override
            public void onHttpFinish() {
                super.onHttpFinish();
                // A null listener is allowed; the fetch and the DataCenter update still happen.
                if (listener != null) {
                    listener.openSobot(DataCenter.getInstance().customerBean);
                }
            }
        });
    }

    /**
     * 解析 data 数据
     */
    public static SobotCustomerBean getSobot(JSONObject response) {
        // Stays null only if the constructor throws, since every later exception is caught after
        // the bean exists.
        SobotCustomerBean customerBean = null;
        try {
            customerBean = new SobotCustomerBean();
            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                // Only the value 1 sets isVip. A missing key reads as 0 through optInt and leaves
                // the field as the bean set it.
                int isVip = data.optInt("isVip");
                if (isVip == 1) {
                    customerBean.isVip = true;
                }
                // optString gives an empty string for a missing key, so absent fields are stored
                // as empty text.
                customerBean.vipLevel = data.optString("vipLevel");
                customerBean.totalMoney = data.optString("totalMoney");
                customerBean.mobile = data.optString("mobile");

                JSONObject sobotConfigJson = data.optJSONObject("sobotConfig");

                // Without a sobotConfig object, the nested config keeps its constructed values
                // while the top-level fields above are still filled.
                if (sobotConfigJson != null) {
                    customerBean.sobotConfig.faqid =
                            sobotConfigJson.optString("faqid");
                    customerBean.sobotConfig.ext =
                            sobotConfigJson.optString("ext");
                    customerBean.sobotConfig.chooseAdminid =
                            sobotConfigJson.optString("chooseAdminid");
                    customerBean.sobotConfig.groupId =
                            sobotConfigJson.optString("groupId");
                    customerBean.sobotConfig.groupName =
                            sobotConfigJson.optString("groupName");
                    customerBean.sobotConfig.serviceMode =
                            sobotConfigJson.optString("serviceMode");
                    // Same rule as isVip: only 1 turns queue-first on.
                    int isQueueFirst = sobotConfigJson.optInt("isQueueFirst");
                    if (isQueueFirst == 1) {
                        customerBean.sobotConfig.is_Queue_First = true;
                    }
                    customerBean.sobotConfig.robotAlias =
                            sobotConfigJson.optString("robotAlias");
                    customerBean.sobotConfig.robotCode =
                            sobotConfigJson.optString("robotCode");
                    customerBean.sobotConfig.routeGroupIds =
                            sobotConfigJson.optString("routeGroupIds");
                }
            }
        } catch (Exception e) {
            // Any parse error is logged and swallowed, and the bean is returned with whatever
            // fields were set before it.
            e.printStackTrace();
        }
        return customerBean;
    }
}
