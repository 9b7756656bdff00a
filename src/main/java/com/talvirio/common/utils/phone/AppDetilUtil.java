/*
 * Opens outside pages with view intents: Facebook first tries the app scheme and then the web
 * address, and onAppPrivilege tries two caller-given links in turn. Both go through startUri,
 * which turns every failure into false, so callers only branch on the boolean.
 */
package com.talvirio.common.utils.phone;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.XHHDLogger;

/**
 * 跳转外部页面：Facebook 主页、特权启动
 */
public class AppDetilUtil {

    /**
     * 有 Facebook 客户端时打开其主页，否则用浏览器打开网页版
     */
    public static void onFacebookPage(Activity activity, String pageId) {
        if (activity == null || StringUtil.isStringEmpty(pageId)) {
            XHHDLogger.getInstance().e("onFacebookPage : pageId is empty");
            return;
        }
        if (!startUri(activity, "fb://page/" + pageId)) {
            startUri(activity, "https://www.facebook.com/" + pageId);
        }
    }

    /**
     * 依次尝试两个启动链接，有应用能打开时启动并返回 true
     */
    public static boolean onAppPrivilege(Activity activity, String gameCore, String xhhGameCore) {
        if (activity == null) {
            return false;
        }
        // Short-circuit ||: xhhGameCore is tried only when gameCore is empty, cannot be resolved
        // or fails to start.
        return startUri(activity, gameCore) || startUri(activity, xhhGameCore);
    }

    private static boolean startUri(Activity activity, String uri) {
        if (StringUtil.isStringEmpty(uri)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // A null result means no activity can open the link, so false is returned before
        // startActivity can throw.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            XHHDLogger.getInstance().e("startUri : " + e.toString());
            return false;
        }
    }
}
