package com.zallevia.goldentime.common;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.zallevia.goldentime.common";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gp";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.1";
  public static final String BASE_URL = "https://api.app-backend.example/";
  public static final boolean DEV_MODE = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.zallevia.goldentime.common";
  public static final String LOCAL_H5_URL = "";
}
