/*
 * Mutable holder for order details reported back to the game with a pay result. Every value is
 * stored as a string exactly as set, and any field left unset reads back as null.
 */
package com.talvirio.gamesdk.bean;

/**
 * 支付结果回调里带给游戏的订单信息
 */
public class XHHDPayParams {
    /**
     * money is a String, so no currency or decimal format is imposed here; whoever reads it must
     * parse it.
     */
    private String money;
    private String orderID;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    private String roleName;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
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

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
