// Small working replacement for Tencent HTTPDNS (com.tencent.msdk.dns.core.IpSet): the addresses found
// for one name, IPv4 and IPv6 apart and all together.
package com.tencent.msdk.dns.core;

public class IpSet {
    public String[] v4Ips;
    public String[] v6Ips;
    public String[] ips;

    public IpSet(String[] v4Ips, String[] v6Ips, String[] ips) {
        this.v4Ips = v4Ips;
        this.v6Ips = v6Ips;
        this.ips = ips;
    }
}
