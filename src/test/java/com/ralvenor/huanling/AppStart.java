package com.ralvenor.huanling;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galmeren.jysdklib.ui.activity.SdkLoginActivity;
import com.ralvenor.huanling.activity.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): runs the app, MyApplication and WebViewActivity on the real channel (the
 * in-house SDK), in Robolectric with the stand-in started and the settings pointed at it, and
 * prints what the screen shows at start, on the login screen, and once a stand-in account has
 * logged in there and the game page has loaded. Not a test of the suite: mvn runs it only when
 * named.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Must run before Robolectric creates the Application, because the app reads some server
     * settings only once, when it first starts.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        GameTests.startServers();
    }

    @Test
    public void start() throws Exception {
        WebViewActivity game = GameTests.startGame();
        // Robolectric's web view loads no page by itself: here each page it is given loads fine.
        shadowOf((WebView) game.findViewById(R.id.webview)).performSuccessfulPageLoadClientCallbacks();
        show("started", game);
        SdkLoginActivity screen = GameTests.loginScreen(game);
        show("login screen", screen);
        GameTests.logIn(game, screen, "player1");
        show("logged in as player1, game page loaded", game);
    }

    private static void show(String when, Activity activity) {
        System.out.println("== " + when + ": " + activity.getClass().getSimpleName());
        show(activity.getWindow().getDecorView(), "  ");
        // The latest dialog may already be dismissed. Only a dialog still showing is printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog " + dialog.getClass().getSimpleName() + ":");
            show(dialog.getWindow().getDecorView(), "    ");
        }
        System.out.println("  last toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void show(View view, String indent) {
        // A hidden or gone view is skipped along with everything inside it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only app resource ids, whose top byte is 0x7f, get an entry name. Any other id prints
        // nothing but its children are still walked.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (!id.isEmpty()) {
            System.out.println(indent + id + " (" + view.getClass().getSimpleName() + ")"
                    + (view instanceof WebView && ((WebView) view).getUrl() != null ? ": " + ((WebView) view).getUrl() : "")
                    + (view instanceof TextView ? ": " + ((TextView) view).getText() : ""));
        }
        // A web view's children are not walked: its URL stands for what it shows.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Unnamed views add no indent, so the indent follows named views only.
                show(((ViewGroup) view).getChildAt(i), id.isEmpty() ? indent : indent + "  ");
            }
        }
    }
}
