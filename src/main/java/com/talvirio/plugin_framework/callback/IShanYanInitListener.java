/*
 * Has no success method, so silence only means init reported no failure.
 */
package com.talvirio.plugin_framework.callback;

/**
 * 闪验初始化回调，仅在初始化结果不可用时回调
 */
public interface IShanYanInitListener {
    void onFail();
}
