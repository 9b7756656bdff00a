/*
 * Regex checks for login and registration input. The mobile, code and user-name checks trim the
 * input first, while the account, password and character-class checks use it as given. Every check
 * returns false for null.
 */
package com.talvirio.common.utils;

import java.util.regex.Pattern;

/**
 * 输入校验：手机号、验证码、账号、密码
 */
public class ValidateUtils {

    /**
     * 大陆手机号：1 开头 11 位数字
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    /**
     * 短信验证码：4~6 位数字
     */
    private static final Pattern CODE = Pattern.compile("^\\d{4,6}$");
    /**
     * 只由字母和数字组成
     */
    private static final Pattern LETTER_DIGIT = Pattern.compile("^[A-Za-z0-9]+$");
    /**
     * 登录账号：字母、数字及 _ @ . -，4~32 位
     */
    private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z0-9_@.\\-]{4,32}$");
    /**
     * Covers the basic CJK Unified Ideographs block only, so an empty string or any punctuation
     * fails.
     */
    private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5]+$");
    private static final Pattern NUMERIC = Pattern.compile("^[0-9]+$");

    public static boolean checkMobile(String mobile) {
        // An 11-digit number starting with 1 still passes when padded with spaces, because of the
        // trim.
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    public static boolean checkCode(String code) {
        return code != null && CODE.matcher(code.trim()).matches();
    }

    /**
     * 注册账号输入过滤：输入的内容只含字母和数字
     */
    public static boolean checkAccountNew(String account) {
        // There is no trim here, so a trailing space makes the input fail; an empty string also
        // fails because at least one character is required.
        return account != null && LETTER_DIGIT.matcher(account).matches();
    }

    /**
     * 密码只由字母和数字组成时为 true；含其他字符（特殊符号）时为 false
     */
    public static boolean checkPasswordNew(String password) {
        return password != null && LETTER_DIGIT.matcher(password).matches();
    }

    public static boolean checkUserName(String userName) {
        // After trimming, 3 characters fail and 33 fail; 4 to 32 of the allowed characters pass.
        return userName != null && USER_NAME.matcher(userName.trim()).matches();
    }

    /**
     * 全部为汉字
     */
    public static boolean isChinese(String str) {
        return str != null && CHINESE.matcher(str).matches();
    }

    /**
     * 含有数字
     */
    public static boolean isDigit(String str) {
        return contains(str, '0', '9');
    }

    /**
     * 只由字母和数字组成
     */
    public static boolean isLetter(String str) {
        return str != null && LETTER_DIGIT.matcher(str).matches();
    }

    /**
     * 含有小写字母
     */
    public static boolean isLowerCase(String str) {
        return contains(str, 'a', 'z');
    }

    /**
     * 含有大写字母
     */
    public static boolean isUpperCase(String str) {
        return contains(str, 'A', 'Z');
    }

    /**
     * 非空且全部为数字
     */
    public static boolean isNumeric(String str) {
        return str != null && NUMERIC.matcher(str).matches();
    }

    /**
     * Both bounds are inclusive, and the first matching character ends the scan; null or empty
     * input gives false.
     */
    private static boolean contains(String str, char from, char to) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= from && c <= to) {
                return true;
            }
        }
        return false;
    }
}
