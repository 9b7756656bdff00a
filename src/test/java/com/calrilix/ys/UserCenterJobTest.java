/*
 * Runs the user-centre flows end to end under Robolectric. Each test launches the game with
 * consent given, signs a new player in, then sends SDK commands or TomatoGame calls and taps
 * through the pages they start. Pages are started as activities that Robolectric records:
 * AppDriver.openStarted opens them, and nextStarted takes the next recorded Intent so its extras
 * can be checked. SMS codes are read back from BackendServer.lastSmsCode, toasts from ShadowToast,
 * and messages sent to the game through AppDriver.unity() and awaitUnity. tearDown waits, logs out
 * and stops the server, so each test starts with no player signed in.
 */
package com.calrilix.ys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.belsavio.game.AppDriver;
import com.belsavio.utils.Common;
import com.google.gson.Gson;
import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.AccountBean;
import com.talvirio.gamesdk.ApiCenterFuse;
import com.talvirio.gamesdk.zoo.TomatoGame;
import com.talvirio.gamesdk.zoo.TomatoGameProcessListener;
import com.talvirio.plugin_framework.beab.ConfigureBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.BackendServer;

/**
 * Issue 13: the user centre, account management, phone binding, passwords, real name, cancellation and the
 * game's own bind calls, each run from the start as a logged-in player, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterJobTest {
    /**
     * An 18-character number; substring(12) takes indexes 12 to 17, its last six characters, which
     * the last-six pages ask for.
     */
    private static final String ID_CARD = "11010519491231002X";
    /**
     * Started for each test; sendCodeAndBindPhoneCalls stops it and starts a new one, so tearDown
     * stops whichever is current.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = BackendServer.start(AppDriver.PORT);
    }

    @After
    public void tearDown() throws Exception {
        // Advances the main looper 3.1 s, past the 3 s after a login that the login helper waits
        // out, before signing out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        // Signs the player out and lets the resulting work run, so the next test does not start
        // signed in.
        Common.getInstance().mSDKManager.logout();
        AppDriver.settle();
        backend.stop();
    }

    /** Job 1: sdkCommand 1 opens page 15 built from the config; each entry opens what it names. */
    @Test
    public void userCentreMenuOpensEachEntry() throws Exception {
        AppDriver.launchAgreed();
        // Before any login, command 1 only shows a toast and starts no page.
        Common.getInstance().mSDKManager.sdkCommand(1, "");
        AppDriver.settle();
        assertEquals("请先登录账号", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        String[] user = login();
        Common.getInstance().mSDKManager.sdkCommand(1, "");
        AppDriver.settle();
        // Opens the menu page that command 1 started.
        AppDriver.openStarted();
        assertTrue(AppDriver.shows(user[0]));
        // The member and FAQ entries stay hidden while their status in the config is off; the
        // lines below turn both on and build the menu again.
        assertFalse(AppDriver.shows("会员服务"));
        assertFalse(AppDriver.shows("常见问题"));
        ConfigureBean config = DataCenter.getInstance().getConfigureBean();
        // Edits the live ConfigureBean, which the next command 1 reads when it builds the menu.
        config.customerServiceBean.vipBean.status = 1;
        config.customerServiceBean.faqBean.status = 1;
        Common.getInstance().mSDKManager.sdkCommand(1, "");
        AppDriver.settle();
        AppDriver.openStarted();
        // In portrait the entries are cells of a GridView.
        assertTrue(row("会员服务").getParent() instanceof GridView);
        clickItem("账号管理");
        // Account management is started with fragmentType 11.
        assertEquals(11, nextStarted().getIntExtra("fragmentType", 0));
        // Each label is paired with a piece of URL that the started Intent's "url" extra must
        // contain.
        String[][] pages = {{"会员服务", "/page/vip?gameid="}, {"常见问题", "/page/faq"}, {"联系客服", "/page/customer"},
                {"用户协议", "/page/user_agreement"}, {"隐私政策", "/page/privacy_policy"},
                {"个人信息收集清单", "/page/personal_information"}, {"第三方信息共享清单", "/page/information_sharing"}};
        for (String[] page : pages) {
            clickItem(page[0]);
            Intent intent = nextStarted();
            // String.valueOf turns a missing extra into "null", so the check fails with a message
            // instead of a NullPointerException.
            assertTrue(page[0] + " " + intent, String.valueOf(intent.getStringExtra("url")).contains(page[1]));
        }
        clickItem("个人信息下载");
        assertEquals(20, nextStarted().getIntExtra("fragmentType", 0));
        clickItem("权限设置");
        // The permission entry opens the system's app-details settings rather than an SDK page.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", nextStarted().getAction());
        // awaitUnity looks only at messages after index "before" and waits up to 5000 ms for "4",
        // which switching account must send.
        int before = AppDriver.unity().size();
        clickItem("切换账号");
        assertEquals("4", AppDriver.awaitUnity(before, 5000, "4"));
    }

    /** Job 1 in landscape: the same menu as a list. */
    @Test
    @Config(qualifiers = "land")
    public void userCentreIsAListInLandscape() throws Exception {
        AppDriver.launchAgreed();
        login();
        TomatoGame.getInstance().showCustomerCenter();
        AppDriver.openStarted();
        // With the land qualifier the same entries sit in a ListView.
        assertTrue(row("账号管理").getParent() instanceof ListView);
        clickItem("账号管理");
        assertEquals(11, nextStarted().getIntExtra("fragmentType", 0));
    }

    /** Job 2: account management lists real name, phone, password and the cancellation row. */
    @Test
    public void accountManageShowsItsRows() throws Exception {
        AppDriver.launchAgreed();
        TomatoGame.getInstance().showAccountManage();
        AppDriver.settle();
        assertEquals("请先登录账号", ShadowToast.getTextOfLatestToast());
        login();
        TomatoGame.getInstance().showAccountManage();
        AppDriver.settle();
        AppDriver.openStarted();
        // The texts must match exactly, so a new player shows both the unverified and the unbound
        // status rows.
        List<String> texts = AppDriver.texts();
        for (String row : new String[]{"实名认证", "未认证", "绑定手机号", "未绑定", "修改密码", "注销账号"}) {
            assertTrue(row + " " + texts, texts.contains(row));
        }
    }

    /** Job 3: page 14 binds a first phone, then changes it (old phone's code, new phone and its code). */
    @Test
    public void bindThenChangePhone() throws Exception {
        AppDriver.launchAgreed();
        login();
        openAccountManage();
        // After the first bind the row shows the number masked: the first three and the last two
        // digits kept, as in 138******01.
        bindPhone("13800000001");
        assertTrue(AppDriver.texts().toString(), AppDriver.shows("138******01"));
        // the bind list a WeChat player's login keeps
        DataCenter.getInstance().setAccountBean(new Gson().fromJson(
                "{\"bindList\":[{\"type\":\"mobile\",\"name\":\"13800000001\"}]}", AccountBean.class));

        // Tapping the masked number opens the change-phone page, which first asks for the old
        // phone's code.
        clickItem("138******01");
        AppDriver.openStarted();
        assertTrue(AppDriver.shows("更换手机号"));
        AppDriver.type("请输入验证码", backend.lastSmsCode("13800000001"));
        AppDriver.click("下一步");
        AppDriver.type("请输入新手机号", "13800000002");
        AppDriver.click("获取验证码");
        AppDriver.type("请输入验证码", backend.lastSmsCode("13800000002"));
        AppDriver.click("确认");
        assertTrue(AppDriver.texts().toString(), AppDriver.shows("138******02"));
        assertFalse(AppDriver.shows("138******01"));
        // The bound number is stored masked, not in full.
        assertEquals("138******02", DataCenter.getInstance().getBindMobile().name);
    }

    /** Job 4: the password changed with the old one (page 13) and with the phone code (page 12); auto-login goes on. */
    @Test
    public void changePasswordBothWays() throws Exception {
        AppDriver.launchAgreed();
        String[] user = login();
        openAccountManage();
        clickItem("修改密码");
        // Without a bound phone the page offers to skip binding; skipping leads to the
        // old-password form.
        assertTrue(AppDriver.shows("尚未绑定手机号"));
        AppDriver.click("跳过");
        AppDriver.openStarted();
        AppDriver.type("请输入原密码", user[1]);
        AppDriver.type("请输入6位以上密码", "newPass1");
        AppDriver.type("请再次输入新密码", "newPass1");
        AppDriver.click("确认");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // A password change must not end the cached session: the next login is still automatic.
        assertAutoLogin();

        openAccountManage();
        bindPhone("13800000003");
        clickItem("修改密码");
        AppDriver.openStarted();
        // Once a phone is bound, the password page asks for an SMS code instead of the old
        // password.
        AppDriver.click("获取验证码");
        AppDriver.type("请输入验证码", backend.lastSmsCode("13800000003"));
        AppDriver.type("请输入6位以上密码", "newPass2");
        AppDriver.click("确认");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertAutoLogin();
    }

    /** Job 5: real name from account management (page 22 -> 10), then page 20 checks the last six digits. */
    @Test
    public void realNameThenLastSix() throws Exception {
        AppDriver.launchAgreed();
        login();
        openAccountManage();
        // While isFastRealName is true, the unverified row leads through a page with the ID-card
        // option; finally sets it back so later steps and tests see false.
        DataCenter.getInstance().getInitConfig().isFastRealName = true;
        try {
            clickItem("未认证");
            AppDriver.openStarted();
            AppDriver.click("身份证认证");
            AppDriver.openStarted();
        } finally {
            DataCenter.getInstance().getInitConfig().isFastRealName = false;
        }
        typeRealName();
        assertTrue(AppDriver.texts().toString(), AppDriver.shows("已认证"));

        Common.getInstance().mSDKManager.sdkCommand(1, "");
        AppDriver.settle();
        AppDriver.openStarted();
        clickItem("个人信息下载");
        AppDriver.openStarted();
        // A wrong last six is refused with a toast, and the page stays open for another try.
        typeId("et_input_mobile_code", "000000");
        assertEquals("证件号码后六位不正确", ShadowToast.getTextOfLatestToast());
        // The right last six start the personal-information page.
        typeId("et_input_mobile_code", ID_CARD.substring(12));
        assertTrue(nextStarted().getStringExtra("url").contains("/page/personal"));
    }

    /** Job 6: a verified player cancels: tip, terms, reason, last six digits, confirmation; signed out. */
    @Test
    public void cancelVerifiedAccount() throws Exception {
        AppDriver.launchAgreed();
        login();
        openAccountManage();
        verifyRealName();
        startCancellation();
        // A verified player proves identity with the last six of the ID number.
        assertTrue(AppDriver.shows("身份验证"));
        typeId("et_input_mobile_code", ID_CARD.substring(12));
        AppDriver.openStarted();
        confirmCancellation();
    }

    /** Job 6 for a phone player: the reason leads to the phone code (page 1 -> 9), then the confirmation. */
    @Test
    public void cancelPhoneAccount() throws Exception {
        AppDriver.launchAgreed();
        loginByPhone("13900000001");
        openAccountManage();
        startCancellation();
        // A player with a phone proves identity with an SMS code sent to that number.
        AppDriver.type("请输入手机号", "13900000001");
        AppDriver.click("下一步");
        AppDriver.openStarted();
        typeId("et_input_mobile_code", backend.lastSmsCode("13900000001"));
        AppDriver.openStarted();
        confirmCancellation();
    }

    /** Job 7: sdkCommand 1019 "mobile" opens page 23; the bind reaches onBindAccountCallback. */
    @Test
    public void bindAccountFromTheGame() throws Exception {
        final List<String> binds = new ArrayList<>();
        AppDriver.launchAgreed();
        // Replaces the process listener so each bind callback is recorded as
        // "type,result,message".
        ApiCenterFuse.getInstance().setProcessListener(new TomatoGameProcessListener() {
            @Override
            public void onBindAccountCallback(String type, boolean result, String message) {
                binds.add(type + "," + result + "," + message);
            }
        });
        Common.getInstance().mSDKManager.sdkCommand(1019, "mobile");
        AppDriver.settle();
        // Before login, the bind call reports false with a null message and opens nothing.
        assertEquals("[mobile,false,null]", binds.toString());

        login();
        Common.getInstance().mSDKManager.sdkCommand(1019, "mobile");
        AppDriver.settle();
        AppDriver.openStarted();
        AppDriver.type("请输入手机号", "13800000004");
        AppDriver.click("获取验证码");
        AppDriver.type("请输入验证码", backend.lastSmsCode("13800000004"));
        AppDriver.click("绑定手机");
        // Index 1 is the second callback: a fresh bind reports the full number.
        assertEquals("mobile,true,13800000004", binds.get(1));
        Common.getInstance().mSDKManager.sdkCommand(1019, "mobile");
        AppDriver.settle();
        // A bind call for a phone already bound reports true at once, with the masked number, and
        // starts no page.
        assertEquals("mobile,true,138******04", binds.get(2));
        assertNull(nextStarted());
    }

    /** Job 8: sdkCommand 1027 sends a code (2015 / 2016), 1028 binds the phone (2017 with the token / 2018). */
    @Test
    public void sendCodeAndBindPhoneCalls() throws Exception {
        AppDriver.launchAgreed();
        String[] user = login();
        int before = AppDriver.unity().size();
        Common.getInstance().mSDKManager.sdkCommand(1027, "13800000005");
        // awaitUnity returns whichever of "2015" or "2016" arrives first after "before"; "2015" is
        // the success reply to sending a code.
        assertEquals("2015", AppDriver.awaitUnity(before, 10000, "2015", "2016"));
        Common.getInstance().mSDKManager.sdkCommand(1028, "13800000005|123456");
        // The bind reply is "2017;", the phone, ";", and the token, which loginNewAccount returns
        // at index 3.
        assertEquals("2017;13800000005;" + user[3], AppDriver.awaitUnity(before, 10000, "2017", "2018"));

        // With the server stopped, both calls must report their failure codes; the longer waits
        // leave room for the connections to fail.
        backend.stop();
        try {
            // Re-read so the successful replies above are not counted.
            before = AppDriver.unity().size();
            Common.getInstance().mSDKManager.sdkCommand(1027, "13800000005");
            assertEquals("2016", AppDriver.awaitUnity(before, 20000, "2015", "2016"));
            Common.getInstance().mSDKManager.sdkCommand(1028, "13800000005|123456");
            assertEquals("2018", AppDriver.awaitUnity(before, 20000, "2017", "2018"));
        } finally {
            // A new server is started in finally because tearDown stops the current one and the
            // test must leave one running.
            backend = BackendServer.start(AppDriver.PORT);
        }
    }

    // ---- the rules these jobs rest on ----

    /**
     * Page 13 refuses the same, a short, a one-kind, an unconfirmed and a wrong old password; page 14 a bad phone
     * or a wrong code.
     */
    @Test
    public void passwordAndPhoneRulesRefuseBadInput() throws Exception {
        AppDriver.launchAgreed();
        String[] user = login();
        openAccountManage();
        clickItem("修改密码");
        AppDriver.click("跳过");
        AppDriver.openStarted();
        // Each case is old password, new password, repeat, and the expected toast: "ab1" has 3
        // characters, fewer than 6; "abcdefg" has only one kind of character; the repeat differs;
        // "wrong11" is not the old password.
        String[][] cases = {{user[1], user[1], user[1], "新密码不能与原密码相同"}, {user[1], "ab1", "ab1", "密码长度不能少于6位"},
                {user[1], "abcdefg", "abcdefg", "密码需要包括至少两种及以上的字符"}, {user[1], "abc1234", "abc1235", "两次输入的新密码不一致"},
                {"wrong11", "abc1234", "abc1234", "原密码错误"}};
        for (String[] c : cases) {
            AppDriver.type("请输入原密码", c[0]);
            AppDriver.type("请输入6位以上密码", c[1]);
            AppDriver.type("请再次输入新密码", c[2]);
            AppDriver.click("确认");
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        openAccountManage();
        clickItem("未绑定");
        AppDriver.openStarted();
        // Seven digits are too few for a phone number, so no code is sent.
        AppDriver.type("请输入新手机号", "1380000");
        AppDriver.click("获取验证码");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        AppDriver.type("请输入新手机号", "13800000006");
        AppDriver.click("获取验证码");
        String sent = backend.lastSmsCode("13800000006");
        // Types a code other than the one sent: if the server sent 000000, it types 111111.
        AppDriver.type("请输入验证码", "000000".equals(sent) ? "111111" : "000000");
        AppDriver.click("确认");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A failed bind leaves the player on the bind page.
        assertTrue(AppDriver.shows("绑定手机号"));
    }

    /** Cancellation needs a reason, and a player neither verified nor with a phone is sent to customer service. */
    @Test
    public void cancellationNeedsAReasonAndAWayToVerify() throws Exception {
        AppDriver.launchAgreed();
        login();
        openAccountManage();
        tap("注销账号");
        AppDriver.click("继续注销");
        AppDriver.openStarted();
        AppDriver.click("同意并继续");
        AppDriver.openStarted();
        AppDriver.click("提交");
        assertEquals("请选择注销原因", ShadowToast.getTextOfLatestToast());
        AppDriver.click("游戏不吸引我");
        AppDriver.click("提交");
        // A player with neither real name nor phone is sent to customer service, and no verify
        // page starts.
        assertTrue(AppDriver.shows("请联系客服办理注销"));
        assertNull(nextStarted());
    }

    // ---- helpers ----

    /** A new player signs in (AppDriver), then 3 s pass: the SDK refuses another login for 3 s after it reported one. */
    private static String[] login() throws Exception {
        String[] user = AppDriver.loginNewAccount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        return user;
    }

    private void openAccountManage() throws Exception {
        TomatoGame.getInstance().showAccountManage();
        AppDriver.settle();
        AppDriver.openStarted();
    }

    /** From account management: page 14, a first bind of the phone. */
    private void bindPhone(String phone) throws Exception {
        clickItem("未绑定");
        AppDriver.openStarted();
        assertTrue(AppDriver.shows("绑定手机号"));
        AppDriver.type("请输入新手机号", phone);
        AppDriver.click("获取验证码");
        AppDriver.type("请输入验证码", backend.lastSmsCode(phone));
        AppDriver.click("确认");
    }

    /** From account management: page 10 with a wrong, then a good id number. */
    private void verifyRealName() throws Exception {
        clickItem("未认证");
        AppDriver.openStarted();
        typeRealName();
    }

    /** Page 10: a short id number typed key by key, a one-letter name, then both good (the number pasted). */
    private void typeRealName() throws Exception {
        AppDriver.type("请输入真实姓名", "张三");
        for (char key : "1101051949".toCharArray()) {
            input("et_national_id_code").setText(String.valueOf(key));
        }
        AppDriver.click("确认");
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        input("et_national_id_code").setText(ID_CARD);
        AppDriver.type("请输入真实姓名", "张");
        AppDriver.click("确认");
        assertEquals("请输入正确的姓名", ShadowToast.getTextOfLatestToast());
        AppDriver.type("请输入真实姓名", "张三");
        AppDriver.click("确认");
    }

    /** From account management: the tip dialog, the terms (page 16) and a reason (page 17). */
    private void startCancellation() throws Exception {
        tap("注销账号");
        assertTrue(AppDriver.shows("注销账号须知"));
        AppDriver.click("继续注销");
        AppDriver.openStarted();
        AppDriver.click("同意并继续");
        AppDriver.openStarted();
        AppDriver.click("游戏不吸引我");
        AppDriver.click("提交");
        AppDriver.openStarted();
    }

    /** Page 18: confirm; the player is signed out and no longer remembered (the next login asks for one). */
    private void confirmCancellation() throws Exception {
        assertTrue(AppDriver.shows("确认注销账号"));
        int before = AppDriver.unity().size();
        AppDriver.click("确认注销");
        assertEquals("账号注销成功", ShadowToast.getTextOfLatestToast());
        assertEquals("4", AppDriver.awaitUnity(before, 5000, "4"));
        Common.getInstance().mSDKManager.login(0);
        AppDriver.settle();
        // After cancellation nothing is cached, so login starts the login page (fragmentType 1)
        // instead of signing in silently.
        assertEquals(1, nextStarted().getIntExtra("fragmentType", 0));
    }

    /** Unity's next login signs the cached player in again without a screen. */
    private void assertAutoLogin() throws Exception {
        int before = AppDriver.unity().size();
        Common.getInstance().mSDKManager.login(0);
        // Either "1" or "38" counts as a reported login; non-null means one arrived within 10 s.
        assertNotNull(AppDriver.awaitUnity(before, 10000, "1", "38"));
        // No page was started, so the player was signed in without a screen.
        assertNull(nextStarted());
    }

    private void loginByPhone(String phone) throws Exception {
        int before = AppDriver.unity().size();
        Common.getInstance().mSDKManager.login(0);
        AppDriver.settle();
        AppDriver.openStarted();
        AppDriver.type("请输入手机号", phone);
        // Ticks the consent box, which must be checked before "下一步" goes on.
        AppDriver.agree();
        AppDriver.click("下一步");
        AppDriver.openStarted();
        typeId("et_input_mobile_code", backend.lastSmsCode(phone));
        assertNotNull(AppDriver.awaitUnity(before, 20000, "1", "38"));
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The row or cell of a list or grid that shows the text. */
    private static View row(String text) {
        View view = AppDriver.find(text);
        assertNotNull(text + " " + AppDriver.texts(), view);
        // Climbs from the matched text to the ancestor that is a direct child of the AdapterView,
        // that is, the row or cell itself.
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the row or cell of a list or grid that shows the text. */
    private static void clickItem(String text) throws InterruptedException {
        View view = row(text);
        AdapterView<?> list = (AdapterView<?>) view.getParent();
        // Passes the row's position and id to performItemClick so the list's item listener runs as
        // it would for a real tap.
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        AppDriver.settle();
    }

    /** Taps the clickable view that holds the text. */
    private static void tap(String text) throws InterruptedException {
        View view = AppDriver.find(text);
        // Climbs to the first clickable ancestor, since the text itself is often not the view that
        // handles the tap.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppDriver.settle();
    }

    /** Types into the input with this resource id on the top window. */
    private static void typeId(String id, String text) throws InterruptedException {
        input(id).setText(text);
        AppDriver.settle();
    }

    private static EditText input(String id) {
        List<View> roots = AppDriver.rootViews();
        // Resolves the id name in the app's package, then searches only the last root view, the
        // topmost window.
        int res = RuntimeEnvironment.getApplication().getResources().getIdentifier(id, "id",
                RuntimeEnvironment.getApplication().getPackageName());
        return (EditText) roots.get(roots.size() - 1).findViewById(res);
    }
}
