// Small working replacement for Tencent HTTPDNS (com.tencent.msdk.dns.MSDKDnsResolver): resolves names with
// the system resolver (java.net.InetAddress) instead of Tencent's DNS servers, sync and async; async results
// go to the HttpDnsResponseObserver. The app id, DNS id, key and server IP are kept but contact nothing.
package com.tencent.msdk.dns;

import android.content.Context;
import android.util.Log;

import com.tencent.msdk.dns.core.IpSet;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class MSDKDnsResolver {
    private static final String TAG = "MSDKDnsResolver";
    private static final MSDKDnsResolver INSTANCE = new MSDKDnsResolver();

    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "msdk-dns");
        thread.setDaemon(true);
        return thread;
    });
    private volatile HttpDnsResponseObserver observer;
    private volatile int timeoutMs;
    private volatile boolean debug;

    public static MSDKDnsResolver getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String dnsId, String dnsKey, String dnsIp, boolean debug, int timeout) {
        this.debug = debug;
        this.timeoutMs = timeout;
        if (debug) {
            Log.d(TAG, "init appId=" + appId + " dnsId=" + dnsId + " timeout=" + timeout);
        }
    }

    /**
     * @return "ipv4;ipv6", the first address of each family; "0" where there is none
     */
    public String getAddrByName(String domain) {
        return toSemicolonSep(getAddrsByName(domain));
    }

    public IpSet getAddrsByName(final String domain) {
        if (timeoutMs <= 0) {
            return lookup(domain);
        }
        Future<IpSet> future = executor.submit(() -> lookup(domain));
        try {
            return future.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            future.cancel(true);
            if (debug) {
                Log.d(TAG, "lookup of " + domain + " failed: " + e);
            }
            return empty();
        }
    }

    public void setHttpDnsResponseObserver(HttpDnsResponseObserver observer) {
        this.observer = observer;
    }

    public void getAddrByNameAsync(final String domain, final String tag) {
        executor.execute(() -> report(tag, domain, getAddrByName(domain)));
    }

    public void getAddrsByNameAsync(final String domain, final String tag) {
        executor.execute(() -> report(tag, domain, getAddrsByName(domain)));
    }

    private void report(String tag, String domain, Object result) {
        HttpDnsResponseObserver current = observer;
        if (current != null) {
            current.onHttpDnsResponse(tag, domain, result);
        }
    }

    private IpSet lookup(String domain) {
        List<String> v4 = new ArrayList<>();
        List<String> v6 = new ArrayList<>();
        List<String> all = new ArrayList<>();
        try {
            for (InetAddress address : InetAddress.getAllByName(domain)) {
                String ip = address.getHostAddress();
                if (address instanceof Inet4Address) {
                    v4.add(ip);
                } else if (address instanceof Inet6Address) {
                    v6.add(ip);
                }
                all.add(ip);
            }
        } catch (Exception e) {
            if (debug) {
                Log.d(TAG, "lookup of " + domain + " failed: " + e);
            }
        }
        return new IpSet(v4.toArray(new String[0]), v6.toArray(new String[0]), all.toArray(new String[0]));
    }

    private static IpSet empty() {
        return new IpSet(new String[0], new String[0], new String[0]);
    }

    private static String toSemicolonSep(IpSet set) {
        String v4 = set.v4Ips.length > 0 ? set.v4Ips[0] : "0";
        String v6 = set.v6Ips.length > 0 ? set.v6Ips[0] : "0";
        return v4 + ";" + v6;
    }
}
