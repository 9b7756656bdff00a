package com.calrilix.ys;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calrilix.ys";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 24111919;
  public static final String VERSION_NAME = "5.1.2";
}
