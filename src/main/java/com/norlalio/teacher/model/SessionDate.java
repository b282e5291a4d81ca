package com.norlalio.teacher.model;

/**
 * A month of the school session: month 0-11 as in Calendar.MONTH, and the year.
 */
public class SessionDate {

    private int month;
    private int year;

    public SessionDate(int month, int year) {
        this.month = month;
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }
}
