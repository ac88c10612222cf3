/*
 * Presents the events held by the EventManager singleton as rows of a Swing table. It keeps only
 * the events that pass the current TableFilter and orders them by descending internal key. The
 * constructor and setFilter rebuild the row list through filter(); after that, listener callbacks
 * add, remove or refresh single rows and post the row notifications to the Swing event thread with
 * invokeLater. Text cells are resolved from the translator's cache, and a cache miss throws
 * DataUnavailableException so that a DelayedTableModel caller can fetch the value later through
 * getValueAtDelayed. Only the acknowledge column can be edited, and editing it sends a request to
 * the EventManager instead of changing the row.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.components.table.DataUnavailableException;
import com.renvaza.common.components.table.DelayedTableModel;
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

public class EventTableModel extends AbstractTableModel implements DelayedTableModel, EventListListener
{
	/**
	 * Column indices used by every switch in this model and by the filters; they run from 0 to 8
	 * with no gaps.
	 */
	public static final int COL_ID = 0;
	public static final int COL_ACK = 1;
	public static final int COL_SEVERITY = 2;
	public static final int COL_CATEGORY = 3;
	public static final int COL_TIME = 4;
	public static final int COL_USER = 5;
	public static final int COL_SOURCE = 6;
	public static final int COL_COMPONENT = 7;
	public static final int COL_MESSAGE = 8;

	/**
	 * One past the last index, so it equals the column count of 9 that getColumnCount returns.
	 */
	public static final int COL_LAST = COL_MESSAGE + 1;

	/**
	 * Holds one width per column, in the same order as the COL_ constants, so COL_MESSAGE gets
	 * 600.
	 */
	public static final int[] COL_WIDTH_HINTS = new int[] { 40, 40, 40, 120, 130, 70, 150, 120, 600 };

	private static final int TOOLTIP_TEXT_LENGTH_LIMIT = 50;

	/**
	 * When null, matchEvent(Event) accepts every event and filter() keeps the whole manager list.
	 */
	private TableFilter filter;

	/**
	 * Holds the visible rows, already filtered and sorted; a row index is an index into this list.
	 */
	private final List<Event> events = new ArrayList<Event>();

	private boolean isEditable;

	private final Comparator<? super Event> comparator = new EventComparator();
	private final IhvDialogContext dialogContext;

	/**
	 * Read only by matchEvent(Event, int). Changing it does not re-run filter(), so rows that are
	 * already shown are not rechecked until setFilter is called.
	 */
	private boolean filterHasConnection = false;


	public EventTableModel(IhvDialogContext dialogContext)
	{
		this(dialogContext, true, true);
	}

	public EventTableModel(IhvDialogContext dialogContext, boolean isEditable)
	{
		this(dialogContext, isEditable, true);
	}

	/**
	 * @param dialogContext The dialog context.
	 * @param isEditable Whether the table should be editable.
	 * @param unused An unused parameter.
	 */
	public EventTableModel(IhvDialogContext dialogContext, boolean isEditable, boolean unused)
	{
		// Both fields are set before filter() runs; the filter is still null at this point, so the
		// first fill copies every event from the manager.
		this.dialogContext = dialogContext;
		this.isEditable = isEditable;
		filter();
		// From here on the listener callbacks below keep the rows in step with the manager.
		EventManager.instance().addEventListListener(this);
	}

	/**
	 * Rebuilds the rows from the manager's full list and notifies the table on the calling thread,
	 * unlike the listener callbacks, which use invokeLater.
	 */
	public synchronized void setFilter(TableFilter filter)
	{
		this.filter = filter;
		filter();
		fireTableDataChanged();
	}

	/**
	 * Return the time interval of the filter for column with time i.e. COL_TIME.
	 * @return the filter time interval, or null
	 */
	public synchronized TimeFilterData getTimeFilterData()
	{
		try
		{
			// Takes the raw filter value of the time column and parses it with the date formats
			// from the translated format token.
			Object filterObject = filter.getFilter(COL_TIME).getFilter();
			String dateFormats = Translator.instance().getTranslation("${FILTER_DATE_FORMATS}");
			TimeFilterMatcher tfm = new TimeFilterMatcher(dateFormats);
			Object ret = tfm.convertToFilterData(filterObject);
			if (ret instanceof TimeFilterData)
			{
				// Widens a single parsed date according to the match method. With method 0 the
				// interval has no start and ends at the date. With method 1 it covers ten minutes
				// on each side, so 12:00 gives 11:50 to 12:10. Any other method returns the parsed
				// data unchanged.
				switch (filter.getFilter(COL_TIME).getFilterMatcher().getMatchMethod())
				{
				case 0:
					return new TimeFilterData(null, ((TimeFilterData) ret).getFirstDate());
				case 1:
					// ten minutes around the given time
					return new TimeFilterData( //
							new Date(((TimeFilterData) ret).getFirstDate().getTime() - 10 * 60 * 1000), //
							new Date(((TimeFilterData) ret).getFirstDate().getTime() + 10 * 60 * 1000));
				default:
					return (TimeFilterData) ret;
				}

			}
			else
			{
				return null;
			}
		}
		catch (Exception ex)
		{
			// Any failure, for example a time column that has no filter, is logged and leads to a
			// null result.
			Logger.getLogger(EventTableModel.class.getName()).log(Level.SEVERE, null, ex);
		}
		return null;
	}

	public static String getSeverityString(Severity severity)
	{
		// Maps severity values 0, 1 and 2 to translation tokens; any other value yields a fixed
		// literal that is not a token.
		switch (severity.value())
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
	 * Builds four preset filters whose names are translation tokens. They show unacknowledged
	 * events; events filtered on severity with match method 2 against ES_INFO; both of these
	 * together; and events whose message matches the translated link filter text.
	 */
	public TableFilter[] getDefaultFilters() throws Exception
	{
		List filterList = new ArrayList();

		TableFilter filter = new TableFilter("${EVENTLIST_UNACKNOWLEDGED}", this);
		filter.setFilter(COL_ACK, new TableFilterColumn.StaticFilter());
		filter.getFilter(COL_ACK).setFilter(false);
		filterList.add(filter);

		filter = new TableFilter("${EVENTLIST_WARNING_ERROR}", this);
		filter.setFilter(COL_SEVERITY, new TableFilterColumn.StaticFilter());
		filter.getFilter(COL_SEVERITY).getFilterMatcher().setMatchMethod(2);
		filter.getFilter(COL_SEVERITY).setFilter(Severity.ES_INFO);
		filterList.add(filter);

		filter = new TableFilter("${EVENTLIST_WARNING_ERROR_UNACKNOWLEDGED}", this);
		filter.setFilter(COL_SEVERITY, new TableFilterColumn.StaticFilter());
		filter.getFilter(COL_SEVERITY).getFilterMatcher().setMatchMethod(2);
		filter.getFilter(COL_SEVERITY).setFilter(Severity.ES_INFO);
		filter.setFilter(COL_ACK, new TableFilterColumn.StaticFilter());
		filter.getFilter(COL_ACK).setFilter(false);
		filterList.add(filter);

		filter = new TableFilter("${EVENTLIST_LINK_EVENTS}", this);
		filter.setFilter(COL_MESSAGE, new TableFilterColumn.StaticFilter());
		filter.getFilter(COL_MESSAGE).setFilter(Translator.instance().getTranslation("${EVENTLIST_LINK_EVENT_FILTER}"));
		filterList.add(filter);

		return (TableFilter[]) filterList.toArray(new TableFilter[filterList.size()]);
	}

	/**
	 * Returns the model's own list rather than a copy, so the caller sees every later change to
	 * it.
	 */
	public synchronized List<Event> getAllEvents()
	{
		return events;
	}

	private static DateFormat getDateFormat()
	{
		return DateTimeFormatter.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.getDefault());
	}

	/**
	 * There is no bounds check, so a row outside 0 to getRowCount()-1 throws
	 * IndexOutOfBoundsException.
	 */
	public Event getObjectAtRow(int row)
	{
		return events.get(row);
	}

	public int getColumnCount()
	{
		return COL_LAST;
	}

	public String getColumnName(int column)
	{
		return Translator.instance().getTranslation(getColumnNameToken(column));
	}

	/**
	 * An unknown column gives an empty token.
	 */
	public static String getColumnNameToken(int column)
	{
		switch (column)
		{
		case COL_ID:
			return "EVENT_KEY";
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
		case COL_ACK:
			return "EVENT_ACK";
		case COL_CATEGORY:
			return "EVENT_CATEGORY";
		case COL_SEVERITY:
			return "EVENT_SEVERITY";
		default:
			return "";
		}
	}

	/**
	 * JTable uses these classes to pick its renderers, so the acknowledge column's Boolean is
	 * shown as a check box.
	 */
	public Class getColumnClass(int columnIndex)
	{
		switch (columnIndex)
		{
		case COL_ID:
			return Integer.class;
		case COL_TIME:
			return Date.class;
		case COL_USER:
			return String.class;
		case COL_SOURCE:
			return String.class;
		case COL_COMPONENT:
			return String.class;
		case COL_MESSAGE:
			return String.class;
		case COL_ACK:
			return Boolean.class;
		case COL_CATEGORY:
			return Category.class;
		case COL_SEVERITY:
			return Severity.class;
		default:
			return String.class;
		}
	}

	/**
	 * Get the number of rows in this table
	 */
	public int getRowCount()
	{
		return events.size();
	}

	/**
	 * Source, component and message are read from the translation cache. On a cache miss,
	 * withTimeout true resolves the text at once through getEventValueAtDelayed, while false
	 * rethrows the exception with the event as its key. Any other exception gives null.
	 */
	public static Object getEventValueAt(Event event, int columnIndex, boolean withTimeout) throws DataUnavailableException
	{
		try
		{
			Translator t = Translator.instance();

			switch (columnIndex)
			{
			case COL_ID:
				return event.internalKey;
			case COL_TIME:
				return new Date(event.timestamp);
			case COL_USER:
				return event.userName;
			case COL_SOURCE:
				return getCachedTranslation(t, event.source, event);
			case COL_COMPONENT:
				// User-activity events show an empty component, and no translation lookup happens
				// for them.
				if (Category.EC_USER_ACTIVITY == event.category)
				{
					return "";
				}
				return getCachedTranslation(t, event.componentname, event);
			case COL_MESSAGE:
				return getCachedTranslation(t, event.message, event);
			case COL_ACK:
				return event.acknowledged;
			case COL_CATEGORY:
				return event.category;
			case COL_SEVERITY:
				return event.severity;
			default:
				return null;
			}
		}
		catch (Exception ex)
		{
			if (ex instanceof DataUnavailableException)
			{
				if (withTimeout)
				{
					return getEventValueAtDelayed(columnIndex, event);
				}
				throw (DataUnavailableException) ex;
			}

			return null;
		}
	}

	/**
	 * Passes false so that a cache miss reaches the delayed-table caller as
	 * DataUnavailableException; a bad row index gives null.
	 */
	public synchronized Object getValueAt(int rowIndex, int columnIndex) throws DataUnavailableException
	{
		try
		{
			Event event = (Event) events.get(rowIndex);
			return getEventValueAt(event, columnIndex, false);
		}
		catch (Exception ex)
		{
			if (ex instanceof DataUnavailableException)
			{
				throw (DataUnavailableException) ex;
			}
			return null;
		}
	}

	/**
	 * A null from the cache means the token is not translated yet, not that it has no translation.
	 */
	private static Object getCachedTranslation(Translator t, String token, Object asynchResolveKey) throws DataUnavailableException
	{
		String result = t.getCachedTranslation(token);
		if (result == null)
		{
			throw new DataUnavailableException(asynchResolveKey);
		}
		else
		{
			return result;
		}
	}

	/**
	 * The row index is ignored; the key is the Event that getEventValueAt put into the exception.
	 */
	public Object getValueAtDelayed(int rowIndex, int columnIndex, Object asynchResolveKey)
	{
		return getEventValueAtDelayed(columnIndex, asynchResolveKey);
	}

	/**
	 * Only the three translated text columns have a delayed value. Other columns, a key that is
	 * not an Event, or a failing lookup all give null.
	 */
	public static Object getEventValueAtDelayed(int columnIndex, Object asynchResolveKey)
	{
		try
		{
			Event event = (Event) asynchResolveKey;

			Translator t = Translator.instance();

			switch (columnIndex)
			{
			case COL_SOURCE:
				return t.getTranslation(event.source);
			case COL_COMPONENT:
				return t.getTranslation(event.componentname);
			case COL_MESSAGE:
				return t.getTranslation(event.message);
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
	 * Uses full translations instead of the cache and wraps the message at 50 characters; the key
	 * line has no label token and builds its text inline.
	 */
	public static String buildToolTip(Event event)
	{
		if (event == null)
		{
			return null;
		}

		Vector lines = new Vector();
		Translator t = Translator.instance();

		lines.add(new ToolTipHelper.ToolTipLine("", "${EVENT_KEY}: " + event.internalKey));
		lines.add(new ToolTipHelper.ToolTipLine("EVENT_TIME", getDateFormat().format(new Date(event.timestamp))));
		lines.add(new ToolTipHelper.ToolTipLine("EVENT_USER", event.userName));
		lines.add(new ToolTipHelper.ToolTipLine("EVENT_SOURCE", t.getTranslation(event.source)));
		lines.add(new ToolTipHelper.ToolTipLine("EVENT_COMPONENT", t.getTranslation(event.componentname)));

		String msg = t.getTranslation(event.message);
		lines.add(new ToolTipHelper.ToolTipLine("EVENT_MESSAGE", ToolTipHelper.prettyPrint(msg, TOOLTIP_TEXT_LENGTH_LIMIT)));

		return ToolTipHelper.buildToolTip(lines);
	}

	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		if (isEditable)
		{
			return columnIndex == COL_ACK;
		}
		else
		{
			return false;
		}
	}

	/**
	 * The value argument is ignored, and an event that is already acknowledged is left alone.
	 * Nothing in the rows changes here; the listener callbacks such as eventsAcknowledged are what
	 * update rows.
	 */
	public synchronized void setValueAt(Object value, int rowIndex, int columnIndex)
	{
		switch (columnIndex)
		{
		case COL_ACK:
		{
			Event event = events.get(rowIndex);
			if (event.acknowledged)
			{
				return;
			}

			EventManager.instance().acknowledgeEvent(event.internalKey,
					dialogContext.getAuthorizedSession().getAuthorizedUser().d(), true);

			break;

		}
		default:
		{
			break;
		}
		}
	}

	/**
	 * Each matching event is added, the whole list is re-sorted, and the new position is looked
	 * up. Inserting key 7 into [9, 5] gives [9, 7, 5] and notifies row 1. The index is captured
	 * before invokeLater runs.
	 */
	public synchronized void eventsInserted(Event[] eventArray)
	{
		for (Event event : eventArray)
		{
			// only add matching
			if (matchEvent(event))
			{
				events.add(event);
				Collections.sort(events, comparator);
				final int index = events.indexOf(event);
				SwingUtilities.invokeLater(() -> fireTableRowsInserted(index, index));
			}
		}
	}

	public synchronized void eventsRemoved(int[] ids, int[] deletedIndices)
	{

		// For each id it walks a snapshot so that removing from events does not break the
		// iteration; the index counts positions in that snapshot.
		for (int i = 0; i < ids.length; i++)
		{
			int index = 0;
			List list = new ArrayList(events);
			for (Iterator iter = list.iterator(); iter.hasNext(); index++)
			{
				Event event = (Event) iter.next();
				if (event.internalKey == ids[i])
				{
					events.remove(event);
					final int index2 = index;
					SwingUtilities.invokeLater(() -> fireTableRowsDeleted(index2, index2));
				}
			}
		}
	}

	/**
	 * An acknowledgement can make an event fail the filter, for example the unacknowledged preset.
	 * Such a row is deleted; a row that still matches is redrawn.
	 */
	public synchronized void eventsAcknowledged(int[] ids)
	{

		for (int i = 0; i < ids.length; i++)
		{
			int index = 0;
			List list = new ArrayList(events);
			for (Iterator iter = list.iterator(); iter.hasNext(); index++)
			{
				Event event = (Event) iter.next();
				if (event.internalKey == ids[i])
				{
					if (!matchEvent(event))
					{
						events.remove(event);
						final int index2 = index;
						SwingUtilities.invokeLater(() -> fireTableRowsDeleted(index2, index2));
					}
					else
					{
						final int index2 = index;
						SwingUtilities.invokeLater(() -> fireTableRowsUpdated(index2, index2));
					}
				}
			}
		}
	}

	/**
	 * Called by the constructor and by setFilter. It removes events column by column, so an event
	 * survives only if every filtered column matches, and then sorts the result once.
	 */
	private synchronized void filter()
	{
		events.clear();
		events.addAll(EventManager.instance().getAllEventsList());

		if (filter != null)
		{
			for (int i = 0; i < filter.getNumColumns(); i++)
			{
				if (filter.hasFilter(i))
				{
					// Removing through the iterator avoids a ConcurrentModificationException while
					// the list is being scanned.
					for (Iterator iter = events.iterator(); iter.hasNext();)
					{
						Event event = (Event) iter.next();
						if (!matchEvent(event, i))
						{
							iter.remove();
						}
					}
				}
			}
		}

		Collections.sort(events, comparator);
	}

	private boolean matchEvent(Event event, int column)
	{

		// Passes true so that filtering gets the real translated text instead of a
		// DataUnavailableException.
		Object value = EventTableModel.getEventValueAt(event, column, true);
		if (filterHasConnection && column == COL_COMPONENT)
		{
			// With connection matching on, source S and component C are matched as "S/C".
			value = EventTableModel.getEventValueAt(event, COL_SOURCE, true) + "/" + (String) value;
		}
		return filter.matches(column, value);
	}

	/**
	 * Checks if the event is matching the currently set filters
	 * @param event The event
	 * @return true if matching
	 */
	private boolean matchEvent(Event event)
	{
		if (filter == null)
		{
			return true;
		}

		// The filters form an AND: the first column that has a filter and does not match rejects
		// the event.
		for (int i = 0; i < filter.getNumColumns(); i++)
		{
			if (filter.hasFilter(i))
			{
				if (!matchEvent(event, i))
				{
					return false;
				}
			}
		}
		return true;
	}

	class EventComparator implements Comparator<Event>
	{

		/*
		 * Sort deterministically on internal ID of events, highest ID first.
		 *
		 * @param e1 Event 1 of the elements being compared.
		 * @param e2 Event 2 of the elements being compared.
		 *
		 * @return (e2 - e1).
		 */
		public int compare(Event e1, Event e2)
		{
			// For keys 9 and 5 this returns 5 - 9 = -4, so key 9 sorts first.
			return e2.internalKey - e1.internalKey;
		}
	}

	/**
	 * If set, the component column is filtered on "source/component" instead of the component alone.
	 * @param filterHasConnection
	 */
	public void setFilterHasConnection(boolean filterHasConnection)
	{
		this.filterHasConnection = filterHasConnection;
	}
}
