package com.galmeren.jysdklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmeren.JyTestSupport;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.galmeren.jysdklib.mvp.Imp.VerificationCodePresenterImp;
import com.galmeren.jysdklib.mvp.view.VerificationCodeView;
import com.galmeren.jysdklib.ui.dialog.JyUpdateDownloadDialog;
import com.galmeren.jysdklib.ui.enfloatview.FloatingMagnetView;
import com.galmeren.jysdklib.ui.enfloatview.FloatingView;
import com.galmeren.jysdklib.ui.enfloatview.MagnetViewListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.JyGameServer;
import standin.JyServer;
import standin.StandIn;

/** The in-game parts that stand on their own: float button, SMS code button, update download. */
@RunWith(RobolectricTestRunner.class)
public class InGameTest {
    private Application app;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = JyTestSupport.startSdk();
    }

    @Test
    public void aDragSnapsTheFloatButtonToTheNearerEdgeAndATapGoesToTheListener() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FloatingView.get().add();
        FloatingView.get().listener(new MagnetViewListener() {
            @Override
            public void onRemove(FloatingMagnetView magnetView) {
                events.add("remove");
            }

            @Override
            public void onClick(FloatingMagnetView magnetView) {
                events.add("click");
            }
        });
        FloatingView.get().attach(activity);
        shadowOf(Looper.getMainLooper()).idle();
        FloatingMagnetView button = FloatingView.get().getView();
        int width = ((View) button.getParent()).getWidth();

        drag(button, 10, width * 3 / 4);
        assertFalse(FloatingMagnetView.isNearestLeft);
        assertEquals(width - button.getWidth(), button.getX(), 0.5);
        drag(button, width - 10, width * 2 / 5);
        assertTrue(FloatingMagnetView.isNearestLeft);
        assertEquals(0, button.getX(), 0.5);
        assertTrue(events.isEmpty());

        touch(button, MotionEvent.ACTION_DOWN, 20);
        touch(button, MotionEvent.ACTION_UP, 21);
        FloatingView.get().detach(activity);
        assertEquals(Arrays.asList("click", "remove"), events);
        assertNull(button.getParent());
    }

    private static void drag(View view, int fromX, int toX) {
        touch(view, MotionEvent.ACTION_DOWN, fromX);
        touch(view, MotionEvent.ACTION_MOVE, toX);
        touch(view, MotionEvent.ACTION_UP, toX);
    }

    private static void touch(View view, int action, int x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 100, 0));
    }

    @Test
    public void aSentSmsCodeCountsItsButtonDownAndARefusedOneGivesItBackAtOnce() throws Exception {
        TextView button = new TextView(app);
        button.setText("获取验证码");
        VerificationCodePresenterImp presenter = new VerificationCodePresenterImp();
        presenter.attachView(new VerificationCodeView() {
            @Override
            public void getCodeSuccess(String code, String msg) {
                events.add("sent " + msg);
            }

            @Override
            public void getCodeFailed(String code, String msg) {
                events.add("failed " + msg);
            }

            @Override
            public void codeTiming() {
                events.add("timing");
            }

            @Override
            public void codeRecovery() {
                events.add("recovery");
            }

            @Override
            public void showAppInfo(String appName, String appVersion) {
            }
        });
        presenter.getCode(button, "1380013", "bind", app);
        assertFalse(button.isEnabled());
        JyTestSupport.waitFor(() -> !events.isEmpty());
        assertEquals(Arrays.asList("failed 手机号格式错误"), events);
        assertTrue(button.isEnabled());

        events.clear();
        presenter.getCode(button, "13800138000", "bind", app);
        JyTestSupport.waitFor(() -> events.size() == 2);
        assertEquals(Arrays.asList("sent 验证码已发送", "timing"), events);
        assertEquals("bind", JyServer.param(JyServer.received("/base/sms_code").get(1), "type"));
        assertNotNull(JyGameServer.smsCode("13800138000"));
        assertEquals("60s", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("1s", button.getText().toString());
        assertFalse(button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());
        assertEquals("recovery", events.get(2));
    }

    @Test
    public void anUpdateUnder100BytesDownloadsToTheEndAndIsOfferedToTheInstaller() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LoadConfig.JY_UPDATE_URL = StandIn.start() + JyServer.putFile("huanling.apk", new byte[50]);
        JyUpdateDownloadDialog dialog = new JyUpdateDownloadDialog(activity, null);
        dialog.show();
        Button update = dialog.findViewById(ResourcesUtil.getIdId(activity, "btn_dialog_update"));
        TextView progress = dialog.findViewById(ResourcesUtil.getIdId(activity, "update_progress_speed"));

        update.performClick();
        JyTestSupport.waitFor(() -> "安装".contentEquals(update.getText()));
        assertEquals("100%", progress.getText().toString());
        update.performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(app.getPackageName() + ".fileProvider", install.getData().getAuthority());
    }
}
