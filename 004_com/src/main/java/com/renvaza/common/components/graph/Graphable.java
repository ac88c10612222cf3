package com.renvaza.common.components.graph;

import java.text.NumberFormat;
import java.util.Date;

/**
 * One value of a graph, at its point in time.
 */
public class Graphable {

    private final Date date;
    private final double value;

    public Graphable(Date date, double value) {
        this.date = date;
        this.value = value;
    }

    public Date getDate() {
        return date;
    }

    public double getValue() {
        return value;
    }

    /** The value as the painter shows it beside its marker, in the default locale. */
    @Override
    public String toString() {
        return NumberFormat.getInstance().format(value);
    }
}
