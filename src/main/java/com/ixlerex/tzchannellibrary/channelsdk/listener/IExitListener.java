package com.ixlerex.tzchannellibrary.channelsdk.listener;

/**
 * Told when the channel confirms that the game exits.
 */
public interface IExitListener {
    /**
     * Called once the channel has confirmed that the game exits.
     */
    void exitListener();
}
