/*
 * Shows events in a sortable table under a toolbar with an event history button, a filter
 * description label, a clock, a device filter button, an edit button and a filter combo box. The
 * constructor builds only the toolbar and a placeholder table; eventManagerReady must run next to
 * create the models, popup menu and filters and to restore the last filter, and most other methods
 * rely on those objects. Choosing a combo entry leads through selectFilter and setFilter to a
 * TableFilter handed to the shown EventTableModel. A second, unfiltered model supplies the choices
 * for some filter columns. Popup menu, double-click and toolbar actions work on the selected rows
 * of the real model behind the table, and callbacks from the event history dialog keep its open
 * state and the start controls in step.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.components.table.LazyTableModel;
import com.renvaza.common.components.table.NestedTableModel;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.TranslatingComboBoxRenderer;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.common.utils.export.Exporter;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.releasablestuff.ReleaseSupport;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.releasablestuff.ReleaserDelegator;
import com.renvaza.common.utils.tablefilter.BooleanFilterMatcher;
import com.renvaza.common.utils.tablefilter.DefaultFilterMatcher;
import com.renvaza.common.utils.tablefilter.FilterDialog;
import com.renvaza.common.utils.tablefilter.NumberListFilterMatcher;
import com.renvaza.common.utils.tablefilter.Stringifier;
import com.renvaza.common.utils.tablefilter.TableFilter;
import com.renvaza.common.utils.tablefilter.TableFilterColumn;
import com.renvaza.common.utils.tablefilter.TimeFilterMatcher;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.IndHiVisionGuiActions;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.ExportHelper;
import com.renvaza.ihivision.gui.common.comparator.CategoryComparator;
import com.renvaza.ihivision.gui.common.comparator.SeverityComparator;
import com.renvaza.ihivision.gui.dialog.DialogEventHistoryWindow;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.gui.eventhistory.EventHistoryBridge;
import com.renvaza.ihivision.gui.eventhistory.EventHistoryCallbackReceiver;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.utils.DateTimeFormatter;
import com.renvaza.ihivision.utils.TextCompare;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumnModel;

/** The application's event list. */
public class EventList extends JPanel implements Exporter, Releasable, ReleaserDelegator, EventHistoryCallbackReceiver,
		ActionListener, MouseListener, PropertyChangeListener, TableModelListener {
	
	
	/**
	 * Row limit handed to the dynamic column filters of columns 5, 6 and 7 in prepareFilters.
	 */
	private static final int MAX_ROWS_FOR_OPTIONS = 200;
	/**
	 * 3,600,000 ms; 24 hours gives 86,400,000, which still fits in an int.
	 */
	private static final int HOUR_IN_MILLIS = 3600 * 1000;
	private static final int FILTER_HOURS_24 = 24;
	private static final int FILTER_HOURS_12 = 12;

	/** The severity icons. */
	private static ImageIcon[] severityIcon;

	/** The category strings. */
	private static String[] categoryNames;

	/** Who wouldn't want a menu? */
	private JPopupMenu menu;

	/** The event table. */
	private final JSortableTable table;

	/** A label for the filter. */
	private final JLabel filterString;

	/** A combo box containing the possible filters. */
	private final JComboBox				filterComboBox;

	/** Who wouldn't want an acknowledge item? */
	private JMenuItem acknowledgeItem;

	/** Who wouldn't want an select all item? */
	private JMenuItem selectAllItem;

	/** Who wouldn't want an properties item? */
	private JMenuItem propertiesItem;

	/** Who wouldn't want a start eventHistory item? */
	private JMenuItem startEventHistoryItem;

	/** Menu item showing the differences of a configuration mismatch. */
	private JMenuItem displayDifferences;

	/** Button filtering the events of the chosen device. */
	private final JButton filterDeviceButton;

	/** Button editing the user defined filter. */
	private final JButton editFilterButton;

	/** Who wouldn't want a start eventHistory button? */
	private final JButton startEventHistoryButton;

	/**
	 * Receives a navigation ActionEvent on double-click, whose id carries the resolved GUI
	 * container id.
	 */
	private ActionListener listener;

	/**
	 * Filtered model shown in the table (wrapped in a LazyTableModel); created in createTable and
	 * the target of every setFilter call.
	 */
	private EventTableModel eventTableModel;

	/**
	 * A separate EventTableModel that is never filtered, so the options offered for columns 5 to 7
	 * come from all events, not only visible ones.
	 */
	private LazyTableModel	unfilteredTableModel;
	/** The event filter. */
	private TableFilter filter;
	/** The label on which the date is shown. */
	private JLabel showClockLabel;

	/**
	 * Set while setComponentFilter changes the combo selection in code, so selectFilter does not
	 * react and open the user-defined dialog.
	 */
	private boolean cbLock = false;

	/**
	 * Collects the releasables of this panel; it is merged into the dialog context and handed to
	 * each event history bridge.
	 */
	private final ReleaseSupport releaseSupport = new ReleaseSupport(this);
	private final IhvDialogContext dialogContext;
	/**
	 * Set and cleared only through the event history callbacks; read under the lock on this in
	 * openEventHistory.
	 */
	private boolean evtHistDisplayOpened = false;

	private static final Logger LOGGER = LogHelper.getMyLogger(EventList.class);

	/**
	 * Only stored here; it is passed to the model the next time setComponentFilter runs.
	 */
	private boolean hasConnection = false;

	/** Constructor. */
	public EventList(IhvDialogContext dialogContext) {
		// Merging puts dialogs opened with this context under this panel's release support.
		this.dialogContext = dialogContext.merge(releaseSupport);
		setName("EventList");

		// Fills the static icon cache now, before any row is rendered.
		getSeverityImages();
		setLayout(new BorderLayout());

		getDateFormat();
		try {
			// If this throws a NullPointerException it is swallowed, and the panel then works
			// without repaints on colour preference changes.
			UserPrefs.instance().addPropertyChangeListener(this);
		} catch (NullPointerException e) {
			// ignored
		}
		// create the button panel
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		// One constraints object is reused for several cells; only gridx changes between them, so
		// keep gridy and insets set before each add.
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(5, 5, 5, 5);
		// The text is a translation key; eventManagerReady later passes the whole panel to
		// localizeComponent.
		buttonPanel.add(startEventHistoryButton = new JButton("EVENT_HISTORY"), c);
		startEventHistoryButton.setIcon(null); // use no icon
		startEventHistoryButton.addActionListener(this);

		GridBagConstraints labelConstraints = new GridBagConstraints();
		labelConstraints.gridx = 1;
		labelConstraints.gridy = 0;
		labelConstraints.fill = GridBagConstraints.HORIZONTAL;
		labelConstraints.weightx = 1;
		labelConstraints.insets = new Insets(5, 5, 5, 5);
		// weightx 1 makes the filter label take all spare width, pushing the clock and buttons to
		// the right.
		buttonPanel.add(filterString = new JLabel("EVENTLIST_ALL"), labelConstraints);

		c.gridx = 2;
		c.gridy = 0;
		c.insets = new Insets(5, 5, 5, 5);
		// create the date label
		showClockLabel = new JLabel();
		buttonPanel.add(showClockLabel, c);
		showClockLabel.setBorder(new EtchedBorder());
		showClockLabel.setIcon(null);
		// Runs on the timer's own thread: the date is formatted there and only the label update is
		// posted to the Swing event thread.
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				Date now = new Date();
				final String dateString = getDateFormat(Locale.getDefault()).format(now);
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						showClockLabel.setText(dateString);
						showClockLabel.updateUI();
					}
				});
			}
		};
		// The timer thread keeps running until release cancels it; the first tick is immediate,
		// then every 500 ms.
		timer = new Timer("Eventlist-Clock");
		timer.schedule(timerTask, 0, 500);

		// create a button for filter the choosen device
		c.gridx++;
		// The button takes its text and behaviour from a shared action object rather than from
		// this panel.
		buttonPanel.add(filterDeviceButton =
			new JButton(
				IndHiVisionGuiActions.instance().filterObjectEventsItem), c);
		filterDeviceButton.setIcon(null); // use no icon
		// a button for filtering the eventlist
		c.gridx++;
		// Hidden by setFilter for every choice except the user-defined filter; pressing it re-runs
		// the current combo selection.
		buttonPanel.add(editFilterButton = new JButton(Translator.instance().getTranslation("EDIT...")), c);
		editFilterButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectFilter();
			}
		});
		// create the event filter combo box
		c.gridx++;
		c.gridy = 0;
		c.insets = new Insets(5, 5, 5, 5);
		// Left empty here; prepareFilters fills it and attaches its listener.
		filterComboBox = new JComboBox();
		filterComboBox.setName("EVENT_FILTER_COMBO");
		buttonPanel.add(filterComboBox, c);
		
		add(BorderLayout.NORTH, buttonPanel);

        // Placeholder model until createTable installs the real models; column 0 width applies
        // only to this placeholder.
        table =
		new JSortableTable(new ListView.EmptyListModel("EVENTS"), true);
		table.getColumnModel().getColumn(0).setPreferredWidth(600);
		table.setSortFromAllColumns(false);
		JScrollPane spane = new JScrollPane(table);
		spane.getViewport().setBackground(table.getBackground());
		table.getTableHeader().setReorderingAllowed(false);
		// Auto-resize is off so the preferred widths from createTable are kept and the scroll pane
		// scrolls sideways instead.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setShowGrid(false);
		table.addMouseListener(this);
		
		add(BorderLayout.CENTER, spane);
	}
	
	/**
	 * Order matters: createTable makes the models that prepareFilters needs, and buildMenu must
	 * run before the menu is localized. getCategoryStrings fills the cache the category
	 * stringifier indexes. The saved filter index is restored, defaulting to 1 (last 24 hours)
	 * when reading it fails.
	 */
	public void eventManagerReady(){
		createTable();
		buildMenu();
		prepareFilters();
		Translator.instance().localizeComponent(this);
		Translator.instance().localizeComponent(menu);
		getCategoryStrings();
		int filterIndex = 1;
		try {
			filterIndex = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_EVENT_FILTER_INDEX);
		} catch (Exception e) {
			// ignore, filterIndex will stay 1
		}
		// The user-defined entry is always last; for example with no default filters the combo
		// holds four entries, so a saved 3 becomes 1 and no dialog pops up at startup.
		if (filterIndex == filterComboBox.getItemCount() - 1) {
			// last selted index was the user defined filter, select last 24h instead
			filterIndex = 1;
		}
		// Selecting fires the combo listener, which runs selectFilter and setFilter and so applies
		// the filter and saves the index again.
		filterComboBox.setSelectedIndex(filterIndex);
	}

	/** @see com.renvaza.common.utils.releasablestuff.Releasable#release(com.renvaza.common.utils.releasablestuff.ReleaseContext) */
	@Override
	public void release(ReleaseContext rc) {
		// Stops the clock thread first so no more label updates are posted during teardown.
		timer.cancel();
		unfilteredTableModel.release(rc);
		if (table.getModel() instanceof LazyTableModel) {
			((LazyTableModel) table.getModel()).release(rc);
		}
		// Clearing the shared static cache affects every instance until getCategoryStrings is
		// called again.
		categoryNames = null;
		releaseSupport.release(rc);
	}

	/** @see com.renvaza.common.utils.releasablestuff.ReleaserDelegator#notifyAddedToParent(com.renvaza.common.utils.releasablestuff.Releaser) */
	@Override
	public void notifyAddedToParent(Releaser releaser) {
		// Links this panel's release support to the parent releaser, so releasing the parent also
		// reaches this panel.
		releaseSupport.setParentReleaser(releaser);
	}

	/** @see com.renvaza.common.utils.releasablestuff.ReleaserDelegator#notifyRemovedFromParent(com.renvaza.common.utils.releasablestuff.Releaser) */
	@Override
	public void notifyRemovedFromParent(Releaser releaser) {
		releaseSupport.setParentReleaser(null);
	}

	/** @return The date format. */
	public static DateFormat getDateFormat() {
		// Short date with medium time in the default locale; the clock task uses the same format.
		return getDateFormat(Locale.getDefault());
	}

	/**
	 * @param locale the locale.
	 * @return The date format for the given locale.
	 * */
	public static DateFormat getDateFormat(Locale locale) {
		// Formatting goes through the application's DateTimeFormatter, not java.text directly.
		return DateTimeFormatter.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, locale);
	}

	/** Prepares the filters for the table. */
	private void prepareFilters() {
		filter = new TableFilter("", eventTableModel);

		Stringifier severityStringifier = new Stringifier() {
			@Override
			public String stringify(Object obj) {
				Severity severity = (Severity) obj;
				return (EventTableModel.getSeverityString(severity));
			}
		};
		final Stringifier categoryStringifier = new Stringifier() {
			@Override
			public String stringify(Object obj) {
				Category category = (Category) obj;
				// Indexes the category names by Category value, which relies on the static cache
				// being filled.
				return (categoryNames[category.value()]);
			}
		};
		final Stringifier booleanStringifier = new Stringifier() {
			@Override
			public String stringify(Object obj) {
				Boolean b = (Boolean) obj;
				return (Translator.instance().getTranslation(b.booleanValue() ? "YES" : "NO"));
			}
		};

		// boolean filter
		List<Boolean> booleans = new ArrayList<Boolean>();
		booleans.add(Boolean.TRUE);
		booleans.add(Boolean.FALSE);
		// status filter
		List<Severity> statusValues = new ArrayList<Severity>();
		statusValues.add(Severity.ES_INFO);
		statusValues.add(Severity.ES_WARNING);
		statusValues.add(Severity.ES_ERROR);
		// category filter
		List<Category> categories = new ArrayList<Category>();
		// Only values 0 to 15 are offered; name index 16 (the any token) has no filter choice.
		for (int cat = 0; cat < 16; cat++) {
			categories.add(Category.from_int(cat));
		}

		filter.setFilter(0, new TableFilterColumn.DynamicFilter(new NumberListFilterMatcher()));
		filter.setFilter(1, new TableFilterColumn.StaticFilter(booleans, new BooleanFilterMatcher()));
		filter.getFilter(1).setStringifier(booleanStringifier);
		filter.setFilter(2, new TableFilterColumn.StaticFilter(statusValues, new EventStatusFilterMatcher()));
		filter.getFilter(2).setStringifier(severityStringifier);
		filter.setFilter(3, new TableFilterColumn.StaticFilter(categories, new DefaultFilterMatcher()));
		filter.getFilter(3).setStringifier(categoryStringifier);
		// The translated value lists the date formats accepted by the time column.
		String formats = Translator.instance().getTranslation("${FILTER_DATE_FORMATS}");
		filter.setFilter(4, new TableFilterColumn.DynamicFilter(new TimeFilterMatcher(formats)));
		filter.setFilter(5, new TableFilterColumn.DynamicTableColumnFilter(unfilteredTableModel, 5, MAX_ROWS_FOR_OPTIONS,
				false));
		filter.setFilter(6, new TableFilterColumn.DynamicTableColumnFilter(unfilteredTableModel, 6, MAX_ROWS_FOR_OPTIONS,
				false));
		filter.setFilter(7, new TableFilterColumn.DynamicTableColumnFilter(unfilteredTableModel, 7, MAX_ROWS_FOR_OPTIONS,
				false));
		filter.setFilter(8, new TableFilterColumn.DynamicFilter());

		// fill filter combo box
		filterComboBox.addItem("${EVENTLIST_ALL}");
		filterComboBox.addItem("${EVENTLIST_LAST24HRS}");
		filterComboBox.addItem("${EVENTLIST_LAST12HRS}");
		// If fetching the default filters fails, the trace is printed and the combo simply has no
		// default entries, so user-defined is still last.
		try {
			TableFilter[] filters = eventTableModel.getDefaultFilters();
			for (int i = 0; i < filters.length; i++) {
				filterComboBox.addItem(filters[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		filterComboBox.addItem("${EVENTLIST_USERDEFINED}");

		// Attached after the items are added, so filling the combo does not trigger selectFilter.
		filterComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectFilter();
			}
		});
		// The renderer translates the ${...} keys and filter entries at display time.
		filterComboBox.setRenderer(new TranslatingComboBoxRenderer(Translator.instance()));
	}

	/** Applies the filter selected in the combo box. */
	private void selectFilter() {
		// Skips the change only while setComponentFilter moves the selection itself.
		if (cbLock) {
			return;
		}
		setFilter(filterComboBox.getSelectedIndex());
	}

	/** Resets the filter to the events of the last 24 hours. */
	public void resetFilter() {

		// Index 1 is the last 24 hours entry.
		int d = 1; // last 24 hours
		filterComboBox.setSelectedIndex(d);
		// The combo listener may already have run setFilter(1) from the line above; this call
		// applies it directly as well.
		setFilter(d);
	}

	/**
	 * Clock timer, created in the constructor and cancelled in release.
	 */
	private Timer timer;

	/**
	 * Applies the filter at the given combo box index.
	 * @param newFilter The index of the filter in the combo box.
	 */
	private void setFilter(final int newFilter) {
		
		// save last selected filter index.
		UserPrefs.instance().setProperty(UserPrefs.PROPERTY_EVENT_FILTER_INDEX, new Integer(newFilter));
		// Hidden first; only the user-defined branch shows it again.
		editFilterButton.setVisible(false);
		// Index 0 resets the shared filter and falls through to apply it. Indices 1 and 2 build a
		// separate time filter and return without touching the shared filter. The last index opens
		// the dialog, and any other index loads a default filter from the combo.
		if (newFilter == 0) {
			filter.reset();
			filterString.setText(Translator.instance().getTranslation("${EVENTLIST_ALL}"));
			filterString.setToolTipText(null);
		} else if (newFilter == 1) {
			filterForLastHours(FILTER_HOURS_24 * HOUR_IN_MILLIS);
			filterString.setText(Translator.instance().getTranslation("${EVENTLIST_LAST24HRS}"));
			filterString.setToolTipText(null);
			return;
		} else if (newFilter == 2) {
			filterForLastHours(FILTER_HOURS_12 * HOUR_IN_MILLIS);
			filterString.setText(Translator.instance().getTranslation("${EVENTLIST_LAST12HRS}"));
			filterString.setToolTipText(null);
			return;
		} else if (newFilter == filterComboBox.getItemCount() - 1) {
			editFilterButton.setVisible(true);
			// user defined
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					// Refreshes the column choices before the dialog shows them.
					filter.updateOptions();
					setCursor(Cursor.getDefaultCursor());
					OkCancelDialog dia =
							FilterDialog.createFilterDialog(EventList.this, dialogContext, Translator.instance()
									.getTranslation("EVENTLIST_USERDEFINED"), filter);
					Translator.instance().localizeComponent(dia);
					dia.centerToOwner();
					dia.setVisible(true);
					// Label and model are updated only after setVisible returns, so they reflect
					// what the dialog left in the shared filter.
					setFilterLabel(filter);
					eventTableModel.setFilter(filter);
				}
			});
			return;
		} else {
			// Here the index lies between 3 and count minus 2, where every item is a TableFilter
			// added in prepareFilters.
			TableFilter tmp = (TableFilter) filterComboBox.getSelectedItem();
			// Loads the chosen default filter's settings into the shared filter, so a later
			// user-defined edit starts from them.
			filter.setFilters(tmp);
			filterString.setText(Translator.instance().getTranslation(tmp.getName()));
			filterString.setToolTipText(null);
		}
		// filter the model
		eventTableModel.setFilter(filter);
	}

	/**
	 * Despite its name the argument is a span in milliseconds. Example: 24 × 3,600,000 =
	 * 86,400,000, so the cutoff is now minus one day, written with the first configured date
	 * format and used as the time column condition.
	 */
	private void filterForLastHours(int hours) {
		TableFilter acFilter = new TableFilter("", eventTableModel);
		String formats = Translator.instance().getTranslation("${FILTER_DATE_FORMATS}");
		String filterDate = TimeFilterMatcher.getDateFormats(formats)[0].dateFormat.format(new Date(
				System.currentTimeMillis()- hours));
		acFilter.setFilter(4, new TableFilterColumn.DynamicFilter(new TimeFilterMatcher(formats)));
		// Match method 2 is the mode used with the cutoff string on the time column.
		acFilter.getFilter(4).getFilterMatcher().setMatchMethod(2);
		try {
			// If the cutoff string is rejected, the error is logged and the filter is still
			// applied without the time condition.
			acFilter.getFilter(4).setFilter(filterDate);
		} catch (Exception e) {
			Logger.getLogger(EventList.class.getName()).log(Level.SEVERE, null, e);
		}
		eventTableModel.setFilter(acFilter);
	}

	/**
	 * Sets the filter label.
	 * 
	 * @param filter The filter.
	 */
	private void setFilterLabel(TableFilter filter) {
        String filterString = "";
		String toolTip = null;
		if (filter != null) {
			filterString = filter.toFilterString();
			toolTip = filter.toHtml();
			// An empty HTML description becomes null, which removes the tooltip instead of showing
			// an empty one.
			if (toolTip.length() == 0) {
				toolTip = null;
			}
		}
		// The whole text goes to the translator so the ${ALARM_FILTER} token in front of the
		// filter text is translated.
		this.filterString.setText(Translator.instance().getTranslation("${ALARM_FILTER} " + filterString));
		this.filterString.setToolTipText((toolTip != null) ? Translator.instance().getTranslation(toolTip) : null);
	}

	/** Filter for the components name. */
	public synchronized void setComponentFilter(final String sourceFilterString, final String compFilterString) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Earlier column conditions are cleared, so only source and, if given, component
				// remain.
				filter.reset();
				try {
					filter.getFilter(6).setFilter(sourceFilterString);
					// A null or empty component leaves column 7 unfiltered after the reset.
					if (compFilterString != null && !compFilterString.isEmpty()) {
						filter.getFilter(7).setFilter(compFilterString);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				setFilterLabel(filter);
				// The connection flag reaches the model before the filter so both take effect in
				// the same update.
				eventTableModel.setFilterHasConnection(hasConnection);
				eventTableModel.setFilter(filter);
				// The lock keeps the combo listener from calling setFilter, which would open the
				// user-defined dialog and overwrite this filter. The saved preference index is
				// therefore not changed here.
				cbLock = true;
				filterComboBox.setSelectedIndex(filterComboBox.getItemCount() - 1);
				cbLock = false;
				editFilterButton.setVisible(true);
			}
		});
	}

	/**
	 * Target for the navigation events fired from mousePressed on double-click.
	 */
	public void setActionListener(ActionListener listener) {
		this.listener = listener;
	}

	/** Creates the model. */
	private void createTable() {
		eventTableModel = new EventTableModel(dialogContext);
		// This panel listens to the shown model so tableChanged can update the event history
		// button.
		eventTableModel.addTableModelListener(this);
		unfilteredTableModel = new LazyTableModel(new EventTableModel(dialogContext), "EventList.unfilteredTableModel");
		table.setModel(new LazyTableModel(eventTableModel, "EventList"));

		table.setDefaultComparator(Severity.class, new SeverityComparator());
		table.setDefaultComparator(Category.class, new CategoryComparator());

		table.setDefaultRenderer(String.class, new EventTableDefaultRenderer());
		table.setDefaultRenderer(Integer.class, new EventTableDefaultRenderer());
		table.setDefaultRenderer(Severity.class, new EventTableDefaultRenderer());
		table.setDefaultRenderer(Category.class, new EventTableDefaultRenderer());
		table.setDefaultRenderer(Boolean.class, new EventTableDefaultRenderer());
		table.setDefaultRenderer(Date.class, new EventTableDefaultRenderer());

		// A centred check box serves as the editor for Boolean cells.
		JCheckBox checkBoxRenderer = new JCheckBox();
		checkBoxRenderer.setHorizontalAlignment(SwingConstants.CENTER);
		DefaultCellEditor editor = new DefaultCellEditor(checkBoxRenderer);
		table.setDefaultEditor(Boolean.class, editor);

		TableColumnModel cm = table.getTableHeader().getColumnModel();
		// Sets widths for the nine columns 0 to 8 from the hint table, matching the nine filter
		// columns.
		for (int i = 0; i < 9; i++) {
			cm.getColumn(i).setPreferredWidth(EventTableModel.COL_WIDTH_HINTS[i]);
		}
	}

	/** Builds the popup menu. */
	private void buildMenu() {
		menu = new JPopupMenu();
		displayDifferences = menu.add("MENU_DISPLAY_DIFFERENCES");
		displayDifferences.addActionListener(this);
		acknowledgeItem = menu.add("POPUP_ACKNOWLEDGE");
		acknowledgeItem.addActionListener(this);
		selectAllItem = menu.add("POPUP_ACKNOWLEDGE_ALL");
		selectAllItem.addActionListener(this);
		propertiesItem = menu.add("PROPERTIES...");
		propertiesItem.addActionListener(this);
		startEventHistoryItem = menu.add("EVENT_HISTORY");
		startEventHistoryItem.addActionListener(this);
	}

	/** @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent) */
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		// Only status colour preferences cause a repaint, so the renderers pick up new colours;
		// other preferences are ignored.
		if (e.getPropertyName().startsWith(UserPrefs.PROPERTY_STATUSCOLOR_FG_BASE)
				|| e.getPropertyName().startsWith(UserPrefs.PROPERTY_STATUSCOLOR_BG_BASE)) {
			repaint();
		}
	}

	/**
	 * The menu has been chosen to be clicked on.
	 * 
	 * @param e The action event to be processed. 
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The internal keys of events to acknowledge; it stays empty for sources other than the
		// two acknowledge items.
		Vector<Integer> idStrings = new Vector<Integer>();
		if (e.getSource() == acknowledgeItem) {
			// Model row indices are used because getObjectAtRow reads the real model.
			int[] idx = table.getSelectedModelRows();
			EventTableModel eventTableModel = (EventTableModel) ((NestedTableModel) table.getModel()).getRealModel();
			for (int x = 0; x < idx.length; x++) {
				Event aux = eventTableModel.getObjectAtRow(idx[x]);
				// Events already acknowledged are skipped, so their keys are not sent again.
				if (!aux.acknowledged) {
					idStrings.add(new Integer(aux.internalKey));
				}
			}
		} else if (e.getSource() == selectAllItem) {
			EventTableModel eventTableModel = (EventTableModel) ((NestedTableModel) table.getModel()).getRealModel();
			// Iterates over a copy, so changes to the model's event list during the loop do not
			// affect it.
			for (Event curEvent : new Vector<Event>(eventTableModel.getAllEvents())) {
				if (!curEvent.acknowledged) {
					idStrings.add(new Integer(curEvent.internalKey));
				}
			}
		} else if (e.getSource() == propertiesItem) {
			int[] idx = table.getSelectedModelRows();
			// Properties and differences act on the first selected row only and return before the
			// acknowledge call when nothing is selected.
			if (idx.length < 1) {
				return;
			}
			final Event evt =
					((EventTableModel) ((NestedTableModel) table.getModel()).getRealModel())
							.getObjectAtRow(idx[0]);
			// The same text built for the row tooltip becomes the dialog body.
			String p = EventTableModel.buildToolTip(evt);

			IHVOptionPane.showMessageDialog(getTopLevelAncestor(), p, Translator.instance().getTranslation("EVENT"),
					JOptionPane.INFORMATION_MESSAGE);
		} else if (e.getSource() == displayDifferences) {
			int[] idx = table.getSelectedModelRows();
			if (idx.length < 1) {
				return;
			}
			final Event evt =
					((EventTableModel) ((NestedTableModel) table.getModel()).getRealModel())
							.getObjectAtRow(idx[0]);
			// The comparison window of old against new value opens on a later event so the menu
			// action returns first.
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					new TextCompare(evt.oldValue, evt.newValue).setVisible(true);
				}
			});
		} else if (e.getSource() == startEventHistoryItem || e.getSource() == startEventHistoryButton) {
			this.openEventHistory();
		}
		// Reached by every source that did not return early; for sources other than the two
		// acknowledge items the key list passed is empty.
		EventManager.instance().acknowledgeEvents(idStrings, dialogContext.getAuthorizedSession().getAuthorizedUser().d(), true);
	}

	/** shows the eventhistory. */
	public void openEventHistory() {
		// Null makes buildEventHistoryBridge use the live event table model.
		openEventHistory(null);
	}

	/**
	 * Shows the eventhistory with the given events. If models is null, the events of the event table model are used.
	 * @param models event models to be displayed.
	 */
	public void openEventHistory(final Collection<hmi.eventhistory.model.Event> models) {
		// The flag is set only when the dialog reports that it opened, via
		// eventHistoryDialogOpened.
		synchronized (this) {
			if (evtHistDisplayOpened) {
				// dialog already opened - don't open a new one!
				return;
			}
		}
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The window ancestor becomes the dialog owner; the cursor is restored in finally
				// whether or not opening succeeds.
				Window parentWin = WindowHelper.getWindowAncestor(EventList.this);
				try {
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					EventHistoryBridge bridge = buildEventHistoryBridge(models);
					DialogEventHistoryWindow.openDialog(parentWin, dialogContext, bridge);
				} catch (Exception e) {
					LOGGER.log(Level.SEVERE, "Exception while starting Event History Dialog", e);
					IHVOptionPane.showMessageDialog(parentWin,
							Translator.instance().getTranslation("EVENT_HISTORY_DIALOG_ERROR"),
							Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
				} finally {
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		});
	}

	/**
	 * Displays a popup menu.
	 * 
	 * @param e The mouse event.
	 */
	private void openPopupMenu(MouseEvent e) {
		// Called from both press and release because platforms differ on which event is the popup
		// trigger.
		if (e.isPopupTrigger()) {
			int idx[] = table.getSelectedModelRows();
			// Acknowledge shows for any selection and properties only for exactly one row;
			// differences start hidden and are shown below only when the single selected event
			// qualifies.
			acknowledgeItem.setVisible(idx.length > 0);
			propertiesItem.setVisible(idx.length == 1);
			displayDifferences.setVisible(false);

			if (idx.length == 1) {
				Event evt =
						((EventTableModel) ((NestedTableModel) table
								.getModel()).getRealModel()).getObjectAtRow(idx[0]);
				// Differences apply only to configuration mismatch events on the reference
				// configuration component at warning or error severity.
				if (evt.message.contains("CONFIG_MISMATCH")
						&& evt.componentname.contains("PSM_REF_CONF")
						&& (evt.severity == Severity.ES_ERROR || evt.severity == Severity.ES_WARNING)) {
					displayDifferences.setVisible(true);
				}
			}
			menu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	/** @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent) */
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		openPopupMenu(e);
		// A double-click opens the GUI container of the first selected event; without a selection
		// idx[0] throws and the catch drops it.
		if (e.getClickCount() == 2) {
			try {
				int[] idx = table.getSelectedModelRows();
				Event evt =
						((EventTableModel) ((NestedTableModel) table
								.getModel()).getRealModel())
								.getObjectAtRow(idx[0]);
				// A container id of 0 means the event has no container, so nothing happens.
				if (evt.guiContainerId != 0) {
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					final int fid =
							ProjectCache.instance().getRemoteProject().getGuiContainerId(evt.guiContainerId);
					// The mapped id is passed as the ActionEvent id; negative results fire
					// nothing.
					if (fid >= 0) {
						listener.actionPerformed(new ActionEvent(this, fid, ""));
					}
				}
			} catch (Exception ex) {
				//ignore
			} finally {
				setCursor(Cursor.getDefaultCursor());
			}
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		openPopupMenu(e);
	}

	/** @return The list of strings for the status icons. */
	public static String[] getSeverityImageNames() {
		// Same order and paths as the icons loaded in getSeverityImages, without the theme prefix.
		return (new String[] {
				"general/info.png",
				"general/warning.png",
				"general/error.png",
				"general/any.png" });
	}

	/** @return An array of the ImageIcons for the different severitys. */
	public static ImageIcon[] getSeverityImages() {
		// Loaded only once: a later icon theme change does not reload the cached icons.
		if (severityIcon == null) {
			// Index 0 is info, 1 warning, 2 error, 3 any; all are scaled to 12 × 12 pixels.
			severityIcon = new ImageIcon[4]; // info, warn, error, any             
			String theme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
			final int h = 12;
			final int w = 12;
			BufferedImage biInfo =
					Iconkit.instance().getImageScaled(theme + "general/info.png", w, h);
			BufferedImage biWarn =
					Iconkit.instance().getImageScaled(theme + "general/warning.png", w,
							h);
			BufferedImage biErr =
					Iconkit.instance().getImageScaled(theme + "general/error.png", w, h);
			BufferedImage biAny =
					Iconkit.instance().getImageScaled(theme + "general/any.png", w, h);
			severityIcon[0] = new ImageIcon(biInfo, "1 - Info");
			severityIcon[1] = new ImageIcon(biWarn, "2 - Warning");
			severityIcon[2] = new ImageIcon(biErr, "3 - Error");
			severityIcon[3] = new ImageIcon(biAny, "4 - Any");
		}
		return (severityIcon);
	}

	/** @return the names of the categories translated to the default locale */
	public static String[] getCategoryStrings() {
		if (categoryNames == null) {
			categoryNames = getCategoryStrings(Locale.getDefault());
		}
		return (categoryNames);
	}

	/**
	 * Gets the names of the categories translated to a specific locale.
	 * @param locale the locale
	 * @return the translated category names.
	 */
	public static String[] getCategoryStrings(Locale locale) {
		// 17 names indexed by Category value, with index 16 for the any token.
		String[] names = new String[17];
		String[] tokens = getCategoryTokens();
		Translator tr = Translator.instance();
		for (int i = 0; i < tokens.length; i++) {
			names[i] = tr.getTranslation(tokens[i], locale);
		}
		return (names);
	}

	/** @return the tokens to translate the categorie names */
	public static String[] getCategoryTokens() {
		// The index is the Category value: for example 8 gives the alarm token, and 16 the any
		// token.
		String[] tokens = new String[17];
		for (int i = 0; i < tokens.length; i++) {
			switch (i) {
			case (0):
				tokens[i] = "EVENT_CAT_TRAP";
				break;
			case (1):
				tokens[i] = "EVENT_CAT_STATUS_BETTER";
				break;
			case (2):
				tokens[i] = "EVENT_CAT_STATUS_WORSE";
				break;
			case (3):
				tokens[i] = "EVENT_CAT_ACK_DEVICE";
				break;
			case (4):
				tokens[i] = "EVENT_CAT_ACK_EVENT";
				break;
			case (5):
				tokens[i] = "EVENT_CAT_DEVICE_DISCOVERY";
				break;
			case (6):
				tokens[i] = "EVENT_CAT_DEVICE_MANAGED";
				break;
			case (7):
				tokens[i] = "EVENT_CAT_APP_INFO";
				break;
			case (8):
				tokens[i] = "EVENT_CAT_ALARM";
				break;
			case (9):
				tokens[i] = "EVENT_CAT_USER_ACTIVITY";
				break;
			case (10):
				tokens[i] = "EVENT_CAT_LICENSE";
				break;
			case (11):
				tokens[i] = "EVENT_DEVICE_REMOVED";
				break;
			case (12):
				tokens[i] = "EVENT_CAT_REPORTING";
				break;
			case (13):
				tokens[i] = "EVENT_CAT_DOMAINS";
				break;
			case (14):
				tokens[i] = "EVENT_CAT_SCHEDULER";
				break;
			case (15):
				tokens[i] = "EVENT_KERNEL_ALIVE";
				break;
			case (16):
				tokens[i] = "EVENT_CAT_ANY";
				break;
			}
		}
		return (tokens);
	}

	/** @see com.renvaza.common.utils.export.Exporter#getSupportedFormats() */
	@Override
	public ExportFormat[] getSupportedFormats() {
		return ExportHelper.getDefaultListExportFormats();
	}

	/** @see com.renvaza.common.utils.export.Exporter#export(com.renvaza.common.utils.export.ExportFormat,
	 * java.io.File) */
	@Override
	public void export(ExportFormat format, File outFile) {
		// The current filter label text serves as the document description, and the table is
		// exported as currently shown.
		ExportHelper.exportSimpleTableDocument(Locale.getDefault(), outFile, format, Translator.instance()
				.getTranslation("EVENTS"), filterString.getText(), table);
	}

	/**
	 * Builds a new eventhistory bridge from the given events.
	 * @param models the events to initialize the bridge with. If models is <code>null</code>, the bridge
	 * is built from the event table model.
	 * @return the created bridge.
	 */
	public EventHistoryBridge buildEventHistoryBridge(Collection<hmi.eventhistory.model.Event> models) {
		EventHistoryBridge evtHistBridge;
		// Null means the live event table model; otherwise the given events are used.
		if (models == null) {
			evtHistBridge = new EventHistoryBridge(eventTableModel);
		} else {
			evtHistBridge = new EventHistoryBridge(models);
		}
		evtHistBridge.setReleaseSupport(releaseSupport);
		// The bridge reports open and close back here, which drives evtHistDisplayOpened.
		evtHistBridge.setCallbackReceiver(this);
		return evtHistBridge;
	}

	/** @see com.renvaza.ihivision.gui.eventhistory.EventHistoryCallbackReceiver#eventHistoryDialogClosed() */
	@Override
	public void eventHistoryDialogClosed() {
		// Clearing the flag lets openEventHistory open a new dialog and shows the start controls
		// again.
		updateEvtHistDisplayState(false);
	}

	/** @see com.renvaza.ihivision.gui.eventhistory.EventHistoryCallbackReceiver#eventHistoryDialogOpened() */
	@Override
	public void eventHistoryDialogOpened() {
		updateEvtHistDisplayState(true);
	}

	/** 
	 * Updates the state of the local bool variable defining if the event history dialog is displayed or
	 * not. Along this change, updates all buttons and popup menu items according to this state.
	 * @param opened the current display state.
	 */
	private synchronized void updateEvtHistDisplayState(boolean opened) {
		// Synchronized with the check in openEventHistory; the menu item is hidden while a dialog
		// is open.
		evtHistDisplayOpened = opened;
		startEventHistoryItem.setVisible(!opened);
		updateStartEventHistoryButtonState();
	}

	/** @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent) */
	@Override
	public synchronized void tableChanged(TableModelEvent e) {
		// Each model change rechecks the button, for example enabling it when the first event
		// arrives.
		updateStartEventHistoryButtonState();
	}

	/** Updates the state of the start eventhistory button. */
	private void updateStartEventHistoryButtonState() {
		// Enabled only when no history dialog is open and the shown model holds at least one
		// event: with zero events it stays disabled.
		startEventHistoryButton.setEnabled(!evtHistDisplayOpened && !eventTableModel.getAllEvents().isEmpty());
	}

	public void setFilterHasConnection(boolean hasConnection) {
		// Takes effect only on the next setComponentFilter call.
		this.hasConnection = hasConnection;
	}
}
