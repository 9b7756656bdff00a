/*
 * Robolectric tests that open the pages of CrustFragmentActivity by type number, in portrait and
 * landscape, with the extras their callers pass, and then check texts, views and a few behaviours.
 * Each test runs against a BackendServer on AppDriver.PORT, started in setUp and stopped in
 * tearDown. A page is started with startCrustActivity from a game activity and picked up with
 * AppDriver.openStarted. Views and texts are searched through every fragment of the support
 * fragment manager, because a page's content can sit in a dialog fragment instead of the
 * activity's own layout. guest logs in first for pages that need an account, and extras supplies
 * each type's intent extras.
 */
package com.talvirio.center.sdk.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavio.game.AppDriver;
import com.belsavio.utils.Common;
import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.LocalCacheBean;
import com.talvirio.center.sdk.bean.UserBean;
import com.talvirio.center.sdk.mvp.ui.common.GlobalEditText;
import com.talvirio.center.sdk.mvp.ui.common.NationaIdentificatEditText;
import com.talvirio.center.sdk.mvp.ui.fragment.center.ExamineCancellationFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.center.RealNameVerifyFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.center.SendMobileFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.login.AccountListFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.login.AccountLoginFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.login.ForgetPasswordFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.login.MobileAccountListFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.login.VerificationCodeFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.login.WxBindMobileFragment;
import com.talvirio.center.sdk.utils.AccountCacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.BackendServer;

/** Every page of CrustFragmentActivity opens with its resources, portrait and landscape, as the program opens it. */
@RunWith(RobolectricTestRunner.class)
public class CrustPagesTest {
    /**
     * The mobile number put into the extras of types 6, 9 and 18.
     */
    private static final String PHONE = "13800138000";

    private BackendServer backend;

    @Before
    public void setUp() {
        backend = BackendServer.start(AppDriver.PORT);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void firstLoginPageShowsItsTextsAndControls() throws Exception {
        AppDriver.launchAgreed();
        // login(0) opens the first login page; settle lets it start, and openStarted returns it.
        Common.getInstance().mSDKManager.login(0);
        AppDriver.settle();
        Activity page = AppDriver.openStarted();

        // Hint texts are matched with the [hint] prefix they carry in pageTexts. containsAll lets
        // the page show other texts too.
        assertTrue(pageTexts(page).containsAll(Arrays.asList("验证码登录", "[hint] 请输入手机号", "下一步",
                "账号密码登录", "我已详细阅读并同意《用户协议》和《隐私政策》")));
        assertTrue(view(page, "et_mobile_login_phone_number", GlobalEditText.class).isShown());
        assertTrue(view(page, "btn_mobile_login", Button.class).isShown());
        assertTrue(view(page, "btn_mobile_login_account_login", Button.class).isShown());
        assertTrue(view(page, "cb_base_agreement", CheckBox.class).isShown());
    }

    @Test
    public void everyPageOpensInPortrait() throws Exception {
        // openEveryPage returns one line per failing type, so an empty list means all 23 pages
        // opened and showed text. A non-empty list names every failing page in a single run.
        assertEquals(Collections.emptyList(), openEveryPage());
    }

    @Test
    @Config(qualifiers = "land")
    public void everyPageOpensInLandscape() throws Exception {
        assertEquals(Collections.emptyList(), openEveryPage());
    }

    @Test
    public void recycledAccountManageRowShowsItsOwnArrowPaddingAndColour() throws Exception {
        // Page 11 is opened from the guest's game activity. Clicking row 0 and then firing the
        // real-name success puts row 0 into its verified style.
        Activity page = open(guest(), 11, new Intent());
        ListView list = view(page, "lv_account_setting", ListView.class);
        list.performItemClick(null, 0, 0);
        DataCenter.getInstance().getRealNameVerifyListener().onSuccess(); // row 0: verified, no arrow, grey
        View fresh = list.getAdapter().getView(1, null, list);
        // Row 0's view is passed as convertView, so the adapter reuses it for row 1. Its arrow
        // visibility, right padding and text colour must match a freshly inflated row 1, which
        // holds only if each row sets all three and none is left over from row 0.
        View recycled = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        int arrow = id(page, "iv_item_arrow");
        assertEquals(fresh.findViewById(arrow).getVisibility(), recycled.findViewById(arrow).getVisibility());
        TextView freshText = fresh.findViewById(id(page, "tv_item_content"));
        TextView recycledText = recycled.findViewById(id(page, "tv_item_content"));
        assertEquals(freshText.getPaddingRight(), recycledText.getPaddingRight());
        assertEquals(freshText.getCurrentTextColor(), recycledText.getCurrentTextColor());
    }

    @Test
    public void deletingTheShownNonWechatEntrySelectsTheNextOne() throws Exception {
        // The shown entry carries a regSource and a weixin name, and the second entry carries only
        // an account. After delete and confirm, the header must show acc2.
        UserBean shown = new UserBean();
        shown.setAccount("acc1");
        shown.setRegSource("2");
        shown.setWeixin("微信名");
        UserBean next = new UserBean();
        next.setAccount("acc2");
        LocalCacheBean cache = new LocalCacheBean();
        cache.list = new ArrayList<>(Arrays.asList(shown, next));
        // Page 3 gets a hand-built LocalCacheBean instead of the stored cache, so the list holds
        // exactly these two accounts in this order.
        Activity page = open(AppDriver.launchAgreed(), 3, new Intent().putExtra(AccountListFragment.ACCOUNT_LIST, cache));
        ListView list = view(page, "lv_account_history_list", ListView.class);
        // Clicks the delete icon on an adapter view of row 0. The next call presses the dialog
        // button found by its text.
        list.getAdapter().getView(0, null, list).findViewById(id(page, "iv_login_list_item_delete")).performClick();
        AppDriver.click("确定");
        assertEquals("acc2", view(page, "tv_account_list_name", TextView.class).getText().toString());
    }

    @Test
    public void realNamePageKeepsXLastAndLogsTheFirstAlipayTapOnce() throws Exception {
        Activity page = open(guest(), 10, extras(10, null));
        NationaIdentificatEditText idNumber = view(page, "et_input_identity_number", NationaIdentificatEditText.class);
        // Example: 14 digits plus x, then typing 1, must read back as the same 14 digits followed
        // by 1. The x is dropped, not kept in front of the new digit.
        idNumber.etCode.setText("11010119900307x");
        idNumber.etCode.setText("1");
        assertEquals("110101199003071", idNumber.getNationalCode());

        View alipay = view(page, "ll_real_name_verify_alpverify", View.class);
        alipay.performClick();
        alipay.performClick();
        // The closing quote in the pattern makes it match only the plain zfb event name and not
        // the _first one. The loop settles in steps of settle(200, 100), at most 50 times, until
        // both taps' plain events have reached the backend.
        for (int i = 0; i < 50 && tracked("sdk_idverified_zfb\"") < 2; i++) {
            AppDriver.settle(200, 100);
        }
        AppDriver.settle();
        // Two taps send two plain events but exactly one first-tap event.
        assertEquals(1, tracked("sdk_idverified_zfb_first\""));
    }

    @Test
    public void leavingTheCodePageStopsItsCountdown() throws Exception {
        Activity page = open(AppDriver.launchAgreed(), 9, extras(9, null));
        TextView sendCode = view(page, "tv_verification_send_code", TextView.class);
        // The text is read after the page is finished and settled. Another five seconds of
        // main-looper time must leave it unchanged, which a countdown still running would not do.
        page.finish();
        AppDriver.settle();
        String shown = sendCode.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(shown, sendCode.getText().toString());
    }

    @Test
    @Config(qualifiers = "land")
    public void changePasswordDialogsAreSecure() throws Exception {
        Activity game = guest();
        // Pages 12 and 13 are opened in landscape. The first fragment is cast to DialogFragment,
        // and its dialog's window flags must include FLAG_SECURE.
        for (int type : new int[]{12, 13}) {
            Activity page = open(game, type, new Intent());
            DialogFragment shown = (DialogFragment) ((FragmentActivity) page).getSupportFragmentManager().getFragments().get(0);
            assertTrue("page " + type, (shown.getDialog().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
            page.finish();
        }
    }

    /** Logs in as a guest the player's way (pages 2 and 4); returns the game's activity. */
    private static Activity guest() throws Exception {
        Activity game = AppDriver.launchAgreed();
        // Opens page 2 with source type 2. The agreement box is ticked before the quick-play
        // button is clicked, and the second openStarted takes whatever that login starts.
        Intent toAccountLogin = new Intent().putExtra(AccountLoginFragment.SOURCE_TYPE, 2);
        CrustFragmentActivity.startCrustActivity(game, 2, toAccountLogin);
        Activity login = AppDriver.openStarted();
        view(login, "cb_base_agreement", CheckBox.class).performClick();
        AppDriver.click("快速游戏");
        AppDriver.openStarted();
        // The assertion message is the account, so a failed guest login shows what DataCenter
        // holds.
        assertTrue(DataCenter.getInstance().getAccount(), DataCenter.getInstance().isLogined());
        return game;
    }

    private static Activity open(Activity from, int type, Intent extras) throws Exception {
        // openStarted takes the page from what startCrustActivity started; extras must carry what
        // that page type reads.
        CrustFragmentActivity.startCrustActivity(from, type, extras);
        return AppDriver.openStarted();
    }

    private int tracked(String part) {
        int n = 0;
        // Counts each recorded event that contains part once, however many times part occurs in
        // it.
        for (String event : backend.trackedEvents()) {
            n += event.contains(part) ? 1 : 0;
        }
        return n;
    }

    /** Logs in as a guest, then opens pages 1-23 with their callers' extras. */
    private List<String> openEveryPage() throws Exception {
        Activity game = guest();
        String account = DataCenter.getInstance().getAccount();

        List<String> failures = new ArrayList<>();
        // Each type runs in its own try, so a page that throws is recorded and the rest are still
        // tried. Finishing each page keeps it from staying under the next one.
        for (int type = 1; type <= 23; type++) {
            try {
                CrustFragmentActivity.startCrustActivity(game, type, extras(type, account));
                Activity page = AppDriver.openStarted();
                // An empty list means that none of the page's fragment views held any text.
                if (pageTexts(page).isEmpty()) {
                    failures.add(type + ": shows nothing");
                }
                page.finish();
            } catch (Throwable t) {
                failures.add(type + ": " + t);
            }
        }
        return failures;
    }

    /** The extras each page's opener gives it. */
    private static Intent extras(int type, String account) {
        Intent intent = new Intent();
        // Types that are not listed get an empty intent. Types 10, 14 and 22 share the real-name
        // source type 2, and type 3 reads the stored local cache at call time.
        switch (type) {
            case 3:
                intent.putExtra(AccountListFragment.ACCOUNT_LIST, AccountCacheUtil.getLocalCache());
                break;
            case 5:
                intent.putExtra(ForgetPasswordFragment.ACCOUNT, account);
                break;
            case 6:
                intent.putExtra(MobileAccountListFragment.MOBILE, PHONE).putExtra(MobileAccountListFragment.TYPE, 0);
                break;
            case 9:
                intent.putExtra(VerificationCodeFragment.MOBILE, PHONE);
                break;
            case 10:
            case 14:
            case 22:
                intent.putExtra(RealNameVerifyFragment.SOURCE_TYPE, 2);
                break;
            case 18:
                intent.putExtra(ExamineCancellationFragment.TYPE, 1).putExtra("mobile", PHONE).putExtra("vcode", "123456");
                break;
            case 19:
                intent.putExtra(SendMobileFragment.REALNAME, "张三").putExtra(SendMobileFragment.IDNUMBER, "110101199003071234");
                break;
            case 23:
                intent.putExtra(WxBindMobileFragment.TYPE, WxBindMobileFragment.CPBIND);
                break;
            default:
                break;
        }
        return intent;
    }

    /** The texts of the page's fragment (in the activity, or in its dialog when it floats in landscape). */
    private static List<String> pageTexts(Activity page) {
        List<String> texts = new ArrayList<>();
        for (Fragment fragment : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            // Fragments without a view are skipped, so only laid-out pages, in the activity or in
            // a dialog, add texts.
            if (fragment.getView() != null) {
                AppDriver.collectTexts(fragment.getView(), texts);
            }
        }
        return texts;
    }

    private static int id(Activity page, String name) {
        // Looks an id up by name through the resources, so no generated R class is needed.
        // getIdentifier returns 0 when the name is unknown.
        return page.getResources().getIdentifier(name, "id", page.getPackageName());
    }

    private static <T extends View> T view(Activity page, String name, Class<T> type) {
        int id = id(page, name);
        // Searches each fragment's view in manager order and returns the first match. When nothing
        // matches it throws an AssertionError naming the view, and type.cast throws if the view
        // has another class.
        for (Fragment fragment : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            View found = fragment.getView() == null ? null : fragment.getView().findViewById(id);
            if (found != null) {
                return type.cast(found);
            }
        }
        throw new AssertionError("no " + name + " on " + page);
    }
}
