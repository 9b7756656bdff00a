/*
 * Base for merged-login requests; adds parseAuthResult, which subclasses implement to build a
 * UserToken from reply JSON.
 */
package com.talvirio.gamesdk.task.auth;

import com.talvirio.gamesdk.bean.UserToken;
import com.talvirio.gamesdk.task.BaseHttp;

import org.json.JSONObject;

/**
 * 融合登录请求：把服务端返回的 JSON 解析为 UserToken
 */
public abstract class BaseAuth extends BaseHttp {

    protected abstract UserToken parseAuthResult(JSONObject json);
}
