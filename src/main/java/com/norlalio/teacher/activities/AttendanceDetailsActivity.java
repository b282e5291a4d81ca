/*
 * Shows one student's attendance for a month: a header built from the Attendance passed in the
 * intent, and a day-by-day list fetched from the server. onCreate sets up the views and starts the
 * request only when the "attendance" extra is present; otherwise it shows a message and leaves the
 * screen unfilled. Because the activity registers as the app's connectivity listener in onResume,
 * a returning connection repeats the same request, which replaces the list adapter when days come
 * back.
 */
package com.norlalio.teacher.activities;

import com.norlalio.teacher.BuildConfig;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.teacher.R;
import com.norlalio.teacher.adapters.DailyAttendanceAdapter;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.contracts.ConnectivityReceiverListener;
import com.norlalio.teacher.model.Attendance;
import com.norlalio.teacher.reponse_objects.DailyAttendanceResponse;
import com.norlalio.teacher.util.NetworkRequestUtil;
import com.norlalio.teacher.util.VolleyCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceDetailsActivity extends BaseActivity implements ConnectivityReceiverListener {

    private static final String TAG = "AttendanceDetailsActivity";
    private RecyclerView recyclerView;
    /**
     * Source of the header text and of the student, year and month sent to the server. It is null
     * when the extra was missing, and then no request is made.
     */
    private Attendance attendance;

    private NetworkRequestUtil requestUtil;
    private DailyAttendanceAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_monthly_attendance);
        requestUtil = new NetworkRequestUtil(this);

        attendance = (Attendance) getIntent().getSerializableExtra("attendance");
        if (attendance != null) {

            setupViews();
        } else {
            Toast.makeText(this, getString(R.string.dia_login_error_title), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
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

    private void setupViews() {
        TextView tvStudentName = findViewById(R.id.textViewStudentName);
        TextView tvAttendance = findViewById(R.id.textViewAttendanceDetails);

        tvStudentName.setText(attendance.getStudentName());
        // The header reads "<month> <year> [ <percent>% ]", taken from the Attendance as received.
        tvAttendance.setText(attendance.getMonth() + " " + attendance.getYear() + " [ " + attendance.getAttendancePercentage() + "% ]");

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        loadStudentAttendance();
    }

    /**
     * Posts the user token and branch ID from shared preferences, together with the student ID,
     * year and month. A JSONException while building the body and any Volley error are only
     * logged, so the list stays as it was.
     */
    protected void loadStudentAttendance() {

        try {
            JSONObject data = new JSONObject();
            data.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            data.put("BranchID", MyApplication.getInstance().getFromSharedPreference("BRANCH_ID"));
            data.put("StudentID", attendance.getStudentID());
            data.put("Year", attendance.getYear());
            data.put("Month", attendance.getMonth());

            // The host comes from BuildConfig.BASE_URL, which the teacher.base_url system property
            // can override.
            requestUtil.postData(BuildConfig.BASE_URL + "/attendance/GetAttendanceByStudent", data,
                    new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {

                            if (response != null) {
                                attendance.getMonth();

                                Gson gson = new Gson();
                                DailyAttendanceResponse attendanceResponse = gson.fromJson(response.toString(), DailyAttendanceResponse.class);

                                // Only the first entry's days are shown; a null or empty list
                                // leaves any earlier adapter in place.
                                if (attendanceResponse.getAttendance() != null && !attendanceResponse.getAttendance().isEmpty()) {
                                    adapter = new DailyAttendanceAdapter(AttendanceDetailsActivity.this, attendanceResponse.getAttendance().get(0).getDays());
                                    recyclerView.setAdapter(adapter);
                                }
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            Log.e(TAG, "Error : " + error.toString());
                        }
                    });
        } catch (JSONException e) {
            Log.e(TAG, "Error : " + e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so this screen is the one notified of network changes while it is
        // visible.
        MyApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Reloads on reconnect only when an attendance was received, matching the guard in
        // onCreate.
        if (isConnected && attendance!=null) {
            loadStudentAttendance();
        }
    }
}
