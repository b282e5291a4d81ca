/*
 * Links the summary repository to the detail screen: it exposes the repository singleton's
 * LiveData of summary reports, selects one report by branch and turns its class details into chart
 * entries. It keeps no state, and every method works only on its arguments or that singleton.
 */
package com.norlalio.teacher.charts.activity.ui.detailssummary;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.norlalio.teacher.charts.model.ClassDetails;
import com.norlalio.teacher.charts.model.DataEntry;
import com.norlalio.teacher.charts.model.SummaryReport;
import com.norlalio.teacher.charts.repository.SummaryReportRepository;

import java.util.ArrayList;

public class DetailsSummaryViewModel extends ViewModel {

    public MutableLiveData<ArrayList<SummaryReport>> getSummaryReportList() {
        return SummaryReportRepository.getInstance().getSummaryReportList();
    }

    /**
     * Returns the first report when branchName is null, otherwise the first whose branch matches
     * ignoring case; returns null when the list is null or nothing matches.
     */
    public SummaryReport getSummaryReport(ArrayList<SummaryReport> summaryReports, String branchName){
        if(summaryReports != null){
            for(int index=0; index< summaryReports.size(); index++){
                if(branchName == null || summaryReports.get(index).getBranchName().equalsIgnoreCase(branchName))
                    return summaryReports.get(index);
            }
        }
        return null;
    }

    /**
     * Builds one entry per class, its student count labelled with the class name, in the report's
     * order; a null report gives an empty list.
     */
    public ArrayList<DataEntry> getSummaryDataList(SummaryReport summaryReport) {

        ArrayList<DataEntry> dataEntries = new ArrayList<DataEntry>();

        if(summaryReport != null){
            ArrayList<ClassDetails> classDetails = summaryReport.getClassDetails();
            for (int index = 0; index< summaryReport.getClassDetails().size(); index++){
                dataEntries.add(new DataEntry(classDetails.get(index).getClassCount(),
                        classDetails.get(index).getClassName()));
            }
        }
        return dataEntries;
    }

    /**
     * Adds a boys entry and a girls entry for each class whose name matches ignoring case, so no
     * match gives an empty list and duplicate class names add more pairs.
     */
    public ArrayList<DataEntry> getSummaryDataList(SummaryReport summaryReport, String className) {

        ArrayList<DataEntry> dataEntries = new ArrayList<DataEntry>();

        if(summaryReport != null){
            ArrayList<ClassDetails> classDetails = summaryReport.getClassDetails();
            for (int index = 0; index< summaryReport.getClassDetails().size(); index++){
                if(classDetails.get(index).getClassName().equalsIgnoreCase(className)){
                    dataEntries.add(new DataEntry(classDetails.get(index).getClassBoysCount(), "Boy's"));
                    dataEntries.add(new DataEntry(classDetails.get(index).getClassGirlsCount(), "Girl's"));
                }
            }
        }
        return dataEntries;
    }
}
