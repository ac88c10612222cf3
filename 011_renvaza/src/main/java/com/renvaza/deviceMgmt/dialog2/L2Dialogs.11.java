package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TabbedPaneManager;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.InetAddressElement;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.mib.constants.HM2_DEVMGMT_MIB;
import com.renvaza.network.mib.constants.HM2_PLATFORM_SWITCHING_MIB;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import javax.swing.JButton;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class L2Dialogs
{
	
	/**
	 * Factory method to create the flash logging dialog.
	 * <p>
	 * The device operating hours are shown with a {@link SecondsToTimeFormat}. The reported flash writing events are loaded
	 * into a table.
	 * <p>
	 * <b>Notice:</b><br>
	 * <i>No special values are handled.</i>
	 * 
	 * @param target
	 *            the IP address or symbolic name of the agent to handle.
	 * @return the new generated component; do not use this result anywhere else.
	 */
	public static Component createFlashLoggingDialog(String target)
	{
		// Initialize interface
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
		MultiDataManager md = new MultiDataManager();
		// Add group: hm2LogCounterGroup
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.information"), new Point(0, 0), 0)));
		rc.setTableName("hm2LogCounterGroup"); //$NON-NLS-1$
		// Scalar group objects are addressed with instance 0, as SNMP requires for scalars.
		rc.setInstance(new Oid(0));
		rc.setAttributeName(Dialog2Utilities.createElement("hm2LogCounterOperatingHours")); //$NON-NLS-1$
		// Attribute 0 is the operating hours value, and its editor is a SecondsToTimeFormat.
		rc.setEditor(0, new TextFieldEditor<>(new SecondsToTimeFormat()));
		md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));
		// Add table: hm2LogCounterFlashEntry
		MtTableModel tm = new MtTableModel();
		tm.setTableName("hm2LogCounterFlashEntry"); //$NON-NLS-1$
		tm.setAttributes(Dialog2Utilities.createElement("hm2LogCounterFlashBlock"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2LogCounterFlashDescription"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2LogCounterFlashCount"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2LogCounterFlashValue")); //$NON-NLS-1$
		TableContainer tc = new TableContainer(tm);
		// Row 1 with full weight and both-way fill lets the table take all space below the counter
		// record.
		md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
		dp.applyModel(md);
		return dp;
	}

	/**
	 * Factory method to create the IRIG-B dialog.
	 * <p>
	 * <b>Notice:</b><br>
	 * <i>No special values are handled.</i>
	 * 
	 * @param target
	 *            the IP address or symbolic name of the agent to handle.
	 * @param mode
	 *            the clients web interface mode.
	 * @return the new generated component; do not use this result anywhere else.
	 */
	public static Component createIRIGBDialog(String target, WebInterfaceMode mode)
	{
		// Initialize interface
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		TabbedPaneManager tabbedPane = new TabbedPaneManager();
		// Add first tab: IRIG-B
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0), //$NON-NLS-1$
				GridBagConstraintsExt.Fill.horizontal), 0), new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"), new GridBagConstraintsExt(new Point(0, 1), //$NON-NLS-1$
				GridBagConstraintsExt.Fill.horizontal), 4), new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.information"), new GridBagConstraintsExt(new Point(0, 2), //$NON-NLS-1$
				GridBagConstraintsExt.Fill.horizontal), 1, 2, 3)));
		rc.setTableName("hm2IrigGroup"); //$NON-NLS-1$
		rc.setInstance(new Oid(0));
		// The frames above pick attributes by position: 0 goes under operation, 4
		// (hm2IrigOperStatus) under configuration, and 1 to 3 under information. Reordering this
		// list moves fields between frames.
		rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hm2IrigAdminStatus"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2IrigMode"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2IrigTimeMode"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2IrigTimeQuality"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2IrigOperStatus")); //$NON-NLS-1$
		// Attribute 0, the admin status, is edited with the operation radio buttons.
		rc.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());
		tabbedPane.addTab(rc, Dialog2Utilities.getString("dialog.irigb.tab.irigb.title"), null, null); //$NON-NLS-1$
		// Add second tab: PPS
		rc = new RecordContainer(new FrameLayoutManager(
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.horizontal), 0))); //$NON-NLS-1$
		// The PPS tab reads the same scalar group through a second container that holds only the
		// PPS admin status.
		rc.setTableName("hm2IrigGroup"); //$NON-NLS-1$
		rc.setInstance(new Oid(0));
		rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hm2IrigPpsAdminStatus")); //$NON-NLS-1$
		rc.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());
		tabbedPane.addTab(rc, Dialog2Utilities.getString("dialog.irigb.tab.pps.title"), null, null); //$NON-NLS-1$
		dp.applyModel(tabbedPane);
		return dp;
	}

	/**
	 * Factory method to create the ARP cache dialog.
	 * <p>
	 * <b>ARP-Flush-Button:</b><br>
	 * Set the value of {@link HM2_DEVMGMT_MIB}{@code .hm2DevMgmtActionFlushARP} to <code>flushARP</code>.
	 * <p>
	 * <b>Notice:</b><br>
	 * <i>No special values are handled.</i>
	 * 
	 * @param target
	 *            the IP address or symbolic name of the agent to handle.
	 * @return the new generated component; do not use this result anywhere else.
	 */
	public static Component createARPDialog(String target)
	{
		// Initialize interface
		
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
		// Add ipNetToPhysicalEntry
		MtTableModel tm = new MtTableModel();
		// The sorter is built on the model before the table name and attributes are set, and it is
		// attached to both tables further down.
		TableRowSorter<MtTableModel> sorter = Dialog2Utilities.createNonCPUPortFilter(tm);
		tm.setTableName("ipNetToPhysicalEntry"); //$NON-NLS-1$
		// Each ifEntry row is looked up with the row's ipNetToPhysicalIfIndex value used as
		// ifIndex.
		tm.addClientTable("ifEntry", "\"" + "ipNetToPhysicalIfIndex" + "\" getValue", "ifIndex"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		tm.setAttributes(Dialog2Utilities.createElement("ipNetToPhysicalIfIndex"), new InetAddressElement("ipNetToPhysicalNetAddress", "ipNetToPhysicalNetAddressType"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Dialog2Utilities.createElement("ipNetToPhysicalPhysAddress"), Dialog2Utilities.createElement("ipNetToPhysicalLastUpdated"), Dialog2Utilities.createElement("ipNetToPhysicalType"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				Dialog2Utilities.createElement("ipNetToPhysicalRowStatus")); //$NON-NLS-1$

		// Every cell is read-only, including the row status column, so ARP entries can only be
		// viewed and flushed.
		tm.setCellEnabledModel(new MtCellEnabledModel()
		{

			@Override
			public Boolean isCellEditable(TableModel tableModel, int rowIndex, int colIndex)
			{
				return false;
			}
		});

		TableContainer tc = new TableContainer(tm);
		// One fixed column keeps the interface index in view while the other columns scroll.
		tc.setFixedColumns(1);

		// The fixed column holds ipNetToPhysicalIfIndex and is drawn as a port. Scrolling column 0
		// is the network address and column 1 the physical address, so these indices follow
		// setAttributes order.
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		tc.getTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer<>(Converter.DEFAULT_CONVERTER));
		tc.getTable().getColumnModel().getColumn(1).setCellRenderer(new TextCellRenderer<>(new Converter.DisplayHintConverter("ipNetToPhysicalPhysAddress")));
		// The fixed and scrolling tables share one sorter, so both show the same filtered rows in
		// the same order and the port column stays lined up with its row.
		tc.getTable().setRowSorter(sorter);
		tc.getFixedTable().setRowSorter(sorter);
		// Add ARP-Flush-Button
		dp.getButtonArea().addToMainButtons(
				new ResetButton(Dialog2Utilities.getString("dialog.reboot.button.resetarp.text"), dp, "hm2DevMgmtActionFlushARP", HM2_DEVMGMT_MIB.HM2_DEV_MGMT_ACTION_FLUSH_ARP.FLUSH_ARP)); //$NON-NLS-1$ //$NON-NLS-2$
		dp.applyModel(tc);
		return dp;
	}

	/**
	 * Factory method to create the {@link IOModulePanel}.
	 * <p>
	 * <b>Notice:</b><br>
	 * <i>No special values are handled.</i>
	 * 
	 * @param target
	 *            the IP address or symbolic name of the agent to handle.
	 * @param mode
	 *            the clients web interface mode.
	 * @return the new generated component; do not use this result anywhere else.
	 */
	public static Component createIOModuleDialog(String target, WebInterfaceMode mode)
	{
		// Initialize interface
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);
		// The web interface mode is handed to the panel as well as to the data panel.
		AbstractContainer ioModulePanel = new IOModulePanel(mode);
		dp.applyModel(ioModulePanel);
		return dp;
	}

	/**
	 * Factory method to create the global DHCP-Snooping dialog.
	 * <p>
	 * <b>Notice:</b><br>
	 * <i>No special values are handled.</i>
	 * 
	 * @param target
	 *            the IP address or symbolic name of the agent to handle.
	 * @param mode
	 *            the clients web interface mode.
	 * @return the new generated component; do not use this result anywhere else.
	 */
	public static Component createDHCPSnoopingGlobalDialog(String target, WebInterfaceMode mode)
	{
		// Initialize interface
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0), //$NON-NLS-1$
				GridBagConstraintsExt.Fill.horizontal), 0), new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"), new GridBagConstraintsExt(new Point(0, 1), //$NON-NLS-1$
				GridBagConstraintsExt.Fill.horizontal), 1, 2), new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.dhcpSnoopingGlobal.frame.bindingDatabase.title"), //$NON-NLS-1$
				new GridBagConstraintsExt(new Point(0, 2), GridBagConstraintsExt.Fill.horizontal), 3, 4, 5)))
		{

			/**
			 * Action performed before write operation. Rejects the write if the remote file name is empty while the remote
			 * server address is set.
			 * 
			 * @param action
			 *            the action that will be performed; includes parameters and snmp result. {@inheritDoc}
			 */
			@Override
			public void preAction1(SNMPContainer.Action action)
			{
				// A server address other than 0.0.0.0 needs a file name
				
				super.preAction1(action);
				// Runs only while the write still goes ahead, so a cancel from super.preAction1 is
				// kept and loads are never checked.
				if (action.isDoAction() && action.getOperation().equals(Operation.WRITE))
				{
					try
					{
						if (((OctetString) getEditor(3).getValue()).getLength() == 0
								&& !((InetAddress) getEditor(4).getValue()).equals(InetAddressUtility.getFromHostAddress("0.0.0.0"))) //$NON-NLS-1$
						{
							OptionPane.showMessageDialog(getDataPanel(), Dialog2Utilities.getString("dialog.dhcpSnoopingGlobal.error.emptyName")); //$NON-NLS-1$
							// Clearing doAction stops the whole write, so none of the other fields
							// in this container are sent either.
							action.setDoAction(false);
						}
					}
					catch (UnknownHostException e)
					{
						// nothing to do
					}
				}
			}
		};
		// Add group: hm2AgentDhcpSnoopingConfigGroup
		rc.setTableName("hm2AgentDhcpSnoopingConfigGroup"); //$NON-NLS-1$
		// Add hm2AutoDisableReason entry of DHCP snooping
		rc.addClientTable("hm2AutoDisableReasonEntry", HM2_DEVMGMT_MIB.HM2_AUTO_DISABLE_REASONS.DHCP_SNOOPING.getValue().toString()); //$NON-NLS-1$
		rc.setInstance(new Oid(0));
		// hm2AutoDisableReasonOperation (index 2) comes from the hm2AutoDisableReasonEntry client
		// table added above, keyed by the DHCP snooping reason value. Frame membership uses these
		// indices: 0 is operation, 1 and 2 are configuration, 3 to 5 are the binding database.
		rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hm2AgentDhcpSnoopingAdminMode"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2AgentDhcpSnoopingVerifyMac"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2AutoDisableReasonOperation"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2AgentDhcpSnoopingRemoteFileName"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2AgentDhcpSnoopingRemoteIpAddr"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2AgentDhcpSnoopingStoreInterval")); //$NON-NLS-1$
		// Index 0 is the admin mode and index 1 is the verify-MAC flag.
		rc.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());
		rc.setEditor(1, CheckBoxEditor.createStdCheckBoxEditor());
		// Editor index 4 is the remote IP address. The cast in preAction1 relies on this format
		// producing an InetAddress.
		rc.setEditor(4, new TextFieldEditor<>(new TextFieldFormat.InetAddressFormat(false)));
		dp.applyModel(rc);
		return dp;
	}

	/**
	 * Factory method to create the DHCP-Snooping configuration dialog.
	 * <p>
	 * <b>Notice:</b><br>
	 * <i>No special values are handled.</i>
	 * 
	 * @param target
	 *            the IP address or symbolic name of the agent to handle.
	 * @param mode
	 *            the clients web interface mode.
	 * @return the new generated component; do not use this result anywhere else.
	 */
	public static Component createDHCPSnoopingConfigurationDialog(String target, WebInterfaceMode mode)
	{
		// Initialize interface
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);
		TabbedPaneManager tabbedPane = new TabbedPaneManager();
		// Add first tab: port configuration
		MtTableModel tm = new MtTableModel();
		tm.setTableName("hm2AgentDhcpSnoopingIfConfigEntry"); //$NON-NLS-1$
		tm.setAttributes(Dialog2Utilities.createElement("ifIndex"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2AgentDhcpSnoopingIfTrustEnable"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2AgentDhcpSnoopingIfLogEnable"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2AgentDhcpSnoopingIfRateLimit"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2AgentDhcpSnoopingIfBurstInterval"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2AgentDhcpSnoopingIfAutoDisable")); //$NON-NLS-1$
		// Changes in this table are written row by row.
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		TableColumnModel columnModel = tc.getTable().getColumnModel();
		// Column indices count from the scrolling table, because ifIndex sits in the single fixed
		// column. So 0 is TrustEnable, 1 LogEnable and 4 AutoDisable, while 2 (RateLimit) and 3
		// (BurstInterval) stay plain cells.
		for (int i : new int[]
		{ 0, 1, 4 }) // Creates checkbox columns
		{
			columnModel.getColumn(i).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
			columnModel.getColumn(i).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		}
		tabbedPane.addTab(tc, Dialog2Utilities.getString("global.string.port"), null, null); //$NON-NLS-1$
		// Add second tab: vlan configuration
		tm = new MtTableModel();
		tm.setTableName("hm2AgentDhcpSnoopingVlanConfigEntry"); //$NON-NLS-1$
		tm.setAttributes(Dialog2Utilities.createElement("hm2AgentDhcpSnoopingVlanIndex"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2AgentDhcpSnoopingVlanEnable")); //$NON-NLS-1$
		// Changes in this table are written row by row.
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
		tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		// The fixed column is the VLAN index, so scrolling column 0 is
		// hm2AgentDhcpSnoopingVlanEnable.
		tc.getTable().getColumnModel().getColumn(0).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		tc.getTable().getColumnModel().getColumn(0).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		tabbedPane.addTab(tc, Dialog2Utilities.getString("global.string.vlan"), null, null); //$NON-NLS-1$
		dp.applyModel(tabbedPane);
		return dp;
	}

	/**
	 * Factory method to create the DHCP-Snooping statistics dialog.
	 * <p>
	 * <b>Statistics-Reset-Button:</b><br>
	 * Set the value of {@link HM2_PLATFORM_SWITCHING_MIB}{@code .hm2AgentDhcpSnoopingStatsReset} to its reset value.
	 * <p>
	 * <b>Notice:</b><br>
	 * <i>No special values are handled.</i>
	 * 
	 * @param target
	 *            the IP address or symbolic name of the agent to handle.
	 * @return the new generated component; do not use this result anywhere else.
	 */
	public static Component createDHCPSnoopingStatisticDialog(String target)
	{
		// Initialize interface
		final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
		// Add statistic table
		MtTableModel tm = new MtTableModel();
		tm.setTableName("hm2AgentDhcpSnoopingStatsEntry"); //$NON-NLS-1$
		tm.setAttributes(Dialog2Utilities.createElement("ifIndex"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2AgentDhcpSnoopingMacVerifyFailures"), Dialog2Utilities.createElement("hm2AgentDhcpSnoopingInvalidClientMessages"), //$NON-NLS-1$ //$NON-NLS-2$
				Dialog2Utilities.createElement("hm2AgentDhcpSnoopingInvalidServerMessages")); //$NON-NLS-1$
		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		// Both tables get the same header height, so their header rows line up.
		tc.getTable().setPreferredHeaderHeight(50);
		tc.getFixedTable().setPreferredHeaderHeight(50);
		dp.applyModel(tc);
		// Add 'Reset'-Button
		JButton deleteButton = new JButton(Dialog2Utilities.getString("global.string.reset")); //$NON-NLS-1$
		deleteButton.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// dp's parent is passed to the background runner's constructor. The reset is only
				// started from the button action.
				dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp.getParent())
				{

					@Override
					public String getStartInfo()
					{
						return Dialog2Utilities.getString("global.string.deleteStatistics"); //$NON-NLS-1$
					}

					@Override
					public void done(Void backgroundData)
					{
						// Reloads the table once the reset has been sent, so the counters shown
						// match the device again.
						dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
					}

					@Override
					public Void doInBackground() throws Exception
					{
						// The SNMP set runs in doInBackground, and the reload in done follows it.
						MibTableUtilities.setScalarVariable(dp.getAgent(), HM2_PLATFORM_SWITCHING_MIB.HM2_AGENT_DHCP_SNOOPING_STATS_RESET.RESET.getName(), HM2_PLATFORM_SWITCHING_MIB.HM2_AGENT_DHCP_SNOOPING_STATS_RESET.RESET.getValue());
						return null;
					}
				});
			}
		});
		// The reset button is added after applyModel, next to the load button from
		// LOAD_BUTTON_SET.
		dp.getButtonArea().addToMainButtons(deleteButton);
		return dp;
	}
}
