/*
 * Opens a one-tap phone verification page through the ShanyanHelper held by DataCenter and routes
 * each result code it reports to a next step. That step is one of: fetching the accounts tied to
 * the verified number, reporting a failure, falling back to another login, opening a fragment
 * screen, or running a login through ApiMiddle. A fetched list with one entry logs in with that
 * entry's token and xyid, while a longer list is stored in DataCenter and a CrustFragmentActivity
 * screen is opened. Results are reported on the caller's PhoneVerifyListener. The static
 * CONFIG_ENUM is rewritten by isNeedDoLandSpace at the start of each quickLogin, before
 * openLoginAuth reads it.
 */
package com.talvirio.center.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.XoSDK;
import com.talvirio.center.sdk.bean.EnumType;
import com.talvirio.center.sdk.bean.InitConfig;
import com.talvirio.center.sdk.http.Api;
import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.listener.IWxLoginCallback;
import com.talvirio.center.sdk.listener.PhoneVerifyListener;
import com.talvirio.center.sdk.mvp.model.AccountLoginRegisterModel;
import com.talvirio.center.sdk.mvp.ui.activity.CrustFragmentActivity;
import com.talvirio.center.sdk.mvp.ui.activity.SdkActivityManager;
import com.talvirio.center.sdk.mvp.ui.common.WebActivityUt;
import com.talvirio.center.sdk.task.ShanyanLoginTask;
import com.talvirio.center.sdk.task.WxAuthTackle;
import com.talvirio.center.sdk.utils.ScreenOrientationUtil;
import com.talvirio.common.Ut;
import com.talvirio.common.inter.IAuthWXListener;
import com.talvirio.common.logic.ApiMiddle;
import com.talvirio.common.logic.shanyan.ShanyanHelper;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.plugin_framework.callback.IShanyanListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShanyanVerifyTask {

    /**
     * Layout mode passed to openLoginAuth: 1 for portrait, 2 for landscape. It changes only inside
     * isNeedDoLandSpace.
     */
    private static int CONFIG_ENUM = 1;
    /**
     * Holds the activity from the most recent quickLogin call, used here for the orientation
     * check.
     */
    private static Context mcontext;

    public static void  quickLogin(final Activity activity, final PhoneVerifyListener verifyListener) {
        ShanyanVerifyTask.mcontext = activity;
        // The call matters for its side effect of setting CONFIG_ENUM before openLoginAuth; the
        // returned boolean only picks the log line.
        if (isNeedDoLandSpace(ShanyanVerifyTask.mcontext)) {
            XHHDLogger.getInstance().d("横屏");
        } else {
            XHHDLogger.getInstance().d("竖屏");
        }
        final ShanyanHelper shanyanHelper = DataCenter.getInstance().getShanyanHelper();
        // Without a helper the method returns before opening anything and calls no listener
        // method.
        if (shanyanHelper == null) {
            return;
        }
        final InitConfig initConfig = DataCenter.getInstance().getInitConfig();
        shanyanHelper.setShowLogo(initConfig.isShowLogo());
        final HashMap<String, String> shanyanTextMap = new HashMap<String, String>();

        // Read once before the page opens. The 101/103 and 104 branches OR it with the helper's
        // checkbox state when reporting agreement.
        final boolean isAgreePrivacy = Ut.getBoolParam(activity, "center_agree_privacy", false);
         shanyanTextMap.put("is_agreep_rivacy", "false");
         // The agreement and privacy URLs are read from DataCenter at call time and passed to the
         // page through this map.
         shanyanTextMap.put("user_agreement_url", DataCenter.getInstance().getAgreementUrl());
         shanyanTextMap.put("privacy_policy_url", DataCenter.getInstance().getPrivacyAgreement());

        // The dalmetro flag from DataCenter, the orientation value set above and the text map all
        // go to the helper; results come back through the listener below.
        shanyanHelper.openLoginAuth(activity, DataCenter.getInstance().isDalmetroSdk(), CONFIG_ENUM, shanyanTextMap,new IShanyanListener() {


            @Override
            public void onOpenLogin(boolean state, String msg) {
                // showShanyan receives the open result and message, so the caller learns whether
                // the page opened.
                verifyListener.showShanyan(state, msg);
                XHHDLogger.getInstance().d("onOpenLogin_result" +  msg);
            }




            @Override
            public void onShanyanResult(int codeNumber, boolean success, String flashToken,String message) {

                switch (codeNumber){
                    // Agreement is marked checked first. An empty token then ends as
                    // quickLoginFail(false, true, message), and only a non-empty token goes on to
                    // the account-list request.
                    case 100:
                        XoSDK.getInstance().onCheckedAgreement(true);
                        if(StringUtil.isStringEmpty(flashToken)){
                            verifyListener.quickLoginFail(false,true,message);
                            return;
                        }
                        XHHDLogger.getInstance().d("获取闪验token成功");
                        onMobileAccountList(flashToken,verifyListener);
                        break;
                    // Both codes fall through to the same fallback, which reports failure with its
                    // second flag false and then updates agreement.
                    case 101:
                    case 103:
                        doOtherLogin(message,verifyListener,isAgreePrivacy);
                        break;
                    // Reported with the same flags as the empty-token case, without touching
                    // agreement state.
                    case 102:

                        verifyListener.quickLoginFail(false, true,message);
                        break;
                    // Opens CrustFragmentActivity with fragmentType 2 from the game's main
                    // activity, then records agreement as the checkbox state OR the stored
                    // preference. For example, an unchecked box with a stored true gives true.
                    case 104:
                        Intent intent = new Intent(DataCenter.getInstance().getGameMainActivity(), CrustFragmentActivity.class);
                        intent.putExtra("fragmentType", 2);
                        DataCenter.getInstance().getGameMainActivity().startActivity(intent);
                        boolean needChecked = shanyanHelper.isChecked();
                        XoSDK.getInstance().onCheckedAgreement(needChecked||isAgreePrivacy);
                        break;
                    case 105:
                        // Only callback code 0 continues to WxAuthTackle; on its success the auth
                        // page is closed and every activity tracked by SdkActivityManager is
                        // deleted. Any other code ends here.
                        ApiMiddle.getInstance().sendLogin(new IAuthWXListener() {
                            @Override
                            public void onAuthCallback(final int code, JSONObject resultJson) {
                                if (code == 0) {
                                    new WxAuthTackle().onWxTackle(resultJson, new IWxLoginCallback() {
                                            @Override
                                            public void onSuccess() {
                                            shanyanHelper.finishAuthActivity();
                                            SdkActivityManager.getInstance().deleteAllActivity();
                                        }
                                    });
                                }
                            }
                        });
                        break;
                    // Codes outside 100 to 105 are ignored.
                    default:
                        break;
                }
            }
            @Override
            public void onContactCustomService() {
                // The customer-service page opens from the activity passed to quickLogin.
                WebActivityUt.openCustormer(activity, true);
            }
            @Override
            public void onClickAction(int type, int code, String message) {
            }
        });
    }

    /**
     * Returns a boxed Boolean and sets CONFIG_ENUM as a side effect. For example, a landscape
     * context yields true and CONFIG_ENUM 2, and anything else yields false and 1.
     */
    static Boolean isNeedDoLandSpace(Context context) {
        if (ScreenOrientationUtil.isLandscape(context)) {
            CONFIG_ENUM = 2;
            return true;
        }else{
            CONFIG_ENUM = 1;
            return false;
        }
    }

    private static void doOtherLogin(String msg, PhoneVerifyListener verifyListener, boolean privacyAgree){
        // Failure is reported before the agreement update. With no helper, the agreement state is
        // left as it was.
        verifyListener.quickLoginFail(false, false, msg);
        final ShanyanHelper shanyanHelper = DataCenter.getInstance().getShanyanHelper();
        if (shanyanHelper != null) {
            boolean needChecked = shanyanHelper.isChecked();
            XoSDK.getInstance().onCheckedAgreement(needChecked || privacyAgree);
        }

    }

    /**
     * 闪验获取token成功，交易后台请求登录接口
     **/
    @Deprecated
    private static void shanyanLoginSuccess(String flashToken, final PhoneVerifyListener verifyListener) {
        final String url = Api.SHANYAN_QUICK_LOGIN;
        ShanyanLoginTask task = new ShanyanLoginTask();
        // Posts the token to Api.SHANYAN_QUICK_LOGIN. quickLoginSuc is reported before the
        // response is parsed, so quickLoginSuccess can still follow it with a quickLoginFail.
        task.quickLogin(url, flashToken, new HttpListener() {
            @Override
            public void onHttpStart() {
            }

            @Override
            public void onHttpSuccess(String code, JSONObject response, String msg) throws JSONException {
                super.onHttpSuccess(code, response, msg);
                verifyListener.quickLoginSuc();
                quickLoginSuccess(url, flashToken, code, response, msg, verifyListener);
            }

            @Override
            public void onHttpFailure(String messageCode, String msg) {
                // HTTP failures and exceptions both report with flags (true, true) and the server
                // or exception text.
                verifyListener.quickLoginFail(true, true, msg);
            }


            @Override
            public void onHttpException(String result) {
                verifyListener.quickLoginFail(true, true, result);
            }
        });
    }

    /**
     * 处理快速登录成功
     **/
    @Deprecated
    private static void quickLoginSuccess(String url, String flashToken, String code, JSONObject response, String msg, PhoneVerifyListener verifyListener) throws JSONException {
        // Only a code other than "0" goes on to parse data; "0" ends as a failure carrying the
        // server message.
        if (!"0".equals(code)) {
            final AccountLoginRegisterModel model = new AccountLoginRegisterModel();
            JSONObject extension = new JSONObject();
            // The extension records the verification type and token for the screen opened below.
            extension.put("type", "PHONE_VERIFY_SHANYAN");
            extension.put("flashToken", flashToken);
            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                final String number = data.optString("mobile");
                // Code "2" with a non-empty phoneList stores the list and opens fragmentType 6.
                // Code "2" with an empty or missing list, and every other code reaching here, logs
                // in directly through mobileLoginSucHandle.
                if ("2".equals(code)) {
                    JSONArray mobileAccountList = data.optJSONArray("phoneList");
                    if (mobileAccountList != null && mobileAccountList.length() > 0) {
                        DataCenter.getInstance().setJsonMobileAccountList(mobileAccountList);
                        Intent intent = new Intent(SdkActivityManager.getInstance().getTopActivity(), CrustFragmentActivity.class);
                        intent.putExtra("extension", extension.toString());
                        intent.putExtra("mobile_account_list", "");
                        intent.putExtra("mobile", number);
                        intent.putExtra("source_type", 1);
                        intent.putExtra("fragmentType", 6);
                        // The listener is stored in DataCenter before the screen starts, since the
                        // intent carries only plain extras.
                        DataCenter.getInstance().setPhoneVerifyListener(verifyListener);
                        SdkActivityManager.getInstance().getTopActivity().startActivity(intent);
                    } else {
                        // Exceptions from the login handler become quickLoginFail with the
                        // exception text.
                        try {
                            model.mobileLoginSucHandle(data, EnumType.UCTaskType.LOGIN, number, EnumType.Cache.PHONE_TYPE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            verifyListener.quickLoginFail(true, true, e.toString());
                        }
                    }
                } else {
                    try {
                        model.mobileLoginSucHandle(data, EnumType.UCTaskType.LOGIN, number, EnumType.Cache.PHONE_TYPE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        verifyListener.quickLoginFail(true, true, e.toString());
                    }
                }
            } else {
                verifyListener.quickLoginFail(true, true, "服务器校验闪验，返回data为空，已上报闪验成功");
            }

        } else {
            verifyListener.quickLoginFail(true, true, "服务器校验闪验失败：" + msg);
        }
    }

    /** 获取移动手机绑定账号列表 */
    private static void onMobileAccountList(String flashToken, final PhoneVerifyListener verifyListener){

        // The account-list request uses this fixed channel, an empty first argument and the token
        // from the verification page.
        String verifyChannel = "MOBTECH";

        AccountLoginRegisterModel accountLogin = new AccountLoginRegisterModel();
        accountLogin.onMobileAccountList("", flashToken, verifyChannel, new HttpListener() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
            }

            @Override
            public void onHttpSuccess(String code, JSONObject response, String msg) throws JSONException {
                super.onHttpSuccess(code, response, msg);
                // A null response is checked before success is reported, so it yields only a
                // failure.
                if(response == null){
                    verifyListener.quickLoginFail(true, true, "服务器校验闪验，返回json为空，已上报闪验成功");
                    return;
                }
                // Success is reported as soon as a response exists. Parsing problems after this
                // point still send quickLoginFail, so a caller can receive both.
                verifyListener.quickLoginSuc();
                try {
                    JSONArray data = response.optJSONArray("data");
                    if(data != null){
                        // One entry logs in at once with its token, xyid and mobile. More than one
                        // entry stores the whole array in DataCenter and opens fragmentType 6 with
                        // the first entry's mobile. An empty array matches neither branch, and no
                        // further listener call is made.
                        if(data.length() == 1){
                            JSONObject js = data.optJSONObject(0);
                            onTokenLogin(js.optString("token"), js.optString("xyid"), js.optString("mobile"), verifyListener);
                        }else if(data.length() > 1){
                            DataCenter.getInstance().setJsonMobileAccountList(data);
                            JSONObject js = data.optJSONObject(0);
                            Intent intent = new Intent(SdkActivityManager.getInstance().getTopActivity(), CrustFragmentActivity.class);
                            intent.putExtra("mobile", js.optString("mobile"));
                            intent.putExtra("source_type", 1);
                            intent.putExtra("fragmentType", 6);
                            DataCenter.getInstance().setPhoneVerifyListener(verifyListener);
                            SdkActivityManager.getInstance().getTopActivity().startActivity(intent);
                        }
                    }else{
                        verifyListener.quickLoginFail(true, true, "服务器校验闪验，返回data为空，已上报闪验成功");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    verifyListener.quickLoginFail(true, true, e.toString());
                }
            }

            @Override
            public void onHttpFailure(String messageCode, String msg) {
                super.onHttpFailure(messageCode, msg);
                verifyListener.quickLoginFail(true, true, msg);
            }

            @Override
            public void onHttpException(String result) {
                super.onHttpException(result);
                verifyListener.quickLoginFail(true, true, result);
            }
        });

    }

    /** 生成登录token，交易后台验证，执行登录 */
    private static void onTokenLogin(String token, String xyid, final String mobile, final PhoneVerifyListener verifyListener){
        // Both token and xyid must be non-empty. Otherwise the request is skipped with only a log
        // line, and the listener is not called.
        if (!StringUtil.isStringEmpty(token) && !StringUtil.isStringEmpty(xyid)) {
            final AccountLoginRegisterModel model = new AccountLoginRegisterModel();
            model.onTokenLogin(token, xyid, new HttpListener() {
                @Override
                public void onHttpStart() {
                }

                @Override
                public void onHttpSuccess(String code, JSONObject response, String msg) throws JSONException {
                    super.onHttpSuccess(code, response, msg);
                    // The data object goes to mobileLoginSucHandle with the mobile from the
                    // account list and the phone cache type.
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        try {
                            model.mobileLoginSucHandle(data, EnumType.UCTaskType.LOGIN, mobile, EnumType.Cache.PHONE_TYPE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            verifyListener.quickLoginFail(true, true, e.toString());
                        }
                    } else {
                        // Missing data is routed into this listener's own onHttpFailure, which
                        // defers to HttpListener's handling without calling verifyListener.
                        onHttpFailure("-1", "server exception");
                    }
                }

                @Override
                public void onHttpFailure(String messageCode, String msg) {
                    super.onHttpFailure(messageCode, msg);
                }

                @Override
                public void onHttpException(String result) {
                    super.onHttpException(result);
                }
            });
        } else {
            XHHDLogger.getInstance().d("接口返回的token、xyid 为空");
        }

    }

}
