/*
 * Receives the count; SobotCustomerReceiver passes 0 when the broadcast has no count.
 */
package com.talvirio.plugin_framework.callback;

/**
 * 客服未读消息数回调
 */
public interface INotificationListener {
    void onNoReadCount(int count);
}
