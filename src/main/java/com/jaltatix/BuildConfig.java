package com.jaltatix;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.buluptt";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "BuluPTT";
  public static final int VERSION_CODE = 946;
  public static final String VERSION_NAME = "9.4.6";
  public static final Integer VersionType = 422;
  public static final Integer ChildVersionType = 0;
  public static final Boolean IsCN = true;
}
