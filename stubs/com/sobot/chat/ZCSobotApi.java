// Plain stand-in for the Sobot customer-service chat SDK (com.sobot.chat.ZCSobotApi). There is no chat
// service here: opening the chat, the service centre or the leave-a-message page starts SobotChatActivity,
// a plain screen saying what was opened and for whom (nick, partner id). Texts sent to the user while no
// chat screen shows count as unread and are announced by the "sobot_unreadCountBrocast" broadcast
// (extra "noReadCount"). There is no human operator and no reply to a left message.
package com.sobot.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sobot.chat.api.model.Information;
import com.sobot.chat.api.model.SobotLeaveReplyModel;
import com.sobot.chat.listener.SobotChatStatusListener;
import com.sobot.chat.listener.SobotFunctionClickListener;
import com.sobot.chat.listener.SobotNoReadLeaveReplyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ZCSobotApi {
    private static final String TAG = "ZCSobotApi";
    public static final String UNREAD_ACTION = "sobot_unreadCountBrocast";

    private static String appKey;
    private static boolean debug;
    private static String currentPartnerId;
    private static final Map<String, Integer> unread = new HashMap<>();

    public static void initSobotSDK(Context context, String appkey, String partnerid) {
        appKey = appkey;
        currentPartnerId = partnerid;
        log("init " + appkey);
    }

    public static void setShowDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void openZCChat(Context context, Information info) {
        open(context, "在线客服", info);
    }

    public static void openZCServiceCenter(Context context, Information info) {
        open(context, "客服中心", info);
    }

    public static void openLeave(Context context, Information info, boolean isOnlyShowTicket) {
        open(context, isOnlyShowTicket ? "我的留言" : "留言", info);
    }

    /**
     * No human operator serves a chat here.
     */
    public static boolean isActiveOperator(Context context, String appkey) {
        return false;
    }

    public static void outCurrentUserZCLibInfo(Context context, String reason) {
        if (currentPartnerId != null) {
            unread.remove(currentPartnerId);
        }
        currentPartnerId = null;
        log("user logged out of the chat");
    }

    public static void getLastLeaveReplyMessage(Context context, String partnerid, SobotNoReadLeaveReplyListener listener) {
        listener.onNoReadLeaveReplyListener(new ArrayList<SobotLeaveReplyModel>());
    }

    public static void sendLeaveReplyNotification(Context context, SobotLeaveReplyModel model, int smallIcon, int largeIcon) {
        log("leave reply notification");
    }

    /**
     * A text to the user: read at once when a chat screen shows, else counted as unread and announced.
     */
    public static void sendTextToUser(Context context, String content) {
        log("text to user: " + content);
        if (SobotChatActivity.isShowing()) {
            return;
        }
        String key = currentPartnerId == null ? "" : currentPartnerId;
        Integer count = unread.get(key);
        int next = (count == null ? 0 : count) + 1;
        unread.put(key, next);
        Intent intent = new Intent(UNREAD_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("noReadCount", next);
        context.sendBroadcast(intent);
    }

    public static int getUnReadMessage(Context context, String partnerid) {
        Integer count = unread.get(partnerid == null ? "" : partnerid);
        return count == null ? 0 : count;
    }

    public static void checkIMConnected(Context context, String partnerid) {
        currentPartnerId = partnerid;
        log("no chat server to connect to for " + partnerid);
    }

    public static void closeIMConnection(Context context) {
        log("connection closed");
    }

    // Display and behaviour settings of the chat screens; the plain screen takes none of them.
    public static void setEvaluationCompletedExit(Context context, boolean isExit) {
    }

    public static void setSwitchMarkStatus(int mark, boolean isOn) {
    }

    public static void setNotificationFlag(Context context, boolean flag, int smallIcon, int largeIcon) {
    }

    public static void setChatStatusListener(SobotChatStatusListener listener) {
    }

    public static void setFunctionClickListener(SobotFunctionClickListener listener) {
    }

    public static void replacePhoneNumberPattern(String regex) {
    }

    public static void replaceWebUrlPattern(String regex) {
    }

    public static void hideTimemsgForMessageList(Context context, boolean isHide) {
    }

    public static void setScope_time(Context context, long time) {
    }

    private static void open(Context context, String title, Information info) {
        currentPartnerId = info.getPartnerid();
        unread.remove(currentPartnerId == null ? "" : currentPartnerId);
        Intent intent = new Intent(context, SobotChatActivity.class);
        intent.putExtra(SobotChatActivity.EXTRA_TITLE, title);
        intent.putExtra(SobotChatActivity.EXTRA_NICK, info.getUser_nick());
        intent.putExtra(SobotChatActivity.EXTRA_PARTNER_ID, info.getPartnerid());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        log(title + " opened, app key " + (info.getApp_key() != null ? info.getApp_key() : appKey));
    }

    private static void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
