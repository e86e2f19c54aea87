package com.ralvenor.huanling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.baidu.coopsdk.account.AccountHelper;
import com.baidu.coopsdk.account.UserInfo;
import com.galmeren.jygeneralimp.api.JYGLogicImp;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypaylib.manager.PayOrderManager;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.galmeren.jysdklib.ui.activity.SdkLoginActivity;
import com.google.gson.JsonObject;
import com.ralvenor.huanling.activity.WebViewActivity;
import com.ralvenor.tzlibrary.View.MyBridgeWebView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.security.Permission;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.JyAccountServer;
import standin.JyServer;
import standin.StandIn;

/**
 * The game as the app runs it: MyApplication and WebViewActivity on the real channel
 * (ChannelFuncImpl and the in-house SDK), with every server setting pointed at the stand-in on
 * 127.0.0.1. The page runs no script here: a test plays it through the bridge handler.
 */
public final class GameTests {
    private GameTests() {
    }

    /**
     * Points the settings at the stand-in. The app reads some of them once, when it first starts,
     * so call this in @BeforeClass: it runs before Robolectric makes the Application.
     */
    public static String startServers() throws Exception {
        String url = StandIn.start();
        System.setProperty("coop.server", url);
        System.setProperty("game.server", url);
        System.setProperty("jy.server", url);
        return url;
    }

    /** The game screen last started, to drive its lifecycle. */
    public static ActivityController<WebViewActivity> game;

    /** Starts the game screen on a cleared stand-in with nobody logged in. */
    public static WebViewActivity startGame() throws Exception {
        return startGame(JyServer.defaultConfig());
    }

    /** Starts the game screen on a cleared stand-in that gives the in-house SDK this config. */
    public static WebViewActivity startGame(JsonObject config) throws Exception {
        JyServer.reset();
        JyServer.setConfig(config);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return restartGame();
    }

    /**
     * The next start of the game screen, as a new process: nobody logged in and no update named by
     * an earlier config; the stand-in and the device keep what they hold.
     */
    public static WebViewActivity restartGame() {
        // Drops the logged-in user so the new start has nobody logged in.
        AccountHelper.getInstance().onDestroy();
        JYSDKConfig.IS_LOGIN = false;
        // as in a new process: no update named, no pay under way, no online timer running
        LoadConfig.JY_UPDATE_URL = "";
        PayOrderManager.getInstance().setIsPay(false);
        JYGLogicImp.stopTimer();
        // Clears start requests left by earlier starts, so screen() sees only those this start
        // makes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // setup() runs create, start, post-create and resume, so the screen is up when this
        // returns.
        game = Robolectric.buildActivity(WebViewActivity.class).setup();
        return game.get();
    }

    /** The player leaves the game for another app and comes back to it. */
    public static void leaveAndComeBack() {
        game.pause().stop().restart().resume();
        // Runs what the lifecycle calls posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The exit's last step, 500 ms on: the process ends with status 0 (stopped here, not run). */
    public static void assertProcessExits() {
        // Kept so the finally block can put it back whatever happens.
        SecurityManager none = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every permission is allowed, so only exit is blocked.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing stops System.exit, so the test JVM lives on. The message carries the
                // status for the check below.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The exit is due 500 ms on, so advancing the clock that far runs it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // fail throws an AssertionError, which the catch below does not take.
            fail("the process goes on");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(none);
        }
    }

    /** The login screen the game asked for, once init and login have run. */
    public static SdkLoginActivity loginScreen(WebViewActivity game) throws Exception {
        return screen(SdkLoginActivity.class);
    }

    /** The next screen started (of this type), once it is asked for, up and running. */
    public static <T extends Activity> T screen(Class<T> type) throws Exception {
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so it is kept in next[0]. Calling
        // again would return the following intent or null.
        waitFor(() -> next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Fails if some other screen was started first.
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** Logs a new account in through the login screen and waits for the game page to load for it. */
    public static void logIn(WebViewActivity game, String account) throws Exception {
        logIn(game, loginScreen(game), account);
    }

    /**
     * Logs account in on this login screen (a new account: the stand-in makes it first) and waits
     * for the game page to load for it.
     */
    public static void logIn(WebViewActivity game, SdkLoginActivity screen, String account) throws Exception {
        int uid = JyAccountServer.addAccount(account, "pw-" + account);
        logIn(screen, account, "pw-" + account);
        // uid is an int, so it is turned into a string to compare with player(), which gives a
        // string or null.
        waitFor(() -> (uid + "").equals(player(game)));
    }

    /** Types an account and its password into the login screen and taps login. */
    public static void logIn(SdkLoginActivity screen, String account, String password) {
        ((EditText) screen.findViewById(ResourcesUtil.getIdId(screen, "edt_account"))).setText(account);
        ((EditText) screen.findViewById(ResourcesUtil.getIdId(screen, "edt_password"))).setText(password);
        screen.findViewById(ResourcesUtil.getIdId(screen, "btn_account_login")).performClick();
    }

    /**
     * The in-house user id of the account logged in, once the game page is loaded with its token
     * and the coop user id that the coop login check gave; else null.
     */
    public static String player(WebViewActivity game) {
        UserInfo user = AccountHelper.getInstance().getUserInfo();
        // Stays null until the last loaded address carries this user's token as accountName and
        // coop id as uuid. A page loaded before this login does not count.
        return user != null && user.token.equals(page(game, "accountName")) && user.coopUserId.equals(page(game, "uuid")) ? user.userId : null;
    }

    /** A value in the address of the game page last loaded, or null. */
    public static String page(WebViewActivity game, String name) {
        String url = shadowOf(webView(game)).getLastLoadedUrl();
        // Null both before any page has loaded and when the name is absent from the address.
        return url == null ? null : Uri.parse(url).getQueryParameter(name);
    }

    public static MyBridgeWebView webView(WebViewActivity game) {
        return game.findViewById(R.id.webview);
    }

    /** The page sends a message through the bridge handler "submitFromWeb". */
    public static void send(WebViewActivity game, String type, Object param) throws Exception {
        // The message is {"type":…,"param":…}. A null param leaves the key out, since org.json
        // drops a key put with null.
        webView(game).send("submitFromWeb", new JSONObject().put("type", type).put("param", param).toString());
        // Runs the handler's main-thread work before the caller checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page reports its new role: 灵儿 (r1), level 12, on server s1 一区. */
    public static void reportRole(WebViewActivity game) throws Exception {
        reportRole(game, 1, "r1", 12);
    }

    /** The page reports a role of zone s1 (一区) named 灵儿; isReg 1: a new role. */
    public static void reportRole(WebViewActivity game, int isReg, String roleId, int level) throws Exception {
        send(game, "reportRoleInfo", new JSONObject().put("is_reg", isReg).put("role_id", roleId).put("role_nick", "灵儿")
                .put("level", level).put("server_id", "s1").put("server_name", "一区"));
    }

    /** The role logs (/base/log/name) the in-house SDK's stand-in got for this role id. */
    public static List<JsonObject> roleLogs(String name, String roleId) {
        List<JsonObject> logs = JyServer.received("/base/log/" + name);
        logs.removeIf(log -> !roleId.equals(log.getAsJsonObject("role").get("role_id").getAsString()));
        return logs;
    }

    /** Runs the main looper until done holds, for up to 5 s of background work. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of 20 ms sleep is about 5 s. Each round first runs main-thread work that
        // background threads have posted.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checks once more, so a condition met during the last round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }
}
