package com.renvaza.ihivision.gui.component;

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

/**
 * TableModel for the events table.
 */
public class EventTableModel extends AbstractTableModel implements EventListListener,
                                                                   DelayedTableModel

{

                                                      // column name token:
    public static final int     COL_ID          = 0;  // EVENT_KEY
    public static final int     COL_ACK         = 1;  // EVENT_ACK
    public static final int     COL_SEVERITY    = 2;  // EVENT_SEVERITY
    public static final int     COL_CATEGORY    = 3;  // EVENT_CATEGORY

    public static final int     COL_TIME        = 4;  // EVENT_TIME
    public static final int     COL_USER        = 5;  // EVENT_USER
    public static final int     COL_SOURCE      = 6;  // EVENT_SOURCE
    public static final int     COL_COMPONENT   = 7;  // EVENT_COMPONENT
    public static final int     COL_MESSAGE     = 8;  // EVENT_MESSAGE
    /**
     * COL_LAST is not a column but the column count returned by getColumnCount. A new column must
     * go before it, be handled in every switch below and get an entry in COL_WIDTH_HINTS, which
     * holds one width per index.
     */
    public static final int     COL_LAST        = 9;

    /** The static width hints of the columns. */
    public static final int[] COL_WIDTH_HINTS = {40, 40, 40, 120, 130, 70, 150,
                                                 120, 600};

    /**
     * Line length handed to ToolTipHelper.prettyPrint for the message text in buildToolTip.
     */
    private static final int TOOLTIP_TEXT_LENGTH_LIMIT = 50;


    /**
     * The rows shown, as a filtered and sorted subset of EventManager's events. The row index
     * equals the list index, so every change must be followed by a matching fire call.
     */
    private List<Event> events = new ArrayList<Event>(); // all events
    /**
     * Keeps rows ordered by descending internalKey. Both filter() and eventsInserted re-sort with
     * it after changing the list.
     */
    private final Comparator<? super Event> comparator = new EventComparator();

    /** Filter instance currently apployed or null */
    private TableFilter                  filter;

    private boolean                      isEditable;
    private final IhvDialogContext       dialogContext;

    /**
     * true if we filter for events with a link, and the component has to be
     * considered to be a link
     */
    private boolean                      filterHasConnection = false;


    /**
     * Constructor.<p>
     * Will have Ack editable.
     * @param context The Ihivision Gui context, needed to get username when acking events.
     */
    public EventTableModel(IhvDialogContext context)
    {
        // Ack column editable, autoupdate true.
        this(context, true, true);
    }


    /**
     * Constructor.<p>
     * @param context The Ihivision Gui context, needed to get username when acking events.
     * @param isEventAckEditable Set true if the Acknowledge column is to be editable,
     * false otherwise.
     */
    public EventTableModel(IhvDialogContext context, boolean isEventAckEditable)
    {
        this(context, isEventAckEditable, true);
    }

    /**
     * Constructor.<p>
     * @param context The Ihivision Gui context, needed to get username when acking events.
     * @param isEventAckEditable Set true if the Acknowledge column is to be editable,
     * false otherwise.
     * @param autoupdate Currently not used; the model always listens for event list changes.
     */
    public EventTableModel(IhvDialogContext context, boolean isEventAckEditable, boolean autoupdate)
    {
        this.dialogContext = context;

        this.isEditable = isEventAckEditable;

        // Rows are loaded before registering as listener. The filter is still null here, so every
        // event from EventManager is taken.
        filter();
        EventManager.instance().addEventListListener(this);
    }


    /**
     * Set an event filter on an existing table model.
     * @param filter The filter to apply.
     */
    public synchronized void setFilter(TableFilter filter)
    {
        // filter() rebuilds from the full event list rather than narrowing the current rows, so
        // loosening a filter brings back events dropped earlier.
        this.filter = filter;
        filter();
        fireTableDataChanged();
    }


    /**
     * Return a TimeFilterData from the time filter with a filter data.
     * Returns null if the filter does not contain a time filter.
     * Creates an appropriate time filter data depending on the filter matcher,
     * e.g. for "exact" matching, sets the start date to null. Creates a 10-minute
     * range if time filter matcher is "approximate".
     */
    public synchronized TimeFilterData getTimeFilterData()
    {
        // Any failure, for example no filter being set, is logged at SEVERE and yields null.
        try
        {
            Object filter = this.filter.getFilter(EventTableModel.COL_TIME).getFilter();
            // The accepted date formats come from the translation, so parsing follows the UI
            // language.
            String localeDateFilterList = Translator.instance().getTranslation("${FILTER_DATE_FORMATS}");
            TimeFilterMatcher tfm = new TimeFilterMatcher(localeDateFilterList);
            Object time = tfm.convertToFilterData(filter);

            if (time instanceof TimeFilterData)
            {
                FilterMatcher timeFilterMatcher = this.filter.getFilter(EventTableModel.COL_TIME).getFilterMatcher();

                switch (timeFilterMatcher.getMatchMethod())
                {
                    case 0: // exact
                        return new TimeFilterData(null, ((TimeFilterData)time).getFirstDate());
                    // Approximate widens the date by 10 * 60 * 1000 = 600000 ms each way: 12:00
                    // gives 11:50 to 12:10.
                    case 1: // approximate
                        return new TimeFilterData(new Date(((TimeFilterData)time).getFirstDate().getTime() - (10 * 60 * 1000)),
                                                  new Date(((TimeFilterData)time).getFirstDate().getTime() + (10 * 60 * 1000)));
                    // Other match methods return the converted data unchanged.
                    default:
                        return (TimeFilterData)time;
                }
            }
        }
        catch (Exception e)
        {
            Logger.getLogger(EventTableModel.class.getName()).log(Level.SEVERE, null, e);
        }

        return null;
    }


    /**
     * Determines the severity string depending on the given severity enum.
     * @param sev For unknown values, "Huh?" is returned.
     */
    public static String getSeverityString(Severity sev)
    {
        // Returns a translation token, not display text. A null sev throws.
        switch (sev.value())
        {
            case 0:
                return "${EVENT_SEVERITY_INFO}";
            case 1:
                return "${EVENT_SEVERITY_WARNING}";
            case 2:
                return "${EVENT_SEVERITY_ERROR}";

            default:
                return "Huh?";
        }
    }


    /**
     * Returns a set of filters depending on the translation.
     * @throws Exception
     */
    public TableFilter[] getDefaultFilters()
                                    throws Exception
    {
        // Fresh filters on each call. Within one filter every column filter must match (see
        // matchEvent), so the combined filter is the intersection of the two filters above.
        List<TableFilter> ret = new ArrayList<TableFilter>();

        // Unacknowledged
        TableFilter tblFilter = new TableFilter("${EVENTLIST_UNACKNOWLEDGED}", this);
        tblFilter.setFilter(EventTableModel.COL_ACK, new TableFilterColumn.StaticFilter());
        tblFilter.getFilter(EventTableModel.COL_ACK).setFilter(false);
        ret.add(tblFilter);

        // Warn and Error
        tblFilter = new TableFilter("${EVENTLIST_WARNING_ERROR}", this);
        tblFilter.setFilter(EventTableModel.COL_SEVERITY, new TableFilterColumn.StaticFilter());
        tblFilter.getFilter(EventTableModel.COL_SEVERITY).getFilterMatcher().setMatchMethod(2);
        tblFilter.getFilter(EventTableModel.COL_SEVERITY).setFilter(Severity.ES_INFO);
        ret.add(tblFilter);

        // Warning/Error and Unacknowledged
        tblFilter = new TableFilter("${EVENTLIST_WARNING_ERROR_UNACKNOWLEDGED}", this);
        tblFilter.setFilter(EventTableModel.COL_SEVERITY, new TableFilterColumn.StaticFilter());
        tblFilter.getFilter(EventTableModel.COL_SEVERITY).getFilterMatcher().setMatchMethod(2);
        tblFilter.getFilter(EventTableModel.COL_SEVERITY).setFilter(Severity.ES_INFO);
        tblFilter.setFilter(EventTableModel.COL_ACK, new TableFilterColumn.StaticFilter());
        tblFilter.getFilter(EventTableModel.COL_ACK).setFilter(false);
        ret.add(tblFilter);

        // LinkEvents:
        tblFilter = new TableFilter("${EVENTLIST_LINK_EVENTS}", this);
        tblFilter.setFilter(EventTableModel.COL_MESSAGE, new TableFilterColumn.StaticFilter());
        // The text is translated here because the message column is matched against translated
        // message values.
        tblFilter.getFilter(EventTableModel.COL_MESSAGE).setFilter(Translator.instance().getTranslation("${EVENTLIST_LINK_EVENT_FILTER}"));
        ret.add(tblFilter);

        return ret.toArray(new TableFilter[ret.size()]);
    }


    ///////////////////////////////////
    // (pseudo) model methods:

    /**
     * Return all events currently in the model.
     */
    public synchronized List<Event> getAllEvents()
    {
        // Returns the live internal list, not a copy.
        return events;
    }


    private static DateFormat getDateFormat()
    {
        return DateTimeFormatter.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM,
                                                     Locale.getDefault());
    }


    public Event getObjectAtRow(int row)
    {
        return events.get(row);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public int getColumnCount()
    {
        return COL_LAST;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getColumnName(int column)
    {
        Translator tl = Translator.instance();

        return tl.getTranslation(getColumnNameToken(column));
    }


    /**
     * Tokens come back without the ${...} wrapper used elsewhere. An unknown column yields "".
     */
    public static String getColumnNameToken(int column)
    {
        switch (column)
        {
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

            default:
                return "";
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Class getColumnClass(int column)
    {
        // COL_USER, COL_SOURCE, COL_COMPONENT and COL_MESSAGE fall to String.
        switch (column)
        {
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
            default:
                return String.class;
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public int getRowCount()
    {
        return events.size();
    }


    /**
     * Returns a Cell value for something, but not necessary this model. If possible,
     * a cached translation is used.
     * @param ev The event data
     * @param columnIndex The event column
     * @param immediately if true and no cached translation exists, the translation is done
     * instantly, else a DataUnavailableException is thrown.
     * @throws DataUnavailableException
     */
    public static Object getEventValueAt(Event ev, int columnIndex, boolean immediately)
            throws DataUnavailableException
    {
        // Source, component and message use only cached translations. A missing entry throws
        // DataUnavailableException, or with immediately set it is translated on the spot via
        // getEventValueAtDelayed. Any other exception yields null.
        try
        {
            Translator tl = Translator.instance();
            switch (columnIndex)
            {
                case COL_ID:
                    return Integer.valueOf(ev.internalKey);
                case COL_ACK:
                    return Boolean.valueOf(ev.acknowledged);
                case COL_SEVERITY:
                    return ev.severity;
                case COL_CATEGORY:
                    return ev.category;
                case COL_TIME:
                    return new Date(ev.timestamp);
                case COL_USER:
                    return ev.userName;
                case COL_SOURCE:
                    return getCachedTranslation(tl, ev.source, ev);
                case COL_COMPONENT:
                    // User activity events always show an empty component, and filtering sees that
                    // empty value too.
                    return (Category.EC_USER_ACTIVITY == ev.category) ? "" : getCachedTranslation(tl, ev.componentname, ev);
                case COL_MESSAGE:
                    return getCachedTranslation(tl, ev.message, ev);

                default:
                    return null;
            }
        }
        catch (Exception ex)
        {
            if (ex instanceof DataUnavailableException)
            {
                if (immediately)
                {
                    return getEventValueAtDelayed(columnIndex, ev);
                }
                throw (DataUnavailableException)ex;
            }
        }

        return null;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized Object getValueAt(int rowIndex, int columnIndex)
                                   throws DataUnavailableException
    {
        // Never translates synchronously; an uncached text leaves it to getValueAtDelayed. Any
        // other failure, such as a bad row index, returns null.
        try {
            return getEventValueAt(events.get(rowIndex), columnIndex, false);
        }
        catch (Exception ex)
        {
            if (ex instanceof DataUnavailableException)
                throw (DataUnavailableException)ex;
        }

        return null;
    }


    /**
     * A null from the cache means "not translated yet". The event is carried in the exception so
     * the delayed lookup gets the row object.
     */
    private static Object getCachedTranslation(Translator tl, String token, Object rowObject)
            throws DataUnavailableException
    {
        String s = tl.getCachedTranslation(token);
        if (s == null)
            throw new DataUnavailableException(rowObject);

        return s;
    }


    /**
     * {@inheritDoc}
     */
    public Object getValueAtDelayed(int rowIndex, int columnIndex, Object rowObject)
    {
        // rowIndex is ignored; the value is looked up from the event object itself.
        return getEventValueAtDelayed(columnIndex, rowObject);
    }


    /**
     * Only the translated text columns have a delayed value. Other columns, and any exception,
     * give null.
     */
    public static Object getEventValueAtDelayed(int columnIndex, Object rowObject)
    {
        try {
            Event ev = (Event)rowObject;
            Translator tl = Translator.instance();

            switch (columnIndex)
            {
                case COL_SOURCE:
                    return tl.getTranslation(ev.source);
                case COL_COMPONENT:
                    return tl.getTranslation(ev.componentname);
                case COL_MESSAGE:
                    return tl.getTranslation(ev.message);

                default:
                    return null;
            }
        }
        catch (Exception ex)
        {

            return null;
        }
    }


    /**
     * Creates an html tool tip.
     * @param event The event data, may be null
     * @return The tooltip, may be null.
     */
    public static String buildToolTip(Event event)
    {
        if (event == null)
            return null;

        Translator tl = Translator.instance();

        Vector<ToolTipHelper.ToolTipLine> bh = new Vector<ToolTipHelper.ToolTipLine>();

        // The key line has an empty label and embeds its own token. The other lines pass bare
        // tokens as labels. All translations here are done synchronously on each call.
        bh.add(new ToolTipHelper.ToolTipLine("", "${EVENT_KEY}: " + event.internalKey));
        bh.add(new ToolTipHelper.ToolTipLine("EVENT_TIME", getDateFormat().format(new Date(event.timestamp))));
        bh.add(new ToolTipHelper.ToolTipLine("EVENT_USER", event.userName));
        bh.add(new ToolTipHelper.ToolTipLine("EVENT_SOURCE", tl.getTranslation(event.source)));
        bh.add(new ToolTipHelper.ToolTipLine("EVENT_COMPONENT", tl.getTranslation(event.componentname)));
        String dataString = tl.getTranslation(event.message);
        bh.add(new ToolTipHelper.ToolTipLine("EVENT_MESSAGE", ToolTipHelper.prettyPrint(dataString, EventTableModel.TOOLTIP_TEXT_LENGTH_LIMIT)));

        return ToolTipHelper.buildToolTip(bh);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // Only the ack column, and only when the model was built editable.
        return isEditable && columnIndex == EventTableModel.COL_ACK;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void setValueAt(Object value, int rowIndex, int columnIndex)
    {
        switch (columnIndex)
        {
            case COL_ACK:
                // The new value is never read. Editing an unacknowledged row acknowledges it under
                // the session user's name, and an acknowledged row is left as is.
                Event ev = events.get(rowIndex);
                if (ev.acknowledged)
                {
                    // event is already acknowledged
                    break;
                }

                // set acknowledged for the event
                EventManager.instance().acknowledgeEvent(
                                ev.internalKey, dialogContext.getAuthorizedSession().getAuthorizedUser().getUserName(), true);
                break;
        }
    }


    /**
     * This method is used to update the event table after a new event has been
     * recorded. Every new event that suits the current filter is added.
     */
    public synchronized void eventsInserted(Event[] newEvents)
    {
        for (Event newEvent : newEvents)
        {
            if (!matchEvent(newEvent))
                continue;

            // Adding element to the internal collection:
            events.add(newEvent);
            // The list is re-sorted so the new event lands at its key position, and the index is
            // taken after sorting.
            Collections.sort(events, comparator);
            final int idx = events.indexOf(newEvent);

            // Telling the table model to update its contents ...
            SwingUtilities.invokeLater(() -> fireTableRowsInserted(idx, idx));
        }
    }


    /**
     * Remove all events with given internal key. Ignore the  where you expect them
     * to be, simply remove all with equal key index into the internal table model.
     * @param eventKeys The events that have been deleted.
     * @param indices The internal indices where the deleted events have been listed
     */
    public synchronized void eventsRemoved(int[] eventKeys, int[] indices)
    {
        // The indices parameter is not read. Each key scans a snapshot so removing from events
        // does not disturb the iteration, and idx counts positions in that snapshot.
        for (int i = 0; i < eventKeys.length; i++)
        {
            int idx = 0;
            for (Event e : new ArrayList<Event>(events))
            {
                if (e.internalKey == eventKeys[i])
                {
                    events.remove(e);

                    // Notify the model that a row has been removed:
                    final int pos = idx;
                    SwingUtilities.invokeLater(() -> fireTableRowsDeleted(pos, pos));
                }

                idx++;
            }
        }
    }


    /**
     * An event has been acknowledged.
     * If the event still matches the current filter, its row is updated,
     * otherwise the event is removed from the table.
     * @param eventKeys The events acknowledged
     */
    public synchronized void eventsAcknowledged(int[] eventKeys)
     {
        // Acknowledging can change whether the row passes the filter, since ack is a filterable
        // column. Under the "unacknowledged" default filter such rows are removed instead of
        // updated.
        for (int i = 0; i < eventKeys.length; i++)
        {
            int idx = 0;
            for (Event e : new ArrayList<Event>(this.events))
            {
                final int pos = idx;
                if (e.internalKey == eventKeys[i])
                {
                    if (matchEvent(e))
                    {
                        SwingUtilities.invokeLater(() -> fireTableRowsUpdated(pos, pos));
                    }
                    else
                    {
                        // event is not matched by the filter anymore, we won't show it:
                        this.events.remove(e);
                        SwingUtilities.invokeLater(() -> fireTableRowsDeleted(pos, pos));
                    }
                }

                idx++;
            }
        }
    }


    /**
     * Starts over from the full event list and applies each column filter in turn, so an event
     * must pass every one. Translations are fetched synchronously during this.
     */
    private synchronized void filter()
    {
        events.clear();
        events.addAll(EventManager.instance().getAllEventsList());

        if (filter != null)
        {
            for (int col=0; col<filter.getNumColumns(); col++)
            {
                if (filter.hasFilter(col))
                {
                    Iterator it = events.iterator();

                    while (it.hasNext())
                    {
                        Event obj = (Event)it.next();

                        if (!matchEvent(obj, col))
                        {
                            it.remove();
                        }
                    }
                }
            }
        }

        Collections.sort(events, comparator);
    }


    /**
     * check if Event suits current event filter.
     * @param obj The event to check
     * @param col The event column to take into consideration
     * @return True if the event fullfills the filter, false otherwise.
     */
    private boolean matchEvent(Event obj, int col)
    {
        // immediately is true because filtering needs the real text, not a pending value.
        Object value = getEventValueAt(obj, col, true);

        // With filterHasConnection set, the component filter sees "source/component": source "sw1"
        // and component "port2" give "sw1/port2".
        if (filterHasConnection && (col == EventTableModel.COL_COMPONENT))
        {
            return filter.matches(col, getEventValueAt(obj, COL_SOURCE, true) + "/" + ((String)value));
        }

        return filter.matches(col, value);
    }


    /**
     * check if Event suits current event filter.
     * @param obj The event to check
     * @return True if the event fullfills the filter, false otherwise.
     */
    private boolean matchEvent(Event obj)
    {
        // With no filter every event matches.
        if (filter == null)
        {
            return true;
        }

        for (int col = 0; col < filter.getNumColumns(); col++)
        {
            if (filter.hasFilter(col))
                if (!matchEvent(obj, col))
                    return false;
        }

        return true;
    }


    /**
     * Orders events by descending internal key.
     */
    class EventComparator implements Comparator<Event>
    {
        /**
         * {@inheritDoc}
         */
        public int compare(Event e1, Event e2)
        {
            // Higher keys first: keys 5 and 7 give 5 - 7 = -2... from e2's side, 7 - 5 = 2, so 7
            // sorts before 5.
            return e2.internalKey - e1.internalKey;
        }
    }


    /**
     * Takes effect on the next setFilter or matchEvent call; it does not refilter the current
     * rows.
     */
    public void setFilterHasConnection(boolean isConnection)
    {
        this.filterHasConnection  = isConnection;
    }
}
