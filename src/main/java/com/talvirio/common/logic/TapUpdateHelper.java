/*
 * Wraps a TapTap update module that is loaded by class name through BaseIMiddleHelper. The
 * instance is created only when the base reports success, and each method forwards only under that
 * same check, so calls do nothing when it fails.
 */
package com.talvirio.common.logic;

import android.app.Activity;
import android.content.Context;

import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.plugin_framework.Middle.IMiddleTapUpdate;

/**
 * taptap更新中间层
 */
public class TapUpdateHelper extends BaseIMiddleHelper {
    private IMiddleTapUpdate tapUpdate;

    public TapUpdateHelper() {
        super("com.talvirio.taptapupdata.TapUpdateManager");
        if (isSuccessful()) {
            // The loaded class must implement IMiddleTapUpdate for this cast to succeed.
            tapUpdate = (IMiddleTapUpdate) getNewInstance();
        }
    }


    public void init(Context context, String clientId, String clientToken){
        if (isSuccessful()){
            XHHDLogger.getInstance().d("tapUpdateIntBegin");
            tapUpdate.init(context, clientId, clientToken);
        }
    }
    public void TapUpdate(Activity activity, IMiddleTapUpdate.UpdateCallback updateCallback,String TapAppid){
        if (isSuccessful()){
            tapUpdate.openTapUpdate(activity,updateCallback,TapAppid);
        }
    }

}
