/*
 * Told the init configuration request succeeded; isInit carries the initialization flag.
 */
package com.talvirio.gamesdk.listener;

/**
 * 初始化配置接口请求成功
 */
public interface InitSuccessListener {

    void onInitializeSuccess(Boolean isInit);
}
