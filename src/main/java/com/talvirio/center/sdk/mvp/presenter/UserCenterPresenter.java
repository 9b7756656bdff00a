/*
 * Backs the user center screen. It lists entries from UserCenterModel, builds the signed
 * member-service URL, offers a join-group dialog and opens this app's system settings page. The
 * activity is taken from the view once, in the constructor, and reused by every method.
 */
package com.talvirio.center.sdk.mvp.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.CustomerCenterBean;
import com.talvirio.center.sdk.bean.InitConfig;
import com.talvirio.center.sdk.mvp.inter.IUserCenter;
import com.talvirio.center.sdk.mvp.model.UserCenterModel;
import com.talvirio.common.logic.ui.ShowUt;
import com.talvirio.common.logic.ui.WebViewUt;
import com.talvirio.common.logic.ui.dialog.XtDialog;
import com.talvirio.common.utils.EncryptUtils;
import com.talvirio.common.utils.ResourceUtils;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.common.utils.phone.AppUtil;

import java.util.List;

public class UserCenterPresenter {

    private final IUserCenter.View mView;
    private final UserCenterModel mModel;
    private final Activity activity;


    public UserCenterPresenter(IUserCenter.View view) {
        this.mView = view;
        mModel = new UserCenterModel();
        activity = mView.getViewContext();
    }

    public List<CustomerCenterBean> getDataList() {
        return mModel.getDataList(activity);
    }

    /**
     * The base URL falls back from DataCenter to InitConfig to a built-in default. Then gameid,
     * token and xyid are appended with an MD5 sign of "gameid=…&token=…&xyid=…" in that key order.
     * A base that already holds "?" gets "&gameid=…" appended, and any other base gets
     * "?gameid=…".
     */
    public String getMemberUrl() {
        String url = DataCenter.getInstance().getMemberServiceUrl();
        if (StringUtil.isStringEmpty(url)) {
            InitConfig initConfig = DataCenter.getInstance().getInitConfig();
            if (initConfig != null) {
                url = initConfig.getMemberServiceUrl();
            }
            if (StringUtil.isStringEmpty(url)) { // 如果初始化配置也没有返回
                url = "https://wcdn.vendor.example/web/guonei/vip/entrance/index.html#/";
            }
        }
        String gameid = DataCenter.getInstance().getAppId();
        String xyid = DataCenter.getInstance().getXyid();
        String token = DataCenter.getInstance().getToken();
        String sign = StringUtil.splicingStr("gameid=", gameid, "&token=", token, "&xyid=", xyid);
        sign = EncryptUtils.md5(sign);
        if (url.contains("?")) {
            url = StringUtil.splicingStr(url, "&gameid=", gameid, "&token=", token, "&xyid=", xyid, "&sign=", sign);
        } else {
            url = StringUtil.splicingStr(url, "?gameid=", gameid, "&token=", token, "&xyid=", xyid, "&sign=", sign);
        }
        // Only gameid is logged, not the token or sign.
        XHHDLogger.getInstance().d("vipUrl built for gameid : " + gameid);
        return url;
    }


    /**
     * go to join group
     */
    public void onJoinGroup() {
        // The resource string's format placeholder is filled with the app name.
        String content = String.format(ResourceUtils.getValueStringByResId(activity, "xt_love_go_to_join_tips"), AppUtil.getAppName(activity));
        ShowUt.showDialogContent(activity, content, new XtDialog.XtDialogCallback() {
            @Override
            public void onComfirm() {
                // Confirming opens the join-group guide with the group key from DataCenter;
                // cancelling does nothing.
                WebViewUt.onJoinGroupGuide(activity, DataCenter.getInstance().getQQGroupKey());
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 跳转权限设置页
     */
    public void jumpPermissionPage() {
        // Opens this app's details page in system settings. If starting that intent throws, the
        // general settings screen is opened instead.
        try {
            Uri packageURI = Uri.parse("package:" + activity.getPackageName());
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
            activity.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            activity.startActivity(intent);
        }
    }

}
