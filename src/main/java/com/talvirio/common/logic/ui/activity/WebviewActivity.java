/*
 * Shows a web page from the launching intent's "url" extra in a fullscreen, untitled activity with
 * a transparent window, sized as a box over a tappable overlay. onCreate sets the window flags,
 * inflates the layout by resource name, scales the box to the screen width and orientation, loads
 * the URL and configures the WebView. The Chrome client then shows or hides the progress view as
 * the page loads. The activity closes either when the overlay is tapped or when page script calls
 * finishView on the injected object; both paths first pass true to the static callback. onDestroy
 * tears down the WebView and clears that static callback.
 */
package com.talvirio.common.logic.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvirio.common.utils.ResourceUtils;
import com.talvirio.common.utils.ScreenOrientationUtil;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.listener.DisableAnnoCallback;

/**
 * 
 * 使用webview显示内容的页面
 * 
 */

public class WebviewActivity extends Activity {
    /**
     * Intent extra key read in onCreate; the extra must be present, since its value is trimmed
     * without a null check.
     */
    public static final String URL = "url";
    /**
     * Progress indicator, shown while loading is below 100 and hidden by the Chrome client at 100.
     */
    protected TextView mProgressBar;

    protected FrameLayout webview_FrameLayout;

    /**
     * Clickable view from the layout whose tap closes the activity.
     */
    private View overlay;

    private WebView mWebView;

    protected String mUrl;

    // WebChromeClient主要辅助WebView处理Javascript的对话框,网站图标,网站Title,加载进度等
    private final WebChromeClient webChromeClient = new WebChromeClient() {
        // Created with the activity on the main thread, so the delayed hide posted through it runs
        // on the UI thread.
        private Handler mHandler = new Handler();

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            // At 100 the indicator is hidden at once and again after 2000 ms;
            // removeCallbacksAndMessages(null) drops any hide still pending from an earlier 100,
            // so only one is queued. Any value below 100 shows it again.
            if (progress == 100) {
                mProgressBar.setVisibility(View.GONE);
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setVisibility(View.GONE);
                    }
                }, 2000);
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Static, so it is shared by every instance; it gets isDisableAnno(true) on both close paths
     * and is cleared in onDestroy, so a later instance notifies no one unless it is assigned
     * again.
     */
    public static DisableAnnoCallback mdisableAnnoCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before super.onCreate and setContentView;
        // requestWindowFeature in particular throws if called after content has been added.
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // On Lollipop and later, let the window draw behind a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        super.onCreate(savedInstanceState);
        XHHDLogger.getInstance().d("webview_mdisableAnnoCallback:" + mdisableAnnoCallback);
        String layoutName = "anno_web_view";
        // Layout and view ids are resolved by name at run time through ResourceUtils.
        View rootView = getLayoutInflater().inflate(ResourceUtils.getLayoutId(this, layoutName),
                null);

        setContentView(rootView);
        mWebView = getView("webview");
        overlay = getView("overlay");
        mProgressBar = getView("pb_webview_load");
        FrameLayout webView_FrameLayout = getView("webview_FrameLayout");
        // 设置比例
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screen_width = dm.widthPixels;
        int screen_highth = dm.heightPixels;
        // 对宽高设置进行调整
        /** 横屏状态的时候 */
        if (ScreenOrientationUtil.isLandscape(this)) {
            // 图片的宽高比
            float ImagesWidthAndigthRatio = 1.5609398F;
            int LayoutWidgtH = 0;
            // Landscape: the box is 70% of the screen width, and its height is that width divided
            // by the ratio, truncated. For a 2000-pixel screen this gives 1400 wide, and 1400 /
            // 1.5609398 ≈ 896.9, so 896 high. Screen height is not consulted.
            int LayoutWidgtW = (int) (screen_width * 0.7);
            LayoutWidgtH = (int) (LayoutWidgtW / ImagesWidthAndigthRatio);

            ViewGroup.LayoutParams layoutParams = webView_FrameLayout.getLayoutParams();
            layoutParams.width = LayoutWidgtW;
            layoutParams.height = LayoutWidgtH;
            webView_FrameLayout.setLayoutParams(layoutParams);
        } else { /** 竖屏状态的时候 */
            // 图片的宽高比
            float ImagesWidthAndigthRatio = 0.6406397F;
            int LayoutWidgtH = 0;
            // Portrait: the box is 80% of the width, and the ratio is below 1, so it is taller
            // than wide. For a 1000-pixel screen this gives 800 wide, and 800 / 0.6406397 ≈
            // 1248.8, so 1248 high.
            int LayoutWidgtW = (int) (screen_width * 0.8);
            LayoutWidgtH = (int) (LayoutWidgtW / ImagesWidthAndigthRatio);

            ViewGroup.LayoutParams layoutParams = webView_FrameLayout.getLayoutParams();
            layoutParams.width = LayoutWidgtW;
            layoutParams.height = LayoutWidgtH;
            webView_FrameLayout.setLayoutParams(layoutParams);
        }

        mUrl = getIntent().getStringExtra(URL);

        mWebView.loadUrl(mUrl.trim());

        setupWebView();
        // 点击外部退出
        overlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Notify the static callback, if set, before finishing; finishView does the same
                // when the page closes itself.
                if (mdisableAnnoCallback != null) {
                    mdisableAnnoCallback.isDisableAnno(true);
                }
                finish();
            }
        });
    }

    /**
     * Looks up a view by resource name; the result is cast to whatever T the caller's assignment
     * expects, so a wrong type fails with ClassCastException at that assignment.
     */
    protected <T extends View> T getView(String name) {
        return findViewById(ResourceUtils.getId(this, name));
    }

    @SuppressLint("JavascriptInterface")
    private void setupWebView() {
        // JavaScript, DOM storage and script-opened windows are enabled, and caching is off, so
        // every load goes to the network.
        WebSettings webSettings = mWebView.getSettings();
        // 支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 支持viewport
        webSettings.setUseWideViewPort(true);
        // 缩放至屏幕大小
        webSettings.setLoadWithOverviewMode(true);

        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 取消滚动条
        mWebView.setVerticalScrollBarEnabled(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDomStorageEnabled(true);// H5可以访问sessionstorage

        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源
        webSettings.setAllowFileAccess(true); // 是否可访问本地文件
        // 是否允许通过file url加载的Javascript读取其他的本地文件
        webSettings.setAllowFileAccessFromFileURLs(false);
        // 是否允许通过file url加载的Javascript读取全部资源(包括文件,http,https)
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // This false overrides the true set above, so built-in zoom stays off along with
        // setSupportZoom(false).
        webSettings.setBuiltInZoomControls(false);// 隐藏缩放按钮
        webSettings.setSupportZoom(false);// 禁止缩放

        // Transparent so whatever lies behind the WebView shows through where the page draws
        // nothing.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // Page scripts see this object as the global TomatoJavascript; on API 17 and later only
        // methods annotated with @JavascriptInterface, here finishView, are callable.
        mWebView.addJavascriptInterface(new JavascriptInterface(this), "TomatoJavascript");


        mWebView.setWebChromeClient(webChromeClient);
    }

    /**
     * Bridge called from page JavaScript; it keeps the activity so it can finish it.
     */
    private class JavascriptInterface {
        private Activity activity;

        public JavascriptInterface(Activity activity) {
            XHHDLogger.getInstance().d("进入JavascriptInterface接口");
            this.activity = activity;
        }

        /**
         * Called by page script as TomatoJavascript.finishView(); WebView invokes it on a
         * background thread, not the UI thread, and it notifies the callback before finishing the
         * activity.
         */
        @android.webkit.JavascriptInterface
        public void finishView() {
            XHHDLogger.getInstance().d("webview_finishview");
            if (mdisableAnnoCallback != null) {
                mdisableAnnoCallback.isDisableAnno(true);
            }
            activity.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarding the lifecycle lets the WebView pause and resume its page processing together
        // with the activity.
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onDestroy() {
        // Teardown blanks the page, clears history, detaches the WebView from its parent and only
        // then destroys it, as WebView requires removal first. Any exception is printed and
        // swallowed so super.onDestroy still runs.
        try {
            if (mWebView != null) {
                mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                mWebView.clearHistory();

                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                mWebView.destroy();
                mWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared so the static reference does not outlive this activity.
        mdisableAnnoCallback = null;
        super.onDestroy();
    }
}
