/*
 * Sends locally changed conversation read-states to the server and clears their pending-sync flags
 * once the server accepts them. onStartCommand runs syncWithServer only when the device is online.
 * syncWithServer gathers rows flagged need_sync, packs the conversations into a JSON object, hands
 * it to syncDataWithServer and stops the service as soon as the request is queued. On a reply with
 * status "0", updateStatusInLocalDB reads that same JSON back to find each local row by its id.
 */
package com.norlalio.teacher.services;

import com.norlalio.teacher.BuildConfig;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.db.domain.AssignmentDB;
import com.norlalio.teacher.db.domain.ConversationDB;
import com.norlalio.teacher.db.domain.NotificationDB;
import com.norlalio.teacher.model.Conversation;
import com.norlalio.teacher.reponse_objects.StatusResponse;
import com.norlalio.teacher.util.AppConstants;
import com.norlalio.teacher.util.LocalChanger;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncService extends Service {

    private static final String TAG = SyncService.class.getSimpleName();


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (MyApplication.getInstance().isConnectedToNetwork(this))
            syncWithServer();


        // With START_NOT_STICKY, a killed process does not restart this service until another
        // start command arrives.
        return Service.START_NOT_STICKY;
    }

    @Override
    public @Nullable
    IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void syncWithServer() {

        try {
            // Rows with need_sync equal to 1 are those that updateStatusInLocalDB has not yet
            // marked as synced.
            List<ConversationDB> needSyncConversationDBList = Select.from(ConversationDB.class).where(Condition.prop("need_sync").eq(1)).list();
            List<AssignmentDB> needSyncAssignmentDBList = Select.from(AssignmentDB.class).where(Condition.prop("need_sync").eq(1)).list();
            List<NotificationDB> needSyncNotificationDBList = Select.from(NotificationDB.class).where(Condition.prop("need_sync").eq(1)).list();

            JSONObject allDataArrayJSONObject = new JSONObject();
            JSONArray allDataArrayJsonArray;

            // With no pending conversations, the "conversations" key is left out and an empty
            // object is still sent. updateStatusInLocalDB then finds no array, and its
            // JSONException is caught and logged.
            if (needSyncConversationDBList != null && !needSyncConversationDBList.isEmpty()) {
                allDataArrayJsonArray = new JSONArray();

                for (ConversationDB conversationDB : needSyncConversationDBList) {
                    JSONObject jsonObject;
                    Gson gson = new Gson();
                    // When fromJson returns null, for example for empty stored data, the entry is
                    // still sent with its IDs but without the two read fields.
                    Conversation myConversation = gson.fromJson(conversationDB.getData(), Conversation.class);
                    jsonObject = new JSONObject();
                    jsonObject.put("ConversationID", conversationDB.getConversationId());
                    jsonObject.put("TeacherID", conversationDB.getTeacherId());

                    if (myConversation != null) {
                        jsonObject.put("ReadByReceiver", myConversation.getReadByReceiver());
                        jsonObject.put("ReadReply", myConversation.getReadReply());
                    }

                    // The local row id travels in the payload so that updateStatusInLocalDB can
                    // find the row from the same JSON; an entry with "id": 42 clears the flag on
                    // row 42.
                    jsonObject.put("id", conversationDB.getId());

                    allDataArrayJsonArray.put(jsonObject);
                }
                allDataArrayJSONObject.put("conversations", allDataArrayJsonArray);
            }


            syncDataWithServer(allDataArrayJSONObject);
            // stopSelf runs before any reply arrives, and the listeners run later from the
            // application's shared request queue.
            stopSelf();

        } catch (JSONException e) {
            Log.e(TAG, "Error: " + e.getMessage());
        }
    }


    private void syncDataWithServer(final JSONObject jsonObjectData) {

        try {

            JSONObject params = new JSONObject();
            params.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            params.put("TeacherID", MyApplication.getInstance().getFromSharedPreference("user_ID"));
            // OfflineData is sent as a JSON string rather than a nested object, so the payload is
            // serialized a second time inside the body.
            params.put("OfflineData", jsonObjectData.toString());


            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                    BuildConfig.BASE_URL + "/teacher/SyncOfflineDateForTeacher", params,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, "Syncing completed");
                            Gson gson = new Gson();
                            StatusResponse myStatusResponse = gson.fromJson(response.toString(), StatusResponse.class);

                            // Only a status equal to "0" clears the local flags. Any other status
                            // leaves the rows flagged, so the next sync sends them again.
                            if (myStatusResponse != null && myStatusResponse.getStatus().equals("0")) {
                                updateStatusInLocalDB(jsonObjectData);
                            }
                            Log.e(TAG, "Error: " + myStatusResponse.getMessage());

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.e(TAG, "Error: " + error.getMessage());

                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    // No token header is sent here; the user token and teacher id travel only in
                    // the body.
                    headers.put("Accept-Language", LocalChanger.getLanguage(SyncService.this));

                    return headers;
                }
            };


            req.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT, 0, 1.0f));

            MyApplication.getInstance().addToRequestQueue(req, TAG);


        } catch (Exception e) {
            Log.e(TAG, "Error : " + e.toString());
            // Any failure while building or queuing the request cancels every request tagged with
            // this class's TAG.
            MyApplication.getInstance().getRequestQueue().cancelAll(TAG);
        }
    }

    private void updateStatusInLocalDB(JSONObject jsonObjectData) {

        try {

            JSONArray jsonArray = jsonObjectData.getJSONArray("conversations");

            if (jsonArray != null) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    // The id is read via toString and then Integer.parseInt, so a numeric 42
                    // becomes "42" and then 42 before the row lookup.
                    ConversationDB conversationDB = ConversationDB.findById(ConversationDB.class, Integer.parseInt(((JSONObject) jsonArray.get(i)).get("id").toString()));
                    conversationDB.setNeedSync(false);
                    conversationDB.save();
                }


            }

        } catch (JSONException e) {
            Log.e(TAG, "Error: " + e.getMessage());
        }


    }
}
