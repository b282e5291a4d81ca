/*
 * Caches and publishes the dashboard summary report list. getSummaryReportList fills a shared
 * MutableLiveData from JSON text cached in DashboardDB under the summary endpoint path.
 * getBranchSummary POSTs a role-dependent body to that endpoint, saves the returned "message"
 * array under the same path, reads it back and posts the new list to the same LiveData. One lazily
 * created instance holds that LiveData, so an observer attached earlier also sees the refresh.
 */
package com.norlalio.teacher.charts.repository;

import com.norlalio.teacher.BuildConfig;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.charts.model.SummaryReport;
import com.norlalio.teacher.db.domain.DashboardDB;
import com.norlalio.teacher.util.NetworkRequestUtil;
import com.norlalio.teacher.util.VolleyCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SummaryReportRepository {
    private static SummaryReportRepository instance;

    public static SummaryReportRepository getInstance() {
        if (instance == null) {
            instance = new SummaryReportRepository();
        }
        return instance;
    }

    /**
     * Returns true when any row is cached under the summary path, whatever its content.
     */
    public boolean isDataAvailable() {
        List<DashboardDB> list = DashboardDB.find(DashboardDB.class, "chart_name = ?",
                new String[]{"/user/getSummaryReportToDashboard"});
        return list.size() > 0 ? true : false;
    }

    private ArrayList<SummaryReport> summaryList = new ArrayList<>();
    /**
     * The cache read and the network callback both write to this one object.
     */
    MutableLiveData<ArrayList<SummaryReport>> data = new MutableLiveData<>();

    /**
     * setValue runs synchronously, so this must be called on the main thread. The value is null if
     * nothing is cached yet.
     */
    public MutableLiveData<ArrayList<SummaryReport>> getSummaryReportList() {
        summaryList = getSummaryListFromDb();
        data.setValue(summaryList);
        return data;
    }

    /**
     * Parses the first cached row's JSON with Gson. If there is no row, jsonData is null and Gson
     * returns null. If the query throws, the exception is swallowed and the "[]" default yields an
     * empty list.
     */
    private ArrayList<SummaryReport> getSummaryListFromDb() {
        List<DashboardDB> list = null;
        String jsonData = "[]";
        try {
            list = DashboardDB.find(DashboardDB.class, "chart_name = ?",
                    "/user/getSummaryReportToDashboard");

            if (list.size() > 0) {
                jsonData = list.get(0).getJsonData();
            } else {
                jsonData = null;
            }
        } catch (Exception e) {
        }

        ArrayList<SummaryReport> mSummaryList = new ArrayList<>();
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<List<SummaryReport>>() {
        }.getType();
        mSummaryList = gson.fromJson(jsonData, type);

        return mSummaryList;
    }

    public void getBranchSummary(Context context) {
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            String userSchoolId = MyApplication.getInstance().getFromSharedPreference("USER_SCHOOL_ID");
            String userRole = MyApplication.getInstance().getFromSharedPreference("UER_ROLE");
            // A case-insensitive match on SchoolAdmin sends SchoolID. Every other role, a null
            // role included, is sent as Principal with BranchID.
            if (userRole != null && userRole.equalsIgnoreCase("SchoolAdmin")) {
                jsonBody.put("SchoolID", userSchoolId);
                jsonBody.put("User", "SchoolAdmin");
            } else {
                String userBranchId = MyApplication.getInstance().getFromSharedPreference("BRANCH_ID");
                jsonBody.put("BranchID", userBranchId);
                jsonBody.put("User", "Principal");
                Date date = Calendar.getInstance().getTime();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String todayDate = dateFormat.format(date);
            }

            NetworkRequestUtil networkRequestUtil = new NetworkRequestUtil(context);
            networkRequestUtil.postData(BuildConfig.BASE_URL + "/user/getSummaryReportToDashboard",
                    jsonBody, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // A null response does nothing. A missing or non-array "message" is logged and
                    // the handler returns before saving, so the old cache and value remain.
                    if (jsonObject != null) {
                        String objectBranchSummary = null;
                        try {
                            objectBranchSummary = jsonObject.getJSONArray("message").toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        // The data is saved and then read back, so the posted list comes from the
                        // same parse as getSummaryReportList. postValue may be called off the main
                        // thread.
                        DataRepository.saveData("/user/getSummaryReportToDashboard", objectBranchSummary);
                        summaryList = getSummaryListFromDb();
                        data.postValue(summaryList);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // Failures are only logged, and the cache and LiveData are left untouched.
                    Log.e(VolleyLog.TAG, "Error : " + error.toString());
                }
            });
        } catch (Exception e) {
            // Exceptions from building the body or starting the request are printed and not
            // rethrown.
            e.printStackTrace();
        }
    }

}
