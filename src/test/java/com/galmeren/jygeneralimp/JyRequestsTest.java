/*
 * Exercises the in-house SDK's HTTP helpers directly, each test on a freshly started SDK from
 * JyTestSupport. Failures are checked by sending one request to a port nothing listens on and one
 * to an endpoint JyServer doesn't serve, then waiting for both failure callbacks. Log sending is
 * checked for two overlapping calls on one presenter. Downloads are checked for resuming a partial
 * file and for asking again for a file that is already whole.
 */
package com.galmeren.jygeneralimp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.galmeren.JyTestSupport;
import com.galmeren.jygeneralimp.mvp.Imp.LogPresenterImp;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.http.download.HttpDownListener;
import com.galmeren.jypublictoolslib.param.ParamHelper;
import com.ralvenor.huanling.GameTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;
import standin.JyServer;
import standin.StandIn;

/** The SDK's requests: failures and resumed downloads. */
@RunWith(RobolectricTestRunner.class)
public class JyRequestsTest {
    /**
     * The application the SDK was started with; its cache directory holds the downloaded file.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = JyTestSupport.startSdk();
    }

    @Test
    public void aFailedRequestIsAnsweredAsAFailureOnTheMainThread() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port, and closing the socket leaves it unused, so connecting
        // there fails with an IOException rather than an HTTP answer.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        List<IOException> failures = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        HttpRequestUtil.DataCallBack recorder = new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) {
            }

            @Override
            public void requestFailure(String request, IOException e) {
                failures.add(e);
                threads.add(Thread.currentThread());
            }

            @Override
            public void requestNoConnect(String msg, String data) {
            }
        };
        HttpRequestUtil.okPostJsonRequest("http://127.0.0.1:" + closedPort + "/base/initialize", ParamHelper.mapParam(), recorder);
        HttpRequestUtil.okPostJsonRequest(StandIn.start() + "/no/such/endpoint", ParamHelper.mapParam(), recorder);
        GameTests.waitFor(() -> failures.size() == 2);

        // the two answers may come in either order
        assertTrue(failures.stream().allMatch(e -> e != null));
        // The unknown endpoint's failure carries the HTTP status as its message.
        assertTrue(failures.stream().anyMatch(e -> "HTTP 404".equals(e.getMessage())));
        // Both failure callbacks must run on the main looper's thread.
        assertTrue(threads.stream().allMatch(thread -> thread == Looper.getMainLooper().getThread()));
    }

    @Test
    public void twoLogsOfOnePresenterEachAnswerTheirOwnCaller() throws Exception {
        LogPresenterImp presenter = new LogPresenterImp();
        List<String> answers = new ArrayList<>();
        // Each caller records its own label, so if one answer reached the wrong callback, the list
        // would hold one label twice.
        presenter.sendLog(app, "login", "a", (code, data) -> answers.add("first " + code));
        presenter.sendLog(app, "login", "b", (code, data) -> answers.add("second " + code));
        GameTests.waitFor(() -> answers.size() == 2);
        // The two answers may come in either order, so they are sorted before comparing.
        answers.sort(null);
        assertEquals(List.of("first 0", "second 0"), answers);
    }

    @Test
    public void anInterruptedDownloadResumesWhereItStoppedAndAWholeFileAnswers416() throws Exception {
        byte[] apk = new byte[20000];
        // A fixed seed makes the 20000 bytes the same in every run.
        new Random(7).nextBytes(apk);
        String url = StandIn.start() + JyServer.putFile("game.apk", apk);
        File file = new File(app.getCacheDir(), "game.apk");
        // Only the first 5000 bytes are on disk, as after a broken download.
        Files.write(file.toPath(), Arrays.copyOf(apk, 5000));
        List<Long> progress = new ArrayList<>();
        List<Integer> failures = new ArrayList<>();
        HttpDownListener listener = new HttpDownListener() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response, long total, long done) {
                // onResponse may run on a thread other than the test's, so progress is written and
                // read under its own lock.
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
        GameTests.waitFor(() -> {
            synchronized (progress) {
                // Each call appends total, then done; the wait ends once the last done reaches
                // 20000.
                return !progress.isEmpty() && progress.get(progress.size() - 1) == 20000;
            }
        });
        assertEquals(20000L, (long) progress.get(progress.size() - 2));
        // The test reads a first done above 5000 as the download having resumed from the bytes
        // already on disk.
        assertTrue(progress.get(1) > 5000);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        // The file is now whole, so asking to resume past its end gets HTTP 416 (range not
        // satisfiable) through onFailure(int, String).
        HttpRequestUtil.okDownloadRequest(url, file.getPath(), listener);
        GameTests.waitFor(() -> !failures.isEmpty());
        assertEquals(416, (int) failures.get(0));
    }
}
