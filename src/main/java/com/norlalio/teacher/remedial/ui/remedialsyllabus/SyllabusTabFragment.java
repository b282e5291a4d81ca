/*
 * Top-level syllabus screen with one tab per syllabus type. SyllabusTabViewModel first posts a
 * loading state with no data and no error, then later posts either the rows grouped by syllabus
 * type or an error. The observer maps these to the spinner, the tabs or the empty text. When rows
 * are present, it adds a tab per row and attaches a pager whose pages are RemedialSyllabusFragment
 * instances for the same row's type. The list field shared with the inner PagerAdapter keeps tab i
 * and page i on the same type.
 */
package com.norlalio.teacher.remedial.ui.remedialsyllabus;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.db.domain.SyllabusDB;
import com.norlalio.teacher.model.DataState;

import java.util.List;

public class SyllabusTabFragment extends Fragment {

    private SyllabusTabViewModel mViewModel;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View mView;
    private ProgressBar progressBar;
    private TextView emptyText;
    private LiveData<DataState<List<SyllabusDB>>> liveData;
    /**
     * Assigned in setTabLayout and read by PagerAdapter.getItem, so it must be set before the
     * adapter is attached.
     */
    List<SyllabusDB> list;


    public static SyllabusTabFragment newInstance() {
        return new SyllabusTabFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.syllabus_tab_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(SyllabusTabViewModel.class);
        mView = view;

        tabLayout = mView.findViewById(R.id.tab_layout);
        // Makes the tabs stretch to fill the width.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = mView.findViewById(R.id.pager);
        progressBar = mView.findViewById(R.id.progressBar);
        emptyText = mView.findViewById(R.id.emptyText);
        progressBar.setVisibility(View.VISIBLE);

        liveData = mViewModel.getSyllabus(getContext());

        liveData.observe(this, new Observer<DataState<List<SyllabusDB>>>() {
            @Override
            public void onChanged(@Nullable DataState<List<SyllabusDB>> listDataState) {

                if (listDataState.getData() != null) {
                    if (listDataState.getData().size() > 0) {
                        tabLayout.setVisibility(View.VISIBLE);
                        viewPager.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        emptyText.setVisibility(View.GONE);
                        setTabLayout(listDataState);
                    } else {
                        tabLayout.setVisibility(View.GONE);
                        viewPager.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }
                } else {
                    tabLayout.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                }


                // Checked last, so an error overrides whatever the data branch set and shows the
                // empty text.
                if (listDataState.getException() != null) {
                    tabLayout.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    private void setTabLayout(DataState<List<SyllabusDB>> listDataState) {



        list = listDataState.getData();
        // Tab order follows row order: for example, three type rows give tabs 0 to 2 and pages 0
        // to 2 for the same types.
        for (int i = 0; i < list.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(list.get(i).getSyllabusType()));
        }

        //Creating our pager adapter
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());

        //Adding adapter to pager
        viewPager.setAdapter(adapter);

        //Keeping tabs and swiped pages in sync
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // The limit equals the tab count, so every page stays created while swiping and keeps its
        // loaded list.
        viewPager.setOffscreenPageLimit(tabLayout.getTabCount());
        // Together with the page listener above, keeps tab selection and pager position in step in
        // both directions.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });
    }


    /**
     * Creates pages on demand from the shared list; the page count is fixed at construction from
     * the tab count.
     */
    class PagerAdapter extends FragmentStatePagerAdapter {

        int mNumOfTabs;

        public PagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            // Indexes list directly by position, which holds because the count equals the number
            // of tabs added from that list.
            return RemedialSyllabusFragment.newInstance(list.get(position).getSyllabusType());
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }


}
