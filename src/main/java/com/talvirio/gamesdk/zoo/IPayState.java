/*
 * Adds three pay outcomes to IPayStateByGone: success carries the order's XHHDPayParams, failure
 * an untyped result object, and a caught error its Exception.
 */
package com.talvirio.gamesdk.zoo;

import com.talvirio.gamesdk.bean.XHHDPayParams;
import com.talvirio.gamesdk.verify.interfaces.IPayStateByGone;

/**
 * 支付结果回调
 */
public interface IPayState extends IPayStateByGone {

    void getPayResultBySuc(XHHDPayParams payParams);

    void getPayResultByFailed(Object result);

    void getPayResultByErrCatch(Exception e);
}
