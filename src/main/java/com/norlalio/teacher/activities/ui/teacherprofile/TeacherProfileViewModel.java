/*
 * Loads the teacher profile from the web API and uploads a new profile photo. Both requests go
 * through WebApiRepository with this object as the listener, and onReceiveData and onError route
 * each reply by its API name. The profile reply is turned into a DataState and posted to
 * mldTeacherDetails, which the fragment observes. A successful upload reloads the profile after
 * three seconds. The context field is shared state: each request method stores the context it was
 * given, and the callbacks use it for toasts and string resources.
 */
package com.norlalio.teacher.activities.ui.teacherprofile;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.teacher.R;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.exception.ListIsEmptyException;
import com.norlalio.teacher.model.DataState;
import com.norlalio.teacher.model.TeacherDetailsList;
import com.norlalio.teacher.model.TeacherProfileReq;
import com.norlalio.teacher.model.TeacherProfileRes;
import com.norlalio.teacher.repository.WebApiRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherProfileViewModel extends ViewModel
        implements WebApiRepository.OnReceiveDataFromWeb {

    /**
     * Set by getTeacherProfileFromWeb and uploadImage, so the callbacks use the context from the
     * most recent request.
     */
    Context context;
    /**
     * Carries either the first teacher record or an exception; loads and post-upload reloads all
     * post into this one LiveData.
     */
    MutableLiveData<DataState<TeacherDetailsList>> mldTeacherDetails = new MutableLiveData<>();

    /**
     * Starts the request and then posts an empty state with neither data nor exception, which the
     * fragment's observer ignores.
     */
    public MutableLiveData<DataState<TeacherDetailsList>> getTeacherProfile(Context context) {
        getTeacherProfileFromWeb(context);
        DataState<TeacherDetailsList> state = new DataState<>(null, null);
        mldTeacherDetails.postValue(state);
        return mldTeacherDetails;
    }

    public void getTeacherProfileFromWeb(Context context) {
        this.context = context;
        // Teacher ID and token come from shared preferences saved elsewhere in the app, so they
        // must be present before this runs.
        String userTokenOfApp = MyApplication.getInstance()
                .getFromSharedPreference("user_token_of_app");
        String teacherId = MyApplication.getInstance() .getFromSharedPreference("user_ID");
        TeacherProfileReq teacherProfileReq = new TeacherProfileReq();
        teacherProfileReq.setTeacherID(teacherId);
        teacherProfileReq.setUserToken(userTokenOfApp);

        try {
            Gson gson = new Gson();
            String json = gson.toJson(teacherProfileReq);
            // The request object is serialised with Gson and parsed into a JSONObject because the
            // repository takes a JSONObject. A JSONException here is only printed, so no state is
            // posted.
            JSONObject jsonObject = new JSONObject(json);

            WebApiRepository webApiRepository = WebApiRepository.getInstance();
            webApiRepository.getDataFromWebPOST(context, jsonObject,
                    "/teacher/GetTeacherProfileByTeacherId", this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveData(JSONObject response, String apiName) {
        if(apiName.equalsIgnoreCase("/teacher/GetTeacherProfileByTeacherId")) {

            Gson gson = new Gson();
            TeacherProfileRes teacherProfileRes = gson.fromJson(response.toString(), TeacherProfileRes.class);

            List<TeacherDetailsList> list = teacherProfileRes.getTeacherDetailsList();
            // Only the first record is used; a null or empty list becomes a ListIsEmptyException
            // state.
            if(list != null && !list.isEmpty()) {
                DataState<TeacherDetailsList> state = new DataState<>(list.get(0), null);
                mldTeacherDetails.postValue(state);
            } else {
                DataState<TeacherDetailsList> state = new DataState<>(null, new ListIsEmptyException(context.getString(R.string.err_list_is_empty)));
                mldTeacherDetails.postValue(state);
            }

        }

        if(apiName.equalsIgnoreCase("/teacher/uploadTeacherProfile")) {
            try {
                int result = response.getInt("status");
                // Only status 0 counts as success; other statuses are ignored without a message.
                if (result ==  0) {
                    Toast.makeText(context, "Image uploaded successfully", Toast.LENGTH_LONG).show();

                    // After some time call profile API
                    Handler handler = new Handler();
                    // Schedules the profile reload on the thread that created the Handler, 3000 ms
                    // after the success toast.
                    handler.postDelayed(thread, 3000);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(VolleyError error, String apiName) {
        if(apiName.equalsIgnoreCase("/teacher/GetTeacherProfileByTeacherId")) {
            DataState<TeacherDetailsList> state = new DataState<>(null, error);
            // An error state is posted only when a VolleyError is present, and the observer shows
            // its message as a toast.
            if (error != null) {
                mldTeacherDetails.postValue(state);
            }
        }
        if(apiName.equalsIgnoreCase("/teacher/uploadTeacherProfile")) {
            Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reloads the profile with the stored context; used only by the delayed post after a
     * successful upload.
     */
    Runnable thread = new Runnable() {
        @Override
        public void run() {
            getTeacherProfileFromWeb(context);
        }
    };

    /**
     * Uploads the given image as the teacher's profile picture.
     *
     * @param context context used for the request
     * @param bitmap image to upload
     */
    public void uploadImage(Context context, Bitmap bitmap) {
        this.context = context;
        WebApiRepository webApiRepository = WebApiRepository.getInstance();
        Map<String, String> params = new HashMap<>();

        // Falls back to USER_SCHOOL_ID when BRANCH_ID is null or empty.
        String sUserSchoolID = MyApplication.getInstance().getFromSharedPreference("BRANCH_ID");
        if (sUserSchoolID == null || sUserSchoolID.length() == 0) {
            sUserSchoolID = MyApplication.getInstance().getFromSharedPreference("USER_SCHOOL_ID");
        }
        // Bucket id is the last 6 characters of the id
        int stringLength = sUserSchoolID.length();
        // IDs longer than six characters keep only their last six, e.g. "ABCD123456" (length 10)
        // gives substring(4, 10) = "123456". Shorter IDs are sent unchanged.
        if(stringLength > 6) {
            sUserSchoolID = sUserSchoolID.substring(stringLength - 6, stringLength);
        }

        params.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
        params.put("TeacherID", MyApplication.getInstance() .getFromSharedPreference("user_ID"));
        params.put("BucketID", sUserSchoolID);

        // The repository takes a list of images, so the single bitmap is wrapped in a one-element
        // list.
        List<Bitmap> bitmapList = new ArrayList<>();
        bitmapList.add(bitmap);

        webApiRepository.sendMultipartImages(context, "/teacher/uploadTeacherProfile",
                params, bitmapList, this);

    }
}
