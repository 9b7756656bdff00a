/*
 * Wraps the HttpDns plugin that is created by class name. Every call checks isSuccessful first,
 * and does nothing or returns null when the plugin is absent or could not be created.
 */
package com.talvirio.common.logic.httpdns;

import android.app.Application;

import com.talvirio.common.logic.BaseIMiddleHelper;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.plugin_framework.Middle.IMiddleTencentHttpdns;

/**
 * httpdns 中间层
 */
public class HttpdnsHelper extends BaseIMiddleHelper {
    private IMiddleTencentHttpdns httpdns;

    public HttpdnsHelper() {
        super("com.talvirio.tencenthttpdns.HttpDnsManager");
        if (isSuccessful()) {
            // If getNewInstance fails, it returns null and clears the loaded class. isSuccessful
            // then turns false, so the null httpdns field is never called.
            httpdns = (IMiddleTencentHttpdns) getNewInstance();
        }
    }

    public void init(Application application, String appID, String dnsid, String dnskey, String dnsIp,
                     boolean debug, int timeout) {
        if (isSuccessful()) {
            XHHDLogger.getInstance().d("httpdnsInitBegin");
            httpdns.init(application, appID, dnsid, dnskey, dnsIp, debug, timeout);
        }
    }

    /**
     * 返回 "ipv4;ipv6"，解析不到的一项为 "0"；未接入插件时返回 null
     */
    public String getAddrByName(String domain) {
        if (isSuccessful()) {
            return httpdns.getAddrByName(domain);
        }
        return null;
    }
}
