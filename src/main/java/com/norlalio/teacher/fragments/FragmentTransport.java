/*
 * Lists the assignments the logged-in teacher has sent, merging a server fetch with copies cached
 * in the local AssignmentDB table. When online, it posts the teacher ID to the sent-assignments
 * endpoint, saves each assignment not yet cached, and shows the new ones followed by the cached
 * ones. When offline, it shows a no-internet dialog and then the cached list alone. The options
 * menu hides search and opens NewAssignmentActivity from its start-conversation item. requestUtil
 * and eventUtil are built in onAttach, before onViewCreated uses them, and a usage-log record is
 * posted each time the view is created.
 */
package com.norlalio.teacher.fragments;

import com.norlalio.teacher.BuildConfig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.norlalio.teacher.adapters.AssignmentAdapter;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.db.domain.AssignmentDB;
import com.norlalio.teacher.model.Assignment;
import com.norlalio.teacher.reponse_objects.AppllicationUserLogRes;
import com.norlalio.teacher.reponse_objects.AssignmentResponse;
import com.norlalio.teacher.util.EventUtil;
import com.norlalio.teacher.util.NetworkRequestUtil;
import com.norlalio.teacher.util.VolleyCallback;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTransport extends Fragment {

    private static final String TAG = FragmentTransport.class.getSimpleName();
    /**
     * Screen name sent as the Activity field of the usage-log request.
     */
    private String activity = "FragmentTransport";
    private NetworkRequestUtil requestUtil;
    private EventUtil eventUtil;
    private RecyclerView recyclerView;
    /**
     * Root layout handed to each AssignmentAdapter.
     */
    private RelativeLayout rootLayout;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Reuses the assignment layout, whose list view has the ID recycleView.
        return inflater.inflate(R.layout.fragment_assignment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before setServiceCall, because its offline path fills the adapter
        // right away.
        setRecyclerView(view);
        setServiceCall();
        sendDetailsToServer();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built in onAttach, so both exist before onViewCreated starts the network calls.
        requestUtil = new NetworkRequestUtil(getActivity());
        eventUtil = new EventUtil(getActivity());
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the search item of the conversation menu inflated in onCreateOptionsMenu; findItem
        // expects that menu to contain R.id.search.
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.search);
        item.setVisible(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.conversation_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The start-conversation item opens the new-assignment screen; other items fall
            // through to the default handling.
            case R.id.startConversation:
                startActivity(new Intent(getActivity(), NewAssignmentActivity.class));
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Same usage-log post as the student screen's, but without a BranchID field. Exceptions are
     * printed and swallowed.
     */
    private void sendDetailsToServer() {
        try {
            JSONObject objectOfReq = new JSONObject();

            objectOfReq.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            objectOfReq.put("UserId", MyApplication.getInstance().getFromSharedPreference("user_Name"));
            objectOfReq.put("DeviceId", MyApplication.getInstance().getFromSharedPreference("DEVICE_ID"));
            objectOfReq.put("DeviceName", MyApplication.getInstance().getFromSharedPreference("DEVICE_NAME"));
            objectOfReq.put("DeviceOS", MyApplication.getInstance().getFromSharedPreference("DEVICE_OS"));
            objectOfReq.put("DevideOSVersion", MyApplication.getInstance().getFromSharedPreference("DEVICE_OS_VERSION"));
            objectOfReq.put("Activity", activity);

            NetworkRequestUtil requestUtil = new NetworkRequestUtil(getContext());
            requestUtil.postData(BuildConfig.BASE_URL + "/user/SaveApplicationUserLog", objectOfReq, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        Gson gson = new Gson();
                        AppllicationUserLogRes res = gson.fromJson(response.toString(), AppllicationUserLogRes.class);
                        // The status is checked but the result is not used
                        res.getStatus().equalsIgnoreCase("0");
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    Log.e(TAG, "Error : " + error.toString());
                    //Needs to be handled
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When online, fetches from the server, and the reply is later merged with the cache. When
     * offline, shows the no-internet dialog and then only the cached assignments. Exceptions from
     * either path are printed and swallowed.
     */
    private void setServiceCall() {
        try {
            if (MyApplication.getInstance().isConnectedToNetwork(getActivity())) {
                getAssignmentListFromServer();
            } else {
                MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_no_internet), getActivity());
                String teacherID = MyApplication.getInstance().getFromSharedPreference("user_ID");
                LinkedHashMap<String, Assignment> fromDB = loadAssignmentsFromDB(teacherID);
                // Copies the map values in insertion order, which is the query's
                // newest-entry-first order.
                updateAdapter(new ArrayList<Assignment>(fromDB.values()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setRecyclerView(View view) {

        rootLayout = view.findViewById(R.id.rootLayout);
        recyclerView = view.findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * Sends the teacher ID and token. The progress dialog is dismissed on success, on error or on
     * a JSON-build failure.
     */
    private void getAssignmentListFromServer() {
        final MaterialDialog mProgressDialog = MyApplication.getInstance().getProgressDialog(getString(R.string.dialog_message_loading), getActivity());
        try {
            mProgressDialog.show();
            JSONObject objectToSend = new JSONObject();
            objectToSend.put("TeacherId", MyApplication.getInstance().getFromSharedPreference("user_ID"));
            objectToSend.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));

            requestUtil.postData(BuildConfig.BASE_URL + "/Assignment/GetTeachersSentAssignments", objectToSend, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    mProgressDialog.dismiss();
                    if (response != null) {
                        Gson gson = new Gson();
                        AssignmentResponse assignmentResponse = gson.fromJson(response.toString(), AssignmentResponse.class);
                        // Hands the fresh list to loadAssignments, which also writes new items to
                        // the cache.
                        loadAssignments(assignmentResponse.getTeachersSentAssignmentsList());
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    mProgressDialog.dismiss();
                    Log.e(TAG, "Error : " + error.toString());
                    //Needs to be handled
                }
            });
        } catch (JSONException e) {
            mProgressDialog.dismiss();
            Log.e(TAG, "Error : " + e.toString());
        }
    }

    /**
     * Builds a fresh adapter on each call, passing rootLayout and a null last argument as they
     * are.
     */
    private void updateAdapter(ArrayList<Assignment> list) {
        AssignmentAdapter adapter = new AssignmentAdapter(getActivity(), list, rootLayout, null);
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);

    }


    /**
     * Returns the device calendar's events for the year only when getMinMaxCalendarForYear yields
     * at least two calendars. A null or shorter result gives an empty map.
     */
    private HashMap<String, String> getEventsFromDeviceCalendar() {
        ArrayList<Calendar> minMaxCalendar = eventUtil.getMinMaxCalendarForYear();
        HashMap<String, String> hashMap = new HashMap<>();
        if (minMaxCalendar != null && minMaxCalendar.size() >= 2) {
            hashMap = eventUtil.getEventForYear();
        }
        return hashMap;
    }


    /**
     * Merges the server list with the cache. Each server assignment whose ID is not yet cached is
     * saved as a new AssignmentDB row (its JSON, three false flags, null and the current date) and
     * placed first. Every cached assignment then follows in newest-entry-first order. For example,
     * if the server returns A, B and C and the cache holds B and D, then A and C are saved and the
     * adapter shows A, C, B, D. A server assignment that is already cached is shown from its
     * cached copy.
     */
    private void loadAssignments(ArrayList<Assignment> assignmentsList) {
        String teacherID = MyApplication.getInstance().getFromSharedPreference("user_ID");
        Gson gson = new Gson();
        ArrayList<Assignment> finalMergedList = new ArrayList<>();

        LinkedHashMap<String, Assignment> assignmentsFromDB = loadAssignmentsFromDB(teacherID);
        // A failed query returns null; this treats it as an empty cache, so every server
        // assignment is saved and shown.
        assignmentsFromDB = assignmentsFromDB == null ? new LinkedHashMap<String, Assignment>() : assignmentsFromDB;

        // Lookups are by assignment ID against the cache as it was read before the loop.
        Set<String> dbAssignKeyset = assignmentsFromDB.keySet();
        for (Assignment assignment : assignmentsList) {

            String uniqueID = assignment.getAssignmentID();
            if (!dbAssignKeyset.contains(uniqueID)) {
                AssignmentDB assignmentDB = new AssignmentDB(uniqueID, teacherID, gson.toJson(assignment), false, false, false, null, new Date());
                // Persisted immediately, one save per new assignment.
                assignmentDB.save();
                finalMergedList.add(assignment);
            }
        }

        // Add the list from DB
        finalMergedList.addAll(assignmentsFromDB.values());
        updateAdapter(finalMergedList);

    }

    /**
     * Reads this teacher's cached rows, newest entry_date first, and decodes each stored JSON back
     * into an Assignment keyed by its ID. The LinkedHashMap keeps that order; a later row with the
     * same ID replaces the earlier value but keeps its position. Any exception yields null rather
     * than an empty map.
     */
    private LinkedHashMap<String, Assignment> loadAssignmentsFromDB(String teacherID) {
        try {
            List<AssignmentDB> assignmentDBList = Select.from(AssignmentDB.class).where(Condition.prop("teacher_id").eq(teacherID)).orderBy("entry_date desc").list();
            Gson gson = new Gson();
            LinkedHashMap<String, Assignment> assignmentHashMap = new LinkedHashMap<>();
            for (AssignmentDB assignmentDB : assignmentDBList) {
                Assignment assignment = gson.fromJson(assignmentDB.getData(), Assignment.class);
                assignmentHashMap.put(assignment.getAssignmentID(), assignment);
            }
            return assignmentHashMap;
        } catch (Exception e) {
            return null;
        }
    }

}
