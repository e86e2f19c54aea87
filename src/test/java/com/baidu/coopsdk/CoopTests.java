package com.baidu.coopsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.baidu.coopsdk.account.AccountHelper;
import com.baidu.coopsdk.account.AccountNotifier;
import com.baidu.coopsdk.net.OnRequestCallback;
import com.ralvenor.huanling.GameTests;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.CoopServer;

/** Shared steps of the coop SDK tests: the app start against the stand-in and recorders. */
public final class CoopTests {
    public static final long APP_ID = 10086;

    /**
     * The app's start on its real channel (ChannelFuncImpl and the in-house SDK): the coop and
     * in-house server settings, then onApplicationCreate; nobody logged in.
     */
    public static Activity startApp(long appId) throws Exception {
        // The servers start before onApplicationCreate, so the start runs with their settings in
        // place.
        GameTests.startServers();
        // Drops any login a previous test left, so each start begins logged out.
        AccountHelper.getInstance().onDestroy();
        // Clears a simulated channel an earlier test set; with the field null, the start loads the
        // real one.
        setChannel(null);
        BDCoopSdk.onApplicationCreate(RuntimeEnvironment.getApplication(), appId, "coop-key");
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Puts the simulated channel (DefaultChannelFunc) in the real one's place, for its own rules. */
    public static void simulatedChannel() throws Exception {
        setChannel(new DefaultChannelFunc());
    }

    /** null: the next start loads the real channel again. */
    public static void setChannel(IChannelFunc channel) throws Exception {
        Field channelFunc = BDCoopSdk.class.getDeclaredField("channelFunc");
        channelFunc.setAccessible(true);
        // The field is static, so the target object is null. The channel stays for every later
        // start until it is set again.
        channelFunc.set(null, channel);
    }

    /** An account notifier that writes each event as "method[args]" into events. */
    public static void recordAccountEvents(List<String> events) {
        BDCoopSdk.setAccountNotifier((AccountNotifier) Proxy.newProxyInstance(
                CoopTests.class.getClassLoader(), new Class<?>[]{AccountNotifier.class}, (proxy, method, args) -> {
                    // A call without arguments records just the method name; others record
                    // "name[a, b]".
                    events.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    // Every call answers null. That fits void methods; a method with a primitive
                    // result, hashCode and equals included, would throw NullPointerException.
                    return null;
                }));
    }

    /** The simulated channel's login: it answers after two seconds. */
    public static void login(Activity activity) {
        // A notifier is set so the login's events have somewhere to go; this list is never read.
        recordAccountEvents(new ArrayList<>());
        BDCoopSdk.login(activity);
        // Runs the main-looper tasks due within two seconds, the delayed answer among them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The tags with this id that the stand-in got from the app started with appId. */
    public static List<JSONObject> tags(long appId, String id) {
        List<JSONObject> tags = new ArrayList<>();
        for (JSONObject request : CoopServer.received(40)) {
            JSONArray list = request.optJSONObject("data").optJSONArray("TAGLIST");
            // Requests from another appId skip their whole TAGLIST, because the check sits in the
            // loop condition.
            for (int i = 0; request.optLong("appId") == appId && i < list.length(); i++) {
                if (id.equals(list.optJSONObject(i).optString("ID"))) {
                    tags.add(list.optJSONObject(i));
                }
            }
        }
        return tags;
    }

    /** Records the one answer of a callback of any of the SDK's kinds. */
    public static final class Result<T> implements BDCoopCommonCallback<T>, OnRequestCallback<T>, IResponse<T> {
        public volatile boolean done;
        public volatile int code;
        public volatile String message;
        public volatile T data;

        @Override
        public void onSuccess(T data) {
            onResult(0, null, data);
        }

        @Override
        public void onFailed(int code, String desc) {
            onResult(code, desc, null);
        }

        @Override
        public void onRequestSuccess(T result, String message) {
            onResult(0, message, result);
        }

        @Override
        public void onRequestFailed(int code, String message) {
            onResult(code, message, null);
        }

        @Override
        public void onResponse(int code, String message, T extra) {
            onResult(code, message, extra);
        }

        void onResult(int code, String message, T data) {
            this.code = code;
            this.message = message;
            this.data = data;
            // done is written last. As every field is volatile, a thread that sees done true also
            // sees code, message and data.
            this.done = true;
        }
    }
}
