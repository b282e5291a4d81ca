/*
 * Shows the assignments the signed-in teacher has sent, in a RecyclerView hosted by
 * TabMenuActivity, with an options item that opens NewAssignmentActivity. Once the view exists it
 * posts a usage log entry and then loads the list. When online, it fetches the teacher's sent
 * assignments from the server, saves any whose ID is not yet in the local AssignmentDB table, and
 * shows the new ones ahead of the stored ones. When offline, it shows a no-internet dialog and
 * lists only the stored rows. The same load runs again when the new-assignment screen returns
 * RESULT_OK, and whenever a local CONNECTIVITY_BROADCAST_TEACHERS broadcast arrives while the
 * fragment is resumed.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.NewAssignmentActivity;
import com.norlalio.teacher.activities.TabMenuActivity;
import com.norlalio.teacher.adapters.AssignmentAdapter;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.db.domain.AssignmentDB;
import com.norlalio.teacher.model.Assignment;
import com.norlalio.teacher.reponse_objects.AppllicationUserLogRes;
import com.norlalio.teacher.reponse_objects.AssignmentResponse;
import com.norlalio.teacher.util.EventUtil;
import com.norlalio.teacher.util.NetworkRequestUtil;
import com.norlalio.teacher.util.NotificationUtil;
import com.norlalio.teacher.util.VolleyCallback;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAssignment extends Fragment {

    private static final String TAG = "FragmentAssignment";

    /**
     * Sent as the "Activity" field of the usage log posted in sendDetailsToServer.
     */
    private String activityName = "FragmentAssignment";

    /**
     * Set in onAttach and read by setRecyclerView and updateAdapter; onAttach runs before
     * onViewCreated, so it is set by the time those are first called.
     */
    private TabMenuActivity activity;
    /**
     * Used by getAssignmentListFromServer; the usage log builds its own instance from getContext
     * instead.
     */
    private NetworkRequestUtil requestUtil;
    private RecyclerView recyclerView;
    private RelativeLayout rootLayout;

    private EventUtil eventUtil;

    public FragmentAssignment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without this call the fragment gets no onCreateOptionsMenu, onPrepareOptionsMenu or
        // onOptionsItemSelected calls, so the new-assignment item would never appear.
        setHasOptionsMenu(true);

        return inflater.inflate(R.layout.fragment_assignment, container, false);
    }

    @Override
    public void onViewCreated(View itemView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(itemView, savedInstanceState);
        // The RecyclerView has to be set up before loading, because both load paths end in
        // updateAdapter, which sets an adapter on it.
        setRecyclerView(itemView);
        sendDetailsToServer();
        loadDataFromServer();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to TabMenuActivity; any other host makes it throw
        // ClassCastException here.
        activity = (TabMenuActivity) context;
        requestUtil = new NetworkRequestUtil(activity);
        eventUtil = new EventUtil(activity);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // findItem returns null when no inflated menu has this ID, so R.id.search must be defined
        // by the host's menu or assignment_menu, or this line throws.
        menu.findItem(R.id.search).setVisible(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.assignment_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.newAssignment:
                Intent intent = new Intent(getActivity(), NewAssignmentActivity.class);
                // The request code 1033 is matched in onActivityResult, so the list reloads when
                // NewAssignmentActivity finishes with RESULT_OK.
                startActivityForResult(intent, 1033);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /* Save app log to server */
    private void sendDetailsToServer() {
        // Posts the stored token, user name and device details together with this screen's name.
        // The reply is parsed but nothing on screen depends on it, and Volley errors are only
        // logged.
        try {
            JSONObject mainReqParam = new JSONObject();
            mainReqParam.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            mainReqParam.put("UserId", MyApplication.getInstance().getFromSharedPreference("user_Name"));
            mainReqParam.put("DeviceId", MyApplication.getInstance().getFromSharedPreference("DEVICE_ID"));
            mainReqParam.put("DeviceName", MyApplication.getInstance().getFromSharedPreference("DEVICE_NAME"));
            mainReqParam.put("DeviceOS", MyApplication.getInstance().getFromSharedPreference("DEVICE_OS"));
            mainReqParam.put("DevideOSVersion", MyApplication.getInstance().getFromSharedPreference("DEVICE_OS_VERSION"));
            mainReqParam.put("Activity", activityName);
            NetworkRequestUtil requestUtil = new NetworkRequestUtil(getContext());
            requestUtil.postData(BuildConfig.BASE_URL + "/user/SaveApplicationUserLog", mainReqParam, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    if (result == null)
                        return;
                    AppllicationUserLogRes apllicationUserLogRes = new Gson().fromJson(result.toString(), AppllicationUserLogRes.class);
                    if (apllicationUserLogRes.getStatus().equalsIgnoreCase("0")) {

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

    /* Loads the assignments from server if network connection is available otherwise gets it from DB */
    private void loadDataFromServer() {
        try {
            Context context = getActivity();
            // The online path fills the list later, from the server callback through
            // loadAssignments. The offline path fills it at once from the database.
            if (MyApplication.getInstance().isConnectedToNetwork(context)) {
                getAssignmentListFromServer();
            } else {
                MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_no_internet), context);
                String teacherID = MyApplication.getInstance().getFromSharedPreference("user_ID");
                // loadAssignmentsFromDB returns null when the query or JSON parsing throws;
                // values() then throws, the catch below only logs, and the list stays as it was.
                LinkedHashMap<String, Assignment> listMap = loadAssignmentsFromDB(teacherID);
                updateAdapter(new ArrayList<>(listMap.values()));
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /* Function to set with the RecyclerView */
    private void setRecyclerView(View view) {
        rootLayout = view.findViewById(R.id.rootLayout);
        recyclerView = view.findViewById(R.id.recycleView);
        // Tells the RecyclerView that item changes do not change its own size, so it can skip
        // relayout on adapter updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    /* Called to get Assignment list from server */
    private void getAssignmentListFromServer() {
        // The dialog is dismissed on a server reply, on a Volley error and on a JSONException
        // while building the body, so none of these paths leaves it showing.
        final MaterialDialog loadingMessageDialog = MyApplication.getInstance().getProgressDialog(getString(R.string.dialog_message_loading), getActivity());
        try {
            loadingMessageDialog.show();
            JSONObject mainReqParam = new JSONObject();
            mainReqParam.put("TeacherId", MyApplication.getInstance().getFromSharedPreference("user_ID"));
            mainReqParam.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            requestUtil.postData(BuildConfig.BASE_URL + "/Assignment/GetTeachersSentAssignments", mainReqParam, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    loadingMessageDialog.dismiss();

                    // A null result dismisses the dialog and leaves the current list untouched.
                    if (result != null) {
                        AssignmentResponse response = new Gson().fromJson(result.toString(), AssignmentResponse.class);
                        // A reply without an assignment list is treated as a server message and
                        // handed whole to NotificationUtil instead of clearing the list.
                        if (response.getTeachersSentAssignmentsList() == null) {
                            NotificationUtil notificationUtil = new NotificationUtil(getContext());
                            notificationUtil.showMessage(result);
                        } else {
                            loadAssignments(response.getTeachersSentAssignmentsList());
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    loadingMessageDialog.dismiss();
                    Log.e(TAG, "Error : " + error.toString());
                }
            });
        } catch (JSONException e) {
            loadingMessageDialog.dismiss();
            Log.e(TAG, "Error : " + e.toString());
        }
    }

    /* Function to update the adapter with assignments list */
    private void updateAdapter(ArrayList<Assignment> assignments) {
        // A new adapter is built on each call and replaces the previous one, passing rootLayout
        // through and null as the last argument.
        AssignmentAdapter adapter = new AssignmentAdapter(activity, assignments, rootLayout, null);
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
    }

    /* Function to get the Teacher events from the device calendar */
    private HashMap<String, String> getEventsFromDeviceCalendar() {
        // Device calendar events are read only when getMinMaxCalendarForYear returns at least two
        // Calendars; otherwise an empty map is returned.
        ArrayList<Calendar> monthList = eventUtil.getMinMaxCalendarForYear();
        HashMap<String, String> eventsMap = new HashMap<>();
        if (monthList != null && monthList.size() >= 2) {
            eventsMap = eventUtil.getEventForYear();
        }
        return eventsMap;
    }

    /* Function called to store new assignments in DB and update the adapter */
    private void loadAssignments(ArrayList<Assignment> assignmentList) {
        // Get the Teacher ID
        String teacherID = MyApplication.getInstance().getFromSharedPreference("user_ID");
        Gson gson = new Gson();
        ArrayList<Assignment> newAssignmentList = new ArrayList<>();
        // Stored rows come newest entry first and are keyed by assignment ID, so idSet tells which
        // server items are already saved; a null map becomes empty so every server item counts as
        // new.
        LinkedHashMap<String, Assignment> dbAssignmentMap = loadAssignmentsFromDB(teacherID);
        if (dbAssignmentMap == null) {
            dbAssignmentMap = new LinkedHashMap<>();
        }
        Set<String> idSet = dbAssignmentMap.keySet();
        // Compare the two assignment list and store the new assignments in DB
        for (Assignment assignment : assignmentList) {
            String aID = assignment.getAssignmentID();
            // Only IDs absent from the database are saved. An assignment already stored is shown
            // from its stored JSON, not from the server copy.
            if (!idSet.contains(aID)) {
                Date date = new Date();
                // The received date is written into the assignment before it is serialised, so the
                // saved row's JSON carries it; the same Date becomes the row's entry date used for
                // ordering.
                assignment.setReceivedDate(date.toString());
                (new AssignmentDB(aID, teacherID, gson.toJson(assignment), false, false, false, null, date)).save();
                newAssignmentList.add(assignment);
            }
        }
        // With an empty database, all new items are reversed: server [A, B, C] is shown as C, B,
        // A. Otherwise new items keep server order ahead of stored ones: stored [X] and server [X,
        // Y, Z] give Y, Z, X.
        if (dbAssignmentMap.isEmpty()) {
            Collections.reverse(newAssignmentList);
        }
        newAssignmentList.addAll(dbAssignmentMap.values());
        updateAdapter(newAssignmentList);
    }

    /* Called to load Assignments data from DB */
    private LinkedHashMap<String, Assignment> loadAssignmentsFromDB(String teacherID) {
        LinkedHashMap<String, Assignment> dbAssignmentMap = null;
        try {
            // Rows are filtered by teacher_id and sorted by entry_date descending; the
            // LinkedHashMap keeps that order. If two rows parse to the same assignment ID, the
            // later row's value replaces the earlier one but keeps the earlier position.
            List<AssignmentDB> assignmentDBList = Select.from(AssignmentDB.class).where(Condition.prop("teacher_id").eq(teacherID)).orderBy("entry_date desc").list();
            Gson gson = new Gson();
            dbAssignmentMap = new LinkedHashMap<>();
            for (AssignmentDB assignmentDB : assignmentDBList) {
                Assignment assignment = gson.fromJson(assignmentDB.getData(), Assignment.class);
                dbAssignmentMap.put(assignment.getAssignmentID(), assignment);
            }
        } catch (Exception e) {
            // Any failure yields null rather than a partial map, so callers must handle a null
            // return.
            dbAssignmentMap = null;
        }
        return dbAssignmentMap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the 1033 request with RESULT_OK triggers a reload; a cancelled return leaves the
        // list as it is.
        if (requestCode == 1033 && resultCode == Activity.RESULT_OK) {
            loadDataFromServer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so broadcasts trigger reloads only while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(connectivityBroadcast, new IntentFilter("CONNECTIVITY_BROADCAST_TEACHERS"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(connectivityBroadcast);
    }

    /**
     * Every matching broadcast reruns the full load. When online it refetches; when offline it
     * shows the no-internet dialog and the stored list again.
     */
    private BroadcastReceiver connectivityBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadDataFromServer();
        }
    };
}
