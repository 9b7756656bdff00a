/*
 * Application subclass that forwards each Application lifecycle step to TomatoGame.
 * attachBaseContext is forwarded first; onCreate copies app id, key, channels, channel id and
 * thinking app id from DataCenterFuse's DevelopInfo into an InitDataConfig and passes it on.
 * onTerminate notifies TomatoGame before super, while the other callbacks call super first.
 */
package com.belsavio.game;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.talvirio.gamesdk.DataCenterFuse;
import com.talvirio.gamesdk.bean.DevelopInfo;
import com.talvirio.gamesdk.zoo.TomatoGame;
import com.talvirio.plugin_framework.InitDataConfig;

/**
 * 游戏 Application：把 Application 生命周期转给 TomatoGame（SDK 初始化时会检查这些回调已执行）。
 */
public class DefaultApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Android calls attachBaseContext before onCreate, so TomatoGame sees the base context
        // before it receives the config.
        TomatoGame.getInstance().onApplicationAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化参数取自 SDK 读取的同一份开发者参数
        DevelopInfo developInfo = DataCenterFuse.getInstance().getDevelopInfo();
        InitDataConfig dataConfig = new InitDataConfig();
        dataConfig.setAppid(developInfo.getAppId());
        dataConfig.setAppkey(developInfo.getAppKey());
        dataConfig.setCid(developInfo.getCurrChannels());
        dataConfig.setChannelSYID(developInfo.getChannelSyId());
        dataConfig.setThinkingAppid(developInfo.getThinkingAppid());
        TomatoGame.getInstance().onApplicationCreate(this, dataConfig);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TomatoGame.getInstance().onApplicationConfigurationChanged(this, newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        TomatoGame.getInstance().onApplicationLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        TomatoGame.getInstance().onApplicationTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        TomatoGame.getInstance().onApplicationTerminate();
        super.onTerminate();
    }
}
