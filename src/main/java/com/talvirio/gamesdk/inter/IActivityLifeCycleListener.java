/*
 * Callback contract that mirrors the game Activity's lifecycle and input events, plus four launch
 * hooks, in the order the game forwards them. Most methods receive no Activity, so an
 * implementation that needs one must keep it from launchActivityOnCreate or from the Context given
 * to attachBaseContext.
 */
package com.talvirio.gamesdk.inter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.talvirio.gamesdk.view.SplashActivityListener;

/**
 * 游戏 Activity 生命周期分发给渠道
 */
public interface IActivityLifeCycleListener {

    void attachBaseContext(Context base);

    void onCreate();

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Both input hooks return void, so a listener can observe key and touch events but cannot
     * consume them or change what the Activity returns.
     */
    void onKeyDown(int keyCode, KeyEvent event);

    void dispatchTouchEvent(MotionEvent event);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onSaveInstanceState(Bundle outState);

    void launchActivityOnCreate(Activity activity);

    void launchSplashListener(Activity activity, SplashActivityListener listener);

    void launchActivityOnNewIntent(Intent intent);

    void launchActivityOnResume();
}
