/*
 * Accepts events of error or warning severity whether or not they have been acknowledged, and
 * rejects every other severity.
 */
package com.renvaza.ihivision.service.http.contenthandler.events;

import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.events.Severity;

public class ErrWarnFilter extends EventFilter {

    @Override
    protected boolean matches(Event event) {

        return event.severity == Severity.ES_ERROR || event.severity == Severity.ES_WARNING;
    }
}
