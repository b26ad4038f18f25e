package com.dalnotra.alarm;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.dalnotra.alarm";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "nogout";
  public static final int VERSION_CODE = 38;
  public static final String VERSION_NAME = "3.8";
}
