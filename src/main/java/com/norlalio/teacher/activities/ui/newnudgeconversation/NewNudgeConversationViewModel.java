/*
 * Backs the screen for starting a conversation. It asks the web repository for the teacher's
 * classes, a class's students or a branch-wide student search, sends a new conversation, and
 * updates a nudge notification's status. Every request passes this object as its callback, so all
 * replies meet in onReceiveData and all failures in onError. Those two methods tell the calls
 * apart by endpoint path and post results to the three LiveData fields the screen observes. The
 * token and teacher ID in each body come from shared preferences, and a status update is followed
 * by a fresh fetch of nudge notifications whose reply replaces the rows stored locally.
 */
package com.norlalio.teacher.activities.ui.newnudgeconversation;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norlalio.teacher.R;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.db.domain.NudgeNotificationDB;
import com.norlalio.teacher.model.DataState;
import com.norlalio.teacher.model.NudgeNotification;
import com.norlalio.teacher.model.SClass;
import com.norlalio.teacher.model.Student;
import com.norlalio.teacher.model.Template;
import com.norlalio.teacher.model.ToList;
import com.norlalio.teacher.reponse_objects.ClassesResponse;
import com.norlalio.teacher.reponse_objects.NotificationResponse;
import com.norlalio.teacher.reponse_objects.StatusResponse;
import com.norlalio.teacher.reponse_objects.StudentsResponse;
import com.norlalio.teacher.repository.WebApiRepository;
import com.norlalio.teacher.util.NotificationUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewNudgeConversationViewModel extends ViewModel implements WebApiRepository.OnReceiveDataFromWeb {

    /**
     * The screen's context: set by getClassListFromWeb (so a screen made again, e.g. after a turn,
     * replaces the old one), getStudentDataFromWeb and startNewConversation.
     * updatedNudgeNotificationStatus, getNotificationListFromServer and the dialogs in onReceiveData
     * use it.
     */
    Context context;
    /** The progress dialog of the send that startNewConversation started; closed by its reply or error. */
    MaterialDialog dialog;
    /**
     * Classes of the teacher. getClassListFromWeb starts it as an empty state, the class reply
     * fills it, and onError sets it to an error.
     */
    MutableLiveData<DataState<ArrayList<SClass>>> classMLiveData = new MutableLiveData<>();
    /**
     * Students from either a class request or a branch search. Both replies and both errors post
     * here, so the screen shows whichever arrived last.
     */
    MutableLiveData<DataState<ArrayList<Student>>> studentMLiveData = new MutableLiveData<>();
    /**
     * Outcome of the last send: true when the server answered status 0, false otherwise, with the
     * Volley error attached on a network failure.
     */
    MutableLiveData<DataState<Boolean>> conversationLiveData = new MutableLiveData<>();


    /**
     * Starts the class request and at once posts an empty state, so the caller gets the LiveData
     * before the reply. The reply later posts the list through onReceiveData.
     */
    public MutableLiveData<DataState<ArrayList<SClass>>> getClassListFromWeb(Context context) {
        DataState<ArrayList<SClass>> dataState = new DataState(null, null);

        this.context = context;
        try {
            WebApiRepository webApiRepository = WebApiRepository.getInstance();
            JSONObject body = new JSONObject();
            body.put("TeacherID", MyApplication.getInstance().getFromSharedPreference("user_ID"));
            body.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            // Passing this as the listener routes the reply to onReceiveData, along with the same
            // path string used there to pick the branch.
            webApiRepository.getDataFromWebPOST(context, body, "/GetClassesByTeacherID", this);

        } catch (JSONException e) {
            // If a JSONException is thrown, the request is never sent, yet the empty state below
            // is still posted.
            e.printStackTrace();
        }

        classMLiveData.postValue(dataState);
        return classMLiveData;
    }

    /**
     * Makes no request: it only posts an empty state and hands back the student LiveData that
     * getStudentDataFromWeb's replies fill.
     */
    public MutableLiveData<DataState<ArrayList<Student>>> getStudentData(Context context) {
        DataState<ArrayList<Student>> dataState = new DataState<>(null, null);


        studentMLiveData.postValue(dataState);
        return studentMLiveData;
    }

    /**
     * Requests the students of one class by class ID and token. The list reaches studentMLiveData
     * through the shared student parsing in onReceiveData.
     */
    public void getStudentDataFromWeb(Context context, String classId) {

        this.context = context;
        try {
            WebApiRepository webApiRepository = WebApiRepository.getInstance();
            JSONObject body = new JSONObject();
            body.put("ClassID", classId);
            body.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            webApiRepository.getDataFromWebPOST(context, body, "/student/GetStudentsByClass", this);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Branch search by text. Its reply gets no path-specific handling in onReceiveData beyond the
     * shared student parsing, and its failure posts an error to studentMLiveData.
     */
    public void getStudentDataFromWeb(Context context, String branchId, String searchtext) {

        try {
            WebApiRepository webApiRepository = WebApiRepository.getInstance();
            JSONObject body = new JSONObject();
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

        // Replies are matched on the endpoint path, ignoring case. The checks are not exclusive,
        // so one reply can pass through several blocks below.
        if (API.equalsIgnoreCase("/GetClassesByTeacherID")) {

            DataState<ArrayList<SClass>> dataState = null;
            // A reply without a class list posts nothing, leaving the earlier empty state in
            // place.
            ClassesResponse classesResponse = new Gson().fromJson(jsonObject.toString(), ClassesResponse.class);
            if (classesResponse != null && classesResponse.getClassesList() != null) {
                dataState = new DataState<ArrayList<SClass>>(classesResponse.getClassesList(), null);
                classMLiveData.postValue(dataState);
            }
        }

        /*Common response for class and student*/
        DataState<ArrayList<Student>> studentdataState = null;
        // Runs for every endpoint, not only the student ones: any reply whose JSON yields a
        // students list is posted to studentMLiveData.
        StudentsResponse studentsResponse = new Gson().fromJson(jsonObject.toString(), StudentsResponse.class);
        if (studentsResponse != null && studentsResponse.getStudentsList() != null) {
            studentdataState = new DataState<ArrayList<Student>>(studentsResponse.getStudentsList(), null);
            studentMLiveData.postValue(studentdataState);
        }

        if (API.equalsIgnoreCase("/student/GetStudentsByClass")) {
            if (jsonObject != null) {
                try {
                    // The class-students reply is read again as a status. Status "0" shows the
                    // server message with a listener that does nothing on click, any other status
                    // shows it as a plain dialog, and both log it.
                    StatusResponse statusResponse = new Gson().fromJson(jsonObject.toString(), StatusResponse.class);
                    if (statusResponse.getStatus().equals("0")) {
                        MaterialDialog.SingleButtonCallback singleButtonCallback = new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            }
                        };
                        Log.e(MyApplication.TAG, "Error : " + statusResponse.getMessage());
                        MyApplication.getInstance().showMessageDialogWithListener(statusResponse.getMessage(), context, singleButtonCallback);
                    } else {
                        Log.e(MyApplication.TAG, "Error : " + statusResponse.getMessage());
                        MyApplication.getInstance().showMessageDialog(statusResponse.getMessage(), context);

                    }

                } catch (JsonSyntaxException e) {
                    // A body that does not parse as a status is only logged.
                    e.printStackTrace();
                }

            }
        }

        if (API.equalsIgnoreCase("/conversation/CreateConversationByTeacher")) {

            // status starts at 1, so anything but an explicit 0 counts as failure.
            int status = 1;
            DataState<Boolean> dataState = null;

            // The progress dialog from startNewConversation is closed before the reply is read.
            dialog.dismiss();
            try {
                if (jsonObject != null) {
                    // Example: {"status":0} posts true and {"status":2} posts false. If the status
                    // key is missing, getInt throws, dataState stays null, and null is posted.
                    status = jsonObject.getInt("status");
                    if (status == 0) {
                        dataState = new DataState<>(true, null);
                    } else {
                        dataState = new DataState<>(false, null);
                    }
                } else {
                    dataState = new DataState<>(false, null);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            conversationLiveData.postValue(dataState);
        }

        if (API.equalsIgnoreCase("/notification/UpdateNudgeNotificationStatus")) {
            if (jsonObject != null) {
                // A non-null reply to a status update triggers a fresh notification fetch, whose
                // reply is handled in the next block.
                getNotificationListFromServer();
            }
        }

        if (API.equalsIgnoreCase("/notification/getNudgeNotification")) {
            if (jsonObject != null) {

                NotificationResponse nudgeNotifications = new Gson().fromJson(jsonObject.toString(), NotificationResponse.class);
                if (nudgeNotifications.getNudgeNotificationList() == null) {
                    // With no list in the reply, the raw JSON goes to NotificationUtil to show the
                    // server's message, and the stored rows are left as they are.
                    new NotificationUtil(context).showMessage(jsonObject);
                } else {
                    ArrayList<NudgeNotification> nudgeNotificationArrayList = nudgeNotifications.getNudgeNotificationList();
                    //Deleting Nudge Notifications
                    NudgeNotificationDB.deleteAll(NudgeNotificationDB.class);
                    // All stored rows are removed before saving, so the local table ends up
                    // holding exactly the server's current list. An empty list leaves it empty.
                    for (int i = 0; i < nudgeNotificationArrayList.size(); i++) {
                        NudgeNotificationDB nudgeNotificationDB = new NudgeNotificationDB(nudgeNotificationArrayList.get(i));
                        nudgeNotificationDB.save();
                    }
                }
            }
        }
    }

    @Override
    public void onError(VolleyError error, String API) {

        // Each failure is posted as an error state, which the screen shows; a failed send also
        // closes its progress dialog and posts false, as a refused send does.
        if (API.equalsIgnoreCase("/GetClassesByTeacherID")) {
            classMLiveData.postValue(new DataState<>(null, error));
        }

        if (API.equalsIgnoreCase("/student/GetStudentsByClass") || API.equalsIgnoreCase("/user/SearchStudentUsingBranchID")) {
            studentMLiveData.postValue(new DataState<>(null, error));
        }

        if (API.equalsIgnoreCase("/conversation/CreateConversationByTeacher")) {
            dialog.dismiss();
            conversationLiveData.postValue(new DataState<>(false, error));
        }
    }


    /**
     * Posts an empty state and returns conversationLiveData, which the send's reply or error later
     * sets to true or false.
     */
    public MutableLiveData<DataState<Boolean>> initSendConversationObserver(Context context) {
        DataState<Boolean> dataState = new DataState<>(null, null);
        conversationLiveData.postValue(dataState);
        return conversationLiveData;
    }

    /**
     * The progress dialog shown here is dismissed by the send's reply or error, or when the outer
     * catch runs.
     */
    public void startNewConversation(Context context, List<String> conversationText, List<String> userIds, SClass sClass, ToList toListValue, Template templateTitleValue) {

        this.context = context;
        // The dialog is kept in a field because onReceiveData and onError close it when the reply
        // or error arrives.
        dialog = MyApplication.getInstance().getProgressDialog(context.getString(R.string.dialog_message_new_conversation), context);
        try {

            dialog.show();
            // IDs and texts become JSON array strings, e.g. IDs 12 and 15 give ["12","15"]. They
            // are put into the body as string values rather than nested arrays.
            String[] stringArray = userIds.toArray(new String[0]);
            String[] messageTextArray = conversationText.toArray(new String[0]);

            Gson gson = new Gson();
            String userIdsArray = gson.toJson(stringArray);
            String conversationTextstringArray = gson.toJson(messageTextArray);


            String userRole = MyApplication.getInstance().getFromSharedPreference("UER_ROLE");
            WebApiRepository webApiRepository = WebApiRepository.getInstance();
            JSONObject body = null;
            try {
                body = new JSONObject();
                body.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
                body.put("TeacherID", MyApplication.getInstance().getFromSharedPreference("user_ID"));
                // Any role other than Principal, compared ignoring case, is sent as ClassTeacher.
                if (!userRole.equalsIgnoreCase("Principal")) {
                    body.put("FromUserRole", "ClassTeacher");
                } else {
                    body.put("FromUserRole", userRole);
                }

                // Any failure reading the class, such as a null sClass, is ignored, and the body
                // simply has no ClassID.
                try {
                    body.put("ClassID", sClass.getClassID());
                } catch (Exception ignored) {

                }

                body.put("ToUserID", userIdsArray);
                body.put("ToUserRole", toListValue.getRole());
                // With no template, TemplateName is sent as an empty string.
                body.put("TemplateName", templateTitleValue != null ? templateTitleValue.getTitle() : "");
                body.put("ConversationText", conversationTextstringArray);
            } catch (JSONException | IllegalStateException e) {
                e.printStackTrace();
            }

            // If the inner catch ran, the body sent here holds only the fields put before the
            // exception.
            webApiRepository.getDataFromWebPOST(context, body, "/conversation/CreateConversationByTeacher", this);

        } catch (Exception e) {
            Log.e(MyApplication.TAG, "Error : " + e.toString());
            dialog.dismiss();
        }

    }

    /**
     * Sends the user's response for one notification; a non-null reply leads onReceiveData to
     * refetch the notification list. It takes no context itself and uses the one stored by an
     * earlier call.
     */
    public void updatedNudgeNotificationStatus(NudgeNotification nudgeNotification, String userResponse) {
        try {

            WebApiRepository webApiRepository = WebApiRepository.getInstance();
            JSONObject body = new JSONObject();
            body.put("TeacherID", MyApplication.getInstance().getFromSharedPreference("user_ID"));
            body.put("NotificationID", nudgeNotification.getNotificationID());
            body.put("UserResponse", userResponse);
            body.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            webApiRepository.getDataFromWebPOST(context, body, "/notification/UpdateNudgeNotificationStatus", this);

        } catch (JSONException e) {
            Log.e(MyApplication.TAG, "Error : " + e.toString());
        }
    }

    /**
     * Fetches the teacher's nudge notifications. It is called only from the status-update reply,
     * and its own reply rewrites the local NudgeNotificationDB rows.
     */
    private void getNotificationListFromServer() {

        try {

            WebApiRepository webApiRepository = WebApiRepository.getInstance();
            JSONObject body = new JSONObject();
            body.put("TeacherID", MyApplication.getInstance().getFromSharedPreference("user_ID"));
            body.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            webApiRepository.getDataFromWebPOST(context, body, "/notification/getNudgeNotification", this);

        } catch (JSONException e) {
            Log.e(MyApplication.TAG, "Error : " + e.toString());
        }
    }
}
