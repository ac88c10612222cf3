/*
 * Sets up an SNMPv3 agent so that a USM user can receive notifications, and takes that setup down
 * again. It clones a usmUserTable row and changes the clone's keys, maps the user to a VACM group,
 * creates the group's access row and a view tree entry, and removes each of these by writing
 * RowStatus destroy (6). All state lives on the device and is reached through the one Agent field.
 * The VACM add methods use the same sequence: createAndWait (5), a one second pause, the column
 * writes, then active (1). isSnmpV3TrapUser reads back the group mapping and access rows that
 * addUserAccess and addAccess write.
 */
package com.renvaza.ihivision.model.snmpv3traps;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.usm.USMPassword;

import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.RandomStringUtils;

public class SnmpV3TrapUser {
    /**
     * A suffix, not a full name: callers append it to the trap user's name to form the VACM group
     * name, so "trapv3user" becomes "trapv3user_group".
     */
    public static final String TRAP_GROUP_NAME = "_group";
    public static final String TRAP_VIEW_NAME = "snmp_v3_trap_view";
    /**
     * addView marks this subtree as included, so the view covers every OID under 1.
     */
    public static final Oid TRAP_VIEW_SUB_TREE = new Oid("1");
    
    private final static Logger LOGGER = Logger.getLogger(SnmpV3TrapUser.class.getName());
    private final Agent agent;

    public SnmpV3TrapUser(Agent agent) {
        this.agent = agent;
    }

    /**
     * The old passwords must be the cloned user's current ones, because each key change is derived
     * from the old and the new password. active chooses the final RowStatus: active (1) or
     * notInService (2).
     */
    public void addUser(
            String cloneFromUser, String oldAuthPasswd, String oldPrivPasswd,
            String newUser, String authType, String authPasswd,
            String privType, String privPasswd, boolean active)
            throws SnmpException {

        LOGGER.log(Level.FINE, "cloneFromUser={0} newUser={1}",
                new Object[]{cloneFromUser, newUser});

        // The engine ID is used twice: to build the table index and as the input that localizes
        // the key changes. If it is missing, nothing is written to the device.
        Oid engineId = agent.getSnmpVal("snmpEngineID", "0").getStringAsOidValue();
        if (engineId == null) {
            LOGGER.log(Level.SEVERE, "engineId not found!");
            return;
        }
        
        // Row indexes are the engine ID and then the user name, each with a length prefix. For
        // user "ab" the name part is "2.97.98".
        Oid cloneFromUserOid = new Oid("1.3.6.1.6.3.15.1.2.2.1.3." + 
                SnmpV3TrapsHelper.getOidFromOid(engineId, true) + 
                "." +
                SnmpV3TrapsHelper.getOidFromString(cloneFromUser, true));
        String newInstance = SnmpV3TrapsHelper.getOidFromOid(engineId, true) +
                "." +
                SnmpV3TrapsHelper.getOidFromString(newUser, true);
        
        // The value just read is written back. Under the TestAndIncr rules of usmUserSpinLock,
        // that set fails if another manager advanced the lock in between.
        MibVariable spinLock = agent.getSnmpVal("usmUserSpinLock", "0");
        agent.setSnmpVal("usmUserSpinLock", "0", spinLock.getValue());

        // Create new user:
        agent.setSnmpVals(new String[] {"usmUserCloneFrom", "usmUserStatus"},
                newInstance, new String[] {cloneFromUserOid.toString(), "5"});

        // The key changes below are applied to the cloned row, so the row is created first and
        // given a second to appear.
        SnmpV3TrapsHelper.sleep();
        
        // The privacy key change hashes with privType, or with authType when privType is DES or
        // AES128. If no key change can be computed, pkcValue is null and setUserPrivacy writes a
        // fixed protocol OID instead.
        OctetString pkcValue = getKeyChange(engineId, privType, authType, oldPrivPasswd, privPasswd);
        this.setUserPrivacy(newInstance, SnmpV3TrapsHelper.toHexString(pkcValue));
        
        // authType is passed twice because the auth key change always uses its own hash.
        OctetString akcValue = getKeyChange(engineId, authType, authType, oldAuthPasswd, authPasswd);
        this.setUserAuth(newInstance, SnmpV3TrapsHelper.toHexString(akcValue));

        agent.setSnmpVal("usmUserStatus", newInstance, active ? "1" : "2");
    }
    
    /**
     * Scans usmUserTable and destroys only the first row whose usmUserName equals user exactly.
     * Rows with the same name under other engine IDs are left alone. If nothing matches, the
     * method logs and returns without throwing.
     */
    public void removeUser(String user)
            throws SnmpException {
        LOGGER.log(Level.FINE, "user={0}", user);
        MibTable usmUserTable = agent.getSnmpTable(new String[]{
            "usmUserEngineID", "usmUserName", "usmUserSecurityName",
            "usmUserCloneFrom", "usmUserAuthProtocol"});
        
        for (MibVariableList mibVar : usmUserTable.getMibVarLists()) {
            // The first column's instance is the full row index (engine ID plus name), so it
            // addresses usmUserStatus in the same row.
            String instance = mibVar.getInstance(0);
            String userName = mibVar.getMibVariable(1).getValue();
            if (userName.equals(user)) {
                agent.setSnmpVal("usmUserStatus", instance, "6");
                return;
            }
        }
        
        LOGGER.log(Level.SEVERE, "User not found: user={0}", user);
    }

    /**
     * Here the instance is appended to the column name rather than passed separately. ".3."
     * selects security model 3 (USM), then the length-prefixed name follows, so "ab" gives
     * ".3.2.97.98". Storage type 3 is nonVolatile.
     */
    public void addUserAccess(String userSecurityName, String accessGroupName)
            throws SnmpException {
        LOGGER.log(Level.FINE, "userSecurityName={0} accessGroupName={1}",
                new Object[]{userSecurityName, accessGroupName});

        String instance = ".3." + SnmpV3TrapsHelper.getOidFromString(userSecurityName, true);
        agent.setSnmpVal("vacmSecurityToGroupStatus" + instance, "5");
        SnmpV3TrapsHelper.sleep();
        agent.setSnmpVal("vacmGroupName" + instance, accessGroupName);
        agent.setSnmpVal("vacmSecurityToGroupStorageType" + instance, "3");
        agent.setSnmpVal("vacmSecurityToGroupStatus" + instance, "1");
    }

    /**
     * accessGroupName is only logged; the row is found by security model and user name alone.
     */
    public void removeUserAccess(String userSecurityName, String accessGroupName)
            throws SnmpException {
        LOGGER.log(Level.FINE, "userSecurityName={0} accessGroupName={1}",
                new Object[]{userSecurityName, accessGroupName});

        String instance = ".3." + SnmpV3TrapsHelper.getOidFromString(userSecurityName, true);
        agent.setSnmpVal("vacmSecurityToGroupStatus" + instance, "6");
    }
    
    /**
     * The index is the length-prefixed group name, 0 for an empty context prefix, 3 for USM, then
     * securityLevel. removeAccess must get the same securityLevel, or it addresses a different
     * row. The read and write views are set to "none", so only notifications get through.
     */
    public void addAccess(String groupName, String notifyViewName, int securityLevel)
            throws SnmpException {
        LOGGER.log(Level.FINE, "groupName={0} notifyViewName={1}",
                new Object[]{groupName, notifyViewName});

        String instance = "." + SnmpV3TrapsHelper.getOidFromString(groupName, true)
                + ".0.3." + securityLevel;
        agent.setSnmpVal("vacmAccessStatus" + instance, "5");
        SnmpV3TrapsHelper.sleep();
        // A contextMatch of 1 requires the context name to match the empty prefix exactly.
        agent.setSnmpVal("vacmAccessContextMatch" + instance, "1");
        agent.setSnmpVal("vacmAccessReadViewName" + instance, "none");
        agent.setSnmpVal("vacmAccessWriteViewName" + instance, "none");
        agent.setSnmpVal("vacmAccessNotifyViewName" + instance, notifyViewName);
        agent.setSnmpVal("vacmAccessStorageType" + instance, "3");
        agent.setSnmpVal("vacmAccessStatus" + instance, "1");
    }
    
    public void removeAccess(String groupName, int securityLevel)
            throws SnmpException {
        LOGGER.log(Level.FINE, "groupName={0}", groupName);

        String instance = "." + SnmpV3TrapsHelper.getOidFromString(groupName, true)
                + ".0.3." + securityLevel;
        agent.setSnmpVal("vacmAccessStatus" + instance, "6");
    }
    
    /**
     * The index is the length-prefixed view name followed by the length-prefixed subtree. View "v"
     * with subtree 1 gives ".1.118.1.1". Type 1 includes the subtree and storage type 3 is
     * nonVolatile.
     */
    public void addView(String viewName, Oid subTree)
            throws SnmpException {
        LOGGER.log(Level.FINE, "viewName={0}", viewName);

        String instance = "." + SnmpV3TrapsHelper.getOidFromString(viewName, true)
                + "." + SnmpV3TrapsHelper.getOidFromOid(subTree, true);
        agent.setSnmpVal("vacmViewTreeFamilyStatus" + instance, "5");
        SnmpV3TrapsHelper.sleep();
        agent.setSnmpVal("vacmViewTreeFamilyType" + instance, "1");
        agent.setSnmpVal("vacmViewTreeFamilyStorageType" + instance, "3");
        agent.setSnmpVal("vacmViewTreeFamilyStatus" + instance, "1");
    }
    
    void removeView(String viewName, Oid subTree)
            throws SnmpException {
        LOGGER.log(Level.FINE, "viewName={0}", viewName);

        String instance = "." + SnmpV3TrapsHelper.getOidFromString(viewName, true)
                + "." + SnmpV3TrapsHelper.getOidFromOid(subTree, true);
        agent.setSnmpVal("vacmViewTreeFamilyStatus" + instance, "6");
    }
    
    /**
     * Dumps the four tables to stderr through printTable; only the last one gets the End
     * separator.
     */
    void printUserTables()
            throws SnmpException {
        LOGGER.log(Level.INFO, "Agent: {0}", agent.getIpAddr());

        MibTable mibTable = agent.getSnmpTable(new String[] {
            "usmUserEngineID", "usmUserName", "usmUserSecurityName",
            "usmUserCloneFrom", "usmUserAuthProtocol"});
        SnmpV3TrapsHelper.printTable(mibTable, "usmUserTable", false, SnmpV3TrapsHelper.TableSeparator.Normal);
        
        mibTable = agent.getSnmpTable(new String[] {
            "vacmSecurityModel", "vacmSecurityName", "vacmGroupName",
            "vacmSecurityToGroupStorageType", "vacmSecurityToGroupStatus"});
        SnmpV3TrapsHelper.printTable(mibTable, "vacmSecurityToGroupTable", false, SnmpV3TrapsHelper.TableSeparator.Normal);

        mibTable = agent.getSnmpTable(new String[] {
            "vacmAccessContextPrefix", "vacmAccessSecurityModel",
            "vacmAccessSecurityLevel", "vacmAccessContextMatch",
            "vacmAccessReadViewName", "vacmAccessWriteViewName", "vacmAccessNotifyViewName",
            "vacmAccessStorageType", "vacmAccessStatus"});
        SnmpV3TrapsHelper.printTable(mibTable, "vacmAccessTable", false, SnmpV3TrapsHelper.TableSeparator.Normal);

        mibTable = agent.getSnmpTable(new String[] {
            "vacmViewTreeFamilyViewName", "vacmViewTreeFamilySubtree", "vacmViewTreeFamilyMask",
            "vacmViewTreeFamilyType", "vacmViewTreeFamilyStorageType", "vacmViewTreeFamilyStatus"});
        SnmpV3TrapsHelper.printTable(mibTable, "vacmViewTreeFamilyTable", false, SnmpV3TrapsHelper.TableSeparator.End);
    }
    
    /**
     * The key change is sent in the same set as a random marker in usmUserPublic. Reading the
     * marker back confirms that this very set was applied. If a different value comes back, the
     * write is retried with a fresh marker and a fresh spin-lock read.
     */
    private void setUserPrivacy(String instance, String pkcValue)
            throws SnmpException {
        if (pkcValue != null) {
            int i = 0;
            String randomValueSet, randomValueGet;
            do {
                // Generate a random value:
                randomValueSet = SnmpV3TrapsHelper.toHexString(RandomStringUtils.randomAlphanumeric(8));

                // Advance the spin lock, then set the key change together with the random value:
                {
                    // The lock is read again on every attempt, so each retry is guarded by a
                    // current value.
                    MibVariable spinLock = agent.getSnmpVal("usmUserSpinLock", "0");
                    agent.setSnmpVal("usmUserSpinLock", "0", spinLock.getValue());
                    agent.setSnmpVals(
                            new String[]{"usmUserPrivKeyChange", "usmUserPublic"},
                            instance, new String[]{pkcValue, randomValueSet});
                }

                // Read the random value from device:
                randomValueGet = agent.getSnmpVal("usmUserPublic", instance).getValue();
                // This stops the loop after the tenth write, before that write's marker is
                // compared.
                if (++i >= 10) {
                    LOGGER.severe("Random value is not the one we set!");
                    return;
                }
            } while (!randomValueGet.equals(randomValueSet));
        } else {
            // Reached when getKeyChange failed; the protocol column is set to a fixed OID instead
            // of changing a key.
            agent.setSnmpVal("usmUserPrivProtocol", instance, "1.3.6.1.6.3.10.1.2.1");
        }
    }

    /**
     * Works like setUserPrivacy, but writes the auth key-change and protocol columns.
     */
    private void setUserAuth(String instance, String akcValue)
            throws SnmpException {
        if (akcValue != null) {
            int i = 0;
            String randomValueSet, randomValueGet;
            do {
                // Generate a random value:
                randomValueSet = SnmpV3TrapsHelper.toHexString(RandomStringUtils.randomAlphanumeric(8));
                
                // Advance the spin lock, then set the key change together with the random value:
                {
                    MibVariable spinLock = agent.getSnmpVal("usmUserSpinLock", "0");
                    agent.setSnmpVal("usmUserSpinLock", "0", spinLock.getValue());
                    agent.setSnmpVals(
                            new String[]{"usmUserAuthKeyChange", "usmUserPublic"},
                            instance, new String[]{akcValue, randomValueSet});
                }

                // Read the random value from device:
                randomValueGet = agent.getSnmpVal("usmUserPublic", instance).getValue();
                if (++i >= 10) {
                    LOGGER.severe("Random value is not the one we set!");
                    return;
                }
            } while (!randomValueGet.equals(randomValueSet));
        } else {
            agent.setSnmpVal("usmUserAuthProtocol", instance, "1.3.6.1.6.3.10.1.1.1");
        }
    }

    /**
     * The random length is chosen before protocol is replaced. With privType "AES128" and authType
     * "SHA", the random part is 16 bytes and the hash is SHA. With "DES" and "MD5", it is 16 bytes
     * and MD5.
     */
    private static OctetString getKeyChange(Oid engineId, String protocol, String authProtocol, String currentPassword, String newPassword) {
        // The random part has the key's length: 16 bytes for MD5, DES and AES128, 20 for SHA.
        int ramdomLength = protocol.equals("SHA") ? 20 : 16;
        // DES and AES128 key changes are computed with the hash of the authentication protocol:
        if (protocol.equals("DES") || protocol.equals("AES128")) {
            protocol = authProtocol;
        }
        try {
            OctetString eID = new OctetString(engineId.toByteArray());
            OctetString random = SnmpV3TrapsHelper.randomOctetString(ramdomLength);
            // getBytes() with no argument uses the platform default charset, so non-ASCII
            // passwords depend on the JVM's settings.
            OctetString currentPasswordOS = new OctetString(currentPassword.getBytes());
            OctetString newPasswordOS = new OctetString(newPassword.getBytes());
            return USMPassword.getKeyChange(
                    random, protocol, eID, currentPasswordOS, newPasswordOS);
        } catch (NoSuchAlgorithmException ex) {
            // A null result makes setUserPrivacy and setUserAuth take their fallback branch.
            Logger.getLogger(SnmpV3TrapUser.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * The columns are returned in the order listed, for callers that read them by position.
     */
    public MibTable getSnmpV3UserTable() throws SnmpException {
        return agent.getSnmpTable(new String[]{"usmUserEngineID", "usmUserName",
            "usmUserSecurityName", "usmUserAuthProtocol", "usmUserPrivProtocol", "usmUserStatus"});
    }
    
    /**
     * First finds the user's VACM group; the instance has no leading dot here because it is passed
     * separately. It then looks for any access row of that group whose notify view is
     * TRAP_VIEW_NAME. The security level is not checked.
     */
    public boolean isSnmpV3TrapUser(String userName) throws SnmpException {
        String instance = "3." + SnmpV3TrapsHelper.getOidFromString(userName, true);
        MibVariable mv = agent.getSnmpVal("vacmGroupName", instance);
        String groupName = mv.getValue();
        
        // Access table rows are indexed by the length-prefixed group name first.
        String groupPrefix = SnmpV3TrapsHelper.getOidFromString(groupName, true) + ".";
        MibTable mtAccess = agent.getSnmpTable(new String[]{
            "vacmAccessNotifyViewName"});
        for (MibVariableList mvlAccess : mtAccess.getMibVarLists()) {
            String accessInstance = mvlAccess.getInstance(0);
            // Instances may carry a leading dot; it is stripped so the prefix comparison works.
            if (accessInstance.startsWith(".")) {
                accessInstance = accessInstance.substring(1);
            }
            if (accessInstance.startsWith(groupPrefix) &&
                    mvlAccess.getDisplayValue(0).equals(TRAP_VIEW_NAME)) {
                return true;
            }
        }
        
        return false;
    }

}
