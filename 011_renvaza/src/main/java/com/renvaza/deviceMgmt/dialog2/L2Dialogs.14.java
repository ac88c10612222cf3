package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.ButtonArea;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.EntryDialog;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.NoMoreEntriesAllowedException;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.deviceMgmt.wizard.igmp.IGMPWizard;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.HM2_DEVMGMT_MIB;
import com.renvaza.network.mib.constants.INET_ADDRESS_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

/**
 * Builds the dialog panels and the editor helpers for the layer-2 pages. Each create method
 * returns a configured DataPanel as a Component.
 */
public class L2Dialogs {

    /**
     * Returns all 64 DSCP values 0..63, each exactly once. The eight class selectors (multiples of
     * 8) come first, then the rest in ascending order. For example the list begins 0, 8, …, 56, 1,
     * 2, …, 7, 9, "10 (af11)".
     */
    public static List<Entry<Integer, String>> createQosPriorityDSCPList() {
        List<Entry<Integer, String>> l = new ArrayList<Entry<Integer, String>>();

        HashMap<Integer, String> map = new HashMap<Integer, String>();
        HashMap<Integer, String> map2 = new HashMap<Integer, String>();
        // init class selectors
        map2.put(0, "0 (be/cs0)");
        map2.put(8, "8 (cs1)");
        map2.put(16, "16 (cs2)");
        map2.put(24, "24 (cs3)");
        map2.put(32, "32 (cs4)");
        map2.put(40, "40 (cs5)");
        map2.put(48, "48 (cs6)");
        map2.put(56, "56 (cs7)");
        // map2 holds only class selectors, so this pass adds just those, in ascending order.
        for (int i = 0; i <= 63; i++) {
            if (map2.get(i) != null) {
                l.add(new Entry<Integer, String>(i, map2.get(i)));
            }
        }

        // map is a superset of map2, so the loop below can skip class selectors by testing map2
        // alone.
        map.putAll(map2);
        // add assured and expedited forwarding codepoints
        map.put(10, "10 (af11)");
        map.put(12, "12 (af12)");
        map.put(14, "14 (af13)");
        map.put(18, "18 (af21)");
        map.put(20, "20 (af22)");
        map.put(22, "22 (af23)");
        map.put(26, "26 (af31)");
        map.put(28, "28 (af32)");
        map.put(30, "30 (af33)");
        map.put(34, "34 (af41)");
        map.put(36, "36 (af42)");
        map.put(38, "38 (af43)");
        map.put(46, "46 (ef)");

        for (int i = 0; i <= 63; i++) {
            // all values that are not class selectors
            if (map.containsKey(i) && !map2.containsKey(i)) {
                l.add(new Entry<Integer, String>(i, map.get(i)));
            } else if (!map2.containsKey(i)) {
                l.add(new Entry<Integer, String>(i, Integer.toString(i)));
            }

        }

        return l;
    }

    /**
     * Labels each ifIndex with the port ID from the agent's ifIndex converter.
     */
    protected static  List<Entry<Integer, String>> createPortList(List<Integer> ifIndexList, AbstractContainer container) {
        MibEnum mibEnum = new MibEnum();
        for (Integer i : ifIndexList) {
            mibEnum.addEntry(new MibEnum.Entry(i, container.getAgent().getIfIndexConverter().getPortID(i)));
        }
        return EditorUtilities.convertMibEnumToEntryList(mibEnum);
    }

    static class MRPDomainConverter extends Converter.AbstractConverter<OctetString> {

        /**
         * Spaces become dots so the shown text uses the same dotted form that
         * MRPDomainFormat.getValue parses.
         */
        @Override
        public String convert2StringIntern(OctetString value) throws Editor.InvalidValueException {
            // replace spaces with points
            return value.toDecimalString().replace(" ", ".");
        }
    }

    static class MRPDomainFormat extends TextFieldFormat.AbstractTextFieldFormat<OctetString> {

        /**
         * Accepts exactly 16 dot-separated decimal bytes, each 0..255. On any error it shows a
         * dialog and returns null instead of throwing. split drops trailing empty strings, so a
         * single trailing dot still yields 16 parts.
         */
        @Override
        public OctetString getValue(JTextField editor) throws Editor.InvalidValueException {
            StringBuilder strBuff = new StringBuilder();
            String values[] = editor.getText().split("\\.");

            if (values.length != 16) {
                showErrorMessage(editor.getParent(), Dialog2Utilities.getString("dialog.srm.errorMessage.MRPDomainInvalid"));
                return null;
            }

            for (String value : values) {
                int val;
                try {
                    val = Integer.parseInt(value);
                } catch (NumberFormatException nfe) {
                    showErrorMessage(editor.getParent(), Dialog2Utilities.getString("dialog.srm.errorMessage.MRPDomainInvalid"));
                    return null;
                }
                if (val < 0 || val > 255) {
                    showErrorMessage(editor.getParent(), Dialog2Utilities.getString("dialog.srm.errorMessage.MRPDomainWrongNumber"));
                    return null;
                } else {
                    String hexString = Integer.toHexString(val);
                    // toHexString gives one digit below 16, so padding keeps every byte at two hex
                    // digits. For example 10 becomes "0a". Without it the 32-character hex string
                    // would shift and decode to the wrong octets.
                    String appendVal = hexString.length() == 1 ? "0" + hexString : hexString;
                    strBuff.append(appendVal);
                }
            }
            return OctetString.decode(strBuff.toString());
        }

        @Override
        public void setValue(JTextField editor, OctetString value) throws Editor.InvalidValueException {
            editor.setText(new MRPDomainConverter().convert2String(value));
        }

        private void showErrorMessage(final Component parent, final String message) {
            final String title = Dialog2Utilities.getString("global.string.error");
            OptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
        }
    }

    static class SFPTemperatureConverter<V> extends Converter.AbstractConverter<V> {

        private static final int INVALID_TEMP_VALUE = -1000;

        @Override
        public String convert2StringIntern(final Object value) throws Editor.InvalidValueException {
            // A null value throws here, and a non-Integer value fails on the cast below.
            String v = value.toString();
            final Integer temp = (Integer) value;
            // The agent reports -1000 when no temperature is available, and it is shown as
            // "unsupported" instead of a number.
            if (temp.intValue() == INVALID_TEMP_VALUE) {
                v = "unsupported";
            }
            return v;
        }
    }

    static class SFPPowerConverter<V> extends Converter.DecimalConverter {

        public SFPPowerConverter() {
            super(10000, 1, 4, 4);
        }

        @Override
        public String convert2StringIntern(final Integer value) throws Editor.InvalidValueException {
            // Any negative reading is shown as "unsupported". Zero and positive values go through
            // the decimal conversion set up in the constructor.
            if (Integer.signum(value.intValue()) == -1) {
                return "unsupported";
            }
            return super.convert2StringIntern(value);
        }

    }

    static class SFPTableModel extends MtTableModel {

        @Override
        public Class<?> getColumnClass(int column) {
            // Column 4 always reports Integer, whatever the base model reports for it.
            return column == 4 ? Integer.class : super.getColumnClass(column);
        }
    }

    static class SRMTableModel extends MtTableModel {

        /**
         * Stays empty until the first LOAD action.
         */
        private List<Integer> ifIndexList = new ArrayList<Integer>();

        public List<Integer> getIfIndexList() {
            return this.ifIndexList;
        }

        @Override
        public void doAction(SNMPContainer.Action action) throws Exception {
            // The ifIndex list is refreshed before super.doAction, so it matches the agent while
            // the rows load. Other operations keep the last loaded list.
            if (action.getOperation().equals(Operation.LOAD)) {
                ifIndexList = Dialog2Utilities.getIfIndexList(getAgent(), Dialog2Utilities.createPhysicalLAGNonMemberOfLAGFilter());
            }
            super.doAction(action);
        }
    }

    static class SRMIdCellEnabledModel extends MtCellEnabledModel {

        @Override
        public Boolean isCellEditable(TableModel tableModel, int rowIndex, int columnIndex) {
            boolean editable = false;
            // Column 0 is never editable. Every other column defers to the base model.
            if (columnIndex != 0) {
                editable = super.isCellEditable(tableModel, rowIndex, columnIndex);
            }
            return editable;
        }
    }

    static class RadiusEntryComponent extends EntryDialog.InputComponent {

        private final JPanel panel = new JPanel();
        private final JTextField ipaddressTextField = new JTextField(20);

        public RadiusEntryComponent(String variableName) {
            panel.add(new JLabel(Dialog2Utilities.getMibString(variableName)));
            panel.add(ipaddressTextField);
        }

        @Override
        public Object getInput() {
            return ipaddressTextField.getText();
        }

        @Override
        public JComponent getComponent() {
            return panel;
        }

        @Override
        public JComponent getInitialFocusComponent() {
            return ipaddressTextField;
        }
    }

    static class IASEntryComponent extends EntryDialog.InputComponent {

        private final JPanel panel = new JPanel();
        private final TextFieldEditor<OctetString> nameTextField = new TextFieldEditor<OctetString>(new TextFieldFormat.MIBFormat("hm2UserIasUserName"));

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
     * Creates a RADIUS server row. The index comes from the agent's next-free-index variable, and
     * the address is written as the address-type/address pair.
     */
    static class RadiusCreateActionListener implements ActionListener {

        private final EntryDialog entryDialog;
        private final DataPanel dp;
        private final MtTableModel tm;
        private final String addressVar;
        private final String addressTypeVar;
        private final String nextIndexVar;
        private final String rowStatusVar;
        private boolean nameResolution = false;

        public RadiusCreateActionListener(EntryDialog entryDialog, DataPanel dp, MtTableModel tm, String addressVar,
                String addressTypeVar, String nextIndexVar,
                String rowStatusVar, boolean nameResolution) {
            this.entryDialog = entryDialog;
            this.dp = dp;
            this.tm = tm;
            this.addressVar = addressVar;
            this.addressTypeVar = addressTypeVar;
            this.nextIndexVar = nextIndexVar;
            this.rowStatusVar = rowStatusVar;
            this.nameResolution = nameResolution;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            final String input = (String) entryDialog.showOwnDialog(EntryDialog.Type.CREATE, dp,
                    new RadiusEntryComponent(addressVar));
            // Nothing is sent when the dialog yields no input.
            if (input == null) {
                return;
            }
            dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {

                @Override
                public Void doInBackground() throws Exception {
                    final MibTable nextIdGroup = new DefaultMibTable(tm.getAgent(), new String[]{nextIndexVar});
                    nextIdGroup.refreshTable();
                    final int validId = (Integer) nextIdGroup.getEntryAt(0).getValue(nextIndexVar);

                    // An index of 0 means the agent has no free row, so creation is refused with
                    // NoMoreEntriesAllowedException.
                    if (validId != 0) {
                        final MibTable hm2AgentRadiusServerConfigTable = new DefaultMibTable(tm.getAgent(), new String[]{
                            addressVar, rowStatusVar, addressTypeVar
                        });
                        // setting the first free index of entry with the
                        // getNextVariable

                        final MibTableEntry entry = hm2AgentRadiusServerConfigTable.createEntry(new Oid(validId));
                        //set ip address or hostname
                        Integer addressType;
                        OctetString address;
                        // With name resolution the input is looked up through DNS and the resolved
                        // raw address bytes are stored. An unknown host throws out of
                        // doInBackground.
                        if (nameResolution) {
                            InetAddress tempAddress = InetAddress.getByName(input);
                            addressType = EditorUtilities.getInetAddressType(InetAddress.getByName(input).getHostAddress(), EditorUtilities.AddressType.IPv4_DNS_TYPE);
                            address = new OctetString(tempAddress.getAddress());
                        } else {
                            addressType = EditorUtilities.getInetAddressType(input, EditorUtilities.AddressType.IPv4_DNS_TYPE);
                            // An IPv4 literal is stored as its raw address octets. Any other input
                            // is stored as the text itself.
                            if (addressType.equals(INET_ADDRESS_MIB.InetAddressType.IPv4)) {
                                InetAddress tempAddress = InetAddress.getByName(input);
                                address = new OctetString(tempAddress.getAddress());
                            } else {
                                address = OctetString.valueOf(input);
                            }
                        }
                        // The row must exist in createAndWait state before the type and address
                        // are written. Type and address go in one request so the agent receives
                        // them together.
                        entry.writeValue(rowStatusVar, SNMPv2_TC.RowStatus.CREATE_AND_WAIT);
                        entry.writeValue(new String[]{addressTypeVar, addressVar}, new Object[]{addressType, address});

                    } else {
                        throw new NoMoreEntriesAllowedException(Dialog2Utilities.getString("dialog.8021xRadiusAuthenticationServer.errorMessage.noMoreEntriesAllowed"));
                    }
                    return null;
                }

                @Override
                public void done(Void v) {
                    // Reloads the panel so the new row appears.
                    dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                }

                @Override
                public String getStartInfo() {
                    return Dialog2Utilities.getString("global.button.createEntry.text");
                }
            });
        }
    }

    static class SecondsToTimeFormat extends TextFieldFormat.AbstractTextFieldFormat<Integer> {

        private static final int SEC_PER_MINUTE = 60;
        private static final int SEC_PER_HOUR = 60 * SEC_PER_MINUTE;
        private static final int SEC_PER_DAY = 24 * SEC_PER_HOUR;

        /**
         * Formats seconds as "D <days>, HH:MM:SS". Only hours, minutes and seconds are
         * zero-padded. For example 90061 becomes "1 <days>, 01:01:01", since 86400 + 3600 + 60 + 1
         * = 90061.
         */
        @Override
        public void setValue(JTextField editor, Integer value) throws Editor.InvalidValueException {
            StringBuilder builder = new StringBuilder();
            int days = value / SEC_PER_DAY;
            value %= SEC_PER_DAY;

            builder.append(days);
            builder.append(" ");
            builder.append(Dialog2Utilities.getString("dialog.flashLogging.editor.days"));
            builder.append(", ");

            int hours = value / SEC_PER_HOUR;
            value %= SEC_PER_HOUR;
            builder.append(hours < 10 ? "0" : "");
            builder.append(hours);
            builder.append(":");

            int minutes = value / SEC_PER_MINUTE;
            int seconds = value % SEC_PER_MINUTE;

            builder.append(minutes < 10 ? "0" : "");
            builder.append(minutes);
            builder.append(":");

            builder.append(seconds < 10 ? "0" : "");
            builder.append(seconds);

            editor.setText(builder.toString());
        }
    }

    public static Component createPortMonitorDialog(final String target, final WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);

        PortMonitorPanel portMonitorPanel = new PortMonitorPanel(mode);
        // The reset button is added only in online mode.
        if (mode.isOnline()) {
            dp.getButtonArea().addToMainButtons(portMonitorPanel.getResetButton(dp));
        }
        dp.applyModel(portMonitorPanel);
        return dp;
    }

    public static Component createTechnicalSupportDialog(final String target) {
        return new TechnicalSupportDialog(target);
    }

    @SuppressWarnings("unchecked")
    public static Component createEmptyDialog(String target) {
        // Shows a fixed label with no load or write. The sysName record at instance 0 only hosts
        // the label, and its components are replaced.
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.NO_OPERATIONS);
        RecordContainer rc = new RecordContainer(Dialog2Utilities.createElement("sysName"));
        rc.setInstance(new Oid(0));
        rc.getComponent().removeAll();
        rc.getComponent().add(new JLabel("Placeholder"));
        dp.applyModel(rc);
        return dp;
    }

    public static Component createIGMPSnoopingGlobalDialog(String target, final WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);

        FrameLayoutManager flm;

        RecordContainer rc = new RecordContainer(flm = new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new Point(0, 0), 0)));
        // The information frame and the processed-frames counter are shown only in online mode.
        if (mode.isOnline()) {
            flm.addFrame(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.information"), new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.vertical), 1));
        }
        rc.setInstance(new Oid(1));
        List<BaseElement> elements = new ArrayList<BaseElement>();

        elements.add(Dialog2Utilities.createElementUnvisibleLabel("hm2AgentSwitchSnoopingAdminMode"));
        if (mode.isOnline()) {
            elements.add(Dialog2Utilities.createElement("hm2AgentSwitchSnoopingMulticastControlFramesProcessed"));
        }
        // The admin mode element is always added first, so editor index 0 targets it.
        rc.setAttributeName(elements.toArray(new BaseElement[]{}));
        // Admin mode is edited as a radio button, with 1 for on and 2 for off.
        rc.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[]{new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
                new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text"))})));

        // This button writes the flush value to hm2DevMgmtActionFlushIGS.
        dp.getButtonArea().addToMainButtons(new ResetButton(Dialog2Utilities.getString("dialog.reboot.button.resetigs.text"), dp,
                "hm2DevMgmtActionFlushIGS", HM2_DEVMGMT_MIB.HM2_DEV_MGMT_ACTION_FLUSH_IGS.FLUSH_IGS));
        dp.applyModel(rc);
        return dp;

    }

    public static Component createIGMPSnoopingConfigurationDialog(String target, final WebInterfaceMode mode) {
        return Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, new IGMPSnoopingPanel(mode), mode);
    }

    public static Component createIGMPSnoopingEnhancements(String target, final WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);
        dp.getButtonArea().initSupportButtons(ButtonArea.Support.ALL_SUPPORT_BUTTON_SET);
        dp.setWizard(IGMPWizard.class);
        IGMPSnoopingEnhancements e = new IGMPSnoopingEnhancements();
        dp.applyModel(e);
        return dp;
    }

    @SuppressWarnings("unchecked")
    public static Component createIGMPQuerierGlobal(final String target, final WebInterfaceMode mode) {
        return Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, new IGMPQuerier(mode), mode);
    }

}
