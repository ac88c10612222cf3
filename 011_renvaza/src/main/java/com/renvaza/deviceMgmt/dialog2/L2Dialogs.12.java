package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.components.table.editable.TableCellChangedRenderer;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.deviceMgmt.basedialog.CellConditionEnabledModel;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.EntryDialog;
import com.renvaza.deviceMgmt.basedialog.JTableExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.renderer.PortListCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.ComboBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.FullJoinedMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.TableEntryList;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class L2Dialogs {

    /**
     * Shows a dash when the lease time is null; only non-null values reach the base TimeTicks
     * conversion.
     */
    private static class DHCPSnoopingLeaseTimeConverter extends Converter.TimeTicksConverter {
        @Override
        public String convert2StringIntern(TimeTicks value) {
            if (value == null) {
                return "-";
            }
            return super.convert2StringIntern(value);
        }
    }

    private static class DHCPSnoopingVlanConverter implements Converter<Number> {
        @Override
        public String convert2String(Number value) throws Editor.InvalidValueException {
            // The value must not be null, since toString is called on it directly.
            return value.toString();
        }

        @Override
        public Number convert2ASN1Object(String s) throws NotConvertableException {
            // Parses the text as a Gauge and rethrows a parse failure as NotConvertableException,
            // keeping the cause and the rejected input.
            try {
                return new Gauge(s);
            } catch (NumberFormatException ex) {
                throw new NotConvertableException(ex.getMessage(), ex, s);
            }
        }
    }

    /**
     * Builds the DHCP snooping binding table, which lists static and dynamic bindings together,
     * with buttons to create and remove static bindings.
     */
    public static Component createDHCPSnoopingBindingDialog(String target, WebInterfaceMode mode) {
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

        final DefaultTableCellRenderer nullRenderer = new TableCellChangedRenderer();
        MibTable hm2AgentStaticDsBindingEntry = DefaultMibTable.createStandardMibTable("hm2AgentStaticDsBindingEntry");
        MibTable hm2AgentDynamicDsBindingEntry = DefaultMibTable.createStandardMibTable("hm2AgentDynamicDsBindingEntry");
        // Joins the static and dynamic binding tables so that each binding appears as one row,
        // whichever table it comes from.
        FullJoinedMibTable fjmT = new FullJoinedMibTable(hm2AgentStaticDsBindingEntry, hm2AgentDynamicDsBindingEntry);
        // Each alias maps a static column and its dynamic counterpart to one shared name, so one
        // table column shows either side.
        fjmT.setAlias("macAddress", "hm2AgentStaticDsBindingMacAddr", "hm2AgentDynamicDsBindingMacAddr");
        fjmT.setAlias("ipAddress", "hm2AgentStaticDsBindingIpAddr", "hm2AgentDynamicDsBindingIpAddr");
        fjmT.setAlias("vlanId", "hm2AgentStaticDsBindingVlanId", "hm2AgentDynamicDsBindingVlanId");
        fjmT.setAlias("ifIndex", "hm2AgentStaticDsBindingIfIndex", "hm2AgentDynamicDsBindingIfIndex");

        MtTableModel tm = new MtTableModel();
        tm.setTable(fjmT);
        // The column order here (0 MAC, 1 IP, 2 VLAN, 3 port, 4 lease time, 5 row status) is what
        // the hard-coded column indices below depend on.
        tm.setAttributes(new MtTableModel.AliasElement("macAddress",
                Dialog2Utilities.getMibString("hm2AgentStaticDsBindingMacAddr"),
                "hm2AgentStaticDsBindingMacAddr"),
                new MtTableModel.AliasElement("ipAddress",
                Dialog2Utilities.getMibString("hm2AgentStaticDsBindingIpAddr"),
                "hm2AgentStaticDsBindingIpAddr"),
                new MtTableModel.AliasElement("vlanId",
                Dialog2Utilities.getMibString("hm2AgentStaticDsBindingVlanId"),
                "hm2AgentStaticDsBindingVlanId"),
                new MtTableModel.AliasElement("ifIndex",
                Dialog2Utilities.getMibString("hm2AgentStaticDsBindingIfIndex"),
                "hm2AgentStaticDsBindingIfIndex"),
                Dialog2Utilities.createElement("hm2AgentDynamicDsBindingLeaseRemainingTime"),
                Dialog2Utilities.createElement("hm2AgentStaticDsBindingRowStatus"));
        // New rows start as CREATE_AND_WAIT, and changes are written one row at a time.
        tm.setEntryModel(new RowStatusModel("hm2AgentStaticDsBindingRowStatus", RowStatusModel.CreateMode.CREATE_AND_WAIT),
                new MtTableModel.RowBasedWrite());

        CellConditionEnabledModel m = new CellConditionEnabledModel();
        m.setCondition(CellConditionEnabledModel.falseCondition(), 0); // first column cannot be enabled
        // Columns 1 to 5 are editable only while the lease time in column 4 is null.
        m.setCondition(CellConditionEnabledModel.valueCondition(4, new Object[]{null}), 1, 2, 3, 4, 5);
        tm.setCellEnabledModel(m);

        CellConditionEnabledModel maskedModel = new CellConditionEnabledModel();
        // Column 4's condition holds only when its own cell is non-null, and column 5's condition
        // likewise depends on its own cell.
        maskedModel.setCondition(
                CellConditionEnabledModel.notCondition(CellConditionEnabledModel.valueCondition(4, new Object[]{null})),
                4);
        maskedModel.setCondition(
                CellConditionEnabledModel.notCondition(CellConditionEnabledModel.valueCondition(5, new Object[]{null})),
                5);
        tm.setCellMaskedModel(maskedModel);

        final TableContainer tc = new TableContainer(tm) {
            List<Integer> ifIndexList;

            @Override
            public void doAction1(SNMPContainer.Action action) throws Exception {
                // The port list is filled only on LOAD, before the base load runs, so postAction1
                // for the same action can build the editor from it.
                if (action.getOperation().equals(Operation.LOAD)) {
                    ifIndexList = Dialog2Utilities.getIfIndexList(getAgent(), Dialog2Utilities.createPhysicalLAGNonMemberOfLAGFilter());
                }
                super.doAction1(action);
            }

            @Override
            public void postAction1(SNMPContainer.Action action) {
                if (action.getOperation().equals(Operation.LOAD)) {
                    // The combo editor is rebuilt on every load so that the port choices follow
                    // the list just read from the agent.
                    ComboBoxCellEditor<Integer> e = new ComboBoxCellEditor<>(ifIndexList);
                    e.getComponent().setRenderer(new PortListCellRenderer(getAgent()));
                    getTable().getColumnModel().getColumn(3).setCellEditor(e);
                }
                super.postAction1(action);
            }
        };

        TableColumnModel columnModel = tc.getTable().getColumnModel();
        columnModel.getColumn(0).setCellEditor(new TextCellEditor<>(new TextFieldFormat.MacAddressFormat(false)));
        columnModel.getColumn(1).setCellEditor(new TextCellEditor<>(new TextFieldFormat.InetAddressFormat(false)));
        // The VLAN column is shown as text, and edited text is parsed into a Gauge.
        columnModel.getColumn(2).setCellRenderer(new TextCellRenderer<>(new DHCPSnoopingVlanConverter()));
        columnModel.getColumn(3).setCellRenderer(new TextCellRenderer.PortCellRenderer());
        columnModel.getColumn(4).setCellRenderer(new TextCellRenderer<>(new DHCPSnoopingLeaseTimeConverter()));
        columnModel.getColumn(5).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        columnModel.getColumn(5).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());

        tc.getTable().setCellRendererControl(new JTableExt.CellRendererControl() {
            @Override
            public TableCellRenderer getCellRenderer(TableModel model, int row, int col) {
                // Returning null for all other cells keeps the table's default renderer.
                if (col == 5) {
                    MtTableModel mtModel = (MtTableModel) model;
                    MibTableEntry entry = mtModel.getEntryAtIndex(row);
                    // entries without a static row status are drawn with the null renderer
                    if (entry.getValue2("hm2AgentStaticDsBindingRowStatus") == null) {
                        return nullRenderer;
                    }
                }
                return null;
            }
        });

        dp.applyModel(tc);

        final EntryDialog entryDialog = new EntryDialog();
        entryDialog.setDialogInfo(EntryDialog.Type.CREATE, Dialog2Utilities.getString("global.button.createEntry.text"), null, null);
        JButton createButton = new JButton(Dialog2Utilities.getString("global.button.createEntry.text"));
        createButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                try {
                    // A null input means no binding is created. A failed cast or any other error
                    // thrown here ends in the catch block below.
                    final OctetString input = (OctetString) entryDialog.showOwnDialog(EntryDialog.Type.CREATE, dp, new DHCPSnoopingBindingCreateComponent());
                    if (input != null) {
                        dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
                            @Override
                            public Void doInBackground() throws Exception {
                                // The new row is indexed by the entered MAC, created as
                                // CREATE_AND_WAIT, and the table is then reloaded so that it
                                // appears.
                                MibTableUtilities.setInstanceVariable(
                                        dp.getAgent(),
                                        "hm2AgentStaticDsBindingRowStatus",
                                        Oid.createInstance(input.toString()),
                                        SNMPv2_TC.RowStatus.CREATE_AND_WAIT);
                                return null;
                            }

                            @Override
                            public void done(Void backgroundData) {
                                dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                            }
                        });
                    }
                } catch (Exception ex) {
                    // Every exception in this handler is reported as an invalid MAC address.
                    OptionPane.showMessageDialog(dp,
                            Dialog2Utilities.getString("dialog.dhcpSnoopingBinding.errorMessage.invalidMAC"));
                }
            }
        });
        dp.getButtonArea().addToMainButtons(createButton);

        JButton removeButton = new JButton(Dialog2Utilities.getString("global.string.remove"));
        removeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
                    @Override
                    public Void doInBackground() throws Exception {
                        // The selection is read when the background task runs, not when the button
                        // is clicked.
                        int[] selectedRows = tc.getTable().getSelectedRows();
                        for (int i : selectedRows) {
                            Integer row = i;
                            MibTableEntry e = ((MtTableModel) tc.getTable().getModel()).getEntryAt(row);
                            // Only rows with a static row status are destroyed, so selected
                            // dynamic-only bindings are skipped.
                            if (e.getIntegerValue("hm2AgentStaticDsBindingRowStatus") != null) {
                                e.writeValue("hm2AgentStaticDsBindingRowStatus", SNMPv2_TC.RowStatus.DESTROY);
                            }
                        }
                        return null;
                    }

                    @Override
                    public void done(Void backgroundData) {
                        dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                    }

                    @Override
                    public String getStartInfo() {
                        return Dialog2Utilities.getString("global.string.delete");
                    }
                });
            }
        });
        dp.getButtonArea().addToMainButtons(removeButton);

        return dp;
    }

    /**
     * Entry form for a new static binding, which asks only for the MAC address. The editor's
     * format comes from the MIB object's definition.
     */
    private static class DHCPSnoopingBindingCreateComponent extends EntryDialog.InputComponent {
        private final JPanel mainPanel;
        private final TextFieldEditor<OctetString> bindingMacAddressEditor;

        public DHCPSnoopingBindingCreateComponent() {
            bindingMacAddressEditor = new TextFieldEditor<OctetString>(new TextFieldFormat.MIBFormat("hm2AgentStaticDsBindingMacAddr"));
            mainPanel = new JPanel();
            mainPanel.add(new JLabel(Dialog2Utilities.getMibString("hm2AgentStaticDsBindingMacAddr")));
            mainPanel.add(bindingMacAddressEditor);
        }

        @Override
        public Object getInput() {
            return bindingMacAddressEditor.getValue();
        }

        @Override
        public JComponent getComponent() {
            return mainPanel;
        }

        @Override
        public JComponent getInitialFocusComponent() {
            return bindingMacAddressEditor;
        }
    }

    /**
     * Builds the IP source guard per-port table, with port security and verify-source checkboxes
     * for each interface.
     */
    public static Component createIPSourceGuardPortDialog(String target, WebInterfaceMode mode) {
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);
        MtTableModel tm = new MtTableModel();
        tm.setTableName("hm2AgentIpsgIfConfigEntry");
        tm.setAttributes(Dialog2Utilities.createElement("ifIndex"),
                Dialog2Utilities.createElement("hm2AgentIpsgIfPortSecurity"),
                Dialog2Utilities.createElement("hm2AgentIpsgIfVerifySource"));
        // A null entry model means this table offers no row creation or row status handling; only
        // existing rows are written.
        tm.setEntryModel(null, new MtTableModel.RowBasedWrite() {
            @Override
            protected void writeValue(MibTableEntry entry, TableEntryList entryList, boolean onePDUperAttribute, Integer row) throws InterruptedException, SnmpException {
                // write "hm2AgentIpsgIfVerifySource" first
                entryList.moveToStart("hm2AgentIpsgIfVerifySource");
                // The base write runs after the entry list has been reordered, so the new order
                // takes effect for this row.
                super.writeValue(entry, entryList, onePDUperAttribute, row);
            }
        });

        TableContainer tc = new TableContainer(tm);
        // Fixing the first column moves ifIndex into the fixed table, so the scrollable table's
        // columns 0 and 1 are port security and verify source.
        tc.setFixedColumns(1);
        tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());

        TableColumnModel columnModel = tc.getTable().getColumnModel();
        int[] checkbox = {0, 1};
        for (int i : checkbox) {
            columnModel.getColumn(i).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
            columnModel.getColumn(i).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        }
        // Both tables get the same header height so their headers line up side by side.
        tc.getFixedTable().setPreferredHeaderHeight(50);
        tc.getTable().setPreferredHeaderHeight(50);

        dp.applyModel(tc);
        return dp;
    }

}
