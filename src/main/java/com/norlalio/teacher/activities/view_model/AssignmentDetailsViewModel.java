/*
 * Loads and updates the students of one notification together with their assignment status,
 * posting results to a single LiveData for the screen that observes it. loadStudentAttendance
 * sends a POST with the user token and notification ID through NetworkRequestUtil, then uses Gson
 * to turn a successful reply into AssignmentStatus. updateAssignmentStatus posts one student's
 * status change. Once the server answers, it calls loadStudentAttendance again so the same
 * LiveData receives the refreshed list. Network errors go to a dialog rather than into the
 * LiveData.
 */
package com.norlalio.teacher.activities.view_model;

import com.norlalio.teacher.BuildConfig;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.teacher.R;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.model.AssignmentStatus;
import com.norlalio.teacher.model.DataState;
import com.norlalio.teacher.util.NetworkRequestUtil;
import com.norlalio.teacher.util.VolleyCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AssignmentDetailsViewModel extends ViewModel {

    /**
     * Created once per view model and reused by every load, so an observer attached to the first
     * returned object also sees reloads triggered by updates.
     */
    private MutableLiveData<DataState<List<AssignmentStatus.StudentBean>>> mutableLiveData= new MutableLiveData<>();

    public MutableLiveData<DataState<List<AssignmentStatus.StudentBean>>> loadStudentAttendance(Context context,String notificationID){

        try {
            NetworkRequestUtil networkRequestUtil= new NetworkRequestUtil(context);
            JSONObject data= new JSONObject();
            data.put("userToken",MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            data.put("NotificationID",notificationID);
            networkRequestUtil.postData(BuildConfig.BASE_URL + "/user/getStudentsStatusByNotificationID", data, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    if(result!=null){
                        AssignmentStatus assignmentStatus= new Gson().fromJson(result.toString(),AssignmentStatus.class);
                        if(assignmentStatus!=null){
                            if(assignmentStatus.getStudent()!=null){
                                // Only a non-empty student list is posted; a null or empty one
                                // leaves the current value in place.
                                if(assignmentStatus.getStudent().size()>0) {
                                    DataState<List<AssignmentStatus.StudentBean>> dataState = new DataState(assignmentStatus.getStudent(), null);
                                    mutableLiveData.postValue(dataState);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    Log.e("","Error : "+error.toString() );
                    MyApplication.getInstance().showMessageDialog(context.getString(R.string.error_msg_no_internet), context);
                }
            });
        } catch (JSONException e) {
            Log.e("","Error : "+e.toString() );
        }
        // This empty state is posted as soon as the request is queued, and a successful reply
        // posted later replaces it.
        DataState<List<AssignmentStatus.StudentBean>> dataState= new DataState(null,null);
        mutableLiveData.postValue(dataState);
        return mutableLiveData;
    }

    public void updateAssignmentStatus(Context context,String notificationId,AssignmentStatus.StudentBean student){
        try {
            NetworkRequestUtil networkRequestUtil= new NetworkRequestUtil(context);
            JSONObject data= new JSONObject();
            data.put("userToken",MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            data.put("NotificationID",notificationId);
            // Both student and its status object must be non-null, since their fields are read
            // directly into the request body.
            data.put("NotificationSentID",student.getNotificationSentID());
            data.put("StudentID",student.getStudentID());
            data.put("StudentStatus",student.getStatus().getStudentStatus());
            data.put("TeacherStatus",student.getStatus().getTeacherStatus());
            networkRequestUtil.postData(BuildConfig.BASE_URL + "/user/updateStatusByNotificationID", data, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    if(response!=null) {
                        // Reloading after a non-null reply lets the observer see the statuses the
                        // server has stored rather than the local edit.
                        loadStudentAttendance(context,notificationId);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    Log.e("","Error : "+error.toString() );
                    MyApplication.getInstance().showMessageDialog(context.getString(R.string.error_msg_no_internet), context);
                }
            });
        } catch (JSONException e) {
            Log.e("","Error : "+e.toString() );
        }

    }
}
