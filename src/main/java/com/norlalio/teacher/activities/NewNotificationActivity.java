/*
 * Lets the user choose who a notification goes to, plus its category and template, then passes
 * those choices to the compose screen. onCreate binds the spinners, asks the server for broadcast
 * types and loads a first category list based on the stored role. Picking a type fetches
 * categories again for the roles that match that level, and shows the class multi-select, group or
 * house pickers. Picking a group, class or category starts more server calls, and their async
 * callbacks fill later spinners through shared fields. The compose button checks the selections,
 * starts the compose screen for a result, and closes this screen when that screen returns OK or
 * cancel.
 */
package com.norlalio.teacher.activities;

import com.norlalio.teacher.BuildConfig;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.teacher.R;
import com.norlalio.teacher.adapters.GroupLevelAdapter;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.contracts.ConnectivityReceiverListener;
import com.norlalio.teacher.model.BroadcastTo;
import com.norlalio.teacher.model.GroupLevel;
import com.norlalio.teacher.model.GroupLevelModel;
import com.norlalio.teacher.model.SClass;
import com.norlalio.teacher.model.Template;
import com.norlalio.teacher.reponse_objects.CommunicationCategoriesResponse;
import com.norlalio.teacher.util.MultiSelectionSpinner;
import com.norlalio.teacher.util.NetworkRequestUtil;
import com.norlalio.teacher.util.VolleyCallback;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a ConnectivityReceiverListener it is registered again in every onResume, so
 * onNetworkConnectionChanged can reload categories when the connection comes back.
 */
public class NewNotificationActivity extends BaseActivity implements ConnectivityReceiverListener {
    private static final String TAG = "NewNotificationActivity";
    private MaterialSpinner spinnerType;
    private Spinner spinner;
    private MaterialSpinner spinnerGroup;
    private MaterialSpinner spinnerClassSection;
    private MaterialSpinner spinnerNotificationTemplates;
    private MaterialSpinner spinnerCategory;
    private Button buttonCompose;
    private NetworkRequestUtil requestUtil;
    /**
     * Request code used by the compose button and checked in onActivityResult, so only the compose
     * screen's result can close this activity.
     */
    private final int REQUEST_EXIT = 1235;
    private MaterialSpinner spinnerHouse;
    private TextView tvSelectedClass;
    private RelativeLayout rlSpinnerLayout;
    /**
     * Filled by the success callback of getGroupFromApi; glAdapter is built from its group list.
     */
    GroupLevelModel group;
    /**
     * The group spinner's listener reads items from this adapter, so a group choice only works
     * after getGroupFromApi has succeeded at least once.
     */
    GroupLevelAdapter glAdapter;
    /**
     * Multi-select for classes, shown for school, branch, class and house levels; for ClassLevel
     * the compose button reads the chosen class ids from it.
     */
    MultiSelectionSpinner multiSelectionSpinner;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setupViews must run before the fetches below, because their callbacks and the listeners
        // it attaches use the spinner fields. getTypesFromServer and
        // getCommunicationCategoriesFromServer are inherited, not declared in this class.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_notification);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_new_notification);

        requestUtil = new NetworkRequestUtil(this);

        setupViews();
        getTypesFromServer(requestUtil, spinnerType);
        // The first category list depends only on the stored role; choosing a type later replaces
        // it.
        loadCategories();

    }

    /**
     * Passed as the className argument to getClassesFromServer and getGroupFromApi.
     */
    String className = "notification";

    /**
     * Maps the role stored under "UER_ROLE" to the target roles whose categories are fetched:
     * Principal gives {"Teacher"}, SchoolAdmin gives {"Principal", "Teacher", "Student"}, and any
     * other role gives {"Student"}. The list always goes to spinnerCategory with the category kind
     * "Notification".
     */
    private void loadCategories() {

        String role = MyApplication.getInstance().getFromSharedPreference("UER_ROLE");

        if (role.equalsIgnoreCase("Principal")) {
            String roleStr[] = {"Teacher"};
            getCommunicationCategoriesFromServer(requestUtil, spinnerCategory, roleStr, "Notification");
        } else if (role.equalsIgnoreCase("SchoolAdmin")) {
            String roleStr[] = {"Principal", "Teacher", "Student"};
            getCommunicationCategoriesFromServer(requestUtil, spinnerCategory, roleStr, "Notification");
        } else {
            String roleStr[] = {"Student"};
            getCommunicationCategoriesFromServer(requestUtil, spinnerCategory, roleStr, "Notification");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes this screen without setting a result.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Binds each spinner and attaches its listener. The group listener is written inline because
     * it needs glAdapter, which is filled asynchronously. The category, class and house spinners
     * are filled later by server callbacks, not here.
     */
    private void setupViews() {
        spinnerType = findViewById(R.id.spinnerType);
        spinnerType.setOnItemSelectedListener(typeSelectListener);
        spinnerGroup = findViewById(R.id.spiennerGroup);
        spinnerGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Negative positions are skipped, as in the other handlers here, which treat them
                // as no real choice.
                if (i >= 0) {
                    GroupLevel gl = glAdapter.getItem(i);

                    // Categories for a group are requested by that group's communication type and
                    // replace the contents of spinnerCategory.
                    getGroupCommunicationCategoriesFromServer(requestUtil, spinnerCategory, "Notification", gl.getGroupCommunicationType());

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        multiSelectionSpinner = findViewById(R.id.spinnerClassSectionMulti);
        spinnerClassSection = findViewById(R.id.spinnerClassSection);
        spinnerClassSection.setOnItemSelectedListener(classSectionSelectListener);
        spinnerHouse = findViewById(R.id.spinnerHouse);
        spinnerCategory = findViewById(R.id.spinnerCategory);
        spinnerCategory.setOnItemSelectedListener(categoriesSelectListener);
        spinnerNotificationTemplates = findViewById(R.id.spinnerNotificationTemplates);
        spinnerNotificationTemplates.setOnItemSelectedListener(notificationTemplatesSelectListener);
        buttonCompose = findViewById(R.id.buttonCompose);
        buttonCompose.setOnClickListener(composeClickedListener);
    }

    /**
     * Puts an empty adapter on the house spinner, so an earlier house choice is not picked up by
     * the compose button. With nothing in it, getSelectedItem gives no house.
     */
    private void resetDropdownAfterMasterSelection() {
        spinnerHouse.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList()));
        Log.e("Test", "Test 4444");
    }

    /**
     * Runs two separate steps for each chosen type: it refetches categories for the roles that
     * match the exact level name, then uses substrings of the lowercased level to decide which
     * pickers to show.
     */
    private AdapterView.OnItemSelectedListener typeSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position >= 0) {
                String broadcastLevel = null;
                BroadcastTo broadcast = (BroadcastTo) parent.getItemAtPosition(position);
                broadcastLevel = broadcast.getBroadcastLevel();
                //  populate appropirate categories depending on type selected
                if (broadcastLevel != null || !broadcastLevel.isEmpty()) {
                    // Role mapping by exact level: ClassLevel gives {"Student"}, PrincipalLevel
                    // gives {"Principal"}, BroadcastLevel depends on the stored role, and any
                    // other level gives {"Teacher"}.
                    if (broadcastLevel.equalsIgnoreCase("ClassLevel")) {
                        String roleStr[] = {"Student"};
                        getCommunicationCategoriesFromServer(requestUtil, spinnerCategory, roleStr, "Notification");
                    } else if (broadcastLevel.equalsIgnoreCase("PrincipalLevel")) {
                        String roleStr[] = {"Principal"};
                        getCommunicationCategoriesFromServer(requestUtil, spinnerCategory, roleStr, "Notification");
                    } else if (broadcastLevel.equalsIgnoreCase("BroadcastLevel")) {

                        String role = MyApplication.getInstance().getFromSharedPreference("UER_ROLE");

                        // For BroadcastLevel, a stored role other than SchoolAdmin or Principal
                        // sends no request, so spinnerCategory keeps its previous list.
                        if (role.equalsIgnoreCase("SchoolAdmin")) {
                            String roleStr[] = {"Principal", "Teacher", "Student"};
                            getCommunicationCategoriesFromServer(requestUtil, spinnerCategory, roleStr, "Notification");
                        } else if (role.equalsIgnoreCase("Principal")) {
                            String roleStr[] = {"Teacher", "Student"};
                            getCommunicationCategoriesFromServer(requestUtil, spinnerCategory, roleStr, "Notification");
                        }

                    } else {
                        String roleStr[] = {"Teacher"};
                        getCommunicationCategoriesFromServer(requestUtil, spinnerCategory, roleStr, "Notification");
                    }
                }

                // Matches by substring, not by exact name. For example, "HouseLevel" becomes
                // "houselevel", which contains "house". That shows the multi-select, fetches
                // classes and keeps the house spinner, which appears once a class is picked.
                // "GroupLevel" becomes "grouplevel", which matches none of the first four words,
                // so it reaches the group branch.
                String lowerCaseLevel = ((BroadcastTo) parent.getSelectedItem()).getBroadcastLevel().toLowerCase();
                if (lowerCaseLevel.contains("school") || lowerCaseLevel.contains("branch") || lowerCaseLevel.contains("class") || lowerCaseLevel.contains("house")) {
                    multiSelectionSpinner.setVisibility(View.VISIBLE);
                    getClassesFromServer(requestUtil, spinnerClassSection, multiSelectionSpinner, className);
                    // The house spinner is hidden and emptied only when the level has no "house"
                    // in it; house levels keep it for classSectionSelectListener.
                    if (!lowerCaseLevel.contains("house")) {
                        spinnerHouse.setVisibility(View.GONE);
                        resetDropdownAfterMasterSelection();
                    }
                    spinnerGroup.setVisibility(View.GONE);
                } else if (lowerCaseLevel.contains("grouplevel")) {
                    spinnerGroup.setVisibility(View.VISIBLE);
                    multiSelectionSpinner.setVisibility(View.GONE);
                    // Fetches group names; the group spinner's listener then loads group-specific
                    // categories. In this branch the house check always hides the house spinner,
                    // because any level containing "house" was already taken by the first branch.
                    getGroupFromApi(requestUtil, spinnerGroup, className);
                    if (!lowerCaseLevel.contains("house")) {
                        spinnerHouse.setVisibility(View.GONE);
                        resetDropdownAfterMasterSelection();
                    }
                } else {
                    spinnerGroup.setVisibility(View.GONE);
                    multiSelectionSpinner.setVisibility(View.GONE);
                    spinnerHouse.setVisibility(View.GONE);
                    resetDropdownAfterMasterSelection();
                }
            } else {
                // For a negative position, stores "principal" under the "flag" preference, then
                // hides the class and house pickers and empties the house spinner.
                MyApplication.getInstance().addToSharedPreference("flag","principal");
                    multiSelectionSpinner.setVisibility(View.GONE);
                spinnerHouse.setVisibility(View.GONE);
                resetDropdownAfterMasterSelection();
            }
            Log.e("NewNotification", "No selection done at this level");
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * Acts only when the selected type's level contains "house". Picking a real class fetches
     * houses and shows the house spinner, and a negative position hides it again. Any exception,
     * such as a null level, is printed and ignored.
     */
    private AdapterView.OnItemSelectedListener classSectionSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                BroadcastTo broadcast = (BroadcastTo) spinnerType.getSelectedItem();
                if (broadcast!=null && broadcast.getBroadcastLevel().toLowerCase().contains("house")) {
                    if (position >= 0) {
                        getHousesFromServer(requestUtil, spinnerHouse);
                        spinnerHouse.setVisibility(View.VISIBLE);
                    } else {
                        spinnerHouse.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * Works out the roles to send with the template request, using the same level names as
     * typeSelectListener. BroadcastLevel is set in the first block and left unchanged by the
     * second chain, since none of its names match. If there is no type or the level is not listed,
     * an empty array is sent. For example, "Teacher Level" gives {"Teacher"}, and no selected type
     * gives "" and then {}.
     */
    private AdapterView.OnItemSelectedListener categoriesSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // populate templates spinner
            if (pos >= 0) {
                // Reads the category as a String, which matches the ArrayAdapter<String> built in
                // getGroupCommunicationCategoriesFromServer.
                String communicationCategory = (String) parent.getSelectedItem();
                BroadcastTo selectedBT = (BroadcastTo) spinnerType.getSelectedItem();
                String levelBT = selectedBT != null ? selectedBT.getBroadcastLevel() : "";
                String roleToPass[] = {};
                if (levelBT.equalsIgnoreCase("BroadcastLevel")) {
                    String role = MyApplication.getInstance().getFromSharedPreference("UER_ROLE");
                    if (role.equalsIgnoreCase("SchoolAdmin")) {
                        String roleStr[] = {"Principal", "Teacher", "Student"};
                        roleToPass = roleStr;
                    } else if (role.equalsIgnoreCase("Principal")) {
                        String roleStr[] = {"Teacher", "Student"};
                        roleToPass = roleStr;
                    }
                }

                if (levelBT.equalsIgnoreCase("ClassLevel")) {
                    String roleStr[] = {"Student"};
                    roleToPass = roleStr;
                } else if (levelBT.equalsIgnoreCase("PrincipalLevel")) {
                    String roleStr[] = {"Principal"};
                    roleToPass = roleStr;
                } else if (levelBT.equalsIgnoreCase("TeacherLevel") || levelBT.equalsIgnoreCase("Teacher Level")) {
                    String roleStr[] = {"Teacher"};
                    roleToPass = roleStr;
                } else if (levelBT.equalsIgnoreCase("GroupLevel")) {
                    String roleStr[] = {"Student"};
                    roleToPass = roleStr;
                }
                getNotificationTemplatesFromServer(requestUtil, spinnerNotificationTemplates, communicationCategory, roleToPass);
                // The template spinner is shown right away, before the async request fills it.
                spinnerNotificationTemplates.setVisibility(View.VISIBLE);
            } else {
                spinnerNotificationTemplates.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * Does nothing when a template is picked; the compose button reads the template only when it
     * is clicked.
     */
    private AdapterView.OnItemSelectedListener notificationTemplatesSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    private View.OnClickListener composeClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // capture the selections, validate them and pass them on to the compose screen
            String category = null;
            BroadcastTo type = null;
            List<String> selectedClassIds = new ArrayList<>();
            Template template = null;
            String house = null;
            // All four reads share one try. If a cast fails, the reads after it are skipped and
            // keep null; for example, a failure on the template leaves house null as well.
            try {
                category = (String) spinnerCategory.getSelectedItem();
                type = (BroadcastTo) spinnerType.getSelectedItem();
                template = (Template) spinnerNotificationTemplates.getSelectedItem();
                house = (String) spinnerHouse.getSelectedItem();
            } catch (Exception e) {
                Log.e(TAG, "Error : " + e.toString());
            }

            try {
                SClass selectedClass = (SClass) spinnerClassSection.getSelectedItem();
            } catch (Exception e) {
                Log.e(TAG, "Error : " + e.toString());
            }

            // Validate Broadcast To type
            if (type == null) {
                MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_type_required), NewNotificationActivity.this);
                return;
            }

            // if BroadcastTo type = Class Validate class selection
            // if selectedClassIds -- size = 0 >> then not selected anyting
            // else return or show class selction error message
            if (type.getBroadcastLevel().equalsIgnoreCase("ClassLevel")) {

                // Class ids come from the multi-select and go through a HashSet, so duplicates are
                // removed and order is lost. For example, ids ["7", "7", "9"] become two ids in
                // any order.
                List<String> selectedClassNames = new ArrayList<>();
                selectedClassNames = multiSelectionSpinner.getSelectedItemsAsString();
                Set<String> selectedClassSet = new HashSet<String>(selectedClassNames);
                List<String> list = new ArrayList<String>(selectedClassSet);
                List<String> classIds = new ArrayList<>();
                classIds = multiSelectionSpinner.getClassIds();
                Set<String> classIdSet = new HashSet<String>(classIds);
                selectedClassIds = new ArrayList<String>(classIdSet);
            }

            // Only ClassLevel needs at least one class. Other levels, including school, branch and
            // house levels where the multi-select is visible, send an empty id list.
            if (selectedClassIds.size() == 0 && type.getBroadcastLevel().equalsIgnoreCase("ClassLevel")) {
                MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_select_class), NewNotificationActivity.this);
                return;
            }

            // For any level containing "house", a null house, an empty house name or the entry at
            // position 0 are all rejected. After resetDropdownAfterMasterSelection the house is
            // null, so a house must be loaded and picked again.
            if (type.getBroadcastLevel().toLowerCase().contains("house") && (house == null || house.isEmpty() || spinnerHouse.getSelectedItemPosition() == 0)) {
                MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_select_house), NewNotificationActivity.this);
                return;
            }

            // Now we have captured the information and validated the same... so launch next page
            Intent i = new Intent(NewNotificationActivity.this, NewNotificationComposeActivity.class);

            // selectedClassIds is always an ArrayList at this point, created at the start or
            // rebuilt from the set, so the cast to Serializable holds. Category, template and
            // house may be null when their spinners had no selection.
            i.putExtra("selectedCategory", category);
            i.putExtra("selectedType", type);
            i.putExtra("selectedClass", (Serializable) selectedClassIds);
            i.putExtra("selectedTemplate", template);
            i.putExtra("selectedHouse", house);
            // The result comes back in onActivityResult under REQUEST_EXIT.
            startActivityForResult(i, REQUEST_EXIT);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result is passed on to this screen's caller, and both outcomes close this screen.
        // Any other result code leaves it open. Leaving the compose screen with back normally
        // gives RESULT_CANCELED, which closes this screen too.
        if (requestCode == REQUEST_EXIT) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // register connection status listener
        MyApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // On reconnect, categories are reloaded only when spinnerCategory is empty, so a list that
        // is already loaded is not replaced. Disconnects are ignored. The reload uses the stored
        // role only, not the selected type.
        if (isConnected) {
            if (spinnerCategory.getCount() == 0) {
                loadCategories();
            }
        }
    }

    /**
     * Posts the branch id and user token, parses the reply into GroupLevelModel, and sets the
     * group and glAdapter fields before filling the spinner. The spinnerGroup parameter hides the
     * field of the same name. A null group list leaves the spinner unchanged. Request errors and
     * exceptions while building the body are only logged.
     */
    protected void getGroupFromApi(NetworkRequestUtil requestUtil, MaterialSpinner spinnerGroup, String className) {
        try {

            JSONObject bodyJson = new JSONObject();
            bodyJson.put("BranchID", MyApplication.getInstance().getFromSharedPreference("BRANCH_ID"));
            bodyJson.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));


            requestUtil.postData(BuildConfig.BASE_URL + "/SchoolBranchGroup/GetGroupNames", bodyJson, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        Gson gson = new Gson();
                        group = gson.fromJson(response.toString(), GroupLevelModel.class);
                        if (group.getGroupList() != null) {
                            // Every new group list replaces glAdapter, which the group spinner's
                            // listener reads by position.
                            glAdapter = new GroupLevelAdapter(NewNotificationActivity.this, R.layout.item_spinner, group.getGroupList());
                            spinnerGroup.setAdapter(glAdapter);
                            spinnerGroup.setVisibility(View.VISIBLE);

                        }

                    }
                }

                @Override
                public void onError(VolleyError error) {
                    Log.e(TAG, "" + error.toString());
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Error : " + e.toString());
        }
    }

    /**
     * Fetches the category names for a group and puts them into the given spinner, called with
     * spinnerCategory, whose listener then loads templates. The body always sends "Student" as
     * ForRole and the stored role as AppType. A null response shows a "data not found" dialog, and
     * failures show dialogs chosen by the Volley error type.
     */
    protected void getGroupCommunicationCategoriesFromServer(NetworkRequestUtil requestUtil, MaterialSpinner spinnerGroupCategories, String notificationCategory, String groupCategory) {

        String role = MyApplication.getInstance().getFromSharedPreference("UER_ROLE");
        try {
            JSONObject bodyJson = new JSONObject();
            bodyJson.put("CommunicationType", groupCategory);
            bodyJson.put("ForRole", "Student");
            bodyJson.put("AppType", role);
            bodyJson.put("NotificationCategory", notificationCategory);
            bodyJson.put("BranchID", MyApplication.getInstance().getFromSharedPreference("BRANCH_ID"));
            bodyJson.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));

            requestUtil.postData(BuildConfig.BASE_URL + "/SchoolBranchGroup/GetCommunicationTemplatesCategoriesForGroups", bodyJson, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        Gson gson = new Gson();
                        CommunicationCategoriesResponse categoriesResponse = gson.fromJson(response.toString(), CommunicationCategoriesResponse.class);
                        // A reply without a category list leaves the spinner unchanged and shows
                        // no dialog.
                        if (categoriesResponse.getCategoriesList() != null) {
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(NewNotificationActivity.this, android.R.layout.simple_list_item_1, categoriesResponse.getCategoriesList());
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerGroupCategories.setAdapter(adapter);
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(NewNotificationActivity.this);
                        builder.setTitle("oops..!");
                        builder.setMessage("Oops data not found....");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // Volley's NoConnectionError is a subclass of NetworkError, so it is caught by
                    // this first branch. Timeout, no connection and other network errors all get
                    // the same "No Internet" dialog. Error types not listed here, such as a plain
                    // VolleyError, show nothing.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(NewNotificationActivity.this);
                        builder.setTitle("No Internet.");
                        builder.setMessage("Please Check your internet Connection....");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        // Only this show() is wrapped, so an exception from showing the dialog,
                        // for example after the activity window is gone, is printed instead of
                        // ending the app.
                        try {
                            alertDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (error instanceof AuthFailureError) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(NewNotificationActivity.this);
                        builder.setTitle("oops...!");
                        builder.setMessage("oops something went wrong. Try again... ");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();

                    } else if (error instanceof ServerError) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(NewNotificationActivity.this);
                        builder.setTitle("oops...!");
                        builder.setMessage("oops something went wrong. Try again... ");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else if (error instanceof NetworkError) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(NewNotificationActivity.this);
                        builder.setTitle("No Internet.");
                        builder.setMessage("Please Check your internet Connection....");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else if (error instanceof ParseError) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(NewNotificationActivity.this);
                        builder.setTitle("Error");
                        builder.setMessage("Unknown Error try after some time... ");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                }
            });

        } catch (JSONException e) {
            // Only JSONException from building the body is caught here; it is logged and no
            // request is sent.
            Log.e(TAG, "Error : " + e.toString());
        }
        Log.e("Test", "Test 3333");
    }
}
