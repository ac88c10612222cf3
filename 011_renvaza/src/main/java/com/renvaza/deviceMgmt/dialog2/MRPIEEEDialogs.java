/*
 * Builds the Swing panels for the MRP, MMRP and MVRP settings of a bridge, each a DataPanel for a
 * target and mode with load and write buttons. The MRP panel is one per-port timer table. The MMRP
 * and MVRP panels combine a global record, a per-port table and a statistics tab whose reset
 * button writes a flush action in the background. The MMRP panel also has a service requirement
 * tab, where each row holds one cell per port, and each cell is a Port built by
 * ServiceRequirementReadModel from three port-list columns. ServiceRequirementPortEditor changes a
 * Port's Type, and ServiceRequirementWriteModel turns the changed cells back into each row's
 * static and forbidden port lists.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.table.SwingTableUtilities;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.PortList;
import com.renvaza.deviceMgmt.basedialog.AbstractEditableTableModel;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.InterfaceTableModel;
import com.renvaza.deviceMgmt.basedialog.MtCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TabbedPaneManager;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.ColumnHeaderToolTips;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.mib.constants.HM2_DEVMGMT_MIB;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBindException;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Holds static factory methods and the nested types behind the service requirement tab; it has no
 * static fields, so no state is shared between dialogs.
 */
public class MRPIEEEDialogs {
	/**
	 * Returns a panel with one table of ieee8021BridgePortMrpEntry rows: the port number, then the
	 * join, leave and leave-all times of that port.
	 */
	public static Component createMRPDialog(String target,
			WebInterfaceMode mode) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target,
				Operation.LOAD_WRITE_BUTTON_SET, mode);
		MtTableModel tm = new MtTableModel();
		tm.setTableName("ieee8021BridgePortMrpEntry");
		tm.setAttributes(
				Dialog2Utilities.createElement("ieee8021BridgeBasePort"),
				Dialog2Utilities.createElement("ieee8021BridgePortMrpJoinTime"),
				Dialog2Utilities
						.createElement("ieee8021BridgePortMrpLeaveTime"),
				Dialog2Utilities
						.createElement("ieee8021BridgePortMrpLeaveAllTime"));
		// Edits are written by MtTableModel.RowBasedWrite; the first argument is null, as in every
		// table model of this class.
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
		TableContainer tc = new TableContainer(tm);
		// The first attribute, the port, moves into the fixed table, which is why column 0 of the
		// fixed table gets the port renderer.
		tc.setFixedColumns(1);
		tc.getFixedTable().getColumnModel().getColumn(0)
		.setCellRenderer(new TextCellRenderer.Unsigned32PortCellRenderer());
		dp.applyModel(tc);
		return dp;
	}
	
	/**
	 * Returns a three-tab panel: configuration (a global MMRP record plus a per-port table),
	 * service requirement, and statistics with a reset button.
	 */
	public static Component createMMRPDialog(String target, WebInterfaceMode mode) {
		// Declared final because the reset button's listener captures it to reach the agent and to
		// run the flush in the background.
		final DataPanel dp = Dialog2Utilities.createDataPanel(target,
				Operation.LOAD_WRITE_BUTTON_SET, mode);
		TabbedPaneManager tb = new TabbedPaneManager();
		MultiDataManager md = new MultiDataManager();
		// Two frames split the record: attribute 0 (the mode, with no visible label) goes in the
		// operation frame at grid (0,0), and attribute 1 goes in the configuration frame at (1,0).
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame[] {
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"),
						new GridBagConstraintsExt(new Point(0, 0)), 0),
				new FrameLayoutManager.Frame(Dialog2Utilities
						.getString("global.string.configuration"),
						new GridBagConstraintsExt(new Point(1, 0)), 1)}));
		rc.setTableName("hm2AgentDot1qMmrp");
		// Scalar SNMP objects use the instance suffix 0, so the record addresses the single
		// instance of this group.
		rc.setInstance(new Oid(0));
		rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hm2AgentDot1qBridgeMmrpMode"), 
				Dialog2Utilities.createElement("hm2AgentDot1qBridgeMrpPeriodicStateMachineForMmrp"));
		// Both attributes are edited with radio buttons; the editor indices follow the order
		// passed to setAttributeName.
		rc.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());
		rc.setEditor(1, Dialog2Utilities.createOperationRadioButtonEditor());
		md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));
		MtTableModel tm = new MtTableModel();
		tm.setTableName("ieee8021BridgePortMmrpEntry");
		tm.setAttributes(
				Dialog2Utilities.createElement("ieee8021BridgeBasePort"),
				Dialog2Utilities.createElement("ieee8021BridgePortMmrpEnabledStatus"),
				Dialog2Utilities.createElement("ieee8021BridgePortRestrictedGroupRegistration") 
						);
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
		TableContainer tc = new TableContainer(tm);
		// With one fixed column, the port number sits in the fixed table, so column 0 of the main
		// table is the enabled status, which gets the checkbox editor and renderer below.
		tc.setFixedColumns(1);
		// Both halves get the same header height so that their headers line up.
		tc.getTable().setPreferredHeaderHeight(50);
		tc.getFixedTable().setPreferredHeaderHeight(50);
		tc.getFixedTable().getColumnModel().getColumn(0)
			.setCellRenderer(new TextCellRenderer.Unsigned32PortCellRenderer());
		tc.getTable().getColumnModel().getColumn(0)
			.setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		tc.getTable().getColumnModel().getColumn(0)
			.setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL,
				GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
		tb.addTab(md, Dialog2Utilities.getString("global.string.configuration"), null, null);
		// The service requirement tab has its own model and write logic, built by
		// createServiceRequirementTab.
		tb.addTab(createServiceRequirementTab(),
				Dialog2Utilities
						.getString("dialog.mmrpIEEE.tab.serviceRequirement.text"),
				null, null);
		// A single information frame holds record attributes 0 to 4, which are the five global
		// MMRP counters set below.
		rc = new RecordContainer(new FrameLayoutManager(
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.information"),
						new GridBagConstraintsExt(new Point(0, 0)),0,1,2,3,4)));
		rc.setTableName("hm2AgentDot1qMrpMmrpStats");
		rc.setInstance(new Oid(0));
		rc.setAttributeName(Dialog2Utilities.createElement("hm2AgentDot1qMrpMmrpPktTx"), 
				Dialog2Utilities.createElement("hm2AgentDot1qMrpMmrpPktRx"),
				Dialog2Utilities.createElement("hm2AgentDot1qMrpMmrpPktRxBadHeader"), 
				Dialog2Utilities.createElement("hm2AgentDot1qMrpMmrpPktRxBadFormat"), 
				Dialog2Utilities.createElement("hm2AgentDot1qMrpMmrpPktTxFailure") 
				);
		md = new MultiDataManager();
		md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));
		tm = new MtTableModel();
		tm.setTableName("hm2AgentDot1qMrpMmrpStatsEntry");
		tm.addClientTable("ieee8021BridgeBasePortEntry", "\"ieee8021BridgeBasePort\" getValue",
				"hm2AgentDot1qMrpMmrpIntf");
		tm.addClientTable("ieee8021BridgePortMmrpEntry", "\"ieee8021BridgeBasePort\" getValue",
				"hm2AgentDot1qMrpMmrpIntf");
		tm.setAttributes(
				Dialog2Utilities.createElement("hm2AgentDot1qMrpMmrpIntf"),
				Dialog2Utilities.createElement("hm2AgentDot1qMrpMmrpPortPktTx"),
				Dialog2Utilities.createElement("hm2AgentDot1qMrpMmrpPortPktRx"),
				Dialog2Utilities.createElement("hm2AgentDot1qMrpMmrpPortPktRxBadHeader"),
				Dialog2Utilities.createElement("hm2AgentDot1qMrpMmrpPortPktRxBadFormat"),
				Dialog2Utilities.createElement("hm2AgentDot1qMrpMmrpPortPktTxFailure"),
				Dialog2Utilities.createElement("ieee8021BridgePortMmrpLastPduOrigin")
						);
		tc = new TableContainer(tm);
		// Statistics are read-only here, so this table only gets the load button set, not the
		// panel's write button.
		tc.setButtonSet(Operation.LOAD_BUTTON_SET);
		tc.setFixedColumns(1);
		tc.getTable().setPreferredHeaderHeight(50);
		tc.getFixedTable().setPreferredHeaderHeight(50);
		// The port column here uses PortCellRenderer, not the unsigned variant used in the
		// configuration tables.
		tc.getFixedTable().getColumnModel().getColumn(0)
			.setCellRenderer(new TextCellRenderer.PortCellRenderer());
		md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL,
				GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
		JButton resetButton = new JButton(Dialog2Utilities.getString("global.string.reset"));
		resetButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent ae) {
				// The listener does not do the SNMP set itself; it hands the set to
				// dp.runInBackground as a runner built with the panel's parent.
				dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp.getParent()) {
					@Override
					public Void doInBackground() throws Exception {
						// Writes the flush value to the scalar hm2DevMgmtActionFlushMMRP on the
						// panel's agent; nothing in this runner reloads the counters afterwards.
						MibTableUtilities.setScalarVariable(dp.getAgent(),
								"hm2DevMgmtActionFlushMMRP",
								HM2_DEVMGMT_MIB.HM2_DEV_MGMT_ACTION_FLUSH_MMRP.FLUSH_MMRP);
						return null;
					}
					
					@Override
					public String getStartInfo() {
						// Returns the reset label as the start text of the background job.
						return Dialog2Utilities.getString("global.string.reset");
					};
				});
			}
		});
		// The button is added directly to the manager's component at grid row 2, below the record
		// (row 0) and the table (row 1), and is anchored west.
		md.getComponent().add(resetButton, new GridBagConstraintsExt(
				new Point(0, 2), GridBagConstraintsExt.STANDARD_INSETS,
				GridBagConstraintsExt.Anchor.west));
		tb.addTab(md, Dialog2Utilities.getString("global.string.statistics"), null, null);
		dp.applyModel(tb);
		return dp;
	}

	/**
	 * Per-port state in the service requirement tab; the description is the text shown in a cell,
	 * and three of the four descriptions are the strings the editor offers.
	 */
	private static enum Type {

		FORWARD_ALL(1, "FA"), FORBIDDEN(2, "F"), FORWARD_ALL_FORBIDDEN(4, "FAF"), NONE(
				2, "-");

		private final Integer id;
		private final String description;

		private Type(Integer id, String description) {
			this.id = id;
			this.description = description;
		}

		public Integer getId() {
			return id;
		}

		public String getDescription() {
			return description;
		}

	}

	/**
	 * One cell of the service requirement table: a port index, its Type and two flags; only the
	 * type can change after construction, through setType from the editor.
	 */
	private static class Port {
		private final Integer portIndex; // Port
		private Type type; // Type (FA or Forbidden)
		private final boolean learned; // Learned
		private final boolean staticPort; // Static

		public Port(Integer portIndex, Type type, boolean learned,
				boolean staticPort) {
			this.portIndex = portIndex;
			this.type = type;
			this.learned = learned;
			this.staticPort = staticPort;
		}

		public void setType(Type type) {
			this.type = type;
		}

		@Override
		public String toString() {
			// Example: FORWARD_ALL with staticPort true gives "FA-Static". learned is tested
			// first, so if both flags were true the text would end in "-Learned". With neither
			// flag set, only the description is shown, e.g. "-".
			return type.getDescription()
					+ (learned ? "-Learned" : staticPort ? "-Static" : "");
		}

	}

	/**
	 * Builds a new Port for each cell read, from the row's three port-list octet strings and the
	 * port number of the column.
	 */
	private static class ServiceRequirementReadModel implements
			InterfaceTableModel.ReadModel {

		@Override
		public Object read(final InterfaceTableModel model, final int rowIndex,
				final int columnIndex) {
			final MibTableEntry entry = model.getEntryAtIndex(rowIndex);
			final PortList ieee8021QBridgeForwardAllStaticPorts = new PortList(
					entry.getOctetStringValue("ieee8021QBridgeForwardAllStaticPorts"));
			final PortList ieee8021QBridgeForwardAllForbiddenPorts = new PortList(
					entry.getOctetStringValue("ieee8021QBridgeForwardAllForbiddenPorts"));
			final PortList ieee8021QBridgeForwardAllPorts = new PortList(
					entry.getOctetStringValue("ieee8021QBridgeForwardAllPorts"));

			final Port port;
			// Columns map to ports through the model; the port number, not the column index, is
			// looked up in each list.
			final int portIndex = model.getPortFromColumn(columnIndex);
			// Given the order of the branches, a port in the static list becomes FORWARD_ALL, a
			// port in the forbidden list becomes FORBIDDEN, and any other port becomes NONE.
			if (ieee8021QBridgeForwardAllStaticPorts.contains(portIndex)) {
				// In every branch, learned is true only for a port in
				// ieee8021QBridgeForwardAllPorts but not in the static list, and staticPort only
				// for a port in the static list. For example, a port in ForwardAllPorts alone
				// reads as NONE with learned set and shows as "--Learned".
				port = new Port(portIndex, Type.FORWARD_ALL,
						ieee8021QBridgeForwardAllPorts.contains(portIndex) && !ieee8021QBridgeForwardAllStaticPorts.contains(portIndex),
						ieee8021QBridgeForwardAllStaticPorts
								.contains(portIndex));
			} else if (ieee8021QBridgeForwardAllStaticPorts.contains(portIndex)
					&& ieee8021QBridgeForwardAllForbiddenPorts
							.contains(portIndex)) {
				port = new Port(portIndex, Type.FORWARD_ALL_FORBIDDEN,
						ieee8021QBridgeForwardAllPorts.contains(portIndex) && !ieee8021QBridgeForwardAllStaticPorts.contains(portIndex),
						ieee8021QBridgeForwardAllStaticPorts
								.contains(portIndex));
			} else if (ieee8021QBridgeForwardAllForbiddenPorts
					.contains(portIndex)) {
				port = new Port(portIndex, Type.FORBIDDEN,
						ieee8021QBridgeForwardAllPorts.contains(portIndex) && !ieee8021QBridgeForwardAllStaticPorts.contains(portIndex),
						ieee8021QBridgeForwardAllStaticPorts
								.contains(portIndex));
			} else {
				port = new Port(portIndex, Type.NONE,
						ieee8021QBridgeForwardAllPorts.contains(portIndex) && !ieee8021QBridgeForwardAllStaticPorts.contains(portIndex),
						ieee8021QBridgeForwardAllStaticPorts
								.contains(portIndex));
			}
			return port;
		}
	}

	/**
	 * Working copies of one row's static and forbidden port lists, so that several edited cells in
	 * the same row change one shared pair of lists.
	 */
	private static class WriteMap {
		PortList ieee8021QBridgeForwardAllStaticPorts;
		PortList ieee8021QBridgeForwardAllForbiddenPorts;

		public WriteMap(PortList ieee8021QBridgeForwardAllStaticPorts,
				PortList ieee8021QBridgeForwardAllForbiddenPorts) {
			super();
			this.ieee8021QBridgeForwardAllStaticPorts = ieee8021QBridgeForwardAllStaticPorts;
			this.ieee8021QBridgeForwardAllForbiddenPorts = ieee8021QBridgeForwardAllForbiddenPorts;
		}
	}

	private static class ServiceRequirementWriteModel extends
			MtTableModel.CellBasedWrite {

		/**
		 * Removes the port only when it is present, so clearing a port that is not in the list
		 * does nothing.
		 */
		private void removePort(final PortList pl, final int port) {
			if (pl.contains(port)) {
				pl.remove(port);
			}
		}

		@Override
		public void write(final MtTableModel tableModel)
				throws InterruptedException, SnmpException {
			// Keyed by row index, with one entry for each row that has at least one edited port
			// cell.
			final Map<Integer, WriteMap> map = new HashMap<Integer, WriteMap>();
			for (final Iterator<AbstractEditableTableModel.CValue> it = tableModel.getModifiedValues()
					.listIterator(); it.hasNext();) {
				final MtTableModel.CellValue cell = (MtTableModel.CellValue) it
						.next();
				// Column 0 holds the VLAN index attribute and port cells start at column 1, as in
				// the editor and tooltip loops. Such cells are not removed from the modified list
				// and are left to super.write.
				if (cell.getCol() < 1) {
					continue;
				}
				// The Port is read back from the model at the edited position, and its type
				// decides which list the port goes into.
				Port value = (Port) tableModel.getValueAt(cell.getRow(),
						cell.getCol());
				final int row = cell.getRow();
				final int port = value.portIndex;
				final PortList ieee8021QBridgeForwardAllStaticPorts;
				final PortList ieee8021QBridgeForwardAllForbiddenPorts;
				// Reuses the lists already started for this row. For example, if row 0 has port 3
				// set to FA and then port 5 set to F, the second edit builds on the first instead
				// of starting again from the stored values.
				if (map.containsKey(cell.getRow())) {
					WriteMap writeMap = map.get(cell.getRow());
					ieee8021QBridgeForwardAllStaticPorts = writeMap.ieee8021QBridgeForwardAllStaticPorts;
					ieee8021QBridgeForwardAllForbiddenPorts = writeMap.ieee8021QBridgeForwardAllForbiddenPorts;
				} else {
					// First edit in this row: start from the entry's current octet strings.
					ieee8021QBridgeForwardAllStaticPorts = new PortList(
							tableModel
									.getEntryAtIndex(row)
									.getOctetStringValue(
											"ieee8021QBridgeForwardAllStaticPorts"));
					ieee8021QBridgeForwardAllForbiddenPorts = new PortList(
							tableModel
									.getEntryAtIndex(row)
									.getOctetStringValue(
											"ieee8021QBridgeForwardAllForbiddenPorts"));
					WriteMap writeMap = new WriteMap(
							ieee8021QBridgeForwardAllStaticPorts,
							ieee8021QBridgeForwardAllForbiddenPorts);
					map.put(cell.getRow(), writeMap);
				}

				// FORWARD_ALL and FORBIDDEN exclude each other, so adding a port to one list
				// removes it from the other; NONE, or any other type, removes the port from both
				// lists.
				if (value.type.equals(Type.FORWARD_ALL)) {
					ieee8021QBridgeForwardAllStaticPorts.add(port);
					this.removePort(ieee8021QBridgeForwardAllForbiddenPorts,
							port);
				} else if (value.type.equals(Type.FORBIDDEN)) {
					ieee8021QBridgeForwardAllForbiddenPorts.add(port);
					this.removePort(ieee8021QBridgeForwardAllStaticPorts, port);
				} else {
					this.removePort(ieee8021QBridgeForwardAllStaticPorts, port);
					this.removePort(ieee8021QBridgeForwardAllForbiddenPorts,
							port);
				}
				// Removes the handled cell from the iterated list of modified values before
				// super.write runs.
				it.remove();
			}
			// Each changed row gets both lists written, even if only one of them changed.
			for (Integer s : map.keySet()) {
				WriteMap m = map.get(s);
				tableModel.getEntryAtIndex(s).writeValue(
						"ieee8021QBridgeForwardAllStaticPorts",
						m.ieee8021QBridgeForwardAllStaticPorts
								.getAsn1TypeClear());
				tableModel.getEntryAtIndex(s).writeValue(
						"ieee8021QBridgeForwardAllForbiddenPorts",
						m.ieee8021QBridgeForwardAllForbiddenPorts
								.getAsn1TypeClear());
			}
			// Finishes by calling CellBasedWrite.write with the same model.
			super.write(tableModel);
		}
	}

	/**
	 * Edits a Port cell with a combo box of FA, F and -; the choice is applied to the Port held by
	 * the editor, and that same object is returned as the editor value.
	 */
	private static class ServiceRequirementPortEditor extends DefaultCellEditor {
		Port port;

		public ServiceRequirementPortEditor() {
			// The combo box passed to the superclass is not the one shown;
			// getTableCellEditorComponent builds a new one for each edit.
			super(new JComboBox());
		}

		@Override
		public Object getCellEditorValue() {
			return this.port;
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			this.port = (Port) value;
			// A new combo box is built for each edit. Its items are added before the listener is
			// attached, so filling the box does not touch the Port; only selections made after
			// that point change it.
			final JComboBox e = new JComboBox();
			e.addItem("FA");
			e.addItem("F");
			e.addItem("-");
			e.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent ae) {
					final String s = (String) e.getSelectedItem();
					// Maps the shown strings back to Type; they are the descriptions of
					// FORWARD_ALL, FORBIDDEN and NONE.
					switch (s) {
					case "FA":
						ServiceRequirementPortEditor.this.port
								.setType(Type.FORWARD_ALL);
						break;
					case "F":
						ServiceRequirementPortEditor.this.port
								.setType(Type.FORBIDDEN);
						break;
					case "-":
						ServiceRequirementPortEditor.this.port
								.setType(Type.NONE);
						break;
					}
				}
			});
			return e;
		}
	}

	/**
	 * Creates the table tab for the service requirement (forward all / forbidden) ports per VLAN.
	 */
	private static TableContainer createServiceRequirementTab() {
		// Rows come from hm2L2McastSnoopingQuerierEntry, filtered by the interface filter from
		// createPhysicalLRENonMemberOfLREFilter; the port cells after the attribute column are
		// produced by ServiceRequirementReadModel.
		final InterfaceTableModel tm = new InterfaceTableModel(
				Dialog2Utilities.createPhysicalLRENonMemberOfLREFilter(),
				new ServiceRequirementReadModel());
		// Port columns report Port as their class, which matches what the read model returns.
		tm.setInterfaceColumnClassType(Port.class);
		tm.setTableName("hm2L2McastSnoopingQuerierEntry");
		// The three port lists are fetched with each row without being shown as columns; the read
		// and write models take them from the row's entry.
		tm.setExtraMibVars("ieee8021QBridgeForwardAllStaticPorts",
				"ieee8021QBridgeForwardAllForbiddenPorts",
				"ieee8021QBridgeForwardAllPorts");
		tm.setAttributes(Dialog2Utilities.createElement("ieee8021QBridgeForwardAllVlanIndex")
				);
		// Port columns are not attributes, and this override makes every one of them editable.
		tm.setCellEnabledModel(new MtCellEnabledModel() {
			@Override
			protected boolean isCellEditableForNonAttribute(TableModel tableModel, int rowIndex,
					int colIndex) {
				return true;
			}
		});
		@SuppressWarnings("serial")
		final TableContainer tc = new TableContainer(tm) {

			@Override
			public void postAction1(final SNMPContainer.Action action) {
				super.postAction1(action);
				if (action.getOperation().equals(Operation.LOAD)) {

					final JTableHeader header = this.getTable().getTableHeader();
					final ColumnHeaderToolTips tips = new ColumnHeaderToolTips();
					// Starts at 1 to skip the VLAN index column.
					for (int c = 1; c < this.getTable().getColumnCount(); c++) {
						final TableColumn col = this.getTable().getColumnModel()
								.getColumn(c);
						try {
							InterfaceTableModel tm = (InterfaceTableModel) this
									.getTable().getModel();
							final Integer value = tm.getPortFromColumn(c);
							tips.setToolTip(
									col,
									BaseDialogUtilities
											.getFormattedString(
													"port.tooltip",
													new Object[] {
													this.getAgent()
															.getIfIndexConverter()
															.getAlias(value.intValue()),
													Converter.MAU_TYPE_CONVERTER
															.convert2String(this
																	.getAgent()
																	.getIfIndexConverter()
																	.getMauType(
																			value.intValue())) }));
						} catch (MissingResourceException
								| AttributeNotDefinedException
								| VarBindException ex) {
							// A missing resource, an undefined attribute or a varbind error only
							// leaves that column without a tooltip; the loop then goes on to the
							// next column.
							tips.setToolTip(col, null);
						}
					}
					// The header shows the collected tips through this mouse-motion listener.
					header.addMouseMotionListener(tips);
				}
			}
		};
		// Writes for this table go through ServiceRequirementWriteModel instead of a row-based
		// write.
		tm.setEntryModel(null, new ServiceRequirementWriteModel());
		// On a structure change, every port column from index 1 gets a new
		// ServiceRequirementPortEditor. Registering at the first position makes this run before
		// the model's other listeners.
		tm.addTableModelListenerAtFirstPosition(new TableModelListener() {

			@Override
			public void tableChanged(TableModelEvent e) {
				if (SwingTableUtilities.isTableStructureChanged(e)) {
					for (int i = 1; i < tc.getTable().getColumnModel()
							.getColumnCount(); i++) {
						tc.getTable().getColumnModel().getColumn(i)
								.setCellEditor(new ServiceRequirementPortEditor());
					}
				}

			}
		});
		return tc;
	}
	
	/**
	 * Returns the same layout as the MMRP panel without the service requirement tab, using the
	 * MVRP mode, the per-port VLAN table and the MVRP counters.
	 */
	public static Component createMVRPDialog(String target, WebInterfaceMode mode) {
		final DataPanel dp = Dialog2Utilities.createDataPanel(target,
				Operation.LOAD_WRITE_BUTTON_SET, mode);
		TabbedPaneManager tb = new TabbedPaneManager();
		MultiDataManager md = new MultiDataManager();
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame[] {
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"),
						new GridBagConstraintsExt(new Point(0, 0)), 0),
				new FrameLayoutManager.Frame(Dialog2Utilities
						.getString("global.string.configuration"),
						new GridBagConstraintsExt(new Point(1, 0)), 1)}));
		// The global record uses the table name hm2AgentDot1qMmrp, the same as the MMRP panel, but
		// with the MVRP attributes.
		rc.setTableName("hm2AgentDot1qMmrp");
		rc.setInstance(new Oid(0));
		rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hm2AgentDot1qBridgeMvrpMode"), 
				Dialog2Utilities.createElement("hm2AgentDot1qBridgeMrpPeriodicStateMachineForMvrp"));
		rc.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());
		rc.setEditor(1, Dialog2Utilities.createOperationRadioButtonEditor());
		md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));
		MtTableModel tm = new MtTableModel();
		tm.setTableName("ieee8021QBridgePortVlanEntry");
		tm.setAttributes(
				Dialog2Utilities.createElement("ieee8021BridgeBasePort"),
				Dialog2Utilities.createElement("ieee8021QBridgePortMvrpEnabledStatus"),
				Dialog2Utilities.createElement("ieee8021QBridgePortRestrictedVlanRegistration") 
						);
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		tc.getTable().setPreferredHeaderHeight(50);
		tc.getFixedTable().setPreferredHeaderHeight(50);
		tc.getFixedTable().getColumnModel().getColumn(0)
			.setCellRenderer(new TextCellRenderer.Unsigned32PortCellRenderer());
		tc.getTable().getColumnModel().getColumn(0)
			.setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		tc.getTable().getColumnModel().getColumn(0)
			.setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL,
				GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
		tb.addTab(md, Dialog2Utilities.getString("global.string.configuration"), null, null);
		// This frame holds attributes 0 to 5, one more than in the MMRP panel, because of the
		// message-failure counter.
		rc = new RecordContainer(new FrameLayoutManager(
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.information"),
						new GridBagConstraintsExt(new Point(0, 0)),0,1,2,3,4,5)));
		rc.setTableName("hm2AgentDot1qMrpMvrpStats");
		rc.setInstance(new Oid(0));
		rc.setAttributeName(Dialog2Utilities.createElement("hm2AgentDot1qMrpMvrpPktTx"), 
				Dialog2Utilities.createElement("hm2AgentDot1qMrpMvrpPktRx"),
				Dialog2Utilities.createElement("hm2AgentDot1qMrpMvrpPktRxBadHeader"), 
				Dialog2Utilities.createElement("hm2AgentDot1qMrpMvrpPktRxBadFormat"), 
				Dialog2Utilities.createElement("hm2AgentDot1qMrpMvrpPktTxFailure"), 
				Dialog2Utilities.createElement("hm2AgentDot1qMrpMvrpPktMessageFailure")
				);
		md = new MultiDataManager();
		md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));
		tm = new MtTableModel();
		tm.setTableName("hm2AgentDot1qMrpMvrpStatsEntry");
		tm.addClientTable("ieee8021BridgeBasePortEntry", "\"ieee8021BridgeBasePort\" getValue",
				"hm2AgentDot1qMrpMvrpIntf");
		tm.addClientTable("ieee8021QBridgePortVlanEntry", "\"ieee8021BridgeBasePort\" getValue",
				"hm2AgentDot1qMrpMvrpIntf");
		tm.setAttributes(
				Dialog2Utilities.createElement("hm2AgentDot1qMrpMvrpIntf"),
				Dialog2Utilities.createElement("hm2AgentDot1qMrpMvrpPortPktTx"),
				Dialog2Utilities.createElement("hm2AgentDot1qMrpMvrpPortPktRx"),
				Dialog2Utilities.createElement("hm2AgentDot1qMrpMvrpPortPktRxBadHeader"),
				Dialog2Utilities.createElement("hm2AgentDot1qMrpMvrpPortPktRxBadFormat"),
				Dialog2Utilities.createElement("hm2AgentDot1qMrpMvrpPortPktTxFailure"),
				Dialog2Utilities.createElement("hm2AgentDot1qMrpMvrpPortPktRegFailure"),
				Dialog2Utilities.createElement("ieee8021QBridgePortMvrpLastPduOrigin")
						);
		tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		tc.getTable().setPreferredHeaderHeight(50);
		tc.getFixedTable().setPreferredHeaderHeight(50);
		// Statistics are read-only here, so this table only gets the load button set.
		tc.setButtonSet(Operation.LOAD_BUTTON_SET);
		tc.getFixedTable().getColumnModel().getColumn(0)
			.setCellRenderer(new TextCellRenderer.PortCellRenderer());
		md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL,
				GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
		JButton resetButton = new JButton(Dialog2Utilities.getString("global.string.reset"));
		resetButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent ae) {
				dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp.getParent()) {
					@Override
					public Void doInBackground() throws Exception {
						// Writes the flush value to the scalar hm2DevMgmtActionFlushMVRP on the
						// panel's agent.
						MibTableUtilities.setScalarVariable(dp.getAgent(),
								"hm2DevMgmtActionFlushMVRP",
								HM2_DEVMGMT_MIB.HM2_DEV_MGMT_ACTION_FLUSH_MVRP.FLUSH_MVRP);
						return null;
					}
					
					@Override
					public String getStartInfo() {
						return Dialog2Utilities.getString("global.string.reset");
					};
				});
			}
		});
		md.getComponent().add(resetButton, new GridBagConstraintsExt(
				new Point(0, 2), GridBagConstraintsExt.STANDARD_INSETS,
				GridBagConstraintsExt.Anchor.west));
		tb.addTab(md, Dialog2Utilities.getString("global.string.statistics"), null, null);
		dp.applyModel(tb);
		return dp;
	}

}
