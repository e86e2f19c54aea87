package com.ralvenor.huanling;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvenor.huanling.activity.WebViewActivity;
import com.ralvenor.huanling.activity.WebViewActivityTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The start (README): runs the app, MyApplication and WebViewActivity, in Robolectric with the
 * stand-in started and the settings pointed at it, and prints what the screen shows at start and
 * once the app has logged in and loaded its page. Not a test of the suite: mvn runs it only when
 * named.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @BeforeClass
    public static void startStandIn() throws Exception {
        WebViewActivityTest.startStandIn();
    }

    @Test
    public void start() {
        Activity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // Robolectric's web view loads no page by itself: here each page it is given loads fine.
        shadowOf((WebView) activity.findViewById(R.id.webview)).performSuccessfulPageLoadClientCallbacks();
        show("started", activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        show("logged in, page loaded", activity);
    }

    private static void show(String when, Activity activity) {
        System.out.println("== " + when + ": " + activity.getTitle());
        show(activity.getWindow().getDecorView(), "  ");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog: " + shadowOf(dialog).getMessage());
        }
        System.out.println("  last toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void show(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (!id.isEmpty()) {
            System.out.println(indent + id + " (" + view.getClass().getSimpleName() + ")"
                    + (view instanceof WebView && ((WebView) view).getUrl() != null ? ": " + ((WebView) view).getUrl() : "")
                    + (view instanceof TextView ? ": " + ((TextView) view).getText() : ""));
        }
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i), id.isEmpty() ? indent : indent + "  ");
            }
        }
    }
}
