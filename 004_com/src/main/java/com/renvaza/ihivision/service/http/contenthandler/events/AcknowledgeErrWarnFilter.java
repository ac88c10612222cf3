/*
 * Accepts only events that are still unacknowledged and whose severity is error or warning; events
 * of any other severity are rejected even when unacknowledged.
 */
package com.renvaza.ihivision.service.http.contenthandler.events;

import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.events.Severity;

public class AcknowledgeErrWarnFilter extends EventFilter {

    @Override
    protected boolean matches(Event event) {

        return !event.acknowledged && (event.severity == Severity.ES_ERROR || event.severity == Severity.ES_WARNING);
    }
}
