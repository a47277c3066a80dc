package com.velrizo.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.velrizo.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String SDK_VERSION = "10.3.0.1";
}
