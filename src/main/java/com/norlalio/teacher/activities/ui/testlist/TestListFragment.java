/*
 * Builds a screen where a teacher picks a class, then a test, and sees that class's students in a
 * list. Class, test and student data each arrive through a LiveData held by TestListViewModel.
 * This fragment only observes those streams and redraws the two spinners or the RecyclerView when
 * a new DataState arrives. Control runs as a chain: initFragment starts the class list request, a
 * class selection asks the view model for test names, and a test selection asks the server for the
 * students of the chosen class. The selection listeners index into listClass, which is filled only
 * by the class observer, so no class or test can be picked before that list has arrived.
 */
package com.norlalio.teacher.activities.ui.testlist;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.norlalio.teacher.R;
import com.norlalio.teacher.adapters.ClassesAdapter;
import com.norlalio.teacher.adapters.StudentMarksAdapter;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.model.DataState;
import com.norlalio.teacher.model.SClass;
import com.norlalio.teacher.model.Student;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;

/*

STEPS :

1.) Get the classes information from server.
2.) Show all classes in spinner.
3.) get the all student info in this class using this api /student/GetStudentsByClassWithPhoto and show into the recycle view.
*/

public class TestListFragment extends Fragment {

    private TestListViewModel mViewModel;
    private MaterialSpinner spClass, spTest;
    private LiveData<DataState<ArrayList<SClass>>> classLiveData;
    private LiveData<DataState<ArrayList<Student>>> studentLiveData;
    /**
     * Stays null until the first class selection; after that the same LiveData is reused and only
     * refreshed, so only one observer is ever attached to it.
     */
    private LiveData<DataState<ArrayList<String>>> testLiveData;
    private ArrayList<SClass> listClass; // hold the class list .
    private View view;
    private RecyclerView rvStudentList; // show student list
    private Button btSubmit; // submit button

    public static TestListFragment newInstance() {
        return new TestListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.test_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ViewModelProviders scopes the view model to this fragment, so this call and the one in
        // onViewCreated return the same instance.
        mViewModel = ViewModelProviders.of(this).get(TestListViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        // The view model is fetched here as well because initFragment, called next, needs it, and
        // onViewCreated runs before onActivityCreated.
        mViewModel = ViewModelProviders.of(this).get(TestListViewModel.class);
        initFragment();
    }

    // initialize the view element and events on it .
    private void initFragment() {
        spClass = view.findViewById(R.id.spClass);
        spClass.setHint("Select Class");

        spTest= view.findViewById(R.id.spTest);
        spTest.setHint("Select Test");

        // The returned LiveData first receives an empty state with null data, which the observer
        // below ignores; the real list follows from getClassListFromWeb.
        classLiveData=mViewModel.initClassLiveData();
        btSubmit = view.findViewById(R.id.btSubmit);

        classLiveData.observe(getViewLifecycleOwner(), new Observer<DataState<ArrayList<SClass>>>() {
            @Override
            public void onChanged(@Nullable DataState<ArrayList<SClass>> sclassDataState) {
                if (sclassDataState != null) {
                    listClass = sclassDataState.getData();
                    if (listClass != null) {
                        // A missing or empty list leaves the class spinner without an adapter, so
                        // neither selection listener can fire with a class position.
                        if (listClass.size() > 0) {
                            ClassesAdapter adapter = new ClassesAdapter(getActivity(), R.layout.item_spinner, listClass, "");
                            spClass.setAdapter(adapter);
                        }
                    }
                }
            }
        });

        rvStudentList = view.findViewById(R.id.rvStudentList);
        rvStudentList.setLayoutManager(new LinearLayoutManager(getContext()));

        // this api get the class info for the current logged in user.
        mViewModel.getClassListFromWeb(getContext());

        // i use this event show the test list for selected class

        spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i >= 0) {
                     // The observer is attached only on the first class choice; later choices just
                     // call getTestList, which posts into the same LiveData so the existing
                     // observer rebuilds the test spinner. For class "5A" the spinner shows "Unit
                     // Test 1 5A - Maths" and "Unit Test 1 5A - Comp".
                     if(testLiveData==null) {
                         testLiveData = mViewModel.getTestList(listClass.get(i).getClassName());
                         testLiveData.observe(getViewLifecycleOwner(), new Observer<DataState<ArrayList<String>>>() {
                             @Override
                             public void onChanged(@Nullable DataState<ArrayList<String>> arrayListDataState) {
                                 if (arrayListDataState != null) {
                                     ArrayList<String> listTest = arrayListDataState.getData();
                                     if (listTest != null && listTest.size() > 0) {
                                         ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                                                 android.R.layout.simple_spinner_item, listTest);
                                         adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                         spTest.setAdapter(adapter);
                                     }
                                 }
                             }
                         });
                     }else{
                         mViewModel.getTestList(listClass.get(i).getClassName());

                     }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Every non-empty student list replaces the RecyclerView adapter. An empty list that
        // carries an exception, as posted by the view model's onError, shows the no-internet
        // dialog instead, and an empty list without one changes nothing.
        studentLiveData = mViewModel.initStudentLiveData();
        studentLiveData.observe(getViewLifecycleOwner(), new Observer<DataState<ArrayList<Student>>>() {
            @Override
            public void onChanged(@Nullable DataState<ArrayList<Student>> studentDataState) {
                if(studentDataState!=null){
                    if(studentDataState.getData()!=null && studentDataState.getData().size()>0){
                        StudentMarksAdapter adapter= new StudentMarksAdapter(getContext(),studentDataState.getData());
                        rvStudentList.setAdapter(adapter);
                    } else if (studentDataState.getException() != null) {
                        MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_no_internet), getContext());
                    }

                }
            }
        });

        spTest.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(spTest.getSelectedItemPosition()>=0){
                    // Students load only when the class spinner position is above zero, and that
                    // position minus one indexes listClass, so position 1 selects the first class.
                    if(spClass.getSelectedItemPosition()>0) {
                        mViewModel.getStudentsListFromServer(getContext(),listClass.get(spClass.getSelectedItemPosition()-1).getClassID());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Submitting shows a confirmation toast and closes the hosting activity.
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getContext(),"Test Result submitted successfully",Toast.LENGTH_LONG).show();
                getActivity().finish();
            }
        });


    }

}
