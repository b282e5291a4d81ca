package com.norlalio.teacher.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.teacher.BuildConfig;
import com.norlalio.teacher.R;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.model.SClass;
import com.norlalio.teacher.reponse_objects.StatusResponse;
import com.norlalio.teacher.util.DateUtils;
import com.norlalio.teacher.util.GlobalFunctions;
import com.norlalio.teacher.util.NetworkRequestUtil;
import com.norlalio.teacher.util.VolleyCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * Writes the assignment chosen in NewAssignmentActivity (extras selectedClass, selectedSubject,
 * selectedAssignmentCategory): title, text and last date, sent to the server. RESULT_OK once the server has
 * stored it; leaving the screen gives RESULT_CANCELED.
 */
public class NewAssignmentComposeActivity extends AppBaseActivity {

    private static final String TAG = NewAssignmentComposeActivity.class.getSimpleName();

    private SClass selectedClass;
    private String selectedSubject, selectedCategory;
    private EditText editTextTitle, editTextMessage, editTextLastDate;
    private String lastDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_assignment_compose);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_compose_assignment);
        selectedClass = (SClass) getIntent().getSerializableExtra("selectedClass");
        selectedSubject = getIntent().getStringExtra("selectedSubject");
        selectedCategory = getIntent().getStringExtra("selectedAssignmentCategory");
        setupViews();
    }

    @Override
    public boolean onSupportNavigateUp() {
        setResult(RESULT_CANCELED);
        finish();
        return true;
    }

    private void setupViews() {
        ((TextView) findViewById(R.id.textViewAssignmentFor)).setText(
                selectedClass.getClassName() + " - " + selectedSubject + " - " + selectedCategory);
        editTextTitle = findViewById(R.id.editTextTitle);
        editTextMessage = findViewById(R.id.editTextMessage);
        editTextLastDate = findViewById(R.id.editTextLastDate);
        editTextLastDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(NewAssignmentComposeActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar picked = Calendar.getInstance();
                        picked.set(year, month, dayOfMonth, 23, 59);
                        // sent as the end of that day, in the form the server's dates take
                        lastDate = GlobalFunctions.formatDate(picked.getTime(), "yyyy-MM-dd HH:mm");
                        editTextLastDate.setText(DateUtils.getDateFormatter().format(picked.getTime()));
                    }
                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                dialog.getDatePicker().setMinDate(DateUtils.getMinimumDate(0));
                dialog.show();
            }
        });
        Button buttonSend = findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSend();
            }
        });
    }

    private void validateAndSend() {
        String title = editTextTitle.getText().toString().trim();
        String message = editTextMessage.getText().toString().trim();
        if (title.isEmpty()) {
            MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_assignment_title), this);
        } else if (message.isEmpty()) {
            MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_assignment_text), this);
        } else if (lastDate == null) {
            MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_assignment_last_date), this);
        } else if (!MyApplication.getInstance().isConnectedToNetwork(this)) {
            MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_no_internet), this);
        } else {
            sendAssignment(title, message);
        }
    }

    private void sendAssignment(String title, String message) {
        final MaterialDialog progressDialog = MyApplication.getInstance().getProgressDialog(getString(R.string.dialog_message_sending_assignment), this);
        try {
            progressDialog.show();
            JSONObject body = new JSONObject();
            body.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            body.put("TeacherID", MyApplication.getInstance().getFromSharedPreference("user_ID"));
            body.put("BranchID", MyApplication.getInstance().getFromSharedPreference("BRANCH_ID"));
            body.put("ClassID", selectedClass.getClassID());
            body.put("Subject", selectedSubject);
            body.put("AssignmentType", selectedCategory);
            body.put("AssignmentTitle", title);
            body.put("MessageContent", message);
            body.put("LastDate", lastDate);
            new NetworkRequestUtil(this).postData(BuildConfig.BASE_URL + "/Assignment/CreateAssignmentByTeacher", body, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    progressDialog.dismiss();
                    if (result == null) {
                        return;
                    }
                    StatusResponse response = new Gson().fromJson(result.toString(), StatusResponse.class);
                    if ("0".equals(response.getStatus())) {
                        MyApplication.getInstance().showMessageDialogWithListener(response.getMessage(), NewAssignmentComposeActivity.this,
                                new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                });
                    } else {
                        MyApplication.getInstance().showMessageDialog(response.getMessage(), NewAssignmentComposeActivity.this);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    progressDialog.dismiss();
                    Log.e(TAG, "Error : " + error.toString());
                }
            });
        } catch (JSONException e) {
            progressDialog.dismiss();
            Log.e(TAG, "Error : " + e.toString());
        }
    }
}
