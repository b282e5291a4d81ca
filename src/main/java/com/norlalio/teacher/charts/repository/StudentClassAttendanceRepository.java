/*
 * Serves two dashboard charts, class-level attendance and branch numbers facts, from JSON text
 * cached in DashboardDB rows keyed by endpoint path. A caller first gets a MutableLiveData filled
 * at once from that cache. It may then start a network POST. On success, the returned "message"
 * array is saved under the same path, read back from the database and posted to that same LiveData
 * object. Each chart has its own list field and LiveData, both held by one lazily created shared
 * instance, so whoever observes a returned LiveData also receives later refreshes.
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
import com.norlalio.teacher.charts.model.StudentBranchAttendance;
import com.norlalio.teacher.charts.model.StudentClassAttendance;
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

public class StudentClassAttendanceRepository {
    /**
     * Created by the first getInstance call and kept from then on, so every caller shares the list
     * and LiveData fields below.
     */
    private static StudentClassAttendanceRepository instance;
    private ArrayList<StudentClassAttendance> stdAList = new ArrayList<>();
    private ArrayList<StudentBranchAttendance> stdBranchList = new ArrayList<>();

    public static StudentClassAttendanceRepository getInstance() {
        if (instance == null) {
            instance = new StudentClassAttendanceRepository();
        }
        return instance;
    }

    /**
     * Returns true when at least one cached row has a chart_name equal to the given name, for
     * example one of the two endpoint paths used below, and false when the query finds none.
     */
    public boolean isDataAvailable(String chartName) {
        List<DashboardDB> listChartData = DashboardDB.find(DashboardDB.class, "chart_name = ?",
                new String[]{chartName});
        return listChartData.size() > 0 ? true : false;
    }

    /**
     * These holders live as long as the instance. The cache getters and the API success handlers
     * write to the same objects, so a LiveData returned earlier still receives the later network
     * refresh.
     */
    MutableLiveData<ArrayList<StudentClassAttendance>> data = new MutableLiveData<>();
    MutableLiveData<ArrayList<StudentBranchAttendance>> dataBranch = new MutableLiveData<>();

    /**
     * Reads the cache synchronously and sets the value. LiveData requires setValue to run on the
     * main thread, so call this from there. The value is null when no row is cached yet (see the
     * reader below).
     */
    public MutableLiveData<ArrayList<StudentClassAttendance>> getStudentClassAttendanceList() {
        stdAList = getStdAttendanceListFromDb();
        data.setValue(stdAList);
        return data;
    }

    public MutableLiveData<ArrayList<StudentBranchAttendance>> getStudentBranchAttendanceList() {
        stdBranchList = StudentBranchAttendanceListFromDb();
        dataBranch.setValue(stdBranchList);
        return dataBranch;
    }

    /**
     * Takes the JSON text of the first row cached under the branch facts path and parses it with
     * Gson. With no row, jsonData becomes null, and Gson returns null for null input, so the
     * result is null rather than an empty list. If the query itself throws, the exception is
     * dropped and the "[]" default parses to an empty list.
     */
    private ArrayList<StudentBranchAttendance> StudentBranchAttendanceListFromDb() {
        List<DashboardDB> listChartData = null;
        String jsonData = "[]";
        try {
            listChartData = DashboardDB.find(DashboardDB.class, "chart_name = ?",
                    "/user/getNumbersFactsBranch");

            if (listChartData.size() > 0) {
                jsonData = listChartData.get(0).getJsonData();
            } else {
                jsonData = null;
            }
        } catch (Exception e) {
        }

        ArrayList<StudentBranchAttendance> studentBranchAttendanceArrayList = new ArrayList<>();
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds StudentBranchAttendance objects rather than generic maps.
        java.lang.reflect.Type type = new TypeToken<List<StudentBranchAttendance>>() {
        }.getType();
        studentBranchAttendanceArrayList = gson.fromJson(jsonData, type);

        return studentBranchAttendanceArrayList;
    }

    /**
     * Same cache-to-list path as the branch reader, but for the class-level attendance path. It
     * returns null when no row exists and an empty list when the query throws.
     */
    private ArrayList<StudentClassAttendance> getStdAttendanceListFromDb() {
        List<DashboardDB> listChartData = null;

        String jsonData = "[]";
        try {
            listChartData = DashboardDB.find(DashboardDB.class, "chart_name = ?",
                    "/user/getClassLevelAttendanceAnalysisToDashboard");

            if (listChartData.size() > 0) {
                jsonData = listChartData.get(0).getJsonData();
            } else {
                jsonData = null;
            }
        } catch (Exception e) {
        }
        ArrayList<StudentClassAttendance> stdAList = new ArrayList<>();
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<List<StudentClassAttendance>>() {
        }.getType();
        stdAList = gson.fromJson(jsonData, type);

        return stdAList;
    }

    /**
     * Builds the request body from shared preferences and POSTs it. The result arrives later in
     * the callback and is not returned from this method.
     */
    public void getStudentClassAttendanceFromAPI(Context mContext) {
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            String userSchoolId = MyApplication.getInstance().getFromSharedPreference("USER_SCHOOL_ID");
            String userRole = MyApplication.getInstance().getFromSharedPreference("UER_ROLE");
            // A role equal to SchoolAdmin, ignoring case, sends the school id. Any other role,
            // including a missing one, is sent as Principal with the branch id instead.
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

            NetworkRequestUtil networkRequestUtil = new NetworkRequestUtil(mContext);
            networkRequestUtil.postData(BuildConfig.BASE_URL + "/user/getClassLevelAttendanceAnalysisToDashboard",
                    jsonBody, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // A null response is ignored. If "message" is absent or not an array, the
                    // JSONException ends the handler before anything is saved, so the cache and
                    // the LiveData keep their old values.
                    if (jsonObject != null) {
                        String jsonData = null;
                        try {
                            jsonData = jsonObject.getJSONArray("message").toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        // The array text is saved under the endpoint path and then read back
                        // through the cache reader. The posted list therefore goes through the
                        // same parse as a cached read.
                        DataRepository.saveData("/user/getClassLevelAttendanceAnalysisToDashboard", jsonData);

                        stdAList = getStdAttendanceListFromDb();
                        // Unlike setValue, postValue may be called from any thread, and LiveData
                        // delivers the value on the main thread.
                        data.postValue(stdAList);

                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // A network failure is only logged, and the cached data and LiveData value
                    // stay as they were.
                    Log.e(VolleyLog.TAG, "Error : " + error.toString());
                }
            });
        } catch (Exception e) {
            // Catches a JSONException from building the body, or anything thrown while starting
            // the request, prints it and otherwise ignores it.
            e.printStackTrace();
        }
    }

    /**
     * Same request and callback flow as the class attendance fetch, but for the branch numbers
     * facts path. It publishes the parsed list to dataBranch.
     */
    public void getNumbersFactsBranchFromAPI(Context mContext) {
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            String userSchoolId = MyApplication.getInstance().getFromSharedPreference("USER_SCHOOL_ID");
            String userRole = MyApplication.getInstance().getFromSharedPreference("UER_ROLE");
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

            NetworkRequestUtil networkRequestUtil = new NetworkRequestUtil(mContext);
            networkRequestUtil.postData(BuildConfig.BASE_URL + "/user/getNumbersFactsBranch",
                    jsonBody, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        String jsonData = null;
                        try {
                            jsonData = jsonObject.getJSONArray("message").toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        DataRepository.saveData("/user/getNumbersFactsBranch", jsonData);

                        stdBranchList = StudentBranchAttendanceListFromDb();
                        dataBranch.postValue(stdBranchList);

                    }
                }

                @Override
                public void onError(VolleyError error) {
                    Log.e(VolleyLog.TAG, "Error : " + error.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
