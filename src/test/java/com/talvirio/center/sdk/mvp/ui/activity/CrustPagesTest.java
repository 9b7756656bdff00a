package com.talvirio.center.sdk.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.belsavio.game.AppDriver;
import com.belsavio.utils.Common;
import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.mvp.ui.common.GlobalEditText;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.BackendServer;

/** Every page of CrustFragmentActivity opens with its resources, portrait and landscape, as the program opens it. */
@RunWith(RobolectricTestRunner.class)
public class CrustPagesTest {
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
        Common.getInstance().mSDKManager.login(0);
        AppDriver.settle();
        Activity page = AppDriver.openStarted();

        assertTrue(pageTexts(page).containsAll(Arrays.asList("验证码登录", "[hint] 请输入手机号", "下一步",
                "账号密码登录", "我已详细阅读并同意《用户协议》和《隐私政策》")));
        assertTrue(view(page, "et_mobile_login_phone_number", GlobalEditText.class).isShown());
        assertTrue(view(page, "btn_mobile_login", Button.class).isShown());
        assertTrue(view(page, "btn_mobile_login_account_login", Button.class).isShown());
        assertTrue(view(page, "cb_base_agreement", CheckBox.class).isShown());
    }

    @Test
    public void everyPageOpensInPortrait() throws Exception {
        assertEquals(Collections.emptyList(), openEveryPage());
    }

    @Test
    @Config(qualifiers = "land")
    public void everyPageOpensInLandscape() throws Exception {
        assertEquals(Collections.emptyList(), openEveryPage());
    }

    /** Logs in as a guest the player's way (pages 2 and 4), then opens pages 1-23 with their callers' extras. */
    private List<String> openEveryPage() throws Exception {
        Activity game = AppDriver.launchAgreed();
        Intent toAccountLogin = new Intent().putExtra(AccountLoginFragment.SOURCE_TYPE, 2);
        CrustFragmentActivity.startCrustActivity(game, 2, toAccountLogin);
        Activity login = AppDriver.openStarted();
        view(login, "cb_base_agreement", CheckBox.class).performClick();
        AppDriver.click("快速游戏");
        AppDriver.openStarted();
        String account = DataCenter.getInstance().getAccount();
        assertTrue(account, DataCenter.getInstance().isLogined());

        List<String> failures = new ArrayList<>();
        for (int type = 1; type <= 23; type++) {
            try {
                CrustFragmentActivity.startCrustActivity(game, type, extras(type, account));
                Activity page = AppDriver.openStarted();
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
            if (fragment.getView() != null) {
                AppDriver.collectTexts(fragment.getView(), texts);
            }
        }
        return texts;
    }

    private static <T extends View> T view(Activity page, String name, Class<T> type) {
        int id = page.getResources().getIdentifier(name, "id", page.getPackageName());
        for (Fragment fragment : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            View found = fragment.getView() == null ? null : fragment.getView().findViewById(id);
            if (found != null) {
                return type.cast(found);
            }
        }
        throw new AssertionError("no " + name + " on " + page);
    }
}
