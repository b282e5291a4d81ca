package com.norlalio.teacher.reponse_objects;

import com.norlalio.teacher.model.DailyAttendance;

import java.util.ArrayList;

/**
 * Reply of /attendance/GetAttendanceByStudent: a student's days of one month.
 */
public class DailyAttendanceResponse {

    private ArrayList<DailyAttendance> attendance;

    public ArrayList<DailyAttendance> getAttendance() {
        return attendance;
    }
}
