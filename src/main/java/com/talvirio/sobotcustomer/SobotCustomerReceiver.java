/*
 * BroadcastReceiver that forwards unread-count broadcasts to the INotificationListener given at
 * construction.
 */
package com.talvirio.sobotcustomer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvirio.plugin_framework.callback.INotificationListener;

/**
 * 智齿客服未读消息广播（sobot_unreadCountBrocast），把未读数交给 INotificationListener
 */
public class SobotCustomerReceiver extends BroadcastReceiver {
    /**
     * May be null; onReceive then ignores every broadcast.
     */
    private final INotificationListener listener;

    public SobotCustomerReceiver(INotificationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored. A missing noReadCount extra is reported as
        // 0, so a bare broadcast yields onNoReadCount(0).
        if (listener != null && "sobot_unreadCountBrocast".equals(intent.getAction())) {
            listener.onNoReadCount(intent.getIntExtra("noReadCount", 0));
        }
    }
}
