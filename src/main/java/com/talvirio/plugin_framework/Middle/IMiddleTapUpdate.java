/*
 * Abstract contract for the update plugin. Call init with the client credentials, then
 * openTapUpdate with an app id. UpdateCallback.Fail is the only feedback path back to the caller.
 */
package com.talvirio.plugin_framework.Middle;

import android.app.Activity;
import android.content.Context;

/**
 * TapTap 更新插件接口，实现类：com.talvirio.taptapupdata.TapUpdateManager
 */
public abstract class IMiddleTapUpdate {

    public abstract void init(Context context, String clientId, String clientToken);

    public abstract void openTapUpdate(Activity activity, UpdateCallback updateCallback, String TapAppid);

    /**
     * 无法通过 TapTap 更新时回调
     */
    public interface UpdateCallback {
        void Fail();
    }
}
