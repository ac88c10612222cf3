/*
 * Reads, creates and deletes SNMPv3 trap target addresses on an agent. setConfigObj must run
 * first, because it sets the agent and the TrapDestination that every other method uses.
 * readValueTable turns each target-address MIB row into a config row and keeps only rows whose
 * target params are SNMPv3. It records each row's name in nameDict, which deleteValueTable then
 * reads. SNMP failures in all three table methods are rethrown as RuntimeException.
 */
package com.renvaza.ihivision.multiconfig.performer.snmpv3traps;

import com.renvaza.common.utils.callback.CBDataSupport;
import com.renvaza.ihivision.model.trap.TrapDestination;
import com.renvaza.ihivision.model.trap.TrapDestinationEntry;
import com.renvaza.ihivision.multiconfig.performer.ConfigObjectHelper;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.multiconfig.config.ConfigObject;
import com.renvaza.multiconfig.config.ConfigValue;
import com.renvaza.multiconfig.config.ConfigValueEntry;
import com.renvaza.multiconfig.config.description.ImplementDescription;
import com.renvaza.multiconfig.config.description.ImplementDescriptionValue;
import com.renvaza.multiconfig.config.data.factory.ConfigDataFactory;
import com.renvaza.multiconfig.config.data.ConfigData;
import com.renvaza.multiconfig.config.data.ConfigDataSet;
import com.renvaza.multiconfig.config.data.ConfigRow;
import com.renvaza.multiconfig.controller.configperformer.ConfigTableValueRequester;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusEvent;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;
import java.util.logging.Logger;

public class TargetAddressTableValueRequester
  implements ConfigTableValueRequester<ImplementDescription>
{
  private static final String STR_NAME = "Name";
  private static final String STR_IP_ADDRESS = "IpAddress";
  private static final String STR_ENTRY_STATE = "EntryState";
  private static final String STR_SECURITY_MODEL = "SnmpSecurityModel";
  private static final String STR_SNMP_USER = "SnmpUser";
  /**
   * Replaced on each read, it holds the rows returned by the last readValueTable.
   */
  private ConfigDataSet agentValueTable = ConfigDataFactory.newConfigDataSet();
  private ConfigObjectHelper configObjHelper = null;
  private Agent agent = null;
  private TrapDestination trapDest = null;
  private ImplementDescription implDescription;
  /**
   * Maps a row key to the target-address name read from the agent. Entries are only added or
   * overwritten, never removed.
   */
  private final HashMap<String, String> nameDict = new HashMap<String, String>();
  /**
   * CBDataSupport for PerformerStatusEvent.
   */
  protected final CBDataSupport<PerformerStatusEvent> performerStatusCBSupport = new CBDataSupport<PerformerStatusEvent>();

  private static final Logger LOGGER = Logger.getLogger(TargetAddressTableValueRequester.class.getName());

  @Override
  public void setConfigObj(ConfigObject configObj)
  {
    // Until this runs, agent and trapDest are null.
    this.configObjHelper = new ConfigObjectHelper(configObj);
    this.agent = configObjHelper.getAgent();
    this.trapDest = new TrapDestination(this.agent);
  }

  @Override
  public void setImplementDescription(ImplementDescription implDesc)
  {
    this.implDescription = implDesc;
  }

  @Override
  public ConfigDataSet readValueTable(Map<String, ConfigDataSet> tables2Join)
  {
    // A fresh set each time, so rows from an earlier read never carry over; a null agent returns
    // it empty.
    this.agentValueTable = ConfigDataFactory.newConfigDataSet();
    if (this.agent == null) {
      LOGGER.severe("agent: null");
      return this.agentValueTable;
    }

    try {
      // Columns used: 0 name, 2 address, 6 target params name, 8 entry state.
      for (MibVariableList var : this.trapDest.getTargetAddressTable().getMibVarLists()) {
        ConfigRow configRow = ConfigDataFactory.newConfigRow();
        for (ImplementDescriptionValue idv : implDescription) {
          configRow.addValue(new ConfigValue(idv.name, ""));
        }

        ConfigData row = ConfigDataFactory.newConfigData();
        row.addEntry(new ConfigValueEntry(STR_NAME, var.getValue(0)));
        row.addEntry(new ConfigValueEntry(STR_IP_ADDRESS, var.getValue(2)));
        // State 1 becomes "Enable", 2 becomes "Disable", and any other value becomes "Invalid".
        row.addEntry(new ConfigValueEntry(STR_ENTRY_STATE, getEntryStateStr(var.getIntValue(8))));
        String param = var.getValue(6);
        // The params entry named in column 6 supplies the user, the security model and the SNMP
        // version.
        TrapDestinationEntry tde = this.trapDest.getTargetParams(param);
        row.addEntry(new ConfigValueEntry(STR_SNMP_USER, tde.userName));
        row.addEntry(new ConfigValueEntry(STR_SECURITY_MODEL, getSecurityModelStr(tde.securityModel)));
        // Non-v3 destinations are dropped, so they never reach this table or nameDict.
        if (tde.version == TrapDestinationEntry.SnmpVersion.SnmpV3)
        {
          this.agentValueTable.addData(row);
          this.nameDict.put(row.getKey(), var.getValue(0));
        }
      }
    }
    catch (TimeoutPduException ex) {
      // The unchecked wrapper carries a TimeoutException whose cause is the PDU timeout, so
      // callers can tell timeouts from other SNMP errors.
      TimeoutException e = new TimeoutException();
      e.initCause(ex);
      throw new RuntimeException(e);
    } catch (SnmpException ex) {
      SnmpException e = new SnmpException();
      e.initCause(ex);
      throw new RuntimeException(e);
    }

    return this.agentValueTable;
  }

  @Override
  public void writeValueTable(ConfigDataSet newData)
  {
    if (this.agent == null) {
      LOGGER.severe("agent: null");
    }
    try {
      for (ConfigData row : newData.getAllData()) {
        // Fields missing from the row stay empty, and the security model stays 0.
        String name = "";
        String ipAddress = "";
        String entryState = "";
        String snmpUser = "";
        int securityModel = 0;
        for (ConfigValueEntry entry : row.getEntries()) {
          if (entry.name.equals(STR_NAME)) {
            name = entry.value;
          } else if (entry.name.equals(STR_IP_ADDRESS)) {
            ipAddress = entry.value;
          } else if (entry.name.equals(STR_ENTRY_STATE)) {
            entryState = entry.value;
          } else if (entry.name.equals(STR_SNMP_USER)) {
            snmpUser = entry.value;
          } else if (entry.name.equals(STR_SECURITY_MODEL)) {
            // Example: "AuthPriv" gives 3, and an unknown string gives 0.
            securityModel = getSecurityModel(entry.value);
          }
        }
        // Example: user "ops" yields notify "ops_v3" and params "ops_v3_params". deleteValueTable
        // derives the same names, so both places must change together.
        String trapUser = snmpUser + "_v3";
        String trapParams = snmpUser + "_v3_params";
        // The notify and params entries are created before the address that names them.
        this.trapDest.createNotify(trapUser);
        this.trapDest.createTargetParams(trapParams, snmpUser, securityModel);
        // Only the exact string "Enable" passes true; "Disable", an empty value and "Invalid" all
        // pass false.
        this.trapDest.createTargetAddress(name, trapUser, trapParams, ipAddress, entryState.equals("Enable"));
      }
    }
    catch (TimeoutPduException ex) {
      TimeoutException e = new TimeoutException();
      e.initCause(ex);
      throw new RuntimeException(e);
    } catch (SnmpException ex) {
      SnmpException e = new SnmpException();
      e.initCause(ex);
      throw new RuntimeException(e);
    }
  }

  @Override
  public void deleteValueTable(ConfigDataSet oldData)
  {
    if (this.agent == null) {
      LOGGER.severe("agent: null");
    }

    for (ConfigData row : oldData.getAllData()) {
      // The name comes from nameDict rather than from the row, so the key must have been recorded
      // by an earlier read.
      String name = (String)this.nameDict.get(row.getKey());
      String snmpUser = "";
      for (ConfigValueEntry entry : row.getEntries()) {
        if (entry.name.equals(STR_SNMP_USER)) {
          snmpUser = entry.value;
        }

      }

      try
      {
        // Deleting the address first keeps the scan below from counting it as a user of the shared
        // entries.
        this.trapDest.deleteTargetAddress(name);
      } catch (TimeoutPduException ex) {
        TimeoutException e = new TimeoutException();
        e.initCause(ex);
        throw new RuntimeException(e);
      } catch (SnmpException ex) {
        SnmpException e = new SnmpException();
        e.initCause(ex);
        throw new RuntimeException(e);
      }
      try
      {
        // the user's notify and params entries stay while another target address still uses them
        boolean delete = true;
        // Every remaining address is checked, whatever its SNMP version; one match keeps "ops_v3"
        // and "ops_v3_params" for user "ops".
        for (MibVariableList var : trapDest.getTargetAddressTable().getMibVarLists()) {
          String param = var.getValue(6);
          TrapDestinationEntry tde = trapDest.getTargetParams(param);
          if (snmpUser.equals(tde.userName)) {
            delete = false;
            break;
          }
        }
        if (delete) {
          String trapUser = snmpUser + "_v3";
          String trapParams = snmpUser + "_v3_params";
          this.trapDest.deleteNotify(trapUser);
          this.trapDest.deleteTargetParams(trapParams);
        }
      }
      catch (TimeoutPduException ex) {
        TimeoutException e = new TimeoutException();
        e.initCause(ex);
        throw new RuntimeException(e);
      } catch (SnmpException ex) {
        SnmpException e = new SnmpException();
        e.initCause(ex);
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Only 1 and 2 have names; 3 and all other values give "Invalid".
   */
  private String getEntryStateStr(int entryState) {
    switch (entryState) {
    case 1:
      return "Enable";
    case 2:
      return "Disable";
    case 3:
    }
    return "Invalid";
  }

  /**
   * Inverse of getSecurityModelStr for the three named levels; any other string, empty included,
   * gives 0.
   */
  private int getSecurityModel(String securityModel)
  {
    switch (securityModel) {
    case "NoAuthNoPriv":
      return 1;
    case "AuthNoPriv":
      return 2;
    case "AuthPriv":
      return 3;
    }
    return 0;
  }

  /**
   * Produces the names that readValueTable stores and that getSecurityModel reads back on write.
   */
  private String getSecurityModelStr(TrapDestinationEntry.SecurityModel securityModel) {
    switch (securityModel) {
    case NoAuthNoPriv:
      return "NoAuthNoPriv";
    case AuthNoPriv:
      return "AuthNoPriv";
    case AuthPriv:
      return "AuthPriv";
    }
    return "Invalid";
  }
}
