package com.torbedor.shortplay.collect;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torbedor.shortplay.see.collect2";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2050;
  public static final String VERSION_NAME = "2.0.5";
}
