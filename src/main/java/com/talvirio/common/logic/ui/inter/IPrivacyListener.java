package com.talvirio.common.logic.ui.inter;

/**
 * 隐私协议弹窗回调
 */
public interface IPrivacyListener {
    /** 同意隐私协议 */
    void onAgreePrivary();

    /** 不同意，安全退出 */
    void onSafeExit();
}
