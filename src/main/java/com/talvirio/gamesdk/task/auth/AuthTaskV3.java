/*
 * Sends a channel login result to the merged v3 login endpoint, with the login type formatted into
 * the URL, and turns the reply into a UserToken. onParseJson routes parsing to parseAuthResult,
 * onResponse passes the token to AuthTackle, and both a null result and a transport failure end in
 * ApiCenterFuse.setOnVerifyFail. Whether the login succeeded is then decided by AuthTackle from
 * the suc flag that parseAuthResult sets.
 */
package com.talvirio.gamesdk.task.auth;

import com.talvirio.common.utils.StringUtil;
import com.talvirio.gamesdk.ApiCenterFuse;
import com.talvirio.gamesdk.DataCenterFuse;
import com.talvirio.gamesdk.bean.BindAccountBean;
import com.talvirio.gamesdk.bean.UserToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * v3 融合登录：渠道登录结果发到 /merge/v3/login/inland/{type}，结果交给 AuthTackle
 */
public class AuthTaskV3 extends BaseAuth {

    public void start(String result, String type) {
        Map<String, String> param = new HashMap<>();
        // The channel's login result travels as one extension field, passed through
        // getStringParameter.
        param.put("extension", StringUtil.getStringParameter(result));

        // type replaces the format placeholder in the getAuthUrlV3 pattern; if the pattern has no
        // placeholder, String.format ignores it.
        postMergeV3(String.format(DataCenterFuse.getInstance().getAuthUrlV3(), type), param, new ReplyCallback("融合v3登录") {
            @Override
            protected Object onParseJson(JSONObject json) {
                // Overriding the parse step means onResponse receives a UserToken instead of raw
                // JSON.
                return parseAuthResult(json);
            }

            @Override
            public void onResponse(Object response) {
                // A null result is treated as failure with a fixed message rather than any server
                // text.
                if (response == null) {
                    ApiCenterFuse.getInstance().setOnVerifyFail("登录失败，请重新登录");
                    return;
                }
                new AuthTackle().onAuthResult((UserToken) response);
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                super.onFailure(code, errorMessage);
                // super first keeps the base failure handling ahead of the verify-fail notice.
                ApiCenterFuse.getInstance().setOnVerifyFail(errorMessage);
            }
        });
    }

    /**
     * code 为 "1" 时成功；其余把 code 与 msg 记在 token 上
     */
    @Override
    protected UserToken parseAuthResult(JSONObject json) {
        UserToken user = new UserToken();
        String code = json.optString("code");
        user.setMsg(json.optString("msg"));
        JSONObject data = json.optJSONObject("data");
        // Without a data object no user fields are set, but msg and code are still recorded.
        if (data != null) {
            user.setSuid(data.optString("xyid"));
            user.setToken(data.optString("token"));
            user.setState(data.optString("state"));
            user.setUsername(data.optString("name"));
            user.setRegSource(data.optString("regSource"));
            user.setExtension(data.optString("extension"));
            user.setMobile(data.optString("mobile"));
            user.setEmail(data.optString("email"));
            JSONArray binds = data.optJSONArray("accountBindList");
            // The bind list stays unset when the array is missing or empty.
            if (binds != null && binds.length() > 0) {
                List<BindAccountBean> bindList = new ArrayList<>();
                for (int i = 0; i < binds.length(); i++) {
                    // Entries become BindAccountBean objects in array order.
                    JSONObject bind = binds.optJSONObject(i);
                    BindAccountBean bean = new BindAccountBean();
                    bean.type = bind.optString("type");
                    bean.name = bind.optString("name");
                    bean.ext = bind.optString("ext");
                    bindList.add(bean);
                }
                user.setBeanList(bindList);
            }
        }
        // Only the exact string "1" sets suc; any other code, e.g. "0", leaves suc unset and is
        // stored so callers can read why.
        if ("1".equals(code)) {
            user.setSuc(true);
        } else {
            user.setCode(code);
        }
        return user;
    }
}
