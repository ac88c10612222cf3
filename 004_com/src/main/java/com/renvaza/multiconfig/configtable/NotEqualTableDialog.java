package com.renvaza.multiconfig.configtable;

import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.DialogContext;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoListener;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.multiconfig.model.CommonDataEntry;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.descr.ConditionRule;
import com.renvaza.multiconfig.model.descr.ConfigDescription;
import com.renvaza.multiconfig.model.descr.ConfigValueDescr;
import com.renvaza.multiconfig.model.data.ChangeItem;
import com.renvaza.multiconfig.model.data.CommonData;
import com.renvaza.multiconfig.model.data.CommonDataProperties;
import com.renvaza.multiconfig.model.data.CommonDataSet;
import com.renvaza.multiconfig.model.data.CommonDataSet.ConfigIntersectionEntry;
import com.renvaza.multiconfig.model.data.ConfigRequest;
import com.renvaza.multiconfig.model.data.factory.ChangeConverter;
import com.renvaza.multiconfig.model.data.factory.ResultFactory;
import com.renvaza.multiconfig.model.data.impl.CommonDataPropertiesImpl;
import com.renvaza.multiconfig.model.data.impl.CommonDataSetImpl;
import com.renvaza.multiconfig.model.preset.DataListener;
import com.renvaza.multiconfig.model.preset.Preset;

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
    extends ConfigTablePanel<CommonData>
    implements DataListener
{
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
     * The first MaxCol.ordinal() (2) table columns are the Modify and NotEqual columns. MaxCol is
     * not a column, only the count. Value columns start at index 2.
     */
    protected enum ColumnIndex
    {
        Modify, NotEqual, MaxCol
    }

    private JButton deleteButton = new JButton();

    private boolean deleteEnabled =false;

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
        // Delegating with deleteEnabled true, then installing a DiffTableModel. Subclasses using
        // the protected constructor must call setupTable themselves.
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
        setupTable(tableModel,
            new ColumnHeaderRenderer(), ResultFactory.createDefault(), context);

        final JSortableTable table = editor.getTable();
        table.setDefaultComparator(CommonDataEntry.class,
            new ValueComparator());
        table.setDefaultEditor(CommonDataEntry.class, new ValueEditor());
        table.setDefaultRenderer(CommonDataEntry.class, new ValueRenderer());

        if(deleteEnabled)
        {
            // Without delete support the field keeps the unattached JButton from its initializer.
            // The later enable, visible and listener calls therefore never need a null check.
            deleteButton = editor.addButton("DELETE", true);
        }

        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new ActionListener()
            {

                @Override
                public void actionPerformed(ActionEvent e)
                {
                   try {
					 // Model indexes, not view indexes, so rows.get picks the right row while the
					 // table is sorted.
					 final int[] selectedRows = editor.getTable().getSelectedModelRows();

	                    for (int i =0; i < selectedRows.length; i++)
	                    {
	                        final CommonData row = rows.get(selectedRows[i]);

	                       // A missing isRemoved counts as not removed. Each press toggles the
	                       // flag, so deleting a removed row restores it.
	                       CommonDataProperties state = configVariables.getEntry(row).getValue();
	                        final Boolean removedState = (Boolean) state.getProperty("isRemoved");
	                        final boolean isRemoved = Boolean.valueOf(removedState != null ? removedState.booleanValue() : false);

	                     	state.setProperty("isRemoved", !isRemoved); // toggle the removed state
	                     	// The row stays in rows; it is only dropped in saveValues. Here only
	                     	// the exclusive columns are updated.
	                     	removeRow(row);
	                    }
						// Marking dirty and firing once, after all selected rows were toggled.
						dataModified();
                		fireDataChanged();
					}
                   catch(Exception ee)
                   {
                	   // Rows toggled before the failure keep their new state; only the selection
                	   // is cleared.
                	   System.err.println(ExceptionUtilities.getStackTraceBranchString(ee));
                	   // deselect all
                	   table.clearSelection();
					}
                }

            });

        // Runs on the event queue after the current event, so the edit mode is read then rather
        // than during setup.
        EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                switch (getEditMode())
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
                    // The delete button takes over the editor's own remove button, which is hidden
                    // to avoid two removal paths.
                    editor.setRemoveButtonVisible(false);
                }
            }
        });
    }

    @Override
    public void reload()
    {
        final ConfigRequest nonEqualConfigValues = commonValueProvider.getNonEqualValues();
        Collection<CommonDataProperties<Boolean>> properties = new ArrayList<CommonDataProperties<Boolean>>();
        // The properties list is built in the same order as getRows(), because setData pairs rows
        // and properties by position. isModified is left unset and reads as false.
        for (final CommonData commonData : nonEqualConfigValues.getRows()) {
            CommonDataProperties<Boolean> props = new CommonDataPropertiesImpl<Boolean>();
            props.setProperty("isEqual", commonData.isEqual() ? true : false);
            properties.add(props);
        }
        CommonDataSet<CommonData, CommonDataProperties<Boolean>> nonEqualDataSet = new CommonDataSetImpl<CommonData, CommonDataProperties<Boolean>>();
        nonEqualDataSet.setData(nonEqualConfigValues.getRows(), properties);
        loadDataSet(nonEqualDataSet);
    }

    /**
     * Fills the table with data of the passed CB.
     * <p/>
     *
     * @param cb data container
     */
    @Override
    public void loadConfigObject(final ConfigObject cb)
    {
        final CommonDataSet<CommonData, CommonDataProperties<Boolean>> values
            = buildRows(commonValueProvider.getValues(cb), null, null);
        loadDataSet(values);
    }

    /**
     * Saves the values into the associated configuration controller.<br>
     * {@inheritDoc}
     */
    @Override
    public void saveValues()
    {
        final ConfigRequest lValues = ResultFactory.createRequest();
        final Iterator<ConfigIntersectionEntry<CommonData, CommonDataProperties<Boolean>>> rowsIter = configVariables
            .getEntries().iterator();
        while (rowsIter.hasNext())
        {
            final ConfigIntersectionEntry<CommonData, CommonDataProperties<Boolean>> rowState = rowsIter
                .next();
            CommonDataProperties<Boolean> props = rowState.getValue();
            // A missing isEqual defaults to equal here, while a missing isModified or isRemoved
            // defaults to false.
            final boolean isEqual = props.getProperty("isEqual") != null ? (Boolean) props
                .getProperty("isEqual") : true;

            final boolean isModified = props.getProperty("isModified") != null ? (Boolean) props
                .getProperty("isModified") : false;
            final boolean isRemoved = props.getProperty("isRemoved") != null ? (Boolean) props
                .getProperty("isRemoved") : false;

            final CommonData aRow = rowState.getKey();

            // A row is written only if it was equal or was explicitly marked modified, and was not
            // removed.
            if ((isEqual || isModified) && !isRemoved )
            {
                lValues.add(aRow);
            }

            // Removed rows leave both rows and the data set only with delete support. Removal goes
            // through the iterator so the loop stays valid.
            if (deleteEnabled && isRemoved)
            {
                rows.remove(aRow);
                rowsIter.remove();
                fireDataChanged();
            }

        }

        // The rows as loaded are passed next to the new values, so the provider can compare
        // against the original unequal set.
        final ConfigRequest orgConfigUnequals = ResultFactory.createRequest();
        for (CommonData cbdata : originalRows)
        {
            orgConfigUnequals.add(cbdata);
        }

        commonValueProvider.applyValues(lValues, orgConfigUnequals);
    }

    @Override
    public boolean validateValues()
    {
        // check relations
        for (final CommonData aLineData : rows)
        {
            for (final ConfigValueDescr aCellDescr : tableDefinition)
            {
                for (ConditionRule aRule : aCellDescr.conditionRules)
                {
                    // Rules with an empty pattern are skipped.
                    if (!aRule.pattern.isEmpty()) // non trivial rule?
                    {
                        final CommonDataProperties<Boolean> props = configVariables.getEntry(aLineData).getValue();
                        final boolean isEqual = (props.getProperty("isEqual") != null) ? (Boolean) props
                            .getProperty("isEqual") : true;
                        final boolean isModified = (props.getProperty("isModified") != null) ? (Boolean) props
                            .getProperty("isModified") : false;

                        final boolean isRemoved = (props.getProperty("isRemoved") != null) ? (Boolean) props
                            .getProperty("isRemoved") : false;

                        // Removed rows are never validated.
                        if (isRemoved) {
                            continue;
                        }

                        // check relation
                        final CommonDataEntry lTmpCellData = aLineData
                            .getProperty(aCellDescr.key);

                        // Only cells changed in this dialog, or unequal rows marked modified, are
                        // checked. Untouched unequal values pass even if they break a rule.
                        if (lTmpCellData.changed || (!isEqual && isModified))
                        {
                            boolean isRelevantCase = false;

                            switch (aCellDescr.valueType)
                            {
                            case Boolean: // same..
                            case BooleanExclusive:
                                final CommonDataEntry lWorkCell = lTmpCellData;
                                // Boolean columns compare the cell and the pattern as booleans
                                // rather than as text.
                                isRelevantCase = (ConfigValueDescr
                                    .toBoolean(lWorkCell.value)).equals(ConfigValueDescr
                                    .toBoolean(aRule.pattern));
                                break;
                            default:
                                // String.matches needs the whole value to match: pattern "on"
                                // accepts "on" but not "online".
                                isRelevantCase = lTmpCellData.value.matches(aRule.pattern);
                                break;
                            }

                            // case fullfilled ?
                            if (isRelevantCase)
                            {
                                // dependent value ok ?
                                final CommonDataEntry lCondCell = aLineData
                                        .getProperty(aRule.dependentKey);
                                    // The first failing dependent value opens the row editor and
                                    // stops validation. Later rows are not checked.
                                    if (!lCondCell.value.matches(aRule.dependentPattern))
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
            final int col = columnAtPoint(e.getPoint());

            // The two leading columns have no tooltip. Value columns get theirs from
            // getColumnTooltip.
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
            // Maps a table column to a value index, e.g. column 5 gives value 3. Only valid for
            // columns at or past MaxCol.
            return aColIndex - ColumnIndex.MaxCol.ordinal();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected int getExtraColumnCount()
        {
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
                            // A row not in configVariables shows as modified and not removed. A
                            // tracked row with missing flags shows as unmodified.
                            Boolean lModifyState = true;
                            Boolean lRemoveState = false;
                            if (configVariables
                                .contains(rows.get(rowIndex)))
                            {
                                lModifyState = (Boolean) configVariables
                                    .getEntry(rows.get(rowIndex)).getValue()
                                    .getProperty("isModified");
                                lModifyState = lModifyState != null ? lModifyState
                                    : false;
                                lRemoveState = (Boolean) configVariables
                                    .getEntry(rows.get(rowIndex)).getValue()
                                    .getProperty("isRemoved");
                                lRemoveState = lRemoveState != null ? lRemoveState
                                    : false;

                            }
                            lResult = new ModifyState(lModifyState, lRemoveState);
                            break;
                        }
                    case NotEqual:
                        {
                            Boolean lValue = true;
                            if (configVariables.contains(rows.get(rowIndex)))
                            {
                            	lValue = configVariables.getEntry(rows
                                    .get(rowIndex)).getValue().getProperty("isEqual");
                                Boolean lModifyState = configVariables.getEntry(rows.get(rowIndex)).getValue().getProperty("isModified");

                                // The icon appears only when the row is unequal and not marked
                                // modified. For example, isEqual false with isModified true shows
                                // no icon. A missing isModified leaves the isEqual result as it
                                // is.
                                if(lValue != null && lModifyState != null)
                                {
                                    lValue = lValue || lModifyState;
                                }
                            }
                            // A missing isEqual gives an empty cell; equal gives an empty cell;
                            // unequal gives the icon.
                            lResult = lValue == null ? null : lValue ? null : notEqualIcon;
                            break;
                        }

                    }

                }
                else
                {
                    final ConfigValueDescr varDef = tableDefinition
                        .getValueDescr(getVariableIndex(colIndex));
                    final CommonDataEntry cell = rows.get(rowIndex).getProperty(
                        varDef.key);

                    // Invalid cells are returned as the CommonDataEntry itself, so ValueRenderer
                    // can show the invalid state. Valid or missing cells go through the
                    // superclass.
                    lResult = cell == null || cell.valid ? super.getValueAt(
                        rowIndex, colIndex) : cell;

                }
            }
            catch (Exception ex)
            {
                lResult = null;
                showErrorMessage(ex);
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
                    return ModifyState.class;
                case NotEqual:
                    return ImageIcon.class;
                default:
                    return String.class;
                }
            }
            // Value columns report CommonDataEntry, which selects the comparator, editor and
            // renderer registered in setupTable.
            return CommonDataEntry.class;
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
                        return NOT_EQUAL_SYMBOL;
                    default:
                        // The translation key is built from the enum name, e.g.
                        // "CLMGMT_ColIndex.Modify". Renaming a constant changes the key.
                        return translator
                            .getTranslation("CLMGMT_ColIndex."
                                    + ColumnIndex.values()[column].name());
                    }

                }
                return super.getColumnName(column);
            }
            catch (Exception ex)
            {
                // On failure the exception text becomes the header instead of breaking the table.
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
                    // saveValues.
                    boolean isEqual = true;
                    Boolean isRemoved = false;
                    if (configVariables.contains(rows
                        .get(rowIndex)))
                    {
                        if (configVariables
                            .getEntry(rows.get(rowIndex)).getValue()
                            .getProperty("isEqual") != null)
                        {
                            isEqual = (Boolean) configVariables
                                .getEntry(rows.get(rowIndex)).getValue()
                                .getProperty("isEqual");
                        }
                        else
                        {
                            isEqual = false;
                        }
                        isRemoved = (Boolean) configVariables
                            .getEntry(rows.get(rowIndex)).getValue()
                            .getProperty("isRemoved");
                        isRemoved = isRemoved != null ? isRemoved : false;
                    }
                    // The Modify checkbox can only be edited on unequal rows that are not removed.
                    return !isEqual && !isRemoved;
                }
            }
            else
            {
                final ConfigValueDescr varDef = tableDefinition
                    .getValueDescr(getVariableIndex(colIndex));

                // Removed rows are read-only in every value column.
                Boolean isRemoved = (Boolean) configVariables
                .getEntry(rows.get(rowIndex)).getValue().getProperty("isRemoved");
                isRemoved = Boolean.valueOf((isRemoved == null ? false : isRemoved.booleanValue()));

                if(isRemoved) { return false;}

                final CommonDataEntry cell = rows.get(rowIndex).getProperty(
                    varDef.key);
                return cell == null || cell.valid ? super.isCellEditable(
                    rowIndex, colIndex) : false;

            }

            // The NotEqual column is never editable.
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
                        configVariables.getEntry(rows.get(rowIndex)).getValue()
                            .setProperty("isModified", (Boolean) value);
                        fireCellUpdated(rowIndex, colIndex);
                        dataModified();
                        break;
                    }
                }
                else
                {
                    final ConfigValueDescr varDef = tableDefinition
                        .getValueDescr(getVariableIndex(colIndex));
                    final CommonDataEntry cell = rows.get(rowIndex).getProperty(
                        varDef.key);

                    Object newValue = value;

                    // A CommonDataEntry coming from the editor carries the valid flag, which is
                    // copied to the cell before the value is unwrapped.
                    if (newValue instanceof CommonDataEntry) // enter here on
                    // value change
                    // -> toggle value
                    // valid state
                    {
                        if (cell != null)
                        {
                            cell.valid = ((CommonDataEntry) newValue).valid;
                        }

                        newValue = ((CommonDataEntry) newValue).value;
                        switch (varDef.valueType)
                        {
                        case Boolean:
                        case BooleanExclusive:
                            // Boolean.valueOf(String) gives true only for "true" in any case;
                            // every other text becomes false.
                            newValue = Boolean.valueOf(newValue.toString());
                            break;
                        default:
                            break;
                        }

                    }
                    else if (cell != null)
                    {
                        // Entering a plain value marks the cell valid again.
                        cell.valid = true;
                    }

                    super.setValueAt(newValue, rowIndex, colIndex);

                }

            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                showErrorMessage(ex);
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
        super.valueChanged(ee);
        // Intermediate selection events are ignored; buttons update only on the final one.
        if(ee.getValueIsAdjusting()) { return;} // ignore
        final int[] rowsSelected = editor.getTable().getSelectedModelRows();
        // buttons are enabled only if at least one row is selected and no selected row is marked as removed
        boolean noneRemoved = true;
        for(int row: rowsSelected)
        {
            final CommonData data = rows.get(row);
            Boolean isRemoved = (Boolean) configVariables
                .getEntry(data).getValue().getProperty("isRemoved");
            isRemoved = Boolean.valueOf((isRemoved == null ? false : isRemoved.booleanValue()));
            if(isRemoved)
            {
                noneRemoved = false;
            }

        }

        final int selLen = rowsSelected.length;
        final boolean canEdit = noneRemoved;

        // Button states are captured in final locals, so the queued task uses the selection as it
        // was when the event fired.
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
        for (final CommonData lData : editor.getSelection())
        {
            if (lData.getProperty(refValueKey) != null && otherValueKey.equals(((CommonDataEntry)lData.getProperty(refValueKey)).value) )
            {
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
     * Updates the exclusive columns after the removed state of a row changed.
     */
    protected void removeRow(final CommonData data)
    {
        // The superclass call is needed: the override of updateExclusiveFlags calls back into this
        // method, so calling it without super would recurse.
        super.updateExclusiveFlags(data);

        if (deleteEnabled)
        {
            for (final ConfigValueDescr aValDescr : tableDefinition)
            {
                // take care for EXCLUSIVE semantic if requested
                switch (aValDescr.valueType)
                {
                case BooleanExclusive:
                    // removed rows lose the exclusive flag; look for a remaining row that still holds it
                    boolean exclusiveClaimed = false;

                    // Removed rows are reset to "0". The scan stops at the first non-removed row
                    // that still holds the flag.
                    for (CommonData aRow : rows)
                    {
                    	Boolean isRemoved = (Boolean) configVariables
                        .getEntry(aRow).getValue().getProperty("isRemoved");
                    	if(isRemoved == null ? false : isRemoved.booleanValue())
                    	{
                    		aRow.getProperty(aValDescr.key).setValue("0");
                    	}
                    	else
                    	{
                            exclusiveClaimed = ConfigValueDescr
                                .toBoolean(aRow.getProperty(aValDescr.key).value);
                            if (exclusiveClaimed)
                            {
                            	break;
                            }
                    	}
                    }

                    // If no non-removed row holds the flag, the first non-removed row gets "1". If
                    // all rows are removed, none is set.
                    if (!exclusiveClaimed)
                    {
                        // take care that at least one other is left "checked"
                        for (CommonData aRow : rows)
                        {
                        	Boolean isRemoved = (Boolean) configVariables
                            .getEntry(aRow).getValue().getProperty("isRemoved");
                        	if(!(isRemoved == null ? false : isRemoved.booleanValue()))
                        	{
                            aRow.getProperty(aValDescr.key).setValue("1");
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
    public void addRow(final CommonData data)
    {
        // The superclass method is called here because addRecordRow is overridden to route through
        // this method.
        super.addRecordRow(data);
        // Added rows are marked equal, so saveValues writes them without a modify mark.
        configVariables.getEntry(data).getValue().setProperty("isEqual", true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void updateExclusiveFlags(CommonDataProperties props)
    {
        // Routes exclusive-flag updates through removeRow so the removal rules above apply too.
        removeRow((CommonData)props);
    }

    @Override
    public void addRecordRow(CommonDataProperties props)
    {
        addRow((CommonData)props);

    }
    @Override
    public void tableRowAdded(Object row)
    {
        addRow((CommonData)row);
    }

    protected CommonDataSet<CommonData, CommonDataProperties<Boolean>> buildRows(ConfigRequest diffConfigValues, Boolean isModified, Boolean isEqual){
        Collection<CommonDataProperties<Boolean>> properties = new ArrayList<CommonDataProperties<Boolean>>();
        for (final CommonData commonData : diffConfigValues.getRows()) {
            CommonDataProperties<Boolean> props = new CommonDataPropertiesImpl<Boolean>();
            // A null isModified leaves the property unset. A null isEqual takes each row's own
            // equality.
            if(isModified != null)
                props.setProperty("isModified", isModified);
            props.setProperty("isEqual", isEqual != null ? isEqual : commonData.isEqual() ? true : false);
            properties.add(props);
        }
        CommonDataSet<CommonData, CommonDataProperties<Boolean>> diffDataSet = new CommonDataSetImpl<CommonData, CommonDataProperties<Boolean>>();
        // Rows and properties are paired by position; both come from the same getRows() order.
        diffDataSet.setData(diffConfigValues.getRows(), properties);
        return diffDataSet;
    }
    /**
     * load a preset
     * @param row the preset
     */
    @Override
    public void processCBData(Object row)
    {
        loadCbData((Preset)row);
    }
    /**
     * Loads the changes of a preset into the table as modified rows.
     * @param preset the preset, ignored if null
     */
    public void loadCbData(Preset preset)
    {
        if(preset == null) {return; }
        final ConfigRequest diffConfigValues = ResultFactory.createRequest();
        for (ChangeItem tmpChangeItem : preset.changeSet.getItems()) {
            diffConfigValues.add(ChangeConverter.toCommonData(tmpChangeItem));
        }
        // Preset changes are loaded as modified, so saveValues writes them even if they are
        // unequal.
        final CommonDataSet<CommonData, CommonDataProperties<Boolean>> diffDataSet = buildRows(diffConfigValues, true, null);

        loadDataSet(diffDataSet);
        // Loading a preset counts as an unsaved change.
        dataModified();
    }

    @Override
    public EditModeInfoListener getEditModeInfoListener()
    {
        return null;
    }

}
