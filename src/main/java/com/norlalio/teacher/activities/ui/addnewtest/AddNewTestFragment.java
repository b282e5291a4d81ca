/*
 * Builds the form for entering a new test: a class spinner, a subject spinner filled for the
 * chosen class, a date field, and marks and duration fields filled from number-grid dialogs. The
 * fragment first takes each LiveData from AddNewTestViewModel and attaches an observer, and only
 * then starts the web call. Each reply reaches its spinner through that observer. Picking a class
 * starts the subject request, so the subject list only changes after a class is chosen.
 */
package com.norlalio.teacher.activities.ui.addnewtest;

import android.app.DatePickerDialog;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.TestListActivity;
import com.norlalio.teacher.adapters.ClassesAdapter;
import com.norlalio.teacher.adapters.SubjectsAdapter;
import com.norlalio.teacher.custom.NumberGridPickerDialog;
import com.norlalio.teacher.model.DataState;
import com.norlalio.teacher.model.SClass;
import com.norlalio.teacher.util.DateUtils;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class AddNewTestFragment extends Fragment {

    private AddNewTestViewModel mViewModel;
    private MaterialSpinner spClass, spSubject;
    private View view;
    private EditText etTestName, etDateTime, etTotalMarks, etTotalHours;
    private Button btSubmit;
    private DatePickerDialog examDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    /**
     * Both are the ViewModel's own instances, returned by its init methods, and are kept here only
     * to be observed.
     */
    private LiveData<DataState<ArrayList<SClass>>> classLiveData;
    private LiveData<DataState<ArrayList<String>>> subjectLiveData;

    /**
     * Hold the last lists delivered by the observers. listClass is indexed by spinner position
     * when a class is picked, so its order must match the adapter built from it.
     */
    private ArrayList<SClass> listClass;
    private ArrayList<String> listSubject;

    public static AddNewTestFragment newInstance() {
        return new AddNewTestFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_new_test_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.view = view;
        // Scoped to this fragment, so the ViewModel and its LiveData survive a configuration
        // change.
        mViewModel = ViewModelProviders.of(this).get(AddNewTestViewModel.class);

        // Runs after the view field is set, because initFragment looks up every widget through it.
        initFragment();

    }

    private void initFragment() {

        spClass = view.findViewById(R.id.spClass);
        spClass.setHint("Select Class");
        spSubject = view.findViewById(R.id.spSubject);
        spSubject.setHint("Select Subject");
        etTestName = view.findViewById(R.id.etTestName);
        etDateTime = view.findViewById(R.id.etDateTime);
        etTotalMarks = view.findViewById(R.id.etTotalMarks);
        etTotalHours = view.findViewById(R.id.etTotalHours);
        btSubmit = view.findViewById(R.id.btSubmit);

        // Resets the class state to empty data before observing. That empty state fails the size
        // check below, so the spinner keeps its adapter until real data arrives.
        classLiveData = mViewModel.initClassLiveData();
        dateFormatter = DateUtils.getDateFormatter();

        // Observed with the view lifecycle, so updates stop once the view is destroyed and never
        // reach widgets of an old view.
        classLiveData.observe(getViewLifecycleOwner(), new Observer<DataState<ArrayList<SClass>>>() {
            @Override
            public void onChanged(@Nullable DataState<ArrayList<SClass>> listDataState) {

                if (listDataState != null) {
                    listClass = listDataState.getData();
                    if (listClass != null && listClass.size() > 0) {
                        ClassesAdapter classesAdapter = new ClassesAdapter(getActivity(), R.layout.item_spinner, listClass, "");
                        spClass.setAdapter(classesAdapter);
                    }
                }
            }
        });

        // The request starts only after the observer is attached. The reply is posted to
        // classLiveData and lands in the observer above.
        mViewModel.getClassListFromWeb(getContext());

        subjectLiveData = mViewModel.initSubjectLiveData();

        subjectLiveData.observe(getViewLifecycleOwner(), new Observer<DataState<ArrayList<String>>>() {
            @Override
            public void onChanged(@Nullable DataState<ArrayList<String>> arrayListDataState) {

                if (arrayListDataState != null) {

                    listSubject = arrayListDataState.getData();
                    if (listSubject != null && listSubject.size() > 0) {
                        SubjectsAdapter adapter = new SubjectsAdapter(getActivity(), R.layout.item_spinner, listSubject);
                        spSubject.setAdapter(adapter);
                    }
                }

            }
        });

        // Each selection loads subjects for that class, and the reply replaces the subject
        // spinner's adapter through subjectLiveData. Negative positions are ignored. A
        // non-negative position indexes listClass, which is in the same order the adapter
        // received.
        spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position >= 0) {

                    mViewModel.getSubjectFromServer(getContext(), listClass.get(position).getClassID());

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The dialog opens on today's date.
        final Calendar newCalendar = Calendar.getInstance();
        examDatePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // getInstance keeps the current time of day, and only the date fields are
                // replaced. monthOfYear is zero-based as DatePicker reports it, matching Calendar,
                // so picking 5 March passes 2 and still formats as March.
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                etDateTime.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        examDatePickerDialog.getDatePicker().setMinDate(DateUtils.getMinimumDate(0));

        etDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                examDatePickerDialog.show();
            }
        });


        // A new dialog is built on every tap. The chosen number replaces the field text as a plain
        // integer string, so 40 becomes "40". Because it is not cancelable, back or an outside tap
        // does not dismiss it.
        etTotalMarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NumberGridPickerDialog dialog = new NumberGridPickerDialog(getContext(), "Select Marks", 50);
                dialog.setProgressListener(new NumberGridPickerDialog.OnProgress() {
                    @Override
                    public void getProgress(int i) {
                        etTotalMarks.setText(i + "");
                    }
                });
                dialog.setCancelable(false);
                dialog.show();

            }
        });

        // Same flow as the marks field. The dialog title asks for minutes, so the text written
        // here is a count of minutes.
        etTotalHours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NumberGridPickerDialog dialog = new NumberGridPickerDialog(getContext(), "Select Time(Minutes)", 180);
                dialog.setProgressListener(new NumberGridPickerDialog.OnProgress() {
                    @Override
                    public void getProgress(int i) {
                        etTotalHours.setText(i + "");
                    }
                });
                dialog.setCancelable(false);
                dialog.show();
            }
        });

        // Shows the confirmation message, opens TestListActivity and finishes the hosting
        // activity, so back does not return to this form.
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(getContext(), "New test added successfully", Toast.LENGTH_LONG).show();

                startActivity(new Intent(getActivity(), TestListActivity.class));
                getActivity().finish();



            }
        });

    }

}
