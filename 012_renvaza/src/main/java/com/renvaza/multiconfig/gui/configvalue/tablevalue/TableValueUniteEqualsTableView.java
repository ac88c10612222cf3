/*
 * Shows the rows that several config objects share in one editable table, with two marker columns
 * (Modify and NotEqual) placed before the description columns. Each row is paired in joinedTable
 * with a Boolean flag container holding "isEqual", "isModified" and "isRemoved". getCommonData,
 * getObjData and processCBData build that pairing and install it through setConfigTable. The table
 * model, the remove button and the selection handling then read and change the flags. checkWrite
 * validates mandatory values, and writeConfigData turns the flags into the table passed to
 * commonValueProvider.writeObjsData.
 */
package com.renvaza.multiconfig.gui.configvalue.tablevalue;

import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.utils.DialogContext;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoListener;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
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
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.event.ListSelectionEvent;

///////////////////////////////////////////////////////////////////////////
//
// View for TableValue config objects. Rows of the united objects are
// shown together with markers for modified, removed and not equal rows.
//
///////////////////////////////////////////////////////////////////////////
public class TableValueUniteEqualsTableView
        extends TableValueTableView<ConfigVarOrigInstRow>
        implements PresetValueSetListener {

    /**
     * A shared 16x16 icon that the NotEqual column returns for rows counted as unequal; each
     * constructor sets its description again.
     */
    static final ImageIcon isNotEqualImage =
             new ImageIcon(com.renvaza.common.draw.util.Iconkit.instance().getImageScaled("/com/renvaza/multiconfig/data/icons/notEqual.png", 16, 16));

    /**
     * Header text of the NotEqual column, returned by getColumnName in place of a translated name.
     */
    static final String isNotEqualString = "\u2260";

    /**
     * Starts as a plain button so init_ can always attach its listener and disable it; it is
     * replaced by the editor's "DELETE" button only when remove visualisation is on.
     */
    private JButton removeButton = new JButton();

    /**
     * When true, removal marks rows in place instead of using the editor's default remove, marked
     * rows are dropped in writeConfigData, and BooleanExclusive columns are repaired in
     * sensitiveRowDependencies.
     */
    private boolean enableRemoveVisualisation;

    /**
     * The public constructor turns remove visualisation on and then calls init_ itself; the
     * protected constructor does not call init_, so a subclass using it supplies its own model
     * through init_.
     */
    public TableValueUniteEqualsTableView(ConfigDescription configDescription, DialogContext context) {
        this(configDescription, context, true);
        init_(new TableValueTableModel(), context);
    }

    protected TableValueUniteEqualsTableView(ConfigDescription configDescription,
                                             DialogContext context, boolean enableRemoveVisualisation) {
        super(configDescription, context);
        this.enableRemoveVisualisation = enableRemoveVisualisation;
        // The description is set on the shared static icon, so every construction repeats the same
        // assignment.
        isNotEqualImage.setDescription("notEqual");
    }

    protected final void init_(AbstractTableValueTableModel tableModel, DialogContext context) {

        // super.init has to run first: it provides dialogTableEditor1, whose table receives the
        // CommonValue comparator, editor and renderer below.
        super.init(tableModel, new TableValueTableHeader(),  DataContainerFactory.newConfigVarOrigInstRow(), context);

        final JSortableTable st = dialogTableEditor1.getTable();

        // getColumnClass reports CommonValue for every description column, so these handlers cover
        // all columns after the two marker columns.
        st.setDefaultComparator(CommonValue.class, new CommonValueComparator());
        st.setDefaultEditor(CommonValue.class, new CommonValueEditor());
        st.setDefaultRenderer(CommonValue.class, new CommonValueRenderer());

        if(enableRemoveVisualisation) {
             removeButton = dialogTableEditor1.addButton("DELETE", true);
        }
        // The button starts disabled; valueChanged enables it once a selection has no removed row.
        removeButton.setEnabled(false);

        // Flips "isRemoved" on each selected row. A missing flag counts as false, so the first
        // press marks the row as removed.
        removeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // Model indices are used so that sorting the view does not change which entry
                    // of tableRows is toggled.
                    int[] selRows = dialogTableEditor1.getTable().getSelectedModelRows();
                    for(int i=0; i<selRows.length; ++i) {

                        ConfigVarOrigInstRow tableRow = tableRows.get(selRows[i]);

                        RowDataContainer<Boolean> row =
                                joinedTable.getEntry(tableRow).getJoinedContainer();

                        Boolean isRemoved = row.getConfigData("isRemoved");
                        isRemoved = isRemoved != null ? isRemoved.booleanValue() : false;

                        row.setConfigData("isRemoved", !isRemoved);

                        // Runs after each toggle so BooleanExclusive columns can move their
                        // checked value away from rows that are now removed.
                        sensitiveRowDependencies(tableRow);
                    }
                    // The modified and changed notices are sent once, after all selected rows have
                    // been toggled.
                    dataModified();
                    doTableDataChanged();
                } catch (Exception ex) {
                    // On failure the trace goes to stderr and the selection is cleared; rows
                    // toggled before the failure stay toggled.
                    System.err.println(ExceptionUtilities.getStackTraceBranchString(ex));
                    st.clearSelection();
                }
            }
        });
        // Runs later on the event thread. ReadOnly and NoTableSizeModify hide the button, and any
        // other access type leaves it visible.
        EventQueue.invokeLater(new Runnable() { public void run() {
            switch( getAccessType() ) {
                case ReadOnly:
                   removeButton.setVisible( false );
                    break;
                case NoTableSizeModify:
                    removeButton.setVisible( false );
                    break;
            }
            // hide the default remove button of the table editor
            if(enableRemoveVisualisation) {
                dialogTableEditor1.setRemoveButtonVisible(false);
            }
        }});
    }

 
    @Override
    public void getCommonData() {

        // Takes the union of all objects' rows and gives each row a new flag container holding
        // only its own isEqual; isModified and isRemoved start unset and are read as false.
        ConfigVarOrigInstTable configTable = commonValueProvider.getUnionData();
        Collection<RowDataContainer<Boolean>> infos = new ArrayList<RowDataContainer<Boolean>>();
        for (ConfigVarOrigInstRow row : configTable.getRowIterable()) {
            RowDataContainer<Boolean> rowInfo = new DataContainerRow<Boolean>();
            rowInfo.setConfigData("isEqual", row.isEqual());
            infos.add(rowInfo);
        }
        JoinedContainerMatrix<ConfigVarOrigInstRow, RowDataContainer<Boolean>> joined =
                new JoinedContainerMatrixImpl<ConfigVarOrigInstRow, RowDataContainer<Boolean>>();
        // Rows and flag containers are paired by position in iteration order, so infos has to be
        // filled in the same order as getRowIterable.
        joined.addAllJoinedSubs(configTable.getRowIterable(), infos);
        setConfigTable(joined);
    }

    @Override
    public void getObjData(ConfigObject refObj) {
        // No isModified flag is set, and isEqual is taken from each row, as wrapContainers does
        // when both flags are null.
        setConfigTable(wrapContainers(commonValueProvider.getObjDataWithIntersectionInstances(refObj), null, null));
    }

    @Override
    public void writeConfigData() {
        // Builds the table to write from the flags of every joined row. Rows marked removed are
        // also dropped from the view when visualisation is on.
        ConfigVarOrigInstTable newConfigTable = DataContainerFactory.newConfigVarOrigInstTable();
        Iterator<? extends JoinedContainerMatrix.Entry<ConfigVarOrigInstRow, RowDataContainer<Boolean>>> joinedIter =
                joinedTable.getJoinedSubsIterable().iterator();
        while (joinedIter.hasNext()) {
            JoinedContainerMatrix.Entry<ConfigVarOrigInstRow, RowDataContainer<Boolean>> joinedSub = joinedIter.next();

            RowDataContainer<Boolean> rowInfo = joinedSub.getJoinedContainer();

            Boolean isEqual = rowInfo.getConfigData("isEqual");
            // A missing isEqual counts as equal here, while isCellEditable counts it as not equal.
            boolean rowIsEqual = isEqual != null ? isEqual.booleanValue() : true;

            Boolean isModified = rowInfo.getConfigData("isModified");
            boolean rowIsModified = isModified != null ? isModified.booleanValue() : false;

            Boolean isRemoved = rowInfo.getConfigData("isRemoved");
            boolean rowIsRemoved = isRemoved != null ? isRemoved.booleanValue() : false;

            ConfigVarOrigInstRow row = joinedSub.getContainer();

            // only add rows in tbl variables that
            // - are equal in all objects and configure equal values in all
            //   these objects
            // - are modified in all objects and configure equal values in all
            //   these objects
            // no other rows are added
            if (rowIsEqual || rowIsModified) {
                // Example: isEqual=false with isModified=true and isRemoved=false is written;
                // isEqual=false with isModified=false is skipped; any removed row is skipped.
                if(!rowIsRemoved) {
                    newConfigTable.addContainer(row);
                }
            }
            if(enableRemoveVisualisation) {
                // rows marked for removal are removed from the view
                if (rowIsRemoved) {
                    // The row is removed both from tableRows and, through the iterator, from
                    // joinedTable, so the loop stays valid and the view matches the model. A
                    // change notice is fired for each removed row.
                    tableRows.remove(row);
                    joinedIter.remove();
                    doTableDataChanged();
                }
            }
        }
        // A snapshot of originalRows is passed next to the new table as the second argument of
        // writeObjsData.
        final ConfigVarOrigInstTable cachedTable = DataContainerFactory.newConfigVarOrigInstTable();
        for(ConfigVarOrigInstRow r : originalRows) {
            cachedTable.addContainer(r);
        }
        commonValueProvider.writeObjsData(newConfigTable, cachedTable);
    }

    @Override
    public boolean checkWrite() {
        // Checks every row against every mandatory write rule of every column. The first failing
        // row is opened in the row editor and false is returned; true means no rule failed.
        for (ConfigVarOrigInstRow row : tableRows) {
            for (ConfigDescriptionValue descrVal : configDescription) {
                for (ConfigMandatoryValueDescription mandatoryWriteValueDescr : descrVal.mandatoryWriteValues) {
                    // An empty ifMatchesPattern means the rule has no condition, and such rules
                    // are not checked here.
                    if(!mandatoryWriteValueDescr.ifMatchesPattern.isEmpty()) {
                        RowDataContainer<Boolean> rowInfo = joinedTable.getEntry(row).getJoinedContainer();

                        Boolean isEqual = rowInfo.getConfigData("isEqual");
                        boolean rowIsEqual = isEqual != null ? isEqual.booleanValue() : true;

                        Boolean isModified = rowInfo.getConfigData("isModified");
                        boolean rowIsModified = isModified != null ? isModified.booleanValue() : false;

                        Boolean isRemoved = rowInfo.getConfigData("isRemoved");
                        boolean rowIsRemoved = isRemoved != null ? isRemoved.booleanValue() : false;

                        // do not check, if it will be removed
                        if(!rowIsRemoved) {
                            CommonValue columnValue = row.getConfigData(descrVal.identifier);
                            // this column will only be checked, if
                            // - the value is dirty or
                            // - the row is not equal in all objects but has been modified
                            if(columnValue.isDirty || (!rowIsEqual && rowIsModified)) {
                                boolean ifMatchesPattern;
                                // Boolean types compare the values normalised by boolValueOf on
                                // both sides. Every other type uses String.matches, which has to
                                // match the whole value.
                                switch (descrVal.type) {
                                  case Boolean:
                                  case BooleanExclusive:
                                      ifMatchesPattern = ConfigDescriptionValue.boolValueOf(columnValue.varValue).equals(
                                              ConfigDescriptionValue.boolValueOf(mandatoryWriteValueDescr.ifMatchesPattern));
                                      break;
                                  default:
                                      ifMatchesPattern = columnValue.varValue.matches(mandatoryWriteValueDescr.ifMatchesPattern);
                                      break;
                                }
                                if(ifMatchesPattern) {
                                    CommonValue mandatoryWriteValue = row.getConfigData(mandatoryWriteValueDescr.configValue);
                                    // When the condition holds, the value of the column named by
                                    // configValue has to match acceptPattern completely. Otherwise
                                    // the row is shown for editing and writing is refused.
                                    if(!mandatoryWriteValue.varValue.matches(mandatoryWriteValueDescr.acceptPattern)) {
                                        dialogTableEditor1.openEditEditorForRow(row);
                                        return false;
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
   }

    @Override
    public EditModeInfoListener getEditListener() {
        // This view supplies no edit-mode listener.
        return null;
    }

    @Override
    public void processCBData(PresetValueSet presetValueSet) {
        // A null preset is ignored. Otherwise the whole table is replaced by the preset rows,
        // every row is flagged modified, and the data is marked changed.
        if (presetValueSet == null) {
            return;
        }
        ConfigVarOrigInstTable presetTable = DataContainerFactory.newConfigVarOrigInstTable();
        for (ConfigVariableRow row : presetValueSet.varTable.getRowIterable()) {
            presetTable.addContainer(DataContainerBridge.toConfigVarOrigInstRow(row));
        }
        setConfigTable(wrapContainers(presetTable, true, null));
        dataModified();
    }

    /**
     * Joins a ConfigVarOrigInstTable with a RowDataContainer filled with the given data.
     * @param origInstTable the rows to wrap
     * @param isModified modified flag for every row, not set if null
     * @param isEqual equal flag for every row, taken from the row if null
     * @return the joined matrix
     */
    protected JoinedContainerMatrix<ConfigVarOrigInstRow, RowDataContainer<Boolean>> wrapContainers(ConfigVarOrigInstTable origInstTable,
                                                                    Boolean isModified, Boolean isEqual) {
        // One flag container per row, in the same iteration order that addAllJoinedSubs pairs by.
        // Example: wrapContainers(t, true, null) sets isModified=true on all rows and copies each
        // row's own isEqual.
        List<RowDataContainer<Boolean>> infos = new ArrayList<RowDataContainer<Boolean>>();
        for (ConfigVarOrigInstRow row : origInstTable.getRowIterable()) {
            RowDataContainer<Boolean> rowInfo = new DataContainerRow<Boolean>();
            if (isModified != null) {
                rowInfo.setConfigData("isModified", isModified);
            }
            rowInfo.setConfigData("isEqual", isEqual != null ? isEqual.booleanValue() : row.isEqual());
            infos.add(rowInfo);
        }
        JoinedContainerMatrix<ConfigVarOrigInstRow, RowDataContainer<Boolean>> joined =
                new JoinedContainerMatrixImpl<ConfigVarOrigInstRow, RowDataContainer<Boolean>>();
        joined.addAllJoinedSubs(origInstTable.getRowIterable(), infos);
        return joined;
    }

    @Override
    public void tableRowAdded(final ConfigVarOrigInstRow tableRow) {
        // The base class registers the row first, so joinedTable already has an entry for it here.
        super.tableRowAdded(tableRow);

        RowDataContainer<Boolean> row =
                joinedTable.getEntry(tableRow).getJoinedContainer();

        // Rows added through the editor count as equal. writeConfigData then keeps them, and their
        // Modify checkbox cannot be edited.
        row.setConfigData("isEqual", true);
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        super.valueChanged(e);
        // Intermediate selection events are skipped, so the buttons are updated only for the final
        // selection.
        if(e.getValueIsAdjusting()) {
            return;
        }
        int[] selRows = dialogTableEditor1.getTable().getSelectedModelRows();
        // Remove and edit are enabled only for a non-empty selection that has no removed row.
        // Example: selecting two rows, one of them removed, disables both buttons.
        boolean enableRemove = true;
        for(int selRow : selRows) {
            Boolean removed = (Boolean)((RowDataContainer)joinedTable.getEntry(tableRows.get(selRow)).getJoinedContainer()).getConfigData("isRemoved");
            removed = (removed == null) ? false : removed.booleanValue();
            if(removed) {
                enableRemove = false;
            }
        }
        // These final copies are captured by the deferred Runnable.
        final int selected = selRows.length;
        final boolean remove = enableRemove;
        EventQueue.invokeLater(new Runnable() { public void run() {
            removeButton.setEnabled(selected > 0 && remove);
            dialogTableEditor1.setEditButtonEnabled(selected > 0 && remove);
        }});


        // if any selected row has OTHER_VALUE as its RefValue
        for (ConfigVarOrigInstRow var : dialogTableEditor1.getSelection()) {
            if (var.getConfigData(REF_VALUE) != null
                    && OTHER_VALUE.equals(var.getConfigData(REF_VALUE).varValue)) {
                EventQueue.invokeLater(new Runnable() { public void run() {
                    removeButton.setEnabled( selected > 0 ? false : false);
                    dialogTableEditor1.setEditButtonEnabled(selected > 0);
                    dialogTableEditor1.setDuplicateButtonEnabled( selected > 0 ? false : false);
                 }});
                break;
           }
        }
    }


    @Override
    protected void sensitiveRowDependencies(ConfigVarOrigInstRow tableRow) {
        super.sensitiveRowDependencies(tableRow);
        if(enableRemoveVisualisation) {
            for (ConfigDescriptionValue descrVal : configDescription) {
                switch (descrVal.type) {
                    case BooleanExclusive:
                        boolean checkedElse = false;
                        for (final ConfigVarOrigInstRow row : tableRows) {
                            Boolean removed = (Boolean)((RowDataContainer)joinedTable.getEntry(row).getJoinedContainer()).getConfigData("isRemoved");
                            removed = (removed == null) ? false : removed.booleanValue();
                            if(removed) {
                                row.getConfigData(descrVal.identifier).setValue("0");
                            }
                            else {
                                checkedElse |= ConfigDescriptionValue.boolValueOf(row.getConfigData(descrVal.identifier).varValue);
                                if(checkedElse) {
                                    break;
                                }
                            }
                        }
                        if(!checkedElse) {
                            for (final ConfigVarOrigInstRow row : tableRows) {
                                Boolean removed = (Boolean)((RowDataContainer)joinedTable.getEntry(row).getJoinedContainer()).getConfigData("isRemoved");
                                removed = (removed == null) ? false : removed.booleanValue();
                                if(!removed) {
                                    row.getConfigData(descrVal.identifier).setValue("1");
                                    break;
                                }
                            }
                        }
                        break;
                }
            }
        }
    }

    //
    // InnerClasses
    //

    protected enum ColIndex {
        /**
         * Each constant's ordinal is the model column of that marker. MaxCol's ordinal (2) is the
         * number of marker columns placed before the description columns.
         */
        Modify,
        NotEqual,
        MaxCol
    }

    //
    // InnerClasses
    //

    protected class TableValueTableModel
            extends AbstractTableValueTableModel
    {
        
        /**
         * Converts a model column to an index into configDescription. Example: with two marker
         * columns, model column 3 maps to description 1.
         */
        protected int toTableColumnIndex(int columnIndex) {
            return columnIndex - ColIndex.MaxCol.ordinal();
        }

        protected int getExtraColumnCount() {
            return ColIndex.MaxCol.ordinal();
        }
        
        /**
         * Marker columns are built from the row's flags. Description cells flagged not equal are
         * returned as the CommonValue itself; any other cell takes the base model's value.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            try {
                if (columnIndex < ColIndex.MaxCol.ordinal()) {
                    switch (ColIndex.values()[columnIndex]) {
                        case Modify: {
                            Boolean modified = true;
                            Boolean removed = false;
                            // the row may be missing from the joinedTable
                            if(joinedTable.hasContainer(tableRows.get(rowIndex))) {
                                modified = (Boolean)((RowDataContainer)joinedTable.getEntry(tableRows.get(rowIndex)).getJoinedContainer()).getConfigData("isModified");
                                modified = (modified == null) ? false : modified.booleanValue();
                                removed = (Boolean)((RowDataContainer)joinedTable.getEntry(tableRows.get(rowIndex)).getJoinedContainer()).getConfigData("isRemoved");
                                removed = (removed == null) ? false : removed.booleanValue();
                            }
                            return new EntryModifiedBoolean(modified, removed);
                        }
                        case NotEqual: {
                            Boolean isEqual = true;
                            if(joinedTable.hasContainer(tableRows.get(rowIndex))) {
                                isEqual = (Boolean) ((RowDataContainer) joinedTable.getEntry(tableRows.get(rowIndex)).getJoinedContainer()).getConfigData("isEqual");
                                Boolean modify = (Boolean)((RowDataContainer) joinedTable.getEntry(tableRows.get(rowIndex)).getJoinedContainer()).getConfigData("isModified");
                                if (isEqual != null && modify != null) {
                                    // Example: isEqual=false and isModified=true counts as equal,
                                    // so no icon is shown. If isModified is unset, isEqual is used
                                    // unchanged.
                                    isEqual = isEqual || modify;
                                }
                            }
                            // Equal rows and rows with no isEqual flag give an empty cell; only
                            // unequal rows get the icon.
                            return isEqual == null ? null : isEqual ? null : isNotEqualImage;
                        }
                        default:
                            return "unknown ColIndex";
                    }
                }
                ConfigDescriptionValue descrVal = configDescription.get(toTableColumnIndex(columnIndex));
                CommonValue cell = tableRows.get(rowIndex).getConfigData(descrVal.identifier);
                return cell != null && !cell.isEqual ? cell : super.getValueAt(rowIndex, columnIndex);
            } catch (Exception ex) {
                // Errors are reported through displayThrowable, and the cell is left empty.
                displayThrowable(ex);
                return null;
            }
        }

        /**
         * These classes pick the renderers: EntryModifiedBoolean for Modify, an icon for NotEqual,
         * and the CommonValue handlers set in init_ for all description columns.
         */
        public Class getColumnClass(int columnIndex) {
            if (columnIndex < ColIndex.MaxCol.ordinal()) {
                switch (ColIndex.values()[columnIndex]) {
                    case Modify:
                        return EntryModifiedBoolean.class;
                    case NotEqual:
                        return ImageIcon.class;
                    default:
                        return String.class;
                }                
            }
            return CommonValue.class;
        }

        public String getColumnName(int columnIndex) {
            try {
                if (columnIndex < ColIndex.MaxCol.ordinal()) {
                    switch (ColIndex.values()[columnIndex]) {
                        case NotEqual: {
                           return isNotEqualString; }
                        default:
                            // Marker columns other than NotEqual are named by translation key, for
                            // example "CLMGMT_ColIndex.Modify".
                            return translator.getTranslation("CLMGMT_ColIndex." + ColIndex.values()[columnIndex].name());
                    }
                }
                return super.getColumnName(columnIndex); 
            } catch (Exception ex) {
                // Any failure shows the exception text as the column header.
                return ex.toString();
            }
        }

        /**
         * The Modify checkbox is editable only for rows that are not equal and not removed. Here a
         * missing isEqual counts as false, so a row with a joined entry but no flag is editable. A
         * row without an entry is never editable.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {            
            if (columnIndex < ColIndex.MaxCol.ordinal()) {
                switch (ColIndex.values()[columnIndex]) {
                    case Modify: {
                        Boolean isEqual = true;
                        Boolean removed = false;
                        // the row may be missing from the joinedTable
                        if (joinedTable.hasContainer(tableRows.get(rowIndex))) {
                            isEqual = (Boolean) ((RowDataContainer) joinedTable.getEntry(tableRows.get(rowIndex)).getJoinedContainer()).getConfigData("isEqual");
                            isEqual = (isEqual == null) ? false : isEqual.booleanValue();
                            removed = (Boolean) ((RowDataContainer) joinedTable.getEntry(tableRows.get(rowIndex)).getJoinedContainer()).getConfigData("isRemoved");
                            removed = (removed == null) ? false : removed.booleanValue();
                        }
                        return !(isEqual || removed);
                    }
                    default:
                        return false;
                }
            }
            ConfigDescriptionValue descrVal = configDescription.get(toTableColumnIndex(columnIndex));
            // Removed rows are read-only in every description column. This lookup assumes the row
            // has a joined entry, without the hasContainer check used above.
            Boolean removed = (Boolean)((RowDataContainer)joinedTable.getEntry(tableRows.get(rowIndex)).getJoinedContainer()).getConfigData("isRemoved");
            removed = (removed == null) ? false : removed.booleanValue();
            if(removed) {
                return false;
            }
            CommonValue cell = tableRows.get(rowIndex).getConfigData(descrVal.identifier);

            // Cells flagged not equal are read-only; all other cells follow the base model's rule.
            return cell != null && !cell.isEqual ? false : super.isCellEditable(rowIndex, columnIndex);
        }


        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            try {
                if (columnIndex < ColIndex.MaxCol.ordinal()) {
                    switch (ColIndex.values()[columnIndex]) {
                        case Modify: {
                            ((RowDataContainer)joinedTable.getEntry(tableRows.get(rowIndex)).getJoinedContainer()).setConfigData("isModified", (Boolean)value);

                            doTableCellUpdated(rowIndex, columnIndex);
                            dataModified();
                            break;
                        }
                        default:
                            break;
                    }
                }
                else {
                    ConfigDescriptionValue descrVal = configDescription.get(toTableColumnIndex(columnIndex));
                    CommonValue cellVal = tableRows.get(rowIndex).getConfigData(descrVal.identifier);

                    // A CommonValue from the editor copies its isEqual flag onto the stored cell
                    // and is then unwrapped to its varValue. For Boolean types the text goes
                    // through Boolean.valueOf, so only "true" in any letter case gives true.
                    if(value instanceof CommonValue) {
                        if(cellVal != null) {
                            cellVal.isEqual = ((CommonValue)value).isEqual;
                        }
                        value = ((CommonValue)value).varValue;

                        switch (descrVal.type) {
                            case Boolean:
                            case BooleanExclusive:
                                value = Boolean.valueOf(value.toString());
                                break;
                        }
                    }
                    else {
                        if(cellVal != null) {
                            // A plain value counts as an edit that makes the cell equal in all
                            // objects.
                            cellVal.isEqual = true;
                        }
                    }

                    super.setValueAt(value, rowIndex, columnIndex);
                }
            }
            catch (Exception ex) {
                // The failure is printed and also shown to the user; the cell keeps whatever the
                // base model had stored before the error.
                ex.printStackTrace();
                displayThrowable(ex);
            }                    
        }
    }

    protected class TableValueTableHeader
            extends AbstractTableValueTableHeader
    {
        
        /**
         * Marker columns get no tooltip. Description columns use the header's getToolTipText by
         * column index.
         */
        public String getToolTipText(MouseEvent e) {
        
            int columnIndex = columnAtPoint( e.getPoint() );

            if (columnIndex < ColIndex.MaxCol.ordinal()) {
                switch (ColIndex.values()[columnIndex]) {
                    case Modify:
                        return null;
                    case NotEqual:
                        return null;
                    default:
                        return null;
                }                
            }
            return getToolTipText(columnIndex);
        }
    }

    /**
     * A row whose RefValue column holds this value has remove and duplicate disabled in
     * valueChanged.
     */
    private static final String OTHER_VALUE = "OTHER_VALUE";
    private static final String REF_VALUE = "RefValue";
    
}
