/*
 * Builds form parameters for the account cancellation flow and posts them with HttpUtils, each
 * tagged with the current user id and token read from the DataCenter singleton. The model keeps no
 * state, and results reach the caller only through the HttpListener passed to each method. The
 * code does not enforce any order among the check, apply, confirm, revoke and verify calls.
 */
package com.talvirio.center.sdk.mvp.model;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.http.Api;
import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class CancellationModel
{
    public void applyCheck(HttpListener httpListener)
    {
        Map<String, String> params = new HashMap<>();
        // Id and token are read when the method runs, so the request uses whichever user
        // DataCenter holds at that moment.
        params.put("userId", DataCenter.getInstance()
                                       .getXyid());
        params.put("token", DataCenter.getInstance().getToken());
        HttpUtils.post(Api.APPLY_CHECK, params, httpListener);
    }

    public void onApplyCancellation(String reason, String desc, int verifyType, String account, String code, String idCard, String realName, HttpListener listener)
    {
        Map<String, String> params = new HashMap<>();

        params.put("userId", DataCenter.getInstance()
                                       .getXyid());
        // Null account and code are sent as empty strings; idCard, realName, reason and desc get
        // no such default.
        if (account == null)
        {
            account = "";
        }
        if (code == null)
        {
            code = "";
        }
        params.put("token", DataCenter.getInstance().getToken());
        params.put("mobile", account);
        // Only verifyType 1 adds an area code; any other value posts without areaCode.
        if (verifyType == 1)
        {
            params.put("areaCode", "86");
        }
        params.put("vCode", code);
        params.put("idCard", idCard);
        params.put("realName", realName);
        params.put("cancelMsg", reason);
        params.put("cancelDesc", desc);
        params.put("verifyType", String.valueOf(verifyType));
        // isCancel is always "1", and verifyType goes out as decimal text, so 2 becomes "2".
        params.put("isCancel", "1");

        // Unlike the other posts here, this one uses the HttpUtils overload that takes an extra
        // argument of 2.
        HttpUtils.post(Api.APPLY_CANCEL_ACCOUNT, params, 2, listener);
    }

    public void onConfirmCancellation(HttpListener httpListener)
    {
        Map<String, String> params = new HashMap<>();
        params.put("userId", DataCenter.getInstance()
                                       .getXyid());
        params.put("token", DataCenter.getInstance().getToken());
        HttpUtils.post(Api.APPLY_CONFIRM, params, httpListener);
    }

    public void onRevokeApply(HttpListener httpListener)
    {
        Map<String, String> params = new HashMap<>();
        params.put("userId", DataCenter.getInstance()
                                       .getXyid());
        params.put("token", DataCenter.getInstance().getToken());
        HttpUtils.post(Api.RECALL_APPLY, params, httpListener);
    }

    public void onApplyCancelAccountVerify(String account, String code, String idCard, String realName, String verifyType, HttpListener httpListener)
    {
        Map<String, String> params = new HashMap<>();
        params.put("userId", DataCenter.getInstance()
                                       .getXyid());
        params.put("token", DataCenter.getInstance()
                                      .getToken());
        params.put("mobile", account);
        // Here areaCode is sent for every verifyType, verifyType is already a string, and null
        // account or code are not defaulted.
        params.put("areaCode", "86");
        params.put("vCode", code);
        params.put("idCard", idCard);
        params.put("realName", realName);
        params.put("verifyType", verifyType);
        HttpUtils.post(Api.APPLY_CANCEL_ACCOUNT_VERIFY, params, httpListener);
    }

}
