package com.brinetor.question;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "com.brinetor.question";
  public static final String BUILD_TYPE = "release";
  public static final boolean ISAPP = false;
}
