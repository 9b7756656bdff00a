package com.talvirio.gamesdk.bean;

/**
 * 旧版初始化参数，已由 com.talvirio.plugin_framework.InitDataConfig 取代
 */
@Deprecated
public class InitDataConfig {
}
