/*
 * Small null-tolerant string helpers for emptiness checks, null-to-empty conversion and
 * concatenation.
 */
package com.talvirio.common.utils;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * null、"" 或只有空白时为 true
     */
    public static boolean isStringEmpty(String str) {
        // trim drops leading and trailing characters up to the space code, so tabs and newlines
        // also count as blank.
        return str == null || str.trim().length() == 0;
    }

    /**
     * null 转为 ""
     */
    public static String getStringParameter(String str) {
        return str == null ? "" : str;
    }

    /**
     * 依次拼接，null 跳过
     */
    public static String splicingStr(String... strs) {
        StringBuilder sb = new StringBuilder();
        if (strs != null) {
            for (String s : strs) {
                if (s != null) {
                    sb.append(s);
                }
            }
        }
        return sb.toString();
    }
}
