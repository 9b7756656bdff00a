/*
 * Binds a WeChat account in three stages. It builds a WeChat helper from the app id in the shared
 * init config, then starts WeChat authorization. On a zero error code it posts the auth JSON to
 * the server from the main thread. A successful response stores the returned name in DataCenter
 * and passes it on, while an unusable helper, an HTTP failure or an HTTP exception each report
 * false with a null name. Every listener call is null-checked, so the listener may be omitted.
 */
package com.talvirio.center.sdk.utils.works;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.InitConfig;
import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.listener.IBindAccountListener;
import com.talvirio.center.sdk.mvp.model.AccountLoginRegisterModel;
import com.talvirio.center.sdk.utils.Logger;
import com.talvirio.common.inter.IAuthWXListener;
import com.talvirio.common.logic.ApiMiddle;
import com.talvirio.common.logic.WechatHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a WeChat account: authorizes in WeChat, sends the result to the server, and reports
 * through the listener with type passed back unchanged.
 */
public class BindWechat {
    /**
     * Optional; each callback checks it for null before use.
     */
    private IBindAccountListener listener;
    /**
     * Not read here, only handed back in every callback so the caller can tell binds apart.
     */
    private String type;

    public BindWechat(String type, IBindAccountListener listener) {
        this.type = type;
        this.listener = listener;
    }

    public void bind() {
        InitConfig initConfig = DataCenter.getInstance().getInitConfig();
        // The init config must already be loaded, since its wxAppid is read directly.
        WechatHelper wxApi = ApiMiddle.getInstance().createWXApi(DataCenter.getInstance().getApplication(), initConfig.wxAppid);
        // An unusable helper ends the bind at once, before WeChat is opened.
        if (!wxApi.isSuccessful()) {
            Logger.d("请先接入微信");
            if (listener != null) {
                listener.onBindCallback(type, false, null);
            }
            return;
        }

        wxApi.onLogin(new IAuthWXListener() {
            @Override
            public void onAuthCallback(int errcode, JSONObject jsonObject) {
                // Only a zero error code sends the bind request.
                if (errcode == 0) {
                    // The auth callback's thread is not assumed, so the model call is posted to
                    // the main thread with a delay of 100.
                    DataCenter.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            AccountLoginRegisterModel model = new AccountLoginRegisterModel();
                            model.onBindWechat(jsonObject, new HttpListener() {
                                @Override
                                public void onHttpSuccess(String code, JSONObject obj, String tip) throws JSONException {
                                    super.onHttpSuccess(code, obj, tip);
                                    try {
                                        // The name is read from the data object of the response,
                                        // and any exception here is caught and printed.
                                        String name = obj.optJSONObject("data").optString("name");
                                        // The name is cached before the listener runs, so the
                                        // listener sees the updated value.
                                        DataCenter.getInstance().setWeixinName(name);
                                        if (listener != null) {
                                            listener.onBindCallback(type, true, name);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onHttpFailure(String code, String tip) {
                                    super.onHttpFailure(code, tip);
                                    if (listener != null) {
                                        listener.onBindCallback(type, false, null);
                                    }

                                }

                                @Override
                                public void onHttpException(String msg) {
                                    super.onHttpException(msg);
                                    if (listener != null) {
                                        listener.onBindCallback(type, false, null);
                                    }

                                }
                            });
                        }
                    }, 100);


                }
            }
        });
    }
}
