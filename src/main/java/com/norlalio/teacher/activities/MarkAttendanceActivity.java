/*
 * Lets a teacher record the day's attendance for one class. Classes are fetched into a spinner on
 * create. Choosing a class builds a fresh StudentsAdapter and posts the class ID to load its
 * students, and the select-all checkbox and send button are kept in step with the adapter's
 * selection. Pressing send collects the checked students and stops if none are checked. It then
 * asks for confirmation and posts every student of the class with a present or absent mark. A
 * success status closes the activity, and regaining connectivity retries the class fetch while the
 * spinner is still empty.
 */
package com.norlalio.teacher.activities;

import com.norlalio.teacher.BuildConfig;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.teacher.R;
import com.norlalio.teacher.adapters.StudentsAdapter;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.contracts.ConnectivityReceiverListener;
import com.norlalio.teacher.model.SClass;
import com.norlalio.teacher.model.Student;
import com.norlalio.teacher.reponse_objects.StatusResponse;
import com.norlalio.teacher.reponse_objects.StudentsResponse;
import com.norlalio.teacher.util.DateUtils;
import com.norlalio.teacher.util.LocalChanger;
import com.norlalio.teacher.util.MultiSelectionSpinner;
import com.norlalio.teacher.util.NetworkRequestUtil;
import com.norlalio.teacher.util.VolleyCallback;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarkAttendanceActivity extends BaseActivity implements ConnectivityReceiverListener {

    private static final String TAG = MarkAttendanceActivity.class.getSimpleName();

    private final int REQUEST_EXIT = 123;

    private TextView titleAttendanceDate;
    private MaterialSpinner spinnerClassSection;
    private Button buttonSend;
    private RecyclerView recyclerView;
    private CheckBox selectallstudent;
    LinearLayout layoutallstudent;

    private boolean flag = false;

    /**
     * Each selection replaces the adapter, so checks made for a previous class are dropped. The
     * select-all row is hidden at once and shown again only by loadStudents when the new class has
     * students. A negative position also just hides it.
     */
    private AdapterView.OnItemSelectedListener classSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position >= 0) {
                layoutallstudent.setVisibility(View.GONE);
                SClass classSectionItem = (SClass) parent.getSelectedItem();
                adapter = new StudentsAdapter();
                // Keeps the select-all box matching the adapter: flag sets its checked state, and
                // blankAll set to true disables the send button, otherwise the button is enabled.
                adapter.setOnAllSelected(new StudentsAdapter.OnAllSelected() {
                    @Override
                    public void onAllSelected(boolean flag, boolean blankAll) {
                        if (selectallstudent!=null) {
                            selectallstudent.setChecked(flag);
                        }
                        buttonSend.setEnabled(blankAll==true?false:true);

                    }
                });
                loadStudents(requestUtil, recyclerView, adapter,classSectionItem);
            }else {
                layoutallstudent.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * presentStudents is rebuilt on each send press and used only to check that at least one
     * student is marked present. stList and selectedClass are set by the send handler and read
     * later by getSubmit.
     */
    List<Student> presentStudents = new ArrayList<>();
    List<Student> stList=null;
    SClass selectedClass=null;
    private StudentsAdapter adapter;
    private NetworkRequestUtil requestUtil;
    private String className="attendance";
    MultiSelectionSpinner multiSelectionSpinner;
   /**
    * Holds the last raw response of the student list request and is replaced on every successful
    * call.
    */
   private  JSONObject fromJson;



    private View.OnClickListener sendAttendanceClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // If reading the selection throws, the error is logged and selectedClass keeps the
            // value it had from the previous press.
            try {
                selectedClass = (SClass) spinnerClassSection.getSelectedItem();
            }catch (Exception e)
            {
                Log.e(TAG, "Error : " + e.toString());

            }
      if(selectedClass==null)
      {
          MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_select_class), MarkAttendanceActivity.this);
          return;
      }

            if (selectedClass!=null) {
                stList = adapter.getStudentsList();
                presentStudents.clear();
                // Example: with five students of whom two are checked, presentStudents ends with
                // those two and the confirmation step follows. With none checked, the all-absent
                // message is shown and nothing is sent.
                for (Student st : stList) {

                    if (st.isSelected()) {
                        presentStudents.add(st);

                    }
                }
                if (presentStudents.isEmpty()) {

                    MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_all_absent), MarkAttendanceActivity.this);
                    return;
                }
            }

            if (stList.size()>0){

                // Only Yes reaches getSubmit. No cancels the dialog and leaves the marks as they
                // are, so the teacher can change them and press send again.
                AlertDialog.Builder builder = new AlertDialog.Builder(MarkAttendanceActivity.this);
                builder.setMessage("Are you sure submit attendance")
                        .setTitle("submission.")
                        .setCancelable(true);

                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                getSubmit();
                            }
                        });
                builder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });
                builder.create().show();

            }
     }
    };

    /**
     * Sends the whole stList, not only presentStudents, because saveAttendance marks each
     * unchecked student absent. It depends on the send handler having set stList and selectedClass
     * before the dialog appeared.
     */
    private void getSubmit() {

            saveAttendance(stList, selectedClass);

    }



    @Override
     protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_attendance);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_mark_attendance);

        // requestUtil must exist before setupViews wires the class listener and before the class
        // fetch, since both read this field.
        requestUtil = new NetworkRequestUtil(this);
        setupViews();
        getClassesFromServer(requestUtil, spinnerClassSection, multiSelectionSpinner, className);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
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

    private void setupViews(){
        titleAttendanceDate = findViewById(R.id.titleAttendanceDate);
        // Shows the date for the teacher. saveAttendance sends the date separately through
        // DateUtils.getDateInYYYYMMDD.
        titleAttendanceDate.setText(getString(R.string.title_attendance_date) + " : " + DateUtils.getSeenDate());

        spinnerClassSection = findViewById(R.id.spinnerClassSection);
        spinnerClassSection.setOnItemSelectedListener(classSelectListener);

        buttonSend = findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(sendAttendanceClickedListener);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        layoutallstudent = findViewById(R.id.layoutallstudent);

        selectallstudent = findViewById(R.id.selectallstudent);
        // Starts checked. The adapter's OnAllSelected callback updates it once students are shown.
        selectallstudent.setChecked(true);
        selectallstudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Applies the box's new state to every student through the adapter and redraws the
                // list. Clearing it also disables send, and the send handler would reject an
                // all-absent list anyway.
                adapter.selectAll(selectallstudent.isChecked());
                adapter.notifyDataSetChanged();

                if (selectallstudent.isChecked()) {
                    buttonSend.setEnabled(true);
                }else{
                    buttonSend.setEnabled(false);
                }
            }
        });
    }




    /**
     * Posts the user token, branch, class and language to fetch the class's students, then gives
     * the parsed list to the adapter passed in and attaches that adapter to the recycler view. The
     * adapter passed in is the instance the selection listener just created.
     */
    protected void loadStudents(final NetworkRequestUtil requestUtil , final RecyclerView recyclerView,final StudentsAdapter adapter, SClass classSection ) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            jsonObject.put("BranchID", MyApplication.getInstance().getFromSharedPreference("BRANCH_ID"));
            jsonObject.put("ClassID", classSection.getClassID());
            jsonObject.put("BranchID", MyApplication.getInstance().getFromSharedPreference("BRANCH_ID"));
            jsonObject.put("Language", LocalChanger.getLanguage(MarkAttendanceActivity.this));

            requestUtil.postData(BuildConfig.BASE_URL + "/student/GetStudentsByClassWithPhoto", jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess( JSONObject jsonObject) {

                    fromJson = jsonObject;

                    if (jsonObject != null) {

                        StudentsResponse studentsResponse = new Gson().fromJson(jsonObject.toString(), StudentsResponse.class);
                        // A missing list in the response becomes an empty one, so an empty class
                        // disables send and hides the select-all row instead of failing.
                        ArrayList<Student> studentsList = studentsResponse.getStudentsList() != null ? studentsResponse.getStudentsList() : new ArrayList<Student>();
                        adapter.setAdapterValue(MarkAttendanceActivity.this, studentsList, true);
                        recyclerView.setAdapter(adapter);
                        buttonSend.setEnabled(true);
                        if (studentsList.size()!=0) {
                            layoutallstudent.setVisibility(View.VISIBLE);
                        }else{
                            buttonSend.setEnabled(false);
                            layoutallstudent.setVisibility(View.GONE);
                        }
                    }
                }

                // A failed request is only logged. The list, the select-all row and the send
                // button keep their current state.
                @Override
                public void onError(VolleyError error) {
                    Log.e(TAG, "Error : " + error.toString());
                }
            });

        } catch (JSONException e) {
            Log.e(TAG, "Error : " + e.toString());
        }

    }


    /**
     * Posts the class and branch to the absent-students notification endpoint. A status of "0"
     * shows the server message with a listener that closes the activity when the dialog button is
     * pressed. Any other status just shows the message.
     */
    public void sendNotificationToUpsentStudent(final NetworkRequestUtil requestUtil , RecyclerView recyclerView,final StudentsAdapter adapter, SClass classSection ) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            jsonObject.put("ClassID", classSection.getClassID());
            jsonObject.put("BranchID", MyApplication.getInstance().getFromSharedPreference("BRANCH_ID"));

            requestUtil.postData(BuildConfig.BASE_URL + "/notification/SendNotificationToAbsentStudents", jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess( JSONObject jsonObject) {

                    if (jsonObject != null) {
                        StatusResponse statusResponse = new Gson().fromJson(jsonObject.toString(), StatusResponse.class);
                        if (statusResponse.getStatus().equals("0")) {

                            MaterialDialog.SingleButtonCallback listener = new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    successfulOperationReloadData();
                                }
                            };
                            MyApplication.getInstance().showMessageDialogWithListener(statusResponse.getMessage(), MarkAttendanceActivity.this, listener);
                        } else {
                            MyApplication.getInstance().showMessageDialog(statusResponse.getMessage(), MarkAttendanceActivity.this);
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

    /**
     * Builds one entry per student with StudentID and AttendanceStatus, "P" when checked or "A"
     * otherwise, then posts them with the teacher, branch, class and date. Example: students 7, 8
     * and 9 with only 8 unchecked produce P, A, P in that order.
     */
    public void saveAttendance(List<Student> students, SClass classSection) {
        // The progress dialog is shown before the JSON is built, so each exit path below (success,
        // network error and JSONException) dismisses it.
        final MaterialDialog loadingMessageDialog = MyApplication.getInstance().getProgressDialog(getString(R.string.dialog_message_posting_attendance), this);

        try {
            loadingMessageDialog.show();

            JSONArray attendanceArr = new JSONArray();
            for (Student st : students) {
                JSONObject stObject = new JSONObject();
                stObject.put("StudentID", st.getStudentId());
                stObject.put("AttendanceStatus", st.isSelected() ? "P" : "A");
                attendanceArr.put(stObject);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            jsonObject.put("TeacherID", MyApplication.getInstance().getFromSharedPreference("user_ID"));
            jsonObject.put("BranchID", MyApplication.getInstance().getFromSharedPreference("BRANCH_ID"));
            jsonObject.put("ClassID", classSection.getClassID());
            jsonObject.put("AttendanceDate", DateUtils.getDateInYYYYMMDD());
            jsonObject.put("Attendance", attendanceArr);

            requestUtil.postData(BuildConfig.BASE_URL + "/attendance/SaveAttendance", jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess( JSONObject jsonObject) {
                    loadingMessageDialog.dismiss();
                    if (jsonObject != null) {
                        StatusResponse statusResponse = new Gson().fromJson(jsonObject.toString(), StatusResponse.class);
                        // Status "0" counts as success: the server message is shown and confirming
                        // it closes the activity. Any other status shows the message and leaves
                        // the marks on screen for another attempt.
                        if (statusResponse.getStatus().equals("0")) {

                            MaterialDialog.SingleButtonCallback listener = new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    successfulOperationReloadData();
                                }
                            };
                            MyApplication.getInstance().showMessageDialogWithListener(statusResponse.getMessage(), MarkAttendanceActivity.this, listener);
                        } else {
                            MyApplication.getInstance().showMessageDialog(statusResponse.getMessage(), MarkAttendanceActivity.this);
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // Any Volley error is reported with the same no-internet message after the
                    // progress dialog is dismissed.
                    Log.e(TAG, "Error : " + error.toString());
                    loadingMessageDialog.dismiss();
                    MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_no_internet), MarkAttendanceActivity.this);
                }
            });
        } catch (JSONException e) {
            Log.e(TAG, "Error : " + e.toString());
            loadingMessageDialog.dismiss();
        }




    }

    /**
     * Only finishes the activity; it runs after a confirmed success dialog.
     */
    private void successfulOperationReloadData() {

        finish();
    }

    /**
     * Registers this activity as the connectivity listener each time it resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        // register connection status listener
        MyApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Refetches classes only while the spinner is empty. A first load that failed offline is
        // retried when the connection returns, and a filled spinner keeps its current selection.
        if (isConnected) {
            if (spinnerClassSection.getCount() == 0) {
                getClassesFromServer(requestUtil, spinnerClassSection, multiSelectionSpinner, className);
            }
        }
    }

}
