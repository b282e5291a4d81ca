package com.norlalio.teacher.util;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Result of a request sent through NetworkRequestUtil.
 */
public interface VolleyCallback {

    void onSuccess(JSONObject result);

    void onError(VolleyError error);
}
