/*
 * Reads and edits SNMPv3 trap destinations on an agent through an SnmpV3TrapDest built around that
 * agent. readValueTable turns each target address entry that belongs to an SNMPv3 user into a row
 * holding name, IP address, entry state, user and security model, and remembers each row's entry
 * name by row id. writeValueTable creates a notify entry, target parameters and a target address
 * for each row, all named from the user name. deleteValueTable removes the target address under
 * the remembered name and drops the user's notify entry and parameters once no address refers to
 * that user. setConfigObj must be called before the other methods.
 */
package com.renvaza.ihivision.multiconfig.performer.snmpv3traps;

import com.renvaza.common.utils.callback.CBDataSupport;
import com.renvaza.ihivision.model.snmpv3traps.SnmpV3TrapDest;
import com.renvaza.ihivision.model.snmpv3traps.TrapDestInfo;
import com.renvaza.ihivision.multiconfig.performer.ConfigObjectHelper;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusCB;
import com.renvaza.multiconfig.controller.configperformer.TableValueRequester;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ImplementDescription;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableRow;
import com.renvaza.multiconfig.model.datacontainer.RowDataContainer;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;
import java.util.logging.Logger;

public class TargetAddressTableValueRequester implements TableValueRequester<ImplementDescription>
{

    /**
     * Column identifiers shared by reads, writes and deletes; a row's values are matched against
     * these names.
     */
    private static final String STR_NAME = "Name";
    private static final String STR_IP_ADDRESS = "IpAddress";
    private static final String STR_ENTRY_STATE = "EntryState";
    private static final String STR_SECURITY_MODEL = "SnmpSecurityModel";
    private static final String STR_SNMP_USER = "SnmpUser";

    /**
     * Joined table
     */
    private ConfigValueTable agentValueTable = DataContainerFactory.newConfigValueTable();

    private ConfigObjectHelper configObjHelper = null;

    private Agent agent = null;

    private SnmpV3TrapDest trapDest = null;

    private ImplementDescription implDescription;

    /**
     * Maps a row's unique id to its target address entry name; readValueTable fills it and
     * deleteValueTable uses it to name the entry to remove.
     */
    private final HashMap<String, String> nameDict = new HashMap<String, String>();

    // Observer pattern stuff
    protected final CBDataSupport<PerformerStatusCB> performerStatusCBSupport = new CBDataSupport<PerformerStatusCB>();
    private static final Logger LOGGER = Logger.getLogger(TargetAddressTableValueRequester.class.getName());

    public void setConfigObj(ConfigObject configObj)
    {
        this.configObjHelper = new ConfigObjectHelper(configObj);
        this.agent = configObjHelper.getAgent();
        // Every read, write and delete goes through this helper, so it is rebuilt whenever the
        // config object changes.
        trapDest = new SnmpV3TrapDest(agent);
    }

    public void setImplementDescription(ImplementDescription implDescription)
    {
        this.implDescription = implDescription;
    }

    public ConfigValueTable readValueTable(Map<String, ConfigValueTable> tables2Join)
    {
        // Each read starts from a fresh table, so a missing agent yields an empty table rather
        // than the rows of an earlier read.
        agentValueTable = DataContainerFactory.newConfigValueTable();
        if (agent == null)
        {
            LOGGER.severe("agent: null");
            return agentValueTable;
        }
        try
        {
            MibTable mibTable = trapDest.getSnmpTargetAddrTable();

            for (MibVariableList mibVar : mibTable.getMibVarLists())
            {
                ConfigVariableRow tableInfo = DataContainerFactory.newConfigVariableRow();
                for (ImplementDescriptionValue descrVal : implDescription)
                {
                    tableInfo.setConfigData(new ConfigVariable(descrVal.identifier, ""));
                }
                ConfigValueRow agentValueRow = DataContainerFactory.newConfigValueRow();

                // Columns are taken by position from the MIB row: index 0 is the name, 2 the
                // address, 8 the state code, and 6 the parameters name used to look up the user.
                agentValueRow.setConfigData(new ConfigValue(STR_NAME, mibVar.getValue(0)));
                agentValueRow.setConfigData(new ConfigValue(STR_IP_ADDRESS, mibVar.getValue(2)));
                // A state code of 1 shows as "Enable", 2 as "Disable", and any other code as
                // "Invalid".
                agentValueRow.setConfigData(new ConfigValue(STR_ENTRY_STATE, getEntryStateStr(mibVar.getIntValue(8))));

                String targetAddrParams = mibVar.getValue(6);
                // The parameters name leads to the user name, security level and SNMP version
                // behind this entry.
                TrapDestInfo ui = trapDest.getUserInfo(targetAddrParams);

                agentValueRow.setConfigData(new ConfigValue(STR_SNMP_USER, ui.userName));
                agentValueRow.setConfigData(new ConfigValue(STR_SECURITY_MODEL, getSecurityModelStr(ui.snmpSecurityLevel)));

                // A row is built for every entry but kept only when the user is SNMPv3, so entries
                // for other versions never reach the table or nameDict.
                if (ui.snmpVersion == TrapDestInfo.SnmpVersion.SnmpV3)
                {
                    agentValueTable.addContainer((RowDataContainer) agentValueRow);
                    nameDict.put(agentValueRow.getUniqueId(), mibVar.getValue(0));
                }
            }

        }
        catch (TimeoutPduException ex)
        {
            // A PDU timeout is thrown as a RuntimeException whose cause is a TimeoutException that
            // wraps the original, so callers can tell timeouts apart by inspecting the cause.
            TimeoutException toex = new TimeoutException();
            toex.initCause(ex);
            throw new RuntimeException(toex);
        }
        catch (SnmpException ex)
        {
            // Other SNMP failures are thrown as a RuntimeException around a new SnmpException that
            // has the original as its cause.
            SnmpException sex = new SnmpException();
            sex.initCause(ex);
            throw new RuntimeException(sex);
        }
        return agentValueTable;
    }

    public void writeValueTable(ConfigValueTable valueTable)
    {
        if (agent == null)
        {
            LOGGER.severe("agent: null");
        }
        try
        {
            for (ConfigValueRow row : valueTable.getRowIterable())
            {
                // A column missing from the row keeps these defaults: empty strings, and 0 for the
                // security model.
                String name = "";
                String ipAddr = "";
                String state = "";
                String snmpUser = "";
                int securityModel = 0;

                for (ConfigValue configValue : row.getElementIterable())
                {
                    if (configValue.varName.equals(STR_NAME))
                    {
                        name = configValue.varValue;
                    }
                    else if (configValue.varName.equals(STR_IP_ADDRESS))
                    {
                        ipAddr = configValue.varValue;
                    }
                    else if (configValue.varName.equals(STR_ENTRY_STATE))
                    {
                        state = configValue.varValue;
                    }
                    else if (configValue.varName.equals(STR_SNMP_USER))
                    {
                        snmpUser = configValue.varValue;
                    }
                    else if (configValue.varName.equals(STR_SECURITY_MODEL))
                    {
                        // The security model text is turned back into the number passed to
                        // addTargetParams, for example "AuthPriv" gives 3.
                        securityModel = getSecurityModel(configValue.varValue);
                    }
                }

                // The notify entry and the parameters are named from the user, so every address of
                // one user shares them; for example, user "ops" yields "ops_v3" and
                // "ops_v3_params".
                String targetAddrName = snmpUser + "_v3";
                String targetParamsName = snmpUser + "_v3_params";
                trapDest.addNotifyEntry(targetAddrName);
                trapDest.addTargetParams(targetParamsName, snmpUser, securityModel);
                // The entry is enabled only when the state text is exactly "Enable"; "Disable",
                // "Invalid" or an empty state all pass false.
                trapDest.addTargetAddr(name, targetAddrName, targetParamsName, ipAddr, state.equals("Enable"));
            }
        }
        catch (TimeoutPduException ex)
        {
            TimeoutException toex = new TimeoutException();
            toex.initCause(ex);
            throw new RuntimeException(toex);
        }
        catch (SnmpException ex)
        {
            SnmpException sex = new SnmpException();
            sex.initCause(ex);
            throw new RuntimeException(sex);
        }
    }

    public void deleteValueTable(ConfigValueTable valueTable)
    {
        if (agent == null)
        {
            LOGGER.severe("agent: null");
        }
        for (ConfigValueRow row : valueTable.getRowIterable())
        {
            // The entry name comes from the last read rather than from the row's Name value, so a
            // modified row deletes the entry under its pre-edit name.
            String name = nameDict.get(row.getUniqueId());
            String snmpUser = "";
            // The user name is read from the row being deleted; for a modification the handler
            // passes the cached pre-edit row, so this is the old user.
            for (ConfigValue configValue : row.getElementIterable())
            {
                if (configValue.varName.equals(STR_SNMP_USER))
                {
                    snmpUser = configValue.varValue;
                }
            }

            try
            {
                trapDest.deleteSnmpTargetAddrEntry(name);
            }
            catch (TimeoutPduException ex)
            {
                TimeoutException toex = new TimeoutException();
                toex.initCause(ex);
                throw new RuntimeException(toex);
            }
            catch (SnmpException ex)
            {
                SnmpException sex = new SnmpException();
                sex.initCause(ex);
                throw new RuntimeException(sex);
            }

            // check if the user name can be removed too
            try
            {
                // After the delete, the remaining target addresses are scanned, and if none of
                // them uses this user, the user's notify entry and parameters are removed as well.
                // Example: deleting the last address of user "ops" removes "ops_v3" and
                // "ops_v3_params", while a second address for "ops" keeps them.
                MibTable mibTable = trapDest.getSnmpTargetAddrTable();
                boolean found = false;

                for (MibVariableList mibVar : mibTable.getMibVarLists())
                {
                    String targetAddrParams = mibVar.getValue(6);
                    TrapDestInfo ui = trapDest.getUserInfo(targetAddrParams);
                    if (snmpUser.equals(ui.userName))
                    {
                        found = true;
                        break;
                    }
                }
                if (!found)
                {
                    String targetAddrName = snmpUser + "_v3";
                    String targetParamsName = snmpUser + "_v3_params";
                    trapDest.removeNotifyEntry(targetAddrName);
                    trapDest.removeTargetParams(targetParamsName);
                }

            }
            catch (TimeoutPduException ex)
            {
                TimeoutException toex = new TimeoutException();
                toex.initCause(ex);
                throw new RuntimeException(toex);
            }
            catch (SnmpException ex)
            {
                SnmpException sex = new SnmpException();
                sex.initCause(ex);
                throw new RuntimeException(sex);
            }

        }
    }

    /**
     * Turns the state code from the MIB row into display text; codes 3 and above, 0 and negative
     * codes all give "Invalid".
     */
    private String getEntryStateStr(int state)
    {
        switch (state)
        {
            case 1:
                return "Enable";
            case 2:
                return "Disable";
            case 3:
                return "Invalid";
            default:
                return "Invalid";
        }
    }

    /**
     * Reverses getSecurityModelStr for writes: NoAuthNoPriv gives 1, AuthNoPriv 2 and AuthPriv 3;
     * any other text, including "Invalid", gives 0.
     */
    private int getSecurityModel(String value)
    {
        switch (value)
        {
            case "NoAuthNoPriv":
                return 1;
            case "AuthNoPriv":
                return 2;
            case "AuthPriv":
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Gives the text for a security level, using the same strings that getSecurityModel accepts; a
     * level outside the three named ones shows as "Invalid".
     */
    private String getSecurityModelStr(TrapDestInfo.SnmpSecurityLevel value)
    {
        switch (value)
        {
            case NoAuthNoPriv:
                return "NoAuthNoPriv";
            case AuthNoPriv:
                return "AuthNoPriv";
            case AuthPriv:
                return "AuthPriv";
            default:
                return "Invalid";
        }
    }
}
