/*
 * Plain holder of the login result that reaches TomatoGameProcessListener.onLoginSuccess. It has
 * five String fields with getter and setter pairs and no checks, so any field stays null until
 * set. Even verified and bindMobile are kept as text rather than booleans.
 */
package com.talvirio.gamesdk.zoo;

/**
 * 登录成功时回调给游戏的账号信息
 */
public class AccountInfo {
    private String xyid;
    private String token;
    private String regSource;
    private String bindMobile;
    private String verified;

    public String getXyid() {
        return xyid;
    }

    public void setXyid(String xyid) {
        this.xyid = xyid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRegSource() {
        return regSource;
    }

    public void setRegSource(String regSource) {
        this.regSource = regSource;
    }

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
}
