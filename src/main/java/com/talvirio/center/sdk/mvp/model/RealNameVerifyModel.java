/*
 * Submits real-name identity checks for the signed-in user: an id card and name check with its own
 * result handling, a last-six check, a certificate check with a fixed nation, and two
 * Alipay-related requests. Only onRealNameVerify interprets the result itself. On success it marks
 * the current UserBean verified in DataCenter and refreshes the UI, while the other methods hand
 * the raw response to their listener.
 */
package com.talvirio.center.sdk.mvp.model;

import android.app.Activity;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.UserBean;
import com.talvirio.center.sdk.http.Api;
import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.http.HttpUtils;
import com.talvirio.center.sdk.listener.UCRefreshListener;
import com.talvirio.center.sdk.mvp.inter.IRealNameVerify;
import com.talvirio.center.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameVerifyModel extends BaseUserModel implements IRealNameVerify.Model
{
    /**
     * Server result codes that onRealNameVerify handles as a successful verification instead of a
     * failure.
     */
    private static final String CODE_307 = "307";
    private static final String CODE_308 = "308";
    private static final String CODE_309 = "309";

    @Override
    public void onRealNameVerify(Activity activity, String realName, String idNumber, final UCRefreshListener ucRefreshListener)
    {
        String url = Api.ID_VERIFY;
        final String xyId = DataCenter.getInstance()
                                      .getXyid();
        final String token = DataCenter.getInstance()
                                       .getToken();

        // Returns without posting or notifying the listener when isValidateToken rejects the
        // token.
        if (!isValidateToken(activity, token)) return;

        Map<String, String> params = new HashMap<>(16);
        params.put("idCard", idNumber);
        params.put("realName", realName);
        params.put("userId", xyId);
        params.put("token", token);
        params.put("method", Api.getMethodName(url));
        HttpUtils.post(activity, url, params, new HttpListener()
        {
            @Override
            public void onHttpSuccess(String code, JSONObject json, String msg)
                    throws JSONException
            {
                super.onHttpSuccess(code, json, msg);
                onVerifySuc(ucRefreshListener);
            }

            @Override
            public void onHttpFailure(String code, String msg)
            {
                // These failure codes are treated as a successful verification
                if (CODE_307.equals(code) || CODE_308.equals(code) || CODE_309.equals(code))
                {
                    onVerifySuc(ucRefreshListener);
                    // Returning here skips super.onHttpFailure, so the base failure handling never
                    // runs for these codes.
                    return;
                }
                // For any other code, the base handling runs first, and then the listener's
                // onFailure gets the server message if a listener was given.
                super.onHttpFailure(code, msg);
                if (ucRefreshListener != null)
                {
                    ucRefreshListener.onFailure(msg);
                }
            }
        });
    }

    /**
     * Shared success path, reached both from a real success and from codes 307 to 309. If a
     * current UserBean exists, it sets verified to DataCenter's TRUE value and writes the bean
     * back, then it refreshes the listener if the listener is non-null.
     */
    private void onVerifySuc(UCRefreshListener ucRefreshListener)
    {
        UserBean nowUserbean = DataCenter.getInstance()
                                         .getCurrUserBean();
        if (nowUserbean != null)
        {
            nowUserbean.setVerified(DataCenter.getInstance()
                                              .getTRUE());

            DataCenter.getInstance()
                      .setCurrUserBean(nowUserbean);
        }
        if (ucRefreshListener != null)
        {
            Logger.d("--onRefreshUI--");
            ucRefreshListener.onRefreshUi();
        }
    }


    /**
     * Sends the given number with the user id and token; the listener gets the raw response.
     */
    public void idverifiedLastSix(String number, HttpListener listener)
    {
        Map<String, String> params = new HashMap<>();
        params.put("userId", DataCenter.getInstance()
                                       .getXyid());
        params.put("token", DataCenter.getInstance()
                                      .getToken());
        params.put("number", number);
        HttpUtils.post(Api.IDVERIFIEDLASTSIX, params, listener);
    }

    public void onHmtRealName(String number, String name, String certType, HttpListener listener)
    {
        Map<String, String> params = new HashMap<>();
        // The nation is always CHN, while certType, certNo and certName come straight from the
        // arguments.
        params.put("nation", "CHN");
        params.put("certType", certType);
        params.put("certNo", number);
        params.put("certName", name);
        params.put("userId", DataCenter.getInstance()
                                       .getXyid());
        params.put("token", DataCenter.getInstance()
                                      .getToken());
        HttpUtils.post(Api.HMT_REAL_NAME, params, listener);
    }

    public void onAlipaylLink(HttpListener listener)
    {
        Map<String, String> params = new HashMap<>();
        params.put("userId", DataCenter.getInstance()
                                       .getXyid());
        params.put("token", DataCenter.getInstance()
                                      .getToken());
        // authCode is a fixed value here, whereas onAlipaylRealName sends the caller's code. Both
        // use the HttpUtils overload with the extra argument 2.
        params.put("authCode", "123456");
        HttpUtils.post(Api.ALIPAY_LINK, params, 2, listener);

    }

    public void onAlipaylRealName(String authCode, HttpListener listener)
    {
        Map<String, String> params = new HashMap<>();
        params.put("userId", DataCenter.getInstance()
                                       .getXyid());
        params.put("token", DataCenter.getInstance()
                                      .getToken());
        params.put("authCode", authCode);

        HttpUtils.post(Api.ALIPAY_REAL_NAME, params, 2, listener);
    }


}
