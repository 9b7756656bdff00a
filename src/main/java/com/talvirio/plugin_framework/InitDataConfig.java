/*
 * Mutable bag of the values the game supplies at startup, read back through getters. Nothing here
 * enforces the required fields: every setter accepts any value, including null. An unset String
 * stays null, and logEvent defaults to false. toString exists for logging and prints most fields,
 * but it masks appkey and leaves out the thinkingAppKey and thinkingAppSercet values entirely.
 */
package com.talvirio.plugin_framework;

/**
 * 游戏（CP）在 Application.onCreate 中传入的初始化参数；appid、appkey、cid、channelSYID 必填
 */
public class InitDataConfig {
    private String appid;
    private String appkey;
    private String cid;
    private String channelSYID;
    private String buglyId;
    private String thinkingAppid;
    private String thinkingAppKey;
    private String thinkingAppSercet;
    /**
     * False unless setLogEvent(true) is called.
     */
    private boolean logEvent;
    private String annoUrl;
    private String annoId;
    private String commUrl;
    private String commId;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getChannelSYID() {
        return channelSYID;
    }

    public void setChannelSYID(String channelSYID) {
        this.channelSYID = channelSYID;
    }

    public String getBuglyId() {
        return buglyId;
    }

    public void setBuglyId(String buglyId) {
        this.buglyId = buglyId;
    }

    public String getThinkingAppid() {
        return thinkingAppid;
    }

    public void setThinkingAppid(String thinkingAppid) {
        this.thinkingAppid = thinkingAppid;
    }

    public String getThinkingAppKey() {
        return thinkingAppKey;
    }

    public void setThinkingAppKey(String thinkingAppKey) {
        this.thinkingAppKey = thinkingAppKey;
    }

    public String getThinkingAppSercet() {
        return thinkingAppSercet;
    }

    public void setThinkingAppSercet(String thinkingAppSercet) {
        this.thinkingAppSercet = thinkingAppSercet;
    }

    public boolean isLogEvent() {
        return logEvent;
    }

    public void setLogEvent(boolean logEvent) {
        this.logEvent = logEvent;
    }

    public String getAnnoUrl() {
        return annoUrl;
    }

    public void setAnnoUrl(String annoUrl) {
        this.annoUrl = annoUrl;
    }

    public String getAnnoId() {
        return annoId;
    }

    public void setAnnoId(String annoId) {
        this.annoId = annoId;
    }

    public String getCommUrl() {
        return commUrl;
    }

    public void setCommUrl(String commUrl) {
        this.commUrl = commUrl;
    }

    public String getCommId() {
        return commId;
    }

    public void setCommId(String commId) {
        this.commId = commId;
    }

    /**
     * A null or empty appkey prints as appkey='' and any other value as appkey='***', so a log
     * shows whether a key was set without showing the key. thinkingAppKey and thinkingAppSercet
     * are not printed at all. A null field prints as the text null, for example cid='null'.
     */
    @Override
    public String toString() {
        // appkey 不打印明文
        return "InitDataConfig{appid='" + appid + "', appkey='" + (appkey == null || appkey.isEmpty() ? "" : "***")
                + "', cid='" + cid + "', channelSYID='" + channelSYID + "', buglyId='" + buglyId
                + "', thinkingAppid='" + thinkingAppid + "', logEvent=" + logEvent
                + ", annoUrl='" + annoUrl + "', annoId='" + annoId
                + "', commUrl='" + commUrl + "', commId='" + commId + "'}";
    }
}
