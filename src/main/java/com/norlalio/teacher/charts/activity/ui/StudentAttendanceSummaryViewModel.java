/*
 * Supplies attendance data to StudentAttendanceSummary: it hands back the repository singleton's
 * LiveData, shared by every caller, and turns one record into pie chart entries.
 */
package com.norlalio.teacher.charts.activity.ui;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.norlalio.teacher.charts.model.DataEntry;
import com.norlalio.teacher.charts.model.StudentBranchAttendance;
import com.norlalio.teacher.charts.repository.StudentClassAttendanceRepository;

import java.util.ArrayList;

public class StudentAttendanceSummaryViewModel extends ViewModel {
    public MutableLiveData<ArrayList<StudentBranchAttendance>> getStudentBranchAttendanceList(){
        return StudentClassAttendanceRepository.getInstance().getStudentBranchAttendanceList();
    }

    /**
     * Returns three entries in the order pending, present, absent, or an empty list for null; e.g.
     * total 40, taken 35, present 30, absent 5 give 5, 30 and 5.
     */
    public ArrayList<DataEntry> getStudentBranchAttendanceDataList(StudentBranchAttendance studentBranchAttendance){
        ArrayList<DataEntry> list = new ArrayList<>();
        if(studentBranchAttendance != null){
            int pendingAttendance = studentBranchAttendance.getTotal_Student_Count() - studentBranchAttendance.getAttendance_Taken();
            list.add(new DataEntry(pendingAttendance,"Pending attendance"));
            list.add(new DataEntry(studentBranchAttendance.getPresent_Count(),"Present"));
            list.add(new DataEntry(studentBranchAttendance.getAbsent_Count(),"Absent"));
        }
        return list;
    }
}
