// Small working replacement for Tencent HTTPDNS (com.tencent.msdk.dns.HttpDnsResponseObserver): receives
// the results of the async look-ups of MSDKDnsResolver.
package com.tencent.msdk.dns;

public interface HttpDnsResponseObserver {
    /**
     * @param tag    the tag given to the async call
     * @param domain the name looked up
     * @param result "ipv4;ipv6" (String) for getAddrByNameAsync, an IpSet for getAddrsByNameAsync
     */
    void onHttpDnsResponse(String tag, String domain, Object result);
}
