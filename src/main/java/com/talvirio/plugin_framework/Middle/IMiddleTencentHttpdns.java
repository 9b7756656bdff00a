/*
 * Abstract contract for the DNS-over-HTTP plugin; init takes the ids, key, dnsIp, a debug flag and
 * a timeout. Lookups come in a synchronous form, which returns one address string or a
 * MiddleIpSetBean. They also come in an async form, whose results go to the IHttpdnsListener set
 * by setHttpDnsResponseObserver.
 */
package com.talvirio.plugin_framework.Middle;

import android.app.Application;

import com.talvirio.plugin_framework.beab.MiddleIpSetBean;
import com.talvirio.plugin_framework.callback.IHttpdnsListener;

/**
 * 腾讯 httpdns 插件接口，实现类：com.talvirio.tencenthttpdns.HttpDnsManager
 */
public abstract class IMiddleTencentHttpdns {

    public abstract void init(Application application, String appID, String dnsid, String dnskey,
                              String dnsIp, boolean debug, int timeout);

    public abstract String getAddrByName(String domain);

    public abstract MiddleIpSetBean getAddrsByName(String domain);

    public abstract void setHttpDnsResponseObserver(IHttpdnsListener listener);

    public abstract void getAddrByNameAsync(String domain);

    public abstract void getAddrsByNameAsync(String domain);
}
