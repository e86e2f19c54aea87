/*
 * Keeps one shared holder for the Android Application; getApplication returns null until
 * setApplication has run, so storage code that needs a ContentResolver must come after that call.
 */
package com.galmeren.jypublictoolslib.common;

import android.app.Application;

import com.galmeren.jypublictoolslib.utils.device.DeviceUtil;
import com.galmeren.jypublictoolslib.utils.device.MiitHelper;

public class Common {

    private Application application;

    private static volatile Common mInstance = null;

    private Common() {

    }

    public static Common getInstance() {
        if (mInstance == null) {
            synchronized (Common.class) {
                if (mInstance == null) {
                    mInstance = new Common();
                    mInstance.application = null;
                }
            }
        }
        return mInstance;
    }

    /**
     * Hands the application to MiitHelper before storing it and to DeviceUtil after, so a repeated
     * call reruns all three steps.
     */
    public void setApplication(Application application) {
        MiitHelper.getMiitHelper().getDeviceIds(application);
        this.application = application;
        MiitHelper.getMiitHelper().CallFromReflect(application);
        DeviceUtil.initDeviceInfo(application);
    }

    public Application getApplication() {
        return application;
    }

}
