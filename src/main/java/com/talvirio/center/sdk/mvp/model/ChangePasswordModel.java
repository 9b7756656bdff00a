/*
 * Changes the signed-in user's password either with a verification code or with the current
 * password, and grades a candidate password locally. After a code-based change succeeds, the
 * server's new token is written into the current UserBean. That bean is set back into DataCenter
 * and saved through AccountCacheUtil, so later requests use the new token.
 */
package com.talvirio.center.sdk.mvp.model;

import android.app.Activity;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.EnumType;
import com.talvirio.center.sdk.bean.UserBean;
import com.talvirio.center.sdk.http.Api;
import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.http.HttpUtils;
import com.talvirio.center.sdk.listener.UCRefreshListener;
import com.talvirio.center.sdk.mvp.inter.IChangePassword;
import com.talvirio.center.sdk.utils.AccountCacheUtil;
import com.talvirio.center.sdk.utils.Logger;
import com.talvirio.center.sdk.utils.ResourcePluginUtils;
import com.talvirio.common.logic.ui.ShowUt;
import com.talvirio.common.utils.ValidateUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordModel extends BaseUserModel implements IChangePassword.Model {
    /**
     * Returns without posting or calling the listener when isValidateToken rejects the token; the
     * method parameter is derived from the same URL that is posted to.
     */
    @Override
    public void changePassword(final Activity activity, String vCode, String newPwd, final UCRefreshListener listener) {
        String url = Api.ON_UPDATA_PWD;
        String userId = DataCenter.getInstance().getXyid();
        String token = DataCenter.getInstance().getToken();
        if (!isValidateToken(activity, token)) {
            return;
        }
        Map<String, String> params = new HashMap<>(16);
        params.put("newPassword", newPwd);
        params.put("userId", userId);
        params.put("token", token);
        params.put("vcode", vCode);
        params.put("areaCode", "86");
        params.put("languageCode", "zh");
        params.put("method", Api.getMethodName(url));
        HttpUtils.post(activity, url, params, new HttpListener() {
            @Override
            public void onHttpSuccess(String code, JSONObject json, String msg) throws JSONException {
                super.onHttpSuccess(code, json, msg);
                // The UI refresh runs before the token is stored, so it happens even if the update
                // below fails.
                if (listener != null) {
                    Logger.d("--onRefreshUI--");
                    listener.onRefreshUi();
                }
                // Any exception here, such as a missing data object or no current UserBean, is
                // printed and swallowed, and the stored token stays unchanged.
                try {
                    JSONObject data = json.optJSONObject("data");
                    String newToken = data.optString("token");
                    UserBean nowUserbean = DataCenter.getInstance().getCurrUserBean();
                    nowUserbean.setToken(newToken);
                    DataCenter.getInstance().setCurrUserBean(nowUserbean);
                    AccountCacheUtil.saveLoginUser(nowUserbean);
                    // Cache type 1 saves the user in the phone cache; any other value saves it in
                    // the account cache.
                    if (nowUserbean.getCacheType() == 1) {
                        AccountCacheUtil.saveUser(EnumType.Cache.PHONE_TYPE, nowUserbean);
                    } else {
                        AccountCacheUtil.saveUser(EnumType.Cache.ACCOUNT_TYPE, nowUserbean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpFailure(String code, String msg) {
                // Failure and exception both show the same xt_love_modified_fail toast, and the
                // listener is not told about either.
                super.onHttpFailure(code, msg);
                ShowUt.makeToast(activity, ResourcePluginUtils.getValueStringByResId(activity, "xt_love_modified_fail"));
            }

            @Override
            public void onHttpException(String msg) {
                super.onHttpException(msg);
                ShowUt.makeToast(activity, ResourcePluginUtils.getValueStringByResId(activity, "xt_love_modified_fail"));
            }
        });
    }

    /**
     * Posts the current and new passwords with the user id and token; the caller's listener
     * handles every outcome.
     */
    public void onModifyPassWord(String pwd, String newPwd, HttpListener listener) {
        String userId = DataCenter.getInstance().getXyid();
        String token = DataCenter.getInstance().getToken();
        Map<String, String> params = new HashMap<>();
        params.put("curPassword", pwd);
        params.put("newPassword", newPwd);
        params.put("userId", userId);
        params.put("token", token);
        HttpUtils.post(Api.UPDATEPWDBYCURRENT, params, listener);
    }

    /**
     * Returns 1 when pwd has fewer than six characters, so pwd must not be null. Otherwise it
     * combines four ValidateUtils checks, treating the special flag as set when checkPasswordNew
     * returns false. When the upper, digit or lower flag is set, the result is 0 if any other flag
     * is also set and 2 if it stands alone. For example, hasLower alone gives 2, and hasLower with
     * hasDigit gives 0.
     */
    public int checkPassword(String pwd) {
        if (pwd.length() < 6) {
            return 1;
        }
        boolean hasUpper = ValidateUtils.isUpperCase(pwd);
        boolean hasDigit = ValidateUtils.isDigit(pwd);
        boolean hasLower = ValidateUtils.isLowerCase(pwd);
        boolean hasSpecial = !ValidateUtils.checkPasswordNew(pwd);
        if (hasUpper) {
            if (hasDigit || hasLower || hasSpecial) {
                return 0;
            }
            return 2;
        } else if (hasDigit) {
            if (hasUpper || hasLower || hasSpecial) {
                return 0;
            }
            return 2;
        } else if (hasLower) {
            if (hasUpper || hasDigit || hasSpecial) {
                return 0;
            }
            return 2;
        } else if (!hasSpecial) {
            return 0;
        } else {
            if (hasUpper || hasDigit || hasLower) {
                return 0;
            }
            return 2;
        }
    }
}
