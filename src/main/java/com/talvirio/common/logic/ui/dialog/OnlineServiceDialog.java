/*
 * Builds a contact dialog on XtDialog whose confirm button is online service and whose cancel
 * button is QQ service. With an empty qq, the content switches to the tip text and the cancel
 * label is null; otherwise the QQ number is formatted into the content. Confirm calls the
 * listener's openOnlineServie, cancel jumps to QQ through WebViewUt.jumpQQCrm, and every
 * dismissal, whatever its cause, reports onDismiss.
 */
package com.talvirio.common.logic.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.talvirio.common.logic.ui.WebViewUt;
import com.talvirio.common.utils.ResourceUtils;
import com.talvirio.common.utils.StringUtil;

/**
 * 联系客服方式选择：在线客服交给监听处理，QQ 客服直接跳转 QQ；没有 QQ 号时只有在线客服
 */
public class OnlineServiceDialog extends XtDialog {

    public interface IStateListener {
        void openOnlineServie();

        void onDismiss();
    }

    public OnlineServiceDialog(final Activity activity, final String qq, String url, final IStateListener listener) {
        super(activity,
                ResourceUtils.getValueStringByResId(activity, "xt_common_contact_title"),
                StringUtil.isStringEmpty(qq)
                        ? ResourceUtils.getValueStringByResId(activity, "xt_common_online_service_tip")
                        : String.format(ResourceUtils.getValueStringByResId(activity, "xt_common_online_service_content"), qq),
                ResourceUtils.getValueStringByResId(activity, "xt_common_online_service"),
                StringUtil.isStringEmpty(qq) ? null : ResourceUtils.getValueStringByResId(activity, "xt_common_qq_service"),
                new XtDialogCallback() {
                    @Override
                    public void onComfirm() {
                        if (listener != null) {
                            listener.openOnlineServie();
                        }
                    }

                    @Override
                    public void onCancel() {
                        WebViewUt.jumpQQCrm(activity, qq);
                    }
                });
        // The back key may close the dialog, and that still triggers the dismiss listener below.
        setCancelable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }
}
