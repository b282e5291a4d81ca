package com.norlalio.teacher.model;

/**
 * The group key of a student count: the class's Standard and Section.
 */
public class _id {

    private String Standard;
    private String Section;

    public String getStandard() {
        return Standard;
    }

    public String getSection() {
        return Section;
    }
}
