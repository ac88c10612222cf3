package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.AccessOperationHook;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.InetAddressElement;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.HM2_NETCONFIG_MIB;
import com.renvaza.network.mib.constants.HM2_PLATFORM_RADIUS_MIB;
import com.renvaza.network.snmp.accessControlSubsystem.SNMPAccessControl;
import com.renvaza.network.snmp.messageProcessingModel.MessageProcessingModel;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class L2Dialogs {

    public static Component createACDDialog(String title, WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(title, Operation.LOAD_WRITE_BUTTON_SET);

        MultiDataManager dm = new MultiDataManager();

        RecordContainer cmConf;
        FrameLayoutManager flm;
        // The numbers after each frame are positions in elementList below: 0 is hm2NetACDStatus
        // and 1 to 7 are the configuration elements, so reordering the list means renumbering the
        // frames and editors.
        cmConf = new RecordContainer(flm = new FrameLayoutManager(
                new FrameLayoutManager.Frame(
                        Dialog2Utilities.getString("global.string.operation"),
                        new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.vertical),
                        0),
                new FrameLayoutManager.Frame(
                        Dialog2Utilities.getString("global.string.configuration"),
                        new Point(1, 0),
                        1, 2, 3, 4, 5, 6, 7)
        ));

        // The information frame is named so that addRemaingSouthPanel can refer to it later; both
        // happen only online.
        if (mode.isOnline()) {
            flm.addFrame(new FrameLayoutManager.Frame(
                    Dialog2Utilities.getString("global.string.information"),
                    "informationFrame",
                    new GridBagConstraintsExt(new Point(2, 0), GridBagConstraintsExt.Fill.vertical),
                    8));
        }

        cmConf.setTableName("hm2NetACDGroup");
        cmConf.setInstance(new Oid(0));

        List<BaseElement> elementList = new ArrayList<BaseElement>();
        elementList.add(Dialog2Utilities.createElementUnvisibleLabel("hm2NetACDStatus"));
        elementList.add(new RecordContainer.Element(
                "hm2NetACDDetectionMode",
                RecordContainer.createLabelConstraints(new Point(0, 0)),
                RecordContainer.createEditorConstraints(new Point(1, 0)),
                Dialog2Utilities.getMibString("hm2NetACDDetectionMode")));
        elementList.add(new RecordContainer.Element(
                "hm2NetACDOngoingProbeStatus",
                RecordContainer.createLabelConstraints(new Point(0, 1)),
                RecordContainer.createEditorConstraints(new Point(1, 1)),
                Dialog2Utilities.getMibString("hm2NetACDOngoingProbeStatus")));
        elementList.add(new RecordContainer.Element(
                "hm2NetACDDelay",
                RecordContainer.createLabelConstraints(new Point(0, 2)),
                RecordContainer.createEditorConstraints(new Point(1, 2)),
                Dialog2Utilities.getMibString("hm2NetACDDelay")));
        // Label and editor pairs use columns 0/1, 2/3 and 4/5, so up to three settings share a
        // row.
        elementList.add(new RecordContainer.Element(
                "hm2NetACDReleaseDelay",
                RecordContainer.createLabelConstraints(new Point(2, 0)),
                RecordContainer.createEditorConstraints(new Point(3, 0)),
                Dialog2Utilities.getMibString("hm2NetACDReleaseDelay")));
        elementList.add(new RecordContainer.Element(
                "hm2NetACDMaxProtection",
                RecordContainer.createLabelConstraints(new Point(2, 1)),
                RecordContainer.createEditorConstraints(new Point(3, 1)),
                Dialog2Utilities.getMibString("hm2NetACDMaxProtection")));
        elementList.add(new RecordContainer.Element(
                "hm2NetACDProtectInterval",
                RecordContainer.createLabelConstraints(new Point(2, 2)),
                RecordContainer.createEditorConstraints(new Point(3, 2)),
                Dialog2Utilities.getMibString("hm2NetACDProtectInterval")));
        elementList.add(new RecordContainer.Element(
                "hm2NetACDTrapEnable",
                RecordContainer.createLabelConstraints(new Point(4, 0)),
                RecordContainer.createEditorConstraints(new Point(5, 0)),
                Dialog2Utilities.getMibString("hm2NetACDTrapEnable")));

        if (mode.isOnline()) {
            elementList.add(Dialog2Utilities.createElement("hm2NetACDFaultState"));
        }

        // The array order fixes the indices used by setEditor below.
        cmConf.setAttributeName(elementList.toArray(new BaseElement[0]));
        cmConf.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);

        // Index 0 is hm2NetACDStatus, shown as an operation radio button.
        cmConf.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());

        MibEnum detectionMode = new MibEnum();
        detectionMode.addEntry(new MibEnum.Entry(
                HM2_NETCONFIG_MIB.HM2_NET_ACD_DETECTION_MODE.ACTIVE_AND_PASSIVE.getValue(),
                Dialog2Utilities.getString("mibVar.hm2NetACDDetectionMode.enum.activeAndPassive")));
        detectionMode.addEntry(new MibEnum.Entry(
                HM2_NETCONFIG_MIB.HM2_NET_ACD_DETECTION_MODE.PASSIVE_DETECTION_ONLY.getValue(),
                Dialog2Utilities.getString("mibVar.hm2NetACDDetectionMode.enum.passiveDetectionOnly")));
        detectionMode.addEntry(new MibEnum.Entry(
                HM2_NETCONFIG_MIB.HM2_NET_ACD_DETECTION_MODE.ACTIVE_DETECTION_ONLY.getValue(),
                Dialog2Utilities.getString("mibVar.hm2NetACDDetectionMode.enum.activeDetectionOnly")));
        cmConf.setEditor(1, new ComboBoxEditor<>(detectionMode));

        // Index 2 is hm2NetACDOngoingProbeStatus and index 7 is hm2NetACDTrapEnable.
        int[] checkbox = new int[]{2, 7};
        for (int item : checkbox) {
            cmConf.setEditor(item, CheckBoxEditor.createStdCheckBoxEditor());
        }
        if (mode.isOnline()) {
            // Index 8 is hm2NetACDFaultState, which exists only when online, so this editor and
            // the information frame must stay under the same check as the element.
            cmConf.setEditor(8, CheckBoxEditor.createStdCheckBoxEditor());
            // This must come after the frame named "informationFrame" has been added, which
            // happens only online.
            flm.addRemaingSouthPanel("informationFrame");
        }

        dm.add(cmConf, new GridBagConstraintsExt(new Point(0, 0)));

        MtTableModel addrTableModel = new MtTableModel();
        addrTableModel.setTableName("hm2NetACDAddrEntry");
        addrTableModel.setAttributes(
                Dialog2Utilities.createElement("hm2NetACDTimeMark"),
                Dialog2Utilities.createElement("hm2NetACDifIndex"),
                new InetAddressElement("hm2NetACDIPAddr", "hm2NetACDAddrType"),
                Dialog2Utilities.createElement("hm2NetACDMAC"));

        // Cells that are not attributes are never editable, whatever row or column is asked for.
        addrTableModel.setCellEnabledModel(new MtCellEnabledModel() {

            @Override
            protected boolean isCellEditableForNonAttribute(TableModel tableModel, int rowIndex, int colIndex) {
                // attention: not look at rowIndex and colIndex,
                // so for all cells the values return always the same
                return false;
            }
        });

        TableContainer addrTable = new TableContainer(addrTableModel);
        addrTable.setButtonSet(Operation.LOAD_BUTTON_SET);

        TableColumnModel tableModel = addrTable.getTable().getColumnModel();

        // Column 0 is hm2NetACDTimeMark and column 1 is hm2NetACDifIndex, shown as a port.
        tableModel.getColumn(0).setCellRenderer(new TextCellRenderer<>(
                new Converter.TimeConverter(2)));
        tableModel.getColumn(1).setCellRenderer(new TextCellRenderer.PortCellRenderer());

        dm.add(addrTable, new GridBagConstraintsExt(
                new Point(0, 1),
                GridBagConstraintsExt.WEIGHT_ALL,
                GridBagConstraintsExt.Anchor.north,
                GridBagConstraintsExt.Fill.both));

        // Offline, only the configuration record is applied; the address table is built but not
        // shown.
        dp.applyModel(mode.isOnline() ? dm : cmConf);

        return dp;
    }

    public static Component createSelfTestDialog(String title, final WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(title, Operation.LOAD_WRITE_BUTTON_SET, mode);

        MultiDataManager dm = new MultiDataManager();

        RecordContainer cmConf = new RecordContainer(
                new FrameLayoutManager(new FrameLayoutManager.Frame(
                        Dialog2Utilities.getString("global.string.configuration"),
                        new Point(0, 0),
                        0, 1, 2)));
        cmConf.setTableName("hm2DiagSelftestGroup");
        // The boot group at instance "0" is loaded and written together with the selftest group,
        // so the boot elements share one record.
        cmConf.addClientTable("hm2DiagBootGroup", "0"); // NOI18N
        cmConf.setInstance(new Oid("0"));

        List<BaseElement> elementList = new ArrayList<BaseElement>();
        // hm2DiagSelftestRAM is listed only when the license supports it; without it, the frame
        // has only two elements, at indices 0 and 1.
        if (dp.getAgent().getLicenseManager().isSupported("HMFID_SW_BOOT_002")) {
            elementList.add(Dialog2Utilities.createElement("hm2DiagSelftestRAM"));
        }
        elementList.add(Dialog2Utilities.createElement("hm2BootSystemMonitor"));
        elementList.add(Dialog2Utilities.createElement("hm2BootDefaultConfigOnError"));

        cmConf.setAttributeName(elementList.toArray(new BaseElement[0]));

        dm.add(cmConf, new GridBagConstraintsExt(new Point(0, 0)));

        // second part
        MtTableModel actionTableModel = new MtTableModel();
        actionTableModel.setTableName("hm2DiagSelftestActionEntry");
        actionTableModel.setAttributes(
                Dialog2Utilities.createElement("hm2DiagSelftestActionCause"),
                Dialog2Utilities.createElement("hm2DiagSelftestAction"));
        actionTableModel.setEntryModel(
                null,
                new MtTableModel.RowBasedWrite());
        TableContainer container = new TableContainer(actionTableModel);
        dm.add(container, new GridBagConstraintsExt(
                new Point(0, 1),
                GridBagConstraintsExt.WEIGHT_ALL,
                GridBagConstraintsExt.Anchor.north,
                GridBagConstraintsExt.Fill.both));

        dp.applyModel(dm);

        // The hook links write-view access to hm2DiagSelftestRAM and is created after the model
        // has been applied.
        new AccessOperationHook(dp, SNMPAccessControl.ViewType.WRITE_VIEW, "hm2DiagSelftestRAM");
        return dp;
    }

    public static Component createRadiusGlobalDialog(String title_p, final WebInterfaceMode mode_p) {
        DataPanel dp_l = Dialog2Utilities.createDataPanel(title_p, Operation.LOAD_WRITE_BUTTON_SET, mode_p);

        RecordContainer cmConf = new RecordContainer(
                new FrameLayoutManager(new FrameLayoutManager.Frame(
                        Dialog2Utilities.getString("dialog.radiusGlobal.frame.radiusConfiguration"),
                        new Point(0, 0),
                        0, 1, 2, 3)));
        cmConf.setTableName("hm2AgentRadiusConfigGroup");
        cmConf.setInstance(new Oid(0));

        List<BaseElement> elementList = new ArrayList<BaseElement>();
        elementList.add(Dialog2Utilities.createElement("hm2AgentRadiusMaxTransmit"));
        elementList.add(Dialog2Utilities.createElement("hm2AgentRadiusTimeout"));
        if (dp_l.getAgent().getLicenseManager().isSupported("HMFID_SW_DOT1X_001")) {
            elementList.add(Dialog2Utilities.createElement("hm2AgentRadiusAccountingMode"));
        }
        elementList.add(Dialog2Utilities.createElement("hm2AgentRadiusNasIpAddress"));

        BaseElement[] e = new BaseElement[elementList.size()];
        elementList.toArray(e);
        cmConf.setAttributeName(e);

        // The same license check as above must stay here, because index 2 is
        // hm2AgentRadiusAccountingMode only when that element was added; otherwise index 2 is
        // hm2AgentRadiusNasIpAddress and must keep its default editor.
        if (dp_l.getAgent().getLicenseManager().isSupported("HMFID_SW_DOT1X_001")) {
            cmConf.setEditor(2, CheckBoxEditor.createStdCheckBoxEditor());
        }

        JButton clearRadiusStatsButton = new JButton(Dialog2Utilities.getString("dialog.radiusGlobal.button.clearRadiusStats"));
        clearRadiusStatsButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e_p) {
                int answer = OptionPane.showConfirmDialog(dp_l,
                        Dialog2Utilities.getString("dialog.radiusGlobal.question.clearRadiusStats"),
                        Dialog2Utilities.getString("global.string.question"),
                        2);
                if (answer == 0) {
                    dp_l.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp_l) {

                        @Override
                        public Void doInBackground() throws Exception {
                            // hm2AgentRadiusStatsClear is not one of the record's elements, so
                            // only this button sends it, as a single set to ENABLE.
                            MibTableUtilities.setScalarVariable(dp_l.getAgent(),
                                    "hm2AgentRadiusStatsClear",
                                    HM2_PLATFORM_RADIUS_MIB.HM2_AGENT_RADIUS_STATS_CLEAR.ENABLE);
                            return null;
                        }

                        @Override
                        public String getStartInfo() {
                            return Dialog2Utilities.getString("dialog.radiusGlobal.button.clearRadiusStats");
                        }
                    });
                }
            }
        });

        // The button is created in both modes but is offered only online, since its action writes
        // straight to the agent.
        if (mode_p.isOnline()) {
            dp_l.getButtonArea().addToMainButtons(clearRadiusStatsButton);
        }

        dp_l.applyModel(cmConf);

        return dp_l;
    }

    public static Component create8021xGlobalDialog(String title, final WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(title, Operation.LOAD_WRITE_BUTTON_SET, mode);

        // Frame 2 holds indices 4 and 5, which exist only online, so offline this frame has no
        // elements.
        RecordContainer container = new RecordContainer(new FrameLayoutManager(
                new FrameLayoutManager.Frame(
                Dialog2Utilities.getString("global.string.operation"),
                new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.horizontal),
                0),
                new FrameLayoutManager.Frame(
                Dialog2Utilities.getString("global.string.configuration"),
                new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Fill.horizontal),
                1, 2, 3),
                new FrameLayoutManager.Frame(
                Dialog2Utilities.getString("global.string.information"),
                new GridBagConstraintsExt(new Point(0, 2), GridBagConstraintsExt.Fill.horizontal),
                4, 5))) {

            // These fields live as long as the container. accessToAuthList starts true and is only
            // ever set to false, so once access is denied the authentication list is not read
            // again.
            private Integer policy;
            private boolean accessToAuthList = true;
            private TextFieldEditor editor;

            @Override
            public void preAction1(final SNMPContainer.Action action) {
                if (action.getOperation().equals(Operation.LOAD)) {
                    // check read access to hm2UserApplicationListEntry
                    try {
                        // Only the exception matters here; the return value is ignored.
                        // NOT_IN_VIEW turns the extra read off, while any other access error or a
                        // UserSubSystemException leaves the flag as it was.
                        getAgent().getSecurityModel().isAccessAllowed(
                                SNMPAccessControl.ViewType.READ_VIEW,
                                DefaultMibTable.changeEnterpriseOid(
                                Mib.getMib().getObjectType("hm2UserApplicationListEntry")));  // NOI18N
                    } catch (MessageProcessingModel.UserSubSystemException e) {
                    } catch (SNMPAccessControl.AccessControlException ex) {
                        if (ex.getError() == SNMPAccessControl.AccessControlException.Error.NOT_IN_VIEW) {
                            accessToAuthList = false;
                        }
                    }

                    // The editor is created only once, so later loads reuse it instead of adding
                    // another label and field at row 6.
                    if (accessToAuthList && editor == null) {
                        editor = new TextFieldEditor<>(new TextFieldFormat.MIBFormat("hm2UserAuthListPolicy1")); // NOI18N
                        FrameLayoutManager manager = (FrameLayoutManager) getLayoutManager();
                        manager.add(new JLabel(
                                Dialog2Utilities.getString("dialog.8021xGlobal.extraValue.authenticationMethod")),
                                RecordContainer.createLabelConstraints(new Point(1, 6)),
                                2);
                        manager.add(editor, RecordContainer.createEditorConstraints(
                                new Point(2, 6)), 2);
                        // The policy value is shown for information only and cannot be edited
                        // here.
                        editor.setEditable(false);
                    }
                }
                // The extra work is done before the base handling in all three hooks, so the base
                // load runs after the access check.
                super.preAction1(action);
            }

            @Override
            public void doAction1(final SNMPContainer.Action action) throws Exception {
                if (action.getOperation().equals(Operation.LOAD) && accessToAuthList) {
                    // Two reads: the "8021x" application list entry gives the authentication list
                    // name, and that name is then the instance used to read its first policy.
                    OctetString method = (OctetString) MibTableUtilities.getInstanceVariable(getAgent(),
                            Oid.createInstance("8021x"),
                            "hm2UserApplicationListAuthListName"); // NOI18N
                    policy = (Integer) MibTableUtilities.getInstanceVariable(getAgent(),
                            Oid.createInstance(method.toDisplayString()),
                            "hm2UserAuthListPolicy1"); // NOI18N
                }
                super.doAction1(action);
            }

            @Override
            public void postAction1(final SNMPContainer.Action action) {
                // This relies on preAction1 having run for this load, which created the editor
                // whenever accessToAuthList was still true.
                if (action.getOperation().equals(Operation.LOAD) && accessToAuthList) {
                    editor.setValue(policy);
                }
                super.postAction1(action);
            }
        };
        container.setTableName("hm2AgentDot1xEnhancementConfigGroup");  // NOI18N
        // Both client tables use instance "0", so their elements load and write in the same record
        // as the main group.
        container.addClientTable("dot1xPaeSystem", "0");  // NOI18N
        container.addClientTable("hm2AgentDot1xMonitorModeConfigGroup", "0");  // NOI18N
        container.setInstance(new Oid("0"));  // NOI18N

        List<BaseElement> elementList = new ArrayList<BaseElement>();
        elementList.add(Dialog2Utilities.createElementUnvisibleLabel("dot1xPaeSystemAuthControl"));
        elementList.add(Dialog2Utilities.createElement("hm2AgentDot1xRadiusVlanAssignment"));
        elementList.add(Dialog2Utilities.createElement("hm2AgentDot1xDynamicVlanCreationMode"));
        elementList.add(Dialog2Utilities.createElement("hm2AgentDot1xMonitorModeEnabled"));
        if (mode.isOnline()) {
            elementList.add(Dialog2Utilities.createElement("hm2AgentDot1xMonitorModeClients"));
            elementList.add(Dialog2Utilities.createElement("hm2AgentDot1xNonMonitorModeClients"));
        }

        BaseElement[] e = new BaseElement[elementList.size()];
        elementList.toArray(e);

        container.setAttributeName(e);

        // Index 0 is dot1xPaeSystemAuthControl; entry 1 is labelled on and entry 2 off.
        container.setEditor(0, new RadioButtonEditor(
                new MibEnum(new MibEnum.Entry[]{
                new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
                new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text"))})));
        // Indices 1 to 3 are the three configuration options; the online-only client counters at 4
        // and 5 keep their default editors.
        container.setEditor(1, CheckBoxEditor.createStdCheckBoxEditor());
        container.setEditor(2, CheckBoxEditor.createStdCheckBoxEditor());
        container.setEditor(3, CheckBoxEditor.createStdCheckBoxEditor());

        dp.applyModel(container);

        return dp;
    }
}
