/*
 * Supplies the attendance screen with the repository singleton's LiveData and turns its rows into
 * chart entries. The two-argument overload gives one two-value entry per class, and the
 * three-argument overload gives separate Present and Absent entries for one class.
 */
package com.norlalio.teacher.charts.activity.ui.studentclassattendance;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.norlalio.teacher.charts.model.DataEntry;
import com.norlalio.teacher.charts.model.StudentClassAttendance;
import com.norlalio.teacher.charts.repository.StudentClassAttendanceRepository;

import java.util.ArrayList;

public class StudentClassAttendanceViewModel extends ViewModel {

    /**
     * Returns the LiveData held by the repository singleton; this view model keeps no copy of the
     * data.
     */
    public MutableLiveData<ArrayList<StudentClassAttendance>> getStudentClassAttendanceList() {
        return StudentClassAttendanceRepository.getInstance().getStudentClassAttendanceList();
    }

    /**
     * Each matching row becomes one entry labelled "standard section" (a space, not " - ") with
     * values [present, absent]. A null list gives an empty result, and rows of the same class are
     * not merged.
     */
    public ArrayList<DataEntry> getStudentClassAttendanceDataList(ArrayList<StudentClassAttendance> list, String branchName) {
        ArrayList<DataEntry> dataList = new ArrayList<>();
        if (list != null)
            for (int i = 0; i < list.size(); i++) {
                String className = list.get(i).getClassStandard() + " " + list.get(i).getClassSection();
                // Calling equalsIgnoreCase on branchName means a row with a null branch is simply
                // not matched.
                if (branchName==null||branchName.equalsIgnoreCase(list.get(i).getBranchName())) {
                    dataList.add(new DataEntry(className, new float[]{list.get(i).getPresent_Count(), list.get(i).getAbsent_Count()}));
                }
            }

        return dataList;
    }

    /**
     * className must be non-null, because it is dereferenced for every branch-matching row.
     */
    public ArrayList<DataEntry> getStudentClassAttendanceDataList(ArrayList<StudentClassAttendance> list, String branchName, String className) {
        ArrayList<DataEntry> dataList = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                String rowClassName = list.get(i).getClassStandard() + " " + list.get(i).getClassSection();
                if (branchName == null || branchName.equalsIgnoreCase(list.get(i).getBranchName())) {
                    if (className.equalsIgnoreCase(rowClassName)) {
                        dataList.add(new DataEntry(list.get(i).getPresent_Count(), "Present"));
                        dataList.add(new DataEntry(list.get(i).getAbsent_Count(), "Absent"));
                        // Stops at the first matching row, so at most two entries are returned
                        // even if a class appears in several rows.
                        break;
                    }
                }
            }
        }
        return dataList;
    }
}
