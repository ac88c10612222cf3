package com.renvaza.deviceMgmt.dialog2;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.AccessOperationHook;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager.Frame;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt.Anchor;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt.Fill;
import com.renvaza.deviceMgmt.basedialog.MtCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel.RowBasedWrite;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextAreaEditor;
import com.renvaza.deviceMgmt.basedialog.table.Converter.MapConverter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.MibEnum.Entry;
import com.renvaza.network.mib.constants.HM2_DEVMGMT_MIB;
import com.renvaza.network.mib.constants.HM2_FILEMGMT_MIB;
import com.renvaza.network.mib.constants.HM2_L2MCAST_MIB;
import com.renvaza.network.snmp.accessControlSubsystem.SNMPAccessControl.ViewType;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.TableEntryList;

import static com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt.WEIGHT_ALL;
import static com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt.WEIGHT_NONE;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Static factories that each build a DataPanel for one group of device MIB settings.
 */
public class L2Dialogs {
    /**
     * Create a dialog for configuration of unknown multicast filtering for available
     * VLANs. This dialog originates from the Renvaza private MIB.
     *
     * @param target the current context
     * @param mode web interface mode to consider (online, offline, ...)
     *
     * @return a {@link DataPanel} with preconfigured configuration elements
     */
    public static Component createUnknownMulticastFiltering(String target, WebInterfaceMode mode) {
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

        MultiDataManager md = new MultiDataManager();

        RecordContainer rc = new RecordContainer(
                new FrameLayoutManager(new Frame(Dialog2Utilities.getString("global.string.configuration"), new GridBagConstraintsExt(new Point(0, 0)), 0)));
        rc.setTableName("hm2L2McastFilteringGroup");
        // The scalar group is addressed with instance 0.
        rc.setInstance(new Oid(0));
        rc.setAttributeName(Dialog2Utilities.createElement("hm2L2McastFilteringUnknownMode"));

        // Element 0, hm2L2McastFilteringUnknownMode, is edited as one of three radio buttons.
        rc.setEditor(0, new RadioButtonEditor(new MibEnum(new Entry(HM2_L2MCAST_MIB.HM2_L2_MCAST_FILTERING_UNKNOWN_MODE.QUERY_PORTS, Dialog2Utilities
                .getString("dialog.unknownMcastFiltering.radioButton.queryPorts")), new Entry(HM2_L2MCAST_MIB.HM2_L2_MCAST_FILTERING_UNKNOWN_MODE.FLOOD,
                Dialog2Utilities.getString("dialog.unknownMcastFiltering.radioButton.flood")), new Entry(
                HM2_L2MCAST_MIB.HM2_L2_MCAST_FILTERING_UNKNOWN_MODE.DISCARD, Dialog2Utilities.getString("dialog.unknownMcastFiltering.radioButton.discard")))));

        md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

        MtTableModel tm = new MtTableModel();
        tm.setTableName("hm2L2McastFilteringEntry");
        tm.setAttributes(Dialog2Utilities.createElement("dot1qVlanIndex"), Dialog2Utilities.createElement("hm2L2McastFilteringKnownMode"));
        tm.setEntryModel(null, new RowBasedWrite());

        TableContainer tc = new TableContainer(tm);

        TableColumnModel columnModel = tc.getTable().getColumnModel();
        List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>> l = EditorUtilities.convertMibEnumToEntryList(new MibEnum(new Entry(
                HM2_L2MCAST_MIB.HM2_L2_MCAST_FILTERING_KNOWN_MODE.QUERY_AND_REGISTERED_PORTS, Dialog2Utilities
                        .getString("dialog.unknownMcastFiltering.button.queryAndRegisteredPorts")), new Entry(
                HM2_L2MCAST_MIB.HM2_L2_MCAST_FILTERING_KNOWN_MODE.REGISTERED_PORTS_ONLY, Dialog2Utilities
                        .getString("dialog.unknownMcastFiltering.button.registeredPorts"))));
        // Column 1 is hm2L2McastFilteringKnownMode, and column 0 is the VLAN index. Renderer and
        // editor share one entry list, so the displayed text and the selectable choices always
        // match.
        columnModel.getColumn(1).setCellRenderer(new TextCellRenderer<>(new MapConverter(l)));
        columnModel.getColumn(1).setCellEditor(EditorUtilities.createComboBoxCellEditor(l));

        md.add(tc, new GridBagConstraintsExt(new Point(0, 1), WEIGHT_ALL, Anchor.north, Fill.both));

        dp.applyModel(md);

        return dp;
    }

    /**
     * Create a dialog for configuration of the global logging facility.
     * This dialog originates from the Renvaza private MIB.
     *
     * @param target the current context
     * @param mode web interface mode to consider (online, offline, ...)
     *
     * @return a {@link DataPanel} with preconfigured configuration elements
     */
    public static Component createReportGlobalDialog(String target, WebInterfaceMode mode) {
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

        // This one license check decides both the frame layout and the element list. Both must
        // follow the same flag, or the frame indices point at the wrong fields.
        boolean withSNMPLogging = dp.getAgent().getLicenseManager().isSupported("HMFID_SW_SNMP_005");

        // The chooser is created once per dialog and shared by every click, so it allows only
        // directories. The chosen path is where the switch dump is placed.
        final JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        JButton downloadButton = new JButton(Dialog2Utilities.getString("dialog.report.button"));

        downloadButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancelling or closing the chooser starts nothing. Only an approved selection
                // creates a dump task.
                if (JFileChooser.APPROVE_OPTION == chooser.showSaveDialog(dp)) {
                    SwitchDumpPanel sd = new SwitchDumpPanel(dp, chooser.getSelectedFile().getAbsolutePath());
                    dp.runInBackground(sd);
                }
            }
        });

        FrameLayoutManager flm;

        if (withSNMPLogging) {
            // Frame index lists address the same element positions, so they must change together
            // with the element list and the radio button indices. The SNMP frame holds 3 to 6 and
            // the CLI frame holds 7.
            flm = new FrameLayoutManager(new Frame[] {
                new Frame(Dialog2Utilities.getString("dialog.reportGlobal.frame.consoleLog.title"), new GridBagConstraintsExt(new Point(0, 0), Fill.both), 0, 1),
                new Frame(Dialog2Utilities.getString("dialog.reportGlobal.frame.bufferedLog.title"), "bufferedFrame", new GridBagConstraintsExt(new Point(1, 0),
                        Fill.both), 2),
                new Frame(Dialog2Utilities.getString("dialog.reportGlobal.frame.snmpLog.title"), new GridBagConstraintsExt(new Point(0, 2), Fill.both), 3, 4, 5, 6),
                new Frame(Dialog2Utilities.getString("dialog.reportGlobal.frame.cliLog.title"), "cliFrame", new GridBagConstraintsExt(new Point(1, 2), Fill.both), 7) });
        } else {
            // Without SNMP logging the CLI frame holds element 3 and takes the whole second row,
            // spanning two columns.
            flm = new FrameLayoutManager(new Frame[] {
                new Frame(Dialog2Utilities.getString("dialog.reportGlobal.frame.consoleLog.title"), new GridBagConstraintsExt(new Point(0, 0), Fill.both), 0, 1),
                new Frame(Dialog2Utilities.getString("dialog.reportGlobal.frame.bufferedLog.title"), "bufferedFrame", new GridBagConstraintsExt(new Point(1, 0),
                        Fill.both), 2),
                new Frame(Dialog2Utilities.getString("dialog.reportGlobal.frame.cliLog.title"), "cliFrame", new GridBagConstraintsExt(new Point(0, 1),
                        new Dimension(2, 1), WEIGHT_NONE, Fill.both), 3) });
        }

        RecordContainer rc = new RecordContainer(flm);
        rc.setTableName("hm2LogConsoleLoggingGroup");
        // The record spans four scalar groups. Each client table is read with instance "0", the
        // same instance set for the main table below.
        rc.addClientTable("hm2LogBufferedLoggingGroup", "0");
        rc.addClientTable("hm2LogSnmpLoggingGroup", "0");
        rc.addClientTable("hm2LogCliCommandsLoggingGroup", "0");
        rc.setInstance(new Oid(0));

        List<BaseElement> elements = new ArrayList<BaseElement>();
        elements.add(Dialog2Utilities.createElement("hm2LogConsoleAdminStatus"));
        elements.add(Dialog2Utilities.createElement("hm2LogConsoleSeverityFilter"));
        elements.add(Dialog2Utilities.createElement("hm2LogBufferdLogLevelThreshold"));

        if (withSNMPLogging) {
            elements.add(Dialog2Utilities.createElement("hm2LogSnmpLogGetRequest"));
            elements.add(Dialog2Utilities.createElement("hm2LogSnmpLogSetRequest"));
            elements.add(Dialog2Utilities.createElement("hm2LogSnmpLogGetSeverity"));
            elements.add(Dialog2Utilities.createElement("hm2LogSnmpLogSetSeverity"));
        }
        elements.add(Dialog2Utilities.createElement("hm2LogCliCommandsAdminStatus"));

        rc.setAttributeName(elements.toArray(new BaseElement[0]));

        // The indices are positions in the element list built above. With SNMP logging the
        // positions are 0 console admin status, 3 and 4 the SNMP get and set request switches, and
        // 7 CLI admin status. Without it the SNMP elements are absent, so the CLI admin status
        // moves to 3. These four are the on/off (1/2) fields that get radio buttons.
        int[] radioButtons = withSNMPLogging ? new int[] { 0, 3, 4, 7 } : new int[] { 0, 3 };
        for (int i : radioButtons) {
            rc.setEditor(i, new RadioButtonEditor(new MibEnum(new Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")), new Entry(2, Dialog2Utilities
                    .getString("global.radiobutton.off.text")))));
        }

        // These names must match the frame names given in the Frame constructors above. Both
        // layouts define "bufferedFrame" and "cliFrame".
        flm.addRemaingSouthPanel("bufferedFrame");
        flm.addRemaingSouthPanel("cliFrame");

        dp.applyModel(rc);

        // The download button is added only in online mode, since the dump is taken from the
        // connected device.
        if (mode.isOnline()) {
            dp.getButtonArea().addToMainButtons(downloadButton);
        }

        return dp;
    }

    /**
     * Create a dialog for configuration of the persistent logging facility.
     * This dialog originates from the Renvaza private MIB.
     *
     * @param target the current context
     * @param mode web interface mode to consider (online, offline, ...)
     *
     * @return a {@link DataPanel} with preconfigured configuration elements
     */
    public static Component createPersistentLoggingDialog(String target, WebInterfaceMode mode) {
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

        MultiDataManager md = new MultiDataManager();

        // Element 0, the admin status, sits in the operation frame. Elements 1 to 4 sit in the
        // configuration frame, and element 4 comes from the client table hm2ExtNvmGeneralGroup.
        RecordContainer rc = new RecordContainer(new FrameLayoutManager(new Frame[] {
            new Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0), Fill.vertical), 0),
            new Frame(Dialog2Utilities.getString("global.string.configuration"), new Point(1, 0), 1, 2, 3, 4) }));
        rc.setTableName("hm2LogPersistentGroup");
        rc.addClientTable("hm2ExtNvmGeneralGroup", "0");
        rc.setInstance(new Oid(0));
        rc.setAttributeName(
                Dialog2Utilities.createElementUnvisibleLabel("hm2LogPersistAdminStatus"),
                Dialog2Utilities.createElement("hm2LogPersistMaxFileSize"),
                Dialog2Utilities.createElement("hm2LogPersistFilesMax"),
                Dialog2Utilities.createElement("hm2LogPersistLevelUpto"),
                Dialog2Utilities.createElement("hm2ExtNvmLogDevice")
        );
        rc.setEditor(0, new RadioButtonEditor(new MibEnum(new Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
                new Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")))));

        // The device list offers only storage types whose feature is licensed. With neither
        // license the combo box has no entries.
        MibEnum mibEnum = new MibEnum();

        if (dp.getAgent().getLicenseManager().isSupported("HMFID_SW_EXTNVM_001")) { // SD
            mibEnum.addEntry(new Entry(HM2_DEVMGMT_MIB.HM2_DEVICE_EXT_NVM_TYPE.SD, "sd"));
        }

        if (dp.getAgent().getLicenseManager().isSupported("HMFID_SW_EXTNVM_003")) { // USB
            mibEnum.addEntry(new Entry(HM2_DEVMGMT_MIB.HM2_DEVICE_EXT_NVM_TYPE.USB, "usb"));
        }

        rc.setEditor(4, EditorUtilities.createComboBoxEditor(EditorUtilities.convertMibEnumToEntryList(mibEnum)));

        md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

        // The file table exists only online. Offline, only the record is applied and md stays
        // unused by the panel.
        if (mode.isOnline()) {
            MtTableModel tm = new MtTableModel();
            tm.setTableName("hm2LogPersistentFileEntry");
            tm.setAttributes(Dialog2Utilities.createElement("hm2LogPersistentFileIndex"),
                    Dialog2Utilities.createElement("hm2LogPersistentFileName"),
                    Dialog2Utilities.createElement("hm2LogPersistentFileSize"));
            ((DefaultMibTable)tm.getTable()).setSingleVarBulkRequest(true);

            TableContainer tc = new TableContainer(tm);

            tc.getTable().disableCheckForInvalidValues();
            // The file list can only be loaded, not written.
            tc.setButtonSet(Operation.LOAD_BUTTON_SET);

            md.add(tc, new GridBagConstraintsExt(new Point(0, 1), WEIGHT_ALL, Anchor.north, Fill.both));

            dp.applyModel(md);
        } else {
            dp.applyModel(rc);
        }

        final JButton logPersistentFileDeleteButton = new JButton(Dialog2Utilities.getString("dialog.reboot.button.deletePersistentLog.text"));
        logPersistentFileDeleteButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                // This issues a CLEAR action for the EVENTLOG item, with NVM as both source and
                // destination.
                new FileManagementTask(md, OctetString.EMPTY, OctetString.EMPTY,
                        FileManagementTask.createEntry(HM2_FILEMGMT_MIB.HM2_FM_ACTION_TYPE.CLEAR, HM2_FILEMGMT_MIB.HM2_FM_ACTION_ITEM_TYPE.EVENTLOG,
                                HM2_FILEMGMT_MIB.HM2_FM_ACTION_SOURCE_TYPE.NVM, HM2_FILEMGMT_MIB.HM2_FM_ACTION_DESTINATION_TYPE.NVM)).execute();
            }
        });

        dp.getButtonArea().addToMainButtons(logPersistentFileDeleteButton);

        return dp;
    }

    /**
     * No web interface mode is passed here, unlike the other dialogs in this class. The hsr flag
     * is handed to the configuration panel.
     */
    public static Component createLREConfigurationDialog(String target, boolean hsr) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
        dp.applyModel(new LREConfigurationPanel(hsr, dp.getAgent()));
        return dp;
    }

    /**
     * Create a dialog for configuration of the NERC banner.
     * This dialog originates from the Renvaza private MIB.
     *
     * @param target the current context
     * @param mode web interface mode to consider (online, offline, ...)
     *
     * @return a {@link DataPanel} with preconfigured configuration elements
     */
    public static Component createNERCBannerDialog(String target, WebInterfaceMode mode) {
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

        RecordContainer rc = new RecordContainer(new FrameLayoutManager(new Frame[] {
            new Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0), Fill.both), 0),
            new Frame(Dialog2Utilities.getString("dialog.nercBanner.frame.bannerText.title"), new GridBagConstraintsExt(new Point(0, 1), Fill.both), 1) }));
        rc.setTableName("hm2MgmtAccessPreLoginBannerGroup");
        rc.setInstance(new Oid(0));
        rc.setAttributeName(
                Dialog2Utilities.createElementUnvisibleLabel("hm2PreLoginBannerAdminStatus"),
                Dialog2Utilities.createElementUnvisibleLabel("hm2PreLoginBannerText")
        );
        rc.setEditor(0, new RadioButtonEditor(new MibEnum(new Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
                new Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")))));
        // Index 1 is hm2PreLoginBannerText, in the attribute order above.
        rc.setEditor(1, new TextAreaEditor(new Dimension(500, 200), 0, 512, true));

        dp.applyModel(rc);

        return dp;
    }

    /**
     * Create a dialog for configuration of the SNMP community settings.
     *
     * @param target the current context
     * @param mode web interface mode to consider (online, offline, ...)
     *
     * @return a {@link DataPanel} with preconfigured configuration elements
     */
    public static Component createSNMPCommunityDialog(String target, WebInterfaceMode mode) {
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

        MtTableModel tm = new MtTableModel() {
            @Override
            protected Collection<String> getAttributeNames() {
                // The cast requires the superclass to return a HashSet. Name and status are
                // requested even though no column is bound to them directly, because the custom
                // columns read snmpCommunityName from each entry.
                HashSet<String> attributes = (HashSet<String>)super.getAttributeNames();
                attributes.add("snmpCommunityName");
                attributes.add("snmpCommunityStatus");
                return attributes;
            }
        };
        // The filter expression is in postfix form. Each comparison converts the index to ASCII
        // and tests it against a literal, and "||" joins the two tests, so it matches rows whose
        // index is "trap" or "@discover@".
        TableRowSorter<MtTableModel> sorter = Dialog2Utilities.createUPNFilter(tm, "\"snmpCommunityIndex\" getValue convertToAscii \"trap\" == "
                + "\"snmpCommunityIndex\" getValue convertToAscii \"@discover@\" == ||");
        tm.setTableName("snmpCommunityEntry");
        tm.setAttributes(new MtTableModel.Element(Dialog2Utilities.getString("dialog.snmpCommunity.string.community"), String.class) {
            @Override
            public Object getValue(MibTableEntry entryAtIndex, int rowIndex, int columnIndex) {
                // Only the entry indexed "private" is shown as write access. Every other index,
                // including unknown ones, is shown as read access.
                if (entryAtIndex.getValue("snmpCommunityIndex").equals(OctetString.valueOf("private"))) {
                    return Dialog2Utilities.getString("dialog.snmpCommunity.write.text");
                } else {
                    return Dialog2Utilities.getString("dialog.snmpCommunity.read.text");
                }
            }
        }, new MtTableModel.Element(Dialog2Utilities.getMibString("snmpCommunityName"), String.class) {
            @Override
            public Object getValue(MibTableEntry entryAtIndex, int rowIndex, int columnIndex) {
                return entryAtIndex.getOctetStringValue("snmpCommunityName").toDisplayString();
            }

            @Override
            public TableEntryList getWriteableList(MibTableEntry entry, Object value) {
                TableEntryList list = new TableEntryList();
                // A write sends only snmpCommunityName, built from the edited value's string form.
                // The row's other columns are not written.
                list.add("snmpCommunityName", OctetString.valueOf(value.toString()));

                return list;
            }
        });
        tm.setCellEnabledModel(new MtCellEnabledModel() {
            @Override
            protected boolean isCellEditableForNonAttribute(TableModel tableModel, int rowIndex, int colIndex) {
                // Only column 1, the community name, is editable. Column 0 is derived from the
                // index and cannot be written back.
                return colIndex == 1;
            }
        });
        tm.setEntryModel(null, new RowBasedWrite());

        TableContainer tc = new TableContainer(tm);
        tc.getTable().setRowSorter(sorter);

        dp.applyModel(tc);

        new AccessOperationHook(dp, ViewType.READ_VIEW, "snmpCommunityName");

        return dp;
    }
}
