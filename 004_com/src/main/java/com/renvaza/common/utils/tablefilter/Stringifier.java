package com.renvaza.common.utils.tablefilter;

/**
 * Gives the text that stands for a value of a table column, e.g. in a filter's choices.
 */
public interface Stringifier {

    String stringify(Object value);
}
