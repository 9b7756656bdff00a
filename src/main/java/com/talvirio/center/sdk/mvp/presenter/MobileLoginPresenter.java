/*
 * Drives phone login with a verification code: onSendCode requests a code for the view's number,
 * and doPhoneCodeLogin sends the number together with the code. Both first check the number with
 * ValidateUtils and log their outcome through UploadTrackSdk. A login response either completes
 * the login, cached as a phone login, or lists several accounts for the number. In that case the
 * list is stored in DataCenter and handed to the view so one can be chosen.
 */
package com.talvirio.center.sdk.mvp.presenter;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.EnumType;
import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.mvp.inter.IMobileLogin;
import com.talvirio.center.sdk.mvp.model.AccountLoginRegisterModel;
import com.talvirio.center.sdk.plugin.track.UploadTrackSdk;
import com.talvirio.common.utils.ValidateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileLoginPresenter implements IMobileLogin.Presenter {
    private final IMobileLogin.View mView;

    private final AccountLoginRegisterModel model;

    public MobileLoginPresenter(IMobileLogin.View mView) {
        this.mView = mView;
        this.model = new AccountLoginRegisterModel();
    }

    @Override
    public void onSendCode() {

        String mobile = mView.getPhoneNumber();
        // An invalid number fails in the view at once, without a request.
        if (!ValidateUtils.checkMobile(mobile)) {
            mView.onSendCodeFailure();
            return;
        }
        model.onSendCode(mobile, new HttpListener() {
            @Override
            public void onHttpStart() {
            }

            @Override
            public void onHttpSuccess(String code, JSONObject json, String msg) throws JSONException {
                super.onHttpSuccess(code, json, msg);
                UploadTrackSdk.logSendCodeEvent(true, "成功");
            }

            @Override
            public void onHttpFailure(String code, String errorMsg) {
                super.onHttpFailure(code, errorMsg, false);
                // A failure tells the view and logs the error event.
                mView.onSendCodeFailure();
                UploadTrackSdk.logSendCodeEvent(false, errorMsg);
            }

            @Override
            public void onHttpException(String errorMsg) {
                // An exception is only logged as an event; the view gets no send-code failure
                // here.
                super.onHttpException(errorMsg);
                UploadTrackSdk.logSendCodeEvent(false, errorMsg);
            }
        });
    }


    /**
     * 手机号码登录
     */
    @Override
    public void doPhoneCodeLogin() {
        final String mobile = mView.getPhoneNumber();
        final String vcode = mView.getCode();
        // An invalid number or unaccepted privacy terms end the call with no request and no view
        // callback.
        if (!ValidateUtils.checkMobile(mobile)) {
            return;
        }

        if (!mView.isAgreePrivacyAndAgreement()) {
            return;
        }
        model.onMobileLogin(mobile, vcode, new HttpListener() {
            @Override
            public void onHttpSuccess(String code, JSONObject json, String msg) throws JSONException {
                super.onHttpSuccess(code, json, msg);
                if (null == json) {
                    onHttpFailure("-1", "server exception");
                    return;
                }
                // This event is logged as soon as a non-null response arrives, before the data
                // object is inspected.
                UploadTrackSdk.logPhoneLoginEvent(true, "成功");
                JSONObject dataObject = json.optJSONObject("data");
                if (null != dataObject) {
                    // Code "2" with a non-empty phoneList stores the list in DataCenter. The view
                    // then receives an extension JSON holding the code, an empty second argument
                    // and the number. If the list is empty or missing, the response falls through
                    // to a normal login.
                    if ("2".equals(code)) {
                        JSONArray jsonArray = dataObject.optJSONArray("phoneList");
                        if (null != jsonArray && jsonArray.length() > 0) {
                            JSONObject extension = new JSONObject();
                            // extension 中的 type 字段区分验证方式
                            extension.put("type", "PHONE_VERIFY_CODE");
                            extension.put("vcode", vcode);
                            DataCenter.getInstance().setJsonMobileAccountList(jsonArray);
                            mView.onMobileAccountList(extension.toString(), "", mobile);
                            return;
                        }
                    }
                    try {
                        // An error while caching the login becomes failure -1, which logs a failed
                        // login event.
                        model.mobileLoginSucHandle(dataObject, EnumType.UCTaskType.LOGIN, mobile, EnumType.Cache.PHONE_TYPE);
                        mView.onLoginSuccess();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onHttpFailure("-1", "server exception");
                    }
                } else {
                    onHttpException("data is null");
                }
            }

            @Override
            public void onHttpFailure(String code, String errorMsg) {
                super.onHttpFailure(code, errorMsg);
                UploadTrackSdk.logPhoneLoginEvent(false, errorMsg);
            }

            @Override
            public void onHttpException(String errorMsg) {
                super.onHttpException(errorMsg);
                UploadTrackSdk.logPhoneLoginEvent(false, errorMsg);
            }
        });
    }
}
