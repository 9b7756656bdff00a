package com.talvirio.center.sdk.listener;

import com.talvirio.center.sdk.bean.AccountBean;
import com.talvirio.center.sdk.bean.EnumType;
import com.talvirio.center.sdk.bean.UserBean;

/**
 *<p>登录回调</p>
 */
public class LoginListener {

    /**
     * 登录成功回调
     * @param bean
     */
    public void onSuccess(AccountBean bean) {

    }

    /**
     * 登录成功回调
     * @param type
     * @param bean
     */
    public void onSuccess(EnumType.Cache type, UserBean bean) {

    }

    /**
     * 登录失败回调
     * @param msg
     */
    public void onFailure(String msg) {

    }

    /**
     * 取消登录回调
     */
    public void onCancel() {

    }
}
