package com.galmeren.jygeneralimp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galmeren.JyTestSupport;
import com.galmeren.general.callback.JYGCallback;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jygeneralimp.manager.OnLineTimerManager;
import com.galmeren.jygeneralimp.mvp.Imp.ConfigPresenterImp;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.JyGameServer;
import standin.JyServer;

/** The anti-addiction online timer, and the config as the in-game parts read it. */
@RunWith(RobolectricTestRunner.class)
public class OnLineTimerAndConfigTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = JyTestSupport.startSdk();
    }

    @Test
    public void theRunningTimerTellsThisAppWhenAVisitorsTimeIsUpUntilItIsStopped() throws Exception {
        JyGameServer.setOnlineLimitMillis(0);
        JYSDKConfig.Token = "visitor-token";
        OnLineTimerManager.getInstance().start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(JyServer.received("/base/user/timeouts").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        JyTestSupport.waitFor(() -> !timeoutBroadcasts().isEmpty());

        Intent intent = timeoutBroadcasts().get(0);
        assertEquals(app.getPackageName(), intent.getPackage());
        assertEquals(1, intent.getIntExtra("is_timeout", -1));
        assertEquals(0, intent.getIntExtra("real_name_auth", -1));
        assertEquals("visitor-token", intent.getStringExtra("access_token"));
        assertTrue(intent.getStringExtra("msg").length() > 0);

        OnLineTimerManager.getInstance().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Thread.sleep(200);
        assertEquals(1, JyServer.received("/base/user/timeouts").size());
    }

    private List<Intent> timeoutBroadcasts() {
        List<Intent> intents = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (OnLineTimerManager.ACTION.equals(intent.getAction())) {
                intents.add(intent);
            }
        }
        return intents;
    }

    @Test
    public void theConfigIsAppliedBeforeItsCallbackAndToTheEndWithoutMediaReportConfig() throws Exception {
        LoadConfig.JY_IS_OPEN_UPDATE = 0;
        JsonObject config = new JsonObject();
        config.addProperty("update_url", "http://127.0.0.1/huanling.apk");
        config.addProperty("is_open_update", 1);
        JyServer.setConfig(config);
        List<String> seen = new ArrayList<>();
        new ConfigPresenterImp().config(app, (JYGCallback) (code, data) -> seen.add(code + " " + LoadConfig.JY_UPDATE_URL));
        JyTestSupport.waitFor(() -> !seen.isEmpty());

        assertEquals("0 http://127.0.0.1/huanling.apk", seen.get(0));
        // read after the absent media_report_config
        assertEquals(1, LoadConfig.JY_IS_OPEN_UPDATE);
    }
}
