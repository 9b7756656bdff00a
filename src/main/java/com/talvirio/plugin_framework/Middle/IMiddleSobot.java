/*
 * Abstract contract for the customer-service plugin, letting callers drive it without depending on
 * its classes. Configuration setters for the host, partner id, debug flag, leave parameters and
 * link patterns sit beside init(Application, appkey). openZCChat and openZCServiceCenter both take
 * a SobotCustomerBean of player data. Unread counts come back either on demand through
 * getUnReadMessage or pushed to the INotificationListener registered with enrollReceiver.
 */
package com.talvirio.plugin_framework.Middle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.talvirio.common.inter.ILeaveListener;
import com.talvirio.plugin_framework.beab.SobotCustomerBean;
import com.talvirio.plugin_framework.callback.INotificationListener;

/**
 * 智齿客服插件接口，实现类：com.talvirio.sobotcustomer.SobotManager
 */
public abstract class IMiddleSobot {

    public abstract void setApi_Host(String host);

    public abstract void init(Application application, String appkey);

    public abstract void setPartnerid(String partnerid);

    public abstract void setShowDebug(boolean isDebug);

    /**
     * Takes the same SobotCustomerBean as openZCServiceCenter; its sobotConfig carries the service
     * settings sent by the backend.
     */
    public abstract void openZCChat(Activity activity, SobotCustomerBean bean);

    public abstract boolean isActiveOperator(Context context);

    public abstract void openZCServiceCenter(Activity activity, SobotCustomerBean bean);

    public abstract void outCurrentUser(Context context);

    public abstract void openLeave(Context context, boolean isOnlyShowTicket);

    public abstract void setSwitchMarkStatus(boolean isOn);

    public abstract void onLastLeaveReplyMessage(Activity activity);

    public abstract void sendTextToUser(Context context, String content);

    public abstract void setNotificationFlag(Context context, boolean flag);

    public abstract void checkIMConnected(Context context);

    public abstract void closeIMConnection(Context context);

    /**
     * Pairs with unReceiver on the same Context; while registered, the listener receives unread
     * counts through onNoReadCount.
     */
    public abstract void enrollReceiver(Context context, INotificationListener notification);

    public abstract void unReceiver(Context context);

    /**
     * Returns the count directly, unlike the pushed route through enrollReceiver.
     */
    public abstract int getUnReadMessage(Context context);

    public abstract void setChatStatusListening();

    public abstract void replacePhoneNumberPattern(String regex);

    public abstract void replaceWebUrlPattern(String regex);

    public abstract void hideTimemsgForMessageList(Context context, boolean isHide);

    /**
     * Takes the time as a long; this contract does not fix its unit.
     */
    public abstract void setScopeTime(Context context, long time);

    public abstract void setPopMarkStatus(boolean isOn);

    public abstract void setFunctionClickListener();

    public abstract void setLeaveListener(ILeaveListener listener);

    public abstract void setLeaveParame(String host, String sysNum, String deployId);
}
