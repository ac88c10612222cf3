/*
 * Stacks two parts on one dialog. A record container at grid row 0 shows the bridge's scalar
 * global GMRP status with an operation radio-button editor. Below it, at grid row 1, a table joins
 * the interface table with the per-port GMRP entries and takes the remaining space. The table's
 * changes are written row by row.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;

import java.awt.Point;

import javax.swing.table.TableRowSorter;

/**
 * GMRP: the global GMRP status of the bridge (dot1dGmrpStatus) above the GMRP status of every
 * port (dot1dPortGmrpStatus), built like the GVRP dialog.
 */
public class GMRPPanel extends MultiDataManager {

    public GMRPPanel() {
        RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(
                Dialog2Utilities.getString("global.string.operation"),
                new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.both), Integer.valueOf(0))));
        rc.setTableName("dot1dExtBase");
        // The global status is a scalar, so it is read and written at instance 0.
        rc.setInstance(new Oid(0));
        rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("dot1dGmrpStatus"));
        rc.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());
        add(rc, new GridBagConstraintsExt(new Point(0, 0)));

        MtTableModel tm = new MtTableModel();
        tm.setTableName("ifEntry");
        // Joins the per-port GMRP rows onto the interface rows through "masterIndex", so each
        // interface row can carry its port's GMRP status.
        tm.addClientTable("dot1dPortGmrpEntry", "masterIndex");
        // The sorter is built from the model here but only takes effect once it is set on the
        // table below.
        TableRowSorter<MtTableModel> sorter = Dialog2Utilities.createVlanOtherMemberOfLREMemberOfLagFilter(tm);
        tm.setAttributes(
                Dialog2Utilities.createElement("ifIndex"),
                Dialog2Utilities.createElement("dot1dPortGmrpStatus"));
        // Edits are written back one whole row at a time rather than cell by cell.
        tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
        TableContainer tc = new TableContainer(tm);
        tc.getTable().setRowSorter(sorter);
        tc.addOptionalTable("dot1dPortGmrpEntry");
        // Column 0 is ifIndex, drawn as a port; column 1 is the per-port GMRP status, shown and
        // edited as an enabled checkbox.
        tc.getTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
        tc.getTable().getColumnModel().getColumn(1).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        tc.getTable().getColumnModel().getColumn(1).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        // The table gets all the spare weight and fills both ways, anchored at the top under the
        // global status.
        add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL,
                GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
    }
}
