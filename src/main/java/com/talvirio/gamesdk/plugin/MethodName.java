/*
 * Names compared as text by plugins' isSupportMethod; XPay sends a Pay constant's name.
 */
package com.talvirio.gamesdk.plugin;

/**
 * 插件可选功能的名称，插件以 isSupportMethod(名称) 声明是否支持
 */
public enum MethodName {
    switchLogin,
    logout;

    /**
     * 支付方式
     */
    public enum Pay {
    }
}
