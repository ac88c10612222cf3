/*
 * Shows a list-valued configuration setting as an editable Swing table, with each row a container
 * of config variables and each column one value of the ConfigDescription. init builds the panel,
 * installs the normal table model and header, and picks a sort column; setConfigTable later loads
 * rows from a JoinedContainerMatrix that pairs every row with a Boolean flag container holding
 * "isModified", "isRemoved" and "isSelected". Edits arrive either through the editor callbacks
 * (tableRowAdded, tableRowModified, tableRowRemoved) or through in-cell edits in setValueAt, and
 * both paths set the row flags that dataModified reads to decide whether the whole value changed.
 * Any failure swaps in a one-column error model until the next setConfigTable restores the normal
 * one, and every table event is deferred to the event thread and fired on whichever model is
 * active at that moment.
 */
package com.renvaza.multiconfig.gui.configvalue.tablevalue;

import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.components.table.SwingTableUtilities;
import com.renvaza.common.utils.DialogContext;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.translation.TranslationProvider;
import com.renvaza.multiconfig.gui.configvalue.CommonValueProvider;
import com.renvaza.multiconfig.gui.configvalue.ConfigValueView;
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
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueString;
import com.renvaza.multiconfig.model.configdescription.ConfigRefOptionsDescription;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.JoinedContainerMatrix;
import com.renvaza.multiconfig.model.datacontainer.RowDataContainer;
import com.renvaza.multiconfig.model.datacontainer.implementations.DataContainerRow;
import com.renvaza.multiconfig.model.datacontainer.implementations.JoinedContainerMatrixImpl;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

/**
 * Abstract base: subclasses supply the concrete table model and header and call init, which must
 * run before any other method touches the table editor.
 */
public abstract class TableValueTableView<T_ROW extends RowDataContainer<? extends ConfigVariable>> extends JPanel implements DialogTableEditorListener<T_ROW>, ConfigValueView<T_ROW>, ListSelectionListener
{
    /**
     * True once dataModified finds a flagged row or a removed row; reset to false by
     * setConfigTable.
     */
    private boolean isModified;
    /**
     * True while the error model is installed; setConfigTable checks it to restore the normal
     * model before loading data.
     */
    protected boolean isErroneous = false;
    /**
     * Read by getValueAt on every call to choose between real and masked password text; changing
     * it fires no table event.
     */
    protected boolean showPasswords = false;
    /**
     * View column to sort by; -1 means none chosen yet, and after init it already includes the
     * model's extra-column offset.
     */
    protected int sortCol = -1;
    /**
     * One string per row of the error model; replaced by displayErrorText and displayThrowable
     * just before the error state is entered.
     */
    private String[] errorText = {"unknown error!"};

    protected ConfigDescription configDescription;
    protected final DialogContext dialogContext;
    protected final TranslationProvider translator;
    protected CommonValueProvider commonValueProvider;
    /**
     * Snapshot of tableRows taken at load time; dataModified compares its size with tableRows to
     * detect removed rows.
     */
    protected List<T_ROW> originalRows = new ArrayList<>();
    /**
     * The same list object is handed to the dialog table editor in init, so the editor's adds and
     * removes change it directly and the models read rows from it by index.
     */
    protected List<T_ROW> tableRows = new ArrayList<>();
    /**
     * Pairs each row with its Boolean flag container; entries are looked up by the row object
     * itself.
     */
    protected JoinedContainerMatrix<T_ROW, RowDataContainer<Boolean>> joinedTable = new JoinedContainerMatrixImpl<>();
    /**
     * The model currently on the table, either finalTableModel or a TableValueErrorTableModel;
     * every do* method fires its events on this field.
     */
    private AbstractTableModel activeModel;
    /**
     * The normal model given to init; kept so clearErroneousState can put it back after an error.
     */
    private AbstractTableValueTableModel finalTableModel;

    protected TableValueTableView(ConfigDescription configDescription, DialogContext context)
    {
        this.configDescription = configDescription;
        this.dialogContext = context;
        this.translator = dialogContext.getTranslator();
    }

    public AbstractTableValueTableModel getTableModel()
    {
        return finalTableModel;
    }

    /**
     * The row argument is used only for its class, which the editor needs to create new rows.
     */
    protected void init(AbstractTableValueTableModel tableModel, AbstractTableValueTableHeader tableHeader, T_ROW row, DialogContext context)
    {
        finalTableModel = tableModel;
        activeModel = tableModel;

        // Must come first, because the separator and the editor used below are created here.
        initComponents();

        // Replaces the placeholder text set in initComponents with the description's label.
        beanSeparator1.setText(configDescription.label);

        dialogTableEditor1.setup(tableRows, tableModel, null, row.getClass(), TableValueTableViewEntry.class, this, this, context);

        JSortableTable table = dialogTableEditor1.getTable();
        // The custom header is given the table's column model before it is installed, so its
        // tooltips map to the right columns.
        tableHeader.setColumnModel(table.getColumnModel());
        table.setTableHeader(tableHeader);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.getSelectionModel().addListSelectionListener(this);

        setPreferredColumnSize();

        // Taken after setup so the snapshot holds whatever rows the editor starts with.
        originalRows.addAll(tableRows);

        table.setDefaultComparator(EntryModifiedBoolean.class, new EntryModifiedBooleanComparator());
        table.setDefaultEditor(EntryModifiedBoolean.class, new EntryModifiedBooleanEditor());
        table.setDefaultRenderer(EntryModifiedBoolean.class, new EntryModifiedBooleanRenderer());

        // Picks the first description value with a positive sortpriority as sort column, else
        // column 0, then shifts it past the extra columns; e.g. with one extra column and
        // priorities 0, 0, 3 the loop sets sortCol to 2 and the shift makes it 3.
        try
        {
            int i = 0;
            for (ConfigDescriptionValue configDescriptionValue : configDescription)
            {
                if (configDescriptionValue.sortpriority > 0 && sortCol < 0)
                {
                    sortCol = i;
                }
                if (configDescriptionValue.preferredWidth > 0)
                {
                    // Description index i sits at view column i plus the extra-column count, since
                    // the extra columns come first.
                    table.getTableHeader().getColumnModel().getColumn(finalTableModel.getExtraColumnCount() + i).setPreferredWidth(configDescriptionValue.preferredWidth);
                }
                i++;
            }
            sortCol = sortCol < 0 ? 0 : sortCol;
            sortCol += finalTableModel.getExtraColumnCount();
        } catch (Exception ex)
        {
            System.err.println(ExceptionUtilities.getStackTraceBranchString(ex));
        }

        // Show only the buttons the access type allows.
        java.awt.EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                // ReadOnly hides every button; NoTableSizeModify keeps only the edit button so
                // rows cannot be added or removed; other access types leave all buttons shown.
                switch (getAccessType())
                {
                    case ReadOnly:
                        dialogTableEditor1.setAllButtonsVisible(false);
                        break;
                    case NoTableSizeModify:
                        dialogTableEditor1.setAllButtonsVisible(false);
                        dialogTableEditor1.setEditButtonVisible(true);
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
        return configDescription.accesstype;
    }

    @Override
    public JoinedContainerMatrix<T_ROW, RowDataContainer<Boolean>> getConfigTable()
    {
        return joinedTable;
    }

    @Override
    public CommonValueProvider getCommonValueProvider()
    {
        return commonValueProvider;
    }

    @Override
    public void setCommonValueProvider(CommonValueProvider commonValueProvider)
    {
        // A null provider is rejected outright because getValueAt and setValueAt dereference it
        // for reference-table option columns.
        if (commonValueProvider == null)
        {
            throw new NullPointerException("Not supported: commonValueProvider = null");
        } else
        {
            this.commonValueProvider = commonValueProvider;
        }
    }

    /**
     * Reloads the view from a new matrix; any exception turns into the error state through
     * displayThrowable.
     */
    protected void setConfigTable(JoinedContainerMatrix<T_ROW, RowDataContainer<Boolean>> config)
    {
        try
        {
            // Restoring the normal model first ensures the data-changed event below reaches the
            // model that actually shows the rows.
            if (isErroneous)
            {
                clearErroneousState();
            }
            isModified = false;
            tableRows.clear();
            originalRows.clear();

            // Runs after tableRows is emptied and before the matrix is swapped, so the selection
            // listener finds no selected rows to look up.
            dialogTableEditor1.getTable().getSelectionModel().clearSelection();
            joinedTable = config;
            // Rows are taken in the matrix's iteration order; originalRows then copies that same
            // order.
            for (JoinedContainerMatrix.Entry<T_ROW, RowDataContainer<Boolean>> joinedSub : joinedTable.getJoinedSubsIterable())
            {
                tableRows.add(joinedSub.getContainer());
            }

            originalRows.addAll(tableRows);

            doTableDataChanged();
        } catch (Exception ex)
        {
            displayThrowable(ex);
        }
    }

    @Override
    public boolean getDoModify()
    {
        return isModified;
    }

    @Override
    public boolean isModified()
    {
        return isModified;
    }

    @Override
    public void setStateErroneous()
    {
        // The error model has one column and one row per errorText entry, so the data lists are
        // cleared and a structure-changed event is fired instead of a data-changed one.
        activeModel = new TableValueErrorTableModel();
        dialogTableEditor1.getTable().setModel(activeModel);
        isErroneous = true;
        tableRows.clear();
        joinedTable.clear();
        originalRows.clear();
        doTableStructureChanged();

        // Color the table header red.
        java.awt.EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                dialogTableEditor1.getTable().getTableHeader().setBackground(Color.RED);
            }
        });
    }

    private void clearErroneousState()
    {
        // Revert to normal model.
        dialogTableEditor1.getTable().setModel(finalTableModel);
        activeModel = finalTableModel;
        isErroneous = false;
        doTableStructureChanged();

        // The reset is queued only when a background was actually set, which is the case after
        // setStateErroneous colored it.
        if (dialogTableEditor1.getTable().getTableHeader().isBackgroundSet())
        {
            java.awt.EventQueue.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    // Revert table header background.
                    dialogTableEditor1.getTable().getTableHeader().setBackground(null);
                }
            });
        }
    }

    @Override
    public void displayErrorText(String errorText)
    {
        // Wrapped as a single-element array so the error model shows the text as one row.
        this.errorText = new String[]
        {
            errorText
        };
        setStateErroneous();
    }

    @Override
    public void displayThrowable(Throwable th)
    {
        // Only the simple class name is shown, e.g. "NullPointerException"; the message and stack
        // trace are not displayed.
        errorText = new String[]
        {
            th.getClass().getSimpleName()
        };
        setStateErroneous();
    }

    /**
     * Recomputes isModified from scratch: true if any row flag says modified or removed, or if
     * fewer rows remain than were loaded; otherwise false.
     */
    @Override
    public void dataModified()
    {
        for (@SuppressWarnings({"unchecked"})
                JoinedContainerMatrix.Entry<T_ROW, RowDataContainer<Boolean>> e : joinedTable.getJoinedSubsIterable())
        {
            RowDataContainer<Boolean> rowData = e.getJoinedContainer();
            Boolean BObj = rowData.getConfigData("isModified");
            // A missing flag counts as false, so rows loaded without flags do not mark the value
            // modified.
            boolean rowModified = Optional.ofNullable(BObj).orElse(false);
            BObj = rowData.getConfigData("isRemoved");
            boolean rowRemoved = Optional.ofNullable(BObj).orElse(false);

            if (rowModified || rowRemoved)
            {
                isModified = true;
                return;
            }
        }
        // Removed rows are gone from joinedTable, so their flags cannot be seen; the size
        // comparison catches them instead, e.g. 5 loaded rows and 4 remaining gives true.
        if (originalRows.size() > tableRows.size())
        {
            // Rows have been removed.
            isModified = true;
            return;
        }
        isModified = false;
    }

    @Override
    public void editorOpened(DialogTableEntryEditor<T_ROW> editor)
    {
        ((TableValueTableViewEntry) editor).setHelpTag(configDescription.helpTag);
    }

    @Override
    public void tableRowAdded(T_ROW tableRow)
    {
        // New rows get a fresh flag container already marked modified, so dataModified reports a
        // change as soon as a row is added.
        RowDataContainer<Boolean> rowInfo = new DataContainerRow<>();
        rowInfo.setConfigData("isModified", true);
        joinedTable.addJoinedSub(tableRow, rowInfo);
        // Applied after the row is registered so exclusive-boolean columns stay consistent with
        // the new row's choice.
        sensitiveRowDependencies(tableRow);
    }

    @Override
    public void tableRowModified(T_ROW tableRow)
    {
        joinedTable.getEntry(tableRow).getJoinedContainer().setConfigData("isModified", true);
        sensitiveRowDependencies(tableRow);
    }

    @Override
    public void tableRowRemoved(T_ROW tableRow)
    {
        // Only the matrix entry is dropped here; dataModified notices the removal through the
        // row-count comparison.
        joinedTable.removeJoinedSub(tableRow);
    }

    /**
     * Normal table model: its columns are the extra columns first and then one per description
     * value, and toTableColumnIndex maps a view column back to the description index.
     */
    public abstract class AbstractTableValueTableModel extends AbstractTableModel
    {
        protected abstract int toTableColumnIndex(int columnIndex);
        protected abstract int getExtraColumnCount();

        /**
         * Any failure while counting yields 0 rows instead of breaking the table's painting.
         */
        @Override
        public int getRowCount()
        {
            try
            {
                return tableRows.size();
            } catch (Exception ex)
            {
                return 0;
            }
        }

        @Override
        public int getColumnCount()
        {
            try
            {
                return configDescription.size() + getExtraColumnCount();
            } catch (Exception ex)
            {
                return 0;
            }
        }

        /**
         * Converts the stored string of a cell into the object the column shows; a missing
         * variable is treated as an empty string.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            ConfigDescriptionValue descrVal = configDescription.get(toTableColumnIndex(columnIndex));
            ConfigVariable cellVar = tableRows.get(rowIndex).getConfigData(descrVal.identifier);
            String cellValue = cellVar != null ? cellVar.varValue : "";

            switch (descrVal.type)
            {
                case Boolean:
                case BooleanExclusive:
                    return ConfigDescriptionValue.boolValueOf(cellValue);
                // Unless showPasswords is set, each character becomes a black circle, e.g. "abc"
                // shows as three circles, so only the length is visible.
                case Password:
                {
                    if (showPasswords)
                    {
                        return cellValue;
                    }
                    StringBuffer ret = new StringBuffer();
                    for (int i = 0; i < cellValue.length(); i++)
                    {
                        ret.append('\u25cf');
                    }
                    return ret;
                }
                default:
                {
                    // "normal" ConfigDescriptionValue
                    if (descrVal instanceof ConfigDescriptionValueOptions)
                    {
                        // enum parsing
                        ConfigDescriptionValueOptions descrValOptions = (ConfigDescriptionValueOptions) descrVal;
                        for (ConfigDescriptionValueOptionValue option : descrValOptions)
                        {
                            if (cellValue.equals(option.value))
                            {
                                return translator.getTranslation(option.label); //Found value in enum and resolve label
                            }
                        }
                        //If we did not find the value in the enumeration, check for potential reference table value
                        for (ConfigRefOptionsDescription refOption : descrValOptions.refOptions)
                        {
                            // A one-element array holds the result because the lambdas below can
                            // only capture effectively final locals.
                            String[] cellValStore =
                            {
                                null
                            };
                            Optional.ofNullable(commonValueProvider.getReferenceUnionTable(refOption.refTableName)).ifPresent(refList ->
                            {

                                for (ConfigVarOrigInstRow row : refList.getRowIterable())
                                {
                                    Optional.of(refOption.configvalue)
                                            .filter(s -> !s.isEmpty())   //Check to filter out 'undefined' option properly
                                            .map((String configValue) -> (CommonValue) row.getConfigData(configValue))
                                            .map(configData -> configData.varValue)
                                            .filter(refColVal -> refColVal.equals(cellValue))
                                            .ifPresent(refColVal ->
                                            {
                                                Optional<String> refColLabel = Optional.of(refOption.configValueLabel)
                                                        .filter(s -> !s.isEmpty())   //Check to filter out 'undefined' option properly
                                                        .map((String configValue) -> (CommonValue) row.getConfigData(configValue))
                                                        .map(configData -> configData.varValue);
                                                cellValStore[0] = refColLabel.orElse(refColVal);
                                            });
                                    // Stops scanning rows at the first match so later rows with
                                    // the same value cannot override it.
                                    if (cellValStore[0] != null)
                                    {
                                        break;
                                    }
                                }

                            });
                            if (cellValStore[0] != null)
                            {
                                return cellValStore[0];
                            }
                        }
                    }
                    // Plain strings are passed through the translator; float columns are formatted
                    // by their description; integer columns become Long, with an empty cell shown
                    // as null.
                    if (!(descrVal instanceof ConfigDescriptionValueFloat) && !(descrVal instanceof ConfigDescriptionValueInt))
                    {
                        return translator.getTranslation(cellValue);
                    } else if (ConfigDescriptionValueFloat.class.isInstance(descrVal))
                    {
                        return ConfigDescriptionValueFloat.class.cast(descrVal).format(cellValue);
                    } else if (ConfigDescriptionValueInt.class.isInstance(descrVal))
                    {
                        return cellValue.isEmpty() ? null : Long.valueOf(cellValue);
                    } else
                    {
                        return cellValue;
                    }
                }
            }
        }

        /**
         * Must agree with getValueAt: boolean columns yield Boolean and integer columns Long,
         * while float columns are formatted strings and so stay String.
         */
        @Override
        public Class getColumnClass(int columnIndex)
        {
            ConfigDescriptionValue descrVal = configDescription.get(toTableColumnIndex(columnIndex));
            switch (descrVal.type)
            {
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
        public String getColumnName(int columnIndex)
        {
            ConfigDescriptionValue descrVal = configDescription.get(toTableColumnIndex(columnIndex));
            // Boolean columns with a non-empty checkBoxLabel use it as the header; an empty one
            // falls out of the switch to the normal label.
            if (descrVal instanceof ConfigDescriptionBoolean)
            {
                switch (descrVal.type)
                {
                    case Boolean:
                    case BooleanExclusive:
                        String name = ((ConfigDescriptionBoolean) descrVal).checkBoxLabel;
                        if (name.length() > 0)
                        {
                            return translator.getTranslation(name);
                        }
                }
            }
            return translator.getTranslation(descrVal.label);
        }

        /**
         * Only boolean columns can be edited in the cell, and only when neither the access type
         * nor the value is read-only or no-modify; every other column returns false.
         */
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            ConfigDescriptionValue descrVal = configDescription.get(toTableColumnIndex(columnIndex));
            switch (descrVal.type)
            {
                case Boolean:
                case BooleanExclusive:
                    return !getAccessType().equals(ConfigAccessType.ReadOnly) && !descrVal.readonly && !descrVal.nomodify;
                default:
                    return false;
            }
        }

        /**
         * Writes an in-cell edit back into the row's variable, then flags the row modified,
         * repaints the cell and recomputes isModified.
         */
        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex)
        {
            ConfigDescriptionValue descrVal = configDescription.get(toTableColumnIndex(columnIndex));
            ConfigVariable cellVar = tableRows.get(rowIndex).getConfigData(descrVal.identifier);
            if (cellVar != null)
            {
                switch (descrVal.type)
                {
                    // Exclusive booleans act like radio buttons: every other row is set to "0" and
                    // repainted, and the edited row is set to "1" whatever the incoming value is.
                    case BooleanExclusive:
                    {
                        for (int i = 0; i < tableRows.size(); i++)
                        {
                            if (i != rowIndex)
                            {
                                tableRows.get(i).getConfigData(descrVal.identifier).setValue("0");
                                doTableCellUpdated(i, columnIndex);
                            }
                        }
                        cellVar.setValue("1");
                        break;
                    }
                    case Boolean:
                        // Booleans are stored as "1" or "0".
                        cellVar.setValue(Boolean.class.cast(value) ? "1" : "0");
                        break;
                    default:
                        cellVar.setValue(value.toString());
                        //If this was a reference table options, reverse-resolve the value to a configvalue
                        if (descrVal instanceof ConfigDescriptionValueOptions)
                        {
                            // enum parsing
                            ConfigDescriptionValueOptions descrValOptions = (ConfigDescriptionValueOptions) descrVal;
                            for (ConfigDescriptionValueOptionValue option : descrValOptions)
                            {
                                if (cellVar.varValue.equals(option.label))
                                {
                                    cellVar.setValue(option.value);
                                    break;
                                }
                            }
                            //If we did not find the value in the enumeration, check for potential reference table value
                            for (ConfigRefOptionsDescription refOption : descrValOptions.refOptions)
                            {
                                // A one-element array so the lambda can report back that a match
                                // was found.
                                Boolean[] doneStore =
                                {
                                    false
                                };
                                Optional.ofNullable(commonValueProvider.getReferenceUnionTable(refOption.refTableName)).ifPresent(refList ->
                                {
                                    Optional<String> configvalue = Optional.of(refOption.configvalue)
                                            .filter(s -> !s.isEmpty());
                                    Optional<String> configValueLabel = Optional.of(refOption.configValueLabel)
                                            .filter(s -> !s.isEmpty());

                                    for (ConfigVarOrigInstRow row : refList.getRowIterable())
                                    {
                                        Optional.of(configValueLabel)
                                                .orElse(configvalue)
                                                .map((Function<String, CommonValue>) (String configValue) -> (CommonValue) row.getConfigData(configValue))
                                                .map(configData -> configData.varValue)
                                                .filter(refColVal -> refColVal.equals(cellVar.varValue))
                                                .ifPresent(refColVal ->
                                                {
                                                    cellVar.setValue(refColVal);
                                                    doneStore[0] = true;
                                                });
                                        if (doneStore[0])
                                        {
                                            break;
                                        }
                                    }

                                });
                                if (doneStore[0])
                                {
                                    break;
                                }
                            }
                        }
                }
                // The modified flag is set in the matrix entry of the row object, not by index, so
                // it stays correct under sorting.
                joinedTable.getEntry(tableRows.get(rowIndex)).getJoinedContainer().setConfigData("isModified", true);
                doTableCellUpdated(rowIndex, columnIndex);
                dataModified();
            } else
            {
                // A row without a variable for this column cannot be edited; the message names the
                // column by its translated label and index.
                throw new IllegalArgumentException("No ConfigVariable found for column \""
                        + translator.getTranslation(descrVal.label)
                        + "\"(columnIndex " + columnIndex + ")");
            }
        }
    }

    protected class TableValueErrorTableModel extends AbstractTableModel
    {
        @Override
        public int getRowCount()
        {
            return errorText.length;
        }

        @Override
        public int getColumnCount()
        {
            return 1;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            return errorText[rowIndex];
        }

        @Override
        public Class getColumnClass(int columnIndex)
        {
            return String.class;
        }

        @Override
        public String getColumnName(int columnIndex)
        {
            return translator.getTranslation("ERROR");
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            return false;
        }
    }

    public ConfigDescription getConfigDescription()
    {
        return configDescription;
    }

    public DialogContext getDialogContext()
    {
        return dialogContext;
    }

    /**
     * All table updates are queued on the event thread and fire on activeModel as it is when they
     * run, so they reach the model installed at that time.
     */
    protected void doTableDataChanged()
    {
        java.awt.EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                // After the data event the columns are resized, the table re-sorted by sortCol and
                // the sort column widened so its header fits.
                activeModel.fireTableDataChanged();
                setPreferredColumnSize();
                if (sortCol >= 0)
                {
                    dialogTableEditor1.getTable().sortColumn(sortCol, true);
                    SwingTableUtilities.increaseToPreferredWithForColumnFromHeader(dialogTableEditor1.getTable(), sortCol);
                }
            }
        });
    }

    /**
     * Structure events rebuild the columns, so preferred sizes are recomputed afterwards.
     */
    protected void doTableStructureChanged()
    {
        java.awt.EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                activeModel.fireTableStructureChanged();
                setPreferredColumnSize();
            }
        });
    }

    protected void doTableCellUpdated(final int row, final int column)
    {
        java.awt.EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                activeModel.fireTableCellUpdated(row, column);
            }
        });
    }

    protected void doTableRowsUpdated(final int firstRow, final int lastRow)
    {
        java.awt.EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                activeModel.fireTableRowsUpdated(firstRow, lastRow);
            }
        });
    }

    /**
     * Queued itself, so the sizing runs after any table event queued before it.
     */
    protected void setPreferredColumnSize()
    {
        java.awt.EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                SwingTableUtilities.setPreferredColumnSize(dialogTableEditor1.getTable());
            }
        });
    }

    /**
     * Update selection state for values.
     *
     * @param e selection event.
     */
    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        // Intermediate events while a selection is being dragged are skipped; only the final
        // selection is recorded.
        if (e.getValueIsAdjusting())
        {
            return;
        }

        // Every row's "isSelected" flag is cleared first so rows that left the selection do not
        // keep a stale true.
        for (JoinedContainerMatrix.Entry<T_ROW, RowDataContainer<Boolean>> joinedSub : joinedTable.getJoinedSubsIterable())
        {
            joinedSub.getJoinedContainer().setConfigData("isSelected", false);
        }

        // The selected model row indices are used directly as indexes into tableRows, which holds
        // the rows in model order.
        int[] selRows = dialogTableEditor1.getTable().getSelectedModelRows();
        for (int selRow : selRows)
        {
            joinedTable.getEntry(tableRows.get(selRow)).getJoinedContainer().setConfigData("isSelected", true);
        }
    }

    @Override
    public void processReferenceTables()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Header that shows each column's translated description as its tooltip.
     */
    protected class AbstractTableValueTableHeader extends JTableHeader
    {
        protected String getToolTipText(int columnIndex)
        {
            // Tooltips come only from the normal model; in the error state the column index would
            // not map to a description value, so null is returned.
            if (activeModel == finalTableModel)
            {
                ConfigDescriptionValue descrVal = configDescription.get(finalTableModel.toTableColumnIndex(columnIndex));
                if (!descrVal.descr.isEmpty())
                {
                    return dialogContext.getTranslator().getTranslation(descrVal.descr);
                }
            }
            return null;
        }
    }

    /**
     * Enforces exactly one checked row per exclusive-boolean column after a row is added or
     * changed: if the given row is checked all others are set to "0"; if nothing is checked the
     * first row in tableRows is set to "1".
     */
    protected void sensitiveRowDependencies(T_ROW tableRow)
    {
        for (ConfigDescriptionValue descrVal : configDescription)
        {
            switch (descrVal.type)
            {

                case BooleanExclusive:
                    if (ConfigDescriptionValue.boolValueOf(tableRow.getConfigData(descrVal.identifier).varValue))
                    {
                        for (T_ROW row : tableRows)
                        {
                            if (row != tableRow)
                            {
                                row.getConfigData(descrVal.identifier).setValue("0");
                            }
                        }
                    } else
                    {
                        // E.g. three rows where the only checked row is unchecked: no row stays
                        // checked, so the loop below checks the first row.
                        boolean checkedElse = false;
                        for (T_ROW row : tableRows)
                        {
                            checkedElse = ConfigDescriptionValue.boolValueOf(row.getConfigData(descrVal.identifier).varValue);
                            if (checkedElse)
                            {
                                break;
                            }
                        }
                        if (!checkedElse)
                        {
                            // The break after one pass limits the change to the first row of the
                            // list.
                            for (T_ROW row : tableRows)
                            {
                                row.getConfigData(descrVal.identifier).setValue("1");
                                break;
                            }
                        }
                    }
                    break;
            }
        }
    }

    public boolean getShowPasswords()
    {
        return showPasswords;
    }

    public void setShowPasswords(boolean showPasswords)
    {
        this.showPasswords = showPasswords;
    }

    /**
     * Creates and lays out the separator and the table editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents()
    {

        beanSeparator1 = new com.renvaza.common.components.beans.BeanSeparator();
        dialogTableEditor1 = new com.renvaza.common.components.dialogtableeditor.DialogTableEditor<T_ROW>();

        setLayout(new java.awt.GridBagLayout());

        // Placeholder text; init replaces it with the description's label.
        beanSeparator1.setText("CONFIGURATION");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        add(beanSeparator1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 10);
        add(dialogTableEditor1, gridBagConstraints);
    }// </editor-fold>

    private com.renvaza.common.components.beans.BeanSeparator beanSeparator1;
    /**
     * Protected so subclasses can reach the table and its buttons.
     */
    protected com.renvaza.common.components.dialogtableeditor.DialogTableEditor<T_ROW> dialogTableEditor1;
}
