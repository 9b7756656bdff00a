/*
 * Same shape as CommunityCallback, with a single boxed Boolean result, for the announcement page.
 */
package com.talvirio.listener;

/**
 * 公告（防沉迷）页面回调：页面关闭时为 true，无网络未打开时为 false
 */
public interface DisableAnnoCallback {
    void isDisableAnno(Boolean isDisable);
}
