package com.rm.scorchdroid;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.rm.scorchdroid";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 25;
  public static final String VERSION_NAME = "1.3.0";
  public static final String UPSTREAM_COMMIT = "061629be38";
}
