/*
 * Handles login with an account and password. login checks the user name locally, marks the
 * account field correct, requires agreement to the privacy terms, and then sends the trimmed
 * credentials through the model. A successful reply is parsed into a UserBean of type LOGIN and
 * passed to onLoginSuccDispose. Failure code "203" increments a per-presenter wrong-password
 * counter, and every failure or exception is reported to XoCore.onSdkLoginFail.
 */
package com.talvirio.center.sdk.mvp.presenter;

import android.text.TextUtils;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.EnumType;
import com.talvirio.center.sdk.bean.UserBean;
import com.talvirio.center.sdk.core.XoCore;
import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.listener.IWxLoginCallback;
import com.talvirio.center.sdk.mvp.inter.IAccountLogin;
import com.talvirio.center.sdk.mvp.model.AccountLoginRegisterModel;
import com.talvirio.center.sdk.task.WxAuthTackle;
import com.talvirio.center.sdk.utils.AccountCacheUtil;
import com.talvirio.center.sdk.utils.Logger;
import com.talvirio.common.utils.GsonUtil;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.ValidateUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录-账号
 *
 */
public class AccountLoginPresenter extends BaseAccountPresenter
        implements IAccountLogin.Presenter {

    private final IAccountLogin.View mView;

    /**
     * Counts "203" replies for the life of this presenter. It is only ever incremented, so a third
     * wrong password sends 3 to onPasswordError.
     */
    private int errorCount;

    public AccountLoginPresenter(IAccountLogin.View mView) {
        super(mView, new AccountLoginRegisterModel());
        this.mView = mView;
    }

    @Override
    public void login() {
        String account = mView.getAccount();
        String password = mView.getPassword();

        // An invalid user name calls onAccountError and stops. The password is not checked
        // locally.
        if (!ValidateUtils.checkUserName(account)) {
            mView.onAccountError();
            return;
        }
        mView.onAccountCorrect();

        if (!mView.isAgreePrivacyAndAgreement()) {
            return;
        }

        // Spaces at both ends are trimmed before sending. The fallback account used in the success
        // handler is the untrimmed value.
        model.login(account.trim(), password.trim(), new HttpListener() {
            @Override
            public void onHttpSuccess(String code, JSONObject json, String msg)
                    throws JSONException {
                super.onHttpSuccess(code, json, msg);
                Logger.i("onAccountLogin doLogin json : " + json.toString());

                JSONObject jsonData = json.optJSONObject("data");
                // A missing "data" object becomes failure "-1", which runs onHttpFailure below and
                // so also reaches XoCore.onSdkLoginFail.
                if (jsonData == null) {
                    onHttpFailure("-1", "server exception");
                    return;
                }

                try {
                    UserBean bean = GsonUtil.parseJsonWithGson(jsonData.toString(), UserBean.class);
                    bean.setType(EnumType.UCTaskType.LOGIN.getValue());
                    if (StringUtil.isStringEmpty(bean.getAccount())) {
                        bean.setAccount(account);
                    }
                    onLoginSuccDispose(bean, true);
                    // Called only after onLoginSuccDispose returns normally. Any exception while
                    // parsing or handling skips it and goes through the failure path.
                    mView.onLoginSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    onHttpFailure("-1", "server exception");
                }

            }

            @Override
            public void onHttpFailure(String code, String errorMsg) {
                // For "203" the message is blanked before the base handling and before it is
                // passed to XoCore. For example, a second wrong password calls onPasswordError(2)
                // and then onSdkLoginFail("").
                if (TextUtils.equals(code, "203")) {
                    errorMsg = "";
                    errorCount++;
                    mView.onPasswordError(errorCount);
                }
                super.onHttpFailure(code, errorMsg);
                XoCore.getInstance().onSdkLoginFail(errorMsg);

            }

            @Override
            public void onHttpException(String errorMsg) {
                super.onHttpException(errorMsg);
                XoCore.getInstance().onSdkLoginFail(errorMsg);
            }
        });
    }

    @Override
    public void wxlogin(JSONObject jsonObject) {
        new WxAuthTackle().onWxTackle(jsonObject, new IWxLoginCallback() {
            @Override
            public void onSuccess() {
                mView.onWxSuccess();
            }
        });
    }

    /**
     * For a non-empty account, removes that account's cached token and Xyid. In every case it
     * clears the logged-in flag in DataCenter.
     */
    private void cleanUserInfo(String account) {
        Logger.e("移除登录账号 : " + account);
        if (!TextUtils.isEmpty(account)) {
            AccountCacheUtil.removeUserTokenAndXyid(account);
        }
        DataCenter.getInstance().setLogined(false);
    }

}
