// Plain stand-in for the Sobot customer-service chat SDK (com.sobot.chat): no chat service here.
package com.sobot.chat.api.apiUtils;

import com.google.gson.Gson;

import org.json.JSONArray;

import java.util.List;

public class GsonUtil {
    public static JSONArray praseList2Json(List<?> list) {
        try {
            return new JSONArray(new Gson().toJson(list));
        } catch (Exception e) {
            return new JSONArray();
        }
    }
}
