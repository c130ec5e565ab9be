package com.quadario.chatlive;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quadario.chatlive";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "bothliveGoogleplay";
  public static final int VERSION_CODE = 1653;
  public static final String VERSION_NAME = "2.8.0.1653";
  public static final String FLAVOR_BRAND = "bothlive";
  public static final String FLAVOR_STORE = "googleplay";
  public static final boolean FEATURE_FLAG = false;
}
