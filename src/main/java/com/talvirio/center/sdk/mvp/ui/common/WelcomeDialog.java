/*
 * Shows a full-width welcome banner at the top of the screen, with no dimming, that greets the
 * current account and closes itself. The constructor builds the text and the switch-account click
 * handler, and show() queues a 2-second auto-close on the shared handler. A switch-account click
 * cancels that auto-close, calls XoCore, and closes the dialog 300 ms later. The dismiss()
 * override calls the registered IWelcomeListener's onFinish at most once, and never after a
 * switch, because isSwitched is set by either path.
 */
package com.talvirio.center.sdk.mvp.ui.common;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.core.XoCore;
import com.talvirio.center.sdk.dialog.BaseDialog;
import com.talvirio.center.sdk.mvp.inter.IWelcomeListener;
import com.talvirio.center.sdk.utils.ResourcePluginUtils;
import com.talvirio.common.utils.XHHDLogger;

public class WelcomeDialog extends BaseDialog {

    private LinearLayout btnSwitch;
    /**
     * Set by the switch-account click or by the first dismiss(), so the welcome listener fires at
     * most once and never after a switch.
     */
    private boolean isSwitched = false;
    /**
     * Created with no explicit looper in the constructor, so the dialog must be built on a thread
     * with a looper; show() depends on it being non-null.
     */
    private Handler handler;
    /**
     * Queued by show() for 2000 ms; a pending run after a switch does nothing.
     */
    private Runnable autoCloseRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isSwitched) {
                dismiss();
            }
        }
    };
    /**
     * Runs 300 ms after a switch-account click; isSwitched is already true, so dismiss() here
     * skips the listener.
     */
    private Runnable switchCloseRunnable = new Runnable() {
        @Override
        public void run() {

            XHHDLogger.getInstance().d("两秒后关闭welcome");
            dismiss();
        }
    };

    public WelcomeDialog(Context context) {
        // The layout is looked up by resource name through BaseDialog rather than by R id.
        super(context, "xt_love_activity_welcome");

        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.TOP);
        }

        // Back press or an outside touch cancels the dialog, and Dialog.cancel() calls dismiss(),
        // so those paths also reach the overridden dismiss() and fire the listener.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // A dim amount of 0 leaves the screen behind the banner undimmed.
        getWindow().setDimAmount(0);

        initView();
        initData();
    }

    private void initView() {
        btnSwitch = (LinearLayout) getView("xt_love_welcome_switch_account");
        TextView tvAccount = (TextView) getView("tv_account");

        String xtLoveDear = ResourcePluginUtils.getValueStringByResId(getContext(), "xt_love_dear");
        String xtLoveWelcome = ResourcePluginUtils.getValueStringByResId(getContext(), "xt_love_welcome");

        // The text is the greeting prefix, then the account, then the welcome suffix.
        StringBuffer mBufferTvAccountSpan = new StringBuffer();
        mBufferTvAccountSpan.append(xtLoveDear);
        mBufferTvAccountSpan.append(DataCenter.getInstance().getAccount());
        mBufferTvAccountSpan.append(xtLoveWelcome);
        SpannableString mSpanStringTvAccountSpan = new SpannableString(mBufferTvAccountSpan);
        StyleSpan mStyleSpanTvAccountSpan = new StyleSpan(Typeface.BOLD);
        //使文字加粗显示
        mSpanStringTvAccountSpan.setSpan(mStyleSpanTvAccountSpan, 3, mBufferTvAccountSpan.length() - 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAccount.setText(mSpanStringTvAccountSpan);
    }

    private void initData() {

        handler = new Handler();
        btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSwitched = true;
                // Cancels the pending auto-close, so only the 300 ms switch close remains.
                handler.removeCallbacks(autoCloseRunnable);
                XoCore.getInstance().onSwitchAccount();
                handler.postDelayed(switchCloseRunnable, 300);
            }
        });
    }

    /**
     * 两秒后自动关闭
     * Dialog调用show的时候会回调此方法
     */
    @Override
    public void show() {
        super.show();
        handler.postDelayed(autoCloseRunnable, 2000);
    }

    /**
     * 销毁的时候回调
     */
    @Override
    public void dismiss() {
        // Removes the auto-close so a later timer cannot call dismiss() again after a manual
        // close.
        handler.removeCallbacks(autoCloseRunnable);
        super.dismiss();
        if (!isSwitched) {
            isSwitched = true;
            IWelcomeListener welcomeListener = DataCenter.getInstance().getWelcomeListener();
            if (welcomeListener != null) {
                welcomeListener.onFinish();
            }
        }
    }
}
