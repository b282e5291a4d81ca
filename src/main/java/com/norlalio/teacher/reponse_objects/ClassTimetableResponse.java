/*
 * Holds a status string and the teacher's class timetable entries; the list is null until set.
 */
package com.norlalio.teacher.reponse_objects;

import com.norlalio.teacher.model.ClassTimetable;

import java.util.ArrayList;

public class ClassTimetableResponse {

    private String status;

    private ArrayList<ClassTimetable> teacherTimeTable;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, so callers that change it change this object.
     */
    public ArrayList<ClassTimetable> getTeacherTimeTable() {
        return teacherTimeTable;
    }

    public void setTeacherTimeTable(ArrayList<ClassTimetable> teacherTimeTable) {
        this.teacherTimeTable = teacherTimeTable;
    }
}
