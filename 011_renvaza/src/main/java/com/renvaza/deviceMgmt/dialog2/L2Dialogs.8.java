package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.AccessOperationHook;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.InetAddressElement;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.dialog2.configuration.NonInterpretableURIException;
import com.renvaza.deviceMgmt.dialog2.configuration.StorageType;
import com.renvaza.deviceMgmt.httpDataExchange.Platform5URLBuilder;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.HM2_DIAGNOSTIC_MIB;
import com.renvaza.network.mib.constants.HM2_FILEMGMT_MIB;
import com.renvaza.network.snmp.accessControlSubsystem.SNMPAccessControl;
import com.renvaza.network.snmp.messageProcessingModel.MessageProcessingModel;
import com.renvaza.network.snmp.table.DefaultMibTable;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Factory methods that build the layer 2 configuration dialogs, along with
 * small converter and table helper classes they use.
 */
public class L2Dialogs {

    /**
     * Converts a temperature value to string. If the value is the invalid temp
     * value, the string "unsupported" is returned instead.
     */
    static class SFPTemperatureConverter<V> extends Converter.AbstractConverter<V> {
        /**
         * Exactly -1000 is shown as "unsupported"; every other value, including other negatives,
         * is shown as its number.
         */
        private final static int INVALID_TEMP_VALUE = -1000;

        @Override
        public String convert2StringIntern(Object value) throws Editor.InvalidValueException {
            // The value must be a non-null Integer: toString throws on null, and the cast throws
            // for any other type.
            String v = value.toString();
            Integer i = (Integer) value;
            if(i.intValue() == INVALID_TEMP_VALUE)
                v = "unsupported";
            return v;
        }
    }

    /**
     * Converts a power value to a decimal string. If the value is negative,
     * the string "unsupported" is returned instead.
     */
    static class SFPPowerConverter<V> extends Converter.DecimalConverter {
        public SFPPowerConverter() {
            super(10000, 1, 4, 4);
        }

        @Override
        public String convert2StringIntern(Integer value) throws Editor.InvalidValueException {
            // Any negative value counts as unsupported; zero is still formatted as a number.
            if(Integer.signum(value.intValue()) == -1)
                return "unsupported";
            return super.convert2StringIntern(value);
        }
    }

    /**
     * Model for the SFP Diagnosis dialog. Column 4 reports {@code Integer} as
     * its column class.
     */
    static class SFPTableModel extends MtTableModel {

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            // All other columns keep the class chosen by MtTableModel.
            return columnIndex == 4 ? Integer.class : super.getColumnClass(columnIndex);
        }
    }

    public static Component createSysLogDialog(String target, final WebInterfaceMode mode) {
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.RECORD_BUTTON_SET, mode);
        MultiDataManager md = new MultiDataManager();
        FrameLayoutManager flm;
        // Frame 0 holds the syslog on/off record. Frame 1 exists only with HMFID_SW_LOG_009, and
        // the certificate panel is added to it further down under the same check, so the two
        // checks must stay in step.
        RecordContainer rc = new RecordContainer(flm = new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"),
            new GridBagConstraintsExt(new Point(0, 0)), 0)));
        if(dp.getAgent().getLicenseManager().isSupported("HMFID_SW_LOG_009"))
            flm.addFrame(new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.syslog.frame.cert"),
                new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.vertical), 1));
        rc.setTableName("hm2LogSyslogGroup");
        // Instance 0 addresses the scalar objects of the syslog group.
        rc.setInstance(new Oid(0));
        rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
        // Editor 0 belongs to this admin status attribute and maps 1 to on and 2 to off.
        rc.setAttributeName(Dialog2Utilities.createElementWithoutLabel("hm2LogSyslogAdminStatus"));
        rc.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[]{
                new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
                new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text"))
            })));
        md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));
        MtTableModel tm = new MtTableModel();
        tm.setTableName("hm2LogSyslogServerEntry");
        tm.setAttributes(Dialog2Utilities.createElement("hm2LogSyslogServerIndex"),
            new InetAddressElement("hm2LogSyslogServerIPAddr", "hm2LogSyslogServerIPAddrType"),
            Dialog2Utilities.createElement("hm2LogSyslogServerUdpPort"),
            Dialog2Utilities.createElement("hm2LogSyslogServerTransportType"),
            Dialog2Utilities.createElement("hm2LogSyslogServerLevelUpto"),
            Dialog2Utilities.createElement("hm2LogSyslogServerLogType"),
            Dialog2Utilities.createElement("hm2LogSyslogServerRowStatus"));
        // New server rows are created with createAndWait and written row by row.
        tm.setEntryModel(new RowStatusModel("hm2LogSyslogServerRowStatus", RowStatusModel.CreateMode.CREATE_AND_WAIT),
                new MtTableModel.RowBasedWrite(new MtTableModel.RowBasedWrite.WriteMode(true, false)));
        tm.setCellEnabledModel(new MtCellEnabledModel() {

            // Cells that are not bound to an attribute are always editable.
            protected boolean isCellEditableForNonAttribute(TableModel tableModel, int rowIndex, int colIndex) {
                return true;
            }
        });
        TableContainer tc = new TableContainer(tm);
        TableColumnModel columnModel = tc.getTable().getColumnModel();
        // Column 1 is the combined address and address type element, shown and edited as one text
        // field.
        columnModel.getColumn(1).setCellRenderer(new TextCellRenderer(Converter.DEFAULT_CONVERTER));
        TextFieldFormat.InetAddressObjectFormat iaFormat = new TextFieldFormat.InetAddressObjectFormat(EditorUtilities.AddressType.IPv4_DNS_TYPE);
        if(!dp.getAgent().getLicenseManager().isSupported("HMFID_SW_DNS_001"))
            iaFormat.setHostnameResolution(true);
        columnModel.getColumn(1).setCellEditor(new TextCellEditor(iaFormat));
        // Column 6 is the row status, shown and edited as an enabled checkbox.
        columnModel.getColumn(6).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        columnModel.getColumn(6).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
        final JTextField certURLTextField = new JTextField(50);
        JPanel certificateUploadPanel = new JPanel(new GridBagLayout());
        certificateUploadPanel.add(new JLabel(Dialog2Utilities.getString("dialog.syslog.label.key.text")), new GridBagConstraintsExt(new Point(0, 0), new Insets(3, 3, 3, 3)));
        certificateUploadPanel.add(certURLTextField, new GridBagConstraintsExt(new Point(1, 0), new Insets(3, 3, 3, 3)));
        JButton certificateUploadButton = new JButton(Dialog2Utilities.getString("dialog.syslog.button.import.text"));
        certificateUploadButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                try {
                    URI input = null;
                    try {
                        URI u = new URI(certURLTextField.getText());
                        if(u.getScheme() == null)
                            input = new URI("file://" + certURLTextField.getText());
                        else
                            input = u;
                    } catch(URISyntaxException ex) {
                        // Text that is not a valid URI at all, such as a path with backslashes, is
                        // retried as a plain file and accepted only if it can be read.
                        File f = new File(certURLTextField.getText());
                        if(!f.canRead())
                            throw new NonInterpretableURIException(certURLTextField.getText());
                        input = f.toURI();
                    }
                    // The source is sent as the normalised URI string, not the raw field text. The
                    // file is copied from the server into NVM as the syslog CA certificate.
                    new DataExchanger().processURI(input, rc, dp.getAgent(), true, certURLTextField.getText(),
                            Platform5URLBuilder.FileType.SYSLOG_CA_CERT, StorageType.NVM, "", OctetString.valueOf(input.toString()), OctetString.EMPTY,
                            HM2_FILEMGMT_MIB.HM2_FM_ACTION_TYPE.COPY, HM2_FILEMGMT_MIB.HM2_FM_ACTION_ITEM_TYPE.SYSLOG_CA_CERT,
                            HM2_FILEMGMT_MIB.HM2_FM_ACTION_SOURCE_TYPE.SERVER, HM2_FILEMGMT_MIB.HM2_FM_ACTION_DESTINATION_TYPE.NVM);
                } catch(NonInterpretableURIException ex) {
                    OptionPane.showMessageDialog(dp,
                        Dialog2Utilities.getFormattedString("global.string.wrongURL", new Object[]{ex.getMessage()}),
                        Dialog2Utilities.getString("global.string.error"),
                        0);
                }
            }
        });
        JButton fileSelectionButton = new JButton("...");
        fileSelectionButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                final JFileChooser fc = new JFileChooser();
                // Only an approved choice fills the field, with an absolute path. Cancel leaves
                // the text unchanged, and nothing is uploaded until Import is pressed.
                if(fc.showOpenDialog(dp) == JFileChooser.APPROVE_OPTION)
                    certURLTextField.setText(fc.getSelectedFile().getAbsolutePath());
            }
        });
        certificateUploadPanel.add(fileSelectionButton, new GridBagConstraintsExt(new Point(2, 0), new Insets(3, 3, 3, 3)));
        certificateUploadPanel.add(certificateUploadButton, new GridBagConstraintsExt(new Point(3, 0), new Insets(3, 3, 3, 3)));
        // This empty panel takes all the extra weight so the controls stay packed at the line
        // start.
        certificateUploadPanel.add(new JPanel(), new GridBagConstraintsExt(new Point(4, 0), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.line_start));
        if(dp.getAgent().getLicenseManager().isSupported("HMFID_SW_LOG_009")) {
            // The frame index 1 refers to the certificate frame added above; it is only valid when
            // that frame was created.
            flm.add(certificateUploadPanel, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Anchor.center), 1);
        }
        dp.applyModel(md);
        return dp;
    }

    public static Component createPortMirrorDialog(String target) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
        PortMirrorPanel portMirrorPanel = new PortMirrorPanel(dp);
        boolean resetAllowed = true;
        try {
            // The return value is ignored; only the exception decides. Only NO_SUCH_VIEW hides the
            // delete button, while a UserSubSystemException or any other access error leaves
            // resetAllowed true.
            dp.getAgent().getSecurityModel().isAccessAllowed(SNMPAccessControl.ViewType.WRITE_VIEW,
                new Oid(DefaultMibTable.changeEnterpriseOid(Mib.getMib().getObjectType("hm2AgentPortMirrorReset"))));
        } catch(MessageProcessingModel.UserSubSystemException e) {
        } catch(SNMPAccessControl.AccessControlException ex) {
            if(ex.getError() == SNMPAccessControl.AccessControlException.Error.NO_SUCH_VIEW)
                resetAllowed = false;
        }
        // The delete button is added before the model is applied, so it is present when the panel
        // is first shown.
        if(resetAllowed)
            dp.getButtonArea().addToMainButtons(PortMirrorPanel.getDeleteButton(dp));
        dp.applyModel(portMirrorPanel);
        return dp;
    }

    public static Component createRebootDialog(String target) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
        // The six feature flags are passed in the order the RebootPanel constructor expects;
        // swapping two of them compiles but enables the wrong options.
        RebootPanel rebootPanel = new RebootPanel(dp.getAgent().getLicenseManager().isSupported("HMFID_SW_WATSON_004"),
        dp.getAgent().getLicenseManager().isSupported("HMFID_SW_LOG_003"),
        dp.getAgent().getLicenseManager().isSupported("HMFID_SW_IGS"),
        dp.getAgent().getLicenseManager().isSupported("HMFID_SW_FIREWALL"),
        dp.getAgent().getLicenseManager().isSupported("HMFID_SW_LOG_008"),
        dp.getAgent().getLicenseManager().isSupported("HMFID_SW_ACL_008"));
        dp.applyModel(rebootPanel);
        // The hook is kept only by the panel it is attached to; no reference is stored here.
        new AccessOperationHook(dp, SNMPAccessControl.ViewType.WRITE_VIEW, "hm2DevMgmtActionFlushARP");
        return dp;
    }

    public static Component createRingRedundanceDialog(String target) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
        MRPPanel p = new MRPPanel();
        dp.getButtonArea().addToMainButtons(p.getDeleteButton(dp));
        dp.applyModel(p);
        return dp;
    }

    public static Component createSFPDialog(String target) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
        MtTableModel tm = new SFPTableModel();
        tm.setTableName("hm2SfpInfoEntry");
        // SFP diagnostic rows are joined to the info rows through the master index, so one row
        // shows both tables.
        tm.addClientTable("hm2SfpDiagEntry", "masterIndex");
        tm.setAttributes(Dialog2Utilities.createElement("ifIndex"),
            Dialog2Utilities.createElement("hm2SfpInfoPartId"),
            Dialog2Utilities.createElement("hm2SfpSerialNum"),
            Dialog2Utilities.createElement("hm2SfpConnector"),
            Dialog2Utilities.createElement("hm2SfpSupported"),
            Dialog2Utilities.createElement("hm2SfpCurrentTemperature"),
            Dialog2Utilities.createElement("hm2SfpCurrentTxPower"),
            Dialog2Utilities.createElement("hm2SfpCurrentRxPower"),
            Dialog2Utilities.createElement("hm2SfpCurrentTxPowerdBm"),
            Dialog2Utilities.createElement("hm2SfpCurrentRxPowerdBm"));
        TableContainer tc = new TableContainer(tm);
        // Fixing one column moves ifIndex into the fixed table, so the indices used on getTable()
        // below count from hm2SfpInfoPartId: 3 is hm2SfpSupported, 4 the temperature, 5 and 6 the
        // Tx and Rx power in the non-dBm form.
        tc.setFixedColumns(1);
        tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
        tc.getTable().getColumnModel().getColumn(3).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        // New converter instances are used per column, so the Tx and Rx columns share no state.
        tc.getTable().getColumnModel().getColumn(4).setCellRenderer(new TextCellRenderer(new SFPTemperatureConverter()));
        tc.getTable().getColumnModel().getColumn(5).setCellRenderer(new TextCellRenderer(new SFPPowerConverter()));
        tc.getTable().getColumnModel().getColumn(6).setCellRenderer(new TextCellRenderer(new SFPPowerConverter()));
        // The taller header leaves room for the long column titles.
        tc.getTable().setPreferredHeaderHeight(50);
        dp.applyModel(tc);
        return dp;
    }

    public static Component createCableDiagnosisDialog(String target) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.NO_OPERATIONS);
        MultiDataManager md = new MultiDataManager();
        md.add(new CableTesterPanel(), new GridBagConstraintsExt(new Point(0, 0)));
        MtTableModel tm = new MtTableModel();
        tm.setTableName("hm2DiagCableTesterCableEntry");
        tm.setAttributes(
            Dialog2Utilities.createElement("hm2DiagCableTesterCablePair"),
            Dialog2Utilities.createElement("hm2DiagCableTesterCableStatus"),
            Dialog2Utilities.createElement("hm2DiagCableTesterCableMinimumLength"),
            Dialog2Utilities.createElement("hm2DiagCableTesterCableMaximumLength"),
            Dialog2Utilities.createElement("hm2DiagCableTesterCableFailureLocation"));
        TableContainer tc = new TableContainer(tm);
        TableColumnModel columnModel = tc.getTable().getColumnModel();
        List<Entry<Integer, String>> l = new ArrayList<Entry<Integer, String>>();
        // Only these four cable states get text; how other values are shown is left to
        // MapConverter.
        l.add(new Entry(HM2_DIAGNOSTIC_MIB.HM2_DIAG_CABLE_TESTER_CABLE_STATUS.NORMAL.getValue(), Dialog2Utilities.getString("dialog.cableTester.text.normal")));
        l.add(new Entry(HM2_DIAGNOSTIC_MIB.HM2_DIAG_CABLE_TESTER_CABLE_STATUS.OPEN.getValue(), Dialog2Utilities.getString("dialog.cableTester.text.open")));
        l.add(new Entry(HM2_DIAGNOSTIC_MIB.HM2_DIAG_CABLE_TESTER_CABLE_STATUS.SHORT.getValue(), Dialog2Utilities.getString("dialog.cableTester.text.short")));
        l.add(new Entry(HM2_DIAGNOSTIC_MIB.HM2_DIAG_CABLE_TESTER_CABLE_STATUS.UNKNOWN.getValue(), Dialog2Utilities.getString("dialog.cableTester.text.unknown")));
        // Column 1 is hm2DiagCableTesterCableStatus.
        columnModel.getColumn(1).setCellRenderer(new TextCellRenderer(new Converter.MapConverter(l)));
        md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
        dp.applyModel(md);
        return dp;
    }

    public static Component createLLDPDialog(String target) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);

        // The LLDP panel gets its optional part only when HMFID_SW_LLDP_002 is licensed.
        LLDPPanel lldpPanel = new LLDPPanel(dp.getAgent().getLicenseManager().isSupported("HMFID_SW_LLDP_002"));
        dp.applyModel(lldpPanel);
        return dp;
    }
}
