package com.norlalio.teacher;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norlalio.teacher.vidyanchal";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vidyanchal";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "1.0.3";
  public static final String BASE_URL = "http://203.0.113.10:81";
}
