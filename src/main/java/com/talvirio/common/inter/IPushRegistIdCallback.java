/*
 * Single callback that receives a push registration id string.
 */
package com.talvirio.common.inter;

/**
 * 推送注册 id 回调
 */
public interface IPushRegistIdCallback {
    void onCallback(String regId);
}
