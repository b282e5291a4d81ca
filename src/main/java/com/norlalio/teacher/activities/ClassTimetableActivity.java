/*
 * Shows a teacher's class timetable as an expandable list grouped by day. onCreate reads the
 * "loadOnlineData" intent extra, which defaults to true. With it set, the stored user ID and token
 * are posted to the server; otherwise the cached copy is read from the local TimetableDB table. A
 * successful reply is reshaped into a day-to-periods map, written to the teacher's cached row (or
 * saved as a new row) and bound to the list, while a failed request or no network falls back to
 * the cache. The msg_tv text view shows the no-class message whenever there is nothing to display.
 */
package com.norlalio.teacher.activities;

import com.norlalio.teacher.BuildConfig;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norlalio.teacher.R;
import com.norlalio.teacher.adapters.ClassTimetableAdapter;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.db.domain.TimetableDB;
import com.norlalio.teacher.model.ClassTimetable;
import com.norlalio.teacher.model.PeriodID;
import com.norlalio.teacher.model.SchoolCalendar;
import com.norlalio.teacher.reponse_objects.ClassTimetableResponse;
import com.norlalio.teacher.util.NetworkRequestUtil;
import com.norlalio.teacher.util.VolleyCallback;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassTimetableActivity extends AppBaseActivity {

    private static final String TAG = ClassTimetableActivity.class.getSimpleName();
    private ExpandableListView expandableListView;
    private NetworkRequestUtil requestUtil;
    private TextView msgTextview;
    /**
     * Set only by a successful server reply, and setView reads it before any request has run.
     */
    private JSONObject response;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_class_timetable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_class_timetable);
        requestUtil = new NetworkRequestUtil(this);
        setView();
        // Intents without the extra load from the server, so callers must pass false explicitly to
        // show only the cached timetable.
        loadClassTimetableDetails(getIntent().getBooleanExtra("loadOnlineData", true));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen the same way as back.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    //Binds data to view
    private void setView() {
        expandableListView = findViewById(R.id.expandableListView);
        msgTextview = findViewById(R.id.msg_tv);
        // onCreate calls this before any request, so response is still null here and the message
        // always starts visible; the load paths hide it once a non-empty timetable is known.
        if (response == null) {
            msgTextview.setVisibility(View.VISIBLE);
            msgTextview.setText(getString(R.string.error_msg_no_class_assigned));
        }
    }

    //Gets class timetable from server if network is available, otherwise from database
    private void loadClassTimetableDetails(boolean loadOnline) {
        // Offline mode is chosen only by the caller; with loadOnline true but no connection, the
        // user sees a dialog and still gets the cached copy.
        if (loadOnline) {
            if (MyApplication.getInstance().isConnectedToNetwork(this)) {
                getClassTimetableFromServer();
            } else {
                MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_no_internet), this);
                loadOfflineData();
            }
        } else {
            loadOfflineData();
        }
    }

    //Loads already downloaded data from database
    private void loadOfflineData() {
        // The cache is keyed by the logged-in user's ID, the same value sent as TeacherID, so the
        // row written after a download is the one read back here.
        LinkedHashMap<String, ArrayList<PeriodID>> timetable = loadClassTimetableFromDB(MyApplication.getInstance().getFromSharedPreference("user_ID"));
        // Null covers both a missing cached row and one that cannot be read; in either case, as
        // with an empty map, the message stays visible.
        msgTextview.setVisibility(timetable != null && !timetable.isEmpty() ? View.GONE : View.VISIBLE);
        setUpClassTimetable(timetable);
    }

    //Binds class timetable to view using adapter
    private void setUpClassTimetable(LinkedHashMap<String, ArrayList<PeriodID>> timetableListLinkedHashMap) {
        // On null the adapter is left as it was, so an empty cache shows only the message.
        if (timetableListLinkedHashMap != null) {
            ClassTimetableAdapter classTimetableAdapter = new ClassTimetableAdapter(this, timetableListLinkedHashMap);
            expandableListView.setAdapter(classTimetableAdapter);
            expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int i) {

                }
            });
            expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int i) {

                }
            });
            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                    // Returning false leaves the click unconsumed, so the list's default handling
                    // still runs.
                    return false;
                }
            });
        }
    }

    //Gets Class Timetable from server
    private void getClassTimetableFromServer() {
        try {
            JSONObject params = new JSONObject();
            final String teacherId = MyApplication.getInstance().getFromSharedPreference("user_ID");
            params.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            params.put("TeacherID", teacherId);
            requestUtil.postData(BuildConfig.BASE_URL + "/School/GetClassTimeTableForTeacher", params, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    // A null result is ignored, so the screen keeps its current state and does not
                    // fall back to the cache.
                    if (result != null) {
                        response = result;
                        // The whole reply is kept in response and also mapped by Gson onto
                        // ClassTimetableResponse; only its teacher timetable list is used.
                        ClassTimetableResponse classTimetableResponse = new Gson().fromJson(result.toString(), ClassTimetableResponse.class);
                        loadClassTimetable(classTimetableResponse.getTeacherTimeTable(), teacherId);
                    }
                }

                @Override
                public void onError(VolleyError result) {
                    Log.e(TAG, "Error : " + result.toString());
                    MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_no_internet), ClassTimetableActivity.this);
                    // Any request error is treated like having no network: a dialog, then the
                    // cached timetable.
                    loadOfflineData();
                }
            });
        } catch (JSONException e) {
            // Only building the JSON parameters can throw here; then no request is sent and the
            // screen keeps just the initial message.
            Log.e(TAG, "Error : " + e.toString());
        }
    }

    //Updates downloaded class timetable data to database and views
    private void loadClassTimetable(ArrayList<ClassTimetable> classTimetableList, String teacherId) {
        // A null or empty download shows the message, yet an empty map is still written to the
        // cache below, replacing any earlier timetable.
        if (classTimetableList != null && !classTimetableList.isEmpty()) {
            msgTextview.setVisibility(View.GONE);
        } else {
            msgTextview.setVisibility(View.VISIBLE);
        }
        Gson gson = new Gson();
        LinkedHashMap<String, ArrayList<PeriodID>> formatedTimetableListLinkedHashMap = formatData(classTimetableList);

        // Works as an upsert: null means no usable row for this teacher, so a new row is saved
        // with the current time; otherwise the first row matching teacher_id has its data
        // replaced.
        if (loadClassTimetableFromDB(teacherId) == null) {
            TimetableDB timetableDb = new TimetableDB(teacherId, gson.toJson(formatedTimetableListLinkedHashMap), new Date());
            timetableDb.save();
        } else {
            long id = Select.from(TimetableDB.class).where(Condition.prop("teacher_id").eq(teacherId)).list().get(0).getId();
            TimetableDB timetableDB = TimetableDB.findById(TimetableDB.class, id);
            timetableDB.setData(gson.toJson(formatedTimetableListLinkedHashMap));
            timetableDB.save();
        }
        setUpClassTimetable(formatedTimetableListLinkedHashMap);
    }

    //Loads class timetable from database
    private LinkedHashMap<String, ArrayList<PeriodID>> loadClassTimetableFromDB(String id) {

        try {
            // Only the first matching row is read; an empty list makes get(0) throw, and that
            // exception, like any parse failure, is caught and turned into null.
            List<TimetableDB> timetableDBList = Select.from(TimetableDB.class).where(Condition.prop("teacher_id").
                    eq(id)).list();
            final Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type, so Gson rebuilds a
            // LinkedHashMap of PeriodID lists rather than plain maps.
            final Type type = new TypeToken<LinkedHashMap<String, ArrayList<PeriodID>>>() {
            }.getType();
            return gson.fromJson(timetableDBList.get(0).getData(), type);

        } catch (Exception ex) {
            return null;
        }
    }

    //Formats class timetable downloaded from server which will then be stored in database
    private LinkedHashMap<String, ArrayList<PeriodID>> formatData(ArrayList<ClassTimetable> classTimetableList) {
        // Keys are days in the order the server sent them. A repeated day replaces the earlier
        // periods but keeps its first position: days Mon, Tue, Mon give two groups, Mon then Tue,
        // with Mon holding the second list. A null input yields an empty map.
        LinkedHashMap<String, ArrayList<PeriodID>> stringArrayListLinkedHashMap = new LinkedHashMap<>();
        if (classTimetableList != null) {
            for (ClassTimetable classTimetable : classTimetableList) {
                stringArrayListLinkedHashMap.put(classTimetable.getDay(), classTimetable.getPeriods());
            }
        }
        return stringArrayListLinkedHashMap;
    }
}
