/*
 * Declares the public surface of the SDK that a game calls: init, login, payment, event reporting,
 * sharing, ads, account pages and web pages. It also declares hooks that the host Application and
 * Activity pass their lifecycle calls into. getInstance always returns
 * TomatoGameCore.getInstance(), so every call lands in that one implementation while games code
 * only against this abstract type. The class holds no fields and no state of its own.
 */
package com.talvirio.gamesdk.zoo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.talvirio.common.inter.IEvaluateListener;
import com.talvirio.gamesdk.bean.InitDataConfig;
import com.talvirio.gamesdk.core.TomatoGameCore;
import com.talvirio.gamesdk.listener.BindPhoneListener;
import com.talvirio.gamesdk.listener.SendCodeListener;
import com.talvirio.gamesdk.view.SplashActivityListener;
import com.talvirio.listener.CommunityCallback;
import com.talvirio.listener.DisableAnnoCallback;

import java.io.File;
import java.util.List;

public abstract class TomatoGame {

    /**
     * No instance is stored here; each call returns whatever TomatoGameCore.getInstance() returns.
     */
    public static TomatoGame getInstance() {
        return TomatoGameCore.getInstance();
    }

    // 初始化
    public abstract void init(Activity activity, TomatoGameProcessListener processListener);

    // 登录
    public abstract void login();

    // 设置支付结果回调
    public abstract void setPayState(IPayState pay);

    // 支付接口
    public abstract void purchase(PayParams payParams);

    /**
     * Takes the gamesdk.bean InitDataConfig. The overload below takes the plugin_framework type of
     * the same simple name, so the import a caller uses decides which one runs.
     */
    @Deprecated
    public abstract void onApplicationCreate(Application application,InitDataConfig mInitDataConfig);

    public abstract void onApplicationCreate(Application application,com.talvirio.plugin_framework.InitDataConfig mInitDataConfig);

    // 数据上报接口
    public abstract void logEvent(com.talvirio.gamesdk.bean.UserExtraData userExtraData);

    // Activity 生命周期
    public abstract void onCreate(Bundle savedInstanceState);

    /**
     * These take the same arguments as the Activity methods of the same names, so the host
     * Activity can pass each call straight through.
     */
    public abstract void onStart();

    public abstract void onRestart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    // 登出
    public abstract void doSignOut();

    /// 注销账号
    public abstract void onCancellationAccount();

    /**
     * These match the Application callbacks of the same names. The first two also receive the
     * Application itself.
     */
    public abstract void onApplicationAttachBaseContext(Application application,Context base);

    public abstract void onApplicationConfigurationChanged(Application application, Configuration newConfig);

    public abstract void onApplicationLowMemory();

    public abstract void onApplicationTrimMemory(int level);

    public abstract void onApplicationTerminate();


    /**
     * For the BuyShellActivity screen opened by OrderTaskV2, the host activity receives
     * requestCode 1999 and can pass it on here with its resultCode and intent.
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent intent);

    public abstract void onNewIntent(Intent intent);

    public abstract void attachBaseContext(Context getApplicationContext);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onBackPressed();

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onSaveInstanceState(Bundle outState);

    /**
     * Returns void, unlike Activity.onKeyDown, so it cannot report whether the key event was
     * consumed.
     */
    public abstract void onKeyDown(int keyCode, KeyEvent event);


    public abstract void showAccountManage();

    public abstract void showCustomerCenter();


    public abstract void showCustomerService();

    public abstract void onFacebookPage(Activity activity);


    public abstract void openUserAgreement();


    public abstract void openPrivacyAgreement();


    public abstract void exitGame();


    public abstract void scanfCode(Activity activity);


    @Deprecated
    public abstract void onUserAgreed(boolean agreed);


    public abstract boolean isFirstLogin(Context context);


    /**
     * 分享文本
     * @param content
     * @param url
     */
    public abstract void shareText(String content, String url);
    /**
     * 分享链接
     * @param url
     * @param content
     */
    public abstract void shareLink(String url, String content);

    /**
     * 分享图片（单张）
     * @param file
     * @param content
     */
    public abstract void sharePicture(File file, String content);


    /**
     * 批量分享图片（多张）
     * @param files
     * @param content
     */
    public abstract void sharePictureList(List<File> files, String content);

    /**
     * 分享音频（单条）
     * @param file
     * @param content
     */
    public abstract void shareAudio(File file, String content);

    /**
     * 批量分享音频（多条）
     * @param files
     * @param content
     */
    public abstract void shareAudioList(List<File> files, String content);

    /**
     * 分享视频（单条）
     * @param file
     * @param content
     */
    public abstract void shareVideo(File file, String content);

    /**
     * 批量分享视频（多条）
     * @param files
     * @param content
     */
    public abstract void shareVideoList(List<File> files, String content);


    /**
     * 获取当前渠道类型
     * @return
     */
    public abstract String getSdkChannelType();


    /**
     * 获取当前渠道
     * @return
     */
    public abstract String getCurrentChannel();


    /**
     * Only a boolean is passed in; whatever it changes is left to the implementation.
     */
    public abstract void setSwitchAccount(boolean isSwitchAccount);


    //激励广告
    public abstract void loadRewardedAd();
    /**
     * Declared separately from loadRewardedAd, and nothing in this type links the two calls or
     * enforces their order.
     */
    public abstract void showRewardedAd();


    //上报捕获的异常
    public abstract void postCatchedException(Throwable e);


    /**
     * These three launch hooks are separate from the Activity lifecycle hooks above. Only the
     * first receives an Activity, so the later two depend on what the implementation has kept.
     */
    public abstract void launchActivityOnCreate(Activity activity);

    public abstract void launchActivityOnResume();

    public abstract void launchActivityOnNewIntent(Intent intent);


    /**
     * Returns nothing, so the outcome of binding arrives only through the listener; SendCode below
     * works the same way.
     */
    public abstract void BindPhone(String phone,String code,BindPhoneListener listener);

    public abstract void SendCode(String phone,SendCodeListener listener);

    //加入群聊
    public abstract void joinGroupChat();

    /**
     * 福利社区
     */
    public abstract void OpenCommunity(Activity activity, CommunityCallback callback);

    /**
     * 游戏公告
     */
    public abstract void OpenAnnouncement(Activity activity, DisableAnnoCallback callback);

    /**
     * Tap 分享
     * @param activity
     */
    public abstract void OpenTapShare(Activity activity);

    public abstract void openExternalPersonal();

    /**
     * 个人信息
     */
    public abstract void openPersonalInformat();

    /**
     * 绑定账号
     * @param loginType
     */
    public abstract void bindAccount(String loginType);

    /**
     * 取消授权
     */
    public abstract void onCancelAuthorization();

    /**
     * 拉起浏览器
     * @param activity
     * @param url
     */
    public abstract void startBrowser(Activity activity, String url);

    /**
     * 打开应用详情页
     */
    public abstract boolean launchAppDetilPage(Activity activity);

    /**
     * WebView界面
     * @param context
     * @param url
     * @param title
     */
    public abstract void openWebView(Activity context, String url, String title);

    //开屏广告
    public abstract void launchSplashListener(Activity activity, SplashActivityListener listener);

    public abstract void startEvaluate(Activity activity, IEvaluateListener evaluateListener);

    /**
     * The only launch-time method here that returns a boolean; what the value means is decided by
     * the implementation.
     */
    public abstract boolean startGameCore(Activity activity);
}
