/*
 * Reads and writes a device's basic IP settings over SNMP for the action framework. performAction
 * checks the parameter type and fills a return object whose flags start at failure. It then either
 * gathers the address, mask, gateway, name, description and MAC from the agent handler, or tries
 * to write the station name.
 */
package cmf.psm.v1.psm.mguard_phoenix_contact.src;

import cmf.psm.v1.moduleif.ActionHandlerIpParamsBase;
import cmf.psm.v1.moduleif.AgentHandlerIf;
import cmf.psm.v1.moduleif.DeviceHandlerIf;
import cmf.psm.v1.moduleif.dto.ActionParamsBase;
import cmf.psm.v1.moduleif.dto.ActionParamsIpParams;
import cmf.psm.v1.moduleif.dto.ActionProtocol;
import cmf.psm.v1.moduleif.dto.ActionRetValsBase;
import cmf.psm.v1.moduleif.dto.ActionRetValsIpParams;

public class ActionHandlerIpParams extends ActionHandlerIpParamsBase {
	public ActionHandlerIpParams(
			AgentHandlerIf agentHandler, 
			DeviceHandlerIf deviceHandler) {
		// SNMP is handed to the base class as the action protocol, which performAction later
		// copies into the result through getActionProtocol.
		super(agentHandler, deviceHandler, ActionProtocol.SNMP);
	}
	
	@Override
	public ActionRetValsBase performAction(long agentId, long deviceMcId, ActionParamsBase params) {
		// Any other parameter type yields null rather than a result object, so callers must handle
		// a null return.
		if (!(params instanceof ActionParamsIpParams)) {
			return null;
		}
		ActionParamsIpParams p = (ActionParamsIpParams)params;
		
		ActionRetValsIpParams ret = new ActionRetValsIpParams();
		ret.setUsedProtocol(getActionProtocol());
		// Every error flag starts false, so a caller sees an error only where a later step sets
		// one.
		ret.setSuccess(false);
		ret.setErrorIpAddress(false);
		ret.setErrorNetMask(false);
		ret.setErrorStationName(false);
		ret.setErrorGatewayIpAddress(false);
		
		if (p.getCommand() == ActionParamsIpParams.Command.GetIpParams) {
			ret.setIpAddress(agentHandler.getIpAddr(agentId));
			ret.setNetMask(agentHandler.getSnmpVal(agentId, "ipAdEntNetMask", ret.getIpAddress()).getValue());
			ret.setGatewayIpAddress(agentHandler.getSnmpVal(agentId, "mGuardNetworkStatGateway", "0").getValue());
			ret.setStationName(agentHandler.getSnmpVal(agentId, "sysName", "0").getValue());
			ret.setProductName(agentHandler.getSnmpVal(agentId, "sysDescr", "0").getValue());
			ret.setVendorName("Innominate");	// todo: could also get something from sysObjectId
			
			String mac = agentHandler.getSnmpVal(agentId, "dot1dBaseBridgeAddress", "0").getValue();
			// The MAC is upper-cased only when present; a null value leaves it unset.
			if (mac != null) {
				ret.setMacAddress(mac.toUpperCase());
			}
			
			ret.setWritabe(false);	// todo: needs device specific check
			ret.setSuccess(true);
		}
		else if (p.getCommand() == ActionParamsIpParams.Command.SetIpParams) {
			// Only the station name is written here; a failed write sets its error flag and
			// returns at once.
			if (!agentHandler.setSnmpVal(agentId, "sysName", "0", p.getStationName())) {
				ret.setErrorStationName(true);
				ret.setSuccess(false);
				return ret;
			}
			// todo: more details
			ret.setSuccess(false);
		}
		
		return ret;
	}
}
