package com.norlalio.teacher.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norlalio.teacher.R;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.model.BroadcastTo;
import com.norlalio.teacher.model.Template;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last step of a new notification: shows the choices made in NewNotificationActivity, lets the teacher check the
 * title and text taken from the template, and sends the notification. Returns RESULT_OK once the server has stored
 * it, RESULT_CANCELED when left.
 */
public class NewNotificationComposeActivity extends AppBaseActivity {
    private static final String TAG = "NewNotificationCompose";
    private String category, house;
    private BroadcastTo type;
    private ArrayList<String> classIds;
    private EditText editTextTitle, editTextText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_notification_compose);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_compose_notification);

        category = getIntent().getStringExtra("selectedCategory");
        type = (BroadcastTo) getIntent().getSerializableExtra("selectedType");
        classIds = (ArrayList<String>) getIntent().getSerializableExtra("selectedClass");
        Template template = (Template) getIntent().getSerializableExtra("selectedTemplate");
        house = getIntent().getStringExtra("selectedHouse");

        TextView textViewType = findViewById(R.id.textViewType);
        textViewType.setText(type.getText() + (category != null ? " · " + category : "")
                + (house != null ? " · " + house : ""));
        editTextTitle = findViewById(R.id.editTextTitle);
        editTextText = findViewById(R.id.editTextText);
        if (template != null) {
            editTextTitle.setText(template.getTitle());
            editTextText.setText(template.getContent());
        }
        Button buttonSend = findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNotification();
            }
        });
    }

    private void sendNotification() {
        String title = editTextTitle.getText().toString().trim();
        String text = editTextText.getText().toString().trim();
        if (title.isEmpty()) {
            MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_notification_title), this);
            return;
        }
        if (text.isEmpty()) {
            MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_notification_text), this);
            return;
        }
        MaterialDialog progressDialog = MyApplication.getInstance().getProgressDialog(
                getString(R.string.dialog_message_sending_notification), this);
        try {
            JSONObject body = new JSONObject();
            body.put("TeacherID", MyApplication.getInstance().getFromSharedPreference("user_ID"));
            body.put("BranchID", MyApplication.getInstance().getFromSharedPreference("BRANCH_ID"));
            body.put("FromUserRole", MyApplication.getInstance().getFromSharedPreference("UER_ROLE"));
            body.put("BroadcastLevel", type.getBroadcastLevel());
            body.put("NotificationCategory", category);
            body.put("ClassID", new JSONArray(classIds == null ? new ArrayList<String>() : classIds));
            body.put("HouseName", house);
            body.put("NotificationTitle", title);
            body.put("NotificationText", text);
            body.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            sendAndFinish("/notification/CreateNotificationByTeacher", body, progressDialog, R.string.msg_notification_sent);
        } catch (JSONException e) {
            Log.e(TAG, "Error : " + e.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
