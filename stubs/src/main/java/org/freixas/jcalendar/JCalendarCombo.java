/*
 * Stand-in for JCalendarCombo of the JCalendar library (no registry serves it): a combo box whose
 * field holds a date, a time or both (display formats 1 date, 2 time, 3 date and time) in the
 * default locale's short form; the user types it. With null allowed, an empty field gives a null
 * date; a text that is no date gives the date set last.
 */
package org.freixas.jcalendar;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComboBox;

public class JCalendarCombo extends JComboBox<String> {

    private static final long serialVersionUID = 1L;

    private final DateFormat format;
    private boolean nullAllowed = true;
    private Date lastDate = new Date();

    public JCalendarCombo() {
        this(JCalendar.DISPLAY_DATE, true);
    }

    public JCalendarCombo(int displayFormat, boolean todayButtonVisible) {
        format = new SimpleDateFormat(pattern(displayFormat));
        setEditable(true);
        setDate(new Date());
    }

    static String pattern(int displayFormat) {
        DateFormat f;
        switch (displayFormat) {
            case JCalendar.DISPLAY_TIME:
                f = DateFormat.getTimeInstance(DateFormat.MEDIUM);
                break;
            case JCalendar.DISPLAY_DATE | JCalendar.DISPLAY_TIME:
                f = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
                break;
            default:
                f = DateFormat.getDateInstance(DateFormat.MEDIUM);
        }
        return f instanceof SimpleDateFormat ? ((SimpleDateFormat) f).toPattern() : "yyyy-MM-dd HH:mm:ss";
    }

    public void setNullAllowed(boolean nullAllowed) {
        this.nullAllowed = nullAllowed;
    }

    public void setDate(Date date) {
        removeAllItems();
        if (date != null) {
            lastDate = date;
            addItem(format.format(date));
            setSelectedIndex(0);
        } else {
            addItem("");
            setSelectedIndex(0);
        }
    }

    /** The date in the field. */
    public Date getDate() {
        Object text = isEditable() && getEditor() != null ? getEditor().getItem() : getSelectedItem();
        String s = text == null ? "" : text.toString().trim();
        if (s.isEmpty()) {
            return nullAllowed ? null : lastDate;
        }
        try {
            lastDate = format.parse(s);
        } catch (ParseException e) {
            // the date set last stays
        }
        return lastDate;
    }
}
