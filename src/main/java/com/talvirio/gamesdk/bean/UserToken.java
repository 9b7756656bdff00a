/*
 * Holds the result of a login: a success flag with a message, the channel username, the token and
 * extension, and account details filled in by setters afterwards. These details cover contact,
 * binding, risk, time and protocol fields. Two seven-argument constructors mark success and differ
 * only in whether the last argument is kept as suid or as others. The no-argument and message
 * constructors mark failure. toString prints every stored field, token included.
 */
package com.talvirio.gamesdk.bean;

import com.talvirio.common.utils.XHHDLogger;

import java.util.List;

public class UserToken {
    /**
     * Of the arguments, only username, token, extension and suid are stored, and suc becomes true.
     */
    public UserToken(int userId, String sdkUserId, String username, String sdkUsername, String token, String extension, String suid) {
        this.username = username;
        this.token = token;
        this.extension = extension;
        this.suc = true;
        this.suid = suid;
    }

    /**
     * Chosen over the suid constructor when the last argument is not a String; a bare null there
     * matches both and won't compile without a cast. others goes through setOthers, and suid stays
     * null.
     */
    public UserToken(int userId, String sdkUserId, String username, String sdkUsername, String token, String extension, Object others) {
        this.username = username;
        this.token = token;
        this.extension = extension;
        this.suc = true;
        setOthers(others);
    }

    /**
     * getBeanList/setBeanList and getBindList/setBindList read and write this same field.
     */
    private List<BindAccountBean> bindList;

    public List<BindAccountBean> getBeanList() {
        return bindList;
    }

    public void setBeanList(List<BindAccountBean> beanList) {
        this.bindList = beanList;
    }

    private String mobile;
    private String email;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    private String regSource;

    public String getRegSource() {
        return regSource;
    }

    public void setRegSource(String regSource) {
        this.regSource = regSource;
    }

    public List<BindAccountBean> getBindList() {
        return bindList;
    }

    public void setBindList(List<BindAccountBean> bindList) {
        this.bindList = bindList;
    }

    /**
     * 设备风险控制信息
     */
    public String riskControlInfo;

    public String getRiskControlInfo() {
        return riskControlInfo;
    }

    public void setRiskControlInfo(String riskControlInfo) {
        // Logs the value before storing it; writing the public field directly skips that log.
        XHHDLogger.getInstance().d("setRiskControlInfo" + riskControlInfo);
        this.riskControlInfo = riskControlInfo;
    }

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Failure result with a fixed retry message: suc is false and every other reference field
     * stays null.
     */
    public UserToken() {
        this.suc = false;
        this.msg = "登录失败,请重试！";
    }

    /**
     * Failure result carrying the caller's text; for example, new UserToken("timeout") gives
     * isSuc() false and getMsg() "timeout".
     */
    public UserToken(String message) {
        this.suc = false;
        this.msg = message;
    }

    /**
     * Java runs this initializer before each constructor body, so the success constructors still
     * end with true.
     */
    private boolean suc = false; // 登录结果

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    private String extension; // 渠道的附加数据，需要SDK服务端处理的

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    private String username;// 渠道通行证

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    private Object others;

    public Object getOthers() {
        return others;
    }

    public void setOthers(Object others) {
        this.others = others;
    }

    private String suid;

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }


    /**
     * Public fields that also have setters; create_time is 0 rather than null until set.
     */
    public long create_time;
    public String os_family;
    public String company;

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setOs_family(String os_family) {
        this.os_family = os_family;
    }

    public void setCompany(String company) {
        this.company = company;
    }


    public long getCreate_time() {
        return create_time;
    }

    public String getOs_family() {
        return os_family;
    }

    public String getCompany() {
        return company;
    }

    private String bindMobile;
    private String verified;

    public String getBindMobile() {
        return bindMobile;
    }

    public void setBindMobile(String bindMobile) {
        this.bindMobile = bindMobile;
    }

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    private String bindEmail;

    public String getBindEmail() {
        return bindEmail;
    }

    public void setBindEmail(String bindEmail) {
        this.bindEmail = bindEmail;
    }

    private String game_xyid;//协议id
    private String game_token;//协议token

    public String getGame_xyid() {
        return game_xyid;
    }

    public void setGame_xyid(String game_xyid) {
        this.game_xyid = game_xyid;
    }

    public String getGame_token() {
        return game_token;
    }

    public void setGame_token(String game_token) {
        this.game_token = game_token;
    }

    /**
     * Every field appears here as it is stored, so nulls print as null.
     */
    @Override
    public String toString() {
        return "UserToken{" +
                "suc=" + suc +
                ", username='" + username + '\'' +
                ", token='" + token + '\'' +
                ", extension='" + extension + '\'' +
                ", others=" + others +
                ", suid='" + suid + '\'' +
                ", state='" + state + '\'' +
                ", regSource='" + regSource + '\'' +
                ", msg='" + msg + '\'' +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                ", riskControlInfo='" + riskControlInfo + '\'' +
                ", create_time=" + create_time +
                ", os_family='" + os_family + '\'' +
                ", company='" + company + '\'' +
                ", bindMobile='" + bindMobile + '\'' +
                ", verified='" + verified + '\'' +
                ", bindEmail='" + bindEmail + '\'' +
                ", bindList=" + bindList +
                ", game_xyid='" + game_xyid + '\'' +
                ", game_token='" + game_token + '\'' +
                '}';
    }
}
