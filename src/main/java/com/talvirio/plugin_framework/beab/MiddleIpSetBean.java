/*
 * Holds three address arrays, v4, v6 and combined, exactly as passed in. The arrays are stored
 * without copying, and nothing rejects null.
 */
package com.talvirio.plugin_framework.beab;

/**
 * httpdns 解析出的地址集合
 */
public class MiddleIpSetBean {
    public String[] v4Ips;
    public String[] v6Ips;
    public String[] ips;

    public MiddleIpSetBean(String[] v4Ips, String[] v6Ips, String[] ips) {
        this.v4Ips = v4Ips;
        this.v6Ips = v6Ips;
        this.ips = ips;
    }
}
