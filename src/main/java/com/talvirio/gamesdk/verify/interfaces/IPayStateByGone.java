package com.talvirio.gamesdk.verify.interfaces;

/**
 * 支付结果监听的标记接口，由 ApiCenterFuse.setPayState 收集
 */
public interface IPayStateByGone {
}
