/*
 * A JTable that keeps an ordered list of sort keys and sends every row index through a sorter
 * object, which maps view rows to model rows. A plain left click on a header builds the sort list.
 * sortColumns then picks a comparator for each key from its column class, hands the list to the
 * sorter, and puts back the selection by model row. The overridden cell accessors translate row
 * indices through that sorter. Model events either clear sorting, re-sort the whole table, or
 * update the sorter row by row, as three static flags decide. Ctrl+C is wrapped so that it also
 * copies the rendered text of the selected rows.
 */
package com.renvaza.common.components.table;

import com.renvaza.common.utils.BooleanComparator;
import com.renvaza.common.utils.ImageIconComparator;
import com.renvaza.common.utils.InetAddressComparator;
import com.renvaza.common.utils.NumberComparator;
import com.renvaza.common.utils.StringComparator;
import com.renvaza.common.utils.logging14.LogHelper;

import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * JTable with sorting-capabilities.
 * <p>
 * Optional sorting out of unsorted Table is allowed.
 */
public class JSortableTable extends JTable {
    /**
     * Static, so it applies to every instance: when true, editingStopped copies the committed
     * value into the same column of every other selected row that is editable.
     */
    public static boolean MULTIPLE_EDITING = false;

    private static final Logger LOGGER = LogHelper.getLogger(JSortableTable.class.getName());
    private MouseListener headerMouseListener;
    /**
     * Set to a HeapSorter in init; every view/model row conversion in this class goes through it,
     * so it must exist before any cell access.
     */
    private TableSorter sorter; // default impl.
    /**
     * When true and multiple sorting is off, a single-column sort appends hidden keys for all
     * other columns, which act as tie-breakers.
     */
    private boolean sortFromAllColumns = true;
    /**
     * Created lazily by getDefaultComparatorsByColumnClass; lookups walk up the superclass chain,
     * so one entry for Number covers Integer, Long and the rest.
     */
    private Hashtable<Class, Comparator> defaultComparatorsByColumnClass;
    private boolean unsortedAllowed;
    private boolean multipleSorting;
    private boolean sortingEnabled;
    private final TableColumnManager tableColumnManager;
    /**
     * These three static flags are shared by all tables and are read in tableChanged to decide
     * whether a model event wipes the current sort.
     */
    private static boolean clearSortingOnInsert = true;
    private static boolean clearSortingOnUpdate = true;
    private static boolean clearSortingOnTableDataChange = true;

    /**
     * One sort key. The list order gives its priority, the comparator is filled in by sortColumns
     * just before sorting, and hidden keys are tie-breakers that getSortInfo and isAscendingSort
     * ignore.
     */
    public static class SortInfo {
        int col;
        boolean ascending;
        Comparator comparator;
        boolean hide;

        public SortInfo(int col, boolean ascending) {
            this.col = col;
            this.ascending = ascending;
        }

        public SortInfo(int col, boolean ascending, boolean hide) {
            this.col = col;
            this.ascending = ascending;
            this.hide = hide;
        }

        public int getCol() {
            return col;
        }

        public boolean isAscending() {
            return ascending;
        }

        public boolean isHide() {
            return hide;
        }
    }

    /**
     * Changes the behaviour of every JSortableTable, including tables that already exist, because
     * the flags are static.
     */
    public static void setSortBehaviour(boolean clearSortingOnInsert, boolean clearSortingOnUpdate, boolean clearSortingOnTableDataChange) {
        JSortableTable.clearSortingOnInsert = clearSortingOnInsert;
        JSortableTable.clearSortingOnUpdate = clearSortingOnUpdate;
        JSortableTable.clearSortingOnTableDataChange = clearSortingOnTableDataChange;
    }


    /**
     * Index 0 is the primary key; getSortPriority reports the 1-based position in this list. It is
     * still null while JTable's constructor runs, because field initializers run after super().
     */
    private List<SortInfo> sortList = new Vector<>();

    /**
     * Handles header clicks. A click near a column's right border auto-sizes that column on
     * double-click; anywhere else it cycles the column's sort state.
     */
    class TableMouseListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent me) {
            // Clicks with any modifier key are ignored, so only a plain click changes the sort.
            if (me.isAltDown() || me.isAltGraphDown() || me.isControlDown() || me.isMetaDown() || me.isShiftDown()) return;
            if (me.getButton() != MouseEvent.BUTTON1) {
                return;
            }

            int viewColumn = getTableHeader().columnAtPoint(me.getPoint());
            int col = convertColumnIndexToModel(viewColumn);
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("MouseEvent, X:" + me.getX() + ", Y: " + me.getY() + ", ModelColumn: " + col + ", ViewColumn:" + viewColumn);
            }
            // Adding up the widths of the columns up to the clicked one gives its right edge. For
            // example, with widths 100 and 80, clicking column 1 gives 179; a click at x=177 is 2
            // px from the edge, which is less than 3, so it counts as onEdge.
            int width = 0;
            for (int i = 0; i <= viewColumn; i++) {
                TableColumn column = getColumnModel().getColumn(i);
                width += column.getWidth();
            }
            width--;
            boolean onEdge = width - me.getX() < 3;

            if (onEdge) {
                LOGGER.fine("onEdge");
                if (me.getClickCount() == 2 && col >= 0) {
                    SwingTableUtilities.setPreferredWithForColumnFromHeaderAndContent(JSortableTable.this, viewColumn);
                }
            } else {
                LOGGER.fine("Sort ViewColumn: " + viewColumn);
                // Hidden tie-breakers from the last sort are dropped first, so the lookup and
                // cycling below only see keys the user set.
                removeHiddenSortInfo();
                // Cycle: no key gives ascending (replacing all other keys unless multiple sorting
                // is on), ascending gives descending, and descending gives either no key (if
                // unsorted is allowed) or ascending again.
                SortInfo sortInfo = getSortInfo(viewColumn);
                if (sortInfo == null) {
                    if (!isMultipleSorting()) {
                        sortList.clear();
                    }
                    sortInfo = new SortInfo(viewColumn, true);
                    sortList.add(sortInfo);
                } else if (sortInfo.isAscending()) {
                    sortInfo.ascending = false;
                } else {
                    if (isUnsortedAllowed()) {
                        removeSortInfo(viewColumn);
                        sortInfo = null;
                    } else {
                        sortInfo.ascending = true;
                    }
                }
                // Adds columnCount-1 hidden keys that wrap around through nextColumn. With 4
                // columns and a click on column 2, hidden keys follow for 3, 0 and 1, all in the
                // same direction.
                if (isSortFromAllColumns() && sortInfo != null && !isMultipleSorting()) {
                    // create hidden sort-info for the next columns
                    int c = nextColumn(viewColumn);
                    for (int t = 0; t < getModel().getColumnCount() - 1; t++) {
                        sortList.add(new SortInfo(c, sortInfo.isAscending(), true));
                        c = nextColumn(c);
                    }
                }
                JSortableTable.this.sortColumns(sortList);
                SwingTableUtilities.increaseToPreferredWithForColumnFromHeader(JSortableTable.this, viewColumn);
            }
        }
    }

    /**
     * A null model makes JTable create its own default model.
     */
    public JSortableTable() {
        this(null);
    }

    /**
     * JSortableTableKonstruktor mit vorhandenem TableData-Model
     *
     * @param tablemodel
     */
    public JSortableTable(TableModel tablemodel) {
        this(tablemodel, false);
    }

    /**
     * JSortableTableKonstruktor mit vorhandenem TableData-Model
     *
     * @param tablemodel
     * @param unsortedAllowed
     */
    public JSortableTable(TableModel tablemodel, boolean unsortedAllowed) {
        // init needs the header and the action/input maps that the super constructor creates, and
        // it turns sorting on.
        super(tablemodel);
        init();
        // Assigned after super(): the super constructor's call to the overridden setColumnModel
        // finds this field still null, so getTableColumnManagers returns an empty list then. The
        // next line sets the column model again so the manager gets connected.
        tableColumnManager = new TableColumnManager(this);
        setColumnModel(getTableHeader().getColumnModel());
        setUnsortedAllowed(unsortedAllowed);
    }

    /**
     * Climbs the parent chain to the first component with a name and joins that name with the
     * simple class name of the model (unwrapping a NestedTableModel), for example
     * "mainPane.MyTableModel". It uses "Unknown" for whichever part is missing.
     */
    public String getTableIdentifier() {
        Component paneCandidate = this;
        while (paneCandidate.getName() == null && paneCandidate.getParent() != null) {
            paneCandidate = paneCandidate.getParent();
        }
        String paneName = paneCandidate.getName() == null ? "Unknown" : paneCandidate.getName();
        String modelName = "Unknown";
        if (getModel() != null) {
            TableModel model = getModel();
            if (model instanceof NestedTableModel) {
                model = ((NestedTableModel) model).getRealModel();
            }
            modelName = model.getClass().getSimpleName();
        }
        return paneName + "." + modelName;
    }

    // Override setColumnModel to have our TableColumnmanager connected to that model

    @Override
    public void setColumnModel(TableColumnModel columnModel) {
        super.setColumnModel(columnModel);
        for (TableColumnManager manager : getTableColumnManagers()) {
            manager.setColumnModel(columnModel);
        }
    }

    /**
     * Is sorting enabled?
     */
    public boolean isSortingEnabled() {
        return sortingEnabled;
    }

    /**
     * Set sorting to enabled or disabled.<br>
     * If sorting is disabled unsorted table is allowed and the sort list is cleared
     */
    public void setSortingEnabled(boolean sortingEnabled) {
        // Returning early when the value is unchanged keeps the header listener from being added
        // twice or removed when absent.
        if (this.sortingEnabled == sortingEnabled) {
            return;
        }
        if (sortingEnabled) {
            if (getTableHeader() != null)
                getTableHeader().addMouseListener(getTableHeaderMouseListener());
        } else {
            if (getTableHeader() != null)
                getTableHeader().removeMouseListener(getTableHeaderMouseListener());
            // Clearing sorting also allows the unsorted state. setSortList runs while the field
            // still reads true, so sortColumns really sorts with the empty list instead of
            // returning early.
            setUnsortedAllowed(true);
            setSortList(new ArrayList<SortInfo>());
        }
        this.sortingEnabled = sortingEnabled;
        updateHeader();
    }

    /**
     * Override because we need to remove and add the mouse-listener for the super-class
     */
    @Override
    public void setTableHeader(JTableHeader tableHeader) {
        // JTable's constructor also calls this, before sortingEnabled is true, so the listener is
        // only added once init enables sorting. Column reordering is switched off so the sort keys
        // stay in line with the column positions.
        if (getTableHeader() != null)
            getTableHeader().removeMouseListener(getTableHeaderMouseListener());
        super.setTableHeader(tableHeader);
        if (getTableHeader() != null) {
            getTableHeader().setReorderingAllowed(false);
            if (sortingEnabled) {
                getTableHeader().addMouseListener(getTableHeaderMouseListener());
            }
            updateHeader();
        }
    }

    /**
     * Returns the first visible key for the column. Hidden tie-breakers never match, so a hidden
     * column counts as unsorted for the click cycle.
     */
    private SortInfo getSortInfo(int col) {
        for (SortInfo sortInfo : sortList) {
            if (sortInfo.getCol() == col && !sortInfo.isHide()) {
                return sortInfo;
            }
        }
        return null;
    }

    public boolean isMultipleSorting() {
        return multipleSorting;
    }

    /**
     * Set multiple sorting enabled or disabled.<br>
     * Enabling multiple sorting requires the use of unsorted because it can't be used without.
     *
     * @param multipleSorting
     */
    public void setMultipleSorting(boolean multipleSorting) {
        // Multiple sorting needs the unsorted state (a column must be able to leave the list), so
        // it switches that on. setUnsortedAllowed(false) switches multiple sorting off, which
        // keeps the pair consistent.
        this.multipleSorting = multipleSorting;
        if (isMultipleSorting()) {
            setUnsortedAllowed(true);
        }
    }

    /**
     * Removes only the first key for the column, whether hidden or not. The header listener has
     * already stripped the hidden keys before it calls this.
     */
    private synchronized void removeSortInfo(int viewColumn) {
        ListIterator li = sortList.listIterator();
        while (li.hasNext()) {
            SortInfo sortInfo = (SortInfo) li.next();
            if (sortInfo.getCol() == viewColumn) {
                li.remove();
                break;
            }
        }
    }

    private synchronized void removeHiddenSortInfo() {
        ListIterator li = sortList.listIterator();
        while (li.hasNext()) {
            SortInfo sortInfo = (SortInfo) li.next();
            if (sortInfo.isHide()) {
                li.remove();
            }
        }
    }


    /**
     * Sorts by model column 0 ascending. It throws IllegalArgumentException if the model has no
     * columns.
     */
    public void initialSort() {
        LOGGER.fine("");
        // Zuerst ist immer die erste Spalte an der Reihe
        sortColumn(0, Boolean.TRUE);
    }

    /**
     * Sort list of given columns
     *
     * @param sortInfoList List of SortInfo
     */
    public synchronized void sortColumns(List sortInfoList) {
        // Does nothing while sorting is disabled; a missing model is reported as an exception
        // instead.
        if (!sortingEnabled) {
            return;
        }
        LOGGER.fine("");

        if (getModel() == null) {
            throw new IllegalArgumentException("No tablemodel set");
        }

        // A running edit is committed first, because the row under the editor would otherwise move
        // during the sort.
        if (isEditing()) {
            getCellEditor().stopCellEditing();
        }

        Comparator[] cv = new Comparator[sortInfoList.size()];
        // Comparators are chosen again from the current column class on every sort, so a change in
        // the model's column types takes effect at the next sort.
        for (Iterator i = sortInfoList.iterator(); i.hasNext(); ) {
            SortInfo sortInfo = (SortInfo) i.next();
            sortInfo.comparator = getComparator(sortInfo.getCol());
        }
        // Selection muss nachher wieder hergestellt werden, da sie sonst
        // durcheinander kommt
        List modelSelection = getModelSelection();
        // Nun sortieren
        if (sortingEnabled) {
            sorter.sort(sortInfoList);
        }
        repaint();
        updateHeader();
        setSelectedModelIndices(modelSelection);
    }

    private void updateHeader() {
        if (getTableHeader() != null) {
            getTableHeader().revalidate();
            getTableHeader().repaint();
        }
    }


    /**
     * Set a Selection after the sort
     *
     * @param modelSelection
     */
    public void setSelectedModelIndices(List modelSelection) {
        // Changes the selection step by step rather than resetting it. The first pass deselects
        // rows not in the list, and the second selects listed rows not yet selected, so rows that
        // stay selected are left alone.
        ListSelectionModel lsm = getSelectionModel();
        int[] oldSelectedModelRows = getSelectedModelRows();
        for (int i = 0; i < oldSelectedModelRows.length; i++) {
            int selectedModelRow = oldSelectedModelRows[i];
            Integer selectedModelRowInteger = Integer.valueOf(selectedModelRow);
            int selectedViewRow = convertRowIndexToView0(selectedModelRow);
            if (!modelSelection.contains(selectedModelRowInteger) && lsm.isSelectedIndex(selectedViewRow)) {
                lsm.removeSelectionInterval(selectedViewRow, selectedViewRow);
            }
        }
        for (Iterator iterator = modelSelection.iterator(); iterator.hasNext(); ) {
            Integer selectedModelRowInteger = (Integer) iterator.next();
            int selectedViewRow = convertRowIndexToView0(selectedModelRowInteger.intValue());
            // only select if still exist in list
            if (selectedViewRow < getRowCount() && !lsm.isSelectedIndex(selectedViewRow)) {
                lsm.addSelectionInterval(selectedViewRow, selectedViewRow);
            }
        }
    }

    /**
     * Snapshot of the current selection as boxed model row indices, later handed to
     * setSelectedModelIndices.
     */
    private List<Integer> getModelSelection() {
        int[] oldSelectedModelRows = getSelectedModelRows();
        List modelSelection = new ArrayList();
        for (int i = 0; i < oldSelectedModelRows.length; i++) {
            modelSelection.add(Integer.valueOf(oldSelectedModelRows[i]));
        }
        return modelSelection;
    }

    /**
     * Shifts each saved index at or after row by down. For example, [2, 5] with an insert at 3
     * (down=1) becomes [2, 6]; with a delete at 3 (down=-1) it becomes [2, 4].
     */
    private void shiftSelection(List<Integer> selectedModelRowsList, int row, int down) {
        List copyOfSelectedModelRowsList = new ArrayList(selectedModelRowsList);
        selectedModelRowsList.clear();
        for (Iterator iterator = copyOfSelectedModelRowsList.iterator(); iterator.hasNext(); ) {
            int aRow = (Integer) iterator.next();
            selectedModelRowsList.add(aRow + (aRow >= row ? down : 0));
        }
    }


    /**
     * Sort the Table with one Column
     *
     * @param columnIndex      model-columnIndex
     * @param sortAscendingObj TRUE = ascending, FALSE = descending, NULL = unsorted
     */
    public synchronized void sortColumn(int columnIndex, Boolean sortAscendingObj) {
        // A null direction clears every key and leaves the table unsorted. The check only rejects
        // indices that are too large.
        LOGGER.fine("ColumnIndex: " + columnIndex + ", Ascending: " + sortAscendingObj);
        if (getModel().getColumnCount() <= columnIndex) {
            throw new IllegalArgumentException("Tablemodel has no column " + columnIndex);
        }
        sortList.clear();
        if (sortAscendingObj != null) {
            sortList.add(new SortInfo(columnIndex, sortAscendingObj.booleanValue()));
        }
        // Same hidden tie-breaker scheme as a header click: columnCount-1 keys after columnIndex,
        // wrapping to 0, in the given direction.
        if (isSortFromAllColumns() && !isMultipleSorting() && sortAscendingObj != null) {
            // create hidden sort-info for the next columns
            int c = nextColumn(columnIndex);
            for (int t = 0; t < getModel().getColumnCount() - 1; t++) {
                sortList.add(new SortInfo(c, sortAscendingObj.booleanValue(), true));
                c = nextColumn(c);
            }
        }
        sortColumns(sortList);
    }

    /**
     * Walks row indices 0..rowCount-1 and keeps the selected ones. Cell values come through the
     * overridden getValueAt, so rows come out in sorted display order. Each cell is rendered and
     * its text taken: a JLabel gives its text, a JCheckBox gives "X" or "-", and any other
     * renderer gives an empty field. Fields end with a tab and rows with a newline.
     */
    private void copyContentsToSystemClipboard() {
        try {
            // Inhalte von ausgew. Zeilen in StringBuffer schreiben
            // und als StringSelection im "globalen" Clipboard speichern
            int[] rows = getSelectedRows();
            Arrays.sort(rows);
            StringBuilder contents = new StringBuilder();
            for (int r = 0; r < getModel().getRowCount(); r++) {
                if (Arrays.binarySearch(rows, r) >= 0) {
                    for (int c = 0; c < getColumnCount(); c++) {
                        TableCellRenderer renderer = getCellRenderer(r, c);
                        Component comp = renderer.getTableCellRendererComponent(this,
                                getValueAt(r, c), false, false, r, c);

                        if (comp instanceof JLabel) {
                            contents.append(((JLabel) comp).getText());
                        } else if (comp instanceof JCheckBox) {
                            contents.append(((JCheckBox) comp).isSelected() ? "X" : "-");
                        }

                        contents.append('\t');
                    }
                    contents.append('\n');
                }
            }
            StringSelection selection = new StringSelection(contents.toString());
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
        } catch (SecurityException se) {
            JOptionPane.showMessageDialog(this, "Security-Exception, can't copy to system-Clipboard.\n" + "Add Permissions with policyTool from Java");
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, "Exception, can't copy to system-Clipboard: " + ex);
        }
    }

    // Initialisieren der Tabelle
    private void init() {
        // Must run before anything reads cells, because getValueAt and every row conversion go
        // through the sorter.
        sorter = new HeapSorter(this);

        // Swing-Default-Action bei ctrl+C durch eigene ersetzen, die die alte mit aufruft
        InputMap inputmap = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        KeyStroke copykey = KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        // Gets the action bound to the platform copy shortcut (Ctrl or Cmd + C), so the new action
        // can run it before adding its own clipboard text.
        final Action oldctrlcAction = getActionMap().get(inputmap.get(copykey));

        AbstractAction newCtrlcAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // old action before subclassing this table
                oldctrlcAction.actionPerformed(e);
                // Our version fetches its information with the sorted row order
                copyContentsToSystemClipboard();
            }
        };
        // Stored under the same action key, so the existing key binding now reaches the wrapper.
        getActionMap().put(inputmap.get(copykey), newCtrlcAction);

        // Do not allow column reordering
        // This affects that this table becomes true about sort-list and
        // column-reordering because of mouse-clicking on a column header.
        getTableHeader().setReorderingAllowed(false);

        // setzen und korrigieren des headers
        setSortingEnabled(true);
    }// init()end

    /**
     * Created once and reused, so removeMouseListener gets the same instance that was added.
     */
    protected MouseListener getTableHeaderMouseListener() {
        if (headerMouseListener == null)
            headerMouseListener = new TableMouseListener();
        return headerMouseListener;
    }


    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        // Gives each renderer the table's component orientation, so cells follow right-to-left
        // layouts.
        Component c = super.prepareRenderer(renderer, row, column);
        if (c != null) {
            c.setComponentOrientation(getComponentOrientation());
        }
        return c;
    }

    /**
     * When columns are moved, the sort keys for the source and target positions swap column
     * numbers. For example, a move from 1 to 3 turns keys on 3 into 1 and keys on 1 into 3. Only
     * those two indices are touched.
     */
    @Override
    public void columnMoved(TableColumnModelEvent e) {
        super.columnMoved(e);
        LOGGER.finest("From Index: " + e.getFromIndex() + ", toIndex: " + e.getToIndex());
        if (e.getFromIndex() != e.getToIndex()) {
            // keep sort-info in line with the moved columns
            for (Iterator iterator = sortList.iterator(); iterator.hasNext(); ) {
                SortInfo si = (SortInfo) iterator.next();
                if (si.getCol() == e.getToIndex()) {
                    si.col = e.getFromIndex();
                } else {
                    if (si.getCol() == e.getFromIndex()) {
                        si.col = e.getToIndex();
                    }
                }
            }
        }
    }

    /**
     * Called after a structure change, because JTable then rebuilds its columns. All columns share
     * one new renderer, and the header default gets another instance.
     */
    private void setHeaderRenderer() {
        TableCellRenderer headerRenderer = getTableHeaderCellRenderer();
        // setzen der Headerrenderer fuer alle spalten
        Enumeration en = getColumnModel().getColumns();
        while (en.hasMoreElements()) {
            TableColumn column = (TableColumn) en.nextElement();
            column.setHeaderRenderer(headerRenderer);
        }

        JTableHeader tableHeader = getTableHeader();
        if (tableHeader != null) {
            tableHeader.setDefaultRenderer(getTableHeaderCellRenderer());
        }

    }

    protected Hashtable<Class, Comparator> getDefaultComparatorsByColumnClass() {
        if (defaultComparatorsByColumnClass == null) {
            defaultComparatorsByColumnClass = new Hashtable<Class, Comparator>();
        }
        return defaultComparatorsByColumnClass;
    }

    /**
     * Runs again after every structure change. Entries for these classes are overwritten, while
     * comparators registered for other classes are kept.
     */
    protected void createDefaultComparators() {
        setDefaultComparator(String.class, new StringComparator());
        setDefaultComparator(Number.class, new NumberComparator());
        setDefaultComparator(Date.class, new DateComparator());
        setDefaultComparator(Calendar.class, new DateComparator());
        setDefaultComparator(InetAddress.class, new InetAddressComparator());
        setDefaultComparator(ImageIcon.class, new ImageIconComparator());
        setDefaultComparator(Boolean.class, new BooleanComparator());
        setDefaultComparator(AlphaNumericCompareData.class, new AlphaNumericComparator());
    }

    /**
     * Returns 0 when multiple sorting is off or the column has no key; otherwise it returns the
     * 1-based position in the sort list. For example, keys [3, 1] give column 1 priority 2.
     */
    public int getSortPriority(int columnIndex) {
        if (!isMultipleSorting()) {
            return 0;
        }
        int sortPriority = 1;
        for (SortInfo sortInfo : sortList) {
            if (sortInfo.getCol() == columnIndex) return sortPriority;
            sortPriority++;
        }
        return 0;
    }

    /**
     * return null when sort is switched off, true/false when sort is switched on
     */
    public Boolean isAscendingSort(int columnIndex) {
        // The null check covers calls during construction, before sortList exists. Hidden
        // tie-breaker keys give null, just like an unsorted column.
        if (sortList == null) {
            return null;
        }
        for (SortInfo sortInfo : sortList) {
            if (sortInfo.getCol() == columnIndex && !sortInfo.isHide()) {
                return sortInfo.isAscending() ? Boolean.TRUE : Boolean.FALSE;
            }
        }
        return null;
    }

    @Override
    public void editingStopped(ChangeEvent e) {
        // Row and column are read before super.editingStopped, which ends the edit and resets them
        // to -1. The committed value is then read back and written to the other selected editable
        // rows.
        if (JSortableTable.MULTIPLE_EDITING) {
            // Take in the new value
            int row = getEditingRow();
            int col = getEditingColumn();
            super.editingStopped(e);
            if (row != -1 && col != -1) {
                Object newValue = getValueAt(row, col);
                int[] rows = this.getSelectedRows();
                for (int i = 0; i < rows.length; i++) {
                    if (rows[i] != row && isCellEditable(rows[i], col)) {
                        setValueAt(newValue, rows[i], col);
                    }
                }
            }
            repaint();
        } else {
            super.editingStopped(e);
        }
    }

    /**
     * Searches the class, then each superclass in turn. For example, Integer has no entry, so
     * Number's comparator is used. Interfaces are not searched, and null is returned after Object
     * when nothing matches.
     */
    public Comparator getDefaultComparator(Class columnClass) {
        if (columnClass == null) {
            return null;
        }

        Object o = getDefaultComparatorsByColumnClass().get(columnClass);
        if (o != null) {
            return (Comparator) o;
        }
        // try superclass
        return getDefaultComparator(columnClass.getSuperclass());
    }

    public void setDefaultComparator(Class columnClass, Comparator comparator) {
        getDefaultComparatorsByColumnClass().put(columnClass, comparator);
    }

    protected TableCellRenderer getTableHeaderCellRenderer() {
        return new SortableTableHeaderRenderer();
    }

    /**
     * Turning unsorted off also turns multiple sorting off, because multiple sorting needs columns
     * to be removable from the list.
     */
    public void setUnsortedAllowed(boolean unsortedAllowed) {
        this.unsortedAllowed = unsortedAllowed;
        // make sure multiple sorting is only possible when unsorted is given
        if (!unsortedAllowed) {
            setMultipleSorting(false);
        }
    }

    public boolean isUnsortedAllowed() {
        return unsortedAllowed;
    }

    /**
     * The null checks matter because JTable's constructor sends a model event before sortList and
     * sorter are assigned. The selection is captured by model row before the sorter is reset and
     * reapplied afterwards.
     */
    public synchronized void clearSorting() {
        List modelSelection = getModelSelection();
        LOGGER.fine("");

        if (sortList != null) {
            sortList.clear();
        }
        if (sorter != null) {
            sorter.clear();
        }
        updateHeader();
        setSelectedModelIndices(modelSelection);
    }


    /**
     * Get related comparator for columnIndex
     */
    public Comparator getComparator(int columnIndex) {
        // default comparator by columnclass
        Comparator comp = getDefaultComparator(getColumnClass(columnIndex));
        return comp;
    }

    /**
     * next table column
     *
     */
    private int nextColumn(int col) {
        // Wraps from the last column back to 0. With 3 columns, 2 goes to 0 and 0 goes to 1.
        if (col + 1 == getModel().getColumnCount()) return 0;
        return ++col;
    }

    @Override
    public Object getValueAt(int modelRow, int modelColumn) {
        // Despite the parameter name, the index is treated as a view row: the sorter maps it to a
        // model row before JTable's own lookup.
        int viewR = convertRowIndexToModel0(modelRow);
        Object ret = super.getValueAt(viewR, modelColumn);
        if (LOGGER.isLoggable(Level.FINEST)){
            LOGGER.finest("Row/Column: " + modelRow + "/" + modelColumn + ", ModelRow: " + viewR + " returns: " + ret);
        }
        return ret;
    }

    @Override
    public void setValueAt(Object value, int modelRow, int modelColumn) {
        // Same row mapping as getValueAt, so edits reach the model row that is displayed.
        int viewR = convertRowIndexToModel0(modelRow);
        super.setValueAt(value, viewR, modelColumn);
    }

    @Override
    public boolean isCellEditable(int modelRow, int modelColumn) {
        // Editability is checked on the mapped model row, which matches getValueAt and setValueAt.
        int viewR = convertRowIndexToModel0(modelRow);
        return super.isCellEditable(viewR, modelColumn);
    }

    /**
     * Unsorted version of getValueAt
     */
    public Object getUnsortedValueAt(int row, int column) {
        // Skips the sorter mapping and passes the index straight to JTable.
        return super.getValueAt(row, column);
    }

    public int convertRowIndexToModel0(int viewRow) {
        return sorter.convertRowIndexToModel(viewRow);
    }

    public int convertRowIndexToView0(int modelRowIndex) {
        return sorter.convertRowIndexToView(modelRowIndex);
    }

    /**
     * Translates each selected view row through the sorter; the result has the same length and
     * order as getSelectedRows.
     */
    public int[] getSelectedModelRows() {
        int rows[] = getSelectedRows();
        int[] sm = new int[rows.length];

        for (int i = 0; i < rows.length; i++) {
            sm[i] = convertRowIndexToModel0(rows[i]);
        }
        return sm;
    }

    public int modelRowAtPoint(Point p) {
        // A negative result (the point is below every row) is returned as it is, without mapping.
        int r = rowAtPoint(p);
        if (r < 0) {
            return r;
        }
        return convertRowIndexToModel0(r);
    }

    private String getTypeDescription(int type) {
        switch (type) {
            case TableModelEvent.DELETE:
                return "delete";
            case TableModelEvent.INSERT:
                return "insert";
            case TableModelEvent.UPDATE:
                return "update";
            default:
                return "unknown";
        }
    }

    /**
     * returns if actual column is sorted
     *
     */
    public boolean isSorted(int column) {
        return isAscendingSort(column) != null;
    }


    @Override
    public void tableChanged(TableModelEvent e) {
        int lastRow = e.getLastRow();
        int firstRow = e.getFirstRow();
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("Type: " + getTypeDescription(e.getType()) + ", Column: " + e.getColumn() + ", FirstRow: "
                    + e.getFirstRow() + ", LastRow: " + e.getLastRow());
        }
        // A firstRow of 0 with a lastRow of Integer.MAX_VALUE is how TableModelEvent marks a
        // change to all rows.
        boolean all = firstRow == 0 && lastRow == Integer.MAX_VALUE;
        boolean structureChanged = SwingTableUtilities.isTableStructureChanged(e);
        boolean reset1 = clearSortingOnInsert && e.getType() == TableModelEvent.INSERT;
        // Updates only clear the sort if they touch a sorted column, or if all-column sorting is
        // on, because then the hidden keys make every column take part in the order.
        boolean reset2 = clearSortingOnUpdate && e.getType() == TableModelEvent.UPDATE
                && (isSorted(e.getColumn()) || isSortFromAllColumns());
        // Saved as model indices before the event is handled; delete and insert shift it below.
        List selectedModelRowsList = getModelSelection();

        boolean clearSorting = structureChanged || (all && clearSortingOnTableDataChange) || reset1 || reset2;

        // Sorting is cleared before JTable handles the event, so the view is rebuilt with the
        // unsorted identity mapping.
        if (clearSorting) {
            clearSorting();
            super.tableChanged(e);
            if (structureChanged) {
                setHeaderRenderer();
                // Assignment of the comparator  might be dependent of the structure/class  of the model
                createDefaultComparators();
            }
        } else if (all) {
            // event comes unsorted
            if (sortingEnabled) {
                sorter.sort(sortList);
            }
            super.tableChanged(e);
            setSelectedModelIndices(selectedModelRowsList);
        } else {
            // A partial change is handled row by row. The sorter deletes, updates or inserts that
            // model row, and the view is told about the row at its mapped position.
            TableModel model = (TableModel) e.getSource();
            // Sort and update each row as event comes back
            int type = e.getType();
            int viewRow;
            for (int aRow = firstRow; aRow <= lastRow; aRow++) {
                switch (type) {
                    case TableModelEvent.DELETE:
                        // The deleted row leaves the saved selection, and later rows move up by
                        // one so they still point at the same data.
                        sorter.deleteRow(aRow);
                        selectedModelRowsList.remove(new Integer(aRow));
                        shiftSelection(selectedModelRowsList, aRow, -1);
                        getSelectionModel().removeSelectionInterval(aRow, aRow);
                        break;
                    case TableModelEvent.UPDATE:
                        // The row is refreshed at its current view position before the sorter
                        // moves it, and again below at its new position.
                        viewRow = convertRowIndexToView0(aRow);
                        super.tableChanged(new TableModelEvent(model, viewRow, viewRow, -1, type));

                        sorter.updateRow(aRow, e.getColumn());
                        break;
                    case TableModelEvent.INSERT:
                        sorter.insertRow(aRow);
                        shiftSelection(selectedModelRowsList, aRow, 1);
                        break;
                }
                // notify the view about the changed row
                viewRow = convertRowIndexToView0(aRow);
                super.tableChanged(new TableModelEvent(model, viewRow, viewRow, -1, type));

                // The selection is restored after every row, so it stays consistent as the sorter
                // moves rows.
                setSelectedModelIndices(selectedModelRowsList);
            }

        }
    }

    public void setSortFromAllColumns(boolean sortFromAllColumns) {
        this.sortFromAllColumns = sortFromAllColumns;
    }

    public boolean isSortFromAllColumns() {
        return sortFromAllColumns;
    }

    /**
     * Returns a copy, so callers can change it without touching the live sort keys.
     */
    public List<SortInfo> getSortList() {
        return new Vector<SortInfo>(sortList);
    }

    /**
     * Keeps the caller's list itself as the live sort list and sorts with it immediately;
     * sortColumns fills in each key's comparator.
     */
    public void setSortList(List<SortInfo> list) {
        sortList = list;
        sortColumns(sortList);
    }

    /**
     * Reports every model column whose class (and superclasses) has no comparator, both on
     * standard output and as a log warning.
     */
    public void checkForMissingComparators() {
        try {
            for (int i = 0; i < getModel().getColumnCount(); i++) {
                Class columnClass = getModel().getColumnClass(i);
                if (getDefaultComparator(columnClass) == null) {
                    String warning = "Column <" + getModel().getColumnName(i) + ">. No comparator set for class: " + columnClass.getName();
                    System.out.println(warning);
                    LOGGER.warning(warning);
                }
            }
        } catch (Exception e) {
        }
    }

    public TableColumnManager getTableColumnManager() {
        return tableColumnManager;
    }

    /**
     * Returns a new list each call; it is empty while the field is unset during construction.
     */
    public List<TableColumnManager> getTableColumnManagers() {
        List<TableColumnManager> list = new ArrayList<TableColumnManager>();
        if (tableColumnManager != null) {
            list.add(tableColumnManager);
        }
        return list;
    }
}
