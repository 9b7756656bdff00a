/*
 * Shows a forced-update prompt built on XtDialog, with only a confirm button and no callback.
 * Confirming hands the update to TapUpdateHelper when the flag is "1" and the helper reports
 * success. Otherwise it opens the update address in an external app, and a TapTap failure falls
 * back to that same address. This class never dismisses the dialog, so it stays on screen after
 * either path.
 */
package com.talvirio.common.logic.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talvirio.common.logic.TapUpdateHelper;
import com.talvirio.common.logic.ui.ShowUt;
import com.talvirio.common.utils.ResourceUtils;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.plugin_framework.Middle.IMiddleTapUpdate;

/**
 * 强制更新弹窗：不能关闭。is_tap_update 为 "1" 且接入了 TapTap 更新插件时走 TapTap，
 * 否则（或 TapTap 更新失败时）用浏览器打开更新地址。
 */
public class UpdateDialog extends XtDialog {
    private final String url;
    private final String isTapUpdate;
    private final String clientId;
    private final String clientToken;
    private final Activity tapActivity;
    private final String tapAppId;

    public UpdateDialog(Activity activity, String dec, String url, String isTapUpdate, String clientId,
                        String clientToken, Activity tapActivity, String tapAppId) {
        // A blank or null description is replaced by the default update text. Passing null cancel
        // text and a null callback hides the cancel button and turns any base-class callback into
        // a no-op.
        super(activity,
                ResourceUtils.getValueStringByResId(activity, "xt_common_update_title"),
                StringUtil.isStringEmpty(dec) ? ResourceUtils.getValueStringByResId(activity, "xt_common_update_default") : dec,
                ResourceUtils.getValueStringByResId(activity, "xt_common_update_now"),
                null, null);
        this.url = url;
        this.isTapUpdate = isTapUpdate;
        this.clientId = clientId;
        this.clientToken = clientToken;
        this.tapActivity = tapActivity;
        this.tapAppId = tapAppId;
    }

    /**
     * 弹窗保持显示，玩家更新后重新进入游戏
     */
    @Override
    protected void onConfirmClick() {
        if ("1".equals(isTapUpdate)) {
            TapUpdateHelper tapUpdateHelper = new TapUpdateHelper();
            // When the helper reports failure, the flag is ignored and control drops through to
            // the browser path below.
            if (tapUpdateHelper.isSuccessful()) {
                tapUpdateHelper.init(activity, clientId, clientToken);
                tapUpdateHelper.TapUpdate(tapActivity, new IMiddleTapUpdate.UpdateCallback() {
                    @Override
                    public void Fail() {
                        openUpdateUrl();
                    }
                }, tapAppId);
                // Returning here keeps the browser from opening at once; it opens only if the Fail
                // callback runs.
                return;
            }
        }
        openUpdateUrl();
    }

    private void openUpdateUrl() {
        if (StringUtil.isStringEmpty(url)) {
            ShowUt.makeToast(activity, ResourceUtils.getValueStringByResId(activity, "xt_common_update_no_url"));
            return;
        }
        try {
            // Any launch error, such as no app handling the view intent, is logged and reported
            // with a toast rather than thrown.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            XHHDLogger.getInstance().e("打开更新地址失败:" + url, e);
            ShowUt.makeToast(activity, ResourceUtils.getValueStringByResId(activity, "xt_common_update_no_browser"));
        }
    }
}
