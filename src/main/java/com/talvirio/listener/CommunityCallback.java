/*
 * Single-method callback; its boxed Boolean argument can also be null.
 */
package com.talvirio.listener;

/**
 * 社区页面回调：页面关闭时为 true，无网络未打开时为 false
 */
public interface CommunityCallback {
    void isDisableAnno(Boolean isDisable);
}
