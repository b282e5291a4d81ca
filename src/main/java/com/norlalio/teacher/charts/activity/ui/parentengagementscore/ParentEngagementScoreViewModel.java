/*
 * Turns the parent engagement rows from DataRepository into chart entries, re-reading the whole
 * list on every call and keeping no state. The two class-level methods key rows by the trimmed
 * "standard - section" label. They keep only rows of the given branch (case-insensitive, with null
 * meaning every branch) and build parallel lists whose indexes line up. They then convert those
 * lists to DataEntry objects sorted by DataEntry.DataComparator. The two per-student methods
 * select the rows of one branch and class label and emit one entry per student with a non-zero
 * value.
 */
package com.norlalio.teacher.charts.activity.ui.parentengagementscore;

import android.content.Context;

import com.norlalio.teacher.charts.model.DataEntry;
import com.norlalio.teacher.charts.model.ParentEngagement;
import com.norlalio.teacher.charts.repository.DataRepository;

import java.util.ArrayList;
import java.util.Collections;

public class ParentEngagementScoreViewModel{


    /**
     * Each class's value is the sum of initiated plus replied counts over its rows. For example,
     * rows "5 - A" with 3+2 and 1+4 give 10.
     */
    public ArrayList<DataEntry> getClassConversationCount(Context context, String branchName) {
        ArrayList<ParentEngagement> engagementArrayList = DataRepository.getParentConversationList(context);
        ArrayList<String> classList = new ArrayList<>();
        ArrayList<Float> countList = new ArrayList<>();
        ArrayList<DataEntry> seriesData = new ArrayList<>();
        for (int i = 0; i < engagementArrayList.size(); i++) {

            if ((branchName == null || engagementArrayList.get(i).getBranchName().equalsIgnoreCase(branchName))) {
                // Trimming makes " 5 " and "A " yield "5 - A"; contains is case-sensitive, so
                // labels differing only in case form separate classes.
                String className = (engagementArrayList.get(i).getClassStandard().trim() + " - " + engagementArrayList.get(i).getClassSection().trim());
                if (!classList.contains(className)) {

                    classList.add(className);
                    try {
                        // Both counts are parsed before anything is added, so one unparsable field
                        // turns the class's first row into a 0 placeholder. Later unparsable rows
                        // are skipped entirely.
                        float count = Float.parseFloat(engagementArrayList.get(i).getConversationInitiatedCount())
                                + Float.parseFloat(engagementArrayList.get(i).getConversationRepliedCount());
                        countList.add(count);
                    } catch (Exception e) {

                        countList.add(0f);
                    }
                } else {
                    // classList and countList grow together, so the label's index also addresses
                    // its running total.
                    int pos = classList.indexOf(className);
                    try {
                        float count = Float.parseFloat(engagementArrayList.get(i).getConversationInitiatedCount())
                                + Float.parseFloat(engagementArrayList.get(i).getConversationRepliedCount());
                        countList.set(pos, countList.get(pos) + count);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }
        }
        // Both lists always have equal size here, so each class gets exactly one entry.
        for (int i = 0; i < classList.size() && i < countList.size(); i++) {
            seriesData.add(new DataEntry(countList.get(i), classList.get(i)));
        }
        // The order comes from DataEntry.DataComparator, so chart order does not follow row order.
        Collections.sort(seriesData, DataEntry.DataComparator);
        return seriesData;
    }

    /**
     * Groups rows the same way, but a class's value is the mean of its rows' scores: 60, 80 and
     * 100 give 80. Rows whose score fails to parse are left out of the mean.
     */
    public ArrayList<DataEntry> getClassEngagementScoreCount(Context context, String branchName) {
        // Every call reloads the list from the repository, so the result reflects its current
        // contents.
        ArrayList<ParentEngagement> engagementArrayList = DataRepository.getParentConversationList(context);
        ArrayList<String> classList = new ArrayList<>();
        ArrayList<Float> countList = new ArrayList<>();
        // Number of rows whose score parsed, per class, used as the divisor of the running mean.
        ArrayList<Integer> rowCountList = new ArrayList<>();
        ArrayList<DataEntry> seriesData = new ArrayList<>();
        for (int i = 0; i < engagementArrayList.size(); i++) {

            if ((branchName == null || engagementArrayList.get(i).getBranchName().equalsIgnoreCase(branchName))) {
                String className = (engagementArrayList.get(i).getClassStandard().trim() + " - " + engagementArrayList.get(i).getClassSection().trim());
                if (!classList.contains(className)) {

                    classList.add(className);
                    try {
                        float count = Float.parseFloat(engagementArrayList.get(i).getParentEngagementScore());

                        countList.add(count);
                        rowCountList.add(1);
                    } catch (Exception e) {

                        countList.add(0f);
                        // A first row that fails to parse stores a mean of 0 over 0 rows. The next
                        // good row x then gives a count of 1 and 0 + (x - 0) / 1 = x, so the
                        // placeholder drops out.
                        rowCountList.add(0);
                    }
                } else {
                    int pos = classList.indexOf(className);
                    try {
                        float count = Float.parseFloat(engagementArrayList.get(i).getParentEngagementScore());
                        // The score is parsed before the count is bumped, so a failing row changes
                        // neither list. The count must include the current row before it is used
                        // as the divisor.
                        rowCountList.set(pos, rowCountList.get(pos) + 1);
                        // Running mean: after 60, a row of 80 gives 60 + (80 - 60) / 2 = 70, then
                        // 100 gives 70 + 30 / 3 = 80.
                        countList.set(pos, countList.get(pos) + (count - countList.get(pos)) / rowCountList.get(pos));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }
        }
        for (int i = 0; i < classList.size() && i < countList.size(); i++) {
            seriesData.add(new DataEntry(countList.get(i), classList.get(i)));
        }
        Collections.sort(seriesData, DataEntry.DataComparator);
        return seriesData;
    }


    /**
     * Returns one entry per student row in the chosen class, in list order and unsorted, leaving
     * out students with a zero total. A row whose counts do not parse is left out too.
     */
    public ArrayList<DataEntry> getTeacherConversationCount(Context context, String branchName, String className) {
        ArrayList<ParentEngagement> engagementArrayList = DataRepository.getParentConversationList(context);
        ArrayList<ParentEngagement> classEngagementList = new ArrayList<>();

        ArrayList<DataEntry> seriesData = new ArrayList<>();
        for (int i = 0; i < engagementArrayList.size(); i++) {

            // The label is built exactly as in the class-level methods, so a className taken from
            // a class bar matches.
            String rowClassName = (engagementArrayList.get(i).getClassStandard().trim() + " - " + engagementArrayList.get(i).getClassSection().trim());
            // If className is null, equalsIgnoreCase returns false for every row and the result is
            // empty.
            if ((branchName == null || engagementArrayList.get(i).getBranchName().equalsIgnoreCase(branchName)) && rowClassName.equalsIgnoreCase(className)) {
                classEngagementList.add(engagementArrayList.get(i));
            }
        }
        for (int i = 0; i < classEngagementList.size(); i++) {
            try {
                float count = Float.parseFloat(classEngagementList.get(i).getConversationInitiatedCount())
                        + Float.parseFloat(classEngagementList.get(i).getConversationRepliedCount());
                // Only non-zero totals are kept, so a class whose students all have 0 yields an
                // empty chart.
                if (count != 0) {
                    seriesData.add(new DataEntry(count, (classEngagementList.get(i).getStudentFullName())));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return seriesData;
    }
    /**
     * Same per-student filtering, using the engagement score. Students scoring 0 are left out, and
     * so are rows whose score does not parse.
     */
    public ArrayList<DataEntry> getParentEngagementScoreCount(Context context, String branchName, String className) {
        ArrayList<ParentEngagement> engagementArrayList = DataRepository.getParentConversationList(context);
        ArrayList<ParentEngagement> classEngagementList = new ArrayList<>();

        ArrayList<DataEntry> seriesData = new ArrayList<>();
        for (int i = 0; i < engagementArrayList.size(); i++) {

            // Same label construction and branch/class filter as getTeacherConversationCount.
            String rowClassName = (engagementArrayList.get(i).getClassStandard().trim() + " - " + engagementArrayList.get(i).getClassSection().trim());
            if ((branchName == null || engagementArrayList.get(i).getBranchName().equalsIgnoreCase(branchName)) && rowClassName.equalsIgnoreCase(className)) {
                classEngagementList.add(engagementArrayList.get(i));
            }
        }
        for (int i = 0; i < classEngagementList.size(); i++) {
            try {
                // A single score per row; there is no averaging here, because each student row
                // becomes its own bar.
                float count = Float.parseFloat(classEngagementList.get(i).getParentEngagementScore());
                if (count != 0) {
                    seriesData.add(new DataEntry(count, (classEngagementList.get(i).getStudentFullName())));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return seriesData;
    }
}
