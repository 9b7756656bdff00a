/*
 * Receives account information as a JSONObject. ApiMiddle.setiGameAccountInfoCallBack stores an
 * instance of it.
 */
package com.talvirio.common.inter;

import org.json.JSONObject;

/**
 * 游戏返回的账号信息回调
 */
public interface IGameAccountInfoCallBack {
    void onAccountMessage(JSONObject jsonObject);
}
