/*
 * Starts the local backend on the shared port before the run and stops it afterwards. Between
 * those, it builds DefaultActivity through the manifest and waits for the main looper and
 * background work. It then prints each window's texts, the latest toast and the log lines under
 * Unity's tag, and saves the windows as a PNG.
 */
package com.belsavio.game;

import android.view.View;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.BackendServer;

/**
 * The start (README): runs the backend stand-in, launches the app from its manifest (Robolectric builds
 * DefaultApplication, then DefaultActivity), lets the main looper and the pool threads work, then prints the
 * text on screen and the messages sent to Unity and saves target/start-screen.png.
 * Not named *Test, so plain `mvn test` skips it; run it with -Dtest=StartRun.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    /**
     * Taken from AppDriver so that this server listens on the port the app's requests are sent to.
     */
    private static final int PORT = AppDriver.PORT;
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(PORT);
    }

    @After
    public void stopBackend() throws Exception {
        // Runs after the test even when it fails, so the port is freed for the next run.
        backend.stop();
    }

    @Test
    public void start() throws Exception {
        // setup() drives the activity through create, start, resume and visible, so its startup
        // code has already run before settling.
        Robolectric.buildActivity(DefaultActivity.class).setup();
        AppDriver.settle(15000, 2000);

        List<View> windows = AppDriver.rootViews();
        System.out.println("==== On screen (" + windows.size() + " window(s)) ====");
        for (View root : windows) {
            System.out.println("-- window " + AppDriver.windowTitle(root));
            List<String> texts = new ArrayList<>();
            AppDriver.collectTexts(root, texts);
            for (String text : texts) {
                System.out.println("   " + text);
            }
        }
        // Null when no toast was shown, hence the check before printing.
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("-- toast: " + toast);
        }

        System.out.println("==== Messages sent to Unity ====");
        // The messages are read back from the log under UnityPlayer's tag. The list is empty when
        // nothing was posted before settling ended.
        List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag(UnityPlayer.TAG);
        for (ShadowLog.LogItem item : unity) {
            System.out.println("   " + item.msg);
        }
        if (unity.isEmpty()) {
            System.out.println("   (none yet)");
        }

        // The path is relative to the working directory, so the file lands in target/ of the
        // module the run starts from.
        File png = new File("target", "start-screen.png");
        AppDriver.saveScreenshot(windows, png);
        System.out.println("==== Screenshot: " + png.getAbsolutePath() + " ====");
    }
}
