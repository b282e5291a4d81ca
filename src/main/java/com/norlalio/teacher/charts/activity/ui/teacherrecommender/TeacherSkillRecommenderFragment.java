/*
 * Lets the user pick a teacher and a weekday, then shows the recommendations for that pair in an
 * expandable list and lets a row allocate a recommended teacher to a class slot. On view creation
 * it gets its TeacherRecommenderViewModel, fills the weekday spinner, observes the teacher
 * LiveData and requests the branch's teachers, which fill the teacher spinner sorted by name. A
 * change to either spinner calls setRecommenderObserver, which requests recommendations and
 * attaches one observer to their LiveData. The adapter calls allocateTeacher back, and any server
 * answer to an allocation reloads the list.
 */
package com.norlalio.teacher.charts.activity.ui.teacherrecommender;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norlalio.teacher.R;
import com.norlalio.teacher.charts.RecommenderExpListAdapter;
import com.norlalio.teacher.charts.model.TeacherRecommender;
import com.norlalio.teacher.model.DataState;
import com.norlalio.teacher.reponse_objects.TeacherList;
import com.norlalio.teacher.reponse_objects.TeacherRes;
import com.norlalio.teacher.util.GlobalFunctions;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class TeacherSkillRecommenderFragment extends Fragment implements RecommenderExpListAdapter.AllocateTeacherHandler {

    private TeacherRecommenderViewModel mViewModel;
    /**
     * Monday to Saturday only; the chosen entry is sent to the server as DayOfWeek.
     */
    private String daysOfWeek[] = {"Monday", "Tuesday", "Wednesday", "Thursday",
            "Friday", "Saturday"};
    private MaterialSpinner spTeacherList, spDayOfWeek;
    private ExpandableListView lvExp;
    RecommenderExpListAdapter recExpAdapter;
    View mView;
    /**
     * Kept as fields because repeat requests return the same ViewModel LiveData, which is checked
     * with hasObservers so it is not observed twice.
     */
    private LiveData<DataState<ArrayList<TeacherRecommender>>> ldTeacherRecommender;
    private LiveData<DataState<TeacherRes>> ldTeacherResponse;
    /**
     * Holds the teacher list from the response after sorting; setRecommenderObserver indexes it
     * with the teacher spinner position minus one.
     */
    private List<TeacherList> teacherList;
    private ProgressBar progressBar;
    private TextView textEmpty;
    private LiveData<DataState<Boolean>> mldApprove;

    public static TeacherSkillRecommenderFragment newInstance() {
        return new TeacherSkillRecommenderFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.teacher_skill_recommender_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ViewModelProviders.of(this) scopes the ViewModel to this fragment, so it survives
        // configuration changes and its LiveData fields are reused.
        mViewModel = ViewModelProviders.of(this).get(TeacherRecommenderViewModel.class);
        this.mView = view;
        initFragment();
    }

    private void initFragment() {

        spTeacherList = mView.findViewById(R.id.spTeacherList);
        spTeacherList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("POSITION - spClassList", "" + (spTeacherList.getSelectedItemPosition() - 1));
                // Choosing a teacher reveals the day spinner and, if a day is already chosen,
                // reloads the recommendations for that day.
                if (position >= 0) {
                    if (spDayOfWeek != null)
                        spDayOfWeek.setVisibility(View.VISIBLE);

                    // Adapter position 0 is the spinner hint, so days start at 1
                    if (spDayOfWeek.getSelectedItemPosition() > 0) {
                        setRecommenderObserver(spDayOfWeek.getSelectedItemPosition() - 1);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spDayOfWeek = mView.findViewById(R.id.spDayOfWeek);
        spDayOfWeek.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("POSITION - spDayOfWeek", "" + (spDayOfWeek.getSelectedItemPosition() - 1));
                if (position >= 0) {
                    // Reloads for the newly chosen day; setRecommenderObserver itself stops when
                    // no teacher is chosen.
                    setRecommenderObserver(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Runs after spDayOfWeek is looked up, since it sets that spinner's adapter.
        setSpDayOfWeek();
        lvExp = mView.findViewById(R.id.lvExp);

        // The observer is attached before getTeacherFromServer is called, so the reply reaches it;
        // the both-null pending state posted here matches neither branch and changes nothing.
        ldTeacherResponse = mViewModel.initTeacherLiveData();
        ldTeacherResponse.observe(this, new Observer<DataState<TeacherRes>>() {
            @Override
            public void onChanged(@Nullable DataState<TeacherRes> teacherResDataState) {
                if (teacherResDataState != null) {
                    TeacherRes teacherResponse = teacherResDataState.getData();
                    Exception exception = teacherResDataState.getException();
                    if (teacherResponse != null) {
                        List<String> names = new ArrayList<>();
                        teacherList = teacherResponse.getTeacherList();
                        // The names are built after the sort, so the spinner entries follow the
                        // order of teacherList.
                        Collections.sort(teacherList, TeacherList.TeacherNameComparator);
                        for (int index = 0; index < teacherResponse.getTeacherList().size(); index++) {
                            names.add(teacherResponse.getTeacherList().get(index).getFirstName() + " " + teacherResponse.getTeacherList().get(index).getLastName());
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, names);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spTeacherList.setAdapter(adapter);
                    } else if (exception != null) {
                        // A failed teacher request shows a dialog and leaves the teacher spinner
                        // without entries.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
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
                    }
                }
            }
        });
        mViewModel.getTeacherFromServer(getContext());
        progressBar = mView.findViewById(R.id.progressBar);
        // Hidden until a recommendation request starts.
        progressBar.setVisibility(View.GONE);
        textEmpty = mView.findViewById(R.id.textEmpty);
    }

    private void setSpDayOfWeek() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, daysOfWeek);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDayOfWeek.setAdapter(adapter);
    }

    /**
     * Replaces the adapter on every result and expands every group, so all child rows are visible
     * without a tap.
     */
    private void setExpAdapter(ArrayList<TeacherRecommender> recommenderList) {

        recExpAdapter = new RecommenderExpListAdapter(getContext(), recommenderList, this);
        lvExp.setAdapter(recExpAdapter);
        for (int i = 0; i < recommenderList.size(); i++) {
            lvExp.expandGroup(i);
        }
    }

    @Override
    public void allocateTeacher(TeacherRecommender recommenderData, TeacherRecommender.TeachersBean teachersBean) {
        mldApprove = mViewModel.saveRecommenderRecord(getContext(), recommenderData.getClassID(), daysOfWeek[spDayOfWeek.getSelectedItemPosition()-1],
                String.valueOf(recommenderData.getSlotNo()), teachersBean.getTeacherID());
        // saveRecommenderRecord returns the same LiveData each time, so this check keeps a single
        // observer; without it each allocation would add one more and the reload would run
        // repeatedly.
        if(!mldApprove.hasObservers())
            mldApprove.observe(this, new Observer<DataState<Boolean>>() {
                @Override
                public void onChanged(@Nullable DataState<Boolean> booleanDataState) {
                    if (booleanDataState != null) {
                        Boolean approve = booleanDataState.getData();
                        Exception exception = booleanDataState.getException();
                        if (approve != null) {
                            setRecommenderObserver(spDayOfWeek.getSelectedItemPosition() - 1);
                        } else if (exception != null) {
                            Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getContext(), "Allocating Teacher", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
    }
    /**
     * dayOfWeekIndex indexes daysOfWeek directly. A teacher must be chosen first, and teacher
     * spinner position 0 or below counts as none.
     */
    private void setRecommenderObserver(int dayOfWeekIndex){
        progressBar.setVisibility(View.VISIBLE);
        if(spTeacherList.getSelectedItemPosition() <= 0){
            Toast.makeText(getContext(), "Please select teacher first", Toast.LENGTH_SHORT).show();
            return;
        }
        // Today's date in yyyy-MM-dd form is sent with every request, whatever weekday is chosen.
        String todayDate = GlobalFunctions.formatDate(Calendar.getInstance().getTime(), "yyyy-MM-dd");
        ldTeacherRecommender = mViewModel.getTeacherRecommender(getContext(), daysOfWeek[dayOfWeekIndex], todayDate, teacherList.get(spTeacherList.getSelectedItemPosition()-1).getId());
        // getTeacherRecommender returns the same LiveData on every call, so only the first call
        // attaches this observer and later requests feed it.
        if(!ldTeacherRecommender.hasObservers())
            ldTeacherRecommender.observe(this, new Observer<DataState<ArrayList<TeacherRecommender>>>() {
                @Override
                public void onChanged(@Nullable DataState<ArrayList<TeacherRecommender>> arrayListDataState) {
                    if (arrayListDataState != null) {
                        ArrayList<TeacherRecommender> recommenderList = arrayListDataState.getData();
                        Exception exception = arrayListDataState.getException();
                        // An empty list still replaces the adapter, clearing the old rows, and
                        // shows the empty text.
                        if (recommenderList != null) {
                            setExpAdapter(recommenderList);
                            progressBar.setVisibility(View.GONE);
                            if(recommenderList.isEmpty()){
                                textEmpty.setVisibility(View.VISIBLE);
                            }else{
                                textEmpty.setVisibility(View.GONE);
                            }
                        } else if (exception != null) {
                            Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                            textEmpty.setVisibility(View.VISIBLE);
                        } else {
                            progressBar.setVisibility(View.VISIBLE);
                            textEmpty.setVisibility(View.GONE);
                        }
                    }
                }
            });
    }
}
