/*
 * Stores one syllabus or planner entry for Sugar ORM, covering where it sits in the course (term,
 * unit, chapter, topic, subtopic), which class, section, group and teacher it belongs to, and
 * planned versus actual start and end times. All 22 fields are Strings with plain accessors and no
 * validation, so values are persisted exactly as set through the inherited SugarRecord methods.
 * Records are filled only through setters, because the class offers no constructor with arguments.
 * Nothing here parses the time or ID strings, so any interpretation of them happens wherever the
 * records are read.
 */
package com.norlalio.teacher.db.domain;

import com.orm.SugarRecord;

import java.io.Serializable;

public class SyllabusDB extends SugarRecord implements Serializable {
    /**
     * The start and end times are raw strings that are never parsed, and nothing checks that an
     * end follows its start, so sorting or comparing them is purely textual.
     */
    private String ActualEndTime;

    private String ActualStartTime;
    private String Chapter;
    /**
     * Stored as text, so ordering on it compares characters: "10" sorts before "2".
     */
    private String ChapterNumber;
    /**
     * ID fields are plain strings with no uniqueness enforced here, so duplicate IDs across
     * records are accepted as given.
     */
    private String ClassID;
    private String Description;
    private String GroupID;
    private String GroupName;
    private String PlanEndTime;
    private String PlanStartTime;
    private String PlannerID;
    private String Section;
    private String Standard;
    private String SubTopic;
    private String SubjectName;
    private String SyllabusSubjectDetailsID;
    private String SyllabusSubjectID;
    private String SyllabusType;
    private String TeacherID;
    private String Term;
    private String Topic;
    private String Unit;
    /**
     * The only constructor, so Sugar ORM and callers fill records through setters, and any field
     * left unset stays null.
     */
    public SyllabusDB() {

    }


    public String getSyllabusType() {
        return SyllabusType;
    }

    public void setSyllabusType(String syllabusType) {
        SyllabusType = syllabusType;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }

    public String getSyllabusSubjectID() {
        return SyllabusSubjectID;
    }

    public void setSyllabusSubjectID(String syllabusSubjectID) {
        SyllabusSubjectID = syllabusSubjectID;
    }

    public String getSyllabusSubjectDetailsID() {
        return SyllabusSubjectDetailsID;
    }

    public void setSyllabusSubjectDetailsID(String syllabusSubjectDetailsID) {
        SyllabusSubjectDetailsID = syllabusSubjectDetailsID;
    }

    public String getPlannerID() {
        return PlannerID;
    }

    public void setPlannerID(String plannerID) {
        PlannerID = plannerID;
    }

    public String getClassID() {
        return ClassID;
    }

    public void setClassID(String classID) {
        ClassID = classID;
    }

    public String getSection() {
        return Section;
    }

    public void setSection(String section) {
        Section = section;
    }

    public String getStandard() {
        return Standard;
    }

    public void setStandard(String standard) {
        Standard = standard;
    }

    public String getTeacherID() {
        return TeacherID;
    }

    public void setTeacherID(String teacherID) {
        TeacherID = teacherID;
    }

    public String getTerm() {
        return Term;
    }

    public void setTerm(String term) {
        Term = term;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }


    /**
     * Chapter and ChapterNumber are separate fields, and setting one leaves the other untouched.
     */
    public String getChapter() {
        return Chapter;
    }

    public void setChapter(String chapter) {
        Chapter = chapter;
    }

    public String getChapterNumber() {
        return ChapterNumber;
    }

    public void setChapterNumber(String chapterNumber) {
        ChapterNumber = chapterNumber;
    }

    public String getTopic() {
        return Topic;
    }

    public void setTopic(String topic) {
        Topic = topic;
    }

    public String getSubTopic() {
        return SubTopic;
    }

    public void setSubTopic(String subTopic) {
        SubTopic = subTopic;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    /**
     * Planned and actual times form independent pairs, so recording actual times never changes the
     * planned ones.
     */
    public String getPlanStartTime() {
        return PlanStartTime;
    }

    public void setPlanStartTime(String planStartTime) {
        PlanStartTime = planStartTime;
    }

    public String getPlanEndTime() {
        return PlanEndTime;
    }

    public void setPlanEndTime(String planEndTime) {
        PlanEndTime = planEndTime;
    }

    public String getActualStartTime() {
        return ActualStartTime;
    }

    public void setActualStartTime(String actualStartTime) {
        ActualStartTime = actualStartTime;
    }

    public String getActualEndTime() {
        return ActualEndTime;
    }

    public void setActualEndTime(String actualEndTime) {
        ActualEndTime = actualEndTime;
    }

    /**
     * GroupID and GroupName are stored side by side with no link enforced between them, so a
     * caller that changes one must update the other.
     */
    public String getGroupID() {
        return GroupID;
    }

    public void setGroupID(String groupID) {
        GroupID = groupID;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }
}
