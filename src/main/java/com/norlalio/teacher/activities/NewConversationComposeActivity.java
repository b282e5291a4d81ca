package com.norlalio.teacher.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.norlalio.teacher.R;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.model.SClass;
import com.norlalio.teacher.model.Template;
import com.norlalio.teacher.model.ToList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last step of a new conversation (started by NewConversationActivity and ClassTeacherAssignmentFragment): shows the
 * recipients and the message, which stays editable, and sends one conversation per recipient, each with "<name>"
 * replaced by that recipient's name. Returns RESULT_OK once the server has stored them, RESULT_CANCELED when left.
 */
public class NewConversationComposeActivity extends AppBaseActivity {
    private static final String TAG = "NewConversationCompose";
    private Template template;
    private SClass sClass;
    private ToList toList;
    private List<String> recipientIds, recipientNames;
    private EditText editTextMessage;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_conversation_compose);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_compose_conversation);

        template = (Template) getIntent().getSerializableExtra("selectedTemplate");
        sClass = (SClass) getIntent().getSerializableExtra("selectedClass");
        toList = (ToList) getIntent().getSerializableExtra("selectedToList");
        String category = getIntent().getStringExtra("selectedCategory");
        recipientIds = (List<String>) getIntent().getSerializableExtra("selectedStudent");
        recipientNames = (List<String>) getIntent().getSerializableExtra("selectedStudentName");
        if (recipientIds == null) recipientIds = new ArrayList<>();
        if (recipientNames == null) recipientNames = new ArrayList<>();

        String heading = toList.getText() + (sClass != null ? " · " + sClass.getClassName() : "")
                + (category != null ? " · " + category : "");
        ((TextView) findViewById(R.id.textViewRecipients)).setText(heading + "\n" + TextUtils.join(", ", recipientNames));
        editTextMessage = findViewById(R.id.editTextMessage);
        editTextMessage.setText(getIntent().getStringExtra("message"));
        Button buttonSend = findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendConversation();
            }
        });
    }

    private void sendConversation() {
        String message = editTextMessage.getText().toString().trim();
        if (message.isEmpty()) {
            MyApplication.getInstance().showMessageDialog(getString(R.string.error_no_message_conversation), this);
            return;
        }
        // one message per recipient, the names in step with the ids
        List<String> messages = new ArrayList<>();
        for (int index = 0; index < recipientIds.size(); index++) {
            messages.add(index < recipientNames.size() ? message.replace("<name>", recipientNames.get(index)) : message);
        }
        MaterialDialog progressDialog = MyApplication.getInstance().getProgressDialog(
                getString(R.string.dialog_message_new_conversation), this);
        try {
            String role = MyApplication.getInstance().getFromSharedPreference("UER_ROLE");
            Gson gson = new Gson();
            JSONObject body = new JSONObject();
            body.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            body.put("TeacherID", MyApplication.getInstance().getFromSharedPreference("user_ID"));
            body.put("FromUserRole", role.equalsIgnoreCase("Principal") ? role : "ClassTeacher");
            if (sClass != null) {
                body.put("ClassID", sClass.getClassID());
            }
            body.put("ToUserID", gson.toJson(recipientIds.toArray(new String[0])));
            body.put("ToUserRole", toList.getRole());
            body.put("TemplateName", template != null ? template.getTitle() : "");
            body.put("ConversationText", gson.toJson(messages.toArray(new String[0])));
            sendAndFinish("/conversation/CreateConversationByTeacher", body, progressDialog, R.string.msg_conversation_sent);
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
