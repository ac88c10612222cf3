/*
 * Matches a Boolean column value against a Boolean filter by equality, with one option whose index
 * 0 is the only match method.
 */
package com.renvaza.common.utils.tablefilter;

/**
 * General BooleanFilterMatcher for simple 'equals' filtering
 */
public class BooleanFilterMatcher extends DefaultFilterMatcher {
    private static final String[] OPTIONS = new String[] {
        "${FILTER_EQUALS}"
    };

    private static final int EQUALS = 0;


    public BooleanFilterMatcher() {
        super(EQUALS, OPTIONS);
    }

    @Override
    public boolean match(Object filter, Object target) {
        Boolean t = (Boolean)target;
        Boolean f = (Boolean)filter;
        // A null target is never equal to the filter, so it gives false.
        return f.equals(t);
    }
    
    @Override
    public String getSyntaxHelp() {
        return "FILTER_SYNTAX_BOOLEAN";
    }
}
