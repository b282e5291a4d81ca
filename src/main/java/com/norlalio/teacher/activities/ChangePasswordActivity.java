/*
 * Lets a signed-in user replace their password. validate checks the fields in a fixed order and
 * stops at the first problem with a message dialog; only then does changePassword post the old and
 * new passwords with the stored user ID and token. A reply status of "0" shows the server message
 * and, once that dialog is dismissed, finishes with RESULT_OK. Any other status shows the message
 * and keeps the screen open. Cancel, the up button and back all finish through destroyThisScreen
 * with result code 1.
 */
package com.norlalio.teacher.activities;

import com.norlalio.teacher.BuildConfig;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.teacher.R;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.reponse_objects.StatusResponse;
import com.norlalio.teacher.util.NetworkRequestUtil;
import com.norlalio.teacher.util.VolleyCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppBaseActivity {

    private static final String TAG = "ChangePasswordActivity";

    private NetworkRequestUtil requestUtil;

    private EditText editTextNewPassword, editTextOldPassword,editTextConfirmPassword;
    private Button buttonSubmit, buttonCancel;
    private CheckBox cbShowPassword;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_change_password);
        requestUtil = new NetworkRequestUtil(this);

        setUpViews();
    }

    private void setUpViews() {
        editTextNewPassword = findViewById(R.id.editTextNewPassword);
        editTextOldPassword = findViewById(R.id.editTextOldPassword);
        editTextConfirmPassword = findViewById(R.id.editTextConfirmePassword);

        buttonSubmit = findViewById(R.id.buttonSubmit);
        buttonSubmit.setOnClickListener(submitClickListener);

        buttonCancel = findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(cancelListener);

        cbShowPassword = findViewById(R.id.cbShowPassword);
        // Switches only the new and confirm fields between plain and masked text; the old password
        // field stays masked.
        cbShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isShowPassword) {
                if (isShowPassword) {
                    editTextConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); // show password
                    editTextNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); // show password
                } else {
                    editTextConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance()); // hide password
                    editTextNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance()); // hide password
                }
            }
        });
    }


    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            validate();
        }
    };

    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            destroyThisScreen();
        }
    };

    /**
     * Reads the three fields trimmed, so leading or trailing spaces never become part of a
     * password. Checks run in this order: new at least 5 characters, new equals confirm, old at
     * least 5 characters, old differs from new, network available. For example, new "abcde",
     * confirm "abcde" and old "ABCDE" pass the first three checks but fail the fourth, because
     * that comparison ignores case while the new-confirm match does not.
     */
    private void validate() {

        String newPwd = "", oldPwd = "", confirmPwd = "";

        if (editTextNewPassword.getText() != null)
            newPwd = editTextNewPassword.getText().toString().trim();

        if (editTextOldPassword.getText() != null)
            oldPwd = editTextOldPassword.getText().toString().trim();

        if (editTextConfirmPassword.getText() != null)
            confirmPwd = editTextConfirmPassword.getText().toString().trim();

        if (newPwd.isEmpty() || newPwd.length() < 5) {
            MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_new_pwd), this);
            return;
        }if(!newPwd.equals(confirmPwd))
        {
            MyApplication.getInstance().showMessageDialog(getString(R.string.error_confirme_pass), this);
            return;
        }

        if (oldPwd.isEmpty() || oldPwd.length() < 5) {
            MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_old_pwd), this);
            return;
        }

        if (oldPwd.equalsIgnoreCase(newPwd)) {
            MyApplication.getInstance().showMessageDialog(getString(R.string.error_new_old_pass), this);
            return;
        }

        boolean isNetworkConnected = MyApplication.getInstance().isConnectedToNetwork(this);
        if (isNetworkConnected) {
            changePassword(oldPwd,newPwd);
        } else {
            MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_no_internet), this);
        }
    }



    /**
     * Shows a progress dialog before building the request and dismisses it on every exit: success,
     * Volley error, and a JSONException while building the body.
     */
    protected void changePassword(String oldPwd,String newPwd) {
        final MaterialDialog loadingMessageDialog = MyApplication.getInstance().getProgressDialog(getString(R.string.dialog_message_updating_password), this);
        try {

            loadingMessageDialog.show();

            JSONObject data = new JSONObject();
            data.put("UserID", MyApplication.getInstance().getFromSharedPreference("user_ID"));
            data.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            data.put("OldPassword", oldPwd);
            data.put("NewPassword", newPwd);

            // Endpoint path appended to BuildConfig.BASE_URL.
            requestUtil.postData(BuildConfig.BASE_URL + "/user/ChangePassword", data,
                    new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            // Dismissed before any result handling, so both status branches and a
                            // null response leave no spinner open.
                            loadingMessageDialog.dismiss();
                            if (null != response) {
                                Gson gson = new Gson();
                                StatusResponse statusResponse = gson.fromJson(response.toString(), StatusResponse.class);
                                // Status "0" counts as success. The activity finishes only when
                                // the user taps the dialog button, so the server's message is seen
                                // first.
                                if (statusResponse.getStatus().equals("0")) {

                                    MaterialDialog.SingleButtonCallback onClickListener = new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            successfulOperationReloadData();
                                        }
                                    };
                                    MyApplication.getInstance().showMessageDialogWithListener(statusResponse.getMessage(), ChangePasswordActivity.this, onClickListener);
                                } else {
                                    MyApplication.getInstance().showMessageDialog(statusResponse.getMessage(), ChangePasswordActivity.this);
                                }
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            Log.e(TAG, "Error : " + error.toString());
                            loadingMessageDialog.dismiss();
                            // Every Volley error is reported with the no-internet text, whatever
                            // its cause.
                            MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_no_internet), ChangePasswordActivity.this);
                        }
                    });
        } catch (JSONException e) {
            Log.e(TAG, "Error : " + e.toString());
            loadingMessageDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            destroyThisScreen();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // Back skips super and goes through destroyThisScreen, so the caller gets result code 1
        // instead of the default RESULT_CANCELED.
        destroyThisScreen();
    }

    private void successfulOperationReloadData() {
        // RESULT_OK is -1, so the caller can tell a changed password from the result 1 set when
        // the screen is left without a change.
        setResult(Activity.RESULT_OK, null);
        finish();
    }

    private void cancelOperation() {
        // RESULT_CANCELED is 0, a value separate from both RESULT_OK and the 1 set by
        // destroyThisScreen.
        setResult(Activity.RESULT_CANCELED, null);
        finish();
    }

    // Result code 1 tells the caller the screen was left via back/cancel
    private void destroyThisScreen() {
        // 1 equals Activity.RESULT_FIRST_USER, the first code reserved for app-defined results.
        setResult(1, null);
        finish();
    }


}
