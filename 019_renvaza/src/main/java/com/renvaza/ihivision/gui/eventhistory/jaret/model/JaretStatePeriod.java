/*
 * A state period whose display text comes from its list of translated reasons rather than from a
 * stored title. setReasons must run before getTitle or getTooltip, because both read the list.
 */
package com.renvaza.ihivision.gui.eventhistory.jaret.model;

import de.jaret.util.date.JaretDate;

import java.util.List;

/**
 * ui class to display state periods with their reasons between a start time and an end time.
 * 
 */
public class JaretStatePeriod extends JaretStatusPeriodEvent {

    private List<String> reasons;

    public JaretStatePeriod(JaretDate from, JaretDate to) {
        super(from, to);
    }

    @Override
    public String getTitle() {
        String showMore = "";
        // With reasons [a, b] the title becomes "a, ...". With an empty list, get(0) throws.
        if (this.reasons.size() > 1) {
            showMore = ", ...";
        }
        return reasons.get(0) + showMore;
    }

    @Override
    public String getTooltip() {
        String title = "";
        // Each reason is followed by a newline and joined in order, so [a, b] gives "a\nb\n".
        title = getReasons().stream().map(reason -> reason + "\n").reduce(title, String::concat);
        return title;
    }

    public List<String> getReasons() {
        return reasons;
    }

    public void setReasons(List<String> reasons) {
        this.reasons = reasons;
    }

}
