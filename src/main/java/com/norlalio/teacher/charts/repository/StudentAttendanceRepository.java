/*
 * Provides student attendance analysis data as LiveData, cached as JSON text in DashboardDB under
 * the attendance endpoint path. getStudentAttendanceList fills the LiveData from that cache
 * synchronously. getStudentAttendanceFromAPI sends a request whose body depends on the stored user
 * role, writes the returned message array to the cache, and then posts the reparsed list. Both
 * paths replace stdAList and feed the same data object held by the single instance.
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
import com.norlalio.teacher.charts.model.StudentAttendance;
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

public class StudentAttendanceRepository {
    /**
     * Created on the first getInstance call and reused afterwards, so all screens share stdAList
     * and data.
     */
    private static StudentAttendanceRepository instance;

    private ArrayList<StudentAttendance> stdAList = new ArrayList<>();
    MutableLiveData<ArrayList<StudentAttendance>> data = new MutableLiveData<>();

    public static StudentAttendanceRepository getInstance() {
        if (instance == null) {
            instance = new StudentAttendanceRepository();
        }
        return instance;
    }



    /**
     * Counts cached rows only, so an empty stored array still counts as available.
     */
    public boolean isDataAvailable(){
        List<DashboardDB> listChartData = DashboardDB.find(DashboardDB.class, "chart_name = ?", "/user/getAttendanceAnalysisToDashboard");
        return listChartData.size() > 0;
    }
    /**
     * Calls setValue, which must run on the main thread. Observers of the returned object also
     * receive later updates posted by the API method.
     */
    public MutableLiveData<ArrayList<StudentAttendance>> getStudentAttendanceList() {
        stdAList = getStdAttendanceListFromDb();
        data.setValue(stdAList);

        return data;
    }

    private ArrayList<StudentAttendance> getStdAttendanceListFromDb() {
        // Keeps "[]" only when the query throws. With no cached row it becomes null, and the parse
        // below then returns null.
        String json_data_from_db="[]";
        try {
            List<DashboardDB> listChartData = DashboardDB.find(DashboardDB.class, "chart_name = ?", "/user/getAttendanceAnalysisToDashboard");

            if(listChartData.size()>0){
                json_data_from_db = listChartData.get(0).getJsonData();

            }else {
                json_data_from_db = null;
            }
        } catch (Exception e) {

        }

        Gson gson = new Gson();
        // For a List type token Gson builds an ArrayList, which is why the result can be held as
        // ArrayList.
        ArrayList<StudentAttendance> lst = gson.fromJson(json_data_from_db, new TypeToken<List<StudentAttendance>>() {
        }.getType());
        return lst;
    }

    public void getStudentAttendanceFromAPI(Context context) {
        try {
            JSONObject _jsonData = new JSONObject();

            // A null token from shared preferences removes userToken from the body, because
            // org.json drops null values on put.
            _jsonData.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            String schoolID=MyApplication.getInstance().getFromSharedPreference("USER_SCHOOL_ID");
            String userRole=MyApplication.getInstance().getFromSharedPreference("UER_ROLE");
            // The case-insensitive SchoolAdmin check sends SchoolID. A null or different role
            // sends BranchID as Principal.
            if(userRole!=null && userRole.equalsIgnoreCase("SchoolAdmin")){
                _jsonData.put("SchoolID", schoolID);
                _jsonData.put("User", "SchoolAdmin");
            }else{
                _jsonData.put("BranchID", MyApplication.getInstance().getFromSharedPreference("BRANCH_ID"));
                _jsonData.put("User", "Principal");
                final Calendar c = Calendar.getInstance();
                Date today = c.getTime();
                SimpleDateFormat sdf_to = new SimpleDateFormat("yyyy-MM-dd");
                String str = sdf_to.format(today);
            }

            NetworkRequestUtil requestUtil = new NetworkRequestUtil(context);
            requestUtil.postData(BuildConfig.BASE_URL + "/user/getAttendanceAnalysisToDashboard", _jsonData, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {

                        String message = null;
                        try {
                            // A missing or non-array message throws here, and the return skips the
                            // cache write and the update.
                            message = response.getJSONArray("message").toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }

                        // Overwrites the cached row for this endpoint, or creates it, with the
                        // array text and the current time.
                        DataRepository.saveData("/user/getAttendanceAnalysisToDashboard",message);

                        stdAList=getStdAttendanceListFromDb();
                        // Rereads the cache instead of parsing the response directly. postValue
                        // then delivers the list on the main thread from any caller thread.
                        data.postValue(stdAList);
                    }

                }

                @Override
                public void onError(VolleyError error) {

                    // Only logs the error, so observers keep the list they last received.
                    Log.e(VolleyLog.TAG, "Error : " + error.toString());

                }
            });

        } catch (Exception e) {
            // Any exception while preparing or sending the request is printed, and nothing is
            // posted.
            e.printStackTrace();        }
    }
}
