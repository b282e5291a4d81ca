/*
 * Shows the results of a teacher search as a vertical list. onCreate reads the search category
 * from the launching Intent to build the title and prepares the RecyclerView. It then posts the
 * Intent's search fields, together with the stored user token and teacher ID, to the
 * SearchTeachersApp endpoint. The success callback parses the reply with Gson into the response
 * type that matches the category and hands the resulting list to a new SearchResultAdapter.
 * Leaving through the up arrow or back returns result code 1 to the caller.
 */
package com.norlalio.teacher.activities;

import com.norlalio.teacher.BuildConfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.teacher.R;
import com.norlalio.teacher.adapters.SearchResultAdapter;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.reponse_objects.AssignmentResponse;
import com.norlalio.teacher.reponse_objects.ConversationResponse;
import com.norlalio.teacher.reponse_objects.NotificationResponse;
import com.norlalio.teacher.util.NetworkRequestUtil;
import com.norlalio.teacher.util.VolleyCallback;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity {

    private static final String TAG = "SearchResultActivity";
    private RecyclerView recyclerView;
    /**
     * Created in onCreate before the first search is sent; every search request is posted through
     * it.
     */
    private NetworkRequestUtil requestUtil;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // The same extra is later sent as the search section, so the title names the section being
        // searched, for example "<title_search_result> - Assignment".
        String searchCategory = getIntent().getStringExtra("NotificationCategory");
        // Set title
        String title = getString(R.string.title_search_result) + " - " + searchCategory;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
        requestUtil = new NetworkRequestUtil(this);

        // setUpViews must run before getSearchResult, because the network callback calls
        // updateAdapter, which sets the adapter on recyclerView.
        setUpViews();
        getSearchResult();
    }

    private void setUpViews() {
        recyclerView = findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Get Search result
     */
    private void getSearchResult() {
        // An extra that was never put on the Intent comes back as null, and JSONObject.put with a
        // null value removes that key, so a missing extra is simply left out of the request body.
        Intent intent = getIntent();
        String classId = intent.getStringExtra("ClassID");
        String searchText = intent.getStringExtra("SearchText");
        String selectedSearchSection = intent.getStringExtra("NotificationCategory");
        String startDate = intent.getStringExtra("StartDate");
        String endDate = intent.getStringExtra("EndDate");
        getSearchResult(selectedSearchSection, classId, searchText, startDate, endDate);
    }

    /**
     * Shows a progress dialog, builds the JSON body and posts it. The dialog is dismissed on
     * success, on a network error, and on a JSONException while the body is being built.
     */
    protected void getSearchResult(final String selectedSearchSection,
                                   String classId,
                                   String searchText,
                                   String startDate,
                                   String endDate) {
        final MaterialDialog loadingMessageDialog =
                MyApplication.getInstance().getProgressDialog(getString(R.string.dialog_message_search), this);
        try {
            loadingMessageDialog.show();
            JSONObject params = new JSONObject();
            // These preference keys are the ones SignInActivity writes after a successful login.
            params.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            params.put("TeacherID", MyApplication.getInstance().getFromSharedPreference("user_ID"));
            params.put("NotificationCategory", selectedSearchSection);
            params.put("ClassID", classId);
            params.put("SearchText", searchText);
            params.put("StartDate", startDate);
            params.put("EndDate", endDate);
            requestUtil.postData(BuildConfig.BASE_URL + "/SearchTeachersApp", params, new VolleyCallback() {

                @Override
                public void onSuccess(JSONObject result) {
                    loadingMessageDialog.dismiss();
                    // A null result only dismisses the dialog and leaves the list as it was.
                    if (result != null) {
                        ArrayList objectList = null;
                        //Parse data in list
                        if (selectedSearchSection.equals("Notification")) {
                            NotificationResponse response = new Gson().fromJson(result.toString(), NotificationResponse.class);
                            objectList = response.getNotificationsList();
                        } else if (selectedSearchSection.equals("Assignment")) {
                            AssignmentResponse response = new Gson().fromJson(result.toString(), AssignmentResponse.class);
                            objectList = response.getAssignmentsList();
                        } else if (selectedSearchSection.equals("Conversation")) {
                            ConversationResponse response = new Gson().fromJson(result.toString(), ConversationResponse.class);
                            objectList = response.getConversationList();
                        }
                        //Update adapter
                        if (objectList != null) {
                            // The untyped list holds whichever item type the section produced, and
                            // the section name is passed to the adapter along with it.
                            updateAdapter(objectList, selectedSearchSection);
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    Log.e(TAG, "Error : " + error.toString());
                    loadingMessageDialog.dismiss();
                }
            });

        } catch (JSONException e) {
            Log.e(TAG, "Error : " + e.toString());
            loadingMessageDialog.dismiss();
        }
    }

    /**
     * Every successful search builds a new adapter from the list and replaces any previous one.
     */
    private void updateAdapter(ArrayList objectList, String sectionName) {
        SearchResultAdapter adapter = new SearchResultAdapter(this, objectList, sectionName);
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate closes the screen in the same way as back.
            case android.R.id.home:
                destroyThisScreen();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        destroyThisScreen();
    }

    /**
     * Successful operation return result code RESULT_OK
     */
    private void successfulOperationReloadData() {
        setResult(Activity.RESULT_OK, null);
        finish();
    }

    /**
     * Cancel operation return result code 0
     */
    private void cancelOperation() {
        setResult(Activity.RESULT_CANCELED, null);
        finish();
    }

    /**
     * Close screen return result code 1
     */
    private void destroyThisScreen() {
        // Result code 1 equals Activity.RESULT_FIRST_USER. It differs from RESULT_OK (-1) and
        // RESULT_CANCELED (0), so the caller can tell this exit apart from both.
        setResult(1, null);
        finish();
    }

    private String getTimeIn12Hr(int hh, int mm) {

        Calendar datetime = Calendar.getInstance();
        datetime.set(Calendar.HOUR_OF_DAY, hh);
        datetime.set(Calendar.MINUTE, mm);
        return (String) DateFormat.format("hh:mm aaa", datetime.getTime());
    }

}
