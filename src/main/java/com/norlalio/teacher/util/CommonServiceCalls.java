/*
 * Builds a class-list request from the teacher ID and user token kept in shared preferences and
 * posts it through the NetworkRequestUtil it is given. When the reply arrives, it fills one or
 * both spinners with the teacher's classes. The object keeps no state, so each call stands alone,
 * and the spinners are filled later on the reply, not before the method returns.
 */
package com.norlalio.teacher.util;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.teacher.BuildConfig;
import com.norlalio.teacher.R;
import com.norlalio.teacher.adapters.ClassesAdapter;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.model.SClass;
import com.norlalio.teacher.reponse_objects.ClassesResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import fr.ganfra.materialspinner.MaterialSpinner;

/**
 * Server calls shared by screens that are not BaseActivity screens (fragments) and by BaseActivity itself.
 */
public class CommonServiceCalls {

    private static final String TAG = CommonServiceCalls.class.getSimpleName();

    /**
     * Loads the signed-in teacher's classes (/GetClassesByTeacherID) into whichever of the two spinners is given:
     * SClass rows in the single spinner, or class names with their ClassIDs in the multi-select spinner.
     * className names the calling screen.
     */
    public void getClassesFromServer(NetworkRequestUtil requestUtil, final MaterialSpinner spinner,
                                     final MultiSelectionSpinner multiSelectionSpinner, final Context context,
                                     final String className) {
        try {
            JSONObject body = new JSONObject();
            // Both values come from shared preferences, so the call expects a signed-in user whose
            // ID and token were stored under these keys.
            body.put("TeacherID", MyApplication.getInstance().getFromSharedPreference("user_ID"));
            body.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            requestUtil.postData(BuildConfig.BASE_URL + "/GetClassesByTeacherID", body, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    ClassesResponse response = new Gson().fromJson(result.toString(), ClassesResponse.class);
                    // A reply without a class list leaves both spinners untouched rather than
                    // clearing them.
                    if (response == null || response.getClassesList() == null) {
                        return;
                    }
                    ArrayList<SClass> classes = response.getClassesList();
                    // Either spinner may be null; when both are given, both are filled from the
                    // same list.
                    if (spinner != null) {
                        spinner.setAdapter(new ClassesAdapter(context, R.layout.item_spinner, classes, className));
                    }
                    if (multiSelectionSpinner != null) {
                        // names and ids are filled side by side, so the label at index i belongs
                        // to the ClassID at index i, and setItems receives them as two parallel
                        // lists.
                        ArrayList<String> names = new ArrayList<>();
                        ArrayList<String> ids = new ArrayList<>();
                        for (SClass sClass : classes) {
                            names.add(ClassesAdapter.getClassLabel(sClass));
                            ids.add(sClass.getClassID());
                        }
                        multiSelectionSpinner.setItems(names, ids);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // Network errors are only logged; the spinners keep their current items and
                    // the user sees no message.
                    Log.e(TAG, "Error : " + error.toString());
                }
            });
        } catch (JSONException e) {
            // A failure to build the JSON body is logged and no request is sent.
            Log.e(TAG, "Error : " + e.toString());
        }
    }
}
