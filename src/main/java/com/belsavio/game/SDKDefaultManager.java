/*
 * A fallback SDKInterface that does no platform work. Most hooks only write a debug line tagged
 * with Common.TAG, and the getters return stored fields or fixed values. Subclasses can fill the
 * protected fields, but this class only sets mActivity, mHandler and mInited. The expected order
 * is init, which stores the activity and handler and calls Common's OnAgreePrivacy, then initSDK,
 * which marks the manager ready. onKeyBack is the one hook besides init that has an effect: it
 * asks Common to exit the app.
 */
package com.belsavio.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.belsavio.utils.Common;

public class SDKDefaultManager implements SDKInterface {
    protected Activity mActivity = null;
    protected Handler mHandler = null;
    /**
     * Set to false by init and to true by initSDK. Nothing in this class reads it.
     */
    protected boolean mInited = false;

    /**
     * The account fields start as empty strings and this class never writes them. So getUserId,
     * getToken and getPassword return "" unless a subclass assigns them.
     */
    protected String mUserId = "";
    protected String mUserName = "";
    protected String mNickName = "";
    protected String mPassword = "";
    protected String mSessionId = "";

    public SDKDefaultManager()
    {

    }
    @Override
    public void AttachBaseContext(Activity activity, Context context) {
        Log.d(Common.TAG,"SDKManager AttachBaseContext");
    }

    @Override
    public void agreeProtocol() {
        Log.d(Common.TAG,"SDKManager agreeProtocol");

    }

    @Override
    public void changeAccount() {
        Log.d(Common.TAG,"SDKManager changeAccount");

    }

    @Override
    public void completeLoadRes() {
        Log.d(Common.TAG,"SDKManager completeLoadRes");

    }

    @Override
    public void firstActiveApp() {
        Log.d(Common.TAG,"SDKManager firstActiveApp");

    }

    @Override
    public void firstInputRoleName() {
        Log.d(Common.TAG,"SDKManager firstInputRoleName");

    }

    @Override
    public String getPassword() {
        return mPassword;
    }

    /**
     * A fixed 0, the same as getSubPlatformId.
     */
    @Override
    public int getPlatformId() {
        return 0;
    }

    /**
     * Answers "" for every key. String concatenation writes "null" in the log if key or param is
     * null.
     */
    @Override
    public String getSDKData(String key, String param) {
        Log.d(Common.TAG,"SDKManager getSDKData "+key+" param "+param);

        return "";
    }

    @Override
    public String getSdkChannelType() {
        // The channel type is the string "-1", not an int, so callers compare text.
        return "-1";
    }

    @Override
    public int getSubPlatformId() {
        return 0;
    }

    /**
     * The session id doubles as the token.
     */
    @Override
    public String getToken() {
        return mSessionId;
    }

    @Override
    public String getUserId() {
        return mUserId;
    }

    /**
     * Resets mInited on every call, so a repeated init needs another initSDK before the manager
     * counts as ready. OnAgreePrivacy runs here directly, even though agreeProtocol in this class
     * only logs.
     */
    @Override
    public void init(Activity activity, Handler handler) {
        Log.d(Common.TAG,"SDKManager init");
        mActivity = activity;
        mHandler = handler;
        mInited = false;
        Common.getInstance().OnAgreePrivacy();
    }

    @Override
    public void initSDK() {
        Log.d(Common.TAG,"SDKManager initSDK");
        mInited = true;
    }

    @Override
    public boolean isFirstLogin() {
        return false;
    }

    /**
     * No login state is tracked: login and logout only log, so this stays false.
     */
    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public void login(int type) {
        Log.d(Common.TAG,"SDKManager login");
    }

    @Override
    public void logout() {
        Log.d(Common.TAG,"SDKManager logout");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(Common.TAG,"SDKManager onActivityResult");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(Common.TAG,"SDKManager onConfigurationChanged");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(Common.TAG,"SDKManager onCreate");
    }

    @Override
    public void onDestroy() {
        Log.d(Common.TAG,"SDKManager onDestroy");
    }

    /**
     * The back key goes straight to Common.exitApp, with no confirmation step in this class.
     */
    @Override
    public void onKeyBack() {
        Log.d(Common.TAG,"SDKManager onKeyBack");
        Common.getInstance().exitApp();
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d(Common.TAG,"SDKManager onNewIntent");
    }

    @Override
    public void onPause() {
        Log.d(Common.TAG,"SDKManager onPause");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(Common.TAG,"SDKManager onRequestPermissionsResult");
    }

    @Override
    public void onRestart() {
        Log.d(Common.TAG,"SDKManager onRestart");
    }

    @Override
    public void onResume() {
        Log.d(Common.TAG,"SDKManager onResume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d(Common.TAG,"SDKManager onSaveInstanceState");
    }

    @Override
    public void onStart() {
        Log.d(Common.TAG,"SDKManager onStart");
    }

    @Override
    public void onStop() {
        Log.d(Common.TAG,"SDKManager onStop");
    }

    @Override
    public void onTalkingDataEvent(String eventId) {
        Log.d(Common.TAG,"SDKManager onTalkingDataEvent");
    }

    @Override
    public void pay(String productId, String productName, String price, String extra) {
        Log.d(Common.TAG,"SDKManager pay");

    }

    @Override
    public void playCG() {
        Log.d(Common.TAG,"SDKManager playCG");
    }

    @Override
    public void sdkCommand(int cmd, String params) {
        Log.d(Common.TAG,"SDKManager sdkCommand");

    }

    @Override
    public void selectServerName() {
        Log.d(Common.TAG,"SDKManager selectServerName");
    }

    /**
     * Ignores the path and, unlike the other hooks, writes no log line.
     */
    @Override
    public void setDataPath(String path) {

    }

    @Override
    public void showGameNotice() {
        Log.d(Common.TAG,"SDKManager showGameNotice");
    }

    @Override
    public void showSplash() {
        Log.d(Common.TAG,"SDKManager showSplash");
    }

    @Override
    public void versionCheck() {
        Log.d(Common.TAG,"SDKManager versionCheck");
    }
}
