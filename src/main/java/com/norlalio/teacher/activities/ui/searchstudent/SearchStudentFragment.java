/*
 * Lets the user search students of the branch stored in shared preferences, pick some of them, and
 * then finish the host activity with the choice. onViewCreated gets the view model before
 * initFragment wires the views, since both the text watcher and the observer use it. Typing sends
 * a search through the view model, and its LiveData results fill one adapter that is created on
 * the first non-empty result and refilled afterwards. The adapter reports its list through a
 * callback. Done returns the selected entries of that list under BUNDLE_STUDENT_LIST with
 * RESULT_OK, while Cancel returns RESULT_CANCELED with no data.
 */
package com.norlalio.teacher.activities.ui.searchstudent;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.norlalio.teacher.R;
import com.norlalio.teacher.adapters.SearchStudentsAdapter;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.model.DataState;
import com.norlalio.teacher.model.Student;

import java.util.ArrayList;

public class SearchStudentFragment extends Fragment {

    private SearchStudentViewModel mViewModel;
    private RecyclerView rvStudentList;
    private EditText searchStudent;
    private Button btCancel, btDone;
    private View view;
    private LiveData<DataState<ArrayList<Student>>> searchedStudentLiveData;
    SearchStudentsAdapter adapter;
    /**
     * The list last reported by the adapter callback; Done filters it by isSelected.
     */
    private ArrayList<Student> list;


    public static SearchStudentFragment newInstance() {
        return new SearchStudentFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_student_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewModel = ViewModelProviders.of(this).get(SearchStudentViewModel.class);
        this.view = view;
        initFragment();
    }


    private void initFragment() {


        rvStudentList = view.findViewById(R.id.rvStudentList);
        rvStudentList.setLayoutManager(new LinearLayoutManager(getContext()));

        searchStudent = view.findViewById(R.id.searchStudent);
        searchStudent.addTextChangedListener(textWatcher);

        btCancel = view.findViewById(R.id.btCancel);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        });


        btDone = view.findViewById(R.id.btDone);
        btDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no selection reported, an empty list is still returned with RESULT_OK.
                ArrayList<Student> selectedstudentList = new ArrayList<>();
                // list stays null until the adapter reports a selection
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isSelected()) {
                            selectedstudentList.add(list.get(i));
                        }
                    }
                }
                Intent data = new Intent();
                Bundle extra = new Bundle();
                extra.putSerializable("BUNDLE_STUDENT_LIST", selectedstudentList);
                getActivity().setResult(Activity.RESULT_OK, data.putExtras(extra));
                getActivity().finish();
            }
        });
        searchedStudentLiveData = mViewModel.getSearchStudentData(getContext());
        // Observing with the view's lifecycle owner stops updates once the view is destroyed,
        // while the view model and its LiveData live on.
        searchedStudentLiveData.observe(getViewLifecycleOwner(), new Observer<DataState<ArrayList<Student>>>() {
            @Override
            public void onChanged(@Nullable DataState<ArrayList<Student>> dataState) {

                // The empty state posted by getSearchStudentData has null data and is skipped
                // here.
                ArrayList<Student> studentArrayList = dataState.getData();
                if (studentArrayList != null) {

                    // The adapter and its callback are set up once. Later results reuse it through
                    // initAdapter, so the callback keeps writing to this fragment's list field.
                    if (adapter == null) {
                        adapter = new SearchStudentsAdapter(getContext(), studentArrayList);
                        rvStudentList.setAdapter(adapter);
                        adapter.setOnAllSelected(new SearchStudentsAdapter.OnItemSelected() {
                            @Override
                            public void onItemSelected(ArrayList<Student> list) {
                                SearchStudentFragment.this.list = list;
                            }
                        });
                    } else {
                        adapter.initAdapter(studentArrayList);
                        adapter.notifyDataSetChanged();
                    }

                }

            }
        });

    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d("onTextChanged", s.toString());
            // A search is sent only when the length is a multiple of three: typing abc sends at 3,
            // abcdef sends at 6, and clearing the box sends an empty search text at length 0.
            if (s.length() % 3 == 0) {
                String branchId= MyApplication.getInstance().getFromSharedPreference("BRANCH_ID");
                mViewModel.getStudentDataFromWeb(getContext(), branchId, s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
