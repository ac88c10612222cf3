package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.EntryDialog;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.table.TableRowSorter;

/**
 * Link aggregation: the member ports of the device's LAGs, one row per LAG and port, from the
 * interface stack of the IF MIB (the LAG interface stacked above its port). The create button
 * puts a port into a LAG given by its interface number, the add-port button puts another port
 * into the selected row's LAG; the remove button takes the selected ports out again.
 */
public class LagPanel extends TableContainer {

    private final EntryDialog dialog = new EntryDialog();

    public LagPanel(DataPanel dp) {
        MtTableModel tm = new MtTableModel() {
            @Override
            protected Object getExtraValueAt(int row, int column) {
                // column 0 is the LAG (higher layer), column 1 the port (lower layer)
                return Integer.valueOf((int) getEntryAtIndex(row).getIndex().getNodeAt(column));
            }
        };
        tm.setTableName("ifStackEntry");
        tm.setAttributes(new MtTableModel.Element(Dialog2Utilities.getString("dialog.lag.column.lag"), Integer.class),
                new MtTableModel.Element(Dialog2Utilities.getString("global.string.port"), Integer.class),
                Dialog2Utilities.createElement("ifStackStatus"));
        tm.setEntryModel(new RowStatusModel("ifStackStatus"), new MtTableModel.RowBasedWrite());
        setModel(tm);
        // the stack's rows with 0 at one end only mark the top or bottom of a stack
        TableRowSorter<MtTableModel> sorter = new TableRowSorter<MtTableModel>(tm);
        sorter.setRowFilter(new RowFilter<MtTableModel, Integer>() {
            @Override
            public boolean include(Entry<? extends MtTableModel, ? extends Integer> entry) {
                Oid index = entry.getModel().getEntryAtIndex(entry.getIdentifier().intValue()).getIndex();
                return index.getNodeAt(0) != 0 && index.getNodeAt(1) != 0;
            }
        });
        setFixedColumns(2);
        getTable().setRowSorter(sorter);
        getFixedTable().setRowSorter(sorter);
        getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
        getFixedTable().getColumnModel().getColumn(1).setCellRenderer(new TextCellRenderer.PortCellRenderer());
    }

    public JButton getCreateButton(final DataPanel dp) {
        JButton button = new JButton(Dialog2Utilities.getString("global.button.createEntry.text"));
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                addPort(dp, "");
            }
        });
        return button;
    }

    public JButton getAddPortButton(final DataPanel dp) {
        JButton button = new JButton(Dialog2Utilities.getString("dialog.lag.button.addPort.text"));
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int row = getFixedTable().getSelectedRow();
                if (row == -1) {
                    OptionPane.showMessageDialog(dp, Dialog2Utilities.getString("dialog.lag.errorMessage.noLagSelected"),
                            Dialog2Utilities.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
                addPort(dp, String.valueOf(getFixedTable().getValueAt(row, 0)));
            }
        });
        return button;
    }

    /** Asks for LAG and port and stacks the port under the LAG. */
    private void addPort(final DataPanel dp, String lag) {
        final int[] input = (int[]) dialog.showOwnDialog(EntryDialog.Type.CREATE, dp, new MemberComponent(lag));
        if (input == null) {
            return;
        }
        if (input[0] <= 0 || input[1] <= 0 || input[0] == input[1]) {
            OptionPane.showMessageDialog(dp, Dialog2Utilities.getString("dialog.lag.errorMessage.invalidMember"),
                    Dialog2Utilities.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
            @Override
            public Void doInBackground() throws Exception {
                MibTableUtilities.setInstanceVariable(dp.getAgent(), "ifStackStatus", new Oid(input),
                        SNMPv2_TC.RowStatus.CREATE_AND_GO);
                return null;
            }

            @Override
            public void done(Void v) {
                dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
            }
        });
    }

    /** Input of the create and add-port dialogs: interface numbers of the LAG and the port. */
    static class MemberComponent extends EntryDialog.InputComponent {

        private final JPanel panel = new JPanel(new GridLayout(2, 2, 3, 3));
        private final JTextField lag;
        private final JTextField port = new JTextField(8);

        MemberComponent(String lag) {
            this.lag = new JTextField(lag, 8);
            panel.add(new JLabel(Dialog2Utilities.getString("dialog.lag.column.lag")));
            panel.add(this.lag);
            panel.add(new JLabel(Dialog2Utilities.getString("global.string.port")));
            panel.add(port);
        }

        /** LAG and port as interface numbers; 0 and 0 where one is no number. */
        @Override
        public Object getInput() {
            try {
                return new int[] { Integer.parseInt(lag.getText().trim()), Integer.parseInt(port.getText().trim()) };
            } catch (NumberFormatException e) {
                return new int[] { 0, 0 };
            }
        }

        @Override
        public JComponent getComponent() {
            return panel;
        }

        @Override
        public JComponent getInitialFocusComponent() {
            return lag.getText().isEmpty() ? lag : port;
        }
    }
}
