/*
 * Contracts for real-name verification of Hong Kong, Macao, Taiwan and foreign users: the view
 * supplies name, code and certificate type, and the presenter verifies and checks the status by
 * source type.
 */
package com.talvirio.center.sdk.mvp.inter;

/**
 * 港澳台及外籍人员实名认证
 */
public interface IHMTrealVerify {

    interface View {
        String getRealName();

        String getCode();

        String getCertType();

        void onRealNameSuccess();

        void onRealNameFail();
    }

    interface Presenter {
        void onBeginVerify();

        boolean onRealStatus(int sourceType);
    }
}
