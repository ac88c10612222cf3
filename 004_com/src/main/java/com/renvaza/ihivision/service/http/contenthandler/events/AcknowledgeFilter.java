/*
 * Accepts every event not yet acknowledged, whatever its severity, and rejects all acknowledged
 * ones.
 */
package com.renvaza.ihivision.service.http.contenthandler.events;

import com.renvaza.ihivision.model.corba.events.Event;

/**
 * Defines a filter for non-acknowledged events.
 */
public class AcknowledgeFilter extends EventFilter {

    @Override
    protected boolean matches(Event event) {

        return !event.acknowledged;
    }
}
