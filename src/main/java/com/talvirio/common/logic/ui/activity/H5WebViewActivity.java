/*
 * Hosts a WebView under a title bar with a back button and a load progress bar. onCreate applies
 * the optional orientation, wires the views, calls configWebview and then loads getPageUrl.
 * Subclasses change the address through getPageUrl and add settings or JavaScript bridges by
 * overriding configWebview and calling super, since both run before the first load. Non-http links
 * leave the page through handleUrl, the back key walks the page history first, and onDestroy tears
 * the WebView down.
 */
package com.talvirio.common.logic.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvirio.common.utils.ResourceUtils;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.XHHDLogger;

/**
 * 带标题栏的网页：extra "url"、"title"、"orientation"（-2 表示不改屏幕方向）
 */
public class H5WebViewActivity extends Activity {
    public static final String URL = "url";
    public static final String TITLE = "title";
    public static final String ORIENTATION = "orientation";
    /**
     * Used when the extra is absent; any other value is passed to setRequestedOrientation
     * unchanged.
     */
    private static final int ORIENTATION_UNCHANGED = -2;

    protected WebView mWebView;
    protected TextView mTitleView;
    protected ProgressBar mProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int orientation = intent.getIntExtra(ORIENTATION, ORIENTATION_UNCHANGED);
        if (orientation != ORIENTATION_UNCHANGED) {
            setRequestedOrientation(orientation);
        }
        setContentView(ResourceUtils.getLayoutId(this, "xt_common_activity_h5_web"));
        mWebView = getView("wv_h5_web");
        mTitleView = getView("tv_h5_title");
        mProgressBar = getView("pb_h5_load");
        View back = getView("tv_h5_back");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // When the title extra is present it stays fixed; otherwise onReceivedTitle fills in the
        // page title.
        mTitleView.setText(StringUtil.getStringParameter(intent.getStringExtra(TITLE)));
        configWebview();

        String url = getPageUrl();
        XHHDLogger.getInstance().d("H5WebViewActivity url:" + url);
        // An empty address loads nothing and leaves a blank page.
        if (!StringUtil.isStringEmpty(url)) {
            mWebView.loadUrl(url.trim());
        }
    }

    /**
     * 要打开的地址，默认取 extra "url"
     */
    protected String getPageUrl() {
        return getIntent().getStringExtra(URL);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void configWebview() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                mProgressBar.setProgress(progress);
                // The bar hides only at 100 and shows again when a new load reports less.
                mProgressBar.setVisibility(progress == 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (StringUtil.isStringEmpty(getIntent().getStringExtra(TITLE)) && title != null) {
                    mTitleView.setText(title);
                }
            }
        });
    }

    /**
     * http(s) 在本页打开；其他协议（QQ、支付宝等）交给系统
     *
     * @return true 表示已处理，不在本页加载
     */
    protected boolean handleUrl(String url) {
        // A null or http(s) URL returns false so the WebView loads it itself. Any other scheme
        // goes to an ACTION_VIEW intent, and true is returned even if no app can open it, so the
        // WebView never tries to load that scheme.
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            XHHDLogger.getInstance().e("无法打开:" + url);
        }
        return true;
    }

    protected <T extends View> T getView(String name) {
        return findViewById(ResourceUtils.getId(this, name));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page history; only when there is no history does the
        // activity handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The page is blanked and the history cleared, then the WebView is detached from its
            // parent before destroy. The field is set to null so the later null checks skip it.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
