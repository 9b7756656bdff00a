/*
 * Callback contract that forwards Application lifecycle and memory events to an implementer; none
 * of its methods return a value.
 */
package com.talvirio.gamesdk.inter;

import android.content.res.Configuration;

/**
 * Application 生命周期分发给渠道
 */
public interface IApplicationListener {

    void onAppCreate();

    void onAppTerminate();

    void onAppTrimMemory(int level);

    void onAppLowMemory();

    void onAppConfigurationChanged(Configuration newConfig);
}
