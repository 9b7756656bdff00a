package com.talvirio.plugin_framework.callback;

/**
 * 闪验一键登录回调
 */
public interface IShanyanListener {
    /**
     * 拉起授权页结果
     */
    void onOpenLogin(boolean state, String msg);

    /**
     * 登录结果：100 取号结果（success 时带 token），101 其他登录，102 未初始化，103 拉起失败，
     * 104 账号登录，105 微信登录
     */
    void onShanyanResult(int codeNumber, boolean success, String flashToken, String message);

    /**
     * 点击联系客服
     */
    void onContactCustomService();

    /**
     * 授权页点击事件
     */
    void onClickAction(int type, int code, String message);
}
