/*
 * State interval whose title and tooltip are derived from a list of reason strings instead of the
 * inherited title.
 */
package com.renvaza.ihivision.gui.eventhistory.jaret.model;

import de.jaret.util.date.JaretDate;

import java.util.List;

public class JaretStatePeriod extends JaretStatusPeriodEvent {

    private List<String> reasons;

    public JaretStatePeriod(JaretDate begin, JaretDate end) {
        super(begin, end);
    }

    @Override
    public String getTitle() {
        // Shows only the first reason and marks any further ones, so ["A","B"] gives "A, ...";
        // reasons must be set and non-empty before this is called.
        String additionalCommas = "";
        if (reasons.size() > 1) {
            additionalCommas = ", ...";
        }

        return reasons.get(0) + additionalCommas;
    }

    @Override
    public String getTooltip() {
        // Each reason ends with a newline, so ["A","B"] gives "A\nB\n".
        return getReasons().stream().map(element -> element + "\n").reduce("", String::concat);
    }

    public List<String> getReasons() {
        return reasons;
    }

    public void setReasons(List<String> reasons) {
        this.reasons = reasons;
    }
}
