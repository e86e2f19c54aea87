package com.galmeren.jygeneralimp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galmeren.JyTestSupport;
import com.galmeren.general.callback.JYGCallback;
import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jygeneralimp.mvp.Imp.ConfigPresenterImp;
import com.galmeren.jygeneralimp.mvp.Imp.LogPresenterImp;
import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.http.download.HttpDownListener;
import com.galmeren.jypublictoolslib.param.ParamHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;
import standin.JyServer;
import standin.StandIn;

/** The SDK's requests to its server: sign, envelope, failures, config and logs. */
@RunWith(RobolectricTestRunner.class)
public class JyRequestsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = JyTestSupport.startSdk();
    }

    @Test
    public void roleLogGoesOutSignedWithTheCommonBlocksAndTheRole() throws Exception {
        JYSDKConfig.Token = "tok-1";
        JYRoleParam role = new JYRoleParam();
        role.setRole_id("r1");
        role.setRole_name("林");
        role.setRole_level(12);
        role.setRole_server_id("s1");
        role.setRole_server_name("一区");
        List<Integer> codes = new ArrayList<>();
        new LogPresenterImp().sendLog(app, "create_role", "create_role", role, (JYGCallback) (code, data) -> codes.add(code));
        JyTestSupport.waitFor(() -> !codes.isEmpty());

        assertEquals(0, (int) codes.get(0));
        JsonObject request = JyServer.received("/base/log/create_role").get(0);
        JsonObject sentRole = request.getAsJsonObject("role");
        assertEquals("林", sentRole.get("role_name").getAsString());
        assertEquals("12", sentRole.get("role_level").getAsString());
        assertEquals("一区", sentRole.get("role_server_name").getAsString());
        assertEquals("tok-1", JyServer.param(request, "access_token"));
        assertEquals(LoadConfig.JY_GAMEID, request.getAsJsonObject("game").get("game_id").getAsString());
        assertEquals("android", request.getAsJsonObject("device").get("os_type").getAsString());
        assertTrue(request.has("platform") && request.has("other"));
    }

    @Test
    public void aRequestChangedAfterSigningOrSignedWithThePayKeyIsRefused() throws Exception {
        SortedMap<String, Object> params = new TreeMap<>();
        params.put("access_token", "tok-1");
        SortedMap<String, Object> tampered = ParamHelper.mapParam();
        tampered.put("params", params);
        tampered.put("sign", ParamHelper.createSign("UTF-8", tampered));
        params.put("access_token", "tok-2");
        SortedMap<String, Object> paySigned = ParamHelper.mapParam();
        paySigned.put("sign", ParamHelper.createPaySign("UTF-8", paySigned));

        List<String> replies = new ArrayList<>();
        HttpRequestUtil.okPostJsonRequest(HttpUrlConstants.URL_SDK_LOG + "logout", tampered, recorder(replies, null));
        HttpRequestUtil.okPostJsonRequest(HttpUrlConstants.URL_SDK_LOG + "logout", paySigned, recorder(replies, null));
        JyTestSupport.waitFor(() -> replies.size() == 2);

        assertEquals(1, HandleResponse.handleCode(replies.get(0)));
        assertEquals(1, HandleResponse.handleCode(replies.get(1)));
        assertTrue(JyServer.received("/base/log/logout").isEmpty());
    }

    @Test
    public void aFailedRequestIsAnsweredAsAFailureOnTheMainThread() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        List<IOException> failures = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        HttpRequestUtil.okPostJsonRequest("http://127.0.0.1:" + closedPort + "/base/initialize", ParamHelper.mapParam(), recorder(failures, threads));
        HttpRequestUtil.okPostJsonRequest(StandIn.start() + "/no/such/endpoint", ParamHelper.mapParam(), recorder(failures, threads));
        JyTestSupport.waitFor(() -> failures.size() == 2);

        assertNotNull(failures.get(0));
        assertEquals("HTTP 404", failures.get(1).getMessage());
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
    }

    @Test
    public void aFailedConfigIsRetriedAfterASecondAndTheConfigIsThenApplied() throws Exception {
        JYSDKConfig.REAL_NAME_AUTH = 0;
        LoadConfig.JY_IS_OPEN_UPDATE = 0;
        JyServer.setConfig(null);
        List<Integer> codes = new ArrayList<>();
        new ConfigPresenterImp().config(app, (JYGCallback) (code, data) -> codes.add(code));
        JyTestSupport.waitFor(() -> codes.size() == 1);
        assertEquals(1, (int) codes.get(0));

        JsonObject config = JyServer.defaultConfig();
        config.addProperty("real_name_auth", 1);
        config.addProperty("update_url", "http://127.0.0.1/game.apk");
        config.addProperty("is_open_update", 1);
        JsonObject item = new JsonObject();
        item.addProperty("type", "customer_service");
        item.addProperty("url", "http://127.0.0.1/cs");
        JsonArray items = new JsonArray();
        items.add(item);
        config.add("user_moniter_show", items);
        JyServer.setConfig(config);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        JyTestSupport.waitFor(() -> codes.size() == 2);

        assertEquals(0, (int) codes.get(1));
        assertEquals(1, JYSDKConfig.REAL_NAME_AUTH);
        assertEquals("http://127.0.0.1/cs", JYSDKConfig.CUSTOMER_SERVICE_URL);
        assertEquals("http://127.0.0.1/game.apk", LoadConfig.JY_UPDATE_URL);
        assertEquals(1, LoadConfig.JY_IS_OPEN_UPDATE);
    }

    @Test
    public void anInterruptedDownloadResumesWhereItStoppedAndAWholeFileAnswers416() throws Exception {
        byte[] apk = new byte[20000];
        new Random(7).nextBytes(apk);
        String url = StandIn.start() + JyServer.putFile("game.apk", apk);
        File file = new File(app.getCacheDir(), "game.apk");
        Files.write(file.toPath(), Arrays.copyOf(apk, 5000));
        List<Long> progress = new ArrayList<>();
        List<Integer> failures = new ArrayList<>();
        HttpDownListener listener = new HttpDownListener() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response, long total, long done) {
                synchronized (progress) {
                    progress.add(total);
                    progress.add(done);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                failures.add(code);
            }
        };
        HttpRequestUtil.okDownloadRequest(url, file.getPath(), listener);
        JyTestSupport.waitFor(() -> {
            synchronized (progress) {
                return !progress.isEmpty() && progress.get(progress.size() - 1) == 20000;
            }
        });
        assertEquals(20000L, (long) progress.get(progress.size() - 2));
        assertTrue(progress.get(1) > 5000);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        HttpRequestUtil.okDownloadRequest(url, file.getPath(), listener);
        JyTestSupport.waitFor(() -> !failures.isEmpty());
        assertEquals(416, (int) failures.get(0));
    }

    /** Keeps replies, or failures and the thread they came on. */
    @SuppressWarnings("unchecked")
    private static HttpRequestUtil.DataCallBack recorder(List<?> got, List<Thread> threads) {
        return new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) {
                ((List<Object>) got).add(result);
            }

            @Override
            public void requestFailure(String request, IOException e) {
                ((List<Object>) got).add(e);
                threads.add(Thread.currentThread());
            }

            @Override
            public void requestNoConnect(String msg, String data) {
            }
        };
    }
}
