/*
 * Runs two login requests for an account tied to a mobile number and routes their results.
 * onTokenLogin reads xyid and token from a JSON entry and, on success, caches the user in a form
 * chosen by regSource. onLogin sends xyid, extension and mobile, then caches the result as a phone
 * login. Both use the one AccountLoginRegisterModel created in the constructor and report success
 * to the view. On failure, each chooses between the SDK-wide login failure callback and the
 * quick-login PhoneVerifyListener in DataCenter, based on the view's source type.
 */
package com.talvirio.center.sdk.mvp.presenter;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.EnumType;
import com.talvirio.center.sdk.bean.UserBean;
import com.talvirio.center.sdk.core.XoCore;
import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.listener.PhoneVerifyListener;
import com.talvirio.center.sdk.mvp.inter.IMobileAccountList;
import com.talvirio.center.sdk.mvp.model.AccountLoginRegisterModel;
import com.talvirio.center.sdk.utils.Logger;
import com.talvirio.common.utils.GsonUtil;
import com.talvirio.common.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileAccountListPresenter implements IMobileAccountList.Presenter {
    private final IMobileAccountList.View mView;

    /**
     * Shared by both login paths; it sends the requests and also saves the resulting user data.
     */
    private final AccountLoginRegisterModel model;

    public MobileAccountListPresenter(IMobileAccountList.View mView) {
        this.mView = mView;
        this.model = new AccountLoginRegisterModel();
    }

    @Override
    public void onTokenLogin(JSONObject jsonObject) {
        final String xyid = jsonObject.optString("xyid");
        String token = jsonObject.optString("token");
        // These values are final or effectively final because the callback captures them;
        // regSource later chooses the caching branch.
        final String regSource = jsonObject.optString("regSource");
        String account = jsonObject.optString("account");
        String mobile = jsonObject.optString("mobile");
        // optString yields an empty string for an absent key, so a missing xyid or token ends here
        // with no request, no view call and no failure callback.
        if (StringUtil.isStringEmpty(xyid) || StringUtil.isStringEmpty(token)) {
            return;
        }
        model.onTokenLogin(token, xyid, new HttpListener() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
            }

            @Override
            public void onHttpSuccess(String code, JSONObject json, String msg) throws JSONException {
                super.onHttpSuccess(code, json, msg);
                Logger.i("tokenLogin json : " + json.toString());
                JSONObject data = json.optJSONObject("data");
                // A response without a data object is turned into failure code -1, so it goes
                // through the source-type routing in onHttpFailure.
                if (null == data) {
                    onHttpFailure("-1", "server exception");
                    return;
                }
                try {
                    // For regSource "3", the data is parsed into a UserBean, marked as a LOGIN,
                    // tagged WECHAT_TYPE with cache type 2, and saved under the account name.
                    if ("3".equals(regSource)) {
                        UserBean userBean = GsonUtil.parseJsonWithGson(data.toString(), UserBean.class);
                        userBean.setType(EnumType.UCTaskType.LOGIN.getValue());
                        userBean.setEnumType(EnumType.Cache.WECHAT_TYPE);
                        Logger.d("保存登录账号 : " + account);
                        userBean.setCacheType(2);
                        model.saveGlobalData(userBean, account, EnumType.Cache.WECHAT_TYPE);
                    } else if ("2".equals(regSource)) {
                        // For regSource "2", the raw data goes to the model's mobile handler,
                        // keyed by mobile, without being parsed here.
                        model.mobileLoginSucHandle(data, EnumType.UCTaskType.LOGIN, mobile, EnumType.Cache.PHONE_TYPE);
                    } else {
                        // Any other regSource, including an empty one, is saved as an ACCOUNT_TYPE
                        // login under the account name.
                        UserBean userBean = GsonUtil.parseJsonWithGson(data.toString(), UserBean.class);
                        userBean.setType(EnumType.UCTaskType.LOGIN.getValue());
                        Logger.d("保存登录账号 : " + account);
                        userBean.setEnumType(EnumType.Cache.ACCOUNT_TYPE);
                        userBean.setCacheType(2);
                        model.saveGlobalData(userBean, account, EnumType.Cache.ACCOUNT_TYPE);
                    }
                    // Reached only if parsing and saving did not throw. If they do, the failure
                    // path reports it.
                    mView.onLoginSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    // An error while parsing or saving counts as a failure, not an exception, so
                    // the quick-login listener receives false as its first flag.
                    onHttpFailure("-1", "server exception");
                }

            }

            @Override
            public void onHttpFailure(String code, String errorMsg) {
                super.onHttpFailure(code, errorMsg);
                // Source type 0 sends the error to the SDK login failure callback. Any other value
                // goes to the quick-login listener, and the error is dropped if no listener is
                // registered.
                if (mView.getSourceType() == 0) {
                    XoCore.getInstance().onSdkLoginFail(errorMsg);
                } else {
                    //本机号码一键登录失败
                    PhoneVerifyListener phoneVerifyListener = DataCenter.getInstance().getPhoneVerifyListener();
                    if (null != phoneVerifyListener) {
                        phoneVerifyListener.quickLoginFail(false, false, errorMsg);
                    }
                }
            }

            @Override
            public void onHttpException(String errorMsg) {
                super.onHttpException(errorMsg);
                if (mView.getSourceType() == 0) {
                    XoCore.getInstance().onSdkLoginFail(errorMsg);
                } else {
                    //本机号码一键登录失败
                    PhoneVerifyListener phoneVerifyListener = DataCenter.getInstance().getPhoneVerifyListener();
                    if (null != phoneVerifyListener) {
                        // This has the same routing as onHttpFailure, but passes true as the first
                        // flag to mark an exception.
                        phoneVerifyListener.quickLoginFail(true, false, errorMsg);
                    }
                }
            }

            @Override
            public void onHttpFinish() {
                super.onHttpFinish();
            }
        });


    }


    /**
     * 手机号码一键登录
     */
    @Override
    public void onLogin(String xyid, String extension, final String mobile) {
        // No input is checked here; xyid, extension and mobile go to the model as given.
        model.onMobileListLogin(xyid, extension, mobile, new HttpListener() {
            @Override
            public void onHttpSuccess(String code, JSONObject json, String msg) throws JSONException {
                super.onHttpSuccess(code, json, msg);
                JSONObject data = json.optJSONObject("data");
                if (null != data) {
                    try {
                        model.mobileLoginSucHandle(data, EnumType.UCTaskType.LOGIN, mobile, EnumType.Cache.PHONE_TYPE);
                        mView.onLoginSuccess();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An error while caching the login is reported as failure -1, which passes
                        // false as the first flag to the quick-login listener.
                        onHttpFailure("-1", "server exception");
                    }
                } else {
                    // Here a missing data object counts as an exception, so quick login gets true
                    // as its first flag. In onTokenLogin the same case counts as a failure.
                    onHttpException("server exception");
                }
            }

            @Override
            public void onHttpFailure(String code, String errorMsg) {
                super.onHttpFailure(code, errorMsg);
                if (mView.getSourceType() == 0) {
                    XoCore.getInstance().onSdkLoginFail(errorMsg);
                } else {
                    //本机号码一键登录失败
                    PhoneVerifyListener phoneVerifyListener = DataCenter.getInstance().getPhoneVerifyListener();
                    if (null != phoneVerifyListener) {
                        phoneVerifyListener.quickLoginFail(false, false, errorMsg);
                    }
                }
            }

            @Override
            public void onHttpException(String errorMsg) {
                super.onHttpException(errorMsg);
                if (mView.getSourceType() == 0) {
                    XoCore.getInstance().onSdkLoginFail(errorMsg);
                } else {
                    //本机号码一键登录失败
                    PhoneVerifyListener phoneVerifyListener = DataCenter.getInstance().getPhoneVerifyListener();
                    if (null != phoneVerifyListener) {
                        phoneVerifyListener.quickLoginFail(true, false, errorMsg);
                    }
                }
            }
        });
    }

}
