/*
 * Queries one order's payment status and fans the result out to every registered pay listener.
 * XPay.doQueryPayResult starts it with the params whose order ID it last set. getPayStates merges
 * the two listener lists from ApiCenterFuse each time a result arrives, so listeners added while
 * the request runs still hear it.
 */
package com.talvirio.gamesdk.task.pay;

import com.talvirio.common.utils.StringUtil;
import com.talvirio.gamesdk.ApiCenterFuse;
import com.talvirio.gamesdk.DataCenterFuse;
import com.talvirio.gamesdk.task.BaseHttp;
import com.talvirio.gamesdk.verify.interfaces.IPayStateByGone;
import com.talvirio.gamesdk.zoo.IPayState;
import com.talvirio.gamesdk.zoo.PayParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 按订单号查询支付结果（/merge/status），结果回调给 setPayState 和 setPayStateListenerList 登记的每个
 * IPayState：已支付（data.status 为 1）回调 getPayResultBySuc，其余回调 getPayResultByFailed，解析出错回调
 * getPayResultByErrCatch
 */
public class OrderStateQueryTask extends BaseHttp {

    public void start(final PayParams payParams) {
        Map<String, String> param = new HashMap<>();
        // A null payParams sends an empty orderNo instead of failing; the success callback would
        // then receive null.
        param.put("orderNo", payParams == null ? "" : StringUtil.getStringParameter(payParams.getOrderID()));

        request(DataCenterFuse.getInstance().getStatusUrl(), param, new ReplyCallback("查询订单") {
            @Override
            protected Object onParseError(Exception e) {
                // Returning the exception instead of null lets onResponse tell a parse error apart
                // and call getPayResultByErrCatch.
                return e;
            }

            @Override
            public void onResponse(Object response) {
                // With no listeners registered the result is dropped.
                for (IPayState listener : getPayStates()) {
                    if (response instanceof Exception) {
                        listener.getPayResultByErrCatch((Exception) response);
                    } else {
                        JSONObject json = (JSONObject) response;
                        JSONObject data = json.optJSONObject("data");
                        // All three must hold: code is the string 1, data is an object, and
                        // data.status is 1; e.g. code 1 with status 0 is reported as failed with
                        // msg.
                        if ("1".equals(json.optString("code")) && data != null && data.optInt("status") == 1) {
                            listener.getPayResultBySuc(payParams);
                        } else {
                            listener.getPayResultByFailed(json.optString("msg"));
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                super.onFailure(code, errorMessage);
                // Transport failures always count as a failed payment, never as a parse error.
                for (IPayState listener : getPayStates()) {
                    listener.getPayResultByFailed(errorMessage);
                }
            }
        }).header(getRsaHeader()).isRSA(true).execute();
    }

    /**
     * 两处登记的支付结果监听，去重
     */
    public static List<IPayState> getPayStates() {
        // Built fresh on every call from the current lists, so it reflects listeners at the moment
        // of the result.
        List<IPayState> result = new ArrayList<>();
        List<IPayStateByGone> goPays = ApiCenterFuse.getInstance().getPayState();
        if (goPays != null) {
            for (IPayStateByGone goPay : goPays) {
                // Only IPayStateByGone objects that also implement IPayState are kept; others are
                // skipped.
                if (goPay instanceof IPayState && !result.contains(goPay)) {
                    result.add((IPayState) goPay);
                }
            }
        }
        // The second list is appended after the first; an object present in both is notified once,
        // at its first-list position.
        List<IPayState> payStates = ApiCenterFuse.getInstance().getPayStateListenerList();
        if (payStates != null) {
            for (IPayState payState : payStates) {
                if (!result.contains(payState)) {
                    result.add(payState);
                }
            }
        }
        return result;
    }
}
