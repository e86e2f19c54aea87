/*
 * Drives payment from the game page end to end: the page sends actionPayFun, a coop order is
 * created, the in-house pay dialog offers pay ways, a chosen way opens a wap pay page, and the
 * result returns to the page through a javascript call. Each test starts the game and logs in a
 * fresh account; most then report a role first. payResponse recovers the JSON the page heard from
 * its last loaded URL, and tip finds the newest tips dialog. Assertions thus check what the user
 * and the page see, alongside the requests CoopServer and JyServer logged.
 */
package com.galmeren.jypaylib;

import static com.galmeren.JyTestSupport.view;
import static com.ralvenor.huanling.GameTests.leaveAndComeBack;
import static com.ralvenor.huanling.GameTests.reportRole;
import static com.ralvenor.huanling.GameTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.coopsdk.BDCoopSdk;
import com.baidu.coopsdk.ChannelFuncImpl;
import com.galmeren.jygeneralimp.api.JYGLogicImp;
import com.galmeren.jypaylib.ui.dialog.PayDiaLog;
import com.galmeren.jypaylib.ui.dialog.TipsDialog;
import com.galmeren.jypaylib.ui.dialog.recharge.wap.WapPaymentView;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.galmeren.jysdklib.ui.dialog.IdCheckDialog;
import com.google.gson.JsonObject;
import com.ralvenor.huanling.GameTests;
import com.ralvenor.huanling.activity.WebViewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import standin.CoopServer;
import standin.JyPayServer;
import standin.JyServer;
import standin.StandIn;

/** Pay from the game page: the coop order, the in-house pay library, the answer to the page. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Prefix of the javascript URL through which the page hears a pay result; payResponse strips
     * it to get the JSON.
     */
    private static final String PAY_RESPONSE = "javascript:ChannelSDK.payResponse('";
    /**
     * The game page of the current test, replaced when a test starts the game with its own config.
     */
    private WebViewActivity game;

    @BeforeClass
    public static void servers() throws Exception {
        // Started once for the class; each test then starts the game against these servers.
        GameTests.startServers();
    }

    @Before
    public void logIn() throws Exception {
        game = GameTests.startGame();
        // The nanoTime suffix gives each test a new account name.
        GameTests.logIn(game, "payer" + System.nanoTime());
    }

    @Test
    public void payOpensTheDialogWithTheRoleThePriceInYuanAndTheServersWays() throws Exception {
        reportRole(game);
        Dialog dialog = payDialog();
        assertEquals("灵儿", text(dialog, "tv_recharge_center_role"));
        // 650 cents divided by 100 shows as ¥6.5.
        assertEquals("¥6.5", text(dialog, "tv_recharge_center_payprice"));
        ListView ways = view(dialog.getWindow(), "lv_recharge_center_listview");
        assertEquals(2, ways.getAdapter().getCount());
        // getView builds the row for position 1 directly, so its name can be read without laying
        // out or scrolling the list.
        TextView name = ways.getAdapter().getView(1, null, ways).findViewById(ResourcesUtil.getIdId(game, "tv_recharge_center_payname"));
        assertEquals("微信支付", name.getText().toString());
    }

    @Test
    public void choosingAWayOpensThePayPageTheServerGives() throws Exception {
        reportRole(game);
        Dialog dialog = payDialog();
        WapPaymentView page = choose(dialog, 1);
        WebView web = view(page.getWindow(), "jy_pay_wap_webview");
        // The page URL joins the server's pay page path with the order id from the payment request
        // and the chosen way.
        assertEquals(StandIn.start() + "/pay/page?order_id=" + orderId() + "&way=wechat_wap", shadowOf(web).getLastLoadedUrl());
        assertFalse(dialog.isShowing());
        // the page's link to the pay app opens that app; its own pages stay in the page
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://pay?order=1"));
        assertEquals("weixin://pay?order=1", shadowOf(game).getNextStartedActivity().getDataString());
        // A link back to the server's own pages returns false, so the WebView loads it itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, StandIn.start() + "/pay/page"));
    }

    @Test
    public void backInTheGameAPaidOrderShowsTheTipTheCoopPollConfirmsAndThePageHears200() throws Exception {
        reportRole(game);
        choose(payDialog(), 0);
        JyPayServer.markPaid(orderId());
        // Polls so far, so only the polls made on coming back are counted.
        int polls = CoopServer.received(404).size();
        // Leaving the game and returning to it sets off the check of the pending order.
        leaveAndComeBack();
        waitFor(() -> payResponse() != null);
        assertEquals(200, payResponse().getInt("code"));
        assertEquals("支付成功", tip());
        // Exactly one more coop poll, and it confirms the paid order.
        assertEquals(polls + 1, CoopServer.received(404).size());
    }

    @Test
    public void anUnpaidOrderNeverSucceedsAndThePageHearsTheFailureWhenThePollRunsOut() throws Exception {
        reportRole(game);
        choose(payDialog(), 0);
        int polls = CoopServer.received(404).size();
        leaveAndComeBack();
        waitFor(() -> {
            // Each wait round advances the main looper 10 seconds, firing the next scheduled poll
            // until the count runs out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            return payResponse() != null;
        });
        assertEquals(1005, payResponse().getInt("code"));
        // Three coop polls and one in-house check, all finding the order unpaid, then 1005 with no
        // tip.
        assertEquals(polls + 3, CoopServer.received(404).size());
        assertEquals(1, JyServer.received("/base/pay/check").size());
        assertNull(tip());
    }

    @Test
    public void closingThePayDialogCancelsThePay() throws Exception {
        reportRole(game);
        Dialog dialog = payDialog();
        view(dialog.getWindow(), "iv_recharge_center_back").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Closing with the back icon answers the page 1004, apart from the 1005 of a failed pay.
        assertEquals(1004, payResponse().getInt("code"));
    }

    @Test
    public void payBeforeAnyRoleIsReportedPlacesNoOrderAndFails() throws Exception {
        // a new start remembers no role: the channel, one for the whole run, forgets the last one
        Field channel = BDCoopSdk.class.getDeclaredField("channelFunc");
        Field role = ChannelFuncImpl.class.getDeclaredField("roleInfo");
        channel.setAccessible(true);
        role.setAccessible(true);
        // roleInfo is cleared on the channel instance read from the static field, hence get(null).
        role.set(channel.get(null), null);
        // Coop requests under 402 before the pay, to show that none is added.
        int orders = CoopServer.received(402).size();
        pay(650, "cp-1");
        // Nothing can be awaited when nothing should happen, so the test sleeps, then runs
        // whatever reached the main looper.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(orders, CoopServer.received(402).size());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayDiaLog);
        assertEquals(1005, payResponse().getInt("code"));
    }

    @Test
    public void payWhereTheConfigAsksForTheRealNameCheckAsksForItFirst() throws Exception {
        JsonObject config = JyServer.defaultConfig();
        // real_name_auth set to 1 in the served config makes pay ask for the real-name check.
        config.addProperty("real_name_auth", 1);
        game = GameTests.startGame(config);
        GameTests.logIn(game, "payer-unchecked");
        reportRole(game);
        // The dialog left over from login, so the wait below needs a newer one.
        Dialog afterLogin = ShadowDialog.getLatestDialog();
        pay(650, "cp-1");
        waitFor(() -> ShadowDialog.getLatestDialog() != afterLogin && ShadowDialog.getLatestDialog() instanceof IdCheckDialog);
        // No in-house order is placed while the check is open.
        assertTrue(JyServer.received("/base/pay/order").isEmpty());
        // Skipping the check lets the pay go on to the pay dialog.
        view(ShadowDialog.getLatestDialog().getWindow(), "tv_idcheck_skip").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayDiaLog);
    }

    @Test
    public void theChannelTemplatePlacesItsSignedCpOrderAndHandsOffNothing() throws Exception {
        reportRole(game);
        Dialog before = ShadowDialog.getLatestDialog();
        // Type 1 swaps in the channel template's logic; the finally block restores the configured
        // type so that later tests get the usual logic.
        JYGLogicImp.getInstance().instanceSdkLogic(1);
        try {
            pay(650, "cp-1");
            // the stand-in keeps only requests whose sign is right
            waitFor(() -> JyServer.received("/v1/api/oauth/cp_order").size() == 1);
            // The price is sent as the cents given, 650.
            assertEquals("650", JyServer.param(JyServer.received("/v1/api/oauth/cp_order").get(0), "product_price"));
            // Sleep and idle so that any toast, dialog or page answer would have shown; the
            // template hands nothing on.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowToast.getLatestToast());
            assertSame(before, ShadowDialog.getLatestDialog());
            assertNull(payResponse());
        } finally {
            JYGLogicImp.getInstance().instanceSdkLogic(LoadConfig.JY_SDK_TYPE);
        }
    }

    // Rules and error paths the tests above rest on.

    @Test
    public void anOrderTheServerRefusesShowsItsMessage() throws Exception {
        reportRole(game);
        JyServer.reset(); // the server forgets the login
        pay(650, "cp-1");
        waitFor(() -> tip() != null);
        // The tip shows the server's refusal message as given, and the page hears nothing.
        assertEquals("登录已失效，请重新登录", tip());
        assertNull(payResponse());
    }

    @Test
    public void aWayTheServerRefusesShowsItsMessageAndClosesTheDialog() throws Exception {
        reportRole(game);
        Dialog dialog = payDialog();
        JyServer.reset(); // the server forgets the order
        ListView ways = view(dialog.getWindow(), "lv_recharge_center_listview");
        // Row 0 names a way for an order the server no longer knows.
        ways.performItemClick(null, 0, 0);
        waitFor(() -> !dialog.isShowing());
        assertEquals("订单或支付方式不存在", ShadowToast.getTextOfLatestToast());
        // The dialog closes with the server's message as a toast, and no pay page opens.
        assertFalse(ShadowDialog.getLatestDialog() instanceof WapPaymentView);
    }

    @Test
    public void aFailedPayCheckLeavesItToTheCoopPoll() throws Exception {
        reportRole(game);
        choose(payDialog(), 0);
        JyPayServer.markPaid(orderId());
        JyServer.reset(); // the in-house server forgets the order; the coop order stays paid
        leaveAndComeBack();
        waitFor(() -> payResponse() != null);
        // The coop poll alone answers the page 200; no tip appears, because the in-house check
        // failed.
        assertEquals(200, payResponse().getInt("code"));
        assertNull(tip());
    }

    @Test
    public void aCoopOrderThatFailsReachesThePageAndIsReported() throws Exception {
        reportRole(game);
        int reports = CoopServer.received(405).size();
        pay(650, "");
        // Both conditions are awaited together, since the page's answer and the new report under
        // 405 may arrive in either order.
        waitFor(() -> payResponse() != null && CoopServer.received(405).size() == reports + 1);
        assertEquals(1005, payResponse().getInt("code"));
        assertTrue(JyServer.received("/base/pay/order").isEmpty());
    }

    /** The page pays for a product at this price in cents, under this order serial. */
    private void pay(int cents, String serial) throws Exception {
        // totalPriceCent and cooperatorOrderSerial go into pay_param as a JSON string nested
        // inside the url object that the page message carries.
        String payParam = new JSONObject().put("productName", "灵石").put("productId", "p1")
                .put("totalPriceCent", cents).put("cooperatorOrderSerial", serial).toString();
        GameTests.send(game, "actionPayFun", new JSONObject().put("url", new JSONObject().put("pay_param", payParam)));
    }

    /** The pay dialog that a pay of 650 cents opens. */
    private Dialog payDialog() throws Exception {
        // A serial unique to each call, so each dialog belongs to a new order.
        pay(650, "cp-" + System.nanoTime());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayDiaLog);
        return ShadowDialog.getLatestDialog();
    }

    /** Chooses the pay way in this row; gives the pay page that opens. */
    private static WapPaymentView choose(Dialog payDialog, int row) throws Exception {
        ListView ways = view(payDialog.getWindow(), "lv_recharge_center_listview");
        ways.performItemClick(null, row, row);
        // The chosen way's page opens as the newest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WapPaymentView);
        return (WapPaymentView) ShadowDialog.getLatestDialog();
    }

    private static String orderId() {
        // The order id from the first payment request JyServer recorded; the pay page URL and
        // markPaid use the same id.
        return JyServer.param(JyServer.received("/base/pay/payment").get(0), "order_id");
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) view(dialog.getWindow(), id)).getText().toString();
    }

    /** The body of the latest tip shown, or null. */
    private static String tip() {
        // Walks from the newest shown dialog backwards, so an older tip is returned only if no
        // newer one exists.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            if (ShadowDialog.getShownDialogs().get(i) instanceof TipsDialog) {
                return text(ShadowDialog.getShownDialogs().get(i), "iv_pay_tisp_body");
            }
        }
        return null;
    }

    /** What the page last heard through ChannelSDK.payResponse, or null. */
    private JSONObject payResponse() {
        String url = shadowOf(GameTests.webView(game)).getLastLoadedUrl();
        try {
            // Only a URL that starts with the payResponse call counts; the JSON lies between the
            // prefix and the last two characters, which close the call, so
            // javascript:ChannelSDK.payResponse('{"code":200}') gives {"code":200}.
            return url.startsWith(PAY_RESPONSE) ? new JSONObject(url.substring(PAY_RESPONSE.length(), url.length() - 2)) : null;
        } catch (Exception e) {
            // A URL that starts correctly but holds no valid JSON fails the test with the URL in
            // the message.
            throw new AssertionError(url, e);
        }
    }
}
