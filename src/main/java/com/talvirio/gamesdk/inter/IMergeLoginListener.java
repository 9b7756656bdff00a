/*
 * Receives the merged-login outcome: a failure message, a request for the activation dialog, or
 * the token.
 */
package com.talvirio.gamesdk.inter;

import com.talvirio.gamesdk.bean.UserToken;

/**
 * 融合登录结果
 */
public interface IMergeLoginListener {

    void onLoginFail(String message);

    void onShowActivationDialog();

    void onLoginResult(UserToken token);
}
