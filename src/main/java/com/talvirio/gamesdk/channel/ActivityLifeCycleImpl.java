/*
 * Empty implementation of IActivityLifeCycleListener: every callback has an empty body, so a
 * channel subclass overrides only the events it needs and the rest are dropped. Events arrive in
 * whatever order the game forwards them; nothing here checks or records that order.
 */
package com.talvirio.gamesdk.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.talvirio.gamesdk.inter.IActivityLifeCycleListener;
import com.talvirio.gamesdk.view.SplashActivityListener;

/**
 * Activity 生命周期的空实现，渠道按需重写
 */
public class ActivityLifeCycleImpl implements IActivityLifeCycleListener {

    @Override
    public void attachBaseContext(Context base) {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     * Results are ignored by default, so a channel that starts its own activities or permission
     * requests must override these to see the outcome.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
    }

    @Override
    public void dispatchTouchEvent(MotionEvent event) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void launchActivityOnCreate(Activity activity) {
    }

    /**
     * The default never calls the given listener back, so anything waiting on it gets no callback
     * unless a subclass invokes it.
     */
    @Override
    public void launchSplashListener(Activity activity, SplashActivityListener listener) {
    }

    @Override
    public void launchActivityOnNewIntent(Intent intent) {
    }

    @Override
    public void launchActivityOnResume() {
    }
}
