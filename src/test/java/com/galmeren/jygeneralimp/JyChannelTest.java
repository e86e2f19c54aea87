/*
 * Checks what the app start leaves behind for the in-house SDK, and how first and later logins are
 * reported. The class setup starts the servers once and keeps the URL they give, which the first
 * test expects to find as the SDK's server URL. The second test drives a real login through the
 * game page, then a switch back to the same account. It compares AppLog's recorded events and
 * JyServer's register requests before and after each step.
 */
package com.galmeren.jygeneralimp;

import static com.ralvenor.huanling.GameTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.baidu.coopsdk.account.AccountHelper;
import com.baidu.coopsdk.request.SdkConfig;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bytedance.applog.AppLog;
import com.galmeren.jygeneralimp.api.JYGLogicImp;
import com.galmeren.jygeneralimp.config.ExtApp;
import com.galmeren.jypluginlib.openapi.JYPluginLogic;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.utils.AppInfo;
import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.galmeren.jysdklib.ui.activity.SdkLoginActivity;
import com.ralvenor.huanling.GameTests;
import com.ralvenor.huanling.activity.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.JyServer;

/**
 * The in-house SDK as the app runs it (MyApplication, BDCoopSdk, ChannelFuncImpl, JYGLogicImp).
 * Init with the config is tested with the coop SDK's init (BDCoopSdkTest), the page's role
 * reports at the log endpoint with the page's messages (WebViewActivityTest): the same paths.
 */
@RunWith(RobolectricTestRunner.class)
public class JyChannelTest {
    /**
     * URL returned by GameTests.startServers, shared by every test of the class.
     */
    private static String server;

    @BeforeClass
    public static void startServers() throws Exception {
        server = GameTests.startServers();
    }

    @Test
    public void appStartSetsUpTheSdkAndHandsTheOaidToBDCoopSdk() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, ExtApp.getApplication());
        assertEquals(server, LoadConfig.JY_SERVER_URL);
        assertSame(JYPluginLogic.getInstance(), JYGLogicImp.getInstance().getSdkLogic());
        String[] oaid = new String[1];
        // InitSdk answers through the callback; the OAID it hands out must equal the one SdkConfig
        // already holds.
        MdidSdkHelper.InitSdk(app, false, (supported, supplier) -> oaid[0] = supplier.getOAID());
        assertEquals(oaid[0], SdkConfig.Holder.INSTANCE.oaid);
    }

    @Test
    public void aFirstLoginRegistersTheAccountAndALaterOneDoesNot() throws Exception {
        WebViewActivity game = GameTests.startGame();
        // Events recorded so far, so that only the events of this login are compared.
        int events = AppLog.getRecordedEvents().size();
        GameTests.logIn(game, "lin-stat");
        waitFor(() -> JyServer.received("/base/log/media_register").size() == 1);
        assertEquals(List.of("register|官方sdk|true"), AppLog.getRecordedEvents().subList(events, AppLog.getRecordedEvents().size()));
        // The register request's user id is the coop user id joined to the package name with an
        // underscore.
        String mark = AccountHelper.getInstance().getUserInfo().userId + "_" + AppInfo.getAppPackage();
        assertEquals(mark, JyServer.received("/base/log/media_register").get(0).getAsJsonObject("user").get("user_id").getAsString());

        // The same account again (the login screen offers it): a login, no second registration.
        GameTests.send(game, "switchAccount", null);
        SdkLoginActivity screen = GameTests.loginScreen(game);
        screen.findViewById(ResourcesUtil.getIdId(screen, "btn_account_login")).performClick();
        waitFor(() -> AccountHelper.getInstance().isOnLogin());
        // A second registration would arrive late if at all; waitFor can't wait for something to
        // stay absent, so the test pauses before counting.
        Thread.sleep(200);
        // One more event for this login, and still only the first registration.
        assertEquals(events + 1, AppLog.getRecordedEvents().size());
        assertEquals(1, JyServer.received("/base/log/media_register").size());
    }
}
