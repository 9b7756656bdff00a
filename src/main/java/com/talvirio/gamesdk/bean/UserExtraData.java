/*
 * Carries the role, server and event details a game reports to the channel SDK, with dataType
 * saying which event. Five fields go through Ut: role ID, name and level, and server ID and name.
 * Their setters write a non-null value with Ut.setStringParam, and their getters return what
 * Ut.getStringParam gives, not what this object last held. The other fields are plain. Setters for
 * the role, server and game fields log an error on null through returnNull and then still store
 * the argument.
 */
package com.talvirio.gamesdk.bean;

import com.talvirio.common.Ut;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.gamesdk.DataCenterFuse;

import java.io.Serializable;

/**
 * Serializable, so serializing an instance also needs whatever object sits in others to be
 * serializable.
 */
public class UserExtraData implements Serializable {

    /**
     * 1  选择服务器
     */
    public static final int TYPE_SELECT_SERVER = 1;
    /**
     * 2  创建角色
     */
    public static final int TYPE_CREATE_ROLE = 2;
    /**
     * 3 进入游戏
     */
    public static final int TYPE_ENTER_GAME = 3;
    /**
     * 4  角色升级
     */
    public static final int TYPE_LEVEL_UP = 4;
    /**
     * 5 退出游戏
     */
    public static final int TYPE_EXIT_GAME = 5;
    /**
     * 6 新手引导
     */
    public static final int TYPE_PUPIL_LEAD = 6;


    /**
     * Uses the same codes as the int constants above, but dataType stores a plain int, so pass
     * getValue() when setting it from this enum; for example, Type.TYPE_LEVEL_UP.getValue() gives
     * 4.
     */
    public enum Type {
        TYPE_SELECT_SERVER(1), TYPE_CREATE_ROLE(2), TYPE_ENTER_GAME(3), TYPE_LEVEL_UP(4), TYPE_EXIT_GAME(5), TYPE_PUPIL_LEAD(6);
        int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * extraDate and eventName start as empty strings, while productId and productName start as
     * null and print as null in toString.
     */
    private String extraDate = "";
    private String eventName = "";

    public String getExtraDate() {
        return extraDate;
    }

    public void setExtraDate(String extraDate) {
        this.extraDate = extraDate;
    }

    public String getRoleVIP() {
        return roleVIP;
    }

    public void setRoleVIP(String roleVIP) {
        this.roleVIP = roleVIP;
    }

    /**
     * {@link #TYPE_SELECT_SERVER}
     * {@link #TYPE_CREATE_ROLE}
     * {@link #TYPE_ENTER_GAME}
     * {@link #TYPE_LEVEL_UP}
     * {@link #TYPE_EXIT_GAME}
     */
    private int dataType = 0;
    /**
     * These role and server fields start empty; the five backed by Ut are overwritten each time
     * their getter runs.
     */
    private String roleID = "";
    private String roleName = "";
    private String roleLevel = "";
    private String roleGameName = "";
    private String roleVIP = "";
    private String serverID = "";
    private String serverName = "";
    /**
     * Plain int with no range check, 0 until set.
     */
    private int moneyNum = 0;
    private String gameName = "";
    /**
     * Stays null until setOthers; passing null there logs an error and leaves it null.
     */
    private Object others;

    private String productId;
    private String productName;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * Overwrites the field with Ut.getStringParam for key RoleID, defaulting to the empty string,
     * so the result depends on that call and not on setRoleID having run on this instance.
     */
    public String getRoleID() {
        roleID = Ut.getStringParam(DataCenterFuse.getInstance().getActivity(), "RoleID", "");
        return roleID;
    }

    public void setRoleID(String roleID) {
        // A null skips the Ut write, so the value stored under RoleID stays as it was, but the
        // null is still logged and put in the field; the next getRoleID replaces that null with
        // the stored value.
        if (roleID == null) {
            returnNull("roleID is null");
        } else {
            Ut.setStringParam(DataCenterFuse.getInstance().getActivity(), "RoleID", roleID);
        }
        XHHDLogger.getInstance().d("UserExtraData_roleID:" + roleID);

        this.roleID = roleID;
    }

    public String getRoleName() {
        roleName = Ut.getStringParam(DataCenterFuse.getInstance().getActivity(), "RoleName", "");
        return roleName;
    }

    public void setRoleName(String roleName) {
        if (roleName == null) {
            returnNull("roleName is null");
        } else {
            Ut.setStringParam(DataCenterFuse.getInstance().getActivity(), "RoleName", roleName);
        }
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        roleLevel = Ut.getStringParam(DataCenterFuse.getInstance().getActivity(), "RoleLevel", "");
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        if (roleLevel == null) {
            returnNull("roleLevel is null");
        } else {
            Ut.setStringParam(DataCenterFuse.getInstance().getActivity(), "RoleLevel", roleLevel);
        }
        this.roleLevel = roleLevel;
    }

    public String getServerID() {
        // Example: after setServerID("s1"), this returns "s1"; after a later setServerID(null) it
        // still returns "s1", because the null never reached Ut.
        serverID = Ut.getStringParam(DataCenterFuse.getInstance().getActivity(), "ServerID", "");
        return serverID;
    }

    public void setServerID(String serverID) {
        if (serverID == null) {
            returnNull("serverID is null");
        } else {
            Ut.setStringParam(DataCenterFuse.getInstance().getActivity(), "ServerID", serverID);
        }
        XHHDLogger.getInstance().d("UserExtraData_serverID:" + serverID);

        this.serverID = serverID;
    }

    public String getServerName() {
        serverName = Ut.getStringParam(DataCenterFuse.getInstance().getActivity(), "ServerName", "");
        return serverName;
    }

    public void setServerName(String serverName) {
        if (serverName == null) {
            returnNull("serverName is null");
        } else {
            Ut.setStringParam(DataCenterFuse.getInstance().getActivity(), "ServerName", serverName);
        }
        this.serverName = serverName;
    }


    public int getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        // gameName, roleGameName and others are only held in their fields, and a null is logged
        // and then stored anyway.
        if (gameName == null) {
            returnNull("gameName is null");
        }
        this.gameName = gameName;
    }

    public String getRoleGameName() {
        return roleGameName;
    }

    public void setRoleGameName(String roleGameName) {
        if (roleGameName == null) {
            returnNull("roleGameName is null");
        }
        this.roleGameName = roleGameName;
    }

    public Object getOthers() {
        return others;
    }

    public void setOthers(Object others) {
        if (others == null) {
            returnNull("others is null");
        }
        this.others = others;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public String toString() {
        // Reads fields directly, not through the getters, so the Ut-backed values show as last set
        // or last fetched on this instance.
        return "UserExtraData{" +
                "dataType=" + dataType +
                ", roleID='" + roleID + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", roleGameName='" + roleGameName + '\'' +
                ", roleVIP='" + roleVIP + '\'' +
                ", serverID='" + serverID + '\'' +
                ", serverName='" + serverName + '\'' +
                ", moneyNum=" + moneyNum +
                ", gameName='" + gameName + '\'' +
                ", extraDate='" + extraDate + '\'' +
                ", others=" + others +
                ", eventName='" + eventName + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                '}';
    }

    /**
     * Throws and at once catches a Throwable, so the only effect is one error log such as
     * "java.lang.Throwable: error:roleID is null", and the caller carries on.
     */
    private void returnNull(String errorMsg) {
        try {
            throw new Throwable("error:" + errorMsg);
        } catch (Throwable e) {
            XHHDLogger.getInstance().e(e.toString());
        }
    }
}
