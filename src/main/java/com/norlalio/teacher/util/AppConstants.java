package com.norlalio.teacher.util;

/**
 * Constants shared by the app's network code.
 */
public class AppConstants {

    /** Timeout of one web request in milliseconds (boxed: some callers call intValue()). */
    public static final Integer REQUEST_TIMEOUT = 30000;
}
