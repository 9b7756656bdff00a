/*
 * Callbacks for push events: pass-through messages, notifications that are shown or clicked, and
 * the results of tag and alias operations. Each callback receives the Context it arrived on, and
 * the tag and alias results carry int operation and error codes.
 */
package com.talvirio.common.inter;

import android.content.Context;

import com.talvirio.common.bean.PushCustomMessage;
import com.talvirio.common.bean.PushNoticeMessage;

/**
 * 推送消息回调
 */
public interface IPushCallback {
    void onTransmissionMessage(Context context, PushCustomMessage pushCustomMessage);

    void onNoticeMessage(Context context, PushNoticeMessage pushNoticeMessage);

    void onNoticeClickMessage(Context context, PushNoticeMessage pushNoticeMessage);

    void onTagsCallback(Context context, String[] tags, int operation, int errorCode);

    void onAliasCallback(Context context, String alias, int operation, int errorCode);
}
