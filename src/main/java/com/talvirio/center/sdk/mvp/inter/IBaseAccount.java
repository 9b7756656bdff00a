/*
 * Shared view contract for login screens, adding the guest fast-login success callback.
 */
package com.talvirio.center.sdk.mvp.inter;

/**
 * 账号登录类界面的公共部分(游客登录)
 */
public interface IBaseAccount {

    interface View {
        void fastGameSuccess();
    }
}
