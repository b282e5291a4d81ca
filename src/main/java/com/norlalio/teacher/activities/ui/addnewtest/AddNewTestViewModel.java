/*
 * Loads, for the add-test screen, the teacher's classes and the subjects of a chosen class from
 * the web API, exposing each as LiveData of DataState. Requests go through WebApiRepository with
 * this object as the callback. onReceiveData and onError then route each reply by its API path to
 * the matching LiveData, holding either data or an error. The teacher id and token for every
 * request are read from shared preferences at call time.
 */
package com.norlalio.teacher.activities.ui.addnewtest;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.model.DataState;
import com.norlalio.teacher.model.SClass;
import com.norlalio.teacher.reponse_objects.ClassesResponse;
import com.norlalio.teacher.reponse_objects.SubjectsResponse;
import com.norlalio.teacher.repository.WebApiRepository;
import com.norlalio.teacher.util.CustomException;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewTestViewModel extends ViewModel implements WebApiRepository.OnReceiveDataFromWeb {

    /**
     * Both LiveData live as long as the ViewModel, so they outlast view recreation. Values are
     * always set with postValue, so callbacks may arrive on any thread while delivery happens on
     * the main thread.
     */
    MutableLiveData<DataState<ArrayList<SClass>>> classMLiveData = new MutableLiveData<>();;
    MutableLiveData<DataState<ArrayList<String>>> subjectLiveData = new MutableLiveData<>();

    /**
     * Posts an empty state (no data, no error) and returns the same instance on every call.
     * Repeated calls therefore reset the value rather than creating a new stream.
     */
    public MutableLiveData<DataState<ArrayList<SClass>>> initClassLiveData(){
        DataState<ArrayList<SClass>> dataState = new DataState<>(null, null);
        classMLiveData.postValue(dataState);
        return classMLiveData;
    }

    public MutableLiveData<DataState<ArrayList<String>>> initSubjectLiveData(){
        DataState<ArrayList<String>> dataState = new DataState<>(null, null);
        subjectLiveData.postValue(dataState);
        return subjectLiveData;
    }

    /**
     * Sends the teacher id and token to the class endpoint. The reply comes back through
     * onReceiveData or onError with this path as api. A JSONException while building the body is
     * only printed, so no state is posted.
     */
    public void getClassListFromWeb(Context context){

        try{

            WebApiRepository webApiRepository = WebApiRepository.getInstance();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("TeacherID", MyApplication.getInstance().getFromSharedPreference("user_ID"));
            jsonObject.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            webApiRepository.getDataFromWebPOST(context, jsonObject, "/GetClassesByTeacherID", this);

        }catch (JSONException e){
            e.printStackTrace();
        }


    }

    /**
     * Adds the class id so the endpoint returns subjects for that class. Replies are routed the
     * same way as the class request.
     */
    protected void getSubjectFromServer(Context context, String classId) {
        try {
            WebApiRepository webApiRepository = WebApiRepository.getInstance();
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("TeacherId", MyApplication.getInstance().getFromSharedPreference("user_ID"));
            jsonObject.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            jsonObject.put("ClassID", classId);

            webApiRepository.getDataFromWebPOST(context, jsonObject, "/GetTeacherSubjectsByClass", this);
        } catch (JSONException e) {
            Log.e(MyApplication.TAG, "Error : " + e.toString());
        }
    }

    /**
     * Routes by the api path the repository passes back, ignoring case. An unrecognised path
     * changes nothing.
     */
    @Override
    public void onReceiveData(JSONObject jsonObject, String api) {


        if(api.equalsIgnoreCase("/GetClassesByTeacherID")){

            // Only a parsed response with a non-null class list is posted; otherwise the previous
            // state stays.
            ClassesResponse response = new Gson().fromJson(jsonObject.toString(), ClassesResponse.class);
            if(response != null && response.getClassesList() != null){
                DataState<ArrayList<SClass>> dataState = new DataState<>(response.getClassesList() , null);
                classMLiveData.postValue(dataState);
            }
        }
        if (api.equalsIgnoreCase("/GetTeacherSubjectsByClass")) {
            // A null body becomes an error state, so the observer still receives a value with no
            // data.
            if (jsonObject != null) {
                SubjectsResponse subjectsResponse = new Gson().fromJson(jsonObject.toString(), SubjectsResponse.class);
                DataState<ArrayList<String>> dataState = new DataState<>(subjectsResponse.getSubjectsList(), null);
                subjectLiveData.postValue(dataState);

            } else {
                DataState<ArrayList<String>> dataState = new DataState<>(null, new CustomException("Oops data not found...."));
                subjectLiveData.postValue(dataState);

            }
        }

    }

    /**
     * Posts the Volley error, with no data, to whichever LiveData matches the failed path. The
     * fragment's observers skip states without data, so the spinners keep their last content.
     */
    @Override
    public void onError(VolleyError volleyError, String api) {


        if(api.equalsIgnoreCase("/GetClassesByTeacherID")){
            DataState<ArrayList<SClass>> dataState = new DataState<>(null , volleyError);
            classMLiveData.postValue(dataState);
        }
        if (api.equalsIgnoreCase("/GetTeacherSubjectsByClass")) {

            DataState<ArrayList<String>> dataState = new DataState<>(null, volleyError);
            subjectLiveData.postValue(dataState);
        }

    }
}
