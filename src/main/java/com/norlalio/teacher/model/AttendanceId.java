/*
 * Package-private pair of month and year strings, visible only to classes in the model package.
 */
package com.norlalio.teacher.model;

class AttendanceId {
    private String Month;
    private String Year;

    public String getMonth() {
        return Month;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public String getYear() {
        return Year;
    }

    public void setYear(String year) {
        Year = year;
    }

}
