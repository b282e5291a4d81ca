/*
 * Sends HTTP requests to paths under BuildConfig.BASE_URL through Volley and reports each outcome
 * to a caller-given listener, tagged with the service path. A single shared instance comes from
 * getInstance. POST goes through NetworkRequestUtil and GET through the application's request
 * queue with token and language headers. Multipart image uploads use a fresh queue, and a reply
 * counts as success only when its JSON status is "0". Every callback gets the service path as tag,
 * so one listener can serve several calls.
 */
package com.norlalio.teacher.repository;

import com.norlalio.teacher.BuildConfig;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.reponse_objects.StatusResponse;
import com.norlalio.teacher.util.AppConstants;
import com.norlalio.teacher.util.FileHandler;
import com.norlalio.teacher.util.LocalChanger;
import com.norlalio.teacher.util.NetworkRequestUtil;
import com.norlalio.teacher.util.VolleyCallback;
import com.norlalio.teacher.util.VolleyMultipartRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebApiRepository {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static WebApiRepository instance;

    /**
     * Overwritten by each POST or GET call; the callbacks use the listener passed to their own
     * call, not this field.
     */
    OnReceiveDataFromWeb listener;

    public static WebApiRepository getInstance() {
        if (instance == null) {
            instance = new WebApiRepository();
        }
        return instance;
    }

    private WebApiRepository() {

    }


    /**
     * The tag handed back is WEB_SERVICE, for example a path "syllabus/update" yields BASE_URL +
     * "syllabus/update" and tag "syllabus/update".
     */
    public void getDataFromWebPOST(Context context, JSONObject jsonObject, String WEB_SERVICE, OnReceiveDataFromWeb listener) {
        this.listener = listener;
        String url = BuildConfig.BASE_URL + WEB_SERVICE;
        try {
            NetworkRequestUtil networkRequest = new NetworkRequestUtil(context);
            networkRequest.postData(url, jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    // A null response calls neither listener method.
                    if (response != null) {
                        listener.onReceiveData(response,WEB_SERVICE);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    Log.e(VolleyLog.TAG, "Error : " + error.toString());
                    listener.onError(error,WEB_SERVICE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getDataFromWebGET(Context context, String WEB_SERVICE, OnReceiveDataFromWeb listener) {
        this.listener = listener;
        String url = BuildConfig.BASE_URL + WEB_SERVICE;
        try {

            // The empty string is sent as the request body, with the token and language in the
            // headers below.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, "", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        listener.onReceiveData(response,WEB_SERVICE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(VolleyLog.TAG, "Error : " + error.toString());
                    listener.onError(error,WEB_SERVICE);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("X-Access-Token", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
                    headers.put("Accept-Language",LocalChanger.getLanguage(context));
                    return headers;
                }
            };

            // Zero retries with backoff 1.0, so one timeout of AppConstants.REQUEST_TIMEOUT ends
            // the request with an error.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT,0,1.0f));

            // The VolleyLog.TAG tag lets all such requests on the app queue be cancelled together.
            MyApplication.getInstance().addToRequestQueue(jsonObjectRequest,VolleyLog.TAG);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void sendMultipartImages(final Context context, String WEB_SERVICE, final Map<String, String> params, final List<Bitmap> bitmaps, OnReceiveDataFromWeb listener) {

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                BuildConfig.BASE_URL + WEB_SERVICE,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // Decodes the body with the platform default charset before parsing.
                        JSONObject result = null;
                        try {
                            result = new JSONObject(new String(response.data));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // After a parse failure result stays null, so the status check below
                            // is skipped and the listener gets only this ParseError.
                            listener.onError(new ParseError(e), WEB_SERVICE);
                        }

                        if (result != null) {
                            StatusResponse statusResponse = new Gson().fromJson(result.toString(), StatusResponse.class);
                            // Status "0" means success; any other status becomes a VolleyError
                            // carrying the server's message.
                            if ("0".equals(statusResponse.getStatus())) {
                                listener.onReceiveData(result,WEB_SERVICE);
                            } else {
                                listener.onError(new VolleyError(statusResponse.getMessage()), WEB_SERVICE);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Volley delivers error callbacks on the main thread, so the toast can be shown
                // directly.
                Toast.makeText(context, "Error in uploading file", Toast.LENGTH_SHORT).show();
                listener.onError(error, WEB_SERVICE);

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Header names are case-insensitive in HTTP, so this lowercase name matches the
                // X-Access-Token used for GET.
                headers.put("x-access-token", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
                return headers;
            }

            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                // Part names follow list positions: for bitmaps [a, null, c] the parts are file1
                // and file3, and a bitmap that fails to encode is left out.
                Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<>();
                for (int i = 0; i < bitmaps.size(); i++) {
                    Bitmap file_to_upload_bitmap = bitmaps.get(i);
                    if (file_to_upload_bitmap != null) {
                        try {
                            params.put("file" + (i + 1),
                                    new VolleyMultipartRequest.DataPart("image.png",
                                            FileHandler.getFileDataFromDrawable(file_to_upload_bitmap)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                return params;
            }
        };

        // Each upload builds a new queue from the context rather than using the application-wide
        // queue.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(multipartRequest);
    }


    /*    Interface to get data from webservice*/
    public interface OnReceiveDataFromWeb {
        void onReceiveData(JSONObject response, String tag);

        void onError(VolleyError error, String tag);
    }

}
