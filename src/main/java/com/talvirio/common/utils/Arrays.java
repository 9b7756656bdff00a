/*
 * Membership test for string arrays that compares with equals and matches a null element only
 * against a null value.
 */
package com.talvirio.common.utils;

/**
 * 数组工具
 */
public class Arrays {

    /**
     * 数组中是否有与 value 相等的元素；数组为 null 时为 false
     */
    public static boolean contain(String[] array, String value) {
        if (array == null) {
            return false;
        }
        for (String s : array) {
            if (s == null ? value == null : s.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
