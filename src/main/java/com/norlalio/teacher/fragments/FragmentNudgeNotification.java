/*
 * Fetches the teacher's nudge notifications from the server, replaces the local nudge table with
 * them and lists them in a RecyclerView. When the user answers a nudge in the adapter's dialog,
 * the answer is posted to the server and the list is fetched again, which rewrites the table. The
 * fetch runs when the view is created, after an activity result with code 1022 and RESULT_OK, and
 * on each local connectivity broadcast while the fragment is resumed. The list only comes from the
 * server, so without a successful response the screen keeps what it last showed.
 */
package com.norlalio.teacher.fragments;

import com.norlalio.teacher.BuildConfig;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.TabMenuActivity;
import com.norlalio.teacher.adapters.NudgeNotificationAdapter;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.db.domain.NudgeNotificationDB;
import com.norlalio.teacher.model.Notification;
import com.norlalio.teacher.model.NudgeNotification;
import com.norlalio.teacher.reponse_objects.NotificationResponse;
import com.norlalio.teacher.util.NetworkRequestUtil;
import com.norlalio.teacher.util.NotificationUtil;
import com.norlalio.teacher.util.VolleyCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentNudgeNotification extends Fragment {

    private static final String TAG = "FragmentNudgeNotification";
    private String activity = "FragmentNotification";
    private TabMenuActivity appCompatActivity;
    private NetworkRequestUtil requestUtil;
    private RecyclerView recyclerView;
    private RelativeLayout rootLayout;
    /**
     * Created by the first successful fetch and reused after that; it also carries the dialog
     * listener that posts user responses.
     */
    NudgeNotificationAdapter notificationAdapter;
    private String userRole, communicationType;

    /**
     * Uses the same argument keys as the general notification fragment, including the UER_ROLE
     * spelling that onViewCreated reads back.
     */
    public static FragmentNudgeNotification newInstance(String user_role, String bundleCommunicationType) {

        FragmentNudgeNotification fragment = new FragmentNudgeNotification();
        Bundle args = new Bundle();
        args.putString("BUNDLE_COMMUNICATION_TYPE", bundleCommunicationType);
        args.putString("UER_ROLE", user_role);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Reuses the general notification layout, which must contain the RecyclerView and
        // container ids looked up in setUpView.
        return inflater.inflate(R.layout.fragment_notification, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        try {
            communicationType = bundle.getString("BUNDLE_COMMUNICATION_TYPE");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            userRole = bundle.getString("UER_ROLE");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // setUpView must run before the fetch, because the fetch uses the request helper that
        // setUpView creates.
        setUpView(view);
        getNotificationListFromServer();
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // The host must be a TabMenuActivity, or this cast throws.
        this.appCompatActivity = (TabMenuActivity) context;
    }

    /* Sets up the view resources.*/
    private void setUpView(View view) {

        requestUtil = new NetworkRequestUtil(appCompatActivity);
        recyclerView = view.findViewById(R.id.RecycleView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(appCompatActivity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        rootLayout = view.findViewById(R.id.notification_container);
    }

    /* Updates the adapter with the list provided*/
    private void updateAdapterPrincipal(ArrayList<NudgeNotification> notificationList) {

        // The first call creates and attaches the adapter; later calls swap its list in place.
        if (notificationAdapter == null) {
            notificationAdapter = new NudgeNotificationAdapter(notificationList, appCompatActivity, this, rootLayout);
            notificationAdapter.notifyDataSetChanged();
            recyclerView.setAdapter(notificationAdapter);
        } else {
            notificationAdapter.updateList(notificationList);
            notificationAdapter.notifyDataSetChanged();
        }
        // The listener is set after every update. Each dialog answer then goes to
        // updatedNudgeNotificationStatus with that row's nudge and the chosen response text.
        notificationAdapter.setOnDialogClickedListner(new NudgeNotificationAdapter.OnDialogClickedListener() {
            @Override
            public void onDialogClicked(NudgeNotification nudgeNotification, String userResponse) {
                updatedNudgeNotificationStatus(nudgeNotification, userResponse);
            }
        });
    }

    /**
     * Keeps, in a new list, the entries whose broadcast level equals the given type, ignoring
     * case; each entry needs a non-null broadcast level.
     */
    private ArrayList<Notification> getRoleWiseList(ArrayList<Notification> notificationList,
                                                    String notificationType) {
        ArrayList<Notification> filteredList = new ArrayList<>();
        for (Notification notification : notificationList) {
            if (notification.getBroadcastLevel().equalsIgnoreCase(notificationType)) {
                filteredList.add(notification);
            }
        }
        return filteredList;
    }

    /* Makes a webservice call to server to get list of nudge notifications and stores it in local database.
    If the response holds no list, the server's message is displayed to the user */
    private void getNotificationListFromServer() {
        try {
            // Post Data to server
            JSONObject userDataJsonObject = new JSONObject();
            // The body key is spelled TeacherID here, while the general notification requests use
            // TeacherId.
            userDataJsonObject.put("TeacherID", MyApplication.getInstance().getFromSharedPreference("user_ID"));
            userDataJsonObject.put("userToken", MyApplication.getInstance().getFromSharedPreference(
                    "user_token_of_app"));
            requestUtil.postData(BuildConfig.BASE_URL + "/notification/getNudgeNotification", userDataJsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject object) {

                    if (object != null) {
                        Gson gson = new Gson();
                        NotificationResponse note = gson.fromJson(object.toString(), NotificationResponse.class);
                        // A response without the list is shown as a server message, and the table
                        // and the adapter stay unchanged.
                        if (note.getNudgeNotificationList() == null) {
                            NotificationUtil notificationUtil = new NotificationUtil(getContext());
                            notificationUtil.showMessage(object);
                        } else {
                            ArrayList<NudgeNotification> nudgeNotificationList = note.getNudgeNotificationList();

                            // Deletes every stored nudge before saving, so the table holds only
                            // the latest server list; an empty list leaves both the table and the
                            // adapter empty.
                            NudgeNotificationDB.deleteAll(NudgeNotificationDB.class);
                            for (int i = 0; i < nudgeNotificationList.size(); i++) {
                                NudgeNotificationDB nudgenotificationDB = new NudgeNotificationDB(nudgeNotificationList.get(i));
                                nudgenotificationDB.save();
                            }
                            // Shows the same list that was just saved, in server order with no
                            // reversal.
                            updateAdapterPrincipal(note.getNudgeNotificationList());
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    Log.e(TAG, "Error : " + error.toString());
                }
            });
        } catch (JSONException ex) {
            Log.e(TAG, "Error : " + ex.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1022 with RESULT_OK triggers a refetch.
        if (requestCode == 1022 && resultCode == Activity.RESULT_OK) {
            getNotificationListFromServer();
        }
    }

    /**
     * Each local connectivity broadcast refetches, which rewrites the table again.
     */
    private BroadcastReceiver connectivityBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getNotificationListFromServer();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so broadcasts only trigger a refetch
        // while the fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).
                registerReceiver(connectivityBroadcast, new IntentFilter("CONNECTIVITY_BROADCAST_TEACHERS"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(connectivityBroadcast);
    }

    /**
     * Posts the teacher ID, the nudge's notification ID, the user's response and the token to the
     * status endpoint. Errors are only logged and the list is not refetched, so the row keeps its
     * old state until the next load.
     */
    private void updatedNudgeNotificationStatus(NudgeNotification nudgeNotification, String UserResponse) {
        try {

            JSONObject userDataJsonObject = new JSONObject();
            userDataJsonObject.put("TeacherID", MyApplication.getInstance().getFromSharedPreference("user_ID"));
            userDataJsonObject.put("NotificationID", nudgeNotification.getNotificationID());
            userDataJsonObject.put("UserResponse", UserResponse);
            userDataJsonObject.put("userToken", MyApplication.getInstance().getFromSharedPreference(
                    "user_token_of_app"));
            requestUtil.postData(BuildConfig.BASE_URL + "/notification/UpdateNudgeNotificationStatus", userDataJsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject object) {
                    if (object != null) {
                        // Reload the list, which also refreshes the local database
                        getNotificationListFromServer();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    Log.e(TAG, "Error : " + error.toString());
                }
            });
        } catch (JSONException ex) {
            Log.e(TAG, "Error : " + ex.toString());
        }
    }

}
