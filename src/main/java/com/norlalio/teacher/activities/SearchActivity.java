/*
 * Collects search criteria (keywords, section, class and a date range) and opens
 * SearchResultActivity with them as extras. onCreate builds the views and sets up both date
 * pickers and fields. It then asks the inherited getClassesFromServer to fill the class spinner
 * and fills the section spinner with three fixed entries. Pressing search runs validate, which
 * shows a dialog and stops at the first failing check. Back and home both leave with result code
 * 1.
 */
package com.norlalio.teacher.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.model.SClass;
import com.norlalio.teacher.util.DateUtils;
import com.norlalio.teacher.util.GlobalFunctions;
import com.norlalio.teacher.util.MultiSelectionSpinner;
import com.norlalio.teacher.util.NetworkRequestUtil;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Search Screen
 */

public class SearchActivity extends BaseActivity {

    private static final String TAG = SearchActivity.class.getSimpleName();
    private EditText editTextKeywords;
    private EditText editTextFromDate;
    private EditText editTextToDate;

    private MaterialSpinner spinnerSearchSection;
    private MaterialSpinner spinnerClassSection;
    private MultiSelectionSpinner multiSelectionSpinner;
    private Button buttonSearch;
    private ScrollView parentView;
    private NetworkRequestUtil requestUtil;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    private Calendar newCalendar;
    /**
     * Passed to getClassesFromServer together with the two spinners it fills.
     */
    private String className = "searchActivity";

    /**
     * Scrolls the screen to the bottom when a field gains focus
     */
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus && parentView != null) {
                parentView.fullScroll(View.FOCUS_DOWN);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_search);
        requestUtil = new NetworkRequestUtil(this);
        // The formatter must exist before setDateFields, which writes the initial dates with it.
        dateFormatter = DateUtils.getDateFormatter();
        setUpViews();
        setDateFields();
        // Runs after setUpViews because it receives spinnerClassSection, and after requestUtil is
        // created because it receives that too.
        getClassesFromServer(requestUtil, spinnerClassSection, multiSelectionSpinner, className);
        loadSearchSectionSpinner();
    }

    /**
     * initialization the views
     */
    private void setUpViews() {

        spinnerSearchSection = findViewById(R.id.spinnerSearchSection);
        spinnerClassSection = findViewById(R.id.spinnerClassSection);

        parentView = findViewById(R.id.parentView);

        editTextKeywords = findViewById(R.id.editTextKeywords);
        editTextFromDate = findViewById(R.id.editTextFromDate);
        editTextToDate = findViewById(R.id.editTextToDate);

        // The pickers are only created later, in setDateFields; these listeners dereference them
        // on click, which happens after onCreate has finished.
        editTextFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromDatePickerDialog.show();
            }
        });
        editTextToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDatePickerDialog.show();
            }
        });

        buttonSearch = findViewById(R.id.buttonSearch);
        buttonSearch.setOnClickListener(searchClickListener);
    }

    /**
     * initializing the date fields
     */
    private void setDateFields() {

        // Both pickers open on today's date because they are built before newCalendar is moved
        // back at the end of this method.
        newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                // monthOfYear comes from DatePicker and is zero-based; turning it into text is
                // left to GlobalFunctions.formatDate.
                editTextFromDate.setText(GlobalFunctions.formatDate(year, monthOfYear, dayOfMonth));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // Caps the selectable date at whatever DateUtils.getMinimumDate(0) returns; the to picker
        // gets the same cap.
        fromDatePickerDialog.getDatePicker().setMaxDate(DateUtils.getMinimumDate(0));
        editTextFromDate.setText(dateFormatter.format(newCalendar.getTime()).toString());

        toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                editTextToDate.setText(GlobalFunctions.formatDate(year, monthOfYear, dayOfMonth));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        toDatePickerDialog.getDatePicker().setMaxDate(DateUtils.getMinimumDate(0));
        editTextToDate.setText(dateFormatter.format(newCalendar.getTime()).toString());

        // Moves the from field 15 days back. If today is the 20th, the to field shows the 20th and
        // the from field the 5th, while the from picker still opens on today.
        newCalendar.add(Calendar.DAY_OF_MONTH, -15);
        editTextFromDate.setText(dateFormatter.format(newCalendar.getTime()).toString());
    }


    /**
     * loading the search sections into the search section spinner
     */
    private void loadSearchSectionSpinner() {
        // The entries are fixed, and the chosen string is sent unchanged as the
        // NotificationCategory extra.
        ArrayList<String> searchSectionList = new ArrayList<>();
        searchSectionList.add("Notification");
        searchSectionList.add("Assignment");
        searchSectionList.add("Conversation");
        ArrayAdapter searchSectionAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, searchSectionList);
        searchSectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSearchSection.setAdapter(searchSectionAdapter);
    }

    /**
     * Handling the search button click event
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            validate();
        }
    };


    private void validate() {
        String searchText = null;
        String searchCategory = null;
        SClass selectedClass = null;
        // A failing read or cast is logged and leaves the later values null, so the null checks
        // below then show the matching dialog.
        try {
            searchText = editTextKeywords.getText().toString();
            searchCategory = (String) spinnerSearchSection.getSelectedItem();
            selectedClass = (SClass) spinnerClassSection.getSelectedItem();

        } catch (Exception ex) {
            Log.e(TAG, "Error : " + ex.toString());
        }
        // Position 0 is rejected as well as null, so the first entry never counts as a section
        // choice.
        if (searchCategory == null || spinnerSearchSection.getSelectedItemPosition() == 0) {
            MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_select_search_section), this);
        } else if (selectedClass == null) {
            MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_select_class), this);
        } else {
            String startDate = editTextFromDate.getText().toString();
            String endDate = editTextToDate.getText().toString();

            // An empty end date skips every date check, and the search goes ahead with the fields
            // as they are. An end date without a start date is refused with a dialog.
            if (endDate == null || endDate.isEmpty()) {

            } else if (startDate == null || startDate.isEmpty()) {
                MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_select_from_date), this);
                return;
            } else {
                try {
                    // The search goes ahead only when DateUtils.isAfterDay(endDate, startDate)
                    // returns true. If the comparison throws, the error is logged and the click
                    // does nothing, with no dialog.
                    final boolean isSuccess = DateUtils.isAfterDay(endDate, startDate);
                    if (!isSuccess) {
                        MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_date_is_greater), this);
                        return;
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "Error : " + ex.toString());
                    return;
                }
            }

            // The dates are passed as the text shown in the fields, written either by
            // dateFormatter or by GlobalFunctions.formatDate.
            Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
            intent.putExtra("NotificationCategory", searchCategory);
            intent.putExtra("ClassID", selectedClass.getClassID());
            intent.putExtra("SearchText", searchText);
            intent.putExtra("StartDate", startDate);
            intent.putExtra("EndDate", endDate);
            startActivity(intent);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                destroyThisScreen();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // super is not called, so leaving always goes through destroyThisScreen and sets the
        // result.
        destroyThisScreen();
    }

    private void destroyThisScreen() {
        // Back and home both finish with result code 1 and no data intent.
        setResult(1, null);
        finish();
    }
}
