/*
 * Sends a real-name check from the name, ID number and certificate type in the view. The view is
 * told whether it passed or failed. onRealStatus decides from the anti-addiction status in
 * DataCenter's configuration together with the caller's source type.
 */
package com.talvirio.center.sdk.mvp.presenter;

import android.text.TextUtils;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.mvp.inter.IHMTrealVerify;
import com.talvirio.center.sdk.mvp.model.RealNameVerifyModel;
import com.talvirio.center.sdk.utils.Logger;
import com.talvirio.plugin_framework.beab.ConfigureBean;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class HMTrealVerifyPresenter implements IHMTrealVerify.Presenter {

    private IHMTrealVerify.View view;
    private RealNameVerifyModel model;

    public HMTrealVerifyPresenter(IHMTrealVerify.View view) {
        this.view = view;
        model = new RealNameVerifyModel();
    }

    @Override
    public void onBeginVerify() {

        String realName = view.getRealName();
        String code = view.getCode();

        // The ID number is checked before the name. If either is empty, the method only logs and
        // returns, with no view callback.
        if (TextUtils.isEmpty(code)) {
            Logger.d("证件号码为空");
            return;
        }
        if (TextUtils.isEmpty(realName)) {
            Logger.d("姓名为空");
            return;
        }

        String certType = view.getCertType();

        model.onHmtRealName(code, realName, certType, new HttpListener() {
            @Override
            public void onHttpSuccess(String resultCode, JSONObject data, String resMsg) throws JSONException {
                super.onHttpSuccess(resultCode, data, resMsg);
                view.onRealNameSuccess();
            }

            @Override
            public void onHttpFailure(String resultCode, String errmsg) {
                super.onHttpFailure(resultCode, errmsg);
                // Failure and exception both end in onRealNameFail after the base handling, so the
                // view sees one failure path.
                view.onRealNameFail();
            }

            @Override
            public void onHttpException(String errmsg) {
                super.onHttpException(errmsg);
                view.onRealNameFail();
            }
        });
    }

    @Override
    public boolean onRealStatus(int sourceType) {
        // Defaults to 2, so a missing configuration behaves the same as status 2.
        int state = 2;

        ConfigureBean configureBean = DataCenter.getInstance().getConfigureBean();
        if (configureBean != null) {
            state = configureBean.antiAddictionBean.status;
        }

        // True only for state 2 with sourceType 1. For example, status 2 with sourceType 1 gives
        // true, status 2 with sourceType 0 gives false, and no configuration with sourceType 1
        // gives true.
        return 2 == state && 1 == sourceType;
    }
}
