/*
 * Sends the login extension to the auth endpoint as an RSA-flagged POST, decrypts and parses the
 * reply into a UserToken, and hands any parsed token to AuthTackle. start stores the retry
 * callback in a field, and both the HTTP callback and parseAuthResult read it. parseAuthResult
 * calls LoginSuccess when the code is "1", onParseResponse calls onNeedRetry when the code is 107,
 * and onFailure calls it on a transport or parse failure. parseAuthResult runs inside
 * onParseResponse, so LoginSuccess fires before onResponse passes the token on.
 */
package com.talvirio.gamesdk.task.auth;

import android.text.TextUtils;
import android.widget.Toast;

import com.talvirio.common.Ut;
import com.talvirio.common.logic.ApiMiddle;
import com.talvirio.common.network.HttpCallback;
import com.talvirio.common.network.HttpMethod;
import com.talvirio.common.network.RequestHelper;
import com.talvirio.common.utils.Base64;
import com.talvirio.common.utils.RSAUtils;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.gamesdk.ApiCenterFuse;
import com.talvirio.gamesdk.DataCenterFuse;
import com.talvirio.gamesdk.bean.BindAccountBean;
import com.talvirio.gamesdk.bean.UserToken;
import com.talvirio.gamesdk.task.UploadTrackFuse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthTaskV2 extends BaseAuth {
    /**
     * Set by start and read by every callback of that request. A second start on the same instance
     * replaces it, so replies to an earlier request that is still pending report to the newer
     * callback.
     */
    private OnRetryCallback mCallback;

    /**
     * result is treated as JSON object text; loginMode is added to it and it is sent as the
     * extension parameter.
     */
    public void start(String result, final OnRetryCallback callback) {
        mCallback = callback;
        Map<String, String> param = new HashMap<>();
        try {
            // An empty login mode is sent as "99". This default only goes into the request and is
            // not written back to DataCenterFuse.
            String loginMode = DataCenterFuse.getInstance().getLoginMode();
            if (StringUtil.isStringEmpty(loginMode)) {
                loginMode = "99";
            }
            // If result is not valid JSON, the exception is only printed and the original text is
            // sent unchanged as the extension, without loginMode.
            JSONObject extJson = new JSONObject(result);
            extJson.put("loginMode", loginMode);
            result = extJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        param.put("code", "xianyugameactivation");
        param.put("checkUpdate", "0");
        param.put("extension", StringUtil.getStringParameter(result));

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("encryptType", "RSA");
        headerMap.put("contextType", "application/json");

        new RequestHelper.Builder(HttpMethod.POST, DataCenterFuse.getInstance().getAuthUrlV2())
                .params(param)
                .header(headerMap)
                .isRSA(true)
                .callback(new HttpCallback() {
                    @Override
                    public Map<String, String> splicingCommonData(Map paramsMap) {
                        // Common fields come from BaseAuth's getCommonData, applied to the params
                        // map RequestHelper passes in.
                        return getCommonData(paramsMap);
                    }

                    @Override
                    public void onFailure(int code, String errorMessage) {
                        // Retry is signalled before the error is recorded and the toast is shown.
                        // The same path runs when onResponse reports a parse failure with code -1.
                        if (mCallback != null) {
                            mCallback.onNeedRetry();
                        }
                        ApiCenterFuse.getInstance().setOnVerifyFail(errorMessage);
                        XHHDLogger.getInstance().e("融合登录失败 code：" + code + "; errorMsg : " + errorMessage);
                        Toast.makeText(DataCenterFuse.getInstance().getActivity(), "登录失败了，请重新登录", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public Object onParseResponse(String result) {
                        XHHDLogger.getInstance().d("---融合接口成功--result : " + result);
                        UserToken user = null;
                        // The reply is RSA-decrypted, then Base64-decoded as UTF-8, then parsed.
                        // Any failure here leaves user null, which onResponse reports as a failure.
                        try {
                            RSAUtils rsaUtil = new RSAUtils();
                            String key = RSAUtils.getReplyKey(DataCenterFuse.getInstance().getApplication());
                            String rsaRecode = rsaUtil.decryptByPrivateKey(result, key);
                            XHHDLogger.getInstance().d("---融合RSA解密后 result : " + rsaRecode);
                            String jsonText;
                            jsonText = new String(Base64.decode(rsaRecode), "utf-8");
                            XHHDLogger.getInstance().d("---融合Base64解密后 融合登录成功 result : " + jsonText);
                            JSONObject jsonObject = new JSONObject(jsonText);
                             // parseAuthResult always returns a token, so from here on user is
                             // non-null even if the code check below throws.
                             user = parseAuthResult(jsonObject);
                            // getString throws when code is missing, and Integer.valueOf throws
                            // when it is not numeric; both land in the catch with user already
                            // set. Example: "107" or "0107" both parse to 107 and request a retry,
                            // yet the token is still returned and onResponse passes it to
                            // AuthTackle.
                            String code = jsonObject.getString("code");
                            if (!TextUtils.isEmpty(code) && Integer.valueOf(code).equals(107)) {
                                if (mCallback != null) {
                                    mCallback.onNeedRetry();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return user;
                    }

                    @Override
                    public void onResponse(Object response) {
                        // A null response only comes from a failure before parseAuthResult, that
                        // is, in RSA decryption, Base64 decoding or JSON parsing.
                        if (null != response) {
                            try {
                                UserToken userToken = (UserToken) response;
                                    // An exception from AuthTackle is only printed and is not
                                    // turned into a failure or a retry.
                                    new AuthTackle().onAuthResult(userToken);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Routing through onFailure makes the retry callback, the failure
                            // record and the toast all fire for a reply that could not be parsed.
                            onFailure(-1, "融合登录结果解析失败");
                        }
                    }
                })
                .setHttpdnsHelper(ApiMiddle.getInstance().getHttpdnsHelper())
                .execute();
    }

    /**
     * Builds a UserToken from the decoded reply. It never returns null: on any exception it
     * returns whatever fields were set before the throw. Without a data object, only the code, the
     * message and the success state are set.
     */
    @Override
    protected UserToken parseAuthResult(JSONObject json) {
        UserToken user = new UserToken();
        try {
            String code = json.optString("code");
            String msg = json.optString("msg");
            JSONObject data = json.optJSONObject("data");
            if (null != data) {
                String xyid = data.optString("xyid");
                String token = data.optString("token");
                String state = data.optString("state");
                String name = data.optString("name");
                String regSource = data.optString("regSource");
                String extension = data.optString("extension");
                String mobile = data.optString("mobile");
                String email = data.optString("email");
                JSONArray jsonArray = data.optJSONArray("accountBindList");
                //捞取ext信息
                JSONObject extObject = data.optJSONObject("ext");
                // regInfo fields are copied only when both ext and regInfo are JSON objects.
                // Otherwise create_time, os_family and company keep the UserToken defaults.
                if (extObject!=null){
                    JSONObject regInfo = extObject.optJSONObject("regInfo");
                    if (regInfo != null) {
                        long create_time = regInfo.optLong("create_time");
                        String os_family = regInfo.optString("os_family");
                        String company = regInfo.optString("company");
                        user.setCreate_time(create_time);
                        user.setOs_family(os_family);
                        user.setCompany(company);
                    }
                }

                XHHDLogger.getInstance().d("请求了融合v2接口 xyid == " + xyid);
                user.setSuid(xyid);
                user.setToken(token);
                user.setExtension(extension);
                user.setState(state);
                user.setUsername(name);
                user.setRegSource(regSource);
                user.setMobile(mobile);
                user.setEmail(email);
                try {
                    // The id is stored before the bind list, message and success flag are set. A
                    // failure here or in the login-mode check is rethrown as a RuntimeException
                    // and caught by the outer catch, so the token comes back without those later
                    // fields.
                    Ut.setStringParam(DataCenterFuse.getInstance().getActivity(), "open_id", xyid);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                try {
                    // The login mode is read from DataCenterFuse, so the "99" default that start
                    // puts only into the request does not count here.
                    if (DataCenterFuse.getInstance().getLoginMode().equals("99")){
                        UploadTrackFuse.logMergeLoginEvent(true);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                // An absent or empty array leaves the bind list unset on the token rather than
                // empty.
                if (null != jsonArray && jsonArray.length() > 0) {
                    List<BindAccountBean> bindList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject bind = jsonArray.optJSONObject(i);
                        BindAccountBean bean = new BindAccountBean();
                        bean.type = bind.optString("type");
                        bean.name = bind.optString("name");
                        bean.ext = bind.optString("ext");
                        bindList.add(bean);
                    }
                    user.setBeanList(bindList);
                }
            }

            // Any non-empty code except "107" carries its message. For 107 the message is dropped
            // and only the code is kept through setCode.
            if (!TextUtils.isEmpty(code)) {
                if (!code.equals("107")) {
                    user.setMsg(msg);
                }
            }
            // Only the exact string "1" counts as success. Any other value, including the empty
            // string optString returns for a missing code, is stored as the code instead.
            if (TextUtils.equals(code, "1")) {
                user.setSuc(true);
                if (mCallback != null) {
                    mCallback.LoginSuccess();
                }
            } else {
                user.setCode(code);
            }
            XHHDLogger.getInstance().d(user.toString());
        } catch (Exception e) {
            XHHDLogger.getInstance().e("---验证失败---" + "The message exception: " + e.toString());
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Reports the outcome of start. onNeedRetry is called on a transport failure, on a reply that
     * cannot be decrypted or parsed, and on code 107. LoginSuccess is called when the reply code
     * is "1".
     */
    public interface OnRetryCallback {
        void onNeedRetry();

        void LoginSuccess();
    }
}
