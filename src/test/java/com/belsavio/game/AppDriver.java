/*
 * Test helper that runs the app under Robolectric and stands in for both the player and Unity.
 * launch builds DefaultActivity through an ActivityController kept in CONTROLLERS. settle
 * alternates main-looper idling with real sleeps so background threads can answer, and it tears
 * down finished activities as it goes. Screen reading and tapping walk the visible root views of
 * WindowManagerGlobal, topmost window first, and messages to Unity are read back from ShadowLog
 * under UnityPlayer.TAG. Every action that changes the screen ends with settle, so the next read
 * sees its outcome.
 */
package com.belsavio.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belsavio.utils.Common;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app as a player and Unity do, for the start command and the tests: launches DefaultActivity
 * from the manifest, lets the main looper and the pool threads work, reads and taps what is on screen
 * and reads the messages sent to Unity.
 */
public final class AppDriver {
    public static final int PORT = 18080;

    private AppDriver() {
    }

    /** Launches DefaultActivity (the Application is already up) and lets the start settle. */
    public static DefaultActivity launch() throws InterruptedException {
        // setup() runs the create, start, resume and visible steps in order. track registers the
        // controller so reapFinished can later pause, stop and destroy the activity once it
        // finishes.
        DefaultActivity activity = track(Robolectric.buildActivity(DefaultActivity.class)).setup().get();
        // Startup posts work to the main looper and to other threads; settle lets that play out
        // before the caller inspects the screen.
        settle();
        return activity;
    }

    /** Launches, taps "同意" on the privacy guide and waits for init to finish. */
    public static DefaultActivity launchAgreed() throws InterruptedException {
        DefaultActivity activity = launch();
        // click throws AssertionError when no view reads 同意, so this fails fast if the privacy
        // guide is not shown.
        click("同意");
        return activity;
    }

    public static void settle() throws InterruptedException {
        // Default budget: at most 15 s in total, stopping early once 1.5 s pass with no new window
        // and no new log line.
        settle(15000, 1500);
    }

    /** All visible texts of all windows, top window last. */
    public static List<String> texts() {
        // Windows come in rootViews order, and within each window the views are visited
        // depth-first in child-index order.
        List<String> texts = new ArrayList<>();
        for (View root : rootViews()) {
            collectTexts(root, texts);
        }
        return texts;
    }

    /**
     * Substring match over texts(), so hints and input values count too, with their prefixes:
     * shows("密码") is true for "[hint] 请输入6位以上密码".
     */
    public static boolean shows(String text) {
        for (String shown : texts()) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the topmost visible view whose text is exactly {@code text} (or the clickable view around it), then settles. */
    public static void click(String text) throws InterruptedException {
        // find searches the top window first and, within a window, the last child first, so a
        // later-drawn view wins over an earlier one with the same text.
        View view = find(text);
        if (view == null) {
            throw new AssertionError("nothing on screen reads " + text + ": " + texts());
        }
        // a tap on a label that takes no clicks lands on the clickable view around it
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        // If no ancestor is clickable, the loop stops at the window root and the root receives the
        // click.
        view.performClick();
        settle();
    }

    public static View find(String text) {
        List<View> roots = rootViews();
        // Walks the windows from last to first, since later root views lie above earlier ones.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        // An invisible or gone view hides its whole subtree, so the walk does not descend into it.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Exact match on the whole text, not a substring, unlike shows().
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Scans children from last to first, matching drawing order, where later children sit
            // on top.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The messages sent to Unity ("GameApp OnEventFromSdk code;args"), oldest first. */
    public static List<String> unity() {
        List<String> messages = new ArrayList<>();
        // ShadowLog keeps every line, so this list grows during a test; callers remember
        // unity().size() and read only the messages after it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Robolectric records a started activity without running it: builds the next one started (the
     * account screens, web pages, the pay page...) with its intent, shows it and settles. Null if none.
     */
    public static Activity openStarted() throws Exception {
        // getNextStartedActivity removes the recorded intent it returns, so each call opens the
        // next started activity in order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An intent without a component cannot be built here, so it is treated as none.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        // Loads the target class by name; ClassNotFoundException, or ClassCastException from
        // asSubclass, propagates to the test.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Built with the recorded intent so the screen sees its extras, and tracked like the
        // launched activity.
        Activity activity = track(Robolectric.buildActivity(type, intent)).setup().get();
        settle();
        return activity;
    }

    /** Types into the topmost visible input whose hint contains {@code hint}. */
    public static void type(String hint, String text) {
        List<View> roots = rootViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            EditText input = findInput(roots.get(i), hint);
            if (input != null) {
                // setText fires the field's text watchers, and idling the main looper runs
                // whatever they post without waiting for a full settle.
                input.setText(text);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no input hints " + hint + ": " + texts());
    }

    private static EditText findInput(View view, String hint) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches when the hint contains the given text: a hint of 请输入6位以上密码 is found by
        // type("6位以上", ...).
        if (view instanceof EditText && String.valueOf(((EditText) view).getHint()).contains(hint)) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                EditText found = findInput(group.getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Ticks the agreement box (the topmost visible CheckBox) when it is not ticked. */
    public static void agree() throws InterruptedException {
        // Uses only the topmost window that holds any visible CheckBox, and takes the last box in
        // that window in depth-first order.
        List<View> roots = rootViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> boxes = new ArrayList<>();
            collectCheckBoxes(roots.get(i), boxes);
            if (!boxes.isEmpty()) {
                CheckBox box = (CheckBox) boxes.get(boxes.size() - 1);
                if (!box.isChecked()) {
                    box.performClick();
                    // Settles on a shorter budget than settle(): at most 2 s, and done after 0.3 s
                    // without change.
                    settle(2000, 300);
                }
                // Returns after the first window that has boxes, whether or not it ticked one;
                // with no box anywhere the method does nothing.
                return;
            }
        }
    }

    private static void collectCheckBoxes(View view, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof CheckBox) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectCheckBoxes(group.getChildAt(i), out);
            }
        }
    }

    /**
     * Settles until Unity got a message (after the first {@code from} ones) that is one of {@code codes} or starts
     * with one of them and ";"; returns it, or null after maxMs.
     */
    public static String awaitUnity(int from, long maxMs, String... codes) throws InterruptedException {
        // Uses a wall-clock deadline; the do-while checks the messages at least once even when
        // maxMs is 0.
        long end = System.currentTimeMillis() + maxMs;
        do {
            settle(1500, 500);
            List<String> messages = unity();
            for (int i = from; i < messages.size(); i++) {
                // Keeps the text after the last space, the code;args part, so "GameApp
                // OnEventFromSdk 38;abc" gives "38;abc".
                String msg = messages.get(i).substring(messages.get(i).lastIndexOf(' ') + 1);
                for (String code : codes) {
                    // Accepts the exact code or the code followed by ';'. Asking for "1" therefore
                    // accepts "1" and "1;x" but not "10" or "12;x".
                    if (msg.equals(code) || msg.startsWith(code + ";")) {
                        return msg;
                    }
                }
            }
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /**
     * Logs a new user in through the screens as a player would, from a launched and agreed app with no one
     * signed in on it: Unity's login(0), page 1, 账号密码登录 (page 2), 注册账号 (page 7), a new account and
     * password, agreement ticked, 注册并登录; waits until Unity got "1" or "38". Returns {account, password,
     * userId, token} as the game layer got them.
     */
    public static String[] loginNewAccount() throws Exception {
        // Marks where this login's messages begin, so awaitUnity skips anything sent earlier.
        int before = unity().size();
        Common.getInstance().mSDKManager.login(0);
        settle();
        // Each screen in this flow is a new activity that Robolectric only records, so openStarted
        // builds it before the next click.
        openStarted();
        click("账号密码登录");
        openStarted();
        click("注册账号");
        openStarted();
        // Account and password get a suffix from System.nanoTime, so repeated runs register
        // different names.
        String account = "pl" + (System.nanoTime() % 100000000L);
        String password = "pw" + (System.nanoTime() % 1000000L);
        // Fields are located by a substring of their hint; a missing field throws AssertionError
        // listing what is on screen.
        type("字母或数字组成的账号", account);
        type("请输入6位以上密码", password);
        type("请再次输入密码", password);
        agree();
        click("注册并登录");
        // Waits up to 30 s for either code, counting only messages sent after before.
        if (awaitUnity(before, 30000, "1", "38") == null) {
            throw new AssertionError("no login message to Unity: " + unity() + " " + texts());
        }
        // userId and token are read from mSDKManager after the message arrives, not parsed from
        // the message.
        return new String[]{account, password, Common.getInstance().mSDKManager.getUserId(),
                Common.getInstance().mSDKManager.getToken()};
    }

    /**
     * Holds every controller built by launch or openStarted. The list is static, so it outlives a
     * test, and reapFinished prunes entries left from an earlier test.
     */
    private static final List<ActivityController<?>> CONTROLLERS = new ArrayList<>();

    private static <T extends ActivityController<?>> T track(T controller) {
        CONTROLLERS.add(controller);
        return controller;
    }

    /** Robolectric leaves a finished activity on screen: takes it down as Android would (pause, stop, destroy). */
    private static void reapFinished() {
        // Iterates backwards so remove(i) does not shift entries that have not been visited yet.
        for (int i = CONTROLLERS.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = CONTROLLERS.get(i);
            if (controller.get().getApplication() != RuntimeEnvironment.getApplication()) {
                CONTROLLERS.remove(i); // left by an earlier test of the class, whose app is gone
            } else if (controller.get().isFinishing()) {
                CONTROLLERS.remove(i);
                // Runs pause, stop and destroy, the order Android uses when a finished activity
                // goes away.
                controller.pause().stop().destroy();
            }
        }
    }

    public static Activity activity() {
        return Common.getInstance().mActivity;
    }

    /**
     * Runs the main looper in 100 ms steps (its clock moving with real time, so delayed posts run too)
     * while the pool threads answer, until nothing new has appeared for quietMs or maxMs has passed.
     */
    public static void settle(long maxMs, long quietMs) throws InterruptedException {
        // The progress signature is the window count plus the total number of log lines, for
        // example "2|57", and any change restarts the quiet timer. A change that keeps both
        // numbers, such as new text in the same window, does not count.
        long start = System.currentTimeMillis();
        long lastChange = start;
        String last = "";
        while (System.currentTimeMillis() - start < maxMs) {
            // Advances the looper clock by 100 ms and runs the posts that fall due in that span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            reapFinished();
            // The real sleep gives pool threads time to finish and post back; idling alone would
            // not wait for them.
            Thread.sleep(100);
            String now = rootViews().size() + "|" + ShadowLog.getLogs().size();
            if (!now.equals(last)) {
                last = now;
                lastChange = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - lastChange >= quietMs) {
                break;
            }
        }
        // A final idle runs anything already due, so the caller starts from a drained main queue.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<View> rootViews() {
        // Hidden root views are filtered out, so a window made invisible without being removed
        // disappears from every reader in this class.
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

    /**
     * Returns the title from the window's WindowManager params, or the view's simple class name
     * for a root without them.
     */
    public static String windowTitle(View root) {
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        if (lp instanceof WindowManager.LayoutParams) {
            return String.valueOf(((WindowManager.LayoutParams) lp).getTitle());
        }
        return root.getClass().getSimpleName();
    }

    public static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An EditText is also a TextView. With text it is listed as "[input] text"; when empty it
        // falls back to "[hint] hint", and a view with neither is skipped.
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
    public static void saveScreenshot(List<View> windows, File file) throws Exception {
        // An empty list only prints a note; no file is written.
        if (windows.isEmpty()) {
            System.out.println("no window to draw");
            return;
        }
        View base = windows.get(0);
        // Kept at least 1x1 because createBitmap rejects a zero width or height, as happens before
        // layout.
        int width = Math.max(base.getWidth(), 1);
        int height = Math.max(base.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : windows) {
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            // Dimming applies only to windows after the first that set FLAG_DIM_BEHIND. A
            // dimAmount of 0.6 paints black at alpha 153 over everything drawn so far.
            if (root != base && lp instanceof WindowManager.LayoutParams
                    && (((WindowManager.LayoutParams) lp).flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                int alpha = (int) (255 * ((WindowManager.LayoutParams) lp).dimAmount);
                canvas.drawColor(Color.argb(alpha, 0, 0, 0));
            }
            int save = canvas.save();
            // Centres a smaller window: a 600x400 dialog on a 1080x1920 base shifts by (240, 760),
            // while a larger window is pinned at 0.
            canvas.translate(Math.max(0, (width - root.getWidth()) / 2f), Math.max(0, (height - root.getHeight()) / 2f));
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
        // Creates any missing folders before writing.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
