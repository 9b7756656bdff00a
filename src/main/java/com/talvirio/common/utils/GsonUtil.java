/*
 * Converts between objects and JSON text through one shared Gson instance, which can be reused
 * across threads.
 */
package com.talvirio.common.utils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gson 转换
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    /**
     * 对象转 JSONObject（经 Gson 字符串）
     */
    public static JSONObject toJsonWithGson(Object obj) throws JSONException {
        // A null object serialises to "null", which JSONObject rejects with a JSONException.
        return new JSONObject(GSON.toJson(obj));
    }

    public static String toJsonStringWithGson(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * 非法 JSON 抛 JsonSyntaxException
     */
    public static <T> T parseJsonWithGson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
