/*
 * Singleton payment entry point: loadPluginInstance picks the payment plugin, pay either hands the
 * params straight to an old-style plugin or starts OrderTaskV2 to create a server order, and
 * doQueryPayResult later asks the server for that order's status through OrderStateQueryTask. The
 * order number stored by setXyOrderNo links the two steps, so pay must come before the query.
 */
package com.talvirio.gamesdk.plugin;

import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.gamesdk.inter.IPay;
import com.talvirio.gamesdk.task.pay.OrderStateQueryTask;
import com.talvirio.gamesdk.task.pay.OrderTaskV2;
import com.talvirio.gamesdk.zoo.PayParams;

/**
 * 支付模块：下单并查询支付结果，渠道支付转发到支付插件
 */
public class XPay {
    private static volatile XPay instance;
    /**
     * 由 loadPluginInstance 设置，可能为 null
     */
    private static IPay payPlugin;
    /**
     * Last params given to pay; doQueryPayResult reuses this same object and overwrites its order
     * ID.
     */
    private PayParams payParams;
    private String xyOrderNo;

    private XPay() {
    }

    public static XPay getInstance() {
        if (instance == null) {
            synchronized (XPay.class) {
                if (instance == null) {
                    instance = new XPay();
                }
            }
        }
        return instance;
    }

    /**
     * 加载支付插件：先 app_purchase_class，再 XT_Channel_Pay
     *
     * @return 加载失败返回 null
     */
    public static IPay loadPluginInstance() {
        Object plugin = ChannelFactory.getInstance().loadChannelPlugin("app_purchase_class");
        if (plugin == null) {
            plugin = ChannelFactory.getInstance().loadChannelPlugin("XT_Channel_Pay");
        }
        // payPlugin is static, so the latest load wins and a failed load resets it to null.
        payPlugin = plugin instanceof IPay ? (IPay) plugin : null;
        XHHDLogger.getInstance().d("-------payPlugin--------" + payPlugin);
        return payPlugin;
    }

    public boolean isSupport(MethodName.Pay method) {
        // False without a plugin or method; otherwise the enum constant's name is the query text.
        return payPlugin != null && method != null && payPlugin.isSupportMethod(method.toString());
    }

    /**
     * 新支付流程（或没有支付插件）先向服务端下单；旧插件直接支付
     */
    public void pay(PayParams params) {
        if (params == null) {
            XHHDLogger.getInstance().e("支付参数为空");
            return;
        }
        payParams = params;
        // Cleared so a query after a new pay never reuses the previous order's number; without
        // setXyOrderNo the query keeps the order ID the params already carry.
        xyOrderNo = null;
        // A null plugin falls through to the server-order path, and OrderTaskV2 then receives null
        // as the plugin.
        if (payPlugin != null && !payPlugin.isNewPayment()) {
            payPlugin.pay(params);
            return;
        }
        new OrderTaskV2().start(params, payPlugin);
    }

    public void setXyOrderNo(String orderNo) {
        this.xyOrderNo = orderNo;
    }

    /**
     * 按当前订单号查询支付结果，结果回调给所有 IPayState
     */
    public void doQueryPayResult() {
        if (payParams == null) {
            XHHDLogger.getInstance().e("没有待查询的订单");
            return;
        }
        if (xyOrderNo != null) {
            payParams.setOrderID(xyOrderNo);
        }
        new OrderStateQueryTask().start(payParams);
    }
}
