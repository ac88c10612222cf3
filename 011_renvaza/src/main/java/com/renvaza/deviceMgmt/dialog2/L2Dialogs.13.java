package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.table.editable.TableCellChangedRenderer;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.CellConditionEnabledModel;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.JTableExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TabbedPaneManager;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.renderer.PortListCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.ComboBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.mib.constants.HM2_DEVMGMT_MIB;
import com.renvaza.network.mib.constants.HM2_PLATFORM_SWITCHING_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.FullJoinedMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class L2Dialogs {

    /** Create dialog for IP Source Guard - IP Source Guard Binding. */
    public static Component createIPSourceGuardBindingDialog(final String target, final WebInterfaceMode mode) {
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

        // One renderer instance is shared by every column 5 cell whose static row status is null.
        final DefaultTableCellRenderer nullRenderer = new TableCellChangedRenderer();

        final MibTable hm2AgentStaticIpsgBindingEntry =
            DefaultMibTable.createStandardMibTable("hm2AgentStaticIpsgBindingEntry");
        final MibTable hm2AgentDynamicIpsgBindingEntry =
            DefaultMibTable.createStandardMibTable("hm2AgentDynamicIpsgBindingEntry");

        // The full join shows static and dynamic bindings in one table. A row that exists on only
        // one side has nulls for the other side's columns.
        final FullJoinedMibTable fjmT =
            new FullJoinedMibTable(hm2AgentStaticIpsgBindingEntry, hm2AgentDynamicIpsgBindingEntry);
        // Each alias pairs a static column with its dynamic counterpart. This lets a row from
        // either table fill the same display column.
        fjmT.setAlias("macAddress", "hm2AgentStaticIpsgBindingMacAddr", "hm2AgentDynamicIpsgBindingMacAddr");
        fjmT.setAlias("ipAddress", "hm2AgentStaticIpsgBindingIpAddr", "hm2AgentDynamicIpsgBindingIpAddr");
        fjmT.setAlias("vlanId", "hm2AgentStaticIpsgBindingVlanId", "hm2AgentDynamicIpsgBindingVlanId");
        fjmT.setAlias("ifIndex", "hm2AgentStaticIpsgBindingIfIndex", "hm2AgentDynamicIpsgBindingIfIndex");
        fjmT.setAlias("hardwareStatus", "hm2AgentStaticIpsgBindingHwStatus", "hm2AgentDynamicIpsgBindingHwStatus");

        final MtTableModel tm = new MtTableModel();

        tm.setTable(fjmT);
        // Column order is 0 MAC, 1 IP, 2 VLAN, 3 ifIndex, 4 hardware status, 5 static row status.
        // The column numbers used below depend on this order.
        tm.setAttributes(
            new MtTableModel.AliasElement("macAddress", Dialog2Utilities.getMibString("hm2AgentStaticIpsgBindingMacAddr"),
                "hm2AgentStaticIpsgBindingMacAddr"),
            new MtTableModel.AliasElement("ipAddress", Dialog2Utilities.getMibString("hm2AgentStaticIpsgBindingIpAddr"),
                "hm2AgentStaticIpsgBindingIpAddr"),
            new MtTableModel.AliasElement("vlanId", Dialog2Utilities.getMibString("hm2AgentStaticIpsgBindingVlanId"),
                "hm2AgentStaticIpsgBindingVlanId"),
            new MtTableModel.AliasElement("ifIndex", Dialog2Utilities.getMibString("hm2AgentStaticIpsgBindingIfIndex"),
                "hm2AgentStaticIpsgBindingIfIndex"),
            new MtTableModel.AliasElement("hardwareStatus", Dialog2Utilities.getMibString("hm2AgentStaticIpsgBindingHwStatus"),
                "hm2AgentStaticIpsgBindingHwStatus"),
            Dialog2Utilities.createElement("hm2AgentStaticIpsgBindingRowStatus"));
        // Rows are created with CREATE_AND_WAIT on the static row status column, and writes go out
        // one row at a time.
        tm.setEntryModel(new RowStatusModel("hm2AgentStaticIpsgBindingRowStatus", RowStatusModel.CreateMode.CREATE_AND_WAIT),
            new MtTableModel.RowBasedWrite());

        final CellConditionEnabledModel m = new CellConditionEnabledModel();
        // Columns 0 to 4 can never be edited in the table. New bindings are entered through the
        // create dialog instead.
        m.setCondition(CellConditionEnabledModel.falseCondition(), 0, 1, 2, 3, 4);
        tm.setCellEnabledModel(m);

        // Columns 4 and 5 each get a condition that holds only when that cell's own value is not
        // null. For a dynamic-only row, column 5 is always null.
        final CellConditionEnabledModel maskedModel = new CellConditionEnabledModel();
        maskedModel.setCondition(CellConditionEnabledModel.notCondition(CellConditionEnabledModel.valueCondition(4,
            new Object[]{null})), 4);
        maskedModel.setCondition(CellConditionEnabledModel.notCondition(CellConditionEnabledModel.valueCondition(5,
            new Object[]{null})), 5);
        tm.setCellMaskedModel(maskedModel);

        final TableContainer tc = new TableContainer(tm) {

            List<Integer> ifIndexList;

            @Override
            public void doAction1(final SNMPContainer.Action action) throws Exception {
                if (action.getOperation().equals(Operation.LOAD)) {
                    // The port list is fetched during the load step. postAction1 builds the column
                    // 3 editor from it afterwards, so a new load always replaces the previous
                    // list.
                    ifIndexList =
                        Dialog2Utilities.getIfIndexList(getAgent(),
                            Dialog2Utilities.createPhysicalLAGNonMemberOfLAGFilter());
                }
                super.doAction1(action);
            }

            @Override
            public void postAction1(final SNMPContainer.Action action) {
                if (action.getOperation().equals(Operation.LOAD)) {
                    // The editor is rebuilt after every load, so its choices match the ports
                    // reported by the most recent load.
                    final ComboBoxCellEditor<Integer> e = new ComboBoxCellEditor<Integer>(ifIndexList);
                    e.getComponent().setRenderer(new PortListCellRenderer(getAgent()));
                    getTable().getColumnModel().getColumn(3).setCellEditor(e);
                }
                super.postAction1(action);
            }

        };
        final TableColumnModel columnModel = tc.getTable().getColumnModel();
        columnModel.getColumn(3).setCellRenderer(new TextCellRenderer.PortCellRenderer());
        columnModel.getColumn(4).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        columnModel.getColumn(5).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        columnModel.getColumn(5).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        tc.getTable().setCellRendererControl(new JTableExt.CellRendererControl() {

            public TableCellRenderer getCellRenderer(final TableModel model, final int row, final int col) {
                if (col == 5) {
                    final MtTableModel mtModel = (MtTableModel)model;
                    final MibTableEntry entry = mtModel.getEntryAtIndex(row);
                    // A dynamic-only binding has no static row status. Its column 5 cell gets the
                    // plain nullRenderer instead of a checkbox.
                    if (entry.getValue2("hm2AgentStaticIpsgBindingRowStatus") == null) {
                        return nullRenderer;
                    }
                }

                // Cells other than the null row-status case get no per-cell renderer here.
                return null;
            }

        });

        dp.applyModel(tc);

        final JButton createButton = new JButton(Dialog2Utilities.getString("global.button.createEntry.text"));
        createButton.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent ae) {
                dp.runInBackground(new DataPanel.AbstractBackgroundRunner<List<Integer>>(dp) {

                    public List<Integer> doInBackground() throws Exception {
                        // The port list is read again in the background when the button is
                        // pressed. It is not taken from the last table load.
                        return Dialog2Utilities.getIfIndexList(dp.getAgent(),
                            Dialog2Utilities.createPhysicalLAGNonMemberOfLAGFilter());
                    }

                    public void done(final List<Integer> backgroundData) {
                        final IPSourceGuardBindingCreatePanel p =
                            new IPSourceGuardBindingCreatePanel(dp.getAgent(), backgroundData);
                        if (JOptionPane.showOptionDialog(dp, p, Dialog2Utilities
                            .getString("global.button.createEntry.text"), JOptionPane.OK_CANCEL_OPTION,
                            JOptionPane.PLAIN_MESSAGE, null, null, null) == JOptionPane.OK_OPTION) {
                            // A null input means the panel produced no usable index, so nothing is
                            // written and no reload happens.
                            if (p.getInput() != null) {
                                dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
                                    public Void doInBackground() throws Exception {
                                        // p.getInput() is the instance index of the new row. After
                                        // the write succeeds, the table is reloaded so the new
                                        // entry appears.
                                        MibTableUtilities.setInstanceVariable(dp.getAgent(),
                                            "hm2AgentStaticIpsgBindingRowStatus", p.getInput(),
                                            SNMPv2_TC.RowStatus.CREATE_AND_WAIT);
                                        return null;
                                    }

                                    public void done(final Void backgroundData) {
                                        // The reload is asynchronous, so the dialog stays
                                        // responsive while the new row is fetched.
                                        dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                                    }

                                });
                            }
                        }
                    }

                });
            }
        });
        dp.getButtonArea().addToMainButtons(createButton);

        final JButton removeButton = new JButton(Dialog2Utilities.getString("global.string.remove"));
        removeButton.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent ae) {
                dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
                    public Void doInBackground() throws Exception {
                        final int[] selectedRows = tc.getTable().getSelectedRows();

                        for (final int i : selectedRows) {
                            final Integer row = i;
                            final MibTableEntry e = ((MtTableModel)tc.getTable().getModel()).getEntryAt(row);
                            // Only rows with a static row status are destroyed. Selected dynamic
                            // bindings are skipped, since they have no static row to remove.
                            if (e.getIntegerValue("hm2AgentStaticIpsgBindingRowStatus") != null) {
                                e.writeValue("hm2AgentStaticIpsgBindingRowStatus", SNMPv2_TC.RowStatus.DESTROY);
                            }
                        }
                        return null;
                    }

                    public void done(final Void backgroundData) {
                        // A reload runs after the destroy writes, so removed rows disappear from
                        // the table.
                        dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                    }

                    public String getStartInfo() {
                        return Dialog2Utilities.getString("global.string.delete");
                    }

                });

            }

        });
        dp.getButtonArea().addToMainButtons(removeButton);

        return dp;
    }

    /** Create dialog for DAI - DAI Global. */
    public static Component createDAIGlobalDialog(final String target, final WebInterfaceMode mode) {
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

        final RecordContainer rc =
            new RecordContainer(new FrameLayoutManager(
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"), new GridBagConstraintsExt(
                    new Point(0, 0)), Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3))));
        rc.setTableName("hm2AgentDaiConfigGroup");
        // The client table row is selected by the ARP rate auto-disable reason. Its operation
        // attribute therefore appears in the same record as the DAI scalars.
        rc.addClientTable("hm2AutoDisableReasonEntry",
            HM2_DEVMGMT_MIB.HM2_AUTO_DISABLE_REASONS.ARP_RATE.getValue().toString());
        // Scalar objects use instance 0, the standard SNMP suffix for scalars.
        rc.setInstance(new Oid(0));
        rc.setAttributeName(Dialog2Utilities.createElement("hm2AgentDaiSrcMacValidate"), Dialog2Utilities
            .createElement("hm2AgentDaiDstMacValidate"), Dialog2Utilities.createElement("hm2AgentDaiIPValidate"),
            Dialog2Utilities.createElement("hm2AutoDisableReasonOperation"));
        dp.applyModel(rc);

        return dp;
    }

    /** Create dialog for DAI - DAI Configuration. */
    public static Component createDAIConfigurationDialog(final String target, final WebInterfaceMode mode) {
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

        final TabbedPaneManager tabbedPane = new TabbedPaneManager();
        MtTableModel tm;
        TableContainer tc;
        TableColumnModel columnModel;
        int[] checkbox;

        tm = new MtTableModel();
        tm.setTableName("hm2AgentDaiIfConfigEntry");
        tm.setAttributes(Dialog2Utilities.createElement("ifIndex"),
            Dialog2Utilities.createElement("hm2AgentDaiIfTrustEnable"), Dialog2Utilities
                .createElement("hm2AgentDaiIfRateLimit"), Dialog2Utilities
                .createElement("hm2AgentDaiIfBurstInterval"), Dialog2Utilities
                .createElement("hm2AgentDaiIfAutoDisable"));
        // No row status model is given, so this table only edits existing rows, one row per write.
        tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
        tc = new TableContainer(tm);
        // The first column, the interface index, stays fixed while the other columns scroll.
        tc.setFixedColumns(1);
        // The fixed column is rendered as a port name, not a raw index.
        tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
        columnModel = tc.getTable().getColumnModel();
        checkbox = new int[]{0, 3};
        for (final int i : checkbox) {
            columnModel.getColumn(i).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
            columnModel.getColumn(i).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        }
        tabbedPane.addTab(tc, Dialog2Utilities.getString("global.string.port"), null, null);

        tm = new MtTableModel();
        tm.setTableName("hm2AgentDaiVlanConfigEntry");
        tm.setAttributes(Dialog2Utilities.createElement("hm2AgentDaiVlanIndex"),
            Dialog2Utilities.createElement("hm2AgentDaiVlanLoggingEnable"), Dialog2Utilities
                .createElement("hm2AgentDaiVlanBindingCheckEnable"), Dialog2Utilities
                .createElement("hm2AgentDaiVlanArpAclStaticFlag"), Dialog2Utilities
                .createElement("hm2AgentDaiVlanArpAclName"), Dialog2Utilities
                .createElement("hm2AgentDaiVlanDynArpInspEnable"));
        // As with the port tab, only existing VLAN rows are edited, and writes go one row at a
        // time.
        tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
        tc = new TableContainer(tm) {

            List<OctetString> arpAclNames;

            @Override
            public void doAction1(final SNMPContainer.Action action) throws Exception {
                if (action.getOperation().equals(Operation.LOAD)) {
                    // The list is rebuilt on every load. An empty string comes first so a VLAN can
                    // be set to no ARP ACL.
                    arpAclNames = new ArrayList<OctetString>();
                    arpAclNames.add(OctetString.EMPTY);

                    final DefaultMibTable hm2AgentArpAclEntry =
                        DefaultMibTable.createStandardMibTable("hm2AgentArpAclEntry");
                    // The ACL table is read through the dialog's agent during the load step.
                    // postAction1 can then use the finished list without contacting the device.
                    hm2AgentArpAclEntry.setAgent(getAgent());
                    hm2AgentArpAclEntry.refreshTable();

                    final Iterator<MibTableEntry> it = hm2AgentArpAclEntry.getIterator();
                    while (it.hasNext()) {
                        final MibTableEntry e = it.next();
                        // Names are added in the order the ACL table iterator returns them, after
                        // the leading empty entry.
                        arpAclNames.add(e.getOctetStringValue("hm2AgentArpAclName"));
                    }
                }

                super.doAction1(action);
            }

            @Override
            public void postAction1(final SNMPContainer.Action action) {
                if (action.getOperation().equals(Operation.LOAD)) {
                    // This editor is created anew after each load, so deleted or added ACLs show
                    // up in the choices.
                    getTable().getColumnModel().getColumn(3).setCellEditor(new ComboBoxCellEditor<OctetString>(arpAclNames));
                }
                super.postAction1(action);
            }

        };
        // The VLAN index column stays fixed while the other columns scroll.
        tc.setFixedColumns(1);
        columnModel = tc.getTable().getColumnModel();
        checkbox = new int[]{1, 3, 5};
        for (final int i : checkbox) {
            columnModel.getColumn(i).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
            columnModel.getColumn(i).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        }
        tabbedPane.addTab(tc, Dialog2Utilities.getString("global.string.vlan"), null, null);
        dp.applyModel(tabbedPane);

        return dp;
    }

    /** Create dialog for DAI - DAI Statistic. */
    public static Component createDAIStatisticDialog(final String target) {
        // This panel only loads data. The counters are read-only, and the reset button is the only
        // thing that writes.
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);

        final MtTableModel tm = new MtTableModel();
        tm.setTableName("hm2AgentDaiVlanStatsEntry");
        tm.setAttributes(Dialog2Utilities.createElement("hm2AgentDaiVlanStatsIndex"),
            Dialog2Utilities.createElement("hm2AgentDaiVlanPktsForwarded"), Dialog2Utilities
                .createElement("hm2AgentDaiVlanPktsDropped"), Dialog2Utilities
                .createElement("hm2AgentDaiVlanDhcpDrops"), Dialog2Utilities
                .createElement("hm2AgentDaiVlanDhcpPermits"), Dialog2Utilities
                .createElement("hm2AgentDaiVlanAclDrops"), Dialog2Utilities
                .createElement("hm2AgentDaiVlanAclPermits"), Dialog2Utilities
                .createElement("hm2AgentDaiVlanSrcMacFailures"), Dialog2Utilities
                .createElement("hm2AgentDaiVlanDstMacFailures"), Dialog2Utilities
                .createElement("hm2AgentDaiVlanIpValidFailures"));
        final TableContainer tc = new TableContainer(tm);
        tc.setFixedColumns(1);
        dp.applyModel(tc);

        final JButton deleteButton = new JButton(Dialog2Utilities.getString("global.string.reset"));
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // This runner is created with the panel's parent, unlike the other runners in this
                // file, which use the panel itself.
                dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp.getParent()) {
                    public Void doInBackground() throws Exception {
                        // Resetting is a single scalar write with the RESET value. The counters
                        // are then reloaded to show the reset state.
                        MibTableUtilities.setScalarVariable(dp.getAgent(),
                            HM2_PLATFORM_SWITCHING_MIB.HM2_AGENT_DAI_STATS_RESET.RESET.getName(),
                            HM2_PLATFORM_SWITCHING_MIB.HM2_AGENT_DAI_STATS_RESET.RESET.getValue());
                        return null;
                    }

                    public void done(final Void backgroundData) {
                        // A reload after the reset replaces the old counter values in the table.
                        dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                    }

                    public String getStartInfo() {
                        return Dialog2Utilities.getString("global.string.deleteStatistics");
                    }
                });
            }
        });
        dp.getButtonArea().addToMainButtons(deleteButton);

        return dp;
    }
}
