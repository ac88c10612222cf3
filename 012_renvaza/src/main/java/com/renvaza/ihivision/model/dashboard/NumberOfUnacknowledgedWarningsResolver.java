package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.corba.events.Event;

/**
 * Provides the count of unacknowledged warnings.
 */
public class NumberOfUnacknowledgedWarningsResolver extends AbstractEventCountResolver {

    /**
     * Matches unacknowledged warnings
     * 
     * @param event the event
     * @return <code>true</code> if the event is an unacknowledged warning
     */
    @Override protected boolean match( final Event event ) {
        // Severity 1 selects warnings. The errors resolver uses 2, so no event is counted by both.
        return !event.acknowledged && (event.severity == 1);
    }
}
