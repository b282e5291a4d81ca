/*
 * Gson target for the syllabus subject response; its single field carries the SyllabusDB rows that
 * the tab view model stores.
 */
package com.norlalio.teacher.remedial.dto;

import com.norlalio.teacher.db.domain.SyllabusDB;

import java.io.Serializable;
import java.util.ArrayList;

public class SyllabusDto implements Serializable {

    /**
     * Gson with default settings maps by field name, so the JSON key must read SubjectList
     * exactly.
     */
    private ArrayList<SyllabusDB> SubjectList;

    public ArrayList<SyllabusDB> getSubjectList() {
        return SubjectList;
    }

    public void setSubjectList(ArrayList<SyllabusDB> subjectList) {
        SubjectList = subjectList;
    }
}
