/*
 * Static helpers that open web pages, QQ chats and groups, or a customer-service dialog from the
 * current screen. Agreement and service pages all go through showH5WebActivity, which passes the
 * url, a title and an orientation extra to H5WebViewActivity, using -2 when no orientation is
 * given. The QQ helpers build a custom-scheme URI and start a view intent, showing a toast when no
 * app can handle it. The anti-addiction and community pages first check the network and hand their
 * callback to the target activity through a static field, reporting false right away when offline.
 */
package com.talvirio.common.logic.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import com.talvirio.common.logic.ui.activity.CommunityWebviewActivity;
import com.talvirio.common.logic.ui.activity.H5WebViewActivity;
import com.talvirio.common.logic.ui.activity.WebviewActivity;
import com.talvirio.common.logic.ui.dialog.OnlineServiceDialog;
import com.talvirio.common.utils.NetworkUtils;
import com.talvirio.common.utils.ResourceUtils;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.listener.CommunityCallback;
import com.talvirio.listener.DisableAnnoCallback;

/**
 * 跳转到webView页面工具类
 */
public class WebViewUt {
    /**
     * 联系在线客服
     *
     * @param activity
     * @param qqAccount             QQ账号
     * @param onlineServiceLink     联系在线客服网址
     */
    public static void contactOnlineService(final Activity activity, String qqAccount, String onlineServiceLink) {
        // The dialog's open action goes to openOnlineServie, and dismissing it does nothing.
        new OnlineServiceDialog(activity, qqAccount, onlineServiceLink, new OnlineServiceDialog.IStateListener() {
            @Override
            public void openOnlineServie() {
                WebViewUt.openOnlineServie(activity, onlineServiceLink);
            }

            @Override
            public void onDismiss() {

            }
        }).show();
    }


    /**
     * Same dialog, but the caller supplies the listener and decides what opening or dismissing
     * does.
     */
    public static void contactOnlineService(final Activity activity, String qqAccount, String onlineServiceLink, OnlineServiceDialog.IStateListener iStateListener) {
        new OnlineServiceDialog(activity, qqAccount, onlineServiceLink, iStateListener).show();
    }

    /**
     * 打开联系在线客服界面
     *
     * @param activity
     * @param onlineServiceLink 联系在线客服网址
     */
    public static void openOnlineServie(Activity activity, String onlineServiceLink) {
        // Always portrait, titled with a localized string looked up by resource name.
        showH5WebActivity(activity, onlineServiceLink, ResourceUtils.getValueStringByResId(activity, "xt_common_customer_service"), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 打开用户协议
     *
     * @param activity
     */
    public static void openUserAgreement(Activity activity, String userAgreementLink) {
        // The empty title and the default orientation of -2 come through the three-argument
        // overload, the same as for the other agreement and list pages below.
        showH5WebActivity(activity, userAgreementLink, "");
    }

    /**
     * 打开隐私协议
     *
     * @param activity
     */
    public static void openPrivacyAgreement(Activity activity, String privacyAgreementLink) {
        showH5WebActivity(activity, privacyAgreementLink, "");
    }

    /**
     * 打开儿童隐私协议
     *
     * @param activity
     */

    public static void openchildrenAgreement(Activity activity, String childrenAgreementLink) {
        showH5WebActivity(activity, childrenAgreementLink, "");
    }



    /**
     * 打开第三方清单
     *
     * @param activity
     */
    public static void OpenThirdList(Activity activity, String ThirdListLink) {
        showH5WebActivity(activity, ThirdListLink, "");
    }
    /**
     * 跳转到QQ聊天窗口
     *
     * @param activity
     * @param QQnumber
     */
    public static boolean jumpQQWpa(Activity activity, String QQnumber) {
        boolean rlt = false;
        // An empty number returns false without launching anything.
        if (StringUtil.isStringEmpty(QQnumber)) {
            XHHDLogger.getInstance().e("跳转QQ聊天界面，qq为空");
            return rlt;
        }
        // The number is appended as given: "12345" gives a URI ending in uin=12345.
        String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + QQnumber;
        try {
            // Set before launching; the catch resets it, so true is returned only when
            // startActivity completes.
            rlt = true;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl));
            intent.putExtra("plugin_open_up", true);
            // Throws ActivityNotFoundException when no installed app handles the mqqwpa scheme,
            // which lands in the catch.
            activity.startActivity(intent);
        } catch (Exception e) {
            rlt = false;
            ShowUt.makeToast(activity, "请先安装QQ客户端");
        }
        return rlt;
    }

    /**
     * 跳转到QQ聊天窗口
     *
     * @param activity
     * @param QQnumber
     */
    public static boolean jumpQQCrm(Activity activity, String QQnumber) {
        boolean rlt = false;
        if (StringUtil.isStringEmpty(QQnumber)) {
            XHHDLogger.getInstance().e("跳转QQ聊天界面，qq为空");
            return rlt;
        }
        // Same flow as jumpQQWpa, but with chat_type=crm, an added FLAG_ACTIVITY_NEW_TASK, and the
        // result set only after the launch succeeds.
        String qqUrl = "mqqwpa://im/chat?chat_type=crm&uin=" + QQnumber;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl));
            intent.putExtra("plugin_open_up", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            activity.startActivity(intent);
            rlt = true;
        } catch (Exception e) {
            rlt = false;
            ShowUt.makeToast(activity, "请先安装QQ客户端");
        }

        return rlt;
    }

    private static boolean jumpQQ(Activity activity, boolean rlt, String qqUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl));
            intent.putExtra("plugin_open_up", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            activity.startActivity(intent);
            rlt = true;
        } catch (Exception e) {
            ShowUt.makeToast(activity, "请先安装QQ客户端");

        }
        return rlt;
    }

    /**
     * 跳转到QQ群界面
     *
     * @param activity
     * @param QQGroupKey
     */
    public static void onJoinGroupGuide(Activity activity, String QQGroupKey) {
        // Delegates without any extra steps.
        onJoinGroup(activity, QQGroupKey);
    }

    /**
     * 跳转到QQ窗口
     *
     * @param activity
     * @param QQGroupKey
     */
    public static void onJoinGroup(Activity activity, String QQGroupKey) {

        // An empty key only logs an error and returns, with no toast.
        if (StringUtil.isStringEmpty(QQGroupKey)) {
            XHHDLogger.getInstance().e("跳转QQ聊天界面，qq为空");
            return;
        }
        final Intent intent = new Intent();
        // The prefix already percent-encodes the inner url up to its trailing k= parameter, and
        // the group key is appended raw after it.
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D"
                        + QQGroupKey));
        try {
            intent.putExtra("plugin_open_up", true);
            activity.startActivity(intent);
        } catch (Exception e) {
            // Unlike the chat helpers, this toast uses a long duration and nothing is returned to
            // the caller.
            ShowUt.makeToast(activity, "未安装手机QQ或安装的版本不支持",Toast.LENGTH_LONG);
        }
    }

    /**
     * 打开h5网址
     *
     * @param context
     * @param url
     */
    public static void showH5WebActivity(Application context, String url, String title) {
        Intent intent = new Intent(context, H5WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // -2 matches the default that the Activity overload passes.
        intent.putExtra("orientation", -2);
        // --添加flag
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开h5网址
     *
     * @param context
     * @param url
     */
    public static void showH5WebActivity(Activity context, String url, String title) {
        showH5WebActivity(context, url, title, -2);
    }

    /**
     * 打开h5网址
     *
     * @param context
     * @param url
     * @param title
     * @param orientation 屏幕方向，例如ActivityInfo.SCREEN_ORIENTATION_PORTRAIT(竖向)
     */
    public static void showH5WebActivity(Activity context, String url, String title, int orientation) {
        Intent intent = new Intent(context, H5WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("orientation", orientation);
        // No NEW_TASK flag here, since the activity context supplies the task.
        context.startActivity(intent);
    }

    /**
     * 用于防沉迷系统使用
     *
     * @param context
     * @param url
     * @param disableAnnoCallback
     */
    public static void showH5WebActivity(Activity context, String url, DisableAnnoCallback disableAnnoCallback) {
        // With no network, the page is never opened and the callback is answered at once.
        boolean isOpen = NetworkUtils.isNetworkAvailable(context);
        if (isOpen) {
            Intent intent = new Intent(context, WebviewActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
            XHHDLogger.getInstance().d("mdisableAnnoCallback:" + disableAnnoCallback);
            // The callback is handed over through a static field rather than the intent, replacing
            // any earlier value.
            WebviewActivity.mdisableAnnoCallback = disableAnnoCallback;
        } else {
            // The toast is centered on screen rather than shown at its default position.
            Toast toast = Toast.makeText(context, "请检查网络连接后尝试", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // Reports false immediately, so disableAnnoCallback must be non-null whenever the
            // device is offline.
            disableAnnoCallback.isDisableAnno(false);
        }
    }


    /**
     * 打开社区页面
     *
     * @param context
     * @param url
     * @param communityCallback
     */
    public static void showCommWebActivity(Activity context, String url, CommunityCallback communityCallback) {
        boolean isOpen = NetworkUtils.isNetworkAvailable(context);
        if (isOpen) {
            Intent intent = new Intent(context, CommunityWebviewActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
            XHHDLogger.getInstance().d("CommunityWebviewActivity:" + communityCallback);
            XHHDLogger.getInstance().d("Communityurl:" + url);

            // Same static hand-off as above, on CommunityWebviewActivity.
            CommunityWebviewActivity.mCommunityCallback = communityCallback;
        } else {
            Toast toast = Toast.makeText(context, "请检查网络连接后尝试", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // The community callback uses the same isDisableAnno method to report that the page
            // did not open.
            communityCallback.isDisableAnno(false);
        }
    }
}
