/*
 * Builds a Volley JsonObjectRequest that POSTs a JSON body, sends the parsed reply or the error to
 * the caller's VolleyCallback, and queues it on the application's request queue under this class's
 * tag. Each request carries a JSON content type and the language from LocalChanger, and is sent
 * only once.
 */
package com.norlalio.teacher.util;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norlalio.teacher.application.MyApplication;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's web requests: a JSON POST with the app's headers, queued on the application's Volley queue.
 */
public class NetworkRequestUtil {

    private static final String TAG = NetworkRequestUtil.class.getSimpleName();

    /**
     * Used only to read the language when the headers are built.
     */
    private final Context context;

    public NetworkRequestUtil(Context context) {
        this.context = context;
    }

    /**
     * POSTs body as JSON to url; the reply object goes to callback.onSuccess, a failure to callback.onError.
     */
    public void postData(String url, JSONObject body, final VolleyCallback callback) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Volley delivers both callbacks on the main thread, so callbacks may
                        // update views directly.
                        callback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley builds these headers when it sends the request, so the language is read
                // at send time rather than when postData is called.
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept-Language", LocalChanger.getLanguage(context));
                return headers;
            }
        };
        // Zero retries with a backoff of 1.0: one attempt that fails after
        // AppConstants.REQUEST_TIMEOUT milliseconds and reaches onError, so a POST is never sent
        // twice.
        request.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT, 0, 1.0f));
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }
}
