package com.belsavio.game;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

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
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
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
    private static final int PORT = 18080;
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(PORT);
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
    }

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(DefaultActivity.class).setup();
        settle(15000, 2000);

        List<View> windows = rootViews();
        System.out.println("==== On screen (" + windows.size() + " window(s)) ====");
        for (View root : windows) {
            System.out.println("-- window " + windowTitle(root));
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            for (String text : texts) {
                System.out.println("   " + text);
            }
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("-- toast: " + toast);
        }

        System.out.println("==== Messages sent to Unity ====");
        List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag(UnityPlayer.TAG);
        for (ShadowLog.LogItem item : unity) {
            System.out.println("   " + item.msg);
        }
        if (unity.isEmpty()) {
            System.out.println("   (none yet)");
        }

        File png = new File("target", "start-screen.png");
        saveScreenshot(windows, png);
        System.out.println("==== Screenshot: " + png.getAbsolutePath() + " ====");
    }

    /**
     * Runs the main looper in 100 ms steps (its clock moving with real time, so delayed posts run too)
     * while the pool threads answer, until nothing new has appeared for quietMs or maxMs has passed.
     */
    private static void settle(long maxMs, long quietMs) throws InterruptedException {
        long start = System.currentTimeMillis();
        long lastChange = start;
        String last = "";
        while (System.currentTimeMillis() - start < maxMs) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            String now = rootViews().size() + "|" + ShadowLog.getLogs().size();
            if (!now.equals(last)) {
                last = now;
                lastChange = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - lastChange >= quietMs) {
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<View> rootViews() {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        List<View> views = new ArrayList<>();
        for (String name : global.getViewRootNames()) {
            View view = global.getRootView(name);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                views.add(view);
            }
        }
        return views;
    }

    private static String windowTitle(View root) {
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        if (lp instanceof WindowManager.LayoutParams) {
            return String.valueOf(((WindowManager.LayoutParams) lp).getTitle());
        }
        return root.getClass().getSimpleName();
    }

    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            if (text != null && text.length() > 0) {
                out.add((view instanceof EditText ? "[input] " : "") + text);
            } else if (tv.getHint() != null && tv.getHint().length() > 0) {
                out.add("[hint] " + tv.getHint());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    /**
     * Draws the windows bottom to top on one bitmap the size of the first (the activity's); a smaller window
     * (a dialog) is centred, over a dimmed background when it asks for one.
     */
    private static void saveScreenshot(List<View> windows, File file) throws Exception {
        if (windows.isEmpty()) {
            System.out.println("no window to draw");
            return;
        }
        View base = windows.get(0);
        int width = Math.max(base.getWidth(), 1);
        int height = Math.max(base.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : windows) {
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            if (root != base && lp instanceof WindowManager.LayoutParams
                    && (((WindowManager.LayoutParams) lp).flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                int alpha = (int) (255 * ((WindowManager.LayoutParams) lp).dimAmount);
                canvas.drawColor(Color.argb(alpha, 0, 0, 0));
            }
            int save = canvas.save();
            canvas.translate(Math.max(0, (width - root.getWidth()) / 2f), Math.max(0, (height - root.getHeight()) / 2f));
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
