package com.galmeren;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import com.galmeren.jygeneralimp.config.ExtApp;
import com.galmeren.jypublictoolslib.common.Common;
import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.galmeren.jypublictoolslib.utils.SPDataUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.JyServer;
import standin.StandIn;

/** Starts the in-house SDK as the app's start does, pointed at the stand-in server. */
public final class JyTestSupport {
    private JyTestSupport() {
    }

    /** The SDK's start (ChannelFuncImpl.onApplicationCreate's first steps) on a fresh stand-in. */
    public static Application startSdk() throws Exception {
        System.setProperty("jy.server", StandIn.start());
        JyServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        ExtApp.init(app);
        SPDataUtils.init(app);
        Common.getInstance().setApplication(app);
        return app;
    }

    /** The view with this id name in the window of an activity or a dialog. */
    public static <T extends View> T view(Window window, String name) {
        return window.getDecorView().findViewById(ResourcesUtil.getIdId(window.getContext(), name));
    }

    /** Runs the main looper until done holds, for up to 5 s of background work. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
