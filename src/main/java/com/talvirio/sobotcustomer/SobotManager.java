/*
 * Adapts the Sobot customer-service SDK to the plugin framework's IMiddleSobot contract,
 * forwarding most calls to static ZCSobotApi methods. init stores the app key and starts the SDK,
 * and setPartnerid stores the user id. The chat, unread-count, leave-reply and connection methods
 * read both values later, so they must be set before those calls. Opening the chat or the service
 * center turns a SobotCustomerBean into an Information request through getInformation, which
 * merges app, role and backend settings into custom fields, routing and service mode. A receiver
 * held in a field links enrollReceiver to unReceiver.
 */
package com.talvirio.sobotcustomer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.apiUtils.GsonUtil;
import com.sobot.chat.api.apiUtils.SobotBaseUrl;
import com.sobot.chat.api.enumtype.SobotChatStatusMode;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.api.model.SobotLeaveReplyModel;
import com.sobot.chat.api.model.SobotTransferAction;
import com.sobot.chat.listener.SobotChatStatusListener;
import com.sobot.chat.listener.SobotFunctionClickListener;
import com.sobot.chat.listener.SobotFunctionType;
import com.sobot.chat.listener.SobotNoReadLeaveReplyListener;
import com.talvirio.common.inter.ILeaveListener;
import com.talvirio.common.utils.ResourceUtils;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.plugin_framework.Middle.IMiddleSobot;
import com.talvirio.plugin_framework.beab.SobotCustomerBean;
import com.talvirio.plugin_framework.callback.INotificationListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SobotManager extends IMiddleSobot {
    /**
     * Tag for the logs in getAppName and in the chat-status and function-click listeners.
     */
    private final String TAG = "GsdkSobot";
    /**
     * appkey is set only by init, and every Information built here carries it. partnerid is
     * optional: when it is empty, the leave-reply and IM-check methods return early and the unread
     * count is queried with null.
     */
    private String appkey, partnerid;

    /**
     * Holds the receiver registered by enrollReceiver so that unReceiver can unregister the same
     * object.
     */
    private SobotCustomerReceiver receiver;
    private ILeaveListener iLeaveListener;
    private String leaveHost, leaveSysNum, leaveDeployId;

    /**
     * Starts true and is cleared by the first openZCServiceCenter call, so the
     * exit-after-evaluation and pop-mark settings are applied once per instance.
     */
    private boolean isExit = true;

    @Override
    public void setApi_Host(String host) {
        // Sets a static value in the SDK, so the host applies process-wide rather than to this
        // instance alone.
        SobotBaseUrl.setApi_Host(host);
    }

    @Override
    public void init(Application application, String appkey) {
        // The key is kept because isActiveOperator, openLeave and getInformation must send the
        // same key the SDK was started with; before init they pass null.
        this.appkey = appkey;

        ZCSobotApi.initSobotSDK(application, appkey, null);
    }

    @Override
    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    @Override
    public void setShowDebug(boolean isDebug) {
        ZCSobotApi.setShowDebug(isDebug);
    }

    @Override
    public void openZCChat(Activity activity, SobotCustomerBean bean) {
        // Builds a new Information on each call, so bean changes between calls are picked up.
        Information info = getInformation(activity, bean);

        ZCSobotApi.openZCChat(activity, info);
    }

    @Override
    public boolean isActiveOperator(Context context) {
        return ZCSobotApi.isActiveOperator(context, appkey);
    }

    @Override
    public void openZCServiceCenter(Activity activity, SobotCustomerBean bean) {
        Information info = getInformation(activity, bean);

        ZCSobotApi.openZCServiceCenter(activity, info);

        // Only the first call changes these SDK settings; later calls just open the service
        // center.
        if (isExit) {
            setEvaluationCompletedExit(activity, true);
            setPopMarkStatus(true);

            isExit = false;
        }
    }

    /**
     * Builds the request in fixed stages: app name, backend ext JSON, then bean fields, routing,
     * FAQ id and service mode. Because customerFields is a map, a later put replaces an earlier
     * one with the same key, so bean values such as customField5 override the same keys from ext.
     * With a null bean, only customField1, service mode 1 and the display flags are set.
     */
    private Information getInformation(Context context, SobotCustomerBean bean) {
        Information info = new Information();
        info.setApp_key(appkey);
        if (!TextUtils.isEmpty(partnerid)) {
            info.setPartnerid(partnerid);
        }
        //用户自定义信息
        Map<String, String> customerFields = new HashMap<>();

        // getAppName returns null for a null context and an empty string when the lookup fails,
        // and that value is stored either way.
        customerFields.put("customField1", getAppName(context));

        if (bean != null) {
            //优先获取参数里面后台配置的  网页参数类型,用户自定义
            if (!TextUtils.isEmpty(bean.sobotConfig.ext)) {

                try {
                    // A malformed string throws inside the try; keys copied before the failure
                    // stay in the map and the rest are skipped.
                    JSONObject json = new JSONObject(bean.sobotConfig.ext);

                    Iterator<String> iterator = json.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // optString turns non-string values into text, so {"level":5} stores "5"
                        // under "level".
                        String value = json.optString(key);

                        customerFields.put(key, value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            //手动上传游戏参数,用户自定义

            Map<String, String> param = new HashMap<>();
            // The nick, custom field and role_name param are set together; an empty roleName
            // leaves all three unset.
            if (!TextUtils.isEmpty(bean.roleName)) {
                info.setUser_nick(bean.roleName);

                customerFields.put("customField5", bean.roleName);// 角色名或用户昵称
                param.put("role_name", bean.roleName);
            }
            if (!TextUtils.isEmpty(bean.roleID))     {
                customerFields.put("customField3", bean.roleID);//角色 ID
                param.put("role_id", bean.roleID);
            }
            if (!TextUtils.isEmpty(bean.account)) {
                customerFields.put("customField7", bean.account);//用户登录帐号
            }
            if (!TextUtils.isEmpty(bean.serverName)) {
                customerFields.put("customField4", bean.serverName);//服务器名称
                param.put("server_name", bean.serverName);
            }
            if (!TextUtils.isEmpty(bean.totalMoney)) {
                customerFields.put("customField6", bean.totalMoney);  // 累计储值
            }
            // The SDK takes the VIP flag as the strings "1" or "0", and vipLevel is sent only for
            // VIP users.
            if (bean.isVip) {//是VIP
                info.setIsVip("1");

                if (!TextUtils.isEmpty(bean.vipLevel)) {
                    info.setVip_level(bean.vipLevel);
                }
            } else {
                info.setIsVip("0");
            }

            if (!TextUtils.isEmpty(bean.mobile)){
                info.setUser_tels(bean.mobile);
                customerFields.put("customField2", bean.mobile);//手机
            }

            //指定机器人
            if (!TextUtils.isEmpty(bean.sobotConfig.robotCode)) {
                info.setRobot_code(bean.sobotConfig.robotCode);//机器人编码
            }
            if (!TextUtils.isEmpty(bean.sobotConfig.robotAlias)) {
                info.setRobot_alias(bean.sobotConfig.robotAlias);
            }

            // Set to false only when a transfer-action list is built; it then stops the direct
            // group id and name from being sent as well.
            boolean isGroupid = true;
            // Overflow routing applies only to VIP users whose serviceMode is exactly "2".
            if(bean.isVip && "2".equals(bean.sobotConfig.serviceMode)) {
                // 转接多客服
                if(!TextUtils.isEmpty(bean.sobotConfig.routeGroupIds)) {
                    // Spaces around the commas are dropped, so "11, 22" yields "22" as the second id.
                    String[] groupIds = bean.sobotConfig.routeGroupIds.split("\\s*,\\s*");
                    // Only the first two ids are used. "11,22,33" gives actions for 11 and 22,
                    // while a single id such as "11" builds none and falls back to groupId below.
                    if(groupIds.length>=2) {
                        List<SobotTransferAction> transferActions = new ArrayList<SobotTransferAction>();
                        SobotTransferAction firstAction = new SobotTransferAction.Builder()
                                .designatedSkillId(groupIds[0])//第一个技能组ID
                                .conditionIntelligentudgement()// 无应答策略
                                .overflow()//溢出
                                .Build();

                        SobotTransferAction secondAction = new SobotTransferAction.Builder()
                                .designatedSkillId(groupIds[1])//第二个技能组ID
                                .conditionIntelligentudgement()// 无应答策略
                                .overflow()//溢出
                                .Build();

                        transferActions.add(firstAction);
                        transferActions.add(secondAction);
                        // The two actions are serialized as a JSON array string, because
                        // setTransferAction takes text.
                        JSONArray jsonArray = GsonUtil.praseList2Json(transferActions);
                        info.setTransferAction(jsonArray.toString());
                        isGroupid = false;

                        Log.d("Gsdk", "客服溢出配置成功");
                    }
                }

            }
            //直接指定技能组
            if(isGroupid) {
                // Reached when no transfer list was built, including every non-VIP user.
                if (!TextUtils.isEmpty(bean.sobotConfig.groupId)) {
                    info.setGroupid(bean.sobotConfig.groupId);
                }
                if (!TextUtils.isEmpty(bean.sobotConfig.groupName)) {
                    info.setGroup_name(bean.sobotConfig.groupName);
                }
            }

            // Always 0, whatever the bean holds.
            info.setTranReceptionistFlag(0);
            //是否自动选定当前接待客服
            if (!TextUtils.isEmpty(bean.sobotConfig.chooseAdminid)) {
                info.setChoose_adminid(bean.sobotConfig.chooseAdminid);
            }

            // Copied as is, with no emptiness check, unlike the string fields around it.
            info.setIs_Queue_First(bean.sobotConfig.is_Queue_First);
            //FAQID 顶踩相关参数
            try {
                if (!TextUtils.isEmpty(bean.sobotConfig.faqid)) {
                    // Parsed as a float and truncated, so "12.7" becomes 12. Text such as "abc"
                    // throws NumberFormatException, which is caught, and no FAQ id is set.
                    float f = Float.valueOf(bean.sobotConfig.faqid);
                    info.setFaqId((int) f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only "1" to "4" map to a mode; any other value leaves the SDK default in place.
            if (!TextUtils.isEmpty(bean.sobotConfig.serviceMode)) {
                if (TextUtils.equals(bean.sobotConfig.serviceMode, "1")) {
                    info.setService_mode(1);//默认机器人
                } else if (TextUtils.equals(bean.sobotConfig.serviceMode, "2")) {
                    info.setService_mode(2);//人工
                } else if (TextUtils.equals(bean.sobotConfig.serviceMode, "3")) {
                    info.setService_mode(3);//机器人优先
                } else if (TextUtils.equals(bean.sobotConfig.serviceMode, "4")) {
                    info.setService_mode(4);//人工优先
                }
            }


            if (!TextUtils.isEmpty(bean.cid)) {
                param.put("cid", bean.cid);
            }
            if (!TextUtils.isEmpty(bean.gameid)) {
                param.put("game_id", bean.gameid);
            }
            if (!TextUtils.isEmpty(bean.serverId)) {
                param.put("server_id", bean.serverId);
            }

            // The params map is attached only when at least one game field was present.
            if (param.size() > 0) {
                info.setParams(param);
            }
        } else {
            info.setService_mode(1);//默认机器人
        }

        //用户自定义
        if (customerFields.size() > 0) {
            info.setCustomer_fields(customerFields);
        }

        // These display flags are set on every request, with or without a bean.
        info.setShowLeftBackPop(true);
        info.setShowSatisfaction(true);
        info.setShowCloseBtn(true);
        info.setShowCloseSatisfaction(true);

        return info;
    }

    /**
     * Returns null for a null context, the label on success, and an empty string if any step
     * throws.
     */
    private String getAppName(Context context) {  //获取应用程序名称
        if (context == null) {
            return null;
        }
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            // MATCH_UNINSTALLED_PACKAGES is passed as the lookup flag; the package looked up is
            // always this app's own.
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), PackageManager.MATCH_UNINSTALLED_PACKAGES);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            appName = applicationInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i(TAG, "appName : " +appName);

        return appName;
    }

    public void setEvaluationCompletedExit(Context context,boolean isExit){
        ZCSobotApi.setEvaluationCompletedExit(context, isExit);
    }

    @Override
    public void outCurrentUser(Context context) {
        // The second argument is an empty string rather than the stored partnerid.
        ZCSobotApi.outCurrentUserZCLibInfo(context, "");
    }

    @Override
    public void openLeave(Context context, boolean isOnlyShowTicket) {
        // Uses a fresh Information holding only the app key, so partnerid and the bean settings
        // are not sent with the leave screen.
        Information information = new Information();
        information.setApp_key(appkey);
        ZCSobotApi.openLeave(context, information, isOnlyShowTicket);
    }

    @Override
    public void setSwitchMarkStatus(boolean isOn) {
        // Passes the fixed type 2; setPopMarkStatus uses the same SDK call with 16.
        ZCSobotApi.setSwitchMarkStatus(2, isOn);
    }

    @Override
    public void onLastLeaveReplyMessage(Activity activity) {
        // Without a partnerid there is no user to query, so no request is made.
        if (TextUtils.isEmpty(partnerid)) return;
        ZCSobotApi.getLastLeaveReplyMessage(activity, partnerid, new SobotNoReadLeaveReplyListener() {
            @Override
            public void onNoReadLeaveReplyListener(List<SobotLeaveReplyModel> sobotLeaveReplyModelList) {
                // Only the first reply in the list becomes a notification. The same drawable name
                // is passed for both icon arguments, and a null or empty list produces nothing.
                if (sobotLeaveReplyModelList != null && sobotLeaveReplyModelList.size() > 0) {
                    ZCSobotApi.sendLeaveReplyNotification(activity, sobotLeaveReplyModelList.get(0), ResourceUtils.getDrawableId(activity,"sobot_logo_small_icon"), ResourceUtils.getDrawableId(activity,"sobot_logo_small_icon"));
                }
            }
        });
    }

    @Override
    public void sendTextToUser(Context context, String content) {
        ZCSobotApi.sendTextToUser(context, content);
    }

    @Override
    public void setNotificationFlag(Context context, boolean flag) {
        // Uses the application context, and passes the small icon and then the regular logo looked
        // up by name.
        ZCSobotApi.setNotificationFlag(context.getApplicationContext(), flag, ResourceUtils.getDrawableId(context,"sobot_logo_small_icon"), ResourceUtils.getDrawableId(context,"sobot_logo_icon"));
    }

    @Override
    public void checkIMConnected(Context context) {
        // Skipped when partnerid is empty; otherwise the application context is passed.
        if (TextUtils.isEmpty(partnerid)) return;
        ZCSobotApi.checkIMConnected(context.getApplicationContext(), partnerid);
    }

    @Override
    public void closeIMConnection(Context context) {
        ZCSobotApi.closeIMConnection(context.getApplicationContext());
    }

    @Override
    public void enrollReceiver(Context context, INotificationListener notification) {
        // Each call replaces the stored receiver and registers it for the unread-count broadcast
        // action only.
        receiver = new SobotCustomerReceiver(notification);
        IntentFilter filter = new IntentFilter();
        filter.addAction("sobot_unreadCountBrocast");
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void unReceiver(Context context) {
        // Unregistering a receiver that is not registered throws, and the catch swallows that. The
        // field is not cleared, so a second unReceiver call ends up in the catch.
        try {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getUnReadMessage(Context context) {
        // An empty partnerid is sent as null, not as an empty string.
        if (TextUtils.isEmpty(partnerid)) {
            return ZCSobotApi.getUnReadMessage(context, null);
        } else {
            return ZCSobotApi.getUnReadMessage(context, partnerid);
        }
    }

    @Override
    public void setChatStatusListening() {
        ZCSobotApi.setChatStatusListener(new SobotChatStatusListener() {
            @Override
            public void onChatStatusListener(SobotChatStatusMode chatStatusMode) {
                // Each of the four modes is only logged; other modes fall through with no action.
                switch (chatStatusMode) {
                    case ZCServerConnectRobot://机器人聊天模式
                        Log.d(TAG,"机器人聊天模式");
                        break;
                    case ZCServerConnectOffline://已离线
                        Log.d(TAG,"已离线");
                        break;
                    case ZCServerConnectWaiting://仅人工排队中
                        Log.d(TAG,"仅人工排队中");
                        break;
                    case ZCServerConnectArtificial://转人工客服聊天模式
                        Log.d(TAG,"转人工客服聊天模式");
                        break;
                }
            }
        });
    }

    @Override
    public void replacePhoneNumberPattern(String regex) {
        ZCSobotApi.replacePhoneNumberPattern(regex);
    }

    @Override
    public void replaceWebUrlPattern(String regex) {
        ZCSobotApi.replaceWebUrlPattern(regex);
    }

    @Override
    public void hideTimemsgForMessageList(Context context, boolean isHide) {
        ZCSobotApi.hideTimemsgForMessageList(context, isHide);
    }

    @Override
    public void setScopeTime(Context context,long time) {
        ZCSobotApi.setScope_time(context, time);
    }

    @Override
    public void setPopMarkStatus(boolean isOn) {
        XHHDLogger.getInstance().d("权限状态:"+ isOn);
        // Logs the new state through XHHDLogger before passing the fixed type 16 to the SDK.
        ZCSobotApi.setSwitchMarkStatus(16, isOn);
    }

    @Override
    public void setFunctionClickListener() {
        ZCSobotApi.setFunctionClickListener(new SobotFunctionClickListener() {
            @Override
            public void onClickFunction(Context context, SobotFunctionType functionType) {
                // Clicks are only logged by function type; nothing else is done.
                Log.i(TAG, functionType.toString());
            }
        });
    }

    @Override
    public void setLeaveListener(ILeaveListener listener) {
        iLeaveListener = listener;
    }

    @Override
    public void setLeaveParame(String host, String sysNum, String deployId) {
        // The three values are stored as given, with no null or empty checks.
        this.leaveHost = host;
        this.leaveSysNum = sysNum;
        this.leaveDeployId = deployId;
    }
}
