/*
 * Process-wide holder for the InitConfig built in LogicApplicationListener.onAppCreate, created
 * lazily through the holder-class idiom.
 */
package com.base.sdk;

import com.talvirio.center.sdk.bean.InitConfig;

/**
 * 中间层数据中心：保存 Application 阶段生成的账号中心 InitConfig，供 BaseLogicSdk 读取。
 */
public class LogicDataCenter {
    private InitConfig initConfig;

    public static LogicDataCenter getInstance() {
        return LogicDataCenterInstance.INSTANCE;
    }

    private static class LogicDataCenterInstance {
        private static final LogicDataCenter INSTANCE = new LogicDataCenter();
    }

    private LogicDataCenter() {
    }

    public InitConfig getInitConfig() {
        // Null until onAppCreate has stored a config.
        return initConfig;
    }

    public void setInitConfig(InitConfig initConfig) {
        this.initConfig = initConfig;
    }
}
