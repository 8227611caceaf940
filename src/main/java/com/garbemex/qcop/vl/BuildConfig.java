package com.garbemex.qcop.vl;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.garbemex.qcop.vl";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.0.5";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 6;
}
