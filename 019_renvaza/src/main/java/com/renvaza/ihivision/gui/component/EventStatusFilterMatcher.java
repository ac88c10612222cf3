/*
 * Matches a row's event severity against a filter severity by comparing their numeric values. The
 * inherited match method picks one of three modes: better (lower), exact or worse (higher). The
 * option keys are listed in the same order as the BETTER, EQUAL and WORSE indices.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.utils.tablefilter.DefaultFilterMatcher;
import com.renvaza.ihivision.model.corba.events.Severity;

public class EventStatusFilterMatcher extends DefaultFilterMatcher {

    public static final int BETTER = 0;
    public static final int EQUAL = 1;
    public static final int WORSE = 2;
    private static final String[] OPTIONS = new String[]{
        "${FILTER_BETTER}",
        "${FILTER_EXACT}",
        "${FILTER_WORSE}"
    };

    public EventStatusFilterMatcher() {
        super(WORSE, OPTIONS);
    }

    public boolean match(Object filter, Object value) {
        int filterStatus = ((Severity) filter).value();
        int valueStatus = ((Severity) value).value();
        // A lower value counts as better. With filter 3, a value of 1 matches BETTER, 3 matches
        // EQUAL and 5 matches WORSE. Any other method matches nothing.
        switch (matchMethod) {
            case BETTER:
                return valueStatus < filterStatus;
            case EQUAL:
                return valueStatus == filterStatus;
            case WORSE:
                return valueStatus > filterStatus;
            default:
                return false;
        }
    }
}
