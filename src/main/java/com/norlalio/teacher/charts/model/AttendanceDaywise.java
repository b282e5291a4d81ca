/*
 * Holds one day-wise attendance response as Gson parses it: a status code, a url name, a date
 * string and a list of per-row attendance counts read from the JSON key "message". The outer
 * object carries that list, and each StudentAttendanceBean in it carries school and branch
 * identifiers and names, a date, a category, and present, absent and gender-split counts for one
 * row. Nothing is computed here, since every accessor reads or writes one field, so code that
 * charts the data works out any totals or checks itself.
 */
package com.norlalio.teacher.charts.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AttendanceDaywise implements Serializable
{

    private int status;
    private String urlName;
    private String Date;
    /**
     * The JSON array arrives under "message", while its accessors are named
     * getStudentAttendanceBean and setStudentAttendanceBean, so a search for "message" or
     * "studentAttendance" leads here.
     */
    @SerializedName("message")
    private List<StudentAttendanceBean> studentAttendance;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrlName() {
        return urlName;
    }

    public void setUrlName(String urlName) {
        this.urlName = urlName;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public List<StudentAttendanceBean> getStudentAttendanceBean() {
        return studentAttendance;
    }

    public void setStudentAttendanceBean(List<StudentAttendanceBean> studentAttendance) {
        this.studentAttendance = studentAttendance;
    }

    public static class StudentAttendanceBean
    {

        private String _id;
        private String SchoolID;
        private String SchoolName;
        private String BranchID;
        private String BranchName;
        private String Date;
        private String Category;
        /**
         * Total_Present_Count, Present_Count and the male and female counts are stored
         * independently; no code here keeps them equal or summed, and a missing key leaves an int
         * at 0.
         */
        private int Total_Present_Count;
        private int Present_Count_Male;
        private int Present_Count_Female;
        private int Present_Count;
        private int Absent_Count;

        public int getPresent_Count() {
            return Present_Count;
        }

        public void setPresent_Count(int present_Count) {
            Present_Count = present_Count;
        }

        public int getAbsent_Count() {
            return Absent_Count;
        }

        public void setAbsent_Count(int absent_Count) {
            Absent_Count = absent_Count;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getSchoolID() {
            return SchoolID;
        }

        public void setSchoolID(String SchoolID) {
            this.SchoolID = SchoolID;
        }

        public String getSchoolName() {
            return SchoolName;
        }

        public void setSchoolName(String SchoolName) {
            this.SchoolName = SchoolName;
        }

        public String getBranchID() {
            return BranchID;
        }

        public void setBranchID(String BranchID) {
            this.BranchID = BranchID;
        }

        public String getBranchName() {
            return BranchName;
        }

        public void setBranchName(String BranchName) {
            this.BranchName = BranchName;
        }

        public String getDate() {
            return Date;
        }

        public void setDate(String Date) {
            this.Date = Date;
        }

        public String getCategory() {
            return Category;
        }

        public void setCategory(String Category) {
            this.Category = Category;
        }

        public int getTotal_Present_Count() {
            return Total_Present_Count;
        }

        public void setTotal_Present_Count(int Total_Present_Count) {
            this.Total_Present_Count = Total_Present_Count;
        }

        public int getPresent_Count_Male() {
            return Present_Count_Male;
        }

        public void setPresent_Count_Male(int Present_Count_Male) {
            this.Present_Count_Male = Present_Count_Male;
        }

        public int getPresent_Count_Female() {
            return Present_Count_Female;
        }

        public void setPresent_Count_Female(int Present_Count_Female) {
            this.Present_Count_Female = Present_Count_Female;
        }
    }
}
