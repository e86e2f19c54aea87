/*
 * Minimal view contract that receives an app name and version to show.
 */
package com.galmeren.jysdklib.base;

public interface BaseView {
    void showAppInfo(String appName, String appVersion);
}
