/*
 * Builds a one-button notice dialog fluently: setMsg and setPositiveButtons only store values, and
 * shows() reads them when it runs. Both setters must therefore be called before shows(), and a
 * later change does not alter a dialog already on screen.
 */
package com.talvirio.gamesdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 提示弹窗：一段提示文字和一个确定按钮
 */
public class GameToastDialog {
    private final Activity activity;
    private DialogInterface.OnClickListener positiveListener;
    private String msg;

    public GameToastDialog(Activity activity) {
        this.activity = activity;
    }

    public GameToastDialog setPositiveButtons(DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
        return this;
    }

    public GameToastDialog setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    /**
     * Does nothing for a null or finishing activity. The dialog ignores back presses and outside
     * taps, so the button is the only way out; with a null listener the button just closes it.
     */
    public void shows() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", positiveListener)
                .show();
    }
}
