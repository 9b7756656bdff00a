/*
 * Passes fetched customer-service data on so the caller can open that service.
 */
package com.talvirio.center.sdk.listener;

import com.talvirio.plugin_framework.beab.SobotCustomerBean;

/**
 * 智齿客服数据获取回调
 */
public interface ICustomerDataListener {
    void openSobot(SobotCustomerBean sobotCustomerBean);
}
