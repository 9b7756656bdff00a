/*
 * Builds request signatures. Both public entry points copy their input into a TreeMap so keys come
 * out sorted, then share sign, which joins the pairs and hashes the result with md5.
 */
package com.talvirio.common.utils;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：参数按键名升序拼成 key1=value1&key2=value2...，末尾直接接上 appKey，取 md5（32 位小写）。
 * "sign" 本身不参与签名，null 值按 "" 处理。
 */
public class EncryptUtils {

    public static String getParamsSign(Map<String, String> params, String appKey) {
        TreeMap<String, String> sorted = new TreeMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null key makes TreeMap.put throw NullPointerException; duplicate keys cannot
                // occur because the source is already a map.
                sorted.put(entry.getKey(), entry.getValue());
            }
        }
        return sign(sorted, appKey);
    }

    public static String getJsonSign(JSONObject json, String appKey) {
        TreeMap<String, String> sorted = new TreeMap<>();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A JSON null becomes null and is signed as an empty value; nested objects and
                // arrays are signed as their JSON text from optString.
                sorted.put(key, json.isNull(key) ? null : json.optString(key));
            }
        }
        return sign(sorted, appKey);
    }

    private static String sign(TreeMap<String, String> sorted, String appKey) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if ("sign".equals(entry.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            // For {b=2, a=1, sign=x} and appKey k, the hashed text is "a=1&b=2k"; an empty input
            // hashes only the appKey.
            sb.append(entry.getKey()).append('=').append(StringUtil.getStringParameter(entry.getValue()));
        }
        sb.append(StringUtil.getStringParameter(appKey));
        return md5(sb.toString());
    }

    /**
     * UTF-8 文本的 md5，32 位小写十六进制
     */
    public static String md5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(StringUtil.getStringParameter(str).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, so each byte gives
                // exactly two hex digits; for example, -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
