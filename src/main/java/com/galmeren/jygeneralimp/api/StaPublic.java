package com.galmeren.jygeneralimp.api;

import android.app.Application;
import android.content.Context;

import com.galmeren.general.base.IStatistics;
import com.galmeren.toutiaopluginlib.openapi.ToutiaoStatistic;

/**
 * The SDK's statistics: it hands each call to the statistics plugin (Toutiao).
 */
public class StaPublic {
    /**
     * Built when the class loads, so the plugin object exists before initOnApplication is called.
     */
    private static final StaPublic instance = new StaPublic();
    private final IStatistics statistics = new ToutiaoStatistic();

    private StaPublic() {
    }

    public static StaPublic getInstance() {
        return instance;
    }

    /**
     * Sets the plugin up at application start, its media library included.
     */
    public void initOnApplication(Application application) {
        // The plugin is set up before its media library, and both must run before any other call
        // here reports.
        statistics.initOnApplication(application);
        statistics.initMediaPluginlib(application);
    }

    public void setRegisterWithAccountID(String account) {
        statistics.setRegisterWithAccountID(account);
    }

    public void setLoginSuccessBusiness(String account) {
        statistics.setLoginSuccessBusiness(account);
    }

    /**
     * Passes through whatever tag the plugin gives for this context.
     */
    public String getTag(Context context) {
        return statistics.getTag(context);
    }
}
