/*
 * Turns report rows from several repositories into lists of DataEntry chart points for the
 * dashboard charts. Methods come in pairs: a getter returns a repository's LiveData for the caller
 * to observe, and a matching DataList method takes the observed list and reduces it. Most reducers
 * group rows by a key (branch, a class-section label or a within-days bucket) using two parallel
 * lists, dimension for keys in first-seen order and a value list at the same index, then join them
 * into DataEntry objects. The class-level reducers also filter by branch and sort with
 * DataEntry.DataComparator. The view model keeps no fields, so every call builds new lists.
 */
package com.norlalio.teacher.charts.ui.dashboard;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;

import com.norlalio.teacher.charts.model.DataEntry;
import com.norlalio.teacher.charts.model.ParentEngagement;
import com.norlalio.teacher.charts.model.ParentPromptness;
import com.norlalio.teacher.charts.model.StudentClassAttendance;
import com.norlalio.teacher.charts.model.TeacherEngagement;
import com.norlalio.teacher.charts.model.TeacherPromptness;
import com.norlalio.teacher.charts.repository.DataRepository;
import com.norlalio.teacher.charts.repository.ParentConversationRepository;
import com.norlalio.teacher.charts.repository.ParentPromptnessRepository;
import com.norlalio.teacher.charts.repository.StudentClassAttendanceRepository;
import com.norlalio.teacher.charts.repository.TeacherConversationRepository;
import com.norlalio.teacher.charts.repository.TeacherPromptnessRepository;
import com.norlalio.teacher.charts.repository.WordCloudRepository;

import java.util.ArrayList;
import java.util.Collections;

public class DashboardViewModel extends ViewModel {

    public MutableLiveData<String> getWordCloudReportList() {
        return WordCloudRepository.getInstance().getBranchWordCloudMutable();
    }

    /**
     * Sums assignment counts per branch, in the order branches are first met. For rows (A,"3"),
     * (B,"2"), (A,"4") the result is [7 for A, 2 for B]. A first row that fails to parse starts
     * its branch at 0, and a later row that fails is skipped, so the branch keeps its running
     * total. The result is not sorted.
     */
    public MutableLiveData<ArrayList<DataEntry>> getBranchesAssignmentCount(Context context) {

        ArrayList<TeacherEngagement> mList = DataRepository.getTeacherConversationList(context);
        ArrayList<String> dimension = new ArrayList<String>();
        ArrayList<Float> count = new ArrayList<Float>();
        ArrayList<DataEntry> data = new ArrayList<>();

        for (int i = 0; i < mList.size(); i++) {
            if (!dimension.contains(mList.get(i).getBranchName())) {
                dimension.add(mList.get(i).getBranchName());
                try {
                    count.add(Float.parseFloat(mList.get(i).getAssignmentCount()));
                } catch (Exception e) {
                    count.add((float) 0);
                }
            } else {
                // already in the list, add to its count
                int index = dimension.indexOf(mList.get(i).getBranchName());
                try {
                    Float total = count.get(index) + Float.parseFloat(mList.get(i).getAssignmentCount());
                    count.set(index, total);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Every add to dimension is paired with an add to count, so the two lists stay the same
        // length and the index check always passes.
        for (int i = 0; i < dimension.size(); i++) {
            if (i < count.size()) {
                data.add(new DataEntry(count.get(i), dimension.get(i)));
            }
        }
        MutableLiveData<ArrayList<DataEntry>> mutableLiveData = new MutableLiveData<>();
        // setValue hands the data over at once, which LiveData allows only on the main thread, so
        // this method must be called there.
        mutableLiveData.setValue(data);
        return mutableLiveData;
    }

    public MutableLiveData<ArrayList<StudentClassAttendance>> getStudentClassAttendanceList() {
        return StudentClassAttendanceRepository.getInstance().getStudentClassAttendanceList();
    }

    /**
     * Unlike the other reducers, this makes one entry per row with no grouping. The label joins
     * standard and section with a single space, and the two values form a stacked pair of present
     * count then absent count. A null list gives an empty result.
     */
    public ArrayList<DataEntry> getStudentClassAttendanceDataList(ArrayList<StudentClassAttendance> mList) {
        ArrayList<DataEntry> data = new ArrayList<>();
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                String classSec = mList.get(i).getClassStandard() + " " + mList.get(i).getClassSection();
                data.add(new DataEntry(classSec, new float[]{mList.get(i).getPresent_Count(), mList.get(i).getAbsent_Count()}));
            }
        }
        return data;
    }

    public MutableLiveData<ArrayList<TeacherPromptness>> getTeacherPromptnessList() {
        return TeacherPromptnessRepository.getInstance().getDbList();
    }

    /**
     * Counts how many rows fall in each within-days bucket, with buckets in first-seen order and
     * no sorting. Rows with buckets "1", "2", "1" give [2 for "1", 1 for "2"]. A null list gives
     * an empty result.
     */
    public ArrayList<DataEntry> getTeacherPromptnessDataList(ArrayList<TeacherPromptness> mList) {

        ArrayList<String> dimension = new ArrayList<String>();
        ArrayList<Integer> classCount = new ArrayList<Integer>();
        ArrayList<DataEntry> data = new ArrayList<>();

        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                if (!dimension.contains(mList.get(i).getWithinDays())) {
                    dimension.add(mList.get(i).getWithinDays());
                    classCount.add(1);
                } else {
                    // already in the list, increment its count
                    int index = dimension.indexOf(mList.get(i).getWithinDays());
                    try {
                        int newCount = classCount.get(index) + 1;
                        classCount.set(index, newCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            for (int i = 0; i < dimension.size(); i++) {
                if (i < classCount.size()) {
                    data.add(new DataEntry(classCount.get(i), dimension.get(i)));
                }
            }
        }
        return data;
    }

    public MutableLiveData<ArrayList<ParentPromptness>> getParentPromptnessList() {
        return ParentPromptnessRepository.getInstance().getDbList();
    }

    /**
     * Counts parent rows per within-days bucket the same way the teacher version does, so the two
     * charts have matching shapes.
     */
    public ArrayList<DataEntry> getParentPromptnessDataList(ArrayList<ParentPromptness> mList) {

        ArrayList<String> dimension = new ArrayList<String>();
        ArrayList<Integer> classCount = new ArrayList<Integer>();
        ArrayList<DataEntry> data = new ArrayList<>();

        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                if (!dimension.contains(mList.get(i).getWithinDays())) {
                    dimension.add(mList.get(i).getWithinDays());
                    classCount.add(1);
                } else {
                    // already in the list, increment its count
                    int index = dimension.indexOf(mList.get(i).getWithinDays());
                    try {
                        int newCount = classCount.get(index) + 1;
                        classCount.set(index, newCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            for (int i = 0; i < dimension.size(); i++) {
                if (i < classCount.size()) {
                    data.add(new DataEntry(classCount.get(i), dimension.get(i)));
                }
            }
        }
        return data;
    }

    /**
     * getClassParentEngagementScoreList below reads the same repository call, so the conversation
     * chart and the score chart are built from one source.
     */
    public MutableLiveData<ArrayList<ParentEngagement>> getParentConversationList() {
        return ParentConversationRepository.getInstance().getDbList();
    }

    /**
     * A null branchName keeps rows from every branch, and otherwise branch names are matched
     * ignoring case. The key is the trimmed standard and section joined by " - ", and each row
     * adds its initiated plus replied counts. Rows ("5","3") and ("2","1") for one class give 11.
     * If either count in a later row fails to parse, the whole row is skipped.
     */
    public ArrayList<DataEntry> getParentConversationDataList(ArrayList<ParentEngagement> mList, String branchName) {

        ArrayList<String> dimension = new ArrayList<String>();
        ArrayList<Float> count = new ArrayList<Float>();
        ArrayList<DataEntry> data = new ArrayList<>();

        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                if (branchName == null || mList.get(i).getBranchName().equalsIgnoreCase(branchName)) {

                    String classSec = mList.get(i).getClassStandard().trim() + " - " + mList.get(i).getClassSection().trim();

                    if (!dimension.contains(classSec)) {
                        dimension.add(classSec);
                        try {
                            count.add(Float.parseFloat(mList.get(i).getConversationInitiatedCount()) + Float.parseFloat(mList.get(i).getConversationRepliedCount()));
                        } catch (Exception e) {
                            count.add((float) 0);
                        }
                    } else {
                        // already in the list, add to its count
                        int index = dimension.indexOf(classSec);
                        try {
                            float rowCount = Float.parseFloat(mList.get(i).getConversationInitiatedCount()) + Float.parseFloat(mList.get(i).getConversationRepliedCount());
                            float total = count.get(index) + rowCount;
                            count.set(index, total);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }


            for (int i = 0; i < dimension.size(); i++) {
                if (i < count.size()) {
                    data.add(new DataEntry(count.get(i), dimension.get(i)));
                }
            }

            // Sorting happens after the lists are joined, so the chart order comes from
            // DataComparator and not from the order the rows arrived in.
            Collections.sort(data, DataEntry.DataComparator);
        }
        return data;
    }

    public MutableLiveData<ArrayList<ParentEngagement>> getClassParentEngagementScoreList() {
        return ParentConversationRepository.getInstance().getDbList();
    }

    /**
     * A class's score is the mean of its rows' scores: for example, 60, 80, 100 gives 80. Rows
     * whose score fails to parse are left out of the mean.
     */
    public ArrayList<DataEntry> getClassParentEngagementScoreDataList(ArrayList<ParentEngagement> mList, String branchName) {

        ArrayList<String> dimension = new ArrayList<String>();
        ArrayList<Float> count = new ArrayList<Float>();
        // rows holds how many parsed scores went into each class's mean, so its values can be
        // lower than the number of rows seen.
        ArrayList<Integer> rows = new ArrayList<Integer>();
        ArrayList<DataEntry> data = new ArrayList<>();

        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                if (branchName == null || mList.get(i).getBranchName().equalsIgnoreCase(branchName)) {

                    String classSec = mList.get(i).getClassStandard().trim() + " - " + mList.get(i).getClassSection().trim();
                    if (!dimension.contains(classSec)) {
                        dimension.add(classSec);
                        try {
                            count.add(Float.parseFloat(mList.get(i).getParentEngagementScore()));
                            rows.add(1);
                        } catch (Exception e) {
                            // A failing first row starts with mean 0 and 0 rows. The next valid
                            // score then sets rows to 1 and the mean to 0 + (score - 0) / 1, which
                            // is the score itself, so the placeholder 0 leaves no trace. A class
                            // with no valid scores shows 0.
                            count.add((float) 0);
                            rows.add(0);
                        }
                    } else {
                        // already in the list, take it into the class's mean
                        int index = dimension.indexOf(classSec);
                        try {
                            // The score is parsed before rows is incremented, so a row that fails
                            // to parse throws before it changes the count or the mean.
                            float score = Float.parseFloat(mList.get(i).getParentEngagementScore());
                            rows.set(index, rows.get(index) + 1);
                            // This is a running mean, mean + (score - mean) / n. For 60, 80, 100
                            // the mean goes to 60, then 60 + 20/2 = 70, then 70 + 30/3 = 80, and
                            // no separate sum is kept.
                            float average = count.get(index) + (score - count.get(index)) / rows.get(index);
                            count.set(index, average);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

            for (int i = 0; i < dimension.size(); i++) {
                if (i < count.size()) {
                    data.add(new DataEntry(count.get(i), dimension.get(i)));
                }
            }

            Collections.sort(data, DataEntry.DataComparator);
        }
        return data;
    }

    public MutableLiveData<ArrayList<TeacherEngagement>> getClassTeacherEngagementList() {
        return TeacherConversationRepository.getInstance().getDbList();
    }

    /**
     * Sums assignment counts per class within the chosen branch, or across all branches when
     * branchName is null. A first row that fails to parse counts as 0, and a later one is skipped.
     * The result is sorted like the other class charts.
     */
    public ArrayList<DataEntry> getClassAssignmentDataList(ArrayList<TeacherEngagement> mList, String branchName) {

        ArrayList<String> dimension = new ArrayList<String>();
        ArrayList<Float> count = new ArrayList<Float>();
        ArrayList<DataEntry> data = new ArrayList<>();

        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                if (branchName == null || mList.get(i).getBranchName().equalsIgnoreCase(branchName)) {

                    String classSec = mList.get(i).getClassStandard().trim() + " - " + mList.get(i).getClassSection().trim();
                    if (!dimension.contains(classSec)) {
                        dimension.add(classSec);
                        try {
                            count.add(Float.parseFloat(mList.get(i).getAssignmentCount()));
                        } catch (Exception e) {
                            count.add((float) 0);
                        }
                    } else {
                        // already in the list, add to its count
                        int index = dimension.indexOf(classSec);
                        try {
                            float total = count.get(index) + Float.parseFloat(mList.get(i).getAssignmentCount());
                            count.set(index, total);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

            for (int i = 0; i < dimension.size(); i++) {
                if (i < count.size()) {
                    data.add(new DataEntry(count.get(i), dimension.get(i)));
                }
            }

            Collections.sort(data, DataEntry.DataComparator);
        }
        return data;
    }

    /**
     * Scores are averaged like the parent score: a class's score is the mean of its rows, for
     * example, 40, 60 and 80 give 60.
     */
    public ArrayList<DataEntry> getClassEngagementScoreDataList(ArrayList<TeacherEngagement> mList, String branchName) {

        ArrayList<String> dimension = new ArrayList<String>();
        ArrayList<Float> count = new ArrayList<Float>();
        ArrayList<Integer> rows = new ArrayList<Integer>();
        ArrayList<DataEntry> data = new ArrayList<>();

        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                if (branchName == null || mList.get(i).getBranchName().equalsIgnoreCase(branchName)) {

                    String classSec = mList.get(i).getClassStandard().trim() + " - " + mList.get(i).getClassSection().trim();
                    if (!dimension.contains(classSec)) {
                        dimension.add(classSec);
                        try {
                            count.add(Float.parseFloat(mList.get(i).getTeacherEngagementScore()));
                            rows.add(1);
                        } catch (Exception e) {
                            count.add((float) 0);
                            rows.add(0);
                        }
                    } else {
                        // already in the list, take it into the class's mean
                        int index = dimension.indexOf(classSec);
                        try {
                            float score = Float.parseFloat(mList.get(i).getTeacherEngagementScore());
                            rows.set(index, rows.get(index) + 1);
                            // For 40, 60, 80 the mean steps from 40 to 40 + 20/2 = 50 and then to
                            // 50 + 30/3 = 60.
                            float average = count.get(index) + (score - count.get(index)) / rows.get(index);
                            count.set(index, average);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

            for (int i = 0; i < dimension.size(); i++) {
                if (i < count.size()) {
                    data.add(new DataEntry(count.get(i), dimension.get(i)));
                }
            }
            Collections.sort(data, DataEntry.DataComparator);
        }
        return data;
    }

    /**
     * Works like getParentConversationDataList but on teacher rows, adding initiated and replied
     * counts per class label. For ("4","6") and ("1","1") in one class the total is 12.
     */
    public ArrayList<DataEntry> getClassConversationDataList(ArrayList<TeacherEngagement> mList, String branchName) {

        ArrayList<String> dimension = new ArrayList<String>();
        ArrayList<Float> count = new ArrayList<Float>();
        ArrayList<DataEntry> data = new ArrayList<>();

        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                if (branchName == null || mList.get(i).getBranchName().equalsIgnoreCase(branchName)) {

                    String classSec = mList.get(i).getClassStandard().trim() + " - " + mList.get(i).getClassSection().trim();

                    if (!dimension.contains(classSec)) {
                        dimension.add(classSec);
                        try {
                            count.add(Float.parseFloat(mList.get(i).getConversationInitiatedCount()) + Float.parseFloat(mList.get(i).getConversationRepliedCount()));
                        } catch (Exception e) {
                            count.add((float) 0);
                        }
                    } else {
                        // already in the list, add to its count
                        int index = dimension.indexOf(classSec);
                        try {
                            float rowCount = Float.parseFloat(mList.get(i).getConversationInitiatedCount()) + Float.parseFloat(mList.get(i).getConversationRepliedCount());
                            float total = count.get(index) + rowCount;
                            count.set(index, total);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }


            for (int i = 0; i < dimension.size(); i++) {
                if (i < count.size()) {
                    data.add(new DataEntry(count.get(i), dimension.get(i)));
                }
            }

            // Sorting by DataComparator puts the chart in the same order as the other class-level
            // charts.
            Collections.sort(data, DataEntry.DataComparator);
        }
        return data;
    }

}
