/*
 * Timeline interval for a status or login period that holds a title, severity, session id and a
 * pair of background and font colours. The colours come from user preferences. setSeverity picks
 * them by severity level, while setDefaultLook applies the entries at index 1, the same ones
 * setSeverity uses for any severity other than ERROR, WARNING and INFO. Until one of these runs,
 * both colours stay null. Subclasses can reach the colour fields directly.
 */
package com.renvaza.ihivision.gui.eventhistory.jaret.model;

import com.renvaza.ihivision.model.UserPrefs;

import de.jaret.util.date.IntervalImpl;
import de.jaret.util.date.JaretDate;

import hmi.eventhistory.model.Severity;

import java.awt.Color;

public class JaretStatusPeriodEvent extends IntervalImpl {
    private String title;
    protected Color color;
    protected Color fontColor;
    private Severity severity;
    private boolean renderingAreaSmall = false;
    private String sessionId;

    public JaretStatusPeriodEvent(JaretDate begin, JaretDate end) {
        super(begin, end);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The tooltip is just the title here; JaretStatePeriod overrides this to list its reasons.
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
        // A severity that was never set reads as an empty string rather than null.
        if (severity == null) {
            return "";
        }
        return severity.toString();
    }

    public void setSeverity(Severity severity) {
        this.severity = severity;
        // The severity must not be null here, since the switch dereferences it. ERROR maps to
        // index 4 of both preference arrays, WARNING to 3, INFO to 2, and any other value to 1.
        switch (this.severity) {
        case ERROR:
            color = UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_BG[4]);
            fontColor = UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_FG[4]);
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
        }
    }

    public boolean isRenderingAreaSmall() {
        return renderingAreaSmall;
    }

    public void setRenderingAreaSmall(boolean renderingAreaSmall) {
        this.renderingAreaSmall = renderingAreaSmall;
    }

    public void setDefaultLook() {
        color = UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_BG[1]);
        fontColor = UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_FG[1]);
    }

    /**
     * @return the sessionId
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * @param sessionId the sessionId to set
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

}
