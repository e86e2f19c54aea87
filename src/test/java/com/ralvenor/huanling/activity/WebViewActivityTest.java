/*
 * Drives WebViewActivity on the in-house SDK channel against the local servers that GameTests
 * starts. The page runs no script, so each test plays the page's part itself: it calls the web
 * view client's callbacks directly through client() and request(), and pushes bridge messages with
 * GameTests.send, which idles the main looper after each one. The checks cover the game page
 * address built after login, role and pay messages reaching JyServer's logs, the clipboard,
 * account switching, the load-error panel, hiding the splash and posting device data to
 * GameServer, relogin, serving resources from assets or a saved copy, and the exit dialog.
 */
package com.ralvenor.huanling.activity;

import static com.ralvenor.huanling.GameTests.logIn;
import static com.ralvenor.huanling.GameTests.reportRole;
import static com.ralvenor.huanling.GameTests.roleLogs;
import static com.ralvenor.huanling.GameTests.send;
import static com.ralvenor.huanling.GameTests.startGame;
import static com.ralvenor.huanling.GameTests.waitFor;
import static com.ralvenor.huanling.GameTests.webView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.baidu.coopsdk.account.AccountHelper;
import com.baidu.coopsdk.account.UserInfo;
import com.galmeren.JyTestSupport;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypaylib.ui.dialog.PayDiaLog;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jysdklib.ui.dialog.ExitGameDialog;
import com.google.gson.JsonObject;
import com.ralvenor.huanling.GameTests;
import com.ralvenor.huanling.R;
import com.ralvenor.huanling.application.Constants;
import com.ralvenor.huanling.utils.SystemUtil;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import standin.GameServer;
import standin.JyServer;

/**
 * The game screen as the app joins it, on the real channel (the in-house SDK), with the
 * stand-in for the servers. The page runs no script here: a test plays it through the web view's
 * client and the bridge handler "submitFromWeb".
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Must run before Robolectric builds the Application, because the app reads its server
     * settings only once, at its first start.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        GameTests.startServers();
    }

    private static WebViewClient client(WebViewActivity game) {
        // Returns the client the activity installed on its web view. Calling it directly stands
        // for page events that Robolectric's web view never fires on its own.
        return shadowOf(webView(game)).getWebViewClient();
    }

    private static WebResourceRequest request(final String url) {
        // A minimal GET request with no headers, not for the main frame. Only the URL differs
        // between calls.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void startShowsSplashLogsInAndLoadsTheGamePage() throws Exception {
        WebViewActivity game = startGame();
        assertEquals(View.VISIBLE, game.findViewById(R.id.web_splash).getVisibility());
        // No page is loaded before login. The page address is built only from the login result.
        assertNull(shadowOf(webView(game)).getLastLoadedUrl());
        logIn(game, "lin-start");
        Uri page = Uri.parse(shadowOf(webView(game)).getLastLoadedUrl());
        // All game values are query parameters appended to the fixed game URL.
        assertTrue(page.toString().startsWith(Constants.WEB_GAME_URL + "?"));
        UserInfo user = AccountHelper.getInstance().getUserInfo();
        assertEquals("android", page.getQueryParameter("platform"));
        assertEquals(Constants.APP_ID, page.getQueryParameter("app_id"));
        assertEquals(Constants.CHANNEL_ID, page.getQueryParameter("channel_id"));
        // The Robolectric device reports no notch, so the height is 0.
        assertEquals("0", page.getQueryParameter("notch_height"));
        assertEquals(user.token, page.getQueryParameter("accountName"));
        assertEquals(user.coopUserId, page.getQueryParameter("uuid"));
        assertTrue("the coop user id from loginCheck", user.coopUserId.startsWith("coop"));
        // ext is present in the address but empty.
        assertEquals("", page.getQueryParameter("ext"));
        assertEquals(Build.MODEL, page.getQueryParameter("phone_model"));
        assertEquals(Build.VERSION.RELEASE, page.getQueryParameter("sys_ver"));
        // cpu_name must appear exactly once, whatever value the device gives.
        assertTrue(page.getQueryParameters("cpu_name").size() == 1);
        // The splash stays up because only onPageFinished hides it, and nothing calls it here.
        assertEquals(View.VISIBLE, game.findViewById(R.id.web_splash).getVisibility());
    }

    /** The role reports reach the in-house SDK's log endpoint with the role. */
    @Test
    public void pageRoleReportsReachTheLogServerAndPayOpensTheInHousePay() throws Exception {
        WebViewActivity game = startGame();
        logIn(game, "lin-role");
        // is_reg 1 must produce both create_role and enter_game logs for "new", 0 only enter_game
        // for "old", and 2 no enter_game for "odd".
        reportRole(game, 1, "new", 1);
        reportRole(game, 0, "old", 1);
        reportRole(game, 2, "odd", 1);
        send(game, "roleUpgrade", new JSONObject().put("role_id", "up").put("level", 6));
        // The logs are posted in the background, so the test waits until the last two kinds have
        // arrived.
        waitFor(() -> roleLogs("enter_game", "old").size() == 1 && roleLogs("role_uplevel", "up").size() == 1);
        JsonObject log = roleLogs("create_role", "new").get(0);
        // Every log carries the SDK's current access token, game id and device OS alongside the
        // role.
        assertEquals(JYSDKConfig.Token, JyServer.param(log, "access_token"));
        assertEquals(LoadConfig.JY_GAMEID, log.getAsJsonObject("game").get("game_id").getAsString());
        assertEquals("android", log.getAsJsonObject("device").get("os_type").getAsString());
        JsonObject role = log.getAsJsonObject("role");
        assertEquals("灵儿", role.get("role_name").getAsString());
        assertEquals("1", role.get("role_level").getAsString());
        assertEquals("s1", role.get("role_server_id").getAsString());
        assertEquals("一区", role.get("role_server_name").getAsString());
        assertEquals(1, roleLogs("enter_game", "new").size());
        assertTrue(roleLogs("create_role", "old").isEmpty() && roleLogs("enter_game", "odd").isEmpty());
        assertEquals("6", roleLogs("role_uplevel", "up").get(0).getAsJsonObject("role").get("role_level").getAsString());

        // pay_param is a JSON string nested inside the url object, not a nested object: the bridge
        // message carries it as text.
        String payParam = new JSONObject().put("productName", "60 jade").put("productId", "p60")
                .put("totalPriceCent", 600).put("cooperatorOrderSerial", "o-1").toString();
        send(game, "actionPayFun", new JSONObject().put("url", new JSONObject().put("pay_param", payParam)));
        // The pay dialog opens only after the order request, so the order below has already
        // arrived.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayDiaLog);
        JsonObject order = JyServer.received("/base/pay/order").get(0);
        assertEquals("p60", JyServer.param(order, "product_id"));
        // The price is sent in cents as given: 600 stays "600".
        assertEquals("600", JyServer.param(order, "product_price"));
        // The order carries the role from the last role message sent, here the upgrade of "up".
        assertEquals("up", order.getAsJsonObject("role").get("role_id").getAsString());
    }

    @Test
    public void pageCopiesAndSwitchesAccount() throws Exception {
        WebViewActivity game = startGame();
        logIn(game, "lin-one");
        // send idles the looper, so the clipboard is already set when it is read.
        send(game, "actionCopy", "GIFT-2024");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        String first = AccountHelper.getInstance().getUserInfo().userId;
        send(game, "switchAccount", null);
        // Switching clears the user at once, before any new login.
        assertNull(AccountHelper.getInstance().getUserInfo());
        // logIn picks up the new login screen that the switch started and waits for the second
        // account's page.
        logIn(game, "lin-two");
        assertFalse(first.equals(AccountHelper.getInstance().getUserInfo().userId));
    }

    @Test
    public void failedPageShowsErrorPanelAndRetryReloads() throws Exception {
        WebViewActivity game = startGame();
        // A host-lookup failure on the game URL must show the error panel.
        client(game).onReceivedError(webView(game), WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", Constants.WEB_GAME_URL);
        assertEquals(View.VISIBLE, game.findViewById(R.id.web_error_ll).getVisibility());
        game.findViewById(R.id.web_error_text).performClick();
        // Tapping the error text hides the panel (INVISIBLE, not GONE), shows the splash again and
        // reloads once.
        assertEquals(View.INVISIBLE, game.findViewById(R.id.web_error_ll).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.web_splash).getVisibility());
        assertEquals(1, shadowOf(webView(game)).getReloadInvocations());
    }

    @Test
    public void finishedPageHidesSplashAndPostsDeviceData() throws Exception {
        WebViewActivity game = startGame();
        logIn(game, "lin-page");
        // ggData keeps growing across tests, so the new entry is read at the index counted before.
        int before = GameServer.ggData().size();
        client(game).onPageFinished(webView(game), shadowOf(webView(game)).getLastLoadedUrl());
        assertEquals(View.GONE, game.findViewById(R.id.web_splash).getVisibility());
        // The device data is posted in the background after the page finishes.
        waitFor(() -> GameServer.ggData().size() > before);
        JSONObject data = new JSONObject(GameServer.ggData().get(before));
        assertEquals(webView(game).getSettings().getUserAgentString(), data.getString("ua"));
        // optString with a null fallback turns a missing key into a failed comparison instead of
        // an exception.
        assertEquals(SystemUtil.getAndroidId(game), data.optString("uuid", null));
        assertEquals(AccountHelper.getInstance().getUserInfo().coopUserId, data.optString("uid", null));
    }

    @Test
    public void reloginLoadsThePageThroughTheBridgeClientAndClearsHistory() throws Exception {
        WebViewActivity game = startGame();
        // A relogin loads the page straight from the given token, with no login screen.
        game.ReLoginSuccess("relog-token", "");
        String page = shadowOf(webView(game)).getLastLoadedUrl();
        assertEquals("relog-token", Uri.parse(page).getQueryParameter("accountName"));
        client(game).onPageFinished(webView(game), page);
        assertEquals(View.GONE, game.findViewById(R.id.web_splash).getVisibility());
        // Finishing the page hides the splash but leaves the history. Only doUpdateVisitedHistory
        // clears it.
        assertFalse(shadowOf(webView(game)).wasClearHistoryCalled());
        client(game).doUpdateVisitedHistory(webView(game), page, false);
        assertTrue(shadowOf(webView(game)).wasClearHistoryCalled());
    }

    @Test
    public void gameBackgroundComesFromAssetsAndSavedResourcesFromTheLocalCopy() throws Exception {
        WebViewActivity game = startGame();
        // Game background images are served from the app's assets, byte for byte.
        WebResourceResponse background = client(game).shouldInterceptRequest(webView(game), request(Constants.GAME_SERVER + "/h5/game_bg/8.jpg"));
        try (InputStream asset = game.getAssets().open("h5/game_bg/8.jpg")) {
            assertArrayEquals(asset.readAllBytes(), background.getData().readAllBytes());
        }
        WebResourceRequest css = request(Constants.GAME_SERVER + "/h5/css/game.css");
        // The first request for the CSS finds no local copy, so the web view would fetch it
        // itself.
        assertNull(client(game).shouldInterceptRequest(webView(game), css));
        // Repeated calls return the CSS once a local copy has been saved.
        waitFor(() -> client(game).shouldInterceptRequest(webView(game), css) != null);
        WebResourceResponse saved = client(game).shouldInterceptRequest(webView(game), css);
        assertEquals("text/css", saved.getMimeType());
        // The saved CSS is served as text/css and still names the background image that the assets
        // serve.
        assertTrue(new String(saved.getData().readAllBytes(), StandardCharsets.UTF_8).contains("game_bg/8.jpg"));
    }

    @Test
    public void backAsksTheInHouseExitDialogAndCancelKeepsTheGame() throws Exception {
        WebViewActivity game = startGame();
        // Back does not finish the game. It opens the in-house exit dialog.
        game.onBackPressed();
        ExitGameDialog exit = (ExitGameDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出游戏", ((TextView) JyTestSupport.view(exit.getWindow(), "tv_exit_title")).getText().toString());
        JyTestSupport.view(exit.getWindow(), "bt_exit_1").performClick();
        // Idling lets the dismissal run before the dialog state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(game.isFinishing());
    }
}
