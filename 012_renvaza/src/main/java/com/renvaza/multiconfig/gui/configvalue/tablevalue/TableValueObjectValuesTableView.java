/*
 * Shows the configuration value rows of one or several objects read-only, with an extra leading
 * column giving the name of the object each row belongs to. Two structures are filled from the
 * same data in the same order: a matrix joining each object with every one of its value rows,
 * flattened into one object per row for the name column, and a matrix of value rows, each with an
 * empty info container, passed to setConfigTable. Because both iterate the objects and their rows
 * identically, entry i of the name list belongs to table row i. Writing is rejected with
 * UnsupportedOperationException. The view sorts by object name unless some description value has a
 * positive sort priority.
 */
package com.renvaza.multiconfig.gui.configvalue.tablevalue;

import com.renvaza.common.utils.DialogContext;
import com.renvaza.multiconfig.model.ConfigAccessType;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.ObjectValues;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValue;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.JoinedContainerMatrix;
import com.renvaza.multiconfig.model.datacontainer.RowDataContainer;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.multiconfig.model.datacontainer.implementations.DataContainerRow;
import com.renvaza.multiconfig.model.datacontainer.implementations.JoinedContainerMatrixImpl;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TableValueObjectValuesTableView extends TableValueTableView<ConfigValueRow>
{
    /**
     * One entry per table row, holding the owning object; rebuilt by udpateTableRows.
     */
    private List<ConfigObject> tableRowsObjects = new ArrayList<ConfigObject>();
    private JoinedContainerMatrix<ConfigObject, ConfigValueRow> tableRowsObjectValues;

    public TableValueObjectValuesTableView(ConfigDescription configDescription, DialogContext context)
    {
        super(configDescription, context);
        init(new TableValueObjectValuesTableModel(), new TableValueObjectValuesTableHeader(), DataContainerFactory.newConfigValueRow(), context);
        boolean foundSorting = false;
        for (ConfigDescriptionValue configDescriptionValue : configDescription)
        {
            if (configDescriptionValue.sortpriority > 0)
            {
                foundSorting = true;
                break;
            }
        }
        // Falls back to sorting by the name column when no description value sets a sort priority.
        if (!foundSorting)
            sortCol = ColIndex.ObjName.ordinal();
    }

    @Override
    public ConfigAccessType getAccessType()
    {
        return ConfigAccessType.ReadOnly;
    }

    @Override
    public void getCommonData()
    {
        // The rows of all objects are kept as they are, so an object with three rows contributes
        // three table rows.
        Collection<ObjectValues> objsValues = commonValueProvider.getObjsValues(); // rows of all objects, not intersected
        tableRowsObjectValues = wrap2ObjValueRow(objsValues);
        // The name list is rebuilt before setConfigTable, so it already matches the new rows when
        // the table is set.
        udpateTableRows();

        setConfigTable(wrap2ConfigValueRow(objsValues));
    }

    @Override
    public void getObjData(ConfigObject refObj)
    {
        ConfigValueTable valueTable = commonValueProvider.getObjValueTable(refObj);
        tableRowsObjectValues = wrap2ObjValueRow(null, refObj, valueTable);
        udpateTableRows();

        setConfigTable(wrap2ConfigValueRow(null, valueTable));
    }

    @Override
    public void writeConfigData()
    {
        // not supported
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public boolean checkWrite()
    {
        // not supported
        throw new UnsupportedOperationException("Not supported.");
    }

    /**
     * Flattens the object-to-row matrix into one object per row, in the matrix's iteration order.
     */
    private void udpateTableRows()
    {
        tableRowsObjects.clear();
        for (JoinedContainerMatrix.Entry<ConfigObject, ConfigValueRow> entry : tableRowsObjectValues.getJoinedSubsIterable())
        {
            tableRowsObjects.add(entry.getContainer());
        }
    }

    /**
     * Appends every object's rows into one matrix. Example: objects with 2 and 3 rows give 5
     * entries. An empty collection yields an empty matrix instead of null.
     */
    private JoinedContainerMatrix<ConfigValueRow, RowDataContainer<Boolean>> wrap2ConfigValueRow(Collection<ObjectValues> objsValues)
    {
        JoinedContainerMatrix<ConfigValueRow, RowDataContainer<Boolean>> joined = null;
        for (ObjectValues objValues : objsValues)
        {
            joined = wrap2ConfigValueRow(joined, objValues.valueTable);
        }
        if (joined == null)
            joined = new JoinedContainerMatrixImpl<ConfigValueRow, RowDataContainer<Boolean>>();
        return joined;
    }

    /**
     * Creates the matrix when joined is null; otherwise it appends. Each value row is paired with
     * a new, empty info container.
     */
    private JoinedContainerMatrix<ConfigValueRow, RowDataContainer<Boolean>> wrap2ConfigValueRow(JoinedContainerMatrix<ConfigValueRow, RowDataContainer<Boolean>> joined,
            ConfigValueTable valueTable)
    {
        if (joined == null)
            joined = new JoinedContainerMatrixImpl<ConfigValueRow, RowDataContainer<Boolean>>();
        List<RowDataContainer<Boolean>> infos = new ArrayList<RowDataContainer<Boolean>>();
        for (ConfigValueRow row : valueTable.getRowIterable())
        {
            infos.add(new DataContainerRow<Boolean>());
        }
        joined.addAllJoinedSubs(valueTable.getRowIterable(), infos);
        return joined;
    }

    private JoinedContainerMatrix<ConfigObject, ConfigValueRow> wrap2ObjValueRow(Collection<ObjectValues> objsValues)
    {
        JoinedContainerMatrix<ConfigObject, ConfigValueRow> joined = null;
        for (ObjectValues objValues : objsValues)
        {
            joined = wrap2ObjValueRow(joined, objValues.configIdentity.configObj, objValues.valueTable);
        }
        if (joined == null)
            joined = new JoinedContainerMatrixImpl<ConfigObject, ConfigValueRow>();
        return joined;
    }

    /**
     * Repeats confObj once per value row, so each row is keyed by the object that owns it.
     */
    private JoinedContainerMatrix<ConfigObject, ConfigValueRow> wrap2ObjValueRow(JoinedContainerMatrix<ConfigObject, ConfigValueRow> joined, ConfigObject confObj,
            ConfigValueTable valueTable)
    {
        if (joined == null)
            joined = new JoinedContainerMatrixImpl<ConfigObject, ConfigValueRow>();
        List<ConfigObject> confObjList = new ArrayList<ConfigObject>();
        for (ConfigValueRow row : valueTable.getRowIterable())
        {
            confObjList.add(confObj);
        }
        joined.addAllJoinedSubs(confObjList, valueTable.getRowIterable());
        return joined;
    }

    /**
     * ObjName is the only extra column. The ordinal of MaxCol (1) is the number of extra columns
     * placed before the value columns.
     */
    private enum ColIndex
    {
        ObjName, MaxCol
    }

    protected class TableValueObjectValuesTableModel extends AbstractTableValueTableModel
    {
        protected TableValueObjectValuesTableModel()
        {
            super();
        }

        @Override
        protected int toTableColumnIndex(int columnIndex)
        {
            // Shifts past the extra columns: table column 1 maps to value column 0.
            return columnIndex - ColIndex.MaxCol.ordinal();
        }

        @Override
        protected int getExtraColumnCount()
        {
            return ColIndex.MaxCol.ordinal();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            try
            {
                if (columnIndex < ColIndex.MaxCol.ordinal())
                {
                    switch (ColIndex.values()[columnIndex])
                    {
                    case ObjName:
                        // Row indices line up with tableRowsObjects because both are filled in the
                        // same order as the value rows.
                        return tableRowsObjects.get(rowIndex).objName;
                    default:
                        return "unknown ColIndex";
                    }
                }
                return super.getValueAt(rowIndex, columnIndex);
            }
            catch (Exception ex)
            {
                // Errors are displayed to the user and the cell shows null.
                displayThrowable(ex);
            }
            return null;
        }

        @Override
        public Class getColumnClass(int columnIndex)
        {
            if (columnIndex < ColIndex.MaxCol.ordinal())
            {
                switch (ColIndex.values()[columnIndex])
                {
                default:
                    return String.class;
                }
            }
            return super.getColumnClass(columnIndex);
        }

        @Override
        public String getColumnName(int columnIndex)
        {
            try
            {
                if (columnIndex < ColIndex.MaxCol.ordinal())
                {
                    switch (ColIndex.values()[columnIndex])
                    {
                    case ObjName:
                        return translator.getTranslation("NAME");
                    default:
                        return translator.getTranslation("CLMGMT_ColIndex." + ColIndex.values()[columnIndex].name());
                    }
                }
                return super.getColumnName(columnIndex);
            }
            catch (Exception ex)
            {
                // A failing lookup shows the exception text as the column title rather than
                // propagating the error.
                return ex.toString();
            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            // Every cell is read-only, matching the ReadOnly access type, and setValueAt ignores
            // input.
            return false;
        }

        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex)
        {
            // not possible
        }
    }

    protected class TableValueObjectValuesTableHeader extends AbstractTableValueTableHeader
    {
        protected TableValueObjectValuesTableHeader()
        {
            super();
        }

        @Override
        public String getToolTipText(MouseEvent e)
        {
            int columnIndex = columnAtPoint(e.getPoint());
            if (columnIndex < ColIndex.MaxCol.ordinal())
            {
                switch (ColIndex.values()[columnIndex])
                {
                case ObjName:
                    // The name column has no tooltip. Value columns use the inherited tooltip
                    // lookup.
                    return null;
                default:
                    return null;
                }
            }
            return getToolTipText(columnIndex);
        }
    }
}
