/*
 * A timeline interval that stands for a group of simple events of one category close together in
 * time. The constructor sets only the bounds and the category. Title, tooltip, session id and the
 * detail list are filled in afterwards. ModelCreator sets the title to the number of grouped
 * events and sets the tooltip only when the group holds exactly one event.
 */
package com.renvaza.ihivision.gui.eventhistory.jaret.model;

import de.jaret.util.date.IntervalImpl;
import de.jaret.util.date.JaretDate;

import hmi.eventhistory.model.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * Representing events with the same category.
 * 
 */
public class JaretSimpleEvent extends IntervalImpl {

    private String title;
    /**
     * Empty string rather than null, so a group with several events shows an empty tooltip.
     */
    private String toolTip = "";
    private final Category category;
    private final List<JaretSimpleEventDetails> eventDetailList = new ArrayList<>();
    private String sessionId;

    public JaretSimpleEvent(JaretDate from, JaretDate to, Category category) {
        super(from, to);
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

    public void addEventDetails(JaretSimpleEventDetails details) {
        this.eventDetailList.add(details);
    }

    public List<JaretSimpleEventDetails> getEventDetailList() {
        // Returns the stored list itself, so additions by a caller change this event.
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

}
