package com.Zalterex.Template.Base;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.Zalterex.Manicure.Games.Girls";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comNailManicureGamesGirls";
  public static final int VERSION_CODE = 82;
  public static final String VERSION_NAME = "9.3.2";
}
