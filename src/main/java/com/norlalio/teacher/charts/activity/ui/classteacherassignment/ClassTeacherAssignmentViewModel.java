/*
 * Turns the teacher engagement rows from DataRepository into chart entries, first per class and
 * then per teacher within one class. Each class-level method keys rows by a "standard - section"
 * string built from trimmed fields. It keeps parallel lists of keys and running values in
 * first-seen order, then pairs them into DataEntry objects and sorts them with
 * DataEntry.DataComparator. The teacher-level methods filter to one branch and one class key,
 * compared ignoring case, and emit one entry per remaining row in repository order. A null
 * branchName turns off the branch filter everywhere, and the class holds no fields, so every call
 * starts again from DataRepository.
 */
package com.norlalio.teacher.charts.activity.ui.classteacherassignment;

import android.content.Context;

import com.norlalio.teacher.charts.model.DataEntry;
import com.norlalio.teacher.charts.model.TeacherEngagement;
import com.norlalio.teacher.charts.repository.DataRepository;

import java.util.ArrayList;
import java.util.Collections;

public class ClassTeacherAssignmentViewModel {

    //*************************************
    // Class Overview - Start
    //*************************************
    public ArrayList<DataEntry> getClassAssignmentCount(Context context, String branchName) {

        // Sums assignment counts per class, so rows for the same key add up: rows ("5", "A", "3")
        // and ("5", "A", "2") give "5 - A" = 5.0.
        ArrayList<TeacherEngagement> teacherConversationList = DataRepository.getTeacherConversationList(context);
        ArrayList<String> classNameList = new ArrayList<>();
        ArrayList<Float> assignmentCountList = new ArrayList<>();

        // Filled only at the end, from the two parallel lists built by the loop.
        ArrayList<DataEntry> assignmentCount = new ArrayList<DataEntry>();

        for (int index = 0; index < teacherConversationList.size(); index++) {

            // A null branchName keeps every row; otherwise the row's branch must match ignoring
            // case.
            if (branchName != null && !teacherConversationList.get(index).getBranchName().equalsIgnoreCase(branchName)) {
                continue;
            }

            // Trimming makes " 5 " and "A " the same key "5 - A"; contains and indexOf compare
            // exactly, so keys that differ only in letter case stay separate classes.
            String className = teacherConversationList.get(index).getClassStandard().trim() + " - " +
                    teacherConversationList.get(index).getClassSection().trim();

            if (!classNameList.contains(className)) {
                classNameList.add(className);
                // An unparseable first count still adds 0 so that assignmentCountList stays
                // index-aligned with classNameList, which the indexOf lookup below relies on.
                try{
                    assignmentCountList.add(Float.parseFloat(teacherConversationList.get(index).getAssignmentCount()));
                }catch (Exception e){
                    assignmentCountList.add(0.0f);
                }
            } else {
                int classIndex = classNameList.indexOf(className);
                // If a later count cannot be parsed, the exception skips the set call and the
                // class total keeps its earlier value.
                try{
                    float totalAssignmentCount = assignmentCountList.get(classIndex) + Float.parseFloat(teacherConversationList.get(index).getAssignmentCount());
                    assignmentCountList.set(classIndex, totalAssignmentCount);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        // Both lists grow together, one element per new key, so either bound stops the loop at the
        // same index.
        for (int index = 0; index < classNameList.size() && index < assignmentCountList.size(); index++) {
            assignmentCount.add(new DataEntry(assignmentCountList.get(index), classNameList.get(index)));
        }

        // Sorting happens after pairing, so class names travel with their totals; the final order
        // is whatever DataEntry.DataComparator defines.
        Collections.sort(assignmentCount, DataEntry.DataComparator);
        return assignmentCount;
    }

    public ArrayList<DataEntry> getClassEngagementScoreCount(Context context, String branchName) {

        // Gives each class the mean engagement score of its parseable rows, kept as a running mean
        // so no separate sum is stored.
        ArrayList<TeacherEngagement> teacherConversationList = DataRepository.getTeacherConversationList(context);
        ArrayList<String> classNameList = new ArrayList<>();
        ArrayList<Float> engagementScoreList = new ArrayList<>();
        // rowCountList holds how many parsed scores make up each class's current mean,
        // index-aligned with the other two lists.
        ArrayList<Integer> rowCountList = new ArrayList<>();

        ArrayList<DataEntry> engagementScoreCount = new ArrayList<DataEntry>();

        for (int index = 0; index < teacherConversationList.size(); index++) {

            if (branchName != null && !teacherConversationList.get(index).getBranchName().equalsIgnoreCase(branchName)) {
                continue;
            }

            String className = teacherConversationList.get(index).getClassStandard().trim() + " - " +
                    teacherConversationList.get(index).getClassSection().trim();

            if (!classNameList.contains(className)) {
                classNameList.add(className);
                // As with assignment counts, an unparseable first score becomes 0 so the parallel
                // lists stay aligned; it is not counted as a row of the class's mean.
                try {
                    engagementScoreList.add(Float.parseFloat(teacherConversationList.get(index).getTeacherEngagementScore()));
                    rowCountList.add(1);
                } catch (Exception e) {
                    engagementScoreList.add(0.0f);
                    rowCountList.add(0);
                }
            } else {
                int classIndex = classNameList.indexOf(className);
                try{
                    // Parsing comes first, so an unparseable score throws before the count is
                    // raised and leaves both the count and the mean untouched.
                    float engagementScore = Float.parseFloat(teacherConversationList.get(index).getTeacherEngagementScore());
                    // The count is raised before the update so the division uses the new row
                    // total: scores 80 then 60 give 80 + (60 - 80) / 2 = 70. When the first score
                    // failed to parse, the mean is 0 and the count becomes 1, so the mean becomes
                    // the new score itself.
                    rowCountList.set(classIndex, rowCountList.get(classIndex) + 1);
                    float averageScore = engagementScoreList.get(classIndex) + (engagementScore - engagementScoreList.get(classIndex)) / rowCountList.get(classIndex);
                    engagementScoreList.set(classIndex, averageScore);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        for (int index = 0; index < classNameList.size() && index < engagementScoreList.size(); index++) {
            engagementScoreCount.add(new DataEntry(engagementScoreList.get(index), classNameList.get(index)));
        }

        Collections.sort(engagementScoreCount, DataEntry.DataComparator);
        return engagementScoreCount;
    }

    public ArrayList<DataEntry> getClassConversationCount(Context context, String branchName) {

        // Totals conversations per class as initiated plus replied counts, so a row with "4" and
        // "6" adds 10 to its class.
        ArrayList<TeacherEngagement> teacherConversationList = DataRepository.getTeacherConversationList(context);
        ArrayList<String> classNameList = new ArrayList<>();
        ArrayList<Float> conversationList = new ArrayList<>();

        ArrayList<DataEntry> conversationCount = new ArrayList<DataEntry>();

        for (int index = 0; index < teacherConversationList.size(); index++) {

            if (branchName != null && !teacherConversationList.get(index).getBranchName().equalsIgnoreCase(branchName)) {
                continue;
            }

            String className = teacherConversationList.get(index).getClassStandard().trim() + " - " +
                    teacherConversationList.get(index).getClassSection().trim();

            if (!classNameList.contains(className)) {
                classNameList.add(className);
                try {
                    // Both counts must parse; if either fails, the whole row contributes nothing,
                    // and as a first row it still adds 0 to keep the lists aligned.
                    float conversation = Float.parseFloat(teacherConversationList.get(index).getConversationInitiatedCount()) +
                            Float.parseFloat(teacherConversationList.get(index).getConversationRepliedCount());
                    conversationList.add(conversation);
                } catch (Exception e) {
                    conversationList.add(0.0f);
                }
            } else {
                int classIndex = classNameList.indexOf(className);
                try{
                    float conversation = Float.parseFloat(teacherConversationList.get(index).getConversationInitiatedCount()) +
                            Float.parseFloat(teacherConversationList.get(index).getConversationRepliedCount());
                    float totalConversation = conversationList.get(classIndex)+conversation;
                    conversationList.set(classIndex, totalConversation);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        for (int index = 0; index < classNameList.size() && index < conversationList.size(); index++) {
            conversationCount.add(new DataEntry(conversationList.get(index), classNameList.get(index)));
        }

        Collections.sort(conversationCount, DataEntry.DataComparator);
        return conversationCount;
    }

    //*************************************
    // Class Overview - End
    //*************************************


    //*************************************
    // Teacher wise overview - Start
    //*************************************
    public ArrayList<DataEntry> getTeacherAssignmentCount(Context context, String branchName, String className) {

        // Lists one entry per teacher row in the chosen class, carrying the full name and user id,
        // in repository order and unsorted; a teacher who appears on several rows yields several
        // entries.
        ArrayList<TeacherEngagement> teacherConversationList = DataRepository.getTeacherConversationList(context);
        ArrayList<TeacherEngagement> conversationList = new ArrayList<>();
        ArrayList<DataEntry> assignmentCount = new ArrayList<DataEntry>();

        for (int index=0; index<teacherConversationList.size(); index++){
            String name = teacherConversationList.get(index).getClassStandard().trim() + " - " +
                    teacherConversationList.get(index).getClassSection().trim();

            // className must take the same trimmed "standard - section" form, here compared
            // ignoring case; a null className matches no row because equalsIgnoreCase(null) is
            // false.
            if(branchName == null || teacherConversationList.get(index).getBranchName().equalsIgnoreCase(branchName)){
                if(name.equalsIgnoreCase(className)){
                    conversationList.add(teacherConversationList.get(index));
                }
            }
        }

        for(int index = 0; index < conversationList.size(); index++){
            try{
                float count = Float.parseFloat(conversationList.get(index).getAssignmentCount());
                // Teachers with a zero count, or one that cannot be parsed, are left out of the chart.
                if(count != 0){
                    assignmentCount.add(new DataEntry(count,
                            conversationList.get(index).getFullName(), conversationList.get(index).getUserId()));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return assignmentCount;
    }

    public ArrayList<DataEntry> getTeacherConversationCount(Context context, String branchName, String className) {

        // Uses the same branch and class filtering as getTeacherAssignmentCount, then charts each
        // row's initiated plus replied conversations.
        ArrayList<TeacherEngagement> teacherConversationList = DataRepository.getTeacherConversationList(context);
        ArrayList<TeacherEngagement> conversationList = new ArrayList<>();
        ArrayList<DataEntry> conversationCount = new ArrayList<DataEntry>();

        for (int index=0; index<teacherConversationList.size(); index++){
            String name = teacherConversationList.get(index).getClassStandard().trim() + " - " +
                    teacherConversationList.get(index).getClassSection().trim();

            if(branchName == null || teacherConversationList.get(index).getBranchName().equalsIgnoreCase(branchName)){
                if(name.equalsIgnoreCase(className)){
                    conversationList.add(teacherConversationList.get(index));
                }
            }
        }

        for(int index = 0; index < conversationList.size(); index++){
            try{
                float conversation = Float.parseFloat(conversationList.get(index).getConversationInitiatedCount()) +
                        Float.parseFloat(conversationList.get(index).getConversationRepliedCount());
                // Only teachers with at least one initiated or replied conversation are charted;
                // a row whose counts cannot be parsed is left out.
                if(conversation != 0){
                    conversationCount.add(new DataEntry(conversation,
                            conversationList.get(index).getFullName(), conversationList.get(index).getUserId()));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return conversationCount;
    }

    public ArrayList<DataEntry> getTeacherEngagementScoreCount(Context context, String branchName, String className) {

        // Uses the same filtering again and charts each row's engagement score as parsed, with no
        // averaging across rows.
        ArrayList<TeacherEngagement> teacherConversationList = DataRepository.getTeacherConversationList(context);
        ArrayList<TeacherEngagement> conversationList = new ArrayList<>();
        ArrayList<DataEntry> engagementScoreCount = new ArrayList<DataEntry>();

        for (int index=0; index<teacherConversationList.size(); index++){
            String name = teacherConversationList.get(index).getClassStandard().trim() + " - " +
                    teacherConversationList.get(index).getClassSection().trim();

            if(branchName == null || teacherConversationList.get(index).getBranchName().equalsIgnoreCase(branchName)){
                if(name.equalsIgnoreCase(className)){
                    conversationList.add(teacherConversationList.get(index));
                }
            }
        }

        for(int index = 0; index < conversationList.size(); index++){
            try{
                float engagementScore = Float.parseFloat(conversationList.get(index).getTeacherEngagementScore());
                // A score of exactly zero, or one that cannot be parsed, is treated as no data and
                // omitted.
                if(engagementScore != 0){
                    engagementScoreCount.add(new DataEntry(engagementScore,
                            conversationList.get(index).getFullName(), conversationList.get(index).getUserId()));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return engagementScoreCount;
    }
    //*************************************
    // Teacher wise overview - End
    //*************************************

}
