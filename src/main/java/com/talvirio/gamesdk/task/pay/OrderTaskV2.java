/*
 * Places a payment order with the server and then sends the player down whichever payment path the
 * reply names. start shows a progress dialog, then posts an RSA-flagged POST whose body
 * splicingCommonData builds from the PayParams and the login extension. The callback decrypts the
 * reply into a JSONObject and onResponse hands it to doOrderPay. Every outcome hides the dialog
 * first. Failures reach each listener from OrderStateQueryTask.getPayStates(), while a parsed
 * reply either asks XPay to query the result, opens a web payment screen, or passes the filled-in
 * PayParams to the IPay plugin. The fields are set by start and read later by the callbacks, so
 * calling start again before a reply arrives replaces them.
 */
package com.talvirio.gamesdk.task.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.talvirio.common.Ut;
import com.talvirio.common.logic.ApiMiddle;
import com.talvirio.common.logic.ui.activity.BuyShellActivity;
import com.talvirio.common.network.HttpCallback;
import com.talvirio.common.network.HttpMethod;
import com.talvirio.common.network.RequestHelper;
import com.talvirio.common.utils.Base64;
import com.talvirio.common.utils.RSAUtils;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.gamesdk.ApiCenterFuse;
import com.talvirio.gamesdk.DataCenterFuse;
import com.talvirio.gamesdk.bean.UserToken;
import com.talvirio.gamesdk.constants.Constants;
import com.talvirio.gamesdk.inter.IPay;
import com.talvirio.gamesdk.plugin.XPay;
import com.talvirio.gamesdk.task.BaseHttp;
import com.talvirio.gamesdk.view.BaseFunction;
import com.talvirio.gamesdk.zoo.IPayState;
import com.talvirio.gamesdk.zoo.PayParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新版本下单流程
 */
public class OrderTaskV2 extends BaseHttp {

    /**
     * Order data from start; doOrderPay writes the server's order number, order URL, notify URL
     * and extension back into this same object before it is shown or handed on.
     */
    private PayParams payParams;
    /**
     * Payment channel plugin; when this is null the extension branch of doOrderPay fills in
     * payParams but makes no pay call.
     */
    private IPay payPlugin;
    /**
     * Created anew in each start call, so the show call and the hide calls in the callbacks all go
     * through the same helper.
     */
    private BaseFunction baseFunction;

    public void start(PayParams data, IPay payPlugin) {
        payParams = data;
        this.payPlugin = payPlugin;
        baseFunction = new BaseFunction();
        // Dialog calls touch the UI, so both showing and hiding are posted to the main thread
        // rather than run on whatever thread calls start or the callbacks.
        ApiCenterFuse.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                baseFunction.showProgressDialog(DataCenterFuse.getInstance().getActivity(), "正在获取订单号，请稍等...");
            }
        });
        // Only the method entry is set here; the order fields are added later in
        // splicingCommonData.
        Map<String, String> params = new HashMap<String, String>();
        params.put("method","");

        Map<String, String> headerMap = new HashMap<String, String>();
        // Declares the body as RSA-encrypted, matching isRSA(true) on the builder and the RSA
        // decryption in onParseResponse.
        headerMap.put("encryptType","RSA");
        headerMap.put("contextType","application/json");
        new RequestHelper.Builder(HttpMethod.POST, DataCenterFuse.getInstance().getOrderUrlV2())
                .params(params)
                .header(headerMap)
                .callback(new HttpCallback() {

                    @Override
                    public Map<String, String> splicingCommonData(Map paramsMap) {
                        paramsMap.put("cpOrderId",data.getCpOrderId());
                        paramsMap.put("cpExtension",data.getCpExtension());
                        paramsMap.put("money",data.getMoney());
                        paramsMap.put("currency",data.getCurrency());
                        paramsMap.put("roleId",data.getRoleId());
                        paramsMap.put("roleName",data.getRoleName());
                        paramsMap.put("serverId",data.getServerId());
                        paramsMap.put("serverName",data.getServerName());
                        paramsMap.put("productId",data.getProductId());
                        paramsMap.put("productName",data.getProductName());
                        // A JSON string; it is "{}" when no user token is present, because
                        // getExtension then adds no keys.
                        paramsMap.put("extension",getExtension());
                        return getCommonData(paramsMap);
                    }

                    @Override
                    public Object onParseResponse(String result) {
                        XHHDLogger.getInstance().d("---融合接口成功--result : " + result);
                        try {
                            RSAUtils rsaUtils = new RSAUtils();
                            String privateKey = RSAUtils.getReplyKey(DataCenterFuse.getInstance().getApplication());
                            String rsaResult = rsaUtils.decryptByPrivateKey(result, privateKey);
                            XHHDLogger.getInstance().d("---融合RSA解密后 result : " + rsaResult);
                            String json = new String(Base64.decode(rsaResult), "utf-8");
                            XHHDLogger.getInstance().e("下单成功Base64解密后 result ：" + json);
                            return new JSONObject(json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    public void onResponse(final Object response) {
                        ApiCenterFuse.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                baseFunction.hideProgressDialog(DataCenterFuse.getInstance().getActivity());
                            }
                        });
                        // A null here means parsing failed. It goes through the same onFailure
                        // path as a network error, so listeners see one kind of failure message
                        // either way.
                        if (null != response) {
                            JSONObject json = (JSONObject) response;
                            doOrderPay(json);
                        } else {
                            onFailure(-1, "下单结果解析失败");
                        }
                    }

                    @Override
                    public void onFailure(final int code, final String errorMessage) {
                        ApiCenterFuse.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                baseFunction.hideProgressDialog(DataCenterFuse.getInstance().getActivity());
                            }
                        });
                        XHHDLogger.getInstance().e("下单失败 code ：" + code + "; errorMsg : " + errorMessage);
                        // Every registered pay-state listener gets only the error text; the
                        // numeric code is logged and not passed on.
                        for (IPayState listener : OrderStateQueryTask.getPayStates()) {
                            listener.getPayResultByFailed(errorMessage);
                        }
                    }

                }).setHttpdnsHelper(ApiMiddle.getInstance().getHttpdnsHelper()).isRSA(true).execute();
    }


    /**
     * 获取登录返回的 uid 和 token
     * @return extension
     */
    private String getExtension() {
        // Stays empty if there is no token, so the result is then "{}". The risk_control_info key
        // is added only when the stored value is non-empty.
        JSONObject json = new JSONObject();
        UserToken tokenInfo = ApiCenterFuse.getInstance().getToken();
        if (null == tokenInfo) {
            XHHDLogger.getInstance().e("当前用户未登录，token为空");
        } else {
            try {
                //优先使用game_xyid，没有game_xyid使用suid
                if (TextUtils.isEmpty(tokenInfo.getGame_xyid())) {
                    json.put("uid", tokenInfo.getSuid());
                } else {
                    json.put("uid", tokenInfo.getGame_xyid());
                }
                //优先使用game_token，没有game_token使用token
                if (TextUtils.isEmpty(tokenInfo.getGame_token())) {
                    json.put("token", tokenInfo.getToken());
                } else {
                    json.put("token", tokenInfo.getGame_token());
                }


                // Read from stored params with an empty default, so an unset value simply leaves
                // the key out instead of failing.
                String riskControlInfo = Ut.getStringParam( DataCenterFuse.getInstance().getActivity(), "RiskControlInfo", "");
                if(!StringUtil.isStringEmpty(riskControlInfo)){
                    json.put("risk_control_info", riskControlInfo);
                }else{
                    XHHDLogger.getInstance().d("风控参数为空");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    /**
     * 处理订单支付
     *
     * @param json
     */
    private void doOrderPay(JSONObject json) {

        // Without a data object there is nothing to pay, so only the result query is started.
        JSONObject data = json.optJSONObject("data");
        if (null == data) {
            XPay.getInstance().doQueryPayResult();
            return;
        }

        String orderNo = data.optString("orderNo");
        // Stored in XPay before any branch runs, so the result query started on every path can use
        // it.
        XPay.getInstance().setXyOrderNo(orderNo);
        //deliver 为 1：已通过喵币抵扣
        if (data.optInt("deliver") == 1) {
            XHHDLogger.getInstance().i("===支付成功，已通过喵币抵扣===");
            XPay.getInstance().doQueryPayResult();
            String deliverMsg = data.optString("deliverMsg");
            if (!StringUtil.isStringEmpty(deliverMsg)) {
                Toast.makeText(DataCenterFuse.getInstance().getActivity(), deliverMsg, Toast.LENGTH_SHORT).show();
            }
            return;
        } else if (!data.isNull("orderUrl") || !data.isNull("extension")) {
            if (!data.isNull("orderUrl")) {
                String orderUrl = data.optString("orderUrl");
                XHHDLogger.getInstance().d("调用番茄支付..");
                if (!TextUtils.isEmpty(orderUrl)) {
                    payParams.setOrderID(orderNo);
                    payParams.setOrderUrl(orderUrl);
                    startPayActivity();
                }
            } else {
                String extension = data.optString("extension");
                try {
                    // extension is itself a JSON string. Its notifyUrl is copied out here, while
                    // the raw string is still stored whole through setExtension below.
                    JSONObject jsonObject = new JSONObject(extension);
                    //将 notifyUrl 的值赋给 payNotifyUrl
                    payParams.setPayNotifyUrl(jsonObject.optString("notifyUrl"));
                    XHHDLogger.getInstance().d("notifyUrl" + jsonObject.optString("notifyUrl"));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

                payParams.setOrderID(orderNo);
                payParams.setExtension(extension);
                XHHDLogger.getInstance().setTesting(
                        4086,
                        3,
                        "获取订单号成功-------》" + orderNo + "; Extension" + extension
                );
                XHHDLogger.getInstance().i("====获取订单号结束====");
                if (null != payPlugin) {
                    // The plugin receives payParams already carrying orderNo, extension and the
                    // notify URL set just above.
                    payPlugin.pay(payParams);
                }
            }

        } else {
            // The reply has neither deliver == 1 nor a payment target, so it is treated as needing
            // no payment and only the result query runs.
            XHHDLogger.getInstance().i("===测试账号无需付款，直接发货===");
            XPay.getInstance().doQueryPayResult();
        }
    }

    private void startPayActivity() {
        // Opens BuyShellActivity from the current activity, passing the order URL, domain URL and
        // SDK version as extras. startActivityForResult makes its result return to that activity's
        // onActivityResult with request code 1999.
        Activity activity = DataCenterFuse.getInstance().getActivity();
        Intent intent = new Intent(activity, BuyShellActivity.class);
        intent.putExtra("AUTH_URL", DataCenterFuse.getInstance().getDomainUrl());
        intent.putExtra("url", payParams.getOrderUrl());
        intent.putExtra("title", "支付");
        intent.putExtra("MERGE_SDK_VERSION", Constants.VERSION_NAME);
        activity.startActivityForResult(intent, 1999);
    }

}
