/*
 * Tests paying from a signed-in game. setUp launches the app, registers a new account, installs
 * two recording IPayState listeners and sets the role info, and pay() then asks the SDK for an
 * order. The BackendServer creates orders and decides whether they are paid. Each test checks the
 * JSON the SDK sent (read back from the Robolectric log), the pay page's WebView URL and what both
 * listeners recorded. The game's listener and the SDK's list must always get the same results in
 * the same order.
 */
package com.calrilix.ys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.belsavio.game.AppDriver;
import com.belsavio.game.DefaultActivity;
import com.belsavio.utils.Common;
import com.talvirio.common.logic.ui.activity.BuyShellActivity;
import com.talvirio.gamesdk.ApiCenterFuse;
import com.talvirio.gamesdk.bean.XHHDPayParams;
import com.talvirio.gamesdk.zoo.IPayState;
import com.talvirio.gamesdk.zoo.TomatoGame;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.BackendServer;

/**
 * Issue 14: pay, as Unity drives it from a signed-in game, against the backend stand-in (billing unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobTest {
    /**
     * The order must carry this role; the first test checks that each field reappears in the order
     * request.
     */
    private static final String ROLE = "{\"role_id\":\"r1001\",\"role_name\":\"剑客\",\"server_id\":\"s1\","
            + "\"server_name\":\"一区\",\"role_level\":\"12\",\"vip_level\":\"2\"}";

    private BackendServer backend;
    private DefaultActivity game;
    private String userId;
    /** What the game's listener (TomatoGame.setPayState) and the SDK's list (setPayStateListenerList) got. */
    private final List<String> byGame = new CopyOnWriteArrayList<>();
    /**
     * Thread-safe lists, so an add from any thread is visible to the test.
     */
    private final List<String> byList = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(AppDriver.PORT);
        game = AppDriver.launchAgreed();
        userId = AppDriver.loginNewAccount()[2];
        TomatoGame.getInstance().setPayState(recorder(byGame));
        ApiCenterFuse.getInstance().setPayStateListenerList(recorder(byList));
        // This must be set before any pay, because the order's role and server fields come from
        // it.
        Common.getInstance().setGameInfoJson(ROLE);
    }

    @After
    public void tearDown() throws InterruptedException {
        // the next test signs in again: let the SDK's 3 s guard after a login run out
        AppDriver.settle(6000, 3500);
        backend.stop();
    }

    private static IPayState recorder(final List<String> got) {
        return new IPayState() {
            @Override
            public void getPayResultBySuc(XHHDPayParams p) {
                // Each callback appends one line: "suc" with the order id, money, product name and
                // role id; "failed" with the result; or "err" with the exception. The tests
                // compare these strings.
                got.add("suc " + p.getOrderID() + " " + p.getMoney() + " " + p.getProductName() + " " + p.getRoleId());
            }

            @Override
            public void getPayResultByFailed(Object result) {
                got.add("failed " + result);
            }

            @Override
            public void getPayResultByErrCatch(Exception e) {
                got.add("err " + e);
            }
        };
    }

    private void pay() throws InterruptedException {
        // Money 6 and the product name 60钻石 are what the order checks expect.
        Common.getInstance().mSDKManager.pay("cp_gem60", "6", "60钻石", "gem60");
        AppDriver.settle();
    }

    /** The pay page goes back (Android: RESULT_CANCELED) and its result reaches the game's activity. */
    private void payPageReturns(Activity page) throws InterruptedException {
        page.onBackPressed();
        assertTrue(page.isFinishing());
        // Robolectric does not deliver the result on its own, so the page's result code and intent
        // are handed to the game activity. The activity's handling of them is what reports the
        // order state to the listeners.
        shadowOf(game).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        AppDriver.settle();
    }

    /** The rest of the first SDK log line that holds {@code mark}, or null. */
    private static String logged(String mark) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(mark)) {
                // Returns the text after the mark, such as the JSON body that follows the order
                // request's log prefix.
                return item.msg.substring(item.msg.indexOf(mark) + mark.length());
            }
        }
        return null;
    }

    @Test
    public void payOpensThePayPageAndReportsTheOrderState() throws Exception {
        pay();
        String orderNo = backend.lastOrderNo();
        assertNotNull("order created", orderNo);
        // The SDK logs the body of its order request; parsing it lets the test check the fields
        // from the client side.
        JSONObject sent = new JSONObject(logged("/merge/v2/order POST请求的 json : "));
        assertEquals("6", sent.getString("money"));
        assertEquals("60钻石", sent.getString("productName"));
        assertEquals("r1001", sent.getString("roleId"));
        assertEquals("剑客", sent.getString("roleName"));
        assertEquals("s1", sent.getString("serverId"));
        assertEquals("一区", sent.getString("serverName"));
        // uid sits inside extension, which is itself a JSON string, so it is parsed a second time.
        assertEquals(userId, new JSONObject(sent.getString("extension")).getString("uid"));
        assertFalse(AppDriver.shows("正在获取订单号"));

        Activity page = AppDriver.openStarted();
        assertTrue(page instanceof BuyShellActivity);
        WebView web = page.findViewById(page.getResources().getIdentifier("wv_h5_web", "id", page.getPackageName()));
        // The cashier page loads from the local server with the order number the backend created.
        assertEquals("http://127.0.0.1:" + AppDriver.PORT + "/pay/cashier?orderNo=" + orderNo, shadowOf(web).getLastLoadedUrl());
        assertNotNull(AppDriver.find("支付"));
        // Nothing is reported while the page is open.
        assertTrue(byGame.isEmpty());

        payPageReturns(page);
        // Backing out of an unpaid order reports a failure to both listeners.
        assertEquals("[failed 订单未支付]", byGame.toString());
        assertEquals(byGame, byList);

        // Once the backend marks the order paid, a second return reports success, which lands at
        // index 1 after the earlier failure.
        backend.markOrderPaid(orderNo);
        payPageReturns(page);
        String suc = "suc " + orderNo + " 6 60钻石 r1001";
        assertEquals(suc, byGame.get(1));
        assertEquals(suc, byList.get(1));
    }

    @Test
    public void anOrderDeliveredAtOnceIsQueriedWithoutThePayPage() throws Exception {
        // The next order comes back already delivered; the SDK then reports it without opening a
        // page, as the null openStarted shows.
        backend.deliverNextOrder();
        pay();
        assertNull(AppDriver.openStarted());
        assertEquals("[suc " + backend.lastOrderNo() + " 6 60钻石 r1001]", byGame.toString());
        assertEquals(byGame, byList);
        assertEquals("已通过余额抵扣，无需支付", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theServerUnreachableReportsAFailureAndOpensNoPage() throws Exception {
        pay();
        Activity page = AppDriver.openStarted();
        // Stopping the server while the page is open makes the result query fail with a
        // ConnectException.
        backend.stop();
        payPageReturns(page);
        assertEquals(1, byGame.size());
        assertTrue(byGame.get(0), byGame.get(0).startsWith("failed java.net.ConnectException"));

        // A second pay with the server down fails at order creation: it is logged, reported as a
        // failure, and no page opens.
        pay();
        assertNull(AppDriver.openStarted());
        assertFalse(AppDriver.shows("正在获取订单号"));
        assertTrue(logged("下单失败 code ：").contains("ConnectException"));
        assertEquals(2, byGame.size());
        assertTrue(byGame.get(1), byGame.get(1).startsWith("failed java.net.ConnectException"));
    }

    @Test
    public void anOrderReplyThatDoesNotParseReportsAFailure() throws Exception {
        // An order reply that is not JSON is reported as a failure, and no page opens.
        backend.answerNext("/merge/v2/order", "not json");
        pay();
        assertNull(AppDriver.openStarted());
        assertEquals("[failed 下单结果解析失败]", byGame.toString());
        assertEquals(byGame, byList);
    }
}
