/*
 * Holds a WeChat app id and answers login and share requests without any WeChat plugin.
 * isSuccessful is always false, onLogin only logs, and shareMedia logs and then reports failure.
 */
package com.talvirio.common.logic;

import com.talvirio.common.inter.IAuthWXListener;
import com.talvirio.common.inter.IShareWxListener;
import com.talvirio.common.utils.XHHDLogger;

import java.util.Map;

/**
 * 微信中间层。本工程未接入微信插件：isSuccessful() 为 false，授权不发起，分享回调失败。
 */
public class WechatHelper {
    private final String appId;

    public WechatHelper(String appId) {
        this.appId = appId;
    }

    public boolean isSuccessful() {
        return false;
    }

    public void onLogin(IAuthWXListener listener) {
        XHHDLogger.getInstance().d("未接入微信插件，无法授权 appid:" + appId);
    }

    public void shareMedia(Map<String, String> params, IShareWxListener listener) {
        XHHDLogger.getInstance().d("未接入微信插件，无法分享 appid:" + appId);
        // A null listener is allowed; the failure is then only logged.
        if (listener != null) {
            listener.onShareCallback(false);
        }
    }
}
