package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.corba.events.Event;

/**
 * Provides the count of unacknowledged errors.
 */
public class NumberOfUnacknowledgedErrorsResolver extends AbstractEventCountResolver {

    /**
     * Matches unacknowledged errors
     * 
     * @param event the event
     * @return <code>true</code> if the event is an unacknowledged error
     */
    @Override protected boolean match( final Event event ) {
        // Severity 2 selects errors. Acknowledged events are excluded, so acknowledging an error
        // lowers the count.
        return !event.acknowledged && (event.severity == 2);
    }
}
