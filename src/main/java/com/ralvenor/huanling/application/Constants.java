package com.ralvenor.huanling.application;

/**
 * The game's ids and the addresses of its page and server. Their base URL is the setting
 * game.server (a Java system property, see README), read once when this class loads; the default
 * host is a placeholder that resolves nowhere.
 */
public class Constants {
    public static final String GAME_SERVER = System.getProperty("game.server", "https://h5.huanling.example");
    /**
     * Built from GAME_SERVER once, so a later change of the property has no effect here.
     */
    public static final String WEB_GAME_URL = GAME_SERVER + "/h5/index.html";
    /** Where HttpRequestFactory.upGGData posts the device data. */
    public static final String GG_DATA_URL = GAME_SERVER + "/api/gg_data";
    /**
     * The ids the game is known by to its server and the channel SDK. The real ones are not in the
     * source: these are placeholders.
     */
    public static final String APP_ID = "1";
    /**
     * APP_ID above must stay a decimal number, because MyApplication and the tests parse it with
     * Long.parseLong.
     */
    public static final String APP_KEY = "huanling";
    public static final String CHANNEL_ID = "1";
}
