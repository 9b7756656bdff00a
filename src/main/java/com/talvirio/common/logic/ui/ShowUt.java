/*
 * Looks up string resources by name and shows toasts and XtDialog confirm/cancel dialogs,
 * including the privacy guide, privacy withdrawal and customer-service dialogs. Every public
 * dialog method returns early on a null activity, gets its labels through str, and ends in the
 * eight-argument show, which builds the dialog inside runOnMain. runOnMain does the work at once
 * on the main thread and otherwise posts it to the shared mainHandler, so callers may use these
 * methods from any thread. The privacy guide builds a SpannableStringBuilder with clickable links,
 * and show turns on link clicks whenever the content is Spanned.
 */
package com.talvirio.common.logic.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.talvirio.common.logic.ui.dialog.XtDialog;
import com.talvirio.common.logic.ui.inter.IPrivacyListener;
import com.talvirio.common.utils.ResourceUtils;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.XHHDLogger;

/**
 * 提示与弹窗工具。名为 key 的参数是字符串资源名，名为 text 的参数是直接显示的文字。
 * 弹窗在主线程显示；页面为空或正在关闭时不显示。
 */
public class ShowUt {
    /** 申请读取手机状态权限（闪验）的请求码 */
    public static final int SHANYAN_READ_PHONE_STATE = 1001;

    /**
     * Bound to the main looper when the class loads, whatever thread loads it, so posted runnables
     * always run on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void makeToast(Context context, String msg) {
        makeToast(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * A null context or an empty message only logs and shows nothing; otherwise the Toast is
     * created on the main thread via runOnMain, and duration goes straight to Toast.makeText.
     */
    public static void makeToast(final Context context, final String msg, final int duration) {
        if (context == null || StringUtil.isStringEmpty(msg)) {
            XHHDLogger.getInstance().d("toast 未显示:" + msg);
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        });
    }

    // ---------------- 按字符串资源名 ----------------

    public static void showDialog(Activity activity, String contentKey, XtDialog.XtDialogCallback callback) {
        // Uses the common confirm and cancel resource names as the button labels.
        showDialog(activity, contentKey, "xt_common_text_confirm", "xt_common_text_cancel", callback);
    }

    public static void showDialog(Activity activity, String contentKey, String confirmKey, String cancelKey,
                                  XtDialog.XtDialogCallback callback) {
        if (activity == null) {
            return;
        }
        // Dialogs from these key-based methods have no title and cannot be closed with the back
        // key, because cancelable is false.
        show(activity, null, str(activity, contentKey), str(activity, confirmKey), str(activity, cancelKey), false, callback);
    }

    public static void showDialogHideCancel(Activity activity, String contentKey, XtDialog.XtDialogCallback callback) {
        if (activity == null) {
            return;
        }
        // Passes null as the cancel label, where showDialog resolves xt_common_text_cancel.
        show(activity, null, str(activity, contentKey), str(activity, "xt_common_text_confirm"), null, false, callback);
    }

    public static void showWarnDialog(Activity activity, String contentKey, XtDialog.XtDialogCallback callback) {
        showWarnDialog(activity, contentKey, false, callback);
    }

    /**
     * @param cancelable 是否可用返回键关闭（关闭不回调）
     */
    public static void showWarnDialog(Activity activity, String contentKey, boolean cancelable,
                                      XtDialog.XtDialogCallback callback) {
        if (activity == null) {
            return;
        }
        // Resolves the key here and reuses the text-based showWarnDialog3, which checks for a null
        // activity again.
        showWarnDialog3(activity, str(activity, contentKey), cancelable, callback);
    }

    // ---------------- 直接给出文字 ----------------

    public static void showDialogContent(Activity activity, String text, XtDialog.XtDialogCallback callback) {
        showDialogContent(activity, text, "xt_common_text_confirm", "xt_common_text_cancel", callback);
    }

    public static void showDialogContent(Activity activity, String text, String confirmKey, String cancelKey,
                                         XtDialog.XtDialogCallback callback) {
        if (activity == null) {
            return;
        }
        // text is shown as given; only the button labels are resource names.
        show(activity, null, text, str(activity, confirmKey), str(activity, cancelKey), false, callback);
    }

    public static void showDialogContentHideCancel(Activity activity, String text, String confirmKey,
                                                   XtDialog.XtDialogCallback callback) {
        if (activity == null) {
            return;
        }
        show(activity, null, text, str(activity, confirmKey), null, false, callback);
    }

    public static void showWarnDialog3(Activity activity, String text, boolean cancelable,
                                       XtDialog.XtDialogCallback callback) {
        if (activity == null) {
            return;
        }
        // Unlike the other text dialogs, this one has the warn title and follows the caller's
        // cancelable flag.
        show(activity, str(activity, "xt_common_warn_title"), text, str(activity, "xt_common_text_confirm"),
                str(activity, "xt_common_text_cancel"), cancelable, callback);
    }

    // ---------------- 隐私与客服 ----------------

    /**
     * 隐私协议引导：四个协议链接（地址为空的不显示），同意回调 onAgreePrivary，不同意回调 onSafeExit
     */
    public static void showPrivacyGuideDialog(final Activity activity, final String userAgreementUrl,
                                              final String privacyUrl, final String childrenUrl,
                                              final String thirdUrl, final IPrivacyListener listener) {
        if (activity == null) {
            return;
        }
        // Links are appended after the guide text in a fixed order: user agreement, privacy
        // policy, children's privacy, third-party list. A link with an empty URL is skipped
        // entirely, so the later links move up.
        SpannableStringBuilder content = new SpannableStringBuilder(str(activity, "xt_common_privacy_guide_content"));
        if (!StringUtil.isStringEmpty(userAgreementUrl)) {
            // Each link opens through WebViewUt, using the activity and URL captured as finals.
            appendLink(content, str(activity, "xt_common_user_agreement"), new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    WebViewUt.openUserAgreement(activity, userAgreementUrl);
                }
            });
        }
        if (!StringUtil.isStringEmpty(privacyUrl)) {
            appendLink(content, str(activity, "xt_common_privacy_policy"), new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    WebViewUt.openPrivacyAgreement(activity, privacyUrl);
                }
            });
        }
        if (!StringUtil.isStringEmpty(childrenUrl)) {
            appendLink(content, str(activity, "xt_common_children_privacy"), new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    WebViewUt.openchildrenAgreement(activity, childrenUrl);
                }
            });
        }
        if (!StringUtil.isStringEmpty(thirdUrl)) {
            appendLink(content, str(activity, "xt_common_third_list"), new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    WebViewUt.OpenThirdList(activity, thirdUrl);
                }
            });
        }
        // Maps agree (confirm) to onAgreePrivary and disagree (cancel) to onSafeExit; with a null
        // listener neither button has a callback.
        XtDialog.XtDialogCallback callback = new XtDialog.XtDialogCallback() {
            @Override
            public void onComfirm() {
                if (listener != null) {
                    listener.onAgreePrivary();
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onSafeExit();
                }
            }
        };
        // Passing the SpannableStringBuilder as content makes show call enableContentLinks;
        // cancelable is false, so the back key cannot close the guide without a choice.
        show(activity, str(activity, "xt_common_privacy_guide_title"), content,
                str(activity, "xt_common_privacy_agree"), str(activity, "xt_common_privacy_disagree"), false, callback, 0);
    }

    /**
     * 撤回隐私授权：确认撤回回调 onSafeExit，取消回调 onAgreePrivary（保持同意）
     */
    public static void showCancelAuthorization(Activity activity, final IPrivacyListener listener) {
        if (activity == null) {
            return;
        }
        // Here confirm means withdraw, so it calls onSafeExit, while cancel keeps consent by
        // calling onAgreePrivary; the back key may close this dialog.
        show(activity, str(activity, "xt_common_cancel_auth_title"), str(activity, "xt_common_cancel_auth_content"),
                str(activity, "xt_common_cancel_auth_confirm"), str(activity, "xt_common_text_cancel"), true,
                new XtDialog.XtDialogCallback() {
                    @Override
                    public void onComfirm() {
                        if (listener != null) {
                            listener.onSafeExit();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (listener != null) {
                            listener.onAgreePrivary();
                        }
                    }
                });
    }

    public static void showJumpQQGuideDialog(Activity activity, String qq, String url) {
        // Delegates with offsetY 0, which leaves the dialog window position unchanged.
        showJumpQQGuideDialog(activity, qq, url, 0);
    }

    /**
     * QQ 客服引导：QQ 客服跳转 QQ 聊天，在线客服打开客服网页
     *
     * @param offsetY 弹窗相对屏幕中心向下偏移的 dp 数
     */
    public static void showJumpQQGuideDialog(final Activity activity, final String qq, final String url, int offsetY) {
        if (activity == null) {
            return;
        }
        // The QQ number is formatted into the content text. Confirm is the QQ service button and
        // cancel is the online service button, so onCancel opens the service web page instead of
        // only closing.
        show(activity, str(activity, "xt_common_contact_title"),
                String.format(str(activity, "xt_common_online_service_content"), StringUtil.getStringParameter(qq)),
                str(activity, "xt_common_qq_service"), str(activity, "xt_common_online_service"), true,
                new XtDialog.XtDialogCallback() {
                    @Override
                    public void onComfirm() {
                        WebViewUt.jumpQQWpa(activity, qq);
                    }

                    @Override
                    public void onCancel() {
                        WebViewUt.openOnlineServie(activity, url);
                    }
                }, offsetY);
    }

    // ---------------- 内部 ----------------

    private static void show(Activity activity, CharSequence title, CharSequence content, String confirmText,
                             String cancelText, boolean cancelable, XtDialog.XtDialogCallback callback) {
        // Delegates with offsetY 0, so the window's layout params are not changed.
        show(activity, title, content, confirmText, cancelText, cancelable, callback, 0);
    }

    /**
     * 在主线程创建并显示弹窗；内容带链接时链接可点击
     *
     * @param offsetY 相对屏幕中心向下偏移的 dp 数
     */
    private static void show(final Activity activity, final CharSequence title, final CharSequence content,
                             final String confirmText, final String cancelText, final boolean cancelable,
                             final XtDialog.XtDialogCallback callback, final int offsetY) {
        // All view work runs inside runOnMain. When this is called off the main thread, the dialog
        // appears only once the posted runnable runs, and by then the activity may be finishing.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Checked inside the runnable rather than before posting, because the activity can
                // start finishing between the post and the run.
                if (activity.isFinishing()) {
                    XHHDLogger.getInstance().d("页面已关闭，弹窗未显示");
                    return;
                }
                XtDialog dialog = new XtDialog(activity, title, content, confirmText, cancelText, callback);
                dialog.setCancelable(cancelable);
                // Only Spanned content, such as the privacy guide's builder, gets clickable links;
                // plain String content leaves link handling off.
                if (content instanceof Spanned) {
                    dialog.enableContentLinks();
                }
                Window window = dialog.getWindow();
                // Converts dp to pixels: offsetY 20 at density 3.0 sets params.y to 60. A zero
                // offset or a missing window keeps the default layout.
                if (offsetY != 0 && window != null) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.y = (int) (offsetY * activity.getResources().getDisplayMetrics().density);
                    window.setAttributes(params);
                }
                dialog.show();
            }
        });
    }

    private static void appendLink(SpannableStringBuilder builder, String name, ClickableSpan span) {
        // SPAN_EXCLUSIVE_EXCLUSIVE stops the span from growing when the next link is appended
        // right after it. For example, with a 20-character builder and a 4-character name the span
        // covers 20 to 24, and the next name starts at 24, outside it.
        int start = builder.length();
        builder.append(name);
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Looks up a string resource by its name rather than by a generated id.
     */
    private static String str(Context context, String key) {
        return ResourceUtils.getValueStringByResId(context, key);
    }

    private static void runOnMain(Runnable runnable) {
        // Runs synchronously when already on the main looper, so the work finishes before the
        // caller returns; from any other thread it is queued on mainHandler and the caller returns
        // at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
