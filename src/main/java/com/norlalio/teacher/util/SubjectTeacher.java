package com.norlalio.teacher.util;

/**
 * A subject with the number of teachers who teach it.
 */
public class SubjectTeacher {

    private String Subject;
    private int TeacherCount;

    public String getSubject() {
        return Subject;
    }

    public int getTeacherCount() {
        return TeacherCount;
    }
}
