/*
 * Lists the rows of dot1xAuthSessionStatsEntry with a first column that is no MIB object but the
 * port taken from each row's index. The remove button gathers the ports of the selected rows and
 * sets hm2AgentDot1xPortStatsClear to 1 for each in a background runner. It then starts an
 * asynchronous LOAD so the table shows the device's state after the clear.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;

/**
 * 802.1X port authentication history: the authentication sessions of every port (user, session,
 * duration, method and why the session ended) from the standard PAE MIB. The remove button
 * clears the 802.1X statistics of the ports of the selected rows.
 */
public class PortAuthHistoryPanel extends TableContainer {

    public PortAuthHistoryPanel() {
        // The anonymous model supplies the value of the extra Port column, which has no MIB object
        // behind it.
        MtTableModel tm = new MtTableModel() {
            @Override
            protected Object getExtraValueAt(int row, int column) {
                // the port is the row's index
                return Integer.valueOf((int) getEntryAtIndex(row).getIndex().getLastNode());
            }
        };
        tm.setTableName("dot1xAuthSessionStatsEntry");
        tm.setAttributes(new MtTableModel.Element(Dialog2Utilities.getString("global.string.port"), Integer.class),
                Dialog2Utilities.createElement("dot1xAuthSessionUserName"),
                Dialog2Utilities.createElement("dot1xAuthSessionId"),
                Dialog2Utilities.createElement("dot1xAuthSessionTime"),
                Dialog2Utilities.createElement("dot1xAuthSessionAuthenticMethod"),
                Dialog2Utilities.createElement("dot1xAuthSessionTerminateCause"));
        setModel(tm);
        setFixedColumns(1);
        // The fixed port column shows its interface numbers through the port renderer.
        getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
    }

    public JButton getRemoveButton(final DataPanel dp) {
        JButton button = new JButton(BaseDialogUtilities.getString("button.remove.text"));
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A TreeSet drops duplicate ports and sorts them. For example, selecting two
                // sessions of port 3 and one of port 1 clears port 1, then port 3, once each.
                final Set<Integer> ports = new TreeSet<Integer>();
                for (int row : getTable().getSelectedRows()) {
                    // The selected row numbers of the scrolling table are used to read column 0 of
                    // the fixed table at the same row.
                    ports.add((Integer) getFixedTable().getValueAt(row, 0));
                }
                // With nothing selected, no set is sent and no reload starts.
                if (ports.isEmpty()) {
                    return;
                }
                dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
                    @Override
                    public Void doInBackground() throws Exception {
                        for (Integer port : ports) {
                            // Each port becomes a one-node instance, so port 7 writes the object
                            // at instance 7.
                            MibTableUtilities.setInstanceVariable(dp.getAgent(), "hm2AgentDot1xPortStatsClear",
                                    new Oid(port.intValue()), Integer.valueOf(1));
                        }
                        return null;
                    }

                    @Override
                    public void done(Void v) {
                        dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                    }
                });
            }
        });
        return button;
    }
}
