/*
 * Builds a fixed-layout dialog from resources looked up by name and fills in the title, content
 * and buttons. Button clicks go through the overridable onConfirmClick and onCancelClick.
 * Subclasses change behaviour by overriding those two hooks; the base versions dismiss the dialog
 * and then notify the optional callback. The dialog is set non-cancelable, so only the buttons or
 * code can close it.
 */
package com.talvirio.common.logic.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talvirio.common.utils.ResourceUtils;

/**
 * SDK 通用弹窗：标题（可无）、内容、确定按钮、取消按钮（可隐藏）。
 * 只有点击按钮才回调；返回键或点外部关闭（可取消时）不回调。
 */
public class XtDialog extends Dialog {

    public interface XtDialogCallback {
        void onComfirm();

        void onCancel();
    }

    protected final Activity activity;
    private final XtDialogCallback callback;
    protected TextView tvTitle;
    protected TextView tvContent;
    protected Button btnConfirm;
    protected Button btnCancel;

    /**
     * @param cancelText 为 null 时隐藏取消按钮
     */
    public XtDialog(Activity activity, CharSequence title, CharSequence content, String confirmText,
                    String cancelText, XtDialogCallback callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
        // The no-title feature has to be requested before setContentView, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getLayoutId(activity, "xt_common_dialog"));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // Width is 85% of the shorter screen side, capped at 340dp. At 1080 by 2340 pixels
            // with density 3 it is min(918, 1020) = 918 pixels.
            int width = (int) Math.min(Math.min(dm.widthPixels, dm.heightPixels) * 0.85f, 340 * dm.density);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Views are found by resource name at runtime; a missing id yields null, and the setText
        // calls below would then fail.
        tvTitle = getView("tv_xt_dialog_title");
        tvContent = getView("tv_xt_dialog_content");
        btnConfirm = getView("btn_xt_dialog_confirm");
        btnCancel = getView("btn_xt_dialog_cancel");

        // TextUtils.isEmpty only checks for null or zero length, so a whitespace-only title stays
        // visible.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        tvContent.setText(content);
        btnConfirm.setText(confirmText);
        // Only null hides the cancel button; an empty string shows it with a blank label.
        if (cancelText == null) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setText(cancelText);
        }
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick();
            }
        });
        setCancelable(false);
    }

    /**
     * 内容里的链接可点击
     */
    public void enableContentLinks() {
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setHighlightColor(Color.TRANSPARENT);
    }

    protected void onConfirmClick() {
        // Dismissal happens before the callback, so the callback runs with the dialog already
        // closed.
        dismiss();
        if (callback != null) {
            callback.onComfirm();
        }
    }

    protected void onCancelClick() {
        dismiss();
        if (callback != null) {
            callback.onCancel();
        }
    }

    /**
     * The return type is inferred from the assignment target; a view of another type fails with a
     * ClassCastException at that assignment.
     */
    protected <T extends View> T getView(String name) {
        return findViewById(ResourceUtils.getId(getContext(), name));
    }
}
