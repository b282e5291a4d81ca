/*
 * Shows a branch's school calendar as an expandable list grouped by month, and caches it per
 * branch in the SCalendarDB table. onCreate reads the "loadOnlineData" extra, which defaults to
 * true. With a connection the calendar is requested from the server, grouped by formatData,
 * written to the branch's row and shown. When offline, when the extra is false, or when the
 * request fails, the cached JSON for the branch is parsed and shown instead. The raw response and
 * server list kept in fields drive the two menu actions, which only work after a successful server
 * load.
 */
package com.norlalio.teacher.activities;

import com.norlalio.teacher.BuildConfig;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norlalio.teacher.R;
import com.norlalio.teacher.adapters.SchoolCalendarAdapter;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.contracts.ConnectivityReceiverListener;
import com.norlalio.teacher.db.domain.SCalendarDB;
import com.norlalio.teacher.model.SchoolCalendar;
import com.norlalio.teacher.reponse_objects.SchoolCalendarResponse;
import com.norlalio.teacher.util.CalendarUtil;
import com.norlalio.teacher.util.NetworkRequestUtil;
import com.norlalio.teacher.util.VolleyCallback;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolCalendarActivity extends AppBaseActivity implements ConnectivityReceiverListener {

    private static final String TAG = SchoolCalendarActivity.class.getSimpleName();
    private ExpandableListView expandableListView;
    private NetworkRequestUtil requestUtil;
    /**
     * Raw server response, handed on as a string to SchoolCalendarInCalendarView; it is assigned
     * only in the success callback.
     */
    private JSONObject response;
    /**
     * Indexed by the zero-based Calendar.MONTH value to pick the group to expand, so the order
     * must run January to December and the names must match the server's month keys, ignoring
     * case.
     */
    String[] monthNames = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};

    /**
     * List from the last server load; it stays null after an offline load, which keeps both menu
     * actions inert.
     */
    ArrayList<SchoolCalendar> schoolCalendarList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_calendar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_school_calendar);
        // requestUtil and the list view must exist before loading starts, because the server path
        // uses the first and both paths end in setUpSchoolCalendar, which uses the second.
        requestUtil = new NetworkRequestUtil(this);
        setView();
        boolean loadOnlineData = getIntent().getBooleanExtra("loadOnlineData", true);
        loadSchoolCalendarDetails(loadOnlineData);
    }

    /**
     * the initialisation
     */
    private void setView() {
        expandableListView = findViewById(R.id.expandableListView);
    }

    /**
     * load the school calendar
     */
    private void loadSchoolCalendarDetails(boolean checkOnline) {
        // When checkOnline is false the network is never checked and only the cache is shown. With
        // no connection a dialog is shown and the cache is still loaded behind it.
        if (checkOnline) {
            if (MyApplication.getInstance().isConnectedToNetwork(this)) {
                getSchoolCalendarFromServer();
            } else {
                MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_no_internet), this);
                loadOfflineData();
            }
        } else {
            loadOfflineData();
        }
    }

    /**
     * fetching data from database
     */
    private void loadOfflineData() {
        // The branch id comes from the same shared preference the server request sends, so cached
        // and fetched data are keyed alike.
        LinkedHashMap<String, ArrayList<SchoolCalendar>> data = loadSchoolCalendarFromDB(MyApplication.getInstance().getFromSharedPreference("BRANCH_ID"));
        setUpSchoolCalendar(data);
    }

    /**
     * setting up the school calendar in the expandable list
     */
    private void setUpSchoolCalendar(LinkedHashMap<String, ArrayList<SchoolCalendar>> data) {
        // A null map, which loadSchoolCalendarFromDB returns when no row exists or its data fails
        // to parse, leaves the list without an adapter.
        if (data != null) {
            SchoolCalendarAdapter adapter = new SchoolCalendarAdapter(this, data);
            expandableListView.setAdapter(adapter);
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
                    return false;
                }
            });

            //show current month
            ArrayList<String> keys = new ArrayList<>(data.keySet());
            // Calendar.MONTH is zero-based: in March it is 2, which selects monthNames[2],
            // "March". The first group whose key matches is expanded, and none is expanded if the
            // current month has no events. Group positions follow the map's insertion order, which
            // is why keys is built from keySet.
            Calendar calendar = Calendar.getInstance();
            int month = calendar.get(Calendar.MONTH);
            for (int i = 0; i < data.size(); i++) {
                String k = keys.get(i);
                if (k.equalsIgnoreCase(monthNames[month])) {
                    expandableListView.expandGroup(i, true);
                    break;
                }
            }
        }

    }

    /**
     * fetching data from server
     */
    private void getSchoolCalendarFromServer() {
        try {
            JSONObject requestData = new JSONObject();
            // Read once and final so the callback saves under the same branch that was requested.
            final String BRANCH_ID = MyApplication.getInstance().getFromSharedPreference("BRANCH_ID");
            requestData.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            requestData.put("BranchID", BRANCH_ID);
            requestUtil.postData(BuildConfig.BASE_URL + "/school/GetSchoolcalendar", requestData, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    // A null response, or one without a calendar list, leaves the screen unchanged
                    // with no fallback to the cache.
                    if (response != null) {
                        // Stored before loadSchoolCalendar sets schoolCalendarList, so response is
                        // non-null whenever the calendar_view menu guard passes.
                        SchoolCalendarActivity.this.response = response;
                        Gson gson = new Gson();
                        SchoolCalendarResponse schoolCalendarResponse = gson.fromJson(response.toString(), SchoolCalendarResponse.class);
                        if (schoolCalendarResponse.getSchoolCalendar() != null) {
                            loadSchoolCalendar(schoolCalendarResponse.getSchoolCalendar(), BRANCH_ID);
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    Log.e(TAG, "Error : " + error.toString());
                    MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_no_internet), SchoolCalendarActivity.this);
                    // A failed request falls back to the cache, just as when there is no
                    // connection.
                    loadOfflineData();
                }
            });
        } catch (JSONException e) {
            // If building the request JSON throws, nothing is requested and nothing is shown.
            Log.e(TAG, "Error : " + e.toString());
        }
    }

    /**
     * it stores the school calendar in the db and shows it
     */
    private void loadSchoolCalendar(ArrayList<SchoolCalendar> schoolCalendarList, String branchId) {

        this.schoolCalendarList = schoolCalendarList;

        Gson gson = new Gson();
        LinkedHashMap<String, ArrayList<SchoolCalendar>> mapPlanner = formatData(schoolCalendarList);
        // This lookup only decides between inserting and updating; its parsed content is otherwise
        // discarded.
        LinkedHashMap<String, ArrayList<SchoolCalendar>> storedCalendar = loadSchoolCalendarFromDB(branchId);

        // Null means either no row for the branch or data that failed to parse; in both cases a
        // new row is saved with the current time.
        if (storedCalendar == null) {
            SCalendarDB schedulePlannerDB = new SCalendarDB(branchId, gson.toJson(mapPlanner), new Date());
            schedulePlannerDB.save();
        } else {
            // Otherwise the first row for the branch is reloaded by id and only its data is
            // replaced; the date given at creation is left as it was.
            List<SCalendarDB> db = Select.from(SCalendarDB.class).where(Condition.prop("branch_id").eq(branchId)).list();
            SCalendarDB sCalendarDB = SCalendarDB.findById(SCalendarDB.class, db.get(0).getId());
            sCalendarDB.setData(gson.toJson(mapPlanner));
            sCalendarDB.save();
        }

        setUpSchoolCalendar(mapPlanner);

    }

    /**
     * Loading the calendar data from database
     */
    private LinkedHashMap<String, ArrayList<SchoolCalendar>> loadSchoolCalendarFromDB(String branchId) {
        try {
            // Any failure, including an empty result where get(0) throws, returns null. The
            // TypeToken keeps the LinkedHashMap type, so JSON keys come back in their stored order
            // and the month order survives the round trip.
            List<SCalendarDB> db = Select.from(SCalendarDB.class).where(Condition.prop("branch_id").eq(branchId)).list();
            Gson gson = new Gson();
            Type mapType = new TypeToken<LinkedHashMap<String, ArrayList<SchoolCalendar>>>() {
            }.getType();
            return gson.fromJson(db.get(0).getData(), mapType);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * format the data from server, grouped by month
     */
    private LinkedHashMap<String, ArrayList<SchoolCalendar>> formatData(ArrayList<SchoolCalendar> schedulePlannerList) {
        // Groups events by getMonth in first-seen order. For example, months March, April, March
        // give the keys March then April, with March holding two events in their original order.
        // Empty input gives an empty map.
        LinkedHashMap<String, ArrayList<SchoolCalendar>> mapData = new LinkedHashMap<>();
        for (SchoolCalendar calendar : schedulePlannerList) {
            String key = calendar.getMonth();
            if (mapData.containsKey(key)) {
                mapData.get(key).add(calendar);
            } else {
                ArrayList<SchoolCalendar> list = new ArrayList<>();
                list.add(calendar);
                mapData.put(key, list);
            }
        }
        return mapData;
    }

    /**
     * Connectivity change callback, nothing to do here
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers this screen for connectivity callbacks each time it resumes.
        MyApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.calendar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.calendar_view:
                // Both actions need a list loaded from the server; after an offline load or an
                // empty list the item is consumed and nothing happens.
                if (schoolCalendarList != null && !schoolCalendarList.isEmpty()) {
                    Intent intent = new Intent(this, SchoolCalendarInCalendarView.class);
                    // Passes the whole raw response rather than the grouped map, so the receiving
                    // screen parses it again as SchoolCalendarResponse.
                    intent.putExtra("BUNDLE_SCHOOL_PLANNER", response.toString());
                    startActivity(intent);
                }
                return true;
            case R.id.menu_sync_planner:
                if (schoolCalendarList != null && !schoolCalendarList.isEmpty()) {
                    syncData();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * adding the calendar events to the device calendar.
     */
    public void syncData() {
        // Passes the flat server list, not the month-grouped map.
        CalendarUtil.addEventToCalendar(this,schoolCalendarList);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
