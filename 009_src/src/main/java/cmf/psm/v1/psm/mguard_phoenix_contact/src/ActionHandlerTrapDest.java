/*
 * Lists, adds and removes SNMP trap receivers on the device by reading and writing its receiver
 * table. Each command first reads the table's IP, row-status and name columns. IsTrapDest reports
 * whether the requested IP is in an active row, plus a comma-separated list of active IPs. Set and
 * Remove look for the row holding that IP and rewrite it, and Set appends a new row after the last
 * one when none matches. Before a receiver is activated, activateAllTraps switches on the trap
 * flags.
 */
package cmf.psm.v1.psm.mguard_phoenix_contact.src;

import cmf.psm.v1.moduleif.ActionHandlerTrapDestBase;
import cmf.psm.v1.moduleif.AgentHandlerIf;
import cmf.psm.v1.moduleif.DeviceHandlerIf;
import cmf.psm.v1.moduleif.dto.ActionParamsBase;
import cmf.psm.v1.moduleif.dto.ActionParamsTrapDest;
import cmf.psm.v1.moduleif.dto.ActionRetValsBase;
import cmf.psm.v1.moduleif.dto.ActionRetValsTrapDest;
import cmf.psm.v1.moduleif.dto.MibTable;
import cmf.psm.v1.moduleif.dto.MibVariableList;

public class ActionHandlerTrapDest extends ActionHandlerTrapDestBase {
	public ActionHandlerTrapDest(
			AgentHandlerIf agentHandler, 
			DeviceHandlerIf deviceHandler) {
		super(agentHandler, deviceHandler);
	}
	
	@Override
	public ActionRetValsBase performAction(long agentId, long deviceMcId, ActionParamsBase params) {
		// Any other parameter type yields null rather than a result object.
		if (!(params instanceof ActionParamsTrapDest)) {
			return null;
		}
		ActionParamsTrapDest p = (ActionParamsTrapDest)params;
		
		ActionRetValsTrapDest ret = new ActionRetValsTrapDest();
		// Starts as failure; a command other than the three handled returns this unchanged.
		ret.setSuccess(false);
		
		if (p.getCommand() == ActionParamsTrapDest.Command.IsTrapDest) {
			// get current settings
			final MibTable trapDestTable = agentHandler.getSnmpTable(agentId, new String[] { "mGuardSNMPTrapReceiverIPAddress", "mGuardSNMPTrapReceiverRowStatus", "mGuardSNMPTrapReceiverName" });

			// go through list, determine if requested is already set, and other values that are set
			boolean validEntryFound = false;
			String trapDestList = "";
			// Column 0 is the receiver IP and column 1 its row status, matching the order of names
			// requested above.
			for (MibVariableList trapDestEntry : trapDestTable.getMibVarLists()) {
				final String destIpAddr = trapDestEntry.getValue(0);
				final int destState = trapDestEntry.getIntValue(1);
				if (destState == 1) { // active
					if (p.getIpAddress().equals(destIpAddr)) {
						validEntryFound = true;
					}
					
					if (!trapDestList.isEmpty()) {
						trapDestList += ",";
					}
					trapDestList += destIpAddr;
				}
			}
			
			ret.setSuccess(true);
			ret.setIsTrapDest(validEntryFound);
			ret.setTrapDestList(trapDestList);
		}
		else if (p.getCommand() == ActionParamsTrapDest.Command.SetTrapDest ||
				p.getCommand() == ActionParamsTrapDest.Command.RemoveTrapDest) {
			// get current settings
			final MibTable trapDestTable = agentHandler.getSnmpTable(agentId, new String[] { "mGuardSNMPTrapReceiverIPAddress", "mGuardSNMPTrapReceiverRowStatus", "mGuardSNMPTrapReceiverName" });

			// go through list and determine if requested is already set
			boolean validEntryFound = false;
			String instance = "";
			for (MibVariableList trapDestEntry : trapDestTable.getMibVarLists()) {
				// The row index, the last OID component, is taken before the IP compare, so when
				// the loop breaks it holds the matching row's index.
				instance = trapDestEntry.getOidFromEnd(0, 1);
				
				final String destIpAddr = trapDestEntry.getValue(0);
				if (p.getIpAddress().equals(destIpAddr)) {
					validEntryFound = true;
					break;
				}
			}
			
			// IP and name are rewritten before the status, so the row carries current values when
			// it is set active (1) or destroyed (6, the SNMP RowStatus destroy value).
			if (validEntryFound) {
				// set IP, description and activate or delete line
				agentHandler.setSnmpVal(agentId, "mGuardSNMPTrapReceiverIPAddress", instance, p.getIpAddress());
				agentHandler.setSnmpVal(agentId, "mGuardSNMPTrapReceiverName", instance, p.getName());
				if (p.getCommand() == ActionParamsTrapDest.Command.SetTrapDest) {
					// Trap flags are switched on before the receiver row becomes active.
					activateAllTraps(agentId);
					agentHandler.setSnmpVal(agentId, "mGuardSNMPTrapReceiverRowStatus", instance, "1");
				} else { // RemoveTrapDest
					agentHandler.setSnmpVal(agentId, "mGuardSNMPTrapReceiverRowStatus", instance, "6");
				}
				
				ret.setSuccess(true);
				return ret;
			}
			// requested ip has to be added, so use the line after the last one
			else if (p.getCommand() == ActionParamsTrapDest.Command.SetTrapDest) {
				boolean unusedEntryFound = false;
				// This loop leaves instance at the index of the last row returned, and the flag
				// true whenever the table has at least one row.
				for (MibVariableList trapDestEntry : trapDestTable.getMibVarLists()) {
					unusedEntryFound = true;
					instance = trapDestEntry.getOidFromEnd(0, 1);
				}
				
				if (unusedEntryFound) {
					// determine next line
					int i = Integer.parseInt(instance) + 1;
					instance = i + "";
				} else {
					// take line 1
					instance = "1";
				}
				
				activateAllTraps(agentId);
				// The row is first created with status 5 (createAndWait in SNMP RowStatus), then
				// IP, community, name and status 1 are written together to make it active.
				agentHandler.setSnmpVal(agentId, "mGuardSNMPTrapReceiverRowStatus", instance, "5");
				agentHandler.setSnmpVals(agentId, new String[] {
						"mGuardSNMPTrapReceiverIPAddress",
						"mGuardSNMPTrapReceiverCommunity",
						"mGuardSNMPTrapReceiverName",
						"mGuardSNMPTrapReceiverRowStatus"
				}, instance, new String[] {
						p.getIpAddress(),
						"public",
						p.getName(),
						"1"
				});
				
				ret.setSuccess(true);
				return ret; // finished, line added and active
			} 
			else {
				// Already removed
				ret.setSuccess(true);
				return ret;
			}
		}
		
		return ret;
	}
	
	/**
	 * Writes 1 to each listed trap-enable scalar at instance 0 in one call; the value array must
	 * line up by position with the 19 names.
	 */
	private void activateAllTraps(long agentId) {
		agentHandler.setSnmpVals(agentId, new String[] { 
				"mGuardSNMPAuthenticationTrapFlag", 
				"mGuardSNMPLinkUpDownTrapFlag", 
				"mGuardSNMPColdStartTrapFlag", 
				"mGuardSNMPChassisTrapFlag", 
				"mGuardSNMPAgentTrapFlag", 
				"mGuardSNMPAvFailTrapFlag", 
				"mGuardSNMPAvInfoTrapFlag", 
				"mGuardSNMPBladeStateTrapFlag", 
				"mGuardSNMPBladeConfigTrapFlag", 
				"mGuardSNMPUserFirewallTrap", 
				"mGuardSNMPVPNIPsecConnStatusTrap", 
				"mGuardSNMPVPNL2TPConnStatusTrap", 
				"mGuardSNMPSECStickTrap", 
				"mGuardSNMPAvDetectionTrapFlag", 
				"mGuardSNMPMobileNetworkTrapFlag", 
				"mGuardSNMPAdminConnectTrap", 
				"mGuardSNMPAdminAccessTrap", 
				"mGuardSNMPNewDHCPClientTrap",
				"mGuardSNMPServiceInputTrapFlag"
		}, "0", new String[] {
				"1", 
				"1", 
				"1", 
				"1", 
				"1", 
				"1",
				"1",
				"1",
				"1",
				"1",
				"1",
				"1",
				"1",
				"1",
				"1",
				"1",
				"1",
				"1",
				"1"
		});
	}
}
