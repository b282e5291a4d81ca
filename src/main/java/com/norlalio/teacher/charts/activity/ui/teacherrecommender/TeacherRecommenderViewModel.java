/*
 * Sends POST requests through NetworkRequestUtil to fetch recommended teachers, a branch's teacher
 * list and a teacher's classes, and to save a teacher allocation, turning each reply into a
 * DataState on a MutableLiveData field. Every request body carries the user token from shared
 * preferences, and most also carry the branch ID. Most methods queue their request, post a
 * DataState whose data and exception are both null, and return the LiveData, so callers observe it
 * and read both-null as pending. The callback later posts either the parsed data or the
 * VolleyError, and the two save methods share one LiveData.
 */
package com.norlalio.teacher.charts.activity.ui.teacherrecommender;

import com.norlalio.teacher.BuildConfig;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.charts.model.TeacherRecommender;
import com.norlalio.teacher.model.DataState;
import com.norlalio.teacher.reponse_objects.ClassesResponse;
import com.norlalio.teacher.reponse_objects.TeacherRes;
import com.norlalio.teacher.util.NetworkRequestUtil;
import com.norlalio.teacher.util.VolleyCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherRecommenderViewModel extends ViewModel {
    /**
     * Each field is created once and handed back by every call of its method, so repeated calls
     * return the same object and a caller can use hasObservers to avoid attaching a second
     * observer.
     */
    MutableLiveData<DataState<ArrayList<TeacherRecommender>>> mldTeacherRecommender = new MutableLiveData<>();
    MutableLiveData<DataState<TeacherRes>> mldTeacherResponse = new MutableLiveData<>();
    MutableLiveData<DataState<ClassesResponse>> mldClassesResponse = new MutableLiveData<>();
    /**
     * Written by both saveRecommenderRecord and saveSkillRecommenderRecord, so an observer
     * attached for one also receives the results of the other.
     */
    MutableLiveData<DataState<Boolean>> mldApprove = new MutableLiveData<>();

    /**
     * Asks for recommendations for one teacher on a weekday and date; the list arrives later on
     * the returned LiveData. DayOfWeek and Date are sent exactly as given, and the fragment passes
     * a weekday name and a yyyy-MM-dd string.
     */
    public MutableLiveData<DataState<ArrayList<TeacherRecommender>>> getTeacherRecommender(Context context, String DayOfWeek, String Date, String TeacherID) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            jsonObject.put("TeacherID", TeacherID);
            jsonObject.put("DayOfWeek", DayOfWeek);
            jsonObject.put("Date", Date);
            jsonObject.put("BranchID", MyApplication.getInstance().getFromSharedPreference("BRANCH_ID"));
            new NetworkRequestUtil(context).postData(BuildConfig.BASE_URL + "/teacher/getRecommander", jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    Log.d("Data", result.toString());
                    if (result != null) {
                        try {
                            // The reply must hold a JSON array under Result; a missing key throws
                            // JSONException, which is only printed, so nothing is posted and
                            // observers keep the pending value.
                            JSONArray jsonArray = result.getJSONArray("Result");
                            // The anonymous TypeToken subclass keeps the generic element type, so
                            // Gson builds TeacherRecommender objects instead of untyped maps.
                            Type listType = new TypeToken<ArrayList<TeacherRecommender>>() {}.getType();
                            ArrayList<TeacherRecommender> recommenderList = new Gson().fromJson(jsonArray.toString(), listType);
                            DataState<ArrayList<TeacherRecommender>> dataState = new DataState<>(recommenderList, null);
                            mldTeacherRecommender.postValue(dataState);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(VolleyError result) {
                    // Failures reach observers as a DataState with null data and the VolleyError
                    // as its exception.
                    DataState<ArrayList<TeacherRecommender>> dataState = new DataState<>(null, result);
                    mldTeacherRecommender.postValue(dataState);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted right after queuing the request, so observers see a both-null pending state,
        // which the fragment shows as a visible progress bar.
        DataState<ArrayList<TeacherRecommender>> dataState = new DataState<>(null, null);
        mldTeacherRecommender.postValue(dataState);
        return mldTeacherRecommender;
    }

    /**
     * Fetches the classes of the signed-in teacher, whose ID is read from shared preferences
     * rather than taken as a parameter.
     */
    public MutableLiveData<DataState<ClassesResponse>> getClassesFromServer(Context context) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("TeacherID", MyApplication.getInstance().getFromSharedPreference("user_ID"));
            jsonObject.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            new NetworkRequestUtil(context).postData(BuildConfig.BASE_URL + "/GetClassesByTeacherID", jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    if (result != null) {
                        Gson gson = new Gson();
                        // Gson maps the whole reply, so ClassesResponse field names must match the
                        // JSON keys; keys with no matching field are skipped.
                        ClassesResponse mClassesResponse = gson.fromJson(result.toString(), ClassesResponse.class);
                        DataState<ClassesResponse> dataState = new DataState<>(mClassesResponse, null);
                        mldClassesResponse.postValue(dataState);
                    }
                }

                @Override
                public void onError(VolleyError result) {
                    DataState<ClassesResponse> dataState = new DataState<>(null, result);
                    mldClassesResponse.postValue(dataState);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataState<ClassesResponse> dataState = new DataState<>(null, null);
        mldClassesResponse.postValue(dataState);
        return mldClassesResponse;
    }

    /**
     * Sends no request: it only posts the pending state and returns the teacher LiveData, so a
     * caller can attach its observer before getTeacherFromServer fills it.
     */
    public MutableLiveData<DataState<TeacherRes>> initTeacherLiveData() {
        DataState<TeacherRes> dataState = new DataState<>(null, null);
        mldTeacherResponse.postValue(dataState);
        return mldTeacherResponse;
    }

    /**
     * Returns nothing; the branch's teacher list arrives on the same LiveData that
     * initTeacherLiveData hands out, so callers get it from there.
     */
    public void getTeacherFromServer(Context context) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("branchId", MyApplication.getInstance().getFromSharedPreference("BRANCH_ID"));
            jsonObject.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            jsonObject.put("role", "Teacher");
            new NetworkRequestUtil(context).postData(BuildConfig.BASE_URL + "/teacher/GetTeacherListByBranchId", jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    if (result != null) {
                        Gson gson = new Gson();
                        TeacherRes mTeacherResponse = gson.fromJson(result.toString(), TeacherRes.class);
                        DataState<TeacherRes> dataState = new DataState<>(mTeacherResponse, null);
                        mldTeacherResponse.postValue(dataState);
                    }
                }

                @Override
                public void onError(VolleyError result) {
                    DataState<TeacherRes> dataState = new DataState<>(null, result);
                    mldTeacherResponse.postValue(dataState);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the choice of one teacher for a class slot on a weekday; the outcome is a Boolean on
     * mldApprove. SlotNo travels as a string, and the fragment converts its number with
     * String.valueOf.
     */
    public MutableLiveData<DataState<Boolean>> saveRecommenderRecord(Context context,
                                                                   String ClassID, String DayOfWeek, String SlotNo, String Allocated_TeacherID) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ClassID", ClassID);
            jsonObject.put("DayOfWeek", DayOfWeek);
            jsonObject.put("SlotNo", SlotNo);
            jsonObject.put("Allocated_TeacherID", Allocated_TeacherID);
            jsonObject.put("BranchID", MyApplication.getInstance().getFromSharedPreference("BRANCH_ID"));
            jsonObject.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            new NetworkRequestUtil(context).postData(BuildConfig.BASE_URL + "/user/saveRecommenderRecord", jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        // Status 0 gives true; any other status, or a null reply, gives false. A
                        // reply without an integer status throws JSONException and posts nothing.
                        if(result != null && result.getInt("status") == 0){
                            DataState<Boolean> responseDataState = new DataState<>(true, null);
                            mldApprove.postValue(responseDataState);
                        }else{
                            DataState<Boolean> responseDataState = new DataState<>(false, null);
                            mldApprove.postValue(responseDataState);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError result) {
                    DataState<Boolean> dataState = new DataState<>(null, result);
                    mldApprove.postValue(dataState);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Pending state, as in the other request methods; a server answer posted later replaces
        // it.
        DataState<Boolean> dataState = new DataState<>(null, null);
        mldApprove.postValue(dataState);
        return mldApprove;
    }

    /**
     * Sends the same body to the same endpoint as saveRecommenderRecord but without a ClassID, and
     * posts to the same mldApprove.
     */
    public MutableLiveData<DataState<Boolean>> saveSkillRecommenderRecord(Context context,
                                                                     String DayOfWeek, String SlotNo, String Allocated_TeacherID) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("DayOfWeek", DayOfWeek);
            jsonObject.put("SlotNo", SlotNo);
            jsonObject.put("Allocated_TeacherID", Allocated_TeacherID);
            jsonObject.put("BranchID", MyApplication.getInstance().getFromSharedPreference("BRANCH_ID"));
            jsonObject.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            new NetworkRequestUtil(context).postData(BuildConfig.BASE_URL + "/user/saveRecommenderRecord", jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        // Same status rule as saveRecommenderRecord: 0 gives true, anything else
                        // or a null reply gives false.
                        if(result != null && result.getInt("status") == 0){
                            DataState<Boolean> responseDataState = new DataState<>(true, null);
                            mldApprove.postValue(responseDataState);
                        }else{
                            DataState<Boolean> responseDataState = new DataState<>(false, null);
                            mldApprove.postValue(responseDataState);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError result) {
                    DataState<Boolean> dataState = new DataState<>(null, result);
                    mldApprove.postValue(dataState);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataState<Boolean> dataState = new DataState<>(null, null);
        mldApprove.postValue(dataState);
        return mldApprove;
    }
}
