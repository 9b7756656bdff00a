/*
 * Drives the game activity through AppDriver under Robolectric to check start-up. The flows
 * covered are the privacy guide, SDK init once the player agrees, remembered consent, the exit
 * paths, the cancel-authorization and cancellation-notice commands, and init when the server is
 * down or answers badly. setUp starts a BackendServer on AppDriver.PORT and installs EXIT_TRAP,
 * and tearDown removes both, so every test sees a live server and a trapped exit. Results are read
 * from the views shown, the Robolectric log (ShadowLog), flags saved through Ut, and the
 * ConfigureBean held by DataCenterFuse.
 */
package com.calrilix.ys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.belsavio.game.AppDriver;
import com.belsavio.utils.Common;
import com.talvirio.center.sdk.DataCenter;
import com.talvirio.common.Ut;
import com.talvirio.gamesdk.ApiCenterFuse;
import com.talvirio.gamesdk.DataCenterFuse;
import com.talvirio.gamesdk.check.CheckSelfUtil;
import com.talvirio.gamesdk.zoo.TomatoGame;
import com.talvirio.gamesdk.zoo.TomatoGameProcessListener;
import com.talvirio.plugin_framework.InitDataConfig;
import com.talvirio.plugin_framework.beab.ConfigureBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.security.Permission;

import standin.BackendServer;

/**
 * Issue 11: the start and SDK init, privacy consent, exit, cancel authorization, the cancellation
 * notice and init with the server unreachable, from DefaultActivity as the program joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    /** System.exit would end the test JVM: while a test runs it throws instead, and the test reads that. */
    private static final SecurityManager EXIT_TRAP = new SecurityManager() {
        // Left empty so that installing this manager refuses nothing else; only checkExit below
        // turns a call into an exception.
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            // The status goes into the message, so assertExits can compare it with "exit 0" and
            // tell a clean exit from any other.
            throw new SecurityException("exit " + status);
        }
    };

    /**
     * A fresh server per test; some tests stop it early to make the init request fail.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        // Started before any launch, because init sends its request while the activity starts.
        backend = BackendServer.start(AppDriver.PORT);
        // Installed before the launch, so any System.exit reached during the test lands in
        // checkExit.
        System.setSecurityManager(EXIT_TRAP);
        // Each test is a fresh process start: the once-per-process configuration runs again.
        ApiCenterFuse.isInited = false;
        // Cleared so a test that expects init to fail can assert a null bean instead of seeing the
        // previous test's config.
        DataCenterFuse.getInstance().setConfigureBean(null);
    }

    @After
    public void tearDown() {
        // Removed after every test so the trap never outlives it.
        System.setSecurityManager(null);
        backend.stop();
    }

    // ---- the jobs ----

    @Test
    public void firstStartShowsGuideAndAgreeingInitsEverything() throws Exception {
        // No consent is stored yet, so the launch stops at the guide and SDK init has not run.
        Activity game = AppDriver.launch();
        assertTrue(AppDriver.shows("用户协议与隐私保护"));
        TextView content = textView("《用户协议》");
        for (String link : new String[]{"《隐私政策》", "《儿童隐私保护指引》", "《第三方信息共享清单》"}) {
            assertTrue(link, content.getText().toString().contains(link));
        }
        // The guide's text holds four clickable spans; the second (index 1) is the one whose
        // started page carries "/page/privacy_policy".
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(4, links.length);
        // Robolectric records the Intent the span starts instead of opening it;
        // getNextStartedActivity takes that record.
        links[1].onClick(content);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(page.getExtras()).contains("/page/privacy_policy"));
        // Init must wait for consent: nothing matching "SDKManager Init" is logged before the
        // player agrees.
        assertFalse(gameLogged("SDKManager Init"));

        // Agreeing stores agree_privacy, then runs OnAgreePrivacy and the SDK init, which the next
        // lines check in that order.
        AppDriver.click("同意");
        assertTrue(Ut.getBoolParam(game, "agree_privacy", false));
        assertTrue(gameLogged("DefaultActivity OnAgreePrivacy"));
        assertTrue(gameLogged("SDKManager Init Success"));
        ConfigureBean config = DataCenterFuse.getInstance().getConfigureBean();
        // The FAQ URL points at the local server, so the ConfigureBean was parsed from its init
        // reply.
        assertEquals("http://127.0.0.1:18080/page/faq", config.customerServiceBean.faqBean.faq_url);
        assertSame(game, DataCenter.getInstance().getGameMainActivity());
        assertFalse(AppDriver.shows("用户协议与隐私保护"));
        // After init the run ends with the "签名不正确" notice on screen and no message in
        // AppDriver.unity().
        assertTrue(AppDriver.shows("签名不正确"));
        assertTrue(AppDriver.unity().isEmpty());
    }

    @Test
    public void decliningTheGuideExitsSafely() throws Exception {
        Activity game = AppDriver.launch();
        // The decline button must end in System.exit(0), which the trap turns into the exception
        // assertExits checks.
        assertExits(() -> AppDriver.find("不同意并退出").performClick());
        assertTrue(gameLogged("onSureQuitResult"));
        assertTrue(game.isFinishing());
        // The default is true, so this passes only if declining wrote false to the flag.
        assertFalse(Ut.getBoolParam(game, "agree_privacy", true));
        assertFalse(gameLogged("SDKManager Init"));
    }

    @Test
    public void nextStartRemembersConsentAndInitsStraightThrough() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Stores consent the way an earlier run would have, then reruns Application.onCreate so
        // this start behaves like a new process that already agreed.
        Ut.setBoolParam(app, "agree_privacy", true);
        app.onCreate();
        AppDriver.launch();
        assertFalse(AppDriver.shows("用户协议与隐私保护"));
        assertTrue(gameLogged("DefaultActivity OnAgreePrivacy"));
        assertTrue(gameLogged("SDKManager Init Success"));
        assertNotNull(DataCenterFuse.getInstance().getConfigureBean());
    }

    @Test
    public void backKeyAsksBeforeExiting() throws Exception {
        Activity game = AppDriver.launchAgreed();
        // The dialog appears only after queued work runs, hence settle before looking for it.
        game.onBackPressed();
        AppDriver.settle();
        assertTrue(AppDriver.shows("确定要退出游戏吗？"));
        AppDriver.click("取消");
        assertFalse(AppDriver.shows("确定要退出游戏吗？"));
        assertFalse(game.isFinishing());

        Thread.sleep(2000); // XUser.exit ignores a second call within two seconds
        game.onBackPressed();
        AppDriver.settle();
        // The second back press, once the two-second window has passed, shows the dialog again;
        // confirming it must exit with status 0.
        assertExits(() -> shown("确定").performClick());
        assertTrue(gameLogged("onSureQuitResult"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void cancelAuthorizationResetsConsentAndExits() throws Exception {
        Activity game = AppDriver.launchAgreed();
        // Command 1016 opens the cancel-authorization dialog ("撤回授权").
        Common.getInstance().mSDKManager.sdkCommand(1016, "");
        AppDriver.settle();
        assertTrue(AppDriver.shows("撤回授权"));
        // The click and the settle share one runnable because the exit may be thrown during
        // either.
        assertExits(() -> {
            AppDriver.find("确认撤回").performClick();
            AppDriver.settle();
        });
        // The default is true, so this passes only if withdrawal wrote false.
        assertFalse(Ut.getBoolParam(game, "agree_privacy", true));
        assertTrue(sdkLogged("是否在登录页面勾选了同意隐私协议 false"));
        assertTrue(gameLogged("onSureQuitResult"));
        // With consent withdrawn, a later login is refused and the refusal is logged.
        Common.getInstance().mSDKManager.login(0);
        assertTrue(gameLogged("SDKManager login not agree privacy"));
    }

    @Test
    public void cancellationNoticeShowsTheChannelText() throws Exception {
        AppDriver.launchAgreed();
        // Command 1023 shows the cancellation notice with the channel's text.
        Common.getInstance().mSDKManager.sdkCommand(1023, "");
        AppDriver.settle();
        assertTrue(AppDriver.shows("如需注销账号，请前往当前渠道平台的账号设置中申请注销"));
        shown("确定").performClick();
        AppDriver.settle();
        // Matching on part of the notice proves the whole dialog closed after "确定".
        assertFalse(AppDriver.shows("如需注销账号"));
    }

    @Test
    public void serverUnreachableAtInitIsLoggedAndInitStillReports() throws Exception {
        // Stopped before launch, so the init request cannot connect.
        backend.stop();
        AppDriver.launchAgreed();
        assertTrue(sdkLogged("初始化失败 code"));
        // The config stays unset, yet init still reports success to the game and the consent flag
        // is kept.
        assertNull(DataCenterFuse.getInstance().getConfigureBean());
        assertTrue(gameLogged("SDKManager Init Success"));
        assertTrue(Ut.getBoolParam(AppDriver.activity(), "agree_privacy", false));
    }

    @Test
    public void anInitConfigThatDoesNotParseIsTrackedAsAFailedInit() throws Exception {
        // Only the next reply on this path is replaced with text that cannot be parsed as JSON.
        backend.answerNext("/init/v2/sdk/initConf", "not json");
        AppDriver.launchAgreed();
        assertNull(DataCenterFuse.getInstance().getConfigureBean());
        // The failure event reaches the server asynchronously, so this polls up to 50 times 100
        // ms, about 5 s, before the final check.
        for (int i = 0; i < 50 && !backend.trackedEvents().toString().contains("sdk_init_fail"); i++) {
            Thread.sleep(100);
        }
        assertTrue(backend.trackedEvents().toString().contains("sdk_init_fail"));
    }

    @Test
    public void aServerVersionCodeThatIsNotANumberShowsNoUpdateAndInitGoesOn() throws Exception {
        // Turns the mandatory update on with a version code of "2.0", which is not a whole number.
        backend.setConfig("mandatory_update_v2.status", 1);
        backend.setConfig("mandatory_update_v2.game_version_code", "2.0");
        try {
            AppDriver.launchAgreed();
        } finally {
            // Reset in finally so later tests get the default config even if the launch throws.
            backend.resetConfig();
        }
        assertNotNull(DataCenterFuse.getInstance().getConfigureBean());
        assertTrue(gameLogged("SDKManager Init Success"));
    }

    // ---- the rules these rest on ----

    @Test
    public void initIsRefusedWithoutTheApplicationHooks() throws Exception {
        AppDriver.launch();
        // The static field read through reflection holds the object the Application hooks set up;
        // clearing it below stands for a start without them.
        Field field = CheckSelfUtil.class.getDeclaredField("instance");
        field.setAccessible(true);
        // Saved so the finally block can put it back for the tests that follow.
        Object hooked = field.get(null);
        field.set(null, null); // a process whose Application forwarded nothing
        try {
            IllegalStateException refused = assertThrows(IllegalStateException.class,
                    () -> TomatoGame.getInstance().init(AppDriver.activity(), new TomatoGameProcessListener()));
            assertEquals("请确认是否按文档接入Application", refused.getMessage());
            // While the field is null the invoke-status check reports false, which is why init
            // refused.
            assertFalse(CheckSelfUtil.getInstance().checkSdkInvokeStatus());
        } finally {
            field.set(null, hooked);
        }
        // After restoring the field, the same check reports true again.
        assertTrue(CheckSelfUtil.getInstance().checkSdkInvokeStatus());
    }

    @Test
    public void applicationCreateRefusesAnEmptyInitDataField() {
        Application app = RuntimeEnvironment.getApplication();
        InitDataConfig stored = DataCenterFuse.getInstance().getCpInitDataConfig();
        // Each pass blanks one field and fills the others with good values; for example, blank ==
        // 1 builds config("1001", null, "1", "1") with a null appkey.
        String[] fields = {"appid", "appkey", "cid", "channelSYID"};
        for (int blank = 0; blank < fields.length; blank++) {
            InitDataConfig config = config(blank == 0 ? "" : "1001", blank == 1 ? null : "key",
                    blank == 2 ? "" : "1", blank == 3 ? "" : "1");
            // Both the validity check and onApplicationCreate must refuse every one of the four
            // cases with the same message.
            assertFalse(fields[blank], ApiCenterFuse.getInstance().isInitDataValid(config));
            IllegalStateException refused = assertThrows(IllegalStateException.class,
                    () -> TomatoGame.getInstance().onApplicationCreate(app, config));
            assertEquals("初始化参数InitDataConfig不能为空", refused.getMessage());
        }
        // A refused config is never stored: the held InitDataConfig is still the very object read
        // before the loop.
        assertSame(stored, DataCenterFuse.getInstance().getCpInitDataConfig());
        // With all four fields filled the same check passes, so the refusals above come only from
        // the blanked field.
        assertTrue(ApiCenterFuse.getInstance().isInitDataValid(config("1001", "key", "1", "1")));
        // A null Application is refused too, even with a valid config.
        assertThrows(IllegalStateException.class,
                () -> TomatoGame.getInstance().onApplicationCreate(null, config("1001", "key", "1", "1")));
    }

    // ---- helpers ----

    private static InitDataConfig config(String appid, String appkey, String cid, String channelSyId) {
        InitDataConfig config = new InitDataConfig();
        config.setAppid(appid);
        config.setAppkey(appkey);
        config.setCid(cid);
        config.setChannelSYID(channelSyId);
        return config;
    }

    /** Runs an action that must end in System.exit(0) (trapped), reached through the SDK's safe exit. */
    private static void assertExits(ThrowingRunnable action) {
        // Catches any Throwable, since the trap's exception may arrive wrapped by the code between
        // the click and System.exit.
        Throwable thrown = assertThrows(Throwable.class, action);
        // Walks the cause chain to the first SecurityException; if the chain ends without one, the
        // message check below fails.
        while (!(thrown instanceof SecurityException) && thrown.getCause() != null) {
            thrown = thrown.getCause();
        }
        // Exit status 0 is the only status accepted here.
        assertEquals("exit 0", thrown.getMessage());
    }

    /**
     * Searches only entries logged under Common.TAG, unlike sdkLogged, which searches every tag.
     */
    private static boolean gameLogged(String text) {
        return logged(Common.TAG, text);
    }

    private static boolean sdkLogged(String text) {
        // Scans every tag and skips entries whose message is null.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static TextView textView(String containing) {
        // Searches the root views in the order AppDriver.rootViews returns them; the first match
        // wins.
        for (View root : AppDriver.rootViews()) {
            TextView found = textView(root, containing);
            if (found != null) {
                return found;
            }
        }
        // The failure message lists every text on screen so a missed match can be diagnosed.
        throw new AssertionError("no text " + containing + ": " + AppDriver.texts());
    }

    private static TextView textView(View view, String containing) {
        // A depth-first walk: the view itself is tested first, then each child of a ViewGroup in
        // index order.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(containing)) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = textView(group.getChildAt(i), containing);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view reading text, topmost window first. */
    private static View shown(String text) {
        // Fails with the on-screen texts rather than returning null, so callers can click the
        // result directly.
        View view = AppDriver.find(text);
        assertNotNull(text + " in " + AppDriver.texts(), view);
        return view;
    }
}
