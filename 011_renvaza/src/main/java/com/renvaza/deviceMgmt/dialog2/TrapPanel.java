/*
 * Lists the SNMP target address rows, with a first, fixed column holding the name rebuilt from the
 * row index. Changes are written row by row, and removal goes through the row status column.
 * getCreateButton returns a button whose dialog asks for a name and an address (TargetComponent
 * supplies both trimmed). It checks the address, then in the background creates the row with
 * createAndWait, sets domain, address, tag list and params, makes it active and reloads the
 * dialog.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.EntryDialog;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.TAddress;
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

/**
 * Trap destinations: the target addresses of the standard SNMP target MIB, each with its name,
 * address (IP:port), parameters and tags, removed through their row status. The create button
 * asks for a name and an address and creates the target as the kernel's SNMP target manager
 * does: UDP domain, the address, the name as tag and parameter name, then active.
 */
public class TrapPanel extends TableContainer {

    /** snmpUDPDomain */
    private static final Oid UDP_DOMAIN = new Oid("1.3.6.1.6.1.1");

    public TrapPanel() {
        // Each node of the index becomes one character. For example, nodes 116 and 49 give the
        // name "t1"; this is the reverse of how the create button builds the index from the name's
        // bytes.
        MtTableModel tm = new MtTableModel() {
            @Override
            protected Object getExtraValueAt(int row, int column) {
                // the name is the row's index (an implied string)
                Oid index = getEntryAtIndex(row).getIndex();
                StringBuilder name = new StringBuilder();
                for (int i = 0; i < index.getSize(); i++) {
                    name.append((char) index.getNodeAt(i));
                }
                return name.toString();
            }
        };
        tm.setTableName("snmpTargetAddrEntry");
        // The name is an extra String element filled by getExtraValueAt, not a column read from
        // the entry; the four others are entry columns.
        tm.setAttributes(new MtTableModel.Element(Dialog2Utilities.getString("mibVar.snmpTargetAddrName"), String.class),
                Dialog2Utilities.createElement("snmpTargetAddrTAddress"),
                Dialog2Utilities.createElement("snmpTargetAddrParams"),
                Dialog2Utilities.createElement("snmpTargetAddrTagList"),
                Dialog2Utilities.createElement("snmpTargetAddrRowStatus"));
        // The row status model lets rows be removed, and RowBasedWrite writes a changed row as a
        // whole.
        tm.setEntryModel(new RowStatusModel("snmpTargetAddrRowStatus"), new MtTableModel.RowBasedWrite());
        setModel(tm);
        // The name stays fixed on the left while the other columns scroll.
        setFixedColumns(1);
        // Column 0 of the scrolling table is snmpTargetAddrTAddress, which the converter shows in
        // readable form.
        getTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer<>(Converter.TADDRESS_CONVERTER));
    }

    public JButton getCreateButton(final DataPanel dp) {
        // One EntryDialog is built per button and reused on every click.
        final EntryDialog dialog = new EntryDialog();
        dialog.setDialogInfo(EntryDialog.Type.CREATE, Dialog2Utilities.getString("global.button.createEntry.text"), null, null);
        JButton button = new JButton(Dialog2Utilities.getString("global.button.createEntry.text"));
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                final String[] input = (String[]) dialog.showOwnDialog(EntryDialog.Type.CREATE, dp, new TargetComponent());
                // null means the dialog was cancelled. An empty name is refused because the name
                // is the row's index.
                if (input == null || input[0].isEmpty()) {
                    return;
                }
                final TAddress address;
                try {
                    // An address TAddress cannot parse stops here with a message, before anything
                    // is written to the device.
                    address = new TAddress(input[1]);
                } catch (IllegalArgumentException ex) {
                    OptionPane.showMessageDialog(dp, Dialog2Utilities.getFormattedString("dialog.trap.errorMessage.address",
                            new Object[] { input[1] }), Dialog2Utilities.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
                dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
                    @Override
                    public Void doInBackground() throws Exception {
                        // The name's bytes form the index, so the row can later be read back by
                        // getExtraValueAt.
                        OctetString name = OctetString.valueOf(input[0]);
                        Oid index = new Oid(name.getInts());
                        // createAndWait makes the row exist, not yet active, so its columns can be
                        // set before it takes effect. An exception in any step ends the sequence
                        // at that step.
                        MibTableUtilities.setInstanceVariable(dp.getAgent(), "snmpTargetAddrRowStatus", index,
                                SNMPv2_TC.RowStatus.CREATE_AND_WAIT);
                        MibTableUtilities.setInstanceVariables(dp.getAgent(), new String[] { "snmpTargetAddrTDomain",
                                "snmpTargetAddrTAddress", "snmpTargetAddrTagList", "snmpTargetAddrParams" }, index,
                                new Object[] { UDP_DOMAIN, address.toOctetString(), name, name });
                        // Activation comes last, after domain and address are set.
                        MibTableUtilities.setInstanceVariable(dp.getAgent(), "snmpTargetAddrRowStatus", index,
                                SNMPv2_TC.RowStatus.ACTIVE);
                        return null;
                    }

                    @Override
                    public void done(Void v) {
                        // Reloads asynchronously so the new row appears in the table.
                        dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                    }
                });
            }
        });
        return button;
    }

    /** Input of the create dialog: the target's name and its address as IP:port. */
    static class TargetComponent extends EntryDialog.InputComponent {

        /**
         * Two rows of label and field, with 3 pixels of spacing.
         */
        private final JPanel panel = new JPanel(new GridLayout(2, 2, 3, 3));
        private final JTextField name = new JTextField(20);
        private final JTextField address = new JTextField(20);

        TargetComponent() {
            panel.add(new JLabel(Dialog2Utilities.getMibString("snmpTargetAddrName")));
            panel.add(name);
            panel.add(new JLabel(Dialog2Utilities.getMibString("snmpTargetAddrTAddress")));
            panel.add(address);
        }

        @Override
        public Object getInput() {
            // Trimming keeps leading and trailing spaces out of the name, and therefore out of the
            // row index.
            return new String[] { name.getText().trim(), address.getText().trim() };
        }

        @Override
        public JComponent getComponent() {
            return panel;
        }

        @Override
        public JComponent getInitialFocusComponent() {
            // Focus starts on the name, the field that must not be empty.
            return name;
        }
    }
}
