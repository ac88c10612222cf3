/*
 * Builds one model container for each power supply whose SNMP state is 0, which the status mapping
 * treats as On. The constructor registers PowersupplyStatus as an enum-string property read from
 * the power-supply state variable. Its instance template refers to the PowersupplyNumber property
 * that build sets on each container, so the status is read per supply. The build step walks the
 * state table, adds a container with number and status properties for each supply that is on, and
 * returns the container it created last.
 */
package cmf.psm.v1.psm.hieos.src;

import cmf.psm.v1.moduleif.AbstractPropertyHandler;
import cmf.psm.v1.moduleif.AgentHandlerIf;
import cmf.psm.v1.moduleif.DeviceHandlerIf;
import cmf.psm.v1.moduleif.MibVariableDeclaration;
import cmf.psm.v1.moduleif.PropertyTypeBrowser;
import cmf.psm.v1.moduleif.dto.MibTable;
import cmf.psm.v1.moduleif.dto.MibVariableList;
import cmf.psm.v1.moduleif.dto.ModelContainer;
import cmf.psm.v1.moduleif.dto.PropertyImplementation;
import cmf.psm.v1.moduleif.dto.PropertyType;

public class PropertyHandlerPowerSupply
	extends	AbstractPropertyHandler {
	private static final MibVariableDeclaration	hm3SysutilStatusPowerSupplyState
		= declareMibVariable("hm3SysutilStatusPowerSupplyState");
	private static final String		Powersupply
		= declarePropertyType("Powersupply");
	private static final String		PowersupplyNumber
		= declarePropertyType("PowersupplyNumber");
	private static final String		PowersupplyStatus
		= declarePropertyType("PowersupplyStatus");

	public PropertyHandlerPowerSupply(AgentHandlerIf agentHandler, DeviceHandlerIf deviceHandler) {
		super(agentHandler, deviceHandler);
		// The values map 0=On, 1=Off and 2=Unavailable, and any other value falls back to
		// Unavailable.
		this.addPropertyImplementation(
				new PropertyImplementation(
						PropertyImplementation.Type.EnumString,
						PowersupplyStatus,
						hm3SysutilStatusPowerSupplyState.name,
						"1.{../PowersupplyNumber}",
						"0=On,1=Off,2=Unavailable,default=Unavailable",
						null,
						null,
						null));
		this.setDescription("Powersupply of HiEOS device");
	}

	/**
	 * Powersupply-Build Function:<br>
	 * creates a container for each power supply that is on.<br>
	 */
	@Override
	public ModelContainer build(long agentId,
								ModelContainer device,
								PropertyImplementation impl,
								PropertyType type,
								PropertyTypeBrowser typeBrowser,
								String params) {
		MibTable	psTable = this.agentHandler.getSnmpTable(agentId,
															 new String[] {
			// 1
			hm3SysutilStatusPowerSupplyState.name});
		ModelContainer			ps = null;
		for (MibVariableList psEntry : psTable.getMibVarLists()) {
			// The state is in column 0 because the table request names a single variable.
			int psState = psEntry.getIntValue(0);
			boolean createPS = false;
			if (psState == 0)
				createPS = true;
			if (createPS) {
				///////////
				//  PS#  //
				///////////
				String psNumber = psEntry.getOidFromEnd(0, 1);
				// This is a numeric check only: a non-numeric index throws NumberFormatException,
				// which is not caught here and leaves build.
				Integer.valueOf(psNumber);
				String	psInst = psNumber;
				ps = device.addContainerWithInstance(Powersupply, psInst); // PS#
				ps.addPropertyWithValue(PowersupplyNumber, psNumber);
				///////////////
				//  Status  //
				/////////////
				ps.addProperty(PowersupplyStatus);
			}
		}
		// Only the last created container is returned. If no supply reports state 0, the result is
		// null.
		return (ps);
	}

}
