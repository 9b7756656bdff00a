/*
 * Endpoint URLs for the account center, each built by appending a fixed path to HOST, plus
 * getMethodName, which turns a URL back into a dotted method name. HOST is read once when the
 * class is initialised, so every constant keeps that auth URL even if DataCenter changes later.
 * WX_LOGIN and BIND_WECHAT are format strings that still need the third-party type filled in.
 */
package com.talvirio.center.sdk.http;

import com.talvirio.center.sdk.DataCenter;

/**
 * 用户中心接口地址。全部拼在 DataCenter.getAuthUrl() 上(InitConfig 的 authUrl, 未设置时为默认域名),
 * 所以本类须在 XoCore.initialize 保存 InitConfig 之后才被首次使用。
 */
public class Api {

    /**
     * A static final field, so it is read once on first use of the class and every URL constant
     * below shares that value.
     */
    private static final String HOST = DataCenter.getInstance().getAuthUrl();

    // 登录、注册
    public static final String LOGIN = HOST + "/ucenter/v3/login/account";
    public static final String REG = HOST + "/ucenter/v3/register/account";
    public static final String QUICK_LOGIN = HOST + "/ucenter/v3/login/guest";
    public static final String LOGIN_PHONE = HOST + "/ucenter/v3/login/inland/mobile";
    public static final String MOBILE_ACCOUNT_LIST = HOST + "/ucenter/v3/account/inland/mobile/list";
    public static final String TOKEN_VERIFY = HOST + "/ucenter/v3/login/token";
    public static final String CHECK_ENTER = HOST + "/ucenter/v3/login/check/enter";
    public static final String SHANYAN_QUICK_LOGIN = HOST + "/ucenter/v3/login/shanyan";
    public static final String QRSCANF = HOST + "/ucenter/v3/login/qrcode";
    /**
     * 格式串, %s 为第三方类型(weixin)
     */
    public static final String WX_LOGIN = HOST + "/ucenter/v3/login/inland/%s";

    // 验证码
    public static final String SEND_PHONE_CODE = HOST + "/ucenter/v3/send/code/inland/mobile";
    public static final String ON_SEND_USER_PHONE_CODE = HOST + "/ucenter/v3/send/code/user/mobile";
    public static final String CODE_CHECK = HOST + "/ucenter/v3/bind/account/check/code";

    // 绑定
    public static final String ON_BIND_MOBILE = HOST + "/ucenter/v3/bind/account/bind/mobile";
    public static final String VERIFY_BOTH_CODE = HOST + "/ucenter/v3/bind/account/change/mobile";
    /**
     * 格式串, %s 为第三方类型(weixin)
     */
    public static final String BIND_WECHAT = HOST + "/ucenter/v3/bind/account/bind/%s";

    // 密码
    public static final String ON_UPDATA_PWD = HOST + "/ucenter/v3/password/update/code";
    public static final String UPDATEPWDBYCURRENT = HOST + "/ucenter/v3/password/update/current";
    public static final String ACCOUNT_VERIFY_PHONE = HOST + "/ucenter/v3/password/forget/verify";
    public static final String ON_FORGET_PHONE = HOST + "/ucenter/v3/password/forget/reset";

    // 实名认证
    public static final String ID_VERIFY = HOST + "/ucenter/v3/realname/verify";
    public static final String IDVERIFIEDLASTSIX = HOST + "/ucenter/v3/realname/verify/lastsix";
    public static final String HMT_REAL_NAME = HOST + "/ucenter/v3/realname/verify/hmt";
    public static final String ALIPAY_LINK = HOST + "/ucenter/v3/realname/alipay/link";
    public static final String ALIPAY_REAL_NAME = HOST + "/ucenter/v3/realname/alipay/verify";

    // 客服
    public static final String SOBOT_CUSTOMER = HOST + "/ucenter/v3/customer/sobot";

    // 注销账号
    public static final String APPLY_CHECK = HOST + "/ucenter/v3/cancel/check";
    public static final String APPLY_CANCEL_ACCOUNT = HOST + "/ucenter/v3/cancel/apply";
    public static final String APPLY_CANCEL_ACCOUNT_VERIFY = HOST + "/ucenter/v3/cancel/verify";
    public static final String APPLY_CONFIRM = HOST + "/ucenter/v3/cancel/confirm";
    public static final String RECALL_APPLY = HOST + "/ucenter/v3/cancel/recall";

    /**
     * 接口的 method 参数: 域名之后的路径, "/" 换成 ".",
     * 例如 HOST + "/ucenter/v3/login/account" 为 "ucenter.v3.login.account"
     */
    public static String getMethodName(String url) {
        // A null URL gives an empty name rather than an exception.
        if (url == null) {
            return "";
        }
        String path = url;
        if (path.startsWith(HOST)) {
            path = path.substring(HOST.length());
        } else {
            int scheme = path.indexOf("://");
            if (scheme >= 0) {
                int slash = path.indexOf('/', scheme + 3);
                path = slash >= 0 ? path.substring(slash) : "";
            }
        }
        // A query string is dropped: "/ucenter/v3/login/token?x=1" keeps
        // "/ucenter/v3/login/token".
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        // All leading slashes are removed, so the result never starts with a dot.
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        // Each remaining slash becomes a dot: HOST + "/ucenter/v3/cancel/apply" gives
        // "ucenter.v3.cancel.apply".
        return path.replace('/', '.');
    }
}
