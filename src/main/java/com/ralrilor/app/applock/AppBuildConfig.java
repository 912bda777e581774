package com.ralrilor.app.applock;

/**
 * Fixed release values; VERSION_CODE 225 pairs with VERSION_NAME 2.2.5.
 */
public final class AppBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralrilor.app.applock";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 225;
  public static final String VERSION_NAME = "2.2.5";
}
