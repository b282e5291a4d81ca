package com.norlalio.teacher.activities;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.teacher.BuildConfig;
import com.norlalio.teacher.R;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.reponse_objects.StatusResponse;
import com.norlalio.teacher.util.NetworkRequestUtil;
import com.norlalio.teacher.util.VolleyCallback;

import org.json.JSONObject;

/**
 * Base of the app's screens: an AppCompatActivity (action bar, fragments, view models). It does not check the
 * sign-in, since the sign-in screen is one of them.
 */
public class AppBaseActivity extends AppCompatActivity {

    /**
     * Sends a compose form: posts body to path while progressDialog shows. Status "0" toasts sentMessage and
     * finishes with RESULT_OK; another status shows the server's message; a failed request the no-internet message.
     */
    protected void sendAndFinish(String path, JSONObject body, final MaterialDialog progressDialog,
                                 final int sentMessage) {
        progressDialog.show();
        new NetworkRequestUtil(this).postData(BuildConfig.BASE_URL + path, body, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                progressDialog.dismiss();
                StatusResponse response = new Gson().fromJson(result.toString(), StatusResponse.class);
                if ("0".equals(response.getStatus())) {
                    Toast.makeText(AppBaseActivity.this, sentMessage, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    MyApplication.getInstance().showMessageDialog(response.getMessage(), AppBaseActivity.this);
                }
            }

            @Override
            public void onError(VolleyError error) {
                progressDialog.dismiss();
                Log.e(AppBaseActivity.this.getClass().getSimpleName(), "Error : " + error.toString());
                MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_no_internet),
                        AppBaseActivity.this);
            }
        });
    }
}
