/*
 * Holds the SDK start-up settings, which the host app fills in through setters before it hands the
 * object to the SDK. It carries identifiers (app id and key, cid, channel and service ids), links
 * such as the agreement, privacy and customer-service URLs, and on/off switches for UI elements
 * and features. Most settings are private fields behind getter/setter pairs. wxAppid,
 * isUseWxLogin, isFastRealName and isDiamondGift are public fields with no accessors, so callers
 * read and write them directly. Nothing here checks the values; string settings stay null until
 * set, except ylKey.
 */
package com.talvirio.center.sdk.bean;

/**
 * 描述：SDK初始化配置参数
 */
public class InitConfig {

    /**
     * None of the six identifier strings starting here has an initializer, so each reads as null
     * until its setter is called.
     */
    private String appid; //游戏id
    private String appkey;  //游戏appkey
    private String cid; //用户cid
    private String channel;//渠道id
    private String authUrl; //实名认证url
    private String shanyanAppId;//闪验应用id
    /**
     * A public field with no getter or setter; callers assign it directly, and toString leaves it
     * out.
     */
    public String wxAppid;//微信Id

    /**
     * Declared final with the initializer false and no setter, so it is always false; toString
     * still reports it.
     */
    private final boolean isShowSplash = false;//成员SplashShow的成员变量展示,默认false
    /**
     * Defaults to false; the accessor pair is isCashCoupon/setCashCoupon.
     */
    private boolean isCashCoupon = false;//成员CashCoupon的成员变量展示,,默认false
    /**
     * The getter for this field is isIsubcontract and the setter is setIsubcontract.
     */
    private boolean isubcontract = false;//成员isub展示,默认false
    /**
     * The logo, guest and customer flags default to true, so those elements stay on unless the
     * host app turns them off.
     */
    private boolean isShowLogo = true;//成员isShowLogo的成员变量展示,默认true
    private boolean isShowGuest = true;//成员isShowGuest的成员变量展示,默认true
    private boolean isShowCustomer = true;//成员isShowCustomer的成员变量展示,默认true

    /**
     * Has no initializer, so it takes Java's boolean default of false.
     */
    private boolean isShowLoginClose;//成员isShowLoginClose的成员变量展示,默认false

    // 社区qq群邀加入key
    private String qqGroupKey;

    // 社区qq号
    private String qqAccount;

    // 游戏智能问答链接
    private String FAQUrl;

    // 开关-是否使用微信登录（默认true）
    public boolean isUseWxLogin = true;
    // 开关-快速实名（默认false）
    public boolean isFastRealName = false;
    //开关-Gm后台游戏礼包权益开关（默认false）
    public boolean isDiamondGift =false;

    // 用户协议
    private String userAgreement;

    // 隐私协议
    private String privacyPolicy;

    // 注销协议|注销条款
    private String cancellationClause;

    // 隐私政策摘要
    private String prevacyAbstract;

    // 隐私协议是否勾选
    private boolean isAgreePrevacy = false;

    // 客服中心链接
    private String userCustomer;

    // 游戏订单查询链接(原)
    private String expressUrl;

    // 游戏订单查询链接(新)
    private String thirdExpressUrl;

    // 游戏客服中心链接
    private String memberServiceUrl;

    /**
     * ylKey is declared after its accessors. It starts as an empty string rather than null, so
     * getYlKey never returns null unless a caller passes null.
     */
    public void setYlKey(String ylKey) {
        this.ylKey = ylKey;
    }

    public String getYlKey() {
        return ylKey;
    }

    // Gm后台游戏中心权益应用场景Id
    private String ylKey="";

    /**
     * Backed by isAgreePrevacy, which defaults to false until setAgreePrevacy(true) is called.
     */
    public boolean isAgreePrevacy() {
        return isAgreePrevacy;
    }

    public void setAgreePrevacy(boolean agreePrevacy) {
        isAgreePrevacy = agreePrevacy;
    }

    public String getMemberServiceUrl() {
        return memberServiceUrl;
    }

    public void setMemberServiceUrl(String memberServiceUrl) {
        this.memberServiceUrl = memberServiceUrl;
    }

    public String getUserAgreement() {
        return userAgreement;
    }

    public void setUserAgreement(String userAgreement) {
        this.userAgreement = userAgreement;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public String getUserCustomer() {
        return userCustomer;
    }

    public void setUserCustomer(String userCustomer) {
        this.userCustomer = userCustomer;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }

    public String getShanyanAppId() {
        return shanyanAppId;
    }

    public void setShanyanAppId(String shanyanAppId) {
        this.shanyanAppId = shanyanAppId;
    }

    public boolean isCashCoupon() {
        return isCashCoupon;
    }

    public void setCashCoupon(boolean cashCoupon) {
        isCashCoupon = cashCoupon;
    }

    public boolean isShowLogo() {
        return isShowLogo;
    }

    public void setShowLogo(boolean showLogo) {
        isShowLogo = showLogo;
    }

    public boolean isShowGuest() {
        return isShowGuest;
    }

    public void setShowGuest(boolean showGuest) {
        isShowGuest = showGuest;
    }

    public boolean isShowCustomer() {
        return isShowCustomer;
    }

    public void setShowCustomer(boolean showCustomer) {
        isShowCustomer = showCustomer;
    }

    public boolean isShowLoginClose() {
        return isShowLoginClose;
    }

    public void setShowLoginClose(boolean showLoginClose) {
        isShowLoginClose = showLoginClose;
    }

    /**
     * The accessors spell QQ in upper case (setQQGroupKey, getQQAccount) while the fields use
     * qqGroupKey and qqAccount.
     */
    public void setQQGroupKey(String qqGroupKey) {
        this.qqGroupKey = qqGroupKey;
    }

    public String getQQGroupKey() {
        return qqGroupKey;
    }

    public String getQQAccount() {
        return qqAccount;
    }

    public void setQQAccount(String qqAccount) {
        this.qqAccount = qqAccount;
    }

    /**
     * The field and the accessors share the FAQUrl spelling, with an upper-case FAQ.
     */
    public String getFAQUrl() {
        return FAQUrl;
    }

    public void setFAQUrl(String FAQUrl) {
        this.FAQUrl = FAQUrl;
    }

    public boolean isIsubcontract() {
        return isubcontract;
    }

    public void setIsubcontract(boolean isubcontract) {
        this.isubcontract = isubcontract;
    }

    public String getExpressUrl() {
        return expressUrl;
    }

    public void setExpressUrl(String expressUrl) {
        this.expressUrl = expressUrl;
    }

    public String getThirdExpressUrl() {
        return thirdExpressUrl;
    }

    public void setThirdExpressUrl(String thirdExpressUrl) {
        this.thirdExpressUrl = thirdExpressUrl;
    }

    public String getCancellationClause() {
        return cancellationClause;
    }

    public void setCancellationClause(String cancellationClause) {
        this.cancellationClause = cancellationClause;
    }

    public String getPrevacyAbstract() {
        return prevacyAbstract;
    }

    public void setPrevacyAbstract(String prevacyAbstract) {
        this.prevacyAbstract = prevacyAbstract;
    }

    @Override
    public String toString() {
        // Lists most settings, appkey among them. It leaves out wxAppid, isUseWxLogin,
        // isFastRealName, isDiamondGift, cancellationClause, prevacyAbstract, isAgreePrevacy and
        // ylKey, so a logged config does not show those values.
        return "InitConfig{" +
                "appid='" + appid + '\'' +
                ", appkey='" + appkey + '\'' +
                ", cid='" + cid + '\'' +
                ", channel='" + channel + '\'' +
                ", authUrl='" + authUrl + '\'' +
                ", shanyanAppId='" + shanyanAppId + '\'' +
                ", isShowSplash=" + isShowSplash +
                ", isCashCoupon=" + isCashCoupon +
                ", isShowLogo=" + isShowLogo +
                ", isShowGuest=" + isShowGuest +
                ", isShowCustomer=" + isShowCustomer +
                ", isShowLoginClose=" + isShowLoginClose +
                ", qqGroupKey='" + qqGroupKey + '\'' +
                ", qqAccount='" + qqAccount + '\'' +
                ", FAQUrl='" + FAQUrl + '\'' +
                ", userAgreement='" + userAgreement + '\'' +
                ", privacyPolicy='" + privacyPolicy + '\'' +
                ", userCustomer='" + userCustomer + '\'' +
                ", expressUrl='" + expressUrl + '\'' +
                ", thirdExpressUrl='" + thirdExpressUrl + '\'' +
                ", memberServiceUrl='" + memberServiceUrl + '\'' +
                ", isubcontract=" + isubcontract +
                '}';
    }
}
