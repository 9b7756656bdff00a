/*
 * Carries the appkey, appSecret and context that are handed to ApiMiddle.addPushReceiver.
 */
package com.talvirio.common.bean;

import android.content.Context;

/**
 * 推送初始化参数
 */
public class PushConfig {
    public String appkey;
    public String appSecret;
    public Context context;
}
