/*
 * Performs one blocking HTTP call and always returns a RealResponse instead of throwing; any
 * exception becomes the error string. getData and postData only fix the verb. request builds the
 * connection, swaps the host for an IP from resolve when one is found, writes the body for POST
 * and reads the reply. The log flag and the httpdns helper are set beforehand and apply to every
 * later call on the same instance.
 */
package com.talvirio.common.network;

import com.talvirio.common.logic.httpdns.HttpdnsHelper;
import com.talvirio.common.utils.FileUtil;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.XHHDLogger;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * 用 HttpURLConnection 发出一次请求（在调用线程上同步执行）。
 * 给了 httpdns 时，http 地址的域名先解析成 IP 直连，并带上原 Host 头。
 */
class RealRequest {

    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 15 * 1000;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private boolean isLog;
    private HttpdnsHelper httpdnsHelper;

    void setLog(boolean log) {
        isLog = log;
    }

    void setHttpdnsHelper(HttpdnsHelper httpdnsHelper) {
        this.httpdnsHelper = httpdnsHelper;
    }

    RealResponse getData(String url, Map<String, String> headers) {
        return request("GET", url, null, null, headers);
    }

    RealResponse postData(String url, String body, String contentType, Map<String, String> headers) {
        return request("POST", url, body, contentType, headers);
    }

    private RealResponse request(String method, String url, String body, String contentType, Map<String, String> headers) {
        RealResponse response = new RealResponse();
        HttpURLConnection conn = null;
        try {
            URL target = new URL(url);
            // The original host, with its port when one was given, is kept for the Host header
            // because the URL may be rewritten to an IP; host h on port 8080 gives "h:8080".
            String host = target.getPort() == -1 ? target.getHost() : target.getHost() + ":" + target.getPort();
            String ip = resolve(target);
            if (ip != null) {
                // getFile keeps the path and query, and a port of -1 stays the protocol default.
                target = new URL(target.getProtocol(), ip, target.getPort(), target.getFile());
            }
            conn = (HttpURLConnection) target.openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setUseCaches(false);
            if (ip != null) {
                conn.setRequestProperty("Host", host);
            }
            if (contentType != null) {
                conn.setRequestProperty("Content-Type", contentType);
            }
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    // Caller headers are set last, so one with the same name replaces the
                    // Content-Type or Host set above.
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            if ("POST".equals(method)) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                // A null body is sent as an empty one.
                out.write(StringUtil.getStringParameter(body).getBytes(UTF_8));
                out.flush();
                out.close();
            }
            response.code = conn.getResponseCode();
            // A status of 400 or above reads the error stream, which may be null and then gives
            // empty text.
            InputStream in = response.code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = in == null ? "" : FileUtil.readText(in);
            // Only 200 counts as success. Any other status, such as 204 or 302, leaves body empty
            // and puts the text into error, or the status message when the text is blank.
            if (response.code == 200) {
                response.body = text;
            } else {
                response.error = StringUtil.isStringEmpty(text) ? conn.getResponseMessage() : text;
            }
        } catch (Exception e) {
            // code keeps -1 when the failure came before a status was read.
            response.error = e.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (isLog) {
            XHHDLogger.getInstance().d(method + " " + url + " -> " + response.code
                    + (response.code == 200 ? "" : " " + response.error));
        }
        return response;
    }

    /**
     * httpdns 解析出的 IPv4 地址；不用或解析不到时为 null
     */
    private String resolve(URL url) {
        // Only plain http is rewritten; https URLs keep their hostname.
        if (httpdnsHelper == null || !"http".equals(url.getProtocol())) {
            return null;
        }
        try {
            String ips = httpdnsHelper.getAddrByName(url.getHost());
            if (ips != null) {
                // 结果形如 "ipv4;ipv6"，解析不到的一项为 "0"
                for (String ip : ips.split(";")) {
                    // The first part shaped like four dot-separated groups of one to three digits
                    // is used, so a "0" placeholder is skipped.
                    if (ip.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
                        return ip;
                    }
                }
            }
        } catch (Exception e) {
            XHHDLogger.getInstance().e("httpdns : " + e.toString());
        }
        return null;
    }
}
