/*
 * Validates a password change entered in the view and, on success, stores the credentials the
 * server returns. onModify runs its checks in order: the new password must differ from the current
 * one, pass the model's rule check, and match its second entry. The first check that fails reports
 * to the view and stops. When a response carries data, the view is told of success, the current
 * UserBean gets the returned xyid and token, and the bean is saved to the login cache and the
 * per-type user cache.
 */
package com.talvirio.center.sdk.mvp.presenter;

import android.text.TextUtils;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.UserBean;
import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.mvp.inter.IOriginalChangePass;
import com.talvirio.center.sdk.mvp.model.ChangePasswordModel;
import com.talvirio.center.sdk.utils.AccountCacheUtil;
import com.talvirio.common.Ut;
import com.talvirio.common.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OriginalChangePasswordPresenter implements IOriginalChangePass.Presenter {
    private IOriginalChangePass.View view;

    private ChangePasswordModel model;

    public OriginalChangePasswordPresenter(IOriginalChangePass.View view) {
        this.view = view;
        this.model = new ChangePasswordModel();
    }

    @Override
    public void onModify() {
        final String passWord = view.getOriginalPass();
        final String newPassWord = view.getNewPass();
        final String newPassWord2 = view.getNewPass2();

        // TextUtils.equals treats two nulls or two empty strings as equal, so empty fields also
        // end up here.
        if (TextUtils.equals(passWord, newPassWord)) {
            view.onNewOldPassIdentical();
            return;
        }

        // checkPassword returns 0 for an acceptable password; any other value is passed to the
        // view as the error type.
        int type = model.checkPassword(newPassWord);
        if (type != 0) {//判断新密码
            //密码错误
            view.onPasswordError(type);
            return;
        }

        //判断两次新密码是否相等
        if (!TextUtils.equals(newPassWord, newPassWord2)) {
            //两次输入的密码不一致
            view.onNewPasswordError();
            return;
        }

        model.onModifyPassWord(passWord, newPassWord, new HttpListener() {
            @Override
            public void onHttpSuccess(String code, JSONObject json, String msg) throws JSONException {
                super.onHttpSuccess(code, json, msg);
                try {
                    JSONObject data = json.optJSONObject("data");
                    // A response without a data object changes nothing and does not notify the
                    // view.
                    if (null != data) {
                        // The view is told of success before the bean and caches are updated, so a
                        // later error here does not undo what the view shows.
                        view.onModifySuccess();
                        UserBean bean = DataCenter.getInstance().getCurrUserBean();
                        bean.setXyid(data.optString("xyid"));
                        bean.setToken(data.optString("token"));
                        DataCenter.getInstance().setCurrUserBean(bean);


                        AccountCacheUtil.saveLoginUser(bean);
                        AccountCacheUtil.saveUser(bean.getEnumType(), bean);


                        try {
                            // The stored open_id is replaced with the new xyid only if a non-empty
                            // value is already stored.
                            String extraOpenId = Ut.getStringParam(DataCenter.getInstance().getApplication(), "open_id", "");
                            if (!StringUtil.isStringEmpty(extraOpenId)) {
                                Ut.setStringParam(DataCenter.getInstance().getApplication(), "open_id", data.optString("xyid"));
                            }
                        } catch (Exception e) {
                            // The outer catch catches this rethrown exception, so it is only
                            // printed.
                            throw new RuntimeException(e);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onHttpFailure(String code, String errorMsg) {
                super.onHttpFailure(code, errorMsg);
            }

            @Override
            public void onHttpException(String errorMsg) {
                super.onHttpException(errorMsg);
            }

            @Override
            public void onHttpFinish() {
                super.onHttpFinish();
            }
        });
    }

}
