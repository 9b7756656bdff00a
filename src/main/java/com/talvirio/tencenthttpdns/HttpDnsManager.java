/*
 * Adapts the Tencent MSDK HttpDNS resolver singleton to the plugin framework: init configures it,
 * sync lookups return one address or a MiddleIpSetBean, and async lookups report back through an
 * observer. The async methods tag each request with the send time in milliseconds, and the
 * observer parses that tag to compute elapsed time. Register the observer first, or async results
 * never reach the listener.
 */
package com.talvirio.tencenthttpdns;

import android.app.Application;
import android.util.Log;

import com.tencent.msdk.dns.HttpDnsResponseObserver;
import com.tencent.msdk.dns.MSDKDnsResolver;
import com.tencent.msdk.dns.core.IpSet;
import com.talvirio.plugin_framework.Middle.IMiddleTencentHttpdns;
import com.talvirio.plugin_framework.beab.MiddleIpSetBean;
import com.talvirio.plugin_framework.callback.IHttpdnsListener;

public class HttpDnsManager extends IMiddleTencentHttpdns {

    @Override
    public void init(
            Application application
            , String appID
            , String dnsid
            , String dnskey
            , String dnsIp
            , boolean debug
            , int timeout
    ) {
        Log.d("Gsdk", "初始化httpdns");
        MSDKDnsResolver.getInstance().init(application, appID, dnsid, dnskey, dnsIp, debug, timeout);
    }

    @Override
    public String getAddrByName(String domain){
        Log.d("Gsdk","获取httpdns-ip");
        return MSDKDnsResolver.getInstance().getAddrByName(domain);
    }

    @Override
    public MiddleIpSetBean getAddrsByName(String domain){
        // Stays null when the resolver returns no IpSet, so callers must check for null.
        MiddleIpSetBean bean = null;
        IpSet ips = MSDKDnsResolver.getInstance().getAddrsByName(domain);
        if(ips != null){
            bean = new MiddleIpSetBean(ips.v4Ips,ips.v6Ips,ips.ips);
        }
        return bean;
    }

    @Override
    public void setHttpDnsResponseObserver(IHttpdnsListener listener) {
        MSDKDnsResolver.getInstance().setHttpDnsResponseObserver(new HttpDnsResponseObserver() {
            @Override
            public void onHttpDnsResponse(
                    String tag,
                    String domain,
                    Object ipResultSemicolonSep) {
                // 这里tag就是参数getAddrByNameAsync中的tag
                long elapse = System.currentTimeMillis() - Long.parseLong(tag);
                // With a tag of 1000 and a response at 1250 ms, elapse is 250. The tag must be a
                // decimal number, or Long.parseLong throws.
                String message = "[[getAddrByNameAsync]]:ASYNC:::" + ipResultSemicolonSep
                        + ", domain:" + domain
                        + ", tag:" + tag
                        + ", elapse:" + elapse;
                // The listener receives only this formatted text, not a structured IP set.
                listener.onHttpDnsResponse(message);
            }
        });
    }

    @Override
    public void getAddrByNameAsync(String domain){
        // The tag is the send time as a decimal string, which the observer reads back to measure
        // latency.
        MSDKDnsResolver.getInstance().getAddrByNameAsync(domain, String.valueOf(System.currentTimeMillis()));
    }
    @Override
    public void getAddrsByNameAsync(String domain){
        MSDKDnsResolver.getInstance().getAddrsByNameAsync(domain, String.valueOf(System.currentTimeMillis()));
    }
}
