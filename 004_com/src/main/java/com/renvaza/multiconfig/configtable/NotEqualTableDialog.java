/*
 * Shows configuration rows gathered from several config objects in a table that has two leading
 * columns, a Modify tick and a not-equal icon, before the value columns. Each ConfigVarOrigInstRow
 * in rows is joined in configVariables to a Boolean container whose isEqual, isModified and
 * isRemoved entries drive what is shown, what can be edited and what is written. Data arrives
 * through getCommonData, getObjData or a preset via loadCbData; each path builds the joined matrix
 * and hands it to setConfigVariables. DiffTableModel reads and sets the flags, and the delete
 * button toggles isRemoved. writeConfigData filters rows by the flags and sends them, together
 * with originalRows, to commonValueProvider. setupTable must run after deleteEnabled is assigned;
 * the public constructor does this with a DiffTableModel.
 */
package com.renvaza.multiconfig.configtable;

import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.DialogContext;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoListener;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.multiconfig.gui.configvalue.tablevalue.CommonValueComparator;
import com.renvaza.multiconfig.gui.configvalue.tablevalue.CommonValueEditor;
import com.renvaza.multiconfig.gui.configvalue.tablevalue.CommonValueRenderer;
import com.renvaza.multiconfig.gui.configvalue.tablevalue.EntryModifiedBoolean;
import com.renvaza.multiconfig.model.CommonValue;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValue;
import com.renvaza.multiconfig.model.configdescription.ConfigMandatoryValueDescription;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableRow;
import com.renvaza.multiconfig.model.datacontainer.JoinedContainerMatrix;
import com.renvaza.multiconfig.model.datacontainer.RowDataContainer;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerBridge;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.multiconfig.model.datacontainer.implementations.DataContainerRow;
import com.renvaza.multiconfig.model.datacontainer.implementations.JoinedContainerMatrixImpl;
import com.renvaza.multiconfig.model.presetvalue.PresetValueSet;
import com.renvaza.multiconfig.model.presetvalue.PresetValueSetListener;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.event.ListSelectionEvent;

/**
 * Common class for non equal config object value tables.<br>
 * Extended class will configure the table completely.
 */
public class NotEqualTableDialog
    extends ConfigTablePanel<ConfigVarOrigInstRow>
    implements PresetValueSetListener
{
    /**
     * Shared by every instance and loaded once, scaled to 16 by 16, when the class is initialised.
     * getValueAt returns it for the NotEqual cell of rows that are unequal and not marked
     * modified. Each constructor sets its description again, so all panels share that one object.
     */
    static final ImageIcon notEqualIcon;
    static
    {
        // icon .png image file must be found in the classpath

        notEqualIcon = new ImageIcon(Iconkit.instance().getImageScaled(
            "/com/renvaza/multiconfig/data/icons/notEqual.png", 16, 16));
    }

    /**
     * char 2260
     */
    static final String NOT_EQUAL_SYMBOL = "\u2260";

    /**
     * Leading columns placed before the value columns. Each constant's ordinal is its column
     * index, and MaxCol's ordinal (2) is both the count of these columns and the offset subtracted
     * to reach tableDefinition. For example, model column 3 maps to tableDefinition index 1.
     */
    protected enum ColumnIndex
    {
        Modify, NotEqual, MaxCol
    }

    /**
     * Starts as a detached button, so setupTable and valueChanged can enable it, disable it and
     * attach listeners without null checks when deleteEnabled is false. setupTable replaces it
     * with the editor's button when deleteEnabled is true.
     */
    private JButton deleteButton = new JButton();

    /**
     * Decides whether setupTable adds the delete button and hides the editor's remove button,
     * whether writeConfigData drops removed rows, and whether updateExclusiveFlags reassigns
     * exclusive flags.
     */
    private boolean deleteEnabled =false;

    /**
     * valueChanged compares this with the value of the refValueKey cell; a selected row holding it
     * turns delete and duplicate off.
     */
    private static final String otherValueKey = "OTHER_VALUE";

    private static final String refValueKey = "RefValue";

    /**
     * Creates new table dialog
     *
     * @param aTableDefinition table . definition to enter values
     */
    public NotEqualTableDialog(
        final ConfigDescription aTableDefinition, final DialogContext context)
    {
        // The delegated constructor assigns deleteEnabled before setupTable reads it here. The
        // protected constructor on its own does not call setupTable.
        this(aTableDefinition, context,true);
        setupTable(new DiffTableModel(), context);
    }

    /**
     * Creates new table dialog
     *
     * @param aTableDefinition table . definition to enter values
     * @param deleteEnabled delete button
     */
    protected NotEqualTableDialog(
        final ConfigDescription aTableDefinition, final DialogContext context, boolean deleteEnabled)
    {
        super(aTableDefinition, context);
        this.deleteEnabled = deleteEnabled;
        notEqualIcon.setDescription("notEqual");
    }

    /**
     * Sets up the table with the given model, its renderers, editors and buttons.
     */
    protected final void setupTable(
        final ConfigTableModel tableModel, final DialogContext context)
    {
        // The superclass setup receives a header with no tooltips for the leading columns and a
        // fresh row from DataContainerFactory. The three CommonValue registrations below match the
        // class that getColumnClass reports for every value column, so those cells are sorted,
        // edited and drawn by the CommonValue helpers.
        setupTable(tableModel,
            new ColumnHeaderRenderer(), DataContainerFactory.newConfigVarOrigInstRow(), context);

        final JSortableTable table = editor.getTable();
        table.setDefaultComparator(CommonValue.class,
            new CommonValueComparator());
        table.setDefaultEditor(CommonValue.class, new CommonValueEditor());
        table.setDefaultRenderer(CommonValue.class, new CommonValueRenderer());

        if(deleteEnabled)
        {
            // Replaces the detached placeholder, so the listener below is reachable from the
            // screen only in this case.
            deleteButton = editor.addButton("DELETE", true);
        }

        // Starts disabled; valueChanged enables it once at least one row is selected and none of
        // the selected rows is marked removed.
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new ActionListener()
            {

                @Override
                public void actionPerformed(ActionEvent e)
                {
                   try {
					 // Model indices, not view indices, because rows is indexed in model order and
					 // the table may be sorted.
					 final int[] selectedRows = editor.getTable().getSelectedModelRows();

	                    for (int i =0; i < selectedRows.length; i++)
	                    {
	                        final ConfigVarOrigInstRow row = rows.get(selectedRows[i]);

	                       // The flag container joined to this row; the removed toggle is stored
	                       // there, not in the row's own data.
	                       RowDataContainer<Boolean> state = configVariables.getEntry(row).getJoinedContainer();
	                        final Boolean removedState = state.getConfigData("isRemoved");
	                        // A row that was never toggled has no isRemoved entry, which reads as
	                        // not removed, so the first press sets it to true.
	                        final boolean isRemoved = Boolean.valueOf(removedState != null ? removedState.booleanValue() : false);

	                     	state.setConfigData("isRemoved", !isRemoved); // toggle the removed state
	                     	// The row stays in rows; it is only dropped in writeConfigData. Here
	                     	// only the exclusive columns are updated.
	                     	updateExclusiveFlags(row);
	                    }
						// Runs once after the loop: the panel is marked changed and the data
						// change is fired, so the Modify column can show the new removed states.
						dataModified();
                		fireDataChanged();
					}
                   catch(Exception ee)
                   {
                	   // Rows toggled before the failure keep their new state, and dataModified is
                	   // skipped; only the selection is dropped.
                	   System.err.println(ExceptionUtilities.getStackTraceBranchString(ee));
                	   // deselect all
                	   table.clearSelection();
					}
                }

            });

        // Deferred to the Swing event thread after the current event. There, ReadOnly and
        // NoTableSizeModify access hide the delete button, and other access types leave it as it
        // is. With deleteEnabled, the editor's own remove button is also hidden.
        EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                switch (getAccessType())
                {
                case ReadOnly:
                    deleteButton.setVisible(false);
                    break;
                case NoTableSizeModify:
                    deleteButton.setVisible(false);
                    break;
                default:
                    break;
                }
                if(NotEqualTableDialog.this.deleteEnabled)
                {
                    editor.setRemoveButtonVisible(false);
                }
            }
        });
    }

    @Override
    public void getCommonData()
    {
        // Union of the rows of all compared objects. Each row's own isEqual later decides whether
        // the NotEqual icon shows.
        final ConfigVarOrigInstTable nonEqualConfigValues = commonValueProvider.getUnionData();
        Collection<RowDataContainer<Boolean>> properties = new ArrayList<RowDataContainer<Boolean>>();
        // The properties list is built in the same order as getRowIterable(), because
        // addAllJoinedSubs pairs rows and properties by position. isModified is left unset and
        // reads as false.
        for (final ConfigVarOrigInstRow commonData : nonEqualConfigValues.getRowIterable()) {
            RowDataContainer<Boolean> props = new DataContainerRow<Boolean>();
            props.setConfigData("isEqual", commonData.isEqual() ? true : false);
            properties.add(props);
        }
        JoinedContainerMatrix<ConfigVarOrigInstRow, RowDataContainer<Boolean>> nonEqualDataSet = new JoinedContainerMatrixImpl<ConfigVarOrigInstRow, RowDataContainer<Boolean>>();
        nonEqualDataSet.addAllJoinedSubs(nonEqualConfigValues.getRowIterable(), properties);
        // Hands over the new matrix, in which no flag container has an isModified or isRemoved
        // entry.
        setConfigVariables(nonEqualDataSet);
    }

    /**
     * Fills the table with data of the passed CB.
     * <p/>
     *
     * @param cb data container
     */
    @Override
    public void getObjData(final ConfigObject cb)
    {
        // Both overrides are null, so buildRows leaves isModified unset and copies each row's own
        // isEqual. Unlike getCommonData, the rows come from the intersection instances of cb.
        final JoinedContainerMatrix<ConfigVarOrigInstRow, RowDataContainer<Boolean>> values
            = buildRows(commonValueProvider.getObjDataWithIntersectionInstances(cb), null, null);
        setConfigVariables(values);
    }

    /**
     * Saves the values into the associated configuration controller.<br>
     * {@inheritDoc}
     */
    @Override
    public void writeConfigData()
    {
        // Collects the rows to write: a row goes out when it is equal or marked modified, and is
        // not removed.
        final ConfigVarOrigInstTable lValues = DataContainerFactory.newConfigVarOrigInstTable();
        final Iterator<? extends JoinedContainerMatrix.Entry<ConfigVarOrigInstRow, RowDataContainer<Boolean>>> rowsIter = configVariables
            .getJoinedSubsIterable().iterator();
        while (rowsIter.hasNext())
        {
            final JoinedContainerMatrix.Entry<ConfigVarOrigInstRow, RowDataContainer<Boolean>> rowState = rowsIter
                .next();
            RowDataContainer<Boolean> props = rowState.getJoinedContainer();
            // Missing flags default to equal, not modified and not removed. Example: a row with
            // isEqual false and no isModified entry is skipped, and ticking its Modify cell makes
            // it written.
            final boolean isEqual = props.getConfigData("isEqual") != null ? props
                .getConfigData("isEqual") : true;

            final boolean isModified = props.getConfigData("isModified") != null ? props
                .getConfigData("isModified") : false;
            final boolean isRemoved = props.getConfigData("isRemoved") != null ? props
                .getConfigData("isRemoved") : false;

            final ConfigVarOrigInstRow aRow = rowState.getContainer();

            if ((isEqual || isModified) && !isRemoved )
            {
                lValues.addContainer(aRow);
            }

            // Removed rows leave both rows and the matrix, the matrix through the iterator so the
            // loop can go on. fireDataChanged runs once per dropped row. Without deleteEnabled, a
            // removed row is only left out of lValues and stays listed.
            if (deleteEnabled && isRemoved)
            {
                rows.remove(aRow);
                rowsIter.remove();
                fireDataChanged();
            }

        }

        // The originalRows snapshot is passed as a second table next to the rows to write, so the
        // provider receives both the chosen rows and the starting rows.
        final ConfigVarOrigInstTable orgConfigUnequals = DataContainerFactory.newConfigVarOrigInstTable();
        for (ConfigVarOrigInstRow cbdata : originalRows)
        {
            orgConfigUnequals.addContainer(cbdata);
        }

        commonValueProvider.writeObjsData(lValues, orgConfigUnequals);
    }

    /**
     * Checks every mandatory rule with a non-empty ifMatchesPattern against every row that is not
     * removed. The first violation opens the editor on that row and returns false; true means no
     * checked cell broke a rule.
     */
    @Override
    public boolean checkWrite()
    {
        // check relations
        for (final ConfigVarOrigInstRow aLineData : rows)
        {
            for (final ConfigDescriptionValue aCellDescr : tableDefinition)
            {
                for (ConfigMandatoryValueDescription aRule : aCellDescr.mandatoryWriteValues)
                {
                    if (!aRule.ifMatchesPattern.isEmpty()) // non trivial rule?
                    {
                        final RowDataContainer<Boolean> props = configVariables.getEntry(aLineData).getJoinedContainer();
                        final boolean isEqual = (props.getConfigData("isEqual") != null) ? props
                            .getConfigData("isEqual") : true;
                        final boolean isModified = (props.getConfigData("isModified") != null) ? props
                            .getConfigData("isModified") : false;

                        final boolean isRemoved = (props.getConfigData("isRemoved") != null) ? props
                            .getConfigData("isRemoved") : false;

                        if (isRemoved) {
                            continue;
                        }

                        // check relation
                        final CommonValue lTmpCellData = aLineData
                            .getConfigData(aCellDescr.identifier);

                        // Only dirty cells, or any cell of a row that is unequal but ticked as
                        // modified, are checked. Example: an unequal row with isModified true is
                        // checked even if no cell is dirty, while an equal row with no dirty cells
                        // is not.
                        if (lTmpCellData.isDirty || (!isEqual && isModified))
                        {
                            boolean isRelevantCase = false;

                            switch (aCellDescr.type)
                            {
                            case Boolean: // same..
                            case BooleanExclusive:
                                final CommonValue lWorkCell = lTmpCellData;
                                // Boolean columns compare the results of boolValueOf on both sides
                                // instead of the raw text.
                                isRelevantCase = (ConfigDescriptionValue
                                    .boolValueOf(lWorkCell.varValue)).equals(ConfigDescriptionValue
                                    .boolValueOf(aRule.ifMatchesPattern));
                                break;
                            default:
                                // String.matches requires the whole value to match the pattern,
                                // not just a part of it.
                                isRelevantCase = lTmpCellData.varValue.matches(aRule.ifMatchesPattern);
                                break;
                            }

                            // case fullfilled ?
                            if (isRelevantCase)
                            {
                                // dependent value ok ?
                                final CommonValue lCondCell = aLineData
                                        .getConfigData(aRule.configValue);
                                    // The dependent cell named by configValue must fully match
                                    // acceptPattern; otherwise the row is opened for editing and
                                    // checking stops.
                                    if (!lCondCell.varValue.matches(aRule.acceptPattern))
                                    {
                                        editor.openEditEditorForRow(aLineData);
                                        return false;
                                    }
                            }

                        }

                    }

                }
            }

        }
        // Also reached when rows or tableDefinition is empty, or when no rule has a pattern.
        return true;
    }

    /**
     * Column header render with tool tips
     */
    protected class ColumnHeaderRenderer
        extends ConfigTableHeader
    {
        protected ColumnHeaderRenderer()
        {
            super();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String getToolTipText(final MouseEvent e)
        {
            // columnAtPoint gives the view column. The leading columns get no tooltip, and every
            // other column takes the superclass tooltip for that index.
            final int col = columnAtPoint(e.getPoint());

            if (col < ColumnIndex.MaxCol.ordinal())
            {
                switch (ColumnIndex.values()[col])
                {
                case Modify:
                    return null;
                case NotEqual:
                    return null;
                default:
                    return null;
                }
            }

            return getColumnTooltip(col);
        }

    }

    /**
     * Default table model to support valuable test management relevant data
     */
    protected class DiffTableModel
        extends ConfigTableModel
    {
        protected DiffTableModel()
        {
            super();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected int getVariableIndex(int aColIndex)
        {
            // Example: model column 2 becomes tableDefinition index 0, the first value column.
            return aColIndex - ColumnIndex.MaxCol.ordinal();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected int getExtraColumnCount()
        {
            // Tells the superclass that two columns come before the value columns.
            return ColumnIndex.MaxCol.ordinal();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Object getValueAt(final int rowIndex, final int colIndex)
        {
            Object lResult;
            try
            {
                if (colIndex < ColumnIndex.MaxCol.ordinal())
                {
                    lResult = "unknown ColIndex";
                    switch (ColumnIndex.values()[colIndex])
                    {
                    case Modify:
                        {
                            // A row with no flag container shows as modified and not removed.
                            Boolean lModifyState = true;
                            Boolean lRemoveState = false;
                            if (configVariables
                                .hasContainer(rows.get(rowIndex)))
                            {
                                lModifyState = configVariables
                                    .getEntry(rows.get(rowIndex)).getJoinedContainer()
                                    .getConfigData("isModified");
                                // A tracked row with no isModified entry shows unticked.
                                lModifyState = lModifyState != null ? lModifyState
                                    : false;
                                lRemoveState = configVariables
                                    .getEntry(rows.get(rowIndex)).getJoinedContainer()
                                    .getConfigData("isRemoved");
                                lRemoveState = lRemoveState != null ? lRemoveState
                                    : false;

                            }
                            // Carries both flags, so the Modify cell can also show the removed
                            // state.
                            lResult = new EntryModifiedBoolean(lModifyState, lRemoveState);
                            break;
                        }
                    case NotEqual:
                        {
                            // The icon shows only when isEqual is false and isModified is not
                            // true. isEqual false with isModified true gives true and no icon;
                            // isEqual false with isModified missing stays false and shows the
                            // icon. An untracked row or a missing isEqual shows nothing.
                            Boolean lValue = true;
                            if (configVariables.hasContainer(rows.get(rowIndex)))
                            {
                            	lValue = configVariables.getEntry(rows
                                    .get(rowIndex)).getJoinedContainer().getConfigData("isEqual");
                                Boolean lModifyState = configVariables.getEntry(rows.get(rowIndex)).getJoinedContainer().getConfigData("isModified");

                                if(lValue != null && lModifyState != null)
                                {
                                    lValue = lValue || lModifyState;
                                }
                            }
                            lResult = lValue == null ? null : lValue ? null : notEqualIcon;
                            break;
                        }

                    }

                }
                else
                {
                    final ConfigDescriptionValue varDef = tableDefinition
                        .get(getVariableIndex(colIndex));
                    final CommonValue cell = rows.get(rowIndex).getConfigData(
                        varDef.identifier);

                    // Unequal cells are returned as the CommonValue itself, so CommonValueRenderer
                    // can show the unequal state. Equal or missing cells go through the
                    // superclass.
                    lResult = cell == null || cell.isEqual ? super.getValueAt(
                        rowIndex, colIndex) : cell;

                }
            }
            catch (Exception ex)
            {
                // Any failure yields an empty cell and is shown to the user.
                lResult = null;
                displayThrowable(ex);
            }

            return lResult;
        }

        /**
         * {@inheritDoc}
         */
        @SuppressWarnings("unchecked")
        @Override
        public Class getColumnClass(final int columnIndex)
        {
            if (columnIndex < ColumnIndex.MaxCol.ordinal())
            {
                switch (ColumnIndex.values()[columnIndex])
                {
                case Modify:
                    // These classes choose the cell renderers; ImageIcon lets the table draw the
                    // icon that getValueAt returns.
                    return EntryModifiedBoolean.class;
                case NotEqual:
                    return ImageIcon.class;
                default:
                    return String.class;
                }
            }
            // Value columns report CommonValue, which selects the comparator, editor and
            // renderer registered in setupTable.
            return CommonValue.class;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String getColumnName(final int column)
        {
            try
            {
                if (column < ColumnIndex.MaxCol.ordinal())
                {
                    switch (ColumnIndex.values()[column])
                    {
                    case NotEqual:
                        // The NotEqual header shows the symbol, and Modify takes its text from the
                        // translator under the key CLMGMT_ColIndex.Modify.
                        return NOT_EQUAL_SYMBOL;
                    default:
                        return translator
                            .getTranslation("CLMGMT_ColIndex."
                                    + ColumnIndex.values()[column].name());
                    }

                }
                return super.getColumnName(column);
            }
            catch (Exception ex)
            {
                // A failed lookup shows the exception text as the header instead of throwing.
                return ex.toString();
            }

        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean isCellEditable(final int rowIndex, final int colIndex)
        {
            if (colIndex < ColumnIndex.MaxCol.ordinal())
            {
                switch (ColumnIndex.values()[colIndex])
                {
                case Modify:
                    // A tracked row with a missing isEqual counts as unequal here, unlike in
                    // writeConfigData.
                    boolean isEqual = true;
                    Boolean isRemoved = false;
                    if (configVariables.hasContainer(rows
                        .get(rowIndex)))
                    {
                        if (configVariables
                            .getEntry(rows.get(rowIndex)).getJoinedContainer()
                            .getConfigData("isEqual") != null)
                        {
                            isEqual = configVariables
                                .getEntry(rows.get(rowIndex)).getJoinedContainer()
                                .getConfigData("isEqual");
                        }
                        else
                        {
                            isEqual = false;
                        }
                        isRemoved = configVariables
                            .getEntry(rows.get(rowIndex)).getJoinedContainer()
                            .getConfigData("isRemoved");
                        isRemoved = isRemoved != null ? isRemoved : false;
                    }
                    // Only tracked rows that are unequal and not removed can be ticked; untracked
                    // rows keep isEqual true and stay read-only.
                    return !isEqual && !isRemoved;
                default:
                }
            }
            else
            {
                final ConfigDescriptionValue varDef = tableDefinition
                    .get(getVariableIndex(colIndex));

                Boolean isRemoved = configVariables
                .getEntry(rows.get(rowIndex)).getJoinedContainer().getConfigData("isRemoved");
                isRemoved = Boolean.valueOf((isRemoved == null ? false : isRemoved.booleanValue()));

                // Removed rows are read-only in every value column.
                if(isRemoved) { return false;}

                final CommonValue cell = rows.get(rowIndex).getConfigData(
                    varDef.identifier);
                // Unequal cells are locked; equal or missing cells follow the superclass rule.
                return cell == null || cell.isEqual ? super.isCellEditable(
                    rowIndex, colIndex) : false;

            }

            // Reached for the NotEqual column, which is never editable.
            return false;
        }

        /**
         * {@inheritDoc}
         */
        @SuppressWarnings("unchecked")
        @Override
        public void setValueAt(final Object value, final int rowIndex,
                final int colIndex)
        {
            try
            {
                if (colIndex < ColumnIndex.MaxCol.ordinal())
                {
                    switch (ColumnIndex.values()[colIndex])
                    {
                    case Modify:
                        // Stores the tick, which decides in writeConfigData whether an unequal row
                        // is written.
                        configVariables.getEntry(rows.get(rowIndex)).getJoinedContainer()
                            .setConfigData("isModified", (Boolean) value);
                        // Refreshes only the Modify cell and marks the panel changed.
                        fireCellUpdated(rowIndex, colIndex);
                        dataModified();
                        break;
                    default:
                    }
                }
                else
                {
                    final ConfigDescriptionValue varDef = tableDefinition
                        .get(getVariableIndex(colIndex));
                    final CommonValue cell = rows.get(rowIndex).getConfigData(
                        varDef.identifier);

                    Object newValue = value;

                    // A CommonValue coming from the editor carries the isEqual flag, which is
                    // copied to the cell before the value is unwrapped.
                    if (newValue instanceof CommonValue) // enter here on
                    // value change
                    // -> toggle value
                    // equal state
                    {
                        if (cell != null)
                        {
                            cell.isEqual = ((CommonValue) newValue).isEqual;
                        }

                        newValue = ((CommonValue) newValue).varValue;
                        switch (varDef.type)
                        {
                        case Boolean:
                        case BooleanExclusive:
                            // The editor text is read with the same boolean parsing used for
                            // the stored cell values elsewhere in this class.
                            newValue = ConfigDescriptionValue.boolValueOf(newValue.toString());
                            break;
                        default:
                            break;
                        }

                    }
                    else if (cell != null)
                    {
                        // Entering a plain value marks the cell equal again.
                        cell.isEqual = true;
                    }

                    // The superclass stores the plain value or the value unwrapped above.
                    super.setValueAt(newValue, rowIndex, colIndex);

                }

            }
            catch (Exception ex)
            {
                // A failure is printed and shown to the user and is not rethrown.
                ex.printStackTrace();
                displayThrowable(ex);
            }

        }

    }

    // overrides

    /**
     * Updates on selections
     * {@inheritDoc}
     */
    @Override
    public void valueChanged(ListSelectionEvent ee)
    {
        // The superclass handles the selection first; events that are still adjusting are ignored,
        // so the buttons change only once the selection has settled.
        super.valueChanged(ee);
        if(ee.getValueIsAdjusting()) { return;} // ignore
        // Model indices, matching how rows is indexed.
        final int[] rowsSelected = editor.getTable().getSelectedModelRows();
        // buttons are enabled only if at least one row is selected and no selected row is marked as removed
        boolean noneRemoved = true;
        for(int row: rowsSelected)
        {
            final ConfigVarOrigInstRow data = rows.get(row);
            Boolean isRemoved = configVariables
                .getEntry(data).getJoinedContainer().getConfigData("isRemoved");
            isRemoved = Boolean.valueOf((isRemoved == null ? false : isRemoved.booleanValue()));
            if(isRemoved)
            {
                noneRemoved = false;
            }

        }

        // Copied into final locals so the deferred tasks see the values of this event.
        final int selLen = rowsSelected.length;
        final boolean canEdit = noneRemoved;

        // Queued on the event thread; delete and edit are enabled only for a non-empty selection
        // that holds no removed row.
        EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                deleteButton.setEnabled(selLen > 0 && canEdit);
                editor.setEditButtonEnabled(selLen > 0 && canEdit);
            }
        });

        // disable delete and duplicate if at least one selected row holds the special "other value"
        for (final ConfigVarOrigInstRow lData : editor.getSelection())
        {
            // The refValueKey cell is checked for null before its value is read, so rows without
            // that column are skipped.
            if (lData.getConfigData(refValueKey) != null && otherValueKey.equals(lData.getConfigData(refValueKey).varValue) )
            {
                // Queued after the task above, so it runs later on the event thread and its states
                // win: delete and duplicate off, and edit on whenever something is selected. One
                // matching row is enough, hence the break.
                EventQueue.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        deleteButton.setEnabled(selLen > 0 ? false : false);
                        editor.setEditButtonEnabled(selLen > 0);
                        editor.setDuplicateButtonEnabled(selLen > 0 ? false: false);
                    }
                });
                break;
            }
        }
    }

    /**
     * Updates the exclusive columns after a row changed, with the removed state of the rows.
     */
    @Override
    protected void updateExclusiveFlags(final ConfigVarOrigInstRow data)
    {
        // The superclass call is needed: this override would recurse into itself without super.
        super.updateExclusiveFlags(data);

        // Exclusive flags are reassigned only when delete is enabled.
        if (deleteEnabled)
        {
            for (final ConfigDescriptionValue aValDescr : tableDefinition)
            {
                // take care for EXCLUSIVE semantic if requested
                switch (aValDescr.type)
                {
                case BooleanExclusive:
                    // removed rows lose the exclusive flag; look for a remaining row that still holds it
                    boolean exclusiveClaimed = false;

                    // Walks rows in order. Removed rows are set to "0", and the first row that is
                    // not removed and whose value parses true stops the walk, so removed rows
                    // after it are not cleared in this pass.
                    for (ConfigVarOrigInstRow aRow : rows)
                    {
                    	Boolean isRemoved = configVariables
                        .getEntry(aRow).getJoinedContainer().getConfigData("isRemoved");
                    	if(isRemoved == null ? false : isRemoved.booleanValue())
                    	{
                    		aRow.getConfigData(aValDescr.identifier).setValue("0");
                    	}
                    	else
                    	{
                            exclusiveClaimed = ConfigDescriptionValue
                                .boolValueOf(aRow.getConfigData(aValDescr.identifier).varValue);
                            if (exclusiveClaimed)
                            {
                            	break;
                            }
                    	}
                    }

                    // When no remaining row claims the flag, the first row that is not removed is
                    // set to "1". Example: A removed with 1, B with 0, C with 0; A becomes 0, B
                    // and C parse false, then B is set to 1. If every row is removed, none is set.
                    if (!exclusiveClaimed)
                    {
                        // take care that at least one other is left "checked"
                        for (ConfigVarOrigInstRow aRow : rows)
                        {
                        	Boolean isRemoved = configVariables
                            .getEntry(aRow).getJoinedContainer().getConfigData("isRemoved");
                        	if(!(isRemoved == null ? false : isRemoved.booleanValue()))
                        	{
                            aRow.getConfigData(aValDescr.identifier).setValue("1");
                            break;
                        	}
                        }
                    }
                    break;
                default:
                    break;

                }

            }
        }
    }

    /**
     * Adds a row and marks it as equal.
     */
    @Override
    public void addRow(final ConfigVarOrigInstRow data)
    {
        super.addRow(data);
        // Added rows are marked equal, so writeConfigData writes them without a modify mark.
        configVariables.getEntry(data).getJoinedContainer().setConfigData("isEqual", true);
    }

    @Override
    public void tableRowAdded(Object row)
    {
        // Rows added through the table editor go through addRow, so they also get isEqual true.
        addRow((ConfigVarOrigInstRow)row);
    }

    /**
     * Builds one flag container per row: isModified is set only when given, and isEqual comes from
     * the override or else from the row. Example: loadCbData passes true and null, so every preset
     * row is marked modified and keeps its own isEqual.
     */
    protected JoinedContainerMatrix<ConfigVarOrigInstRow, RowDataContainer<Boolean>> buildRows(ConfigVarOrigInstTable diffConfigValues, Boolean isModified, Boolean isEqual){
        Collection<RowDataContainer<Boolean>> properties = new ArrayList<RowDataContainer<Boolean>>();
        for (final ConfigVarOrigInstRow commonData : diffConfigValues.getRowIterable()) {
            RowDataContainer<Boolean> props = new DataContainerRow<Boolean>();
            if(isModified != null)
                props.setConfigData("isModified", isModified);
            props.setConfigData("isEqual", isEqual != null ? isEqual : commonData.isEqual() ? true : false);
            properties.add(props);
        }
        JoinedContainerMatrix<ConfigVarOrigInstRow, RowDataContainer<Boolean>> diffDataSet = new JoinedContainerMatrixImpl<ConfigVarOrigInstRow, RowDataContainer<Boolean>>();
        // Rows and properties are paired by position; both come from the same getRowIterable()
        // order.
        diffDataSet.addAllJoinedSubs(diffConfigValues.getRowIterable(), properties);
        return diffDataSet;
    }
    /**
     * load a preset
     * @param row the preset
     */
    @Override
    public void processCBData(PresetValueSet row)
    {
        // Presets from the listener interface load the same way as a direct loadCbData call.
        loadCbData(row);
    }
    /**
     * Loads the changes of a preset into the table as modified rows.
     * @param preset the preset, ignored if null
     */
    public void loadCbData(PresetValueSet preset)
    {
        if(preset == null) {return; }
        final ConfigVarOrigInstTable diffConfigValues = DataContainerFactory.newConfigVarOrigInstTable();
        // Each preset variable row is converted to the row type this table shows.
        for (ConfigVariableRow tmpChangeItem : preset.varTable.getRowIterable()) {
            diffConfigValues.addContainer(DataContainerBridge.toConfigVarOrigInstRow(tmpChangeItem));
        }
        // Preset changes are loaded as modified, so writeConfigData writes them even if they are
        // unequal.
        final JoinedContainerMatrix<ConfigVarOrigInstRow, RowDataContainer<Boolean>> diffDataSet = buildRows(diffConfigValues, true, null);

        // Hands over the preset rows and marks the panel changed.
        setConfigVariables(diffDataSet);
        dataModified();
    }

    @Override
    public EditModeInfoListener getEditListener()
    {
        // This panel offers no edit-mode listener.
        return null;
    }

}
