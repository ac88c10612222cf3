/*
 * Timeline interval that stands for a group of simple events of one category. It carries a begin
 * and end, the category fixed at construction, a display title and tooltip, an optional session id
 * and one detail entry per grouped event.
 */
package com.renvaza.ihivision.gui.eventhistory.jaret.model;

import de.jaret.util.date.IntervalImpl;
import de.jaret.util.date.JaretDate;

import hmi.eventhistory.model.Category;

import java.util.ArrayList;
import java.util.List;

public class JaretSimpleEvent extends IntervalImpl {
    private String title;
    /**
     * Starts empty rather than null, so an event whose tooltip is never set still yields a usable
     * string.
     */
    private String toolTip = "";
    private final Category category;
    private final List<JaretSimpleEventDetails> eventDetailList = new ArrayList<>();
    private String sessionId;

    public JaretSimpleEvent( JaretDate begin, JaretDate end , Category category) {
        super(begin, end);
        this.category = category;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }

    public String getTitle() {
        return title;
    }

    public String getToolTip() {
        return toolTip;
    }
    
    public void addEventDetails(JaretSimpleEventDetails eventDetails) {
        eventDetailList.add(eventDetails);
    }

    /**
     * Returns the live list, so callers see and can change the stored details.
     */
    public List<JaretSimpleEventDetails> getEventDetailList() {
        return eventDetailList;
    }

    public Category getCategory() {
        return category;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
};
