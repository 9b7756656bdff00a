/*
 * Notice shown before account cancellation. The next button closes it and opens
 * CrustFragmentActivity with page 16, and the cancel button only closes it. Back dismisses it, but
 * a touch outside does not.
 */
package com.talvirio.center.sdk.dialog;

import android.app.Activity;
import android.view.View;

import com.talvirio.center.sdk.mvp.ui.activity.CrustFragmentActivity;

/**
 * 注销账号须知: 继续则进入注销条款页面(16), 取消则关闭
 */
public class CancellationTipDialog extends BaseDialog {

    private final Activity activity;

    public CancellationTipDialog(Activity activity) {
        super(activity, "xt_love_dialog_cancellation_tip");
        this.activity = activity;
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        getView("btn_cancellation_tip_cancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        getView("btn_cancellation_tip_next").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the dialog leaves DataCenter's list before the new activity
                // starts.
                dismiss();
                CrustFragmentActivity.startCrustActivity(CancellationTipDialog.this.activity, 16);
            }
        });
    }
}
