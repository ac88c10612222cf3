/*
 * Creates, lists and destroys rows in an agent's SNMP notify, target address and target parameters
 * tables, all through the Agent given at construction. Each create follows the same order: set the
 * RowStatus column to 5 (createAndWait), pause one second, write the other columns, then set
 * RowStatus to 1 (active) or 2 (notInService). Removal sets RowStatus to 6 (destroy). Row indexes
 * come from SnmpUtils.toOidSuffix, which gives the name's character codes without a length prefix.
 * A notify row's tag and a target address row's tag list both take targetAddrName, which ties the
 * two rows together, and the address row's params column names a target parameters row.
 */
package com.renvaza.ihivision.model.snmp;

import com.renvaza.ihivision.model.snmp.SnmpSecurityConfig.SecurityLevel;
import com.renvaza.ihivision.model.snmp.SnmpSecurityConfig.SnmpVersion;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.network.snmp.SnmpException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class manages SNMP targets and target parameters.
 * <ul>
 * <li>{@code snmpNotifyTable}: notification entries tagged with a target address name.
 * <li>{@code snmpTargetAddrTable}: manages standard IP UDPv4 addresses and associates these addresses to target parameters (see next table).
 * <li>{@code snmpTargetParamsTable}: manages target specific parameters used to send SNMP Messages to a target.
 * </ul>
 */
public class SnmpTargetManager {

    private static final Logger LOG = Logger.getLogger(SnmpTargetManager.class.getName());
    /**
     * The agent that every read and write goes through; it is set once in the constructor and
     * shared by all methods.
     */
    private final Agent agent;

    public SnmpTargetManager(Agent agent) {
        this.agent = agent;
    }

    /**
     * Skips creation when some row's first column, snmpNotifyName, already equals targetAddrName.
     * Otherwise it builds a row indexed and tagged by that same name, so the notification reaches
     * the address rows whose tag list holds it; addTargetAddr writes targetAddrName there.
     */
    public void addNotify(String targetAddrName) throws SnmpException {
        LOG.log(Level.FINE, "targetAddrName={0}", targetAddrName);
        final String[] columnNames = { 
            "snmpNotifyName", "snmpNotifyTag", "snmpNotifyType", 
            "snmpNotifyStorageType", "snmpNotifyRowStatus" };
        for (MibVariableList notifyEntry : agent.getSnmpTable(columnNames).getMibVarLists()) {
            if (notifyEntry.getValue(0).equals(targetAddrName)) {
                LOG.info("Notify Entry exist...");
                return;
            }
        }
        // Example: targetAddrName "ab" gives the instance ".97.98", which is appended to each
        // column name.
        final String instance = "." + SnmpUtils.toOidSuffix(targetAddrName);
        // createAndWait (5) opens the row so its columns can be written one at a time before the
        // final write makes it active (1).
        agent.setSnmpVal("snmpNotifyRowStatus" + instance, "5");
        SnmpUtils.pauseOneSecond();
        agent.setSnmpVal("snmpNotifyTag" + instance, targetAddrName);
        // Notify type 1 is trap under SNMP-NOTIFICATION-MIB; storage type 3 is nonVolatile.
        agent.setSnmpVal("snmpNotifyType" + instance, "1");
        agent.setSnmpVal("snmpNotifyStorageType" + instance, "3");
        agent.setSnmpVal("snmpNotifyRowStatus" + instance, "1");
    }
    
    /**
     * Destroys the notify row indexed by targetAddrName without first checking that it exists.
     */
    public void removeNotify(String targetAddrName) throws SnmpException {
        LOG.log(Level.FINE, "targetAddrName={0}", targetAddrName);
        String instance = "." + SnmpUtils.toOidSuffix(targetAddrName);
        agent.setSnmpVal("snmpNotifyRowStatus" + instance, "6");
    }

    /**
     * Returns false, changing nothing, if some row has both this address (column 2) and this user name
     * (column 0). A row matching only one of them does not count.
     */
    public boolean addTargetAddr(String userName, String targetAddrName, String targetParamsName,
            String ipAddressWithPortNo, boolean enabled) throws SnmpException {
        LOG.log(Level.FINE, "targetAddrUserName={0} targetAddrName={1} targetParamsName={2} ipAddressWithPortNo={3}",
                new Object[] { userName, targetAddrName, targetParamsName, ipAddressWithPortNo });
        final String[] columnNames = { "snmpTargetAddrName", "snmpTargetAddrTDomain",
            "snmpTargetAddrTAddress", "snmpTargetAddrTimeout",
            "snmpTargetAddrRetryCount", "snmpTargetAddrTagList",
            "snmpTargetAddrParams", "snmpTargetAddrStorageType",
            "snmpTargetAddrRowStatus" };
        // Column 0 is compared with userName because the row is also created under the userName
        // index below; targetAddrName only goes into the tag list.
        for (MibVariableList addrEntry : agent.getSnmpTable(columnNames).getMibVarLists()) {
            if (addrEntry.getValue(2).equals(ipAddressWithPortNo)
                    && addrEntry.getValue(0).equals(userName)) {
                LOG.info("Target Address exist...");
                return false;
            }
        }

        // The row index is built from userName, not from targetAddrName; removeTargetAddr and
        // deleteTargetAddr must be given this same name.
        final String instance = "." + SnmpUtils.toOidSuffix(userName);
        agent.setSnmpVal("snmpTargetAddrRowStatus" + instance, "5");
        SnmpUtils.pauseOneSecond();
        // The same fixed transport domain OID, timeout 1500 and retry count 3 are written for
        // every address.
        agent.setSnmpVal("snmpTargetAddrTDomain" + instance, "1.3.6.1.6.1.1");
        agent.setSnmpVal("snmpTargetAddrTAddress" + instance, ipAddressWithPortNo);
        agent.setSnmpVal("snmpTargetAddrTimeout" + instance, "1500");
        agent.setSnmpVal("snmpTargetAddrRetryCount" + instance, "3");
        agent.setSnmpVal("snmpTargetAddrTagList" + instance, targetAddrName);
        agent.setSnmpVal("snmpTargetAddrParams" + instance, targetParamsName);
        agent.setSnmpVal("snmpTargetAddrStorageType" + instance, "3");
        // With enabled false the row stays notInService (2): it exists but is not used until it is
        // set to active.
        agent.setSnmpVal("snmpTargetAddrRowStatus" + instance, (enabled) ? "1" : "2");
        return true;
    }
                
    /**
     * Destroys the address row whose index is the given name, meaning the userName that
     * addTargetAddr used as the index, not the tag.
     */
    public void removeTargetAddr(String targetAddrUserName) throws SnmpException {
        LOG.log(Level.FINE, "targetAddrUserName={0}", targetAddrUserName);
        String instance = "." + SnmpUtils.toOidSuffix(targetAddrUserName);
        agent.setSnmpVal("snmpTargetAddrRowStatus" + instance, "6");
    }
    
    /**
     * Replaces rather than skips. A row matching both the name (column 0) and the security name
     * (column 3) is destroyed first and then recreated with the new values. MPModel 3 is what
     * getTargetParams reads back as SnmpV3. The security argument is written unchanged;
     * getTargetParams maps 1, 2 and 3 to NoAuthNoPriv, AuthNoPriv and AuthPriv, the codes
     * SnmpUtils.getSecurityModelCode returns.
     */
    public void addTargetParams(final String targetParamsName, final String trapUserName, int security) throws SnmpException {
        LOG.log(Level.FINE, "trapUserName={0} targetParamsName={1}", new Object[] { trapUserName, targetParamsName });
        final String[] columnNames = { "snmpTargetParamsName", "snmpTargetParamsMPModel",
            "snmpTargetParamsSecurityModel", "snmpTargetParamsSecurityName",
            "snmpTargetParamsSecurityLevel", "snmpTargetParamsStorageType",
            "snmpTargetParamsRowStatus" };
        final MibTable paramsTable = agent.getSnmpTable(columnNames);
        final String instance = "." + SnmpUtils.toOidSuffix(targetParamsName);

        for (MibVariableList paramsEntry : paramsTable.getMibVarLists()) {
            if (paramsEntry.getValue(3).equals(trapUserName)
                   && paramsEntry.getValue(0).equals(targetParamsName)) {
                LOG.info("Target Params exist...");
                // Destroying the matched row here means the createAndWait below starts from no
                // row.
                agent.setSnmpVal("snmpTargetParamsRowStatus" + instance, "6");
                break;
            }
        }

        // This runs whether or not a match was destroyed above.
        agent.setSnmpVal("snmpTargetParamsRowStatus" + instance, "5");
        SnmpUtils.pauseOneSecond();
        agent.setSnmpVal("snmpTargetParamsMPModel" + instance, "3");
        agent.setSnmpVal("snmpTargetParamsSecurityModel" + instance, "3");
        agent.setSnmpVal("snmpTargetParamsSecurityName" + instance, trapUserName);
        agent.setSnmpVal("snmpTargetParamsSecurityLevel" + instance, Integer.toString(security));
        agent.setSnmpVal("snmpTargetParamsStorageType" + instance, "3");
        agent.setSnmpVal("snmpTargetParamsRowStatus" + instance, "1");
    }

    /**
     * Destroys the params row indexed by targetParamsName without an existence check.
     */
    public void removeTargetParams(String targetParamsName) throws SnmpException {
        LOG.log(Level.FINE, "targetParamsName={0}", targetParamsName);
        String instance = "." + SnmpUtils.toOidSuffix(targetParamsName);
        agent.setSnmpVal("snmpTargetParamsRowStatus" + instance, "6");
    }

    /**
     * Reads three single columns of the params row, passing the suffix without a leading dot
     * because getSnmpVal takes it separately. Codes outside the switches keep the defaults SnmpV1
     * and NoAuthNoPriv, so Invalid is never returned. Example: MPModel 3 and level 2 give SnmpV3
     * with AuthNoPriv.
     */
    public SnmpSecurityConfig getTargetParams(final String targetParamName) throws SnmpException {
        SnmpVersion version = SnmpVersion.SnmpV1;
        SecurityLevel security = SecurityLevel.NoAuthNoPriv;
        final String oidSuffix = SnmpUtils.toOidSuffix(targetParamName);
        final int mpModel = agent.getSnmpVal("snmpTargetParamsMPModel", oidSuffix).getIntValue();
        switch (mpModel) {
            case  0: version = SnmpVersion.SnmpV1;  break;
            case  1: version = SnmpVersion.SnmpV2c; break;
            case  2: version = SnmpVersion.SnmpV2u; break;
            case  3: version = SnmpVersion.SnmpV3;  break;
        }
        final int securityLevel = agent.getSnmpVal("snmpTargetParamsSecurityLevel", oidSuffix).getIntValue();
        switch (securityLevel) {
            case  1: security = SecurityLevel.NoAuthNoPriv; break;
            case  2: security = SecurityLevel.AuthNoPriv;   break;
            case  3: security = SecurityLevel.AuthPriv;     break;
        }
        final String userName = agent.getSnmpVal("snmpTargetParamsSecurityName", oidSuffix).getValue();
        return new SnmpSecurityConfig(version, security, userName);
    }
    
    /**
     * Columns come in the same order as in addTargetAddr, so index 0 is the row name and index 2
     * the transport address.
     */
    public MibTable getTargetAddrTable() throws SnmpException {
        final String[] columnNames = { "snmpTargetAddrName", "snmpTargetAddrTDomain",
                "snmpTargetAddrTAddress", "snmpTargetAddrTimeout",
                "snmpTargetAddrRetryCount", "snmpTargetAddrTagList",
                "snmpTargetAddrParams", "snmpTargetAddrStorageType",
                "snmpTargetAddrRowStatus" };
        return agent.getSnmpTable(columnNames);
    }
    
    /**
     * Performs the same destroy as removeTargetAddr, indexed by the name's character codes.
     */
    public void deleteTargetAddr(String targetAddrName) throws SnmpException {
        final String instance = "." + SnmpUtils.toOidSuffix(targetAddrName);
        agent.setSnmpVal("snmpTargetAddrRowStatus" + instance, "6");
    }
    
    /**
     * Dumps all three tables to standard error; only the last one ends with the End separator.
     */
    void printTables() throws SnmpException {
        LOG.log(Level.FINE, "Agent: {0}", agent.getIpAddr());

        final String[] notifyName = { "snmpNotifyName", "snmpNotifyTag", 
                "snmpNotifyType", "snmpNotifyStorageType", "snmpNotifyRowStatus" };
        SnmpUtils.printTable(agent.getSnmpTable(notifyName), "snmpNotifyTable", false, SnmpUtils.PrintStyle.Normal);

        final String[] targetAddr = { "snmpTargetAddrName", "snmpTargetAddrTDomain", 
                "snmpTargetAddrTAddress", "snmpTargetAddrTimeout",
                "snmpTargetAddrRetryCount", "snmpTargetAddrTagList", 
                "snmpTargetAddrParams", "snmpTargetAddrStorageType", 
                "snmpTargetAddrRowStatus" };
        SnmpUtils.printTable(agent.getSnmpTable(targetAddr), "snmpTargetAddrTable", false, SnmpUtils.PrintStyle.Normal);

        final String[] targetParams = { "snmpTargetParamsName", "snmpTargetParamsMPModel",
                "snmpTargetParamsSecurityModel", "snmpTargetParamsSecurityName",
                "snmpTargetParamsSecurityLevel", "snmpTargetParamsStorageType",
                "snmpTargetParamsRowStatus" };
        SnmpUtils.printTable(agent.getSnmpTable(targetParams), "snmpTargetParamsTable", false, SnmpUtils.PrintStyle.End);
    }
}
