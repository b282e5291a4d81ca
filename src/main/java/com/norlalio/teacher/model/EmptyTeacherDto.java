/*
 * Response holder for a status, a day and a teacher timetable list, plus static helpers that copy
 * EmptyTeacher values into EmptyTeacherDB rows and back. saveData writes one row per entry,
 * deleteAll clears the table, and the three read methods rebuild EmptyTeacher objects from query
 * results. getListBySlot returns one entry per slot of a day and attaches each slot's full teacher
 * list by calling getListBySlotAndDay. Each read method catches any exception and returns an empty
 * list in its place.
 */
package com.norlalio.teacher.model;

import com.norlalio.teacher.db.domain.EmptyTeacherDB;

import java.util.ArrayList;
import java.util.List;

public class EmptyTeacherDto {
    private int status;
    private ArrayList<EmptyTeacher> teacherTimeTable;
    private String day;

    public EmptyTeacherDto(int status, String day, ArrayList<EmptyTeacher> teacherTimeTable) {
        this.status = status;
        this.day = day;
        this.teacherTimeTable = teacherTimeTable;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<EmptyTeacher> getTeacherTimeTable() {
        return teacherTimeTable;
    }

    public void setTeacherTimeTable(ArrayList<EmptyTeacher> teacherTimeTable) {
        this.teacherTimeTable = teacherTimeTable;
    }

    /**
     * Creates a fresh EmptyTeacherDB for each entry and saves it, so an empty list saves nothing;
     * only the six timetable fields are copied, while teachersList and the data buffer are not
     * stored.
     */
    public static void saveData(ArrayList<EmptyTeacher> teacherData) {
        for (EmptyTeacher emptyTeacher : teacherData){
            EmptyTeacherDB emptyTeacherDB = new EmptyTeacherDB();
            emptyTeacherDB.setDayOfWeek(emptyTeacher.getDayOfWeek());
            emptyTeacherDB.setPeriodFromTime(emptyTeacher.getPeriodFromTime());
            emptyTeacherDB.setPeriodToTime(emptyTeacher.getPeriodToTime());
            emptyTeacherDB.setSlotNo(emptyTeacher.getSlotNo());
            emptyTeacherDB.setTeacherFullName(emptyTeacher.getTeacherFullName());
            emptyTeacherDB.setTeacherID(emptyTeacher.getTeacherID());
            emptyTeacherDB.save();
        }
    }

    public static void deleteAll() {
	    EmptyTeacherDB.deleteAll(EmptyTeacherDB.class);
    }
    /**
     * Rebuilds every stored row in the order listAll returns them; if any step throws, the partly
     * filled list is dropped and an empty one returned, so callers cannot tell a failure from an
     * empty table.
     */
    public static ArrayList<EmptyTeacher> getListFromDb(){
        ArrayList<EmptyTeacher> teacherList = new ArrayList<>();
        try{
            List<EmptyTeacherDB> listFromDb = EmptyTeacherDB.listAll(EmptyTeacherDB.class);
            if (listFromDb.size() > 0){
                for (int i = 0; i < listFromDb.size(); i++) {
                    EmptyTeacher emptyTeacher = new EmptyTeacher();
                    emptyTeacher.setDayOfWeek(listFromDb.get(i).getDayOfWeek());
                    emptyTeacher.setPeriodFromTime(listFromDb.get(i).getPeriodFromTime());
                    emptyTeacher.setPeriodToTime(listFromDb.get(i).getPeriodToTime());
                    emptyTeacher.setSlotNo(listFromDb.get(i).getSlotNo());
                    emptyTeacher.setTeacherFullName(listFromDb.get(i).getTeacherFullName());
                    emptyTeacher.setTeacherID(listFromDb.get(i).getTeacherID());
                    teacherList.add(emptyTeacher);
                }
            }
        }catch (Exception e){
            teacherList = new ArrayList<>();
        }
        return teacherList;
    }
    public static ArrayList<EmptyTeacher> getListBySlot(String day){
        ArrayList<EmptyTeacher> teacherList = new ArrayList<>();
        try{
            // The query yields one row per SLOT_NO for the given day, in ascending slot order;
            // that row's teacher fields belong to just one of the slot's teachers, so the full set
            // comes from the nested call below.
            List<EmptyTeacherDB> listFromDb = EmptyTeacherDB.findWithQuery(EmptyTeacherDB.class, "Select * from EMPTY_TEACHER_DB where day_of_week = ? GROUP BY SLOT_NO ORDER BY SLOT_NO ASC", day);
            if (listFromDb.size() > 0){
                for (int i = 0; i < listFromDb.size(); i++) {
                    EmptyTeacher emptyTeacher = new EmptyTeacher();
                    emptyTeacher.setDayOfWeek(listFromDb.get(i).getDayOfWeek());
                    emptyTeacher.setPeriodFromTime(listFromDb.get(i).getPeriodFromTime());
                    emptyTeacher.setPeriodToTime(listFromDb.get(i).getPeriodToTime());
                    emptyTeacher.setSlotNo(listFromDb.get(i).getSlotNo());
                    emptyTeacher.setTeacherFullName(listFromDb.get(i).getTeacherFullName());
                    emptyTeacher.setTeacherID(listFromDb.get(i).getTeacherID());
                    // Runs one more query per slot, so a day with 8 slots costs 9 queries in
                    // total.
                    emptyTeacher.teachersList = getListBySlotAndDay(day, emptyTeacher.getSlotNo());
                    teacherList.add(emptyTeacher);
                }
            }
        }catch (Exception e){
            // An exception from any nested slot query also lands here and empties the whole
            // result.
            teacherList = new ArrayList<>();
        }
        return teacherList;
    }

    public static ArrayList<EmptyTeacher> getListBySlotAndDay(String day, int slot) {
        ArrayList<EmptyTeacher> teacherList = new ArrayList<>();
        try{
            // The slot number is turned into text before binding, e.g. slot 4 is passed as "4";
            // matching rows come back in whatever order the database returns them.
            List<EmptyTeacherDB> listFromDb = EmptyTeacherDB.findWithQuery(EmptyTeacherDB.class, "Select * from EMPTY_TEACHER_DB where day_of_week = ? AND SLOT_NO = ?", day, ""+slot);
            if (listFromDb.size() > 0){
                for (int i = 0; i < listFromDb.size(); i++) {
                    EmptyTeacher emptyTeacher = new EmptyTeacher();
                    emptyTeacher.setDayOfWeek(listFromDb.get(i).getDayOfWeek());
                    emptyTeacher.setPeriodFromTime(listFromDb.get(i).getPeriodFromTime());
                    emptyTeacher.setPeriodToTime(listFromDb.get(i).getPeriodToTime());
                    emptyTeacher.setSlotNo(listFromDb.get(i).getSlotNo());
                    emptyTeacher.setTeacherFullName(listFromDb.get(i).getTeacherFullName());
                    emptyTeacher.setTeacherID(listFromDb.get(i).getTeacherID());
                    teacherList.add(emptyTeacher);
                }
            }
        }catch (Exception e){
            teacherList = new ArrayList<>();
        }
        return teacherList;
    }
}
