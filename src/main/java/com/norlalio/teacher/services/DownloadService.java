/*
 * Fetches a server-held attachment and shows it as a tappable notification. Each intent first
 * posts a fixed "Downloading File" notification under id 0. When both the AttachmentType and
 * AttachmentID extras are present, downloadFile queues a Volley JSON POST and returns at once, so
 * the rest happens later in Volley's callbacks rather than on the intent's worker thread. A reply
 * is parsed with Gson into AttachedFileResponse, its base64 data is written to a file named by
 * baseFileName, and onDownloadComplete posts a notification that opens that file. onTaskRemoved
 * uses the notification manager set in onHandleIntent to cancel id 0.
 */
package com.norlalio.teacher.services;

import com.norlalio.teacher.BuildConfig;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.norlalio.teacher.R;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.reponse_objects.AttachedFileResponse;
import com.norlalio.teacher.util.AppConstants;
import com.norlalio.teacher.util.Base64Utils;
import com.norlalio.teacher.util.FileHandler;
import com.norlalio.teacher.util.NotificationHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadService extends IntentService {

    private static final String TAG = DownloadService.class.getName();
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    public DownloadService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // The notification is rebuilt on every intent. The vibration pattern {1000, 1000} waits
        // 1000 ms, then vibrates for 1000 ms, and auto-cancel dismisses the notification when it
        // is tapped.
        notificationManager = (NotificationManager) getSystemService(getApplicationContext().NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Download")
                .setContentText("Downloading File")
                .setVibrate(new long[]{1000, 1000})
                .setAutoCancel(true);
        // onTaskRemoved cancels this same id 0, and each later intent replaces this notification
        // rather than adding another.
        notificationManager.notify(0, notificationBuilder.build());

        String AttachmentType = intent.getStringExtra("AttachmentType");
        String AttachmentID = intent.getStringExtra("AttachmentID");

        // If either extra is missing, only the progress notification remains and no request is
        // sent.
        if(AttachmentType!=null && AttachmentID!=null)
            downloadFile(AttachmentType,AttachmentID);
    }

    public void downloadFile(String AttachmentType, String AttachmentID) {

        // The token from shared preferences goes both in the body and in the X-Access-Token header
        // below. A JSONException while building the body is only logged.
        try {
            JSONObject params = new JSONObject();
            params.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            params.put("AttachmentType", AttachmentType);
            params.put("AttachmentID", AttachmentID);


            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                    BuildConfig.BASE_URL + "/action/downloadFilesFromLink", params,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            if(response!=null){
                                Gson gson = new Gson();
                                AttachedFileResponse myAttachedFileResponse = gson.fromJson(response.toString(), AttachedFileResponse.class);
                                if(myAttachedFileResponse!=null){
                                   // baseFileName drops any directory part, so
                                   // "../docs/report.pdf" becomes "report.pdf". Names such as "/"
                                   // or "a/.." give null, and null, like missing file data, leads
                                   // to the "File not found." toast.
                                   String fileName = myAttachedFileResponse.getFileName() != null ? baseFileName(myAttachedFileResponse.getFileName()) : null;
                                   if(fileName !=null && myAttachedFileResponse.getFileData()!=null){
                                       File file = Base64Utils.base64ToFile(myAttachedFileResponse.getFileData(),fileName);
                                       onDownloadComplete(file);
                                   }
                                    else
                                       Toast.makeText(getApplicationContext(),"File not found.",Toast.LENGTH_SHORT).show();


                                }
                            }


                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {


                    Log.e(TAG, "Error : " + error.toString());
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("X-Access-Token",MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
                    return headers;
                }
            };

            // A retry count of 0 with backoff 1.0 means one attempt, limited to
            // AppConstants.REQUEST_TIMEOUT.
            req.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT, 0, 1.0f));
            MyApplication.getInstance().addToRequestQueue(req, TAG);


        } catch (JSONException e) {
            Log.e(TAG, "Error : " + e.toString());
        }
    }


    /**
     * Keeps only the last path component as File.getName returns it, and returns null when that
     * component is empty, "." or "..".
     */
    private static String baseFileName(String fileName) {
        String name = new File(fileName).getName();
        if (name.isEmpty() || name.equals(".") || name.equals("..")) {
            return null;
        }
        return name;
    }

    private void onDownloadComplete(File downloadedFile) {

        // FLAG_GRANT_READ_URI_PERMISSION lets the app that handles this intent read the URI it
        // carries when the notification is tapped.
        Intent target = FileHandler.getIntentForOpeningFile(this, downloadedFile);
        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        new NotificationHelper(this).createNotification("Norlalio", "File Downloaded", target);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removes the id 0 progress notification when the app's task is swiped away.
        notificationManager.cancel(0);
    }
}
