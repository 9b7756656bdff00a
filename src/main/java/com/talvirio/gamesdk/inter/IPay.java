/*
 * Payment plugin built by name; XPay asks isNewPayment to decide whether to order server-side
 * before pay.
 */
package com.talvirio.gamesdk.inter;

import com.talvirio.gamesdk.zoo.PayParams;

/**
 * 支付插件（由 ChannelFactory 按 app_purchase_class 加载）
 */
public abstract class IPay {

    public abstract boolean isSupportMethod(String methodName);

    /**
     * true：先向服务端下单（OrderTaskV2），再按下单结果支付
     */
    public abstract boolean isNewPayment();

    public abstract void pay(PayParams params);
}
