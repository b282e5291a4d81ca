/*
 * Shows the teacher's conversations in tabs grouped by the other party's role. onViewCreated
 * builds tabs for the user's role and calls loadDataFromServer, which either posts to the server
 * or, when offline, reads cached records via loadConversationsFromDB. Both paths end in
 * loadConversations, which syncs the local database and calls divideConversation to fill the role
 * lists and attach a fresh PagerAdapter that reads those lists. A reload also runs on a local
 * connectivity broadcast while resumed, and after a new conversation is started successfully.
 */
package com.norlalio.teacher.fragments;

import com.norlalio.teacher.BuildConfig;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.NewConversationActivity;
import com.norlalio.teacher.activities.TabMenuActivity;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.db.domain.ConversationDB;
import com.norlalio.teacher.model.Conversation;
import com.norlalio.teacher.reponse_objects.ConversationResponse;
import com.norlalio.teacher.util.NetworkRequestUtil;
import com.norlalio.teacher.util.NotificationUtil;
import com.norlalio.teacher.util.VolleyCallback;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationTabsFragment extends Fragment {

    @SuppressWarnings("FieldCanBeLocal")
    private NotificationTabsViewModel mViewModel;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private static final String TAG = ConversationTabsFragment.class.getSimpleName();
    /**
     * Replaced by a new adapter on every reload in divideConversation.
     */
    PagerAdapter adapter;
    private NetworkRequestUtil requestUtil;
    /**
     * Role buckets filled by divideConversation and read by PagerAdapter.getItem; they are null
     * until the first load completes.
     */
    ArrayList<Conversation> conversationsStudent, conversationsTeacher, conversationsPrincipal,
            conversationsStaff;
    /**
     * Index of the last tab the user picked; it survives reloads so that divideConversation can
     * reopen the same page.
     */
    int selectTab = 0;
    /**
     * Set in onAttach by a cast, so the host activity must be a TabMenuActivity or attaching
     * throws ClassCastException.
     */
    private TabMenuActivity appCompatActivity;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Lets this fragment add the conversation menu and hide search through the options-menu
        // callbacks below.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.notification_tabs_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(NotificationTabsViewModel.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Used by getDataFromServer for the conversation list request.
        requestUtil = new NetworkRequestUtil(getActivity());
        appCompatActivity = (TabMenuActivity) context;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The menu must contain an item with the search id, or setVisible would be called on null.
        MenuItem search = menu.findItem(R.id.search);
        search.setVisible(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.conversation_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.startConversation:
                // Request code 1011 is matched in onActivityResult to reload once a conversation
                // has been created.
                startActivityForResult(new Intent(getActivity(), NewConversationActivity.class), 1011);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout = view.findViewById(R.id.tab_layout);

        // Principals get three tabs and everyone else four, starting with Principal; this order
        // must match the position switch in PagerAdapter.getItem.
        if (MyApplication.getInstance().getFromSharedPreference("UER_ROLE").equalsIgnoreCase("Principal")) {
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.label_teacher)));
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.label_student)));
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.label_staff)));
        } else {
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.label_principal)));
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.label_teacher)));
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.label_student)));
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.label_staff)));
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Loading starts only after both the tab layout and the pager are found, because
        // divideConversation uses both to build the adapter.
        viewPager = view.findViewById(R.id.pager);

        loadDataFromServer();

    }

    private void getDataFromServer() {

        // The dialog is dismissed on every exit: success, a network error, or a JSON error while
        // building the body.
        final MaterialDialog loadingDialog = MyApplication.getInstance().
                getProgressDialog(getString(R.string.dialog_message_loading), getActivity());

        try {
            loadingDialog.show();
            JSONObject object = new JSONObject();
            // The body carries the stored user id and the app token.
            object.put("TeacherID", MyApplication.getInstance().getFromSharedPreference("user_ID"));
            object.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));

            requestUtil.postData(BuildConfig.BASE_URL + "/conversation/GetConversationsListForTeacher",
                    object, new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            loadingDialog.dismiss();
                            if (result != null) {
                                ConversationResponse conversationResponse = new Gson().
                                        fromJson(result.toString(), ConversationResponse.class);

                                // A response without a conversation list is treated as a server
                                // message and shown to the user, leaving the tabs unchanged; a
                                // null result only closes the dialog.
                                if (conversationResponse.getConversationList() == null) {
                                    NotificationUtil notificationUtil = new NotificationUtil(getContext());
                                    notificationUtil.showMessage(result);
                                } else {
                                    loadConversations(conversationResponse.getConversationList());
                                }
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            loadingDialog.dismiss();
                            Log.e(TAG, "Error : " + error.toString());
                        }
                    });

        } catch (JSONException e) {
            loadingDialog.dismiss();
            Log.e(TAG, "Error : " + e.toString());
        }

    }

    /**
     * For each conversation the other party is the sender when the current user is the recipient
     * (ids compared ignoring case), and the recipient otherwise. Only the first of that party's
     * comma-separated roles picks the bucket: "ClassTeacher,Principal" lands in teachers, and any
     * role other than Principal, SubjectTeacher, ClassTeacher or Student goes to staff.
     */
    private void divideConversation(ArrayList<Conversation> conversations) {

        // Fresh lists on each call, so a reload never keeps entries from the previous one.
        conversationsPrincipal = new ArrayList<>();
        conversationsTeacher = new ArrayList<>();
        conversationsStudent = new ArrayList<>();
        conversationsStaff = new ArrayList<>();

        Conversation conversation;
        String userId = MyApplication.getInstance().getFromSharedPreference("user_ID");

        for (int index = 0; index < conversations.size(); index++) {

            conversation = conversations.get(index);
            if (userId.equalsIgnoreCase(conversation.getTo().getID())) {
                String roles[] = conversation.getFrom().getRole().split(",");
                if (roles.length > 0) {
                    if (roles[0].equalsIgnoreCase("Principal")) {
                        conversationsPrincipal.add(conversation);
                    } else if (roles[0].equalsIgnoreCase("SubjectTeacher") || roles[0].equalsIgnoreCase("ClassTeacher")) {
                        conversationsTeacher.add(conversation);
                    } else if (roles[0].equalsIgnoreCase("Student")) {
                        conversationsStudent.add(conversation);
                    } else {
                        conversationsStaff.add(conversation);
                    }
                }
            } else {

                String roles[] = conversation.getTo().getRole().split(",");
                if (roles.length > 0) {
                    if (roles[0].equalsIgnoreCase("Principal")) {
                        conversationsPrincipal.add(conversation);
                    } else if (roles[0].equalsIgnoreCase("SubjectTeacher") || roles[0].equalsIgnoreCase("ClassTeacher")) {
                        conversationsTeacher.add(conversation);
                    } else if (roles[0].equalsIgnoreCase("Student")) {
                        conversationsStudent.add(conversation);
                    } else {
                        conversationsStaff.add(conversation);
                    }
                }
            }
        }

        // The adapter is built only after the lists are filled and is sized to the tab count, so
        // its pages see the new data.
        adapter = new PagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Reopens the tab chosen before the reload; selectTab starts at 0.
        viewPager.setCurrentItem(selectTab);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the pager and selectTab in step with tab taps, while the page-change
                // listener above moves the tab indicator when the user swipes.
                viewPager.setCurrentItem(tab.getPosition());
                selectTab = tab.getPosition();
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
     * Syncs the local cache with the given list. A conversation whose id is not cached is saved as
     * a new record; a cached one flagged isNew "YES" (an exact, case-sensitive match) is deleted
     * and saved again with a fresh entry date; other cached ones stay as stored. The display order
     * is the reverse of the input: a server list A, B, C shows C, B, A.
     */
    private void loadConversations(ArrayList<Conversation> conversations) {

        String userId = MyApplication.getInstance().
                getFromSharedPreference("user_ID");
        Gson gson = new Gson();
        ArrayList<Conversation> newConversations = new ArrayList<>();

        LinkedHashMap<String, Conversation> conversationsMap =
                loadConversationsFromDB(userId);

        // A failed cache read returns null; the empty map used instead makes every conversation
        // count as not yet cached.
        if (conversationsMap == null) {
            conversationsMap = new LinkedHashMap<>();
        }

        Set<String> ids = conversationsMap.keySet();

        for (Conversation conversation : conversations) {

            String conversationId = conversation.getConversationID();

            if (!ids.contains(conversationId)) {
                //ID will not be there in linked map , so we will added it to Database.
                addRecordInDB(conversation, conversationId, userId, newConversations, gson);
            } else {
                //Checking the conversation is new for the user or not.
                if (conversation.getIsNew().equals("YES")) {
                    //ID will be in linked map , so we will overwrite it to Database.

                    List<ConversationDB> list = Select.from(ConversationDB.class).
                            where(Condition.prop("conversation_id").eq(conversationId)).
                            list();

                    // The id came from the cache map, which is built from these records, so the
                    // query finds at least one match for get(0).
                    ConversationDB conversationDB = list.get(0);
                    //Deleting the previous record from the database.
                    conversationDB.delete();
                    //Removing conversation from linked map.
                    conversationsMap.remove(conversationId);
                    //Adding the new record in Database
                    addRecordInDB(conversation, conversationId, userId, newConversations, gson);
                }
            }
        }

        if (conversationsMap.isEmpty()) {
            Collections.reverse(newConversations);
        }

        // Reverses the caller's list in place before splitting it into tabs.
        Collections.reverse(conversations);
        divideConversation(conversations);
    }


    /**
     * Stamps the conversation with the current time, as text inside its JSON and as the record's
     * entry date that orders later cache reads newest first, then saves it and appends it to
     * newConversations.
     */
    private void addRecordInDB(Conversation conversation, String conversationId, String userId,
                               ArrayList<Conversation> newConversations, Gson gson) {

        Date entryDate = new Date();
        conversation.setReceivedDate(entryDate.toString());
        ConversationDB conversationDB =
                new ConversationDB(conversationId, userId, gson.toJson(conversation),
                        false, false, false, false, null, entryDate);
        conversationDB.save();
        newConversations.add(conversation);

    }

    /**
     * Online goes to the server; offline shows a no-internet dialog and rebuilds the tabs from
     * cached records. If the cache read fails it returns null, values() then throws, and the catch
     * below only logs, leaving the tabs as they were.
     */
    private void loadDataFromServer() {
        try {
            if (MyApplication.getInstance().isConnectedToNetwork(getActivity())) {
                getDataFromServer();
            } else {
                MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_no_internet), getActivity());
                String userId = MyApplication.getInstance()
                        .getFromSharedPreference("user_ID");
                Collection<Conversation> collectionConversations =
                        loadConversationsFromDB(userId).values();
                ArrayList<Conversation> conversations =
                        new ArrayList<>(collectionConversations);
                // Cached values come newest first, so once loadConversations reverses them the
                // oldest entry is shown first; every id is already cached, so only records flagged
                // isNew "YES" get saved again.
                loadConversations(conversations);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error : " + e.toString());
        }
    }


    /**
     * Returns the user's cached conversations keyed by id, in newest-first insertion order, or
     * null if the query or JSON parsing throws. When two records share an id, the key keeps the
     * newer record's position but the older record's value, since a later put replaces the value
     * without moving the key.
     */
    private LinkedHashMap<String, Conversation> loadConversationsFromDB(String userId) {
        try {
            List<ConversationDB> records =
                    Select.from(ConversationDB.class).
                            where(Condition.prop("teacher_id").eq(userId)).orderBy("entry_date desc").list();

            Gson gson = new Gson();
            LinkedHashMap<String, Conversation> map = new LinkedHashMap<>();
            for (ConversationDB conversationDB : records) {
                Conversation conversation = gson.fromJson(conversationDB.getData(), Conversation.class);
                map.put(conversation.getConversationID(), conversation);
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Creates one conversation page per tab position from the current role lists: principals see
     * teacher, student and staff pages, while other users also get a principal page first. Any
     * position outside the switch falls back to the student list.
     */
    class PagerAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;

        /**
         * NumOfTabs is the tab count at the moment the adapter is built.
         */
        public PagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {

            if (MyApplication.getInstance().getFromSharedPreference("UER_ROLE").equalsIgnoreCase("Principal")) {

                switch (position) {
                    case 0:
                        return FragmentConversation.newInstance(conversationsTeacher);
                    case 1:
                        return FragmentConversation.newInstance(conversationsStudent);
                    case 2:
                        return FragmentConversation.newInstance(conversationsStaff);
                    default:
                        return FragmentConversation.newInstance(conversationsStudent);
                }
            } else {

                switch (position) {
                    case 0:
                        return FragmentConversation.newInstance(conversationsPrincipal);
                    case 1:
                        return FragmentConversation.newInstance(conversationsTeacher);
                    case 2:
                        return FragmentConversation.newInstance(conversationsStudent);
                    case 3:
                        return FragmentConversation.newInstance(conversationsStaff);
                    default:
                        return FragmentConversation.newInstance(conversationsStudent);
                }
            }
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }

    }


    /**
     * Registered only between onResume and onPause; each broadcast with action
     * CONNECTIVITY_BROADCAST_TEACHERS triggers a full reload.
     */
    private BroadcastReceiver connectivityBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadDataFromServer();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the screen started with request 1011 reports RESULT_OK.
        if (requestCode == 1011 && resultCode == Activity.RESULT_OK) {
            loadDataFromServer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        LocalBroadcastManager.getInstance(getActivity()).
                registerReceiver(connectivityBroadcast, new IntentFilter("CONNECTIVITY_BROADCAST_TEACHERS"));

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so no reload is triggered while the fragment is
        // paused.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(connectivityBroadcast);
    }

}
