/*
 * Shows a dialog asking for an activation code on DataCenterFuse's current activity, posts each
 * entry to the activation-code URL and closes the dialog only when the server answers code 1, then
 * calls the listener. The dialog field links showActivationCode and verify, so verify runs only
 * after the dialog exists. Wrong codes and network errors show a toast and leave the dialog open
 * for another try.
 */
package com.talvirio.gamesdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talvirio.gamesdk.DataCenterFuse;
import com.talvirio.gamesdk.inter.ICodeResultListener;
import com.talvirio.gamesdk.task.BaseHttp;
import com.talvirio.plugin_framework.beab.ConfigureBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 激活码弹窗：输入的激活码交服务端（/app/portal）校验，code 为 "1" 时通过并关闭弹窗
 */
public class ActivationCode extends BaseHttp {
    /**
     * Dialog from the latest showActivationCode call; verify's success path dismisses this one, so
     * a second call replaces the reference.
     */
    private AlertDialog dialog;

    /**
     * @param cancelable 能否关闭弹窗不激活
     */
    public void showActivationCode(boolean cancelable, final ICodeResultListener listener) {
        final Activity activity = DataCenterFuse.getInstance().getActivity();
        // No activity, or one that is finishing, means no dialog and no callback.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String message = "请输入激活码";
        ConfigureBean configureBean = DataCenterFuse.getInstance().getConfigureBean();
        // A non-empty message from the server configuration replaces the default prompt.
        if (configureBean != null && !TextUtils.isEmpty(configureBean.activationCodeBean.message)) {
            message = configureBean.activationCodeBean.message;
        }
        final EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setHint("激活码");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("激活码")
                .setMessage(message)
                .setView(input)
                .setCancelable(cancelable)
                .setPositiveButton("激活", null);
        // The cancel button appears only when the dialog is cancelable; it closes the dialog
        // without calling the listener.
        if (cancelable) {
            builder.setNegativeButton("取消", null);
        }
        // The click handler is set after show() because getButton returns a button only once the
        // dialog is shown, and a builder button closes the dialog on every tap.
        dialog = builder.show();
        // 校验通过前弹窗保持打开
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input of only spaces counts as empty and shows the toast instead of
                // sending a request.
                String code = input.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(activity, "请输入激活码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each tap sends a new request; the dialog stays until a response accepts the
                // code.
                verify(activity, code, listener);
            }
        });
    }

    private void verify(final Activity activity, String code, final ICodeResultListener listener) {
        Map<String, String> param = new HashMap<>();
        param.put("code", code);
        postMergeV3(DataCenterFuse.getInstance().getActCodeUrl(), param, new ReplyCallback("激活码校验") {
            @Override
            public void onResponse(Object response) {
                JSONObject json = (JSONObject) response;
                // A null response or any code other than the string 1 counts as rejection.
                if (json != null && "1".equals(json.optString("code"))) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    return;
                }
                // The server's msg is shown when present, otherwise a generic retry message.
                String msg = json == null ? "" : json.optString("msg");
                Toast.makeText(activity, TextUtils.isEmpty(msg) ? "激活失败，请重试" : msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                super.onFailure(code, errorMessage);
                // Network failures show a fixed message and keep the dialog open.
                Toast.makeText(activity, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
