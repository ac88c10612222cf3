/*
 * Swing panel that shows the live event list in a sortable table, under a header row holding an
 * event-history button, the active-filter text, a clock, a device-filter button, an edit button
 * and a filter combo box. The constructor only lays out widgets and starts the clock.
 * eventManagerReady must run afterward: it builds the table models, popup menu and filters, then
 * restores the saved combo index, which applies a filter through selectFilter and setFilter.
 * Filters act on the displayed EventTableModel, while a second, unfiltered model supplies the
 * choices for the user, source and component columns. Mouse and menu actions acknowledge events,
 * show details or open the event-history dialog, whose open state comes back through callbacks and
 * gates the history button; release stops the clock and frees both models.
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
import java.awt.Container;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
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
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Serves as its own listener for preference changes, button and menu actions, table mouse events
 * and model changes; actionPerformed tells the menu items and buttons apart by comparing the event
 * source by identity.
 */
public class EventList extends JPanel implements PropertyChangeListener, ActionListener, MouseListener, Exporter, Releasable, ReleaserDelegator,
    EventHistoryCallbackReceiver, TableModelListener {


    /**
     * Passed as the limit to each column-options filter built over the unfiltered model for the
     * user, source and component columns.
     */
    private static final int MAX_ROWS_FOR_OPTIONS = 200;
    /**
     * 3,600,000 ms; times 24 gives 86,400,000 and times 12 gives 43,200,000, both well within int
     * range.
     */
    private static final int HOUR_IN_MILLIS = 60 * 60 * 1000;

    private static final int FILTER_HOURS_24 = 24;
    private static final int FILTER_HOURS_12 = 12;

    /**
     * Shared by all instances and filled once by getSeverityImages; indexes 0 to 3 hold info,
     * warning, error and any.
     */
    private static ImageIcon[] severityIcon;

    /**
     * Translated category names indexed by Category value, cached statically by getCategoryStrings
     * and cleared in release so the next call rebuilds them.
     */
    private static String[] categoryNames;

    private JPopupMenu menu;

    private final JSortableTable table;
    private final JLabel filterString;
    private final JComboBox filterComboBox;

    /**
     * Popup items are created in buildMenu, so they stay null until eventManagerReady has run.
     */
    private JMenuItem acknowledgeItem;
    private JMenuItem selectAllItem;
    private JMenuItem propertiesItem;
    private JMenuItem startEventHistoryItem;
    private JMenuItem displayDifferences;

    private final JButton filterDeviceButton;
    private final JButton editFilterButton;
    private final JButton startEventHistoryButton;

    private ActionListener listener;
    /**
     * Filtered model that the table shows and that every filter selection is applied to.
     */
    private EventTableModel eventTableModel;
    /**
     * Separate model of all events, used only as the option source for column filters so their
     * choices are not narrowed by the active filter.
     */
    private LazyTableModel unfilteredTableModel;

    private TableFilter filter;
    private JLabel showClockLabel;

    /**
     * Raised while setComponentFilter moves the combo to its last entry, so the resulting action
     * event does not reach setFilter and open the filter dialog.
     */
    private boolean cbLock = false;
    private final ReleaseSupport releaseSupport = new ReleaseSupport(this);
    private final IhvDialogContext dialogContext;
    /**
     * Whether the event-history dialog is open; set only through the dialog's opened and closed
     * callbacks and read under this object's lock.
     */
    private boolean evtHistDisplayOpened = false;
    private static final Logger LOGGER = LogHelper.getMyLogger(EventList.class);
    /**
     * Stored by setFilterHasConnection and handed to the model only when setComponentFilter
     * applies a source filter.
     */
    private boolean hasConnection = false;

    /**
     * Drives the header clock; cancelled in release, which ends its thread.
     */
    private Timer timer;

    public EventList(IhvDialogContext context) {
        // dialogContext is the given context merged with this panel's release support, and every
        // model and dialog created here is built from it.
        dialogContext = context.merge(releaseSupport);

        setName("EventList");

        // Fills the static severity icon cache on first construction; later instances reuse it.
        getSeverityImages();

        setLayout(new BorderLayout());
        getDateFormat();

        // A NullPointerException while registering is swallowed so the panel still builds, though
        // status-color changes then cause no repaint.
        try {
            UserPrefs.instance().addPropertyChangeListener(this);
        } catch (NullPointerException e) {
        }
        JPanel topPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        {
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
            // The button text is a translation key; eventManagerReady localizes the whole panel
            // later.
            topPanel.add(startEventHistoryButton = new JButton("EVENT_HISTORY"), gridBagConstraints);
            startEventHistoryButton.setIcon(null);
            startEventHistoryButton.addActionListener(this);
        }

        {
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.weightx = 1;
            gridBagConstraints.insets = new Insets(5,5,5,5);

            // Shows the active filter; setFilter and setFilterLabel replace this key with
            // translated text.
            topPanel.add(filterString = new JLabel("EVENTLIST_ALL"), gridBagConstraints);
        }
        {
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 2;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.insets = new Insets(5,5,5,5);

            // The clock sits in column 2; the following blocks reuse these constraints and bump
            // gridx, so the device button lands in column 3, edit in 4 and the combo in 5, all
            // keeping the 5-pixel insets.
            topPanel.add(showClockLabel = new JLabel(), gridBagConstraints);
            showClockLabel.setBorder(new EtchedBorder());
            showClockLabel.setIcon(null);
            // Runs on the timer thread every 500 ms from the start, so the shown time lags the
            // clock by at most half a second. The label is updated on the event dispatch thread.
            TimerTask timerTask = new TimerTask() {
                @Override public void run() {
                    Date date = new Date();
                    final String time = getDateFormat(Locale.getDefault()).format(date);
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            showClockLabel.setText(time);
                            showClockLabel.updateUI();
                        }
                    });
                }
            };
            // Timer uses it's own thread that nobody else is using
            timer = new Timer("Eventlist-Clock");
            // First run at delay 0, so the label is filled at once instead of staying blank for
            // the first period.
            timer.schedule(timerTask, 0, 500);
        }
        {
            gridBagConstraints.gridx += 1;
            topPanel.add(filterDeviceButton =
                new JButton(IndHiVisionGuiActions.instance().filterObjectEventsItem), gridBagConstraints);
            filterDeviceButton.setIcon(null);
            gridBagConstraints.gridx += 1;
            // Reopens the user-defined filter dialog through selectFilter, which reads the combo's
            // current index; the button is visible only while the last entry is selected.
            topPanel.add(editFilterButton = new JButton(Translator.instance().getTranslation("EDIT...")), gridBagConstraints);
            editFilterButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    selectFilter();
                }
            });
            gridBagConstraints.gridx += 1;
        }

        {
            gridBagConstraints.gridy = 0;
            gridBagConstraints.insets = new Insets(5,5,5,5);
            // Empty until prepareFilters fills it during eventManagerReady.
            filterComboBox = new JComboBox<>();
            filterComboBox.setName("EVENT_FILTER_COMBO");
            topPanel.add(filterComboBox, gridBagConstraints);
        }
        add("North", topPanel);

        // Placeholder model until createTable installs the event models; the 600-pixel width
        // applies to its first column.
        table = new JSortableTable(new ListView.EmptyListModel("EVENTS"), true);
        table.getColumnModel().getColumn(0).setPreferredWidth(600);
        table.setSortFromAllColumns(false);
        JScrollPane sp = new JScrollPane(table);
        sp.getViewport().setBackground(table.getBackground());
        table.getTableHeader().setReorderingAllowed(false);
        // Auto-resize off keeps the preferred widths set in createTable and lets the scroll pane
        // scroll horizontally.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setShowGrid(false);
        table.addMouseListener(this);
        add("Center", sp);
    }

    public void eventManagerReady() {
        // Order matters: prepareFilters needs both models from createTable, and the menu must
        // exist before it is localized below.
        createTable();
        buildMenu();
        prepareFilters();
        Translator.instance().localizeComponent(this);

        Translator.instance().localizeComponent(menu);

        // Fills the static category-name cache used by the category column's filter stringifier.
        getCategoryStrings();

        /* restore filter combobox position */
        int lastFilter = 1;

        // lastFilter starts at 1, the last-24-hours preset, and keeps that value when reading the
        // preference fails.
        try {
            lastFilter = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_EVENT_FILTER_INDEX);
        } catch (Exception e) {
        }
        int filters = filterComboBox.getItemCount();

        // The last entry is the user-defined filter, and restoring it would open the filter dialog
        // at startup, so it falls back to 1. With three default filters the combo holds seven
        // items, and a saved index of 6 becomes 1.
        if (lastFilter == filters - 1) {
            lastFilter = 1;
        }

        // Setting the index fires the combo's action listener, which applies the filter through
        // selectFilter and stores the index back into preferences.
        filterComboBox.setSelectedIndex(lastFilter);
    }

    @Override
    public void release(ReleaseContext context) {
        // Stops the clock thread first so no further label updates are scheduled.
        timer.cancel();

        unfilteredTableModel.release(context);

        if (table.getModel() instanceof LazyTableModel) {
            ((LazyTableModel) table.getModel()).release(context);
        }

        // The names are static, so this clears them for every instance; the next
        // getCategoryStrings call rebuilds them.
        categoryNames = null;

        releaseSupport.release(context);
    }

    @Override
    public void notifyAddedToParent(Releaser parent) {
        releaseSupport.setParentReleaser(parent);
    }

    @Override
    public void notifyRemovedFromParent(Releaser parent) {
        releaseSupport.setParentReleaser(null);
    }

    /**
     * Short date and medium time in the default locale; the clock calls the locale overload on
     * every tick.
     */
    public static DateFormat getDateFormat() {
        return getDateFormat(Locale.getDefault());
    }

    public static DateFormat getDateFormat(Locale locale) {
        return DateTimeFormatter.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, locale);
    }

    private void prepareFilters() {
        // Shared filter edited by the user-defined dialog and by setComponentFilter; the time
        // presets build their own.
        filter = new TableFilter("", eventTableModel);

        Stringifier sevSf = new Stringifier() {

            @Override
            public String stringify(Object o) {
                return EventTableModel.getSeverityString((Severity) o);
            }
        };
        Stringifier catSf = new Stringifier() {

            @Override
            public String stringify(Object o) {
                Category cat = (Category) o;

                // Indexes the static name table by category value, so categoryNames must be filled
                // before category options are rendered.
                return categoryNames[cat.value()];
            }
        };
        Stringifier boolSf = new Stringifier() {

            @Override
            public String stringify(Object o) {
                Boolean b = (Boolean) o;

                return Translator.instance().getTranslation(b ? "YES" : "NO");
            }
        };

        List<Boolean> bools = new ArrayList<Boolean>();

        bools.add(Boolean.TRUE);
        bools.add(Boolean.FALSE);

        List<Severity> severities = new ArrayList<Severity>();

        severities.add(Severity.ES_INFO);
        severities.add(Severity.ES_WARNING);
        severities.add(Severity.ES_ERROR);

        List<Category> categories = new ArrayList<Category>();

        // One entry per category value from 0 up to, but not including, _EC_LAST.
        for (int i = 0; i < Category._EC_LAST; i++) {
            categories.add(Category.from_int(i));
        }

        // ID and message take free text; acknowledged, severity and category offer fixed lists
        // shown through the stringifiers; time parses the translated date formats; user, source
        // and component draw their choices from the unfiltered model.
        filter.setFilter(EventTableModel.COL_ID, new TableFilterColumn.DynamicFilter(new NumberListFilterMatcher()));
        filter.setFilter(EventTableModel.COL_ACK, new TableFilterColumn.StaticFilter(bools, new BooleanFilterMatcher()));
        filter.getFilter(EventTableModel.COL_ACK).setStringifier(boolSf);
        filter.setFilter(EventTableModel.COL_SEVERITY, new TableFilterColumn.StaticFilter(severities, new EventStatusFilterMatcher()));
        filter.getFilter(EventTableModel.COL_SEVERITY).setStringifier(sevSf);
        filter.setFilter(EventTableModel.COL_CATEGORY, new TableFilterColumn.StaticFilter(categories, new DefaultFilterMatcher()));
        filter.getFilter(EventTableModel.COL_CATEGORY).setStringifier(catSf);

        String localeDateFilterList = Translator.instance().getTranslation("${FILTER_DATE_FORMATS}");

        filter.setFilter(EventTableModel.COL_TIME, new TableFilterColumn.DynamicFilter(new TimeFilterMatcher(localeDateFilterList)));
        filter.setFilter(EventTableModel.COL_USER, new TableFilterColumn.DynamicTableColumnFilter(unfilteredTableModel, EventTableModel.COL_USER, MAX_ROWS_FOR_OPTIONS, false));
        filter.setFilter(EventTableModel.COL_SOURCE, new TableFilterColumn.DynamicTableColumnFilter(unfilteredTableModel, EventTableModel.COL_SOURCE, MAX_ROWS_FOR_OPTIONS, false));
        filter.setFilter(EventTableModel.COL_COMPONENT, new TableFilterColumn.DynamicTableColumnFilter(unfilteredTableModel, EventTableModel.COL_COMPONENT, MAX_ROWS_FOR_OPTIONS, false));
        filter.setFilter(EventTableModel.COL_MESSAGE, new TableFilterColumn.DynamicFilter());

        // This order fixes the index rules in setFilter: 0 is all, 1 last 24 hours, 2 last 12
        // hours, then the model's default filters, with the user-defined entry always last.
        filterComboBox.addItem("${EVENTLIST_ALL}");
        filterComboBox.addItem("${EVENTLIST_LAST24HRS}");
        filterComboBox.addItem("${EVENTLIST_LAST12HRS}");

        // If the model cannot supply default filters, the stack trace is printed and the combo
        // keeps only the fixed entries.
        try {
            TableFilter[] filters = eventTableModel.getDefaultFilters();

            for (int i = 0; i < filters.length; i++) {
                filterComboBox.addItem(filters[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        filterComboBox.addItem("${EVENTLIST_USERDEFINED}");
        // Attached after all items are added, so filling the combo applies no filter.
        filterComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                selectFilter();
            }
        });
        filterComboBox.setRenderer(new TranslatingComboBoxRenderer(Translator.instance()));
    }

    private void selectFilter() {
        // cbLock is raised by setComponentFilter while it selects the last entry itself.
        if (cbLock) {
            return;
        }

        setFilter(filterComboBox.getSelectedIndex());
    }

    /**
     * Returns to the last-24-hours preset and applies it.
     */
    public void resetFilter() {
        int selectedFilter = 1;

        filterComboBox.setSelectedIndex(selectedFilter);
        setFilter(selectedFilter);
    }

    private void setFilter(int selectedIndex) {
        // Saved on every change so eventManagerReady can restore it next time.
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_EVENT_FILTER_INDEX, new Integer(selectedIndex));

        // Hidden first, then shown again only for the user-defined entry.
        editFilterButton.setVisible(false);

        // Index 0 clears every column of the shared filter, which is then applied at the end of
        // the method.
        if (selectedIndex == 0) {
            filter.reset();
            filterString.setText(Translator.instance().getTranslation("${EVENTLIST_ALL}"));
            filterString.setToolTipText(null);
        } else if (selectedIndex == 1) {
            filterForLastHours(HOUR_IN_MILLIS * FILTER_HOURS_24);
            filterString.setText(Translator.instance().getTranslation("${EVENTLIST_LAST24HRS}"));
            filterString.setToolTipText(null);
            return;
        } else if (selectedIndex == 2) {
            filterForLastHours(HOUR_IN_MILLIS * FILTER_HOURS_12);
            filterString.setText(Translator.instance().getTranslation("${EVENTLIST_LAST12HRS}"));
            filterString.setToolTipText(null);
            return;
        } else if (selectedIndex == filterComboBox.getItemCount() - 1) {
            editFilterButton.setVisible(true);
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // Deferred so the wait cursor shows before the options are gathered from the
            // unfiltered model.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {

                    filter.updateOptions();
                    setCursor(Cursor.getDefaultCursor());

                    OkCancelDialog okcDialog = FilterDialog.createFilterDialog(EventList.this,
                            dialogContext, Translator.instance().getTranslation("EVENTLIST_USERDEFINED"), filter);

                    Translator.instance().localizeComponent(okcDialog);
                    okcDialog.setEnabledModifyButtons(true);
                    okcDialog.centerToOwner();
                    okcDialog.setVisible(true);

                    // Applied after setVisible returns, using whatever the dialog left in the
                    // shared filter.
                    setFilterLabel(filter);
                    eventTableModel.setFilter(filter);
                }
            });
            return;
        } else {
            // Indexes 3 up to count minus 2 hold TableFilter objects from the model; with seven
            // items that is 3 to 5. Their columns are copied into the shared filter, and the label
            // shows the preset's own name.
            TableFilter f = (TableFilter) filterComboBox.getSelectedItem();

            filter.setFilters(f);
            filterString.setText(Translator.instance().getTranslation(f.getName()));
            filterString.setToolTipText(null);
        }
        eventTableModel.setFilter(filter);
    }

    private void filterForLastHours(int filterHoursInMillis) {
        // This local filter shadows the field, so a preset never changes the shared filter.
        TableFilter filter = new TableFilter("", eventTableModel);
        String localeDateFilterList = Translator.instance().getTranslation("${FILTER_DATE_FORMATS}");
        // The cutoff is formatted with the first translated date format so the time matcher can
        // parse it back. For 24 hours at a current time of 1,000,000,000 ms, it formats
        // 913,600,000 ms.
        DateFormat df = TimeFilterMatcher.getDateFormats(localeDateFilterList)[0].dateFormat;
        String time = df.format(new Date(System.currentTimeMillis()-filterHoursInMillis));

        filter.setFilter(EventTableModel.COL_TIME, new TableFilterColumn.DynamicFilter(new TimeFilterMatcher(localeDateFilterList)));
        filter.getFilter(EventTableModel.COL_TIME).getFilterMatcher().setMatchMethod(2);
        try {
            // A cutoff the matcher rejects is logged at SEVERE, and the filter is still installed.
            filter.getFilter(EventTableModel.COL_TIME).setFilter(time);
        } catch (Exception ex) {
            Logger.getLogger(EventList.class.getName()).log(Level.SEVERE, null, ex);
        }
        eventTableModel.setFilter(filter);
    }

    /**
     * The label is the translated alarm-filter prefix plus the filter's text; a null filter gives
     * the bare prefix, and an empty HTML form removes the tooltip.
     */
    private void setFilterLabel(TableFilter filter) {
        String f = "";
        String t = null;

        if (filter != null) {
            f = filter.toFilterString();
            t = filter.toHtml();

            if (t.length() == 0) {
                t = null;
            }
        }
        filterString.setText(Translator.instance().getTranslation("${ALARM_FILTER} " + f));
        filterString.setToolTipText((t != null) ? Translator.instance().getTranslation(t) : null);
    }

    /**
     * May be called from any thread; the work runs later on the event dispatch thread, where the
     * shared filter is reset, limited to the source and, when given, the component, and then
     * applied.
     */
    public synchronized void setComponentFilter(final String sourceFilterString, final String compFilterString) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {

                filter.reset();

                try {
                    filter.getFilter(EventTableModel.COL_SOURCE).setFilter(sourceFilterString);

                    // A null or empty component string leaves that column unfiltered.
                    if ((compFilterString != null) && !compFilterString.isEmpty()) {
                        filter.getFilter(EventTableModel.COL_COMPONENT).setFilter(compFilterString);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setFilterLabel(filter);
                eventTableModel.setFilterHasConnection(hasConnection);
                eventTableModel.setFilter(filter);
                // Raising cbLock keeps the combo's action event from reaching setFilter, which
                // would open the dialog for the last entry.
                cbLock = true;
                filterComboBox.setSelectedIndex(filterComboBox.getItemCount() - 1);
                cbLock = false;
                // The filter now counts as user-defined, so the edit button lets the user refine
                // it.
                editFilterButton.setVisible(true);
            }
        });

    }

    /**
     * Receives the navigation events from double clicks in mousePressed; it must be set before a
     * double click on an event that has a GUI container.
     */
    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    private void createTable() {
        // Two independent models: the displayed one, whose changes also update the history button,
        // and an unfiltered one wrapped for the column-option filters.
        eventTableModel = new EventTableModel(dialogContext);
        eventTableModel.addTableModelListener(this);
        unfilteredTableModel = new LazyTableModel(new EventTableModel(dialogContext), "EventList.unfilteredTableModel");
        // Other methods cast table.getModel() to NestedTableModel and unwrap it to reach
        // eventTableModel.
        table.setModel(new LazyTableModel(eventTableModel, "EventList"));
        table.setDefaultComparator(Severity.class, new SeverityComparator());
        table.setDefaultComparator(Category.class, new CategoryComparator());
        table.setDefaultRenderer(String.class, new EventTableDefaultRenderer());
        table.setDefaultRenderer(Integer.class, new EventTableDefaultRenderer());
        table.setDefaultRenderer(Severity.class, new EventTableDefaultRenderer());
        table.setDefaultRenderer(Category.class, new EventTableDefaultRenderer());
        table.setDefaultRenderer(Boolean.class, new EventTableDefaultRenderer());
        table.setDefaultRenderer(Date.class, new EventTableDefaultRenderer());

        // A centered check box edits Boolean cells.
        JCheckBox jcb = new JCheckBox();

        jcb.setHorizontalAlignment(JLabel.CENTER);

        DefaultCellEditor dced = new DefaultCellEditor(jcb);

        table.setDefaultEditor(Boolean.class, dced);

        TableColumnModel tcm = table.getTableHeader().getColumnModel();

        // Requires the model to expose at least COL_LAST columns and COL_WIDTH_HINTS to hold one
        // width per column.
        for (int i = 0; i < EventTableModel.COL_LAST; i++) {
            TableColumn tc = tcm.getColumn(i);

            tc.setPreferredWidth(EventTableModel.COL_WIDTH_HINTS[i]);
        }
    }

    private void buildMenu() {
        // Item labels are translation keys, localized in eventManagerReady right after this call;
        // every item routes to actionPerformed.
        menu = new JPopupMenu();
        displayDifferences = menu.add("MENU_DISPLAY_DIFFERENCES");
        displayDifferences.addActionListener(this);

        acknowledgeItem = (menu.add("POPUP_ACKNOWLEDGE"));
        acknowledgeItem.addActionListener(this);

        selectAllItem = menu.add("POPUP_ACKNOWLEDGE_ALL");
        selectAllItem.addActionListener(this);

        propertiesItem = menu.add("PROPERTIES...");
        propertiesItem.addActionListener(this);

        startEventHistoryItem = menu.add("EVENT_HISTORY");
        startEventHistoryItem.addActionListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Repaints only for the foreground or background status-color preferences; other
        // preference changes are ignored.
        if (evt.getPropertyName().startsWith(UserPrefs.PROPERTY_STATUSCOLOR_FG_BASE)
                || evt.getPropertyName().startsWith(UserPrefs.PROPERTY_STATUSCOLOR_BG_BASE)) {
            repaint();
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // Filled only by the two acknowledge branches, with keys of events not yet acknowledged;
        // the call after the branches receives it whichever item fired.
        Vector<Integer> eventVector = new Vector<Integer>();

        if (e.getSource() == acknowledgeItem) {
            int[] sel = table.getSelectedModelRows();
            // The selected rows are already model indexes, so the real model is read directly.
            EventTableModel evtm = (EventTableModel) (((NestedTableModel) table.getModel()).getRealModel());

            for (int i = 0; i < sel.length; i++) {
                Event evt = evtm.getObjectAtRow(sel[i]);

                if (!evt.acknowledged) {
                    eventVector.add(new Integer(evt.internalKey));
                }
            }
        } else if (e.getSource() == selectAllItem) {
            NestedTableModel stm = (NestedTableModel) table.getModel();
            EventTableModel evtm = (EventTableModel) stm.getRealModel();
            // Iterates a copy, so changes to the model's event collection during the loop do not
            // disturb it.
            Iterator<Event> it = new Vector<Event>(evtm.getAllEvents()).iterator();

            while (it.hasNext()) {
                Event evt = it.next();

                if (!evt.acknowledged) {
                    eventVector.add(new Integer(evt.internalKey));
                }
            }
        } else if (e.getSource() == propertiesItem) {
            int[] sel = table.getSelectedModelRows();

            if (sel.length < 1) {
                return;
            }
            EventTableModel evtm = (EventTableModel) (((NestedTableModel) table.getModel()).getRealModel());
            // Only the first selected row is shown.
            Event evt = evtm.getObjectAtRow(sel[0]);
            String tt = EventTableModel.buildToolTip(evt);
            Container c = getTopLevelAncestor();

            IHVOptionPane.showMessageDialog(c, tt, Translator.instance().getTranslation("EVENT"),
                    JOptionPane.INFORMATION_MESSAGE);
        } else if (e.getSource() == displayDifferences) {
            int[] sel = table.getSelectedModelRows();
            if (sel.length < 1) {
                return;
            }

            EventTableModel evtm = (EventTableModel) (((NestedTableModel) table.getModel()).getRealModel());
            final Event evt = evtm.getObjectAtRow(sel[0]);
            // TextCompare opens on a later event-queue turn and compares the event's old and new
            // values.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    TextCompare textCompare = new TextCompare(evt.oldValue, evt.newValue);
                    textCompare.setVisible(true);
                }
            });
        } else if (e.getSource() == startEventHistoryItem || e.getSource() == startEventHistoryButton) {
            openEventHistory();
        }
        // Sends the collected keys with the logged-in user's name.
        EventManager.instance().acknowledgeEvents(eventVector, dialogContext.getAuthorizedSession().getAuthorizedUser().getUserName(), true);

    }

    public void openEventHistory() {
        openEventHistory(null);
    }

    /**
     * With null, the history bridge reads the live event model; otherwise it uses the given
     * collection.
     */
    public void openEventHistory(final Collection<hmi.eventhistory.model.Event> mockData) {
        // Returns without action while a history dialog is open; the flag is set by the dialog's
        // callbacks, not here.
        synchronized (this) {
            if (evtHistDisplayOpened) {
                return;
            }
        }
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The error dialog uses the panel's window as owner, and the wait cursor is reset
                // in finally on success or failure.
                final Window parent = WindowHelper.getWindowAncestor(EventList.this);

                try {
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    EventHistoryBridge eventHistoryBridge = buildEventHistoryBridge(mockData);
                    DialogEventHistoryWindow.openDialog(parent, dialogContext, eventHistoryBridge);
                } catch (Exception ex) {
                    LOGGER.log(Level.SEVERE, "Exception while starting Event History Dialog", ex);
                    IHVOptionPane.showMessageDialog(parent,
                            Translator.instance().getTranslation("EVENT_HISTORY_DIALOG_ERROR"),
                            Translator.instance().getTranslation("ERROR"),
                            JOptionPane.ERROR_MESSAGE);
                } finally {
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
        });
    }

    /**
     * Called on both press and release because, depending on the platform, the popup trigger
     * arrives on either one.
     */
    private void openPopupMenu(MouseEvent e) {
        if (e.isPopupTrigger()) {
            int[] sel = table.getSelectedModelRows();

            acknowledgeItem.setVisible(sel.length > 0);
            propertiesItem.setVisible(sel.length == 1);
            displayDifferences.setVisible(false);
            // Display differences appears only when exactly one event is selected and it is a
            // configuration-mismatch error or warning from the reference-configuration component.
            if (sel.length == 1) {
                EventTableModel evtm = (EventTableModel) (((NestedTableModel) table.getModel()).getRealModel());
                Event evt = evtm.getObjectAtRow(sel[0]);

                if (evt.message.contains("CONFIG_MISMATCH")
                    && evt.componentname.contains("PSM_REF_CONF")
                    && (evt.severity == Severity.ES_ERROR || evt.severity == Severity.ES_WARNING)) {
                    displayDifferences.setVisible(true);
                }
            }
            menu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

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

        // A double click navigates to the GUI container of the first selected event. With no
        // selection, sel[0] throws and the empty catch absorbs it, as it does any lookup failure.
        if (e.getClickCount() == 2) {

            try {
                int[] sel = table.getSelectedModelRows();
                EventTableModel evtm = (EventTableModel) (((NestedTableModel) table.getModel()).getRealModel());
                Event evt = evtm.getObjectAtRow(sel[0]);

                // An id of 0 skips the lookup and the navigation.
                if (evt.guiContainerId != 0) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    int id = ProjectCache.instance().getRemoteProject().getGuiContainerId(evt.guiContainerId);

                    // A negative mapped id is not forwarded; any other id reaches the listener as
                    // the ActionEvent id.
                    if (id >= 0) {
                        listener.actionPerformed(new ActionEvent(this, id, ""));
                    }
                }
            } catch (Exception e1) {

            } finally {
                setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        openPopupMenu(e);
    }

    /**
     * Same relative paths that getSeverityImages loads, in the same order.
     */
    public static String[] getSeverityImageNames() {
        return new String[] {
                "general/info.png", "general/warning.png", "general/error.png", "general/any.png"
        };
    }

    public static ImageIcon[] getSeverityImages() {
        if (severityIcon == null) {
            // Built once; the theme prefix is read only on the first call, so a later theme change
            // does not reload the icons.
            severityIcon = new ImageIcon[4];

            String iconTheme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
            // Each icon is scaled to 12 by 12 pixels.
            int size = 12;
            Image info = Iconkit.instance().getImageScaled(iconTheme + "general/info.png", size, size);
            Image warning = Iconkit.instance().getImageScaled(iconTheme + "general/warning.png", size, size);
            Image error = Iconkit.instance().getImageScaled(iconTheme + "general/error.png", size, size);
            Image any = Iconkit.instance().getImageScaled(iconTheme + "general/any.png", size, size);

            severityIcon[0] = new ImageIcon(info, "1 - Info");
            severityIcon[1] = new ImageIcon(warning, "2 - Warning");
            severityIcon[2] = new ImageIcon(error, "3 - Error");
            severityIcon[3] = new ImageIcon(any, "4 - Any");
        }
        return severityIcon;
    }

    public static String[] getCategoryStrings() {
        if (categoryNames == null) {
            categoryNames = getCategoryStrings(Locale.getDefault());
        }
        return categoryNames;
    }

    /**
     * Slots are filled from getCategoryTokens by index; both arrays have 18 entries.
     */
    public static String[] getCategoryStrings(Locale locale) {
        String[] categoryStrings = new String[18];
        String[] tokens = getCategoryTokens();
        Translator tl = Translator.instance();
        for (int i = 0; i < tokens.length; i++) {
            categoryStrings[i] = tl.getTranslation(tokens[i], locale);
        }
        return categoryStrings;
    }

    public static String[] getCategoryTokens() {
        // Indexed by category value, with slot 17 holding the catch-all token; a slot that matches
        // no case stays null.
        String[] tokens = new String[18];

        for (int i = 0; i < tokens.length; i++) {
            switch (i) {
            case Category._EC_TRAP:
                tokens[i] = "EVENT_CAT_TRAP";
                break;
            case Category._EC_STATUS_BETTER:
                tokens[i] = "EVENT_CAT_STATUS_BETTER";
                break;
            case Category._EC_STATUS_WORSE:
                tokens[i] = "EVENT_CAT_STATUS_WORSE";
                break;
            case Category._EC_ACKNOWLEDGE_DEVICE:
                tokens[i] = "EVENT_CAT_ACK_DEVICE";
                break;
            case Category._EC_ACKNOWLEDGE_EVENT:
                tokens[i] = "EVENT_CAT_ACK_EVENT";
                break;
            case Category._EC_DEVICE_DISCOVERY:
                tokens[i] = "EVENT_CAT_DEVICE_DISCOVERY";
                break;
            case Category._EC_DEVICE_MANAGED:
                tokens[i] = "EVENT_CAT_DEVICE_MANAGED";
                break;
            case Category._EC_APP_INFO:
                tokens[i] = "EVENT_CAT_APP_INFO";
                break;
            case Category._EC_ALARM:
                tokens[i] = "EVENT_CAT_ALARM";
                break;
            case Category._EC_USER_ACTIVITY:
                tokens[i] = "EVENT_CAT_USER_ACTIVITY";
                break;
            case Category._EC_LICENSE:
                tokens[i] = "EVENT_CAT_LICENSE";
                break;
            case Category._EC_DEVICE_REMOVED:
                tokens[i] = "EVENT_DEVICE_REMOVED";
                break;
            case Category._EC_REPORTING:
                tokens[i] = "EVENT_CAT_REPORTING";
                break;
            case Category._EC_DOMAINS:
                tokens[i] = "EVENT_CAT_DOMAINS";
                break;
            case Category._EC_SCHEDULER:
                tokens[i] = "EVENT_CAT_SCHEDULER";
                break;
            case Category._EC_KERNEL_ALIVE:
                tokens[i] = "EVENT_KERNEL_ALIVE";
                break;
            case Category._EC_INFLUX_DB:
                tokens[i] = "EVENT_CAT_INFLUX_DB";
                break;
            // The any-category slot is matched by the literal 17 rather than a Category constant.
            case 17:
                tokens[i] = "EVENT_CAT_ANY";
                break;
            default:
                break;
            }
        }
        return tokens;
    }

    @Override
    public ExportFormat[] getSupportedFormats() {
        return ExportHelper.getDefaultListExportFormats();
    }

    @Override
    public void export(ExportFormat exportFormat, File outputFile) {
        // The exported document takes the translated events title, uses the current filter label
        // as its description, and reads the rows from the table.
        ExportHelper.exportSimpleTableDocument(Locale.getDefault(), outputFile, exportFormat, Translator.instance().getTranslation("EVENTS"), filterString
                .getText(), table);
    }

    /**
     * The bridge shares this panel's release support and reports the dialog opening and closing
     * back here through the callback receiver.
     */
    public EventHistoryBridge buildEventHistoryBridge(Collection<hmi.eventhistory.model.Event> mockData) {
        final EventHistoryBridge eventHistoryBridge;
        if (mockData == null) {
            eventHistoryBridge = new EventHistoryBridge(eventTableModel);
        } else {
            eventHistoryBridge = new EventHistoryBridge(mockData);
        }

        eventHistoryBridge.setReleaseSupport(releaseSupport);
        eventHistoryBridge.setCallbackReceiver(this);
        return eventHistoryBridge;
    }

    @Override
    public void eventHistoryDialogClosed() {
        updateEvtHistDisplayState(false);
    }

    @Override
    public void eventHistoryDialogOpened() {
        updateEvtHistDisplayState(true);
    }

    /**
     * Synchronized like the check in openEventHistory, so the flag is read and written under the
     * same lock; the popup history item is hidden while a dialog is open.
     */
    private synchronized void updateEvtHistDisplayState(boolean opened) {
        evtHistDisplayOpened = opened;
        startEventHistoryItem.setVisible(!opened);
        updateStartEventHistoryButtonState();
    }

    @Override
    public synchronized void tableChanged(TableModelEvent e) {
        updateStartEventHistoryButtonState();
    }

    private void updateStartEventHistoryButtonState() {
        // Enabled only when no history dialog is open and the displayed model holds at least one
        // event.
        startEventHistoryButton.setEnabled(!evtHistDisplayOpened && !eventTableModel.getAllEvents().isEmpty());
    }

    /**
     * Takes effect at the next setComponentFilter call.
     */
    public void setFilterHasConnection(boolean hasConnection) {
        this.hasConnection = hasConnection;
    }

}
