package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.table.DataUnavailableException;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.component.EventTableModel;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.events.Severity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Table model holding a bounded list of test events.
 *
 */
public class TestEventModel implements TableModel {


	/**
	 * Column indices. COL_LAST (9) is returned as the column count, so COL_ID through COL_MESSAGE
	 * are shown.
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
	public static final int COL_LAST = 9;
	
	// widths - this must be in synch with the column mnemonics above
	public static final int[] COL_WIDTH_HINTS =
							new int[]{40, 40, 40, 120, 130, 70, 150, 120, 600};

	/**
	 * Lazily created singleton. It is only built through instance().
	 */
	private static TestEventModel instance = null;

	private static final Object SYNC_BOJ = new Object();

	/** the internal key */
	private int internalKey;
	
	/**
	 * Cap on the number of buffered test events, enforced in addEvent.
	 */
	private static final int EVENTBUFFERSIZE = 100;
	
	/** the test events list */
	private final List<Event> testEvents;
	
	/**
	 * The plain constructor.
	 */
	private TestEventModel() {
		super();
		this.testEvents = new ArrayList<Event>();
		internalKey = 0;
	} 

	/**
	 * Get the singleton instance.
	 *
	 * @return The singleton instance.
	 */
	public static TestEventModel instance() {

		// The outer test skips locking once the instance exists. The inner test, made under
		// SYNC_BOJ, keeps two threads from both creating one.
		if (instance == null) {

			synchronized (SYNC_BOJ) {

				if (instance == null) {

					instance = new TestEventModel();
				} 
			} 
		} 

		return instance;
	} 

	/**
	 * Add a event to the list.
	 * @param event The event to add.
	 */
	public void addEvent(Event event) {
		if (testEvents != null) {
			// The oldest events are dropped from the front before the add. Because trimming runs
			// first, the list holds at most 101 events after each call.
			while (testEvents.size() > TestEventModel.EVENTBUFFERSIZE) {
				testEvents.remove(0);
			}
		}
		testEvents.add(event);
	}

	/**
	 * Get the events list.
	 * @return The events list.
	 */
	public List<Event> getEvents() {
		// Returns the live list, not a copy.
		return testEvents;
	}
	
	/**
	 * Produce numbers and return them.
	 *
	 * @return The next event internal key.
	 */
	public synchronized int getNextEventInternalKey() {
		// Synchronized so that concurrent callers get distinct keys. The first call returns 1.
		return ++internalKey;
	}

	/**
	 * Get the event object at the specified row.
	 *
	 * @param row The row.
	 *
	 * @return The object or null.
	 */
	public Event getObjectAtRow(int row) {
		// An out-of-range row throws IndexOutOfBoundsException.
		return testEvents.get(row);
	} 

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		
		return testEvents.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return COL_LAST;
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int column) {
		Translator tl = Translator.instance();
		return tl.getTranslation(getColumnNameToken(column));
	}

	/**
	 * Get the name token for the given column.
	 * @param column The column.
	 * @return The name token.
	 */
	public static String getColumnNameToken(int column) {
		
		switch (column) {
			case COL_ID:
				return "EVENT_KEY"; //$NON-NLS-1$
			case COL_ACK:
				return "EVENT_ACK"; //$NON-NLS-1$
			case COL_SEVERITY:
				return "EVENT_SEVERITY"; //$NON-NLS-1$
			case COL_CATEGORY:
				return "EVENT_CATEGORY"; //$NON-NLS-1$
			case COL_TIME:
				return "EVENT_TIME"; //$NON-NLS-1$
			case COL_USER:
				return "EVENT_USER"; //$NON-NLS-1$
			case COL_SOURCE:
				return "EVENT_SOURCE"; //$NON-NLS-1$
			case COL_COMPONENT:
				return "EVENT_COMPONENT"; //$NON-NLS-1$
			case COL_MESSAGE:
				return "EVENT_MESSAGE"; //$NON-NLS-1$
			default:
				return ""; //$NON-NLS-1$
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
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
			default:
				return String.class;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public synchronized Object getValueAt(int row, int column)
									throws DataUnavailableException {

		// Any exception other than DataUnavailableException, including a bad row index, yields a
		// null cell.
		try {
			// The event
			Event ev = testEvents.get(row);
			return getEventValueAt(ev, column, false);
		}
		catch (Exception ex) {
			// If the data is unavailable, rethrow the exception.
			// Else, return NULL.
			if (ex instanceof DataUnavailableException) {
				throw (DataUnavailableException)ex;
			}
			return null;
		}
	}

	/**
	 * The event values, with a delay, if necessary.
	 * @param ev The event value.
	 * @param column The column.
	 * @param immediately True = return the delayed value instead of throwing if the data is unavailable.
	 * @return The value.
	 * @throws DataUnavailableException If the data is currently not available.
	 */
	public static Object getEventValueAt(Event ev, int column, boolean immediately) 
												throws DataUnavailableException {
		
		try {
			// The translator
			Translator tl = Translator.instance();
			switch (column) {
				
				case COL_ID:
					return ev.internalKey;
				case COL_ACK:
					return ev.acknowledged;
				case COL_SEVERITY:
					return ev.severity;
				case COL_CATEGORY:
					return ev.category;
				case COL_TIME:
					// The timestamp is taken as milliseconds since the epoch.
					return new Date(ev.timestamp);
				case COL_USER:
					return ev.userName;
				case COL_SOURCE:
					return tl.getTranslation(ev.source);
				case COL_COMPONENT:
					// User-activity events show an empty component cell.
					return Category.EC_USER_ACTIVITY == ev.category ?
											"" : tl.getTranslation(ev.componentname); //$NON-NLS-1$
				case COL_MESSAGE:
					return tl.getTranslation(ev.message);
				default:
					return null;
			}
		} catch (Exception ex) {
			
			if (ex instanceof DataUnavailableException) {
				
				// With immediately set, unavailable data is replaced by the delayed value from
				// EventTableModel instead of being rethrown.
				if (immediately) {
					return EventTableModel.getEventValueAtDelayed(column, ev);
				} 
				else {
					throw (DataUnavailableException)ex;
				}
			} 
			return null;
		} 
	} 

	/**
	 * At the Events, we do not set anything.
	 *
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object value, int row, int column) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#addTableModelListener(javax.swing.event.TableModelListener)
	 */
	public void addTableModelListener(TableModelListener l) {
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#removeTableModelListener(javax.swing.event.TableModelListener)
	 */
	public void removeTableModelListener(TableModelListener l) {
		// not used here
	}

}
