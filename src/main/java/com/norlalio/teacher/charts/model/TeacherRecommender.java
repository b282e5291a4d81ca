/*
 * Describes one timetable slot of a class together with the teachers listed for it, as read from
 * JSON. The outer object holds the slot's day, number, period times and class fields. Its Teachers
 * list holds one TeachersBean per teacher entry, and each entry repeats the slot and class fields
 * alongside that teacher's name, identifiers, subject, workload and allocation text. Fields
 * without @SerializedName are matched by their exact capitalised names, so renaming a field
 * changes which JSON key fills it.
 */
package com.norlalio.teacher.charts.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TeacherRecommender {

    /**
     * Read by isSlotAllotted and filled from the key SlotAllocated. No setter in this class
     * assigns it, so it stays false unless that key is present and true.
     */
    private boolean SlotAllocated;
    private String DayOfWeek;
    /**
     * An int, so a missing key leaves 0.
     */
    private int SlotNo;
    private String PeriodFromTime;
    private String PeriodToTime;
    private String ClassID;
    private String Standard;
    private String Section;
    private String ClassTimeTableID;
    /**
     * Filled from the key SlotAllotted, not from a key named Allotted. It is kept as text,
     * separate from the boolean SlotAllocated.
     */
    @SerializedName("SlotAllotted")
    private String Allotted;
    /**
     * Null, not empty, when the JSON lacks a Teachers key, so code that iterates it needs a null
     * check.
     */
    private List<TeachersBean> Teachers;

    /**
     * Returns SlotAllocated, although the method name spells it differently.
     */
    public boolean isSlotAllotted() {
        return SlotAllocated;
    }

    // Intentionally does not change SlotAllocated
    public void setSlotAllotted(boolean slotAllotted) {
    }

    public String getDayOfWeek() {
        return DayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        DayOfWeek = dayOfWeek;
    }

    public int getSlotNo() {
        return SlotNo;
    }

    public void setSlotNo(int slotNo) {
        SlotNo = slotNo;
    }

    public String getPeriodFromTime() {
        return PeriodFromTime;
    }

    public void setPeriodFromTime(String periodFromTime) {
        PeriodFromTime = periodFromTime;
    }

    public String getPeriodToTime() {
        return PeriodToTime;
    }

    public void setPeriodToTime(String periodToTime) {
        PeriodToTime = periodToTime;
    }

    public String getClassID() {
        return ClassID;
    }

    public void setClassID(String classID) {
        ClassID = classID;
    }

    public String getStandard() {
        return Standard;
    }

    public void setStandard(String standard) {
        Standard = standard;
    }

    public String getSection() {
        return Section;
    }

    public void setSection(String section) {
        Section = section;
    }

    public String getClassTimeTableID() {
        return ClassTimeTableID;
    }

    public void setClassTimeTableID(String classTimeTableID) {
        ClassTimeTableID = classTimeTableID;
    }

    /**
     * Returns the text read from SlotAllotted, not the boolean returned by isSlotAllotted.
     */
    public String getAllotted() {
        return Allotted;
    }

    public void setAllotted(String allotted) {
        Allotted = allotted;
    }

    public List<TeachersBean> getTeachers() {
        return Teachers;
    }

    public void setTeachers(List<TeachersBean> teachers) {
        Teachers = teachers;
    }

    /**
     * A static nested class, so entries are created without an outer TeacherRecommender instance.
     * Each one becomes one element of Teachers.
     */
    public static class TeachersBean {

        private String _id;
        private String FirstName;
        private String MiddleName;
        private String LastName;
        private String TeacherID;
        private String BranchID;
        private String ClassTimeTableID;
        private String ClassID;
        private String Standard;
        private String Section;
        private String PeriodFromTime;
        private String PeriodToTime;
        private String Subject;
        private String DayOfWeek;
        /**
         * DayNumber, SlotNo and Workload are ints and hold 0 when their keys are absent, so 0
         * cannot be told apart from a missing value.
         */
        private int DayNumber;
        private int SlotNo;
        private int Workload;
        /**
         * Spelled with one t here, so it reads a different key from the outer class's
         * SlotAllotted.
         */
        private String Alloted;
        /**
         * Matched to the key Allocated_Teacher and kept as text. Nothing in this class links it to
         * TeacherID.
         */
        private String Allocated_Teacher;

        public String getAllocated_Teacher() {
            return Allocated_Teacher;
        }

        public void setAllocated_Teacher(String allocated_Teacher) {
            Allocated_Teacher = allocated_Teacher;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getFirstName() {
            return FirstName;
        }

        public void setFirstName(String FirstName) {
            this.FirstName = FirstName;
        }

        public String getMiddleName() {
            return MiddleName;
        }

        public void setMiddleName(String MiddleName) {
            this.MiddleName = MiddleName;
        }

        public String getLastName() {
            return LastName;
        }

        public void setLastName(String LastName) {
            this.LastName = LastName;
        }

        public String getTeacherID() {
            return TeacherID;
        }

        public void setTeacherID(String TeacherID) {
            this.TeacherID = TeacherID;
        }

        public String getBranchID() {
            return BranchID;
        }

        public void setBranchID(String BranchID) {
            this.BranchID = BranchID;
        }

        public String getClassTimeTableID() {
            return ClassTimeTableID;
        }

        public void setClassTimeTableID(String ClassTimeTableID) {
            this.ClassTimeTableID = ClassTimeTableID;
        }

        public String getClassID() {
            return ClassID;
        }

        public void setClassID(String ClassID) {
            this.ClassID = ClassID;
        }

        public String getStandard() {
            return Standard;
        }

        public void setStandard(String Standard) {
            this.Standard = Standard;
        }

        public String getSection() {
            return Section;
        }

        public void setSection(String Section) {
            this.Section = Section;
        }

        public String getPeriodFromTime() {
            return PeriodFromTime;
        }

        public void setPeriodFromTime(String PeriodFromTime) {
            this.PeriodFromTime = PeriodFromTime;
        }

        public String getPeriodToTime() {
            return PeriodToTime;
        }

        public void setPeriodToTime(String PeriodToTime) {
            this.PeriodToTime = PeriodToTime;
        }

        public String getSubject() {
            return Subject;
        }

        public void setSubject(String Subject) {
            this.Subject = Subject;
        }

        public String getDayOfWeek() {
            return DayOfWeek;
        }

        public void setDayOfWeek(String DayOfWeek) {
            this.DayOfWeek = DayOfWeek;
        }

        public int getDayNumber() {
            return DayNumber;
        }

        public void setDayNumber(int DayNumber) {
            this.DayNumber = DayNumber;
        }

        public int getSlotNo() {
            return SlotNo;
        }

        public void setSlotNo(int SlotNo) {
            this.SlotNo = SlotNo;
        }

        /**
         * Returns whatever number the JSON held; this class applies no range or unit to it.
         */
        public int getWorkload() {
            return Workload;
        }

        public void setWorkload(int Workload) {
            this.Workload = Workload;
        }

        public String getAlloted() {
            return Alloted;
        }

        public void setAlloted(String Alloted) {
            this.Alloted = Alloted;
        }
    }
}
