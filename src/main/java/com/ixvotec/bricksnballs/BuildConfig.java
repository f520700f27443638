package com.ixvotec.bricksnballs;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.peoplefun.bricksnballs";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gpArm";
  public static final int VERSION_CODE = 206650;
  public static final String VERSION_NAME = "3.27.0";
}
