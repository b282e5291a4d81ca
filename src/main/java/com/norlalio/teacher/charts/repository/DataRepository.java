/*
 * Reads and writes cached chart JSON stored in DashboardDB rows, each keyed by the endpoint path
 * used as the chart name. saveData is the write side, which the chart repositories call after a
 * network fetch. The two static readers turn a stored JSON array back into a list of model objects
 * with Gson. Only the first row that matches a chart name is read or updated.
 */
package com.norlalio.teacher.charts.repository;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norlalio.teacher.charts.model.ParentEngagement;
import com.norlalio.teacher.charts.model.TeacherEngagement;
import com.norlalio.teacher.db.domain.DashboardDB;
import com.norlalio.teacher.util.NetworkRequestUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DataRepository {
    /**
     * Created lazily by getInstance and shared afterwards; the static methods below do not use it.
     */
    private static DataRepository instance;

    NetworkRequestUtil requestUtil;


    public static DataRepository getInstance() {
        if (instance == null) {
            instance = new DataRepository();
        }
        return instance;
    }

    public static ArrayList<TeacherEngagement> getTeacherConversationList(Context context) {
        // Stays "[]" only if the lookup throws. When no row matches, it becomes null, Gson returns
        // null for null input, and the return line turns that into an empty list.
        String json_data_from_db="[]";
        try {
            List<DashboardDB> listChartData = DashboardDB.find(DashboardDB.class, "chart_name = ?", "/user/getTeacherClassEngagementScoreToDashboard");

            if(listChartData.size()>0){
                json_data_from_db = listChartData.get(0).getJsonData();

            }else {
                json_data_from_db = null;
            }
        } catch (Exception e) {

        }

        Gson gson = new Gson();
        ArrayList<TeacherEngagement> lst = gson.fromJson(json_data_from_db, new TypeToken<List<TeacherEngagement>>() {
        }.getType());

        // Guarantees a non-null list to callers, unlike getParentConversationList below.
        return (lst == null ? new ArrayList<TeacherEngagement>():lst);


    }

    public static ArrayList<ParentEngagement> getParentConversationList(Context context) {

        String json_data_from_db="[]";
        try {
            List<DashboardDB> listChartData = DashboardDB.find(DashboardDB.class, "chart_name = ?", "/user/getParentEngagementScoreToDashboard");

            if(listChartData.size()>0){
                json_data_from_db = listChartData.get(0).getJsonData();

            }else {
                json_data_from_db = null;
            }
        } catch (Exception e) {

        }

        Gson gson = new Gson();
        ArrayList<ParentEngagement> lst = gson.fromJson(json_data_from_db, new TypeToken<List<ParentEngagement>>() {
        }.getType());

        // Can be null when no row exists for the chart, because this method has no empty-list
        // fallback.
        return lst;
    }
    /**
     * Updates the first row with this chart name, or inserts a new row if none exists. Either way
     * it stores the JSON text and the current time in epoch milliseconds. The query and the save
     * run synchronously on the calling thread.
     */
    public static void saveData(String chart_name, String json_data_str_to_db)
    {
        List<DashboardDB> dashboardDBList=null;

        // If several rows share a name, only the first is updated and the others are left
        // unchanged.
        dashboardDBList=        DashboardDB.find(DashboardDB.class, "CHART_NAME = ?", chart_name);
        if(dashboardDBList.size()>0){
            DashboardDB dashboardDB=dashboardDBList.get(0);
            dashboardDB.setChartName(chart_name);
            dashboardDB.setJsonData(json_data_str_to_db);
            dashboardDB.setTimeStamp(Calendar.getInstance().getTimeInMillis());
            dashboardDB.save();
        }else{
            DashboardDB dashboardDB=new DashboardDB();
            dashboardDB.setChartName(chart_name);
            dashboardDB.setJsonData(json_data_str_to_db);
            dashboardDB.setTimeStamp(Calendar.getInstance().getTimeInMillis());
            dashboardDB.save();
        }
    }
}
