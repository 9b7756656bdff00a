/*
 * Receives the list of dialogs still on screen after one closes.
 */
package com.talvirio.center.sdk.listener;

import com.talvirio.center.sdk.dialog.BaseDialog;

import java.util.List;

/**
 * 弹框关闭后, 回调当前仍在显示的弹框列表
 */
public interface IdismisDialogListenter {
    void onDialogNumber(List<BaseDialog> dialogs);
}
