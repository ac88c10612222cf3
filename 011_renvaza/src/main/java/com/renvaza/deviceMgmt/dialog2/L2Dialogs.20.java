package com.renvaza.deviceMgmt.dialog2;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.DataPanel.AbstractBackgroundRunner;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager.Frame;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt.Fill;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel.RowBasedWrite;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.filter.BaseUPNFilter;
import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer.PortCellRenderer;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.EntryFilter;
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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

public class L2Dialogs {

	/**
	 * Create Link backup dialog
	 * 
	 * @param target
	 *            the agent
	 * @param mode
	 * @return the link backup dialog
	 */
	public static Component createLinkBackupDialog(String target, WebInterfaceMode mode) {
		final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_REMOVE_BUTTON_SET, mode);

		MultiDataManager md = new MultiDataManager();
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new Frame(Dialog2Utilities
				.getString("global.string.operation"), new Point(0, 0), 0)));
		rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
		rc.setTableName("hm2LinkBackupGeneralGroup");
		rc.setInstance(new Oid(0));
		rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hm2LinkBackupAdminStatus"));
		rc.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());
		md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

		{
			List<BaseElement> elements = new ArrayList<BaseElement>();
			elements.add(Dialog2Utilities.createElement("hm2LinkBackupPrimaryInterface"));
			elements.add(Dialog2Utilities.createElement("hm2LinkBackupBackupInterface"));
			elements.add(Dialog2Utilities.createElement("hm2LinkBackupDescription"));
			// Interface status columns are only added in online mode. This changes the column
			// indices used below.
			if (mode.isOnline()) {
				elements.add(Dialog2Utilities.createElement("hm2LinkBackupPrimaryInterfaceStatus"));
				elements.add(Dialog2Utilities.createElement("hm2LinkBackupBackupInterfaceStatus"));
			}
			elements.add(Dialog2Utilities.createElement("hm2LinkBackupFailBackEnable"));
			elements.add(Dialog2Utilities.createElement("hm2LinkBackupFailBackDelay"));
			elements.add(Dialog2Utilities.createElement("hm2LinkBackupRowStatus"));

			MtTableModel tm = new MtTableModel();
			tm.setTableName("hm2LinkBackupInterfaceConfigEntry");
			tm.setAttributes(elements.toArray(new BaseElement[] {}));
			// The row status column drives row handling, with writes done per row.
			tm.setEntryModel(new RowStatusModel("hm2LinkBackupRowStatus"), new RowBasedWrite());
			TableContainer tc = new TableContainer(tm);
			tc.setFixedColumns(2);
			tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new PortCellRenderer());
			tc.getFixedTable().getColumnModel().getColumn(1).setCellRenderer(new PortCellRenderer());
			TableColumnModel columnModel = tc.getTable().getColumnModel();

			// The first two attributes (primary and backup interface) sit in the fixed table, so
			// indices here start at the description. Online, the order is description 0, two
			// status columns 1 and 2, fail-back enable 3, delay 4, row status 5. Offline, without
			// the status columns, fail-back enable is 1 and row status is 3. Any change to the
			// element list must shift these indices.
			columnModel.getColumn(mode.isOnline() ? 3 : 1).setCellRenderer(
					CheckBoxCellRenderer.getEnabledStatusInstance());
			columnModel.getColumn(mode.isOnline() ? 3 : 1).setCellEditor(
					CheckBoxCellEditor.getEnabledStatusInstance());

			// Row status column: 5 when online, 3 offline (see above), shown and edited as an
			// enabled/disabled checkbox.
			columnModel.getColumn(mode.isOnline() ? 5 : 3).setCellRenderer(
					CheckBoxCellRenderer.getEnabledStatusInstance());
			columnModel.getColumn(mode.isOnline() ? 5 : 3).setCellEditor(
					CheckBoxCellEditor.getEnabledStatusInstance());
			md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL,
					GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
		}

		dp.applyModel(md);

		JButton createButton = new JButton(Dialog2Utilities.getString("global.button.createEntry.text"));
		createButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ae) {
				// Non-physical interfaces are listed off the event thread first. The create dialog
				// is only built in done(), once the list is available.
				dp.runInBackground(new AbstractBackgroundRunner<List<Integer>>(dp) {

					@Override
					public List<Integer> doInBackground() throws Exception {
							return Dialog2Utilities.getIfIndexList(dp.getAgent(), new BaseUPNFilter(EntryFilter.getNonPhysicalPortFilter()));
					}

					@Override
					public void done(List<Integer> backgroundData) {
						final LinkBackupCreatePanel p = new LinkBackupCreatePanel(dp.getAgent(), backgroundData);
						if (JOptionPane.showOptionDialog(dp, p, Dialog2Utilities
								.getString("global.button.createEntry.text"), JOptionPane.OK_CANCEL_OPTION,
								JOptionPane.PLAIN_MESSAGE, null, null, null) == JOptionPane.OK_OPTION) {
							// Nothing is created on Cancel or when the panel returns no input.
							if (p.getInput() != null) {
								dp.runInBackground(new AbstractBackgroundRunner<Void>(dp) {

									@Override
									public Void doInBackground() throws Exception {
										// Creates the row at the chosen instance with
										// createAndWait. The reload in done() then shows the new
										// row in the table.
										MibTableUtilities.setInstanceVariable(dp.getAgent(),
												"hm2LinkBackupRowStatus", p.getInput(),
												SNMPv2_TC.RowStatus.CREATE_AND_WAIT);

										return null;
									}

									@Override
									public void done(Void backgroundData) {
										dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
									}
								});
							}
						}
					}
				});
			}
		});

		dp.getButtonArea().addToMainButtons(createButton, 2);

		return dp;
	}

	private static List<Entry<Integer, String>> createReceiverList(AgentModel agent) throws SnmpException,
			InterruptedException {
		MibEnum mibEnum = new MibEnum();
		// The owner is read beside the index so each receiver can be labelled.
		DefaultMibTable t = new DefaultMibTable(agent, new String[] { "sFlowRcvrIndex", "sFlowRcvrOwner" });
		t.refreshTable();
		// The "-" entry with value 0 always comes first, even when the device has no receivers.
		mibEnum.addEntry(new MibEnum.Entry(0, "-"));
		for (Iterator<MibTableEntry> it = t.getIterator(); it.hasNext();) {
			MibTableEntry e = it.next();
			// Label format "(index) owner", e.g. receiver 3 owned by "abc" becomes "(3) abc".
			mibEnum.addEntry(new MibEnum.Entry(e.getIntegerValue("sFlowRcvrIndex"), "(" + e.getIntegerValue("sFlowRcvrIndex")
					+ ") " + e.getOctetStringValue("sFlowRcvrOwner").toDisplayString()));
		}

		return EditorUtilities.convertMibEnumToEntryList(mibEnum);
	}

	/**
	 * Prints the ifIndex converted to portIds but works only on an
	 * OID.ifIndex-like {@link Oid}-Values
	 * 
	 */
	private static class SFlowPortCellRenderer extends TextCellRenderer<Oid> {
		public SFlowPortCellRenderer() {
			super(new Converter.DefaultConverter());
		}

		/**
		 * Returns null unless the table model is an MtTableModel whose agent is an AgentModel.
		 */
		private IfIndexConverter getIfIndexConverter(JTable table) {
			// get the model
			if (table.getModel() instanceof MtTableModel) {
				MtTableModel tm = (MtTableModel) table.getModel();
				if (tm.getAgent() instanceof AgentModel) {
					AgentModel agent = (AgentModel) tm.getAgent();
					return agent.getIfIndexConverter();
				}
			}
			return null;
		}

		/**
		 * Takes the last subidentifier, e.g. the ifIndex OID followed by 5 gives 5. Any OID
		 * outside the ifIndex subtree throws a RuntimeException.
		 */
		private Integer extraxtPortIndex(Oid value) {
			Oid ifIndex = Mib.getMib().getObjectType("ifIndex").getObjectId();
			if (value.beginsWith(ifIndex)) {
				return value.getOidFromEnd(1).toInteger();
			} else {
				throw new RuntimeException();
			}
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			// Shows the port ID as text, and the port alias and MAU type in the tooltip.
			JLabel c = (JLabel) super.getTableCellRendererComponent(table, getIfIndexConverter(table).getPortID(
					extraxtPortIndex((Oid) value)), isSelected, hasFocus, row, column);
			c.setToolTipText(BaseDialogUtilities.getFormattedString("port.tooltip", new Object[] {
					getIfIndexConverter(table).getAlias(extraxtPortIndex((Oid) value)),
					Converter.MAU_TYPE_CONVERTER.convert2String(getIfIndexConverter(table).getMauType(
							extraxtPortIndex((Oid) value))) }));
			return c;
		}

	}

	
	/**
	 * Creates a Dos Mitigation use case dialog for global settings
	 *
	 * @param target
	 *            The Agent
	 * @param mode
	 *            the desired wm
	 * @return The Dialog
	 */
	public static Component createDoSGlobalDialog(String target, WebInterfaceMode mode) {

		final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

		// This license check decides both the frame layout and whether the smurf element is added.
		boolean withICMPSmurf= dp.getAgent().getLicenseManager().isSupported("HMFID_SW_DOSP_001_01");

		FrameLayoutManager flm;
		// Frame numbers are positions in the element list built below. Without the smurf element,
		// 10 is the TCP minimal header check, 3 is the land attack, and 7 to 9 are the ICMP
		// checks.
		if (!withICMPSmurf) {
			flm = new FrameLayoutManager(new Frame[] {
				new Frame(Dialog2Utilities.getString("dialog.dosGlobal.frame.tcp.title"), new GridBagConstraintsExt(new Point(0, 0), Fill.horizontal), 0, 1,
					2, 4, 5, 6, 10),
				new Frame(Dialog2Utilities.getString("dialog.dosGlobal.frame.ip.title"), new GridBagConstraintsExt(new Point(0, 1), Fill.horizontal),3),
				new Frame(Dialog2Utilities.getString("dialog.dosGlobal.frame.icmp.title"), new GridBagConstraintsExt(new Point(0, 2), Fill.horizontal),7, 8, 9) });

		} else {
			// With the smurf element, it takes position 10 in the ICMP frame and the minimal
			// header check moves to 11. The layout and the element list must stay in step with the
			// same license flag.
			flm = new FrameLayoutManager(new Frame[] {
				new Frame(Dialog2Utilities.getString("dialog.dosGlobal.frame.tcp.title"), new GridBagConstraintsExt(new Point(0, 0), Fill.horizontal), 0, 1,
					2, 4, 5, 6, 11),
				new Frame(Dialog2Utilities.getString("dialog.dosGlobal.frame.ip.title"), new GridBagConstraintsExt(new Point(0, 1), Fill.horizontal),3),
				new Frame(Dialog2Utilities.getString("dialog.dosGlobal.frame.icmp.title"), new GridBagConstraintsExt(new Point(0, 2), Fill.horizontal),7, 8, 9, 10) });

		}

		RecordContainer rc = new RecordContainer(flm);

		rc.setTableName("hm2DosMitigationTcpHdrChecks");
		// The ICMP checks come from a second scalar group at instance 0, shown in the same record
		// next to the TCP header checks.
		rc.addClientTable("hm2DosMitigationIcmpChecks", "0");
		rc.setInstance(new Oid(0));

		List<BaseElement> elements = new ArrayList<BaseElement>();

		elements.add(Dialog2Utilities.createElement("hm2DosMitigationTcpNullScan"));
		elements.add(Dialog2Utilities.createElement("hm2DosMitigationTcpXmasScan"));
		elements.add(Dialog2Utilities.createElement("hm2DosMitigationTcpSynFinScan"));
		elements.add(Dialog2Utilities.createElement("hm2DosMitigationLandAttack"));
		elements.add(Dialog2Utilities.createElement("hm2DosMitigationTcpOffsetEqu1"));
		elements.add(Dialog2Utilities.createElement("hm2DosMitigationTcpPrivilegedSrcPort"));
		elements.add(Dialog2Utilities.createElement("hm2DosMitigationTcpSrcDstPortEqu"));		
		elements.add(Dialog2Utilities.createElement("hm2DosMitigationIcmpFrags"));
		elements.add(Dialog2Utilities.createElement("hm2DosMitigationIcmpPacketSize"));
		elements.add(Dialog2Utilities.createElement("hm2DosMitigationIcmpPacketSizeMode"));

		if (withICMPSmurf) {
			elements.add(Dialog2Utilities.createElement("hm2DosMitigationIcmpSmurfAttack"));
		}
		elements.add(Dialog2Utilities.createElement("hm2DosMitigationTcpMinimalHeader"));

		rc.setAttributeName(elements.toArray(new BaseElement[] {}));

		dp.applyModel(rc);

		return dp;
	}

	/**
	 * Creates a DoS mitigation use case dialog for port settings
	 *
	 * @param target
	 * @return The Dialog
	 */
	public static Component createDoSPortDialog(String target) {
		final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);

		MtTableModel tm = new MtTableModel();
		tm.setTableName("hm2DosMitigationLimiterRuleEntry");
		tm.setAttributes(Dialog2Utilities.createElement("hm2DosMitigationLimiterInterface"),
				Dialog2Utilities.createElement("hm2DosMitigationLimiterTcpSynLimit"),
				Dialog2Utilities.createElement("hm2DosMitigationLimiterArpLimit"),
				Dialog2Utilities.createElement("hm2DosMitigationLimiterRowStatus"));
		// No row status model is given here, unlike the link backup table. Only the per-row write
		// is set.
		tm.setEntryModel(null, new RowBasedWrite());
		TableContainer tc = new TableContainer(tm);
		// The interface is the fixed column, so the main table holds SYN limit 0, ARP limit 1 and
		// row status 2, shown as an enabled checkbox.
		tc.setFixedColumns(1);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		TableColumnModel columnModel = tc.getTable().getColumnModel();
		columnModel.getColumn(2).setCellEditor(
				CheckBoxCellEditor.getEnabledStatusInstance());
		columnModel.getColumn(2).setCellRenderer(
				CheckBoxCellRenderer.getEnabledStatusInstance());
		dp.applyModel(tc);
		return dp;
	}
	
	/**
	 * Create the MAC Notification dialog
	 *
	 * @param target
	 *            the agent
	 * @param mode the webinterface desired workingmode
	 * @return the MAC notification dialog
	 */
	public static Component createMACNotificationDialog(String target, WebInterfaceMode mode) {
		final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

		MultiDataManager md = new MultiDataManager();
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new Frame[] {
				new Frame(Dialog2Utilities.getString("global.string.operation"),
						new GridBagConstraintsExt(new Point(0, 0)), 0),
				new Frame(Dialog2Utilities.getString("global.string.configuration"),
						new GridBagConstraintsExt(new Point(1, 0), Fill.vertical), 1) }));

		rc.setTableName("hm2MACNotifyMibObjects");
		rc.setInstance(new Oid(0));

		rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hm2MACNotifyAdminState"),
														Dialog2Utilities.createElement("hm2MACNotifyInterval"));
		// The operation state is edited with radio buttons, and its label is hidden because the
		// frame title already names it.
		rc.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());
		md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

		MtTableModel tm = new MtTableModel();
		tm.setTableName("hm2MACNotifyInterfaceEntry");

		List<BaseElement> elements = new ArrayList<BaseElement>();
		elements.add(Dialog2Utilities.createElement("ifIndex"));
		elements.add(Dialog2Utilities.createElement("hm2MACNotifyInterfaceAdminState"));
		// The MAC address and MAC status columns are appended after the admin state only online,
		// so column 0 below is the admin state in both modes.
		if (mode.isOnline()) {
			elements.add(Dialog2Utilities.createElement("hm2MACNotifyInterfaceMACAddr"));
			elements.add(Dialog2Utilities.createElement("hm2MACNotifyInterfaceMACStatus"));
		}

		tm.setAttributes(elements.toArray(new BaseElement[] {}));
		tm.setEntryModel(null, new RowBasedWrite());
		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		// Both headers get the same height so the fixed and scrolling tables stay aligned.
		tc.getTable().setPreferredHeaderHeight(50);
		tc.getFixedTable().setPreferredHeaderHeight(50);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		TableColumnModel columnModel = tc.getTable().getColumnModel();

		columnModel.getColumn(0).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		columnModel.getColumn(0).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());

		md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL,
				GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));

		dp.applyModel(md);

		return dp;

	}

}
