/*
 * Builds a school-wide dashboard: one pie chart, one two-series bar chart, five single-series bar
 * charts and a word-cloud image, each tied to a list held by SchoolDashboardViewModel.
 * onViewCreated gets the ViewModel, initFragment registers one observer per panel and embeds its
 * chart as a child fragment, and callWebService then asks the singleton repositories to fetch.
 * Each observer turns its update into DataEntry items through a ViewModel helper and passes them
 * to its chart. Tapping a chart value or the word cloud opens a detail activity with the tapped
 * branch in a Bundle. A last-sync timestamp in shared preferences limits automatic fetches to
 * about one a day, while pull-to-refresh always fetches.
 */
package com.norlalio.teacher.charts.ui.dashboard;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norlalio.teacher.R;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.aws.AwsHandler;
import com.norlalio.teacher.charts.activity.BranchWordCloudActivity;
import com.norlalio.teacher.charts.activity.ClassTeacherAssignment;
import com.norlalio.teacher.charts.activity.DetailsSummaryActivity;
import com.norlalio.teacher.charts.activity.ParentEngagementScore;
import com.norlalio.teacher.charts.activity.StudentClassAttendanceActivity;
import com.norlalio.teacher.charts.model.DataEntry;
import com.norlalio.teacher.charts.model.ParentEngagement;
import com.norlalio.teacher.charts.model.SchoolWordCloud;
import com.norlalio.teacher.charts.model.StudentAttendance;
import com.norlalio.teacher.charts.model.SummaryReport;
import com.norlalio.teacher.charts.model.TeacherEngagement;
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

import java.util.ArrayList;
import java.util.Calendar;

public class SchoolDashboardFragment extends Fragment {

    /**
     * Scoped to this fragment through ViewModelProviders.of(this), so it is reused while the
     * fragment lives and shared by every observer below.
     */
    private SchoolDashboardViewModel mViewModel;

    private PieChartFragment schoolSummaryFragment;
    private BarChartFragment teacherAssignmentFragment, teacherConversationFragment, teacherEngagementScoreFragment;
    private BarChartFragment parentConversationFragment, parentEngagementFragment;
    private MultiBarChartFragment studentPresentFragment;
    /**
     * Holds the latest word cloud that had an image path; the image click listener reads it, so
     * taps before the first such update do nothing.
     */
    SchoolWordCloud schoolWordCloud;
    private View view;
    /**
     * Series labels for the two-series attendance chart: index 0 is "Present" and index 1 is
     * "Absent", the same order the tap toast uses for yAxisArr.
     */
    String lable[] = {"Present", "Absent"};
    private SwipeRefreshLayout pullToRefresh;
    private LinearLayout rootLayout;
    private ImageView imgWordCloud;

    public static SchoolDashboardFragment newInstance() {
        return new SchoolDashboardFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.dashboard_school_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The ViewModel must exist before initFragment, because every init method subscribes to it
        // straight away.
        mViewModel = ViewModelProviders.of(this).get(SchoolDashboardViewModel.class);
        this.view = view;

        // Observers and chart fragments are set up before any fetch starts. LiveData calls an
        // observer only once this fragment is at least started, which comes after onViewCreated,
        // so each chart field is assigned before its observer first runs.
        initFragment();
        callWebService();
    }


    /**
     * Fetches only if the stored sync time is more than one day old, and then only the data sets
     * whose repository reports none available.
     */
    private void callWebService() {
        long lastSyncTime = MyApplication.getInstance().getLongFromSharedPreference("BUNDLE_LAST_SYNC_TIME");

        Calendar todayCal = Calendar.getInstance();
        Calendar sharedPrefCal = Calendar.getInstance();
        sharedPrefCal.setTimeInMillis(lastSyncTime);

        // Moves the current time back one day to make a cutoff. For example, with a last sync at
        // 08:00 yesterday, running at 09:00 today gives a cutoff of 09:00 yesterday, which is
        // later, so compareTo is positive and the fetch runs. At 07:00 today the cutoff is 07:00
        // yesterday and nothing is fetched.
        todayCal.add(Calendar.DATE, -1);

        // Only refetch when the last sync is older than one day
        if (todayCal.compareTo(sharedPrefCal) > 0) {
            if (!SummaryReportRepository.getInstance().isDataAvailable())
                SummaryReportRepository.getInstance().getBranchSummary(getContext());

            if (!StudentAttendanceRepository.getInstance().isDataAvailable())
                StudentAttendanceRepository.getInstance().getStudentAttendanceFromAPI(getContext());

            // This repository's availability check takes an endpoint path, unlike the others, so
            // the data checked depends on this string.
            if (!StudentClassAttendanceRepository.getInstance().isDataAvailable("/user/getClassLevelAttendanceAnalysisToDashboard"))
                StudentClassAttendanceRepository.getInstance().getStudentClassAttendanceFromAPI(getContext());

            if (!WordCloudRepository.getInstance().isDataAvailable())
                WordCloudRepository.getInstance().getSchoolWordCloudFromWeb(getContext());

            if (!ParentPromptnessRepository.getInstance().isDataAvailable())
                ParentPromptnessRepository.getInstance().getFromAPI(getContext());

            if (!TeacherPromptnessRepository.getInstance().isDataAvailable())
                TeacherPromptnessRepository.getInstance().getFromAPI(getContext());

            if (!ParentConversationRepository.getInstance().isDataAvailable())
                ParentConversationRepository.getInstance().getFromAPI(getContext());

            if (!TeacherConversationRepository.getInstance().isDataAvailable())
                TeacherConversationRepository.getInstance().getFromAPI(getContext());

            // The new sync time is written once these calls return, with no check of whether any
            // fetch succeeded. A failed fetch therefore still blocks automatic retries for a day.
            MyApplication.getInstance().addLongToSharedPreference("BUNDLE_LAST_SYNC_TIME", Calendar.getInstance().getTimeInMillis());
        }
    }

    /**
     * Refetches every data set without checking isDataAvailable or the sync time; only
     * pull-to-refresh calls it.
     */
    private void onRefreshCallwebservice() {
        SummaryReportRepository.getInstance().getBranchSummary(getContext());
        StudentAttendanceRepository.getInstance().getStudentAttendanceFromAPI(getContext());
        StudentClassAttendanceRepository.getInstance().getStudentClassAttendanceFromAPI(getContext());
        WordCloudRepository.getInstance().getSchoolWordCloudFromWeb(getContext());

        ParentPromptnessRepository.getInstance().getFromAPI(getContext());
        TeacherPromptnessRepository.getInstance().getFromAPI(getContext());
        ParentConversationRepository.getInstance().getFromAPI(getContext());
        TeacherConversationRepository.getInstance().getFromAPI(getContext());

        // Stamps the current time, so the next callWebService within a day skips fetching.
        MyApplication.getInstance().addLongToSharedPreference("BUNDLE_LAST_SYNC_TIME", Calendar.getInstance().getTimeInMillis());
    }

    private void initFragment() {
        pullToRefresh = view.findViewById(R.id.pullToRefresh);
        imgWordCloud = view.findViewById(R.id.imgWordCloud);
        rootLayout = view.findViewById(R.id.rootLayout);

        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The zero written here is replaced by the current time when
                // onRefreshCallwebservice runs, so the stored value ends up as the refresh time.
                MyApplication.getInstance().addLongToSharedPreference("BUNDLE_LAST_SYNC_TIME", 0L);
                onRefreshCallwebservice();
                // Hides the spinner as soon as the fetch calls return. Nothing ties it to an
                // observer update, so charts may update after the spinner is gone.
                pullToRefresh.setRefreshing(false);
            }
        });

        // Each init method fills its own layout container, so this order does not affect where
        // panels appear.
        initSummaryReport();
        initStudentPresent();
        initWordCloud();
        initTeacherAssignment();
        initTeacherConversation();
        initTeacherEngagementScore();
        initParentConversation();
        initParentEngagementScore();
    }

    private void initSummaryReport() {
        // Runs on each summary update. The ViewModel turns the raw reports into pie slices,
        // replacing whatever the chart showed.
        mViewModel.getSummaryReportList().observe(this, new Observer<ArrayList<SummaryReport>>() {
            @Override
            public void onChanged(@Nullable ArrayList<SummaryReport> summaryReportList) {
                ArrayList<DataEntry> list = mViewModel.getSummaryReport(summaryReportList);
                schoolSummaryFragment.initData(list);
            }
        });

        // Starts with an empty list so the chart can be shown before any data arrives; the
        // observer fills it later.
        schoolSummaryFragment = PieChartFragment.newInstance(getString(R.string.student_summary), new ArrayList<DataEntry>(), false);

        schoolSummaryFragment.setOnChartValueSelected(new PieChartFragment.OnChartValueSelected() {
            @Override
            public void onChartValueSelected(DataEntry entry) {
                Bundle bundle = new Bundle();
                // The tapped slice's data string is passed as the branch name for the detail
                // screen.
                bundle.putString("BUNDLE_BRANCH_NAME", entry.getData());
                startActivity(new Intent(getContext(), DetailsSummaryActivity.class).putExtras(bundle));
            }
        });

        // commitNow attaches the chart synchronously, so it is in place before the next init
        // method runs.
        getChildFragmentManager().beginTransaction().replace(R.id.school_summary, schoolSummaryFragment).commitNow();
    }

    private void initWordCloud() {
        imgWordCloud = view.findViewById(R.id.imgWordCloud);

        mViewModel.getWordCloudReportList().observe(this, new Observer<SchoolWordCloud>() {
            @Override
            public void onChanged(@Nullable SchoolWordCloud wordCloud) {
                // Updates with no cloud or no image path are ignored, which keeps the earlier
                // image and cached cloud.
                if (wordCloud != null && wordCloud.getWordcloud_path() != null) {
                    // Cached for the click listener, which needs the branch list that arrives with
                    // the image path.
                    schoolWordCloud = wordCloud;
                    AwsHandler awsHandler = new AwsHandler(getContext());
                    // AwsHandler downloads the image at the given path into imgWordCloud under the
                    // "word_cloud" name.
                    awsHandler.downloadImageFile(wordCloud.getWordcloud_path(), imgWordCloud, "word_cloud");
                }
            }
        });

        imgWordCloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the branch view only when the cached cloud has at least one branch;
                // otherwise the tap does nothing.
                if (schoolWordCloud != null && schoolWordCloud.getBranches() != null && schoolWordCloud.getBranches().size() > 0) {
                    Bundle bundle = new Bundle();
                    // The whole branch list goes under the same key other panels use for a single
                    // branch name, stored as a Serializable.
                    bundle.putSerializable("BUNDLE_BRANCH_NAME", schoolWordCloud.getBranches());
                    startActivity(new Intent(getActivity(), BranchWordCloudActivity.class).putExtras(bundle));
                }
            }
        });
    }

    private void initTeacherAssignment() {
        // Three panels observe this same teacher list: assignment here, conversation and
        // engagement score below. Each update redraws all three with different counts.
        mViewModel.getClassTeacherEngagementList().observe(this, new Observer<ArrayList<TeacherEngagement>>() {
            @Override
            public void onChanged(@Nullable ArrayList<TeacherEngagement> list) {
                // The counts are worked out before the null and empty check; a null or empty list
                // leaves the chart unchanged.
                ArrayList<DataEntry> dataList = mViewModel.getBranchesAssignmentCount(list);
                if (list != null && list.size() > 0) {
                    // Uses the first non-null run date in list order. For entries with run dates
                    // null, "A", "B" this gives "A"; if every date is null, null is passed to the
                    // chart.
                    String runDate = null;
                    for (TeacherEngagement teacherEngagement : list) {
                        runDate = teacherEngagement.getRunDate();
                        if (runDate != null)
                            break;
                    }

                    teacherAssignmentFragment.initData(dataList, runDate);
                }
            }
        });

        teacherAssignmentFragment = BarChartFragment.newInstance(getString(R.string.class_teacher_assignment), new ArrayList<DataEntry>());

        teacherAssignmentFragment.setOnChartValueSelected(new BarChartFragment.OnChartValueSelected() {
            @Override
            public void onChartValueSelected(DataEntry entry) {
                // Shows the tapped branch name before opening the detail screen.
                Toast.makeText(getContext(), entry.getData(), Toast.LENGTH_LONG).show();
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_BRANCH_NAME", entry.getData());
                // All three teacher charts open ClassTeacherAssignment and differ only in this
                // chart-type extra.
                bundle.putSerializable("BUNDLE_DATA_TYPE", AppConstant.TeacherChartType.ASSIGNMENT);
                startActivity(new Intent(getActivity(), ClassTeacherAssignment.class).putExtras(bundle));
            }
        });

        getChildFragmentManager().beginTransaction().replace(R.id.teacher_assignment, teacherAssignmentFragment).commitNow();
    }

    private void initStudentPresent() {
        mViewModel.getStudentAttendanceList().observe(this, new Observer<ArrayList<StudentAttendance>>() {
            @Override
            public void onChanged(@Nullable ArrayList<StudentAttendance> list) {
                // Unlike the bar-chart observers, this one has no null or empty check and always
                // redraws with the ViewModel's result.
                ArrayList<DataEntry> dataList = mViewModel.getStudentAttendanceCount(list);

                // The labels are passed again with every update, so the series keep their Present
                // and Absent order.
                studentPresentFragment.initData(dataList, lable);

            }
        });

        // Built with an empty raw ArrayList and the same labels, so both series exist before any
        // attendance data arrives.
        studentPresentFragment = MultiBarChartFragment.newInstance(getString(R.string.student_class_attendance), new ArrayList(), lable);

        studentPresentFragment.setOnChartValueSelected(new MultiBarChartFragment.OnChartValueSelected() {
            @Override
            public void onChartValueSelected(DataEntry entry) {
                Bundle bundle = new Bundle();
                // The branch name is stored with putSerializable, but it is read from the same
                // getData string the other charts store with putString.
                bundle.putSerializable("BUNDLE_BRANCH_NAME", entry.getData());
                startActivity(new Intent(getActivity(), StudentClassAttendanceActivity.class).putExtras(bundle));
                // The activity is already started; the try only keeps a missing or too-short
                // yAxisArr from breaking the tap. Index 0 is reported as present and index 1 as
                // absent, matching lable.
                try {
                    Toast.makeText(getContext(), entry.getData() + " absent :" + entry.getyAxisArr()[1] + " present :" + entry.getyAxisArr()[0], Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        getChildFragmentManager().beginTransaction().replace(R.id.student_present, studentPresentFragment).commitNow();
    }

    private void initTeacherConversation() {
        mViewModel.getClassTeacherEngagementList().observe(this, new Observer<ArrayList<TeacherEngagement>>() {
            @Override
            public void onChanged(@Nullable ArrayList<TeacherEngagement> list) {
                // Same list as the assignment panel; only the ViewModel helper that builds the
                // conversation counts differs.
                ArrayList<DataEntry> dataList = mViewModel.getBranchesConversationCount(list);
                if (list != null && list.size() > 0) {
                    String runDate = null;
                    for (TeacherEngagement teacherEngagement : list) {
                        runDate = teacherEngagement.getRunDate();
                        if (runDate != null)
                            break;
                    }

                    teacherConversationFragment.initData(dataList, runDate);
                }
            }
        });

        // Empty until the shared teacher list first arrives.
        teacherConversationFragment = BarChartFragment.newInstance(getString(R.string.class_teacher_conversation), new ArrayList<DataEntry>());

        teacherConversationFragment.setOnChartValueSelected(new BarChartFragment.OnChartValueSelected() {
            @Override
            public void onChartValueSelected(DataEntry entry) {
                Toast.makeText(getContext(), entry.getData(), Toast.LENGTH_LONG).show();
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_BRANCH_NAME", entry.getData());
                // The conversation chart type sends ClassTeacherAssignment to the conversation
                // view.
                bundle.putSerializable("BUNDLE_DATA_TYPE", AppConstant.TeacherChartType.CONVERSATION);
                startActivity(new Intent(getActivity(), ClassTeacherAssignment.class).putExtras(bundle));
            }
        });

        getChildFragmentManager().beginTransaction().replace(R.id.teacher_conversation, teacherConversationFragment).commitNow();
    }

    private void initTeacherEngagementScore() {
        mViewModel.getClassTeacherEngagementList().observe(this, new Observer<ArrayList<TeacherEngagement>>() {
            @Override
            public void onChanged(@Nullable ArrayList<TeacherEngagement> list) {
                // Third observer of the shared teacher list, turning it into engagement-score
                // counts per branch.
                ArrayList<DataEntry> dataList = mViewModel.getBranchesEngagementScoreCount(list);
                if (list != null && list.size() > 0) {
                    String runDate = null;
                    for (TeacherEngagement teacherEngagement : list) {
                        runDate = teacherEngagement.getRunDate();
                        if (runDate != null)
                            break;
                    }

                    teacherEngagementScoreFragment.initData(dataList, runDate);
                }
            }
        });

        teacherEngagementScoreFragment = BarChartFragment.newInstance(getString(R.string.class_teacher_engagement_score), new ArrayList<DataEntry>());

        teacherEngagementScoreFragment.setOnChartValueSelected(new BarChartFragment.OnChartValueSelected() {
            @Override
            public void onChartValueSelected(DataEntry entry) {
                Toast.makeText(getContext(), entry.getData(), Toast.LENGTH_LONG).show();
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_BRANCH_NAME", entry.getData());
                // The engagement-score chart type is the only difference from the other two
                // teacher panels' taps.
                bundle.putSerializable("BUNDLE_DATA_TYPE", AppConstant.TeacherChartType.ENGAGEMENT_SCORE);
                startActivity(new Intent(getActivity(), ClassTeacherAssignment.class).putExtras(bundle));
            }
        });

        getChildFragmentManager().beginTransaction().replace(R.id.teacher_engagement_score, teacherEngagementScoreFragment).commitNow();
    }


    private void initParentConversation() {
        // The parent panels use two separate ViewModel lists: conversation here and engagement
        // score below. Each parent chart updates on its own.
        mViewModel.getParentConversationList().observe(this, new Observer<ArrayList<ParentEngagement>>() {
            @Override
            public void onChanged(@Nullable ArrayList<ParentEngagement> list) {
                // A null or empty list skips the redraw, as in the teacher panels, and the run
                // date is again the first non-null one.
                ArrayList<DataEntry> dataList = mViewModel.getBranchesParentConversationCount(list);
                if (list != null && list.size() > 0) {
                    String runDate = null;
                    for (ParentEngagement parentEngagement : list) {
                        runDate = parentEngagement.getRunDate();
                        if (runDate != null)
                            break;
                    }

                    parentConversationFragment.initData(dataList, runDate);
                }
            }
        });

        parentConversationFragment = BarChartFragment.newInstance(getString(R.string.class_parent_conversation), new ArrayList<DataEntry>());

        parentConversationFragment.setOnChartValueSelected(new BarChartFragment.OnChartValueSelected() {
            @Override
            public void onChartValueSelected(DataEntry entry) {
                Toast.makeText(getContext(), entry.getData(), Toast.LENGTH_LONG).show();
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_BRANCH_NAME", entry.getData());
                // Both parent charts open ParentEngagementScore, told apart only by this
                // chart-type extra.
                bundle.putSerializable("BUNDLE_DATA_TYPE", AppConstant.ParentChartType.CONVERSATION);
                startActivity(new Intent(getActivity(), ParentEngagementScore.class).putExtras(bundle));
            }
        });

        getChildFragmentManager().beginTransaction().replace(R.id.parent_conversation, parentConversationFragment).commitNow();
    }

    private void initParentEngagementScore() {
        // Subscribes to the engagement-score list, separate from the parent conversation list
        // observed above.
        mViewModel.getClassParentEngagementScoreList().observe(this, new Observer<ArrayList<ParentEngagement>>() {
            @Override
            public void onChanged(@Nullable ArrayList<ParentEngagement> list) {
                // The counts come from a different ViewModel helper than the conversation panel,
                // though the null, empty and run-date handling is the same.
                ArrayList<DataEntry> dataList = mViewModel.getBranchesParentEngagementScoreCount(list);
                if (list != null && list.size() > 0) {
                    String runDate = null;
                    for (ParentEngagement parentEngagement : list) {
                        runDate = parentEngagement.getRunDate();
                        if (runDate != null)
                            break;
                    }

                    parentEngagementFragment.initData(dataList, runDate);
                }
            }
        });

        parentEngagementFragment = BarChartFragment.newInstance(getString(R.string.class_parent_engagement_score), new ArrayList<DataEntry>());

        parentEngagementFragment.setOnChartValueSelected(new BarChartFragment.OnChartValueSelected() {
            @Override
            public void onChartValueSelected(DataEntry entry) {
                Toast.makeText(getContext(), entry.getData(), Toast.LENGTH_LONG).show();
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_BRANCH_NAME", entry.getData());
                // The engagement-score type sends the shared parent activity to the score view
                // rather than conversations.
                bundle.putSerializable("BUNDLE_DATA_TYPE", AppConstant.ParentChartType.ENGAGEMENT_SCORE);
                startActivity(new Intent(getActivity(), ParentEngagementScore.class).putExtras(bundle));
            }
        });

        // Last of the eight panels; commitNow attaches it before initFragment returns and
        // callWebService starts fetching.
        getChildFragmentManager().beginTransaction().replace(R.id.parent_engagement_score, parentEngagementFragment).commitNow();
    }
}
