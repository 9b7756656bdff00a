/*
 * Forwards every call to the Shanyan plugin that is created by class name. Each method checks
 * isSuccessful first, so without the plugin the calls do nothing and isChecked reports false.
 */
package com.talvirio.common.logic.shanyan;

import android.app.Activity;
import android.app.Application;

import com.talvirio.common.logic.BaseIMiddleHelper;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.plugin_framework.Middle.IMiddleShanYan;
import com.talvirio.plugin_framework.callback.IShanYanInitListener;
import com.talvirio.plugin_framework.callback.IShanyanListener;

import java.util.HashMap;

/**
 * 闪验中间层
 */
public class ShanyanHelper extends BaseIMiddleHelper {
    private IMiddleShanYan shanYan;

    public ShanyanHelper() {
        super("com.selromex.shanyan.ShanyanManager");
        if (isSuccessful()) {
            // A failed instantiation clears the loaded class, so isSuccessful becomes false and
            // the null shanYan field is never called.
            shanYan = (IMiddleShanYan) getNewInstance();
        }
    }

    public void init(Application application, String shanyanAppId, boolean isDebug, boolean isWechat,
                     IShanYanInitListener listener) {
        if (isSuccessful()) {
            XHHDLogger.getInstance().d("shanyanInitBegin");
            shanYan.init(application, shanyanAppId, isDebug, isWechat, listener);
        }
    }

    public void setShowLogo(boolean isShowLogo) {
        if (isSuccessful()) {
            shanYan.setShowLogo(isShowLogo);
        }
    }

    public void openLoginAuth(Activity activity, boolean isDalmetroSdk, int configType,
                              HashMap<String, String> shanyanParams, IShanyanListener shanyanListener) {
        if (isSuccessful()) {
            // All arguments, including the params map and the listener, go to the plugin
            // unchanged. Without the plugin, the listener is never called.
            shanYan.openLoginAuth(activity, isDalmetroSdk, configType, shanyanParams, shanyanListener);
        }
    }

    public boolean isChecked() {
        if (isSuccessful()) {
            return shanYan.isChecked();
        }
        // Returns false without the plugin, so callers treat a missing plugin the same as
        // unchecked.
        return false;
    }

    public void finishAuthActivity() {
        if (isSuccessful()) {
            shanYan.finishAuthActivity();
        }
    }
}
