/*
 * Draws parent conversation counts or parent engagement scores as a bar chart in a child fragment
 * slot, first per class and then per student of one class. onViewCreated reads the branch, chart
 * type and optional class name from the arguments. If a class name was given it opens the student
 * chart at once; otherwise it shows the class chart. Tapping a class bar stores that class's label
 * in className and swaps in the student chart through the same child FragmentManager.
 * onBackPressed then pops that chart or finishes the activity.
 */
package com.norlalio.teacher.charts.activity.ui.parentengagementscore;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norlalio.teacher.R;
import com.norlalio.teacher.charts.model.DataEntry;
import com.norlalio.teacher.charts.ui.barchart.BarChartFragment;
import com.norlalio.teacher.charts.utils.AppConstant;

import java.util.ArrayList;

public class ParentEngagementScoreFragment extends Fragment {

    private View view;
    private ParentEngagementScoreViewModel mViewModel;
    private String branchName;
    private String className;
    private AppConstant.ParentChartType dataType;
    /**
     * Child fragment manager, assigned in onViewCreated and used by every transaction here and by
     * onBackPressed, so none of them may run before onViewCreated.
     */
    FragmentManager fragmentManager;

    /**
     * The bundle is read with the keys BUNDLE_BRANCH_NAME, BUNDLE_DATA_TYPE (a ParentChartType)
     * and, optionally, BUNDLE_CLASS_NAME.
     */
    public static ParentEngagementScoreFragment newInstance(Bundle extras) {
        ParentEngagementScoreFragment fragment = new ParentEngagementScoreFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.parent_engagement_score_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built directly instead of through ViewModelProviders, so a new instance comes with each
        // view; the class has no fields, so nothing is lost.
        mViewModel = new ParentEngagementScoreViewModel();
        this.view = view;
        Bundle extras = getArguments();
        try {

            // A missing key gives null, which the view model treats as "all branches".
            branchName = extras.getString("BUNDLE_BRANCH_NAME");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the type is absent, dataType is null; neither chart branch then matches, and the
        // chart gets an empty title and an empty list.
        dataType = (AppConstant.ParentChartType) extras.getSerializable("BUNDLE_DATA_TYPE");
        try {
            // A missing key leaves className null, which selects the class overview below.
            this.className = extras.getString("BUNDLE_CLASS_NAME");
        } catch (Exception e) {
            className = null;
        }
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }
        // Without a class name show the class overview, otherwise go straight to the class details
        if (className == null) {
            initFragment();
        } else {
            loadDetailsFragment();
        }

    }

    /**
     * Builds the class-level chart: conversation totals or mean scores per class, sorted by the
     * view model. commitNow attaches it synchronously, so it is in place before onViewCreated
     * returns.
     */
    private void initFragment() {
        ArrayList<DataEntry> dataList = new ArrayList<>();
        BarChartFragment barChartFragment;
        String title = "";
        if (dataType == AppConstant.ParentChartType.CONVERSATION) {
            title = getString(R.string.class_parent_conversation);
            dataList = mViewModel.getClassConversationCount(getContext(), branchName);

        } else if (dataType == AppConstant.ParentChartType.ENGAGEMENT_SCORE) {
            title = getString(R.string.class_parent_engagement_score);
            dataList = mViewModel.getClassEngagementScoreCount(getContext(), branchName);
        }
        barChartFragment = BarChartFragment.newInstance(title, dataList);

        barChartFragment.setOnChartValueSelected(new BarChartFragment.OnChartValueSelected() {
            @Override
            public void onChartValueSelected(DataEntry entry) {
                Toast.makeText(getContext(), entry.getData(), Toast.LENGTH_LONG).show();
                // The bar's label is the "standard - section" string the view model built, which
                // loadDetailsFragment matches case-insensitively against each row.
                className = entry.getData();
                loadDetailsFragment();
            }
        });
        fragmentManager.
                beginTransaction().
                replace(R.id.parent_engagement, barChartFragment).
                commitNow();
    }

    /**
     * Builds the per-student chart for the current className, unsorted and without zero-valued
     * students, and tags the fragment with the class name.
     */
    private void loadDetailsFragment() {
        ArrayList<DataEntry> dataList = new ArrayList<>();
        BarChartFragment barChartFragment;
        String title="";
        if (dataType == AppConstant.ParentChartType.CONVERSATION) {
            title = getString(R.string.parent_conversation);
            dataList = mViewModel.getTeacherConversationCount(getContext(), branchName, className);

        } else if (dataType == AppConstant.ParentChartType.ENGAGEMENT_SCORE) {
            title = getString(R.string.parent_engagement_score);
            dataList = mViewModel.getParentEngagementScoreCount(getContext(), branchName, className);
        }
        barChartFragment = BarChartFragment.newInstance(title, dataList);
        barChartFragment.setOnChartValueSelected(new BarChartFragment.OnChartValueSelected() {
            @Override
            public void onChartValueSelected(DataEntry entry) {
                Toast.makeText(getContext(), entry.getData(), Toast.LENGTH_LONG).show();
            }
        });
        try{
            // With no branch, the chart replaces the slot without a back-stack entry, so back
            // finishes the activity. With a branch, it is pushed under the class name, so back
            // returns to the class chart. commitAllowingStateLoss lets the swap run even after
            // state was saved, at the cost that the transaction may not be restored.
            if(branchName==null){
                fragmentManager.
                        beginTransaction().
                        replace(R.id.parent_engagement, barChartFragment,className).
                        commitNow();
            }else {
                fragmentManager.
                        beginTransaction().
                        replace(R.id.parent_engagement, barChartFragment,className).
                        addToBackStack(className).
                        commitAllowingStateLoss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Not a framework callback; it runs only when something calls it explicitly.
     */
    public void onBackPressed() {
        // An empty child back stack means the class chart (or a directly opened detail chart) is
        // showing, so back closes the activity.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            getActivity().finish();
        } else {
            fragmentManager.popBackStack();
        }
    }


}
