/*
 * Shows a configuration table as rows of config variables in a sortable table hosted by a
 * DialogTableEditor, under a title separator. A subclass supplies a ConfigTableModel that maps
 * columns to variable descriptions, plus a header, and must call setupTable before
 * setConfigVariables, because setupTable creates the editor the other methods use.
 * setConfigVariables loads rows from a JoinedContainerMatrix that pairs each row with a Boolean
 * flag container holding "isModified", "isRemoved" and "isSelected". Editor callbacks and in-place
 * edits update those flags and keep exclusive boolean columns consistent, and dataModified derives
 * the panel's modified state from them. On failure the model is swapped for an ErrorTableModel
 * that lists the messages under a red header, and the next successful load switches back.
 */
package com.renvaza.multiconfig.configtable;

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
import com.renvaza.multiconfig.model.ConfigAccessType;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValue;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueFloat;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueInt;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueOptionValue;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueOptions;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueString;
import com.renvaza.multiconfig.model.datacontainer.JoinedContainerMatrix;
import com.renvaza.multiconfig.model.datacontainer.RowDataContainer;
import com.renvaza.multiconfig.model.datacontainer.implementations.DataContainerRow;
import com.renvaza.multiconfig.model.datacontainer.implementations.JoinedContainerMatrixImpl;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

/**
 * Panel for one table whose rows are containers of ConfigVariable; it is its own table-editor
 * listener, value view and selection listener.
 */
public abstract class ConfigTablePanel<T_ROW extends RowDataContainer<? extends ConfigVariable>> extends JPanel implements DialogTableEditorListener, ConfigValueView<T_ROW>, ListSelectionListener {

    /**
     * The formal definition of all variables (and comboboxes) in this table, including the table name.
     */
    protected ConfigDescription tableDefinition;
    /** The context to provide all stuff for show dialogs and showing translations */
    protected final DialogContext context;
    /** The provider for all translations */
    protected final TranslationProvider translator;
    /** For coloring the table differently, if the passed commontable has errors.*/
    protected boolean errorMode=false;
    /**
     * Rows of the ErrorTableModel. displayErrorText and displayThrowable replace this before
     * switching models, so this text only shows if setStateErroneous is called directly.
     */
    private String[] errorMessages= new String[]{"unknown error!"};
    /** The rows of the table as they were when the table was loaded.*/
    protected List<T_ROW> originalRows= new ArrayList<T_ROW>();
    /** Flag to indicate whether the shown password should be just the asterisks or not.*/
    protected boolean showPasswords=false;
    /** the shown rows of the table*/
    protected List<T_ROW> rows= new ArrayList<T_ROW>();
    /** these variables are used to keep track of all the additional informations the modified value (cell) of the table needs*/
    protected JoinedContainerMatrix<T_ROW,RowDataContainer<Boolean>> configVariables= new JoinedContainerMatrixImpl<T_ROW,RowDataContainer<Boolean>>();
    /** the model used to display the rows like common table model.*/
    private AbstractTableModel tableModel;
    /** The default model the table contains. It might be replaced by the error model.*/
    private ConfigTablePanel.ConfigTableModel defaultModel;
    /** A flag to indicate if there are unsaved modifications*/
    private boolean modified;
    /** The separator showing the table title.*/
    private BeanSeparator separator;
    /** The table editor to display the rows with some buttons etc.*/
    protected DialogTableEditor<T_ROW> editor;
    /** The column the table is sorted by*/
    protected int sortColumn = -1;

    /**
     * Stays null until setCommonValueProvider is called, because the constructor does not set it.
     */
    protected CommonValueProvider commonValueProvider;

    /**
     * Only stores the description and context; no components exist until setupTable runs
     * initLayout.
     */
    @SuppressWarnings("LeakingThisInConstructor")
    protected ConfigTablePanel(ConfigDescription tableDefinition, DialogContext context) {
        super();
        this.tableDefinition = tableDefinition;
        this.context = context;
        this.translator = context.getTranslator();
    }

    /**
     * Null until setupTable has run.
     */
    public ConfigTableModel getDefaultModel() {
        return defaultModel;
    }

    /**
     * Loads all the different models in this panel for all necessary methods.
     * @param thisTable the real table which is setup for the right display.
     * @param context the context for all dialog messages
     */
    protected void setupTable(
            final ConfigTableModel thisTable, final ConfigTableHeader header,
            T_ROW testRow, final DialogContext context) {
        // The default model is remembered separately so restoreDefaultModel can put it back after
        // an error model replaced it.
        defaultModel=thisTable;
        tableModel=thisTable;
        // Must run first: the separator and editor used on the next lines are created there.
        initLayout();
        separator.setText(tableDefinition.label);
        // Registers MultiConfigRowEditor as the row editor class, which is why editorOpened can
        // cast to it, and this panel as the listener that receives row added, modified and removed
        // callbacks.
        editor.setup(rows, thisTable, null, (Class) testRow.getClass(), (Class) MultiConfigRowEditor.class, this, this, context);
        JSortableTable thisJTable = editor.getTable();

        // Giving the custom header the table's column model keeps the header columns in step with
        // the table's columns.
        header.setColumnModel(thisJTable.getColumnModel());
        thisJTable.setTableHeader(header);

        // With auto-resize off, the preferred widths set below and by resizeColumns are kept
        // instead of being stretched to the viewport.
        thisJTable.setAutoResizeMode(JSortableTable.AUTO_RESIZE_OFF);
        // Selection changes reach valueChanged, which mirrors them into the "isSelected" flags.
        thisJTable.getSelectionModel().addListSelectionListener(this);
        resizeColumns();
        // Snapshot of the rows at setup time; dataModified compares its size against the current
        // rows to detect removals.
        originalRows.addAll(rows);
        // Columns whose class is EntryModifiedBoolean get their own comparator, editor and
        // renderer.
        thisJTable.setDefaultComparator(EntryModifiedBoolean.class, new EntryModifiedBooleanComparator());
        thisJTable.setDefaultEditor(EntryModifiedBoolean.class, new EntryModifiedBooleanEditor());
        thisJTable.setDefaultRenderer(EntryModifiedBoolean.class, new EntryModifiedBooleanRenderer());

        //finds the sort column and applies the preferred column widths
        try {
            // i counts variables in definition order; the view column is i plus the model's extra
            // column count.
            int i = 0;
            for (ConfigDescriptionValue variable : tableDefinition) {
                // The first variable with a positive sortpriority wins, whatever the size of its
                // priority. With priorities 0, 2, 1 the second variable (i = 1) is chosen.
                if (variable.sortpriority > 0 && sortColumn < 0) {
                    sortColumn = i;
                }
                // A variable without a positive preferredWidth keeps the width the table gives it.
                if (variable.preferredWidth > 0) {
                    thisJTable.getTableHeader().getColumnModel().getColumn(thisTable.getExtraColumnCount() + i).setPreferredWidth(variable.preferredWidth);
                }
                ++i;
            }
            // Without any sort priority the first variable column is used. With one extra column
            // and i = 1 chosen, sortColumn ends as 2.
            sortColumn = (sortColumn < 0) ? 0 : sortColumn;
            sortColumn = sortColumn + thisTable.getExtraColumnCount();
        } catch (Exception e) {
            // The failure is printed and setup continues; if it happens before the offset is
            // applied, sortColumn can stay negative and fireDataChanged then skips sorting.
            System.err.println( ExceptionUtilities.getStackTraceBranchString( e ));
        }

        // Button visibility is set on the event thread after setup. ReadOnly hides every button,
        // NoTableSizeModify leaves only Edit, and any other access type keeps the editor's own
        // buttons.
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                switch(getAccessType()){
                case ReadOnly:
                    editor.setAllButtonsVisible(false);
                    break;
                case NoTableSizeModify:
                    editor.setAllButtonsVisible(false);
                    editor.setEditButtonVisible(true);
                    break;
                }
            }
        });
    }

    @Override
    public Component getComponent() {
        // The panel itself is the view's component.
        return this;
    }

    @Override
    public ConfigAccessType getAccessType() {
        // The access type comes from the table description and drives both button visibility and
        // isCellEditable.
        return tableDefinition.accesstype;
    }

    /** get the JoinedContainerMatrix with all the definitions this table is associated with*/
    @Override
    public JoinedContainerMatrix<T_ROW,RowDataContainer<Boolean>> getConfigTable() {
        return configVariables;
    }

    @Override
    public CommonValueProvider getCommonValueProvider() {
        return commonValueProvider;
    }

    @Override
    public void setCommonValueProvider(CommonValueProvider commonValueProvider) {
        // A null provider is rejected with a NullPointerException and the previous provider is
        // kept.
        if (commonValueProvider != null) {
            this.commonValueProvider = commonValueProvider;
        } else {
            String message = "Not supported: commonValueProvider = null";
            throw new NullPointerException(message);
        }
    }

    /** set the JoinedContainerMatrix with all the definitions this table is associated with and adds all rows to the
     * table. Any failure is shown in the error model.*/
    protected void setConfigVariables(JoinedContainerMatrix<T_ROW,RowDataContainer<Boolean>> configtable) {
        try {
            // After an error the table still shows ErrorTableModel, so the default model is
            // restored before new rows are loaded.
            if (errorMode) {
                restoreDefaultModel();
            }
            // Freshly loaded data is the unmodified baseline.
            modified=false;
            rows.clear();
            originalRows.clear();
            // Selection indexes refer to the old rows, so they are cleared before the rows are
            // replaced.
            editor.getTable().getSelectionModel().clearSelection();
            // The matrix is stored by reference, so later flag changes and setStateErroneous's
            // clear act on the caller's object.
            configVariables = configtable;
            // Rows are listed in the matrix's iteration order, and model row indexes follow that
            // order.
            for (JoinedContainerMatrix.Entry<T_ROW, RowDataContainer<Boolean>> entry : configVariables.getJoinedSubsIterable()) {
                rows.add(entry.getContainer());
            }
            // The baseline snapshot is taken after loading so that row removals can be detected
            // later.
            originalRows.addAll(rows);
            fireDataChanged();
        } catch (Exception e) {
            // Any failure while loading switches the panel into error mode, which clears the rows
            // again.
            displayThrowable(e);
        }
    }

    /** Get the modified flag. It indicates if there are some unsaved changes.*/
    @Override
    public boolean isModified() {
        return modified;
    }

    @Override
    public boolean getDoModify() {
        // Returns the same flag as isModified.
        return modified;
    }

    /** Replaces the table model by one that shows the error messages. */
    @Override
    public void setStateErroneous() {
        // The error model has one column and one row per message in errorMessages.
        tableModel = new ErrorTableModel();
        editor.getTable().setModel(tableModel);
        errorMode=true;
        rows.clear();
        // Clearing here empties the caller's matrix as well, because setConfigVariables keeps a
        // reference to it.
        configVariables.clear();
        originalRows.clear();
        // Structure changed because the column count changes from the variable count to 1.
        fireStructureChanged();
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Posted after the structure change so the recreated header gets the red
                // background.
                editor.getTable().getTableHeader().setBackground(Color.RED);
            }
        });
    }

    private void restoreDefaultModel() {
        // Undoes setStateErroneous: default model back, error mode off, columns rebuilt.
        editor.getTable().setModel(defaultModel);
        tableModel=defaultModel;
        errorMode = false;
        fireStructureChanged();
        // The header colour is reset only if setStateErroneous set it.
        if (editor.getTable().getTableHeader().isBackgroundSet()) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    editor.getTable().getTableHeader().setBackground(null);
                }
            });
        }
    }

    @Override
    public void displayErrorText(String message) {
        // A single message becomes the single row of the error model.
        errorMessages = new String[]{message};
        setStateErroneous();
    }

    @Override
    public void displayThrowable(Throwable throwable) {
        // Each string returned for the throwable becomes one row of the error model.
        List<String> stackTraceBranchStringList = ExceptionUtilities.getStackTraceBranchStringList( throwable );
        errorMessages = stackTraceBranchStringList.toArray(new String[stackTraceBranchStringList.size()]);
        setStateErroneous();
    }

    /**
     * All views use this method to indicate that some of their displayed data was modified.
     */
    @Override
    public void dataModified() {
        Boolean a;
        Boolean b;
        boolean modA,modB;
        RowDataContainer<Boolean> lTabledata;
        // Recomputed from scratch: true if any row's flags mark it modified or removed, or if rows
        // shrank.
        modified = false;
        for (JoinedContainerMatrix.Entry<T_ROW,RowDataContainer<Boolean>> entry : configVariables.getJoinedSubsIterable()) {
            lTabledata = entry.getJoinedContainer();
            a = lTabledata.getConfigData("isModified");
            // A missing flag counts as false.
            modA = (a != null) ? a : false;
            b = lTabledata.getConfigData("isRemoved");
            modB = (b != null) ? b : false;
            if (modA || modB) {
                modified = true;
                break;
            }
        }
        // Fewer rows than at load time counts as a change even if no flag is set. An added row is
        // covered by the "isModified" flag that addRow sets.
        if (originalRows.size() > rows.size()) {
            modified = true;
        }
    }

    @Override
    public void editorOpened(DialogTableEntryEditor editor) {
        // The cast holds because setupTable registers MultiConfigRowEditor as the row editor
        // class.
        MultiConfigRowEditor rowEditor = (MultiConfigRowEditor) editor;
        rowEditor.setHelpTag(tableDefinition.helpTag);
    }

    public void addRow(T_ROW newRow) {
        // A new row gets its own flag container, already marked modified, so dataModified reports
        // the addition.
        RowDataContainer<Boolean> lProperties = new DataContainerRow<Boolean>();
        lProperties.setConfigData("isModified", true);
        configVariables.addJoinedSub(newRow, lProperties);
        // A new row set in an exclusive column clears that column in the other rows.
        updateExclusiveFlags(newRow);
    }

    public void modifyRow(T_ROW modifiedRow) {
        // The row must already be joined in configVariables, since its entry is looked up to set
        // the flag.
        configVariables.getEntry(modifiedRow).getJoinedContainer().setConfigData("isModified", true);
        updateExclusiveFlags(modifiedRow);
    }

    public void removeRow(T_ROW oldRow) {
        // Only the join is removed here; rows is not changed by this method.
        configVariables.removeJoinedSub(oldRow);
    }

    public ConfigDescription getTableDefinition() {
        return tableDefinition;
    }

    public DialogContext getContext() {
        return context;
    }

    protected void fireDataChanged() {
        // Everything runs on the event thread: notify, resize, then sort by sortColumn and widen
        // that column so its header fits. resizeColumns posts another task, so the sizing runs
        // after this one.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                tableModel.fireTableDataChanged();
                resizeColumns();
                if (sortColumn >= 0) {
                    editor.getTable().sortColumn(sortColumn, true);
                    SwingTableUtilities.increaseToPreferredWithForColumnFromHeader(editor.getTable(), sortColumn);
                }
            }
        });
    }

    protected void fireStructureChanged() {
        // A structure change rebuilds the columns, so their widths are recomputed afterwards.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                tableModel.fireTableStructureChanged();
                resizeColumns();
            }
        });
    }

    protected void fireCellUpdated(final int row, final int column) {
        // Posted to the event queue, so listeners always get the notification on the event
        // dispatch thread.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                tableModel.fireTableCellUpdated(row, column);
            }
        });
    }

    protected void fireRowsUpdated(final int firstRow, final int lastRow) {
        // Posted to the event queue in the same way as fireCellUpdated.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                tableModel.fireTableRowsUpdated(firstRow, lastRow);
            }
        });
    }

    protected void resizeColumns() {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Sizes columns to their content through the shared table utility, always on the
                // event thread.
                SwingTableUtilities.setPreferredColumnSize(editor.getTable());
            }
        });
    }

    /**
     * The selected rows notifies the models to set the selected state of the rows.
     */
    @Override
    public void valueChanged(ListSelectionEvent event) {
        // Ignores intermediate events while the user is still dragging a selection.
        if (event.getValueIsAdjusting()) {
            return;
        }
        // All flags are reset first, so rows that were deselected lose "isSelected".
        for (JoinedContainerMatrix.Entry<T_ROW,RowDataContainer<Boolean>> entry : configVariables.getJoinedSubsIterable()) {
            entry.getJoinedContainer().setConfigData( "isSelected", false);
        }
        RowDataContainer<Boolean> lProperties;
        // The selected indexes are model indexes into rows, so rows must be in model order for the
        // lookup to hit the right entry.
        for (int i : editor.getTable().getSelectedModelRows()) {
            lProperties = configVariables.getEntry(rows.get(i)).getJoinedContainer();
            lProperties.setConfigData("isSelected", true);
        }
    }

    @Override
    public void processReferenceTables() {
        // Calling this always throws UnsupportedOperationException.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    protected void updateExclusiveFlags(T_ROW modifiedRow) {
        boolean oneTimeOk;
        Iterator<T_ROW> iterator;
        //in an exclusive boolean column only the modified row stays set; if no row is set, the first one gets set.
        for (ConfigDescriptionValue lDescr : tableDefinition) {
            // Only BooleanExclusive columns are handled; other column types are left unchanged.
            switch (lDescr.type) {

                case BooleanExclusive:
                    // If the changed row is set, every other row is cleared. If it is unset and no
                    // row remains set, the first row in rows is set. With rows A, B, C where only
                    // C was set, unsetting C sets A.
                    if (ConfigDescriptionValue.boolValueOf((modifiedRow.getConfigData(lDescr.identifier)).varValue)) {
                        for (T_ROW tmpRow : rows) {
                            if (tmpRow != modifiedRow) {
                                tmpRow.getConfigData(lDescr.identifier).setValue("0");
                            }
                        }
                    } else {
                        oneTimeOk = false;
                        for (T_ROW tmpRow : rows) {
                            oneTimeOk = ConfigDescriptionValue.boolValueOf((tmpRow.getConfigData(lDescr.identifier)).varValue);
                            if (oneTimeOk) {
                                break;
                            }
                        }
                        if (!oneTimeOk) {
                            // The first row may be the changed row itself, in which case its value
                            // is turned back to "1".
                            iterator = rows.iterator();
                            if (iterator.hasNext()) {
                                iterator.next().getConfigData(lDescr.identifier).setValue("1");
                            }
                        }
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Model for the normal view. A subclass decides how many leading extra columns there are and
     * which description index each column shows.
     */
    public abstract class ConfigTableModel extends AbstractTableModel {

        //<editor-fold defaultstate="collapsed" desc="Description helper methods">
        /** returns the index of the variable shown in the passed column.*/
        protected abstract int getVariableIndex(int columnIndex);

        /** returns the additional column count the model knows.*/
        protected abstract int getExtraColumnCount();
        //</editor-fold>


        @Override
        public int getRowCount() {
            // Any exception reports an empty table rather than propagating to Swing.
            try {
                return rows.size();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public int getColumnCount() {
            try {
                // One column per description entry plus the subclass's extra columns; any
                // exception reports zero columns.
                return tableDefinition.size()+getExtraColumnCount();
            } catch (Exception e) {

                return 0;
            }
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // The column is mapped to its description, and the row's variable is looked up by that
            // description's identifier.
            int i=getVariableIndex(columnIndex);
            ConfigDescriptionValue lDescr=tableDefinition.get(i);
            ConfigVariable value=rows.get(rowIndex).getConfigData(lDescr.identifier);
            // A row without this variable shows as an empty value.
            String strValue= (value!=null) ? value.varValue : "";
            switch (lDescr.type) {
                case Boolean:
                case BooleanExclusive:
                // Boolean columns return a Boolean parsed from the stored string, which matches
                // getColumnClass.
                return ConfigDescriptionValue.boolValueOf(strValue);
                case Password:
                    if (showPasswords) {
                        return strValue;
                    } else {
                        // Without showPasswords, one mask character is returned per character, so
                        // "abc" shows three marks; only the length stays visible.
                        StringBuffer a= new StringBuffer();
                        for (int b=0; b<strValue.length();b++) {
                            a.append('\u25CF');
                        }
                        return a;
                    }
                default:
                    // For option lists, the stored value is replaced by the translated label of
                    // the first option whose value equals it.
                    if (lDescr instanceof ConfigDescriptionValueOptions) {
                        for (ConfigDescriptionValueOptionValue a : (ConfigDescriptionValueOptions)lDescr) {
                            if (strValue.equals(a.value)) {
                                strValue=translator.getTranslation(a.label);
                                break;
                            }
                        }

                    }
                    // lDescr is declared as ConfigDescriptionValue, so the first test holds for
                    // any descriptor here and the text is always passed through the translator.
                    if ((lDescr instanceof ConfigDescriptionValue) || (lDescr instanceof ConfigDescriptionValueString))
                        strValue= translator.getTranslation(strValue);
                    if (ConfigDescriptionValueFloat.class.isInstance(lDescr)) {
                        // Float descriptions reformat the text with their own format method.
                        strValue= ConfigDescriptionValueFloat.class.cast(lDescr).format(strValue);
                    }

                    if (ConfigDescriptionValueInt.class.isInstance(lDescr)) {
                        // Int descriptions return a Long, or null when empty; non-numeric text
                        // makes Long.valueOf throw NumberFormatException.
                        return strValue.isEmpty() ? null : Long.valueOf(strValue);
                    } else {

                        return strValue;
                    }
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public Class getColumnClass(int columnIndex) {
            // Boolean types map to Boolean and Integer to Long; everything else is shown as
            // String.
            ConfigDescriptionValue lDescr=tableDefinition.get(getVariableIndex(columnIndex));
            switch (lDescr.type) {
                case Boolean:
                case BooleanExclusive:
                    return Boolean.class;
                case Integer:
                    return Long.class;
                default:
                    return String.class;
            }
        }

        @Override
        public String getColumnName(int columnIndex) {
            ConfigDescriptionValue lDescr=tableDefinition.get(getVariableIndex(columnIndex));

            // A Boolean column of a ConfigDescriptionValueString uses unitLabel as its header when
            // that name is non-empty.
            if (lDescr instanceof ConfigDescriptionValueString) {
                switch (lDescr.type) {
                    case Boolean:
                    case BooleanExclusive:
                        String r =((ConfigDescriptionValueString)lDescr).unitLabel;
                        if (r.length()>0)
                            return translator.getTranslation(r);
                    default:
                }
            }
            return translator.getTranslation(lDescr.label);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only Boolean columns are editable in place, and only when neither the table nor the
            // variable is read-only; all other columns always return false.
            ConfigDescriptionValue lDescr=tableDefinition.get(getVariableIndex(columnIndex));
            switch (lDescr.type) {
                case Boolean:
                case BooleanExclusive:
                    return !getAccessType().equals(ConfigAccessType.ReadOnly) && !lDescr.readonly;
                default:
                    return false;
            }
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            ConfigDescriptionValue lDescr=tableDefinition.get(getVariableIndex(columnIndex));
            ConfigVariable value=rows.get(rowIndex).getConfigData(lDescr.identifier);
            if (value!=null) {
                switch (lDescr.type) {
                    // Any edit of an exclusive cell sets it to "1" whatever aValue is, and clears
                    // every other row with a cell update each.
                    case BooleanExclusive:
                        for (int i=0;i<rows.size(); i++) {
                            if (i!=rowIndex) {
                                rows.get(i).getConfigData(lDescr.identifier).setValue("0");
                                fireCellUpdated(i, columnIndex);
                            }
                        }
                        value.setValue("1");
                        break;
                    case Boolean:
                        // Boolean edits are stored as "1" or "0".
                        value.setValue((Boolean.class.cast(aValue) ? "1" : "0"));
                        break;
                    default:
                        value.setValue(aValue.toString());
                        // For option lists, text equal to an option's label is stored as that
                        // option's value instead.
                        if (lDescr instanceof ConfigDescriptionValueOptions) {
                            for (ConfigDescriptionValueOptionValue a : (ConfigDescriptionValueOptions)lDescr) {
                                if (value.varValue.equals(a.label)) {
                                    value.setValue(a.value);
                                    break;
                                }
                            }
                        }
                        break;
                }
                // Only the edited row is flagged; dataModified then recomputes the panel's
                // modified state.
                configVariables.getEntry(rows.get(rowIndex)).getJoinedContainer().setConfigData("isModified", true);
                fireCellUpdated(rowIndex, columnIndex);
                dataModified();
            } else {
                // A row without this variable cannot be edited; the exception names the translated
                // column label and index.
                throw new java.lang.IllegalArgumentException("No ConfigVariable found for column \""+translator.getTranslation(lDescr.label)+"\"(columnIndex "+columnIndex+")");
            }
        }
    }

    /**
     * Header that can give per-column tooltips from the descriptions' descr text.
     */
    protected class ConfigTableHeader extends JTableHeader {

        protected ConfigTableHeader() {
            super();
        }

        protected String getColumnTooltip(int column) {
            // Tooltips come only from the default model; while the error model is shown the
            // columns do not map to descriptions, so null is returned.
            if (tableModel == defaultModel) {
                ConfigDescriptionValue lDescr = tableDefinition.get(defaultModel.getVariableIndex(column));
                if (!lDescr.descr.isEmpty()) {
                    return context.getTranslator().getTranslation(lDescr.descr);
                }
            }
            return null;
        }
    }

    /**
     * Read-only, single-column model titled with the translated "ERROR" text, showing
     * errorMessages one per row.
     */
    protected class ErrorTableModel extends AbstractTableModel {
        @Override
        public int getRowCount() {
            // Reads the outer panel's array on each call, so a replaced message array shows once
            // the model is refreshed.
            return ConfigTablePanel.this.errorMessages.length;
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            return ConfigTablePanel.this.errorMessages[rowIndex];
        }

        @Override
        @SuppressWarnings("unchecked")
        public Class getColumnClass(int columnIndex) {
            return String.class;
        }

        @Override
        public String getColumnName(int columnIndex) {
            return ConfigTablePanel.this.translator.getTranslation("ERROR");
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
    }

    /**
     * Removes the row from the data set.
     */
    @Override
    public void tableRowRemoved(Object removedRow) {
        // The unchecked cast relies on the editor handing back the T_ROW objects it was set up
        // with.
        removeRow((T_ROW) removedRow);
    }

    /**
     * Marks the row as modified.
     */
    @Override
    public void tableRowModified(Object modifiedRow) {
        // Sets the row's "isModified" flag and updates its exclusive columns.
        modifyRow((T_ROW) modifiedRow);
    }

    @Override
    public void tableRowAdded(Object addedRow) {
        // Joins the new row with fresh flags and updates its exclusive columns.
        addRow((T_ROW) addedRow);
    }

    public boolean isShowingPasswords() {
        return showPasswords;
    }

    public void setShowPasswords(boolean showPasswords) {
        // Only stores the flag and fires no table event, so cells already shown keep their text
        // until the table repaints or is refreshed.
        this.showPasswords = showPasswords;
    }

    //<editor-fold defaultstate="collapsed" desc="Layout">
    /**
     * Initializes the components of this panel
     */
    private void initLayout() {
        // Creates the two components that setupTable and every later table operation depend on.
        separator = new BeanSeparator();
        editor = new DialogTableEditor<T_ROW>();

        /* the table and the separator are the only components of this panel.*/
        java.awt.GridBagConstraints constraints;
        this.setLayout(new java.awt.GridBagLayout());

        // Placeholder title; setupTable replaces it with the description's label.
        separator.setText("CONFIGURATION");
        constraints = new java.awt.GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        // Row 0: the separator spans both grid columns and stretches horizontally.
        constraints.gridwidth = 2;
        constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        this.add(separator, constraints);

        constraints = new java.awt.GridBagConstraints();
        // Row 1: the editor sits in grid column 1 and takes all extra space, with the right inset
        // wider than the others.
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.fill = java.awt.GridBagConstraints.BOTH;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.insets = new java.awt.Insets(5, 5, 5, 10);
        this.add(editor, constraints);
    }
    //</editor-fold>
}
