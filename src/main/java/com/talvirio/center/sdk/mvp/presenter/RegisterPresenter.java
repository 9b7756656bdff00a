/*
 * Checks a registration form in a fixed order: account, password, confirmation, then agreement
 * consent. It stops at the first failure, so each field reports through its own view callback. It
 * then sends account and password through AccountLoginRegisterModel. The response's "data" object
 * becomes a UserBean that is marked as a registration, saved as the cached account login and
 * reported to the view as a login.
 */
package com.talvirio.center.sdk.mvp.presenter;

import android.text.TextUtils;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.EnumType;
import com.talvirio.center.sdk.bean.UserBean;
import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.mvp.inter.IRegister;
import com.talvirio.center.sdk.mvp.model.AccountLoginRegisterModel;
import com.talvirio.center.sdk.utils.Logger;
import com.talvirio.common.utils.GsonUtil;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.ValidateUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterPresenter implements IRegister.Presenter {
    private final IRegister.View mView;
    private final AccountLoginRegisterModel model;

    public RegisterPresenter(IRegister.View view) {
        this.mView = view;
        model = new AccountLoginRegisterModel();
    }

    /**
     * Returns false with error code 1 for fewer than 6 characters, or with code 2 when
     * ValidateUtils.isLetter rejects the name. The length check comes first, so a 3-character name
     * reports only code 1.
     */
    public boolean checkUserName(String name) {
        if (name.length() < 6) { //长度小于6
            mView.onAccountError(1);
            return false;
        }
        boolean isLetter = ValidateUtils.isLetter(name);
        if (!isLetter) {  //不由数字与字母组成。
            mView.onAccountError(2);
            return false;
        }
        return true;
    }

    /**
     * Under 6 characters gives error 1. Otherwise error 2 is raised exactly when one of the four
     * character-class flags is true. For example, upper only fails and upper plus digit passes,
     * and a password with no flag set also passes.
     */
    public boolean checkPassword(String password) {
        if (password.length() < 6) {
            mView.onPasswordError(1);
            return false;
        }
        boolean hasUpper = ValidateUtils.isUpperCase(password);
        boolean hasDigit = ValidateUtils.isDigit(password);
        boolean hasLower = ValidateUtils.isLowerCase(password);
        // Special characters count as present when checkPasswordNew returns false.
        boolean hasSpecial = !ValidateUtils.checkPasswordNew(password);

        if (hasUpper) {
            if (!hasDigit && !hasLower && !hasSpecial) {
                mView.onPasswordError(2);
                return false;
            }
        } else if (hasDigit) {
            if (!hasUpper && !hasLower && !hasSpecial) {
                mView.onPasswordError(2);
                return false;
            }
        } else if (hasLower) {
            if (!hasUpper && !hasDigit && !hasSpecial) {
                mView.onPasswordError(2);
                return false;
            }
        } else if (hasSpecial) {
            if (!hasUpper && !hasDigit && !hasLower) {
                mView.onPasswordError(2);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRegister() {
        final String account = mView.getAccount();
        String password = mView.getPassword();
        String confirmPassword = mView.getConfirmPassword();

        // Each field is confirmed to the view as its check passes, so earlier fields show success
        // even when a later one stops the flow.
        if (!checkUserName(account)) {
            return;
        } else {
            mView.onAccountCorrect();
        }

        if (!checkPassword(password)) {
            return;
        } else {
            mView.onPasswordCorrect();
        }

        if (!TextUtils.equals(password, confirmPassword)) {
            mView.onConfirmPasswordError();
            return;
        } else {
            mView.onConfirmPasswordSuccess();
        }

        // Without consent the method returns silently; any prompt is left to the view.
        if (!mView.isAgreePrivacyAndAgreement()) {
            return;
        }

        model.onRegister(account, password, new HttpListener() {
            @Override
            public void onHttpSuccess(String code, JSONObject json, String msg) throws JSONException {
                super.onHttpSuccess(code, json, msg);
                // A missing "data" object and a parse error both go to this listener's own
                // onHttpFailure with code "-1", so they take the normal failure path.
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    try {
                        UserBean userBean = GsonUtil.parseJsonWithGson(data.toString(), UserBean.class);
                        userBean.setType(EnumType.UCTaskType.REGISTER.getValue());
                        // When the response has no account, the name the user typed is used, so
                        // the saved entry still has an account key.
                        if (StringUtil.isStringEmpty(userBean.getAccount())) {
                            userBean.setAccount(account);
                        }
                        onLoginSuccDispose(userBean);
                        mView.onLoginSuccess();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.e("parse userBean err: " + e.toString());
                        onHttpFailure("-1", "server exception");
                    }
                } else {
                    onHttpFailure("-1", "server exception");
                }
            }
        });
    }

    /**
     * Marks the session as logged in and saves the user under its account name, with the account
     * cache type and cache type 2.
     */
    private void onLoginSuccDispose(UserBean userBean) {
        DataCenter.getInstance().setLogined(true);
        String account = userBean.getAccount();
        Logger.d("保存登录账号 : " + account);
        userBean.setEnumType(EnumType.Cache.ACCOUNT_TYPE);
        userBean.setCacheType(2);
        model.saveGlobalData(userBean, account, EnumType.Cache.ACCOUNT_TYPE);
    }
}
