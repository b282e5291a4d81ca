package com.norlalio.teacher.activities;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norlalio.teacher.BuildConfig;
import com.norlalio.teacher.R;
import com.norlalio.teacher.adapters.ConversationTemplatesAdapter;
import com.norlalio.teacher.adapters.SubjectsAdapter;
import com.norlalio.teacher.adapters.TemplateAdapter;
import com.norlalio.teacher.adapters.ToListAdapter;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.model.BroadcastTo;
import com.norlalio.teacher.model.Student;
import com.norlalio.teacher.model.ToList;
import com.norlalio.teacher.reponse_objects.CommunicationCategoriesResponse;
import com.norlalio.teacher.reponse_objects.StudentsResponse;
import com.norlalio.teacher.reponse_objects.SubjectsResponse;
import com.norlalio.teacher.reponse_objects.TeacherList;
import com.norlalio.teacher.reponse_objects.TeacherRes;
import com.norlalio.teacher.reponse_objects.TemplateResponse;
import com.norlalio.teacher.reponse_objects.ToListResponse;
import com.norlalio.teacher.util.CommonServiceCalls;
import com.norlalio.teacher.util.MultiSelectionSpinner;
import com.norlalio.teacher.util.NetworkRequestUtil;
import com.norlalio.teacher.util.VolleyCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import fr.ganfra.materialspinner.MaterialSpinner;

/**
 * Base of the forms that fill their spinners from the server (classes, subjects, students, teachers, categories,
 * templates, to-lists, broadcast types, houses). Every request carries the userToken; a failed request leaves the
 * spinner as it was.
 */
public class BaseActivity extends AppBaseActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();

    private static String pref(String key) {
        return MyApplication.getInstance().getFromSharedPreference(key);
    }

    /** A request body with the userToken and the branch. */
    private static JSONObject branchBody() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("userToken", pref("user_token_of_app"));
        body.put("BranchID", pref("BRANCH_ID"));
        return body;
    }

    /** Posts body to path and hands a successful reply to onReply; errors are logged. */
    private void post(NetworkRequestUtil requestUtil, String path, JSONObject body, final Reply onReply) {
        requestUtil.postData(BuildConfig.BASE_URL + path, body, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result != null && !isFinishing()) {
                    onReply.onReply(result);
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.e(TAG, "Error : " + error.toString());
            }
        });
    }

    private interface Reply {
        void onReply(JSONObject result);
    }

    private ArrayAdapter<String> stringAdapter(List<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /** Classes of the signed-in teacher into the single spinner or, for the notification form, the multi one. */
    protected void getClassesFromServer(NetworkRequestUtil requestUtil, MaterialSpinner spinner,
                                        MultiSelectionSpinner multiSelectionSpinner, String className) {
        new CommonServiceCalls().getClassesFromServer(requestUtil, spinner, multiSelectionSpinner, this, className);
    }

    /** Assignment categories (Strings): /Assignment/GetAssignmentCategories {userToken, BranchID}. */
    protected void getAssignmentCategoriesFromServer(NetworkRequestUtil requestUtil, final MaterialSpinner spinner) {
        try {
            post(requestUtil, "/Assignment/GetAssignmentCategories", branchBody(), new Reply() {
                @Override
                public void onReply(JSONObject result) {
                    CommunicationCategoriesResponse response =
                            new Gson().fromJson(result.toString(), CommunicationCategoriesResponse.class);
                    if (response.getCategoriesList() != null) {
                        spinner.setAdapter(stringAdapter(response.getCategoriesList()));
                    }
                }
            });
        } catch (JSONException e) {
            Log.e(TAG, "Error : " + e.toString());
        }
    }

    /** The subjects (Strings) the signed-in teacher teaches in a class. */
    protected void getSubjectFromServer(String classId, NetworkRequestUtil requestUtil, final MaterialSpinner spinner) {
        try {
            JSONObject body = new JSONObject();
            body.put("TeacherId", pref("user_ID"));
            body.put("userToken", pref("user_token_of_app"));
            body.put("ClassID", classId);
            post(requestUtil, "/GetTeacherSubjectsByClass", body, new Reply() {
                @Override
                public void onReply(JSONObject result) {
                    SubjectsResponse response = new Gson().fromJson(result.toString(), SubjectsResponse.class);
                    if (response.getSubjectsList() != null) {
                        spinner.setAdapter(new SubjectsAdapter(BaseActivity.this, R.layout.item_spinner,
                                response.getSubjectsList()));
                    }
                }
            });
        } catch (JSONException e) {
            Log.e(TAG, "Error : " + e.toString());
        }
    }

    /** The students of a class into the recipient picker: names "First Last" with their _ids. */
    protected void getStudentsFromServer(String classId, NetworkRequestUtil requestUtil,
                                         final MultiSelectionSpinner spinner) {
        try {
            JSONObject body = new JSONObject();
            body.put("ClassID", classId);
            body.put("userToken", pref("user_token_of_app"));
            post(requestUtil, "/student/GetStudentsByClass", body, new Reply() {
                @Override
                public void onReply(JSONObject result) {
                    StudentsResponse response = new Gson().fromJson(result.toString(), StudentsResponse.class);
                    if (response.getStudentsList() == null) {
                        return;
                    }
                    ArrayList<Student> students = response.getStudentsList();
                    Collections.sort(students, Student.StudentNameComparator);
                    ArrayList<String> names = new ArrayList<>();
                    ArrayList<String> ids = new ArrayList<>();
                    for (Student student : students) {
                        names.add(student.getStudentFirstName() + " " + student.getStudentLastName());
                        ids.add(student.get_id());
                    }
                    spinner.setItems(names, ids);
                }
            });
        } catch (JSONException e) {
            Log.e(TAG, "Error : " + e.toString());
        }
    }

    /** The branch's teachers of a role ("Teacher" or "Principal") into the recipient picker, with their ids. */
    protected void getTeacherFromServer(String branchId, NetworkRequestUtil requestUtil,
                                        final MultiSelectionSpinner spinner, String role) {
        try {
            JSONObject body = new JSONObject();
            body.put("branchId", branchId);
            body.put("userToken", pref("user_token_of_app"));
            body.put("role", role);
            post(requestUtil, "/teacher/GetTeacherListByBranchId", body, new Reply() {
                @Override
                public void onReply(JSONObject result) {
                    TeacherRes response = new Gson().fromJson(result.toString(), TeacherRes.class);
                    if (response.getTeacherList() == null) {
                        return;
                    }
                    ArrayList<TeacherList> teachers = response.getTeacherList();
                    Collections.sort(teachers, TeacherList.TeacherNameComparator);
                    ArrayList<String> names = new ArrayList<>();
                    ArrayList<String> ids = new ArrayList<>();
                    for (TeacherList teacher : teachers) {
                        names.add(teacher.getFirstName() + " " + teacher.getLastName());
                        ids.add(teacher.getId());
                    }
                    spinner.setItems(names, ids);
                }
            });
        } catch (JSONException e) {
            Log.e(TAG, "Error : " + e.toString());
        }
    }

    /**
     * The communication categories (Strings) for the given recipient roles, of a communication type ("Conversation"
     * or "Notification").
     */
    protected void getCommunicationCategoriesFromServer(NetworkRequestUtil requestUtil, final MaterialSpinner spinner,
                                                        String[] roles, String communicationType) {
        try {
            JSONObject body = branchBody();
            body.put("ForRole", new JSONArray(Arrays.asList(roles)));
            body.put("NotificationCategory", communicationType);
            body.put("AppType", pref("UER_ROLE"));
            post(requestUtil, "/GetCommunicationTemplatesCategories", body, new Reply() {
                @Override
                public void onReply(JSONObject result) {
                    CommunicationCategoriesResponse response =
                            new Gson().fromJson(result.toString(), CommunicationCategoriesResponse.class);
                    if (response.getCategoriesList() != null) {
                        spinner.setAdapter(stringAdapter(response.getCategoriesList()));
                    }
                }
            });
        } catch (JSONException e) {
            Log.e(TAG, "Error : " + e.toString());
        }
    }

    /** The conversation templates of a category for the chosen recipient role. */
    protected void getConversationTemplatesFromServer(NetworkRequestUtil requestUtil, final MaterialSpinner spinner,
                                                      ToList toList, String category) {
        try {
            JSONObject body = branchBody();
            body.put("ForRole", new JSONArray().put(toList.getRole()));
            body.put("CommunicationCategory", category);
            body.put("NotificationCategory", "Conversation");
            body.put("AppType", pref("UER_ROLE"));
            post(requestUtil, "/GetCommunicationTemplates", body, new Reply() {
                @Override
                public void onReply(JSONObject result) {
                    TemplateResponse response = new Gson().fromJson(result.toString(), TemplateResponse.class);
                    if (response.getTemplatesList() != null) {
                        spinner.setAdapter(new ConversationTemplatesAdapter(BaseActivity.this, R.layout.item_spinner,
                                response.getTemplatesList()));
                    }
                }
            });
        } catch (JSONException e) {
            Log.e(TAG, "Error : " + e.toString());
        }
    }

    /** The notification templates of a category for the given recipient roles. */
    protected void getNotificationTemplatesFromServer(NetworkRequestUtil requestUtil, final MaterialSpinner spinner,
                                                      String category, String[] roles) {
        try {
            JSONObject body = branchBody();
            body.put("ForRole", new JSONArray(Arrays.asList(roles)));
            body.put("CommunicationCategory", category);
            body.put("NotificationCategory", "Notification");
            body.put("AppType", pref("UER_ROLE"));
            post(requestUtil, "/GetCommunicationTemplates", body, new Reply() {
                @Override
                public void onReply(JSONObject result) {
                    TemplateResponse response = new Gson().fromJson(result.toString(), TemplateResponse.class);
                    if (response.getTemplatesList() != null) {
                        spinner.setAdapter(new TemplateAdapter(BaseActivity.this, R.layout.item_spinner,
                                response.getTemplatesList()));
                    }
                }
            });
        } catch (JSONException e) {
            Log.e(TAG, "Error : " + e.toString());
        }
    }

    /** Whom a principal can start a conversation with. */
    protected void getToListForPrincipalConversationFromServer(NetworkRequestUtil requestUtil, MaterialSpinner spinner) {
        getToList(requestUtil, spinner, "/conversation/GetToListForPrincipal");
    }

    /** Whom a teacher can start a conversation with. */
    protected void getToListForTeacherConversationFromServer(NetworkRequestUtil requestUtil, MaterialSpinner spinner) {
        getToList(requestUtil, spinner, "/conversation/GetToListForTeacher");
    }

    private void getToList(NetworkRequestUtil requestUtil, final MaterialSpinner spinner, String path) {
        try {
            JSONObject body = branchBody();
            body.put("UserID", pref("user_ID"));
            post(requestUtil, path, body, new Reply() {
                @Override
                public void onReply(JSONObject result) {
                    ToListResponse response = new Gson().fromJson(result.toString(), ToListResponse.class);
                    if (response.getToList() != null) {
                        spinner.setAdapter(new ToListAdapter(BaseActivity.this, R.layout.item_spinner,
                                response.getToList()));
                    }
                }
            });
        } catch (JSONException e) {
            Log.e(TAG, "Error : " + e.toString());
        }
    }

    /** The levels a notification can be broadcast at (BroadcastTo rows, shown by their Text). */
    protected void getTypesFromServer(NetworkRequestUtil requestUtil, final MaterialSpinner spinner) {
        try {
            JSONObject body = branchBody();
            body.put("AppType", pref("UER_ROLE"));
            post(requestUtil, "/notification/GetBroadcastTypes", body, new Reply() {
                @Override
                public void onReply(JSONObject result) {
                    JSONArray rows = result.optJSONArray("broadcastToList");
                    if (rows == null) {
                        return;
                    }
                    ArrayList<BroadcastTo> types = new Gson().fromJson(rows.toString(),
                            new TypeToken<ArrayList<BroadcastTo>>() {
                            }.getType());
                    spinner.setAdapter(new ArrayAdapter<BroadcastTo>(BaseActivity.this, R.layout.item_spinner,
                            R.id.textView, types) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            return withText(super.getView(position, convertView, parent), getItem(position));
                        }

                        @Override
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                            return withText(super.getDropDownView(position, convertView, parent), getItem(position));
                        }

                        private View withText(View row, BroadcastTo type) {
                            ((TextView) row.findViewById(R.id.textView)).setText(type.getText());
                            return row;
                        }
                    });
                }
            });
        } catch (JSONException e) {
            Log.e(TAG, "Error : " + e.toString());
        }
    }

    /** The branch's houses (Strings). */
    protected void getHousesFromServer(NetworkRequestUtil requestUtil, final MaterialSpinner spinner) {
        try {
            post(requestUtil, "/school/GetHouses", branchBody(), new Reply() {
                @Override
                public void onReply(JSONObject result) {
                    JSONArray rows = result.optJSONArray("housesList");
                    if (rows == null) {
                        return;
                    }
                    ArrayList<String> houses = new ArrayList<>();
                    for (int i = 0; i < rows.length(); i++) {
                        houses.add(rows.optString(i));
                    }
                    spinner.setAdapter(stringAdapter(houses));
                }
            });
        } catch (JSONException e) {
            Log.e(TAG, "Error : " + e.toString());
        }
    }

    /**
     * The template with every placeholder replaced by data. With no data the template stays as it is, its
     * placeholders kept for the recipients filled in later (one message per recipient).
     */
    protected String mergeTemplateWithData(String template, String placeholder, String data) {
        if (template == null || data == null) {
            return template;
        }
        return template.replace(placeholder, data);
    }

    /** Whether text has something other than blanks. */
    protected boolean isValid(String text) {
        return text != null && !text.trim().isEmpty();
    }
}
