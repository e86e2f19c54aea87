// Stand-in for the statistics SDK (AppLog, not served by Maven Central). It records the events the
// app reports, in order, instead of sending them to the statistics service; events before init
// are dropped, as the real service would not take them. The OAID comes from the device OAID
// service (the MSA stand-in).
package com.bytedance.applog;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLog {
    private static Context context;
    private static InitConfig config;
    private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context ctx, InitConfig initConfig) {
        context = ctx.getApplicationContext();
        config = initConfig;
        log("init aid=" + initConfig.aid + " channel=" + initConfig.channel);
    }

    public static void setOaidObserver(final IOaidObserver observer) {
        if (context == null || observer == null) {
            return;
        }
        MdidSdkHelper.InitSdk(context, false, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                observer.onOaidLoaded(new IOaidObserver.Oaid(isSupport ? supplier.getOAID() : null));
            }
        });
    }

    static void onEvent(String event) {
        if (config == null) {
            return;
        }
        events.add(event);
        log(event);
    }

    /** The events recorded since start, e.g. "register|官方sdk|true". */
    public static List<String> getRecordedEvents() {
        return new ArrayList<>(events);
    }

    private static void log(String msg) {
        if (config != null && config.logger != null) {
            config.logger.log(msg, null);
        }
    }
}
