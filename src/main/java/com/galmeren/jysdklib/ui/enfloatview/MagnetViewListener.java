package com.galmeren.jysdklib.ui.enfloatview;

/**
 * Told when the float button is tapped, and when it is taken off the screen.
 */
public interface MagnetViewListener {

    /**
     * Called once the float button has been taken off the screen.
     */
    void onRemove(FloatingMagnetView magnetView);

    void onClick(FloatingMagnetView magnetView);
}
