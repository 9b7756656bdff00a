/*
 * Looks up a plugin class by name and creates instances of it. HttpdnsHelper and ShanyanHelper
 * check isSuccessful before every plugin call. Both a failed lookup and a failed instantiation
 * leave isSuccessful false from then on.
 */
package com.talvirio.common.logic;

import com.talvirio.common.utils.XHHDLogger;

/**
 * 中间层插件加载：按类名查找插件类，找不到时 isSuccessful() 为 false，子类的调用都不执行
 */
public class BaseIMiddleHelper {
    private Class<?> pluginClass;

    public BaseIMiddleHelper(String className) {
        try {
            // Catching Throwable also covers linkage errors, not only ClassNotFoundException.
            pluginClass = Class.forName(className);
        } catch (Throwable e) {
            pluginClass = null;
            XHHDLogger.getInstance().d("未接入插件：" + className);
        }
    }

    public boolean isSuccessful() {
        return pluginClass != null;
    }

    /**
     * 创建插件实例，失败时返回 null 并把插件视为未接入
     */
    public Object getNewInstance() {
        if (pluginClass == null) {
            return null;
        }
        try {
            return pluginClass.newInstance();
        } catch (Throwable e) {
            XHHDLogger.getInstance().e("插件创建失败：" + pluginClass.getName(), e);
            pluginClass = null;
            return null;
        }
    }
}
