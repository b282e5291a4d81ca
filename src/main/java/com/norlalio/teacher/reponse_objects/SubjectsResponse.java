package com.norlalio.teacher.reponse_objects;

import java.util.ArrayList;

/**
 * Reply of /GetTeacherSubjectsByClass: the subject names.
 */
public class SubjectsResponse {

    private ArrayList<String> subjectsList;

    public ArrayList<String> getSubjectsList() {
        return subjectsList;
    }
}
