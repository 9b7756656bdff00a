/*
 * Single result callback carrying an int code, a message and a Bundle of extra data.
 */
package com.talvirio.plugin_framework.callback;

import android.os.Bundle;

/**
 * 实名认证结果回调，9000 为成功，resultData 中带 auth_code
 */
public interface IRealNameVerifyCallback {
    void onResult(int resultCode, String resultMessage, Bundle resultData);
}
