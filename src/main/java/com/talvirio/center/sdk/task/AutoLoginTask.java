/*
 * Logs a cached user back in by sending the saved token and xyid to the token-verify endpoint. The
 * UserBean comes either from an ampersand-separated cache string or directly from the caller, and
 * start() posts it through HttpUtils. When the response has a data object, the returned user is
 * marked as a token login, the logged-in flag is set, and the user is saved under its original
 * cache type. A missing data object, a parse or save error, a failure code or an HTTP exception
 * all end in doFailTask, which opens XoCore's Shanyan or SDK login.
 */
package com.talvirio.center.sdk.task;

import android.app.Activity;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.EnumType;
import com.talvirio.center.sdk.bean.UserBean;
import com.talvirio.center.sdk.core.XoCore;
import com.talvirio.center.sdk.http.Api;
import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.http.HttpUtils;
import com.talvirio.center.sdk.mvp.model.AccountLoginRegisterModel;
import com.talvirio.center.sdk.utils.Logger;
import com.talvirio.common.utils.GsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginTask implements BaseTask {

    private final Activity activity;
    private String automatic;
    private UserBean bean;

    public AutoLoginTask(Activity activity, String automatic) {
        this.activity = activity;
        this.automatic = automatic;
        // The same "type&account&xyid&token" form as the legacy "automatic_login" preference.
        String[] autolist = automatic.split("&", -1);
        this.bean = new UserBean();
        // The -1 limit keeps trailing empty fields, so "t&bob&99&" still splits into four parts
        // with an empty token. A string with fewer than three ampersands throws
        // ArrayIndexOutOfBoundsException in these lines.
        bean.setEnumType(EnumType.Cache.obtain(autolist[0]));
        bean.setAccount(autolist[1]);
        bean.setXyid(autolist[2]);
        bean.setToken(autolist[3]);
    }

    public AutoLoginTask(Activity activity, UserBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void start() {
        String url = Api.TOKEN_VERIFY;
        Map<String, String> params = new HashMap<>(16);
        // Account and cache type are read before the request because the success handler parses a
        // fresh UserBean from the response and puts these values back onto it.
        String accountCache = bean.getAccount();
        EnumType.Cache cacheType = bean.getEnumType();
        params.put("token", bean.getToken());
        params.put("xyid", bean.getXyid());
        params.put("method", Api.getMethodName(url));
        HttpUtils.post(url, params, new HttpListener() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
            }

            @Override
            public void onHttpSuccess(String code, JSONObject json, String msg) throws JSONException {
                super.onHttpSuccess(code, json, msg);
                try {
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        UserBean bean = GsonUtil.parseJsonWithGson(data.toString(), UserBean.class);
                        bean.setType(EnumType.UCTaskType.TOKEN_LOGIN.getValue());
                        DataCenter.getInstance().setLogined(true);
                        saveSuccessData(bean, cacheType, accountCache);
                    } else {
                        // Calling the overridden onHttpFailure here sends a response without data
                        // into doFailTask, the same way a network failure is handled.
                        onHttpFailure("-1", "server exception");
                    }
                } catch (Exception e) {
                    // Exceptions while parsing or saving also go through the fallback login.
                    e.printStackTrace();
                    onHttpFailure("-1", "server exception");
                }
            }

            @Override
            public void onHttpFailure(String code, String errorMsg) {
                super.onHttpFailure(code, errorMsg);
                doFailTask(cacheType);
            }

            @Override
            public void onHttpException(String errorMsg) {
                super.onHttpException(errorMsg);
                doFailTask(cacheType);
            }

            @Override
            public void onHttpFinish() {
                super.onHttpFinish();
            }
        });
    }


    private void saveSuccessData(UserBean bean, EnumType.Cache cacheType, String accountCache) {
        // The cache type from the request replaces whatever the response carried. Phone logins get
        // cache type 1, account and WeChat logins get 2, and any other type keeps the value
        // already in the bean. saveGlobalData runs for every type.
        bean.setEnumType(cacheType);
        if (EnumType.Cache.PHONE_TYPE.equals(cacheType)) {
            bean.setCacheType(1);
            phoneSucc(bean, accountCache);
        } else if (EnumType.Cache.ACCOUNT_TYPE.equals(cacheType) || EnumType.Cache.WECHAT_TYPE.equals(cacheType)) {
            bean.setCacheType(2);
            accountSucc(bean, accountCache);
        }
        new AccountLoginRegisterModel().saveGlobalData(bean, accountCache, cacheType);
    }

    private void doFailTask(EnumType.Cache cacheType) {
        // Phone-cached users go to the Shanyan login only while DataCenter reports it as open.
        // Every other case, including a null cache type, goes to the SDK login.
        if (EnumType.Cache.PHONE_TYPE.equals(cacheType) && DataCenter.getInstance().isOpenShanyan()) {
            XoCore.getInstance().doShanyanLogin(activity);
        } else {
            XoCore.getInstance().doSdkLogin(activity);
        }
    }

    private void phoneSucc(UserBean bean, String phone) {
        Logger.e("保存手机号 : " + phone);
    }

    private void accountSucc(UserBean bean, String userName) {
        Logger.d("保存登录账号 : " + userName);
    }
}
