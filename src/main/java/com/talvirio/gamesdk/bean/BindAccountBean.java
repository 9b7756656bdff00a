/*
 * Plain holder for one account binding; its fields are public and not checked.
 */
package com.talvirio.gamesdk.bean;

/**
 * 账号绑定信息：type 为绑定类型（如 "mobile"、"weixin"），name 为绑定名称
 */
public class BindAccountBean {
    public String type;
    public String name;
    public String ext;
}
