/*
 * Reads, creates and deletes SNMPv3 trap users on an agent and copies enabled users into the
 * stored device credentials. setConfigObj must run first to set the agent and the TrapUser helper.
 * readValueTable lists users the helper reports as trap users, or whose entry state is 3, with
 * passwords masked and protocol OIDs turned into names. writeValueTable clones each new user from
 * the login stored for the agent's IP, then adds its group mapping, access and view.
 * deleteValueTable removes the user, its group mapping and its access.
 */
package com.renvaza.ihivision.multiconfig.performer.snmpv3traps;

import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.trap.SnmpSecurityUtils;
import com.renvaza.ihivision.model.trap.TrapUser;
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
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.ErrorPduException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TrapUserTableValueRequester
  implements ConfigTableValueRequester<ImplementDescription>
{
  private static final String STR_NAME = "UserName";
  private static final String STR_AUTH_TYPE = "UserAuthType";
  private static final String STR_AUTH_PASSWORD = "UserAuthPassword";
  private static final String STR_PRIV_TYPE = "UserPrivType";
  private static final String STR_PRIV_PASSWORD = "UserPrivPassword";
  private static final String STR_ENTRY_STATE = "EntryState";
  private ConfigDataSet agentValueTable = ConfigDataFactory.newConfigDataSet();
  private ConfigObjectHelper configObjHelper = null;
  private Agent agent = null;
  private TrapUser trapUser = null;
  private ImplementDescription implDescription;
  /**
   * Maps a row key to the user name. It is filled by readValueTable and read by deleteValueTable,
   * and entries are only added or overwritten.
   */
  private final HashMap<String, String> nameDict = new HashMap<String, String>();

  private static final Logger LOGGER = Logger.getLogger(TrapUserTableValueRequester.class.getName());

  @Override
  public void setConfigObj(ConfigObject configObj)
  {
    this.configObjHelper = new ConfigObjectHelper(configObj);
    this.agent = configObjHelper.getAgent();
    this.trapUser = new TrapUser(this.agent);
  }

  @Override
  public void setImplementDescription(ImplementDescription implDesc)
  {
    this.implDescription = implDesc;
  }

  @Override
  public ConfigDataSet readValueTable(Map<String, ConfigDataSet> tables2Join)
  {
    this.agentValueTable = ConfigDataFactory.newConfigDataSet();
    if (this.agent == null) {
      LOGGER.severe("agent: null");
      return this.agentValueTable;
    }

    try {
      for (MibVariableList var : this.trapUser.getUserTable().getMibVarLists()) {
        // Until this runs, agent and trapUser are null.
        ConfigRow configRow = ConfigDataFactory.newConfigRow();
        for (ImplementDescriptionValue idv : implDescription) {
          configRow.addValue(new ConfigValue(idv.name, ""));
        }

        ConfigData row = ConfigDataFactory.newConfigData();
        // Columns used: 1 name, 3 auth protocol, 4 privacy protocol, 5 entry state.
        String name = var.getValue(1);
        int entryState = var.getIntValue(5);
        row.addEntry(new ConfigValueEntry(STR_NAME, name));
        row.addEntry(new ConfigValueEntry(STR_AUTH_TYPE, getAuthStr(var.getValue(3))));
        // Passwords are not taken from the agent; each row carries a fixed mask instead.
        row.addEntry(new ConfigValueEntry(STR_AUTH_PASSWORD, "********"));
        row.addEntry(new ConfigValueEntry(STR_PRIV_TYPE, getPrivStr(var.getValue(4))));
        row.addEntry(new ConfigValueEntry(STR_PRIV_PASSWORD, "********"));
        row.addEntry(new ConfigValueEntry(STR_ENTRY_STATE, getEntryStateStr(entryState)));

        // A row with state 3 is kept even when isTrapUser is false, and it shows the state
        // "Invalid".
        if (this.trapUser.isTrapUser(name) || (entryState == 3))
        {
          this.agentValueTable.addData(row);
          this.nameDict.put(row.getKey(), name);
        }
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
    return this.agentValueTable;
  }

  @Override
  public void writeValueTable(ConfigDataSet newData)
  {
    if (this.agent == null) {
      LOGGER.severe("agent: null");
    }
    for (ConfigData row : newData.getAllData())
    {
      String userName = "";
      String authType = "";
      String authPassword = "";
      String privType = "";
      String privPassword = "";
      String entryState = "";

      // Fields missing from the row stay empty strings.
      for (ConfigValueEntry entry : row.getEntries()) {
        if (entry.name.equals(STR_NAME)) {
          userName = entry.value;
        } else if (entry.name.equals(STR_AUTH_TYPE)) {
          authType = entry.value;
        } else if (entry.name.equals(STR_AUTH_PASSWORD)) {
          authPassword = entry.value;
        } else if (entry.name.equals(STR_PRIV_TYPE)) {
          privType = entry.value;
        } else if (entry.name.equals(STR_PRIV_PASSWORD)) {
          privPassword = entry.value;
        } else if (entry.name.equals(STR_ENTRY_STATE)) {
          entryState = entry.value;
        }

      }

      String cloneUser = null, cloneAuhtPwd = null, clonePriPwd = null;
      // The credentials list is loaded once for each row and saved back at the end of that row.
      List<DeviceCredentials> tmpDeviceCred = UserPrefs.getTable(UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, DeviceCredentials.class);
      String ip2Find = this.agent.getIpAddr();
      // Only the first stored credentials entry whose IP equals the agent's address is used.
      for (DeviceCredentials dc : tmpDeviceCred) {
        if (dc.getIpAddr().equals(ip2Find)) {
          cloneUser = dc.getUsername();
          cloneAuhtPwd = dc.getAuthenticationPassword().getPassword();
          clonePriPwd = dc.getPrivacyPassword().getPassword();
          break;
        }
      }

      // Without a stored user for this address nothing can be cloned. The row fails, and later
      // rows in newData are not processed.
      if ((cloneUser == null) || (cloneUser.isEmpty())) {
        LOGGER.severe("No SNMP V3 user found!");
        throw new RuntimeException("No SNMP V3 user was found to be cloned. Cannot create/modify a user.");
      }
      try
      {
        // The agent's stored login is the clone source, and the new user takes the row's auth and
        // privacy settings. It is enabled only when the state is exactly "Enable".
        this.trapUser.cloneUser(cloneUser, cloneAuhtPwd, clonePriPwd, userName, authType, authPassword, privType, privPassword, entryState.equals("Enable"));
      }
      catch (SnmpException e)
      {
        if ((e instanceof ErrorPduException)) {
          ErrorPduException pduEx = (ErrorPduException)e;
          // Error code 3 at index 1 becomes a message naming the source user; every other SNMP
          // error is wrapped as it is.
          if ((pduEx.getErrorCode() == 3) && (pduEx.getErrorIndex() == 1)) {
            throw new RuntimeException("Cannot clone SNMP V3 user: " + cloneUser);
          }
        }

        throw new RuntimeException(e);
      }
      try {
        // Each user gets a group named after it, so user "ops" gets "ops_group"; deleteValueTable
        // builds the same name.
        trapUser.createSecurityToGroup(userName, userName + "_group");
      } catch (SnmpException e) {
        if ((e instanceof ErrorPduException)) {
          ErrorPduException pduEx = (ErrorPduException)e;
          if ((pduEx.getErrorCode() == 3) && (pduEx.getErrorIndex() == 1)) {
            LOGGER.info("vacmSecurityToGroupEntry does exist");
          }
        }
        // Errors here are only logged, so the cloned user stays and the steps below still run.
        LOGGER.log(Level.SEVERE, null, e);
      }
      try {
        // The level is derived from the auth and privacy types in the same way that
        // deleteValueTable derives it for deleteAccess.
        int iSecurityLevel = SnmpSecurityUtils.getSecurityLevel(authType, privType);
        trapUser.createAccess(userName + "_group", "snmp_v3_trap_view", iSecurityLevel);
      } catch (SnmpException e) {
        LOGGER.log(Level.SEVERE, null, e);
      }
      try {
        // All users share the view "snmp_v3_trap_view", and failures creating it are only logged.
        trapUser.createView("snmp_v3_trap_view", TrapUser.TRAP_VIEW_OID);
      } catch (SnmpException e) {
        LOGGER.log(Level.SEVERE, null, e);
      }
      //Update Device Credentials Table:
      if(entryState.equals("Enable")) {
        for (DeviceCredentials dc : tmpDeviceCred) {
          if (dc.getIpAddr().equals(ip2Find)) {
            dc.setTrapUsername(userName);
            dc.setTrapAuthentication(authType);
            dc.setTrapAuthenticationPassword(new PasswordString(authPassword));
            dc.setTrapPrivacy(privType);
            dc.setTrapPrivacyPassword(new PasswordString(privPassword));
            break;
          }
        }
      }

      // The table is saved and the model notified for every row, even when no credentials changed.
      UserPrefs.instance().setTable(UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, tmpDeviceCred, DeviceCredentials.class);
      HiVisionModel.instance().snmpConfigChanged(HiVisionModel.instance().getProject().getAgentList());
    }
  }

  @Override
  public void deleteValueTable(ConfigDataSet oldData)
  {
    if (this.agent == null) {
      LOGGER.severe("agent: null");
    }
    for (ConfigData row : oldData.getAllData()) {
      // The user name comes from nameDict, so the row must have been returned by an earlier read.
      String userName = (String)this.nameDict.get(row.getKey());
      String authType = "";
      String privType = "";
      for (ConfigValueEntry entry : row.getEntries()) {
        if (entry.name.equals(STR_AUTH_TYPE)) {
          authType = entry.value;
        } else if (entry.name.equals(STR_PRIV_TYPE)) {
          privType = entry.value;
        }

      }

      try
      {
        this.trapUser.deleteUser(userName);
        this.trapUser.deleteSecurityToGroup(userName, userName + "_group");
        // The types come from the row as readValueTable named them, for example "MD5" and "DES",
        // and they give the same level that writeValueTable used.
        int iSecurityLevel = SnmpSecurityUtils.getSecurityLevel(authType, privType);
        this.trapUser.deleteAccess(userName + "_group", iSecurityLevel);
      }
      catch (TimeoutPduException ex) {
        // A PDU timeout is rethrown inside an unchecked exception whose cause chain holds a
        // TimeoutException, and later rows are skipped.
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
   * Maps a privacy protocol OID to the name used in rows; the first OID gives an empty name, and
   * unknown OIDs give "Invalid".
   */
  private String getPrivStr(String privStr)
  {
    switch (privStr) {
    case "1.3.6.1.6.3.10.1.2.1":
      return "";
    case "1.3.6.1.6.3.10.1.2.2":
      return "DES";
    case "1.3.6.1.6.3.10.1.2.4":
      return "AES128";
    }
    return "Invalid";
  }

  /**
   * Maps an auth protocol OID to the name used in rows; the first OID gives an empty name, and
   * unknown OIDs give "Invalid".
   */
  private String getAuthStr(String authStr) {
    switch (authStr) {
    case "1.3.6.1.6.3.10.1.1.1":
      return "";
    case "1.3.6.1.6.3.10.1.1.2":
      return "MD5";
    case "1.3.6.1.6.3.10.1.1.3":
      return "SHA";
    }
    return "Invalid";
  }
}
