/*
 * Holds a students string together with an _id value, with accessors and a toString that prints
 * both.
 */
package com.norlalio.teacher.model;

public class CountList {
    private String students;

    private _id _id;

    public String getStudents ()
    {
        return students;
    }

    public void setStudents (String students)
    {
        this.students = students;
    }

    public _id get_id ()
    {
        return _id;
    }

    public void set_id (_id _id)
    {
        this._id = _id;
    }

    @Override
    public String toString()
    {
        // The output is labelled ClassPojo rather than CountList, and _id is printed through that
        // object's own toString, or as null when unset.
        return "ClassPojo [students = "+students+", _id = "+_id+"]";
    }
}
