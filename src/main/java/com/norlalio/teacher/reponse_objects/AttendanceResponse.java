package com.norlalio.teacher.reponse_objects;

import com.norlalio.teacher.model.Attendance;

import java.util.ArrayList;

/**
 * Reply of /attendance/GetAttendanceByClass: the month's attendance per student.
 */
public class AttendanceResponse {

    private ArrayList<Attendance> attendance;

    public ArrayList<Attendance> getAttendance() {
        return attendance;
    }
}
