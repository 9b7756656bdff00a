/*
 * Groups the SDK's fixed code sets as nested enums, each carrying the string or int code that goes
 * with it. Callers turn a constant into its code through getValue(). Only Cache and RegSourceMode
 * offer the reverse lookup, through obtain, which maps a string back to a constant. The outer
 * class has no fields or methods and serves only as a namespace.
 */
package com.talvirio.center.sdk.bean;

import java.io.Serializable;

public class EnumType implements Serializable {
    /**
     * Keys that tag user-center rows; each constant wraps a fixed string key, for example PHONE
     * gives "phone" and FAQ gives "FAQ".
     */
    public enum UserItemType implements Serializable {
        UNKNOW("undef"),
        PHONE("phone"),
        VERIFY("verify"),
        BIND_WECHAT("bind_wechat"),
        PWD("pwd"),
        ACCOUNT_MANANGE("account"),
        /**
         * Declared as ACCOUNT_Scanf; its key is "scanf".
         */
        ACCOUNT_Scanf("scanf"),
        CUSTOMER_SERVICE("customer"),
        JOIN_GROUP("group"),
        USER_AGREEMENT("agreement"),
        PRIVACY_POLICY("privacy"),
        EXPRESS("express"),
        THIRD_EXPRESS("third_express"),
        VIEWING_EXPRESS("viewing_express"),
        FAQ("FAQ"),
        CANCEL_AUTHORIZATION("cancel_authorization"),
        CANCEL_JURISDICTION("cancel_jurisdiction"),
        SWITCH_ACCOUNT("switch_account"),
        VIP_SERVICE("vip_service");

        private final String value;

        UserItemType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 功能描述：用户先关存储类型
     */
    public enum Cache implements Serializable{
        UNKNOW("undef"),
        PHONE_TYPE("phone"),
        ACCOUNT_TYPE("account"),
        SHANYAN_TYPE("shanyan"),
        WECHAT_TYPE("wechat");

        private final String value;

        Cache(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Compares the input against each value in turn, PHONE_TYPE first and WECHAT_TYPE last,
         * and returns the first match. The check is value.equals(type), so a null input never
         * throws and falls through to UNKNOW. The match is exact and case-sensitive: "wechat"
         * gives WECHAT_TYPE, while "WeChat" or "undef" give UNKNOW.
         */
        public static Cache obtain(String type){
            return PHONE_TYPE.getValue().equals(type) ? PHONE_TYPE :
                    ACCOUNT_TYPE.getValue().equals(type) ? ACCOUNT_TYPE :
                            SHANYAN_TYPE.getValue().equals(type) ? SHANYAN_TYPE :
                                    WECHAT_TYPE.getValue().equals(type) ? WECHAT_TYPE : UNKNOW;
        }
    }

    /**
     * 描述：是否验证信息
     */
    public enum VerifyStatus implements Serializable{
        /**
         * Codes run from 0 to 5 in declaration order; no method turns an int back into a constant,
         * so callers compare getValue() results.
         */
        NO_VERIFY(0),//0-未验证
        LOGIN_VERIFY(1),//1-登录验证
        PAY_VERIFY(2),//2-支付全部验证
        LOGIN_PAY_VERIFY(3),//3-登录和支付部分验证
        FORCE_PAY_VERIFY(4),//4-支付强制验证
        MUST_VERIFY(5); //5-立即验证

        private final int value;

        VerifyStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 功能描述：注册来源模式
     */
    public enum RegSourceMode implements Serializable{
        /**
         * The fallback mode carries "-100", which sits outside the "0".."3" range of the other
         * modes.
         */
        UNKNOW("-100"),                 // 未知模式（其他）
        GUEST_REGISTER_MODE("0"),       // 游客注册
        GENERAL_REGISTER_MODE("1"),     // 常规账号注册
        PHONE_REGISTER_MODE("2"),       // 手机注册
        CHANNEL_MODE("3");              // 渠道注册

        private final String value;

        RegSourceMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Uses the same ordered, case-sensitive check as Cache.obtain. "2" gives
         * PHONE_REGISTER_MODE. Null, " 2" or "-100" all fall through to UNKNOW.
         */
        public static RegSourceMode obtain(String regSourse){
            return GUEST_REGISTER_MODE.getValue().equals(regSourse)?GUEST_REGISTER_MODE:
                    GENERAL_REGISTER_MODE.getValue().equals(regSourse)?GENERAL_REGISTER_MODE:
                            PHONE_REGISTER_MODE.getValue().equals(regSourse)?PHONE_REGISTER_MODE:
                                    CHANNEL_MODE.getValue().equals(regSourse)?CHANNEL_MODE:UNKNOW;
        }
    }

    /**
     * 功能描述：用户中心账号模式
     *           1-手机号（隐藏账号）
     *           2-邮箱（隐藏密码）
     */
    public enum UserCenterMode implements Serializable{
        /**
         * The codes start at 1 and there is no constant for 0.
         */
        PHONE_UCMODE(1),
        EMAIL_UCMODE(2);

        private final int value;

        UserCenterMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
    
    /**
     * 描述：用户中心登录模式
     * 0-默认登录
     * 1-Google海外登录
     * 2-Facebook海外登录
     */
    public enum UCLoginMode implements Serializable{
        /**
         * The codes 0 to 2 follow declaration order, so getValue() equals ordinal() for every
         * constant.
         */
        DALMETRO_LOGIN(0),
        GOOGLE_LOGIN(1),
        FACEBOOK_LOGIN(2);

        private final int value;

        UCLoginMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 检测启动状态
     * 0登录，1token登录，2注册
     */
    public enum UCTaskType implements Serializable{
        /**
         * Task codes 0, 1 and 2 also match the ordinals.
         */
        LOGIN(0),//0-登录
        TOKEN_LOGIN(1),//1-token登录
        REGISTER(2); //2-注册

        private final int value;

        UCTaskType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
