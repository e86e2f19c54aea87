package com.ralvenor.huanling.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ixlerex.tzchannellibrary.main.SDKBaseActivity;
import com.ralvenor.tzlibrary.View.MyBridgeWebView;

/**
 * Base of the game screens: sets the subclass's layout and views after the channel SDK's start,
 * and pauses and resumes the game page with the screen.
 */
public abstract class BaseActivity extends SDKBaseActivity {
    /**
     * Static, so that the static setIMEI of the game screen can read it; null once the screen is
     * destroyed.
     */
    protected static MyBridgeWebView myWebview;
    /** The notch height handed to the game page. */
    protected int notch_height;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews, so the subclass can find its views there.
        setContentView(getLayoutId());
        // initViews must set myWebview, because onResume and onPause use it.
        initViews();
    }

    public abstract void initViews();

    public abstract int getLayoutId();

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the game page's music along with the screen.
        myWebview.resumeMusic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the game page's music while the screen is in the background.
        myWebview.stopMusic();
    }

    /**
     * The screen is full-screen, where the window does not resize for the soft keyboard: so the
     * content is resized to the part of the window that the keyboard leaves visible, to keep the
     * page's input in view.
     */
    protected void keyboardListener() {
        final View content = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int visibleHeight;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                content.getWindowVisibleDisplayFrame(rect);
                int height = rect.bottom - rect.top;
                // height > 0 skips a frame that has not been measured yet. The change check ends
                // the loop that requestLayout would start, since it brings another global layout.
                if (height != visibleHeight && height > 0) {
                    visibleHeight = height;
                    // For example, a frame with top 0 and bottom 1440 gives 1440: the content
                    // shrinks to the height the keyboard leaves.
                    content.getLayoutParams().height = height;
                    content.requestLayout();
                }
            }
        });
    }
}
