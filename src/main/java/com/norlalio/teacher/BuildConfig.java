package com.norlalio.teacher;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norlalio.teacher.vidyanchal";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vidyanchal";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "1.0.3";
  // Settings read at run time (system properties), so that tests and the start command can point the app at a
  // local server; the defaults are the school's own servers.
  public static final String BASE_URL = System.getProperty("teacher.base_url", "https://203.0.113.10:81");
  public static final String S3_ENDPOINT = System.getProperty("teacher.s3_endpoint", "https://s3.amazonaws.com");
  public static final String S3_BUCKET = System.getProperty("teacher.s3_bucket", "norlalio-school");
}
