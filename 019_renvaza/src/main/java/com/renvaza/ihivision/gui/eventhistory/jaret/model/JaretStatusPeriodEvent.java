/*
 * A timeline interval for a status period or a login period, with a title and a background and
 * font color that a renderer reads. The constructor sets no colors. Either setSeverity picks them
 * from user preferences by severity, or setDefaultLook picks the default pair. Until one of the
 * two runs, getColor and getFontColor return null. JaretStatePeriod extends this class and
 * overrides the title and tooltip.
 */
package com.renvaza.ihivision.gui.eventhistory.jaret.model;

import com.renvaza.ihivision.model.UserPrefs;

import de.jaret.util.date.IntervalImpl;
import de.jaret.util.date.JaretDate;

import hmi.eventhistory.model.Severity;

import java.awt.Color;

/**
 * ui class to display status periods with the given severity between a start time and an end time.
 * 
 */
public class JaretStatusPeriodEvent extends IntervalImpl {

    private String title;

    /**
     * Protected so subclasses can read or assign the colors directly.
     */
    protected Color color;
    protected Color fontColor;

    // we need also the enum for the rendering of the event
    private Severity severity;

    /**
     * Stored only for callers; nothing in this class reads it.
     */
    private boolean renderingAreaSmall = false;

    private String sessionId;

    public JaretStatusPeriodEvent(JaretDate from, JaretDate to) {
        super(from, to);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The base tooltip is the title; JaretStatePeriod replaces it with its reasons.
     */
    public String getTooltip() {
        return title;
    }

    @Override
    public String toString() {
        return getTitle() + ":" + super.toString();
    }

    public Color getColor() {
        return color;
    }

    public Color getFontColor() {
        return fontColor;
    }

    public String getSeverity() {
        // Returns an empty string instead of null when no severity was set, as for intervals given
        // only the default look.
        if (this.severity == null) {
            return "";
        } else {
            return this.severity.toString();
        }
    }

    public void setSeverity(Severity severity) {
        this.severity = severity;
        // The switch dereferences the argument, so passing null throws NullPointerException. ERROR
        // uses index 4 of the preference arrays, WARNING uses 3, INFO uses 2, and any other
        // severity uses 1.
        switch (this.severity) {
        case ERROR:
            this.color = UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_BG[4]);
            this.fontColor = UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_FG[4]);
            break;
        case WARNING:
            color = UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_BG[3]);
            fontColor = UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_FG[3]);
            break;
        case INFO:
            color = UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_BG[2]);
            fontColor = UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_FG[2]);
            break;
        default:
            color = UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_BG[1]);
            fontColor = UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_FG[1]);
            break;
        }
    }

    public boolean isRenderingAreaSmall() {
        return renderingAreaSmall;
    }

    public void setRenderingAreaSmall(boolean renderingAreaIsSmall) {
        this.renderingAreaSmall = renderingAreaIsSmall;
    }

    /**
     * Set default look and color.
     */
    public void setDefaultLook() {
        // Uses index 1, the same pair as the default branch of setSeverity, but leaves the
        // severity unset.
        color = UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_BG[1]);
        fontColor = UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_FG[1]);
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

}
