package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TabbedPaneManager;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxConverter;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.InetAddressElement;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

/**
 * Builds the device dialogs for ring redundancy (HIPER-Ring, DLR), GMRP, GVRP and out-of-band
 * management. Each factory returns a DataPanel bound to the given target.
 */
public class L2Dialogs {

    /**
     * HIPER-Ring settings come from the scalar group hm2RingRedMibGroup. The two port editors
     * depend on the agent's current interfaces, so they are installed only after a load.
     */
    public static Component createHiperRingDialog(String target, WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);
        // The trailing numbers of each frame are attribute indices from setAttributeName below: 0
        // is the admin state, 1-2 belong to ring port 1, 3-4 to ring port 2, and 5 is the mode.
        // Reordering the attributes means changing these numbers and the setEditor indices
        // together.
        RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame[] {
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0), new Dimension(2, 1), GridBagConstraintsExt.WEIGHT_NONE, GridBagConstraintsExt.Fill.horizontal), 0),
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.mrp.frame.ringPort1.title"), new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Fill.horizontal), 1, 2),
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.mrp.frame.ringPort2.title"), new GridBagConstraintsExt(new Point(1, 1), GridBagConstraintsExt.Fill.horizontal), 3, 4),
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.information"), new GridBagConstraintsExt(new Point(0, 2), new Dimension(2, 1), GridBagConstraintsExt.WEIGHT_NONE, GridBagConstraintsExt.Fill.horizontal), 5)
        })) {
        	
        	// Filled on every LOAD in doAction1 and read in postAction1. It stays null until the
        	// first load.
        	List<Integer> ifIndexList;

            // The port list is fetched before super.doAction1, so it is ready when postAction1
            // builds the combo boxes. Only LOAD refreshes it; writes reuse the list from the last
            // load.
            public void doAction1(SNMPContainer.Action action) throws Exception {
                if (action.getOperation().equals(Operation.LOAD)) {
                    ifIndexList = Dialog2Utilities.getIfIndexList(getAgent(), Dialog2Utilities.createPhysicalLAGNonMemberOfLAGFilter());
                }
                super.doAction1(action);
            }

            // The port combo boxes are rebuilt after each load, so their choices match the
            // interfaces the agent has just reported.
            public void postAction1(SNMPContainer.Action action) {
                if (action.getOperation().equals(Operation.LOAD)) {
                    final IfIndexConverter ifIndexConverter = getAgent().getIfIndexConverter();
                    // One renderer instance is shared by both combo boxes. Each list entry is a
                    // port name string that is converted back to an ifIndex to build the alias and
                    // MAU-type tooltip.
                    DefaultListCellRenderer renderer = new DefaultListCellRenderer() {

                        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                            Integer port = ifIndexConverter.getIfIndex((String)value);
                            setToolTipText(BaseDialogUtilities.getFormattedString("port.tooltip", new Object[] { ifIndexConverter.getAlias(port), Converter.MAU_TYPE_CONVERTER.convert2String(ifIndexConverter.getMauType(port))}));
                            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                        }

                    };
                    // The boxes are editable, so a value can be typed as well as picked. The
                    // PortConverter maps between the displayed port string and the Integer
                    // ifIndex.
                    ComboBoxEditor.ComboBoxEditor2<String,Integer> primaryPortComboBox =  new ComboBoxEditor.ComboBoxEditor2<>(BaseDialogUtilities.createPortList(ifIndexList, ifIndexConverter), new ComboBoxConverter.PortConverter(ifIndexConverter));
                    primaryPortComboBox.setRenderer(renderer);
                    primaryPortComboBox.setEditable(true);
                    ComboBoxEditor.ComboBoxEditor2<String,Integer> secondaryPortComboBox =  new ComboBoxEditor.ComboBoxEditor2<>(BaseDialogUtilities.createPortList(ifIndexList, ifIndexConverter), new ComboBoxConverter.PortConverter(ifIndexConverter));
                    secondaryPortComboBox.setRenderer(renderer);
                    secondaryPortComboBox.setEditable(true);
                    // Indices 1 and 3 are hm2RingRedPrimaryIntf and hm2RingRedSecondaryIntf in the
                    // attribute order below.
                    setEditor(1, primaryPortComboBox);
                    setEditor(3, secondaryPortComboBox);
                }
                super.postAction1(action);
            }
        };
        // Instance 0 addresses the scalar objects of the group rather than a table row.
        rc.setInstance(new Oid(0));
        rc.setTableName("hm2RingRedMibGroup");
        rc.setAttributeName(
                Dialog2Utilities.createElementUnvisibleLabel("hm2RingRedAdminState"),
                Dialog2Utilities.createElement("hm2RingRedPrimaryIntf"),
                Dialog2Utilities.createElement("hm2RingRedPrimaryIntfState"),
                Dialog2Utilities.createElement("hm2RingRedSecondaryIntf"),
                Dialog2Utilities.createElement("hm2RingRedSecondaryIntfState"),
                Dialog2Utilities.createElement("hm2RingRedMode")
        );
        rc.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());
        rc.setEditor(2, new TextFieldEditor<>(new TextFieldFormat.MIBFormat("hm2RingRedPrimaryIntfState")));
        rc.setEditor(4, new TextFieldEditor<>(new TextFieldFormat.MIBFormat("hm2RingRedSecondaryIntfState")));
        rc.setEditor(5, new TextFieldEditor<>(new TextFieldFormat.MIBFormat("hm2RingRedMode")));
        dp.applyModel(rc);
        return dp;
    }


    /**
     * DLR configuration combines a global admin-state record with the ring table. It also adds a
     * Service button that writes hm2DlrService for the selected ring.
     */
    public static Component createDlrConfigurationDialog(String target, WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.RECORD_BUTTON_SET, mode);
        MultiDataManager md = new MultiDataManager();
        RecordContainer rc = new RecordContainer(
                new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0)), 0))
        );
        rc.setTableName("hm2DlrConfiguration");
        rc.setInstance(new Oid(0));
        // The record keeps its own load/write buttons, while the panel as a whole uses
        // RECORD_BUTTON_SET.
        rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
        rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hm2DlrGlobalAdminState"));
        rc.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());
        md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));


        MtTableModel tm = new MtTableModel();
        tm.setTableName("hm2DlrConfigEntry");
        // Status rows are attached to configuration rows through "masterIndex".
        tm.addClientTable("hm2DlrStatusEntry", "masterIndex");

        tm.setAttributes(
                Dialog2Utilities.createElement("hm2DlrRingIndex"),
                Dialog2Utilities.createElement("hm2DlrRingName"),
                Dialog2Utilities.createElement("hm2DlrRingport1IfIndex"),
                Dialog2Utilities.createElement("hm2DlrRingport1OperStatus"),
                Dialog2Utilities.createElement("hm2DlrRingport2IfIndex"),
                Dialog2Utilities.createElement("hm2DlrRingport2OperStatus"),
                Dialog2Utilities.createElement("hm2DlrSupervisorAdminState"),
                Dialog2Utilities.createElement("hm2DlrDeviceOperStatus"),
                Dialog2Utilities.createElement("hm2DlrSupervisorPrecedence"),
                Dialog2Utilities.createElement("hm2DlrBeaconInterval"),
                Dialog2Utilities.createElement("hm2DlrBeaconTimeout"),
                Dialog2Utilities.createElement("hm2DlrVLANID"),
                Dialog2Utilities.createElement("hm2DlrConfigRowStatus")
        );
        // New rows are created with createAndWait on hm2DlrConfigRowStatus, and changes are
        // written row by row.
        tm.setEntryModel(new RowStatusModel("hm2DlrConfigRowStatus", RowStatusModel.CreateMode.CREATE_AND_WAIT), new MtTableModel.RowBasedWrite());

        // The port list is loaded before super.doAction1 and used after the load completes. This
        // follows the same order as the HIPER-Ring record.
        TableContainer tc = new TableContainer(tm) {
            List<Integer> ifIndexList;
            public void doAction1(SNMPContainer.Action action) throws Exception {
                if (action.getOperation().equals(Operation.LOAD)) {
                    ifIndexList = Dialog2Utilities.getPhysicalPortList(getAgent());
                }
                super.doAction1(action);
            }

            public void postAction1(SNMPContainer.Action action) {
                if (action.getOperation().equals(Operation.LOAD)) {
                    // The combo editors are replaced on every load, so edits always offer the
                    // latest physical port list.
                    getTable().getColumnModel().getColumn(1).setCellEditor(EditorUtilities.createComboBoxCellEditor(L2Dialogs.createPortList(ifIndexList, this)));
                    getTable().getColumnModel().getColumn(3).setCellEditor(EditorUtilities.createComboBoxCellEditor(L2Dialogs.createPortList(ifIndexList, this)));
                }
                super.postAction1(action);
            }
        };
        // The first column stays fixed when the table scrolls horizontally.
        tc.setFixedColumns(1);
        TableColumnModel columnModel = tc.getTable().getColumnModel();
        columnModel.getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
        columnModel.getColumn(2).setCellRenderer(new TextCellRenderer.PortCellRenderer()); //Ring Port1
        // Index 12 is the last of the 13 attributes, hm2DlrConfigRowStatus, shown and edited as an
        // enabled checkbox.
        columnModel.getColumn(12).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());//hm2DlrConfigRowStatus
        columnModel.getColumn(12).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());//hm2DlrConfigRowStatus
        md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
        dp.applyModel(md);
        //Service
        JButton serviceButton = new JButton(Dialog2Utilities.getString("dialog.dlrConfiguration.button.service"));
        serviceButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The row is captured before the modal dialog opens, so the write targets the row
                // selected when the button was pressed. -1 means nothing is selected.
                final int selectedRow = tc.getTable().getSelectedRow();
                if (selectedRow != -1){
                    JPanel p = new JPanel(new FlowLayout());
                    p.add(new JLabel(Dialog2Utilities.getMibString("hm2DlrService")));
                    // The choices are the enumeration values of hm2DlrService taken from the
                    // loaded MIB.
                    final ComboBoxEditor editor = new ComboBoxEditor(Mib.getMib().getObjectType("hm2DlrService").getSyntax().getEnum());
                    p.add(editor);
                    // Cancel or closing the dialog returns something other than OK_OPTION, and
                    // nothing is written.
                    int option = JOptionPane.showOptionDialog(dp, p, Dialog2Utilities.getString("dialog.dlrConfiguration.button.service"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null);
                    if (option == JOptionPane.OK_OPTION){
                        // The SNMP set runs through the panel's background runner rather than
                        // directly in the Swing event handler.
                        dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
                            @Override
                            public Void doInBackground() throws Exception {
                                MibTableUtilities.setInstanceVariable(dp.getAgent(), "hm2DlrService", ((MtTableModel)tc.getTable().getModel()).getEntryAtIndex(selectedRow).getIndex(), editor.getValue());
                                return null;
                            }
                        });
                    }
                }else{
                    OptionPane.showMessageDialog(dp, BaseDialogUtilities.getString("infoDialog.table.noRowsSelected.text"));
                }
            }
        });
        dp.getButtonArea().addToMainButtons(serviceButton);
        return dp;
    }

    /**
     * Read-only DLR status shown in two tabs: ring status and ring participants.
     */
    public static Component createDlrStatisticsDialog(String target) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
        TabbedPaneManager tb = new TabbedPaneManager();
        MtTableModel tm = new MtTableModel();
        tm.setTableName("hm2DlrStatusEntry");
        tm.setAttributes(
                Dialog2Utilities.createElement("hm2DlrRingIndex"),
                Dialog2Utilities.createElement("hm2DlrCapabilityFlags"),
                Dialog2Utilities.createElement("hm2DlrDeviceOperStatus"),
                Dialog2Utilities.createElement("hm2DlrNetworkTopology"),
                Dialog2Utilities.createElement("hm2DlrNetworkStatus"),
                Dialog2Utilities.createElement("hm2DlrLastNetworkStatusChange"),
                Dialog2Utilities.createElement("hm2DlrRingParticipantsCount"),
                new InetAddressElement("hm2DlrActiveSupervisorIpAddress", "hm2DlrActiveSupervisorIpAddressType"),
                Dialog2Utilities.createElement("hm2DlrActiveSupervisorMacAddress"),
                Dialog2Utilities.createElement("hm2DlrActiveSupervisorPrecedence"),
                Dialog2Utilities.createElement("hm2DlrRingFaultsCount"),
                new InetAddressElement("hm2DlrLastActiveNodePort1IpAddress", "hm2DlrLastActiveNodePort1IpAddressType"),
                Dialog2Utilities.createElement("hm2DlrLastActiveNodePort1MacAddress"),
                new InetAddressElement("hm2DlrLastActiveNodePort2IpAddress", "hm2DlrLastActiveNodePort2IpAddressType"),
                Dialog2Utilities.createElement("hm2DlrLastActiveNodePort2MacAddress")
        );

        TableContainer tc = new TableContainer(tm);
        tc.setFixedColumns(1);
        TableColumnModel columnModel = tc.getTable().getColumnModel();
        // Names are placed by bit position, so the three empty entries keep "supervisor" at bit 5,
        // "gateway" at 6 and "flushtable" at 7.
        columnModel.getColumn(1).setCellRenderer(new TextCellRenderer<>(new Converter.BITSConverter(new String[] {"announce", "beacon", "", "", "", "supervisor", "gateway", "flushtable"})));//Capabilities
        columnModel.getColumn(5).setCellRenderer(new TextCellRenderer<>(Converter.NUMBER_TIME_TICKS_CONVERTER));//hm2DlrLastNetworkStatusChange
        // Columns 7, 11 and 13 are the InetAddressElement columns, each combining an address with
        // its address-type object. They must match those attribute positions.
        columnModel.getColumn(7).setCellRenderer(new TextCellRenderer<>(Converter.DEFAULT_CONVERTER));//Supervisor IP
        columnModel.getColumn(11).setCellRenderer(new TextCellRenderer<>(Converter.DEFAULT_CONVERTER));//Last active node port 1 IP
        columnModel.getColumn(13).setCellRenderer(new TextCellRenderer<>(Converter.DEFAULT_CONVERTER));//Last active node port 2 IP

        tb.addTab(tc, Dialog2Utilities.getString("global.string.status"), null, null);

        // The first tab already holds its model and container, so tm and tc can be reused for the
        // second tab.
        tm = new MtTableModel();
        tm.setTableName("hm2DlrRingParticipantsEntry");
        tm.setAttributes(
                Dialog2Utilities.createElement("hm2DlrRingParticipantsIndex"),
                new InetAddressElement("hm2DlrRingParticipantsIpAddress", "hm2DlrRingParticipantsIpAddressType"),
                Dialog2Utilities.createElement("hm2DlrRingParticipantsMacAddress")
        );
        tc = new TableContainer(tm);
        tc.setFixedColumns(1);
        tc.getTable().getColumnModel().getColumn(1).setCellRenderer(new TextCellRenderer<>(Converter.DEFAULT_CONVERTER));//IP


        tb.addTab(tc, Dialog2Utilities.getString("dialog.dlrStatistics.tab.participants.title"), null, null);
        dp.applyModel(tb);
        return dp;
    }

    public static Component createGMRPDialog(String target) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, new GMRPPanel());
        return dp;
    }
    /**
     * Create gvrp dialog
     *
     * @param target ip address
     * @return main panel.
     */
    public static Component createGVRPDialog(String target) {
        // GVRP consists of the global dot1qGvrpStatus record and a per-port GVRP status table
        // built on ifEntry.
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
        MultiDataManager md = new MultiDataManager();
        RecordContainer rc = new RecordContainer(
                new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.both), 0))
        );
        rc.setTableName("dot1qBase");
        rc.setInstance(new Oid(0));

        List<BaseElement> elements = new ArrayList<>();
        elements.add(Dialog2Utilities.createElementUnvisibleLabel("dot1qGvrpStatus"));
        rc.setAttributeName(elements.toArray(new BaseElement[0]));

        rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
        rc.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());

        md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

        MtTableModel tm = new MtTableModel();
        tm.setTableName("ifEntry");
        tm.addClientTable("dot1qPortVlanEntry", "masterIndex");
        // The sorter is created against this model. Rows are then limited to the ports that
        // Dialog2Utilities' filter keeps.
        TableRowSorter<MtTableModel> sorter = Dialog2Utilities.createVlanOtherMemberOfLREMemberOfLagFilter(tm);
        tm.setAttributes(
                Dialog2Utilities.createElement("ifIndex"),
                Dialog2Utilities.createElement("dot1qPortGvrpStatus")
        );
        // No row-status model is supplied, so row status is not handled through a RowStatusModel.
        // Edits are written row by row.
        tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
        TableContainer tc = new TableContainer(tm);
        tc.getTable().setRowSorter(sorter);
        tc.addOptionalTable("dot1qPortVlanEntry");
        tc.getTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
        // Column 1 is dot1qPortGvrpStatus, shown and edited as an enabled checkbox.
        tc.getTable().getColumnModel().getColumn(1).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        tc.getTable().getColumnModel().getColumn(1).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
        dp.applyModel(md);
        return dp;
    }

    /**
     * The layout and data handling come entirely from OutOfBandManagmentPanel. Any exception from
     * building the panel is passed to the caller.
     */
    public static Component createOutOfBandManagementDialog(String target) throws Exception {
        return Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, new OutOfBandManagmentPanel());
    }
}
