package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

/**
 * The configuration tab of the port dialog: every port with its name, its description (alias),
 * whether it is switched on, whether it has a link and whether a link change is reported by a
 * trap. With the traffic feature the port's egress shaping rate is added. Changed cells are
 * written with the dialog's write button.
 */
public class PortConfigTable extends TableContainer {

    public PortConfigTable(boolean withTrafficShaping, boolean withLed) {
        MtTableModel tm = new MtTableModel();
        TableRowSorter<MtTableModel> sorter = Dialog2Utilities.createNonPhysicalAndNonLREAndNonLagPortFilter(tm);
        tm.setTableName("ifEntry");
        tm.addClientTable("ifXEntry", "masterIndex");
        List<BaseElement> elements = new ArrayList<BaseElement>();
        elements.add(Dialog2Utilities.createElement("ifIndex"));
        elements.add(Dialog2Utilities.createElement("ifName"));
        elements.add(Dialog2Utilities.createElement("ifAlias"));
        elements.add(Dialog2Utilities.createElement("ifAdminStatus"));
        elements.add(Dialog2Utilities.createElement("ifOperStatus"));
        elements.add(Dialog2Utilities.createElement("ifLinkUpDownTrapEnable"));
        if (withTrafficShaping) {
            tm.addClientTable("hm2TrafficMgmtIfEntry", "masterIndex");
            elements.add(Dialog2Utilities.createElement("hm2TrafficMgmtIfEgressShapingRate"));
        }
        tm.setAttributes(elements.toArray(new BaseElement[0]));
        tm.setEntryModel(null, new MtTableModel.CellBasedWrite());
        setModel(tm);
        if (withTrafficShaping) {
            addOptionalTable("hm2TrafficMgmtIfEntry");
        }
        setFixedColumns(1);
        getTable().setRowSorter(sorter);
        getFixedTable().setRowSorter(sorter);
        getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
        // scrolling columns: 0 name, 1 alias, 2 admin status, 3 oper status, 4 link trap
        TableColumnModel columns = getTable().getColumnModel();
        for (int column : new int[] { 2, 4 }) {
            columns.getColumn(column).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
            columns.getColumn(column).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        }
        columns.getColumn(3).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
    }
}
