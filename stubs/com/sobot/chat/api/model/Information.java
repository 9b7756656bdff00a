// Plain stand-in for the Sobot customer-service chat SDK (com.sobot.chat): no chat service here.
// What a chat is opened with: the app key, who the user is, and how to route the chat.
package com.sobot.chat.api.model;

import java.util.HashMap;
import java.util.Map;

public class Information {
    private String app_key;
    private String partnerid;
    private String user_nick;
    // the other settings, by name; the stand-in only keeps them
    private final Map<String, Object> settings = new HashMap<>();

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public void setIsVip(String isVip) {
        settings.put("isVip", isVip);
    }

    public void setVip_level(String vipLevel) {
        settings.put("vip_level", vipLevel);
    }

    public void setUser_tels(String tels) {
        settings.put("user_tels", tels);
    }

    public void setRobot_code(String robotCode) {
        settings.put("robot_code", robotCode);
    }

    public void setRobot_alias(String robotAlias) {
        settings.put("robot_alias", robotAlias);
    }

    public void setTransferAction(String transferAction) {
        settings.put("transferAction", transferAction);
    }

    public void setGroupid(String groupid) {
        settings.put("groupid", groupid);
    }

    public void setGroup_name(String groupName) {
        settings.put("group_name", groupName);
    }

    public void setChoose_adminid(String adminId) {
        settings.put("choose_adminid", adminId);
    }

    public void setTranReceptionistFlag(int flag) {
        settings.put("tranReceptionistFlag", flag);
    }

    public void setFaqId(int faqId) {
        settings.put("faqId", faqId);
    }

    public void setService_mode(int serviceMode) {
        settings.put("service_mode", serviceMode);
    }

    public void setIs_Queue_First(boolean queueFirst) {
        settings.put("is_Queue_First", queueFirst);
    }

    public void setShowLeftBackPop(boolean show) {
        settings.put("showLeftBackPop", show);
    }

    public void setShowSatisfaction(boolean show) {
        settings.put("showSatisfaction", show);
    }

    public void setShowCloseBtn(boolean show) {
        settings.put("showCloseBtn", show);
    }

    public void setShowCloseSatisfaction(boolean show) {
        settings.put("showCloseSatisfaction", show);
    }

    public void setParams(Map<String, String> params) {
        settings.put("params", params);
    }

    public void setCustomer_fields(Map<String, String> customerFields) {
        settings.put("customer_fields", customerFields);
    }
}
