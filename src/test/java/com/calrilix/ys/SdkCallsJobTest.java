/*
 * Checks the calls Unity makes besides login and pay: cmd() passes a numeric code and a parameter
 * string to sdkCommand, and TomatoGame's methods are called directly. Each test starts the game
 * against the BackendServer, whose config keys steer branches such as which agreement URL,
 * customer service or update dialog is used. Results are read from the screens Robolectric started
 * (next()), the Robolectric log (logged()), the analytics events the server received, and Unity's
 * message list. startGame drains the screens the launch itself starts, so next() sees only those a
 * call opens.
 */
package com.calrilix.ys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.belsavio.game.AppDriver;
import com.belsavio.game.SDKInterface;
import com.belsavio.utils.Common;
import com.github.shenyuanqing.zxingsimplify.zxing.Activity.CaptureActivity;
import com.sobot.chat.SobotChatActivity;
import com.talvirio.center.sdk.DataCenter;
import com.talvirio.common.logic.ui.activity.CommunityWebviewActivity;
import com.talvirio.common.logic.ui.activity.H5WebViewActivity;
import com.talvirio.common.logic.ui.activity.WebviewActivity;
import com.talvirio.gamesdk.ApiCenterFuse;
import com.talvirio.gamesdk.DataCenterFuse;
import com.talvirio.gamesdk.zoo.TomatoGame;
import com.talvirio.tencenthttpdns.HttpDnsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.BackendServer;

/**
 * Issue 15: events, agreement pages, announcement and community, web pages, QQ group, customer
 * service, sharing, QR scan, ads and other pages, caught exceptions and the update dialog, as Unity
 * calls them through the game's SDKManager (sdkCommand) and TomatoGame.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkCallsJobTest {
    /**
     * Set after launch; its role and server ids show up in DataCenter, the analytics events and
     * the community URL.
     */
    private static final String ROLE = "{\"role_id\":\"r7\",\"role_name\":\"Hero\",\"server_id\":\"s3\","
            + "\"server_name\":\"S3\",\"role_level\":\"12\",\"vip_level\":\"2\"}";
    /**
     * Base of the page URLs the tests expect the SDK to open from the server's config.
     */
    private static final String PAGE = "http://127.0.0.1:18080/page/";

    private BackendServer backend;
    private Application app;

    @Before
    public void setUp() {
        backend = BackendServer.start(AppDriver.PORT);
        // Config changes from an earlier test are dropped before the app starts.
        backend.resetConfig();
        // each test is a fresh process start: the once-per-process configuration runs again
        ApiCenterFuse.isInited = false;
        DataCenterFuse.getInstance().setConfigureBean(null);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Turns off checkActivities, which the QQ group test turns on, so later tests can again
        // start activities that resolve to no app.
        shadowOf(app).checkActivities(false);
        backend.stop();
    }

    // ---- the jobs ----

    @Test
    public void roleEventsReachRoleDataLogCoreAndAnalytics() throws Exception {
        startGame();
        cmd(1004, "");
        cmd(1001, "");
        cmd(1003, "");
        cmd(1008, "tomato|level_up");
        assertEquals("r7", DataCenter.getInstance().roleID);
        assertEquals("s3", DataCenter.getInstance().serverId);
        // The log counts show one create line, one enter line and two level-update lines across
        // the four commands.
        assertEquals(1, logged("LogCore[TAPTAP] onCreateGameRole"));
        assertEquals(1, logged("LogCore[TAPTAP] onEnterGame"));
        assertEquals(2, logged("LogCore[TAPTAP] onUpdateLevel"));

        SDKInterface game = Common.getInstance().mSDKManager;
        game.onTalkingDataEvent("open_shop");
        game.onTalkingDataEvent("guide|first_open");
        // Sending guide|first_open twice yields one guide event, and open_shop, which has no bar,
        // goes out as the para of one rgc_track event.
        game.onTalkingDataEvent("guide|first_open");
        AppDriver.settle();
        // Waits until the guide event reaches the server before counting.
        List<String> events = events("\"#event_name\":\"guide\"");
        assertEquals(events.toString(), 1, count(events, "\"#event_name\":\"guide\""));
        assertEquals(1, count(events, "\"#event_name\":\"rgc_track\""));
        // Both events carry the role id as the account id.
        assertEquals(2, count(events, "\"#account_id\":\"r7\""));
        assertEquals(1, count(events, "\"para\":\"open_shop\""));
        // None of these calls sends anything to Unity.
        assertTrue(AppDriver.unity().isEmpty());
    }

    @Test
    public void agreementPagesOpenOnTheConfiguredUrls() throws Exception {
        // the server's configuration decides the page
        backend.setConfig("privacy_compliance.user_agreement", PAGE + "terms_v2");
        startGame();
        int[] codes = {1014, 1015, 1017, 1018};
        // Each code pairs with the page name at the same index; only the user agreement is changed
        // here.
        String[] pages = {"terms_v2", "privacy_policy", "personal_information", "information_sharing"};
        for (int i = 0; i < codes.length; i++) {
            cmd(codes[i], "");
            Intent page = next();
            assertEquals(H5WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(PAGE + pages[i], page.getStringExtra("url"));
        }
    }

    @Test
    public void announcementAndCommunityOpenForThePlayer() throws Exception {
        startGame();
        String userId = AppDriver.loginNewAccount()[2];
        cmd(1001, "");
        // Taken after 1001, so only messages from the notice are counted later.
        int before = AppDriver.unity().size();
        cmd(1025, "");
        Activity notice = AppDriver.openStarted();
        assertEquals(PAGE + "notice?userId=" + userId + "&serverTypeId=1",
                notice.getIntent().getStringExtra("url"));
        assertTrue(notice instanceof WebviewActivity);
        // Tapping the overlay closes the notice, and Unity gets event 2014.
        notice.findViewById(id("overlay")).performClick();
        assertTrue(notice.isFinishing());
        assertEquals("GameApp OnEventFromSdk 2014", last(AppDriver.unity()));
        AppDriver.settle();
        // The static callback is cleared once the notice has closed.
        assertNull(WebviewActivity.mdisableAnnoCallback);

        cmd(1026, "");
        Activity community = AppDriver.openStarted();
        assertTrue(community instanceof CommunityWebviewActivity);
        assertEquals(PAGE + "community?serverTypeId=1&userId=" + userId + "&roleId=r7&serverId=s3",
                community.getIntent().getStringExtra("url"));
        // Exactly one Unity message arrived since before, the notice's; opening the community
        // sends none.
        assertEquals(before + 1, AppDriver.unity().size());
        Common.getInstance().mSDKManager.logout();
        AppDriver.settle();
    }

    @Test
    public void webViewAndBrowserOpenTheUrlAndNothingWhenEmpty() throws Exception {
        Activity game = startGame();
        TomatoGame.getInstance().openWebView(game, PAGE + "faq", "常见问题");
        Activity web = AppDriver.openStarted();
        assertTrue(web instanceof H5WebViewActivity);
        assertEquals(PAGE + "faq", web.getIntent().getStringExtra("url"));
        assertTrue(AppDriver.shows("常见问题"));

        TomatoGame.getInstance().startBrowser(game, PAGE + "vip");
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(PAGE + "vip", browser.getDataString());
        // An empty URL starts nothing.
        TomatoGame.getInstance().startBrowser(game, "");
        assertNull(next());
    }

    @Test
    public void joinQqGroupOpensQqOrToastsWhenItCannot() throws Exception {
        backend.setConfig("customer_service.join_qq_group.join_qq_group_key", "Kq7Group");
        startGame();
        cmd(1013, "");
        Intent qq = next();
        assertTrue(qq.getDataString(), qq.getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
        // The QQ link ends with the configured key, URL-encoded.
        assertTrue(qq.getDataString().endsWith("%26k%3DKq7Group"));

        // With activity checks on, the QQ intent resolves to no app, and the SDK answers with a
        // toast instead.
        shadowOf(app).checkActivities(true);
        cmd(1013, "");
        assertNull(next());
        assertEquals("未安装手机QQ或安装的版本不支持", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customerServiceOpensSobotForThePlayerWithTheServerData() throws Exception {
        backend.setConfig("customer_service.sobot.status", 1);
        startGame();
        String userId = AppDriver.loginNewAccount()[2];
        cmd(1012, "");
        Activity chat = AppDriver.openStarted();
        assertTrue(String.valueOf(chat), chat instanceof SobotChatActivity);
        assertTrue(AppDriver.texts().toString(), AppDriver.shows("客服中心"));
        // The chat page shows the signed-in user id, so the player's data reaches it.
        assertTrue(AppDriver.texts().toString(), AppDriver.shows(userId));
        Common.getInstance().mSDKManager.logout();
        AppDriver.settle();
    }

    @Test
    public void tapShareGoesToTapTapWithTheSettingsIds() throws Exception {
        startGame();
        cmd(1024, "");
        // Without TapTap installed, the share logs the configured ids and a result code and starts
        // nothing.
        assertEquals(1, logged("TapAppId:204871addGroupLabelId:ys_share"));
        assertEquals(1, logged("resultCode:1"));
        assertNull(next());

        // This registers a TapTap launcher activity, so the second share can start it.
        installTapTap();
        cmd(1024, "");
        Intent tap = next();
        assertEquals("com.taptap", tap.getComponent().getPackageName());
        assertEquals(1, logged("tap分享成功"));
    }

    @Test
    public void shareGoesToTheChannelSharePlugin() throws Exception {
        startGame();
        cmd(1020, "Hello|World");
        assertEquals(0, logged("url不能为空"));
        // A non-empty parameter passes the URL check, and the share stops at the missing WeChat
        // plugin.
        assertEquals(1, logged("未接入微信插件，无法分享"));
        TomatoGame.getInstance().shareText("Hello", "1");
        TomatoGame.getInstance().shareLink(PAGE + "community", "World");
        assertEquals(0, logged("share fake"));
        assertNull(next());
        assertTrue(AppDriver.unity().isEmpty());
    }

    @Test
    public void qrScanAsksForTheCameraAndOpensTheScannerWhenGranted() throws Exception {
        Activity game = startGame();
        cmd(96, "");
        // The SDK first shows its own explanation dialog; only the agree button sends the system
        // request with code 777.
        assertTrue(AppDriver.shows("您好，需要申请摄像头权限来进行扫pc二维码"));
        AppDriver.click("同意");
        assertEquals(777, shadowOf(game).getLastRequestedPermission().requestCode);
        // Robolectric does not answer permission requests, so the grant is fed to the activity by
        // hand.
        game.onRequestPermissionsResult(777, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent scan = next();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // Builds the scanner from the started intent to check that it comes up with its title.
        Robolectric.buildActivity(CaptureActivity.class, scan).setup();
        assertTrue(AppDriver.shows("扫一扫"));
    }

    @Test
    public void rewardedAdAppDetailsFacebookAndPrivilegeStart() throws Exception {
        Activity game = startGame();
        cmd(1021, "");
        assertEquals(1, logged("未接入广告插件，无法展示广告"));
        assertNull(next());

        assertTrue(TomatoGame.getInstance().launchAppDetilPage(game));
        assertEquals("market://details?id=com.calrilix.ys", next().getDataString());

        TomatoGame.getInstance().onFacebookPage(game);
        // No app handles the Facebook URL yet, so nothing starts; handles() then registers a
        // viewer for its scheme.
        assertNull(next());
        handles("https://www.facebook.com/calrilixys");
        TomatoGame.getInstance().onFacebookPage(game);
        assertEquals("https://www.facebook.com/calrilixys", next().getDataString());

        // startGameCore returns false and starts nothing until an app handles its URI.
        assertFalse(TomatoGame.getInstance().startGameCore(game));
        handles("xhhdand://com.calrilix.ys/open");
        assertTrue(TomatoGame.getInstance().startGameCore(game));
        assertEquals("xhhdand://com.calrilix.ys/open", next().getDataString());
    }

    @Test
    public void caughtExceptionReachesTheCrashReport() throws Exception {
        startGame();
        RuntimeException caught = new RuntimeException("boom");
        TomatoGame.getInstance().postCatchedException(caught);
        boolean posted = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CrashReport")) {
            // Compares by identity, so only the exception that was passed in counts.
            posted |= item.throwable == caught;
        }
        assertTrue(posted);
    }

    @Test
    public void updateDialogGoesThroughTapTapWhenTheConfigAsksForAnUpdate() throws Exception {
        backend.setConfig("mandatory_update_v2.status", 1);
        // A version code far above the app's own makes the update dialog appear; the next test
        // shows that "1" does not.
        backend.setConfig("mandatory_update_v2.game_version_code", "30000000");
        backend.setConfig("mandatory_update_v2.is_tap_update", "1");
        installTapTap();
        startGame();
        assertTrue(AppDriver.texts().toString(), AppDriver.shows("发现新版本，请更新后进入游戏"));
        AppDriver.click("立即更新");
        Intent tap = next();
        assertEquals("https://www.taptap.cn/app/204871", tap.getDataString());
        assertEquals("com.taptap", tap.getPackage());
        // Only one screen starts, and the dialog stays up after the click.
        assertNull(next());
        assertTrue(AppDriver.shows("立即更新"));
    }

    // ---- branches and error paths ----

    @Test
    public void customerServiceFallsBackToTheDialogOrTheWebPage() throws Exception {
        startGame();
        cmd(1012, "");
        // With no QQ customer config, customer service opens the web page directly.
        assertEquals(PAGE + "customer", next().getStringExtra("url"));

        backend.setConfig("customer_service.qq_customer.status", 1);
        backend.setConfig("customer_service.qq_customer.qq_customer_qqcode", "800123");
        // The config is read at start, so a restart is needed to reach the QQ branch.
        restart();
        cmd(1012, "");
        assertTrue(AppDriver.shows("客服QQ：800123"));
        AppDriver.click("在线客服");
        assertEquals(PAGE + "customer", next().getStringExtra("url"));
    }

    @Test
    public void qrScanRefusedOrDeniedOpensNothing() throws Exception {
        Activity game = startGame();
        cmd(96, "");
        AppDriver.click("拒绝");
        // Refusing the SDK's dialog sends no system request.
        assertNull(shadowOf(game).getLastRequestedPermission());
        cmd(96, "");
        AppDriver.click("同意");
        game.onRequestPermissionsResult(777, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        AppDriver.settle();
        assertNull(next());
        // already granted: the scanner opens at once
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        cmd(96, "");
        assertEquals(CaptureActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void noUpdateForAnOlderServerVersionAndWithoutTapTapTheUpdatePageOpens() throws Exception {
        backend.setConfig("mandatory_update_v2.status", 1);
        backend.setConfig("mandatory_update_v2.game_version_code", "1");
        backend.setConfig("mandatory_update_v2.is_tap_update", "1");
        startGame();
        assertFalse(AppDriver.shows("立即更新"));

        backend.setConfig("mandatory_update_v2.game_version_code", "30000000");
        restart();
        AppDriver.click("立即更新");
        // TapTap's page in the browser, then the update page (most recent first)
        assertEquals(PAGE + "update", next().getDataString());
        assertEquals("https://www.taptap.cn/app/204871", next().getDataString());
    }

    @Test
    public void gravityPayEventGetsThePriceInWholeCents() throws Exception {
        backend.setConfig("gravity_config.open_status", "1");
        backend.setConfig("gravity_config.and_yanlian_open", "1");
        startGame();
        AppDriver.loginNewAccount();
        backend.deliverNextOrder();
        Common.getInstance().mSDKManager.pay("cp_gem21", "2.10", "21钻石", "gem21");
        AppDriver.settle();
        assertTrue(logged("Money:210Order_id2") > 0); // 2.10 yuan is 210 cents
    }

    @Test
    public void httpDnsAsyncLookupReachesTheListener() throws Exception {
        List<String> got = new CopyOnWriteArrayList<>();
        HttpDnsManager dns = new HttpDnsManager();
        dns.setHttpDnsResponseObserver(got::add);
        dns.getAddrByNameAsync("localhost");
        // Polls for up to 5 s in 100 ms steps for the asynchronous answer.
        for (int i = 0; i < 50 && got.isEmpty(); i++) {
            Thread.sleep(100);
        }
        // Exactly one answer must arrive, and it must name the loopback address for localhost.
        assertEquals(got.toString(), 1, count(got, "ASYNC:::127.0.0.1;"));
    }

    // ---- helpers ----

    private Activity startGame() throws Exception {
        Activity game = AppDriver.launchAgreed();
        Common.getInstance().setGameInfoJson(ROLE);
        // Empties the queue of started screens, so next() later sees only what a call starts.
        drain();
        return game;
    }

    /** Starts the app again as a new process would, with the stand-in's current config. */
    private void restart() throws Exception {
        ApiCenterFuse.isInited = false;
        // Running onCreate again repeats the app's start-up, so the changed config is fetched.
        app.onCreate();
        AppDriver.launch();
        drain();
    }

    private void cmd(int code, String param) throws Exception {
        Common.getInstance().mSDKManager.sdkCommand(code, param);
        AppDriver.settle(8000, 800);
    }

    /** The latest screen started not yet read, past the system's permission prompts. */
    private Intent next() {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    private void drain() {
        while (next() != null) {
            // screens started by the start itself
        }
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** How many log lines of this test contain text. */
    private static int logged(String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                n++;
            }
        }
        return n;
    }

    /** The analytics events the stand-in received, once one containing part has come (or 5 s passed). */
    private List<String> events(String part) throws InterruptedException {
        // Polls for up to 5 s until at least one event contains part, then returns all events,
        // including any that arrived earlier.
        for (int i = 0; i < 50 && count(backend.trackedEvents(), part) == 0; i++) {
            Thread.sleep(100);
        }
        return backend.trackedEvents();
    }

    private static int count(List<String> list, String part) {
        int n = 0;
        for (String s : list) {
            if (s.contains(part)) {
                n++;
            }
        }
        return n;
    }

    private static String last(List<String> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /**
     * Registers a TapTap package with a launcher activity, so intents aimed at it resolve and the
     * SDK finds the app.
     */
    private void installTapTap() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.taptap";
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName("com.taptap", "com.taptap.MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    private void handles(String uri) throws Exception {
        Uri data = Uri.parse(uri);
        // Registers a viewer activity in a package named after the URI's scheme, so ACTION_VIEW
        // intents with that scheme resolve and the SDK starts them.
        ComponentName viewer = new ComponentName("com.viewer." + data.getScheme(), "com.viewer.ViewActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(data.getScheme());
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }
}
