/*
 * Empty IMergeLoginListener: the login failure, activation dialog and login result callbacks are
 * dropped unless a subclass overrides them.
 */
package com.talvirio.gamesdk.channel;

import com.talvirio.gamesdk.bean.UserToken;
import com.talvirio.gamesdk.inter.IMergeLoginListener;

/**
 * 融合登录结果的空实现，渠道按需重写
 */
public class MergeLoginImpl implements IMergeLoginListener {

    @Override
    public void onLoginFail(String message) {
    }

    @Override
    public void onShowActivationDialog() {
    }

    @Override
    public void onLoginResult(UserToken token) {
    }
}
