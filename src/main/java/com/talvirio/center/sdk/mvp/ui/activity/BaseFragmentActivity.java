/*
 * Base activity for the SDK's screens: it builds the ResourceID lookup once a base context is
 * attached, shows the window fullscreen without a title, and keeps the activity registered in
 * SdkActivityManager from onCreate until finish or destroy.
 */
package com.talvirio.center.sdk.mvp.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.talvirio.center.sdk.utils.ResourceID;

public class BaseFragmentActivity extends FragmentActivity {

    protected ResourceID resourceID;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        resourceID = new ResourceID(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, which subclasses call only after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        SdkActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkActivityManager.getInstance().deleteActivity(this);
    }

    @Override
    public void finish() {
        super.finish();
        // A second removal in onDestroy then finds nothing and does nothing.
        SdkActivityManager.getInstance().deleteActivity(this);
    }
}
