package com.talvirio.common.logic.track;

/**
 * 数数统计的用户对象（由 XUser 交给渠道插件）
 */
public class Thinking {
}
