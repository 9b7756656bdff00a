/*
 * Counts the app's started activities to detect when the app as a whole enters or leaves the
 * foreground, and reports each change to the desk listener held by DataCenter. Leaving the
 * foreground also shows a long toast. Every created, started or resumed activity is recorded as
 * the top activity in SdkActivityManager. The counter and the configuration-change flag are shared
 * state between onActivityStarted and onActivityStopped.
 */
package com.talvirio.center.sdk.listener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.Toast;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.mvp.ui.activity.SdkActivityManager;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.common.utils.phone.AppUtil;

public class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    private int activityCount = 0;
    private boolean isChangingConfigurations = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The top activity is set on create, start and resume, so it tracks whichever activity
        // most recently went through one of these steps.
        SdkActivityManager.getInstance().setTopActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        SdkActivityManager.getInstance().setTopActivity(activity);
        // Only the change from 0 to 1 counts as entering the foreground. Android starts the next
        // activity before it stops the previous one, so moving between the app's own activities
        // never lets the count reach zero. A recreated activity (e.g. after rotation) is no change.
        if (activityCount == 0 && !isChangingConfigurations) {
            XHHDLogger.getInstance().d("APP 进入前台了");
            IreceptionDeskListener ideskListener = DataCenter.getInstance().getIreceptionDeskListener();
            if (null != ideskListener) {
                ideskListener.onDesk(true);
            }
        }
        activityCount++;
    }
    @Override
    public void onActivityResumed(Activity activity) {
        SdkActivityManager.getInstance().setTopActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count is lowered before the check, so stopping the last visible activity brings it
        // to exactly zero.
        activityCount--;
        // The flag is kept for the next onActivityStarted. A stop caused by a configuration change
        // brings the count to zero but fires no background event, and the recreated activity's
        // start then fires no foreground event.
        isChangingConfigurations = activity.isChangingConfigurations();
        //判断是否退到后台了
        if (activityCount == 0 && !isChangingConfigurations) {
            XHHDLogger.getInstance().d("APP 进入后台了");
            String name = AppUtil.getAppName(activity);
            String text =  name+"已切换至后台运行，请注意保护好个人信息。";
            // The toast text is built from the app name that AppUtil reads from the stopping
            // activity.
            Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
            IreceptionDeskListener ideskListener = DataCenter.getInstance().getIreceptionDeskListener();
            if (null != ideskListener) {
                ideskListener.onDesk(false);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
