package org.freixas.jcalendar;

import java.awt.BorderLayout;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Stand-in for the JCalendar date and time chooser, which no registry serves: a spinner over a
 * date, showing the date (flag 1), the time (flag 2) or both (3).
 */
public class JCalendar extends JPanel {

    public static final int DISPLAY_DATE = 1;
    public static final int DISPLAY_TIME = 2;

    private final JSpinner spinner = new JSpinner(new SpinnerDateModel());

    /**
     * @param displayComponents DISPLAY_DATE, DISPLAY_TIME or both
     * @param isTodayButtonVisible unused: the spinner starts at the current time
     */
    public JCalendar(final int displayComponents, final boolean isTodayButtonVisible) {
        super(new BorderLayout());
        final String pattern = (displayComponents & DISPLAY_DATE) != 0
                ? ((displayComponents & DISPLAY_TIME) != 0 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd") : "HH:mm";
        spinner.setEditor(new JSpinner.DateEditor(spinner, pattern));
        add(spinner, BorderLayout.CENTER);
    }

    /**
     * The spinner always holds a date, so null is never returned.
     */
    public void setNullAllowed(final boolean nullAllowed) {
    }

    /**
     * A null date leaves the chooser as it is.
     */
    public void setDate(final Date date) {
        if (date != null) {
            spinner.setValue(date);
        }
    }

    public Date getDate() {
        return (Date) spinner.getValue();
    }
}
