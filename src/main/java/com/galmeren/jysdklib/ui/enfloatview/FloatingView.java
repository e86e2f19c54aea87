package com.galmeren.jysdklib.ui.enfloatview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galmeren.jypublictoolslib.common.Common;
import com.galmeren.jypublictoolslib.utils.device.DeviceUtil;

/**
 * The app's one float button over the game: made once (add), put into the screen of the activity
 * in front (attach) and taken out of it when it leaves (detach). It keeps its place between
 * activities.
 */
public class FloatingView {
    private static final FloatingView instance = new FloatingView();
    /**
     * Converted to pixels in add.
     */
    private static final int SIZE_DP = 50;

    private FloatingMagnetView magnetView;
    private MagnetViewListener magnetViewListener;

    private FloatingView() {
    }

    public static FloatingView get() {
        return instance;
    }

    /**
     * Makes the button, at the left edge halfway down; a second call keeps the first button.
     */
    public void add() {
        if (magnetView != null) {
            return;
        }
        // Uses the application context, so the button does not depend on any one activity it is
        // shown in.
        Context context = Common.getInstance().getApplication();
        int size = DeviceUtil.getPixelsFromDp(context, SIZE_DP);
        magnetView = new FloatingMagnetView(context);
        magnetView.setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        // Picks up a listener set before add.
        magnetView.setMagnetViewListener(magnetViewListener);
    }

    public void listener(MagnetViewListener magnetViewListener) {
        this.magnetViewListener = magnetViewListener;
        // A listener set after add goes straight to the button.
        if (magnetView != null) {
            magnetView.setMagnetViewListener(magnetViewListener);
        }
    }

    /**
     * Shows the button over the activity's content, taking it from the screen it was on.
     */
    public void attach(Activity activity) {
        if (magnetView == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Already on this screen, so nothing changes.
        if (magnetView.getParent() == content) {
            return;
        }
        // A view can have only one parent, so it must leave the old screen before addView.
        if (magnetView.getParent() != null) {
            ((ViewGroup) magnetView.getParent()).removeView(magnetView);
        }
        content.addView(magnetView);
    }

    /**
     * Takes the button off the activity's screen, if it is there, and tells the listener.
     */
    public void detach(Activity activity) {
        // Only removes the button from the screen it is on; detaching any other activity does
        // nothing.
        if (magnetView == null || magnetView.getParent() != activity.findViewById(android.R.id.content)) {
            return;
        }
        ((ViewGroup) magnetView.getParent()).removeView(magnetView);
        if (magnetViewListener != null) {
            // onRemove runs only after an actual removal.
            magnetViewListener.onRemove(magnetView);
        }
    }

    /**
     * The button, or null before add.
     */
    public FloatingMagnetView getView() {
        return magnetView;
    }
}
