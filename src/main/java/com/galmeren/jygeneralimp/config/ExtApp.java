package com.galmeren.jygeneralimp.config;

import android.app.Application;

import com.galmeren.jypublictoolslib.config.LoadConfig;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Start of the SDK in the application: it keeps the Application and loads the SDK's settings
 * (assets/jy_config.properties) into LoadConfig. It must run before any URL class, such as
 * HttpUrlConstants, is read, since those build their URLs from LoadConfig.JY_SERVER_URL once.
 */
public class ExtApp {
    private static final String SETTINGS = "jy_config.properties";
    private static Application application;

    public static void init(Application app) {
        // Stored before loading, so getApplication works even when the settings fail to load.
        application = app;
        Properties settings = new Properties();
        try (Reader reader = new InputStreamReader(app.getAssets().open(SETTINGS), StandardCharsets.UTF_8)) {
            settings.load(reader);
        } catch (IOException e) {
            // Without the settings there is no server URL, so start-up fails here rather than at
            // the first request.
            throw new IllegalStateException("SDK settings " + SETTINGS + " missing", e);
        }
        // The system property jy.server points the SDK at another server, e.g. a local stand-in.
        LoadConfig.JY_SERVER_URL = System.getProperty("jy.server", settings.getProperty("server_url"));
        // A missing sdk_type gives 0, the in-house SDK; a non-numeric value throws
        // NumberFormatException.
        LoadConfig.JY_SDK_TYPE = Integer.parseInt(settings.getProperty("sdk_type", "0"));
        LoadConfig.JY_GAMEID = settings.getProperty("game_id", "");
        LoadConfig.JY_SDK_VERSION = settings.getProperty("sdk_version", "");
        LoadConfig.JY_PARTNER_ID = settings.getProperty("partner_id", "");
        LoadConfig.JY_AD = settings.getProperty("ad", "");
        // Defaults to "0", unlike the other keys, which default to empty.
        LoadConfig.JY_CHANNEL = settings.getProperty("channel", "0");
        LoadConfig.JY_APP_KEY = settings.getProperty("app_key", "");
        LoadConfig.JY_PAY_KEY = settings.getProperty("pay_key", "");
        LoadConfig.mAid = settings.getProperty("aid", "");
    }

    public static Application getApplication() {
        return application;
    }
}
