/*
 * Holds one event inside a JaretSimpleEvent: its translated message, severity and start time. All
 * fields are final and set once in the constructor, so an instance never changes after creation.
 */
package com.renvaza.ihivision.gui.eventhistory.jaret.model;

import de.jaret.util.date.JaretDate;

import hmi.eventhistory.model.Severity;

/**
 * Concrete simple event
 * 
 */
public class JaretSimpleEventDetails {

    private final String title;
    private final JaretDate start;
    private final Severity severity;

    public JaretSimpleEventDetails(String title, Severity severity, JaretDate start) {
        this.title = title;
        this.start = start;
        this.severity = severity;
    }

    public String getTitle() {
        return title;
    }

    public JaretDate getStart() {
        return start;
    }

    public Severity getSeverity() {
        return severity;
    }

}
