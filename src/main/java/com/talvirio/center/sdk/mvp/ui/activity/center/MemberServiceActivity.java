/*
 * Opens a web page for member services: it resolves the page URL, appends game id, token and xyid
 * query parameters plus an MD5 sign of them, and loads the result into the inherited mWebView.
 */
package com.talvirio.center.sdk.mvp.ui.activity.center;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.InitConfig;
import com.talvirio.common.logic.ui.activity.H5WebViewActivity;
import com.talvirio.common.utils.EncryptUtils;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.XHHDLogger;

@Deprecated
public class MemberServiceActivity extends H5WebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        configWebview();
        //android5.0以上允许使用https加载http图片
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        String url = getMemberUrl();
        String gameid = DataCenter.getInstance().getAppId();
        String xyid = DataCenter.getInstance().getXyid();
        String token = DataCenter.getInstance().getToken();
        // The signed string lists the keys in alphabetical order and holds the same values that
        // are appended below; the sign is only the MD5 digest of this string.
        String sign = StringUtil.splicingStr("gameid=", gameid, "&token=", token, "&xyid=", xyid);
        sign = EncryptUtils.md5(sign);
        // A URL that already has a query gets & before the parameters, otherwise ?. The built-in
        // default has no ?, so its parameters follow the #/ fragment.
        if (url.contains("?")) {
            url = StringUtil.splicingStr(url, "&gameid=", gameid, "&token=", token, "&xyid=", xyid, "&sign=", sign);
        } else {
            url = StringUtil.splicingStr(url, "?gameid=", gameid, "&token=", token, "&xyid=", xyid, "&sign=", sign);
        }
        XHHDLogger.getInstance().d("vipUrl : " + getMemberUrl());
        mWebView.loadUrl(url);
    }

    /**
     * Falls back in three steps: the DataCenter URL, then the InitConfig URL when a config exists,
     * then a built-in default, so the result is never empty.
     */
    private String getMemberUrl() {
        String url = DataCenter.getInstance().getMemberServiceUrl();
        if (StringUtil.isStringEmpty(url)) {
            InitConfig initConfig = DataCenter.getInstance().getInitConfig();
            if (initConfig != null) {
                url = initConfig.getMemberServiceUrl();
            }
            if (StringUtil.isStringEmpty(url)) {
                url = "https://wcdn.vendor.example/web/guonei/vip/entrance/index.html#/";
            }
        }
        return url;
    }

}
