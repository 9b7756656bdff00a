/*
 * Adds a close path to the WebviewActivity page: tapping the overlay view or calling
 * TomatoJavascript.finishView from the page both go through closeCommunity. closeCommunity reports
 * isDisableAnno(true) to the static mCommunityCallback, if one is set, and then finishes.
 */
package com.talvirio.common.logic.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.listener.CommunityCallback;

/**
 * 社区页面：与公告页 WebviewActivity 相同的浮层网页，关闭时（点外部或页面调用
 * TomatoJavascript.finishView()）通知 mCommunityCallback 而不是公告回调
 */
public class CommunityWebviewActivity extends WebviewActivity {
    /** 最近一次打开社区页面时设置 */
    public static CommunityCallback mCommunityCallback;

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XHHDLogger.getInstance().d("community_mCommunityCallback:" + mCommunityCallback);
        View overlay = getView("overlay");
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCommunity();
            }
        });
        WebView webView = getView("webview");
        webView.addJavascriptInterface(new CommunityJavascript(), "TomatoJavascript");
    }

    private void closeCommunity() {
        // The static callback is shared by every instance; when it is null the page just finishes
        // without notifying anyone.
        if (mCommunityCallback != null) {
            mCommunityCallback.isDisableAnno(true);
        }
        finish();
    }

    private class CommunityJavascript {
        @android.webkit.JavascriptInterface
        public void finishView() {
            XHHDLogger.getInstance().d("community_finishview");
            // JavaScript bridge calls arrive off the UI thread, so closing is posted to it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeCommunity();
                }
            });
        }
    }
}
