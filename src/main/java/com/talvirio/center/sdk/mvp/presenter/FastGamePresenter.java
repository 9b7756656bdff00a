/*
 * Guest quick login without the privacy check or view callbacks. A parsed user is marked logged in
 * and saved as ACCOUNT_TYPE. onCallbackMerge reports success to the game from DataCenter's current
 * user, so saving must happen first. setOnBindPhoneListener is empty.
 */
package com.talvirio.center.sdk.mvp.presenter;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.EnumType;
import com.talvirio.center.sdk.bean.UserBean;
import com.talvirio.center.sdk.core.XoCore;
import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.mvp.inter.IFastGame;
import com.talvirio.center.sdk.mvp.model.AccountLoginRegisterModel;
import com.talvirio.center.sdk.utils.Logger;
import com.talvirio.common.utils.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FastGamePresenter implements IFastGame.Presenter {
    private final AccountLoginRegisterModel model;

    /**
     * The view argument is not stored, so this presenter never calls a view back.
     */
    public FastGamePresenter(IFastGame.View mView) {
        this.model = new AccountLoginRegisterModel();
    }

    @Override
    public void fastGame() {
        model.onQuickLogin(new HttpListener() {
            @Override
            public void onHttpSuccess(String resultCode, JSONObject json, String msg) throws JSONException {
                super.onHttpSuccess(resultCode, json, msg);
                Logger.i("doQuickLogin doLogin json : " + json.toString());

                JSONObject jsonData = json.optJSONObject("data");
                if (jsonData == null) {
                    // A response without "data" is routed to the failure method, so the game gets
                    // onSdkLoginFail.
                    onHttpFailure("-1", "server exception");
                    return;
                }

                UserBean userBean = null;
                try {
                    userBean = GsonUtil.parseJsonWithGson(jsonData.toString(), UserBean.class);
                    userBean.setType(EnumType.UCTaskType.LOGIN.getValue());

                    onLoginSuccDispose(userBean);
                } catch (Exception e) {
                    // Parse or save errors are only printed here. Unlike BaseAccountPresenter, no
                    // failure path runs, so the game gets neither success nor failure from this
                    // request.
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpFailure(String resultCode, String errmsg) {
                super.onHttpFailure(resultCode, errmsg);
                //登录失败回调游戏方
                XoCore.getInstance().onSdkLoginFail(errmsg);
            }

            @Override
            public void onHttpException(String errmsg) {
                super.onHttpException(errmsg);
                //登录失败回调游戏方
                XoCore.getInstance().onSdkLoginFail(errmsg);
            }
        });
    }

    /**
     * Always stores the user as ACCOUNT_TYPE, whatever its regSource. It sets no cache type and
     * calls the three-argument saveGlobalData.
     */
    private void onLoginSuccDispose(UserBean userBean) {

        DataCenter.getInstance().setLogined(true);
        String account = userBean.getAccount();

        Logger.d("保存登录账号 : " + account);

        //保存登录
        userBean.setEnumType(EnumType.Cache.ACCOUNT_TYPE);
        // Saving uses the account read above as its key argument.
        model.saveGlobalData(userBean, account, EnumType.Cache.ACCOUNT_TYPE);
    }

    @Override
    public void onCallbackMerge() {
        // Reads the user at call time, so it reports whatever was last saved to DataCenter.
        UserBean user = DataCenter.getInstance().getCurrUserBean();
        //回调游戏方
        XoCore.getInstance().onSdkLoginSuc(DataCenter.getInstance().getEnumTypeCache(), user);
    }

    @Override
    public void setOnBindPhoneListener() {

    }
}
