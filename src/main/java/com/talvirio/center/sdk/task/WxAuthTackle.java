/*
 * Completes a WeChat login: the request body goes to AccountLoginRegisterModel.onWechatLogin, and
 * a successful reply is turned into the account and user state that DataCenter holds. The reply's
 * data object becomes an AccountBean, which seeds a UserBean. That UserBean is then filled with
 * the bind state DataCenter reports for mobile, email and WeChat. Users with a bound mobile are
 * saved and reported to loginCallback; other users are reported and then sent to a follow-up
 * CrustFragmentActivity screen. loginCallback is called only on these success paths; failures go
 * to the base HttpListener handling.
 */
package com.talvirio.center.sdk.task;

import android.text.TextUtils;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.AccountBean;
import com.talvirio.center.sdk.bean.EnumType;
import com.talvirio.center.sdk.bean.UserBean;
import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.listener.IWxLoginCallback;
import com.talvirio.center.sdk.mvp.model.AccountLoginRegisterModel;
import com.talvirio.center.sdk.mvp.ui.activity.CrustFragmentActivity;
import com.talvirio.center.sdk.utils.Logger;
import com.talvirio.common.Ut;
import com.talvirio.common.utils.GsonUtil;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.XHHDLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class WxAuthTackle {

    public void onWxTackle(JSONObject object, IWxLoginCallback loginCallback) {

        AccountLoginRegisterModel registerModel = new AccountLoginRegisterModel();
        registerModel.onWechatLogin(object, new HttpListener() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
            }

            @Override
            public void onHttpSuccess(String code, JSONObject json, String msg) throws JSONException {
                super.onHttpSuccess(code, json, msg);
                try {
                    JSONObject data = json.optJSONObject("data");
                    if (data == null) {
                        // A reply without a data object ends here, with no callback and no failure
                        // report.
                        return;
                    }
                    final AccountBean bean = GsonUtil.parseJsonWithGson(data.toString(), AccountBean.class);
                    XHHDLogger.getInstance().d("微信登录POST请求的json: " + data.toString());
                    // The AccountBean is stored in DataCenter first; the bind lookups below also
                    // go through DataCenter.
                    DataCenter.getInstance().setAccountBean(bean);
                    final UserBean userBean = new UserBean();
                    userBean.setXyid(bean.userId);
                    userBean.setToken(bean.token);
                    userBean.setAccount(bean.sdkAccount);
                    userBean.setRegSource(bean.regSource);
                    try {
                        // The open_id preference is overwritten with the new userId only when it
                        // already holds a non-empty value; an empty one stays empty.
                        String openId = Ut.getStringParam(DataCenter.getInstance().getApplication(), "open_id", "");
                        if (!StringUtil.isStringEmpty(openId)) {
                            Ut.setStringParam(DataCenter.getInstance().getApplication(), "open_id", bean.userId);
                        }
                    } catch (Exception e) {
                        // The wrapped exception is caught by the outer catch and reported as a
                        // failure, so the rest of the login setup is skipped.
                        throw new RuntimeException(e);
                    }

                    AccountBean.BindData mobile = DataCenter.getInstance().getBindMobile();
                    if (mobile != null) {
                        userBean.setBindMobile("1");
                        // An 11-character number keeps its first three and last two characters, so
                        // 12345678901 becomes 123******01. Any other length, or null, is stored
                        // unmasked, and the full value is always kept separately.
                        if (mobile.name != null && mobile.name.length() == 11) {
                            //中间的几位变成*
                            String newPhone = mobile.name.substring(0, 3) + "******" + mobile.name.substring(9);
                            userBean.setMobile(newPhone);
                        } else {
                            userBean.setMobile(mobile.name);
                        }
                        //完整手机号
                        userBean.setIntactMobile(mobile.name);
                    } else {
                        userBean.setBindMobile("0");
                    }
                    AccountBean.BindData email = DataCenter.getInstance().getBindEmail();
                    if (email != null) {
                        userBean.setBindEmail("1");
                    } else {
                        userBean.setBindEmail("0");
                    }
                    AccountBean.BindData weixin = DataCenter.getInstance().getBindWeixin();
                    if (weixin != null) {
                        userBean.setBindWeixin("1");
                        userBean.setWeixin(weixin.name);
                    } else {
                        userBean.setBindWeixin("0");
                    }
                    userBean.setVerified(bean.verified);
                    userBean.setType(EnumType.UCTaskType.LOGIN.getValue());
                    DataCenter.getInstance().setLogined(true);
                    // The account name is read after the user fields are filled in, and it is used
                    // for logging and as the account argument to saveGlobalData.
                    final String userName = userBean.getAccount();

                    userBean.setEnumType(EnumType.Cache.WECHAT_TYPE);
                    DataCenter.getInstance().setCurrUserBean(userBean);
                    DataCenter.getInstance().setEnumTypeCache(EnumType.Cache.WECHAT_TYPE);
                    // Only users with a bound mobile are saved here, through the four-argument
                    // saveGlobalData with true as its last argument.
                    if (TextUtils.equals(userBean.getBindMobile(), "1")) {
                        Logger.d("保存登录账号 : " + userName);
                        new AccountLoginRegisterModel().saveGlobalData(userBean, userName, EnumType.Cache.WECHAT_TYPE, true);
                        if (loginCallback != null) {
                            loginCallback.onSuccess();
                        }
                    } else {
                        //跳转微信登录绑定手机号页面
                        if (loginCallback != null) {
                            loginCallback.onSuccess();
                        }
                        DataCenter.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                CrustFragmentActivity.startCrustActivity(DataCenter.getInstance
                                        ().getGameMainActivity(), 23);
                            }
                        }, 100);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in the steps above is reported as onHttpFailure with code -1
                    // and a fixed message. State already written to DataCenter is left as it is.
                    onHttpFailure("-1", "登录失败，请重新登录");
                }
            }

            @Override
            public void onHttpFailure(String code, String errorMsg) {
                super.onHttpFailure(code, errorMsg);
            }

            @Override
            public void onHttpException(String errorMsg) {
                super.onHttpException(errorMsg);
            }
        });
    }
}
