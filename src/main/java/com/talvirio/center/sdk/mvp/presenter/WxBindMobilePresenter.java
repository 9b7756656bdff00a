/*
 * Binds a mobile number to the current user. onSendCode asks the model for a code. onBindMobile
 * validates the number and code, sends them, and on success updates the cached UserBean and
 * AccountBean in DataCenter. The source argument selects what follows: the
 * WxBindMobileFragment.CPBIND source reports to the view and the registered bind listener, while
 * any other source flags the bind in DataCenter and saves global data under the WECHAT cache type.
 * onStartGame saves that same global data for the current user without any bind request.
 */
package com.talvirio.center.sdk.mvp.presenter;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.AccountBean;
import com.talvirio.center.sdk.bean.EnumType;
import com.talvirio.center.sdk.bean.UserBean;
import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.listener.IBindAccountListener;
import com.talvirio.center.sdk.mvp.inter.IWXBindMobile;
import com.talvirio.center.sdk.mvp.model.AccountLoginRegisterModel;
import com.talvirio.center.sdk.mvp.ui.fragment.login.WxBindMobileFragment;
import com.talvirio.center.sdk.utils.Logger;
import com.talvirio.common.utils.ValidateUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WxBindMobilePresenter implements IWXBindMobile.Presenter {
    private IWXBindMobile.View view;
    private AccountLoginRegisterModel model;

    public WxBindMobilePresenter(IWXBindMobile.View view) {
        this.view = view;
        this.model = new AccountLoginRegisterModel();
    }

    //获取验证码
    @Override
    public void onSendCode() {
        String mobile = view.getMobile();
        // The number goes out as read from the view, with no checkMobile gate. An exception
        // callback reaches no view method.
        model.onSendWXcode(mobile, new HttpListener() {
            @Override
            public void onHttpSuccess(String resultCode, JSONObject data, String message) throws JSONException {
                super.onHttpSuccess(resultCode, data, message);
                view.onSendCodeSuccess();
            }

            @Override
            public void onHttpFailure(String errorCode, String errorMsg) {
                super.onHttpFailure(errorCode, errorMsg);
                view.onSendCodeFailure();
            }
        });
    }

    @Override
    public void onBindMobile(final int source) {
        String mobile = view.getMobile();
        String code= view.getCode();
        //校验手机号
        if(!ValidateUtils.checkMobile(mobile))
            return;
        // A rejected number or code returns before any request is made, with no view callback.
        if(!ValidateUtils.checkCode(code))
            return;

        model.onBindWxMobile(mobile, code, new HttpListener() {
            @Override
            public void onHttpSuccess(String resultCode, JSONObject data, String message) throws JSONException {
                super.onHttpSuccess(resultCode, data, message);
                if (data == null) {
                    onHttpFailure("-1", "server exception");
                    return;
                }

                // Both branches update the user and the bind list in the same way; they differ
                // only in the steps that follow.
                if(source == WxBindMobileFragment.CPBIND){
                    //cp绑定
                    UserBean userBean = DataCenter.getInstance().getCurrUserBean();
                    //保存登陆信息
                    userBean.setBindMobile("1");
                    // Masks the number for display. For 13812345678, substring(0, 3) gives 138 and
                    // substring(9) gives 78, so 138******78 is stored while setIntactMobile keeps
                    // the full number. substring(9) needs at least nine characters.
                    String mMobile = mobile.substring(0, 3) + "******" + mobile.substring(9);
                    userBean.setMobile(mMobile);
                    userBean.setIntactMobile(mobile);
                    DataCenter.getInstance().setCurrUserBean(userBean);

                    AccountBean accountBean = DataCenter.getInstance().getAccountBean();
                    if(accountBean !=null){
                        // A null bind list is created first so the new entry can be appended. The
                        // entry records the full number with type "mobile".
                        if(accountBean.bindList == null)
                            accountBean.bindList = new ArrayList<>();
                        //新增绑定账号
                        AccountBean.BindData bindData = new AccountBean.BindData();
                        bindData.name = mobile;
                        bindData.type = "mobile";
                        accountBean.bindList.add(bindData);
                        DataCenter.getInstance().setAccountBean(accountBean);
                    }

                    // The view is told before the bind listener, which receives the kind "mobile",
                    // true and the full number.
                    view.onBindSuccess();
                    IBindAccountListener bindAccountListener = DataCenter.getInstance().getBindAccountListener();
                    if(bindAccountListener != null){
                        bindAccountListener.onBindCallback("mobile",true,mobile);
                    }
                } else {
                    UserBean userBean = DataCenter.getInstance().getCurrUserBean();
                    Logger.d("保存登录账号 : " + userBean.getAccount());
                    //保存登陆信息
                    userBean.setBindMobile("1");
                    String mMobile = mobile.substring(0, 3) + "******" + mobile.substring(9);
                    userBean.setMobile(mMobile);
                    userBean.setIntactMobile(mobile);
                    DataCenter.getInstance().setCurrUserBean(userBean);

                    AccountBean accountBean = DataCenter.getInstance().getAccountBean();
                    if(accountBean !=null){
                        if(accountBean.bindList == null)
                            accountBean.bindList = new ArrayList<>();
                        //新增绑定账号
                        AccountBean.BindData bindData = new AccountBean.BindData();
                        bindData.name = mobile;
                        bindData.type = "mobile";
                        accountBean.bindList.add(bindData);
                        DataCenter.getInstance().setAccountBean(accountBean);
                    }
                    //          记录操作手机号
                    DataCenter.getInstance().setIsLogBindMob(true);
                    // Global data is saved under the account name with WECHAT_TYPE before the view
                    // hears of success.
                    model.saveGlobalData(userBean, userBean.getAccount(), EnumType.Cache.WECHAT_TYPE,true);
                    view.onBindSuccess();
                }
            }

            // Failure and exception only run the HttpListener defaults, so the view receives no
            // bind-failure callback.
            @Override
            public void onHttpFailure(String errorCode, String errorMsg) {
                super.onHttpFailure(errorCode, errorMsg);
            }

            @Override
            public void onHttpException(String exceptionMsg) {
                super.onHttpException(exceptionMsg);
            }
        });
    }

    @Override
    public void onStartGame() {
        // Persists the current user as it stands, using the same save call as the non-CPBIND bind
        // path, then reports success through onBindSuccess.
        UserBean userBean = DataCenter.getInstance().getCurrUserBean();
        Logger.d("保存登录账号 : " + userBean.getAccount());
        model.saveGlobalData(userBean, userBean.getAccount(), EnumType.Cache.WECHAT_TYPE,true);
        view.onBindSuccess();
    }
}
