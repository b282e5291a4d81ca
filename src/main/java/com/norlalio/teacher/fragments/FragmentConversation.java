/*
 * Shows a list of Conversation objects in a vertical RecyclerView and posts a usage log entry to
 * the server each time its view is created. newInstance stores the list in the arguments bundle,
 * and onViewCreated reads it back under the same key. onAttach creates the network and event
 * helpers before any view exists. onViewCreated prepares the RecyclerView before attaching an
 * adapter, then sends the log, whose values come from shared preferences through the application
 * singleton.
 */
package com.norlalio.teacher.fragments;

import com.norlalio.teacher.BuildConfig;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.teacher.R;
import com.norlalio.teacher.adapters.ConversationAdapter;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.model.Conversation;
import com.norlalio.teacher.reponse_objects.AppllicationUserLogRes;
import com.norlalio.teacher.util.EventUtil;
import com.norlalio.teacher.util.NetworkRequestUtil;
import com.norlalio.teacher.util.VolleyCallback;

import java.util.ArrayList;

import org.json.JSONObject;

public class FragmentConversation extends Fragment {

    private static final String TAG = FragmentConversation.class.getSimpleName();
    private RelativeLayout rootLayout;
    private RecyclerView recyclerView;
    ArrayList<Conversation> conversations;
    private NetworkRequestUtil requestUtil;
    private EventUtil eventUtil;
    /**
     * Sent as the "Activity" field so the server log records which screen was opened.
     */
    private String activity="FragmentConversation";


    public FragmentConversation() {
        // Required empty public constructor
    }

    /**
     * Puts the list in the arguments bundle under "BUNDLE_CONVERSATION_LIST", so it is kept when
     * the framework recreates the fragment; onViewCreated must read the same key.
     */
    public static FragmentConversation newInstance(ArrayList<Conversation> conversations) {
        FragmentConversation fragment = new FragmentConversation();
        Bundle args = new Bundle();
        args.putSerializable("BUNDLE_CONVERSATION_LIST", conversations);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_conversation, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If the fragment was built with the bare constructor, bundle is null and the read below
        // throws; the catch leaves conversations null, so no adapter is set.
        Bundle bundle = getArguments();
        try {
            conversations = (ArrayList<Conversation>) bundle.getSerializable("BUNDLE_CONVERSATION_LIST");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run before updateAdapter, which uses recyclerView and relies on its layout manager
        // being in place.
        setRecyclerView(view);
        if (conversations != null)
            updateAdapter(conversations);
        // Runs on every view creation, so a view rebuilt from the back stack sends another log
        // entry.
        sendDetailsToServer();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built here because getActivity() returns the host once the fragment is attached.
        requestUtil = new NetworkRequestUtil(getActivity());
        eventUtil = new EventUtil(getActivity());
    }

    private void sendDetailsToServer() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Each value is looked up by its shared preference key; the JSON field names are what
            // the server receives.
            jsonObject.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            jsonObject.put("UserId", MyApplication.getInstance().getFromSharedPreference("user_Name"));
            jsonObject.put("DeviceId", MyApplication.getInstance().getFromSharedPreference("DEVICE_ID"));
            jsonObject.put("DeviceName", MyApplication.getInstance().getFromSharedPreference("DEVICE_NAME"));
            jsonObject.put("DeviceOS", MyApplication.getInstance().getFromSharedPreference("DEVICE_OS"));
            jsonObject.put("DevideOSVersion", MyApplication.getInstance().getFromSharedPreference("DEVICE_OS_VERSION"));
            jsonObject.put("Activity", activity);
            new NetworkRequestUtil(getContext()).postData(BuildConfig.BASE_URL + "/user/SaveApplicationUserLog", jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    // A null response is ignored; otherwise it is parsed with Gson into the log
                    // response type.
                    if (result != null) {
                        Gson gson = new Gson();
                        AppllicationUserLogRes appllicationUserLogRes = gson.fromJson(result.toString(), AppllicationUserLogRes.class);
                        appllicationUserLogRes.getStatus().equalsIgnoreCase("0");
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // Failures are only logged; the list on screen does not depend on this
                    // request.
                    Log.e(TAG, "Error : " + error.toString());
                }
            });
        } catch (Exception e) {
            // Any error while building or sending the request is printed and swallowed, so view
            // setup is not interrupted.
            e.printStackTrace();
        }
    }


    private void setRecyclerView(View view) {
        rootLayout = view.findViewById(R.id.rootLayout);
        recyclerView = view.findViewById(R.id.recycleView);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    private void updateAdapter(ArrayList<Conversation> conversations) {

        // A new adapter is built on every call and replaces any adapter already on the
        // RecyclerView.
        ConversationAdapter detailAdapter = new ConversationAdapter(getActivity(), conversations);
        detailAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(detailAdapter);
    }


    private boolean getTrueFalls(String online) {
        if (online.equalsIgnoreCase("YES")) {
            return true;
        } else {
            return false;
        }
    }
}
