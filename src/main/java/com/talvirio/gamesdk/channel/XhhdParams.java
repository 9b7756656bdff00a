/*
 * Read-only key-value lookup over a string map. A null map becomes an empty HashMap, so getString
 * then returns null for every key instead of throwing. The given map is kept, not copied.
 */
package com.talvirio.gamesdk.channel;

import java.util.HashMap;
import java.util.Map;

/**
 * 开发者/渠道参数（assets/xhhd_params.json 的键值）
 */
public class XhhdParams {
    private final Map<String, String> params;

    public XhhdParams(Map<String, String> params) {
        this.params = params == null ? new HashMap<String, String>() : params;
    }

    /**
     * 未配置的键返回 null
     */
    public String getString(String key) {
        return params.get(key);
    }
}
