/*
 * Shows a branch's gallery folders in a two-column grid and lets authorised users create new ones.
 * On view creation it resolves the branch id, then observes two LiveData from
 * GalleryFolderViewModel. The folder list rebuilds the adapter. The authorisation flag toggles the
 * add button and is passed to each adapter. mList and status are shared between these observers,
 * the adapter and the duplicate-name check in the create-folder dialog.
 */
package com.norlalio.teacher.activities.ui.galleryfolder;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norlalio.teacher.R;
import com.norlalio.teacher.adapters.GalleryFolderListAdapter;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.model.GalleryBean;
import com.norlalio.teacher.model.DataState;
import com.norlalio.teacher.util.EventUtil;
import com.norlalio.teacher.util.NetworkRequestUtil;

import java.util.ArrayList;

public class GalleryFolderFragment extends Fragment {

    private static final String TAG = "GalleryFolderFragment";

    private GalleryFolderViewModel mViewModel;
    private NetworkRequestUtil requestUtil;
    private EventUtil eventUtil;
    private String activity = "FragmentGalleryBranch";

    //UI
    private RelativeLayout rootLayout;
    private RecyclerView recyclerView;
    FloatingActionButton fab;

    ArrayList<GalleryBean> mList;
    String branchId;
    /**
     * Whether the user may edit the gallery. It stays false until the authorisation reply arrives
     * and is passed to every adapter built.
     */
    boolean status=false;

    //LiveData
    LiveData<DataState<ArrayList<GalleryBean>>> liveData;
    LiveData<DataState<Boolean>> liveDataStatus;

    /**
     * A null bundle makes onViewCreated fall back to the stored BRANCH_ID.
     */
    public static GalleryFolderFragment newInstance(Bundle bundle) {

        GalleryFolderFragment fragment = new GalleryFolderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Opts this fragment into the host's options-menu callbacks.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_gallery_branch, container, false);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();

        // Any exception while reading the argument, such as a null arguments bundle, falls back to
        // the branch id saved in shared preferences.
        try {
            branchId = bundle.getString("BUNDLE_BRANCH_ID");

        } catch (Exception e) {

            branchId = MyApplication.getInstance().getFromSharedPreference("BRANCH_ID");
        }

        // branchId must be set before setRecyclerView, which trims it and sends it with the
        // requests.
        mViewModel = ViewModelProviders.of(this).get(GalleryFolderViewModel.class);
        setRecyclerView(view);

        fab = view.findViewById(R.id.fab);
        // Hidden until the authorisation reply says the user may edit.
        fab.setVisibility(View.GONE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // null means the name field starts empty.
                showDialog(null);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Built in onAttach, so they exist before any view callback runs.
        requestUtil = new NetworkRequestUtil(getActivity());
        eventUtil = new EventUtil(getActivity());

    }

    private void setRecyclerView(View view) {

        rootLayout = view.findViewById(R.id.rootLayout);
        recyclerView = view.findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(true);
        // Two items per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        // Keep only the last 6 characters of the branch id
        int length = branchId.length();
       // For example "BR00123456" has length 10, so substring(4, 10) keeps "123456". Ids of six
       // characters or fewer pass unchanged. The trimmed id is also what later adapters and folder
       // creation receive.
       if(length>6) {
           branchId = branchId.substring(length - 6, length);
       }

        // The same LiveData carries both the result and the error of this request.
        liveData = mViewModel.getGalleryFolderListFromWeb(getContext(), branchId);

        liveData.observe(this, new Observer<DataState<ArrayList<GalleryBean>>>() {
            @Override
            public void onChanged(@Nullable DataState<ArrayList<GalleryBean>> dataState) {

                if (dataState != null) {

                    ArrayList<GalleryBean> data = dataState.getData();
                    // Data takes precedence. A failed request (no data) is shown as the no-internet
                    // message; the error's own message may be null.
                    if (data != null) {
                        updateAdapter(data);
                    } else if (dataState.getException() != null) {

                        Toast.makeText(getContext(), getString(R.string.error_msg_no_internet), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Asks whether this user may change the gallery. The reply drives the add button and the
        // status given to the adapter.
        liveDataStatus = mViewModel.checkIfUserIsAuthorisedToUpdateGallery(getContext());
        liveDataStatus.observe(this, new Observer<DataState<Boolean>>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onChanged(@Nullable DataState<Boolean> dataState) {

                if (dataState != null) {

                    // status is also read each time the adapter is built, so a list shown before
                    // this reply is built again with it.
                    status=dataState.getData();
                    if (mList != null) updateAdapter(mList);

                    if(status) {
                        fab.setVisibility(View.VISIBLE);
                    }
                    else {
                        fab.setVisibility(View.GONE);
                    }

                }
            }
        });

    }

    private void updateAdapter(ArrayList<GalleryBean> list) {
        mList=list;
        // A new adapter is built on every update, so it captures the current status and the
        // trimmed branchId. mList is saved first for the duplicate check and for rebuilds when
        // status changes.
        GalleryFolderListAdapter adapter = new GalleryFolderListAdapter(getContext(), list, branchId,status);
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Exact, case-sensitive match on folder names, so "Trip" and "trip" count as different.
     */
    private boolean isExistingName(String name) {
        // No list yet (it failed or has not arrived): nothing to compare with.
        if (mList == null) return false;
        for (GalleryBean bean : mList) {
            if (name.equals(bean.getDirName())) return true;
        }
        return false;
    }

    //Function To Show Dialog
    private void showDialog(String dirStr) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle("Create Folder");
        alertDialog.setMessage("Enter folder name");
        alertDialog.setCancelable(false);

        final EditText input = new EditText(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        alertDialog.setView(input);

        alertDialog.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Surrounding spaces are removed before both the check and the create call, so "
                // Trip " is tested and created as "Trip".
                String newText = input.getText().toString().trim();
                // On a duplicate the dialog is shown again with the same text and nothing is
                // created. Otherwise the ViewModel creates the folder under the trimmed branch id.
                if (isExistingName(newText)) {
                    showDialog(newText);
                    dialog.dismiss();
                } else
                    mViewModel.createGalleryDirectory(getContext(), branchId, newText);

            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.create();
        alertDialog.show();
        // Flags a duplicate while typing but does not block Create. It compares the text as typed,
        // without trimming.
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (isExistingName(s.toString())) {

                    input.setError(getString(R.string.err_dir_already_exist));
                }

            }
        });

        // Set after the watcher is attached, so a reopened dialog shows the duplicate-name error
        // at once.
        if (dirStr != null) {
            input.setText(dirStr);
        }

    }
}
