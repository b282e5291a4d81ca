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

    /** A request body of the key/value pairs, or null (the error logged) when one cannot be put. */
    private static JSONObject body(Object... keysAndValues) {
        try {
            JSONObject body = new JSONObject();
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                body.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            return body;
        } catch (JSONException e) {
            Log.e(TAG, "Error : " + e.toString());
            return null;
        }
    }

    /** A request body with the userToken and the branch, then the given key/value pairs. */
    private static JSONObject branchBody(Object... more) {
        List<Object> all = new ArrayList<>(Arrays.<Object>asList(
                "userToken", pref("user_token_of_app"), "BranchID", pref("BRANCH_ID")));
        all.addAll(Arrays.asList(more));
        return body(all.toArray());
    }

    /** Posts body (unless it could not be made) to path and hands a successful reply to onReply; errors are logged. */
    private void post(NetworkRequestUtil requestUtil, String path, JSONObject body, final Reply onReply) {
        if (body == null) {
            return;
        }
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

    /** Fills spinner with the categories (Strings) of a CommunicationCategoriesResponse reply. */
    private Reply categoriesInto(final MaterialSpinner spinner) {
        return new Reply() {
            @Override
            public void onReply(JSONObject result) {
                CommunicationCategoriesResponse response =
                        new Gson().fromJson(result.toString(), CommunicationCategoriesResponse.class);
                if (response.getCategoriesList() != null) {
                    spinner.setAdapter(stringAdapter(response.getCategoriesList()));
                }
            }
        };
    }

    /** Classes of the signed-in teacher into the single spinner or, for the notification form, the multi one. */
    protected void getClassesFromServer(NetworkRequestUtil requestUtil, MaterialSpinner spinner,
                                        MultiSelectionSpinner multiSelectionSpinner, String className) {
        new CommonServiceCalls().getClassesFromServer(requestUtil, spinner, multiSelectionSpinner, this, className);
    }

    /** Assignment categories (Strings): /Assignment/GetAssignmentCategories {userToken, BranchID}. */
    protected void getAssignmentCategoriesFromServer(NetworkRequestUtil requestUtil, MaterialSpinner spinner) {
        post(requestUtil, "/Assignment/GetAssignmentCategories", branchBody(), categoriesInto(spinner));
    }

    /** The subjects (Strings) the signed-in teacher teaches in a class. */
    protected void getSubjectFromServer(String classId, NetworkRequestUtil requestUtil, final MaterialSpinner spinner) {
        JSONObject body = body("TeacherId", pref("user_ID"), "userToken", pref("user_token_of_app"),
                "ClassID", classId);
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
    }

    /** The students of a class into the recipient picker: names "First Last" with their _ids. */
    protected void getStudentsFromServer(String classId, NetworkRequestUtil requestUtil,
                                         final MultiSelectionSpinner spinner) {
        JSONObject body = body("ClassID", classId, "userToken", pref("user_token_of_app"));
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
    }

    /** The branch's teachers of a role ("Teacher" or "Principal") into the recipient picker, with their ids. */
    protected void getTeacherFromServer(String branchId, NetworkRequestUtil requestUtil,
                                        final MultiSelectionSpinner spinner, String role) {
        JSONObject body = body("branchId", branchId, "userToken", pref("user_token_of_app"), "role", role);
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
    }

    /**
     * The communication categories (Strings) for the given recipient roles, of a communication type ("Conversation"
     * or "Notification").
     */
    protected void getCommunicationCategoriesFromServer(NetworkRequestUtil requestUtil, MaterialSpinner spinner,
                                                        String[] roles, String communicationType) {
        JSONObject body = branchBody("ForRole", new JSONArray(Arrays.asList(roles)),
                "NotificationCategory", communicationType, "AppType", pref("UER_ROLE"));
        post(requestUtil, "/GetCommunicationTemplatesCategories", body, categoriesInto(spinner));
    }

    /** The conversation templates of a category for the chosen recipient role. */
    protected void getConversationTemplatesFromServer(NetworkRequestUtil requestUtil, final MaterialSpinner spinner,
                                                      ToList toList, String category) {
        JSONObject body = branchBody("ForRole", new JSONArray().put(toList.getRole()),
                "CommunicationCategory", category, "NotificationCategory", "Conversation",
                "AppType", pref("UER_ROLE"));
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
    }

    /** The notification templates of a category for the given recipient roles. */
    protected void getNotificationTemplatesFromServer(NetworkRequestUtil requestUtil, final MaterialSpinner spinner,
                                                      String category, String[] roles) {
        JSONObject body = branchBody("ForRole", new JSONArray(Arrays.asList(roles)),
                "CommunicationCategory", category, "NotificationCategory", "Notification",
                "AppType", pref("UER_ROLE"));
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
        post(requestUtil, path, branchBody("UserID", pref("user_ID")), new Reply() {
            @Override
            public void onReply(JSONObject result) {
                ToListResponse response = new Gson().fromJson(result.toString(), ToListResponse.class);
                if (response.getToList() != null) {
                    spinner.setAdapter(new ToListAdapter(BaseActivity.this, R.layout.item_spinner,
                            response.getToList()));
                }
            }
        });
    }

    /** The levels a notification can be broadcast at (BroadcastTo rows, shown by their Text). */
    protected void getTypesFromServer(NetworkRequestUtil requestUtil, final MaterialSpinner spinner) {
        post(requestUtil, "/notification/GetBroadcastTypes", branchBody("AppType", pref("UER_ROLE")), new Reply() {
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
    }

    /** The branch's houses (Strings). */
    protected void getHousesFromServer(NetworkRequestUtil requestUtil, final MaterialSpinner spinner) {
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
