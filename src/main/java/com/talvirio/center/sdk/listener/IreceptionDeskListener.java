/*
 * A single callback reporting the foreground state as one boolean flag.
 */
package com.talvirio.center.sdk.listener;

/**
 * 前台(界面)状态回调
 */
public interface IreceptionDeskListener {
    void onDesk(boolean flag);
}
