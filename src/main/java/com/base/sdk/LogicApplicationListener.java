/*
 * Builds the account center's InitConfig when the application is created and starts that center
 * with it. onAppCreate reads app id, key, channel ids and domain from DataCenterFuse and three
 * optional keys from the SDK params through getParam. It keeps the config in LogicDataCenter for
 * later readers, then starts logging and passes the same object to XoSDK. The other Application
 * callbacks do nothing.
 */
package com.base.sdk;

import android.app.Application;
import android.content.res.Configuration;

import com.dalmetro.sdk.XhhdDalmetroSdk;
import com.talvirio.center.sdk.XoSDK;
import com.talvirio.center.sdk.bean.InitConfig;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.gamesdk.ApiCenterFuse;
import com.talvirio.gamesdk.DataCenterFuse;
import com.talvirio.gamesdk.channel.XhhdParams;
import com.talvirio.gamesdk.inter.IApplicationListener;

/**
 * 中间层 Application 回调（由 ChannelFactory 按参数 app_application_class 创建）：
 * 在 onAppCreate 里按开发者参数生成账号中心的 InitConfig，存入 LogicDataCenter，并启动账号中心。
 */
public class LogicApplicationListener implements IApplicationListener {

    @Override
    public void onAppCreate() {
        Application application = ApiCenterFuse.getInstance().getApplication();
        XhhdParams params = ApiCenterFuse.getInstance().getSdkParams();
        DataCenterFuse dataCenter = DataCenterFuse.getInstance();

        InitConfig initConfig = new InitConfig();
        initConfig.setAppid(dataCenter.getAppId());
        initConfig.setAppkey(dataCenter.getAppKey());
        initConfig.setCid(dataCenter.getCurrChannels());
        initConfig.setChannel(dataCenter.getChannelSyId());
        initConfig.setAuthUrl(dataCenter.getDomainUrl());
        // getParam turns a missing key into an empty string, so these three fields are never null.
        initConfig.setShanyanAppId(getParam(params, "shanyan_appid"));
        initConfig.wxAppid = getParam(params, "wx_appid");
        initConfig.setYlKey(getParam(params, "yl_key"));
        initConfig.setAgreePrevacy(ApiCenterFuse.getInstance().isAgreePrevacy());
        XHHDLogger.getInstance().d("中间层 Application 配置: " + initConfig);
        // The object stored here is the same instance handed to XoSDK below, not a copy.
        LogicDataCenter.getInstance().setInitConfig(initConfig);

        // Logging is set up from the raw params before the account center starts.
        XhhdDalmetroSdk.getInstance().initLog(params);
        XoSDK.getInstance().onApplicationCreate(application, initConfig);
    }

    private static String getParam(XhhdParams params, String key) {
        String value = params.getString(key);
        return value == null ? "" : value;
    }

    @Override
    public void onAppTerminate() {
    }

    @Override
    public void onAppTrimMemory(int level) {
    }

    @Override
    public void onAppLowMemory() {
    }

    @Override
    public void onAppConfigurationChanged(Configuration newConfig) {
    }
}
