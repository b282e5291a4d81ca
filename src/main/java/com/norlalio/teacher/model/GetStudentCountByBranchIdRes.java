/*
 * Response holder with a status and a total student count, both kept as strings exactly as set, so
 * any numeric use needs parsing by the caller.
 */
package com.norlalio.teacher.model;

public class GetStudentCountByBranchIdRes {

    private String status;

    private String studentTotalCount;

    public String getStatus ()
    {
        return status;
    }

    public void setStatus (String status)
    {
        this.status = status;
    }

    public String getStudentTotalCount ()
    {
        return studentTotalCount;
    }

    public void setStudentTotalCount (String studentTotalCount)
    {
        this.studentTotalCount = studentTotalCount;
    }

    @Override
    public String toString()
    {
        // The output is labelled ClassPojo rather than with this class's name.
        return "ClassPojo [status = "+status+", studentTotalCount = "+studentTotalCount+"]";
    }

}
