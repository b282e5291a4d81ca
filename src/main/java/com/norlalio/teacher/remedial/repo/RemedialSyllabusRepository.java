/*
 * Singleton that posts JSON requests to the backend through NetworkRequestUtil and hands the
 * replies back through listener interfaces. The syllabus fetch reports to one stored listener set
 * by setOnRecieveDataListner. That listener must be set before getDataFromWebAPI is called, and
 * whichever listener was set last receives the reply. The planner update instead takes its
 * listener on each call. A null reply is dropped with no callback, and an exception while building
 * a request is printed and likewise produces no callback.
 */
package com.norlalio.teacher.remedial.repo;

import com.norlalio.teacher.BuildConfig;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.util.NetworkRequestUtil;
import com.norlalio.teacher.util.VolleyCallback;

import org.json.JSONObject;

public class RemedialSyllabusRepository {
    /**
     * Shared by every caller and created on the first getInstance call.
     */
    private static RemedialSyllabusRepository instance;
    /**
     * Receives the results of getDataFromWebAPI; each setOnRecieveDataListner call replaces it.
     */
    OnReceiveDataFromWeb listner;


    public static RemedialSyllabusRepository getInstance(){
        if(instance == null){
            instance = new RemedialSyllabusRepository();
        }
        return instance;
    }

    private RemedialSyllabusRepository(){

    }

    public void getDataFromWebAPI(Context context){

        try {
            JSONObject object = new JSONObject();
            // The request body carries only the user token, read from shared preferences under
            // user_token_of_app.
            object.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));

            NetworkRequestUtil networkRequestUtil = new NetworkRequestUtil(context);
            networkRequestUtil.postData(BuildConfig.BASE_URL + "/user/getSyllabusSubjectDetails", object, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    if (result != null) {
                        listner.onReceiveData(result);
                    }
                }

                @Override
                public void onError(VolleyError result) {
                    Log.e(VolleyLog.TAG, "Error : " + result.toString());
                    // Logs the error and also passes it on, so the caller can show a failed state.
                    listner.onError(result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setOnRecieveDataListner(OnReceiveDataFromWeb listner){
        this.listner =  listner;
    }
    public interface OnReceiveDataFromWeb{
        void onReceiveData(JSONObject resultJsonObj);
        void onError(VolleyError error);
    }

    /**
     * Sends the caller's JSON object unchanged to the planner update endpoint and reports to
     * updatelistner, not to the shared listener field.
     */
    public void updateSyllabusPlanner(Context context, JSONObject object,OnUpdateSyllabusPlanner updatelistner)  {

        try {
            NetworkRequestUtil networkRequestUtil = new NetworkRequestUtil(context);
            networkRequestUtil.postData(BuildConfig.BASE_URL + "/user/updateSyllabusPlanner", object, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    if (result != null) {
                        updatelistner.onReceiveData(result);
                    }
                }

                @Override
                public void onError(VolleyError result) {
                    Log.e(VolleyLog.TAG, "Error : " + result.toString());
                    updatelistner.onError(result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnUpdateSyllabusPlanner {
        void onReceiveData(JSONObject resultJsonObj);

        void onError(VolleyError error);
    }
}
