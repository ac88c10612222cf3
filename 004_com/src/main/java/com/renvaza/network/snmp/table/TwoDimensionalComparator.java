package com.renvaza.network.snmp.table;

import java.util.Comparator;

/**
 * Orders entries by the value of a first attribute, and entries with the same first value by the
 * value of a second attribute. An entry without a value (null) comes before the entries with one,
 * so in a table joined from a table and its sub-table each row of the table comes before its
 * sub-rows.
 */
public class TwoDimensionalComparator<T extends MibTableEntry> implements Comparator<T> {

    private final String firstAttribute;
    private final String secondAttribute;

    public TwoDimensionalComparator(String firstAttribute, String secondAttribute) {
        this.firstAttribute = firstAttribute;
        this.secondAttribute = secondAttribute;
    }

    @Override
    public int compare(T entry1, T entry2) {
        int result = compareValues(entry1.getValue(firstAttribute), entry2.getValue(firstAttribute));
        if (result == 0) {
            result = compareValues(entry1.getValue(secondAttribute), entry2.getValue(secondAttribute));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static int compareValues(Object value1, Object value2) {
        if (value1 == null) {
            return value2 == null ? 0 : -1;
        }
        if (value2 == null) {
            return 1;
        }
        return ((Comparable<Object>) value1).compareTo(value2);
    }
}
