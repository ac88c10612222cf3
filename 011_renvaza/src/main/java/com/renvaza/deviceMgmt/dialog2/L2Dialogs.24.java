package com.renvaza.deviceMgmt.dialog2;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.EntryDialog;
import com.renvaza.deviceMgmt.basedialog.EntryMode;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.PasswordFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.renderer.MapRenderer;
import com.renvaza.deviceMgmt.basedialog.renderer.PortListCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.ColumnHeaderToolTips;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.VarBindException;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

@SuppressWarnings("serial")
public class L2Dialogs {
	
	// 1 to 1 NAT
	public static Component create1to1NATDialog(final String target) {
		final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.RECORD_BUTTON_SET);
		MultiDataManager md = new MultiDataManager();
		
		/* record container */
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"),
				   new GridBagConstraintsExt(new Point(0,0), GridBagConstraintsExt.Fill.both), 0, 1),
				   new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.information"),
						   new GridBagConstraintsExt(new Point(1,0), GridBagConstraintsExt.Fill.both), 2, 3))) {

			// Shared between doAction1 and postAction1. It stays null until the first LOAD, so
			// postAction1 relies on a LOAD having run doAction1 first.
			List<Integer> ifIndexList;
			
			@Override
			public void doAction1(final SNMPContainer.Action action) throws Exception {
				if(action.getOperation().equals(Operation.LOAD)) {
					// The port list is fetched here, during the load, and only read in
					// postAction1. It must be filled before super.doAction1 so it is ready once
					// the load completes.
					ifIndexList = Dialog2Utilities.getIfIndexList(getAgent(), Dialog2Utilities.createVlanOtherFilter());
				}
				super.doAction1(action);
			}
			
			@Override
			public void postAction1(final SNMPContainer.Action action) {
				if(action.getOperation().equals(Operation.LOAD)) {
					List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>> l = L2Dialogs.createPortList(ifIndexList, this);
					// Index 0 is reserved for "none", with ifIndex 0, so the public interface can
					// be left unassigned. It must be inserted after the real port list is built.
					l.add(0, new com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>(0, "none"));
					// Editor index 1 is the second attribute, hm21to1PublicIntf. It is rebuilt on
					// every load so the choices follow the ports currently reported by the agent.
					setEditor(1, EditorUtilities.createComboBoxPortEditor(l, getAgent().getIfIndexConverter()));
				}
				super.postAction1(action);
			}
		};
		
		// Instance 0 addresses the scalar objects of the group rather than a table row.
		rc.setInstance(new Oid(0));
		rc.setTableName("hm21to1RuleObjects");
		rc.addClientTable("hm2NatGeneralSettings", "0");
		
		// add attributes
		rc.setAttributeName(Dialog2Utilities.createElement("hm21to1Alg"), Dialog2Utilities.createElement("hm21to1PublicIntf"), 
				Dialog2Utilities.createElement("hm2OneToOneNatMaxRules"), Dialog2Utilities.createElement("hm21to1RuleCount"));
		
		// add editors
		List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<OctetString, String>> entryList = 
			new ArrayList<com.renvaza.deviceMgmt.basedialog.renderer.Entry<OctetString, String>>();
		entryList.add(new com.renvaza.deviceMgmt.basedialog.renderer.Entry<OctetString, String>(OctetString.create("00"), "none"));
		// The values act as bit flags. "c0" is 0x80 | 0x40, the ftp and icmp bits together, and
		// "00" clears both. A new combination must use the OR of its bits.
		entryList.add(new com.renvaza.deviceMgmt.basedialog.renderer.Entry<OctetString, String>(OctetString.create("c0"), "ftp/icmp"));
		entryList.add(new com.renvaza.deviceMgmt.basedialog.renderer.Entry<OctetString, String>(OctetString.create("80"), "ftp"));
		entryList.add(new com.renvaza.deviceMgmt.basedialog.renderer.Entry<OctetString, String>(OctetString.create("40"), "icmp"));
		ComboBoxEditor<OctetString> editor = new ComboBoxEditor<OctetString>();
		for(com.renvaza.deviceMgmt.basedialog.renderer.Entry<OctetString, String> e:entryList) {
			// The combo holds only the labels. The renderer gets the full entry list, so a new
			// choice must be added to entryList, not to the editor directly.
			editor.addItem(e.getValue());
		}
		// use Map renderer
		editor.setRenderer(new MapRenderer<OctetString>(entryList));
		// Editor index 0 is the first attribute, hm21to1Alg. Attributes 0 and 1 sit in the
		// configuration frame and are editable. Attributes 2 and 3, the max rule and rule counts,
		// sit in the information frame.
		rc.setEditor(0, editor);
		
		rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
		
		md.add(rc, new GridBagConstraintsExt(new Point(0,0)));
		
		MtTableModel tm = new MtTableModel();
		tm.setTableName("hm21to1RuleEntry");
		tm.setAttributes(Dialog2Utilities.createElement("hm21to1RuleIndex"), Dialog2Utilities.createElement("hm21to1Description"), 
				Dialog2Utilities.createElement("hm21to1TargetAddress"), Dialog2Utilities.createElement("hm21to1NewTargetAddress"), 
				Dialog2Utilities.createElement("hm21to1RowStatus"));
		// New rules are created with createAndWait and then written row by row, so all columns of
		// a new row go out together before it is activated.
		tm.setEntryModel(new RowStatusModel("hm21to1RowStatus", RowStatusModel.CreateMode.CREATE_AND_WAIT), new MtTableModel.RowBasedWrite());
		
		TableContainer tc = new TableContainer(tm);
		tc.getTable().setEntryMode(EntryMode.DIALOG);
		// The first two columns stay fixed while scrolling, keeping each rule's index and
		// description visible.
		tc.setFixedColumns(2);
		// Column 4 is hm21to1RowStatus. Only the three state values are offered, so the
		// row-creation and destroy codes cannot be picked from the cell.
		tc.getTable().getColumnModel().getColumn(4).setCellEditor(EditorUtilities.createComboBoxCellEditor(EditorUtilities.convertMibEnumToEntryList(new MibEnum(
				new MibEnum.Entry(SNMPv2_TC.RowStatus.ACTIVE.intValue(), "active"),
				new MibEnum.Entry(SNMPv2_TC.RowStatus.NOT_READY.intValue(), "notReady"),
				new MibEnum.Entry(SNMPv2_TC.RowStatus.NOT_IN_SERVICE.intValue(), "notInService")
				))));
		
		md.add(tc, new GridBagConstraintsExt(new Point(0,1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));		
		dp.applyModel(md);
		return dp;
	}
	
	private static class DHCPSnoopingLeaseTimeConverter extends Converter.TimeTicksConverter {
		@Override
		public String convert2StringIntern(final TimeTicks value) {
			// A missing lease time is shown as "-" instead of reaching the parent converter.
			if(value == null) {
				return "-";
			}
			return super.convert2StringIntern(value);
		}
	}
	
	/**
	 * Converter for the VLAN id in the DHCP Snooping Static Bindings Table;
	 * input is parsed as a Gauge.
	 */
	private static class DHCPSnoopingVlanConverter implements Converter<Number> {

		@Override
		public String convert2String(final Number value) throws Editor.InvalidValueException {
			return value.toString();
		}

		@Override
		public Number convert2ASN1Object(final String s) throws NotConvertableException {
			try {
				// Non-numeric input is wrapped in NotConvertableException, which carries the
				// offending string for the error message.
				return new Gauge(s);
			}catch(NumberFormatException ex) {
				throw new NotConvertableException(ex.getMessage(), ex, s);
			}
		}
	}
	
	private static class DHCPSnoopingBindingCreateComponent extends EntryDialog.InputComponent {
		private final JPanel mainPanel;
		private final TextFieldEditor<OctetString> bindingMacAddressEditor = new TextFieldEditor<OctetString>(new  TextFieldFormat.MIBFormat("hm2AgentStaticDsBindingMacAddr"));
		
		public DHCPSnoopingBindingCreateComponent() {
			mainPanel = new JPanel();
			mainPanel.add(new JLabel(Dialog2Utilities.getMibString("hm2AgentStaticDsBindingMacAddr")));
			mainPanel.add(bindingMacAddressEditor);
		}
		
		@Override
		public Object getInput() {
			// Only the MAC address is requested when a snooping binding is created. Other binding
			// fields are left to the table.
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
	
	private static class IPSourceGuardBindingCreatePanel extends JPanel {
		private final TextFieldEditor<OctetString> bindingMacAddressEditor = new TextFieldEditor<OctetString>(new  TextFieldFormat.MIBFormat("hm2AgentStaticIpsgBindingMacAddr"));
		private final TextFieldEditor<InetAddress> bindingIpAddressEditor = new TextFieldEditor<InetAddress>(new TextFieldFormat.MIBFormat("hm2AgentStaticIpsgBindingIpAddr"));
		private final TextFieldEditor<Gauge> bindingVlanIdEditor = new TextFieldEditor<Gauge>(new TextFieldFormat.MIBFormat("hm2AgentStaticIpsgBindingVlanId"));
		private final ComboBoxEditor<Integer> ifIndexEditor;
		
		public IPSourceGuardBindingCreatePanel(final AgentModel agentModel, final List<Integer> ifIndexList) {
			ifIndexEditor = new ComboBoxEditor<Integer>(ifIndexList);
			ifIndexEditor.setRenderer(new PortListCellRenderer(agentModel));
			setLayout(new GridBagLayout());
			add(new JLabel(Dialog2Utilities.getMibString("hm2AgentStaticIpsgBindingMacAddr")), GridBagConstraintsExt.create(new Point(0,0), GridBagConstraintsExt.Anchor.west));
			add(bindingMacAddressEditor, GridBagConstraintsExt.create(new Point(1,0), GridBagConstraintsExt.Anchor.west));
			add(new JLabel(Dialog2Utilities.getMibString("hm2AgentStaticIpsgBindingIpAddr")), GridBagConstraintsExt.create(new Point(0,1), GridBagConstraintsExt.Anchor.west));
			add(bindingIpAddressEditor, GridBagConstraintsExt.create(new Point(1,1), GridBagConstraintsExt.Anchor.west));
			add(new JLabel(Dialog2Utilities.getMibString("hm2AgentStaticIpsgBindingVlanId")), GridBagConstraintsExt.create(new Point(0,2), GridBagConstraintsExt.Anchor.west));
			add(bindingVlanIdEditor, GridBagConstraintsExt.create(new Point(1,2), GridBagConstraintsExt.Anchor.west));
			add(new JLabel(Dialog2Utilities.getMibString("hm2AgentStaticIpsgBindingIfIndex")), GridBagConstraintsExt.create(new Point(0,3), GridBagConstraintsExt.Anchor.west));
			add(ifIndexEditor, GridBagConstraintsExt.create(new Point(1,3), GridBagConstraintsExt.Anchor.west));
		}
		
		public Oid getInput() {
			try {
				// The index order is ifIndex, VLAN id, MAC, IP address, and it must match the
				// table index. An invalid field returns null, so callers must treat null as "no
				// row to create".
				return new Oid(new Oid(((Integer)ifIndexEditor.getValue()).intValue()), new Oid(bindingVlanIdEditor.getValue().longValue()), Oid.createInstance(bindingMacAddressEditor.getValue().toString()), 
						new Oid(bindingIpAddressEditor.getValue().getAddress()));
			} catch (final Editor.InvalidValueException ex) {
				return null;
			}
		}
	}
	
	private static class LinkBackupCreatePanel extends JPanel {
		final private ComboBoxEditor<Integer> primaryPortEditor;
		final private ComboBoxEditor<Integer> backupPortEditor;
		
		public LinkBackupCreatePanel(final AgentModel agentModel, final List<Integer> ifIndexList) {
			primaryPortEditor = new ComboBoxEditor<Integer>(ifIndexList);
			primaryPortEditor.setRenderer(new PortListCellRenderer(agentModel));
			backupPortEditor = new ComboBoxEditor<Integer>(ifIndexList);
			backupPortEditor.setRenderer(new PortListCellRenderer(agentModel));
			add(new JLabel(Dialog2Utilities.getMibString("hm2LinkBackupPrimaryInterface")));
			add(primaryPortEditor);
			add(new JLabel(Dialog2Utilities.getMibString("hm2LinkBackupBackupInterface")));
			add(backupPortEditor);
		}
		
		public Oid getInput() {
			// The row index is the primary interface followed by the backup interface, in that
			// order.
			return new Oid(new Oid(((Integer)primaryPortEditor.getValue()).intValue()), new Oid(((Integer)backupPortEditor.getValue()).intValue()));
		}
	}
	
	private static class PasswordPanel extends JPanel {
		private final PasswordFieldEditor e = new PasswordFieldEditor(true, BaseDialogUtilities.getString("passwordFieldEditor.displayPassword"));
		public PasswordPanel() {
			add(new JLabel(Dialog2Utilities.getMibString("hm2FMActionContainerPassword")));
			add(e);
		}

		public OctetString getInput() {
			return (OctetString)e.getValue();
		}
	}
	
	/**
	 * Implementation of a table container showing a tooltip with the port alias
	 * and MAU type on each port column header. Be careful when using 
	 * for non-port tables since post action is applied for all loads.
	 *
	 */
	protected static class DeviceStatusPortTableContainer extends TableContainer {
		public DeviceStatusPortTableContainer() {
			super();
		}
		
		public DeviceStatusPortTableContainer(final MtTableModel tm) {
			super(tm);
		}

		@Override
		public void postAction1(final SNMPContainer.Action action) {
			// The parent load runs first so the table model holds the freshly loaded entries
			// before the headers are read.
			super.postAction1(action);
			if(action.getOperation().equals(Operation.LOAD)) {
				JTableHeader header = getTable().getTableHeader();
				
				ColumnHeaderToolTips tips = new ColumnHeaderToolTips();
				// Column 0 is skipped. Column c shows the entry at c-1, so each port occupies one
				// column.
				for(int c=1; c < getTable().getColumnCount(); ++c) {
					TableColumn col = getTable().getColumnModel().getColumn(c);
					try {
						MtTableModel tm = (MtTableModel)getTable().getModel();
						Integer value = tm.getTable().getEntryAtIndex(c-1).getIntegerValue("ifIndex");
						tips.setToolTip(col, BaseDialogUtilities.getFormattedString("port.tooltip", new Object[] {getAgent().getIfIndexConverter().getAlias(value.intValue()),
								Converter.MAU_TYPE_CONVERTER.convert2String(getAgent().getIfIndexConverter().getMauType(value.intValue()))}));
					} catch (final MissingResourceException ex) {
						// If the resource, the ifIndex attribute or a value is missing, that
						// column gets no tooltip and the loop continues with the remaining ports.
						tips.setToolTip(col, null);
					} catch (final AttributeNotDefinedException ex) {
						tips.setToolTip(col, null);
					} catch (final VarBindException ex) {
						tips.setToolTip(col, null);
					}
				}
				header.addMouseMotionListener(tips);
			}
		}
	}

}
