/*
 * Robolectric tests drive BDCoopSdk through its public calls (application setup, init, agreement
 * dialogs, login and logout, role reports, pay and exit) and check the codes its callbacks give,
 * the dialogs it shows and the requests and tags the servers record. The servers start once for
 * the class. Before each test the tag uploader gets a live pool, and after each the channel choice
 * is cleared. Callbacks are caught in CoopTests.Result, whose done, code, message and data fields
 * the assertions read. Main-looper work runs by idling the shadow looper, and background work is
 * awaited with waitFor.
 */
package com.baidu.coopsdk;

import static com.baidu.coopsdk.CoopTests.APP_ID;
import static com.baidu.coopsdk.CoopTests.login;
import static com.baidu.coopsdk.CoopTests.recordAccountEvents;
import static com.baidu.coopsdk.CoopTests.simulatedChannel;
import static com.baidu.coopsdk.CoopTests.startApp;
import static com.baidu.coopsdk.CoopTests.tags;
import static com.ralvenor.huanling.GameTests.roleLogs;
import static com.ralvenor.huanling.GameTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.coopsdk.account.AccountHelper;
import com.baidu.coopsdk.account.RoleInfo;
import com.baidu.coopsdk.net.ThreadPoolHolder;
import com.baidu.coopsdk.pay.CoopPayOrderInfo;
import com.baidu.coopsdk.pay.CoopProductInfo;
import com.baidu.coopsdk.privacy.PrivacyDialogManager;
import com.baidu.coopsdk.request.SdkConfig;
import com.baidu.coopsdk.tag.TagUploader;
import com.baidu.coopsdk.utils.PreferenceUtils;
import com.baidu.coopsdk.widget.LoadingDialog;
import com.galmeren.JyTestSupport;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypaylib.ui.dialog.PayDiaLog;
import com.galmeren.jypaylib.ui.dialog.recharge.wap.WapPaymentView;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.google.gson.JsonObject;
import com.ralvenor.huanling.GameTests;
import com.ralvenor.huanling.R;
import com.ralvenor.huanling.activity.WebViewActivity;
import com.ralvenor.huanling.application.Constants;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.CoopServer;
import standin.JyPayServer;
import standin.JyServer;

@RunWith(RobolectricTestRunner.class)
public class BDCoopSdkTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // The servers run for the whole class, so a test that counts requests either resets a
        // server first or compares against a count taken before its call.
        GameTests.startServers();
    }

    /**
     * As in a new process: a test that ended the game (onGameExit's clean-up shuts the SDK's pool
     * down) leaves the tag uploader, which keeps its pool, a live one.
     */
    @Before
    public void livePool() throws Exception {
        // TagUploader's instance sits in the static INSTANCE field of its nested InstanceHolder
        // class, reached here by reflection with setAccessible.
        Field uploader = Class.forName(TagUploader.class.getName() + "$InstanceHolder").getDeclaredField("INSTANCE");
        Field executor = TagUploader.class.getDeclaredField("executor");
        uploader.setAccessible(true);
        executor.setAccessible(true);
        // INSTANCE is static, so get(null) yields the uploader, whose executor is swapped for
        // whatever ThreadPoolHolder.getExecutor returns now.
        executor.set(uploader.get(null), ThreadPoolHolder.getExecutor());
    }

    /** A test that pinned the simulated channel leaves the next app start the real one. */
    @After
    public void realChannel() throws Exception {
        // Null clears any channel that simulatedChannel pinned.
        CoopTests.setChannel(null);
    }

    @Test
    public void onApplicationCreateTakesIdsAndManifestMetaData() throws Exception {
        startApp(APP_ID);
        SdkConfig config = SdkConfig.Holder.INSTANCE;
        // The key, channel id and channel SDK version checked below come from what startApp passes
        // and from the manifest meta-data, not from this test.
        assertEquals("10086", BDCoopSdk.getAppId());
        assertEquals("1.0.0", BDCoopSdk.getChannelSdkVersion());
        assertFalse(BDCoopSdk.isDebug());
        assertEquals(APP_ID, config.appId);
        assertEquals("coop-key", config.appKey);
        assertEquals("1065", config.channelId);
        assertEquals("1.0.0", config.channelSdkVersion);
        // what BDCoopSdk sets is what the requests and the tags are built with
        assertSame(config, SdkConfig.Request.defaultParam);
        assertSame(config, SdkConfig.DefaultHolder.DEFAULT);
    }

    @Test
    public void invalidAppIdThrowsOnlyInDebug() throws Exception {
        // With UNION_DEBUG unset, an appId of 0 is taken and getAppId reports "0".
        startApp(0);
        assertEquals("0", BDCoopSdk.getAppId());
        // Turns UNION_DEBUG on in the package's application meta-data through the package manager
        // shadow, so the next onApplicationCreate runs in debug mode.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putBoolean("UNION_DEBUG", true);
        try {
            BDCoopSdk.onApplicationCreate(RuntimeEnvironment.getApplication(), 0, "coop-key");
            fail("debug mode takes no invalid appId");
        } catch (RuntimeException expected) {
            // isDebug is already true in the catch, so the flag was read before the throw.
            assertTrue(BDCoopSdk.isDebug());
        }
    }

    /**
     * On the real channel init first fetches the in-house SDK's config, again
     * a second later after a failed fetch, and applies it.
     */
    @Test
    public void initAppliesTheFetchedConfigThenAnswersAndSendsItsTags() throws Exception {
        long appId = 20001;
        Activity activity = startApp(appId);
        JyServer.reset();
        // With no config on the server, the first /base/initialize fetch fails and init queues its
        // retry on the main looper.
        JyServer.setConfig(null);
        LoadConfig.JY_UPDATE_URL = "";
        CoopTests.Result<Void> result = new CoopTests.Result<>();
        BDCoopSdk.init(activity, result);
        // Waits until a main-looper task is scheduled later than now, meaning the retry is queued,
        // before the config is put in place.
        waitFor(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis());
        JsonObject config = JyServer.defaultConfig();
        config.addProperty("customer_service", "http://127.0.0.1/cs");
        config.addProperty("work_order_url", "http://127.0.0.1/work");
        JyServer.setConfig(config);
        // Only the failed first fetch has arrived, and init has not answered yet.
        assertEquals(1, JyServer.received("/base/initialize").size());
        assertFalse(result.done);
        // Moving the looper clock on one second runs the retry, which now gets the config set
        // above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> result.done);
        assertEquals(0, result.code);
        // Two fetches in all: the failed one and the retry.
        assertEquals(2, JyServer.received("/base/initialize").size());
        assertEquals("http://127.0.0.1/cs", JYSDKConfig.CUSTOMER_SERVICE);
        assertEquals("http://127.0.0.1/work", LoadConfig.JY_WORK_ORDER_URL);
        // Waits, since the tags go in the background, for one tag 1, one tag 73 and a session in
        // the SDK config.
        waitFor(() -> tags(appId, "1").size() == 1 && tags(appId, "73").size() == 1
                && SdkConfig.Holder.INSTANCE.getSession() != null);
        // The tag carries this test's appId, 20001, not the default one.
        assertEquals(appId, tags(appId, "1").get(0).getJSONObject("ExtendJson").getLong("AppId"));

        // A second init, with no callback, sends tag 1 again but not tag 73.
        BDCoopSdk.init(activity, null);
        waitFor(() -> tags(appId, "1").size() == 2);
        assertEquals("the first-start tag goes once", 1, tags(appId, "73").size());
    }

    @Test
    public void agreementShowsLinksToItsPagesAndRemembersConsent() throws Exception {
        Activity activity = startApp(APP_ID);
        CoopTests.Result<Void> response = new CoopTests.Result<>();
        BDCoopSdk.showAgreement(activity, response);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.bdp_dialog_message);
        String text = message.getText().toString();
        assertTrue(text, text.startsWith("欢迎使用幻灵") && text.contains("《用户协议》") && text.contains("《隐私政策》"));
        Spanned spanned = (Spanned) message.getText();
        // Colour spans overlapping the text up to the first "和" are taken, and the first must be
        // the link colour 0xFF1E88E5.
        ForegroundColorSpan[] colours = spanned.getSpans(0, text.indexOf("和"), ForegroundColorSpan.class);
        assertEquals(0xFF1E88E5, colours[0].getForegroundColor());
        // The asserts expect the user-agreement link first and the privacy-policy link second.
        ClickableSpan[] links = spanned.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("file:///android_asset/bd_user_service.html", openLink(activity, links[0]));
        assertEquals("file:///android_asset/bd_user_privacy.html", openLink(activity, links[1]));

        // Agreeing answers 0 and stores consent, so a second showAgreement answers at once, with
        // no click, code 0 and message "同意".
        dialog.findViewById(R.id.bdp_dialog_positive).performClick();
        assertEquals(0, response.code);
        assertTrue(PreferenceUtils.getPrivacyAgreementStatus(activity));
        CoopTests.Result<Void> again = new CoopTests.Result<>();
        BDCoopSdk.showAgreement(activity, again);
        assertEquals(0, again.code);
        assertEquals("同意", again.message);
    }

    @Test
    public void partnerAgreementDisagreeAnswersMinus70() throws Exception {
        Activity activity = startApp(APP_ID);
        CoopTests.Result<Void> response = new CoopTests.Result<>();
        // BDCoopSdk.showAgreement ends the process on -70, so the test takes its dialog directly
        new PrivacyDialogManager(activity).showPrivacyDialog(100, new PrivacyDialogManager.AgreementResultCallback(activity, response));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.bdp_dialog_message);
        // The partner dialog's first link opens the game's own agreement page from the assets.
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        assertEquals("file:///android_asset/bdp_huanling_agreement.html", openLink(activity, links[0]));
        Spanned spanned = (Spanned) message.getText();
        // The colour spans are looked up over exactly the link's range, so the blue must cover the
        // link itself.
        ForegroundColorSpan[] colours = spanned.getSpans(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0]), ForegroundColorSpan.class);
        assertEquals(0xFF1E88E5, colours[0].getForegroundColor());
        // Disagreeing answers -70 and stores no consent.
        dialog.findViewById(R.id.bdp_dialog_negative).performClick();
        assertEquals(-70, response.code);
        assertFalse(PreferenceUtils.getPrivacyAgreementStatus(activity));
    }

    /** Taps the link and gives the page its dialog shows, once the page is found in the assets. */
    private static String openLink(Activity activity, ClickableSpan link) throws Exception {
        link.onClick(null);
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.bdp_web_view);
        String url = shadowOf(page).getLastLoadedUrl();
        activity.getAssets().open(url.substring("file:///android_asset/".length())).close();
        ShadowDialog.getLatestDialog().findViewById(R.id.bdp_web_close).performClick();
        return url;
    }

    @Test
    public void loginAndLogoutReachTheNotifier() throws Exception {
        Activity activity = startApp(APP_ID);
        simulatedChannel();
        List<String> events = new ArrayList<>();
        recordAccountEvents(events);
        // On the simulated channel, login shows a LoadingDialog and answers nothing until two
        // seconds of looper time pass.
        BDCoopSdk.login(activity);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With no looper idling, a login while logged in fails with -10, the first logout succeeds
        // and the second fails with -11, as the four events show right after.
        BDCoopSdk.login(activity);
        BDCoopSdk.logout(activity);
        BDCoopSdk.logout(activity);
        assertEquals(4, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("onLoginSuccess[UserInfo{userId='12345'"));
        assertEquals("onLoginFailed[-10, 已登录，无需再登录]", events.get(1));
        assertEquals("onLogoutSuccess", events.get(2));
        assertEquals("onLogoutFailed[-11, 未登录]", events.get(3));
    }

    /** On the real channel, as the game's page reports through IXLEREX once logged in. */
    @Test
    public void reportRoleInfoSavesTheRoleAndSendsItsTagAndAHigherLevelIsALevelUp() throws Exception {
        WebViewActivity game = GameTests.startGame();
        // A logged-in account gives the role tag its account_id.
        GameTests.logIn(game, "lin-coop-role");
        RoleInfo role = new RoleInfo.Builder().roleId("role-5").roleName("灵儿").roleLevel(12)
                .zoneId("z1").zoneName("一区").chapter("v2").roleCreateTime(1700000000).build();
        CoopTests.Result<Void> result = new CoopTests.Result<>();
        // Reported twice, the second time with no callback; both reports appear among the two
        // tag-101 records awaited below.
        BDCoopSdk.reportRoleInfo(game, role, result, false);
        BDCoopSdk.reportRoleInfo(game, role, null, false);
        assertEquals(0, result.code);
        assertEquals("role-5", PreferenceUtils.getRole(game).getRoleId());
        assertEquals(12, PreferenceUtils.getRoleLevel(game));
        waitFor(() -> roleTags("role-5").size() == 2 && roleLogs("enter_game", "role-5").size() == 1);
        JSONObject tag = roleTags("role-5").get(0);
        assertEquals("5", tag.getString("type"));
        assertEquals(12, tag.getLong("game_role_level"));
        assertEquals(AccountHelper.getInstance().getUserInfo().userId, tag.getString("account_id"));
        // One level-up: 12 is above the level saved before the first report, and the second report
        // repeats 12.
        assertEquals("the saved level was lower", 1, roleLogs("role_uplevel", "role-5").size());
    }

    /** The role reports (tag 101) the stand-in got from the app for this role id. */
    private static List<JSONObject> roleTags(String roleId) {
        // Keeps the app's tag-101 records whose ExtendJson names this role id; records without an
        // ExtendJson object are skipped.
        List<JSONObject> roles = new ArrayList<>();
        for (JSONObject tag : tags(Long.parseLong(Constants.APP_ID), "101")) {
            JSONObject role = tag.optJSONObject("ExtendJson");
            if (role != null && roleId.equals(role.optString("game_role_id"))) {
                roles.add(role);
            }
        }
        return roles;
    }

    @Test
    public void payConfirmAndCancelAndExitCancel() throws Exception {
        Activity activity = startApp(APP_ID);
        simulatedChannel();
        // Logs in on the simulated channel, so the pays below run for a logged-in account.
        login(activity);
        CoopProductInfo product = new CoopProductInfo();
        product.cpOrderId = "cp-pay";
        CoopTests.Result<CoopPayOrderInfo> paid = new CoopTests.Result<>();
        BDCoopSdk.doPay(activity, product, paid);
        // Confirming answers 0 with an order holding the same product object and order state 2.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, paid.code);
        assertSame(product, paid.data.mProductInfo);
        assertEquals(2, paid.data.orderState);

        CoopTests.Result<CoopPayOrderInfo> cancelled = new CoopTests.Result<>();
        BDCoopSdk.doPay(activity, product, cancelled);
        // The neutral button cancels the pay with -13.
        click(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(-13, cancelled.code);

        CoopTests.Result<Void> exit = new CoopTests.Result<>();
        BDCoopSdk.onGameExit(activity, exit);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(-3, exit.code);
    }

    /** On the real channel a pay before any role is known fails at once, with no order placed. */
    @Test
    public void payWithNoRoleFails() throws Exception {
        Activity activity = startApp(APP_ID);
        // The count of requests the coop server holds under 402 is taken first, so the check below
        // is that the pay adds none.
        int orders = CoopServer.received(402).size();
        CoopTests.Result<CoopPayOrderInfo> result = new CoopTests.Result<>();
        BDCoopSdk.doPay(activity, new CoopProductInfo(), result);
        // Read right after doPay with no waiting, so the -5 comes back before doPay returns.
        assertEquals(-5, result.code);
        assertEquals(orders, CoopServer.received(402).size());
    }

    /**
     * A pay the in-house SDK confirms shows "支付中" on the game screen that paid until the coop
     * poll answers, also on a new screen after the first one was destroyed.
     */
    @Test
    public void aConfirmedPayShowsItsLoadingDialogOnTheScreenThatPaid() throws Exception {
        // The second round runs on a new game screen, after the first was destroyed at the end of
        // the loop.
        for (int i = 0; i < 2; i++) {
            WebViewActivity game = GameTests.startGame();
            GameTests.logIn(game, "lin-coop-pay" + i);
            // A role is reported first, since on the real channel a pay with no role fails.
            GameTests.reportRole(game);
            CoopProductInfo product = new CoopProductInfo();
            product.cpOrderId = "cp-loading-" + i;
            product.mPayPrice = 650;
            CoopTests.Result<CoopPayOrderInfo> paid = new CoopTests.Result<>();
            BDCoopSdk.doPay(game, product, paid);
            // Waits for the in-house pay dialog, then taps its first payment method, which leads
            // to the WAP payment view.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayDiaLog);
            ((ListView) JyTestSupport.view(ShadowDialog.getLatestDialog().getWindow(), "lv_recharge_center_listview"))
                    .performItemClick(null, 0, 0);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof WapPaymentView);
            JyPayServer.markPaid(JyServer.param(JyServer.received("/base/pay/payment").get(0), "order_id"));
            GameTests.leaveAndComeBack();
            waitFor(() -> paid.done);
            assertEquals(0, paid.code);
            // The latest dialog is the 支付中 LoadingDialog; it must belong to this round's screen
            // and be closed once the poll has answered.
            LoadingDialog loading = (LoadingDialog) ShadowDialog.getLatestDialog();
            assertSame(game, loading.getOwnerActivity());
            assertFalse(loading.isShowing());
            // Destroying this screen means the next round's LoadingDialog can only bind to the new
            // one.
            GameTests.game.pause().stop().destroy();
        }
    }

    /**
     * On the real channel the in-house exit dialog answers the caller: its cancel -3, its confirm
     * success, once the coop SDK has let go of the account, before the process ends.
     */
    @Test
    public void exitAnswersCancelAndConfirmBeforeTheProcessEnds() throws Exception {
        WebViewActivity game = GameTests.startGame();
        GameTests.logIn(game, "lin-coop-exit");
        CoopTests.Result<Void> cancelled = new CoopTests.Result<>();
        BDCoopSdk.onGameExit(game, cancelled);
        // bt_exit_1 cancels and answers -3 without ending the game.
        JyTestSupport.view(ShadowDialog.getLatestDialog().getWindow(), "bt_exit_1").performClick();
        assertEquals(-3, cancelled.code);

        CoopTests.Result<Void> exit = new CoopTests.Result<>();
        BDCoopSdk.onGameExit(game, exit);
        // bt_exit_2 confirms; once the process end is seen, the callback must already hold 0, the
        // account must be gone and the screen finishing.
        JyTestSupport.view(ShadowDialog.getLatestDialog().getWindow(), "bt_exit_2").performClick();
        GameTests.assertProcessExits();
        assertTrue(exit.done);
        assertEquals(0, exit.code);
        assertNull(AccountHelper.getInstance().getUserInfo());
        assertTrue(game.isFinishing());
    }

    /** Taps a button of the latest alert dialog; the dialog answers through the main looper. */
    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling runs the answer the dialog posted to the main looper before the caller reads its
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
