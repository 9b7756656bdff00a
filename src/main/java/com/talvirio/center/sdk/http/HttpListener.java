/*
 * Base callback for account center requests. The loading dialog lives in this instance's
 * loadingDialog field: onHttpStart shows it at most once and only over a live top activity, and
 * onHttpFinish dismisses and clears it. Failure and exception messages become toasts on the best
 * context getContext can find. Every UI step goes through runOnMain, which runs inline on the main
 * thread and otherwise posts to DataCenter's main-thread runner.
 */
package com.talvirio.center.sdk.http;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.mvp.ui.activity.SdkActivityManager;
import com.talvirio.center.sdk.mvp.ui.common.LoadingDialog;
import com.talvirio.center.sdk.utils.Logger;
import com.talvirio.center.sdk.utils.ResourcePluginUtils;
import com.talvirio.common.logic.ui.ShowUt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心接口回调。顺序: onHttpStart -> onHttpSuccess / onHttpFailure / onHttpException -> onHttpFinish。
 * 默认实现: 开始时显示加载框, 结束时关闭; 失败时提示非空的错误信息; 异常时提示网络异常。
 * 子类重写时调用 super。默认实现的界面操作总在主线程执行, 所以也可以在工作线程回调(MergeTaskV3)。
 */
public abstract class HttpListener {

    /**
     * 发起请求的界面, 由 HttpUtils.post(Activity, ...) 设置, 可为null
     */
    Activity activity;

    /**
     * Only touched inside runOnMain tasks, so all access happens on the main thread; non-null
     * means a dialog is showing.
     */
    private LoadingDialog loadingDialog;

    public void onHttpStart() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Activity top = SdkActivityManager.getInstance().getTopActivity();
                // A second onHttpStart before onHttpFinish opens no further dialog, and nothing
                // shows when no SDK activity is on top or the top one is finishing.
                if (top == null || top.isFinishing() || loadingDialog != null) {
                    return;
                }
                try {
                    loadingDialog = new LoadingDialog("");
                    loadingDialog.show();
                } catch (Exception e) {
                    // Reset on failure, so onHttpFinish finds nothing to dismiss and a later
                    // onHttpStart can try again.
                    loadingDialog = null;
                    Logger.e("show loading failed: " + e.toString());
                }
            }
        });
    }

    public void onHttpSuccess(String code, JSONObject json, String msg) throws JSONException {
        Logger.d("onHttpSuccess code : " + code + " msg : " + msg);
    }

    public void onHttpFailure(String code, String msg) {
        // The two-argument form passes showToast as true; subclasses call the three-argument form
        // with false to fail without a toast.
        onHttpFailure(code, msg, true);
    }

    public void onHttpFailure(String code, String msg, boolean showToast) {
        Logger.e("onHttpFailure code : " + code + " msg : " + msg);
        // Null or empty messages are logged but not shown.
        if (showToast && !TextUtils.isEmpty(msg)) {
            toast(msg);
        }
    }

    public void onHttpException(String msg) {
        Logger.e("onHttpException : " + msg);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Context context = getContext();
                if (context != null) {
                    // The toast text comes from getNetError, not from msg, which is only logged.
                    ShowUt.makeToast(context, getNetError(context));
                }
            }
        });
    }

    public void onHttpFinish() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null) {
                    return;
                }
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    Logger.e("dismiss loading failed: " + e.toString());
                }
                // Cleared even if dismiss threw, so the next onHttpStart can show a new dialog.
                loadingDialog = null;
            }
        });
    }

    private void toast(final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Context context = getContext();
                if (context != null) {
                    ShowUt.makeToast(context, msg);
                }
            }
        });
    }

    /**
     * 发起请求的界面, 其次当前顶层界面, 再次游戏主界面, 最后Application
     */
    private Context getContext() {
        // Each candidate is skipped when null or finishing. If the requesting activity has
        // finished, the toast goes to the SDK's top activity, then the game's main activity, then
        // the Application.
        if (activity != null && !activity.isFinishing()) {
            return activity;
        }
        Activity top = SdkActivityManager.getInstance().getTopActivity();
        if (top != null && !top.isFinishing()) {
            return top;
        }
        Activity game = DataCenter.getInstance().getGameMainActivity();
        if (game != null && !game.isFinishing()) {
            return game;
        }
        return DataCenter.getInstance().getApplication();
    }

    static String getNetError(Context context) {
        // This fallback text is used when context is null or the resource lookup throws.
        String defRlt = "网络异常，请稍后重试！";
        try {
            if (context != null) {
                defRlt = ResourcePluginUtils.getValueStringByResId(context, "xt_love_net_error");
            }
        } catch (Exception e) {
            Logger.e("getNetError : " + e.toString());
        }
        return defRlt;
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the task runs at once, so the dialog state changes before the
        // callback returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            DataCenter.getInstance().runOnMainThread(runnable);
        }
    }
}
