/*
 * Lists hm2AutoDisableIntfEntry with the port and its recovery timer, adding the error reason,
 * remaining time and oper state only when the mode is online. The reset button maps the selected
 * view rows to model entries. It sets hm2AutoDisableIntfReset to TRUE at each entry's index in a
 * background runner. Afterwards it starts an asynchronous LOAD to show the new states.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

/**
 * Port monitor: the ports that a monitored condition (link flaps, CRC errors, duplex mismatch,
 * overload, speed and duplex) can switch off, with the time after which a port comes back and,
 * online, why and how long it is off. The reset button brings the selected ports back at once.
 */
public class PortMonitorPanel extends TableContainer {

    public PortMonitorPanel(WebInterfaceMode mode) {
        MtTableModel tm = new MtTableModel();
        tm.setTableName("hm2AutoDisableIntfEntry");
        List<BaseElement> elements = new ArrayList<BaseElement>();
        elements.add(Dialog2Utilities.createElement("hm2IfacePhysIndex"));
        elements.add(Dialog2Utilities.createElement("hm2AutoDisableIntfTimer"));
        // Offline the table has only two columns, so column indexes past 1 exist only online.
        if (mode.isOnline()) {
            elements.add(Dialog2Utilities.createElement("hm2AutoDisableIntfErrorReason"));
            elements.add(Dialog2Utilities.createElement("hm2AutoDisableIntfRemainingTime"));
            elements.add(Dialog2Utilities.createElement("hm2AutoDisableIntfOperState"));
        }
        tm.setAttributes(elements.toArray(new BaseElement[0]));
        // No row status model is given; edited rows are written row by row.
        tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
        setModel(tm);
        // The port column stays fixed while the other columns scroll.
        setFixedColumns(1);
        getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
    }

    public JButton getResetButton(final DataPanel dp) {
        JButton button = new JButton(Dialog2Utilities.getString("global.string.reset"));
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                final List<Oid> rows = new ArrayList<Oid>();
                for (int row : getTable().getSelectedRows()) {
                    MtTableModel model = (MtTableModel) getTable().getModel();
                    // convertRowIndexToModel turns the view row into the model row, so a sorted
                    // table still resets the entry the user picked. The full index OID is kept,
                    // not only its last node.
                    rows.add(model.getEntryAtIndex(getTable().convertRowIndexToModel(row)).getIndex());
                }
                // With nothing selected, no set is sent and no reload starts.
                if (rows.isEmpty()) {
                    return;
                }
                dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
                    @Override
                    public Void doInBackground() throws Exception {
                        for (Oid row : rows) {
                            // Each selected row gets its own set. An exception on one ends the
                            // loop, so the rows after it are not reset.
                            MibTableUtilities.setInstanceVariable(dp.getAgent(), "hm2AutoDisableIntfReset", row,
                                    SNMPv2_TC.TruthValue.TRUE);
                        }
                        return null;
                    }

                    @Override
                    public void done(Void v) {
                        // The asynchronous LOAD reads the table again after the resets.
                        dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                    }
                });
            }
        });
        return button;
    }
}
