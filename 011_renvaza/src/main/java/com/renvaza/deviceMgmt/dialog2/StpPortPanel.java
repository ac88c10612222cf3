package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableRowSorter;

/**
 * Spanning tree settings of every port from the standard bridge MIBs: STP on or off, priority,
 * path cost, admin edge port and point-to-point, and online the port state, whether it works
 * as edge port and the designated root. The bridge ports are joined to the interfaces on their
 * index, as everywhere in the dialogs.
 */
public class StpPortPanel extends TableContainer {

    public StpPortPanel(WebInterfaceMode mode) {
        MtTableModel tm = new MtTableModel();
        TableRowSorter<MtTableModel> sorter = Dialog2Utilities.createNonPhysicalAndNonLREPortFilter(tm);
        tm.setTableName("ifEntry");
        tm.addClientTable("dot1dStpPortEntry", "masterIndex");
        tm.addClientTable("dot1dStpExtPortEntry", "masterIndex");
        List<BaseElement> elements = new ArrayList<BaseElement>();
        elements.add(Dialog2Utilities.createElement("ifIndex"));
        elements.add(Dialog2Utilities.createElement("dot1dStpPortEnable"));
        elements.add(Dialog2Utilities.createElement("dot1dStpPortPriority"));
        elements.add(Dialog2Utilities.createElement("dot1dStpPortPathCost"));
        elements.add(Dialog2Utilities.createElement("dot1dStpPortAdminEdgePort"));
        elements.add(Dialog2Utilities.createElement("dot1dStpPortAdminPointToPoint"));
        if (mode.isOnline()) {
            elements.add(Dialog2Utilities.createElement("dot1dStpPortState"));
            elements.add(Dialog2Utilities.createElement("dot1dStpPortOperEdgePort"));
            elements.add(Dialog2Utilities.createElement("dot1dStpPortDesignatedRoot"));
        }
        tm.setAttributes(elements.toArray(new BaseElement[0]));
        tm.setEntryModel(null, new MtTableModel.CellBasedWrite());
        setModel(tm);
        addOptionalTable("dot1dStpPortEntry");
        addOptionalTable("dot1dStpExtPortEntry");
        setFixedColumns(1);
        getTable().setRowSorter(sorter);
        getFixedTable().setRowSorter(sorter);
        getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
        // column 0 of the scrolling table is dot1dStpPortEnable: enabled(1), disabled(2)
        getTable().getColumnModel().getColumn(0).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        getTable().getColumnModel().getColumn(0).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
    }
}
