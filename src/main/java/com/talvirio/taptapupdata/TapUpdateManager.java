/*
 * Update plugin whose init does nothing and whose openTapUpdate asks TapGameUtil to handle a game
 * update for the given TapTap app id. The callback hears only about failure; success produces no
 * callback.
 */
package com.talvirio.taptapupdata;

import android.app.Activity;
import android.content.Context;

import com.tds.common.utils.TapGameUtil;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.plugin_framework.Middle.IMiddleTapUpdate;

public class TapUpdateManager extends IMiddleTapUpdate {
    @Override
    public void init(Context context, String clientId, String clientToken) {

    }

    @Override
    public void openTapUpdate(Activity activity, UpdateCallback updateCallback,String tapAppId) {
        try {
            boolean isOpenTapApp = TapGameUtil.updateGameAndFailToWebInTapTap(activity, tapAppId);
            // When the utility returns false the callback gets Fail, and the two log lines below
            // still run.
            if(!isOpenTapApp){
                updateCallback.Fail();
            }
            XHHDLogger.getInstance().d("TapUpdateManager_Appid:"+tapAppId);
            XHHDLogger.getInstance().d("TapUpdateManager_isOpenTapApp:"+isOpenTapApp);
        } catch (Exception e) {
            // Any checked or unchecked exception from the utility or the callback is rethrown
            // wrapped, so it reaches the caller unchecked.
            throw new RuntimeException(e);
        }
    }
}
