package com.reyun.tracking;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.reyun.tracking";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION = "1.9.7";
}
