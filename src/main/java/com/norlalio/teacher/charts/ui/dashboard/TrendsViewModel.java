/*
 * Loads attendance chart data for a dashboard screen, caches each chart's raw JSON in a local
 * table, and publishes it through one LiveData per chart. A request starts in
 * getAttendanceDayWiseFromWebApi, which POSTs through WebApiRepository with this object as the
 * callback. On success, onReceiveData writes the response into the cache with saveData and then
 * reads it back through getAttendanceDayWiseFromDb, which parses it with Gson and posts it to the
 * LiveData matching the chart name. On failure, onError posts an error state to that same
 * LiveData. The remaining public methods turn a parsed AttendanceDaywise into DataEntry lists or
 * MultiDataEntry series for the chart views.
 */
package com.norlalio.teacher.charts.ui.dashboard;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.graphics.Color;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.charts.model.AttendanceDaywise;
import com.norlalio.teacher.charts.model.DataEntry;
import com.norlalio.teacher.charts.model.MultiDataEntry;
import com.norlalio.teacher.db.domain.DashboardDB;
import com.norlalio.teacher.model.DataState;
import com.norlalio.teacher.repository.WebApiRepository;
import com.norlalio.teacher.util.GlobalFunctions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each chart is identified by an endpoint-path string, and every dispatch below compares it with
 * equalsIgnoreCase. A name that matches none of the six paths is still cached, but no LiveData
 * receives anything for it.
 */
public class TrendsViewModel extends ViewModel implements WebApiRepository.OnReceiveDataFromWeb {

    /**
     * One LiveData channel per chart. Each holds a DataState built as (data, error): (null, null)
     * after an init call, (parsed, null) after a successful parse, and (null, VolleyError) after a
     * failed request.
     */
    MutableLiveData<DataState<AttendanceDaywise>> mldAttendanceCategoryDayWise = new MutableLiveData<>();;
    MutableLiveData<DataState<AttendanceDaywise>> mldAttendanceGenderDayWise = new MutableLiveData<>();;
    MutableLiveData<DataState<AttendanceDaywise>> mldAttendanceGenderMonthWise = new MutableLiveData<>();;
    MutableLiveData<DataState<AttendanceDaywise>> mldAttendanceCategoryMonthWise = new MutableLiveData<>();;
    MutableLiveData<DataState<AttendanceDaywise>> mldExceptionLowestBranchwiseMonthwise = new MutableLiveData<>();;
    /**
     * This channel is fed by the chart name "/user/getExceptionLowestBranchwiseDaywise" in both
     * getAttendanceDayWiseFromDb and onError.
     */
    MutableLiveData<DataState<AttendanceDaywise>> mldExceptionAttendanceBranchwiseDaywise = new MutableLiveData<>();;


    /**
     * Posts an empty (null, null) state and returns the channel for the caller to observe.
     * postValue delivers on the main thread later, so if a cached or fetched value is posted
     * before that dispatch, LiveData delivers only the newer value.
     */
    public MutableLiveData<DataState<AttendanceDaywise>> initAttendanceCategoryDaywise(){
        DataState<AttendanceDaywise> dataState = new DataState<>(null, null);
        mldAttendanceCategoryDayWise.postValue(dataState);
        return mldAttendanceCategoryDayWise;
    }

    public MutableLiveData<DataState<AttendanceDaywise>> initAttendanceGenderDaywise(){
        DataState<AttendanceDaywise> dataState = new DataState<>(null, null);
        mldAttendanceGenderDayWise.postValue(dataState);
        return mldAttendanceGenderDayWise;
    }

    public MutableLiveData<DataState<AttendanceDaywise>> initAttendanceGenderMonthWise(){
        DataState<AttendanceDaywise> dataState = new DataState<>(null, null);
        mldAttendanceGenderMonthWise.postValue(dataState);
        return mldAttendanceGenderMonthWise;
    }

    public MutableLiveData<DataState<AttendanceDaywise>> initAttendanceCategoryMonthWise(){
        DataState<AttendanceDaywise> dataState = new DataState<>(null, null);
        mldAttendanceCategoryMonthWise.postValue(dataState);
        return mldAttendanceCategoryMonthWise;
    }

    public MutableLiveData<DataState<AttendanceDaywise>> initExceptionLowestBranchwiseMonthwise(){
        DataState<AttendanceDaywise> dataState = new DataState<>(null, null);
        mldExceptionLowestBranchwiseMonthwise.postValue(dataState);
        return mldExceptionLowestBranchwiseMonthwise;
    }

    public MutableLiveData<DataState<AttendanceDaywise>> initExceptionAttendanceBranchwiseDaywise(){
        DataState<AttendanceDaywise> dataState = new DataState<>(null, null);
        mldExceptionAttendanceBranchwiseDaywise.postValue(dataState);
        return mldExceptionAttendanceBranchwiseDaywise;
    }

    /**
     * Builds the POST body from the branch id and user token in shared preferences. The url is
     * handed to the repository unchanged, and results come back through onReceiveData or onError.
     */
    public void getAttendanceDayWiseFromWebApi(Context context, String url, String selectedDate){
        try {
            WebApiRepository webApiRepository = WebApiRepository.getInstance();
            JSONObject postData = new JSONObject();
            postData.put("BranchID", MyApplication.getInstance().getFromSharedPreference("BRANCH_ID"));
            postData.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            // The Date field is sent only for a non-null, non-empty selectedDate; otherwise the
            // body carries just the branch and token.
            if(selectedDate!=null && selectedDate.length()>0){
                postData.put("Date", selectedDate);
            }

            webApiRepository.getDataFromWebPOST(context, postData, url, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    // get Attendance Daywise data from Db
    public void getAttendanceDayWiseFromDb(String chartName) {
        // Reads the cached JSON for chartName; getDataFromDb returns null when no row exists. Gson
        // returns null for null input, so the null checks below then skip posting.
        String jsonData = getDataFromDb(chartName);
        // The six blocks are independent ifs with the same shape: parse the cached JSON, then post
        // it only when both the object and its bean list are non-null. A chart whose cache lacks
        // that list leaves its observers unchanged instead of receiving an empty state.
        if(chartName.equalsIgnoreCase("/user/getBranchwiseCategorywiseDaywiseAttendance")){
            AttendanceDaywise attendanceDaywise = new Gson().fromJson(jsonData, AttendanceDaywise.class);
            if(attendanceDaywise!=null && attendanceDaywise.getStudentAttendanceBean()!=null){
                DataState<AttendanceDaywise> dataState = new DataState<>(attendanceDaywise, null);
                mldAttendanceCategoryDayWise.postValue(dataState);
            }
        }

        if(chartName.equalsIgnoreCase("/user/getBranchwiseGenderwiseDaywiseAttendance")){
            AttendanceDaywise attendanceDaywise = new Gson().fromJson(jsonData, AttendanceDaywise.class);
            if(attendanceDaywise!=null && attendanceDaywise.getStudentAttendanceBean()!=null){
                DataState<AttendanceDaywise> dataState = new DataState<>(attendanceDaywise, null);
                mldAttendanceGenderDayWise.postValue(dataState);
            }
        }

        if(chartName.equalsIgnoreCase("/user/getBranchwiseGenderwiseMonthwiseAttendance")){
            AttendanceDaywise attendanceDaywise = new Gson().fromJson(jsonData, AttendanceDaywise.class);
            if(attendanceDaywise!=null && attendanceDaywise.getStudentAttendanceBean()!=null){
                DataState<AttendanceDaywise> dataState = new DataState<>(attendanceDaywise, null);
                mldAttendanceGenderMonthWise.postValue(dataState);
            }
        }

        if(chartName.equalsIgnoreCase("/user/getBranchwiseCategorywiseMonthwiseAttendance")){
            AttendanceDaywise attendanceDaywise = new Gson().fromJson(jsonData, AttendanceDaywise.class);
            if(attendanceDaywise!=null && attendanceDaywise.getStudentAttendanceBean()!=null){
                DataState<AttendanceDaywise> dataState = new DataState<>(attendanceDaywise, null);
                mldAttendanceCategoryMonthWise.postValue(dataState);
            }
        }

        if(chartName.equalsIgnoreCase("/user/getExceptionLowestBranchwiseMonthwise")){
            AttendanceDaywise attendanceDaywise = new Gson().fromJson(jsonData, AttendanceDaywise.class);
            if(attendanceDaywise!=null && attendanceDaywise.getStudentAttendanceBean()!=null){
                DataState<AttendanceDaywise> dataState = new DataState<>(attendanceDaywise, null);
                mldExceptionLowestBranchwiseMonthwise.postValue(dataState);
            }
        }

        if(chartName.equalsIgnoreCase("/user/getExceptionLowestBranchwiseDaywise")){
            AttendanceDaywise attendanceDaywise = new Gson().fromJson(jsonData, AttendanceDaywise.class);
            if(attendanceDaywise!=null && attendanceDaywise.getStudentAttendanceBean()!=null){
                DataState<AttendanceDaywise> dataState = new DataState<>(attendanceDaywise, null);
                mldExceptionAttendanceBranchwiseDaywise.postValue(dataState);
            }
        }
    }

    /**
     * Uses only the first bean and yields two slices labelled with its category. Example: category
     * "X", 12 boys present and 9 girls present give [(12, "X Boys"), (9, "X Girls")]. The bean
     * list is not null-checked here, so callers must pass an object whose list is set, as
     * getAttendanceDayWiseFromDb guarantees before posting. An empty list returns an empty result.
     */
    public ArrayList<DataEntry> getAttendanceDayWiseDataEntry(AttendanceDaywise attendanceDaywise){
        ArrayList<DataEntry> dataEntryList = new ArrayList<>();
        if(attendanceDaywise.getStudentAttendanceBean().size() > 0){
            AttendanceDaywise.StudentAttendanceBean studentAttendanceBean = attendanceDaywise.getStudentAttendanceBean().get(0);
            dataEntryList.add(new DataEntry(studentAttendanceBean.getPresent_Count_Male(), studentAttendanceBean.getCategory() + " Boys"));
            dataEntryList.add(new DataEntry(studentAttendanceBean.getPresent_Count_Female(), studentAttendanceBean.getCategory() + " Girls"));
        }
        return dataEntryList;
    }

    /**
     * Same as getAttendanceDayWiseDataEntry, but the labels carry no category and keep a leading
     * space (" Boys", " Girls").
     */
    public ArrayList<DataEntry> getAttendanceGenderDayWiseDataEntry(AttendanceDaywise attendanceDaywise){
        ArrayList<DataEntry> dataEntryList = new ArrayList<>();
        if(attendanceDaywise.getStudentAttendanceBean().size() > 0){
            AttendanceDaywise.StudentAttendanceBean studentAttendanceBean = attendanceDaywise.getStudentAttendanceBean().get(0);
            dataEntryList.add(new DataEntry(studentAttendanceBean.getPresent_Count_Male(), " Boys"));
            dataEntryList.add(new DataEntry(studentAttendanceBean.getPresent_Count_Female(), " Girls"));
        }
        return dataEntryList;
    }

    /**
     * Builds two parallel series with one point per bean, in list order. Each bean's date string
     * is reformatted from the pattern with a literal 'Z' into "MMM-yyyy", giving a month
     * abbreviation and a four-digit year as the x label.
     */
    public MultiDataEntry getAttendanceGenderMonthWiseDataEntry(AttendanceDaywise attendanceDaywise){
        ArrayList<DataEntry> boysEntries = new ArrayList<>();
        ArrayList<DataEntry> girlsEntries = new ArrayList<>();

        // A null or empty bean list still returns a MultiDataEntry with two empty series, labels
        // and colors, so the chart gets a consistent shape.
        if(attendanceDaywise.getStudentAttendanceBean() !=null && attendanceDaywise.getStudentAttendanceBean().size() > 0){
            for(int i = 0; i < attendanceDaywise.getStudentAttendanceBean().size(); i++){
                AttendanceDaywise.StudentAttendanceBean studentAttendanceBean = attendanceDaywise.getStudentAttendanceBean().get(i);
                boysEntries.add(new DataEntry(studentAttendanceBean.getPresent_Count_Male(), GlobalFunctions.formatDate(studentAttendanceBean.getDate(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM-yyyy")));
                girlsEntries.add(new DataEntry(studentAttendanceBean.getPresent_Count_Female(), GlobalFunctions.formatDate(studentAttendanceBean.getDate(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM-yyyy")));
            }

        }

        // Series, labels and colors are matched by index: Boys is series 0 and GREEN, Girls is
        // series 1 and RED. Reordering one of the three lists without the others mislabels the
        // chart.
        ArrayList<ArrayList<DataEntry>> list = new ArrayList<>();
        list.add(boysEntries);
        list.add(girlsEntries);

        ArrayList<String> labelList = new ArrayList<>();
        labelList.add("Boys");
        labelList.add("Girls");

        MultiDataEntry multiDataEntry = new MultiDataEntry();
        multiDataEntry.setDataEntryList(list);
        multiDataEntry.setDataEntryLabel(labelList);
        int[] colors = {Color.GREEN, Color.RED};
        multiDataEntry.setColors(colors);
        return multiDataEntry;
    }

    /**
     * Same as the gender month-wise builder, with an extra first series from Total_Present_Count.
     * The index order is All/BLUE, Boys/GREEN, Girls/RED, and all three series get the same month
     * label per bean. With two beans the result is three series of two points each.
     */
    public MultiDataEntry getAttendanceCategoryMonthWiseDataEntry(AttendanceDaywise attendanceDaywise){
        ArrayList<DataEntry> allEntries = new ArrayList<>();
        ArrayList<DataEntry> boysEntries = new ArrayList<>();
        ArrayList<DataEntry> girlsEntries = new ArrayList<>();

        if(attendanceDaywise.getStudentAttendanceBean() !=null && attendanceDaywise.getStudentAttendanceBean().size() > 0){
            for(int i = 0; i < attendanceDaywise.getStudentAttendanceBean().size(); i++){
                AttendanceDaywise.StudentAttendanceBean studentAttendanceBean = attendanceDaywise.getStudentAttendanceBean().get(i);
                allEntries.add(new DataEntry(studentAttendanceBean.getTotal_Present_Count(), GlobalFunctions.formatDate(studentAttendanceBean.getDate(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM-yyyy")));
                boysEntries.add(new DataEntry(studentAttendanceBean.getPresent_Count_Male(), GlobalFunctions.formatDate(studentAttendanceBean.getDate(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM-yyyy")));
                girlsEntries.add(new DataEntry(studentAttendanceBean.getPresent_Count_Female(), GlobalFunctions.formatDate(studentAttendanceBean.getDate(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM-yyyy")));
            }
        }

        ArrayList<ArrayList<DataEntry>> list = new ArrayList<>();
        list.add(allEntries);
        list.add(boysEntries);
        list.add(girlsEntries);

        ArrayList<String> labelList = new ArrayList<>();
        labelList.add("All");
        labelList.add("Boys");
        labelList.add("Girls");



        MultiDataEntry multiDataEntry = new MultiDataEntry();
        multiDataEntry.setDataEntryList(list);
        multiDataEntry.setDataEntryLabel(labelList);
        int[] colors = {Color.BLUE, Color.GREEN, Color.RED};
        multiDataEntry.setColors(colors);
        return multiDataEntry;
    }

    /**
     * Turns the first bean into two slices, Present and Absent counts. The Absent label has a
     * leading space. As in the other day-wise builders, the bean list is not null-checked and an
     * empty list gives an empty result.
     */
    public ArrayList<DataEntry> getExceptionAttendanceBranchwiseDaywise(AttendanceDaywise attendanceDaywise){
        ArrayList<DataEntry> dataEntryList = new ArrayList<>();
        if(attendanceDaywise.getStudentAttendanceBean().size() > 0){
            AttendanceDaywise.StudentAttendanceBean studentAttendanceBean = attendanceDaywise.getStudentAttendanceBean().get(0);
            dataEntryList.add(new DataEntry(studentAttendanceBean.getPresent_Count(), "Present"));
            dataEntryList.add(new DataEntry(studentAttendanceBean.getAbsent_Count(), " Absent"));
        }
        return dataEntryList;
    }

    /**
     * One Present point and one Absent point per bean, each labelled with the bean's date as
     * "MMM-yyyy". Index 0 is Present/GREEN and index 1 is Absent/RED, and a null or empty list
     * yields two empty series.
     */
    public MultiDataEntry getExceptionLowestBranchwiseMonthwiseDataEntry(AttendanceDaywise attendanceDaywise){
        ArrayList<DataEntry> presentEntries = new ArrayList<>();
        ArrayList<DataEntry> absentEntries = new ArrayList<>();

        if(attendanceDaywise.getStudentAttendanceBean() !=null && attendanceDaywise.getStudentAttendanceBean().size() > 0){
            for(int i = 0; i < attendanceDaywise.getStudentAttendanceBean().size(); i++){
                AttendanceDaywise.StudentAttendanceBean studentAttendanceBean = attendanceDaywise.getStudentAttendanceBean().get(i);
                presentEntries.add(new DataEntry(studentAttendanceBean.getPresent_Count(), GlobalFunctions.formatDate(studentAttendanceBean.getDate(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM-yyyy")));
                absentEntries.add(new DataEntry(studentAttendanceBean.getAbsent_Count(), GlobalFunctions.formatDate(studentAttendanceBean.getDate(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM-yyyy")));
            }

        }

        ArrayList<ArrayList<DataEntry>> list = new ArrayList<>();
        list.add(presentEntries);
        list.add(absentEntries);

        ArrayList<String> labelList = new ArrayList<>();
        labelList.add("Present");
        labelList.add("Absent");

        MultiDataEntry multiDataEntry = new MultiDataEntry();
        multiDataEntry.setDataEntryList(list);
        multiDataEntry.setDataEntryLabel(labelList);
        int[] colors = {Color.GREEN, Color.RED};
        multiDataEntry.setColors(colors);
        return multiDataEntry;
    }

    @Override
    public void onReceiveData(JSONObject response, String chartName) {
        // The response is stored before being read back, so the value posted to observers is the
        // cached row just written rather than the in-memory response. A later offline read of the
        // cache therefore parses exactly the same JSON.
        saveData(chartName, response.toString());
        getAttendanceDayWiseFromDb(chartName);
    }

    @Override
    public void onError(VolleyError error, String chartName) {
        // Posts (null, error) only to the channel whose path matches. Cached data is neither read
        // nor cleared here, so a chart that showed cached data will now see an error state without
        // data.
        if(chartName.equalsIgnoreCase("/user/getBranchwiseCategorywiseDaywiseAttendance")) {
            DataState<AttendanceDaywise> dataState = new DataState<>(null, error);
            mldAttendanceCategoryDayWise.postValue(dataState);
        }
        if(chartName.equalsIgnoreCase("/user/getBranchwiseGenderwiseDaywiseAttendance")) {
            DataState<AttendanceDaywise> dataState = new DataState<>(null, error);
            mldAttendanceGenderDayWise.postValue(dataState);
        }
        if(chartName.equalsIgnoreCase("/user/getBranchwiseGenderwiseMonthwiseAttendance")) {
            DataState<AttendanceDaywise> dataState = new DataState<>(null, error);
            mldAttendanceGenderMonthWise.postValue(dataState);
        }
        if(chartName.equalsIgnoreCase("/user/getBranchwiseCategorywiseMonthwiseAttendance")) {
            DataState<AttendanceDaywise> dataState = new DataState<>(null, error);
            mldAttendanceCategoryMonthWise.postValue(dataState);
        }
        if(chartName.equalsIgnoreCase("/user/getExceptionLowestBranchwiseMonthwise")) {
            DataState<AttendanceDaywise> dataState = new DataState<>(null, error);
            mldExceptionLowestBranchwiseMonthwise.postValue(dataState);
        }
        if(chartName.equalsIgnoreCase("/user/getExceptionLowestBranchwiseDaywise")) {
            DataState<AttendanceDaywise> dataState = new DataState<>(null, error);
            mldExceptionAttendanceBranchwiseDaywise.postValue(dataState);
        }
    }


    // Local DB Methods region
    private static void saveData(String chartName, String jsonData){
        // Upsert keyed by chart name: when rows exist, the first match is overwritten; otherwise a
        // new row is inserted. Only that first row is ever updated, so extra rows with the same
        // name stay untouched. The timestamp is the current time in epoch milliseconds.
        boolean isSingleRow = false;
        DashboardDB dashboardDB = null;
        List<DashboardDB> dashboardDBList = DashboardDB.find(DashboardDB.class, "CHART_NAME = ?", chartName);
        if(dashboardDBList.size() > 0){
            isSingleRow = true;
            dashboardDB = dashboardDBList.get(0);
        }

        if (isSingleRow){
            dashboardDB.setChartName(chartName);
            dashboardDB.setJsonData(jsonData);
            dashboardDB.setTimeStamp(Calendar.getInstance().getTimeInMillis());// get current timestamp
            dashboardDB.save();
        }else {
            DashboardDB newDashboardDB = new DashboardDB();
            newDashboardDB.setChartName(chartName);
            newDashboardDB.setJsonData(jsonData);
            newDashboardDB.setTimeStamp(Calendar.getInstance().getTimeInMillis());// get current timestamp
            newDashboardDB.save();
        }
    }

    /**
     * Returns the JSON of the first row matching chartName, or null when there is none. The "[]"
     * default is returned only when the query itself throws, because the catch swallows the
     * exception and falls through.
     */
    private String getDataFromDb(String chartName) {
        String jsonData = "[]";
        try {
            List<DashboardDB> dashboardDBList = DashboardDB.find(DashboardDB.class, "CHART_NAME = ?", chartName);
            if(dashboardDBList.size() > 0){
                return dashboardDBList.get(0).getJsonData();
            }else {
                return null;
            }
        }catch (Exception e){}
        return jsonData;
    }

    /**
     * Reports whether at least one cached row exists for chartName, using the same CHART_NAME
     * query as saveData and getDataFromDb. It does not check whether the stored JSON parses or
     * contains a bean list.
     */
    public boolean isDataAvailable(String chartName){
        List<DashboardDB> dashboardDBList = DashboardDB.find(DashboardDB.class, "CHART_NAME = ?", chartName);
        if(dashboardDBList.size() > 0){
            return true;
        }else {
            return false;
        }
    }
    // Local DB Methods region
}
