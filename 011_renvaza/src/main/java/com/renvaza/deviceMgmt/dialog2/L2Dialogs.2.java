package com.renvaza.deviceMgmt.dialog2;
import com.renvaza.common.utils.Counter64;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.TabbedPaneManager;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.mib.constants.HM2_DEVMGMT_MIB;
import com.renvaza.network.snmp.table.MibTableEntry;

import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JLabel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

public class L2Dialogs {

	/**
	 * Creates the dialog for ports
	 *
	 * @param target
	 *            the target ip address
	 */
	public static Component createPortDialog(String target, WebInterfaceMode mode) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);

		TabbedPaneManager tb = new TabbedPaneManager();
		tb.addTab(new PortConfigTable(dp.getAgent().getLicenseManager().isSupported("HMFID_SW_TRAFFIC_007"), dp.getAgent().getLicenseManager().isSupported("HMFID_SW_LED_002")), Dialog2Utilities.getString("global.string.configuration"), null, null);

		MtTableModel tm = new MtTableModel();
		TableRowSorter<MtTableModel> sorter = Dialog2Utilities.createNonPhysicalAndNonLREAndNonLagPortFilter(tm);
		tm.setTableName("ifEntry");
		tm.addClientTable("ifXEntry", "masterIndex");

		// Each ifEntry row is joined to the etherStatsEntry whose etherStatsDataSource equals the
		// ifIndex column OID followed by "." and that row's ifIndex value.
		tm.addClientTable("etherStatsEntry", "\"ifIndex\" getOid \".\" + \"ifIndex\" getValue toString +", "etherStatsDataSource");

		tm.setAttributes(
				//primary key
				Dialog2Utilities.createElement("ifIndex"),
				Dialog2Utilities.createElement("etherStatsPkts"),
				Dialog2Utilities.createElement("ifHCInOctets"),
				Dialog2Utilities.createElement("ifHCInUcastPkts"),
				Dialog2Utilities.createElement("ifHCInMulticastPkts"),
				Dialog2Utilities.createElement("ifHCInBroadcastPkts"), new MtTableModel.Element(Dialog2Utilities.getString("dialog.port.tab.statistics.extraColumn.outPkts"), Counter64.class) {
			private Counter64 getOutPkts(MibTableEntry entry) {
				// Adds the three outgoing counters, e.g. unicast 10 + multicast 5 + broadcast 2
				// gives 17.
				return new Counter64(entry.getCounter64Value("ifHCOutUcastPkts").getValue().add(entry.getCounter64Value("ifHCOutMulticastPkts").getValue()).add(entry.getCounter64Value("ifHCOutBroadcastPkts").getValue()));
			}

			@Override
			public Object getValue(MibTableEntry entryAtIndex, int rowIndex, int columnIndex) {
				//when one value is not null, they are all not null
				if (entryAtIndex.getCounter64Value("ifHCOutMulticastPkts") != null) {
					return getOutPkts(entryAtIndex);
				}
				// An empty string rather than a Counter64, which is why column 5 gets a plain
				// DefaultConverter renderer.
				return "";
			}
		}, Dialog2Utilities.createElement("ifHCOutOctets"),
				Dialog2Utilities.createElement("ifHCOutUcastPkts"),
				Dialog2Utilities.createElement("ifHCOutMulticastPkts"),
				Dialog2Utilities.createElement("ifHCOutBroadcastPkts"),
				Dialog2Utilities.createElement("etherStatsFragments"),
				Dialog2Utilities.createElement("etherStatsCRCAlignErrors"),
				Dialog2Utilities.createElement("etherStatsCollisions"),
				Dialog2Utilities.createElement("etherStatsPkts64Octets"),
				Dialog2Utilities.createElement("etherStatsPkts65to127Octets"),
				Dialog2Utilities.createElement("etherStatsPkts128to255Octets"),
				Dialog2Utilities.createElement("etherStatsPkts256to511Octets"),
				Dialog2Utilities.createElement("etherStatsPkts512to1023Octets"),
				Dialog2Utilities.createElement("etherStatsPkts1024to1518Octets"),
				Dialog2Utilities.createElement("ifInDiscards"),
				Dialog2Utilities.createElement("ifOutDiscards"));


		TableContainer tc = new TableContainer(tm);
		tc.setButtonSet(Operation.LOAD_BUTTON_SET);
		// Marking etherStatsEntry optional keeps ports listed even when they have no RMON
		// statistics entry.
		tc.addOptionalTable("etherStatsEntry");
		tc.getTable().disableCheckForInvalidValues();
		tc.setFixedColumns(1);
		// Both tables share one sorter so the fixed port column stays aligned with the scrolling
		// rows.
		tc.getTable().setRowSorter(sorter);
		tc.getFixedTable().setRowSorter(sorter);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		TableColumnModel tcm = tc.getTable().getColumnModel();
		// With one fixed column, the scrollable column indices skip ifIndex: 0 is etherStatsPkts,
		// 5 is the computed out-packet sum, and 10 to 18 run from etherStatsFragments to
		// etherStatsPkts1024to1518Octets. Reordering the attributes above means updating these
		// indices.
		tcm.getColumn(5).setCellRenderer(new TextCellRenderer<>(new Converter.DefaultConverter(), JLabel.RIGHT));

		// The RMON columns come from an optional table, so a port without an etherStatsEntry shows
		// "-" in them instead of an empty cell.
		Converter converter = new Converter.CounterConverter(true) {
			@Override
			protected String returnNullValue() {
				return "-";
			}
		};
		tcm.getColumn(0).setCellRenderer(new TextCellRenderer<>(converter, JLabel.RIGHT));
		// Column 0 and columns 10 to 18 are exactly the etherStats columns; the ifHC and discard
		// columns keep their default renderers.
		for (int col = 10; col <= 18; col++) {
			tcm.getColumn(col).setCellRenderer(new TextCellRenderer<>(converter, JLabel.RIGHT));
		}

		tc.getTable().setPreferredHeaderHeight(50);
		// Statistics only make sense against a live device, so the tab is added only online.
		if (mode.isOnline())
			tb.addTab(tc, Dialog2Utilities.getString("global.string.statistics"), null, null);

		tm = new MtTableModel();
		tm.setTableName("hm2DiagIfaceUtilizationEntry");

		tm.setEntryModel(null, new MtTableModel.CellBasedWrite());
		List<BaseElement> elements = new ArrayList<>();
		elements.add(Dialog2Utilities.createElement("ifIndex"));
		elements.add(Dialog2Utilities.createElement("hm2DiagIfaceUtilizationAlarmLowerThreshold"));
		elements.add(Dialog2Utilities.createElement("hm2DiagIfaceUtilizationAlarmUpperThreshold"));
		elements.add(Dialog2Utilities.createElement("hm2DiagIfaceUtilizationControlInterval"));

		if (mode.isOnline()) {
			// Inserted at index 1 so the live utilization follows ifIndex; this shifts every later
			// column by one, which the offset below accounts for.
			elements.add(1, Dialog2Utilities.createElement("hm2DiagIfaceUtilization"));
			elements.add(Dialog2Utilities.createElement("hm2DiagIfaceUtilizationAlarmCondition"));
		}
		BaseElement[] elementsArray = new BaseElement[elements.size()];
		elements.toArray(elementsArray);
		tm.setAttributes(elementsArray);

		tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		// Online the scrollable columns are 0 utilization, 1 lower, 2 upper, 3 interval, 4 alarm
		// condition; offline they are 0 lower, 1 upper, 2 interval.
		int offset = 0;

		if (mode.isOnline()) {
			offset = 1;
			tc.getTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer<>(new Converter.DecimalConverter(100, 1, 2, 2)));
			tc.getTable().getColumnModel().getColumn(4).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		}
		tc.getTable().getColumnModel().getColumn(0 + offset).setCellRenderer(new TextCellRenderer<>(new Converter.DecimalConverter(100, 1, 2, 2)));
		tc.getTable().getColumnModel().getColumn(0 + offset).setCellEditor(new TextCellEditor<>(new TextFieldFormat.DecimalFormat(100, 1, 2, 2)));
		tc.getTable().getColumnModel().getColumn(1 + offset).setCellRenderer(new TextCellRenderer<>(new Converter.DecimalConverter(100, 1, 2, 2)));
		tc.getTable().getColumnModel().getColumn(1 + offset).setCellEditor(new TextCellEditor<>(new TextFieldFormat.DecimalFormat(100, 1, 2, 2)));


		tc.getTable().setPreferredHeaderHeight(50);

		// The utilization tab is still built without the license but then never shown.
		if (dp.getAgent().getLicenseManager().isSupported("HMFID_SW_RMON_002"))
			tb.addTab(tc, Dialog2Utilities.getString("dialog.port.tab.utilization.title"), null, null);

		dp.getButtonArea().addToMainButtons(new ResetButton(Dialog2Utilities.getString("dialog.reboot.button.resetport.text"), dp,
				"hm2DevMgmtActionFlushPortStats", HM2_DEVMGMT_MIB.HM2_DEV_MGMT_ACTION_FLUSH_PORT_STATS.FLUSH_PORT_STATS));
		dp.applyModel(tb);
		return dp;
	}

	/**
	 * Creates the dialog for system informations
	 *
	 * @param target
	 *            the target ip address
	 */
	public static Component createNewSystemDialog(String target, AbstractContainer deviceStatusPanel, AbstractContainer securityStatusPanel, AbstractContainer relayStatusPanel, AbstractContainer deviceViewPanel, AbstractContainer deviceInfoPanel) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, new SystemPanel(deviceStatusPanel, securityStatusPanel, relayStatusPanel, deviceViewPanel, deviceInfoPanel));
		dp.setPeriodicReloader(100);
		return dp;
	}

	public static Component createStaticAddressTableDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);

		AddressFilterTable addressFilterTable = new AddressFilterTable();
		dp.getButtonArea().addToMainButtons(addressFilterTable.getCreateButton(dp));
		dp.getButtonArea().addToMainButtons(addressFilterTable.getEditButton(dp));
		dp.getButtonArea().addToMainButtons(new ResetButton(Dialog2Utilities.getString("dialog.reboot.button.resetmac.text"), dp,
				"hm2DevMgmtActionFlushFDB", HM2_DEVMGMT_MIB.HM2_DEV_MGMT_ACTION_FLUSH_FDB.FLUSH_FDB));
		dp.applyModel(addressFilterTable);
		return dp;
	}

	public static Component createBridgeBasicDialog(String target, WebInterfaceMode mode) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.bridge_basic.frame.configuration"), new Point(0, 0), 0, 1, 2, 3, 4)));
		// The bridge groups are scalars, so every table is read at instance 0.
		rc.setInstance(new Oid(0));
		rc.setTableName("dot1dBase");
		rc.addClientTable("dot1dTp", "0");
		rc.addClientTable("hm2TrafficMgmtMibObjects", "0");
		rc.addClientTable("hm2L2ForwGeneralGroup", "0");
		List<BaseElement> elements = new ArrayList<>();
		if (mode.isOnline())
			elements.add(Dialog2Utilities.createElement("dot1dBaseBridgeAddress"));
		elements.add(Dialog2Utilities.createElement("dot1dTpAgingTime"));
		elements.add(Dialog2Utilities.createElement("hm2TrafficMgmtFlowControl"));

		if (dp.getAgent().getLicenseManager().isSupported("HMFID_SW_VLAN_005"))
			elements.add(Dialog2Utilities.createElement("hm2L2VlanUnawareModeAdminStatus"));
		rc.setAttributeName(elements.toArray(new BaseElement[0]));
		dp.applyModel(rc);
		return dp;

	}

	/**
	 * Creates the dialog for broadcast limiter
	 *
	 * @param target
	 *            the target ip address
	 */
	public static Component createBroadcastLimiterDialog(String target, WebInterfaceMode mode) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);
		MtTableModel tm = new MtTableModel();
		tm.setTableName("hm2TrafficMgmtIfEntry");
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
		List<BaseElement> elements = new ArrayList<>();
		elements.add(Dialog2Utilities.createElement("ifIndex"));
		elements.add(Dialog2Utilities.createElement("hm2TrafficMgmtIfIngressStormCtlBcastMode"));
		elements.add(Dialog2Utilities.createElement("hm2TrafficMgmtIfIngressStormCtlMcastMode"));
		elements.add(Dialog2Utilities.createElement("hm2TrafficMgmtIfIngressStormCtlUcastMode"));

		if (dp.getAgent().getLicenseManager().isSupported("HMFID_SW_TRAFFIC_004_02")) {
			// The inserts interleave with the mode columns, giving scrollable columns 0 unit, 1
			// bcast mode, 2 bcast threshold, 3 mcast mode, 4 mcast threshold, 5 ucast mode, 6
			// ucast threshold.
			elements.add(1, Dialog2Utilities.createElement("hm2TrafficMgmtIfIngressStormCtlThresholdUnit"));
			elements.add(3, Dialog2Utilities.createElement("hm2TrafficMgmtIfIngressStormCtlBcastThreshold"));
			elements.add(5, Dialog2Utilities.createElement("hm2TrafficMgmtIfIngressStormCtlMcastThreshold"));
			elements.add(Dialog2Utilities.createElement("hm2TrafficMgmtIfIngressStormCtlUcastThreshold"));
		} else {
			// Without the license only a broadcast threshold exists, giving 0 bcast threshold, 1
			// unit, 2 bcast mode, 3 mcast mode, 4 ucast mode.
			elements.add(1, new BaseElement("hm2TrafficMgmtIfIngressStormCtlBcastThreshold", Dialog2Utilities.getString("dialog.broadcastLimiter.ees.threshold")));
			elements.add(2, Dialog2Utilities.createElement("hm2TrafficMgmtIfIngressStormCtlThresholdUnit"));
		}
		BaseElement[] elementsArray = new BaseElement[elements.size()];
		elements.toArray(elementsArray);
		tm.setAttributes(elementsArray);

		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());

		TableColumnModel columnModel = tc.getTable().getColumnModel();


		// These indices are the mode columns of the two layouts built above, so this license check
		// has to match the one that chose the layout.
		int[] checkBox = dp.getAgent().getLicenseManager().isSupported("HMFID_SW_TRAFFIC_004_02") ? new int[] {1, 3, 5} : new int[] {2, 3, 4};

		for (int i : checkBox) {
			columnModel.getColumn(i).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
			columnModel.getColumn(i).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		}

		tc.getTable().setPreferredHeaderHeight(50);
		dp.applyModel(tc);
		return dp;
	}

}
