package com.norlalio.teacher.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.norlalio.teacher.R;
import com.norlalio.teacher.contracts.ConnectivityReceiverListener;
import com.norlalio.teacher.receivers.NetworkStatusReceiver;
import com.orm.SugarContext;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's Application: the single instance that holds the preferences, the Volley request queue and the shared
 * dialogs, initialises Sugar ORM and listens for connectivity changes.
 */
public class MyApplication extends Application {

    public static final String TAG = MyApplication.class.getSimpleName();

    private static final String PREFERENCES_NAME = "teacher_preferences";

    private static MyApplication instance;

    private RequestQueue requestQueue;
    private SharedPreferences preferences;

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SugarContext.init(this);
        preferences = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Receivers declared in the manifest get no connectivity broadcasts on newer Android.
        registerReceiver(new NetworkStatusReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        saveDeviceDetails();
    }

    @Override
    public void onTerminate() {
        SugarContext.terminate();
        super.onTerminate();
    }

    /** The device details that the screen-usage log sends. */
    private void saveDeviceDetails() {
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        addToSharedPreference("DEVICE_ID", deviceId == null ? "" : deviceId);
        addToSharedPreference("DEVICE_NAME", Build.MANUFACTURER + " " + Build.MODEL);
        addToSharedPreference("DEVICE_OS", "Android");
        addToSharedPreference("DEVICE_OS_VERSION", Build.VERSION.RELEASE);
    }

    // ---- preferences ----

    /** A stored string; "" when the key is unset. */
    public String getFromSharedPreference(String key) {
        return preferences.getString(key, "");
    }

    public void addToSharedPreference(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** A stored flag (e.g. is_user_login); false when unset. */
    public boolean getBooleanFromSharedPreference(String key) {
        return preferences.getBoolean(key, false);
    }

    public void addBooleanToSharedPreference(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /** A stored number; 0 when unset. */
    public long getLongFromSharedPreference(String key) {
        return preferences.getLong(key, 0L);
    }

    public void addLongToSharedPreference(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /** A copy of a stored set (the caller may change it), or null when unset. */
    public Set<String> getSetFromSharedPreference(String key) {
        Set<String> set = preferences.getStringSet(key, null);
        return set == null ? null : new HashSet<>(set);
    }

    public void addSetToSharedPreference(String key, Set<String> value) {
        preferences.edit().putStringSet(key, value).apply();
    }

    // ---- network ----

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(request);
    }

    public boolean isConnectedToNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The listener NetworkStatusReceiver tells when the device gets connected. */
    public void setConnectivityListener(ConnectivityReceiverListener listener) {
        NetworkStatusReceiver.connectivityReceiverListener = listener;
    }

    // ---- dialogs ----

    public void showMessageDialog(String message, Context context) {
        if (isGone(context)) {
            return;
        }
        new MaterialDialog.Builder(context)
                .content(message)
                .positiveText(R.string.action_ok)
                .show();
    }

    public void showMessageDialogWithTitle(String message, Context context, String title) {
        if (isGone(context)) {
            return;
        }
        new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .positiveText(R.string.action_ok)
                .show();
    }

    /** A message whose OK calls onPositive; it can only be closed with OK. */
    public void showMessageDialogWithListener(String message, Context context,
                                              MaterialDialog.SingleButtonCallback onPositive) {
        if (isGone(context)) {
            return;
        }
        new MaterialDialog.Builder(context)
                .content(message)
                .positiveText(R.string.action_ok)
                .onPositive(onPositive)
                .cancelable(false)
                .show();
    }

    /** A progress dialog with the message, not yet shown. */
    public MaterialDialog getProgressDialog(String message, Context context) {
        return new MaterialDialog.Builder(context)
                .content(message)
                .progress(true, 0)
                .cancelable(false)
                .build();
    }

    /** Whether the context is a screen that has been closed (a reply arriving late shows nothing). */
    private static boolean isGone(Context context) {
        return context instanceof Activity && ((Activity) context).isFinishing();
    }
}
