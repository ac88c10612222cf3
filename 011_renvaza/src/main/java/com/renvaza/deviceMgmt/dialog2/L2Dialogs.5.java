package com.renvaza.deviceMgmt.dialog2;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.AccessOperationHook;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.EntryDialog;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.renderer.PortListCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.InetAddressElement;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.accessControlSubsystem.SNMPAccessControl;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumnModel;

public class L2Dialogs {

    /**
     * Builds the per-port 802.1X table. The client tables are joined to dot1xPaePortEntry through
     * masterIndex, so each row merges values from all three tables for one port.
     */
    public static Component create8021xPortDialog(String target, WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);

        MtTableModel tm = new MtTableModel();
        tm.setTableName("dot1xPaePortEntry");
        tm.addClientTable("dot1xAuthConfigEntry", "masterIndex");
        tm.addClientTable("hm2AgentDot1xPortConfigEntry", "masterIndex");

        List<BaseElement> elements = new ArrayList<BaseElement>();

        elements.add(Dialog2Utilities.createElement("dot1xPaePortNumber"));
        elements.add(Dialog2Utilities.createElement("dot1xPaePortInitialize"));
        elements.add(Dialog2Utilities.createElement("dot1xPaePortReauthenticate"));
        // Live authenticator state is only shown online, so offline the following columns sit
        // three places further left.
        if (mode.isOnline()) {
            elements.add(Dialog2Utilities.createElement("dot1xAuthPaeState"));
            elements.add(Dialog2Utilities.createElement("dot1xAuthBackendAuthState"));
            elements.add(Dialog2Utilities.createElement("dot1xAuthAuthControlledPortStatus"));
        }
        elements.add(Dialog2Utilities.createElement("hm2AgentDot1xPortControlMode"));

        elements.add(Dialog2Utilities.createElement("dot1xAuthQuietPeriod"));
        elements.add(Dialog2Utilities.createElement("dot1xAuthTxPeriod"));
        elements.add(Dialog2Utilities.createElement("dot1xAuthSuppTimeout"));
        elements.add(Dialog2Utilities.createElement("dot1xAuthServerTimeout"));
        elements.add(Dialog2Utilities.createElement("dot1xAuthMaxReq"));

        elements.add(Dialog2Utilities.createElement("hm2AgentDot1xPortVlanAssigned"));
        if (mode.isOnline()) {
            elements.add(Dialog2Utilities.createElement("hm2AgentDot1xPortVlanAssignedReason"));
        }

        elements.add(Dialog2Utilities.createElement("dot1xAuthReAuthPeriod"));
        elements.add(Dialog2Utilities.createElement("dot1xAuthReAuthEnabled"));

        elements.add(Dialog2Utilities.createElement("hm2AgentDot1xGuestVlanId"));
        elements.add(Dialog2Utilities.createElement("hm2AgentDot1xGuestVlanPeriod"));
        elements.add(Dialog2Utilities.createElement("hm2AgentDot1xUnauthenticatedVlan"));
        if (dp.getAgent().getLicenseManager().isSupported("HMFID_SW_DOT1X_006")) {
            // Inserts by position, not at the end, so the resulting column depends on the mode.
            // Offline, index 6 is dot1xAuthSuppTimeout and max users lands just before it. Online,
            // the three state columns shift the list and max users lands before
            // hm2AgentDot1xPortControlMode.
            elements.add(6, Dialog2Utilities.createElement("hm2AgentDot1xMaxUsers"));
        }
        if (dp.getAgent().getLicenseManager().isSupported("HMFID_SW_DOT1X_007")) {
            // MAB is shown as an enabled/disabled checkbox rather than the default MIB editor.
            elements.add(new MtTableModel.ExtendedAttributeElement("hm2AgentDot1xPortMABenabled", Dialog2Utilities
                    .getMibString("hm2AgentDot1xPortMABenabled"),
                    CheckBoxCellRenderer.getEnabledStatusInstance(), CheckBoxCellEditor
                            .getEnabledStatusInstance()));
        }
        tm.setAttributes(elements.toArray(new BaseElement[0]));

        // No row-status model is given, so this table edits existing port rows and offers no
        // create or remove of its own.
        tm.setEntryModel(null, new MtTableModel.RowBasedWrite());

        TableContainer tc = new TableContainer(tm);
        tc.getTable().setPreferredHeaderHeight(50);
        tc.setDefaultMibEditors();
        dp.applyModel(tc);
        return dp;
    }

    /**
     * Read-only list of authenticated clients. Only load is offered.
     */
    public static Component create8021xPortClientsDialog(String target) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);

        List<BaseElement> elements = new ArrayList<BaseElement>();
        MtTableModel tm = new MtTableModel();
        tm.setTableName("hm2AgentDot1xClientConfigEntry");
        elements.add(Dialog2Utilities.createElement("hm2AgentDot1xInterface"));
        elements.add(Dialog2Utilities.createElement("hm2AgentDot1xClientUserName"));
        elements.add(Dialog2Utilities.createElement("hm2AgentDot1xClientMacAddress"));
        if (dp.getAgent().getLicenseManager().isSupported("HMFID_SW_DOT1X_005")) {
            elements.add(Dialog2Utilities.createElement("hm2AgentDot1xClientFilterID"));
        }
        elements.add(Dialog2Utilities.createElement("hm2AgentDot1xClientVlanAssigned"));
        elements.add(Dialog2Utilities.createElement("hm2AgentDot1xClientVlanAssignedReason"));
        elements.add(Dialog2Utilities.createElement("hm2AgentDot1xClientSessionTimeout"));
        elements.add(Dialog2Utilities.createElement("hm2AgentDot1xClientTerminationAction"));
        tm.setAttributes(elements.toArray(new BaseElement[0]));

        TableContainer tc = new TableContainer(tm);
        tc.setFixedColumns(1);

        // The fixed first column is hm2AgentDot1xInterface, an unsigned number shown as a port
        // name.
        tc.getFixedTable().getColumnModel().getColumn(0)
                .setCellRenderer(new TextCellRenderer.Unsigned32PortCellRenderer());

        dp.applyModel(tc);
        return dp;
    }

    /**
     * Shows EAPOL counters per port and adds a reset button that clears the counters of ports the
     * user picks.
     */
    public static Component create8021xPortStatisticDialog(String target) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
        MtTableModel tm = new MtTableModel();
        tm.setTableName("dot1xAuthStatsEntry");
        tm.setAttributes(Dialog2Utilities.createElement("dot1xPaePortNumber"),
                Dialog2Utilities.createElement("dot1xAuthEapolFramesRx"),
                Dialog2Utilities.createElement("dot1xAuthEapolFramesTx"),
                Dialog2Utilities.createElement("dot1xAuthEapolStartFramesRx"),
                Dialog2Utilities.createElement("dot1xAuthEapolLogoffFramesRx"),
                Dialog2Utilities.createElement("dot1xAuthEapolRespIdFramesRx"),
                Dialog2Utilities.createElement("dot1xAuthEapolRespFramesRx"),
                Dialog2Utilities.createElement("dot1xAuthEapolReqIdFramesTx"),
                Dialog2Utilities.createElement("dot1xAuthEapolReqFramesTx"),
                Dialog2Utilities.createElement("dot1xAuthInvalidEapolFramesRx"),
                Dialog2Utilities.createElement("dot1xAuthEapLengthErrorFramesRx"),
                Dialog2Utilities.createElement("dot1xAuthLastEapolFrameVersion"),
                Dialog2Utilities.createElement("dot1xAuthLastEapolFrameSource")
                );

        TableContainer tc = new TableContainer(tm);
        tc.setFixedColumns(1);
        tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
        tc.getTable().setPreferredHeaderHeight(50);

        dp.applyModel(tc);

        // Created once and reused for every click of the reset button.
        final EntryDialog entryDialog = new EntryDialog();
        entryDialog.setDialogInfo(EntryDialog.Type.REMOVE, Dialog2Utilities
                .getString("dialog.8021xPortStatistic.selectPort.text"), Dialog2Utilities
                .getString("dialog.8021xPortStatistic.label.port"), null);

        JButton removeButton = new JButton(Dialog2Utilities.getString("global.string.reset"));
        removeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // The port choices are read fresh from the device, not from the table on screen,
                // so ports not yet loaded still appear.
                dp.runInBackground(new DataPanel.AbstractBackgroundRunner<List<Integer>>(dp) {

                    @Override
                    public List<Integer> doInBackground() throws Exception {
                        List<Integer> ifIndexList = new ArrayList<Integer>();

                        DefaultMibTable dot1xAuthStatsEntry =
                                DefaultMibTable.createStandardMibTable("dot1xAuthStatsEntry");
                        dot1xAuthStatsEntry.setAgent(dp.getAgent());
                        dot1xAuthStatsEntry.refreshTable();
                        Iterator<MibTableEntry> it = dot1xAuthStatsEntry.getIterator();
                        while (it.hasNext()) {
                            MibTableEntry e = it.next();
                            Integer ifIndex = e.getIntegerValue("dot1xPaePortNumber");
                            ifIndexList.add(ifIndex);
                        }
                        return ifIndexList;
                    }

                    @Override
                    public void done(List<Integer> backgroundData) {

                        // The list holds raw port numbers. The renderer turns them into port names
                        // for the agent.
                        EntryDialog.ListComponent listComponent = new EntryDialog.ListComponent(backgroundData);
                        JList list = listComponent.getComponent();
                        list.setCellRenderer(new PortListCellRenderer(dp.getAgent()));

                        @SuppressWarnings("unchecked")
                        final List<Integer> input =
                                (List<Integer>) entryDialog.showListDialog(EntryDialog.Type.REMOVE, dp,
                                        listComponent);
                        // null means the user cancelled, and nothing is written.
                        if (input == null) {
                            return;
                        }
                        // Writing runs in a second background task, started only after the user
                        // has chosen in the dialog.
                        dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
                            @Override
                            public Void doInBackground() throws Exception {
                                // A two-column table is enough to address each port's row. It must
                                // be refreshed before getEntry can find the rows.
                                MibTable table = new DefaultMibTable(dp.getAgent(),
                                        new String[] { "hm2AgentDot1xStatsIfIndex", "hm2AgentDot1xPortStatsClear" });
                                table.refreshTable();

                                for (Integer index : input) {
                                    // The port number is the single index arc of the row.
                                    MibTableEntry entry = table.getEntry(new Oid(index.intValue()));
                                    // The value 1 is written once per selected port, each as its
                                    // own write.
                                    entry.writeValue("hm2AgentDot1xPortStatsClear", Integer.valueOf(1));
                                }
                                return null;
                            }

                            @Override
                            public void done(Void v) {
                                // Reloads so the table shows the counters after the reset.
                                dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                            }

                            @Override
                            public String getStartInfo() {
                                return BaseDialogUtilities.getString("button.remove.text");
                            }
                        });

                    }

                });

            }
        });
        dp.getButtonArea().addToMainButtons(removeButton);

        return dp;
    }

    /**
     * Authentication history view. The panel supplies its own remove button, added before the
     * model is applied.
     */
    public static Component create8021xPortAuthHistoryDialog(String target) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);

        PortAuthHistoryPanel panel = new PortAuthHistoryPanel();

        dp.getButtonArea().addToMainButtons(panel.getRemoveButton(dp));

        dp.applyModel(panel);
        return dp;
    }

    /**
     * Input for the create dialog: a single user-name field. getInput returns the typed name as an
     * OctetString.
     */
    static class IASEntryComponent extends EntryDialog.InputComponent {
        private final JPanel panel = new JPanel();
        private final TextFieldEditor<OctetString> nameTextField = new TextFieldEditor<OctetString>(
                new TextFieldFormat.MIBFormat("hm2UserIasUserName"));

        public IASEntryComponent() {
            panel.add(new JLabel(Dialog2Utilities.getMibString("hm2UserIasUserName")));
            panel.add(nameTextField);
        }

        @Override
        public Object getInput() {
            return nameTextField.getValue();
        }

        @Override
        public JComponent getComponent() {
            return panel;
        }

        @Override
        public JComponent getInitialFocusComponent() {
            return nameTextField;
        }

    }

    /**
     * Local user table for 802.1X authentication, with create, write and remove. Access to the
     * create step is tied to the read view of hm2UserIasEntry.
     */
    public static Component createIASDialog(String target, WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_REMOVE_BUTTON_SET, mode);

        MtTableModel tm = new MtTableModel();
        tm.setTableName("hm2UserIasEntry");

        tm.setAttributes(Dialog2Utilities.createElement("hm2UserIasUserName"),
                Dialog2Utilities.createElement("hm2UserIasUserPassword"),
                Dialog2Utilities.createElement("hm2UserIasUserStatus"));

        // Rows are created and deleted through the hm2UserIasUserStatus RowStatus column.
        tm.setEntryModel(new RowStatusModel("hm2UserIasUserStatus"), new MtTableModel.RowBasedWrite());

        TableContainer tc = new TableContainer(tm);
        tc.setFixedColumns(1);

        TableColumnModel model = tc.getTable().getColumnModel();
        // Column indices follow the attribute order given above: 1 is the password, 2 the status.
        model.getColumn(1).setCellRenderer(new TextCellRenderer<>(Converter.PASSWORD_CONVERTER));
        model.getColumn(1).setCellEditor(
                new TextCellEditor(new TextFieldFormat.MIBFormat("hm2UserPassword")) {
                    @Override
                    public Component getTableCellEditorComponent(JTable tab, Object value, boolean isSelected,
                            int row, int column) {
                        // The editor always opens empty, so the masked stored value is never shown
                        // or edited in place. The user types a new password. The cast requires the
                        // base editor to return a JTextField.
                        Component editor = super.getTableCellEditorComponent(tab, value, isSelected, row, column);
                        ((JTextField) editor).setText("");
                        return editor;
                    }
                }
                );
        model.getColumn(2).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        model.getColumn(2).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());

        dp.applyModel(tc);

        final EntryDialog entryDialog = new EntryDialog();
        entryDialog.setDialogInfo(EntryDialog.Type.CREATE, Dialog2Utilities
                .getString("global.button.createEntry.text"), null, null);

        JButton createButton = new JButton(Dialog2Utilities.getString("global.button.createEntry.text"));
        createButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Returns the typed name, or null on cancel.
                final OctetString input = (OctetString) entryDialog.showOwnDialog(EntryDialog.Type.CREATE, dp,
                        new IASEntryComponent());
                if (input == null) {
                    return; // cancelled
                }
                dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
                    @Override
                    public Void doInBackground() throws Exception {
                        // The user name's bytes form the row index. CREATE_AND_WAIT creates the
                        // row without activating it. After the reload it can be edited and written
                        // like any other row.
                        MibTableUtilities.setInstanceVariable(dp.getAgent(), "hm2UserIasUserStatus", new Oid(input
                                .getInts()), SNMPv2_TC.RowStatus.CREATE_AND_WAIT);
                        return null;
                    }

                    @Override
                    public void done(Void v) {
                        dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                    }

                    @Override
                    public String getStartInfo() {
                        return Dialog2Utilities.getString("global.button.createEntry.text");
                    }
                });
            }
        });
        // Placed at position 2 among the main buttons.
        dp.getButtonArea().addToMainButtons(createButton, 2);
        new AccessOperationHook(dp, SNMPAccessControl.ViewType.READ_VIEW, "hm2UserIasEntry");
        return dp;
    }

    /**
     * RADIUS server table. The address column combines hm2AgentRadiusServerInetAddr with its
     * address type in a single cell.
     */
    public static Component createRadiusAuthenticationServerDialog(String target, WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_REMOVE_BUTTON_SET, mode);

        MtTableModel tm = new MtTableModel();
        tm.setTableName("hm2AgentRadiusServerConfigEntry");

        // No fixed columns here, so column indices below match this order exactly: 2 address, 5
        // primary mode, 6 row status.
        tm.setAttributes(Dialog2Utilities.createElement("hm2AgentRadiusServerIndex"),
                Dialog2Utilities.createElement("hm2AgentRadiusServerName"), new InetAddressElement(
                        "hm2AgentRadiusServerInetAddr", "hm2AgentRadiusServerInetAddrType"),
                Dialog2Utilities.createElement("hm2AgentRadiusServerPort"),
                Dialog2Utilities.createElement("hm2AgentRadiusServerSecret"),
                Dialog2Utilities.createElement("hm2AgentRadiusServerPrimaryMode"),
                Dialog2Utilities.createElement("hm2AgentRadiusServerRowStatus"));

        tm.setEntryModel(new RowStatusModel("hm2AgentRadiusServerRowStatus"), new MtTableModel.RowBasedWrite(
                new MtTableModel.RowBasedWrite.WriteMode(true, true)));

        TableContainer tc = new TableContainer(tm);
        TableColumnModel model = tc.getTable().getColumnModel();
        // The combined address object is shown with the default converter and edited through the
        // inet address format.
        model.getColumn(2).setCellRenderer(new TextCellRenderer<>(Converter.DEFAULT_CONVERTER));
        model.getColumn(2).setCellEditor(new TextCellEditor<>(new TextFieldFormat.InetAddressObjectFormat()));
        model.getColumn(5).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        model.getColumn(5).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        // The row status column is shown as an enabled checkbox instead of raw RowStatus values.
        model.getColumn(6).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        model.getColumn(6).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        tc.getTable().setPreferredHeaderHeight(50);

        final EntryDialog entryDialog = new EntryDialog();
        entryDialog.setDialogInfo(EntryDialog.Type.CREATE, Dialog2Utilities.getString("global.button.createEntry.text"), null, null);

        JButton createButton = new JButton(Dialog2Utilities.getString("global.button.createEntry.text"));

        // The last argument is true exactly when the license lacks HMFID_SW_DNS_001.
        createButton.addActionListener(new RadiusCreateActionListener(entryDialog, dp, tm,
                "hm2AgentRadiusServerInetAddr",
                "hm2AgentRadiusServerInetAddrType", "hm2AgentRadiusServerIndexNextValid",
                "hm2AgentRadiusServerRowStatus", !dp.getAgent().getLicenseManager()
                        .isSupported("HMFID_SW_DNS_001")));
        dp.getButtonArea().addToMainButtons(createButton, 2);

        dp.applyModel(tc);
        return dp;
    }

}
