/*
 * Robolectric tests of account-centre rules that the login tasks depend on: migrating a legacy
 * auto-login value at start, not treating a rotation as a move to the background, removing the
 * cached user together with its on-disk legacy copy, reporting an unreadable merge reply once, and
 * falling back to the login page when auto-login fails. The tests drive the app through AppDriver
 * and call settle before asserting, so queued background work has run. The network tests start a
 * BackendServer on a port and stop it in finally, so the next test can bind that port again.
 */
package com.talvirio.center.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.belsavio.game.AppDriver;
import com.belsavio.utils.Common;
import com.talvirio.center.sdk.bean.UserBean;
import com.talvirio.center.sdk.core.XoCore;
import com.talvirio.center.sdk.http.HttpListener;
import com.talvirio.center.sdk.mvp.ui.activity.CrustFragmentActivity;
import com.talvirio.center.sdk.task.AutoLoginTask;
import com.talvirio.center.sdk.task.MergeTaskV3;
import com.talvirio.center.sdk.utils.AccountCacheUtil;
import com.talvirio.common.Ut;
import com.talvirio.gamesdk.ApiCenterFuse;
import com.talvirio.gamesdk.DataCenterFuse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import standin.BackendServer;

/**
 * Rules of the account centre that the login jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CenterRulesTest {
    /**
     * The Robolectric application of the current test, used for the preference reads and writes
     * and for the cache directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startMigrationDropsAnIncompleteLegacyAutoLogin() throws Exception {
        AppDriver.settle(); // the start's own migration finishes before the legacy value is written
        // The value follows the type&account&xyid&token layout with an empty token field, and the
        // start's migration must clear it, leaving the key empty.
        Ut.setStringParam(app, "automatic_login", "account&bob&77&");
        // The second argument is null here. The settle that follows runs the work this start
        // queues before the key is read back.
        XoCore.getInstance().onApplicationCreate(app, null);
        AppDriver.settle();
        assertEquals("", Ut.getStringParam(app, "automatic_login", ""));
    }

    @Test
    public void rotatingTheOnlyScreenIsNoMoveToTheBackground() {
        // Building, setting up and recreating one Activity acts as a rotation of the only screen;
        // the assertion treats any toast as the app having reacted as if sent to the background.
        Robolectric.buildActivity(Activity.class).setup().recreate();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void removingTheCachedUserAlsoRemovesTheOldDiskCopy() throws Exception {
        AppDriver.settle(); // the start's own migration finishes before the legacy file is written
        // The legacy copy is a Java-serialized UserBean at cacheDir/disk_cache/automatic_login.
        // The assertion checks that after removeCacheUser nothing, including this file, still
        // yields a cached user.
        File dir = new File(app.getCacheDir(), "disk_cache");
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, "automatic_login")))) {
            out.writeObject(new UserBean());
        }
        AccountCacheUtil.removeCacheUser();
        assertNull(AccountCacheUtil.getCacheUser());
    }

    @Test
    public void anUnreadableMergeReplyIsOneFailure() throws Exception {
        // A separate port from AppDriver.PORT. The task is pointed at the /page/x path, whose
        // answer is not a merge reply the task can read.
        BackendServer pages = BackendServer.start(18087);
        // Holds each listener callback in order, so the assertion can tell a single failure from a
        // failure followed by an exception.
        final List<String> calls = new ArrayList<>();
        try {
            new MergeTaskV3("http://127.0.0.1:18087/page/x", new HashMap<String, String>(), new HttpListener() {
                @Override
                public void onHttpFailure(String code, String msg) {
                    calls.add("failure");
                }

                @Override
                public void onHttpException(String msg) {
                    calls.add("exception");
                }
            }).start();
            AppDriver.settle();
        } finally {
            pages.stop();
        }
        // Exactly one entry: the unreadable reply goes through onHttpFailure once and never also
        // through onHttpException.
        assertEquals(Collections.singletonList("failure"), calls);
    }

    @Test
    public void autoLoginFallsBackToTheLoginScreen() throws Exception {
        BackendServer backend = BackendServer.start(AppDriver.PORT);
        // Resets static init state, which may be left over from an earlier test in the same JVM,
        // so that this launch starts from scratch.
        ApiCenterFuse.isInited = false;
        DataCenterFuse.getInstance().setConfigureBean(null);
        try {
            Activity activity = AppDriver.launchAgreed();
            AppDriver.loginNewAccount();
            // a legacy "type&account&xyid&token" whose token the server refuses
            shadowOf(app).clearNextStartedActivities();
            // The started-activity queue was just cleared, so openStarted sees only what this task
            // starts. This call uses the legacy string form of AutoLoginTask.
            new AutoLoginTask(activity, "account&bob&77&tk").start();
            AppDriver.settle();
            // A refused token must end with CrustFragmentActivity, the login page, being started.
            assertTrue(AppDriver.openStarted() instanceof CrustFragmentActivity);
            // a cached user of no cache type: the token is good, saving it fails
            UserBean bean = AccountCacheUtil.getCacheUser();
            bean.setEnumType(null);
            shadowOf(app).clearNextStartedActivities();
            // This time the task gets the UserBean form; the bean exists because loginNewAccount
            // logged an account in earlier in the test.
            new AutoLoginTask(activity, bean).start();
            AppDriver.settle();
            assertTrue(AppDriver.openStarted() instanceof CrustFragmentActivity);
        } finally {
            // Logging out and then settling with larger arguments lets the logout's work finish
            // while the backend is still up, so no login state carries over.
            Common.getInstance().mSDKManager.logout();
            AppDriver.settle(6000, 3500);
            backend.stop();
        }
    }
}
