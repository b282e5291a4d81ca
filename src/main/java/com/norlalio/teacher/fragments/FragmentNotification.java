/*
 * Shows the signed-in teacher's notifications in a RecyclerView and picks one of two server lists
 * from the role and communication type passed in the arguments. onViewCreated reads those
 * arguments, builds the list view, fetches the data and posts a usage log with device and user
 * details. Teacher-sent notifications are merged with a local database table keyed by notification
 * ID. New ones are saved with the current time, and the stored rows become the list shown when
 * there is no network. The principal list is shown reversed, with no local copy, and a local
 * connectivity broadcast or an activity result reruns the same load.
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.TabMenuActivity;
import com.norlalio.teacher.adapters.NotificationAdapter;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.db.domain.NotificationDB;
import com.norlalio.teacher.model.Notification;
import com.norlalio.teacher.reponse_objects.AppllicationUserLogRes;
import com.norlalio.teacher.reponse_objects.NotificationResponse;
import com.norlalio.teacher.util.NetworkRequestUtil;
import com.norlalio.teacher.util.NotificationUtil;
import com.norlalio.teacher.util.VolleyCallback;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentNotification extends Fragment {

    private static final String TAG = "FragmentNotification";
    /**
     * Sent as the Activity value of the usage log in sendDetailsToServer.
     */
    private String activity = "FragmentNotification";
    /**
     * Set in onAttach and used as the context for the request helper, the layout manager and the
     * adapter.
     */
    private TabMenuActivity appCompatActivity;
    /**
     * Created in setUpView, so both list requests depend on setUpView having run first.
     */
    private NetworkRequestUtil requestUtil;
    private RecyclerView recyclerView;
    private RelativeLayout rootLayout;
    /**
     * Created by the first update call and reused after that, so later loads only swap its list.
     */
    NotificationAdapter notificationAdapter;
    private Notification notification;
    private ArrayList<Notification> teacherToStudentList, principalToTeacherList;
    /**
     * Both are read from the fragment arguments in onViewCreated and stay null if the arguments
     * are missing, because that lookup failure is only printed.
     */
    private String userRole, communicationType;

    /**
     * Stores the role and communication type under the same keys that onViewCreated reads back;
     * the role key is spelled UER_ROLE on both sides, so both places must change together.
     */
    public static FragmentNotification newInstance(String user_role, String bundleCommunicationType) {

        FragmentNotification fragment = new FragmentNotification();
        Bundle args = new Bundle();
        args.putString("BUNDLE_COMMUNICATION_TYPE", bundleCommunicationType);
        args.putString("UER_ROLE", user_role);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflates the notification layout without attaching it; the list is wired up later in
        // onViewCreated.
        return inflater.inflate(R.layout.fragment_notification, container, false);
    }

    /**
     * Reads the arguments first because loadDataFromServer branches on them. It then runs
     * setUpView, because the fetches use the request helper and RecyclerView it creates, and
     * finally starts the list load and the usage log as two independent requests.
     */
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
        setUpView(view);
        loadDataFromServer();
        sendDetailsToServer();
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // The host must be a TabMenuActivity, or this cast throws a ClassCastException.
        this.appCompatActivity = (TabMenuActivity) context;
    }

    /**
     * Posts the user token, user name, device id, device name, OS and OS version from shared
     * preferences, together with this screen's name, to the application user log endpoint. Server
     * errors are only logged and exceptions while building the request are printed, so the
     * notification list never waits on this call.
     */
    private void sendDetailsToServer() {
        try {
            JSONObject userDataJsonObject = new JSONObject();
            userDataJsonObject.put("userToken", MyApplication.getInstance().getFromSharedPreference
                    ("user_token_of_app"));
            userDataJsonObject.put("UserId", MyApplication.getInstance().getFromSharedPreference
                    ("user_Name"));
            userDataJsonObject.put("DeviceId", MyApplication.getInstance().getFromSharedPreference(
                    "DEVICE_ID"));
            userDataJsonObject.put("DeviceName", MyApplication.getInstance().getFromSharedPreference
                    ("DEVICE_NAME"));
            userDataJsonObject.put("DeviceOS", MyApplication.getInstance().getFromSharedPreference
                    ("DEVICE_OS"));
            userDataJsonObject.put("DevideOSVersion", MyApplication.getInstance().getFromSharedPreference
                    ("DEVICE_OS_VERSION"));
            userDataJsonObject.put("Activity", activity);
            // Builds its own request helper from getContext() instead of using the field.
            NetworkRequestUtil requestUtil = new NetworkRequestUtil(getContext());
            requestUtil.postData(BuildConfig.BASE_URL + "/user/SaveApplicationUserLog", userDataJsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {

                    if (jsonObject != null) {
                        Gson gson = new Gson();
                        AppllicationUserLogRes note = gson.fromJson(jsonObject.toString(), AppllicationUserLogRes.class);
                        if (note.getStatus().equalsIgnoreCase("0")) {
                        }
                    }

                }

                @Override
                public void onError(VolleyError error) {
                    Log.e(TAG, "Error : " + error.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the data source. With a network connection it picks a server endpoint from the
     * communication type and role. Without one it shows a no-internet message and falls back to
     * the notifications stored for the current user.
     */
    private void loadDataFromServer() {

        try {

            if (MyApplication.getInstance().isConnectedToNetwork(getActivity())) {
                // In case of internet connectivity call webservice, else load local data.
                if (communicationType.equalsIgnoreCase("AdminLevel")) {
                    getPrincipalNotificationListFromServer();
                } else if (communicationType.equalsIgnoreCase("ClassLevel")) {
                    getNotificationListFromServer();
                } else if (userRole.equalsIgnoreCase("SchoolAdmin") &&
                        communicationType.equalsIgnoreCase("PrincipalLevel")) {
                    getNotificationListFromServer();
                } else if (userRole.equalsIgnoreCase("SchoolAdmin") &&
                        communicationType.equalsIgnoreCase("BroadcastLevel")) {
                    getNotificationListFromServer();
                } else if (communicationType.equalsIgnoreCase("PrincipalLevel")) {
                    getPrincipalNotificationListFromServer();
                } else {
                    getNotificationListFromServer();
                }
            } else {
                MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_no_internet), getActivity());
                // Stored rows are keyed by the user_ID preference, the same id the teacher request
                // sends, so the offline list matches what the last online teacher load saved.
                String teacherID = MyApplication.getInstance().getFromSharedPreference("user_ID");
                ArrayList<Notification> notifications = new ArrayList<>(loadNotificationsFromDB(teacherID).values());
                updateAdapter(notifications);
            }
        } catch (Exception exception) {
            // Any exception during branch selection, including one from a null communication type
            // or role, ends here with only a log entry and no list update.
            Log.e(TAG, exception.getMessage());
        }
    }

    /* Sets up the view resources.*/
    private void setUpView(View view) {

        // Built from the attached activity, so this must run after onAttach; the linear layout
        // manager stacks rows vertically.
        requestUtil = new NetworkRequestUtil(appCompatActivity);
        recyclerView = view.findViewById(R.id.RecycleView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(appCompatActivity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        rootLayout = view.findViewById(R.id.notification_container);
    }

    /* Updates the adapter with the list provided*/
    private void updateAdapter(ArrayList<Notification> notificationList) {

        //In case of principal, check notification type and get appropriate list
        if (userRole.equalsIgnoreCase("Principal")) {
            // For example, with type ClassLevel an entry whose broadcast level is classlevel is
            // kept, because the match ignores case, and an entry with PrincipalLevel is dropped.
            notificationList = getRoleWiseList(notificationList, communicationType);
        }

        // The first call creates the adapter and attaches it to the RecyclerView. Later calls pass
        // the new list to the same adapter, so the view keeps one adapter across reloads.
        if (notificationAdapter == null) {
            notificationAdapter = new NotificationAdapter(notificationList, appCompatActivity, this, rootLayout);
            notificationAdapter.notifyDataSetChanged();
            recyclerView.setAdapter(notificationAdapter);
        } else {
            notificationAdapter.updateList(notificationList);
            notificationAdapter.notifyDataSetChanged();
        }
    }

    /* Updates the adapter with the list provided*/
    private void updateAdapterPrincipal(ArrayList<Notification> notificationList) {

        // Same create-or-update step as updateAdapter, but without the role filter, so the
        // principal list is shown in full.
        if (notificationAdapter == null) {
            notificationAdapter = new NotificationAdapter(notificationList, appCompatActivity, this, rootLayout);
            notificationAdapter.notifyDataSetChanged();
            recyclerView.setAdapter(notificationAdapter);
        } else {
            notificationAdapter.updateList(notificationList);
            notificationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns a new list and leaves the input untouched; an empty input or no match gives an empty
     * list. Every entry needs a non-null broadcast level, because equalsIgnoreCase is called on
     * it.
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

    /* Makes a webservice call to server to get list of notifications sent by the teacher and shows it.
    If the response holds no list, the server's message is displayed to the user */
    private void getNotificationListFromServer() {
        // The dialog is created before the try, so the success callback, the error callback and
        // the JSON build failure can each dismiss it.
        MaterialDialog progressDialog =
                MyApplication.getInstance().getProgressDialog(getString(R.string.dialog_message_loading), getActivity());
        try {
            // Display the loading message dialog
            progressDialog.show();
            // Post Data to server
            JSONObject userDataJsonObject = new JSONObject();
            userDataJsonObject.put("TeacherId",
                    MyApplication.getInstance().getFromSharedPreference("user_ID"));
            userDataJsonObject.put("userToken", MyApplication.getInstance().getFromSharedPreference
                    ("user_token_of_app"));
            // Sends TeacherId and userToken. The callbacks run when the request completes, so the
            // dialog stays visible until one of them fires.
            requestUtil.postData(BuildConfig.BASE_URL + "/notification/GetTeachersSentNotifications", userDataJsonObject,
                    new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            // Dismiss the loading message dialog
                            progressDialog.dismiss();

                            if (object != null) {
                                Gson gson = new Gson();
                                NotificationResponse note = gson.fromJson(object.toString(), NotificationResponse.class);
                                // A response without the list is treated as a server message and
                                // shown through NotificationUtil, and the list on screen stays as
                                // it was.
                                if (note.getTeachersSentNotificationsList() == null) {
                                    NotificationUtil notificationUtil = new NotificationUtil(getContext());
                                    notificationUtil.showMessage(object);
                                } else {
                                    // stores the new ones (the offline copy) and shows them newest first
                                    loadNotifications(note.getTeachersSentNotificationsList());
                                }
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            Log.e(TAG, "Error : " + error.toString());
                            // Dismiss the loading message dialog
                            progressDialog.dismiss();
                        }
                    });
        } catch (JSONException ex) {
            Log.e(TAG, "Error : " + ex.toString());
            // Dismiss the loading message dialog
            progressDialog.dismiss();
        }
    }

    /* Makes a webservice call to server to get list of principal notifications and shows it.
    If the response holds no list, the server's message is displayed to the user */
    private void getPrincipalNotificationListFromServer() {
        // Unlike the teacher list, this request shows no loading dialog and saves nothing locally.
        try {
            // Post Data to server
            JSONObject userDataJsonObject = new JSONObject();
            userDataJsonObject.put("TeacherId",
                    MyApplication.getInstance().getFromSharedPreference("user_ID"));
            userDataJsonObject.put("BranchId",
                    MyApplication.getInstance().getFromSharedPreference("BRANCH_ID"));
            // The role sent here comes from shared preferences under UER_ROLE, not from the
            // userRole argument field.
            userDataJsonObject.put("userRole",
                    MyApplication.getInstance().getFromSharedPreference("UER_ROLE"));
            userDataJsonObject.put("userToken", MyApplication.getInstance().getFromSharedPreference
                    ("user_token_of_app"));
            requestUtil.postData(BuildConfig.BASE_URL + "/notification/GetPrincipalNotificationsList", userDataJsonObject,
                    new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject object) {

                            if (object != null) {
                                Gson gson = new Gson();
                                NotificationResponse note = gson.fromJson(object.toString(), NotificationResponse.class);
                                if (note.getNotificationsList() == null) {
                                    NotificationUtil notificationUtil = new NotificationUtil(getContext());
                                    notificationUtil.showMessage(object);
                                } else {
                                    // Reverses the list in place before display, so the server's
                                    // last entry is shown at the top; for example, [A, B, C] is
                                    // shown as C, B, A.
                                    Collections.reverse(note.getNotificationsList());
                                    updateAdapterPrincipal(note.getNotificationsList());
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

    /**
     * Merges the teacher list from the server with the stored copy. A notification whose ID is not
     * stored yet gets the current time as its received date and is saved as a new row with that
     * time as its entry date. It then joins the front part of the result, and the stored
     * notifications follow in the database's newest-first order. The ID check uses the key set
     * taken before the loop, so it only compares against rows that existed before this call.
     */
    private void loadNotifications(ArrayList<Notification> notificationListFromServer) {
        String teacherID = MyApplication.getInstance().getFromSharedPreference("user_ID");
        Gson gson = new Gson();
        ArrayList<Notification> notifications = new ArrayList<>();
        LinkedHashMap<String, Notification> notificationDBMap = loadNotificationsFromDB(teacherID);
        // A failed database read returns null; an empty map replaces it, so every server item
        // counts as new.
        if (notificationDBMap == null) notificationDBMap = new LinkedHashMap<>();
        Set<String> notificationIDSet = notificationDBMap.keySet();
        // Storing newly received notifications to local database
        for (Notification notification : notificationListFromServer) {
            String notificationID = notification.getNotificationID();
            if (!notificationIDSet.contains(notificationID)) {
                Date entryDate = new Date();
                notification.setReceivedDate(entryDate.toString());
                new NotificationDB(notificationID, teacherID, gson.toJson(notification),
                        false, false, false, false, null, entryDate).save();
                notifications.add(notification);
            }
        }
        // On the first load, with nothing stored, the new items are reversed so the server's last
        // entry comes first: [A, B, C] shows as C, B, A. Later loads keep the new items in server
        // order ahead of the stored ones. For example, stored C, B, A plus new [D, E] shows as D,
        // E, C, B, A.
        if (notificationDBMap.isEmpty()) Collections.reverse(notifications);
        notifications.addAll(notificationDBMap.values());
        updateAdapter(notifications);
    }

    /* Retrieves list of notifications from local database.*/
    private LinkedHashMap<String, Notification> loadNotificationsFromDB(String teacherID) {
        // Maps each notification ID to the decoded notification for the given teacher, in query
        // order, because LinkedHashMap keeps insertion order. Any failure in the query or in JSON
        // decoding returns null instead of a partial map. If two rows share an ID, the later row
        // replaces the value but keeps the first row's position.
        List<NotificationDB> notificationList;
        LinkedHashMap<String, Notification> notificationLinkedHashMap = null;
        try {
            // Load notifications from local database, newest first
            notificationList = Select.from(NotificationDB.class)
                    .where(Condition.prop("teacher_id").eq(teacherID))
                    .orderBy("entry_date desc, id desc").list();
            Gson gson = new Gson();
            notificationLinkedHashMap = new LinkedHashMap<>();
            for (NotificationDB notificationDB : notificationList) {
                Notification notification = gson.fromJson(notificationDB.getData(), Notification.class);
                notificationLinkedHashMap.put(notification.getNotificationID(), notification);
            }
        } catch (Exception e) {
            return null;
        }
        return notificationLinkedHashMap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only for request code 1022 with RESULT_OK; any other result is ignored.
        if (requestCode == 1022 && resultCode == Activity.RESULT_OK) {
            loadDataFromServer();
        }
    }

    /**
     * Reruns the whole load on each local broadcast, so while the network is still down the
     * offline fallback and its message run again.
     */
    private BroadcastReceiver connectivityBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadDataFromServer();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so broadcasts are handled only while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).
                registerReceiver(connectivityBroadcast, new IntentFilter("CONNECTIVITY_BROADCAST_TEACHERS"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(connectivityBroadcast);
    }
}
