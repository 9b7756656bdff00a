/*
 * Drives the phone verification-code screen. It reads the number and code from the view, sends
 * them through AccountLoginRegisterModel or CancellationModel, and turns each HTTP callback into a
 * view call, a tracking event or a debug log. A code login ends in one of two ways: a direct
 * login, or an account list that is stored in DataCenter for the view to show. The account-list
 * request chooses its outcome by how many accounts come back, and for exactly one account it goes
 * on to a token login. Successful logins are stored through mobileLoginSucHandle before
 * onLoginSuccess reaches the view.
 */
package com.talvirio.center.sdk.mvp.presenter;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.EnumType;
import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.mvp.inter.IVerificationCodeListener;
import com.talvirio.center.sdk.mvp.model.AccountLoginRegisterModel;
import com.talvirio.center.sdk.mvp.model.CancellationModel;
import com.talvirio.center.sdk.plugin.track.UploadTrackSdk;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.ValidateUtils;
import com.talvirio.common.utils.XHHDLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerificationCodePresenter implements IVerificationCodeListener.Presenter {
    /**
     * Supplies the number and code at the start of every request and receives the result
     * callbacks.
     */
    private IVerificationCodeListener.View mView;
    /**
     * One model instance serves the code-sending, code-login, account-list and token-login
     * requests.
     */
    private final AccountLoginRegisterModel model;

    public VerificationCodePresenter(IVerificationCodeListener.View view) {
        mView=view;
        model = new AccountLoginRegisterModel();
    }

    @Override
    public void onSendCode(final int type) {
        String mobile = mView.getPhoneNumber();
        //校验手机号
        if(!ValidateUtils.checkMobile(mobile))
            return;
        // This is reached only when checkMobile accepts the number; otherwise nothing is sent and
        // the view gets no callback.
        model.onSendCode(mobile, new HttpListener() {
            @Override
            public void onHttpStart() {
            }

            @Override
            public void onHttpSuccess(String resultCode, JSONObject data, String message) throws JSONException {
                super.onHttpSuccess(resultCode, data, message);
                // Tracking depends on type: a call with type 1 sends no send-code event, while any
                // other value logs success here and failure in the two error handlers.
                if(type != 1){
                    UploadTrackSdk.logSendCodeEvent(true,"成功");
                }
            }

            @Override
            public void onHttpFailure(String errorCode, String errorMsg) {
                super.onHttpFailure(errorCode, errorMsg);
                // Of the three outcomes, only a server failure is reported to the view.
                mView.onSendCodeFailure();
                if(type != 1) {
                    UploadTrackSdk.logSendCodeEvent(false,errorMsg);
                }
            }

            @Override
            public void onHttpException(String exceptionMsg) {
                super.onHttpException(exceptionMsg);
                if(type != 1) {
                    UploadTrackSdk.logSendCodeEvent(false,exceptionMsg);
                }
            }
        });
    }

    @Override
    public void doPhoneCodeLogin() {
        String mobile = mView.getPhoneNumber();
        String vcode = mView.getCode();
        //校验手机号
        if(!ValidateUtils.checkMobile(mobile))
            return;

        model.onMobileLogin(mobile, vcode, new HttpListener() {
            @Override
            public void onHttpSuccess(String resultCode, JSONObject data, String message) throws JSONException {
                super.onHttpSuccess(resultCode, data, message);
                // A null body is routed to this listener's own onHttpFailure, so it is tracked as
                // a failed phone login.
                if (data == null) {
                    onHttpFailure("-1", "server exception");
                    return;
                }
                // The success event is logged as soon as the body exists, before the inner data
                // object is checked. A missing inner object then also reaches onHttpException,
                // which logs a failure event.
                UploadTrackSdk.logPhoneLoginEvent(true,"成功");
                JSONObject jsonObject = data.optJSONObject("data");
                if (jsonObject != null) {
                    //操作成功,2关联多个游戏账号
                    if("2".equals(resultCode)){
                        // With result code "2" and a non-empty phoneList, the list goes to
                        // DataCenter and the view gets a JSON string holding type
                        // PHONE_VERIFY_CODE and the entered vcode. The method then returns without
                        // storing a login. A "2" with a missing or empty list falls through to the
                        // normal login below.
                        JSONArray jsonArray = jsonObject.optJSONArray("phoneList");
                        if(jsonArray!= null && jsonArray.length()>0){
                            JSONObject json = new JSONObject();
                            json.put("type","PHONE_VERIFY_CODE");
                            json.put("vcode",vcode);
                            DataCenter.getInstance().setJsonMobileAccountList(jsonArray);
                            mView.onMobileAccountList(json.toString(),mobile);
                            return;
                        }
                    }
                    try {
                        // The login is stored before the view is told. If storing throws, the
                        // failure path reports it and onLoginSuccess is never called.
                        model.mobileLoginSucHandle(jsonObject, EnumType.UCTaskType.LOGIN, mobile, EnumType.Cache.PHONE_TYPE);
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
            public void onHttpFailure(String errorCode, String errorMsg) {
                super.onHttpFailure(errorCode, errorMsg);
                UploadTrackSdk.logPhoneLoginEvent(false,errorMsg);
            }

            @Override
            public void onHttpException(String exceptionMsg) {
                super.onHttpException(exceptionMsg);
                UploadTrackSdk.logPhoneLoginEvent(false,exceptionMsg);
            }
        });
    }

    @Override
    public void onMobileAccountList() {
        String mobile = mView.getPhoneNumber();
        String vcode = mView.getCode();
        //校验手机号
        if(!ValidateUtils.checkMobile(mobile))
            return;
        // Requests the accounts linked to this number and code, using the fixed kind "MOBILE".
        model.onMobileAccountList(mobile, vcode, "MOBILE", new HttpListener() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
            }

            @Override
            public void onHttpSuccess(String resultCode, JSONObject data, String message) throws JSONException {
                super.onHttpSuccess(resultCode, data, message);
                if (data == null) {
                    onHttpFailure("-1", "server exception");
                    return;
                }
                try {

                    JSONArray array =  data.optJSONArray("data");
                    if(array != null){
                        // The count picks the outcome. Exactly one account logs in at once with
                        // its token and xyid. More than one is stored in DataCenter and shown
                        // through onMobileAccountList with an empty JSON argument. An empty or
                        // missing array ends with no view callback.
                        if(array.length() ==1){
                            JSONObject jsonObject = array.optJSONObject(0);
                            onTokenLogin(jsonObject.optString("token"),jsonObject.optString("xyid"),mobile);

                        }else if(array.length() >1){
                            DataCenter.getInstance().setJsonMobileAccountList(array);
                            mView.onMobileAccountList("",mobile);

                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the array is printed and swallowed, so the view
                    // receives nothing.
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpFailure(String errorCode, String errorMsg) {
                super.onHttpFailure(errorCode, errorMsg);
                // Failures here only write a debug log; no tracking event or view callback
                // follows.
                XHHDLogger.getInstance().d("手机号列表获取失败");
            }

            @Override
            public void onHttpException(String exceptionMsg) {
                super.onHttpException(exceptionMsg);
                XHHDLogger.getInstance().d("手机号列表获取失败");
            }
        });
    }

    @Override
    public void onVerifyMobile() {
        String mobile = mView.getPhoneNumber();
        String vcode = mView.getCode();
        //校验手机号
        if(!ValidateUtils.checkMobile(mobile))
            return;
        //注销账号
        CancellationModel cancellationModel = new CancellationModel();
        // Sends the number and code, two empty strings and "1" to the cancellation-verify request.
        // Only success reaches the view, which gets back the same number and code.
        cancellationModel.onApplyCancelAccountVerify(mobile, vcode, "", "","1", new HttpListener() {
            @Override
            public void onHttpSuccess(String resultCode, JSONObject data, String message) throws JSONException {
                super.onHttpSuccess(resultCode, data, message);
                mView.onApplySuccess(mobile,vcode);
            }

            @Override
            public void onHttpFailure(String errorCode, String errorMsg) {
                super.onHttpFailure(errorCode, errorMsg);
            }

            @Override
            public void onHttpException(String exceptionMsg) {
                super.onHttpException(exceptionMsg);
            }
        });
    }

    /**
     * 申请注销账号
     */
    private  void onApplyCancellation(final String mobile, final String vcode){
        //注销账号
        String applyType = DataCenter.getInstance().getCancelMsg();
        String applyReason = DataCenter.getInstance().getCancelDesc();
        // A null description is sent as an empty string; the cancel type is passed on exactly as
        // DataCenter returns it.
        if (applyReason==null)
            applyReason = "";
        CancellationModel cancellationModel = new CancellationModel();
        // The result goes no further: every callback here only runs the HttpListener default.
        cancellationModel.onApplyCancellation(applyType ,applyReason,1, mobile, vcode, "", "", new HttpListener() {
            @Override
            public void onHttpSuccess(String resultCode, JSONObject data, String message) throws JSONException {
                super.onHttpSuccess(resultCode, data, message);

            }

            @Override
            public void onHttpFailure(String errorCode, String errorMsg) {
                super.onHttpFailure(errorCode, errorMsg);
            }

            @Override
            public void onHttpException(String exceptionMsg) {
                super.onHttpException(exceptionMsg);
            }
        });
    }

    /**
     * token is the "token" field from the account list. If either token or xyid is empty, the
     * method returns without a request or a tracking event.
     */
    private void onTokenLogin(String token, String xyid, final String mobile){
        if(StringUtil.isStringEmpty(token) || StringUtil.isStringEmpty(xyid)){
            XHHDLogger.getInstance().d("接口返回的token、xyid 为空");
            return;
        }
        model.onTokenLogin(token, xyid, new HttpListener() {
            @Override
            public void onHttpStart() {
            }

            @Override
            public void onHttpSuccess(String resultCode, JSONObject data, String message) throws JSONException {
                super.onHttpSuccess(resultCode, data, message);
                // A null body and a body without a data object both go to the failure path, which
                // tracks a failed phone login.
                JSONObject jsonObject = data == null ? null : data.optJSONObject("data");
                if (jsonObject == null) {
                    onHttpFailure("-1", "server exception");
                    return;
                }
                try {
                    // The login is stored the same way as a direct code login, with the entered
                    // number and the PHONE_TYPE cache, before the view is told. A throw here is
                    // reported as a server exception.
                    model.mobileLoginSucHandle(jsonObject, EnumType.UCTaskType.LOGIN, mobile, EnumType.Cache.PHONE_TYPE);
                    mView.onLoginSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    onHttpFailure("-1", "server exception");
                }
            }

            @Override
            public void onHttpFailure(String errorCode, String errorMsg) {
                super.onHttpFailure(errorCode, errorMsg);
                UploadTrackSdk.logPhoneLoginEvent(false,errorMsg);
            }

            @Override
            public void onHttpException(String exceptionMsg) {
                super.onHttpException(exceptionMsg);
                UploadTrackSdk.logPhoneLoginEvent(false,exceptionMsg);
            }
        });
    }
}
