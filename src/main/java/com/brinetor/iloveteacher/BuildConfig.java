package com.brinetor.iloveteacher;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.brinetor.iloveteacher";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 20250616;
  public static final String VERSION_NAME = "6.2.1";
  // Fields from build type: release
  public static final boolean LOG_DEBUG = true;
  public static final boolean isSwitchHost = false;
  public static final boolean ISAPP = true;
}
