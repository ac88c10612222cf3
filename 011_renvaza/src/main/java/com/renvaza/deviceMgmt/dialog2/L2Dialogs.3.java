package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.table.SwingTableUtilities;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.AbstractEditableTableModel;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.HorizontalTableModel;
import com.renvaza.deviceMgmt.basedialog.MtCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TabbedPaneManager;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.FullJoinedMibTable;
import com.renvaza.network.snmp.table.FullJoinedMibTableEntry;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;

import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

@SuppressWarnings("serial")
public class L2Dialogs {
	public static Component createDeviceStateDialog(String target, WebInterfaceMode mode) {
		final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

		TabbedPaneManager tb = new TabbedPaneManager();
		MultiDataManager md = new MultiDataManager();

		// The trailing integers select which attribute indices go into each frame: index 0 in the
		// state frame and index 1 in the trap configuration frame.
		final RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame[] {
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.deviceState.frame.state"), new GridBagConstraintsExt(
						new Point(0, 0)), Integer.valueOf(0)),
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.deviceState.frame.trapConfig"),
						new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.vertical), Integer.valueOf(1)) }));

		rc.setTableName("hm2DevMonCommonEntry");
		rc.setInstance(new Oid(1));
		rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hm2DevMonOperState"),
				Dialog2Utilities.createElement("hm2DevMonTrapEnable"));
		// The operating state is shown as two radio choices: value 2 is labelled error and value 1
		// is labelled OK.
		rc.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] { new MibEnum.Entry(2,
				Dialog2Utilities.getString("dialog.deviceState.label.error")), new MibEnum.Entry(1,
				Dialog2Utilities.getString("dialog.deviceState.label.OK")) })));
		rc.setEditor(1, CheckBoxEditor.createStdCheckBoxEditor());

		md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

		List<MibTable> mibTables = new ArrayList<MibTable>();
		List<String> aliasNames = new ArrayList<String>();

		List<String> attributes = new ArrayList<String>();
		AgentModel.LicenseManager licenseManager = dp.getAgent().getLicenseManager();

		// Each optional sense attribute is shown only when its license feature is supported. Link
		// failure is always listed.
		if (licenseManager.isSupported("HMFID_SW_DEVMON_002_01")) {
			attributes.add("hm2DevMonSenseTemperature");
		}
		if (licenseManager.isSupported("HMFID_SW_MRP")) {
			attributes.add("hm2DevMonSenseRingRedundancy");
		}
		attributes.add("hm2DevMonSenseLinkFailure");
		if (licenseManager.isSupported("HMFID_SW_DEVMON_001_03")) {
			attributes.add("hm2DevMonSenseModuleRemoval");
		}
		if (licenseManager.isSupported("HMFID_SW_EXTNVM_001", "HMFID_SW_EXTNVM_003")) {
			attributes.add("hm2DevMonSenseExtNvmRemoval");
			attributes.add("hm2DevMonSenseExtNvmNotInSync");
		}
		for (String attr : attributes) {
			aliasNames.add(attr);
			DefaultMibTable mt = new DefaultMibTable(new String[] { attr });
			mibTables.add(mt);
		}

		// The module and power-supply tables are added after the single-attribute tables, so their
		// rows always follow the attribute rows.
		if (dp.getAgent().getLicenseManager().isSupported("HMFID_SW_DEVMON_002_03")) {
			aliasNames.add("hm2DevMonSenseModule");
			mibTables.add(DefaultMibTable.createStandardMibTable("hm2DevMonModuleEntry"));
		}
		if (dp.getAgent().getLicenseManager().isSupported("HMFID_SW_DEVMON_002_02")) {
			aliasNames.add("hm2DevMonSensePSState");
			mibTables.add(DefaultMibTable.createStandardMibTable("hm2DevMonPSEntry"));
		}
		
		FullJoinedMibTable fjmT = new FullJoinedMibTable(mibTables.toArray(new MibTable[0]));
		// The alias merges each table's sense attribute into one "monitor" column. aliasNames must
		// stay in step with mibTables, one name per table and in the same order.
		fjmT.setAlias("monitor", aliasNames.toArray(new String[0]));
		
		MtTableModel tm = new MtTableModel();
		tm.setTable(fjmT);

		tm.setAttributes(new MtTableModel.Element(Dialog2Utilities.getString("dialog.deviceState.column.parameter"), String.class) {

			public Object getValue(MibTableEntry entryAtIndex, int row, int column) {
				// The row index is used as a position in attributes. This only holds while the
				// single-attribute tables are added to mibTables first and in the same order as
				// attributes.
				if(row < attributes.size()) {
					return Dialog2Utilities.getMibString(attributes.get(row));
				}
				
				FullJoinedMibTableEntry fjmTe = (FullJoinedMibTableEntry) entryAtIndex;
				
				if(fjmTe.containsAttributeName("hm2PSID")) {
					Integer psId = fjmTe.getIntegerValue("hm2PSID");
					return Dialog2Utilities.getFormattedString("global.string.powerSupplyCount", new Object[]{psId});
				}
				
				if(fjmTe.containsAttributeName("hm2DevMonModID")) {
					Integer modId = fjmTe.getIntegerValue("hm2DevMonModID");
					return Dialog2Utilities.getFormattedString("global.string.module", new Object[]{modId});
				}
				// This is reached only for a row past the attribute rows whose entry has neither a
				// power-supply ID nor a module ID.
				throw new RuntimeException("Can not display any parameter string");
			}
			
		}, new MtTableModel.AliasElement("monitor", Dialog2Utilities.getString("dialog.deviceState.column.monitor"), aliasNames.toArray(new String[0])));
		
		tm.setEntryModel(null, new MtTableModel.WriteModel() {
			
			public void write(MtTableModel tableModel) throws InterruptedException, SnmpException {
				try {
					// The loop repeats until no modified values remain. Each cell is removed once
					// it has been written, and the finally block drops any pending changes if a
					// write throws.
					while(tableModel.getModifiedValues().size() > 0) {
						for (Iterator<AbstractEditableTableModel.CValue> it = tableModel.getModifiedValues().iterator(); it.hasNext();) {
							MtTableModel.CellValue cell = (MtTableModel.CellValue) it.next();
							FullJoinedMibTableEntry fjmTe = (FullJoinedMibTableEntry) cell.getEntry();
							
							// Rows below attributes.size() are the single-attribute tables, in
							// list order. Later rows are module or power-supply entries and write
							// to their own sense attribute.
							if(cell.getRow() < attributes.size()) {
								fjmTe.writeValue(attributes.get(cell.getRow()), cell.getValue());
							} else {
								if(fjmTe.containsAttributeName("hm2PSID")) {
									fjmTe.writeValue("hm2DevMonSensePSState", cell.getValue());
								} else if(fjmTe.containsAttributeName("hm2DevMonModID")) {
									fjmTe.writeValue("hm2DevMonSenseModule", cell.getValue());
								}
							}
							
							it.remove();
						}
					}
				} finally {
					tableModel.getModifiedValues().clear();
				}
			}
		});
		TableContainer tc = new TableContainer(tm);
		md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL,
				GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
		tb.addTab(md, Dialog2Utilities.getString("global.string.global"), null, null);

		HorizontalTableModel htm = new HorizontalTableModel(
				Dialog2Utilities.getString("dialog.deviceState.column.parameter"),
				new HorizontalTableModel.ColumnNamingModel() {
					// Each column is named by the port ID of the ifIndex of the entry at that
					// column index.
					public String getName(MibTable table, int column) {
						return ((AgentModel) table.getAgent()).getIfIndexConverter().getPortID(
								table.getEntryAtIndex(column).getIntegerValue("ifIndex"));
					}
				});
		htm.setTableName("hm2DevMonInterfaceEntry");
		htm.setAttributes(Dialog2Utilities.createElement("hm2DevMonSenseIfLinkAlarm"));
		htm.setCellEnabledModel(new MtCellEnabledModel() {

			protected boolean isCellEditableForNonAttribute(TableModel tableModel, int rowIndex, int colIndex) {
				// Column 0 holds the parameter name, so only port columns can be edited.
				return colIndex != 0;
			}
		});
		TableContainer tc2 = new DeviceStatusPortTableContainer(htm);
		// A structure change rebuilds the columns, which loses renderers and editors. So they are
		// set again for every port column, starting at 1 because column 0 holds the parameter
		// names.
		htm.addTableModelListenerAtFirstPosition(new TableModelListener() {

			public void tableChanged(TableModelEvent e) {
				if (SwingTableUtilities.isTableStructureChanged(e)) {
					for (int i = 1; i < tc2.getTable().getColumnModel().getColumnCount(); i++) {
						tc2.getTable().getColumnModel().getColumn(i).setCellRenderer(
								CheckBoxCellRenderer.getEnabledStatusInstance());
						tc2.getTable().getColumnModel().getColumn(i).setCellEditor(
								CheckBoxCellEditor.getEnabledStatusInstance());
					}
				}
			}

		});
		tb.addTab(tc2, Dialog2Utilities.getString("global.string.port"), null, null);

		tm = new MtTableModel() {
			protected Collection<String> getAttributeNames() {
				// The cast needs super to return a HashSet. The two trap-cause attributes are
				// added so they are fetched, because the cause column reads them but shows neither
				// as its own column.
				HashSet<String> attributes = (HashSet<String>) super.getAttributeNames();
				attributes.add("hm2DevMonStatusTrapCause");
                attributes.add("hm2DevMonStatusTrapCauseIndex");
				return attributes;
			}
		};

		tm.setTableName("hm2DevMonStatusEntry");
		tm.setAttributes(Dialog2Utilities.createElement("hm2DevMonStatusTimeStamp"), new MtTableModel.Element(Dialog2Utilities.getString("dialog.deviceState.extraColumn.cause"), String.class) {
			public Object getValue(MibTableEntry entryAtIndex, int row, int column) {
				Integer trapCause = entryAtIndex.getIntegerValue("hm2DevMonStatusTrapCause");
				Integer trapCauseIndex = entryAtIndex.getIntegerValue("hm2DevMonStatusTrapCauseIndex");
				return Dialog2Utilities.getTrapCauseText((AgentModel) entryAtIndex.getMibTable().getAgent(), trapCause, trapCauseIndex);
			}
		});
		tc = new TableContainer(tm);
		// The status table only loads, so it gets no write button.
		tc.setButtonSet(Operation.LOAD_BUTTON_SET);
		// The timestamp column stays fixed and is rendered as an unsigned timestamp.
		tc.setFixedColumns(1);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(
				new TextCellRenderer<>(Converter.UNSIGNED_TIMESTAMP_CONVERTER));
		tb.addTab(tc, Dialog2Utilities.getString("global.string.status"), null, null);

		dp.applyModel(tb);

		return dp;
	}

	public static Component createRelayStateDialog(String target, Integer relay, WebInterfaceMode mode) {
		DataPanel dp  = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);
		RelayStatePanel rsp = new RelayStatePanel(relay, dp);
		dp.applyModel(rsp);
		dp.addMainModelComponent(rsp.getComponent(), true);
		return dp;
	}

	public static Component createNetworkDialog(String target, WebInterfaceMode mode) throws Exception {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

		TabbedPaneManager tb = new TabbedPaneManager();

		NetworkPanel p = new NetworkPanel(dp.getAgent(), mode);
		tb.addTab(p, Dialog2Utilities.getString("global.string.global"), null, null);

		// Attributes 1 and 4 are shown under configuration, and 0, 2 and 3 under information.
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame[] { new FrameLayoutManager.Frame(Dialog2Utilities
				.getString("global.string.configuration"), new GridBagConstraintsExt(new Point(0, 1),
				GridBagConstraintsExt.Fill.horizontal), Integer.valueOf(1), Integer.valueOf(4)), new FrameLayoutManager.Frame(Dialog2Utilities
				.getString("global.string.information"), new GridBagConstraintsExt(new Point(0, 0),
				GridBagConstraintsExt.Fill.horizontal), Integer.valueOf(0), Integer.valueOf(2), Integer.valueOf(3)) })) {
			
			List<Integer> ifIndexList = new ArrayList<Integer>();
			
			// On LOAD the physical port list is read before super loads the record, so postAction1
			// can build the port choices from it.
			public void doAction1(SNMPContainer.Action action) throws Exception {
				if (action.getOperation().equals(Operation.LOAD)) {
					ifIndexList = Dialog2Utilities.getPhysicalPortList(getAgent());
				}

				super.doAction1(action);
			}

			public void postAction1(SNMPContainer.Action action) {
				if (action.getOperation().equals(Operation.LOAD)) {
					// Index 0 is prepended as "all", ahead of the physical ports. Editor 4 is
					// hm2NetMgmtPort, the fifth attribute.
					List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>> l = L2Dialogs.createPortList(ifIndexList, this);					
					l.add(0, new com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>(Integer.valueOf(0), "all"));
					setEditor(4, EditorUtilities.createComboBoxEditor(l));
				}

				super.postAction1(action);
			}
		};
		rc.setTableName("hm2NetMacGroup");
		// The record also spans these tables at instance "0", where attributes such as
		// dot1dBaseBridgeAddress come from.
		rc.addClientTable("dot1dBase", "0");
		rc.addClientTable("hm2NetStaticGroup", "0");
		rc.setInstance(new Oid(0));
		rc
				.setAttributeName(
						new BaseElement("hm2NetLocalBurnedInMacAddr", Dialog2Utilities
								.getString("dialog.network.tab.macConfig.hm2NetLocalBurnedInMacAddr.title")),
						Dialog2Utilities.createElement("hm2NetLocalAdminMacAddress"),
						Dialog2Utilities.createElement("hm2NetMacAddressType"),
						new BaseElement("dot1dBaseBridgeAddress", Dialog2Utilities
								.getString("dialog.network.tab.macConfig.dot1dBaseBridgeAddress.title")),
						Dialog2Utilities.createElement("hm2NetMgmtPort"));

		rc.setEditor(2, new TextFieldEditor<String>(new TextFieldFormat.MIBFormat("hm2NetMacAddressType")));

		tb.addTab(rc, Dialog2Utilities.getString("dialog.network.tab.macConfiguration.text"), null, null);

		// The tabbed pane with the MAC configuration tab is used only when this feature is
		// supported. Otherwise only the network panel is shown.
		if (dp.getAgent().getLicenseManager().isSupported("HMFID_SW_MGMTA_002")) {
			dp.applyModel(tb);
		} else {
			dp.applyModel(p);
		}
		return dp;
	}

	public static Component createWebAccessDialog(String target, WebInterfaceMode mode) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);
		ManagementAccessPanel panel = new ManagementAccessPanel(dp, mode);
		dp.applyModel(panel);

		return dp;
	}
}
