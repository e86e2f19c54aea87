package com.ralvenor.huanling.activity;

import static com.baidu.coopsdk.CoopTests.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.baidu.coopsdk.CoopTests;
import com.baidu.coopsdk.account.AccountHelper;
import com.baidu.coopsdk.account.UserInfo;
import com.ralvenor.huanling.R;
import com.ralvenor.huanling.application.Constants;
import com.ralvenor.huanling.utils.SystemUtil;
import com.ralvenor.tzlibrary.View.MyBridgeWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.GameServer;
import standin.StandIn;

/**
 * The game screen as the app joins it: MyApplication, WebViewActivity and the coop SDK's own
 * DefaultChannelFunc, with the stand-in for the servers. The page runs no script here, so a test
 * plays it through the web view's client and the bridge handler "submitFromWeb".
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private WebViewActivity activity;
    private MyBridgeWebView webView;

    @BeforeClass
    public static void startStandIn() throws IOException {
        String url = StandIn.start();
        System.setProperty("coop.server", url);
        System.setProperty("game.server", url);
    }

    @Before
    public void start() {
        AccountHelper.getInstance().onDestroy();
        activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        webView = activity.findViewById(R.id.webview);
    }

    private void logIn() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private void send(String type, Object param) throws Exception {
        webView.send("submitFromWeb", new JSONObject().put("type", type).put("param", param).toString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pay() throws Exception {
        String payParam = new JSONObject().put("productName", "60 jade").put("productId", "p60")
                .put("totalPriceCent", 600).put("cooperatorOrderSerial", "o-1").toString();
        send("actionPayFun", new JSONObject().put("url", new JSONObject().put("pay_param", payParam)));
    }

    private WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    /** The role report (tag 101) that the coop server got for this role id, or null. */
    private static JSONObject roleTag(String roleId) {
        return CoopTests.tags(Long.parseLong(Constants.APP_ID), "101").stream().map(tag -> tag.optJSONObject("ExtendJson"))
                .filter(role -> role != null && roleId.equals(role.optString("game_role_id"))).findFirst().orElse(null);
    }

    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void startShowsSplashLogsInAndLoadsTheGamePage() {
        assertEquals(View.VISIBLE, visibility(R.id.web_splash));
        assertNull(shadowOf(webView).getLastLoadedUrl());
        logIn();
        Uri page = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        assertTrue(page.toString().startsWith(Constants.WEB_GAME_URL + "?"));
        UserInfo user = AccountHelper.getInstance().getUserInfo();
        assertNotNull(user);
        assertEquals("android", page.getQueryParameter("platform"));
        assertEquals(Constants.APP_ID, page.getQueryParameter("app_id"));
        assertEquals(Constants.CHANNEL_ID, page.getQueryParameter("channel_id"));
        assertEquals("0", page.getQueryParameter("notch_height"));
        assertEquals(String.valueOf(user.token), page.getQueryParameter("accountName"));
        assertEquals(String.valueOf(user.coopUserId), page.getQueryParameter("uuid"));
        assertEquals("", page.getQueryParameter("ext"));
        assertEquals(Build.MODEL, page.getQueryParameter("phone_model"));
        assertEquals(Build.VERSION.RELEASE, page.getQueryParameter("sys_ver"));
        assertNotNull(page.getQueryParameter("cpu_name"));
        assertEquals(View.VISIBLE, visibility(R.id.web_splash));
    }

    @Test
    public void pageMessagesReachTheClipboardAndTheChannel() throws Exception {
        logIn();
        send("actionCopy", "GIFT-2024");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        send("reportRoleInfo", new JSONObject().put("is_reg", 1).put("role_id", "new").put("level", 1));
        send("reportRoleInfo", new JSONObject().put("is_reg", 0).put("role_id", "old").put("level", 5));
        send("reportRoleInfo", new JSONObject().put("is_reg", 2).put("role_id", "odd"));
        send("roleUpgrade", new JSONObject().put("role_id", "up").put("level", 6));
        waitFor(() -> roleTag("new") != null && roleTag("old") != null && roleTag("up") != null);
        assertEquals("3", roleTag("new").getString("type"));
        assertEquals("5", roleTag("old").getString("type"));
        assertEquals(6, roleTag("up").getInt("game_role_level"));
        assertNull(roleTag("odd"));

        pay();
        String detail = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(detail, detail.contains("id='p60'") && detail.contains("60 jade") && detail.contains("商品价格=600分"));

        send("switchAccount", null);
        assertNull(AccountHelper.getInstance().getUserInfo());
        webView.loadUrl("about:blank");
        logIn();
        assertNotNull(AccountHelper.getInstance().getUserInfo());
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(Constants.WEB_GAME_URL + "?"));
    }

    @Test
    public void payResultGoesBackToThePage() throws Exception {
        logIn();
        pay();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:ChannelSDK.payResponse('{\"code\":200,\"mgs\":\"\"}')", shadowOf(webView).getLastLoadedUrl());
        pay();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:ChannelSDK.payResponse('{\"code\":1005,\"mgs\":\"\"}')", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void failedPageShowsErrorPanelAndRetryReloads() {
        logIn();
        String page = shadowOf(webView).getLastLoadedUrl();
        client().onPageFinished(webView, page);
        client().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", page);
        assertEquals(View.VISIBLE, visibility(R.id.web_error_ll));
        activity.findViewById(R.id.web_error_text).performClick();
        assertEquals(View.INVISIBLE, visibility(R.id.web_error_ll));
        assertEquals(View.VISIBLE, visibility(R.id.web_splash));
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void subResourceErrorLeavesThePageUp() {
        logIn();
        client().onReceivedError(webView, request(Constants.GAME_SERVER + "/h5/css/game.css"), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_FILE_NOT_FOUND; }
            public CharSequence getDescription() { return "net::ERR_FILE_NOT_FOUND"; }
        });
        assertEquals(View.INVISIBLE, visibility(R.id.web_error_ll));
    }

    @Test
    public void finishedPageHidesSplashAndPostsDeviceData() throws Exception {
        logIn();
        int before = GameServer.ggData().size();
        client().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, visibility(R.id.web_splash));
        waitFor(() -> GameServer.ggData().size() > before);
        List<String> posted = GameServer.ggData();
        JSONObject data = new JSONObject(posted.get(posted.size() - 1));
        assertEquals(webView.getSettings().getUserAgentString(), data.getString("ua"));
        assertEquals(SystemUtil.getAndroidId(activity), data.optString("uuid", null));
        assertEquals(WebViewActivity.uid, data.optString("uid", null));
    }

    @Test
    public void gameBackgroundComesFromAssetsAndSavedResourcesFromTheLocalCopy() throws Exception {
        WebResourceResponse background = client().shouldInterceptRequest(webView, request(Constants.GAME_SERVER + "/h5/game_bg/8.jpg"));
        try (InputStream asset = activity.getAssets().open("h5/game_bg/8.jpg")) {
            assertArrayEquals(asset.readAllBytes(), background.getData().readAllBytes());
        }
        WebResourceRequest css = request(Constants.GAME_SERVER + "/h5/css/game.css");
        assertNull(client().shouldInterceptRequest(webView, css));
        waitFor(() -> client().shouldInterceptRequest(webView, css) != null);
        WebResourceResponse saved = client().shouldInterceptRequest(webView, css);
        assertEquals("text/css", saved.getMimeType());
        assertTrue(new String(saved.getData().readAllBytes(), StandardCharsets.UTF_8).contains("game_bg/8.jpg"));
    }

    @Test
    public void backAsksTheExitDialogAndCancelKeepsTheGame() {
        logIn();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出游戏?", shadowOf(exit).getMessage().toString());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }
}
