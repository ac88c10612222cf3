/*
 * Filters a numeric column by a list of numbers and ranges such as '1-3, 7'. The nested converter
 * parses that text into NumberInterval objects when a filter is set, and joins them back into text
 * for display. match tests a value against the intervals: the include option keeps values inside
 * any interval, and the exclude option keeps values outside all of them.
 */
package com.renvaza.common.utils.tablefilter;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class NumberListFilterMatcher extends DefaultFilterMatcher {
    private static final int INCLUDED = 0;
    private static final int EXCLUDED = 1;
    private static final String[] OPTIONS = new String[] {
        "${FILTER_INCLUDES}",
        "${FILTER_EXCLUDES}",
    };


    public NumberListFilterMatcher() {
        super(INCLUDED, OPTIONS, new NumberListFilterDataConverter());
    }

    @Override
    public boolean match(Object filter, Object target) {
        int idx = 0;
        // A missing value never matches, under either option.
        if (target == null) {
            return false;
        }
        // Number values are truncated by intValue, so 3.9 becomes 3. Other values are cast to
        // String and parsed, and text that is not an integer never matches.
        try {
            idx = ((Number)target).intValue();
        } catch (ClassCastException ex) {
            try {
                idx = Integer.parseInt((String)target);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        
        NumberInterval current;
        List<NumberInterval> ranges = (List<NumberInterval>) filter;
        // The first interval that contains the value decides. With the filter '1-3, 7', the value
        // 2 gives true for include and false for exclude, while 5 falls through to the final
        // switch and gets the opposite answers.
        for (NumberInterval range : ranges) {
            current = range;

            if (current.contains(idx)) {
                switch (matchMethod) {
                    case INCLUDED:
                        return true;
                    case EXCLUDED:
                        return false;
                    default:
                        return false;
                }
            }
        }
        switch (matchMethod) {
            case INCLUDED:
                return false;
            case EXCLUDED:
                return true;
            default:
                return false;
        }
    }
    /**
     * This override replaces the base class text, so the converter's null syntax help is never
     * used and no html wrapping is added.
     */
    @Override
    public String getSyntaxHelp() {
        return "FILTER_SYNTAX_NUMBERLIST";
    }
    
    
    /**
     * FilterData Converter class for comma separated number lists and ranges.
     */
    static class NumberListFilterDataConverter implements FilterDataConverter {
        @Override
        public Object convertToFilterData(Object tableData) throws Exception {
            if (tableData == null) {
                return null;
            }
            List<NumberInterval> filter = new ArrayList();
            int f;
            int t;
            // Tokens are split on commas and trimmed. A token containing a dash becomes a range
            // from its first two dash-separated numbers, and any other token becomes a one-number
            // interval. Non-numeric text throws NumberFormatException, which reaches callers of
            // checkFilter.
            StringTokenizer tablestk = new StringTokenizer(tableData + "", ",");
            while (tablestk.hasMoreTokens()) {
                String num = tablestk.nextToken().trim();
                if (num.indexOf('-') >= 0) {
                    StringTokenizer rangestk = new StringTokenizer(num, "-");
                    f = Integer.parseInt(rangestk.nextToken().trim());
                    t = Integer.parseInt(rangestk.nextToken().trim());
                    filter.add(new NumberInterval(f,t));
                } else {
                    f = Integer.parseInt(num);
                    filter.add(new NumberInterval(f, f));
                }
            }
            return filter;
        }

        @Override
        public Object convertFromFilterData(Object filter) {
            if (filter == null) {
                return null;
            }
            List<NumberInterval> filterList = (List<NumberInterval>) filter;
            // Intervals are rejoined with ', ' so parsing the result gives the same list; for
            // example, 1..3 and 7..7 give '1-3, 7'.
            String res = "";
            for (NumberInterval item : filterList) {
                if (res.length() > 0) {
                    res += ", ";
                }
                res += item.toString();
            }
            return res;
        }
        /**
         * Returns null, so the default syntax help is used.
         */
        @Override
        public String getSyntaxHelp() {
            return null;
        }
    }
    
    static class NumberInterval {
        int from;
        int to;
        NumberInterval(int from, int to) {
            this.from = from;
            this.to = to;
        }

        /**
         * Both ends are inclusive. When from exceeds to, as parsed from '5-3', no number is
         * contained.
         */
        boolean contains(int num) {
            return num >= from && num <= to;
        }
        
        @Override
        public String toString() {
            if (from == to) {
                return "" + from;
            } else {
                return "" + from + "-" + to;
            }
        }
    }
}
