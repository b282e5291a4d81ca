/*
 * Carries three teacher counts as strings: class teachers, subject teachers and the total.
 */
package com.norlalio.teacher.model;

public class TeacherCountRes {

    /**
     * The counts are text, so numeric use needs parsing, e.g. Integer.parseInt, with null or
     * non-numeric values handled. Nothing checks that the total equals the other two combined.
     */
    private String classTeacherCount;

    private String subjectTeacherCount;

    private String totalTeacherCount;

    public String getClassTeacherCount ()
    {
        return classTeacherCount;
    }

    public void setClassTeacherCount (String classTeacherCount)
    {
        this.classTeacherCount = classTeacherCount;
    }

    public String getSubjectTeacherCount ()
    {
        return subjectTeacherCount;
    }

    public void setSubjectTeacherCount (String subjectTeacherCount)
    {
        this.subjectTeacherCount = subjectTeacherCount;
    }

    public String getTotalTeacherCount ()
    {
        return totalTeacherCount;
    }

    public void setTotalTeacherCount (String totalTeacherCount)
    {
        this.totalTeacherCount = totalTeacherCount;
    }

    /**
     * Labels the output ClassPojo.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [classTeacherCount = "+classTeacherCount+", subjectTeacherCount = "+subjectTeacherCount+", totalTeacherCount = "+totalTeacherCount+"]";
    }
}
