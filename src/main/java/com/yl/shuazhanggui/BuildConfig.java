package com.yl.shuazhanggui;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.yl.zhidanbao";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zhidanbao";
  public static final int VERSION_CODE = 613;
  public static final String VERSION_NAME = "5.8.7";
}
