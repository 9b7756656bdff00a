/*
 * Shows and hides one modal, non-cancellable progress dialog per instance. showProgressDialog
 * builds the dialog on first use and reuses it for later messages. hideProgressDialog dismisses it
 * and drops the reference, so the next show builds a fresh dialog.
 */
package com.talvirio.gamesdk.view;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 请求中的等待框
 */
public class BaseFunction {
    private ProgressDialog progressDialog;

    public void showProgressDialog(Activity activity, String msg) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void hideProgressDialog(Activity activity) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
