/*
 * Holds two dates in final fields as the data of a date-range filter. The constructor stores them
 * as given without checks, and toString shows both.
 */
package com.renvaza.common.utils.tablefilter;

import java.util.Date;

/**
 * Filter data holding a range of two dates.
 */
public class TimeFilterData {
    private final Date firstDate;

    private final Date secondDate;

    public TimeFilterData(Date firstDate, Date secondDate) {
        this.firstDate = firstDate;
        this.secondDate = secondDate;
    }

    public Date getSecondDate() {
        return secondDate;
    }

    public Date getFirstDate() {
        return firstDate;
    }

    @Override
    public String toString() {
        return "TimeFilterData{" + "firstDate=" + firstDate + ", secondDate=" + secondDate + '}';
    }
}
