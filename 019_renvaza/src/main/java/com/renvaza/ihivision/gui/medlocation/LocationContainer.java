/*
 * Device-dialog container whose visible component is a LocationPanel map driven by the given
 * controller. The same controller is passed to the panel when the container is built, and it
 * receives the agent whenever setAgent is called, so the map's data source follows the dialog's
 * device. A private helper also describes an LLDP-MED remote-device table model that joins
 * capabilities, media-policy and inventory rows.
 */
package com.renvaza.ihivision.gui.medlocation;

import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.BaseElementInterface;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.dialog2.Dialog2Utilities;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.JoinedMibTable;

import java.awt.Container;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class LocationContainer extends AbstractContainer {

	protected JPanel mainPanel;
	private LocationPanelWebifController controller;


	public LocationContainer(LocationPanelWebifController controller){
		this.controller = controller;
		mainPanel = new LocationPanel(this.controller);
	}

	private MtTableModel createLLDPMedContainer() {

		MtTableModel tm = new MtTableModel();
		// Builds a joined table. A media-policy row joins a capabilities row only when the postfix
		// condition holds: time mark, local port number and remote index all match, and the
		// policy's application type equals "40". Inventory rows join through the master index, and
		// the attribute list below fixes the column order.
		JoinedMibTable jmTable2 = new JoinedMibTable(null,
				DefaultMibTable.createStandardMibTable("lldpXMedRemCapabilitiesEntry"),
				new JoinedMibTable.ClientTable[] {
				new JoinedMibTable.ClientTable(DefaultMibTable.createStandardMibTable("lldpXMedRemMediaPolicyEntry"),
						0,
						null,
						"\"lldpXMedRemCapabilitiesEntry.lldpRemTimeMark\" getValue "
						+ "\"lldpXMedRemMediaPolicyEntry.lldpRemTimeMark\" getValue == "
						+ "\"lldpXMedRemCapabilitiesEntry.lldpRemLocalPortNum\" getValue "
						+ "\"lldpXMedRemMediaPolicyEntry.lldpRemLocalPortNum\" getValue == && "
						+ "\"lldpXMedRemCapabilitiesEntry.lldpRemIndex\" getValue "
						+ "\"lldpXMedRemMediaPolicyEntry.lldpRemIndex\" getValue == && "
						+ "\"lldpXMedRemMediaPolicyEntry.lldpXMedRemMediaPolicyAppType\" getValue "
						+ "\"" + "40" + "\" == &&"
						),
						new JoinedMibTable.ClientTable(DefaultMibTable.createStandardMibTable("lldpXMedRemInventoryEntry"), "masterIndex")});

		tm.setTable(jmTable2);
		tm.setAttributes(new BaseElementInterface[] {

				Dialog2Utilities.createElement("lldpRemLocalPortNum"),
				Dialog2Utilities.createElement("lldpXMedRemDeviceClass"),
				Dialog2Utilities.createElement("lldpXMedRemMediaPolicyVlanID"),
				Dialog2Utilities.createElement("lldpXMedRemMediaPolicyPriority"),
				Dialog2Utilities.createElement("lldpXMedRemMediaPolicyDscp"),
				Dialog2Utilities.createElement("lldpXMedRemMediaPolicyUnknown"),
				Dialog2Utilities.createElement("lldpXMedRemMediaPolicyTagged"),

				Dialog2Utilities.createElement("lldpXMedRemHardwareRev"),
				Dialog2Utilities.createElement("lldpXMedRemFirmwareRev"),
				Dialog2Utilities.createElement("lldpXMedRemSoftwareRev"),
				Dialog2Utilities.createElement("lldpXMedRemSerialNum"),
				Dialog2Utilities.createElement("lldpXMedRemMfgName"),
				Dialog2Utilities.createElement("lldpXMedRemModelName"),
				Dialog2Utilities.createElement("lldpXMedRemAssetID")
		});

		// The table offers only the load buttons and pins the port-number column on the left with
		// the port renderer. The media-policy table is registered as optional.
		TableContainer tc2 = new TableContainer(tm);
		tc2.addOptionalTable("lldpXMedRemMediaPolicyEntry");
		tc2.setButtonSet(Operation.LOAD_BUTTON_SET);
		tc2.setFixedColumns(1);
		tc2.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());

		return tm;
	}

	protected void preAction1(SNMPContainer.Action action) {

	}

	protected void doAction1(SNMPContainer.Action action) throws Exception {

	}

	protected void postAction1(SNMPContainer.Action action) {

	}

	public Container getComponent() {
		return mainPanel;
	}

	@Override
	public void setAgent(AgentModel agent) {
		// The base class gets the agent first and then the controller, so both refer to the same
		// device.
		super.setAgent(agent);
		controller.setAgent(agent);
	}

	/**
	 * Writes only on a change, which avoids needless document events on a field that already shows
	 * the text; a null text throws NullPointerException.
	 */
	private static void setText(final JTextField textField, final String text) {
		if (!text.equals(textField.getText())) {
			textField.setText(text);
		}
	}
}
