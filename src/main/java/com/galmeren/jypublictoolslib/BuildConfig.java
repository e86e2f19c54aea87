package com.galmeren.jypublictoolslib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.galmeren.jypublictoolslib";
  public static final String BUILD_TYPE = "release";
  public static final String SDK_File_PATH = "tcc";
  // Field from default config.
  public static final String SDK_USER_CENTER_HOST = "https://usercenter.example";
  // Field from default config.
  public static final String SDK_USER_CENTER_PATH = "/ndk/user/index.html";
  @Deprecated
  public static final String APPLICATION_ID = "com.galmeren.jypublictoolslib";
  public static final String FLAVOR = "tcc";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
