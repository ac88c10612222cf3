/*
 * Manages an SNMP agent's trap destination setup through three tables: snmpNotifyTable,
 * snmpTargetAddrTable and snmpTargetParamsTable. Tables are read whole with getSnmpTable and
 * written one cell at a time with setSnmpVal, where each row is addressed by a suffix that
 * SnmpV3TrapsHelper.getOidFromString derives from a name string, so an add and its later remove
 * must be given the same name. Each add step scans for an existing row, sets RowStatus to
 * createAndWait (5), pauses, writes the columns, then sets RowStatus to active. Callers link the
 * tables by passing matching names: the notify tag and the address tag list both take
 * targetAddrName, and the address params column takes targetParamsName.
 */
package com.renvaza.ihivision.model.snmpv3traps;

import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.network.snmp.SnmpException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SnmpV3TrapDest {

	private static final Logger LOGGER = Logger.getLogger(SnmpV3TrapDest.class.getName());

	/**
	 * Every read and write goes through this agent; the class holds no other state, so each call
	 * reflects the agent's tables at that moment.
	 */
	private final Agent agent;

	public SnmpV3TrapDest(Agent agent) {
		this.agent = agent;
	}

	/**
	 * adds a new snmpNotifyEntry
	 * 
	 * @param targetAddrName
	 * @throws SnmpException
	 */
	public void addNotifyEntry(String targetAddrName) throws SnmpException {
		String instance;
		LOGGER.log(Level.FINE, "targetAddrName={0}", targetAddrName);

		// Check table, if entry exists
		MibTable notifyTable = this.agent.getSnmpTable(new String[] {"snmpNotifyName", "snmpNotifyTag", "snmpNotifyType", "snmpNotifyStorageType", "snmpNotifyRowStatus"});

		// Compares only the first requested column, snmpNotifyName, against targetAddrName; a
		// match returns with no write, so a repeated call leaves the existing row as it is.
		for (MibVariableList mibVar : notifyTable.getMibVarLists()) {
			if (mibVar.getValue(0).equals(targetAddrName)) {
				LOGGER.info("Notify Entry exist...");
				return;
			}
		}

		// create new entry
		instance = "." + SnmpV3TrapsHelper.getOidFromString(targetAddrName); // calculate oid   
		// RowStatus 5 (createAndWait) creates the row without activating it, which lets the later
		// column writes happen before the final write of 1 (active).
		this.agent.setSnmpVal("snmpNotifyRowStatus" + instance, "5");
		SnmpV3TrapsHelper.sleep();
		this.agent.setSnmpVal("snmpNotifyTag" + instance, targetAddrName);
		this.agent.setSnmpVal("snmpNotifyType" + instance, "1");		// trap
		this.agent.setSnmpVal("snmpNotifyStorageType" + instance, "3"); // nonVolatile
		this.agent.setSnmpVal("snmpNotifyRowStatus" + instance, "1");
	}

	/**
	 * removes a existing snmpNotifyEntry
	 * 
	 * @param targetAddrName
	 * @throws SnmpException
	 */
	public void removeNotifyEntry(String targetAddrName) throws SnmpException {
		String instance;
		LOGGER.log(Level.FINE, "targetAddrName={0}", targetAddrName);
		// RowStatus 6 is destroy; no existence check is made, so any error for an absent row is
		// left to the agent and surfaces as SnmpException.
		instance = "." + SnmpV3TrapsHelper.getOidFromString(targetAddrName); // calculate oid   
		this.agent.setSnmpVal("snmpNotifyRowStatus" + instance, "6");
	}

	/**
	 * Add a new target address for the notification.
	 * 
	 * @param targetAddrUserName
	 *            name of address.
	 * @param targetAddrName
	 *            name of address.
	 * @param targetParamsName
	 *            name of parameters.
	 * @param ipAddressWithPortNo
	 *            The IP address including port number. EX: 203.0.113.1:162.
	 * @return true, if a new entry has been added; otherwise false.
	 * @throws SnmpException
	 *             in case of an error.
	 */
	public boolean addTargetAddr(String targetAddrUserName, String targetAddrName, String targetParamsName, String ipAddressWithPortNo, boolean active) throws SnmpException {
		String instance;
		LOGGER.log(Level.FINE, "targetAddrUserName={0} targetAddrName={1} targetParamsName={2} ipAddressWithPortNo={3}", new Object[] {targetAddrUserName, targetAddrName, targetParamsName, ipAddressWithPortNo});

		// Check, if entry exists
		MibTable targetAddrTable = this.agent.getSnmpTable(new String[] {"snmpTargetAddrName", "snmpTargetAddrTDomain", "snmpTargetAddrTAddress", "snmpTargetAddrTimeout", "snmpTargetAddrRetryCount", "snmpTargetAddrTagList", "snmpTargetAddrParams", "snmpTargetAddrStorageType", "snmpTargetAddrRowStatus"});

		// A row counts as a duplicate only when both the address column (position 2) and the name
		// column (position 0) match; the same address under another name, or the same name with
		// another address, goes on to the create step.
		for (MibVariableList mibVar : targetAddrTable.getMibVarLists()) {
			if (mibVar.getValue(2).equals(ipAddressWithPortNo) && mibVar.getValue(0).equals(targetAddrName)) {
				LOGGER.info("Target Address exist...");
				return false;
			}
		}

		// create new entry
		instance = "." + SnmpV3TrapsHelper.getOidFromString(targetAddrUserName);
		this.agent.setSnmpVal("snmpTargetAddrRowStatus" + instance, "5");
		SnmpV3TrapsHelper.sleep();
		this.agent.setSnmpVal("snmpTargetAddrTDomain" + instance, "1.3.6.1.6.1.1");
		this.agent.setSnmpVal("snmpTargetAddrTAddress" + instance, ipAddressWithPortNo);
		this.agent.setSnmpVal("snmpTargetAddrTimeout" + instance, "1500");
		this.agent.setSnmpVal("snmpTargetAddrRetryCount" + instance, "3");
		// The tag list holds targetAddrName, the same string addNotifyEntry writes as
		// snmpNotifyTag, which is how a notify entry selects this address.
		this.agent.setSnmpVal("snmpTargetAddrTagList" + instance, targetAddrName);
		// Points this address at the params row that addTargetParams indexes by the same
		// targetParamsName.
		this.agent.setSnmpVal("snmpTargetAddrParams" + instance, targetParamsName);
		this.agent.setSnmpVal("snmpTargetAddrStorageType" + instance, "3");
		// With active false the row is left as notInService (2) instead of active (1); the method
		// still returns true.
		this.agent.setSnmpVal("snmpTargetAddrRowStatus" + instance, active ? "1" : "2"); // active or notInService
		
		return true;
	}

	/**
	 * removes a existing target address for the notification.
	 * 
	 * @param targetAddrUserName
	 * @throws SnmpException
	 */
	public void removeTargetAddr(String targetAddrUserName) throws SnmpException {
		String instance;
		LOGGER.log(Level.FINE, "targetAddrUserName={0}", targetAddrUserName);
		instance = "." + SnmpV3TrapsHelper.getOidFromString(targetAddrUserName); // calculate oid   
		this.agent.setSnmpVal("snmpTargetAddrRowStatus" + instance, "6");
	}

	/**
	 * Add a new target entity for the notification by parameters.
	 * 
	 * @param targetParamsName
	 *            name of target entity / connection.
	 * @param trapUserName
	 *            name of the SNMPv3 user for this trap or inform.
	 * @param securityLevel
	 *            security level of the user.
	 * @throws SnmpException
	 *             in case of an error.
	 */
	public void addTargetParams(String targetParamsName, String trapUserName, int securityLevel) throws SnmpException {
		LOGGER.log(Level.FINE, "trapUserName={0} targetParamsName={1}", new Object[] {trapUserName, targetParamsName});

		// Check table
		MibTable targetParamsTable = this.agent.getSnmpTable(new String[] {"snmpTargetParamsName", "snmpTargetParamsMPModel", "snmpTargetParamsSecurityModel", "snmpTargetParamsSecurityName", "snmpTargetParamsSecurityLevel", "snmpTargetParamsStorageType", "snmpTargetParamsRowStatus"});
		// Computed before the scan because the same index serves both to destroy a matching row
		// and to create the new one.
		String instance = "." + SnmpV3TrapsHelper.getOidFromString(targetParamsName);

		// Unlike the other add methods, a row matching both security name (position 3) and params
		// name (position 0) is destroyed and then rebuilt, so this call always ends with a write
		// of fresh values.
		for (MibVariableList mibVar : targetParamsTable.getMibVarLists()) {
			if (mibVar.getValue(3).equals(trapUserName) && mibVar.getValue(0).equals(targetParamsName)) {
				LOGGER.info("Target Params exist...");
				this.agent.setSnmpVal("snmpTargetParamsRowStatus" + instance, "6");
				break;
			}
		}

		// create new entry   
		this.agent.setSnmpVal("snmpTargetParamsRowStatus" + instance, "5");
		SnmpV3TrapsHelper.sleep();
		// Message processing model 3 and security model 3 are written as fixed values, so rows
		// built here are always SNMPv3 rows; only the user name and security level vary.
		this.agent.setSnmpVal("snmpTargetParamsMPModel" + instance, "3");
		this.agent.setSnmpVal("snmpTargetParamsSecurityModel" + instance, "3");
		this.agent.setSnmpVal("snmpTargetParamsSecurityName" + instance, trapUserName);
		this.agent.setSnmpVal("snmpTargetParamsSecurityLevel" + instance, Integer.toString(securityLevel));
		this.agent.setSnmpVal("snmpTargetParamsStorageType" + instance, "3");
		this.agent.setSnmpVal("snmpTargetParamsRowStatus" + instance, "1");
	}

	public void removeTargetParams(String targetParamsName) throws SnmpException {
		String instance;
		LOGGER.log(Level.FINE, "targetParamsName={0}", targetParamsName);

		instance = "." + SnmpV3TrapsHelper.getOidFromString(targetParamsName); // calculate oid   
		this.agent.setSnmpVal("snmpTargetParamsRowStatus" + instance, "6");
	}

	public TrapDestInfo getUserInfo(String targetAddrParams) throws SnmpException {
		TrapDestInfo.SnmpVersion snmpVersion = TrapDestInfo.SnmpVersion.SnmpV1;
		TrapDestInfo.SnmpSecurityLevel snmpSecurityLevel = TrapDestInfo.SnmpSecurityLevel.NoAuthNoPriv;

		// This index has no leading dot because getSnmpVal takes the instance as a separate
		// argument here, unlike the concatenated names passed to setSnmpVal.
		String instance = SnmpV3TrapsHelper.getOidFromString(targetAddrParams);

		// Message processing model codes 0 to 3 map to the four versions; any other code leaves
		// the SnmpV1 default set above.
		switch (this.agent.getSnmpVal("snmpTargetParamsMPModel", instance).getIntValue()) {
		case 0:
			snmpVersion = TrapDestInfo.SnmpVersion.SnmpV1;
			break;
		case 1:
			snmpVersion = TrapDestInfo.SnmpVersion.SnmpV2c;
			break;
		case 2:
			snmpVersion = TrapDestInfo.SnmpVersion.SnmpV2u;
			break;
		case 3:
			snmpVersion = TrapDestInfo.SnmpVersion.SnmpV3;
			break;
		default:
			break;
		}

		// Security level codes 1 to 3 map to the three levels; any other code leaves NoAuthNoPriv,
		// for example a stored 0 reads as NoAuthNoPriv.
		switch (this.agent.getSnmpVal("snmpTargetParamsSecurityLevel", instance).getIntValue()) {
		case 1:
			snmpSecurityLevel = TrapDestInfo.SnmpSecurityLevel.NoAuthNoPriv;
			break;
		case 2:
			snmpSecurityLevel = TrapDestInfo.SnmpSecurityLevel.AuthNoPriv;
			break;
		case 3:
			snmpSecurityLevel = TrapDestInfo.SnmpSecurityLevel.AuthPriv;
			break;
		default:
			break;
		}

		String userName = this.agent.getSnmpVal("snmpTargetParamsSecurityName", instance).getValue();

		return new TrapDestInfo(snmpVersion, snmpSecurityLevel, userName);
	}

	/**
	 * Returns a MibTable containing the snmpTargetAddrTable.
	 * 
	 * @return MibTable
	 * @throws SnmpException
	 */
	public MibTable getSnmpTargetAddrTable() throws SnmpException {
		return this.agent.getSnmpTable(new String[] {"snmpTargetAddrName", "snmpTargetAddrTDomain", "snmpTargetAddrTAddress", "snmpTargetAddrTimeout", "snmpTargetAddrRetryCount", "snmpTargetAddrTagList", "snmpTargetAddrParams", "snmpTargetAddrStorageType", "snmpTargetAddrRowStatus"});
	}

	public void deleteSnmpTargetAddrEntry(String name) throws SnmpException {
		String instance = "." + SnmpV3TrapsHelper.getOidFromString(name);
		// Destroys the row by index alone, the same write that removeTargetAddr makes for a given
		// name.
		this.agent.setSnmpVal("snmpTargetAddrRowStatus" + instance, "6");
	}

	/*
	 * Print methods
	 */
	void printTrapDestTables() throws SnmpException {
		MibTable mibTable;
		LOGGER.log(Level.FINE, "Agent: {0}", agent.getIpAddr());

		// print snmpNotifyTable
		mibTable = this.agent.getSnmpTable(new String[] {"snmpNotifyName", "snmpNotifyTag", "snmpNotifyType", "snmpNotifyStorageType", "snmpNotifyRowStatus"});
		// The first two tables use the Normal separator and the last uses End, so the three print
		// as one run of output.
		SnmpV3TrapsHelper.printTable(mibTable, "snmpNotifyTable", false, SnmpV3TrapsHelper.TableSeparator.Normal);

		// print snmpTargetAddrTable
		mibTable = this.agent.getSnmpTable(new String[] {"snmpTargetAddrName", "snmpTargetAddrTDomain", "snmpTargetAddrTAddress", "snmpTargetAddrTimeout", "snmpTargetAddrRetryCount", "snmpTargetAddrTagList", "snmpTargetAddrParams", "snmpTargetAddrStorageType", "snmpTargetAddrRowStatus"});
		SnmpV3TrapsHelper.printTable(mibTable, "snmpTargetAddrTable", false, SnmpV3TrapsHelper.TableSeparator.Normal);

		// print snmpTargetParamsTable
		mibTable = this.agent.getSnmpTable(new String[] {"snmpTargetParamsName", "snmpTargetParamsMPModel", "snmpTargetParamsSecurityModel", "snmpTargetParamsSecurityName", "snmpTargetParamsSecurityLevel", "snmpTargetParamsStorageType", "snmpTargetParamsRowStatus"});
		SnmpV3TrapsHelper.printTable(mibTable, "snmpTargetParamsTable", false, SnmpV3TrapsHelper.TableSeparator.End);
	}
}
