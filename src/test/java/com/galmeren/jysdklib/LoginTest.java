/*
 * Drives the SDK's login, registration, password-reset, saved-account and chooser screens under
 * Robolectric. Each case starts from a fresh game screen through GameTests.startGame and picks up
 * every screen the SDK opens with GameTests.screen, which fails unless that exact activity class
 * was the next one started. A login counts as done only when GameTests.player returns the expected
 * user id, which needs the loaded game page's accountName and uuid values to match the logged-in
 * user's token and coop user id. Server effects are checked through JyServer.received, which lists
 * the request bodies that arrived at one endpoint path.
 */
package com.galmeren.jysdklib;

import static com.ralvenor.huanling.GameTests.logIn;
import static com.ralvenor.huanling.GameTests.loginScreen;
import static com.ralvenor.huanling.GameTests.page;
import static com.ralvenor.huanling.GameTests.player;
import static com.ralvenor.huanling.GameTests.screen;
import static com.ralvenor.huanling.GameTests.startGame;
import static com.ralvenor.huanling.GameTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.coopsdk.account.AccountHelper;
import com.galmeren.jypublictoolslib.utils.LocalDataStore;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.ui.activity.AccountRegistrationActivity;
import com.galmeren.jysdklib.ui.activity.JYSDKLoginMainUI;
import com.galmeren.jysdklib.ui.activity.JYSdkEditPasswordActivity;
import com.galmeren.jysdklib.ui.activity.PasswordBackActivity;
import com.galmeren.jysdklib.ui.activity.SdkLoginActivity;
import com.galmeren.jysdklib.ui.activity.SdkScreenshotActivity;
import com.google.gson.JsonObject;
import com.ralvenor.huanling.GameTests;
import com.ralvenor.huanling.R;
import com.ralvenor.huanling.activity.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.CoopServer;
import standin.JyAccountServer;
import standin.JyGameServer;
import standin.JyServer;

/** Logging in through the in-house SDK's screens, from the game's start to its page. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Must run before Robolectric builds the Application, because the app reads some server
     * settings only once, at its first start.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        GameTests.startServers();
    }

    @Test
    public void theStartShowsTheLoginScreen() throws Exception {
        // No login has run yet, so the page either has not loaded or was loaded without a uuid,
        // and page returns null.
        WebViewActivity game = startGame();
        SdkLoginActivity screen = loginScreen(game);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_account_login).getVisibility());
        assertNull(page(game, "uuid"));
    }

    @Test
    public void theRightPasswordLoadsThePageForTheAccountAWrongOneStays() throws Exception {
        WebViewActivity game = startGame();
        // addAccount registers the account on the account server and returns its numeric id, which
        // is the value player later reports as a string.
        int uid = JyAccountServer.addAccount("lin001", "pw-1");
        SdkLoginActivity screen = loginScreen(game);
        logIn(screen, "lin001", "wrong");
        // The wrong password only raises a toast, and the login screen must stay open for the
        // retry below.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        logIn(screen, "lin001", "pw-1");
        // waitFor idles the main looper until the page has loaded for this uid, for up to 250
        // rounds of 20 ms.
        waitFor(() -> (uid + "").equals(player(game)));
        // player already requires the token to equal accountName, so this also pins the token's
        // form: uid 7 gives "oauth-7".
        assertEquals("oauth-" + uid, page(game, "accountName"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void oneTapRegistersAGuestShowsAndSavesItsAccountAndLoadsThePage() throws Exception {
        WebViewActivity game = startGame();
        // tv_register opens the registration screen, and screen() fails unless that is the next
        // activity started.
        click(loginScreen(game), R.id.tv_register);
        AccountRegistrationActivity register = screen(AccountRegistrationActivity.class);
        click(register, R.id.btn_fast_login_register);
        waitFor(() -> "请先同意用户协议".equals(ShadowToast.getTextOfLatestToast()));
        // Without the agreement box ticked, the tap must be refused on the device, so no guest is
        // requested from /base/user/random.
        assertTrue(JyServer.received("/base/user/random").isEmpty());

        click(register, R.id.register_user_agreement_check_box);
        click(register, R.id.btn_fast_login_register);
        SdkScreenshotActivity shown = screen(SdkScreenshotActivity.class);
        // The screenshot screen gets the generated name and password as intent extras and shows
        // each one behind a fixed label.
        String name = shown.getIntent().getStringExtra("username");
        assertEquals("账号：" + name, ((TextView) shown.findViewById(R.id.tv_screenshot_account)).getText().toString());
        assertEquals("密码：" + shown.getIntent().getStringExtra("password"),
                ((TextView) shown.findViewById(R.id.tv_screenshot_password)).getText().toString());
        waitFor(() -> player(game) != null);
        assertEquals(name, LocalDataStore.getLastLoginUser().getUser_name());
        // The saved image lands in external storage, which startGame marks as mounted, so this
        // path only exists after a successful save.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "tccgame/jy_account_" + name + ".jpg").isFile());
        assertTrue(register.isFinishing());
    }

    @Test
    public void aPhoneRegistersWithItsSmsCodeAndResetsItsPasswordWithTheNext() throws Exception {
        // This phone number has eleven digits, the length that the screens test below shows is
        // required.
        String phone = "13800138000";
        WebViewActivity game = startGame();
        click(loginScreen(game), R.id.tv_register);
        click(screen(AccountRegistrationActivity.class), R.id.btn_mobile_phone_register);
        JYSdkEditPasswordActivity register = screen(JYSdkEditPasswordActivity.class);
        // A null code makes submit request an SMS code and type the one the game server issued for
        // this phone.
        submit(register, phone, null, "pw-3", R.id.btn_phone_register);
        waitFor(() -> player(game) != null);
        assertEquals(phone, LocalDataStore.getLastLoginUser().getMobile_phone());
        assertTrue(register.isFinishing());

        // restartGame keeps the server accounts and the device's stored data, so the phone account
        // made above still exists for the reset.
        WebViewActivity next = GameTests.restartGame();
        click(loginScreen(next), R.id.tv_forget_password);
        submit(screen(PasswordBackActivity.class), phone, null, "pw-4", R.id.btn_password_back);
        // After a successful reset, the next screen started must be a login screen, or screen()
        // fails. The new password pw-4 must then work there.
        logIn(screen(SdkLoginActivity.class), phone, "pw-4");
        waitFor(() -> player(next) != null);
    }

    @Test
    public void theLastAccountIsOfferedAtTheNextStartFirstAndOneDeletedFromTheListIsGone() throws Exception {
        // Each logIn(game, account) makes the account with password "pw-" plus its name and waits
        // for its page, so lin006 ends up as the last login.
        logIn(startGame(), "lin005");
        logIn(GameTests.restartGame(), "lin006");
        SdkLoginActivity screen = loginScreen(GameTests.restartGame());
        // The restarted login screen is prefilled from local storage with the last account and its
        // saved password.
        assertEquals("lin006", text(screen, R.id.edt_account));
        assertEquals("pw-lin006", text(screen, R.id.edt_password));
        click(screen, R.id.btn_saved_accounts);
        ListView saved = screen.findViewById(R.id.lv_saved_accounts);
        assertEquals(View.VISIBLE, saved.getVisibility());
        // getView builds row 0 through the adapter rather than reading a laid-out child of the
        // list. Row 0 is lin006, the prefilled account, so deleting it also empties the account
        // field.
        saved.getAdapter().getView(0, null, saved).findViewById(R.id.btn_delete_saved_account).performClick();
        assertEquals("", text(screen, R.id.edt_account));
        assertEquals(1, saved.getAdapter().getCount());
        // Only lin005 is left at row 0, and choosing it fills both fields, removes nothing from
        // storage and hides the list.
        saved.getAdapter().getView(0, null, saved).findViewById(R.id.tv_saved_account).performClick();
        assertEquals("lin005", text(screen, R.id.edt_account));
        assertEquals("pw-lin005", text(screen, R.id.edt_password));
        assertEquals(1, LocalDataStore.getAllLocalUsers().size());
        assertEquals(View.GONE, saved.getVisibility());
    }

    @Test
    public void aSavedTokenLogsInAtTheNextStart() throws Exception {
        logIn(startGame(), "lin007");
        // After the login, the user manager's static fields hold the uid and the access token that
        // the token login below reuses.
        String uid = UserAccountManager.sUid + "";
        String token = UserAccountManager.sAccess_token;
        WebViewActivity game = GameTests.restartGame();
        // Waits for the login screen so that init and the login request have run before tokenLogin
        // is called directly.
        loginScreen(game);
        GameSdkLogic.getInstance().tokenLogin(game, uid, "at-stale");
        // A rejected token clears the saved user id, and no page loads for anyone.
        waitFor(() -> LocalDataStore.getLastLoginUser().getUser_id() == null);
        assertNull(player(game));
        GameSdkLogic.getInstance().tokenLogin(game, uid, token);
        waitFor(() -> uid.equals(player(game)));
    }

    @Test
    public void switchAccountLogsOutWithTheUserAndTheNextLoginReloadsThePage() throws Exception {
        WebViewActivity game = startGame();
        logIn(game, "lin008");
        // The bridge message is handled as if the page had sent it. The logout log is sent in the
        // background, hence the wait.
        GameTests.send(game, "switchAccount", null);
        waitFor(() -> !JyServer.received("/base/log/logout").isEmpty());
        assertEquals("lin008", JyServer.received("/base/log/logout").get(0).getAsJsonObject("user").get("user_name").getAsString());
        // logIn waits for a new login screen, so the switch must have started one.
        logIn(game, "lin009");
    }

    @Test
    public void theChooserLeadsAGuestIntoTheGameAndPhoneAndAccountToTheLoginScreen() throws Exception {
        WebViewActivity game = startGame();
        // btn_quick_login opens the chooser. phone_login and account_login each lead back to a new
        // login screen, and the steps below walk both of those ways.
        click(loginScreen(game), R.id.btn_quick_login);
        click(screen(JYSDKLoginMainUI.class), R.id.phone_login);
        click(screen(SdkLoginActivity.class), R.id.btn_quick_login);
        click(screen(JYSDKLoginMainUI.class), R.id.account_login);
        click(screen(SdkLoginActivity.class), R.id.btn_quick_login);
        JYSDKLoginMainUI chooser = screen(JYSDKLoginMainUI.class);
        click(chooser, R.id.quick_login);
        waitFor(() -> player(game) != null);
        assertTrue(chooser.isFinishing());
        // The guest's uid is kept so the next start can be checked against it.
        String guest = player(game);

        WebViewActivity next = GameTests.restartGame();
        click(loginScreen(next), R.id.btn_quick_login);
        click(screen(JYSDKLoginMainUI.class), R.id.quick_login);
        waitFor(() -> guest.equals(player(next)));
        // restartGame does not reset the server, so the count covers both starts: a single
        // random-user request means the second start reused the guest saved on the device.
        assertEquals(1, JyServer.received("/base/user/random").size());
    }

    @Test
    public void theConfigCanHideQuickLogin() throws Exception {
        JsonObject config = JyServer.defaultConfig();
        // The config is set before the game starts, and a quick_login value of 1 must hide the
        // quick-login button.
        config.addProperty("quick_login", 1);
        assertEquals(View.GONE, loginScreen(startGame(config)).findViewById(R.id.btn_quick_login).getVisibility());
    }

    @Test
    public void theScreensRefuseWhatIsMissingOrWrongAndStay() throws Exception {
        WebViewActivity game = startGame();
        SdkLoginActivity login = loginScreen(game);
        // Tapping login with both fields empty is refused on the device with a toast.
        click(login, R.id.btn_account_login);
        waitFor(() -> "请输入账号和密码".equals(ShadowToast.getTextOfLatestToast()));
        click(login, R.id.tv_register);
        click(screen(AccountRegistrationActivity.class), R.id.btn_mobile_phone_register);
        JYSdkEditPasswordActivity register = screen(JYSdkEditPasswordActivity.class);
        // This number has ten digits, so the screen rejects it before any request: only the next
        // submit reaches /base/user/phone_reg.
        submit(register, "1380013800", "123456", "pw", R.id.btn_phone_register);
        waitFor(() -> "手机号/验证码长度格式错误".equals(ShadowToast.getTextOfLatestToast()));
        submit(register, "13800138001", "123456", "pw", R.id.btn_phone_register);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The one phone_reg request came from the eleven-digit number, and the server refused its
        // code. No login was attempted.
        assertEquals(1, JyServer.received("/base/user/phone_reg").size());
        assertTrue(JyServer.received("/base/user/login").isEmpty());
        assertFalse(register.isFinishing());

        // screen() only takes newly started activities, so each goback here must start the
        // previous screen again.
        click(register, R.id.goback);
        click(screen(AccountRegistrationActivity.class), R.id.goback);
        click(screen(SdkLoginActivity.class), R.id.tv_forget_password);
        PasswordBackActivity reset = screen(PasswordBackActivity.class);
        // The number was never registered, so the reset fails and the screen stays open with no
        // one logged in.
        submit(reset, "13800138001", "123456", "pw", R.id.btn_password_back);
        waitFor(() -> "密码找回失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.isFinishing());
        assertNull(player(game));
    }

    /** Fills in a phone, its SMS code (null: asks for one and takes the one sent) and a password, and taps button. */
    private static void submit(Activity screen, String phone, String code, String password, int button) throws Exception {
        type(screen, R.id.edt_phone, phone);
        TextView getCode = screen.findViewById(R.id.btn_get_code);
        if (code == null) {
            getCode.performClick();
            // The button text reads 60s only once the countdown has started, which means the code
            // request succeeded. Reading smsCode before that could find no code for this phone.
            waitFor(() -> "60s".contentEquals(getCode.getText()));
        }
        type(screen, R.id.edt_code, code == null ? JyGameServer.smsCode(phone) : code);
        type(screen, R.id.edt_password, password);
        click(screen, button);
    }

    private static String text(Activity screen, int id) {
        // Fails with a class cast error if the id on this screen is not an EditText.
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Looks the id up on the given activity only, so an id from another screen's layout gives null
     * here.
     */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }
}
