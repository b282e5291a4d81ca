/*
 * Shows one syllabus unit as an expandable list whose groups are chapters and whose children are
 * the topics of each chapter. onViewCreated reads the unit record from the arguments, sets up the
 * list view, then observes the ViewModel's LiveData. Each posted list of chapters goes to
 * setAdapter, which runs one topic query per chapter and either builds the adapter or refreshes
 * the existing one. The ViewModel is handed to the adapter as well, so it can push later syllabus
 * updates through the same LiveData that this fragment observes.
 */
package com.norlalio.teacher.remedial.ui.unitlevelsyllabus;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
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

import com.norlalio.teacher.R;
import com.norlalio.teacher.db.domain.SyllabusDB;
import com.norlalio.teacher.model.DataState;
import com.norlalio.teacher.remedial.adapter.UnitLevelExpandableListAdapter;
import com.norlalio.teacher.remedial.dto.SyllabusDBHandler;

import java.util.ArrayList;
import java.util.List;

public class UnitLevelSyllabusFragment extends Fragment {

    private UnitLevelSyllabusViewModel mViewModel;
    private ExpandableListView expListView;
    /**
     * Syllabus record taken from the arguments; its class, group, subject and unit decide which
     * chapters the ViewModel loads.
     */
    SyllabusDB unit;
    /**
     * Kept across view recreation while the fragment instance lives, so setAdapter also checks
     * whether the current list view actually has it set.
     */
    UnitLevelExpandableListAdapter adapter;
    private ProgressBar progressBar;
    /**
     * The bundle should carry a SyllabusDB under "BUNDLE_SYLLABUS_UNIT_LIST", the key
     * onViewCreated reads.
     */
    public static UnitLevelSyllabusFragment newInstance(Bundle bundle) {
        UnitLevelSyllabusFragment fragment = new UnitLevelSyllabusFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.unit_level_syllabus_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoping the ViewModel to this fragment keeps it and its LiveData across configuration
        // changes, and a new observer receives the last posted value.
        mViewModel = ViewModelProviders.of(this).get(UnitLevelSyllabusViewModel.class);
        Bundle bundle = getArguments();
        try {
            // The catch covers both a missing arguments bundle and a stored value that is not a
            // SyllabusDB; in either case unit is left as it was.
            unit = (SyllabusDB) bundle.getSerializable("BUNDLE_SYLLABUS_UNIT_LIST");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run before observing, because setAdapter uses expListView.
        initFragment(view);

        // getSyllabus posts its value asynchronously, so onChanged runs later on the main thread;
        // a state without data leaves the list unchanged.
        mViewModel.getSyllabus(unit).observe(this, new Observer<DataState<List<SyllabusDB>>>() {
            @Override
            public void onChanged(@Nullable DataState<List<SyllabusDB>> listDataState) {

                Exception e;
                List<SyllabusDB> data;
                if (listDataState != null) {
                    data = listDataState.getData();
                    if (data != null) {
                        setAdapter(data);
                    } else {
                        e = listDataState.getException();
                    }
                }
            }
        });

    }

    private void initFragment(View view) {
        expListView = view.findViewById(R.id.expListView);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        // Place the group indicator near the right edge of the screen
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Before API 18 only absolute bounds exist; with a 1080-pixel width at density 2.0 the
            // indicator spans 980 to 1060 pixels.
            expListView.setIndicatorBounds(width - getPixelsFromDips(50), width - getPixelsFromDips(10));
        } else {
            // The relative form measures from the start edge, so the indicator follows layout
            // direction.
            expListView.setIndicatorBoundsRelative(width - getPixelsFromDips(50), width - getPixelsFromDips(10));
        }

    }

    private void setAdapter(List<SyllabusDB> data) {


        // Entry i holds the topics of data.get(i); the adapter relies on this index pairing
        // between groups and children.
        List<List<SyllabusDB>> list = new ArrayList<>();

        for (SyllabusDB chapter : data) {

            // One database query per chapter, run on the calling main thread.
            List<SyllabusDB> childList = SyllabusDBHandler.getSyllabusGroupByTopic(chapter.getClassID(), chapter.getGroupID(), chapter.getSubjectName(), chapter.getUnit(), chapter.getChapter());
            list.add(childList);
        }
        // A view made again (the fragment kept) has a list without an adapter: it gets a new one.
        if (adapter == null || expListView.getExpandableListAdapter() == null) {
            adapter = new UnitLevelExpandableListAdapter(getContext(), data, list, mViewModel);
            expListView.setAdapter(adapter);
        } else {
            adapter.updateList(data, list);
            adapter.notifyDataSetChanged();
        }
        // Opens the first chapter with animation; an empty list skips it, since group 0 would not
        // exist.
        if (adapter.getGroupCount() > 0) {
            expListView.expandGroup(0, true);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rounds to the nearest pixel: 50 dips at density 2.0 gives 50 * 2.0 + 0.5 = 100.5, truncated
     * to 100.
     */
    public int getPixelsFromDips(float dips) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dips * scale + 0.5f);
    }


}
