/*
 * Stand-in for JCalendar of the JCalendar library (no registry serves it): edits a date, a time
 * or both, here in a spinner. Display formats: 1 date, 2 time, 3 date and time. With null allowed,
 * an empty field gives a null date.
 */
package org.freixas.jcalendar;

import java.awt.BorderLayout;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

public class JCalendar extends JPanel {

    private static final long serialVersionUID = 1L;

    public static final int DISPLAY_DATE = 1;
    public static final int DISPLAY_TIME = 2;

    private final JSpinner spinner = new JSpinner(new SpinnerDateModel());
    private boolean nullAllowed = true;
    private boolean isNull;

    public JCalendar() {
        this(DISPLAY_DATE, true);
    }

    public JCalendar(int displayFormat, boolean todayButtonVisible) {
        super(new BorderLayout());
        spinner.setEditor(new JSpinner.DateEditor(spinner, JCalendarCombo.pattern(displayFormat)));
        add(spinner, BorderLayout.CENTER);
    }

    public void setNullAllowed(boolean nullAllowed) {
        this.nullAllowed = nullAllowed;
    }

    /** The date; null only when null is allowed and no date was set. */
    public Date getDate() {
        return isNull && nullAllowed ? null : (Date) spinner.getValue();
    }

    public void setDate(Date date) {
        isNull = date == null;
        spinner.setValue(date == null ? new Date() : date);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        spinner.setEnabled(enabled);
    }
}
