package com.talvirio.plugin_framework;

/**
 * 插件 Activity 回调标记接口
 */
public interface IPluginActivity {
}
