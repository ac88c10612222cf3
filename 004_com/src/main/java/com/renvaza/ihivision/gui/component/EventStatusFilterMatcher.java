/*
 * Matches an event's severity against a filter severity by comparing their numeric values, using
 * the comparison that the inherited matchMethod selects.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.utils.tablefilter.DefaultFilterMatcher;
import com.renvaza.ihivision.model.corba.events.Severity;

public class EventStatusFilterMatcher extends DefaultFilterMatcher{

	public static final int BETTER = 0;
	public static final int EQUAL = 1;
	public static final int WORSE = 2;
	private static final String OPTIONS[] = { "${FILTER_BETTER}", "${FILTER_EXACT}", "${FILTER_WORSE}"}; 

	public EventStatusFilterMatcher() {
		// WORSE is the starting comparison, and OPTIONS lists labels in the same order as the
		// BETTER, EQUAL and WORSE values 0 to 2.
		super(WORSE, OPTIONS);
	}

	@Override
	public boolean match(Object input, Object filterInput) {
		// Here only Severities need to be checked
		Severity severity = (Severity)input;
		Severity filterSeverity = (Severity)filterInput;
		switch (matchMethod) {
			case BETTER:
				// With a filter value of 1, input 2 matches BETTER, input 1 matches EQUAL and
				// input 0 matches WORSE.
				return filterSeverity.value() < severity.value();
			case EQUAL:
				return filterSeverity.value() == severity.value();
			case WORSE:
				return filterSeverity.value() > severity.value();
			default:
				return false;
		}
	}
	
	 
}
