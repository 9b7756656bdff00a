/*
 * Drives every login path of the game's SDK under Robolectric the way Unity does, through
 * game().login(0) and logout(), while a BackendServer on AppDriver.PORT answers the SDK's HTTP
 * calls. Each test launches the app and walks the login screens by their visible texts or resource
 * ids. It then checks the Unity message list from a recorded index, along with the SDK's user id,
 * token and toasts. setUp resets the SDK's once-per-process state, and tearDown signs out and
 * waits out the SDK's login guard so the next test's login is taken. The helpers keep the order
 * the screens need: request login, open the started screen, then type and click.
 */
package com.calrilix.ys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.belsavio.game.AppDriver;
import com.belsavio.game.SDKInterface;
import com.belsavio.utils.Common;
import com.talvirio.center.sdk.core.XoCore;
import com.talvirio.gamesdk.ApiCenterFuse;
import com.talvirio.gamesdk.DataCenterFuse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import standin.BackendServer;

/**
 * Issue 12: login in all its ways, as a player and Unity drive it, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    /**
     * Started in setUp on the port the app calls and stopped in tearDown. Tests queue replies on
     * it, change its config and read the SMS codes it records.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(AppDriver.PORT);
        // each test is a fresh process start: the once-per-process configuration runs again
        ApiCenterFuse.isInited = false;
        DataCenterFuse.getInstance().setConfigureBean(null);
        // isInitShanYan is private, so reflection sets it to false on the XoCore singleton;
        // otherwise the flag left by an earlier test would carry over into this one.
        Field shanyan = XoCore.class.getDeclaredField("isInitShanYan");
        shanyan.setAccessible(true);
        shanyan.setBoolean(XoCore.getInstance(), false);
    }

    @After
    public void tearDown() throws Exception {
        // the SDK's singletons outlive the test: sign out and let its 3 s login guard run out
        if (game() != null) {
            game().logout();
        }
        // The wait runs before the server stops, so requests started by the sign-out can still
        // reach it.
        AppDriver.settle(6000, 3500);
        backend.stop();
    }

    /**
     * This may be null, for example when a test fails before it launches the game, which is why
     * tearDown checks it.
     */
    private static SDKInterface game() {
        return Common.getInstance().mSDKManager;
    }

    /** Unity's login(0); opens the screen it starts, if any. */
    private static void loginRequest() throws Exception {
        game().login(0);
        // settle runs the work the request queued before openStarted looks for a started screen.
        AppDriver.settle();
        AppDriver.openStarted();
    }

    /**
     * Used for buttons that lead to a new screen: the click starts an activity, and openStarted
     * brings it up so later lookups find its views.
     */
    private static void clickAndOpen(String text) throws Exception {
        AppDriver.click(text);
        AppDriver.openStarted();
    }

    private static String loginMessage(int from) throws InterruptedException {
        // This waits up to 30 s for a Unity message with code "1" or "38" from index from on. The
        // tests take a non-null result as a completed login and null as none.
        return AppDriver.awaitUnity(from, 30000, "1", "38");
    }

    private static void signOut() throws InterruptedException {
        // from is read before logout, so only messages sent after it count; a "4" must arrive
        // within 10 s.
        int from = AppDriver.unity().size();
        game().logout();
        assertEquals("4", AppDriver.awaitUnity(from, 10000, "4"));
        // the SDK takes no new login request within 3 s of a login
        AppDriver.settle(6000, 3200);
    }

    /** Types into the topmost shown view with this id name (the code and ID cells have no hint). */
    private static void typeId(String idName, String text) throws InterruptedException {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id",
                RuntimeEnvironment.getApplication().getPackageName());
        List<View> roots = AppDriver.rootViews();
        // Walks the root views from last to first so the topmost window wins; isShown skips a
        // hidden view with the same id on an older screen.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                ((EditText) view).setText(text);
                AppDriver.settle();
                return;
            }
        }
        // The message lists the texts on screen, which shows which page was open instead.
        throw new AssertionError("no " + idName + " on screen: " + AppDriver.texts());
    }

    /** Taps the list row that shows this text. */
    private static void pickRow(String text) throws InterruptedException {
        View row = AppDriver.find(text);
        assertNotNull(text + " not listed: " + AppDriver.texts(), row);
        // Climbs from the matched text view up to the AdapterView's direct child, the row itself.
        // If no ancestor sits in an AdapterView, the cast fails at the window root.
        View child = row;
        while (!(child.getParent() instanceof AdapterView)) {
            child = (View) child.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) child.getParent();
        int position = list.getPositionForView(child);
        // performItemClick, not performClick, is used so the list's item listener gets the row's
        // position and id.
        list.performItemClick(child, position, list.getItemIdAtPosition(position));
        AppDriver.settle();
    }

    /** Page 1 -> page 9: the phone, then the code the stand-in "sent" to it. */
    private void phoneCode(String phone) throws Exception {
        AppDriver.type("请输入手机号", phone);
        AppDriver.agree();
        clickAndOpen("下一步");
        // The code page shows the number the code went to, which proves the next screen opened.
        assertTrue(AppDriver.shows(phone));
        String code = backend.lastSmsCode(phone);
        assertNotNull("no code sent to " + phone, code);
        // The code cell has no hint, so it is found by id. The tests expect a login message with
        // no further click, so typing the full code submits it.
        typeId("et_input_mobile_code", code);
    }

    private static String toast() {
        // This is the latest toast of the whole test. An older toast stays the latest until
        // ShadowToast.reset is called, as the unparsable-reply test does.
        return ShadowToast.getTextOfLatestToast();
    }

    // ---- the jobs ----

    @Test
    public void accountLoginRefusesEmptyAndWrongPasswordThenLogsIn() throws Exception {
        AppDriver.launchAgreed();
        // The array holds the account name, password, user id and token, judging by how the tests
        // use indexes 0 to 3.
        String[] user = AppDriver.loginNewAccount();
        signOut();
        loginRequest();
        clickAndOpen("账号登录");
        AppDriver.type("请输入账号", user[0]);
        // While the password is still empty, the login button stays disabled.
        assertFalse(AppDriver.find("登录").isEnabled());
        AppDriver.type("请输入密码", user[1] + "x");
        // from is read before the wrong try, so a login caused by it would also be seen.
        int from = AppDriver.unity().size();
        AppDriver.click("登录");
        assertEquals("账号或密码错误，请重新输入", toast());
        // A 2 s wait with no login message confirms that the wrong password did not sign in.
        assertNull(AppDriver.awaitUnity(from, 2000, "1", "38"));
        AppDriver.type("请输入密码", user[1]);
        AppDriver.click("登录");
        // The same from covers both tries; only the right password produces the message.
        assertNotNull(loginMessage(from));
        assertEquals(user[2], game().getUserId());
        assertFalse(AppDriver.shows("请输入密码"));
    }

    @Test
    public void registerLogsInTheNewAccount() throws Exception {
        AppDriver.launchAgreed();
        String[] user = AppDriver.loginNewAccount();
        assertTrue(game().isLogin());
        assertFalse(user[2].isEmpty());
        assertFalse(AppDriver.shows("注册并登录"));
    }

    @Test
    public void aMergeReplyThatDoesNotParseTellsUnityTheLoginFailed() throws Exception {
        AppDriver.launchAgreed();
        // The next reply on the merge login path is not JSON.
        backend.answerNext("/merge/v2/login", "not json");
        int from = AppDriver.unity().size();
        // loginNewAccount fails its own checks because the login never completes.
        assertThrows(AssertionError.class, AppDriver::loginNewAccount);
        // "3" is added to the awaited codes so the failure message is caught. Getting "3" back
        // shows that no "1" or "38" came first.
        assertEquals("3", AppDriver.awaitUnity(from, 1000, "1", "38", "3"));
    }

    @Test
    public void phoneLoginLogsInTheOnlyAccountOrLetsThePlayerPick() throws Exception {
        AppDriver.launchAgreed();
        // This is an 11-digit number starting with 1, the form loginPagesRefuseBadInput shows the
        // page accepts.
        String phone = "13912345678";
        int from = AppDriver.unity().size();
        loginRequest();
        phoneCode(phone);
        assertNotNull(loginMessage(from));
        String phoneUser = game().getUserId();
        signOut();
        // a guest sends its credentials to the same phone: the phone now has two accounts
        loginRequest();
        clickAndOpen("账号登录");
        AppDriver.agree();
        clickAndOpen("快速游戏");
        clickAndOpen("发送账号密码到手机");
        AppDriver.type("请输入手机号", phone);
        AppDriver.find("获取验证码").performClick();
        AppDriver.settle();
        AppDriver.type("请输入验证码", backend.lastSmsCode(phone));
        from = AppDriver.unity().size();
        AppDriver.click("发送短信");
        assertNotNull(loginMessage(from));
        String guest = game().getUserId();
        signOut();
        loginRequest();
        // With saved accounts, the login request opens the history screen, so the other-ways
        // button is used to reach the phone page.
        clickAndOpen("其他方式登录");
        from = AppDriver.unity().size();
        phoneCode(phone);
        // A second openStarted brings up the account picker, which opens because the phone now has
        // two accounts.
        AppDriver.openStarted();
        assertTrue(AppDriver.shows("该手机号关联了以下账号"));
        // The row showing the phone number is the account from the first phone login, as the final
        // equality check confirms.
        pickRow(phone);
        AppDriver.click("登录");
        assertNotNull(loginMessage(from));
        assertEquals(phoneUser, game().getUserId());
        assertNotEquals(guest, phoneUser);
    }

    @Test
    public void guestLoginShowsCredentialsAndStartsTheGame() throws Exception {
        AppDriver.launchAgreed();
        int from = AppDriver.unity().size();
        loginRequest();
        clickAndOpen("账号密码登录");
        AppDriver.agree();
        clickAndOpen("快速游戏");
        // The guest account name starts with yk; on failure, the message lists the texts on
        // screen.
        assertTrue(AppDriver.texts().toString(), AppDriver.shows("您的账号：yk"));
        assertTrue(AppDriver.shows("您的密码："));
        // No login message arrives yet: the game starts only after the start button is tapped.
        assertNull(AppDriver.awaitUnity(from, 1000, "1", "38"));
        AppDriver.click("开始游戏");
        assertNotNull(loginMessage(from));
        assertFalse(AppDriver.shows("开始游戏"));
    }

    @Test
    public void oneKeyLoginWithTheDevicesNumber() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With the phone-state permission granted and a line number set, login(0) completes
        // without any screen opening, as the next assertions check.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13600001234");
        AppDriver.launchAgreed();
        int from = AppDriver.unity().size();
        game().login(0);
        assertNotNull(AppDriver.texts().toString(), loginMessage(from));
        assertFalse(AppDriver.shows("验证码登录"));
        signOut();
        loginRequest();
        // After sign-out, the device's number appears as a saved account.
        assertTrue(AppDriver.shows("历史账号登录"));
        assertTrue(AppDriver.shows("13600001234"));
    }

    @Test
    public void savedAccountLogsInWithItsTokenAndCanBeDeleted() throws Exception {
        AppDriver.launchAgreed();
        String[] user = AppDriver.loginNewAccount();
        signOut();
        int from = AppDriver.unity().size();
        loginRequest();
        assertTrue(AppDriver.shows("历史账号登录"));
        assertTrue(AppDriver.shows(user[0]));
        // Logging in from the history screen uses the saved entry, which is why the token equals
        // the one from registration.
        AppDriver.click("登录");
        assertNotNull(loginMessage(from));
        assertEquals(user[2], game().getUserId());
        assertEquals(user[3], game().getToken());
        signOut();
        loginRequest();
        // the drop-down, the delete icon of the only entry, then the warning's confirm
        clickId("ll_account_list_accounts");
        clickId("iv_login_list_item_delete");
        AppDriver.click("确定");
        AppDriver.openStarted();
        // With the only saved entry deleted, the screen falls back to the account and password
        // page.
        assertTrue(AppDriver.texts().toString(), AppDriver.shows("请输入账号"));
        assertFalse(AppDriver.shows(user[0]));
    }

    /**
     * Searches the same way as typeId, topmost shown view first, but clicks instead of typing. An
     * id absent from every shown window fails with the texts on screen.
     */
    private static void clickId(String idName) throws InterruptedException {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id",
                RuntimeEnvironment.getApplication().getPackageName());
        List<View> roots = AppDriver.rootViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                view.performClick();
                AppDriver.settle();
                return;
            }
        }
        throw new AssertionError("no " + idName + " on screen: " + AppDriver.texts());
    }

    @Test
    public void autoLoginAtTheNextStart() throws Exception {
        AppDriver.launchAgreed();
        String[] user = AppDriver.loginNewAccount();
        // Waits out the SDK's 3 s guard after a login before the app starts again.
        AppDriver.settle(6000, 3200);
        // Starts the app a second time. login(0) then signs the saved user in without the history
        // screen, as the last assertion checks.
        AppDriver.launch();
        int from = AppDriver.unity().size();
        game().login(0);
        assertNotNull(loginMessage(from));
        assertEquals(user[2], game().getUserId());
        assertFalse(AppDriver.shows("历史账号登录"));
    }

    @Test
    public void realNameCheckAtLoginWhenTheServerAsksForIt() throws Exception {
        // Turning on anti_addiction.status in the server config makes the real-name page appear
        // after registration.
        backend.setConfig("anti_addiction.status", 1);
        AppDriver.launchAgreed();
        int from = AppDriver.unity().size();
        game().login(0);
        AppDriver.settle();
        AppDriver.openStarted();
        clickAndOpen("账号密码登录");
        clickAndOpen("注册账号");
        AppDriver.type("字母或数字组成的账号", "realname01");
        AppDriver.type("请输入6位以上密码", "abc123");
        AppDriver.type("请再次输入密码", "abc123");
        AppDriver.agree();
        AppDriver.click("注册并登录");
        AppDriver.openStarted();
        assertTrue(AppDriver.texts().toString(), AppDriver.shows("实名认证"));
        // No login message arrives while the real-name page is open.
        assertNull(AppDriver.awaitUnity(from, 1000, "1", "38"));
        // A one-character name with a well-formed ID number isolates the name rule; the toast then
        // shows the name was refused.
        AppDriver.type("请输入真实姓名", "张");
        typeId("et_national_id_code", "11010519491231002X");
        AppDriver.click("确认");
        assertEquals("请输入正确的姓名", toast());
        AppDriver.type("请输入真实姓名", "张三");
        AppDriver.click("确认");
        assertNotNull(loginMessage(from));
        assertFalse(AppDriver.shows("实名认证"));
    }

    @Test
    public void welcomeBannerSwitchesAccount() throws Exception {
        AppDriver.launchAgreed();
        String[] user = AppDriver.loginNewAccount();
        AppDriver.settle(6000, 3200);
        int from = AppDriver.unity().size();
        game().login(0);
        // the banner closes itself after 2 s
        for (int i = 0; i < 100 && !AppDriver.shows("欢迎回到游戏"); i++) {
            AppDriver.settle(200, 100);
        }
        assertTrue(AppDriver.texts().toString(), AppDriver.shows("亲爱的" + user[0] + "，欢迎回到游戏"));
        // Switching account from the banner opens the history login instead of finishing the
        // login; the null wait confirms Unity heard no login.
        AppDriver.click("切换账号");
        AppDriver.openStarted();
        assertTrue(AppDriver.shows("历史账号登录"));
        assertNull(AppDriver.awaitUnity(from, 1000, "1", "38"));
    }

    @Test
    public void signOutTellsUnityAndTheNextLoginAsksAgain() throws Exception {
        AppDriver.launchAgreed();
        String[] user = AppDriver.loginNewAccount();
        signOut();
        assertFalse(game().isLogin());
        int from = AppDriver.unity().size();
        loginRequest();
        assertTrue(AppDriver.shows("历史账号登录"));
        assertTrue(AppDriver.shows(user[0]));
        assertNull(AppDriver.awaitUnity(from, 1000, "1", "38"));
    }

    @Test
    public void forgetPasswordResetsByTheBoundPhoneAndEndsOldSessions() throws Exception {
        AppDriver.launchAgreed();
        String phone = "13700001111";
        loginRequest();
        phoneCode(phone);
        // Index 0 is used, so any login message since launch counts.
        assertNotNull(loginMessage(0));
        signOut();
        loginRequest();
        clickAndOpen("账号登录");
        AppDriver.type("请输入账号", phone);
        clickAndOpen("忘记密码？");
        // A number other than the bound one is refused with a mismatch toast.
        AppDriver.type("请输入手机号", "13700002222");
        AppDriver.find("获取验证码").performClick();
        AppDriver.settle();
        assertEquals("手机号与账号绑定的手机号不一致", toast());
        AppDriver.type("请输入手机号", phone);
        AppDriver.find("获取验证码").performClick();
        AppDriver.settle();
        AppDriver.type("请输入验证码", backend.lastSmsCode(phone));
        AppDriver.click("确认");
        assertEquals("密码重置成功，请使用新密码登录", toast());
        // the reset ended the saved entry's session: its token is refused (108) and login is asked again
        AppDriver.click("返回");
        int from = AppDriver.unity().size();
        AppDriver.click("登录");
        assertEquals("登录已过期，请重新登录", toast());
        // The refused token sends the player to the code-login screen, and no login reaches Unity.
        AppDriver.openStarted();
        assertTrue(AppDriver.shows("验证码登录"));
        assertNull(AppDriver.awaitUnity(from, 1000, "1", "38"));
    }

    @Test
    public void loginReplyWhoseDataDoesNotParseFailsTheLogin() throws Exception {
        AppDriver.launchAgreed();
        String[] user = AppDriver.loginNewAccount();
        signOut();
        loginRequest();
        // The outer code is "1", but data holds only a type field; the SDK answers this reply with
        // the toast "server exception".
        String bad = "{\"code\":\"1\",\"msg\":\"\",\"data\":{\"type\":\"x\"}}";
        // Queued for the token login that the history screen's button sends.
        backend.answerNext("/ucenter/v3/login/token", bad);
        AppDriver.click("登录");
        assertEquals("server exception", toast());
        assertTrue(AppDriver.shows("历史账号登录"));
        clickAndOpen("账号登录");
        AppDriver.type("请输入账号", user[0]);
        AppDriver.type("请输入密码", user[1]);
        backend.answerNext("/ucenter/v3/login/account", bad);
        // Without the reset, the earlier toast would still be the latest, and the second check
        // could pass on it.
        ShadowToast.reset();
        AppDriver.click("登录");
        assertEquals("server exception", toast());
    }

    // ---- the rules they rest on ----

    @Test
    public void loginPagesRefuseBadInput() throws Exception {
        AppDriver.launchAgreed();
        loginRequest();
        AppDriver.agree();
        // Ten digits keep the next button disabled. Eleven digits starting with 2 enable it, but
        // the click is refused with a toast.
        AppDriver.type("请输入手机号", "1391234567");
        assertFalse(AppDriver.find("下一步").isEnabled());
        AppDriver.type("请输入手机号", "23912345678");
        AppDriver.click("下一步");
        assertEquals("请输入正确的手机号", toast());
        clickAndOpen("账号密码登录");
        // A three-character account is refused with a toast before any login.
        AppDriver.type("请输入账号", "ab1");
        AppDriver.type("请输入密码", "abc123");
        AppDriver.click("登录");
        assertEquals("请输入正确的账号", toast());
        AppDriver.click("返回");
        int from = AppDriver.unity().size();
        AppDriver.type("请输入手机号", "13912345678");
        clickAndOpen("下一步");
        String code = backend.lastSmsCode("13912345678");
        // Builds a wrong code of the same length by dropping the first digit and appending 9, or 0
        // if the first digit is 9; 1234 gives 2349. The result could match only if every digit
        // equalled the appended one, which choosing against the first digit rules out.
        typeId("et_input_mobile_code", code.substring(1) + (code.charAt(0) == '9' ? '0' : '9'));
        assertEquals("验证码错误", toast());
        assertNull(AppDriver.awaitUnity(from, 1000, "1", "38"));
    }

    @Test
    public void registerPageRulesShowThePagesOwnMessages() throws Exception {
        AppDriver.launchAgreed();
        loginRequest();
        clickAndOpen("账号密码登录");
        clickAndOpen("注册账号");
        // Each row holds the account, password, repeat and the inline error the page must show;
        // each row breaks one rule while the others hold.
        String[][] cases = {
                {"abc12", "abc123", "abc123", "*账号长度不能少于6位"},
                {"abc123", "abc12", "abc12", "*密码长度不能少于6位"},
                {"abc123", "abcdef", "abcdef", "*密码需要包括至少两种及以上的字符"},
                {"abc123", "123456", "123456", "*密码需要包括至少两种及以上的字符"},
                {"abc123", "abc123", "abc124", "*两次密码输入不一致，请检查您的密码后重新设置"},
        };
        AppDriver.type("字母或数字组成的账号", "abc_123");
        // The typed text with an underscore is never shown, so the cell does not keep it as typed.
        assertFalse(AppDriver.shows("abc_123"));
        for (String[] c : cases) {
            AppDriver.type("字母或数字组成的账号", c[0]);
            AppDriver.type("请输入6位以上密码", c[1]);
            AppDriver.type("请再次输入密码", c[2]);
            AppDriver.click("注册并登录");
            assertTrue(c[3] + " " + AppDriver.texts(), AppDriver.shows(c[3]));
        }
        // With every field valid but the agreement unticked, registration stops at the agreement
        // toast and the page stays.
        AppDriver.type("请再次输入密码", "abc123");
        AppDriver.click("注册并登录");
        assertEquals("请先阅读并勾选同意《用户协议》和《隐私政策》", toast());
        assertTrue(AppDriver.shows("注册并登录"));
    }
}
