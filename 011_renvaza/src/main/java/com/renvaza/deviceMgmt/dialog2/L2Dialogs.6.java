package com.renvaza.deviceMgmt.dialog2;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.ButtonArea;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.EntryDialog;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.InetAddressElement;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.deviceMgmt.wizard.portSec.PortSecWizard;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.constants.HM2_DEVMGMT_MIB;
import com.renvaza.network.mib.constants.HM2_PLATFORM_QOS_COS_MIB;

import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Factory methods that build layer 2 RADIUS, port security and QoS priority panels. The
 * class-level suppression covers raw generic uses such as the raw TextCellRenderer in the port
 * priority dialog.
 */
@SuppressWarnings("unchecked")
public class L2Dialogs {

	public static Component createRadiusAccountingServerDialog(String target, WebInterfaceMode mode) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_REMOVE_BUTTON_SET, mode);

		MtTableModel tm = new MtTableModel();
		tm.setTableName("hm2AgentRadiusAccountingConfigEntry");
		tm.setAttributes(
				Dialog2Utilities.createElement("hm2AgentRadiusAccountingServerIndex"),
				Dialog2Utilities.createElement("hm2AgentRadiusAccountingServerName"),
				new InetAddressElement("hm2AgentRadiusAccountingServerAddr", "hm2AgentRadiusAccountingServerAddrType"),
				Dialog2Utilities.createElement("hm2AgentRadiusAccountingPort"),
				Dialog2Utilities.createElement("hm2AgentRadiusAccountingSecret"),
				Dialog2Utilities.createElement("hm2AgentRadiusAccountingStatus")
				);
		tm.setEntryModel(new RowStatusModel("hm2AgentRadiusAccountingStatus"),new MtTableModel.RowBasedWrite(new MtTableModel.RowBasedWrite.WriteMode(true,true)));

		TableContainer tc = new TableContainer(tm);
		TableColumnModel model = tc.getTable().getColumnModel();
		// There are no fixed columns here, so indexes match the attribute order: 2 is the server
		// address and 5 is the status column.
		model.getColumn(2).setCellRenderer(new TextCellRenderer<>(Converter.DEFAULT_CONVERTER));
		model.getColumn(2).setCellEditor(new TextCellEditor<>(new TextFieldFormat.InetAddressObjectFormat()));
		// The status column drives the row-status entry model and is also edited and shown as an
		// enabled/disabled check box.
		model.getColumn(5).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		model.getColumn(5).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());

		EntryDialog entryDialog = new EntryDialog();
		entryDialog.setDialogInfo(
				EntryDialog.Type.CREATE,
				Dialog2Utilities.getString("global.button.createEntry.text"),
				null,
				null);
		JButton createButton = new JButton(Dialog2Utilities.getString("global.button.createEntry.text"));
		// The last flag is true when the agent does not support HMFID_SW_DNS_001.
		createButton.addActionListener(new RadiusCreateActionListener(entryDialog,dp, tm,
				"hm2AgentRadiusAccountingServerAddr", "hm2AgentRadiusAccountingServerAddrType", "hm2AgentRadiusAccountingIndexNextValid",
				"hm2AgentRadiusAccountingStatus", !dp.getAgent().getLicenseManager().isSupported("HMFID_SW_DNS_001")));
		dp.getButtonArea().addToMainButtons(createButton, 2);

		dp.applyModel(tc);
		return dp;
	}
	
	public static Component createRadiusAccountingStatisticsDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target,Operation.LOAD_BUTTON_SET);
		
		MtTableModel tm = new MtTableModel();
		tm.setTableName("hm2AgentRadiusAccountingConfigEntry");
		// Each statistics row is joined to its configuration row by master index, so the
		// configured name appears next to the counters.
		tm.addClientTable("radiusAccServerEntry", "masterIndex");
		tm.setAttributes(
						Dialog2Utilities.createElement("hm2AgentRadiusAccountingServerName"),
						Dialog2Utilities.createElement("radiusAccServerAddress"),
						Dialog2Utilities.createElement("radiusAccClientRoundTripTime"),
						Dialog2Utilities.createElement("radiusAccClientRequests"),
						Dialog2Utilities.createElement("radiusAccClientRetransmissions"),
						Dialog2Utilities.createElement("radiusAccClientResponses"),
						Dialog2Utilities.createElement("radiusAccClientMalformedResponses"),
						Dialog2Utilities.createElement("radiusAccClientBadAuthenticators"),
						Dialog2Utilities.createElement("radiusAccClientPendingRequests"),
						Dialog2Utilities.createElement("radiusAccClientTimeouts"),
						Dialog2Utilities.createElement("radiusAccClientUnknownTypes"),
						Dialog2Utilities.createElement("radiusAccClientPacketsDropped")
						);
		
		tm.setCellEnabledModel(new MtCellEnabledModel() {
			@Override
			public Boolean isCellEditable(TableModel tableModel, int rowIndex, int colIndex) {
				// Column 0 is the server name from the configuration table. Statistics are
				// read-only here, so the name is locked even though the master row is writable.
				if(colIndex==0) return false;
				return super.isCellEditable(tableModel, rowIndex, colIndex);
			}
		});
		
		TableContainer tc = new TableContainer(tm);
		// Keeps the server name visible while the wide set of counter columns scrolls.
		tc.setFixedColumns(1);
		tc.getTable().setPreferredHeaderHeight(50);
		dp.applyModel(tc);
		return dp;
	}
	
	public static Component createRadiusAuthenticationStatistics(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target,Operation.LOAD_BUTTON_SET);
		
		MtTableModel tm = new MtTableModel();
		tm.setTableName("hm2AgentRadiusServerConfigEntry");
		// Each statistics row is joined to its configuration row by master index, so the
		// configured name appears next to the counters.
		tm.addClientTable("radiusAuthServerEntry", "masterIndex");
		tm.setAttributes(
						Dialog2Utilities.createElement("hm2AgentRadiusServerName"),
						Dialog2Utilities.createElement("radiusAuthServerAddress"),
						Dialog2Utilities.createElement("radiusAuthClientRoundTripTime"),
						Dialog2Utilities.createElement("radiusAuthClientAccessRequests"),
						Dialog2Utilities.createElement("radiusAuthClientAccessRetransmissions"),
						Dialog2Utilities.createElement("radiusAuthClientAccessAccepts"),
						Dialog2Utilities.createElement("radiusAuthClientAccessRejects"),
						Dialog2Utilities.createElement("radiusAuthClientAccessChallenges"),
						Dialog2Utilities.createElement("radiusAuthClientMalformedAccessResponses"),
						Dialog2Utilities.createElement("radiusAuthClientBadAuthenticators"),
						Dialog2Utilities.createElement("radiusAuthClientPendingRequests"),
						Dialog2Utilities.createElement("radiusAuthClientTimeouts"),
						Dialog2Utilities.createElement("radiusAuthClientUnknownTypes"),
						Dialog2Utilities.createElement("radiusAuthClientPacketsDropped")
						);
		tm.setCellEnabledModel(new MtCellEnabledModel() {
			@Override
			public Boolean isCellEditable(TableModel tableModel, int rowIndex, int colIndex) {
				// Column 0 is the server name from the configuration table, locked so the
				// statistics view cannot edit it.
				if(colIndex==0) return false;
				return super.isCellEditable(tableModel, rowIndex, colIndex);
			}
		});
		
		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		tc.getTable().setPreferredHeaderHeight(50);
		dp.applyModel(tc);
		return dp;
	}
	
	public static Component createPortSecurityDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target,Operation.LOAD_WRITE_BUTTON_SET);
		dp.getButtonArea().initSupportButtons(ButtonArea.Support.ALL_SUPPORT_BUTTON_SET);
		dp.setWizard(PortSecWizard.class);
		MultiDataManager md = new MultiDataManager();
		
		//Container for global settings
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new Point(0, 0),0),
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"), new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.vertical),1)
				));
		rc.setTableName("hm2AgentPortSecurityGroup");
		// Joins only the auto-disable reason row whose index is the MAC-based port-security
		// reason. Its operation is shown next to the global mode.
		rc.addClientTable("hm2AutoDisableReasonEntry",HM2_DEVMGMT_MIB.HM2_AUTO_DISABLE_REASONS.MAC_BASED_PORT_SECURITY.getValue().toString());
		// The group holds scalars, so the single instance is .0.
		rc.setInstance(new Oid(0));
		rc.setAttributeName(
				Dialog2Utilities.createElementUnvisibleLabel("hm2AgentGlobalPortSecurityMode"),
				Dialog2Utilities.createElement("hm2AutoDisableReasonOperation")
				);
		// Element 0 is the global mode. Value 1 is shown as on and 2 as off.
		rc.setEditor(0,new RadioButtonEditor(new MibEnum(
				new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
				new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text"))
				)));
		md.add(rc, new GridBagConstraintsExt(new Point(0,0)));
		
		//PortSecurity table
		MtTableModel tm = new MtTableModel();
		tm.setTableName("hm2AgentPortSecurityEntry");

		tm.setAttributes(
				Dialog2Utilities.createElement("ifIndex"),
				Dialog2Utilities.createElement("hm2AgentPortSecurityMode"),
				Dialog2Utilities.createElement("hm2AgentPortSecurityAutoDisable"),
				Dialog2Utilities.createElement("hm2AgentPortSecurityViolationTrapMode"),
				Dialog2Utilities.createElement("hm2AgentPortSecurityViolationTrapFrequency"),
				Dialog2Utilities.createElement("hm2AgentPortSecurityDynamicLimit"),
				Dialog2Utilities.createElement("hm2AgentPortSecurityStaticLimit"),
				Dialog2Utilities.createElement("hm2AgentPortSecurityDynamicCount"),
				Dialog2Utilities.createElement("hm2AgentPortSecurityStaticCount"),
				Dialog2Utilities.createElement("hm2AgentPortSecurityLastDiscardedMAC"),
				Dialog2Utilities.createElement("hm2AgentPortSecurityViolationTrapCount")
				);
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());

		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		
		TableColumnModel columnModel = tc.getTable().getColumnModel();
		//ifIndex
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		//Enable/Disable
		columnModel.getColumn(0).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		columnModel.getColumn(0).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		//Auto Disable
		columnModel.getColumn(1).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		columnModel.getColumn(1).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		//TrapMode enable disable
		columnModel.getColumn(2).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		columnModel.getColumn(2).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		
		tc.getTable().setPreferredHeaderHeight(50);
		
		// The table takes all spare weight and fills below the global settings at (0,0).
		md.add(tc, new GridBagConstraintsExt(new Point(0,1),GridBagConstraintsExt.WEIGHT_ALL,GridBagConstraintsExt.Anchor.north,GridBagConstraintsExt.Fill.both));
		
		dp.applyModel(md);
		return dp;
	}
	
	public static Component createQosPriorityGlobalDialog(String target, WebInterfaceMode mode) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target,Operation.LOAD_WRITE_BUTTON_SET,mode);

		RecordContainer rc = new RecordContainer(new FrameLayoutManager(
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.qosPriorityGlobal.frame.configuration"), new Point(0, 0),0,1,2)
				));
		rc.setTableName("hm2NetStaticGroup");
		rc.setInstance(new Oid("0"));
		rc.addClientTableFromExpression("dot1dPortPriorityEntry", "true");

		rc.setAttributeName(
				Dialog2Utilities.createElement("hm2NetVlanPriority"),
				Dialog2Utilities.createElement("hm2NetIpDscpPriority"),
				Dialog2Utilities.createElement("dot1dPortNumTrafficClasses")
				);
		// Element 1 is hm2NetIpDscpPriority. It is picked from a fixed list instead of typed.
		rc.setEditor(1, EditorUtilities.createComboBoxEditor(createQosPriorityDSCPList()));
		// dot1dPortNumTrafficClasses comes from the joined client table and is reported as not
		// read-writable, so it is only displayed.
		rc.setMIBElementModifier(new RecordContainer.MIBElementModifier() {
			@Override
			protected boolean isReadWriteable(RecordContainer.Element element) {
				if(element.getObjectTypeName().equals("dot1dPortNumTrafficClasses")) return false;
				return super.isReadWriteable(element);
			}
		});
		
		dp.applyModel(rc);
		return dp;
	}
	
	public static Component createQosPriorityVlanMappingDialog(String target, WebInterfaceMode mode) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target,Operation.LOAD_WRITE_BUTTON_SET);

		MtTableModel tm = new MtTableModel();
		tm.setTableName("hm2TrafficClassEntry");
		tm.setEntryModel(null,new MtTableModel.RowBasedWrite());

		tm.setAttributes(
				Dialog2Utilities.createElement("hm2TrafficClassPriority"),
				Dialog2Utilities.createElement("hm2TrafficClass")
				);

		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		dp.applyModel(tc);
		return dp;
	}
	
	public static Component createQosPriorityPortDialog(String target, WebInterfaceMode mode) {

		DataPanel dp = Dialog2Utilities.createDataPanel(target,Operation.LOAD_WRITE_BUTTON_SET,mode);

		MtTableModel tm = new MtTableModel();

		TableRowSorter<MtTableModel> sorter = Dialog2Utilities.createVlanOtherMemberOfLREMemberOfLagFilter(tm);

		tm.setTableName("ifEntry");
		tm.addClientTable("dot1dBasePortEntry", "masterIndex");
		tm.addClientTable("dot1dPortPriorityEntry", "masterIndex");
		// The client tables added here and the elements added below are gated by the same license
		// checks, so a column exists only when its source table is joined.
		if(dp.getAgent().getLicenseManager().isSupported("HMFID_SW_QOS_004"))
			tm.addClientTable("hm2AgentCosMapIntfTrustEntry", "masterIndex");
		if(dp.getAgent().getLicenseManager().isSupported("HMFID_SW_QOS_009"))
			tm.addClientTable("hm2TrafficMgmtIfEntry", "masterIndex");

		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
		
		List<BaseElement> elements= new ArrayList<BaseElement>();
		elements.add(Dialog2Utilities.createElement("dot1dBasePort"));
		elements.add(Dialog2Utilities.createElement("dot1dPortDefaultUserPriority"));
		if(dp.getAgent().getLicenseManager().isSupported("HMFID_SW_QOS_004")) {
			elements.add(Dialog2Utilities.createElement("hm2AgentCosMapIntfTrustMode"));
			elements.add(Dialog2Utilities.createElement("hm2AgentCosMapUntrustedTrafficClass"));
		}
		if(dp.getAgent().getLicenseManager().isSupported("HMFID_SW_QOS_009")) {
			elements.add(Dialog2Utilities.createElement("hm2TrafficMgmtIfEgressShapingRate"));
		}

		// The column order follows this list, and the column-index code below depends on that
		// order.
		tm.setAttributes(elements.toArray(new BaseElement[0]));

		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		// All four joined tables are registered as optional, even those skipped above for lack of
		// a license.
		tc.addOptionalTable("dot1dBasePortEntry");
		tc.addOptionalTable("dot1dPortPriorityEntry");
		tc.addOptionalTable("hm2AgentCosMapIntfTrustEntry");
		tc.addOptionalTable("hm2TrafficMgmtIfEntry");

		// Renders the fixed ifIndex column as a port cell instead of a plain number.
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());

		tc.getTable().setPreferredHeaderHeight(50);

		// The fixed and main tables share one sorter so that sorting or filtering moves the port
		// column and its data row together.
		tc.getTable().setRowSorter(sorter);
		tc.getFixedTable().setRowSorter(sorter);

		// Main-table indexes 1 and 2 assume dot1dBasePort sits in the fixed column and
		// dot1dPortDefaultUserPriority at index 0. They hold only when QOS_004 added the
		// trust-mode and untrusted-class elements, so these editors must stay inside the same
		// check.
		if(dp.getAgent().getLicenseManager().isSupported("HMFID_SW_QOS_004")) {
			TableColumn column = tc.getTable().getColumnModel().getColumn(1);
			List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>> l =  EditorUtilities.convertMibEnumToEntryList(new MibEnum(
					new MibEnum.Entry(HM2_PLATFORM_QOS_COS_MIB.HM2_AGENT_COS_MAP_INTF_TRUST_MODE.UNTRUSTED.intValue(), "untrusted"),
					new MibEnum.Entry(HM2_PLATFORM_QOS_COS_MIB.HM2_AGENT_COS_MAP_INTF_TRUST_MODE.TRUST_DOT1P.intValue(), "trustDot1p"),
					new MibEnum.Entry(HM2_PLATFORM_QOS_COS_MIB.HM2_AGENT_COS_MAP_INTF_TRUST_MODE.TRUST_IP_DSCP.intValue(), "trustIpDscp")
					));
			column.setCellEditor(EditorUtilities.createComboBoxCellEditor(l));
			// The renderer uses the same entry list as the combo box editor, so the label shown
			// for a stored value matches the one offered for selection.
			column.setCellRenderer(new TextCellRenderer<>(new Converter.MapConverter(l)));
			column = tc.getTable().getColumnModel().getColumn(2);
			ObjectType ot = Mib.getMib().getObjectType("hm2AgentCosMapUntrustedTrafficClass");
			TextCellRenderer renderer = new TextCellRenderer<>(EditorUtilities.getSyntaxConverter(ot.getSyntax()),EditorUtilities.getAlignmentForSyntax(ot.getSyntax()));
			// Cells in this column may hold no value, so the renderer is set to accept null.
			renderer.setNullValueAllowed(true);
			column.setCellRenderer(renderer);
		}
		
		dp.applyModel(tc);
		return dp;
	}
		

}
