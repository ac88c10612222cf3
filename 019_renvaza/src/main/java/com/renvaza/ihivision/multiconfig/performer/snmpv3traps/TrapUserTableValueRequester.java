/*
 * Reads the SNMPv3 trap users of one agent into a table of named values, and writes or deletes
 * such users from rows of that table. setConfigObj must be called first, since it sets the agent
 * and the SnmpV3TrapUser that every SNMP call goes through. A write creates the user by cloning
 * the SNMPv3 user stored in the device credentials for the agent's IP address. It then adds a
 * group mapping, an access entry and a shared view, and stores the trap credentials back into the
 * user preferences. A delete finds user names through nameDict, which only readValueTable fills,
 * so rows to delete must come from an earlier read on the same instance.
 */
package com.renvaza.ihivision.multiconfig.performer.snmpv3traps;

import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.snmpv3traps.SnmpV3TrapUser;
import com.renvaza.ihivision.model.snmpv3traps.SnmpV3TrapsHelper;
import com.renvaza.ihivision.multiconfig.performer.ConfigObjectHelper;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.multiconfig.controller.configperformer.TableValueRequester;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ImplementDescription;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableRow;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.ErrorPduException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TrapUserTableValueRequester implements TableValueRequester<ImplementDescription> {

    /**
     * Value names that serve as row keys in readValueTable, writeValueTable and deleteValueTable;
     * a key renamed in one place must be renamed in all of them.
     */
    private static final String STR_NAME = "UserName";
    private static final String STR_AUTH_TYPE = "UserAuthType";
    private static final String STR_AUTH_PASSWORD = "UserAuthPassword";
    private static final String STR_PRIV_TYPE = "UserPrivType";
    private static final String STR_PRIV_PASSWORD = "UserPrivPassword";
    private static final String STR_ENTRY_STATE = "EntryState";
    // shown in place of the passwords, which are never read back from the agent
    private static final String PASSWORD_MASK = "********";
    
    /**
     * Replaced by a new table on every readValueTable call.
     */
    private ConfigValueTable agentValueTable = DataContainerFactory.newConfigValueTable();

    private ConfigObjectHelper configObjHelper = null;
    private Agent agent = null;
    private SnmpV3TrapUser trapUser = null;
    private ImplementDescription implDescription;
    /**
     * Maps a row's unique ID to the user name it showed when read. deleteValueTable takes names
     * from here rather than from the row itself.
     */
    private final HashMap<String, String> nameDict = new HashMap<>();
    private static final Logger LOGGER = Logger.getLogger(TrapUserTableValueRequester.class.getName());
    
    /**
     * Builds the helper, the agent and the SnmpV3TrapUser from the config object; all three later
     * calls depend on it.
     */
    public void setConfigObj(ConfigObject configObj) {
        configObjHelper = new ConfigObjectHelper(configObj);
        agent = configObjHelper.getAgent();
        trapUser = new SnmpV3TrapUser(agent);
    }

    @Override
    public void setImplementDescription(ImplementDescription implDescription) {
        this.implDescription = implDescription;
    }

    /**
     * returns a table of the trap users of the selected agent.
     */
    @Override
    public ConfigValueTable readValueTable(Map<String, ConfigValueTable> tables2Join) {
        
        // A fresh table on each read, so rows from an earlier read are not carried over.
        agentValueTable = DataContainerFactory.newConfigValueTable();
        
        // Without an agent the result is an empty table, not an exception.
        if (agent == null) {
            LOGGER.severe("agent: null");
            return agentValueTable;
        }

        try {
            MibTable mibTable = trapUser.getSnmpV3UserTable();

            for (MibVariableList mibVar : mibTable.getMibVarLists()) {

                ConfigVariableRow tableInfo = DataContainerFactory.newConfigVariableRow();
            
                for (ImplementDescriptionValue descrVal : implDescription) {
            
                    tableInfo.setConfigData(new ConfigVariable(descrVal.identifier, ""));
                }

                ConfigValueRow agentValueRow = DataContainerFactory.newConfigValueRow();

                // Column 1 is taken as the user name, columns 3 and 4 as the auth and privacy
                // protocol values, and column 5 as the row status.
                String userName = mibVar.getValue(1);
                int status = mibVar.getIntValue(5);

                agentValueRow.setConfigData(new ConfigValue(STR_NAME, userName));

                agentValueRow.setConfigData(new ConfigValue(STR_AUTH_TYPE,
                        getAuthStr(mibVar.getValue(3))));
                // Passwords are never read back; the mask stands in for them, and writeValueTable
                // treats an unchanged mask as "keep the stored password".
                agentValueRow.setConfigData(new ConfigValue(STR_AUTH_PASSWORD, PASSWORD_MASK));
                agentValueRow.setConfigData(new ConfigValue(STR_PRIV_TYPE,
                        getPrivStr(mibVar.getValue(4))));
                agentValueRow.setConfigData(new ConfigValue(STR_PRIV_PASSWORD, PASSWORD_MASK));
                agentValueRow.setConfigData(new ConfigValue(STR_ENTRY_STATE,
                        getEntryStateStr(status)));

 
                // A row is listed, and gets a nameDict entry, only if the helper accepts the name
                // as a trap user or its status is 3, which shows as "Invalid".
                if (trapUser.isSnmpV3TrapUser(userName) || status == 3) { 
                    agentValueTable.addContainer(agentValueRow);
                    nameDict.put(agentValueRow.getUniqueId(), userName);
                }
            }
            
            } catch (TimeoutPduException ex) {
                // readValueTable declares no checked exceptions, so a timeout is wrapped as a
                // TimeoutException inside a RuntimeException, which keeps it apart from other SNMP
                // failures.
                TimeoutException toex = new TimeoutException();
                toex.initCause(ex);
                throw new RuntimeException(toex);
            } catch (SnmpException ex) {
                SnmpException sex = new SnmpException();
                sex.initCause(ex);
                throw new RuntimeException(sex);
            }

        return agentValueTable;
    }

    @Override
    public void writeValueTable(ConfigValueTable valueTable) {
        
        if (agent == null) {
            LOGGER.severe("agent: null");
        }

        // Each row is handled on its own. An exception from one row ends the call, and later rows
        // are not written.
        for (ConfigValueRow row : valueTable.getRowIterable()) {
 
            String name = "";
            String authType = "";
            String authPassword = "";
            String privType = "";
            String privPassword = "";
            String entryState = "";

 
            // Values missing from the row stay "", and an empty auth or privacy type matches the
            // "" that getAuthStr and getPrivStr return.
            for (ConfigValue configValue : row.getElementIterable()) {
                
                if (configValue.varName.equals(STR_NAME)) {
 
                     name = configValue.varValue;
                } else if(configValue.varName.equals(STR_AUTH_TYPE)) {
 
                     authType = configValue.varValue;
                } else if(configValue.varName.equals(STR_AUTH_PASSWORD)) {
 
                     authPassword = configValue.varValue;
                } else if(configValue.varName.equals(STR_PRIV_TYPE)) {
 
                     privType = configValue.varValue;
                } else if(configValue.varName.equals(STR_PRIV_PASSWORD)) {
 
                     privPassword = configValue.varValue;
                } else if(configValue.varName.equals(STR_ENTRY_STATE)) {
 
                     entryState = configValue.varValue;
                }

            }

	    // Get clonable SNMPv3 user name from DeviceCredentials.
            String cloneUser = null;
            String cloneAuthPassword = null;
            String clonePrivPassword = null;
	    // The credentials list is loaded once per row, changed in place below, and saved back at
	    // the end of the row.
	    List<DeviceCredentials> deviceCredentials = UserPrefs.getTable(
					UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE,
					DeviceCredentials.class);

	    String ipAddr = agent.getIpAddr();

	    // Only the first entry whose IP address equals the agent's is used; it supplies the user
	    // to clone and that user's passwords.
	    for (DeviceCredentials deviceCredential : deviceCredentials) {
		if (deviceCredential.getIpAddr().equals(ipAddr)) {
		    cloneUser = deviceCredential.getUsername();
		    cloneAuthPassword = deviceCredential.getAuthenticationPassword().getPassword();
		    clonePrivPassword = deviceCredential.getPrivacyPassword().getPassword();
		    // The table shows a fixed mask instead of the passwords; a row that still holds it
		    // keeps the passwords stored for this trap user.
		    if (name.equals(deviceCredential.getTrapUsername())) {
			if (authPassword.equals(PASSWORD_MASK))
			    authPassword = deviceCredential.getTrapAuthenticationPassword().getPassword();
			if (privPassword.equals(PASSWORD_MASK))
			    privPassword = deviceCredential.getTrapPrivacyPassword().getPassword();
		    }
		    break;
		}
	    }

	    // A mask left in a password that its protocol uses has no real password to write or store.
	    if ((!authType.isEmpty() && authPassword.equals(PASSWORD_MASK))
		    || (!privType.isEmpty() && privPassword.equals(PASSWORD_MASK))) {
		// For example, auth type "SHA" with the auth password still masked, and no stored trap
		// user of that name, gives this exception before any SNMP write.
		throw new RuntimeException(
			"The auth and privacy passwords of user " + name + " must be entered again.");
	    }

	    // No entry for the agent's IP address, or an empty username, stops the row before any SNMP
	    // request.
	    if (cloneUser==null || cloneUser.isEmpty()) {
		LOGGER.severe("No SNMP V3 user found!");
		throw new RuntimeException(
			"No SNMP V3 user was found to be cloned. Cannot create/modify a user.");
	    }

	    try {

		// The new user is created from cloneUser and its passwords and then gets its own protocols
		// and passwords. Only the exact entry state "Enable" makes it active.
		trapUser.addUser(
			    cloneUser,
			    cloneAuthPassword,
			    clonePrivPassword,
			    name,
			    authType,
			    authPassword,
			    privType,
			    privPassword,
			    entryState.equals("Enable") ? true : false
			);
	    } catch (SnmpException ex) {
		if (ex instanceof ErrorPduException) {
		    ErrorPduException epex = (ErrorPduException)ex;

		    // Error code 3 at index 1 is reported as a failed clone; every other SNMP error is
		    // rethrown wrapped.
		    if (epex.getErrorCode() == 3 && epex.getErrorIndex() == 1) {
			throw new RuntimeException(
			    "Cannot clone SNMP V3 user: " + cloneUser);
		    }
		}
		throw new RuntimeException(
		    ex);
	    }

            try {

               // Maps the user to the group "<name>_group". A failure here or in the next two
               // steps is only logged, so the row still goes on to store the credentials.
               trapUser.addUserAccess(
                  name,
                  name + "_group"
               );
            } catch (SnmpException ex) {

                if (ex instanceof ErrorPduException) {

                    ErrorPduException epex = (ErrorPduException) ex;

                    if (epex.getErrorCode() == 3 && epex.getErrorIndex() == 1) {

                        LOGGER.info("vacmSecurityToGroupEntry does exist");
                    }
                }

                LOGGER.log(Level.SEVERE, null, ex);
            }

            try {

                // The access level for the group comes from which of the auth and privacy types
                // are set.
                int securityLevel = SnmpV3TrapsHelper.getSecurityLevel(
                    authType, privType);

                trapUser.addAccess(
                    name + "_group",
                    "snmp_v3_trap_view",
                    securityLevel
                );
            } catch (SnmpException ex) {

                LOGGER.log(Level.SEVERE, null, ex);
            }

            try {

               // Every trap user gets the same view name, "snmp_v3_trap_view".
               trapUser.addView(
                   "snmp_v3_trap_view",
                   SnmpV3TrapUser.TRAP_VIEW_SUB_TREE
               );
            } catch (SnmpException ex) {

                LOGGER.log(Level.SEVERE, null, ex);
            }

	    // Store actual trap user credentials in DeviceCredentials.
	    if (entryState.equals("Enable"))
		for (DeviceCredentials deviceCredential : deviceCredentials) {
		    if (deviceCredential.getIpAddr().equals(ipAddr)) {
			deviceCredential.setTrapUsername(name);
			deviceCredential.setTrapAuthentication(authType);
			deviceCredential.setTrapAuthenticationPassword(new PasswordString(authPassword));
			deviceCredential.setTrapPrivacy(privType);
			deviceCredential.setTrapPrivacyPassword(new PasswordString(privPassword));
			break;
		    }
		}
	    UserPrefs.instance().setTable(
			    UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE,
				deviceCredentials, DeviceCredentials.class);
	    HiVisionModel.instance().snmpConfigChanged(
		    HiVisionModel.instance().getProject().getAgentList());
        }
    }

    @Override
    public void deleteValueTable(ConfigValueTable valueTable) {
        
        if (agent == null) {
            LOGGER.severe("agent: null");
        }

        for (ConfigValueRow row : valueTable.getRowIterable()) {
 
            // The name comes from nameDict. A row that readValueTable did not return gives null
            // here.
            String name = nameDict.get(row.getUniqueId());
            String authType = "";
            String privType = "";

            for (ConfigValue configValue : row.getElementIterable()) {
                
                if(configValue.varName.equals(STR_AUTH_TYPE)) {
 
                     authType = configValue.varValue;
                } else if(configValue.varName.equals(STR_PRIV_TYPE)) {
 
                     privType = configValue.varValue;
                }
            }
            
            try {
 
                // Removes the user, then its group mapping, then the group's access at the level
                // computed from the row's types. The shared view is not removed.
                trapUser.removeUser(name);

                trapUser.removeUserAccess(
                    name,
                    name + "_group"
                ); 

                int securityLevel = SnmpV3TrapsHelper.getSecurityLevel(
                    authType, privType);

                trapUser.removeAccess(
                    name + "_group",
                    securityLevel
                );
            } catch (TimeoutPduException ex) {
                // Wrapped the same way as in readValueTable, so callers see timeouts the same way
                // on read and delete.
                TimeoutException toex = new TimeoutException();
                toex.initCause(ex);
                throw new RuntimeException(toex);
            } catch (SnmpException ex) {
                SnmpException sex = new SnmpException();
                sex.initCause(ex);
                throw new RuntimeException(sex);
            }
        }
    }

    /**
     * 1 gives "Enable" and 2 gives "Disable"; 3 and any other status give "Invalid".
     */
    private String getEntryStateStr(int state) {

        switch(state) {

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
     * Maps a privacy protocol value to its table text. An unlisted value gives "Invalid" rather
     * than an exception.
     */
    private String getPrivStr(String value) {

        switch(value) {

            case "1.3.6.1.6.3.10.1.2.1":
                return "";
            case "1.3.6.1.6.3.10.1.2.2": 
                return "DES";
            case "1.3.6.1.6.3.10.1.2.4":
                return "AES128";
            default:
                return "Invalid";
        }
    }

    /**
     * Maps an auth protocol value to its table text in the same way as getPrivStr; unlisted values
     * give "Invalid".
     */
    private String getAuthStr(String value) {

        switch(value) {

            case "1.3.6.1.6.3.10.1.1.1":
                return "";
            case "1.3.6.1.6.3.10.1.1.2":
                return "MD5";
            case "1.3.6.1.6.3.10.1.1.3":
                return "SHA";
            default:
                return "Invalid";
        }
    }
}
