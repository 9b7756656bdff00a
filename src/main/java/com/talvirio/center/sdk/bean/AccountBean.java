/*
 * Serializable account record filled from the WeChat login response together with its bound
 * identities. Every field is public and set directly by the parser.
 */
package com.talvirio.center.sdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 微信登录返回的账号实体 (Gson 解析 WX_LOGIN 的 data)
 */
public class AccountBean implements Serializable {

    public String userId;
    public String sdkAccount;
    public String token;
    public String state;
    public String verified;
    public String regSource;
    public List<BindData> bindList;

    /**
     * 绑定信息, type 为 "mobile"、"email" 或 "weixin"
     */
    public static class BindData implements Serializable {
        public String name;
        public String type;
    }
}
