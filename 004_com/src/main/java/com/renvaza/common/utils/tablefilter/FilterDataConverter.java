package com.renvaza.common.utils.tablefilter;

/**
 * Converts between what the user enters as a filter and the data a FilterMatcher matches with.
 */
public interface FilterDataConverter {

    Object convertToFilterData(Object tableData) throws Exception;

    Object convertFromFilterData(Object filter);

    /** The help text for the syntax of the filter, or null for the default help. */
    String getSyntaxHelp();
}
