package com.ralvenor.huanling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.baidu.coopsdk.BDCoopSdk;
import com.baidu.coopsdk.account.AccountHelper;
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

import java.lang.reflect.Field;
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

    private static ActivityController<WebViewActivity> gameController;

    /** Starts the game screen on a cleared stand-in with nobody logged in. */
    public static WebViewActivity startGame() throws Exception {
        return startGame(JyServer.defaultConfig());
    }

    /** The same, with the in-house SDK's server giving this config. */
    public static WebViewActivity startGame(JsonObject config) throws Exception {
        JyServer.reset();
        JyServer.setConfig(config);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AccountHelper.getInstance().onDestroy();
        JYSDKConfig.IS_LOGIN = false;
        PayOrderManager.getInstance().setIsPay(false);
        LoadConfig.JY_UPDATE_URL = "";
        gameController = Robolectric.buildActivity(WebViewActivity.class).setup();
        return gameController.get();
    }

    /** The player leaves the game for another app and comes back to it. */
    public static void leaveAndComeBack() {
        gameController.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The login screen the game asked for, once init and login have run. */
    public static SdkLoginActivity loginScreen(WebViewActivity game) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(SdkLoginActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(SdkLoginActivity.class, next[0]).setup().get();
    }

    /** Logs a new account in through the login screen and waits for the game page to load. */
    public static void logIn(WebViewActivity game, String account) throws Exception {
        JyAccountServer.addAccount(account, "pw-" + account);
        SdkLoginActivity screen = loginScreen(game);
        ((EditText) screen.findViewById(ResourcesUtil.getIdId(screen, "edt_account"))).setText(account);
        ((EditText) screen.findViewById(ResourcesUtil.getIdId(screen, "edt_password"))).setText("pw-" + account);
        screen.findViewById(ResourcesUtil.getIdId(screen, "btn_account_login")).performClick();
        waitFor(() -> shadowOf(webView(game)).getLastLoadedUrl() != null);
    }

    public static MyBridgeWebView webView(WebViewActivity game) {
        return game.findViewById(R.id.webview);
    }

    /** The page sends a message through the bridge handler "submitFromWeb". */
    public static void send(WebViewActivity game, String type, Object param) throws Exception {
        webView(game).send("submitFromWeb", new JSONObject().put("type", type).put("param", param).toString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page reports its new role: 灵儿 (r1), level 12, on server s1 一区. */
    public static void reportRole(WebViewActivity game) throws Exception {
        send(game, "reportRoleInfo", new JSONObject().put("is_reg", 1).put("role_id", "r1").put("role_nick", "灵儿")
                .put("level", 12).put("server_id", "s1").put("server_name", "一区"));
    }

    /** Runs the main looper until done holds, for up to 5 s of background work. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
