/*
 * Logs in from the saved-account list by sending the cached token and Xyid of the selected
 * UserBean to the model. onLogin checks three things in order: a non-empty account, agreement to
 * the privacy terms, and both cached credentials. If a credential is missing it calls
 * tokenInvalid(true) and sends no request. A successful reply goes either through the model's
 * mobile handling or through onLoginSuccDispose, depending on the view, and then the view is told
 * of success. WeChat login is passed to WxAuthTackle.
 */
package com.talvirio.center.sdk.mvp.presenter;

import android.text.TextUtils;

import com.talvirio.center.sdk.bean.EnumType;
import com.talvirio.center.sdk.bean.UserBean;
import com.talvirio.center.sdk.core.XoCore;
import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.listener.IWxLoginCallback;
import com.talvirio.center.sdk.mvp.inter.IAccountList;
import com.talvirio.center.sdk.mvp.model.AccountLoginRegisterModel;
import com.talvirio.center.sdk.task.WxAuthTackle;
import com.talvirio.center.sdk.utils.Logger;
import com.talvirio.common.utils.GsonUtil;
import com.talvirio.common.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录-账号列表
 *
 */
public class AccountListPresenter extends BaseAccountPresenter
        implements IAccountList.Presenter {

    private final IAccountList.View mView;
    /**
     * Holds the account read by the last onLogin call, so the asynchronous callback can pass it on
     * and use it as a fallback.
     */
    private String account;

    public AccountListPresenter(IAccountList.View mView) {
        // The request at login time goes through the model field inherited from the base
        // presenter, which is set from this argument.
        super(mView, new AccountLoginRegisterModel());

        this.mView = mView;
    }


    @Override
    public void onLogin() {
        account = mView.getAccount();
        // An empty account ends the call silently, with no view callback and no request.
        if (StringUtil.isStringEmpty(account)) {
            return;
        }

        // If the agreement is not accepted the call stops here and nothing is sent.
        if (!mView.isAgreePrivacyAndAgreement()) {
            return;
        }

        UserBean mCacheBean = mView.getUserBean();
        String mCacheToken = mCacheBean.getToken();
        String mCacheXyid = mCacheBean.getXyid();

        // If either credential is missing, the cached session cannot be sent. This path calls
        // tokenInvalid(true), unlike the server-rejection path, which calls tokenInvalid() with no
        // argument.
        if (StringUtil.isStringEmpty(mCacheToken) || StringUtil.isStringEmpty(mCacheXyid)) {
            mView.tokenInvalid(true);
            return;
        }

        model.onTokenLogin(mCacheToken, mCacheXyid, new HttpListener() {

            @Override
            public void onHttpSuccess(String code, JSONObject json, String msg)
                    throws JSONException {
                super.onHttpSuccess(code, json, msg);
                Logger.i("tokenLogin json : " + json.toString());

                // A reply without a "data" object is treated as failure code "-1". That runs this
                // listener's onHttpFailure, and because the code is not "108" it does not call
                // tokenInvalid.
                JSONObject jsonData = json.optJSONObject("data");
                if (jsonData == null) {
                    this.onHttpFailure("-1", "server exception");
                    return;
                }

                // Mobile accounts are handed to the model with task type LOGIN and the PHONE_TYPE
                // cache type. Other accounts are parsed here into a UserBean and marked
                // TOKEN_LOGIN.
                if (mView.isAccountMobile()) {
                    try {
                        model.mobileLoginSucHandle(jsonData, EnumType.UCTaskType.LOGIN, account, EnumType.Cache.PHONE_TYPE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onHttpFailure("-1", "server exception");
                        return;
                    }
                } else {
                    try {
                        UserBean bean = GsonUtil.parseJsonWithGson(jsonData.toString(), UserBean.class);
                        bean.setType(EnumType.UCTaskType.TOKEN_LOGIN.getValue());
                        // If the server reply leaves the account empty, the account selected in
                        // the list is used instead.
                        if (StringUtil.isStringEmpty(bean.getAccount())) {
                            bean.setAccount(account);
                        }
                        onLoginSuccDispose(bean, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onHttpFailure("-1", "server exception");
                        return;
                    }
                }

                // Reached only when the handling above did not throw; an error goes through the
                // failure path instead.
                mView.onLoginSuccess();
            }

            @Override
            public void onHttpFailure(String code, String errorMsg) {
                super.onHttpFailure(code, errorMsg);
                // Server code "108" marks the cached token as rejected. Any other code gets only
                // the base handling.
                if (TextUtils.equals(code, "108")) {
                    mView.tokenInvalid();
                }
            }

            @Override
            public void onHttpException(String errorMsg) {
                super.onHttpException(errorMsg);
                // Transport-level exceptions also report a login failure to XoCore; server
                // failures in this listener do not.
                XoCore.getInstance().onSdkLoginFail(errorMsg);
            }

        });

    }

    @Override
    public void wxlogin(JSONObject jsonObject) {
        // Only a successful authorization reaches the view; this callback defines no other
        // outcome.
        new WxAuthTackle().onWxTackle(jsonObject, new IWxLoginCallback() {
            @Override
            public void onSuccess() {
                mView.onWxSuccess();
            }
        });
    }

    /**
     * 清除缓存的用户登录信息
     *
     * @param account
     */
    @Override
    public void cleanUserInfo(String account) {
        // This override writes a log entry and does nothing else; it does not touch the cached
        // credentials.
        Logger.e("移除登录账号 : " + account);
    }

}
