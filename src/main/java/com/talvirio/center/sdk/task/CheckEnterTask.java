/*
 * Asks the server whether the current session may enter the game, using the token and xyid held by
 * DataCenter. On success it passes DataCenter's current user bean and that bean's cache type to
 * XoCore.onLoginCallback. On a failure code or an HTTP exception, it shows the error message in a
 * dialog over the top SDK activity after a short delay. Confirming that dialog makes XoCore switch
 * accounts.
 */
package com.talvirio.center.sdk.task;

import android.app.Activity;
import android.os.Handler;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.UserBean;
import com.talvirio.center.sdk.core.XoCore;
import com.talvirio.center.sdk.http.Api;
import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.http.HttpUtils;
import com.talvirio.center.sdk.mvp.ui.activity.SdkActivityManager;
import com.talvirio.common.logic.ui.ShowUt;
import com.talvirio.common.logic.ui.dialog.XtDialog;
import com.talvirio.common.utils.XHHDLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckEnterTask implements BaseTask {
    @Override
    public void start() {
        String url = Api.CHECK_ENTER;
        Map<String, String> params = new HashMap<>(16);
        params.put("token", DataCenter.getInstance().getToken());
        params.put("xyid", DataCenter.getInstance().getXyid());
        params.put("method", Api.getMethodName(url));
        HttpUtils.post(url, params, new HttpListener() {
            @Override
            public void onHttpSuccess(String code, JSONObject json, String msg) throws JSONException {
                super.onHttpSuccess(code, json, msg);

                // The current user bean must already be set in DataCenter; a null bean throws
                // before onLoginCallback is reached.
                UserBean bean = DataCenter.getInstance().getCurrUserBean();

                XoCore.getInstance().onLoginCallback(bean.getEnumType(), bean);
            }

            @Override
            public void onHttpFailure(String code, String errorMsg) {
                CheckEnterTask.this.onFailure(errorMsg);
            }

            @Override
            public void onHttpException(String errorMsg) {
                CheckEnterTask.this.onFailure(errorMsg);
            }
        });
    }

    /**
     * 校验进入游戏失败，展示切换账号的提示框
     *
     * @param errorMsg
     */
    private void onFailure(final String errorMsg) {
        // new Handler() binds to the calling thread's Looper, so onFailure must run on a thread
        // that has one, such as the main thread. The dialog appears 300 ms later on whichever
        // activity is on top at that moment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity topActivity = SdkActivityManager.getInstance().getTopActivity();
                XHHDLogger.getInstance().i("onFailure topActivity = " + topActivity);
                ShowUt.showDialogContentHideCancel(topActivity, errorMsg, "xt_love_switch_account", new XtDialog.XtDialogCallback() {
                    @Override
                    public void onComfirm() {
                        //调用切换账号相关接口
                        XoCore.getInstance().onSwitchAccount();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }, 300);

    }

}
