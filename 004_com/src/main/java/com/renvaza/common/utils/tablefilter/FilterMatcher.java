package com.renvaza.common.utils.tablefilter;

/**
 * Decides whether a table value passes the filter the user entered for its column, by one of the
 * match methods it offers (e.g. equal, not equal).
 */
public interface FilterMatcher {

    /** The names (translation tokens) of the match methods, by index. */
    String[] getMatchMethods();

    int getMatchMethod();

    int getDefaultMatchMethod();

    void setMatchMethod(int method);

    /** True if the target value passes the filter with the current match method. */
    boolean match(Object filter, Object target);

    /** The help text for the filter syntax (html). */
    String getSyntaxHelp();

    /** The filter data for the value the user entered or chose. */
    Object convertToFilterData(Object tableValue) throws Exception;

    /** The value to show for the filter data. */
    Object convertFromFilterData(Object filter);
}
