/*
 * Notification message delivered to the notice and click callbacks of IPushCallback, with its id,
 * text, title, notifyId and string extras.
 */
package com.talvirio.common.bean;

import java.util.Map;

/**
 * 推送通知消息
 */
public class PushNoticeMessage {
    public String messageId;
    public String content;
    public String title;
    public int notifyId;
    /** 通知附加字段，例如 "url" */
    public Map<String, String> extrasMap;
}
