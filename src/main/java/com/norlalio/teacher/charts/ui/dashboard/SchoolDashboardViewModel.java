/*
 * Supplies a school dashboard with LiveData sources from the repository singletons, and turns the
 * lists they emit into DataEntry lists for charts. The getters hand back the repositories'
 * MutableLiveData as returned, so any observer shares that state with the repository. The caller
 * is expected to pass each emitted list to the matching conversion method. Per-row conversions map
 * one record to one entry, while the branch methods group rows by branch name in order of first
 * appearance, summing counts or averaging scores in two parallel lists that share an index. Every
 * conversion returns an empty list for null or empty input, and the class keeps no fields between
 * calls.
 */
package com.norlalio.teacher.charts.ui.dashboard;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.norlalio.teacher.charts.model.DataEntry;
import com.norlalio.teacher.charts.model.ParentEngagement;
import com.norlalio.teacher.charts.model.SchoolWordCloud;
import com.norlalio.teacher.charts.model.StudentAttendance;
import com.norlalio.teacher.charts.model.SummaryReport;
import com.norlalio.teacher.charts.model.TeacherEngagement;
import com.norlalio.teacher.charts.repository.ParentConversationRepository;
import com.norlalio.teacher.charts.repository.StudentAttendanceRepository;
import com.norlalio.teacher.charts.repository.SummaryReportRepository;
import com.norlalio.teacher.charts.repository.TeacherConversationRepository;
import com.norlalio.teacher.charts.repository.WordCloudRepository;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Has no fields: each getter reads from a repository singleton, and each conversion works only on
 * the list passed in.
 */
public class SchoolDashboardViewModel extends ViewModel {
    public MutableLiveData<SchoolWordCloud> getWordCloudReportList() {
        return WordCloudRepository.getInstance().getSchoolWordCloudMutable();
    }

    public MutableLiveData<ArrayList<SummaryReport>> getSummaryReportList() {
        return SummaryReportRepository.getInstance().getSummaryReportList();
    }

    /**
     * Maps each summary row to one entry of total students labelled with the branch name, in input
     * order; unlike the branch methods below, repeated branch names are not merged.
     */
    public ArrayList<DataEntry> getSummaryReport(ArrayList<SummaryReport> summaryReportArrayList) {

        ArrayList<DataEntry> reportData = new ArrayList<DataEntry>();

        int i = 0;
        // The null check is in the loop condition, so a null list skips the loop and yields an
        // empty list instead of throwing.
        while (summaryReportArrayList != null && i < summaryReportArrayList.size()) {
            reportData.add(new DataEntry(summaryReportArrayList.get(i).getTotalStudents(), summaryReportArrayList.get(i).getBranchName()));
            i++;
        }

        return reportData;
    }

    public MutableLiveData<ArrayList<TeacherEngagement>> getClassTeacherEngagementList() {
        // Its rows are the input expected by the teacher branch conversions below.
        return TeacherConversationRepository.getInstance().getDbList();
    }

    /**
     * Sums assignment counts per branch. For example, rows (A,"3"), (B,"2") and (A,"4") give A=7
     * then B=2, in first-seen order.
     */
    public ArrayList<DataEntry> getBranchesAssignmentCount(ArrayList<TeacherEngagement> teacherEngagementArrayList) {


        ArrayList<String> branchNames = new ArrayList<String>();
        ArrayList<Float> assignments = new ArrayList<Float>();
        ArrayList<DataEntry> assignmentCount = new ArrayList<DataEntry>();

        int i = 0;
        while (teacherEngagementArrayList != null && i < teacherEngagementArrayList.size()) {
            // branchNames and assignments are parallel: a branch's total lives at the index where
            // its name was first added. The lookup is linear, so the work grows with rows times
            // distinct branches.
            if (!branchNames.contains(teacherEngagementArrayList.get(i).getBranchName())) {
                branchNames.add(teacherEngagementArrayList.get(i).getBranchName());
                try {
                    // Float.parseFloat throws on a null or non-numeric count. The catch still adds
                    // 0 so that both lists keep the same length and indexes stay aligned.
                    assignments.add(Float.parseFloat(teacherEngagementArrayList.get(i).getAssignmentCount()));
                } catch (Exception e) {
                    assignments.add(0f);
                }
            } else {
                // indexOf matches with equals, so branch names group only when they are exactly
                // equal, including case and spacing.
                int idx = branchNames.indexOf(teacherEngagementArrayList.get(i).getBranchName());

                try {
                    float assignment = assignments.get(idx) + Float.parseFloat(teacherEngagementArrayList.get(i).getAssignmentCount());
                    assignments.set(idx, assignment);

                }catch (Exception e){
                    // A later row that fails to parse is dropped and the branch keeps its total.
                    // Only the first row of a branch falls back to 0.
                    e.printStackTrace();
                }
            }

            i++;
        }

        i = 0;
        // Both sizes are always equal, because every new branch adds exactly one value on either
        // path, so the two bounds only guard the pairing.
        while (i < branchNames.size() && i < assignments.size()){
            assignmentCount.add(new DataEntry(assignments.get(i), branchNames.get(i)));
            i++;
        }

        return assignmentCount;
    }

    public MutableLiveData<ArrayList<StudentAttendance>> getStudentAttendanceList() {
        return StudentAttendanceRepository.getInstance().getStudentAttendanceList();
    }

    /**
     * Builds one stacked entry per row, labelled by branch, with the present count first and the
     * absent count second in the array. Rows are not grouped, so a repeated branch yields repeated
     * entries.
     */
    public ArrayList<DataEntry> getStudentAttendanceCount(ArrayList<StudentAttendance> studentAttendanceArrayList) {
        ArrayList<DataEntry> attendance = new ArrayList<DataEntry>();

        int i = 0;
        while (studentAttendanceArrayList != null && i < studentAttendanceArrayList.size()) {
            attendance.add(new DataEntry(studentAttendanceArrayList.get(i).getBranchName(), new float[] {studentAttendanceArrayList.get(i).getPresentCount(), studentAttendanceArrayList.get(i).getAbsentCount()}));
            i++;
        }

        return attendance;
    }

    /**
     * Totals initiated plus replied conversations per branch. For example, (A,"2","3") and
     * (A,"1","0") give A=6.
     */
    public ArrayList<DataEntry> getBranchesConversationCount(ArrayList<TeacherEngagement> teacherEngagementArrayList) {

        ArrayList<String> branchNames = new ArrayList<String>();
        ArrayList<Float> conversations = new ArrayList<Float>();
        ArrayList<DataEntry> conversationCount = new ArrayList<DataEntry>();

        int i = 0;
        while (teacherEngagementArrayList != null && i < teacherEngagementArrayList.size()) {
            if (!branchNames.contains(teacherEngagementArrayList.get(i).getBranchName())) {
                branchNames.add(teacherEngagementArrayList.get(i).getBranchName());
                try {
                    // Both counts must parse for the row to count. If either fails on a branch's
                    // first row, the branch starts at 0 and the count that did parse is lost too.
                    float total = Float.parseFloat(teacherEngagementArrayList.get(i).getConversationInitiatedCount()) + Float.parseFloat(teacherEngagementArrayList.get(i).getConversationRepliedCount());
                    conversations.add(total);
                } catch (Exception e) {
                    conversations.add(0f);
                }
            } else {
                int idx = branchNames.indexOf(teacherEngagementArrayList.get(i).getBranchName());

                try {
                    float total = Float.parseFloat(teacherEngagementArrayList.get(i).getConversationInitiatedCount()) + Float.parseFloat(teacherEngagementArrayList.get(i).getConversationRepliedCount());
                    total = conversations.get(idx) + total;
                    conversations.set(idx, total);

                }catch (Exception e){
                    // A later row with either count unparseable is skipped as a whole, leaving the
                    // branch total unchanged.
                    e.printStackTrace();
                }
            }

            i++;
        }

        i = 0;
        while (i < branchNames.size() && i < conversations.size()){
            conversationCount.add(new DataEntry(conversations.get(i), branchNames.get(i)));
            i++;
        }

        return conversationCount;
    }

    /**
     * Yields one teacher engagement score per branch, the mean of its rows' scores. Rows whose
     * score fails to parse are left out of the mean (a branch with none shows 0).
     */
    public ArrayList<DataEntry> getBranchesEngagementScoreCount(ArrayList<TeacherEngagement> teacherEngagementArrayList) {

        ArrayList<String> branchNames = new ArrayList<String>();
        ArrayList<Float> engagementScores = new ArrayList<Float>();
        // rows holds how many parsed scores each branch's mean covers, kept parallel to
        // branchNames and engagementScores.
        ArrayList<Integer> rows = new ArrayList<Integer>();
        ArrayList<DataEntry> scoreCount = new ArrayList<DataEntry>();

        int i = 0;
        while (teacherEngagementArrayList != null && i < teacherEngagementArrayList.size()) {
            if (!branchNames.contains(teacherEngagementArrayList.get(i).getBranchName())) {
                branchNames.add(teacherEngagementArrayList.get(i).getBranchName());
                try {
                    float score = Float.parseFloat(teacherEngagementArrayList.get(i).getTeacherEngagementScore());
                    engagementScores.add(score);
                    rows.add(1);
                } catch (Exception e) {
                    engagementScores.add(0f);
                    // Zero rows with a 0 mean let the next good score replace the placeholder
                    // exactly: rows becomes 1, so 0 + (s - 0) / 1 = s.
                    rows.add(0);
                }
            } else {
                int idx = branchNames.indexOf(teacherEngagementArrayList.get(i).getBranchName());

                try {
                    // take the new score into the branch's mean
                    float score = Float.parseFloat(teacherEngagementArrayList.get(i).getTeacherEngagementScore());
                    // A running mean: after n rows, scores 60, 80, 100 for one branch give 60,
                    // then 70, then 80, whatever the row order.
                    rows.set(idx, rows.get(idx) + 1);
                    // The count is raised before dividing, so the divisor is at least 1, and no
                    // separate sum has to be kept.
                    float average = engagementScores.get(idx) + (score - engagementScores.get(idx)) / rows.get(idx);
                    engagementScores.set(idx, average);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            i++;
        }

        i = 0;
        while (i < branchNames.size() && i < engagementScores.size()){
            scoreCount.add(new DataEntry(engagementScores.get(i), branchNames.get(i)));
            i++;
        }

        return scoreCount;
    }

    public MutableLiveData<ArrayList<ParentEngagement>> getParentConversationList() {
        return ParentConversationRepository.getInstance().getDbList();
    }

    /**
     * Same grouping as the teacher conversation totals, but over parent rows. For example, a
     * single row (B,"4","1") gives B=5.
     */
    public ArrayList<DataEntry> getBranchesParentConversationCount(ArrayList<ParentEngagement> parentEngagementArrayList) {
        ArrayList<String> branchNames = new ArrayList<String>();
        ArrayList<Float> conversations = new ArrayList<Float>();
        ArrayList<DataEntry> conversationCount = new ArrayList<DataEntry>();

        int i = 0;
        while (parentEngagementArrayList != null && i < parentEngagementArrayList.size()) {
            if (!branchNames.contains(parentEngagementArrayList.get(i).getBranchName())) {
                branchNames.add(parentEngagementArrayList.get(i).getBranchName());
                try {
                    // A parse failure here gives the new branch 0 and drops the whole row, keeping
                    // the lists the same length.
                    float total = Float.parseFloat(parentEngagementArrayList.get(i).getConversationInitiatedCount()) + Float.parseFloat(parentEngagementArrayList.get(i).getConversationRepliedCount());
                    conversations.add(total);
                } catch (Exception e) {
                    conversations.add(0f);
                }
            } else {
                int idx = branchNames.indexOf(parentEngagementArrayList.get(i).getBranchName());

                try {
                    float total = Float.parseFloat(parentEngagementArrayList.get(i).getConversationInitiatedCount()) + Float.parseFloat(parentEngagementArrayList.get(i).getConversationRepliedCount());
                    total = conversations.get(idx) + total;
                    conversations.set(idx, total);

                }catch (Exception e){
                    // A bad later row is ignored and the branch keeps the total it had so far.
                    e.printStackTrace();
                }
            }

            i++;
        }

        i = 0;
        while (i < branchNames.size() && i < conversations.size()){
            conversationCount.add(new DataEntry(conversations.get(i), branchNames.get(i)));
            i++;
        }

        return conversationCount;
    }

    /**
     * Makes the same repository call as getParentConversationList, so the parent score chart and
     * the conversation chart read one source.
     */
    public MutableLiveData<ArrayList<ParentEngagement>> getClassParentEngagementScoreList() {
        return ParentConversationRepository.getInstance().getDbList();
    }

    /**
     * One parent engagement score per branch, the mean of its rows' scores. Rows whose score fails
     * to parse are left out of the mean (a branch with none shows 0).
     */
    public ArrayList<DataEntry>  getBranchesParentEngagementScoreCount(ArrayList<ParentEngagement> parentEngagementArrayList) {
        ArrayList<String> branchNames = new ArrayList<String>();
        ArrayList<Float> engagementScores = new ArrayList<Float>();
        // Counts the parsed scores behind each branch's mean; a branch whose first score fails
        // starts at 0.
        ArrayList<Integer> rows = new ArrayList<Integer>();
        ArrayList<DataEntry> scoreCount = new ArrayList<DataEntry>();

        int i = 0;
        while (parentEngagementArrayList != null && i < parentEngagementArrayList.size()) {
            if (!branchNames.contains(parentEngagementArrayList.get(i).getBranchName())) {
                branchNames.add(parentEngagementArrayList.get(i).getBranchName());
                try {
                    float score = Float.parseFloat(parentEngagementArrayList.get(i).getParentEngagementScore());
                    engagementScores.add(score);
                    rows.add(1);
                } catch (Exception e) {
                    engagementScores.add(0f);
                    // A 0 count marks the 0 mean as a placeholder, so the first later valid score
                    // fully replaces it instead of being averaged with it.
                    rows.add(0);
                }
            } else {
                int idx = branchNames.indexOf(parentEngagementArrayList.get(i).getBranchName());

                try {
                    // take the new score into the branch's mean
                    float score = Float.parseFloat(parentEngagementArrayList.get(i).getParentEngagementScore());
                    // Same running mean as the teacher scores: 60, 80, 100 give 80.
                    rows.set(idx, rows.get(idx) + 1);
                    // With scores 50 then 70 for one branch, the count goes to 2 and the mean
                    // becomes 50 + (70 - 50) / 2 = 60.
                    float average = engagementScores.get(idx) + (score - engagementScores.get(idx)) / rows.get(idx);
                    engagementScores.set(idx, average);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            i++;
        }

        i = 0;
        while (i < branchNames.size() && i < engagementScores.size()){
            scoreCount.add(new DataEntry(engagementScores.get(i), branchNames.get(i)));
            i++;
        }

        return scoreCount;
    }

    // Returns at most numberOfTeacher entries; a non-positive count returns the whole list.
    private ArrayList<TeacherEngagement> getSortedTeachers(ArrayList<TeacherEngagement> teacherEngagementArrayList, boolean sortArray, int numberOfTeacher) {
        // Collections.sort reorders the caller's list in place by
        // TeacherEngagement.AssignmentComparator, and this happens before any truncation, so the
        // kept entries are the first ones in that order.
        if(sortArray)
            Collections.sort(teacherEngagementArrayList, TeacherEngagement.AssignmentComparator);

        ArrayList<TeacherEngagement> tmpTeacherList = new ArrayList<TeacherEngagement>();
        // This path returns the input list itself rather than the new tmpTeacherList, so later
        // changes to one show in the other.
        if(numberOfTeacher <= 0)
            return teacherEngagementArrayList;

        int i = 0;
        // For example, 10 teachers and numberOfTeacher 3 give the first three. A list shorter than
        // the count is copied whole into the new list, and a null list gives an empty one.
        while (i < numberOfTeacher && teacherEngagementArrayList != null && i < teacherEngagementArrayList.size()) {
            tmpTeacherList.add(teacherEngagementArrayList.get(i));
            i++;
        }

        return tmpTeacherList;
    }
}
