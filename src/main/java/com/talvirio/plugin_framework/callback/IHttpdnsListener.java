/*
 * Receives an async lookup result as a single raw String.
 */
package com.talvirio.plugin_framework.callback;

/**
 * httpdns 异步解析结果监听（IMiddleTencentHttpdns.setHttpDnsResponseObserver 的参数）
 */
public interface IHttpdnsListener {
    void onHttpDnsResponse(String result);
}
