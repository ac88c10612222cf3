package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.EntryDialog;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.MtCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TabbedPaneManager;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.InetAddressElement;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.mib.constants.HM2_LOGGING_MIB;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class L2Dialogs {

    /**
     * Holder for the message type and body entered in the email test dialog. Both fields are final
     * and set only in the constructor.
     */
    private static class EmailTestData {

        private final Integer type;
        private final OctetString text;

        public EmailTestData(Integer type, OctetString text) {
            this.type = type;
            this.text = text;
        }

        public OctetString getText() {
            return text;
        }

        public Integer getType() {
            return type;
        }

    }

    public static Component createEmailNotificationServerDialog(String target, WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.RECORD_BUTTON_SET, mode);
        MtTableModel tm = new MtTableModel();
        tm.setTableName("hm2LogEmailMailServerEntry");
        tm.setAttributes(
                Dialog2Utilities.createElement("hm2LogEmailSmtpAddrIndex"),
                Dialog2Utilities.createElement("hm2LogEmailSmtpAddrDescr"),
                new InetAddressElement("hm2LogEmailSmtpAddr", "hm2LogEmailSmtpAddrType"),
                Dialog2Utilities.createElement("hm2LogEmailSmtpPort"),
                Dialog2Utilities.createElement("hm2LogEmailSmtpSecurity"),
                Dialog2Utilities.createElement("hm2LogEmailSmtpLoginID"),
                Dialog2Utilities.createElement("hm2LogEmailSmtpPassword"),
                Dialog2Utilities.createElement("hm2LogEmailSmtpTimeout"),
                Dialog2Utilities.createElement("hm2LogEmailSmtpEntryStatus"));
        tm.setEntryModel(new RowStatusModel("hm2LogEmailSmtpEntryStatus"), new MtTableModel.RowBasedWrite());
        tm.setCellEnabledModel(new MtCellEnabledModel() {
            @Override
            protected boolean isCellEditableForNonAttribute(TableModel tableModel, int rowIndex, int colIndex) {
                return true;
            }
        });
        TableContainer tc = new TableContainer(tm);
        // set fixed column 0 (Index) and get fixed table to apply column format
        tc.setFixedColumns(1);
        tc.getFixedTable();
        // With the index column moved to the fixed table, these indices count from
        // hm2LogEmailSmtpAddrDescr: 1 is the address, 5 the password, 7 the entry status.
        TableColumnModel columnModel = tc.getTable().getColumnModel();
        TextFieldFormat.InetAddressObjectFormat iaFormat = new TextFieldFormat.InetAddressObjectFormat(EditorUtilities.AddressType.IPv4_DNS_TYPE);
        if (!dp.getAgent().getLicenseManager().isSupported("HMFID_SW_DNS_001")) {
            iaFormat.setHostnameResolution(true);
        }
        columnModel.getColumn(1).setCellEditor(new TextCellEditor<>(iaFormat));
        columnModel.getColumn(1).setCellRenderer(new TextCellRenderer<>(Converter.DEFAULT_CONVERTER));
        // Passwords are rendered through the password converter, not as plain text.
        columnModel.getColumn(5).setCellRenderer(new TextCellRenderer<>(Converter.PASSWORD_CONVERTER));
        columnModel.getColumn(5).setCellEditor(new TextCellEditor(new TextFieldFormat.MIBFormat("hm2LogEmailSmtpPassword")) {
            @Override
            public Component getTableCellEditorComponent(JTable tab, Object value, boolean isSelected, int row, int column) {
                // The editor always starts empty, so the stored password is never placed in the
                // text field. Every edit means typing the full new value.
                Component editor = super.getTableCellEditorComponent(tab, value, isSelected, row, column);
                ((JTextField) editor).setText("");
                return editor;
            }
        });
        columnModel.getColumn(7).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        columnModel.getColumn(7).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        dp.applyModel(tc);
        // test button

        final EntryDialog entryDialog = new EntryDialog();

        entryDialog.setDialogInfo(EntryDialog.Type.EDIT, Dialog2Utilities.getString("dialog.emailLoggingGlobal.text.test"), null, null);

        JButton testButton = new JButton(Dialog2Utilities.getString("dialog.emailLoggingGlobal.text.test"));
        testButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The same EntryDialog instance is reused on every click. A null result means the
                // dialog was left without input, so nothing is sent to the agent.
                final EmailTestData input = (EmailTestData) entryDialog.showOwnDialog(EntryDialog.Type.EDIT, dp, new EmailTestComponent());
                if (input != null) {
                    // The three SNMP sets run in the background, not on the event thread that
                    // handled the click.
                    dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
                        @Override
                        public Void doInBackground() throws Exception {
                            // Type and body are written before the TEST action, so the agent
                            // already holds the test content when the action fires.
                            MibTableUtilities.setScalarVariable(dp.getAgent(), "hm2LogEmailTestMessageType", input.getType());
                            MibTableUtilities.setScalarVariable(dp.getAgent(), "hm2LogEmailTestMessageBody", input.getText());
                            MibTableUtilities.setScalarVariable(dp.getAgent(), "hm2LogEmailAction", HM2_LOGGING_MIB.HM2_LOG_EMAIL_ACTION.TEST.getValue());
                            return null;
                        }
                    });
                }
            }
        });
        dp.getButtonArea().addToMainButtons(testButton);
        return dp;
    }

    public static Component createEmailNotificationAddressDialog(String target, WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.RECORD_BUTTON_SET, mode);
        MtTableModel tm = new MtTableModel();
        tm.setTableName("hm2LogEmailToAddressEntry");
        tm.setAttributes(
                Dialog2Utilities.createElement("hm2LogEmailToAddrMessageIndex"),
                Dialog2Utilities.createElement("hm2LogEmailToAddrMessageType"),
                Dialog2Utilities.createElement("hm2LogEmailToAddrAddress"),
                Dialog2Utilities.createElement("hm2LogEmailToAddrEntryStatus"));
        tm.setEntryModel(new RowStatusModel("hm2LogEmailToAddrEntryStatus"), new MtTableModel.RowBasedWrite());
        TableContainer tc = new TableContainer(tm);
        tc.setFixedColumns(1);
        // Column 3 is hm2LogEmailToAddrEntryStatus, the fourth attribute, shown as a checkbox.
        tc.getTable().getColumnModel().getColumn(3).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        tc.getTable().getColumnModel().getColumn(3).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        dp.applyModel(tc);
        return dp;
    }

    public static Component createSFlowReceiverDialog(String target, WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
        MtTableModel tm = new MtTableModel();
        tm.setTableName("sFlowRcvrEntry");
        List<BaseElement> elements = new ArrayList<BaseElement>();
        elements.add(Dialog2Utilities.createElement("sFlowRcvrIndex"));
        elements.add(Dialog2Utilities.createElement("sFlowRcvrOwner"));
        elements.add(Dialog2Utilities.createElement("sFlowRcvrTimeout"));
        elements.add(Dialog2Utilities.createElement("sFlowRcvrMaximumDatagramSize"));
        elements.add(new InetAddressElement("sFlowRcvrAddress", "sFlowRcvrAddressType"));
        elements.add(Dialog2Utilities.createElement("sFlowRcvrPort"));
        // sFlowRcvrDatagramVersion is a column only in online mode, so any column index after port
        // 5 exists only then.
        if (mode.isOnline()) {
            elements.add(Dialog2Utilities.createElement("sFlowRcvrDatagramVersion"));
        }
        tm.setAttributes(elements.toArray(new BaseElement[]{}));
        tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
        tm.setCellEnabledModel(new MtCellEnabledModel("sFlowRcvrDatagramVersion", false) {

            @Override
            protected boolean isCellEditableForNonAttribute(TableModel tableModel, int rowIndex, int colIndex) {
                return true;
            }
        });
        TableContainer tc = new TableContainer(tm);
        TableColumnModel columnModel = tc.getTable().getColumnModel();
        // Column 1 is sFlowRcvrOwner, edited and shown as ASCII text. Column 4 is the combined
        // address and address type element.
        columnModel.getColumn(1).setCellEditor(new TextCellEditor<>(new TextFieldFormat.ASCIIFormat(0)));
        columnModel.getColumn(1).setCellRenderer(new TextCellRenderer<>(new Converter.ASCIIConverter(0)));
        columnModel.getColumn(4).setCellEditor(new TextCellEditor<>(new TextFieldFormat.InetAddressObjectFormat()));
        columnModel.getColumn(4).setCellRenderer(new TextCellRenderer<>(Converter.DEFAULT_CONVERTER));
        dp.applyModel(tc);
        return dp;
    }

    public static Component createSFlowConfigurationDialog(String target, WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);
        TabbedPaneManager tabbedPane = new TabbedPaneManager();
        RecordContainer rc = new RecordContainer(new FrameLayoutManager(
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.information"), new Point(0, 0), Integer.valueOf(0), Integer.valueOf(1)))) {

            @Override
            protected List<String> getAttrNames() {
                // sFlowAgentAddressType is loaded with the record but gets no editor. It is needed
                // only to configure the address editor after a load.
                List<String> attributes = super.getAttrNames();
                attributes.add("sFlowAgentAddressType");
                return attributes;
            }

            @Override
            public void postAction1(SNMPContainer.Action action) {
                // The format of editor 1 is set to the address type that was just loaded, before
                // super handles the result. This cast depends on editor 1 staying the
                // TextFieldEditor with InetAddress2Format set below.
                if (action.getOperation().equals(Operation.LOAD)) {
                    ((TextFieldFormat.InetAddress2Format) ((TextFieldEditor) getEditor(1)).getFormat()).setAddressType(getEntry().getIntegerValue("sFlowAgentAddressType"));
                }
                super.postAction1(action);
            }
        };
        rc.setTableName("sFlowAgent");
        // sFlowAgent is read as a scalar group at instance 0.
        rc.setInstance(new Oid(0));
        rc.setAttributeName(Dialog2Utilities.createElement("sFlowVersion"),
                Dialog2Utilities.createElement("sFlowAgentAddress"));
        TextFieldFormat.InetAddress2Format iaFormat = new TextFieldFormat.InetAddress2Format(EditorUtilities.AddressType.IPv4_DNS_TYPE);
        if (!dp.getAgent().getLicenseManager().isSupported("HMFID_SW_DNS_001")) {
            iaFormat.setHostnameResolution(true);
        }
        // Index 1 is sFlowAgentAddress, the second attribute given to setAttributeName.
        rc.setEditor(1, new TextFieldEditor<>(iaFormat));
        // The record container is always built, but the global tab is added only in online mode.
        if (mode.isOnline()) {
            tabbedPane.addTab(rc, Dialog2Utilities.getString("global.string.global"), null, null);
        }
        MtTableModel tm = new MtTableModel();
        tm.setTableName("sFlowFsEntry");
        tm.setAttributes(
                Dialog2Utilities.createElement("sFlowFsDataSource"),
                Dialog2Utilities.createElement("sFlowFsReceiver"),
                Dialog2Utilities.createElement("sFlowFsPacketSamplingRate"),
                Dialog2Utilities.createElement("sFlowFsMaximumHeaderSize"));
        tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
        TableContainer tc = new TableContainer(tm) {

            // Receiver choices fetched on each LOAD. The list stays null until the first load, and
            // until then column 1 keeps its default editor and renderer.
            List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>> l;

            @Override
            public void doAction1(SNMPContainer.Action action) throws Exception {
                if (action.getOperation().equals(Operation.LOAD)) {
                    // The list is fetched in doAction1, together with the table load, so
                    // postAction1 can use it without another agent query.
                    l = L2Dialogs.createReceiverList(getAgent());
                }
                super.doAction1(action);
            }

            @Override
            public void postAction1(SNMPContainer.Action action) {
                if (action.getOperation().equals(Operation.LOAD)) {
                    // Column 1 is sFlowFsReceiver. After each load it is replaced by a combo box
                    // and a map renderer built from the current receivers, so the values are shown
                    // through those receiver entries.
                    getTable().getColumnModel().getColumn(1).setCellEditor(EditorUtilities.createComboBoxCellEditor(l));
                    getTable().getColumnModel().getColumn(1).setCellRenderer(new TextCellRenderer<>(new Converter.MapConverter(l)));
                }
                super.postAction1(action);
            }
        };
        TableColumnModel columnModel = tc.getTable().getColumnModel();
        // Column 0 is the data source, shown with the sFlow port renderer.
        columnModel.getColumn(0).setCellRenderer(new SFlowPortCellRenderer());
        tabbedPane.addTab(tc, Dialog2Utilities.getString("dialog.sFlowConfiguration.tab.sampler.title"), null, null);
        // tm, tc and columnModel are reused for the poller tab. The sampler tab keeps its own
        // container and its own receiver list.
        tm = new MtTableModel();
        tm.setTableName("sFlowCpEntry");
        tm.setAttributes(
                Dialog2Utilities.createElement("sFlowCpDataSource"),
                Dialog2Utilities.createElement("sFlowCpReceiver"),
                Dialog2Utilities.createElement("sFlowCpInterval"));
        tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
        tc = new TableContainer(tm) {

            // Same receiver handling as the sampler tab. Column 1 here is sFlowCpReceiver.
            List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>> l;

            @Override
            public void doAction1(SNMPContainer.Action action) throws Exception {
                if (action.getOperation().equals(Operation.LOAD)) {
                    l = L2Dialogs.createReceiverList(getAgent());
                }
                super.doAction1(action);
            }

            @Override
            public void postAction1(SNMPContainer.Action action) {
                if (action.getOperation().equals(Operation.LOAD)) {
                    getTable().getColumnModel().getColumn(1).setCellEditor(EditorUtilities.createComboBoxCellEditor(l));
                    getTable().getColumnModel().getColumn(1).setCellRenderer(new TextCellRenderer<>(new Converter.MapConverter(l)));
                }
                super.postAction1(action);
            }
        };
        columnModel = tc.getTable().getColumnModel();
        columnModel.getColumn(0).setCellRenderer(new SFlowPortCellRenderer());
        tabbedPane.addTab(tc, Dialog2Utilities.getString("dialog.sFlowConfiguration.tab.poller.title"), null, null);
        dp.applyModel(tabbedPane);
        return dp;
    }

}
