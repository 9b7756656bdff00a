/*
 * A single callback receiving the result code when initialization finishes.
 */
package com.talvirio.center.sdk.listener;

/**
 * 初始化回调, code 0 为成功
 */
public interface InitializeListener {
    void initback(int code);
}
