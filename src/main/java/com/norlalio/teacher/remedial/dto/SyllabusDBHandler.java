/*
 * Static queries and writes over the SYLLABUS_DB table of SyllabusDB rows, feeding a syllabus
 * hierarchy of syllabus type, class, subject, term, unit, chapter, topic and sub-topic. Each
 * lookup runs raw SQL through SyllabusDB.findWithQuery with bound ? parameters and a GROUP BY, so
 * the result holds one row per distinct value of the grouped column or columns, and that row
 * stands for the node. Lookups that take both a class ID and a group ID run the class query first.
 * If a group ID is also given, the group query's result replaces it. Writes go through each row's
 * own save.
 */
package com.norlalio.teacher.remedial.dto;

import com.norlalio.teacher.db.domain.SyllabusDB;

import java.util.ArrayList;
import java.util.List;

public class SyllabusDBHandler {

    /**
     * Saves each row one at a time in list order; an empty list writes nothing.
     */
    public static void saveAllToDB(ArrayList<SyllabusDB> arr) {
        for (SyllabusDB s : arr) {
            s.save();
        }
    }

    /**
     * Finds the stored row with the same planner ID and merges in only the actual start and end
     * times. Returns that updated row, or null when no stored row matches.
     */
    public static SyllabusDB updateToDB(SyllabusDB syllabusNew) {
        SyllabusDB syllabusDB = null;
        // Only the first matching row is updated, even when several rows share the planner ID.
        List<SyllabusDB> list = SyllabusDB.findWithQuery(SyllabusDB.class, "Select * from SYLLABUS_DB where PLANNER_ID = ?", syllabusNew.getPlannerID());
        if(list.size() > 0) {
            syllabusDB = list.get(0);
            // Null or empty times are skipped, so they never blank out values already stored; for
            // example, a non-empty start with an empty end updates only the start.
            if (syllabusNew.getActualStartTime() != null && syllabusNew.getActualStartTime().length() > 0) {
                syllabusDB.setActualStartTime(syllabusNew.getActualStartTime());
            }
            if (syllabusNew.getActualEndTime() != null && syllabusNew.getActualEndTime().length() > 0) {
                syllabusDB.setActualEndTime(syllabusNew.getActualEndTime());
            }
            syllabusDB.save();
        }

        return syllabusDB;
    }

    /**
     * Returns one row per distinct syllabus type; the tab screen uses these rows to build its
     * tabs.
     */
    public static List<SyllabusDB> getSyllabusGroupBySyllabusType() {

        return SyllabusDB.findWithQuery(SyllabusDB.class, "Select * from syllabus_db GROUP BY SYLLABUS_TYPE");
    }

    public static List<SyllabusDB> getClassGroupBySubject(String syllabusType) {

        // Returns the rows for one syllabus type, one per distinct STANDARD and SECTION pair.
        return SyllabusDB.findWithQuery(SyllabusDB.class, "Select * from syllabus_db where SYLLABUS_TYPE = ?  GROUP BY STANDARD, SECTION", syllabusType);
    }

    public static List<SyllabusDB> getSyllabusGroupByClass(String classID, String groupID) {

        // Starts from an empty list, so with neither ID given the caller gets no rows rather than
        // null.
        List<SyllabusDB> list = new ArrayList<>();

        if (classID != null && classID.length() > 0) {
            list = SyllabusDB.findWithQuery(SyllabusDB.class, "Select * from syllabus_db where CLASS_ID = ?  GROUP BY SUBJECT_NAME;", classID);
        }

        // Runs after the class query, so when both IDs are non-empty the group result is the one
        // returned.
        if (groupID != null && groupID.length() > 0) {
            list = SyllabusDB.findWithQuery(SyllabusDB.class, "Select * from syllabus_db where GROUP_ID = ?  GROUP BY SUBJECT_NAME;", groupID);
        }

        return list;
    }

    public static ArrayList<SyllabusDB> getSyllabusGroupByTerm(String subjectName) {

        // Filters by subject only, not by class or group, and returns one row per distinct TERM.
        return (ArrayList<SyllabusDB>) SyllabusDB.findWithQuery(SyllabusDB.class, "Select * from syllabus_db where SUBJECT_NAME = ? GROUP BY TERM", subjectName);
    }

    /**
     * Follows the same class-then-group rule as getSyllabusGroupByClass, narrowed to one subject
     * and grouped by UNIT.
     */
    public static ArrayList<SyllabusDB> getSyllabusGroupByUnit(String subjectName, String classID, String groupID) {

        ArrayList<SyllabusDB> list = new ArrayList<>();

        if (classID != null && classID.length() > 0) {
            list = (ArrayList<SyllabusDB>) SyllabusDB.findWithQuery(SyllabusDB.class, "Select * from syllabus_db where SUBJECT_NAME = ? AND CLASS_ID = ?  GROUP BY UNIT", subjectName, classID);
        }

        if (groupID != null && groupID.length() > 0) {
            list = (ArrayList<SyllabusDB>) SyllabusDB.findWithQuery(SyllabusDB.class, "Select * from syllabus_db where SUBJECT_NAME = ? AND GROUP_ID = ?  GROUP BY UNIT", subjectName, groupID);
        }

        return list;
    }

    /**
     * Narrows to one subject and unit and returns one row per CHAPTER, with the group query
     * overriding the class query when both IDs are given.
     */
    public static List<SyllabusDB> getSyllabusGroupByChapter(String classID, String groupID, String subjectName, String unitName) {

        List<SyllabusDB> list = new ArrayList<>();

        if (classID != null && classID.length() > 0) {
            list = SyllabusDB.findWithQuery(SyllabusDB.class, "Select * from syllabus_db where CLASS_ID = ? AND SUBJECT_NAME = ? AND UNIT = ? GROUP BY CHAPTER", classID, subjectName, unitName);
        }

        if (groupID != null && groupID.length() > 0) {
            list = SyllabusDB.findWithQuery(SyllabusDB.class, "Select * from syllabus_db where GROUP_ID = ? AND SUBJECT_NAME = ? AND UNIT = ? GROUP BY CHAPTER", groupID, subjectName, unitName);
        }

        return list;
    }

    /**
     * Narrows to subject, unit and chapter and returns one row per TOPIC, with the same
     * class-then-group override.
     */
    public static ArrayList<SyllabusDB> getSyllabusGroupByTopic(String classID, String groupID, String subjectName, String unitName, String chapterName) {

        ArrayList<SyllabusDB> list = new ArrayList<>();

        if (classID != null && classID.length() > 0) {
            list = (ArrayList<SyllabusDB>) SyllabusDB.findWithQuery(SyllabusDB.class, "Select * from syllabus_db where CLASS_ID = ? AND SUBJECT_NAME = ? AND UNIT = ? AND CHAPTER = ? GROUP BY TOPIC", classID, subjectName, unitName, chapterName);
        }

        if (groupID != null && groupID.length() > 0) {
            list = (ArrayList<SyllabusDB>) SyllabusDB.findWithQuery(SyllabusDB.class, "Select * from syllabus_db where GROUP_ID = ? AND SUBJECT_NAME = ? AND UNIT = ? AND CHAPTER = ? GROUP BY TOPIC", groupID, subjectName, unitName, chapterName);
        }

        return list;

    }

    /**
     * Narrows to subject, unit, chapter and topic and returns one row per SUB_TOPIC, with the same
     * class-then-group override.
     */
    public static ArrayList<SyllabusDB> getSyllabusGroupBySubTopic(String classID, String groupID, String subjectName, String unitName, String chapterName, String topicName) {

        ArrayList<SyllabusDB> list = new ArrayList<>();

        if (classID != null && classID.length() > 0) {
            list = (ArrayList<SyllabusDB>) SyllabusDB.findWithQuery(SyllabusDB.class, "Select * from syllabus_db where CLASS_ID = ? AND SUBJECT_NAME = ? AND UNIT = ? AND CHAPTER = ? AND TOPIC = ? GROUP BY SUB_TOPIC", classID, subjectName, unitName, chapterName, topicName);
        }

        if (groupID != null && groupID.length() > 0) {
            list = (ArrayList<SyllabusDB>) SyllabusDB.findWithQuery(SyllabusDB.class, "Select * from syllabus_db where GROUP_ID = ? AND SUBJECT_NAME = ? AND UNIT = ? AND CHAPTER = ? AND TOPIC = ? GROUP BY SUB_TOPIC", groupID, subjectName, unitName, chapterName, topicName);
        }

        return list;
    }

    /**
     * Counts every SyllabusDB row, with no grouping applied.
     */
    public static long countRows() {
        return SyllabusDB.count(SyllabusDB.class);
    }
}
