package com.calnoro.cn;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.calnoro.cn";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "apk_xiaomi";
  public static final int VERSION_CODE = 3015;
  public static final String VERSION_NAME = "3.2.0";
}
