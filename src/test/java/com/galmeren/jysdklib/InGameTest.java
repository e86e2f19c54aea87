/*
 * Drives the SDK through the running game: GameTests starts the servers and the game with a chosen
 * config and logs a player in, and the tests then work the SDK's float button, dialogs and pages
 * by resource name through view, text, type and click. Delayed work runs by idling the main looper
 * for virtual time, while waitFor covers results that follow a server reply. What the game asked
 * the servers is read back from JyServer.received. SDK state such as JYSDKConfig.Token, IS_LOGIN,
 * IS_REAL_NAME_AUTH and FloatingMagnetView.isNearestLeft is static and shared between tests.
 */
package com.galmeren.jysdklib;

import static com.ralvenor.huanling.GameTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.coopsdk.BDCoopSdk;
import com.baidu.coopsdk.ChannelFuncImpl;
import com.galmeren.JyTestSupport;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypaylib.ui.dialog.TipsDialog;
import com.galmeren.jypublictoolslib.utils.LocalDataStore;
import com.galmeren.jysdklib.ui.activity.CustomerServiceActivity;
import com.galmeren.jysdklib.ui.activity.H5WebViewActivity;
import com.galmeren.jysdklib.ui.activity.JYSDKUserCenterActivity;
import com.galmeren.jysdklib.ui.activity.SdkLoginActivity;
import com.galmeren.jysdklib.ui.dialog.EditidcheckSuccessDialog;
import com.galmeren.jysdklib.ui.dialog.IdCheckDialog;
import com.galmeren.jysdklib.ui.dialog.JYSdkBindDialog;
import com.galmeren.jysdklib.ui.dialog.JyUpdateDownloadDialog;
import com.galmeren.jysdklib.ui.dialog.NoticeInfoDialog;
import com.galmeren.jysdklib.ui.enfloatview.FloatingMagnetView;
import com.galmeren.jysdklib.ui.enfloatview.FloatingView;
import com.galmeren.jysdklib.ui.popwindow.FloatMenuPopWindow;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvenor.huanling.GameTests;
import com.ralvenor.huanling.activity.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import standin.JyAccountServer;
import standin.JyGameServer;
import standin.JyServer;
import standin.StandIn;

/**
 * The in-house SDK over the running game: the app's start on its real channel, a login through
 * the SDK's screen, then what the SDK shows (GameTests, the stand-ins).
 */
@RunWith(RobolectricTestRunner.class)
public class InGameTest {
    /**
     * An 18-character ID that the check accepts as an adult's; its 17-character tail,
     * substring(1), is refused for its length.
     */
    private static final String ADULT_ID = "110101199001011234";

    /**
     * The servers start once before the first test of the class, and every test below talks to
     * them.
     */
    @BeforeClass
    public static void servers() throws Exception {
        GameTests.startServers();
    }

    @Test
    public void theFloatButtonOpensTheConfigsMenuWhoseItemOpensItsPageAndHidesInTheBackground() throws Exception {
        // The menu config below lists a single user_center item pointing at this page, so the menu
        // must show exactly one item.
        String page = StandIn.start() + "/user/center";
        JsonObject config = JyServer.defaultConfig();
        config.add("user_moniter_show", JsonParser.parseString("[{\"type\":\"user_center\",\"url\":\"" + page + "\"}]"));
        WebViewActivity game = GameTests.startGame(config);
        GameTests.logIn(game, "float1");
        FloatingMagnetView button = FloatingView.get().getView();
        // After login the float button hangs directly in the game's content view.
        assertSame(game.findViewById(android.R.id.content), button.getParent());

        // A down and an up at the same x, with no move between, count as a tap rather than a drag,
        // and the tap opens the menu.
        touch(button, MotionEvent.ACTION_DOWN, 20);
        touch(button, MotionEvent.ACTION_UP, 20);
        FloatMenuPopWindow menu = FloatMenuPopWindow.getPopupWindowInstance();
        assertTrue(menu.isShowing());
        // The menu's content view holds the items at child 1 while the button sits on the left
        // edge and at child 0 otherwise.
        ViewGroup items = (ViewGroup) ((ViewGroup) menu.getContentView()).getChildAt(FloatingMagnetView.isNearestLeft ? 1 : 0);
        assertEquals(1, items.getChildCount());
        // Clicking the item closes the menu and starts the user center, which the test then builds
        // from that intent.
        items.getChildAt(0).performClick();
        assertFalse(menu.isShowing());
        Intent open = shadowOf(game).getNextStartedActivity();
        JYSDKUserCenterActivity center = Robolectric.buildActivity(JYSDKUserCenterActivity.class, open).create().get();
        WebView web = view(center, "jy_user_center_webview");
        // The user center loads the configured page with the login token appended as the
        // access_token query parameter.
        assertEquals(page + "?access_token=" + JYSDKConfig.Token, shadowOf(web).getLastLoadedUrl());

        // Robolectric stops no finished screen: the game is the app's one started activity
        Object channel = field(BDCoopSdk.class, "channelFunc").get(null);
        // The channel's private counters are set by reflection so that the pause and stop below
        // begin from one started activity and a foreground state.
        field(ChannelFuncImpl.class, "countActivity").set(channel, 1);
        field(ChannelFuncImpl.class, "isBackground").set(channel, false);
        GameTests.game.pause().stop();
        // Stopping the game detaches the button, and starting it again puts the same button back
        // into the content view.
        assertNull(button.getParent());
        GameTests.game.start();
        assertSame(game.findViewById(android.R.id.content), button.getParent());
    }

    @Test
    public void customerServiceShowsTheServersContactsCopiesDialsAndOpensItsPages() throws Exception {
        WebViewActivity game = GameTests.startGame();
        // Set after the game starts but before the customer-service screen opens; the second value
        // comes back as the QQ number and the third as the dial number.
        JyGameServer.setCustomerService("", "80008000", "4008001234", 1);
        SdkLoginActivity login = GameTests.loginScreen(game);
        view(login, "tv_customer_service").performClick();
        // The login screen's link starts CustomerServiceActivity, built here from that intent;
        // waitFor is needed because the contacts row turns visible only after loading.
        CustomerServiceActivity service = Robolectric.buildActivity(CustomerServiceActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        waitFor(() -> view(service, "ll_customer").getVisibility() == View.VISIBLE);
        assertEquals("80008000", text(service, "tv_qq"));
        assertEquals(View.GONE, view(service, "ll_wechat").getVisibility());

        // Tapping the QQ row copies the number to the clipboard and confirms with a toast.
        view(service, "ll_qq").performClick();
        ClipboardManager clipboard = service.getSystemService(ClipboardManager.class);
        assertEquals("80008000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        view(service, "ll_call").performClick();
        Intent dial = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
        view(service, "btn_q").performClick();
        assertTrue(shadowOf(service).getNextStartedActivity().getStringExtra("h5_url").endsWith("/qa.html"));
        view(service, "btn_online").performClick();
        Intent online = shadowOf(service).getNextStartedActivity();
        // The online-service intent is built into H5WebViewActivity, whose web view must load the
        // very h5_url that the intent carries.
        H5WebViewActivity onlinePage = Robolectric.buildActivity(H5WebViewActivity.class, online).setup().get();
        assertEquals(online.getStringExtra("h5_url"), shadowOf((WebView) view(onlinePage, "jy_h5_webview")).getLastLoadedUrl());
    }

    @Test
    public void phoneBindingIsAskedAfterLoginRefusesAShortPhoneAndBindsWithTheSmsCode() throws Exception {
        String phone = "13800138000";
        // With bind_phone set to 1, the binding dialog appears right after login and is the latest
        // dialog.
        WebViewActivity game = GameTests.startGame(config("bind_phone", 1));
        GameTests.logIn(game, "bind1");
        Dialog bind = ShadowDialog.getLatestDialog();
        type(bind, "edt_phone", "1380013");
        type(bind, "edt_code", "123456");
        click(bind, "btn_get_code");
        waitFor(() -> "手机号格式错误".equals(text(bind, "tv_tips")));
        click(bind, "btn_bind");
        assertEquals("手机号/验证码长度格式错误", text(bind, "tv_tips"));

        type(bind, "edt_phone", phone);
        click(bind, "btn_get_code");
        // A valid phone starts a 60-second countdown on the code button, which stays disabled
        // until it ends.
        waitFor(() -> "60s".equals(text(bind, "btn_get_code")));
        assertFalse(view(bind, "btn_get_code").isEnabled());
        // Idling the main looper for 60 seconds of virtual time runs the whole countdown at once,
        // restoring the label and enabling the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", text(bind, "btn_get_code"));
        assertTrue(view(bind, "btn_get_code").isEnabled());
        // The code 123456 typed earlier is still in the field and is rejected with a toast,
        // leaving the dialog open.
        click(bind, "btn_bind");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(bind.isShowing());
        // Only the code the game server issued for this phone binds it; the dialog closes and the
        // account server records the phone under the current token.
        type(bind, "edt_code", JyGameServer.smsCode(phone));
        click(bind, "btn_bind");
        waitFor(() -> !bind.isShowing());
        assertEquals(phone, JyAccountServer.phoneOf(JYSDKConfig.Token));

        // the next start's login has the phone; with anti_indulge 0 no online timer runs
        WebViewActivity next = GameTests.restartGame();
        click(GameTests.loginScreen(next), "btn_account_login");
        waitFor(() -> GameTests.player(next) != null);
        assertEquals(phone, LocalDataStore.getLastLoginUser().getMobile_phone());
        assertNoTimeoutCheckFor2Minutes();
    }

    @Test
    public void theRealNameCheckAfterLoginSkipsRefusesAnIdOfAnotherLengthAndVerifiesAnAdult() throws Exception {
        // With real_name_auth and anti_indulge on, the first login brings a check that can be
        // skipped.
        WebViewActivity game = GameTests.startGame(antiAddiction());
        GameTests.logIn(game, "real1");
        Dialog skipped = ShadowDialog.getLatestDialog();
        click(skipped, "tv_idcheck_skip");
        assertFalse(skipped.isShowing());

        GameTests.send(game, "switchAccount", "");
        // the visitor's online timer ends with the logout
        assertNoTimeoutCheckFor2Minutes();
        GameTests.logIn(game, "real2");
        // The latest dialog can still be the skipped check, so the wait lasts until a new
        // IdCheckDialog is shown for the second login.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof IdCheckDialog && ShadowDialog.getLatestDialog() != skipped);
        Dialog check = ShadowDialog.getLatestDialog();
        type(check, "edt_name_dialog", "张三");
        // The 17-character ID is refused with a tip shown over the check, and that tip is closed
        // before the retry.
        type(check, "edt_idcode_dialog", ADULT_ID.substring(1));
        click(check, "btn_idcheck_dialog");
        assertEquals("身份证号码格式有误", text(ShadowDialog.getLatestDialog(), "iv_pay_tisp_body"));
        click(ShadowDialog.getLatestDialog(), "btn_pay_tisp_ok");
        type(check, "edt_idcode_dialog", ADULT_ID);
        click(check, "btn_idcheck_dialog");
        // The full ID succeeds: a success dialog follows, the check closes and the static
        // real-name flag becomes 1.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof EditidcheckSuccessDialog);
        assertFalse(check.isShowing());
        assertEquals(1, JYSDKConfig.IS_REAL_NAME_AUTH);
        // the online timer of the visitor's login stops for an adult
        assertNoTimeoutCheckFor2Minutes();

        // at the next start the adult is asked no check and starts no timer
        WebViewActivity next = GameTests.restartGame();
        click(GameTests.loginScreen(next), "btn_account_login");
        waitFor(() -> GameTests.player(next) != null);
        assertFalse(ShadowDialog.getLatestDialog() instanceof IdCheckDialog);
        assertEquals(1, JYSDKConfig.IS_REAL_NAME_AUTH);
        assertNoTimeoutCheckFor2Minutes();
    }

    /** Two minutes on, no online timer has asked the stand-in. */
    private static void assertNoTimeoutCheckFor2Minutes() throws InterruptedException {
        // idleFor moves only the main looper's virtual clock, so any timer posted there would have
        // fired within these two minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // The real sleep leaves time for a request sent off the main thread to reach the server
        // before its log is read.
        Thread.sleep(300);
        assertTrue(JyServer.received("/base/user/timeouts").isEmpty());
    }

    @Test
    public void anEnabledNoticeIsShownAfterLoginAndCloses() throws Exception {
        WebViewActivity game = GameTests.startGame();
        // The notice is set before login, and the SDK shows it after login in a NoticeInfoDialog
        // whose text is the notice.
        JyGameServer.setNotice("今晚维护");
        GameTests.logIn(game, "notice1");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NoticeInfoDialog);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("今晚维护", text(notice, "tv_des"));
        click(notice, "close");
        assertFalse(notice.isShowing());
    }

    @Test
    public void aForcedUpdateOfTheConfigDownloadsWithoutCloseAndOffersToInstall() throws Exception {
        // no media_report_config: is_open_update comes after it
        JsonObject config = new JsonObject();
        config.addProperty("update_url", StandIn.start() + "/download/huanling.apk");
        config.addProperty("update_content", "新版本");
        // is_open_update 1 makes the update forced: the dialog comes with its close icon hidden.
        config.addProperty("is_open_update", 1);
        WebViewActivity game = GameTests.startGame(config);
        // The 50-byte file is only fetched when the update button is clicked, so adding it after
        // the game starts is early enough.
        JyServer.putFile("huanling.apk", new byte[50]);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof JyUpdateDownloadDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("新版本", text(update, "btn_dialog_msg"));
        assertEquals(View.GONE, view(update, "iv_close").getVisibility());

        click(update, "btn_dialog_update");
        // Once the download ends the progress reads 100% and the button turns into the install
        // button; a second click hands the file to the installer.
        waitFor(() -> "安装".equals(text(update, "btn_dialog_update")));
        assertEquals("100%", text(update, "update_progress_speed"));
        click(update, "btn_dialog_update");
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent carries the apk MIME type and a content URI from the app's
        // fileProvider authority.
        assertEquals(game.getPackageName() + ".fileProvider", install.getData().getAuthority());
    }

    @Test
    public void anUpdateThatIsNotForcedClosesAndTheGameGoesOnToItsLogin() throws Exception {
        // Without is_open_update the update is optional: the dialog has a close icon, nothing
        // starts until it is closed, and closing lets the login screen follow.
        JsonObject config = JyServer.defaultConfig();
        config.addProperty("update_url", StandIn.start() + "/download/huanling.apk");
        WebViewActivity game = GameTests.startGame(config);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof JyUpdateDownloadDialog);
        assertNull(shadowOf(game).getNextStartedActivity());
        click(ShadowDialog.getLatestDialog(), "iv_close");
        GameTests.loginScreen(game);
    }

    @Test
    public void backAsksTheExitDialogWhoseCancelKeepsTheGameAndConfirmLogsOutAndEndsIt() throws Exception {
        WebViewActivity game = GameTests.startGame();
        GameTests.logIn(game, "exit1");
        game.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("退出游戏", text(exit, "tv_exit_title"));
        click(exit, "bt_exit_1");
        assertFalse(exit.isShowing());
        assertFalse(game.isFinishing());

        game.onBackPressed();
        // bt_exit_2 reports the logout with the user's name, then exits the process and finishes
        // the game, while bt_exit_1 above only dismissed the dialog.
        click(ShadowDialog.getLatestDialog(), "bt_exit_2");
        waitFor(() -> JyServer.received("/base/log/logout").size() == 1);
        assertEquals("exit1", JyServer.received("/base/log/logout").get(0).getAsJsonObject("user").get("user_name").getAsString());
        GameTests.assertProcessExits();
        assertTrue(game.isFinishing());
    }

    @Test
    public void aVisitorsTimeUpAsksAForcedCheckThatStaysAndAVerifiedMinorsTimeUpLogsOut() throws Exception {
        WebViewActivity game = GameTests.startGame(antiAddiction());
        // Forced anti-addiction hides the check's skip, and an online limit of 0 makes the first
        // timer check report the time as used up.
        JyGameServer.setForceAnti(1);
        JyGameServer.setOnlineLimitMillis(0);
        GameTests.logIn(game, "minor1");
        Dialog atLogin = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, view(atLogin, "tv_idcheck_skip").getVisibility());
        // Before the time is up the check still closes from its close icon.
        click(atLogin, "iv_checkid_dialog_close");
        assertFalse(atLogin.isShowing());

        // After the visitor's time is up, the tip's OK opens a check that neither its close icon
        // nor back dismisses.
        click(timeUp("游客体验时间已到，请完成实名认证"), "btn_pay_tisp_ok");
        Dialog check = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, view(check, "tv_idcheck_skip").getVisibility());
        click(check, "iv_checkid_dialog_close");
        check.onBackPressed();
        assertTrue(check.isShowing());
        type(check, "edt_name_dialog", "李四");
        // This ID verifies as a minor's, so the check closes but the online timer goes on.
        type(check, "edt_idcode_dialog", "110101201501011234");
        click(check, "btn_idcheck_dialog");
        waitFor(() -> !check.isShowing());

        // The minor's time-up tip logs the player out and sends the game to the SDK's login
        // screen.
        click(timeUp("今日游戏时间已用完"), "btn_pay_tisp_ok");
        waitFor(() -> JyServer.received("/base/log/logout").size() == 1);
        assertFalse(JYSDKConfig.IS_LOGIN);
        assertEquals(SdkLoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // Five more minutes bring no further check: exactly two timeouts requests reached the
        // server, one for each tip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Thread.sleep(300);
        assertEquals(2, JyServer.received("/base/user/timeouts").size());
    }

    /** The tip that the online timer's next check brings. */
    private static Dialog timeUp(String message) throws InterruptedException {
        // One minute of virtual time lets the online timer run its next check; the tip follows the
        // server's answer, hence waitFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipsDialog
                && message.equals(text(ShadowDialog.getLatestDialog(), "iv_pay_tisp_body")));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aDragSnapsTheFloatButtonToTheNearerEdgeAndATapBeforeLoginOnlyWarns() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // IS_LOGIN is static, so it is cleared here to make the tap below happen before any login.
        JYSDKConfig.IS_LOGIN = false;
        FloatingView.get().attach(activity);
        // Idling lays the button and its parent out, so their widths are known.
        shadowOf(Looper.getMainLooper()).idle();
        FloatingMagnetView button = FloatingView.get().getView();
        int width = ((View) button.getParent()).getWidth();
        // The snap follows where the touch ends: with a parent width of 480, ending at 360 snaps
        // right to x = 480 minus the button's width, and ending at 192 snaps left to 0.
        drag(button, 10, width * 3 / 4);
        assertFalse(FloatingMagnetView.isNearestLeft);
        assertEquals(width - button.getWidth(), button.getX(), 0.5);
        drag(button, width - 10, width * 2 / 5);
        assertTrue(FloatingMagnetView.isNearestLeft);
        assertEquals(0, button.getX(), 0.5);

        touch(button, MotionEvent.ACTION_DOWN, 20);
        touch(button, MotionEvent.ACTION_UP, 20);
        shadowOf(Looper.getMainLooper()).idle();
        // Before login a tap only shows a toast, and the menu is not shown.
        assertEquals("登录异常！请重新登录！", ShadowToast.getTextOfLatestToast());
        assertFalse(FloatMenuPopWindow.getPopupWindowInstance().isShowing());
    }

    @Test
    public void theRealNameCheckTellsEmptyFieldsALongNameAndTheServersRefusal() throws Exception {
        IdCheckDialog check = new IdCheckDialog(Robolectric.setupActivity(Activity.class));
        check.setUseData("at-1");
        check.show();
        // Empty fields and a 33-character name are refused at once, as the tips are read right
        // after the click without waiting.
        click(check, "btn_idcheck_dialog");
        assertEquals("姓名或身份证不能为空", text(ShadowDialog.getLatestDialog(), "iv_pay_tisp_body"));
        type(check, "edt_name_dialog", "张三丰".repeat(11));
        type(check, "edt_idcode_dialog", ADULT_ID);
        click(check, "btn_idcheck_dialog");
        assertEquals("姓名长度有误", text(ShadowDialog.getLatestDialog(), "iv_pay_tisp_body"));
        type(check, "edt_name_dialog", "张三");
        // An 18-character ID different from ADULT_ID is refused with a tip that only arrives
        // through waitFor, and the check stays open.
        type(check, "edt_idcode_dialog", "110101199013011234");
        click(check, "btn_idcheck_dialog");
        waitFor(() -> "姓名或身份证号码有误".equals(text(ShadowDialog.getLatestDialog(), "iv_pay_tisp_body")));
        assertTrue(check.isShowing());
    }

    @Test
    public void theRealNameCheckWithNoNetworkSaysSoAndItsClosedTipHoldsNoScreen() throws Exception {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes the check answer with a network tip while it stays open.
        shadowOf(network).setActiveNetworkInfo(null);
        IdCheckDialog check = new IdCheckDialog(Robolectric.setupActivity(Activity.class));
        check.setUseData("at-1");
        check.show();
        type(check, "edt_name_dialog", "张三");
        type(check, "edt_idcode_dialog", ADULT_ID);
        click(check, "btn_idcheck_dialog");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipsDialog);
        assertEquals("网络连接不可用，请检查网络", text(ShadowDialog.getLatestDialog(), "iv_pay_tisp_body"));
        assertTrue(check.isShowing());
        // the closed tip keeps neither itself nor the screen it was shown on
        click(ShadowDialog.getLatestDialog(), "btn_pay_tisp_ok");
        // TipsDialog keeps its instance and context in private static fields, read here by
        // reflection.
        assertNull(field(TipsDialog.class, "tipsDialog").get(null));
        assertNull(field(TipsDialog.class, "mContext").get(null));
    }

    @Test
    public void thePhoneBindingsCloseAndBackIconsCloseIt() throws Exception {
        WebViewActivity game = GameTests.startGame(config("bind_phone", 1));
        GameTests.logIn(game, "bind2");
        Dialog bind = ShadowDialog.getLatestDialog();
        // The dialog shown after login closes from its close icon; a second one built directly on
        // the game closes from goback.
        click(bind, "close");
        assertFalse(bind.isShowing());
        Dialog again = new JYSdkBindDialog(game);
        again.show();
        click(again, "goback");
        assertFalse(again.isShowing());
    }

    private static JsonObject config(String name, int value) {
        // Returns the default config with one extra integer property, as config("bind_phone", 1)
        // does for the binding dialog.
        JsonObject config = JyServer.defaultConfig();
        config.addProperty(name, value);
        return config;
    }

    /** The real-name check after login, with the anti-addiction system on. */
    private static JsonObject antiAddiction() {
        JsonObject config = config("real_name_auth", 1);
        config.addProperty("anti_indulge", 1);
        return config;
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // getDeclaredField finds only fields declared on that class itself; setAccessible opens
        // private ones, and static ones are read and written with a null target.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static <T extends View> T view(Object screen, String name) {
        // Dialogs and activities are both searched through their window; any other screen fails
        // the cast to Activity.
        return JyTestSupport.view(screen instanceof Dialog ? ((Dialog) screen).getWindow() : ((Activity) screen).getWindow(), name);
    }

    private static String text(Object screen, String name) {
        return ((TextView) view(screen, name)).getText().toString();
    }

    private static void type(Object screen, String name, String text) {
        ((EditText) view(screen, name)).setText(text);
    }

    private static void click(Object screen, String name) {
        view(screen, name).performClick();
        // Idling after the click runs what the click posted, such as dialogs and toasts, before
        // the test looks; type does not idle, so its text counts from the next click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drag(View view, int fromX, int toX) {
        // One down, one move and one up: the button sees a single jump from fromX to toX.
        touch(view, MotionEvent.ACTION_DOWN, fromX);
        touch(view, MotionEvent.ACTION_MOVE, toX);
        touch(view, MotionEvent.ACTION_UP, toX);
    }

    private static void touch(View view, int action, int x) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, y is fixed at 100 and no meta keys are pressed.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 100, 0));
    }
}
