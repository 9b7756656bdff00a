/*
 * Order data the game fills in before paying, extending XHHDPayParams with game-side fields. All
 * fields are mutable, with plain accessors and no validation, so a String left unset is null.
 * Because it is an XHHDPayParams, a PayParams can be passed wherever the base class is expected,
 * such as IPayState.getPayResultBySuc.
 */
package com.talvirio.gamesdk.zoo;

import com.talvirio.gamesdk.bean.XHHDPayParams;

/**
 * 游戏下单参数；下单后补上订单号、收银台地址、回调地址和渠道扩展信息
 */
public class PayParams extends XHHDPayParams {
    /**
     * Stored exactly as given; nothing here checks that it is non-empty or unique.
     */
    private String cpOrderId;
    private String cpExtension;
    private String currency;
    private String serverId;
    private String serverName;
    /**
     * A plain int, so an unset level reads as 0 rather than null, unlike the String fields around
     * it.
     */
    private int roleLevel;
    private String vip;
    /**
     * Set through setOrderUrl; nothing in this class fills it in by itself.
     */
    private String orderUrl;
    private String payNotifyUrl;
    private String extension;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCpExtension() {
        return cpExtension;
    }

    public void setCpExtension(String cpExtension) {
        this.cpExtension = cpExtension;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
