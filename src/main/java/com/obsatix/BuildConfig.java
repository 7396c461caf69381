package com.obsatix;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.obsatix.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 11700;
  public static final String VERSION_NAME = "1.0.17";
  public static final String BUILD_TIME = "2015-02-24 07:15";
  public static final String GIT_SHA = "b774fb3";
}
