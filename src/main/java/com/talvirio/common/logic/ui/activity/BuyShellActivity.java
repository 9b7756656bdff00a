/*
 * Adds order-payment behaviour to the titled web page: it resolves relative payment paths against
 * AUTH_URL, tags the user agent with the merge SDK version, and exposes a TomatoJavascript bridge
 * whose finishView ends the page with RESULT_OK.
 */
package com.talvirio.common.logic.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.XHHDLogger;

/**
 * 支付页面：打开订单的支付地址（相对地址接在 AUTH_URL 后）。
 * 页面调用 TomatoJavascript.finishView() 时以 RESULT_OK 结束，返回键以 RESULT_CANCELED 结束；
 * 启动方以请求码 1999 收到结果后查询订单状态。
 */
public class BuyShellActivity extends H5WebViewActivity {
    public static final String AUTH_URL = "AUTH_URL";
    public static final String MERGE_SDK_VERSION = "MERGE_SDK_VERSION";

    @Override
    protected String getPageUrl() {
        String url = StringUtil.getStringParameter(getIntent().getStringExtra(URL)).trim();
        String authUrl = getIntent().getStringExtra(AUTH_URL);
        // Only a non-empty path that does not start with http is joined. A slash is added only
        // when it is missing, so both pay/1 and /pay/1 become AUTH_URL/pay/1, and an empty
        // AUTH_URL leaves the path unchanged.
        if (!StringUtil.isStringEmpty(url) && !url.startsWith("http") && !StringUtil.isStringEmpty(authUrl)) {
            url = authUrl + (url.startsWith("/") ? "" : "/") + url;
        }
        return url;
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @Override
    protected void configWebview() {
        // super.configWebview runs first so the base settings, including JavaScript, are in place
        // before the user agent and bridge are changed.
        super.configWebview();
        String version = getIntent().getStringExtra(MERGE_SDK_VERSION);
        if (!StringUtil.isStringEmpty(version)) {
            String ua = mWebView.getSettings().getUserAgentString();
            mWebView.getSettings().setUserAgentString(ua + " MergeSdk/" + version);
        }
        mWebView.addJavascriptInterface(new PayJavascript(), "TomatoJavascript");
    }

    private class PayJavascript {
        @android.webkit.JavascriptInterface
        public void finishView() {
            XHHDLogger.getInstance().d("支付页面结束");
            // Bridge methods are called off the UI thread, so setResult and finish are posted to
            // it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
        }
    }
}
