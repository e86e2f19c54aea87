package com.galmeren.jysdklib.ui.enfloatview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.galmeren.jypublictoolslib.utils.ResourcesUtil;

/**
 * The float button: a tap goes to the listener; a drag moves it, and on release it snaps to the
 * nearer side edge of the screen.
 */
public class FloatingMagnetView extends ImageView {

    /**
     * The edge the button last snapped to; there is one button, and the float menu opens from this
     * side.
     */
    public static boolean isNearestLeft = true;

    private MagnetViewListener magnetViewListener;
    /**
     * Touch slop is in pixels for this device; a move within it still counts as a tap.
     */
    private final int touchSlop;
    private float downRawX;
    private float downRawY;
    private float downX;
    private float downY;
    private boolean dragging;

    public FloatingMagnetView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setImageResource(ResourcesUtil.getMipmapId(context, "jy_fuchuang"));
    }

    public void setMagnetViewListener(MagnetViewListener magnetViewListener) {
        this.magnetViewListener = magnetViewListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves, which would shift
                // any view-relative point.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // The view's position at touch-down; each move adds the finger's offset to it.
                downX = getX();
                downY = getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // A move within the touch slop is still a tap.
                if (dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    // Once dragging starts, it continues until release, even if the finger comes
                    // back within the slop.
                    dragging = true;
                    // Y is clamped to 0..maxY so the button stays inside the parent: a parent 1000
                    // tall with a button 150 tall gives 0..850. X stays free until the snap.
                    int maxY = ((View) getParent()).getHeight() - getHeight();
                    setX(downX + dx);
                    setY(Math.max(0, Math.min(maxY, downY + dy)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancelled tap is not a click, but a cancelled drag still snaps to an edge.
                if (dragging) {
                    moveToEdge();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP && magnetViewListener != null) {
                    magnetViewListener.onClick(this);
                }
                break;
        }
        // Every event is consumed, so the move and up events keep arriving here.
        return true;
    }

    /**
     * Puts the button against the side edge its centre is nearer to.
     */
    private void moveToEdge() {
        int parentWidth = ((View) getParent()).getWidth();
        // Compares centres. With a parent 1080 wide and a button 150 wide at x 400, the centre is
        // 475 < 540, so it snaps left to 0. At x 500 the centre is 575, so it snaps right to 930.
        isNearestLeft = getX() + getWidth() / 2f < parentWidth / 2f;
        setX(isNearestLeft ? 0 : parentWidth - getWidth());
    }
}
