/*
 * Reads the string key/value parameters bundled in the xhhd_params.json asset once and
 * instantiates plugin classes whose names those parameters hold. getSdkParams must be called with
 * a real Context before loadChannelPlugin can find anything, because loadChannelPlugin passes null
 * and so cannot trigger the first read. XPay, XShare and doApplicationCallBack all go through
 * loadChannelPlugin, which returns null instead of throwing when a key is absent or the class
 * cannot be built.
 */
package com.talvirio.gamesdk.plugin;

import android.app.Application;
import android.content.Context;

import com.talvirio.common.utils.FileUtil;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.gamesdk.channel.XhhdParams;
import com.talvirio.gamesdk.inter.IApplicationListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 读取开发者/渠道参数，按参数里的类名加载渠道插件
 */
public class ChannelFactory {
    /**
     * assets 里的参数文件：一个 JSON 对象，值均为字符串
     */
    public static final String PARAMS_FILE = "xhhd_params.json";
    /**
     * 渠道 Application 回调类名的参数键
     */
    public static final String CHANNEL_APPLICATION = "app_application_class";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ChannelFactory instance;
    private XhhdParams sdkParams;

    private ChannelFactory() {
    }

    public static ChannelFactory getInstance() {
        if (instance == null) {
            synchronized (ChannelFactory.class) {
                if (instance == null) {
                    instance = new ChannelFactory();
                }
            }
        }
        return instance;
    }

    /**
     * 第一次调用时从 assets 读取，之后返回同一份参数；读取失败时为空参数
     */
    public synchronized XhhdParams getSdkParams(Context context) {
        // Caching happens only with a non-null context; a failed read still caches a parameter set
        // over the empty map, so the asset is never read again.
        if (sdkParams == null && context != null) {
            Map<String, String> map = new HashMap<>();
            try {
                JSONObject json = new JSONObject(FileUtil.readAssetText(context, PARAMS_FILE));
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString turns non-string values such as numbers or booleans into their
                    // text, so every stored value is a String.
                    map.put(key, json.optString(key));
                }
            } catch (Exception e) {
                XHHDLogger.getInstance().e("读取开发者参数失败：" + e.toString());
            }
            sdkParams = new XhhdParams(map);
        }
        // Until a real read succeeds, each call returns a new XhhdParams built from null, so
        // callers never receive null.
        return sdkParams == null ? new XhhdParams(null) : sdkParams;
    }

    /**
     * 创建参数 key 下配置的类（无参构造）；未配置或创建失败时返回 null
     */
    public Object loadChannelPlugin(String key) {
        // Null context reuses the cached parameters; if they were never loaded, the lookup goes to
        // the XhhdParams(null) fallback.
        String className = getSdkParams(null).getString(key);
        if (StringUtil.isStringEmpty(className)) {
            XHHDLogger.getInstance().d("未配置插件：" + key);
            return null;
        }
        try {
            // Catching Throwable makes a missing class, a class without an accessible no-arg
            // constructor, or an error thrown while the class loads all end in null.
            return Class.forName(className).newInstance();
        } catch (Throwable e) {
            XHHDLogger.getInstance().e("插件加载失败：" + className + " " + e.toString());
            return null;
        }
    }

    /**
     * 渠道的 Application 回调加入列表，之后由 ApiCenterFuse 分发
     */
    public void doApplicationCallBack(Application application, List<IApplicationListener> listeners) {
        getSdkParams(application);
        Object listener = loadChannelPlugin(CHANNEL_APPLICATION);
        // instanceof also rejects null and classes of the wrong type; contains skips a listener
        // equal to one already in the list.
        if (listener instanceof IApplicationListener && !listeners.contains(listener)) {
            listeners.add((IApplicationListener) listener);
        }
    }
}
