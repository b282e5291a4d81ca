/*
 * Holds a numeric status, a list of teachers and a size, named for Gson through @SerializedName
 * and serializable for passing between components.
 */
package com.norlalio.teacher.reponse_objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TeacherRes implements Serializable {

    /**
     * Unlike the other response classes here, status is an Integer, so a missing value stays null
     * rather than an empty string.
     */
    @SerializedName("status")
    @Expose
    private Integer status;
    /**
     * Fixed so that serialized copies stay readable while field changes keep the format
     * compatible.
     */
    private static final long serialVersionUID = -5345397523981198924L;
    @SerializedName("teacherList")
    @Expose
    private ArrayList<TeacherList> teacherList = null;
    @SerializedName("size")
    @Expose
    private Integer size;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public ArrayList<TeacherList> getTeacherList() {
        return teacherList;
    }

    public void setTeacherList(ArrayList<TeacherList> teacherList) {
        this.teacherList = teacherList;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

}
