package com.galmeren.jysdklib;

import static com.galmeren.JyTestSupport.view;
import static com.galmeren.JyTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galmeren.JyTestSupport;
import com.galmeren.general.callback.JYGCallback;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypluginlib.openapi.JYPluginLogic;
import com.galmeren.jypublictoolslib.utils.LocalDataStore;
import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.galmeren.jysdklib.mvp.Imp.LoginPresenterImp;
import com.galmeren.jysdklib.ui.activity.JYSDKLoginMainUI;
import com.galmeren.jysdklib.ui.activity.JYSdkEditPasswordActivity;
import com.galmeren.jysdklib.ui.activity.PasswordBackActivity;
import com.galmeren.jysdklib.ui.activity.SdkLoginActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.JyAccountServer;
import standin.JyGameServer;
import standin.JyServer;

/** The login screens and presenters, from the plugin's login (JYPluginLogic) to the game's answer. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Activity game;
    private final List<Integer> codes = new ArrayList<>();
    private final List<Bundle> logins = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        JyTestSupport.startSdk();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        game = Robolectric.setupActivity(Activity.class);
        JYPluginLogic.getInstance().login(game, (JYGCallback<Bundle>) (code, bundle) -> {
            codes.add(code);
            logins.add(bundle);
        });
    }

    @Test
    public void accountLoginAnswersTheGameAndIsOfferedNextTimeAWrongPasswordStays() throws Exception {
        int uid = JyAccountServer.addAccount("lin001", "pw-123");
        Intent start = shadowOf(game).getNextStartedActivity();
        SdkLoginActivity screen = Robolectric.buildActivity(SdkLoginActivity.class, start).setup().get();
        type(screen, "edt_account", "lin001");
        type(screen, "edt_password", "wrong");
        click(screen, "btn_account_login");
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertTrue(codes.isEmpty());

        type(screen, "edt_password", "pw-123");
        click(screen, "btn_account_login");
        waitFor(() -> codes.size() == 1);
        assertEquals(0, (int) codes.get(0));
        assertEquals(uid + "", logins.get(0).getString("uid"));
        assertEquals("oauth-" + uid, logins.get(0).getString("oauth_token"));
        assertTrue(screen.isFinishing());

        SdkLoginActivity next = Robolectric.setupActivity(SdkLoginActivity.class);
        assertEquals("lin001", text(next, "edt_account"));
        assertEquals("pw-123", text(next, "edt_password"));
        ListView saved = view(next.getWindow(), "lv_saved_accounts");
        View row = saved.getAdapter().getView(0, null, saved);
        view(next.getWindow(), "btn_saved_accounts").performClick();
        assertEquals(View.VISIBLE, saved.getVisibility());
        row.findViewById(ResourcesUtil.getIdId(next, "btn_delete_saved_account")).performClick();
        assertEquals(0, saved.getAdapter().getCount());
        assertEquals("", text(next, "edt_account"));
        assertTrue(LocalDataStore.getAllLocalUsers().isEmpty());
    }

    @Test
    public void quickLoginFollowsTheConfigAndAGuestKeepsItsAccount() throws Exception {
        JYSDKConfig.QUICK_LOGIN = 1;
        SdkLoginActivity screen = Robolectric.setupActivity(SdkLoginActivity.class);
        assertEquals(View.GONE, view(screen.getWindow(), "btn_quick_login").getVisibility());
        JYSDKConfig.QUICK_LOGIN = 0;
        screen = Robolectric.setupActivity(SdkLoginActivity.class);
        click(screen, "btn_quick_login");
        assertEquals(JYSDKLoginMainUI.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        for (int i = 1; i <= 2; i++) {
            JYSDKLoginMainUI chooser = Robolectric.setupActivity(JYSDKLoginMainUI.class);
            click(chooser, "quick_login");
            int logged = i;
            waitFor(() -> codes.size() == logged);
            assertEquals(0, (int) codes.get(i - 1));
            assertTrue(chooser.isFinishing());
        }
        assertEquals(logins.get(0).getString("uid"), logins.get(1).getString("uid"));
        assertEquals(1, JyServer.received("/base/user/random").size());
    }

    @Test
    public void aSavedTokenLogsInWithoutAScreenAStaleOneTellsTheGameAndLogoutLogsTheUser() throws Exception {
        int uid = JyAccountServer.addAccount("lin002", "pw-2");
        new LoginPresenterImp().accountLogin("lin002", "pw-2", game);
        waitFor(() -> codes.size() == 1);
        String token = logins.get(0).getString("access_token");

        GameSdkLogic.getInstance().tokenLogin(game, uid + "", "at-stale");
        waitFor(() -> codes.size() == 2);
        assertEquals(1, (int) codes.get(1));
        assertEquals("登录已失效，请重新登录", logins.get(1).getString("message"));
        GameSdkLogic.getInstance().tokenLogin(game, uid + "", token);
        waitFor(() -> codes.size() == 3);
        assertEquals(0, (int) codes.get(2));
        assertEquals(uid + "", logins.get(2).getString("uid"));

        List<String> logout = new ArrayList<>();
        GameSdkLogic.getInstance().logout(game, (JYGCallback<String>) (code, data) -> logout.add(code + data));
        assertEquals("0{\"state\":1}", logout.get(0));
        waitFor(() -> !JyServer.received("/base/log/logout").isEmpty());
        JsonObject user = JyServer.received("/base/log/logout").get(0).getAsJsonObject("user");
        assertEquals("lin002", user.get("user_name").getAsString());
        assertEquals(uid + "", user.get("user_id").getAsString());
    }

    @Test
    public void aPhoneRegistersWithItsSmsCodeAndGetsANewPasswordWithTheNext() throws Exception {
        String phone = "13800138000";
        JYSdkEditPasswordActivity register = Robolectric.setupActivity(JYSdkEditPasswordActivity.class);
        type(register, "edt_phone", "1380013");
        type(register, "edt_code", "123456");
        type(register, "edt_password", "pw-3");
        click(register, "btn_phone_register");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("手机号/验证码长度格式错误", ShadowToast.getTextOfLatestToast());
        assertTrue(JyServer.received("/base/user/phone_reg").isEmpty());
        type(register, "edt_phone", phone);
        click(register, "btn_get_code");
        waitFor(() -> JyGameServer.smsCode(phone) != null);
        type(register, "edt_code", JyGameServer.smsCode(phone));
        click(register, "btn_phone_register");
        waitFor(() -> codes.size() == 1);
        assertEquals(0, (int) codes.get(0));
        assertTrue(register.isFinishing());

        PasswordBackActivity reset = Robolectric.setupActivity(PasswordBackActivity.class);
        type(reset, "edt_phone", phone);
        click(reset, "btn_get_code");
        waitFor(() -> JyServer.received("/base/sms_code").size() == 2);
        type(reset, "edt_code", JyGameServer.smsCode(phone));
        type(reset, "edt_password", "pw-4");
        click(reset, "btn_password_back");
        waitFor(reset::isFinishing);
        assertEquals(SdkLoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
        new LoginPresenterImp().accountLogin(phone, "pw-4", game);
        waitFor(() -> codes.size() == 2);
        assertEquals(0, (int) codes.get(1));
    }

    private static void type(Activity activity, String name, String text) {
        ((EditText) view(activity.getWindow(), name)).setText(text);
    }

    private static String text(Activity activity, String name) {
        return ((EditText) view(activity.getWindow(), name)).getText().toString();
    }

    private static void click(Activity activity, String name) {
        view(activity.getWindow(), name).performClick();
    }
}
