/*
 * Signs a teacher in. The form is validated, then the credentials and the stored push token are
 * posted to the login endpoint. On success the user token, user details and one chosen role are
 * saved to shared preferences. After that the server is asked for the latest teacher app version,
 * which leads either to MainActivity or to a dialog pointing to the store listing. The form is
 * disabled while a request runs and re-enabled when validation fails or the server rejects or
 * fails the login.
 */
package com.norlalio.teacher.activities;

import com.norlalio.teacher.BuildConfig;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.norlalio.teacher.R;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.model.User;
import com.norlalio.teacher.reponse_objects.UserResponse;
import com.norlalio.teacher.util.AppConstants;
import com.norlalio.teacher.util.CommonDashboardFunctions;
import com.norlalio.teacher.util.LocalChanger;
import com.norlalio.teacher.util.NetworkRequestUtil;
import com.norlalio.teacher.util.NotificationUtil;
import com.norlalio.teacher.util.VolleyCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends AppBaseActivity {
    private static final String TAG = "SignInActivity";
    /**
     * Root view that the validation snackbars attach to.
     */
    private RelativeLayout relativeLayout;
    private Button buttonSignIn;
    private EditText editTextUsername, editTextPassword;
    /**
     * Container that enableLayout enables and disables together with the two fields and the
     * button.
     */
    private LinearLayout linearLayoutSignIn;
    /**
     * Created in onCreate before any click can reach showMessage.
     */
    private NotificationUtil notificationUtil;
    private ImageButton imageButtonHelp;
    private TextView tvforgetPassword;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        notificationUtil = new NotificationUtil(SignInActivity.this);
        //Set View
        setView();
        //Set button sign in
        setButtonSignIn();
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the screen directly; only the Yes button of the confirmation dialog
        // finishes it.
        prepareExitDialogContain();
    }

    private void prepareExitDialogContain() {
        new MaterialDialog.Builder(this)
                .title(R.string.dia_exit_title)
                .content(R.string.dia_exit_contain)
                .positiveText(R.string.action_yes)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.action_no)
                .show();
    }

    /**
     * Set view
     */
    private void setView() {
        relativeLayout = findViewById(R.id.rootLayout);
        linearLayoutSignIn = findViewById(R.id.loginLayout);
        buttonSignIn = findViewById(R.id.btn_sign_in);
        editTextUsername = findViewById(R.id.username);
        editTextPassword = findViewById(R.id.password);
        tvforgetPassword = findViewById(R.id.tvForgetPassword);
        imageButtonHelp = findViewById(R.id.help_img_btn);
        imageButtonHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignInActivity.this, HelpAtSignInActivity.class);
                startActivity(intent);
            }
        });
        tvforgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignInActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Sign in
     */
    private void setButtonSignIn() {
        buttonSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The form is disabled first so that a second tap cannot start another check or
                // request. Every failure path inside handleClick re-enables it.
                enableLayout(false);
                handleClick();
            }
        });
    }

    private void handleClick() {
        // validateUserInput returns the strings "true" or "false" at index 0 for the username and
        // index 1 for the password. For example {"true", "false"} gives a valid username and an
        // invalid password.
        final String[] usernameAndPasswordValid = validateUserInput();
        boolean isUsernameValid = Boolean.parseBoolean(usernameAndPasswordValid[0]);
        boolean isPasswordValid = Boolean.parseBoolean(usernameAndPasswordValid[1]);
        Animation animation = AnimationUtils.loadAnimation(SignInActivity.this, R.anim.shake_animation);

        // The two checks run one after the other without else. With both fields empty, both fields
        // shake and both messages are requested, the password message first and then the username
        // message.
        if (!isPasswordValid) {
            enableLayout(true);
            editTextPassword.clearAnimation();
            editTextPassword.startAnimation(animation);
            showMessage(getString(R.string.error_password));
        }

        if (!isUsernameValid) {
            enableLayout(true);
            editTextUsername.clearAnimation();
            editTextUsername.startAnimation(animation);
            showMessage(getString(R.string.error_username));

        }

        if (isUsernameValid && isPasswordValid) {
            // Only a valid form with a network connection reaches the login request. Offline, the
            // form is re-enabled and a dialog explains why.
            if (MyApplication.getInstance().isConnectedToNetwork(this)) {
                enableLayout(false);
                authenticateUser(editTextUsername.getText().toString(), editTextPassword.getText().toString());
            } else {
                enableLayout(true);
                MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_no_internet), SignInActivity.this);
            }
        }
    }


    private void showMessage(String message) {
        notificationUtil.showSnackBar(relativeLayout, message);
    }

    /**
     * User authentication
     */
    private void authenticateUser(String username, String password) {
        // The progress dialog is shown before the body is built, so every exit below has to
        // dismiss it: the success listener, the error listener and the catch block.
        final MaterialDialog loadingMessageDialog = MyApplication.getInstance().getProgressDialog(getString(R.string.dialog_message_signin), this);
        try {
            loadingMessageDialog.show();
            String token = MyApplication.getInstance().getFromSharedPreference("fcm_token_of_user");
            // A missing push token becomes an empty string, so the isEmpty call below cannot fail.
            // Gson leaves out null fields by default, so the empty string also keeps the token
            // field in the body.
            if (token == null) {
                token = "";
            }
            // Only whether a token exists is logged, never the token itself.
            Log.e(TAG, "Token present: " + !token.isEmpty());
            User user = new User();
            user.setUserName(username);
            user.setPassword(password);
            user.setRole("Teacher");
            user.setFcmTokenID(token);
            // The User is serialized by Gson and parsed back into a JSONObject so that PackageID
            // can be added next to its fields.
            JSONObject params = new JSONObject(new Gson().toJson(user));
            params.put("PackageID", "com.norlalio.teacher.sampleschool");

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, BuildConfig.BASE_URL + "/login/",
                    params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    loadingMessageDialog.dismiss();
                    //Parse result
                    UserResponse userResponse = new Gson().fromJson(response.toString(), UserResponse.class);
                    if (userResponse != null) {
                        // A status of "0", in any case, counts as success. Any other status shows
                        // the server's own message under the login-failed title and re-enables the
                        // form.
                        if (userResponse.getStatus().equalsIgnoreCase("0")) {
                            // On this path the form stays disabled, because the login flow
                            // continues into storing the data and checking the version.
                            storeValidUserData(userResponse);
                        } else {
                            enableLayout(true);
                            MyApplication.getInstance().showMessageDialogWithTitle(
                                    userResponse.getMessage(),
                                    SignInActivity.this, getString(R.string.title_login_failed)
                            );
                        }
                    } else {
                        enableLayout(true);
                        MyApplication.getInstance().showMessageDialogWithTitle(
                                getString(R.string.error_msg_processing_massage),
                                SignInActivity.this,
                                getString(R.string.error_msg_processing_title)
                        );
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error re-enables the form and shows the generic
                    // processing error.
                    enableLayout(true);
                    loadingMessageDialog.dismiss();
                    MyApplication.getInstance().showMessageDialogWithTitle(
                            getString(R.string.error_msg_processing_massage),
                            SignInActivity.this,
                            getString(R.string.error_msg_processing_title)
                    );
                }
            }) {
                // Every login request carries a JSON content type and the language currently
                // chosen through LocalChanger.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Accept-Language", LocalChanger.getLanguage(SignInActivity.this));
                    return headers;
                }
            };

            // The timeout is AppConstants.REQUEST_TIMEOUT milliseconds, with 0 retries and a
            // backoff multiplier of 1.0, so each login attempt is sent only once.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    AppConstants.REQUEST_TIMEOUT, 0, 1.0f));
            // The request is tagged with TAG so that the catch block below can cancel it with
            // cancelAll(TAG).
            MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, TAG);
        } catch (Exception e) {
            Log.e(TAG, "Error : " + e.toString());
            // An exception while building or queuing the request lands here. Any queued request
            // with this tag is cancelled and the dialog is dismissed.
            MyApplication.getInstance().getRequestQueue().cancelAll(TAG);
            loadingMessageDialog.dismiss();
        }
    }

    /**
     * Store valid user data
     *
     * @param userResponse login response
     */
    private void storeValidUserData(UserResponse userResponse) {
        // The token and user ID must be saved before getApplicationVersion runs, because it reads
        // user_token_of_app and UER_ROLE back from shared preferences.
        MyApplication.getInstance().addToSharedPreference("user_token_of_app", userResponse.getUserToken());
        MyApplication.getInstance().addToSharedPreference("user_ID", userResponse.getUserDetails().getUserID());
        MyApplication.getInstance().addToSharedPreference("user_Name", userResponse.getUserDetails().getUserName());
        // Each of the three optional details has its own try, so a failure saving one of them does
        // not stop the others or the role step.
        try {
            MyApplication.getInstance().addToSharedPreference("BRANCH_ID", userResponse.getUserDetails().getBranchID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            MyApplication.getInstance().addToSharedPreference("USER_BRANCH_NAME", userResponse.getUserDetails().getBranchName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            MyApplication.getInstance().addToSharedPreference("USER_SCHOOL_ID", userResponse.getUserDetails().getSchoolID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without at least one role, the user is not marked as logged in and the form is
        // re-enabled with an error dialog.
        if (userResponse.getRole() != null && userResponse.getRole().size() > 0) {
            // Prefer the Principal role when the user has several roles
            boolean roleFound = false;
            // Principal is searched for only when there are two or more roles. For example,
            // ["Teacher", "principal"] stores "principal", while ["Teacher", "Admin"] falls
            // through and stores "Teacher". A single role is stored as it is.
            if (userResponse.getRole().size() > 1) {
                for (int i = 0; i < userResponse.getRole().size(); i++) {
                    if (userResponse.getRole().get(i).equalsIgnoreCase("Principal")) {
                        // getApplicationVersion later reads the role back under this same key.
                        MyApplication.getInstance().addToSharedPreference("UER_ROLE", userResponse.getRole().get(i));
                        roleFound = true;
                        break;
                    }
                }
            }
            if (!roleFound) {
                MyApplication.getInstance().addToSharedPreference("UER_ROLE", userResponse.getRole().get(0));
            }
            // The login flag is set only after a role has been stored.
            MyApplication.getInstance().addBooleanToSharedPreference("is_user_login", true);
            getApplicationVersion();
            CommonDashboardFunctions.recreateTilesDataWithNewLanguageInput(userResponse.getTilesVisible(), true);
        } else {
            enableLayout(true);
            MyApplication.getInstance().showMessageDialogWithTitle(
                    getString(R.string.err_role_not_assigned),
                    SignInActivity.this,
                    "Role Not Assigned"
            );
        }
    }

    /**
     * Goto Home
     */
    private void gotoHome() {
        // The zero transition removes the animation, and finish takes the sign-in screen off the
        // back stack, so back from home does not return here.
        Intent home = new Intent(SignInActivity.this, MainActivity.class);
        startActivity(home);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Enable layout
     *
     * @param enabled true to enable the sign in form, false to disable it
     */
    private void enableLayout(boolean enabled) {
        // Any running shake animation is stopped before the enabled state changes.
        clearAnimation();
        if (enabled) {
            linearLayoutSignIn.setEnabled(true);
            editTextPassword.setEnabled(true);
            editTextUsername.setEnabled(true);
            buttonSignIn.setEnabled(true);
        } else {
            linearLayoutSignIn.setEnabled(false);
            editTextPassword.setEnabled(false);
            editTextUsername.setEnabled(false);
            buttonSignIn.setEnabled(false);
        }
    }

    /**
     * Clear text
     */
    private void clearFields() {
        editTextPassword.setText("");
        editTextUsername.setText("");
    }

    /**
     * Clear Animation
     */
    private void clearAnimation() {
        editTextPassword.clearAnimation();
        editTextUsername.clearAnimation();
        buttonSignIn.clearAnimation();
    }

    /**
     * Validate Input
     */
    private String[] validateUserInput() {
        // Each condition is true exactly when the text is non-empty, since all three of its tests
        // check for the empty string. A username of a single space therefore counts as valid.
        boolean state_username = false, state_pwd = false;
        //Validate username
        if (editTextUsername.getText() != null) {
            String username = editTextUsername.getText().toString();
            //if is not empty
            if (!username.isEmpty() || !username.equalsIgnoreCase("") || !("").equalsIgnoreCase(username)) {
                state_username = true;
            }
        }
        //Validate Password
        if (editTextPassword.getText() != null) {
            String password = editTextPassword.getText().toString();
            //if is not empty
            if (!password.isEmpty() || !password.equalsIgnoreCase("") || !("").equalsIgnoreCase(password)) {
                state_pwd = true;
            }
        }
        String result_username, result_pwd;
        result_username = String.valueOf(state_username);
        result_pwd = String.valueOf(state_pwd);
        // handleClick reads these back with Boolean.parseBoolean.
        return new String[]{result_username, result_pwd};
    }


    private void getApplicationVersion() {
        try {
            JSONObject params = new JSONObject();
            // Sent with the token and role that storeValidUserData has just saved.
            params.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            params.put("User", MyApplication.getInstance().getFromSharedPreference("UER_ROLE"));
            params.put("PackageID", "com.norlalio.teacher.sampleschool");
            NetworkRequestUtil requestUtil = new NetworkRequestUtil(this);
            requestUtil.postData(BuildConfig.BASE_URL + "/GetApplicationVersion", params, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    if (result != null) {
                        String message = result.toString();
                        try {
                            JSONArray data = result.getJSONArray("appVersion");
                            int iVersion = 0;
                            // If several entries have the AppType "teacher" (any case), the last
                            // one wins. If none does, iVersion stays 0.
                            for (int i = 0; i < data.length(); i++) {
                                if (data.getJSONObject(i).getString("AppType").equalsIgnoreCase("teacher")) {
                                    iVersion = data.getJSONObject(i).getInt("AppVersion");
                                }
                            }
                            // versionCode is the number of the installed build, compared below
                            // with the server's teacher version.
                            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

                            // For example, a server version of 12 against an installed 10 shows
                            // the update dialog, while 10 or lower opens home.
                            if (iVersion > versionCode) {
                                showAlertDialogButtonClicked();
                            } else {
                                gotoHome();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    Log.e(TAG, "Error : " + error.toString());
                    // A failed version request re-enables the form, even though the session data
                    // has already been saved.
                    enableLayout(true);
                    MyApplication.getInstance().showMessageDialogWithTitle(
                            getString(R.string.error_msg_processing_massage),
                            SignInActivity.this,
                            getString(R.string.error_msg_processing_title)
                    );
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAlertDialogButtonClicked() {
        // Built with the app's AlertDialogCustom style. Update opens the store listing and Cancel
        // finishes the sign-in screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogCustom);

        // set title
        builder.setTitle("Teacher App");

        // set dialog message
        builder
                .setMessage("You are using the old version of the app. Get the new version on the app store.")
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        try{
                            // The market: scheme opens the store app. If no app handles it,
                            // ActivityNotFoundException is thrown and the store's web page is
                            // opened in a browser instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.norlalio.teacher")));
                        }catch (ActivityNotFoundException anfe){
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.norlalio.teacher")));
                        }
                    }
                });


        builder
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });

        // With cancelable set to false, back and outside touches do not close the dialog, so the
        // user has to choose Update or Cancel.
        builder.setCancelable(false);

        // create alert dialog
        AlertDialog alertDialog = builder.create();

        // show it
        alertDialog.show();
    }
}
