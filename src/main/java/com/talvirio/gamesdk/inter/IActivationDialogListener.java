/*
 * Single-method callback; each implementer decides what closing means for its own panel.
 */
package com.talvirio.gamesdk.inter;

/**
 * 激活码弹窗：关闭渠道的登录面板
 */
public interface IActivationDialogListener {

    void changeClose();
}
