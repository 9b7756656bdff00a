/*
 * A base class for user models. It checks that a session token is present and sends verification
 * codes through SendVcodeTask, either to the logged-in user's bound phone or to a given number. An
 * empty token shows a login-expired dialog whose confirm action logs the user out through XoCore.
 */
package com.talvirio.center.sdk.mvp.model;

import android.app.Activity;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.core.XoCore;
import com.talvirio.center.sdk.http.Api;
import com.talvirio.center.sdk.task.SendVcodeTask;
import com.talvirio.center.sdk.utils.Logger;
import com.talvirio.common.logic.ui.ShowUt;
import com.talvirio.common.logic.ui.dialog.XtDialog;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.ValidateUtils;

import java.util.HashMap;
import java.util.Map;

public class BaseUserModel {


    /**
     * Returns false after showing the dialog, so callers must stop when it fails. The dialog hides
     * its cancel button, and its onCancel does nothing.
     */
    protected boolean isValidateToken(Activity activity, String token) {
        if (StringUtil.isStringEmpty(token)) {
            ShowUt.showDialogHideCancel(activity, "xt_love_login_expired", new XtDialog.XtDialogCallback() {
                @Override
                public void onComfirm() {
                    Logger.e("登录已失效，请重新登录.");
                    XoCore.getInstance().doLogout();
                }

                @Override
                public void onCancel() {

                }
            });
            return false;
        }
        return true;
    }


    /**
     * 通知向已绑定的当前用户手机发送手机验证码
     */
    public void sendCodeToBindPhone(Activity activity) {
        // No mobile number is sent; the request carries only the user id, the token, the method
        // and the language.
        String url = Api.ON_SEND_USER_PHONE_CODE;
        String userId = DataCenter.getInstance().getXyid();
        String token  = DataCenter.getInstance().getToken();
        // With an empty token, the dialog is shown and no request is started.
        if (!isValidateToken(activity, token)) {
            return;
        }
        Map<String, String> params = new HashMap<>(16);
        params.put("method",Api.getMethodName(url));
        params.put("userId", userId);
        params.put("token", token);
        params.put("languageCode","zh");
        SendVcodeTask sendVcodeTask = new SendVcodeTask(activity, url, params);
        sendVcodeTask.start();
    }

    /**
     * 发送手机验证码
     * @param phone
     */
    public void sendCodeToPhone(Activity activity,String phone) {
        String url = Api.SEND_PHONE_CODE;
        // An invalid number makes the method return here without sending a request and without
        // showing any message.
        if (!ValidateUtils.checkMobile(phone)) {
            return;
        }

        Map<String, String> params = new HashMap<>(16);
        params.put("mobile",phone);
        params.put("method",Api.getMethodName(url));
        params.put("areaCode","86");
        params.put("languageCode","zh");
        SendVcodeTask sendVcodeTask = new SendVcodeTask(activity,url,params);
        sendVcodeTask.start();
    }



}
