/*
 * Sends a verification-code request by POSTing params to url through HttpUtils.post. On success it
 * logs the result and shows a localized toast, but only when an activity is available and still
 * usable. Failures are left to HttpListener's own handling.
 */
package com.talvirio.center.sdk.task;

import android.app.Activity;

import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.http.HttpUtils;
import com.talvirio.center.sdk.utils.Logger;
import com.talvirio.center.sdk.utils.ResourcePluginUtils;
import com.talvirio.common.logic.ui.ShowUt;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送短信验证码。activity 可为null, 此时成功不提示; 失败由 HttpListener 提示。
 */
public class SendVcodeTask implements BaseTask {

    private final Activity activity;
    private final String url;
    private final Map<String, String> params;

    public SendVcodeTask(Activity activity, String url, Map<String, String> params) {
        this.activity = activity;
        this.url = url;
        this.params = params;
    }

    @Override
    public void start() {
        // The activity goes to HttpUtils.post even when it is null. The task keeps no state
        // between calls, so start() can be called again to send another request.
        HttpUtils.post(activity, url, params, new HttpListener() {
            @Override
            public void onHttpStart() {
            }

            @Override
            public void onHttpSuccess(String code, JSONObject json, String msg) throws JSONException {
                super.onHttpSuccess(code, json, msg);
                Logger.d("验证码发送成功");
                // The finishing check stops the toast from being shown on an activity that is
                // closing. With a null activity, success is only logged.
                if (activity != null && !activity.isFinishing()) {
                    ShowUt.makeToast(activity, ResourcePluginUtils.getValueStringByResId(activity, "xt_love_verification_code_send_success"));
                }
            }
        });
    }
}
