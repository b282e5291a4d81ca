/*
 * Shows the attendance records of one class for one month of the school session, chosen with two
 * spinners, plus an options item that opens MarkAttendanceActivity. When the view is created it
 * builds the month list from June of the session start year up to the current month. It then posts
 * a usage log entry and asks CommonServiceCalls to fill the class spinner from the server. Picking
 * a class rebuilds the month spinner and empties the list; picking a month runs validate, which
 * checks both choices and the network before requesting attendance for that class, year and month
 * name. The fields sessionList and months map a month spinner position back to a month and year.
 */
package com.norlalio.teacher.fragments;

import com.norlalio.teacher.BuildConfig;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.MarkAttendanceActivity;
import com.norlalio.teacher.adapters.AttendanceAdapter;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.model.Attendance;
import com.norlalio.teacher.model.SClass;
import com.norlalio.teacher.model.SessionDate;
import com.norlalio.teacher.reponse_objects.AppllicationUserLogRes;
import com.norlalio.teacher.reponse_objects.AttendanceResponse;
import com.norlalio.teacher.util.CommonServiceCalls;
import com.norlalio.teacher.util.MultiSelectionSpinner;
import com.norlalio.teacher.util.NetworkRequestUtil;
import com.norlalio.teacher.util.VolleyCallback;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAttendance extends Fragment {

    private static final String TAG = "FragmentAttendance";
    /**
     * Sent as the "Activity" field of the usage log posted in sendDetailsToServer.
     */
    private String activity = "FragmentAttendance";
    /**
     * Passed unchanged to CommonServiceCalls.getClassesFromServer when the class spinner is
     * filled.
     */
    private String className = "attendeance";
    private MaterialSpinner spinnerClassSection;
    private MaterialSpinner spinnerMonth;
    private MultiSelectionSpinner multiSelectionSpinner;
    private RecyclerView recyclerView;
    /**
     * Holds one entry per month in spinnerMonth, in the same order; validate maps spinner position
     * p to entry p - 1 because position 0 is the hint.
     */
    ArrayList<SessionDate> sessionList;

    /**
     * Month names from R.array.months, indexed by Calendar month number (0 = January), so the
     * array needs an entry for every month the session list can reach.
     */
    String[] months;


    private NetworkRequestUtil requestUtil;

    public FragmentAttendance() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_attendance, container, false);
    }

    @Override
    public void onViewCreated(View itemView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(itemView, savedInstanceState);
        // setViews must run first, since it finds the class spinner that loadClassSections hands
        // to CommonServiceCalls and builds the month list that validate relies on.
        setViews(itemView);
        sendDetailsToServer();
        loadClassSections();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        requestUtil = new NetworkRequestUtil(getActivity());
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.search).setVisible(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.attendance_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.markAttendance:
                Intent intent = new Intent(getActivity(), MarkAttendanceActivity.class);
                // Started without a request code, so returning from MarkAttendanceActivity does
                // not reload the attendance shown here.
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /* Save app log to server */
    private void sendDetailsToServer() {
        // Posts the stored token, user name and device details together with this screen's name.
        // The reply is parsed but not acted on, and Volley errors are only logged.
        try {
            JSONObject mainReqParam = new JSONObject();
            mainReqParam.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            mainReqParam.put("UserId", MyApplication.getInstance().getFromSharedPreference("user_Name"));
            mainReqParam.put("DeviceId", MyApplication.getInstance().getFromSharedPreference("DEVICE_ID"));
            mainReqParam.put("DeviceName", MyApplication.getInstance().getFromSharedPreference("DEVICE_NAME"));
            mainReqParam.put("DeviceOS", MyApplication.getInstance().getFromSharedPreference("DEVICE_OS"));
            mainReqParam.put("DevideOSVersion", MyApplication.getInstance().getFromSharedPreference("DEVICE_OS_VERSION"));
            mainReqParam.put("Activity", activity);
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

    /* Loads the classes from server if network connection is available otherwise shows a message */
    private void loadClassSections() {
        try {
            Context context = getActivity();
            // When offline, only a dialog is shown and the class spinner keeps its contents; the
            // connectivity broadcast receiver calls this again later.
            if (MyApplication.getInstance().isConnectedToNetwork(context)) {
                CommonServiceCalls commonServiceCalls = new CommonServiceCalls();
                commonServiceCalls.getClassesFromServer(requestUtil, spinnerClassSection, multiSelectionSpinner, getActivity(), className);
            } else {
                MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_no_internet), context);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /* Initialize all views with layout */
    private void setViews(View view) {
        spinnerClassSection = view.findViewById(R.id.spinnerClassSection);
        spinnerClassSection.setOnItemSelectedListener(classSectionSelectListener);
        spinnerMonth = view.findViewById(R.id.spinnerMonth);
        setMonthsSpinner();
        recyclerView = view.findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /* Fills the month spinner with the months of the session from June up to the current month */
    private void setMonthsSpinner() {
        months = getResources().getStringArray(R.array.months);
        Calendar beginCal = Calendar.getInstance();
        // The calendar starts at 1 June of the session start year; its time-of-day fields keep the
        // current values, but only month and year are read below.
        beginCal.set(getSessionStartYear(), Calendar.JUNE, 1);
        Calendar endCal = Calendar.getInstance();
        int currentMonth = endCal.get(Calendar.MONTH);
        int currentYear = endCal.get(Calendar.YEAR);
        sessionList = new ArrayList<>();
        // On 15 March 2024 the session start year is 2023, so the loop adds June 2023 through
        // March 2024 (ten entries) and breaks on March. In June it adds only one entry. Twelve
        // steps always suffice, because the current month is at most eleven months after June.
        for (int i = 0; i < 12; i++) {
            if (currentYear == beginCal.get(Calendar.YEAR) && currentMonth == beginCal.get(Calendar.MONTH)) {
                SessionDate sessionDate = new SessionDate(beginCal.get(Calendar.MONTH), beginCal.get(Calendar.YEAR));
                sessionList.add(sessionDate);
                break;
            } else {
                SessionDate sessionDate = new SessionDate(beginCal.get(Calendar.MONTH), beginCal.get(Calendar.YEAR));
                sessionList.add(sessionDate);
            }
            beginCal.add(Calendar.MONTH, 1);
        }
        String[] sessionDateList = new String[sessionList.size()];
        for (int i = 0; i < sessionList.size(); i++) {
            // Each label joins the month name and the year, for example months[5] + " - 2023" for
            // June 2023.
            sessionDateList[i] = months[sessionList.get(i).getMonth()] + " - " + sessionList.get(i).getYear();
        }
        // A fresh adapter replaces the previous month entries, which is what lets a class change
        // rebuild the list from scratch.
        ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner, sessionDateList);
        adapter.setDropDownViewResource(R.layout.item_spinner);
        spinnerMonth.setAdapter(adapter);
        spinnerMonth.setOnItemSelectedListener(monthSelectedListener);

    }

    /* OnItemSelectedListener of spinnerClassSection */
    private AdapterView.OnItemSelectedListener classSectionSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Rebuilding the month spinner and showing an empty list keeps the previous class's
            // attendance off screen until a month is picked again.
            setMonthsSpinner();
            updateAdapter(new ArrayList<Attendance>());
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /* OnItemSelectedListener of spinnerMonth */
    private AdapterView.OnItemSelectedListener monthSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // A month position runs the full check in validate; a negative position only clears
            // the list.
            if (position >= 0) {
                validate();
            } else {
                updateAdapter(new ArrayList<Attendance>());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /* Called to validate fields to get attendance details */
    private void validate() {
        Context context = getActivity();
        SClass selectedClassSection = null;
        String month = null;
        SessionDate sessionDate = null;
        try {
            // Any exception while reading the spinners is logged and leaves the affected values
            // null, which the checks below turn into a message dialog.
            selectedClassSection = (SClass) spinnerClassSection.getSelectedItem();
            // Position 0 is the spinner hint
            if (spinnerMonth.getSelectedItemPosition() != 0
                    && spinnerMonth.getSelectedItemPosition() - 1 != months.length) {
                // Position 1 maps to sessionList.get(0), the session's June; month is set only
                // here, together with sessionDate.
                sessionDate = sessionList.get(spinnerMonth.getSelectedItemPosition() - 1);
                month = months[sessionDate.getMonth()];
            }
        } catch (Exception e) {
            Log.e(TAG, "Error : " + e.toString());
        }
        // With no class chosen, the month spinner returns to its hint, so a month has to be picked
        // again after a class is selected.
        if (selectedClassSection == null) {
            MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_select_class), context);
            if (spinnerMonth != null && spinnerMonth.getSelectedItemPosition() > 0) {
                spinnerMonth.setSelection(0);
            }
        } else {
            if (month == null || month.isEmpty() || month.equals("Select Month")) {
                MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_select_month), context);
            } else {
                if (MyApplication.getInstance().isConnectedToNetwork(context)) {
                    // sessionDate is set whenever month is, since both are assigned in the same
                    // step above.
                    if (sessionDate != null) {
                        getAttendanceFromServer(selectedClassSection, sessionDate.getYear(), months[sessionDate.getMonth()]);
                    }
                } else {
                    MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_no_internet), context);
                }
            }
        }
    }

    /* Called to get attendance from server */
    private void getAttendanceFromServer(SClass selectedClassSection, int year, String month) {
        final MaterialDialog loadingMessageDialog = MyApplication.getInstance().getProgressDialog(getString(R.string.dialog_message_loading), getActivity());
        try {
            loadingMessageDialog.show();
            JSONObject mainReqParam = new JSONObject();
            // The body carries the class ID, the numeric year, the month name taken from months,
            // and the stored teacher ID and token.
            mainReqParam.put("ClassID", selectedClassSection.getClassID());
            Calendar.getInstance();
            mainReqParam.put("Year", year);
            mainReqParam.put("Month", month);
            mainReqParam.put("TeacherId", MyApplication.getInstance().getFromSharedPreference("user_ID"));
            mainReqParam.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            requestUtil.postData(BuildConfig.BASE_URL + "/attendance/GetAttendanceByClass", mainReqParam, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    loadingMessageDialog.dismiss();
                    // A null result dismisses the dialog and leaves the current list unchanged.
                    if (result != null) {
                        AttendanceResponse response = new Gson().fromJson(result.toString(), AttendanceResponse.class);
                        // The server's attendance list replaces whatever is shown, through a new
                        // adapter.
                        updateAdapter(response.getAttendance());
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

    /* Updates the adapter with attendance list */
    private void updateAdapter(ArrayList<Attendance> attendanceList) {
        // A new adapter is built on each call and replaces the previous one on the RecyclerView.
        AttendanceAdapter adapter = new AttendanceAdapter(getActivity(), attendanceList);
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so broadcasts are handled only while the fragment
        // is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(connectivityBroadcast, new IntentFilter("CONNECTIVITY_BROADCAST_TEACHERS"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(connectivityBroadcast);
    }

    private BroadcastReceiver connectivityBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast reloads only the class list; the attendance shown stays until a month is
            // picked again.
            loadClassSections();
        }
    };

    /* The session starts in June; before June it belongs to the previous year */
    private int getSessionStartYear() {
        // Calendar months run 0 to 11, so January to May fall in the previous year's session.
        // February 2024 returns 2023, and June or September 2024 return 2024.
        Calendar calendar = Calendar.getInstance();
        int currentMonth = calendar.get(Calendar.MONTH);
        if (currentMonth >= 0 && currentMonth < Calendar.JUNE) {
            return (calendar.get(Calendar.YEAR) - 1);
        }
        return calendar.get(Calendar.YEAR);
    }

}
