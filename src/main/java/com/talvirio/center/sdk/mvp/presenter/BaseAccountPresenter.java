/*
 * Runs the account screen's guest quick login and reports login results to the game. fastGame
 * checks privacy consent, calls the model, parses the returned user, stores it through
 * onLoginSuccDispose and then tells the view. onCallbackMerge reports success to XoCore using the
 * current user and cache type held in the DataCenter singleton, not a bean passed in. The
 * phone-change listener registered with DataCenter also ends in onCallbackMerge. The user must
 * therefore be saved before either callback fires.
 */
package com.talvirio.center.sdk.mvp.presenter;

import android.app.Activity;
import android.widget.Toast;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.EnumType;
import com.talvirio.center.sdk.bean.UserBean;
import com.talvirio.center.sdk.core.XoCore;
import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.mvp.inter.IBaseAccount;
import com.talvirio.center.sdk.mvp.inter.IPhoneManage;
import com.talvirio.center.sdk.mvp.model.AccountLoginRegisterModel;
import com.talvirio.center.sdk.mvp.ui.fragment.BaseFragment;
import com.talvirio.center.sdk.plugin.track.UploadTrackSdk;
import com.talvirio.center.sdk.utils.Logger;
import com.talvirio.center.sdk.utils.ResourcePluginUtils;
import com.talvirio.common.logic.ui.ShowUt;
import com.talvirio.common.utils.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseAccountPresenter implements IBaseAccount {

    private IBaseAccount.View mView;

    protected AccountLoginRegisterModel model;

    public BaseAccountPresenter(IBaseAccount.View mView, final AccountLoginRegisterModel model) {
        this.mView = mView;
        this.model = model;
    }

    /**
     * Registers with DataCenter a listener whose success and cancel both report a login success to
     * the game; failure does nothing, so the game gets no login callback from this path.
     */
    public void setChangePhoneListener() {
        DataCenter.getInstance().setChangePhoneListener(new IPhoneManage() {
            @Override
            public void onSuccess() {
                onCallbackMerge();
                Activity activity = DataCenter.getInstance().getGameMainActivity();
                // The toast is shown on the game main activity held by DataCenter, with the text
                // loaded from a named string resource.
                ShowUt.makeToast(activity, ResourcePluginUtils.getValueStringByResId(activity, "xt_love_bind_suc_text"), Toast.LENGTH_LONG);
                // 合并成功后,返回通知用户登录事件
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onCancel() {
                onCallbackMerge();
            }
        });
    }

    public void fastGame() {
        // The view must be a BaseFragment or this cast throws; without privacy consent the method
        // returns without any request or callback.
        BaseFragment fragment = (BaseFragment) mView;
        if (!fragment.isAgreePrivacyAgreement()) {
            return;
        }
        model.onQuickLogin(new HttpListener() {

            @Override
            public void onHttpSuccess(String code, JSONObject json, String msg) throws JSONException {
                super.onHttpSuccess(code, json, msg);
                Logger.i("doQuickLogin doLogin json : " + json.toString());

                JSONObject jsonData = json.optJSONObject("data");
                if (jsonData == null) {
                    // Calling this listener's own failure method reuses the failure path, so a
                    // response without "data" still reaches the game as onSdkLoginFail and is
                    // tracked as a failed guest login.
                    onHttpFailure("-1", "server exception");
                    return;
                }

                // Tracked as a successful guest login before parsing. A parse or save error below
                // goes through the failure path, so the game then gets onSdkLoginFail.
                UploadTrackSdk.logGuestkLoginEvent(true, "成功");
                UserBean userBean = null;
                try {
                    userBean = GsonUtil.parseJsonWithGson(jsonData.toString(), UserBean.class);
                    // The bean is tagged with the LOGIN task type before it is stored.
                    userBean.setType(EnumType.UCTaskType.LOGIN.getValue());
                    // The false flag is passed unchanged to the model's saveGlobalData.
                    onLoginSuccDispose(userBean, false);

                    // The view hears of success only after parsing and saving finish without an
                    // exception.
                    mView.fastGameSuccess();

                } catch (Exception e) {
                    e.printStackTrace();
                    // If Gson yields null, setType throws and lands here too, so the game gets
                    // onSdkLoginFail.
                    onHttpFailure("-1", "server exception");
                }
            }

            @Override
            public void onHttpFailure(String code, String msg) {
                super.onHttpFailure(code, msg);
                //登录失败回调游戏方
                XoCore.getInstance().onSdkLoginFail(msg);
                UploadTrackSdk.logGuestkLoginEvent(false, msg);
                Logger.i("doQuickLogin : code" + code + "errorMsg : " + msg.toString());
            }

            @Override
            public void onHttpException(String errorMsg) {
                super.onHttpException(errorMsg);
                //登录失败回调游戏方
                XoCore.getInstance().onSdkLoginFail(errorMsg);
                UploadTrackSdk.logGuestkLoginEvent(false, errorMsg);
                Logger.i("doQuickLogin onHttpException : " + errorMsg.toString());
            }
        });

    }


    public void onLoginSuccDispose(UserBean userBean, boolean isCallback) {

        // The logged-in flag is set before the save call, so it stays true even if saving then
        // throws.
        DataCenter.getInstance().setLogined(true);
        String account = userBean.getAccount();

        Logger.d("保存登录账号 : " + account);
        userBean.setCacheType(2);
        // Only regSource "3" is stored under WECHAT_TYPE; any other value, including null, is
        // stored under ACCOUNT_TYPE. For example, "1" goes to the else branch.
        if ("3".equals(userBean.getRegSource())) {
            //存储微信登录数据
            userBean.setEnumType(EnumType.Cache.WECHAT_TYPE);
            model.saveGlobalData(userBean, account, EnumType.Cache.WECHAT_TYPE, isCallback);
        } else {
            //保存登录
            userBean.setEnumType(EnumType.Cache.ACCOUNT_TYPE);
            model.saveGlobalData(userBean, account, EnumType.Cache.ACCOUNT_TYPE, isCallback);
        }
    }

    private void onCallbackMerge() {
        // The current user is read from DataCenter at call time, so the game receives whatever was
        // last saved there.
        UserBean user = DataCenter.getInstance().getCurrUserBean();
        //回调游戏方
        XoCore.getInstance().onSdkLoginSuc(DataCenter.getInstance().getEnumTypeCache(), user);
    }

    /**
     * 点我进游戏点击事件
     */
    public void clickStartGame() {
        // The same success report as after a phone merge, sent to the game with the stored user.
        onCallbackMerge();
    }
}
