/*
 * Abstract contract that a one-tap login plugin implements, so callers depend only on this type.
 * init comes in an Application form and an Activity form, and both report only failure through
 * IShanYanInitListener. openLoginAuth shows the authorization page and reports through
 * IShanyanListener, and finishAuthActivity closes that page.
 */
package com.talvirio.plugin_framework.Middle;

import android.app.Activity;
import android.app.Application;

import com.talvirio.plugin_framework.callback.IShanYanInitListener;
import com.talvirio.plugin_framework.callback.IShanyanListener;

import java.util.HashMap;

/**
 * 闪验一键登录插件接口，实现类：com.selromex.shanyan.ShanyanManager
 */
public abstract class IMiddleShanYan {

    public abstract void init(Application application, String shanyanAppId, boolean isDebug, boolean isWechat,
                              IShanYanInitListener listener);

    public abstract void init(Activity activity, String shanyanAppId, boolean isDebug, boolean isWechat,
                              IShanYanInitListener listener);

    public abstract void setShowLogo(boolean isShowLogo);

    public abstract void openLoginAuth(Activity activity, boolean isDalmetroSdk, int configType,
                                       HashMap<String, String> shanyanParams, IShanyanListener shanyanListener);

    public abstract boolean isChecked();

    public abstract void finishAuthActivity();
}
