/*
 * Public-field carrier of player data and service settings, handed to IMiddleSobot.openZCChat and
 * openZCServiceCenter. Most values are Strings, even totalMoney and vipLevel, and they start as
 * null; isVip and is_Queue_First start as false. toString prints "SobotCustomerBean" followed by
 * Gson JSON of all fields, including the nested config.
 */
package com.talvirio.plugin_framework.beab;

import com.google.gson.Gson;

/**
 * 打开智齿客服时带上的玩家信息与客服配置；sobotConfig 不为 null
 */
public class SobotCustomerBean {
    public String roleName;
    public String roleID;
    public String account;
    public String serverName;
    public String serverId;
    public String totalMoney;
    public boolean isVip;
    public String vipLevel;
    public String mobile;
    public String cid;
    public String gameid;
    public SobotConfig sobotConfig = new SobotConfig();

    @Override
    public String toString() {
        return "SobotCustomerBean" + new Gson().toJson(this);
    }

    /**
     * 后台下发的客服配置
     */
    public static class SobotConfig {
        public String faqid;
        public String ext;
        public String chooseAdminid;
        public String groupId;
        public String groupName;
        public String serviceMode;
        public boolean is_Queue_First;
        public String robotAlias;
        public String robotCode;
        public String routeGroupIds;
    }
}
