/*
 * Shows the students of a class section picked from a spinner, along with the class teacher's name
 * and a student count. When the view is created, it posts a usage-log record and asks
 * CommonServiceCalls to fill the class spinner. Picking an entry fires the selection listener,
 * which checks connectivity, posts the class ID to the students endpoint and, on success, rebuilds
 * the RecyclerView adapter from the parsed list. While the fragment is resumed, a local broadcast
 * with the connectivity action reloads the class list. The views bound in onViewCreated are shared
 * by the listener, the network callbacks and updateAdapter, so those must run only after the view
 * exists.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.teacher.R;
import com.norlalio.teacher.adapters.StudentInformationAdapter;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.model.SClass;
import com.norlalio.teacher.model.Student;
import com.norlalio.teacher.reponse_objects.AppllicationUserLogRes;
import com.norlalio.teacher.reponse_objects.StudentsResponse;
import com.norlalio.teacher.util.CommonServiceCalls;
import com.norlalio.teacher.util.GlobalFunctions;
import com.norlalio.teacher.util.LocalChanger;
import com.norlalio.teacher.util.MultiSelectionSpinner;
import com.norlalio.teacher.util.NetworkRequestUtil;
import com.norlalio.teacher.util.VolleyCallback;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentStudentInfo extends Fragment {
    private static final String TAG = FragmentStudentInfo.class.getSimpleName();
    /**
     * Screen name sent as the Activity field of the usage-log request.
     */
    String activity = "FragmentStudentInfo";
    private NetworkRequestUtil requestUtil;
    private MaterialSpinner spinnerClassSection;
    private TextView textViewTeacherName;
    private RecyclerView recyclerView;
    private TextView textViewStudentCount;
    private MultiSelectionSpinner multiSelectionSpinner;

    /**
     * Tag passed to CommonServiceCalls.getClassesFromServer together with the spinner it fills.
     */
    private String className = "studentInfo";


    /**
     * Reacts to a class-section choice. A position of 0 or more loads that class's students and
     * shows its teacher's name. A negative position clears the name and hides the count and the
     * list.
     */
    private AdapterView.OnItemSelectedListener classSectionSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

            // Defaults to empty strings, so a missing name part shows as blank in the label.
            String firstName = "", lastName = "";
            if (position >= 0) {
                SClass sClass = (SClass) adapterView.getItemAtPosition(position);

                // Splits on single spaces, so a three-word name keeps only its first two words. A
                // one-word name leaves lastName empty.
                String[] teacherName = sClass.getClassTeacherName().split(" ");
                // Each index is read in its own try, so a one-word name still sets firstName. The
                // out-of-bounds exception for index 1 is swallowed, and lastName stays empty.
                try {
                    firstName = teacherName[0];
                } catch (Exception e) {
                }
                try {
                    lastName = teacherName[1];
                } catch (Exception e) {
                }
                firstName = GlobalFunctions.capitalize(firstName);
                lastName = GlobalFunctions.capitalize(lastName);
                // Starts the asynchronous fetch before the label is set; the list and the count
                // arrive later through updateAdapter.
                loadStudentsOfThisClass(sClass.getClassID());
                textViewTeacherName.setText(getString(R.string.title_class_teacher) + " " + firstName + " " + lastName);
            } else {
                // With no valid selection, the label is cleared and the count and list stay hidden
                // until updateAdapter makes them visible again.
                textViewTeacherName.setText("");

                textViewStudentCount.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Registered only between onResume and onPause. Any broadcast with the connectivity action
     * re-requests the class list from the server.
     */
    private BroadcastReceiver connectivityBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadInitialData();
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Declares that this fragment takes part in the options menu.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_student_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here because it needs the host activity, which is attached by this point. The
        // loaders and the adapter reuse this one instance.
        requestUtil = new NetworkRequestUtil(getActivity());
        textViewTeacherName = view.findViewById(R.id.textViewTeacherName);
        textViewStudentCount = view.findViewById(R.id.textViewStudentCount);
        spinnerClassSection = view.findViewById(R.id.spinnerClassSection);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Set after every view is bound, since the listener writes to the label, the count and the
        // list.
        spinnerClassSection.setOnItemSelectedListener(classSectionSelectListener);
        // Posts the usage log for this screen; no later step waits for its result.
        sendDetailsToServer();
        loadInitialData();

    }

    /**
     * Builds a JSON body from the stored token, user name, branch, device fields and this screen's
     * name. It posts the body to the user-log endpoint through a fresh NetworkRequestUtil bound to
     * the current context. Exceptions while building or sending are printed and swallowed, so
     * onViewCreated still goes on to load the classes.
     */
    private void sendDetailsToServer() {
        try {
            JSONObject objectOfReq = new JSONObject();

            objectOfReq.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            objectOfReq.put("UserId", MyApplication.getInstance().getFromSharedPreference("user_Name"));
            objectOfReq.put("BranchID", MyApplication.getInstance().getFromSharedPreference("BRANCH_ID"));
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
     * Checks connectivity first. When offline, the user gets the no-internet dialog and the
     * current list stays as it was.
     */
    private void loadStudentsOfThisClass(String classID) {
        if (MyApplication.getInstance().isConnectedToNetwork(getActivity())) {
            getStudentsListFromServer(classID);
        } else {
            MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_no_internet), getActivity());
        }
    }

    private void getStudentsListFromServer(String classID) {
        // One dialog per request. The success, error and JSON-build-failure paths each dismiss it.
        final MaterialDialog mProgressDialog = MyApplication.getInstance().getProgressDialog(getString(R.string.dialog_message_loading), getActivity());
        try {
            mProgressDialog.show();
            JSONObject objectToSend = new JSONObject();
            objectToSend.put("ClassID", classID);
            objectToSend.put("BranchID", MyApplication.getInstance().getFromSharedPreference("BRANCH_ID"));
            objectToSend.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            // The language comes from LocalChanger for the current context and is sent with the
            // class, branch and token.
            objectToSend.put("Language", LocalChanger.getLanguage(getContext()));


            requestUtil.postData(BuildConfig.BASE_URL + "/student/GetStudentsByClassWithPhoto", objectToSend, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    // Dismissed before the null check, so the dialog closes even when the body is
                    // null.
                    mProgressDialog.dismiss();
                    if (response != null) {
                        Gson gson = new Gson();
                        StudentsResponse studentsResponse = gson.fromJson(response.toString(), StudentsResponse.class);
                        // Replaces the whole list with the students of the newly selected class.
                        updateAdapter(studentsResponse.getStudentsList());
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    mProgressDialog.dismiss();
                    Log.e(TAG, "Error : " + error.toString());

                }
            });
        } catch (JSONException e) {
            mProgressDialog.dismiss();
            Log.e(TAG, "Error : " + e.toString());
        }
    }

    /**
     * Makes the count and list visible again after a cleared selection hid them, then installs a
     * new adapter each time instead of updating the old one.
     */
    private void updateAdapter(ArrayList<Student> list) {
        if (textViewStudentCount.getVisibility() == View.GONE) {
            textViewStudentCount.setVisibility(View.VISIBLE);
        }
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Appending an empty string turns the count into text, so 12 students shows "12". Passing
        // the int alone would pick the setText overload that treats it as a string resource ID.
        textViewStudentCount.setText(list.size() + "");
        // The adapter also receives the shared requestUtil.
        StudentInformationAdapter adapter = new StudentInformationAdapter(getActivity(), list, requestUtil);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Asks CommonServiceCalls to fetch the classes into spinnerClassSection. Any exception is
     * printed and ignored, leaving the spinner as it was.
     */
    private void loadInitialData() {
        try {
            CommonServiceCalls serviceCalls = new CommonServiceCalls();
            serviceCalls.getClassesFromServer(requestUtil, spinnerClassSection, multiSelectionSpinner, getActivity(), className);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs with the unregister in onPause, so the receiver fires only while the fragment is
     * resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        //register network connectivityBroadcast

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(connectivityBroadcast, new IntentFilter("CONNECTIVITY_BROADCAST_TEACHERS"));
    }

    @Override
    public void onPause() {
        super.onPause();
        //un register network status connectivityBroadcast
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(connectivityBroadcast);

    }
}
