package com.galmeren;

import android.app.Application;
import android.view.View;
import android.view.Window;

import com.galmeren.jygeneralimp.config.ExtApp;
import com.galmeren.jypublictoolslib.common.Common;
import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.galmeren.jypublictoolslib.utils.SPDataUtils;
import com.ralvenor.huanling.GameTests;

import org.robolectric.RuntimeEnvironment;

import standin.JyServer;

/** Starts the in-house SDK as the app's start does, pointed at the stand-in server. */
public final class JyTestSupport {
    private JyTestSupport() {
    }

    /** The SDK's start (ChannelFuncImpl.onApplicationCreate's first steps) on a fresh stand-in. */
    public static Application startSdk() throws Exception {
        GameTests.startServers();
        // Each test starts from the server state that reset gives, whatever the last test left.
        JyServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        ExtApp.init(app);
        SPDataUtils.init(app);
        Common.getInstance().setApplication(app);
        return app;
    }

    /** The view with this id name in the window of an activity or a dialog. */
    public static <T extends View> T view(Window window, String name) {
        // The id is looked up by name at run time. The result is cast to the caller's type, so a
        // wrong type fails at the call site.
        return window.getDecorView().findViewById(ResourcesUtil.getIdId(window.getContext(), name));
    }
}
