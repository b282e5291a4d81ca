package com.norlalio.teacher.util;

import android.content.Context;

import java.util.Locale;

/**
 * The language the app runs in, as sent to the server in the Accept-Language header and the Language fields.
 */
public class LocalChanger {

    /** The language code of the context's configuration (e.g. "en"), or of the default locale. */
    public static String getLanguage(Context context) {
        Locale locale = Locale.getDefault();
        if (context != null && context.getResources().getConfiguration().locale != null) {
            locale = context.getResources().getConfiguration().locale;
        }
        return locale.getLanguage();
    }
}
