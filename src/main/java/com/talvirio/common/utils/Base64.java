/*
 * Thin wrappers over android.util.Base64: encoding gives one unbroken line of standard Base64, and
 * decoding turns such text back into bytes.
 */
package com.talvirio.common.utils;

/**
 * Base64 文本编解码（标准字母表，不换行）
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * 非法输入抛 IllegalArgumentException
     */
    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }
}
