package net.belmeren.apps.bomberoscr;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.belmeren.apps.bomberoscr";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.0.21";
  public static final int VERSION_CODE = 45;
}
