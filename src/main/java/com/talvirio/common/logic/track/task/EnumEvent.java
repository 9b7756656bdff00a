package com.talvirio.common.logic.track.task;

/**
 * 点击事件类型，上报名为 "sdk_click_" + 小写的枚举名
 */
public enum EnumEvent {
}
