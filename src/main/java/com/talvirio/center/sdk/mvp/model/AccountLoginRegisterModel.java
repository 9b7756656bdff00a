/*
 * Builds request parameter maps for account, phone, token and WeChat login and registration. Most
 * requests are posted with HttpUtils.post, and the WeChat and QR requests are started as a
 * MergeTaskV3; each reports to the caller's HttpListener. Phone requests always send area code 86
 * and language zh. After a login succeeds, saveGlobalData stores the user in DataCenter and
 * AccountCacheUtil. It picks the WeChat cache bucket or the given one based on regSource, and can
 * fire XoCore's login-success callback.
 */
package com.talvirio.center.sdk.mvp.model;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.EnumType;
import com.talvirio.center.sdk.bean.UserBean;
import com.talvirio.center.sdk.core.XoCore;
import com.talvirio.center.sdk.http.Api;
import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.http.HttpUtils;
import com.talvirio.center.sdk.task.BaseTask;
import com.talvirio.center.sdk.task.MergeTaskV3;
import com.talvirio.center.sdk.utils.AccountCacheUtil;
import com.talvirio.center.sdk.utils.Logger;
import com.talvirio.common.utils.GsonUtil;
import com.talvirio.common.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountLoginRegisterModel {

    /**
     *用户注册接口
     * @param account
     * @param password
     * @param listener
     */
    public void onRegister(String account, String password, HttpListener listener) {
        String url = Api.REG;
        Map<String, String> params = new HashMap<>(16);
        params.put("account",account);
        params.put("password",password);
        // The method parameter is derived from the endpoint constant by Api.getMethodName, so the
        // endpoint and its method name always match.
        params.put("method", Api.getMethodName(Api.REG));
        HttpUtils.post(url,params,listener);

    }

    /**
     * 发送手机验证码
     * @param moblie
     * @param listener
     */
    public void onSendCode(String moblie, HttpListener listener) {
        String url = Api.SEND_PHONE_CODE;
        Map<String,String> params = new HashMap<>(16);
        params.put("mobile",moblie);
        params.put("method",Api.getMethodName(Api.SEND_PHONE_CODE));
        params.put("areaCode","86");
        params.put("languageCode","zh");
        HttpUtils.post(url,params,listener);
    }

    /**
     * 手机号码登录
     * @param phone
     * @param code
     * @param listener
     */
    public void onMobileLogin(String phone, String code, HttpListener listener) {

        Map<String,String> params = new HashMap<>(16);
        String url = Api.LOGIN_PHONE;
        params.put("mobile",phone);
        params.put("vcode",code);
        // The method name is derived from the same url that is posted to, as in onQuickLogin and
        // onTokenLogin.
        params.put("method",Api.getMethodName(url));
        params.put("areaCode","86");
        params.put("languageCode","zh");
        HttpUtils.post(url,params,listener);

    }

    public void onMobileAccountList(String mobile, String verifyCode, String verifyType, HttpListener listener) {
        Map<String,String> params = new HashMap<>(16);
        params.put("mobile",mobile);
        params.put("verifyCode",verifyCode);
        params.put("verifyType",verifyType);
        params.put("areaCode","86");
        params.put("languageCode","zh");
        HttpUtils.post(Api.MOBILE_ACCOUNT_LIST,params,listener);
    }

        /**
         * Logs in as a chosen account (xyid) for a mobile number. The verification code is taken
         * from the mobileInfo JSON according to its type field.
         */
        public void onMobileListLogin(String xyid,String mobileInfo,String mobile, HttpListener listener) {

        Map<String,String> params = new HashMap<>(16);
        params.put("mobile",mobile);
        params.put("method",Api.getMethodName(Api.LOGIN_PHONE));
        params.put("xyid",xyid);
        params.put("areaCode","86");
        params.put("languageCode","zh");

        // If the JSON is invalid or its type is neither of the two handled values, no vcode is
        // put. The request below is still posted without it.
        try {
            JSONObject obj = new JSONObject(mobileInfo);

            String type = obj.optString("type");
            if ("PHONE_VERIFY_SHANYAN".equals(type)) {
                // Only the first 32 characters of flashToken are sent. A shorter token makes
                // substring throw, the catch below absorbs the exception, and the request goes out
                // without a vcode.
                String vcode = obj.optString("flashToken").substring(0,32);
                params.put("vcode",vcode);
            } else if ("PHONE_VERIFY_CODE".equals(type)) {
                params.put("vcode",obj.optString("vcode"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

            // The request is always posted to LOGIN_PHONE, whatever happened in the parsing above.
            HttpUtils.post(Api.LOGIN_PHONE,params,listener);

    }

    /**
     * 账户登录
     * @param account
     * @param pwd
     * @param listener
     */
    public void login(String account, String pwd, HttpListener listener) {
        Map<String,String> params = new HashMap<>();
        params.put("account",account);
        params.put("password",pwd);
        params.put("method",Api.getMethodName(Api.LOGIN));
        HttpUtils.post(Api.LOGIN,params,listener);
    }

    /**
     * 快速登录
     * @param listener
     */
    public void onQuickLogin(HttpListener listener) {
        String url = Api.QUICK_LOGIN;
        Map<String,String> params = new HashMap<>(16);
        params.put("method",Api.getMethodName(url));
        // Only the method entry is in params at this point, so the log shows just that entry.
        Logger.i("quick_login_params"+params.toString());
        Logger.i("quicklogin_url"+url);
        HttpUtils.post(url,params,listener);

    }

    /**
     * Sends the phone number as the account and the verification code as the password to the same
     * REG endpoint that onRegister uses.
     */
    public void doRegister(String phone,String verifyCode, HttpListener listener) {
        String url = Api.REG;
        Map<String,String> params = new HashMap<>(16);
        params.put("account",phone);
        params.put("password",verifyCode);
        params.put("method",Api.getMethodName(Api.REG));
        HttpUtils.post(url,params,listener);
    }


    /**
     * 用户token验证登录
     * @param token
     * @param userId
     * @param listener
     */

    public void onTokenLogin(String token, String userId, HttpListener listener) {

        String url = Api.TOKEN_VERIFY;
        Map<String,String> params = new HashMap<>(16);
        params.put("token",token);
        // The userId argument is sent under the key xyid.
        params.put("xyid",userId);
        params.put("method",Api.getMethodName(url));
        HttpUtils.post(url,params,listener);
    }

    /**
     * Puts the same parameters as onSendCode, but derives the method from the url variable, which
     * holds the same SEND_PHONE_CODE constant.
     */
    public void onSendWXcode(String mobile, HttpListener listener) {
        String url = Api.SEND_PHONE_CODE;
        Map<String,String> params = new HashMap<>(16);
        params.put("mobile",mobile);
        params.put("method",Api.getMethodName(url));
        params.put("areaCode","86");
        params.put("languageCode","zh");
        HttpUtils.post(url,params,listener);
    }

    public void onBindWxMobile(String phone, String code, HttpListener listener) {
        String url = Api.ON_BIND_MOBILE;
        // Binding a phone uses the current session's xyid and token from DataCenter, so a user
        // must already be logged in.
        String userId = DataCenter.getInstance().getXyid();
        String token = DataCenter.getInstance().getToken();
        Map<String,String> params = new HashMap<>(16);
        params.put("mobile",phone);
        params.put("vcode",code);
        params.put("userId",userId);
        params.put("token",token);
        params.put("areaCode","86");
        params.put("languageCode","zh");
        HttpUtils.post(url,params,listener);
    }


    public void onWechatLogin(JSONObject extension,HttpListener listener) {
        // WX_LOGIN is a format string, and weixin fills its placeholder. BIND_WECHAT is filled the
        // same way below.
        String url = String.format(Api.WX_LOGIN,"weixin");
        Map<String,String> params = new HashMap<>();
        // The whole extension JSON is sent as a single string parameter. A null extension throws
        // here before any request is made.
        params.put("extension",extension.toString());
        // These requests go through MergeTaskV3 instead of HttpUtils.post. start() launches the
        // task, and the listener receives its result.
        BaseTask baseTask = new MergeTaskV3(url, params, listener);
        baseTask.start();
    }

    public void onQRLogin(JSONObject extension, HttpListener httpListener) {
        String url = Api.QRSCANF;
        Map<String,String> params = new HashMap<>();
        params.put("extension",extension.toString());
        BaseTask baseTask = new MergeTaskV3(url, params, httpListener);
        baseTask.start();
    }



    public void onBindWechat(JSONObject extension, HttpListener httpListener) {
        String url = String.format(Api.BIND_WECHAT, "weixin");
        Map<String,String> params = new HashMap<>();
        // The current session's credentials are attached so the WeChat account is bound to the
        // logged-in user.
        params.put("userId", DataCenter.getInstance().getXyid());
        params.put("token", DataCenter.getInstance().getToken());
        params.put("extension",extension.toString());
        BaseTask baseTask = new MergeTaskV3(url, params, httpListener);
        baseTask.start();
    }

    //一键登录，注册返回处理
    public void mobileLoginSucHandle(JSONObject response, EnumType.UCTaskType requestCode, String mobile, EnumType.Cache cacheType) throws Exception {
        //保存用户全局数据
        UserBean userBean = GsonUtil.parseJsonWithGson(response.toString(), UserBean.class);
        // The enum type is set to PHONE_TYPE before saving, so the null checks in saveGlobalData
        // never replace it on this path. cacheType still decides which cache bucket is written.
        userBean.setType(requestCode.getValue());
        // The same mobile is passed on to saveGlobalData, where it becomes the account if the
        // response carried none.
        userBean.setIntactMobile(mobile);
        userBean.setEnumType(EnumType.Cache.PHONE_TYPE);
        userBean.setCacheType(1);
        Logger.e("保存手机号 : " + mobile);
        //保存全局数据
        saveGlobalData(userBean, mobile, cacheType);
    }

    /**
     * Marks the user as logged in, then saves the user and always fires the login callback. The
     * four-argument overload alone does not change the logged-in flag.
     */
    public void saveGlobalData(UserBean userBean, String account, EnumType.Cache cache) {
        DataCenter.getInstance().setLogined(true);

        saveGlobalData(userBean, account, cache, true);

    }

    public void saveGlobalData(UserBean userBean, String account, EnumType.Cache cache, boolean isCallback) {
        // The account falls back to the given value only when the bean's account is empty. For
        // example, a response with no account, saved with mobile 13800000000, stores 13800000000
        // as the account.
        if (StringUtil.isStringEmpty(userBean.getAccount())) {
            userBean.setAccount(account);
        }
        // The current user is set before branching, so the cache writes and the XoCore callback
        // all see the same bean.
        DataCenter.getInstance().setCurrUserBean(userBean);
        // regSource 3 sends the user to the WeChat bucket whatever cache was passed. For example,
        // cache PHONE_TYPE with regSource 3 is saved and reported as WECHAT_TYPE.
        if ("3".equals(userBean.getRegSource())) {
            //微信登录
            Logger.d("微信账号，回调wechat");
            // An enum type that is already set, such as PHONE_TYPE from mobileLoginSucHandle, is
            // kept; only a missing one is filled.
            if (userBean.getEnumType() == null) {
                userBean.setEnumType(EnumType.Cache.WECHAT_TYPE);
            }

            AccountCacheUtil.saveUser(EnumType.Cache.WECHAT_TYPE, userBean);
            //缓存登录类型
            DataCenter.getInstance().setEnumTypeCache(EnumType.Cache.WECHAT_TYPE);
            // When isCallback is false, the user is stored without notifying XoCore.
            if (isCallback) {
                XoCore.getInstance().onSdkLoginSuc(EnumType.Cache.WECHAT_TYPE, userBean);
            }
        } else {
            if (userBean.getEnumType() == null) {
                userBean.setEnumType(cache);
            }
            AccountCacheUtil.saveUser(cache, userBean);
            DataCenter.getInstance().setEnumTypeCache(cache);
            if (isCallback) {
                XoCore.getInstance().onSdkLoginSuc(cache, userBean);
            }
        }
        // The last logged-in user is saved on both branches.
        AccountCacheUtil.saveLoginUser(userBean);
        // typeStr comes from the cache argument even when the WeChat branch was taken, and a null
        // cache throws here.
        String typeStr = cache.getValue();
        // showAccount is the account, then &, then the type value. It is used only in the log line
        // below.
        String showAccount = account + "&" + typeStr;
        Logger.d("saveGlobalData[ typeStr="+typeStr+"; showAccount = "+showAccount+"]");
    }
}
