/*
 * Builds the school dashboard screen: when its view is created it may fetch report data through
 * the repository singletons, then embeds one child fragment per chart or summary into layout
 * containers and feeds the charts from DashboardViewModel LiveData. Fetching is gated by a
 * timestamp in shared preferences under "BUNDLE_LAST_SYNC_TIME", so it runs at most once per
 * rolling day unless pull-to-refresh resets that timestamp. Each chart observer turns a model list
 * into DataEntry items through the view model and passes them to its chart with the first non-null
 * run date in the list. Taps on most bar charts open a detail activity, with the tapped class name
 * and a chart type in the intent extras.
 */
package com.norlalio.teacher.charts.ui.dashboard;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import com.amazonaws.util.IOUtils;
import com.norlalio.teacher.R;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.aws.AwsHandler;
import com.norlalio.teacher.charts.activity.ClassTeacherAssignment;
import com.norlalio.teacher.charts.activity.ParentEngagementScore;
import com.norlalio.teacher.charts.activity.ui.StudentAttendanceSummary;
import com.norlalio.teacher.charts.activity.ui.detailssummary.DetailsSummaryFragment;
import com.norlalio.teacher.charts.model.DataEntry;
import com.norlalio.teacher.charts.model.ParentEngagement;
import com.norlalio.teacher.charts.model.ParentPromptness;
import com.norlalio.teacher.charts.model.StudentClassAttendance;
import com.norlalio.teacher.charts.model.TeacherEngagement;
import com.norlalio.teacher.charts.model.TeacherPromptness;
import com.norlalio.teacher.charts.repository.ParentConversationRepository;
import com.norlalio.teacher.charts.repository.ParentPromptnessRepository;
import com.norlalio.teacher.charts.repository.StudentAttendanceRepository;
import com.norlalio.teacher.charts.repository.StudentClassAttendanceRepository;
import com.norlalio.teacher.charts.repository.SummaryReportRepository;
import com.norlalio.teacher.charts.repository.TeacherConversationRepository;
import com.norlalio.teacher.charts.repository.TeacherPromptnessRepository;
import com.norlalio.teacher.charts.repository.WordCloudRepository;
import com.norlalio.teacher.charts.ui.barchart.BarChartFragment;
import com.norlalio.teacher.charts.ui.multi_barchart.MultiBarChartFragment;
import com.norlalio.teacher.charts.ui.piechart.PieChartFragment;
import com.norlalio.teacher.charts.utils.AppConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import uk.co.senab.photoview.PhotoViewAttacher;

public class DashboardFragment extends Fragment {
    /**
     * Obtained with ViewModelProviders.of(this), so it is scoped to this fragment and is the one
     * source of LiveData for every observer registered below.
     */
    private DashboardViewModel mViewModel;
    private DetailsSummaryFragment detailsSummaryFragment;
    private StudentAttendanceSummary studentBranchPresentFragment;
    private MultiBarChartFragment studentPresentFragment;
    private ImageView imgWordCloud;
    /**
     * These chart fields are captured by the observer callbacks, which call initData on them, so
     * each must be assigned before its LiveData first delivers a value.
     */
    private PieChartFragment parentPromptnessFragment;
    private PieChartFragment teacherPromptnessFragment;
    private BarChartFragment parentConversationFragment;
    private BarChartFragment teacherConversationFragment;
    private BarChartFragment teacherEngagementScoreFragment;
    private BarChartFragment teacherAssignmentFragment;
    private BarChartFragment parentEngagementFragment;
    private SwipeRefreshLayout pullToRefresh;
    /**
     * Root view saved in onViewCreated; initFragment and initWordCloud look up their child views
     * through it, so it must be set before either runs.
     */
    private View view;

    String[] label = {"Present", "Absent"};

    /**
     * Wraps the word-cloud ImageView so the downloaded image can be pinch-zoomed and panned.
     */
    PhotoViewAttacher pAttacher;

    /**
     * Plain factory with no arguments; the fragment reads nothing from a Bundle of its own.
     */
    public static DashboardFragment newInstance() {
        return new DashboardFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.dashboard_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The view model has to exist before initFragment runs, because every init method
        // registers observers on its LiveData.
        mViewModel = ViewModelProviders.of(this).get(DashboardViewModel.class);
        view = v;
        // Network requests start before the charts are wired up; results arrive through LiveData,
        // and the observers registered next receive the latest value once the fragment reaches
        // STARTED.
        callWebService();
        initFragment();
    }

    /**
     * Call webservice only once for a day
     */

    private void callWebService(){
        // Offline, the user sees a dialog and nothing is fetched; the stored sync time is left as
        // it is, so the next visit tries again.
        if (!MyApplication.getInstance().isConnectedToNetwork(getContext())) {
            MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_no_internet), getContext());
            return;
        }
        // The same preference key is read here and in updateDataFromServer, and it is written by
        // both and by the pull-to-refresh listener.
        long lastSyncTime = MyApplication.getInstance().getLongFromSharedPreference("BUNDLE_LAST_SYNC_TIME");
        Calendar calCurrentDate = Calendar.getInstance();
        Calendar calLastSyncTime = Calendar.getInstance();
        calLastSyncTime.setTimeInMillis(lastSyncTime);
        // Moving the current time back one day lets one comparison decide staleness: if now is
        // hour 30 and the last sync was at hour 5, then 30 - 24 = 6 is after 5 and data is
        // fetched; a last sync at hour 7 is newer than 6, so nothing is fetched.
        calCurrentDate.add(Calendar.DATE, -1);
        if (calCurrentDate.compareTo(calLastSyncTime) > 0) {
            // Even inside the daily window, each repository is asked to fetch only when it reports
            // no data already held, so data that is still loaded is not requested again.
            if(!SummaryReportRepository.getInstance().isDataAvailable()) {
                SummaryReportRepository.getInstance().getBranchSummary(getContext());
            }
            // StudentClassAttendanceRepository backs two endpoints, so its availability check is
            // keyed by the endpoint path and each endpoint is fetched on its own.
            if(!StudentClassAttendanceRepository.getInstance().isDataAvailable("/user/getNumbersFactsBranch")) {
                StudentClassAttendanceRepository.getInstance().getNumbersFactsBranchFromAPI(getContext());
            }
            if(!StudentClassAttendanceRepository.getInstance().isDataAvailable("/user/getClassLevelAttendanceAnalysisToDashboard")) {
                StudentClassAttendanceRepository.getInstance().getStudentClassAttendanceFromAPI(getContext());
            }
            if(!WordCloudRepository.getInstance().isDataAvailable()) {
                WordCloudRepository.getInstance().getSchoolWordCloudFromWeb(getContext());
            }
            if(!ParentPromptnessRepository.getInstance().isDataAvailable()) {
                ParentPromptnessRepository.getInstance().getFromAPI(getContext());
            }
            if(!TeacherPromptnessRepository.getInstance().isDataAvailable()) {
                TeacherPromptnessRepository.getInstance().getFromAPI(getContext());
            }
            if(!ParentConversationRepository.getInstance().isDataAvailable()) {
                ParentConversationRepository.getInstance().getFromAPI(getContext());
            }
            if(!TeacherConversationRepository.getInstance().isDataAvailable()) {
                TeacherConversationRepository.getInstance().getFromAPI(getContext());
            }
            // The sync time is stored as soon as these calls have been made, and nothing here
            // checks whether the requests succeeded; later visits within a day skip fetching
            // either way.
            MyApplication.getInstance().addLongToSharedPreference("BUNDLE_LAST_SYNC_TIME", Calendar.getInstance().getTimeInMillis());
        }
    }

    /**
     * Call all the webservice when user pull to refresh the view
     */
    private void updateDataFromServer(){
        // Same offline handling as callWebService: a dialog and an early return, with the sync
        // time left unchanged.
        if (!MyApplication.getInstance().isConnectedToNetwork(getContext())) {
            MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_no_internet), getContext());
            return;
        }
        long lastSyncTime = MyApplication.getInstance().getLongFromSharedPreference("BUNDLE_LAST_SYNC_TIME");
        Calendar calCurrentDate = Calendar.getInstance();
        Calendar calLastSyncTime = Calendar.getInstance();
        calLastSyncTime.setTimeInMillis(lastSyncTime);
        calCurrentDate.add(Calendar.DATE, -1);
        // The day gate still applies here, but onRefresh stores 0 just before calling, and the
        // epoch is always earlier than yesterday, so a refresh always gets past this check.
        if (calCurrentDate.compareTo(calLastSyncTime) > 0) {
            // Unlike callWebService, no isDataAvailable checks are made: every repository is asked
            // again, even if it already holds data.
            SummaryReportRepository.getInstance().getBranchSummary(getContext());
            // The student attendance repository is requested only on this refresh path, not in
            // callWebService.
            StudentAttendanceRepository.getInstance().getStudentAttendanceFromAPI(getContext());
            StudentClassAttendanceRepository.getInstance().getNumbersFactsBranchFromAPI(getContext());
            StudentClassAttendanceRepository.getInstance().getStudentClassAttendanceFromAPI(getContext());
            WordCloudRepository.getInstance().getSchoolWordCloudFromWeb(getContext());
            ParentPromptnessRepository.getInstance().getFromAPI(getContext());
            TeacherPromptnessRepository.getInstance().getFromAPI(getContext());
            ParentConversationRepository.getInstance().getFromAPI(getContext());
            TeacherConversationRepository.getInstance().getFromAPI(getContext());

            MyApplication.getInstance().addLongToSharedPreference("BUNDLE_LAST_SYNC_TIME", Calendar.getInstance().getTimeInMillis());
        }
    }

    /**
     * Initialize fragments
     */

    private void initFragment() {

        // Both views come from the dashboard layout inflated in onCreateView, found through the
        // saved root view.
        pullToRefresh = view.findViewById(R.id.pullToRefresh);
        imgWordCloud = view.findViewById(R.id.imgWordCloud);
        // update() is called once right away; the image is set later by the word-cloud download.
        pAttacher = new PhotoViewAttacher(imgWordCloud);
        pAttacher.update();

        // initialize pull down for updating
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the stored sync time before the call is what forces
                // updateDataFromServer to fetch; without it a refresh within a day of the last
                // sync would do nothing.
                MyApplication.getInstance().addLongToSharedPreference("BUNDLE_LAST_SYNC_TIME", 0L);
                updateDataFromServer();
                // The spinner is hidden as soon as the fetch calls return; new chart data shows up
                // later through the existing observers, not through this listener.
                pullToRefresh.setRefreshing(false);
            }
        });

        // Each init call puts a child fragment into its own container with commitNow, so all of
        // them are attached in this order before onViewCreated returns.
        initSummaryReport();
        initWordCloud();
        initBranchStudentPresent();
        initParentPromptness();
        initTeacherPromptness();
        initParentConversation();
        initParentEngagementScore();
        initTeacherAssignment();
        initTeacherConversation();
        initTeacherEngagementScore();
    }

    /**
     * Initialize summary view
     */

    private void initSummaryReport(){

        Bundle bundle = new Bundle();
        // The branch name comes from shared preferences under "USER_BRANCH_NAME" and is handed to
        // the summary fragment through its arguments Bundle.
        bundle.putString("BUNDLE_BRANCH_NAME",MyApplication.getInstance().getFromSharedPreference("USER_BRANCH_NAME"));

        detailsSummaryFragment = DetailsSummaryFragment.newInstance(bundle);
        // commitNow commits synchronously, and replace swaps out any fragment already in the
        // container, so calling this again leaves one summary fragment.
        getChildFragmentManager().beginTransaction().replace(R.id.summary_report, detailsSummaryFragment).commitNow();

    }

    /**
     * Observes class attendance live data and updates the chart on change
     */

    private void initStudentPresent(){
        mViewModel.getStudentClassAttendanceList().observe(DashboardFragment.this, new Observer<ArrayList<StudentClassAttendance>>() {
            @Override
            public void onChanged(@Nullable ArrayList<StudentClassAttendance> list) {
                ArrayList<DataEntry> dataEntries = mViewModel.getStudentClassAttendanceDataList(list);
                studentPresentFragment.initData(dataEntries,label);
            }
        });

        studentPresentFragment = MultiBarChartFragment.newInstance(getString(R.string.student_class_attendance), new ArrayList<DataEntry>(), label);
        studentPresentFragment.setOnChartValueSelected(new MultiBarChartFragment.OnChartValueSelected() {
            @Override
            public void onChartValueSelected(DataEntry entry) {
                try {
                    Toast.makeText(getContext(), entry.getData() + " absent :" + entry.getyAxisArr()[1] + " present :" + entry.getyAxisArr()[0], Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        getChildFragmentManager().beginTransaction().replace(R.id.student_present, studentPresentFragment).commitNow();
    }

    /**
     * Initialize Branch student present fragment
     */

    private void initBranchStudentPresent(){
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_BRANCH_NAME",MyApplication.getInstance().getFromSharedPreference("USER_BRANCH_NAME"));

        // The branch attendance summary takes the student_present container and is built without
        // arguments.
        studentBranchPresentFragment = StudentAttendanceSummary.newInstance();
        getChildFragmentManager().beginTransaction().replace(R.id.student_present, studentBranchPresentFragment).commitNow();
    }

    private void initWordCloud(){
        imgWordCloud = view.findViewById(R.id.imgWordCloud);
        // The LiveData carries a URL string for the word-cloud image rather than chart entries.
        mViewModel.getWordCloudReportList().observe(DashboardFragment.this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String reportUrl) {
                // Null and empty URLs are ignored, so the image view keeps whatever it showed
                // before.
                if(reportUrl!=null && reportUrl.length()>0){
                    // A new AwsHandler is made on each change; it downloads the file at that URL
                    // into imgWordCloud under the name "word_cloud".
                    AwsHandler awsHandler = new AwsHandler(getContext());
                    awsHandler.downloadImageFile(reportUrl, imgWordCloud, "word_cloud");
                }
            }
        });
    }

    /*
    Teacher Assignment View
     */
    private void initTeacherAssignment(){

        // The observer is registered before the chart fragment is created; this works because
        // LiveData delivers only once the fragment is STARTED, and by then
        // teacherAssignmentFragment is assigned.
        mViewModel.getClassTeacherEngagementList().observe(DashboardFragment.this, new Observer<ArrayList<TeacherEngagement>>() {
            @Override
            public void onChanged(@Nullable ArrayList<TeacherEngagement> list) {
                // The view model derives the assignment entries from the shared teacher engagement
                // list; the second argument is passed as null.
                ArrayList<DataEntry> dataEntries = mViewModel.getClassAssignmentDataList(list,null);
                String runDate =null;
                // A null or empty list leaves the chart with its initial empty data. Otherwise the
                // first non-null run date is used: for run dates null, "A", "B" the loop stops at
                // "A"; if every run date is null, initData still runs with null.
                if(list != null && list.size() > 0) {
                    for(TeacherEngagement teacherEngagement : list) {
                        runDate = teacherEngagement.getRunDate();
                        if(runDate!=null) {
                            break;
                        }
                    }
                    teacherAssignmentFragment.initData(dataEntries, runDate);
                }
            }
        });

        // The chart starts with an empty entry list and is filled later by the observer above.
        teacherAssignmentFragment = BarChartFragment.newInstance(getString(R.string.class_teacher_assignment), new ArrayList<DataEntry>());
        teacherAssignmentFragment.setOnChartValueSelected(new BarChartFragment.OnChartValueSelected() {
            @Override
            public void onChartValueSelected(DataEntry entry) {
                //Code for selected bar.
                Toast.makeText(getContext(), entry.getData(), Toast.LENGTH_LONG).show();

                // The tapped bar's label, the same text as in the toast, is sent as the class
                // name, with the ASSIGNMENT chart type so the detail screen knows which measure to
                // show.
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_CLASS_NAME", entry.getData());
                bundle.putSerializable("BUNDLE_DATA_TYPE", AppConstant.TeacherChartType.ASSIGNMENT);

                // Assignment, conversation and engagement-score bars all open
                // ClassTeacherAssignment, told apart only by BUNDLE_DATA_TYPE.
                startActivity(new Intent(getActivity(), ClassTeacherAssignment.class).putExtras(bundle));
            }
        });
        getChildFragmentManager().beginTransaction().replace(R.id.teacher_assignment, teacherAssignmentFragment).commitNow();
    }

    private void initTeacherConversation(){

        // This observes the same teacher engagement LiveData as initTeacherAssignment, so one
        // update redraws both charts, each with a different derived series.
        mViewModel.getClassTeacherEngagementList().observe(DashboardFragment.this, new Observer<ArrayList<TeacherEngagement>>() {
            @Override
            public void onChanged(@Nullable ArrayList<TeacherEngagement> list) {
                // The same source list is turned into conversation entries instead of assignment
                // entries.
                ArrayList<DataEntry> dataEntries = mViewModel.getClassConversationDataList(list,null);
                String runDate =null;
                if(list != null && list.size() > 0){
                    for(TeacherEngagement teacherEngagement : list){
                        runDate = teacherEngagement.getRunDate();
                        if(runDate!=null) {
                            break;
                        }
                    }
                    teacherConversationFragment.initData(dataEntries,runDate);
                }

            }
        });

        teacherConversationFragment = BarChartFragment.newInstance(getString(R.string.class_teacher_conversation), new ArrayList<DataEntry>());
        teacherConversationFragment.setOnChartValueSelected(new BarChartFragment.OnChartValueSelected() {
            @Override
            public void onChartValueSelected(DataEntry entry) {
                //Code for selected bar.
                Toast.makeText(getContext(), entry.getData(), Toast.LENGTH_LONG).show();

                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_CLASS_NAME", entry.getData());
                // CONVERSATION from the teacher chart types selects the conversation view in the
                // shared detail activity.
                bundle.putSerializable("BUNDLE_DATA_TYPE", AppConstant.TeacherChartType.CONVERSATION);

                startActivity(new Intent(getActivity(), ClassTeacherAssignment.class).putExtras(bundle));
            }
        });
        getChildFragmentManager().beginTransaction().replace(R.id.teacher_conversation, teacherConversationFragment).commitNow();
    }

    private void initTeacherEngagementScore(){

        // A third observer on the same teacher engagement LiveData, deriving engagement scores for
        // its own chart.
        mViewModel.getClassTeacherEngagementList().observe(DashboardFragment.this, new Observer<ArrayList<TeacherEngagement>>() {
            @Override
            public void onChanged(@Nullable ArrayList<TeacherEngagement> list) {
                ArrayList<DataEntry> dataEntries = mViewModel.getClassEngagementScoreDataList(list,null);

                String runDate = null;
                if(list != null && list.size() > 0) {
                    for(TeacherEngagement teacherEngagement : list) {
                        runDate = teacherEngagement.getRunDate();
                        if(runDate!=null) {
                            break;
                        }
                    }
                    teacherEngagementScoreFragment.initData(dataEntries, runDate);
                }
            }
        });

        teacherEngagementScoreFragment = BarChartFragment.newInstance(getString(R.string.class_teacher_engagement_score), new ArrayList<DataEntry>());
        teacherEngagementScoreFragment.setOnChartValueSelected(new BarChartFragment.OnChartValueSelected() {
            @Override
            public void onChartValueSelected(DataEntry entry) {
                //Code for selected bar.
                Toast.makeText(getContext(), entry.getData(), Toast.LENGTH_LONG).show();

                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_CLASS_NAME", entry.getData());
                // ENGAGEMENT_SCORE from the teacher chart types selects the score view in
                // ClassTeacherAssignment.
                bundle.putSerializable("BUNDLE_DATA_TYPE", AppConstant.TeacherChartType.ENGAGEMENT_SCORE);

                startActivity(new Intent(getActivity(), ClassTeacherAssignment.class).putExtras(bundle));
            }
        });
        getChildFragmentManager().beginTransaction().replace(R.id.teacher_engagement_score, teacherEngagementScoreFragment).commitNow();
    }

    private void initParentPromptness(){
        // Promptness data has its own LiveData and is drawn as a pie chart, not a bar chart.
        mViewModel.getParentPromptnessList().observe(DashboardFragment.this, new Observer<ArrayList<ParentPromptness>>() {
            @Override
            public void onChanged(@Nullable ArrayList<ParentPromptness> list) {
                // Unlike the bar-chart converters, the promptness converter takes only the list.
                ArrayList<DataEntry> dataEntries = mViewModel.getParentPromptnessDataList(list);

                String runDate = null;
                if(list != null && list.size() > 0) {
                    for(ParentPromptness parentPromptness : list) {
                        runDate = parentPromptness.getRunDate();
                        if(runDate!=null) {
                            break;
                        }
                    }
                    parentPromptnessFragment.initData(dataEntries, runDate);
                }
            }
        });

        // The boolean passed as false is a PieChartFragment construction option; the chart starts
        // empty and the observer fills it.
        parentPromptnessFragment = PieChartFragment.newInstance(getString(R.string.parent_promptness), new ArrayList<DataEntry>(),false);
        parentPromptnessFragment.setOnChartValueSelected(new PieChartFragment.OnChartValueSelected() {
            @Override
            public void onChartValueSelected(DataEntry entry) {
                // A tapped slice only shows its label in a toast; no activity is opened.
                Toast.makeText(getContext(), entry.getData(), Toast.LENGTH_LONG).show();
            }
        });
        getChildFragmentManager().beginTransaction().replace(R.id.parent_promptness, parentPromptnessFragment).commitNow();

    }

    private void initTeacherPromptness(){
        // Same observe-then-create order as the parent promptness chart, on the teacher promptness
        // LiveData.
        mViewModel.getTeacherPromptnessList().observe(DashboardFragment.this, new Observer<ArrayList<TeacherPromptness>>() {
            @Override
            public void onChanged(@Nullable ArrayList<TeacherPromptness> list) {
                ArrayList<DataEntry> dataEntries = mViewModel.getTeacherPromptnessDataList(list);

                String runDate = null;
                if(list != null && list.size() > 0) {
                    for(TeacherPromptness teacherPromptness : list) {
                        runDate = teacherPromptness.getRunDate();
                        if(runDate!=null) {
                            break;
                        }
                    }
                    teacherPromptnessFragment.initData(dataEntries, runDate);
                }
            }
        });

        teacherPromptnessFragment  = PieChartFragment.newInstance(getString(R.string.teacher_promptness), new ArrayList<DataEntry>(), false);
        teacherPromptnessFragment.setOnChartValueSelected(new PieChartFragment.OnChartValueSelected() {
            @Override
            public void onChartValueSelected(DataEntry entry) {
                Toast.makeText(getContext(), entry.getData(), Toast.LENGTH_LONG).show();
            }
        });
        getChildFragmentManager().beginTransaction().replace(R.id.teacher_promptness, teacherPromptnessFragment).commitNow();
    }

    private void initParentConversation(){

        // Parent conversation comes from its own LiveData, separate from the parent
        // engagement-score list.
        mViewModel.getParentConversationList().observe(DashboardFragment.this, new Observer<ArrayList<ParentEngagement>>() {
            @Override
            public void onChanged(@Nullable ArrayList<ParentEngagement> list) {
                // The view model turns the parent engagement list into conversation entries; the
                // second argument is passed as null.
                ArrayList<DataEntry> dataEntries = mViewModel.getParentConversationDataList(list,null);

                String runDate = null;
                if(list != null && list.size() > 0) {
                    for(ParentEngagement parentEngagement : list) {
                        runDate = parentEngagement.getRunDate();
                        if(runDate!=null) {
                            break;
                        }
                    }
                    parentConversationFragment.initData(dataEntries, runDate);
                }
            }
        });

        parentConversationFragment = BarChartFragment.newInstance(getString(R.string.class_parent_conversation), new ArrayList<DataEntry>());
        parentConversationFragment.setOnChartValueSelected(new BarChartFragment.OnChartValueSelected() {
            @Override
            public void onChartValueSelected(DataEntry entry) {
                //Code for selected bar.
                Toast.makeText(getContext(), entry.getData(), Toast.LENGTH_LONG).show();

                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_CLASS_NAME", entry.getData());
                // Parent bar taps use ParentChartType rather than TeacherChartType and open
                // ParentEngagementScore instead of ClassTeacherAssignment.
                bundle.putSerializable("BUNDLE_DATA_TYPE", AppConstant.ParentChartType.CONVERSATION);

                startActivity(new Intent(getActivity(), ParentEngagementScore.class).putExtras(bundle));
            }
        });
        getChildFragmentManager().beginTransaction().replace(R.id.parent_conversation, parentConversationFragment).commitNow();

    }

    private void initParentEngagementScore(){

        // Engagement scores come from their own LiveData, so this chart and the parent
        // conversation chart update on their own.
        mViewModel.getClassParentEngagementScoreList().observe(DashboardFragment.this, new Observer<ArrayList<ParentEngagement>>() {
            @Override
            public void onChanged(@Nullable ArrayList<ParentEngagement> list) {
                ArrayList<DataEntry> dataEntries = mViewModel.getClassParentEngagementScoreDataList(list,null);

                String runDate = null;
                if(list != null && list.size() > 0) {
                    for(ParentEngagement parentEngagement : list) {
                        runDate = parentEngagement.getRunDate();
                        if(runDate!=null) {
                            break;
                        }
                    }
                    parentEngagementFragment.initData(dataEntries, runDate);
                }
            }
        });

        // The chart starts empty; the observer supplies entries and the first non-null run date
        // once data arrives.
        parentEngagementFragment = BarChartFragment.newInstance(getString(R.string.class_parent_engagement_score), new ArrayList<DataEntry>());
        parentEngagementFragment.setOnChartValueSelected(new BarChartFragment.OnChartValueSelected() {
            @Override
            public void onChartValueSelected(DataEntry entry) {
                //Code for selected bar.
                Toast.makeText(getContext(), entry.getData(), Toast.LENGTH_LONG).show();

                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_CLASS_NAME", entry.getData());
                // ENGAGEMENT_SCORE from the parent chart types makes ParentEngagementScore show
                // scores rather than conversations.
                bundle.putSerializable("BUNDLE_DATA_TYPE", AppConstant.ParentChartType.ENGAGEMENT_SCORE);

                startActivity(new Intent(getActivity(), ParentEngagementScore.class).putExtras(bundle));
            }
        });
        getChildFragmentManager().beginTransaction().replace(R.id.parent_engagement_score, parentEngagementFragment).commitNow();

    }

    /*
    Methods for file save
     */

    private String getFileExtension(Uri uri) {
        ContentResolver cR = getContext().getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getExtensionFromMimeType(cR.getType(uri));
    }

    private boolean validateInputFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            Toast.makeText(getContext(), "Enter file name!", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private void createFile(Context context, Uri srcUri, File dstFile) {
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(srcUri);
            if (inputStream == null) return;
            OutputStream outputStream = new FileOutputStream(dstFile);
            IOUtils.copy(inputStream, outputStream);
            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
