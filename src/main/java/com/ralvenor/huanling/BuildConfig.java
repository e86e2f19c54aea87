package com.ralvenor.huanling;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.weiyou.huanling";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "rongyao7224";
  public static final int VERSION_CODE = 74;
  public static final String VERSION_NAME = "1.0.74";
}
