/*
 * Pass-through push message, with its id and content, delivered to
 * IPushCallback.onTransmissionMessage.
 */
package com.talvirio.common.bean;

/**
 * 推送透传消息
 */
public class PushCustomMessage {
    public String messageId;
    public String content;
}
