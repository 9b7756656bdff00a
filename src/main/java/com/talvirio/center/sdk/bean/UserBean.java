/*
 * Holds one user's account data: ids and token, bound phone, email and WeChat, account and
 * password, registration source and cache kind. It implements Serializable so it can be written
 * out whole, and its fields are the ordinary Java field types and an enum. Callers fill and read
 * it only through getters and setters. toString prints every field.
 */
package com.talvirio.center.sdk.bean;

import java.io.Serializable;

public class UserBean implements Serializable {

    /**
     * xyid and token start as empty strings, not null. The other string fields have no initializer
     * and stay null until set.
     */
    private String xyid = "";
    private String token = "";
    private String userName;
    private String bindMobile;
    /**
     * Kept as a raw String; this class does not parse or check it.
     */
    private String verified;
    private String bindEmail;
    private String mobile;
    private String intactMobile;
    private String account;
    private String password;
    /**
     * Kept as the raw string code; EnumType.RegSourceMode.obtain can turn it into a constant, for
     * example "2" into PHONE_REGISTER_MODE.
     */
    private String regSource;
    /**
     * Starts at -1, so a value of -1 shows that setType has not been called.
     */
    private int type = -1;
    private String bindWeixin;      // 接口返回
    private String weixin;          // 和cacheType对应
    /**
     * The cacheType int and the enumType enum are kept separately; setting one does not update the
     * other.
     */
    private int cacheType;
    private EnumType.Cache enumType;


    public void setVerified(String verified) {
        this.verified = verified;
    }

    public String getVerified() {
        return verified;
    }

    public String getBindMobile() {
        return bindMobile;
    }

    public void setBindMobile(String bindMobile) {
        this.bindMobile = bindMobile;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getXyid() {
        return xyid;
    }

    public void setXyid(String xyid) {
        this.xyid = xyid;
    }

    public String getBindEmail() {
        return bindEmail;
    }

    public void setBindEmail(String bindEmail) {
        this.bindEmail = bindEmail;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRegSource() {
        return regSource;
    }

    public void setRegSource(String regSource) {
        this.regSource = regSource;
    }

    public String getBindWeixin() {
        return bindWeixin;
    }

    public void setBindWeixin(String bindWeixin) {
        this.bindWeixin = bindWeixin;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getIntactMobile() {
        return intactMobile;
    }

    public void setIntactMobile(String intactMobile) {
        this.intactMobile = intactMobile;
    }

    public int getCacheType() {
        return cacheType;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    public EnumType.Cache getEnumType() {
        return enumType;
    }

    public void setEnumType(EnumType.Cache enumType) {
        this.enumType = enumType;
    }

    @Override
    public String toString() {
        // Prints all sixteen fields in declaration order, password included, with the strings
        // shown in quotes.
        return "UserBean{" +
                "xyid='" + xyid + '\'' +
                ", token='" + token + '\'' +
                ", userName='" + userName + '\'' +
                ", bindMobile='" + bindMobile + '\'' +
                ", verified='" + verified + '\'' +
                ", bindEmail='" + bindEmail + '\'' +
                ", mobile='" + mobile + '\'' +
                ", intactMobile='" + intactMobile + '\'' +
                ", account='" + account + '\'' +
                ", password='" + password + '\'' +
                ", regSource='" + regSource + '\'' +
                ", type=" + type +
                ", bindWeixin='" + bindWeixin + '\'' +
                ", weixin='" + weixin + '\'' +
                ", cacheType=" + cacheType +
                ", enumType=" + enumType +
                '}';
    }
}
