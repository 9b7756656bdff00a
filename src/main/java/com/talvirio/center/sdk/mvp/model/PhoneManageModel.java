/*
 * Binds or changes the phone number on the signed-in account, and verifies a code sent to the
 * bound phone. Both calls first check the token with isValidateToken and post through HttpUtils
 * with the activity. After a successful bind, the current UserBean in DataCenter gets a masked
 * number and the bound flag before the UI listener is refreshed.
 */
package com.talvirio.center.sdk.mvp.model;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.UserBean;
import com.talvirio.center.sdk.http.Api;
import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.http.HttpUtils;
import com.talvirio.center.sdk.listener.UCRefreshListener;
import com.talvirio.center.sdk.mvp.inter.IPhoneManage;
import com.talvirio.center.sdk.utils.Logger;
import com.talvirio.common.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneManageModel extends BaseUserModel implements IPhoneManage.Model {
    /**
     * The caller supplies the endpoint url, and the method parameter is derived from it. The
     * method returns silently, with no listener call, if the token is rejected.
     */
    @Override
    public void bindPhone(Activity activity, String pwd, final String phone, String vcode, String url, String offCode, @NonNull final UCRefreshListener listener) {
        String userId = DataCenter.getInstance().getXyid();
        String token = DataCenter.getInstance().getToken();
        if (!isValidateToken(activity, token)) {
            return;
        }
        Map<String, String> params = new HashMap<>(16);
        params.put("userId", userId);
        params.put("token", token);
        params.put("areaCode", "86");
        params.put("languageCode", "zh");
        params.put("method", Api.getMethodName(url));
        params.put("password", pwd);
        // Without an off-code this is a first binding, otherwise a change of the bound phone
        if (StringUtil.isStringEmpty(offCode)) {
            params.put("mobile", phone);
            params.put("vcode", vcode);
        } else {
            params.put("onMobile", phone);
            params.put("offCode", offCode);
            params.put("onCode", vcode);
        }
        HttpUtils.post(activity, url, params, new HttpListener() {
            @Override
            public void onHttpSuccess(String code, JSONObject json, String msg) throws JSONException {
                super.onHttpSuccess(code, json, msg);
                // Local state changes only when a current UserBean exists, but the listener is
                // refreshed either way.
                UserBean nowUserbean = DataCenter.getInstance().getCurrUserBean();
                if (nowUserbean != null) {
                    // Keeps the first three characters, adds six asterisks, then appends
                    // everything from index 9, so 12345678901 becomes 123******01. phone needs at
                    // least nine characters, or substring throws.
                    String resultPhone = phone.substring(0, 3) + "******" + phone.substring(9);
                    nowUserbean.setMobile(resultPhone);
                    nowUserbean.setBindMobile(DataCenter.getInstance().getTRUE());
                    DataCenter.getInstance().setCurrUserBean(nowUserbean);
                }
                Logger.d("--onRefreshUI--");
                // listener is marked @NonNull and is called without a null check, unlike the
                // listener in verifyBindPhone.
                listener.onRefreshUi();
            }

            @Override
            public void onHttpFailure(String code, String msg) {
                // Failure and exception both pass the server message to onFailure, so the caller
                // can show it.
                super.onHttpFailure(code, msg);
                listener.onFailure(msg);
            }

            @Override
            public void onHttpException(String msg) {
                super.onHttpException(msg);
                listener.onFailure(msg);
            }
        });
    }

    @Override
    public void verifyBindPhone(Activity activity, String vcode, final UCRefreshListener ucRefreshListener) {
        String userId = DataCenter.getInstance().getXyid();
        String token = DataCenter.getInstance().getToken();
        if (!isValidateToken(activity, token)) {
            return;
        }
        String url = Api.CODE_CHECK;
        Map<String, String> params = new HashMap<>(16);
        params.put("userId", userId);
        params.put("token", token);
        params.put("vcode", vcode);
        params.put("areaCode", "86");
        params.put("languageCode", "zh");
        params.put("method", Api.getMethodName(url));
        // Only success is overridden here. Failures and exceptions get HttpListener's default
        // handling, and ucRefreshListener hears nothing.
        HttpUtils.post(activity, url, params, new HttpListener() {
            @Override
            public void onHttpSuccess(String code, JSONObject json, String msg) throws JSONException {
                super.onHttpSuccess(code, json, msg);
                if (ucRefreshListener != null) {
                    Logger.d("--onRefreshUI--");
                    ucRefreshListener.onRefreshUi();
                }
            }
        });
    }
}
