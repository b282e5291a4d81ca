/*
 * Lists branch word cloud entries in a vertical RecyclerView. newInstance stores the given bundle
 * as arguments, and onViewCreated reads a serialized list of BranchWordCloud from it and hands it
 * to BranchWordCloudListAdapter. The view model is fetched in onActivityCreated, but the list
 * comes only from the arguments.
 */
package com.norlalio.teacher.charts.activity.ui.branchwordcloud;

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

import com.norlalio.teacher.R;
import com.norlalio.teacher.adapters.BranchWordCloudListAdapter;
import com.norlalio.teacher.charts.model.BranchWordCloud;

import java.util.ArrayList;

public class BranchWordCloudFragment extends Fragment {

    private BranchWordCloudViewModel mViewModel;

    private ArrayList<BranchWordCloud> arrayList;

    private RecyclerView rvWordCloudList;


    /**
     * The bundle should carry the list under the key BUNDLE_BRANCH_NAME; nothing else is read from
     * it.
     */
    public static BranchWordCloudFragment newInstance(Bundle bundle) {
        BranchWordCloudFragment branchWordCloudFragment = new BranchWordCloudFragment();
        branchWordCloudFragment.setArguments(bundle);
        return branchWordCloudFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.branch_word_cloud_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(BranchWordCloudViewModel.class);


    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle extras = getArguments();
        // Null arguments or a value that is not an ArrayList throw here; the exception is printed
        // and arrayList keeps its previous value, null on first creation.
        try {
            arrayList = (ArrayList<BranchWordCloud>) extras.getSerializable("BUNDLE_BRANCH_NAME");
        } catch (Exception e) {
            e.printStackTrace();
        }
        rvWordCloudList = view.findViewById(R.id.rvWordCloudList);
        rvWordCloudList.setHasFixedSize(true);
        rvWordCloudList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // With no list or an empty one the RecyclerView gets no adapter and shows nothing.
        if(arrayList!=null && arrayList.size()>0) {
            BranchWordCloudListAdapter branchWordCloudListAdapter = new BranchWordCloudListAdapter(getActivity(), arrayList);
            rvWordCloudList.setAdapter(branchWordCloudListAdapter);
        }
    }

}
