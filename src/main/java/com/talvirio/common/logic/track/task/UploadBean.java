/*
 * Holds the common fields sent with each log upload, as plain public strings that callers set
 * directly; nothing here checks them.
 */
package com.talvirio.common.logic.track.task;

/**
 * 日志上报的公共字段
 */
public class UploadBean {
    public String cid;
    public String game_id;
    public String version;
    public String sdk_version;
    public String os_version;
    public String channel;
    public String device_id;
    public String open_id;
    public String udid;
    public String imei;
    public String oaid;
}
