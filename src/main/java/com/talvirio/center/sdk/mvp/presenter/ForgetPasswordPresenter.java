/*
 * Runs the password recovery flow. It checks that an account is bound to a mobile, sends a
 * verification code, then resets the password. Each step reads its inputs from the view and stops
 * without a request if the mobile fails ValidateUtils.checkMobile. Server result codes from the
 * bind check are mapped to separate view callbacks.
 */
package com.talvirio.center.sdk.mvp.presenter;

import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.mvp.inter.IForgetPassword;
import com.talvirio.center.sdk.mvp.model.ForgetPasswordModel;
import com.talvirio.common.utils.ValidateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordPresenter implements IForgetPassword.Presenter {

    /**
     * Result codes from the bind check, compared as strings against the failure callback's
     * resultCode.
     */
    private static final String NOT_BIND = "2";
    private static final String NOT_EXIT = "0";
    private static final String NOT_MATCH = "3";
    private final IForgetPassword.View mView;
    private final ForgetPasswordModel model;

    public ForgetPasswordPresenter(IForgetPassword.View mView) {
        this.mView = mView;
        model = new ForgetPasswordModel();
    }

    @Override
    public void onVerifyAccountBindMobile() {
        String account = mView.getAccount();
        String mobile = mView.getMobile();

        if (!ValidateUtils.checkMobile(mobile)) {
            return;
        }
        // Only the account is trimmed; the mobile is sent as the view returned it.
        model.onVerifyAccountBindMobile(account.trim(), mobile, new HttpListener() {
            @Override
            public void onHttpStart() {

            }

            @Override
            public void onHttpSuccess(String resultCode, JSONObject data, String resMsg) throws JSONException {
                super.onHttpSuccess(resultCode, data, resMsg);
                mView.onVerifySuccess();
            }

            @Override
            public void onHttpFailure(String resultCode, String errmsg) {
                // Codes "0", "2" and "3" each go to their own view method and skip the base
                // failure handling. Any other code, for example "5", falls through to super with
                // the server message.
                if (NOT_EXIT.equals(resultCode)) {
                    mView.notExit();
                } else if (NOT_BIND.equals(resultCode)) {
                    mView.notBind();
                } else if (NOT_MATCH.equals(resultCode)) {
                    mView.notMatch();
                } else {
                    super.onHttpFailure(resultCode, errmsg);
                }
            }

            @Override
            public void onHttpException(String errmsg) {
                super.onHttpException(errmsg);
            }
        });
    }

    @Override
    public void sendVerificationCode() {
        String mobile = mView.getMobile();

        if (!ValidateUtils.checkMobile(mobile)) {
            return;
        }
        // On success nothing beyond the base handling runs; the view gets no callback after the
        // code is sent.
        model.sendVerificationCode(mobile, new HttpListener() {
            @Override
            public void onHttpStart() {

            }

            @Override
            public void onHttpSuccess(String resultCode, JSONObject data, String resMsg) throws JSONException {
                super.onHttpSuccess(resultCode, data, resMsg);
            }

            @Override
            public void onHttpFailure(String resultCode, String errmsg) {
                super.onHttpFailure(resultCode, errmsg);
            }

            @Override
            public void onHttpException(String errmsg) {
                super.onHttpException(errmsg);
            }
        });
    }

    @Override
    public void onRetrievePassword() {
        String account = mView.getAccount();
        String mobile = mView.getMobile();
        String code = mView.getCode();

        if (!ValidateUtils.checkMobile(mobile)) {
            return;
        }
        //找回密码
        model.onRetrievePassword(mobile, account.trim(), code, new HttpListener() {
            @Override
            public void onHttpSuccess(String resultCode, JSONObject data, String resMsg) throws JSONException {
                super.onHttpSuccess(resultCode, data, resMsg);
                // The view is called only on success; failures get only the base handling.
                mView.onRetrieveSuccess();
            }

            @Override
            public void onHttpFailure(String resultCode, String errmsg) {
                super.onHttpFailure(resultCode, errmsg);
            }

            @Override
            public void onHttpException(String errmsg) {
                super.onHttpException(errmsg);
            }
        });
    }
}
