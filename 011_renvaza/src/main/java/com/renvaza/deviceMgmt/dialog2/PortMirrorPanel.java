package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Port mirroring: every copy of a source port's frames to a destination port, with its
 * direction and status, from the standard port copy table (SMON MIB). Source and destination
 * form the row index. The delete button resets the device's whole mirroring configuration.
 */
public class PortMirrorPanel extends TableContainer {

    public PortMirrorPanel(final DataPanel dp) {
        MtTableModel tm = new MtTableModel() {
            @Override
            protected Object getExtraValueAt(int row, int column) {
                // columns 0 and 1 are the source and destination port of the row's index
                return Integer.valueOf((int) getEntryAtIndex(row).getIndex().getNodeAt(column));
            }
        };
        tm.setTableName("portCopyEntry");
        tm.setAttributes(new MtTableModel.Element(Dialog2Utilities.getString("mibVar.portCopySource"), Integer.class),
                new MtTableModel.Element(Dialog2Utilities.getString("mibVar.portCopyDest"), Integer.class),
                Dialog2Utilities.createElement("portCopyDirection"),
                Dialog2Utilities.createElement("portCopyStatus"));
        tm.setEntryModel(new RowStatusModel("portCopyStatus"), new MtTableModel.RowBasedWrite());
        setModel(tm);
        setFixedColumns(2);
        getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
        getFixedTable().getColumnModel().getColumn(1).setCellRenderer(new TextCellRenderer.PortCellRenderer());
    }

    /** A button that resets the port mirroring of the device and loads the dialog again. */
    public static JButton getDeleteButton(final DataPanel dp) {
        JButton button = new JButton(Dialog2Utilities.getString("global.string.delete"));
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
                    @Override
                    public Void doInBackground() throws Exception {
                        // like the device's other reset objects, 1 starts the reset
                        MibTableUtilities.setScalarVariable(dp.getAgent(), "hm2AgentPortMirrorReset", Integer.valueOf(1));
                        return null;
                    }

                    @Override
                    public void done(Void v) {
                        dp.load();
                    }
                });
            }
        });
        return button;
    }
}
