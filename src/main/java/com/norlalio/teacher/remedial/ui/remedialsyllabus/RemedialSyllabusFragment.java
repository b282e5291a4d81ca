/*
 * Shows the syllabus of one syllabus type as an expandable list. Each group is one
 * standard-and-section row, and its children are one row per subject name for that class or group.
 * The type comes from the fragment arguments, and the view model reads the matching rows from the
 * local database and posts them through LiveData. When they arrive, the fragment hides the
 * progress bar, switches between the list and the empty text, and builds or refreshes the adapter.
 * Views are looked up in initFragment, which runs after the observer is registered; LiveData
 * delivers only once the fragment is started.
 */
package com.norlalio.teacher.remedial.ui.remedialsyllabus;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.db.domain.SyllabusDB;
import com.norlalio.teacher.model.DataState;
import com.norlalio.teacher.remedial.adapter.RemedialExpandableListAdapter;
import com.norlalio.teacher.remedial.dto.SyllabusDBHandler;

import java.util.ArrayList;
import java.util.List;

public class RemedialSyllabusFragment extends Fragment {

    private RemedialSyllabusViewModel mViewModel;

    RemedialExpandableListAdapter adapter;
    private ExpandableListView expListView;
    private TextView textEmpty;
    String syllabusType;
    LiveData<DataState<List<SyllabusDB>>> liveData;
    private ProgressBar progressBar;

    /**
     * Passes the type through arguments, so it survives the framework recreating the fragment.
     */
    public static RemedialSyllabusFragment newInstance(String syllabusType) {
        RemedialSyllabusFragment remedialSyllabusFragment = new RemedialSyllabusFragment();
        Bundle args = new Bundle();
        args.putString("BUNDLE_SYLLABUS_TYPE", syllabusType);
        remedialSyllabusFragment.setArguments(args);
        return remedialSyllabusFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.remedial_syllabus_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment, so each tab page has its own view model and LiveData.
        mViewModel = ViewModelProviders.of(this).get(RemedialSyllabusViewModel.class);

        Bundle bundle = getArguments();
        // If getArguments returns null, the resulting exception is printed and syllabusType stays
        // null.
        try {
            syllabusType = bundle.getString("BUNDLE_SYLLABUS_TYPE");
        } catch (Exception e) {
            e.printStackTrace();
        }
        liveData = mViewModel.getSyllabusFromDb(syllabusType);

        liveData.observe(this, new Observer<DataState<List<SyllabusDB>>>() {
            @Override
            public void onChanged(@Nullable DataState<List<SyllabusDB>> listDataState) {

                // Handles three outcomes: a row list (empty or not), an error, or neither data nor
                // error.
                if (listDataState != null) {
                    List<SyllabusDB> list = listDataState.getData();
                    if (list != null) {

                        progressBar.setVisibility(View.GONE);

                        // An empty list still reaches setAdapter, so an existing adapter receives
                        // the empty lists as well.
                        if(list.isEmpty()){
                            textEmpty.setVisibility(View.VISIBLE);
                            expListView.setVisibility(View.GONE);
                        }
                        else {
                            textEmpty.setVisibility(View.GONE);
                            expListView.setVisibility(View.VISIBLE);
                        }


                        setAdapter(list);

                    } else if (listDataState.getException() != null) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        textEmpty.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        initFragment(view);
    }

    private void initFragment(View view) {
        expListView = view.findViewById(R.id.expListView);
        textEmpty = view.findViewById(R.id.textEmpty);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        // Before API 18 only absolute bounds are available. From API 18 on, the relative form
        // places the indicator by start and end, following layout direction. For example, with a
        // width of 1080 px at density 2.0, the indicator spans 980 to 1060 px.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            expListView.setIndicatorBounds(width - getPixelsFromDips(50), width - getPixelsFromDips(10));
        } else {
            expListView.setIndicatorBoundsRelative(width - getPixelsFromDips(50), width - getPixelsFromDips(10));
        }

        progressBar = view.findViewById(R.id.progressBar);
        // The spinner stays visible until the first LiveData value arrives.
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one child list per group in the same order as subjectList, so child list i belongs to
     * group i. Each group runs its own database query on the calling thread.
     */
    private void setAdapter(List<SyllabusDB> subjectList) {
        List<List<SyllabusDB>> childList = new ArrayList<>();
        for (SyllabusDB dto : subjectList) {
            List<SyllabusDB> list = SyllabusDBHandler.getSyllabusGroupByClass(dto.getClassID(), dto.getGroupID());
            childList.add(list);
        }

        // The first call creates and attaches the adapter; later calls reuse it and notify it of
        // the new data.
        if (adapter == null) {
            adapter = new RemedialExpandableListAdapter(getContext(), subjectList, childList);
            expListView.setAdapter(adapter);
        } else {
            adapter.updateList(subjectList, childList);
            adapter.notifyDataSetChanged();
        }
        // Expands the first group, with animation, when there is at least one group.
        if (adapter.getGroupCount() > 0) {
            expListView.expandGroup(0, true);
        }
    }


    /**
     * Converts density-independent pixels to whole pixels. The +0.5 makes the int cast round to
     * nearest instead of dropping the fraction: 50.3 dips at density 1.0 gives 50.8, which becomes
     * 50, while 50.6 gives 51.1, which becomes 51.
     */
    public int getPixelsFromDips(float dips)
    {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dips * scale + 0.5f);
    }
}
