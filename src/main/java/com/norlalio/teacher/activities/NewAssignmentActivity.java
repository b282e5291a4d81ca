/*
 * Collects the class, subject and assignment category for a new assignment before handing off to
 * the compose screen. On create it fetches classes and categories into spinners, and picking a
 * class fetches that class's subjects and reveals the subject spinner. Compose checks all three
 * choices, passes them as extras to NewAssignmentComposeActivity and waits for its result. When
 * that activity returns OK or cancelled, this screen finishes, and an OK result is forwarded as
 * RESULT_OK. Regaining connectivity refetches whichever of the class and category lists is still
 * empty.
 */
package com.norlalio.teacher.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.norlalio.teacher.R;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.contracts.ConnectivityReceiverListener;
import com.norlalio.teacher.model.SClass;
import com.norlalio.teacher.util.MultiSelectionSpinner;
import com.norlalio.teacher.util.NetworkRequestUtil;
import com.norlalio.teacher.util.NotificationUtil;

import fr.ganfra.materialspinner.MaterialSpinner;

public class NewAssignmentActivity extends BaseActivity implements ConnectivityReceiverListener {

    private static final String TAG = NewAssignmentActivity.class.getSimpleName();

    /**
     * Request code that onActivityResult matches to recognise the compose screen's result.
     */
    private final int REQUEST_EXIT = 1236;


    private NetworkRequestUtil requestUtil;
    private NotificationUtil notificationUtil;
    private String className="assignment";
    private MultiSelectionSpinner multiSelectionSpinner;
    private MaterialSpinner spinnerClassSection, spinnerSubject,  spinnerAssignmentCategory;
    private Button buttonCompose;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_assignment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_new_assignment);

        notificationUtil = new NotificationUtil(this);
        requestUtil = new NetworkRequestUtil(this);

        // setupViews must run first because the fetches below receive the spinner fields it
        // assigns.
        setupViews();
        getClassesFromServer(requestUtil , spinnerClassSection, multiSelectionSpinner, className);
        getAssignmentCategoriesFromServer(requestUtil, spinnerAssignmentCategory);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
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

    private void setupViews(){
        spinnerClassSection = findViewById(R.id.spinnerClassSection);
        spinnerClassSection.setOnItemSelectedListener(classSectionSelectListener);

        spinnerSubject = findViewById(R.id.spinnerSubject);

        spinnerAssignmentCategory = findViewById(R.id.spinnerAssignmentCategory);

        buttonCompose = findViewById(R.id.buttonCompose);
        buttonCompose.setOnClickListener(composeClickedListener);

    }

    private View.OnClickListener composeClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String selectedSubject = null, assignmentCategory = null;
            SClass selectedClass = null;

            // All three reads share one try, so a failure on one read leaves the later values
            // null, and the checks below then report the missing choice.
            try {
                selectedSubject = (String)spinnerSubject.getSelectedItem();
                selectedClass = (SClass)spinnerClassSection.getSelectedItem();
                assignmentCategory = (String)spinnerAssignmentCategory.getSelectedItem();
            }catch (Exception e){
                Log.e(TAG, "Error : " + e.toString());
            }
            if(selectedClass==null) {
                MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_select_class), NewAssignmentActivity.this);
                return;
            }

            // Position 0 of the subject and category spinners counts as no choice, the same as
            // null. The category is also rejected when it is an empty string.
            if(selectedSubject==null || spinnerSubject.getSelectedItemPosition() == 0) {
                MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_select_subject), NewAssignmentActivity.this);
                return;
            }

            if(assignmentCategory==null || assignmentCategory.isEmpty() || spinnerAssignmentCategory.getSelectedItemPosition() == 0) {
                MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_select_assignment_category), NewAssignmentActivity.this);
                return;
            }

            Intent intent = new Intent(NewAssignmentActivity.this, NewAssignmentComposeActivity.class);
            intent.putExtra("selectedSubject", selectedSubject);
            // putExtra with an SClass requires it to be Serializable or Parcelable.
            intent.putExtra("selectedClass", selectedClass);
            intent.putExtra("selectedAssignmentCategory", assignmentCategory);

            startActivityForResult(intent, REQUEST_EXIT);

        }
    };

    private AdapterView.OnItemSelectedListener classSectionSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // A non-negative position loads the subjects for that class ID into spinnerSubject and
            // shows it. A negative position hides the subject spinner.
            if(position>=0){
                SClass classSectionItem = (SClass) parent.getItemAtPosition(position);
                getSubjectFromServer(classSectionItem.getClassID(), requestUtil,  spinnerSubject);
                spinnerSubject.setVisibility(View.VISIBLE);
            }else {
                spinnerSubject.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK is passed back to this screen's caller before finishing, and a cancelled
        // compose screen also closes this one. Any other result code keeps it open.
        if(requestCode==REQUEST_EXIT){
            if(resultCode== Activity.RESULT_OK){
                setResult(RESULT_OK);
                finish();
            }else if(resultCode== Activity.RESULT_CANCELED){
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
        // Each list is refetched only while it is empty, so lists already loaded keep their
        // selections.
        if(isConnected){
            if (spinnerClassSection.getCount() == 0) {
                getClassesFromServer(requestUtil, spinnerClassSection, multiSelectionSpinner, className);
            }
            if (spinnerAssignmentCategory.getCount() == 0) {
                getAssignmentCategoriesFromServer(requestUtil, spinnerAssignmentCategory);
            }
        }

    }

}
