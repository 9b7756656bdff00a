/*
 * Launch activity that creates the game's SDKInterface by reflection, falling back to
 * SDKDefaultManager, and forwards lifecycle events, activity results, permission results and the
 * back key to it. The manager is created in attachBaseContext, so it exists before onCreate runs.
 * onCreate initialises Common with this activity and a main-thread handler, shares the manager
 * through Common.mSDKManager, then calls init, onCreate and initSDK on it in that order. Resume,
 * pause, stop and destroy go to Common before the manager.
 */
package com.belsavio.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belsavio.utils.Common;

/**
 * 游戏启动 Activity：创建游戏的 SDKInterface（应用包下的 SDKManager，没有则用 SDKDefaultManager），
 * 交给 Common，并把生命周期、返回结果、权限结果和返回键转给它。
 */
public class DefaultActivity extends Activity {
    protected SDKInterface mSDKManager;
    protected Handler mHandler;
    /**
     * Starts false and is set true only by OnAgreePrivacy.
     */
    protected boolean mIsAgreePrivacy = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Created in the earliest hook, so the manager exists and has seen the base context before
        // any other call reaches it.
        mSDKManager = createSDKManager();
        mSDKManager.AttachBaseContext(this, base);
    }

    /**
     * 按包名反射创建 SDKManager，例如 com.calrilix.ys.SDKManager；找不到时用默认实现。
     */
    protected SDKInterface createSDKManager() {
        String className = getPackageName() + ".SDKManager";
        try {
            // Needs a public no-argument constructor; a missing class, a class that is not an
            // SDKInterface (ClassCastException) or a failed instantiation all fall back to the
            // default.
            return (SDKInterface) Class.forName(className).newInstance();
        } catch (Exception e) {
            Log.e(Common.TAG, "DefaultActivity no " + className + ", use SDKDefaultManager: " + e);
            return new SDKDefaultManager();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the main looper, so work posted through it runs on the UI thread whichever
        // thread posts it.
        mHandler = new Handler(Looper.getMainLooper());
        // Common 先初始化：SDKDefaultManager.init 会调用 Common.OnAgreePrivacy，需要 mActivity
        Common.getInstance().Init(this, mHandler);
        // Shared through Common so other callers reach the same manager instance the activity
        // forwards to.
        Common.getInstance().mSDKManager = mSDKManager;
        mSDKManager.init(this, mHandler);
        mSDKManager.onCreate(savedInstanceState);
        // initSDK comes last, after init and onCreate have given the manager its activity, handler
        // and saved state.
        mSDKManager.initSDK();
    }

    /**
     * Common.OnAgreePrivacy 调用：记下用户已同意隐私协议。
     */
    public void OnAgreePrivacy() {
        Log.d(Common.TAG, "DefaultActivity OnAgreePrivacy");
        mIsAgreePrivacy = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mSDKManager.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mSDKManager.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Common.getInstance().onResume();
        mSDKManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Common.getInstance().onPause();
        mSDKManager.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Common.getInstance().onStop();
        mSDKManager.onStop();
    }

    @Override
    protected void onDestroy() {
        // Common and the manager are torn down before super.onDestroy, unlike the other callbacks,
        // which call super first.
        Common.getInstance().onDestroy();
        mSDKManager.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the one that
        // started the activity.
        setIntent(intent);
        mSDKManager.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mSDKManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mSDKManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mSDKManager.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mSDKManager.onSaveInstanceState(outState);
    }

    /**
     * 返回键交给 SDK 处理（退出确认），不直接关闭 Activity。
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the activity only closes if the manager finishes
        // it.
        mSDKManager.onKeyBack();
    }
}
