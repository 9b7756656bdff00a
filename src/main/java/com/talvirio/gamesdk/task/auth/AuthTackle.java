/*
 * Applies a parsed merged-login token: on success it stores the token and user id in ApiCenterFuse
 * and DataCenterFuse and then signals login success; otherwise it reports the token's message as a
 * verification failure.
 */
package com.talvirio.gamesdk.task.auth;

import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.gamesdk.ApiCenterFuse;
import com.talvirio.gamesdk.DataCenterFuse;
import com.talvirio.gamesdk.bean.UserToken;

/**
 * 融合登录结果处理：成功时保存 token 与用户id 并走登录成功流程，失败时回调登录失败
 */
public class AuthTackle {

    public void onAuthResult(UserToken token) {
        if (token != null && token.isSuc()) {
            XHHDLogger.getInstance().i("- 融合login成功 - " + token.getSuid());
            // Order matters: token and ids are stored before setOnLoginResult runs.
            ApiCenterFuse.getInstance().setUserToken(token);
            ApiCenterFuse.getInstance().setSdkUserId(token.getSuid());
            DataCenterFuse.getInstance().setUid(token.getSuid());
            ApiCenterFuse.getInstance().setOnLoginResult();
        } else {
            // A null token or a null message both become an empty string, so setOnVerifyFail never
            // receives null.
            String msg = token == null ? "" : token.getMsg();
            ApiCenterFuse.getInstance().setOnVerifyFail(msg == null ? "" : msg);
        }
    }
}
