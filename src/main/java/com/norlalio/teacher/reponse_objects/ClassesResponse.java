/*
 * Holds a status string and a list of classes, with a toString that prints both.
 */
package com.norlalio.teacher.reponse_objects;

import com.norlalio.teacher.model.SClass;

import java.util.ArrayList;

public class ClassesResponse {

    private String status;

    private ArrayList<SClass> classesList;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<SClass> getClassesList() {
        return classesList;
    }

    public void setClassesList(ArrayList<SClass> classesList) {
        this.classesList = classesList;
    }

    /**
     * The list part of the text is built from each SClass's own toString, and a null list prints
     * as "null".
     */
    @Override
    public String toString() {
        return "ClassesResponse{" +
                "status='" + status + '\'' +
                ", classesList=" + classesList +
                '}';
    }
}
