/*
 * Shows kernel events as a filtered, sorted Swing table model, newest internal key first. The
 * constructor and setFilter rebuild the row list from EventManager through filter(). After that
 * the model is registered as an EventListListener, and the eventsInserted, eventsRemoved and
 * eventsAcknowledged callbacks change the list in place. Those callbacks post the matching row
 * notifications to the event dispatch thread with invokeLater. Text cells use cached translations,
 * and an uncached one raises DataUnavailableException for the table to fetch through
 * getValueAtDelayed. Static helpers produce cell values and tooltips for a single Event without
 * needing a model instance.
 */
package com.renvaza.ihivision.gui.component;

import com.google.gson.Gson;
import com.renvaza.common.components.table.DataUnavailableException;
import com.renvaza.common.components.table.DelayedTableModel;
import com.renvaza.common.utils.tablefilter.FilterMatcher;
import com.renvaza.common.utils.tablefilter.TableFilter;
import com.renvaza.common.utils.tablefilter.TableFilterColumn;
import com.renvaza.common.utils.tablefilter.TimeFilterData;
import com.renvaza.common.utils.tablefilter.TimeFilterMatcher;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.model.EventListListener;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.EventTroubleshootingData;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.utils.DateTimeFormatter;
import com.renvaza.ihivision.utils.ToolTipHelper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class EventTableModel extends AbstractTableModel implements EventListListener, DelayedTableModel {

    public static final int COL_ID = 0;
    public static final int COL_ACK = 1;
    public static final int COL_SEVERITY = 2;
    public static final int COL_CATEGORY = 3;
    public static final int COL_TIME = 4;
    public static final int COL_USER = 5;
    public static final int COL_SOURCE = 6;
    public static final int COL_COMPONENT = 7;
    public static final int COL_MESSAGE = 8;
    public static final int COL_LAST = 9;
    /**
     * Nine widths, one for each column index from COL_ID to COL_MESSAGE, so index 8 is the message
     * column's 600.
     */
    public static final int[] COL_WIDTH_HINTS = new int[]{40, 40, 40, 120, 130, 70, 150, 120, 600};
    private static final int TOOLTIP_TEXT_LENGTH_LIMIT = 50;
    private static final int MAX_STATUS_CHANGES = 10;
    private TableFilter filter;
    /**
     * Holds only the events that pass the current filter, kept in comparator order; it is guarded
     * by this object's monitor.
     */
    private final List<Event> events = new ArrayList<Event>();
    private boolean isEditable;
    private final Comparator<? super Event> comparator = new EventComparator();
    private final IhvDialogContext dialogContext;
    /**
     * When set, the component column is matched against "source/component" rather than the
     * component alone.
     */
    private boolean filterHasConnection = false;
    private static Gson gson = new Gson();

    public EventTableModel(IhvDialogContext context) {
        this(context, true, true);
    }

    public EventTableModel(IhvDialogContext context, boolean isEditable) {
        this(context, isEditable, true);
    }

    public EventTableModel(IhvDialogContext context, boolean isEditable, boolean autoUpdate) {
        this.dialogContext = context;
        this.isEditable = isEditable;
        // Loads the initial rows before registering as a listener, so the first callback sees a
        // populated list.
        filter();
        EventManager.instance().addEventListListener(this);
    }

    public synchronized void setFilter(TableFilter filter) {
        this.filter = filter;
        // Rebuilds the rows against the new filter, then tells every listener the whole table
        // changed.
        filter();
        fireTableDataChanged();
    }

    public synchronized TimeFilterData getTimeFilterData() {
        TimeFilterData timeInfo;
        try {
            // Converts the time column's filter text into a date range, reading the accepted date
            // formats from the translation table.
            Object filterContent = this.filter.getFilter(COL_TIME).getFilter();
            String localeDateFilterList = Translator.instance().getTranslation("${FILTER_DATE_FORMATS}");
            TimeFilterMatcher dateMatcher = new TimeFilterMatcher(localeDateFilterList);
            Object converted = dateMatcher.convertToFilterData(filterContent);
            timeInfo = converted instanceof TimeFilterData ? (TimeFilterData) converted : null;
            if (timeInfo != null) {
                FilterMatcher filterMatcher = this.filter.getFilter(COL_TIME).getFilterMatcher();
                switch (filterMatcher.getMatchMethod()) {
                    // Match method 0 keeps only the end of the range, which is the first date; the
                    // start is null.
                    case 0:
                        return new TimeFilterData(null, timeInfo.getFirstDate());
                    // Match method 1 widens the first date by 600000 ms, ten minutes on each side;
                    // for example, 12:00 becomes 11:50 to 12:10.
                    case 1:
                        return new TimeFilterData(new Date(timeInfo.getFirstDate().getTime() - 600000L), new Date(timeInfo.getFirstDate().getTime() + 600000L));
                }
                return timeInfo;
            }

        } catch (Exception ex) {
            Logger.getLogger(EventTableModel.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
        return null;
    }

    public static String getSeverityString(int sev) {
        switch (sev) {
            case 0:
                return "${EVENT_SEVERITY_INFO}";
            case 1:
                return "${EVENT_SEVERITY_WARNING}";
            case 2:
                return "${EVENT_SEVERITY_ERROR}";
        }
        // Any severity outside 0 to 2 gets this fixed placeholder text rather than a translation
        // token.
        return "Huh?";
    }

    /**
     * Builds four preset filters that all bind to this model. They are unacknowledged events,
     * severity against ES_INFO with match method 2, both of those combined, and message text
     * against a translated filter string.
     */
    public TableFilter[] getDefaultFilters() throws Exception {
        List<TableFilter> ret = new ArrayList<TableFilter>();

        // first filter (unacknowledged events)
        TableFilter tblFilter = new TableFilter("${EVENTLIST_UNACKNOWLEDGED}", this);
        tblFilter.setFilter(1, new TableFilterColumn.StaticFilter());
        tblFilter.getFilter(1).setFilter(false);
        ret.add(tblFilter);

        tblFilter = new TableFilter("${EVENTLIST_WARNING_ERROR}", this);
        tblFilter.setFilter(2, new TableFilterColumn.StaticFilter());
        tblFilter.getFilter(2).getFilterMatcher().setMatchMethod(2);
        tblFilter.getFilter(2).setFilter(Severity.ES_INFO);
        ret.add(tblFilter);

        tblFilter = new TableFilter("${EVENTLIST_WARNING_ERROR_UNACKNOWLEDGED}", this);
        tblFilter.setFilter(2, new TableFilterColumn.StaticFilter());
        tblFilter.getFilter(2).getFilterMatcher().setMatchMethod(2);
        tblFilter.getFilter(2).setFilter(Severity.ES_INFO);
        tblFilter.setFilter(1, new TableFilterColumn.StaticFilter());
        tblFilter.getFilter(1).setFilter(false);
        ret.add(tblFilter);

        tblFilter = new TableFilter("${EVENTLIST_LINK_EVENTS}", this);
        tblFilter.setFilter(8, new TableFilterColumn.StaticFilter());
        tblFilter.getFilter(8).setFilter(Translator.instance().getTranslation("${EVENTLIST_LINK_EVENT_FILTER}"));
        ret.add(tblFilter);

        return ret.toArray(new TableFilter[ret.size()]);
    }

    public synchronized List<Event> getAllEvents() {
        // Returns the live internal list rather than a copy, so callers see later changes and
        // should hold this model's lock while iterating.
        return this.events;
    }

    private static DateFormat getDateFormat() {
        // Date style 3 and time style 2 correspond to DateFormat.SHORT and DateFormat.MEDIUM in
        // the default locale.
        return DateTimeFormatter.getDateTimeInstance(3, 2, Locale.getDefault());
    }

    public Event getObjectAtRow(int row) {
        return (Event) this.events.get(row);
    }

    @Override
    public int getColumnCount() {
        // COL_LAST equals the number of real columns, 9, because columns are numbered 0 to 8.
        return COL_LAST;
    }

    @Override
    public String getColumnName(int column) {
        Translator tl = Translator.instance();
        return tl.getTranslation(getColumnNameToken(column));
    }

    public static String getColumnNameToken(int column) {
        switch (column) {
            case COL_ID:
                return "EVENT_KEY";
            case COL_ACK:
                return "EVENT_ACK";
            case COL_SEVERITY:
                return "EVENT_SEVERITY";
            case COL_CATEGORY:
                return "EVENT_CATEGORY";
            case COL_TIME:
                return "EVENT_TIME";
            case COL_USER:
                return "EVENT_USER";
            case COL_SOURCE:
                return "EVENT_SOURCE";
            case COL_COMPONENT:
                return "EVENT_COMPONENT";
            case COL_MESSAGE:
                return "EVENT_MESSAGE";
        }
        return "";
    }

    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case COL_ID:
                return Integer.class;
            case COL_ACK:
                return Boolean.class;
            case COL_SEVERITY:
                return Severity.class;
            case COL_CATEGORY:
                return Category.class;
            case COL_TIME:
                return Date.class;
        }
        return String.class;
    }

    @Override
    public int getRowCount() {
        return this.events.size();
    }

    /**
     * When immediately is false, an uncached translation propagates as DataUnavailableException.
     * When it is true, the text is fetched at once through getEventValueAtDelayed instead.
     */
    public static Object getEventValueAt(Event ev, int column, boolean immediately) throws DataUnavailableException {
        try {
            Translator tl = Translator.instance();
            switch (column) {
                case COL_ID:
                    return Integer.valueOf(ev.internalKey);
                case COL_ACK:
                    return Boolean.valueOf(ev.acknowledged);
                case COL_SEVERITY:
                    return Severity.from_int(ev.severity);
                case COL_CATEGORY:
                    return Category.from_int(ev.category);
                case COL_TIME:
                    return new Date(ev.timestamp);
                case COL_USER:
                    return ev.userName;
                case COL_SOURCE:
                    return getCachedTranslation(tl, ev.source, ev);
                case COL_COMPONENT:
                    // Events of category 9 show an empty component cell instead of a translation.
                    return 9 == ev.category ? "" : getCachedTranslation(tl, ev.componentname, ev);
                case COL_MESSAGE:
                    return getCachedTranslation(tl, ev.message, ev);
            }
        } catch (Exception ex) {
            if ((ex instanceof DataUnavailableException)) {
                if (immediately) {
                    return getEventValueAtDelayed(column, ev);
                }
                throw ((DataUnavailableException) ex);
            }

        }
        return null;
    }

    @Override
    public synchronized Object getValueAt(int row, int column) throws DataUnavailableException {
        try {
            return getEventValueAt(this.events.get(row), column, false);
        } catch (Exception ex) {
            if ((ex instanceof DataUnavailableException)) {
                throw ((DataUnavailableException) ex);
            }

        }
        return null;
    }

    private static Object getCachedTranslation(Translator tl, String token, Object rowObject) throws DataUnavailableException {
        // A null cached translation is treated as not yet available rather than as missing text.
        String s = tl.getCachedTranslation(token);
        if (s == null) {
            throw new DataUnavailableException(rowObject);
        }
        return s;
    }

    @Override
    public Object getValueAtDelayed(int rowIndex, int columnIndex, Object rowObject) {
        return getEventValueAtDelayed(columnIndex, rowObject);
    }

    /**
     * Returns the full, possibly slower translation for the three translated text columns. Any
     * other column, a row object that is not an Event, or a failure yields null.
     */
    public static Object getEventValueAtDelayed(int columnIndex, Object rowObject) {
        Event ev;
        try {
            ev = (Event) rowObject;
            Translator tl = Translator.instance();
            switch (columnIndex) {
                case COL_SOURCE:
                    return tl.getTranslation(ev.source);
                case COL_COMPONENT:
                    return tl.getTranslation(ev.componentname);
                case COL_MESSAGE:
                    return tl.getTranslation(ev.message);
            }
        } catch (Exception ex) {
            return null;
        }
        return null;
    }

    private static String formatTimestamp(long time, long maxTime) {
        // A zero or negative time means no such moment was recorded, and it is shown as "-".
        if (time > 0L) {
            return getDateFormat().format(new Date(time));
        }
        return "-";
    }

    private static String mapSeverity(int severity) {
        switch (severity) {
            case 0:
                return "EVENT_SEVERITY_INFO";
            case 1:
                return "EVENT_SEVERITY_WARNING";
            case 2:
                return "EVENT_SEVERITY_ERROR";
        }
        return "-";
    }

    /**
     * Combines the key, time, user, source and component, the optional troubleshooting data and
     * the wrapped message into one tooltip. A null event returns null.
     */
    public static String buildToolTip(Event event) {
        if (event == null) {
            return null;
        }

        Translator tl = Translator.instance();
        Vector<ToolTipHelper.ToolTipLine> lines = new Vector();
        lines.add(new ToolTipHelper.ToolTipLine("", "${EVENT_KEY}: " + event.internalKey));
        lines.add(new ToolTipHelper.ToolTipLine("EVENT_TIME", getDateFormat().format(new Date(event.timestamp))));
        lines.add(new ToolTipHelper.ToolTipLine("EVENT_USER", event.userName));
        lines.add(new ToolTipHelper.ToolTipLine("EVENT_SOURCE", tl.getTranslation(event.source)));
        // A null or empty component name shows "-" rather than being passed to the translator.
        lines.add(new ToolTipHelper.ToolTipLine("EVENT_COMPONENT", (event.componentname == null) || (event.componentname.isEmpty()) ? "-" : tl.getTranslation(event.componentname)));

        try {
            // The troubleshooting JSON is optional. If it is null, Gson returns null and the
            // resulting exception skips every troubleshooting line, while the message line is
            // still added.
            EventTroubleshootingData etd = (EventTroubleshootingData) gson.fromJson(event.troubleshootingData, EventTroubleshootingData.class);
            lines.add(new ToolTipHelper.ToolTipLine("EVENT_LAST_CONFIG_CHANGE", formatTimestamp(etd.lastConfigChange, etd.lastRecordedEvent)));
            lines.add(new ToolTipHelper.ToolTipLine("EVENT_LAST_REBOOT", formatTimestamp(etd.lastReboot, etd.lastRecordedEvent)));
            lines.add(new ToolTipHelper.ToolTipLine("EVENT_LAST_SIMILAR_EVENT", formatTimestamp(etd.lastSimilarEvent, etd.lastRecordedEvent)));

            String statusChanges = "";
            int lineCount = 0;
            // Lists at most 10 status changes, one per line, then appends "..." and stops; exactly
            // 10 entries also get the "...".
            for (EventTroubleshootingData.StatusChange sc : etd.statusChanges) {
                String sev = tl.getTranslation(mapSeverity(sc.severity));
                String time = formatTimestamp(sc.timeStamp, 0L);
                statusChanges = statusChanges + time + " - " + sev + "\n";

                lineCount++;
                if (lineCount >= 10) {
                    statusChanges = statusChanges + "...\n";
                    break;
                }
            }
            lines.add(new ToolTipHelper.ToolTipLine("EVENT_LAST_STATUS_CHANGES", statusChanges));
        } catch (Exception e) {
        }

        String dataString = tl.getTranslation(event.message);
        // Wraps the translated message at 50 characters per line so the tooltip stays narrow.
        lines.add(new ToolTipHelper.ToolTipLine("EVENT_MESSAGE", ToolTipHelper.prettyPrint(dataString, 50)));

        return ToolTipHelper.buildToolTip(lines);
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only the acknowledge column can be edited, and only in models built as editable.
        return (this.isEditable) && (columnIndex == 1);
    }

    /**
     * Editing only ever acknowledges an event; unacknowledging and edits to other columns are
     * ignored.
     */
    public synchronized void setValueAt(Object value, int row, int column) {
        if (column != 1) {
            return;
        }
        Event ev = (Event) this.events.get(row);
        if (ev.acknowledged) {
            return;
        }
        // The acknowledgement is sent to EventManager under the logged-in user's name; the row
        // itself is not changed here.
        EventManager.instance().acknowledgeEvent(ev.internalKey, this.dialogContext.getAuthorizedSession().getAuthorizedUser().getUserName(), true);
    }

    public synchronized void eventsInserted(Event[] newEvents) {
        // Events that fail the current filter are skipped. Each accepted event is added, the list
        // is re-sorted and its new position is found, so row notifications match the sorted order.
        for (Event newEvent : newEvents) {
            if (matchEvent(newEvent)) {
                this.events.add(newEvent);
                Collections.sort(this.events, this.comparator);
                final int idx = this.events.indexOf(newEvent);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // Runs later on the event dispatch thread, because these callbacks may
                        // arrive on other threads.
                        fireTableRowsInserted(idx, idx);
                    }
                });
            }

        }
    }

    public synchronized void eventsRemoved(int[] eventKeys, int[] indices) {
        for (int i = 0; i < eventKeys.length; i++) {
            int idx = 0;
            // Iterates a snapshot so removing from the live list does not break the loop. The
            // index counts positions in that snapshot.
            for (Event e : new ArrayList<Event>(this.events)) {
                if (e.internalKey == eventKeys[i]) {
                    this.events.remove(e);
                    final int pos = idx;
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            fireTableRowsDeleted(pos, pos);
                        }
                    });
                }
                idx++;
            }
        }
    }

    public synchronized void eventsAcknowledged(int[] eventKeys) {
        for (int i = 0; i < eventKeys.length; i++) {
            int idx = 0;
            // For each acknowledged key, the event is re-checked against the filter because its
            // ack value has changed. It is updated in place if it still matches and removed
            // otherwise, for example under the unacknowledged preset.
            for (Iterator it = new ArrayList<Event>(this.events).iterator(); it.hasNext();) {
                final int pos = idx;
                Event e = (Event) it.next();
                if (e.internalKey == eventKeys[i]) {
                    if (matchEvent(e)) {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                fireTableRowsUpdated(pos, pos);
                            }
                        });
                    } else {
                        this.events.remove(e);
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                fireTableRowsDeleted(pos, pos);
                            }
                        });
                    }
                }
                idx++;
            }
        }
    }

    /**
     * Starts from every event in EventManager, then drops events that fail any filtered column,
     * one column at a time. With no filter, all events are kept.
     */
    private synchronized void filter() {
        this.events.clear();
        this.events.addAll(EventManager.instance().getAllEventsList());
        if (this.filter != null) {
            for (int col = 0; col < this.filter.getNumColumns(); col++) {
                if (this.filter.hasFilter(col)) {
                    Iterator i = this.events.iterator();
                    while (i.hasNext()) {
                        Event event = (Event) i.next();
                        if (!matchEvent(event, col)) {
                            i.remove();
                        }
                    }

                }
            }
        }
        // Sorting after filtering gives the same descending-key order that the incremental
        // callbacks keep.
        Collections.sort(this.events, this.comparator);
    }

    private boolean matchEvent(Event event, int col) {
        // Passing true makes filtering fetch untranslated text at once instead of throwing, so
        // every event can be judged.
        Object value = getEventValueAt(event, col, true);
        if ((this.filterHasConnection) && (col == 7)) {
            // For example, source "A" and component "B" are matched as "A/B".
            return this.filter.matches(col, getEventValueAt(event, 6, true) + "/" + (String) value);
        }
        return this.filter.matches(col, value);
    }

    /**
     * An event passes only if every filtered column matches; a null filter accepts every event.
     */
    private boolean matchEvent(Event event) {
        if (this.filter == null) {
            return true;
        }
        for (int col = 0; col < this.filter.getNumColumns(); col++) {
            if ((this.filter.hasFilter(col)) && (!matchEvent(event, col))) {
                return false;
            }
        }
        return true;
    }

    public void setFilterHasConnection(boolean hasConnection) {
        this.filterHasConnection = hasConnection;
    }

    class EventComparator implements Comparator<Event> {

        EventComparator() {
        }

        public int compare(Event e1, Event e2) {
            // Orders by descending internal key; for keys 5 and 7, compare gives 7 - 5 = 2, so key
            // 7 comes first.
            return e2.internalKey - e1.internalKey;
        }
    }
}
