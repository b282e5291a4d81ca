package com.norlalio.teacher.activities;

import com.norlalio.teacher.BuildConfig;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.teacher.R;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.model.ForgotPasswordReq;
import com.norlalio.teacher.reponse_objects.StatusResponse;
import com.norlalio.teacher.util.NetworkRequestUtil;
import com.norlalio.teacher.util.VolleyCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forgot password: the user name and a contact (mobile number or e-mail) go to the server, whose message is shown.
 */
public class ForgetPasswordActivity extends AppBaseActivity {

    private static final String TAG = "ForgetPasswordActivity";

    private EditText editTextUserName, editTextContact;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_forget_password);

        editTextUserName = findViewById(R.id.editTextUserName);
        editTextContact = findViewById(R.id.editTextContact);
        Button buttonSubmit = findViewById(R.id.buttonSubmit);
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });
    }

    private void validate() {
        String userName = editTextUserName.getText().toString().trim();
        String contact = editTextContact.getText().toString().trim();
        if (userName.isEmpty()) {
            MyApplication.getInstance().showMessageDialog(getString(R.string.error_username), this);
        } else if (contact.isEmpty()) {
            MyApplication.getInstance().showMessageDialog(getString(R.string.error_contact), this);
        } else if (!MyApplication.getInstance().isConnectedToNetwork(this)) {
            MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_no_internet), this);
        } else {
            ForgotPasswordReq req = new ForgotPasswordReq();
            req.setUserName(userName);
            req.setContact(contact);
            sendRequest(req);
        }
    }

    private void sendRequest(ForgotPasswordReq req) {
        final MaterialDialog loadingMessageDialog = MyApplication.getInstance().getProgressDialog(getString(R.string.dialog_message_please_wait), this);
        try {
            loadingMessageDialog.show();
            JSONObject params = new JSONObject(new Gson().toJson(req));
            new NetworkRequestUtil(this).postData(BuildConfig.BASE_URL + "/user/ForgotPassword", params, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    loadingMessageDialog.dismiss();
                    StatusResponse statusResponse = new Gson().fromJson(result.toString(), StatusResponse.class);
                    if ("0".equals(statusResponse.getStatus())) {
                        MyApplication.getInstance().showMessageDialogWithListener(statusResponse.getMessage(), ForgetPasswordActivity.this,
                                new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        finish();
                                    }
                                });
                    } else {
                        MyApplication.getInstance().showMessageDialog(statusResponse.getMessage(), ForgetPasswordActivity.this);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    loadingMessageDialog.dismiss();
                    Log.e(TAG, "Error : " + error.toString());
                    MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_processing_massage), ForgetPasswordActivity.this);
                }
            });
        } catch (JSONException e) {
            Log.e(TAG, "Error : " + e.toString());
            loadingMessageDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
