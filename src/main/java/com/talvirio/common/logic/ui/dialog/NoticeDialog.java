/*
 * Shows a notice image in a transparent dialog sized from the screen. The image is fetched over
 * HttpURLConnection each time show is called: the download runs through HttpManager.executeMain,
 * and the result is applied on the UI thread via the activity, showing either the bitmap or a
 * load-failure tip. Tapping the image dismisses the dialog and opens the jump URL in the H5 page,
 * but only when a jump URL exists; the close button only dismisses.
 */
package com.talvirio.common.logic.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.common.logic.ui.WebViewUt;
import com.talvirio.common.network.HttpManager;
import com.talvirio.common.utils.ResourceUtils;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.XHHDLogger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 公告弹窗：显示公告图片，点击图片打开跳转地址，点关闭按钮关闭
 */
public class NoticeDialog extends Dialog {
    /**
     * Used for both the connect and read timeouts, in milliseconds, so 10 seconds each.
     */
    private static final int TIMEOUT = 10 * 1000;

    private final Activity activity;
    private final String jumpUrl;
    private final String pictureUrl;
    private final ImageView ivPicture;
    private final TextView tvTip;

    public NoticeDialog(Activity activity, String jumpUrl, String pictureUrl) {
        super(activity);
        this.activity = activity;
        this.jumpUrl = jumpUrl;
        this.pictureUrl = pictureUrl;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getLayoutId(activity, "xt_common_dialog_notice"));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // Width is 85% of the shorter screen side and height is three quarters of that: on a
            // 1080 by 2340 pixel screen, width is 918 and height 688, in either orientation.
            int width = (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.85f);
            window.setLayout(width, width * 3 / 4);
        }
        ivPicture = findViewById(ResourceUtils.getId(activity, "iv_notice_picture"));
        tvTip = findViewById(ResourceUtils.getId(activity, "tv_notice_tip"));
        View close = findViewById(ResourceUtils.getId(activity, "btn_notice_close"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ivPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isStringEmpty(NoticeDialog.this.jumpUrl)) {
                    dismiss();
                    WebViewUt.showH5WebActivity(NoticeDialog.this.activity, NoticeDialog.this.jumpUrl, "");
                }
            }
        });
        // Touches outside do not close the dialog; the back key still can, because cancelable
        // stays at the Dialog default.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // super.show comes first so the views are on screen before the tip changes; every show
        // starts a new download.
        super.show();
        loadPicture();
    }

    private void loadPicture() {
        // An empty picture URL shows the failure tip without making any network request.
        if (StringUtil.isStringEmpty(pictureUrl)) {
            tvTip.setText(ResourceUtils.getValueStringByResId(activity, "xt_common_notice_load_fail"));
            return;
        }
        HttpManager.executeMain(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(pictureUrl);
                // Views may only be touched on the UI thread, so the result is posted through the
                // activity.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            ivPicture.setImageBitmap(bitmap);
                            tvTip.setVisibility(View.GONE);
                        } else {
                            tvTip.setText(ResourceUtils.getValueStringByResId(activity, "xt_common_notice_load_fail"));
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Any status other than 200 counts as failure. A null result, whether from here or
            // from decodeStream on data it cannot decode, makes the caller show the failure tip.
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            XHHDLogger.getInstance().e("公告图片加载失败:" + url, e);
            return null;
        } finally {
            // The connection is released on every path, including early returns and exceptions.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
