/*
 * Shows configuration rows in an editable Swing table inside a panel, with one column per variable
 * of a ConfigDescription plus any extra leading columns that a subclass's model declares. A
 * subclass constructs the panel, calls initialize once with its ConfigTableModel and header, and
 * then loads data with setRowStore. setRowStore copies each joined row of a JoinedContainerMatrix
 * into the rows list, which the editor and the table model both read by index. Each row is paired
 * in rowStore with a Boolean flag container whose isModified and isSelected entries are written by
 * editor callbacks, checkbox edits and selection changes, and dataModified turns those flags into
 * the panel's modified state. A failure while loading, or a call to displayErrorText or
 * displayThrowable, swaps in a one-column error model until the next setRowStore restores the
 * normal one; model events and column sizing are posted to the AWT event queue rather than run
 * inline.
 */
package com.renvaza.multiconfig.gui.editor.table;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditor;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.components.table.SwingTableUtilities;
import com.renvaza.common.utils.DialogContext;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.translation.TranslationProvider;
import com.renvaza.multiconfig.gui.configvalue.CommonValueProvider;
import com.renvaza.multiconfig.gui.configvalue.ConfigValueView;
import com.renvaza.multiconfig.gui.configvalue.tablevalue.EntryModifiedBoolean;
import com.renvaza.multiconfig.gui.configvalue.tablevalue.EntryModifiedBooleanComparator;
import com.renvaza.multiconfig.gui.configvalue.tablevalue.EntryModifiedBooleanEditor;
import com.renvaza.multiconfig.gui.configvalue.tablevalue.EntryModifiedBooleanRenderer;
import com.renvaza.multiconfig.gui.configvalue.tablevalue.TableValueTableViewEntry;
import com.renvaza.multiconfig.model.CommonValue;
import com.renvaza.multiconfig.model.ConfigAccessType;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionBoolean;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValue;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueFloat;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueInt;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueOptionValue;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueOptions;
import com.renvaza.multiconfig.model.configdescription.ConfigRefOptionsDescription;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.JoinedContainerMatrix;
import com.renvaza.multiconfig.model.datacontainer.RowDataContainer;
import com.renvaza.multiconfig.model.datacontainer.implementations.DataContainerRow;
import com.renvaza.multiconfig.model.datacontainer.implementations.JoinedContainerMatrixImpl;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

/**
 * T_ROW is the row container type, whose entries are ConfigVariable values keyed by variable
 * identifier. The panel serves as the editor's row listener, as a ConfigValueView and as the
 * listener for table selection changes.
 */
public abstract class ConfigTablePanel<T_ROW extends RowDataContainer<? extends ConfigVariable>> extends JPanel implements DialogTableEditorListener, ConfigValueView<T_ROW>, ListSelectionListener
{
    /**
     * Set by dataModified and cleared by setRowStore; isModified and getDoModify both report it.
     */
    private boolean modified;
    /**
     * True while an ErrorTableModel is installed. setRowStore checks it so that it can switch back
     * to the normal model before loading.
     */
    protected boolean errorMode;
    protected boolean showPasswords;
    protected ConfigDescription configSpec;
    protected CommonValueProvider commonValueProvider;
    protected final DialogContext dialogContext;
    protected final TranslationProvider translator;
    /**
     * Baseline taken when rows are loaded. dataModified compares its size with the size of rows.
     */
    protected List<T_ROW> originalRows;
    /**
     * This same list object is handed to the editor in initialize, so setRowStore clears and
     * refills it in place; replacing it would leave the editor reading a different list from the
     * model.
     */
    protected List<T_ROW> rows;
    /**
     * Pairs each row with a Boolean flag container. The keys read or written here are isModified,
     * isRemoved and isSelected.
     */
    protected JoinedContainerMatrix<T_ROW, RowDataContainer<Boolean>> rowStore;
    /**
     * Stays -1 until initialize picks a column. refreshTable sorts only when this is non-negative.
     */
    protected int sortColumnIndex;
    /**
     * Holds either normalModel or an ErrorTableModel. The refresh helpers fire their events on
     * whichever model is current, and ConfigTableHeader compares it with normalModel to decide
     * whether to give columns titles.
     */
    private AbstractTableModel currentModel;
    private ConfigTableModel normalModel;
    /**
     * Content of the error table, with one row per array element.
     */
    private String[] errorMessages;
    private BeanSeparator separator;
    /**
     * Created in buildLayout, so it is null until initialize runs.
     */
    protected DialogTableEditor<T_ROW> editor;

    /**
     * Builds no components. initialize must run before any method that reaches editor, because the
     * editor is created there.
     */
    protected ConfigTablePanel(ConfigDescription configSpec, DialogContext dialogContext)
    {
        this.errorMode = false;
        this.showPasswords = false;
        this.originalRows = new ArrayList();
        this.rows = new ArrayList();
        this.rowStore = new JoinedContainerMatrixImpl();
        this.sortColumnIndex = -1;
        // A default message, so the error table has one row even before any displayErrorText or
        // displayThrowable call.
        this.errorMessages = new String[] {"unknown error!"};

        this.configSpec = configSpec;
        this.dialogContext = dialogContext;
        // The translator is fetched once here and reused by every model method.
        this.translator = this.dialogContext.getTranslator();
    }

    public ConfigTableModel getNormalModel()
    {
        return this.normalModel;
    }

    /**
     * Must run once, right after construction. The editor exists only after buildLayout, so setup
     * and all table wiring have to follow that call. freshRow is used only for its runtime class.
     */
    protected void initialize(ConfigTableModel normalModel, ConfigTableHeader tableHeader, T_ROW freshRow, DialogContext dialogContext)
    {

        this.normalModel = normalModel;
        this.currentModel = normalModel;

        this.buildLayout();

        // Replaces the placeholder text that buildLayout puts on the separator.
        this.separator.setText(this.configSpec.label);

        // The editor receives the shared rows list and the normal model, and it reports row
        // additions, changes and removals back through this panel's listener methods.
        this.editor.setup(this.rows, this.normalModel, null, (Class) freshRow.getClass(), (Class) TableValueTableViewEntry.class, this, this, dialogContext);
        JSortableTable table = this.editor.getTable();

        // The header shares the table's column model, so the titles it computes line up with the
        // model's columns.
        tableHeader.setColumnModel(table.getColumnModel());
        table.setTableHeader(tableHeader);
        // Mode 0 is JTable.AUTO_RESIZE_OFF, so columns keep the preferred widths set below and by
        // resizeColumns instead of being squeezed into the viewport.
        table.setAutoResizeMode(0);
        // Selection changes feed valueChanged, which copies the selection into the isSelected
        // flags.
        table.getSelectionModel().addListSelectionListener(this);
        this.resizeColumns();

        // Records whatever the list holds after setup as the baseline for dataModified.
        this.originalRows.addAll(this.rows);
        // Cells of class EntryModifiedBoolean get their own sorting, editing and rendering in
        // place of the table defaults.
        table.setDefaultComparator(EntryModifiedBoolean.class, new EntryModifiedBooleanComparator());
        table.setDefaultEditor(EntryModifiedBoolean.class, new EntryModifiedBooleanEditor());
        table.setDefaultRenderer(EntryModifiedBoolean.class, new EntryModifiedBooleanRenderer());


        // Any exception here, such as a column index beyond the column model, is printed and
        // initialization continues, possibly with a partly computed sortColumnIndex.
        try {

            int nrVariablesWithoutColumnSize = 0;

            // The first variable with a positive sortpriority picks the sort column, and
            // configured widths are applied. Both use variable order plus the model's extra
            // leading columns. Example: with 1 extra column, if the third variable (index 2) is
            // the first with priority, the table sorts by column 3.
            for (ConfigDescriptionValue configVar: this.configSpec) {
                if (configVar.sortpriority > 0 && this.sortColumnIndex < 0)
                    this.sortColumnIndex = nrVariablesWithoutColumnSize;
                if (configVar.preferredWidth > 0)
                    table.getTableHeader().getColumnModel().getColumn(this.normalModel.getExtraColumnCount() + nrVariablesWithoutColumnSize).setPreferredWidth(configVar.preferredWidth);
                nrVariablesWithoutColumnSize++;
            }

            // When no variable has a priority, sorting falls back to the first variable column.
            if (this.sortColumnIndex < 0)
                this.sortColumnIndex = 0;

            // Shifts the variable position to a table column. For example, with 2 extra columns
            // and no priority, the index becomes 0 + 2 = 2.
            this.sortColumnIndex += this.normalModel.getExtraColumnCount();

        } catch (Exception ex) {
            System.err.println(ExceptionUtilities.getStackTraceBranchString(ex));
        }

        // Button visibility is set later on the event thread. ReadOnly hides every button,
        // NoTableSizeModify leaves only the edit button visible, and any other access type leaves
        // the buttons as they are.
        EventQueue.invokeLater(new Runnable() {
            public void run() {

                switch (ConfigTablePanel.this.getAccessType()) {
                    case ReadOnly:
                        ConfigTablePanel.this.editor.setAllButtonsVisible(false);
                        break;
                    case NoTableSizeModify:
                        ConfigTablePanel.this.editor.setAllButtonsVisible(false);
                        ConfigTablePanel.this.editor.setEditButtonVisible(true);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    public Component getComponent()
    {
        return this;
    }

    @Override
    public ConfigAccessType getAccessType()
    {
        return this.configSpec.accesstype;
    }

    @Override
    public JoinedContainerMatrix<T_ROW, RowDataContainer<Boolean>> getConfigTable()
    {
        return this.rowStore;
    }

    @Override
    public CommonValueProvider getCommonValueProvider()
    {
        return this.commonValueProvider;
    }

    @Override
    public void setCommonValueProvider(CommonValueProvider provider)
    {
        // null is rejected because getValueAt and setValueAt call methods on the provider whenever
        // an options column has linked values.
        if(provider == null) {
            throw new NullPointerException("Not supported: commonValueProvider = null");
        }

        this.commonValueProvider = provider;
    }

    /**
     * Loads a new data set. The order matters: leave error mode, reset the state, rebuild rows
     * from the store, take the baseline and refresh. Any exception puts the panel into error mode.
     */
    protected void setRowStore(JoinedContainerMatrix<T_ROW, RowDataContainer<Boolean>> rowStore)
    {

        try

        {
            // Switching back first makes the data events from refreshTable go to the normal model
            // rather than to the error model.
            if (this.errorMode)
                this.restoreNormalModel();

            this.modified = false;

            this.rows.clear();

            this.originalRows.clear();

            // Clearing the selection calls valueChanged while rowStore still holds the old store.
            // With nothing selected, no model row index is looked up in the now empty rows list.
            this.editor.getTable().getSelectionModel().clearSelection();

            this.rowStore = rowStore;
            // Rows are taken in the store's joined-subs order, and that order becomes the model
            // row order.
            Iterator iterator = rowStore.getJoinedSubsIterable().iterator();


            while (iterator.hasNext())
            {

                JoinedContainerMatrix.Entry node = (JoinedContainerMatrix.Entry)iterator.next();
                ((List) this.rows).add(node.getContainer());
            }

            // The baseline now matches the freshly loaded rows, so dataModified reports false
            // until flags change or the row count drops.
            this.originalRows.addAll(this.rows);

            this.refreshTable();
        }
        catch (Exception ex)

        {


            // The error table then shows the simple class name of the exception.
            this.displayThrowable(ex);
        }
    }

    @Override
    public boolean isModified()
    {
        return this.modified;
    }

    @Override
    public boolean getDoModify()
    {
        // Returns the same flag as isModified.
        return this.modified;
    }

    /**
     * Installs a fresh one-column model and empties rows, the baseline and the store itself, so
     * the ConfigVariable data from the last setRowStore is cleared as well.
     */
    @Override
    public void setStateErroneous()
    {

        this.currentModel = new ErrorTableModel();
        this.editor.getTable().setModel(this.currentModel);
        this.errorMode = true;
        this.rows.clear();
        this.rowStore.clear();
        this.originalRows.clear();
        // A structure event is needed because the column count changes from the normal layout to
        // 1.
        this.refreshStructure();

        EventQueue.invokeLater(new Runnable() {
            public void run()
            {
                ConfigTablePanel.this.editor.getTable().getTableHeader().setBackground(Color.RED);
            }
        });
    }

    /**
     * Reverses setStateErroneous and sends a structure event so that the normal columns come back.
     */
    private void restoreNormalModel()
    {

        this.editor.getTable().setModel(this.normalModel);
        this.currentModel = this.normalModel;
        this.errorMode = false;
        this.refreshStructure();

        // The colour is reset only when one was set, which is after setStateErroneous.
        if (this.editor.getTable().getTableHeader().isBackgroundSet())
            EventQueue.invokeLater(new Runnable() {
                public void run()
                {
                    ConfigTablePanel.this.editor.getTable().getTableHeader().setBackground((Color)null);
                }
            });
    }

    @Override
    public void displayErrorText(String errorMessage)
    {

        // Replaces any earlier messages, so the error table shows exactly this one row.
        this.errorMessages = new String[] {errorMessage};
        this.setStateErroneous();
    }

    @Override
    public void displayThrowable(Throwable error)
    {

        // Only the class's simple name is shown, for example NullPointerException, and not the
        // exception's message.
        this.errorMessages = new String[] {error.getClass().getSimpleName()};
        this.setStateErroneous();
    }

    /**
     * Sets modified to true as soon as any flag container has isModified or isRemoved set to true;
     * a missing flag counts as false. If no flag matches, the result depends only on whether rows
     * has fewer entries than the baseline. The outer loop runs its body once and always returns.
     * Within this class, only setValueAt calls it.
     */
    public void dataModified()
    {

        Iterator iterator = this.rowStore.getJoinedSubsIterable().iterator();

        while (true) {

            while (iterator.hasNext())
            {

                JoinedContainerMatrix.Entry rowEntry = (JoinedContainerMatrix.Entry)iterator.next();
                RowDataContainer<Boolean> flags = (RowDataContainer)rowEntry.getJoinedContainer();
                Boolean flag = flags.getConfigData("isModified");
                boolean isModified;

                if (flag != null)
                    isModified = flag.booleanValue();
                else
                    isModified = false;

                flag = flags.getConfigData("isRemoved");

                boolean isRemoved;

                if (flag != null)
                    isRemoved = flag.booleanValue();
                else
                    isRemoved = false;

                if (!isModified && !isRemoved)
                    continue;

                this.modified = true;
                return;
            }


            // Example: a baseline of 3 rows, 2 current rows and no set flags gives true; with 3
            // current rows it gives false.
            if (this.originalRows.size() > this.rows.size())
            {
                this.modified = true;
            }
            else {

                this.modified = false;
            }

            return;
        }
    }

    /**
     * The cast matches the entry editor class passed to setup in initialize. It gives the dialog
     * the variable set's help tag.
     */
    public void editorOpened(DialogTableEntryEditor entryEditor)
    {

        ((TableValueTableViewEntry)entryEditor).setHelpTag(this.configSpec.helpTag);
    }

    /**
     * A new row starts flagged as modified. Only rowStore and the row's exclusive columns are
     * touched here, not the rows list.
     */
    public void addRow(T_ROW row)

    {
        RowDataContainer<Boolean> flagRow = new DataContainerRow();
        flagRow.setConfigData("isModified", Boolean.valueOf(true));

        this.rowStore.addJoinedSub(row, flagRow);
        this.enforceExclusiveValues(row);
    }

    /**
     * The row must already be joined in rowStore, because its existing flag container is looked up
     * and reused.
     */
    public void updateRow(T_ROW row) {

        RowDataContainer<Boolean> flagRow = (RowDataContainer)this.rowStore.getEntry(row).getJoinedContainer();
        flagRow.setConfigData("isModified", Boolean.valueOf(true));
        this.enforceExclusiveValues(row);
    }

    /**
     * Dropping the joined entry also removes the row's flag container from the store.
     */
    public void removeRow(T_ROW row)

    {
        this.rowStore.removeJoinedSub(row);
    }

    public ConfigDescription getConfigSpec()
    {
        return this.configSpec;
    }

    public DialogContext getDialogContext()
    {
        return this.dialogContext;
    }

    /**
     * Everything runs later on the event thread. A data event is followed by re-sizing, and, when
     * a sort column is known, re-sorting on that column and widening it to fit its header.
     */
    protected void refreshTable() {

        EventQueue.invokeLater(new Runnable() {
            public void run() {

                ConfigTablePanel.this.currentModel.fireTableDataChanged();
                ConfigTablePanel.this.resizeColumns();
                if (ConfigTablePanel.this.sortColumnIndex >= 0) {

                    ConfigTablePanel.this.editor.getTable().sortColumn(ConfigTablePanel.this.sortColumnIndex, true);
                    SwingTableUtilities.increaseToPreferredWithForColumnFromHeader(ConfigTablePanel.this.editor.getTable(), ConfigTablePanel.this.sortColumnIndex);
                }
            }
        });
    }

    /**
     * Used when the current model is swapped, since columns must be rebuilt and not just
     * repainted.
     */
    protected void refreshStructure() {

        EventQueue.invokeLater(new Runnable() {
            public void run() {

                ConfigTablePanel.this.currentModel.fireTableStructureChanged();
                ConfigTablePanel.this.resizeColumns();
            }
        });
    }

    /**
     * The indices are captured at call time, so the event refers to the row and column as they
     * were when the call was made.
     */
    protected void fireCellUpdated(final int rowIndex, final int columnIndex) {

        EventQueue.invokeLater(new Runnable() {
            public void run() {

                ConfigTablePanel.this.currentModel.fireTableCellUpdated(rowIndex, columnIndex);
            }
        });
    }

    protected void fireRowsUpdated(final int fromRow, final int toRow) {

        EventQueue.invokeLater(new Runnable() {
            public void run()
            {

                ConfigTablePanel.this.currentModel.fireTableRowsUpdated(fromRow, toRow);
            }
        });
    }

    /**
     * When called from inside another posted task, as refreshTable does, this queues one more
     * task, so sizing happens after the data event has been handled.
     */
    protected void resizeColumns() {

        EventQueue.invokeLater(new Runnable() {
            public void run()
            {

                SwingTableUtilities.setPreferredColumnSize(ConfigTablePanel.this.editor.getTable());
            }
        });
    }

    public void valueChanged(ListSelectionEvent e) {
        // Intermediate events during a drag are skipped; only the final selection is recorded.
        if (e.getValueIsAdjusting())
            return;

        // Every row is first reset to not selected, so rows that were deselected lose their flag.
        Iterator iterator = this.rowStore.getJoinedSubsIterable().iterator();

        while (iterator.hasNext()) {

            JoinedContainerMatrix.Entry entry = (JoinedContainerMatrix.Entry)iterator.next();
            ((RowDataContainer)entry.getJoinedContainer()).setConfigData("isSelected", Boolean.valueOf(false));
        }

        // Model indices are used because rows is in model order while the view may be sorted. For
        // example, view row 0 may be model row 3, which resolves to rows.get(3).
        int[] selectedRows = this.editor.getTable().getSelectedModelRows();
        int count = selectedRows.length;

        for (int index = 0; index < count; ++index)
        {
            int selectedRow = selectedRows[index];
            ((RowDataContainer)this.rowStore.getEntry(this.rows.get(selectedRow)).getJoinedContainer()).setConfigData("isSelected", Boolean.valueOf(true));
        }
    }

    @Override
    public void processReferenceTables()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    // Keeps exactly one row set in every exclusive boolean column.
    protected void enforceExclusiveValues(T_ROW rowA)
    {
        Iterator variableIterator = this.configSpec.iterator();

        while (variableIterator.hasNext())
        {
            ConfigDescriptionValue var = (ConfigDescriptionValue)variableIterator.next();

            // Only BooleanExclusive variables are acted on; every other type falls through
            // untouched.
            switch (var.type)
            {
                case BooleanExclusive:
                    ConfigVariable varA = (ConfigVariable)rowA.getConfigData(var.identifier);

                    // When rowA holds the set value, every other row in rows is set to "0" for
                    // this variable.
                    if (ConfigDescriptionValue.boolValueOf(varA.varValue)) {

                        Iterator otherRows = this.rows.iterator();

                        while (otherRows.hasNext())
                        {
                            T_ROW rowB = (T_ROW) otherRows.next();

                            if (rowB != rowA) {

                                ConfigVariable varB = (ConfigVariable)rowB.getConfigData(var.identifier);
                                varB.setValue("0");
                            }
                        }

                    } else {

                        // When rowA is unset, the rows are scanned for any set value, stopping at
                        // the first one found.
                        boolean hasSetbit = false;
                        Iterator rowIterator = this.rows.iterator();

                        while (rowIterator.hasNext())
                        {
                            T_ROW rowC = (T_ROW) rowIterator.next();
                            ConfigVariable varC = (ConfigVariable)rowC.getConfigData(var.identifier);
                            hasSetbit = ConfigDescriptionValue.boolValueOf(varC.varValue);

                            if (hasSetbit)
                                break;
                        }

                        // If no row is set, the first row of rows is set to "1". For example, with
                        // three rows all at "0", rows.get(0) becomes "1". With an empty list
                        // nothing happens.
                        if(!hasSetbit) {

                            rowIterator = this.rows.iterator();

                            if (rowIterator.hasNext()) {

                                T_ROW first = (T_ROW) rowIterator.next();
                                ((ConfigVariable)first.getConfigData(var.identifier)).setValue("1");
                            }
                        }
                    }
            }
        }
    }

    public boolean isShowingPasswords()
    {
        return this.showPasswords;
    }

    /**
     * Only getValueAt reads this flag. The setter fires no table event.
     */
    public void setShowingPasswords(boolean value)
    {
        this.showPasswords = value;
    }

    /**
     * Places the separator across two grid columns in row 0. The editor goes in column 1 of row 1
     * and takes all extra space; fill 2 is HORIZONTAL and fill 1 is BOTH.
     */
    private void buildLayout()
    {
        this.separator = new BeanSeparator();
        this.editor = new DialogTableEditor();
        this.setLayout(new GridBagLayout());
        // Placeholder text that initialize overwrites with the variable set's label.
        this.separator.setText("CONFIGURATION");
        GridBagConstraints separatorConstraints = new GridBagConstraints();
        separatorConstraints.gridx = 0;
        separatorConstraints.gridy = 0;
        separatorConstraints.gridwidth = 2;
        separatorConstraints.fill = 2;
        this.add(this.separator, separatorConstraints);
        GridBagConstraints editorConstraints = new GridBagConstraints();
        editorConstraints.gridx = 1;
        editorConstraints.gridy = 1;
        editorConstraints.fill = 1;
        editorConstraints.weightx = 1.0D;
        editorConstraints.weighty = 1.0D;
        editorConstraints.insets = new Insets(5, 5, 5, 10);
        this.add(this.editor, editorConstraints);
    }

    /**
     * The editor delivers rows as Object, so the row is cast to T_ROW without a check and routed
     * to removeRow.
     */
    public void tableRowRemoved(Object o)
    {
        this.removeRow((T_ROW) o);
    }

    /**
     * Routes an edited row to updateRow, which marks it modified and rechecks exclusive columns.
     */
    public void tableRowModified(Object o)
    {
        this.updateRow((T_ROW) o);
    }

    /**
     * Routes a new row to addRow, which gives it a flag container marked modified.
     */
    public void tableRowAdded(Object o)
    {
        this.addRow((T_ROW) o);
    }

    /**
     * Header whose column titles come from the variable descriptions while the normal model is
     * showing.
     */
    protected class ConfigTableHeader extends JTableHeader
    {
        /**
         * Returns the translated descr of the column's variable. It returns null when the error
         * model is current or when descr is empty.
         */
        protected String getColumnTitle(int columnIndex)
        {

            if (ConfigTablePanel.this.currentModel == ConfigTablePanel.this.normalModel) {

                ConfigDescriptionValue configVar = ConfigTablePanel.this.configSpec.get(ConfigTablePanel.this.normalModel.getVariableIndex(columnIndex));

                if (!configVar.descr.isEmpty())
                    return ConfigTablePanel.this.dialogContext.getTranslator().getTranslation(configVar.descr);

            }


            return null;
        }
    }

    /**
     * Subclasses map table columns to variable indices and declare how many extra columns come
     * first. Every cell method below resolves its variable through getVariableIndex.
     */
    public abstract class ConfigTableModel extends AbstractTableModel
    {
        protected abstract int getVariableIndex(int columnIndex);

        protected abstract int getExtraColumnCount();

        /**
         * Any exception while reading the rows list gives 0 rows, so the table shows as empty.
         */
        public int getRowCount()
        {
            try {
                return ConfigTablePanel.this.rows.size();
            } catch (Exception ex) {
                return 0;
            }
        }

        public int getColumnCount()
        {

            try {
                // One column per variable plus the extra columns. For example, 4 variables and 1
                // extra column give 5 columns, and any exception gives 0.
                return ConfigTablePanel.this.configSpec.size() + this.getExtraColumnCount();
            }

            catch (Exception ex)

            {
                return 0;
            }
        }

        /**
         * Converts a stored string to the display value for the variable's type, going through
         * options, linked values, numeric formatting and translation in that order.
         */
        public Object getValueAt(int rowIndex, int columnIndex)

        {
            ConfigDescriptionValue configVar = ConfigTablePanel.this.configSpec.get(this.getVariableIndex(columnIndex));
            ConfigVariable configVal = (ConfigVariable)((RowDataContainer)ConfigTablePanel.this.rows.get(rowIndex)).getConfigData(configVar.identifier);
            // A row without this variable is shown as if it held an empty string.
            String digitValue = configVal != null ? configVal.varValue : "";

            switch (configVar.type)
            {
                case BooleanExclusive:
                case Boolean:
                    return ConfigDescriptionValue.boolValueOf(digitValue);

                // Unless passwords are shown, each character becomes a U+25CF circle. For example,
                // a value of length 3 shows as three circles, returned as a StringBuffer.
                case Password:

                    if (ConfigTablePanel.this.showPasswords)
                        return digitValue;

                    StringBuffer stars = new StringBuffer();

                    for (int i = 0; i < digitValue.length(); ++i)
                        stars.append('\u25cf');

                    return stars;

                default:

                        // For options variables, an exact match on a stored option value returns
                        // that option's translated label, and the linked values are not searched.
                        if(configVar instanceof  ConfigDescriptionValueOptions) {

                            ConfigDescriptionValueOptions digitEnumVar = (ConfigDescriptionValueOptions) configVar;

                            for(ConfigDescriptionValueOptionValue digitEnum : digitEnumVar) {
                                if(digitValue.equals(digitEnum.value))
                                    return  ConfigTablePanel.this.translator.getTranslation(digitEnum.label);
                            }

                            // Look the value up in the linked common configuration and show its text
                            for(ConfigRefOptionsDescription linkedValue :  digitEnumVar.refOptions) {

                                String[] text = {null};

                                // For each linked config, a section matches when its setting under
                                // configvalue equals the stored value. The cell then shows that
                                // section's configValueLabel setting, or the stored value itself when
                                // configValueLabel is empty. An empty configvalue never matches.
                                // commonValueProvider must be set before an enum column with
                                // linked values is read.
                                Optional.ofNullable(commonValueProvider.getReferenceUnionTable(linkedValue.refTableName))
                                        .ifPresent(commonConfig -> {
                                            for (ConfigVarOrigInstRow section : commonConfig.getRowIterable()) {
                                                Optional.of(linkedValue.configvalue)
                                                        .filter(value -> !value.isEmpty())
                                                        .map(valKey -> section.getConfigData(valKey))
                                                        .map(setting -> setting.varValue)
                                                        .filter(value -> value.equals(digitValue))
                                                        .ifPresent(ignored -> {
                                                            text[0] = Optional.of(linkedValue.configValueLabel)
                                                                    .filter(value -> !value.isEmpty())
                                                                    .map(valKey -> section.getConfigData(valKey))
                                                                    .map(setting -> setting.varValue)
                                                                    .orElse(digitValue);
                                                        });
                                                if (text[0] != null)
                                                    break;
                                            }
                                        });
                                // The first linked config that yields text wins. If none does,
                                // control falls through to the numeric and translation handling
                                // below.
                                if (text[0] != null)
                                    return text[0];
                            }
                        }

                    // Float values go through the description's format, and Int values become a
                    // Long or null when empty. Long.valueOf throws NumberFormatException for
                    // non-numeric text.
                    if ((configVar instanceof ConfigDescriptionValueFloat) || (configVar instanceof ConfigDescriptionValueInt))
                    {
                        if (ConfigDescriptionValueFloat.class.isInstance(configVar))
                            return ConfigDescriptionValueFloat.class.cast(configVar).format(digitValue);
                        else if (ConfigDescriptionValueInt.class.isInstance(configVar))
                            return digitValue.isEmpty() ? null : Long.valueOf(digitValue);
                        else
                            return digitValue;
                    }
                    else {

                        // All other types, including unmatched options, show the translator's
                        // result for the raw stored value.
                        return ConfigTablePanel.this.translator.getTranslation(digitValue);
                    }
            }




        }

        /**
         * Boolean columns report Boolean.class so that JTable can apply its checkbox defaults, and
         * Integer columns report Long.class.
         */
        public Class getColumnClass(int col)
        {
            ConfigDescriptionValue configVar = ConfigTablePanel.this.configSpec.get(this.getVariableIndex(col));

            switch (configVar.type)
            {
                case BooleanExclusive:
                case Boolean:
                    return Boolean.class;
                case Integer:
                    return Long.class;
                default:
                    return String.class;
            }
        }

        /**
         * A Boolean-type variable described by ConfigDescriptionBoolean uses its translated
         * checkBoxLabel when that label is non-empty. Every other case uses the translated label.
         */
        public String getColumnName(int col)
        {
            ConfigDescriptionValue configVar = ConfigTablePanel.this.configSpec.get(this.getVariableIndex(col));

            if (configVar instanceof ConfigDescriptionBoolean)   {

                switch (configVar.type) {

                    case Boolean:
                    case BooleanExclusive:

                        String checkBoxLabel = ((ConfigDescriptionBoolean)configVar).checkBoxLabel;

                        if (checkBoxLabel.length() > 0)
                            return ConfigTablePanel.this.translator.getTranslation(checkBoxLabel);
                        break;

                    default:

                }
            }

            return ConfigTablePanel.this.translator.getTranslation(configVar.label);
        }

        /**
         * Only Boolean and BooleanExclusive cells can be edited in place, and only when the panel
         * is not ReadOnly and the variable is neither readonly nor nomodify.
         */
        public boolean isCellEditable(int row, int col)
        {
            ConfigDescriptionValue configVar = ConfigTablePanel.this.configSpec.get(this.getVariableIndex(col));

            switch (configVar.type)
            {
                case BooleanExclusive:
                case Boolean:
                    return !ConfigTablePanel.this.getAccessType().equals(ConfigAccessType.ReadOnly) && !configVar.readonly && !configVar.nomodify;
                default:
                    return false;
            }
        }

        /**
         * Writes a cell back into the row's ConfigVariable, marks the row modified and recomputes
         * the panel's modified state. A row without this variable throws IllegalArgumentException
         * with the translated label and the column index.
         */
        public void setValueAt(Object varValue, int row, int col)
        {
            ConfigDescriptionValue configVar = ConfigTablePanel.this.configSpec.get(this.getVariableIndex(col));
            ConfigVariable deviceVal = (ConfigVariable)((RowDataContainer)ConfigTablePanel.this.rows.get(row)).getConfigData(configVar.identifier);

            if (deviceVal != null)
            {
                switch (configVar.type)
                {
                    // The incoming value is ignored, and the edited row becomes the one set row.
                    // For example, clicking row 2 of 4 sets rows 0, 1 and 3 to "0", sends an
                    // update event for each, and sets row 2 to "1".
                    case BooleanExclusive:
                        for (int i = 0; i < ConfigTablePanel.this.rows.size(); ++i)
                        {
                            if (i != row) {

                                ConfigVariable anotherDeviceVal = (ConfigVariable) ((RowDataContainer) ConfigTablePanel.this.rows.get(i)).getConfigData(configVar.identifier);
                                anotherDeviceVal.setValue("0");
                                ConfigTablePanel.this.fireCellUpdated(i, col);
                            }
                        }

                        deviceVal.setValue("1");
                        break;

                    case Boolean:

                        // The checkbox's Boolean is stored as "1" or "0".
                        deviceVal.setValue((Boolean.class.cast(varValue).booleanValue()) ? "1" : "0");
                        break;

                    default:

                            // The text is stored first, and then, for options variables, it may be
                            // replaced by a matching option value or linked value.
                            deviceVal.setValue(varValue.toString());

                            if(configVar instanceof ConfigDescriptionValueOptions) {

                                ConfigDescriptionValueOptions digitEnumVar = (ConfigDescriptionValueOptions) configVar;

                                // Map a displayed label back to its stored value
                                for (ConfigDescriptionValueOptionValue digitEnum : digitEnumVar) {
                                    // Compares against the raw label key and not its translation.
                                    // The first match wins.
                                    if (deviceVal.varValue.equals(digitEnum.label)) {
                                        deviceVal.setValue(digitEnum.value);
                                        break;
                                    }
                                }

                                for (ConfigRefOptionsDescription linkedValue : digitEnumVar.refOptions) {

                                    // A one-element array lets the lambda report a match, since
                                    // captured locals must be effectively final.
                                    Boolean[] condition = {false};

                                    Optional.ofNullable(commonValueProvider.getReferenceUnionTable(linkedValue.refTableName))
                                            .ifPresent(commonConfig -> {


                                                    Optional<String> firstLevelValId = Optional
                                                            .of(linkedValue.configvalue)
                                                            .filter(value -> !value.isEmpty());

                                                    Optional<String> secondLevelValId = Optional
                                                            .of(linkedValue.configValueLabel)
                                                            .filter(value -> !value.isEmpty());


                                                for (ConfigVarOrigInstRow section : commonConfig.getRowIterable()) {

                                                    Function<String, CommonValue> getActualConfVal = valId -> section.getConfigData(valId);

                                                    // Optional.of always wraps an Optional, so this
                                                    // lookup runs on the configValueLabel id, and a match
                                                    // replaces the stored value with that section
                                                    // setting's value.
                                                    Optional<String> text = Optional
                                                                .of(secondLevelValId).orElse(firstLevelValId)
                                                                .map(getActualConfVal)
                                                                .map(setting -> setting.varValue)
                                                                .filter(value -> value.equals(deviceVal.varValue));

                                                    text.ifPresent(value -> {
                                                        deviceVal.setValue(value);
                                                         condition[0] = true;
                                                    });

                                                    // Stops at the first section that matches, and the
                                                    // check below also ends the search over linked
                                                    // configs.
                                                    if(condition[0]) {
                                                        break;
                                                    }
                                                }
                                            });

                                    if(condition[0]) {
                                            break;
                                    }
                                }
                            }

                        break;

                    }

                ((RowDataContainer)ConfigTablePanel.this.rowStore.getEntry(ConfigTablePanel.this.rows.get(row)).getJoinedContainer()).setConfigData("isModified", Boolean.valueOf(true));
                // The isModified flag is written before dataModified runs, so the recomputation
                // sees this edit and sets modified to true.
                ConfigTablePanel.this.fireCellUpdated(row, col);
                ConfigTablePanel.this.dataModified();
            }
            else
            {

                throw new IllegalArgumentException("No ConfigDescriptionValue found for column \"" + ConfigTablePanel.this.translator.getTranslation(configVar.label) + "\"(columnIndex " + col + ")");
            }
        }
    }

    /**
     * Read-only single-column model with one row per entry of errorMessages, under the translated
     * "ERROR" title.
     */
    protected class ErrorTableModel extends AbstractTableModel
    {
        public int getRowCount()
        {
            // Read on every access, so a new errorMessages array shows up after the next structure
            // or data event.
            return ConfigTablePanel.this.errorMessages.length;
        }

        public int getColumnCount()
        {
            return 1;
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            return ConfigTablePanel.this.errorMessages[rowIndex];
        }

        public Class getColumnClass(int col)
        {
            return String.class;
        }

        public String getColumnName(int col)
        {
            return ConfigTablePanel.this.translator.getTranslation("ERROR");
        }

        public boolean isCellEditable(int row, int col)
        {
            return false;
        }
    }
}
