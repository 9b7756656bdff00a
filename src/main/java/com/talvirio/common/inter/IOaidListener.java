/*
 * Single-method callback that delivers the OAID string once it has been obtained.
 */
package com.talvirio.common.inter;

/**
 * OAID 获取回调
 */
public interface IOaidListener {
    void onOAIDCallback(String oaid);
}
