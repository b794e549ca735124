package com.melnodex.child.story;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melnodex.bblearn";
  public static final String BUILD_TYPE = "noad";
  public static final String FLAVOR = "xiaomi_noad";
  public static final int VERSION_CODE = 1413;
  public static final String VERSION_NAME = "1.4.1.3";
  public static final boolean AD_SDK_AVALIBLE = false;
}
