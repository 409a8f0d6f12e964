/*
 * Serializable pair of a list position and a date string, set through the two-argument constructor
 * or the setters. The fields are package-private, so code in the same package can also write them
 * directly.
 */
package com.renterio.everybody.model;

import java.io.Serializable;

public class MonthPoint implements Serializable {

    String yearmonthdate;
    int position;

    public MonthPoint() {

    }
    public MonthPoint(int position, String yearmonthdate) {
        this.position = position;
        this.yearmonthdate = yearmonthdate;
    }

    public String getYearmonthdate() {
        return yearmonthdate;
    }

    public void setYearmonthdate(String yearmonthdate) {
        this.yearmonthdate = yearmonthdate;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
