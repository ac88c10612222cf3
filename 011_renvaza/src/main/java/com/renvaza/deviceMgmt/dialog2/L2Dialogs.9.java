package com.renvaza.deviceMgmt.dialog2;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TabbedPaneManager;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxConverter;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextAreaEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.InetAddressElement;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.TableEntryList;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JLabel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Static factories for device dialogs. Each builds a DataPanel for the target, applies its model
 * and returns the panel.
 */
public class L2Dialogs {

    public static Component createCLIDialog(String target, WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);
        TabbedPaneManager tabbedPane = new TabbedPaneManager();
        RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"), new Point(0,0), 
                0, 1)));
        rc.setTableName("hm2MgmtAccessCliGroup");
        rc.setInstance(new Oid(0));
        rc.setAttributeName(Dialog2Utilities.createElement("hm2CliLoginPrompt"), Dialog2Utilities.createElement("hm2CliLoginTimeoutSerial"));
        tabbedPane.addTab(rc, Dialog2Utilities.getString("global.string.global"), null, null);
        
        rc = new RecordContainer(new FrameLayoutManager(
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0,0), GridBagConstraintsExt.Fill.both), 0),
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.cli.frame.bannerText.title"), new GridBagConstraintsExt(new Point(0,1), GridBagConstraintsExt.Fill.both), 1)));
        rc.setTableName("hm2MgmtAccessLoginBannerGroup");
        rc.setInstance(new Oid(0));
        BaseElement cliBannerText = Dialog2Utilities.createElementUnvisibleLabel("hm2CliLoginBannerText");
        rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hm2CliLoginBannerAdminStatus"), cliBannerText);
        // The radio values 1 and 2 are the enumeration values written for on and off.
        rc.setEditor(0, new RadioButtonEditor(new MibEnum(
                new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
                new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")))));
        // The banner editor's length limit comes from the size range of the banner text object in
        // the MIB.
        Long maxSize = Mib.getMib().getObjectType(cliBannerText.getObjectTypeName()).getSyntax().getSize().getMax();
        rc.setEditor(1, new TextAreaEditor(new Dimension(500, 200), 0, maxSize.intValue(), true));
        tabbedPane.addTab(rc, Dialog2Utilities.getString("dialog.cli.tab.banner"), null, null);
        
        dp.applyModel(tabbedPane);
        return dp;
    }

    public static Component createTrapDialog(String target, WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_REMOVE_BUTTON_SET, mode);
        TrapPanel p = new TrapPanel();
        // The create button goes into the main button area at position 2.
        dp.getButtonArea().addToMainButtons(p.getCreateButton(dp), 2);
        dp.applyModel(p);
        return dp;
    }

    public static Component createErrorDetectionDialog(String target) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
        ErrorDetectionPanel edp = new ErrorDetectionPanel();
        dp.setModel(edp);
        dp.addMainModelComponent(edp.getComponent(), false);
        return dp;
    }

    public static Component createSNTPClientDialog(String target, WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.RECORD_BUTTON_SET, mode);
        MultiDataManager md = new MultiDataManager();
        FrameLayoutManager flm;
        
        // Frame 0 holds admin state, element 0. Frame 1 holds elements 1 to 4, and their order
        // fixes the editor indices used below.
        RecordContainer rc = new RecordContainer(flm = new FrameLayoutManager(
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0,0), GridBagConstraintsExt.Fill.both), 0),
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"), new Point(1,0), 1, 2, 3, 4) ));
        if (mode.isOnline()) {
            flm.addFrame(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.state"), "stateFrame", new GridBagConstraintsExt(new Point(2,0), GridBagConstraintsExt.Fill.both), 5));
        }
        rc.setTableName("hm2SntpClientGroup");
        List<BaseElement> elements = new ArrayList<>();
        elements.add(Dialog2Utilities.createElementUnvisibleLabel("hm2SntpClientAdminState"));
        elements.add(Dialog2Utilities.createElement("hm2SntpClientOperatingMode"));
        elements.add(Dialog2Utilities.createElement("hm2SntpClientRequestInterval"));
        elements.add(Dialog2Utilities.createElement("hm2SntpClientBroadcastRecvTimeout"));
        elements.add(Dialog2Utilities.createElement("hm2SntpClientDisableAfterSync"));
        // Status is element 5, frame member 5 and editor 5. All three are added only online and
        // must stay together.
        if (mode.isOnline()) {
            elements.add(Dialog2Utilities.createElementUnvisibleLabel("hm2SntpClientStatus"));
        }
        rc.setAttributeName(elements.toArray(new BaseElement[0]));
        rc.setInstance(new Oid(0));
        rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
        rc.setEditor(0, new RadioButtonEditor(new MibEnum(
                new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
                new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")))));
        rc.setEditor(4, CheckBoxEditor.createStdCheckBoxEditor());
        if (mode.isOnline()) {
            rc.setEditor(5, new TextFieldEditor<>(new TextFieldFormat.MIBFormat("hm2SntpClientStatus")));
            // "stateFrame" must match the name given to the state frame above. That frame exists
            // only online, which is why this call is guarded too.
            flm.addRemaingSouthPanel("stateFrame");
        }
        md.add(rc, new GridBagConstraintsExt(new Point(0,0)));
        
        List<BaseElement> tableElements = new ArrayList<>();
        tableElements.add(Dialog2Utilities.createElement("hm2SntpClientServerIndex"));
        tableElements.add(Dialog2Utilities.createElement("hm2SntpClientServerDescr"));
        tableElements.add(new InetAddressElement("hm2SntpClientServerAddr", "hm2SntpClientServerAddrType"));
        tableElements.add(Dialog2Utilities.createElement("hm2SntpClientServerPort"));
        if (mode.isOnline()) {
            tableElements.add(Dialog2Utilities.createElement("hm2SntpClientServerStatus"));
        }
        tableElements.add(Dialog2Utilities.createElement("hm2SntpClientServerRowStatus"));
        MtTableModel tm = new MtTableModel(tableElements.toArray(new BaseElement[0]));
        // New server rows are created with createAndWait through the row status column.
        tm.setEntryModel(new RowStatusModel("hm2SntpClientServerRowStatus", RowStatusModel.CreateMode.CREATE_AND_WAIT),
                new MtTableModel.RowBasedWrite(new MtTableModel.RowBasedWrite.WriteMode(false, true)));
        // Columns that are not plain attributes are always editable.
        tm.setCellEnabledModel(new MtCellEnabledModel() {
            @Override
            protected boolean isCellEditableForNonAttribute(TableModel tableModel, int rowIndex, int colIndex) {
                return true;
            }
        });
        TableContainer tc = new TableContainer(tm);
        TableColumnModel model = tc.getTable().getColumnModel();
        // Column 2 is the combined server address and address type element.
        model.getColumn(2).setCellRenderer(new TextCellRenderer<>(Converter.DEFAULT_CONVERTER));
        TextFieldFormat.InetAddressObjectFormat iaFormat = new TextFieldFormat.InetAddressObjectFormat(EditorUtilities.AddressType.IPv4_DNS_TYPE);
        if (!dp.getAgent().getLicenseManager().isSupported("HMFID_SW_DNS_001")) {
            iaFormat.setHostnameResolution(true);
        }
        model.getColumn(2).setCellEditor(new TextCellEditor<>(iaFormat));
        // The status column exists only online, at index 4. The row status column is therefore 5
        // online and 4 offline.
        model.getColumn(mode.isOnline() ? 5 : 4).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        model.getColumn(mode.isOnline() ? 5 : 4).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        md.add(tc, new GridBagConstraintsExt(new Point(0,1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
       
        dp.applyModel(md);
        return dp;
    }

    public static Component createSNTPServerDialog(String target, WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);
        
        FrameLayoutManager flm;
        RecordContainer rc = new RecordContainer(flm = new FrameLayoutManager(
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0,0), GridBagConstraintsExt.Fill.both), 0),
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"), new Point(0,1), 1, 2, 3, 4, 5, 6)) ) {

            // Holds the VLAN last read in doAction1. It stays null until the first action.
            Integer broadcastVLAN;
            // This editor is not bound to an attribute; doAction1 and postAction1 move its value
            // by hand.
            TextFieldEditor editor = new TextFieldEditor<>(new TextFieldFormat.IntegerFormat(4));
            boolean initialized = false;

            @Override
            public void preAction1(SNMPContainer.Action action) {
                // The broadcast VLAN row is added once, on the first load
                if (action.getOperation().equals(Operation.LOAD) && !initialized) {
                    FrameLayoutManager flm = (FrameLayoutManager)getLayoutManager();
                    // Row 4 of the configuration frame is left free by the attribute elements,
                    // which use rows 0 to 3, 5 and 6. The VLAN label and editor fill that gap
                    // between broadcast port and interval. The initialized flag keeps later loads
                    // from adding them twice.
                    GridBagConstraintsExt gb = RecordContainer.createLabelConstraints(new Point(1,4));
                    flm.add(new JLabel(Dialog2Utilities.getMibString("hm2SntpServerBroadcastVlan")), gb, 1);
                    gb = RecordContainer.createEditorConstraints(new Point(2,4));
                    flm.add(editor, gb, 1);
                    initialized = true;
                }
                super.preAction1(action);
            }

            @Override
            public void doAction1(SNMPContainer.Action action) throws Exception {
                // This runs for every operation and reads the current broadcast VLAN as the first
                // index of its table. An empty table yields 0. parseInt needs that index to print
                // as a single integer, otherwise it throws NumberFormatException.
                List<Oid> indexList = MibTableUtilities.getIndexList(getAgent(), "hm2SntpServerBroadcastVlan");
                if (!indexList.isEmpty()) {
                    broadcastVLAN = Integer.parseInt(indexList.get(0).toString());
                } else {
                    broadcastVLAN = 0;
                }
                // The VLAN rows change only on WRITE and only when the entered VLAN differs from
                // the one read above. The old row is destroyed before the new one is created, so
                // at most one broadcast VLAN row is left.
                if (action.getOperation().equals(Operation.WRITE) && !editor.getValue().equals(broadcastVLAN)) {
                    MibTableUtilities.setInstanceVariable(getAgent(), "hm2SntpServerBroadcastVlanRowStatus", new Oid(broadcastVLAN.intValue()), SNMPv2_TC.RowStatus.DESTROY);
                    // A value of 0 means no broadcast VLAN, so only the old row is removed and
                    // nothing is created.
                    if ((Integer)editor.getValue() != 0) {
                        MibTableUtilities.setInstanceVariable(getAgent(), "hm2SntpServerBroadcastVlanRowStatus", new Oid(((Integer)editor.getValue()).intValue()), SNMPv2_TC.RowStatus.CREATE_AND_GO);
                    }
                }
                // The VLAN row changes above are sent before the record's own action runs.
                super.doAction1(action);
            }

            @Override
            public void postAction1(SNMPContainer.Action action) {
                // On LOAD the converter of the address editor takes the device's address type, so
                // the octet string is shown in the matching form. broadcastVLAN is still null if
                // doAction1 never ran, and the editor then shows 0.
                if (action.getOperation().equals(Operation.LOAD)) {
                    ((ComboBoxConverter.InetAddrConverter2)((ComboBoxEditor.ComboBoxEditor2)getEditor(3)).getConverter()).setAddressType(getEntry().getIntegerValue("hm2SntpServerBroadcastAddrType"));
                    if (broadcastVLAN != null) {
                        editor.setValue(broadcastVLAN);
                    } else {
                        editor.setValue(0);
                    }
                }
                super.postAction1(action);
            }

            @Override
            protected TableEntryList getWriteableElements() {
                // The address type has no editor of its own, so it is taken from the address combo
                // box converter and put first in the write list. A null list means nothing is to
                // be written and is passed through unchanged.
                TableEntryList tl = super.getWriteableElements();
                if (tl != null) {
                    Integer addressType = ((ComboBoxConverter.InetAddrConverter2)((ComboBoxEditor.ComboBoxEditor2)getEditor(3)).getConverter()).getAddressType();
                    tl.addAtStart("hm2SntpServerBroadcastAddrType", addressType);
                }
                return tl;
            }

            @Override
            protected List<String> getAttrNames() {
                // The address type is loaded with the record even though no element shows it.
                // postAction1 reads it from the entry to set up the address converter.
                List<String> attributes = super.getAttrNames();
                attributes.add("hm2SntpServerBroadcastAddrType");
                return attributes;
            }

        };
        
        // The state frame and editor 7 exist only online, just like the status element.
        if (mode.isOnline()) {
            flm.addFrame(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.state"), new GridBagConstraintsExt(new Point(0,2), GridBagConstraintsExt.Fill.both), 7));
        }
        rc.setInstance(new Oid(0));
        rc.setTableName("hm2SntpServerGroup");
        // The broadcast attributes come from this second group, at instance 0, in the same record.
        rc.addClientTable("hm2SntpServerBroadcastGroup", "0");
        
        List<BaseElement> elements = new ArrayList<>();
        elements.add(Dialog2Utilities.createElementUnvisibleLabel("hm2SntpServerAdminState"));
        // Explicit grid rows are needed here so that row 4 stays free for the broadcast VLAN
        // editor.
        elements.add(new RecordContainer.Element("hm2SntpServerPort", RecordContainer.createLabelConstraints(new Point(1,0)), RecordContainer.createEditorConstraints(new Point(2,0)), Dialog2Utilities.getMibString("hm2SntpServerPort")));
        elements.add(new RecordContainer.Element("hm2SntpServerBroadcastAdminState", RecordContainer.createLabelConstraints(new Point(1,1)), RecordContainer.createEditorConstraints(new Point(2,1)), Dialog2Utilities.getMibString("hm2SntpServerBroadcastAdminState")));
        elements.add(new RecordContainer.Element("hm2SntpServerBroadcastAddr", RecordContainer.createLabelConstraints(new Point(1,2)), RecordContainer.createEditorConstraints(new Point(2,2)), Dialog2Utilities.getMibString("hm2SntpServerBroadcastAddr")));
        elements.add(new RecordContainer.Element("hm2SntpServerBroadcastPort", RecordContainer.createLabelConstraints(new Point(1,3)), RecordContainer.createEditorConstraints(new Point(2,3)), Dialog2Utilities.getMibString("hm2SntpServerBroadcastPort")));
        elements.add(new RecordContainer.Element("hm2SntpServerBroadcastInterval", RecordContainer.createLabelConstraints(new Point(1,5)), RecordContainer.createEditorConstraints(new Point(2,5)), Dialog2Utilities.getMibString("hm2SntpServerBroadcastInterval")));
        elements.add(new RecordContainer.Element("hm2SntpServerOnlyIfSync", RecordContainer.createLabelConstraints(new Point(1,6)), RecordContainer.createEditorConstraints(new Point(2,6)), Dialog2Utilities.getMibString("hm2SntpServerOnlyIfSync")));
        if (mode.isOnline()) {
            elements.add(Dialog2Utilities.createElementUnvisibleLabel("hm2SntpServerStatus"));
        }
        rc.setAttributeName(elements.toArray(new BaseElement[0]));
        
        rc.setEditor(0, new RadioButtonEditor(new MibEnum(
                new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
                new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")))));
        List<String> addr = new ArrayList<>();
        addr.add("0.0.0.0");
        addr.add("224.0.1.1");
        addr.add("255.255.255.255");
        // Editor index 3 is the broadcast address. It offers three preset addresses, and being
        // editable it also takes any other typed address. The anonymous subclass casts
        // getEditor(3) to this type and converter, so the two must stay in step.
        ComboBoxEditor.ComboBoxEditor2<String, OctetString> editor = new ComboBoxEditor.ComboBoxEditor2<>(addr, new ComboBoxConverter.InetAddrConverter2());
        editor.setEditable(true);
        rc.setEditor(3, editor);
        rc.setEditor(2, CheckBoxEditor.createStdCheckBoxEditor());
        rc.setEditor(6, CheckBoxEditor.createStdCheckBoxEditor());
        if (mode.isOnline()) {
            rc.setEditor(7, new TextFieldEditor<>(new TextFieldFormat.MIBFormat("hm2SntpServerStatus")));
        }
        
        dp.applyModel(rc);
        return dp;
    }

}
