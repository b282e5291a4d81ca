/*
 * Runs the branch student search for SearchStudentFragment and hands results back through one
 * LiveData. getSearchStudentData posts an empty state and returns that LiveData.
 * getStudentDataFromWeb posts the branch ID, search text and token, with this object as the
 * callback. onReceiveData posts only replies from the search endpoint that contain a student list,
 * and onError leaves the LiveData unchanged, so the list on screen keeps its last results after a
 * failure.
 */
package com.norlalio.teacher.activities.ui.searchstudent;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.model.DataState;
import com.norlalio.teacher.model.Student;
import com.norlalio.teacher.reponse_objects.StudentsResponse;
import com.norlalio.teacher.repository.WebApiRepository;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchStudentViewModel extends ViewModel implements WebApiRepository.OnReceiveDataFromWeb {

    MutableLiveData<DataState<ArrayList<Student>>> searchStudentMLiveData = new MutableLiveData<>();

    /**
     * Makes no request. The (null, null) state it posts is skipped by the fragment's observer,
     * which waits for non-null data.
     */
    public MutableLiveData<DataState<ArrayList<Student>>> getSearchStudentData(Context context) {
        DataState<ArrayList<Student>> dataState = new DataState<>(null, null);


        searchStudentMLiveData.postValue(dataState);
        return searchStudentMLiveData;
    }

    public void getStudentDataFromWeb(Context context, String branchId, String searchtext) {

        try {
            WebApiRepository webApiRepository = WebApiRepository.getInstance();
            JSONObject body = new JSONObject();
            // The branchId parameter is sent as BranchID.
            body.put("BranchID", branchId);
            body.put("SearchText", searchtext);
            body.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            webApiRepository.getDataFromWebPOST(context, body, "/user/SearchStudentUsingBranchID", this);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onReceiveData(JSONObject jsonObject, String API) {


        // Each search reply posts a new list, so the last reply to arrive replaces what is shown,
        // whatever order the searches were sent in.
        if (API.equalsIgnoreCase("/user/SearchStudentUsingBranchID")) {

            DataState<ArrayList<Student>> dataState = null;
            StudentsResponse studentsResponse = new Gson().fromJson(jsonObject.toString(), StudentsResponse.class);
            // A reply lacking a students list posts nothing.
            if (studentsResponse != null && studentsResponse.getStudentsList() != null) {
                dataState = new DataState<ArrayList<Student>>(studentsResponse.getStudentsList(), null);
                searchStudentMLiveData.postValue(dataState);
            }
        }

    }

    @Override
    public void onError(VolleyError error, String API) {

    }
}
