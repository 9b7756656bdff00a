/*
 * A full-screen, transparent loading dialog that the user cannot cancel, used while the one-key
 * login page is being opened. Its layout and image view are looked up by resource name at runtime.
 * The constructor starts the image's frame animation. show schedules a dismiss five seconds later
 * on the main looper, and dismiss stops and releases the animation.
 */
package com.selromex.shanyan;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talvirio.common.utils.XHHDLogger;

public class ShanyanLoadingDialog extends Dialog {
    private AnimationDrawable anim;

    public ShanyanLoadingDialog(Context context) {
        super(context);
        // init runs before setContentView because Android requires requestWindowFeature to be
        // called before any content is added.
        init();
        setContentView(getLayoutId(context, "shanyan_dialog_loading"));
        ImageView loadingImageView = (ImageView) findViewById(getId(context, "iv_loading"));
        // The image's background must be an AnimationDrawable; anything else makes this cast
        // throw.
        anim = (AnimationDrawable) loadingImageView.getBackground();
        anim.start();
    }


    public static int getLayoutId(Context context, String name) {
        return getShareId(context, "layout", name);
    }

    public static int getId(Context context, String name) {
        return getShareId(context, "id", name);
    }

    /**
     * getIdentifier returns 0 when the name is not found, and the catch also returns 0, so callers
     * get 0 on either kind of failure.
     */
    public static int getShareId(Context context, String attr, String name) {
        try {
            Resources resources = context.getResources();
            String packageName = context.getPackageName();
            return resources.getIdentifier(name, attr, packageName);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }


    @Override
    public void show() {
        super.show();
        // The timed dismiss fires even if a login callback has already closed the dialog. dismiss
        // tolerates this because the animation is cleared after the first call.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    XHHDLogger.getInstance().d("闪验执行延时关闭");
                    dismiss();
                } catch (Exception e) {
                    XHHDLogger.getInstance().e("Error when Shanyandismissing", e);
                }
            }
        }, 5000);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Nulling anim makes a second dismiss (callback plus timer) skip the stop.
        if (anim != null) {
            Log.i("GsdkShanyan", "关闭闪验加载框");
            anim.stop();
            anim = null;
        }
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The mask includes ALT_FOCUSABLE_IM but the value sets only FULLSCREEN, so fullscreen is
        // turned on and ALT_FOCUSABLE_IM is cleared.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

}
