/*
 * Configures an agent's SNMPv3 users and VACM access through the Agent given at construction.
 * addUser clones a USM user row and changes its keys, addUserToGroup maps a security name to a
 * group, addAccess gives that group a notify view, and addViewTree puts a subtree into a view.
 * hasTrapViewAccess walks back along this chain of user, group and access row, looking for
 * TRAP_VIEW_NAME. Creates write RowStatus 5, pause one second, write the columns and then write 1
 * or 2; removals write 6. Unlike SnmpTargetManager, the indexes here use length-prefixed string
 * and OID suffixes.
 */
package com.renvaza.ihivision.model.snmp;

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

/**
 * This class manages User parameters.
 *
 * <ul>
 * <li> USM MIB: Values and actions in {@code usmUserTable} possibility to create (clone) a new user, changing its view and security model (with or
 * without password for authentication)
 * <li> VACM MIB (view(s), group and ...): Supported values and actions in {@code vacmViewTreeFamilyTable}, {@code vacmSecurityToGroupTable}, and {@code
 * vacmAccessTable}.
 * </ul>
 */
public class SnmpUserManager {

    /**
     * The view name that hasTrapViewAccess looks for in the access table's notify view column.
     */
    public static final String TRAP_VIEW_NAME = "snmp_v3_trap_view";
    public static final String GROUP_SUFFIX = "_group";
    public static final Oid ROOT_OID = new Oid("1");
    private static final Logger LOG = Logger.getLogger(SnmpUserManager.class.getName());
    /**
     * The agent that all reads and writes use; it is set once in the constructor.
     */
    private final Agent agent;

    public SnmpUserManager(Agent agent) {
        this.agent = agent;
    }

    /**
     * Creates newUserName as a clone of cloneFromUser on the agent's own engine, then replaces the
     * copied keys with key changes computed from old and new passwords. The old passwords must
     * therefore be the clone source's. If no engine ID is found, the method logs and returns
     * before any write, without throwing.
     */
    public void addUser(
            String cloneFromUser,
            String oldAuthPassword,
            String oldPrivPassword,
            String newUserName,
            String authProtocol,
            String newAuthPassword,
            String privProtocol,
            String newPrivPassword,
            boolean enabled) throws SnmpException {
        LOG.log(Level.FINE, "cloneFromUser={0} newUser={1}", new Object[]{cloneFromUser, newUserName});
        Oid engineId = agent.getSnmpVal("snmpEngineID", "0").getStringAsOidValue();
        if (engineId == null) {
            LOG.log(Level.SEVERE, "engineId not found!");
            return;
        }

        // TODO check that newUserName does not exist
        final Oid cloneFromInstance = new Oid("1.3.6.1.6.3.15.1.2.2.1.3." + SnmpUtils.oidToSuffix(engineId, true) + "." + SnmpUtils.toOidSuffixWithLength(cloneFromUser, true));
        final String instance = SnmpUtils.oidToSuffix(engineId, true) + "." + SnmpUtils.toOidSuffixWithLength(newUserName, true);
        {
            // Re-set the spin lock to its current value before changing the user
            MibVariable spinLock = agent.getSnmpVal("usmUserSpinLock", "0");
            // Under the USM spin-lock rule, this set succeeds only if no other manager changed the
            // lock since the read above.
            agent.setSnmpVal("usmUserSpinLock", "0", spinLock.getValue());
        }

        final String[] names = {"usmUserCloneFrom", "usmUserStatus"};
        final String[] values = new String[]{cloneFromInstance.toString(), "5"};
        // Writing usmUserCloneFrom together with createAndWait makes the agent copy the source
        // user's protocols and keys into the new row.
        agent.setSnmpVals(names, instance, values);
        SnmpUtils.pauseOneSecond();
        // The privacy key is set before the authentication key. If computeKeyChange fails,
        // toHexString passes null on and the setter writes a protocol OID instead of a key change.
        setPrivKey(instance, SnmpUtils.toHexString(computeKeyChange(engineId, privProtocol, oldPrivPassword, newPrivPassword)));
        setAuthKey(instance, SnmpUtils.toHexString(computeKeyChange(engineId, authProtocol, oldAuthPassword, newAuthPassword)));
        // With enabled false the user stays notInService (2).
        agent.setSnmpVal("usmUserStatus", instance, (enabled) ? "1" : "2");
    }

    /**
     * Destroys the first user-table row whose usmUserName (column 1) equals user, whatever its
     * engine ID. The row index comes from column 0's instance. If nothing matches, the method only
     * logs at SEVERE.
     */
    public void removeUser(String user) throws SnmpException {
        LOG.log(Level.FINE, "user={0}", user);
        final String[] columnOids = {
            "usmUserEngineID", "usmUserName", "usmUserSecurityName",
            "usmUserCloneFrom", "usmUserAuthProtocol"
        };
        final MibTable usmTable = agent.getSnmpTable(columnOids);
        for (MibVariableList var : usmTable.getMibVarLists()) {
            final String instance = var.getInstance(0);
            String userName = var.getMibVariable(1).getValue();
            if (userName.equals(user)) {
                agent.setSnmpVal("usmUserStatus", instance, "6");
                return;
            }
        }
        LOG.log(Level.SEVERE, "User not found: user={0}", user);
    }
    
    public void addUserToGroup(String userSecurityName, String accessGroupName) throws SnmpException {
        LOG.log(Level.FINE, "userSecurityName={0} accessGroupName={1}", new Object[]{userSecurityName, accessGroupName});
        // The index is security model 3 followed by the length-prefixed security name; for example
        // "bob" gives ".3.3.98.111.98".
        final String instance = ".3." + SnmpUtils.toOidSuffixWithLength(userSecurityName, true);
        agent.setSnmpVal("vacmSecurityToGroupStatus" + instance, "5");
        SnmpUtils.pauseOneSecond();
        agent.setSnmpVal("vacmGroupName" + instance, accessGroupName);
        agent.setSnmpVal("vacmSecurityToGroupStorageType" + instance, "3");
        agent.setSnmpVal("vacmSecurityToGroupStatus" + instance, "1");
    }

    /**
     * Only userSecurityName selects the row; accessGroupName is logged but not part of the index.
     */
    public void removeUserFromGroup(String userSecurityName, String accessGroupName) throws SnmpException {
        LOG.log(Level.FINE, "userSecurityName={0} accessGroupName={1}", new Object[]{userSecurityName, accessGroupName});
        final String instance = ".3." + SnmpUtils.toOidSuffixWithLength(userSecurityName, true);
        agent.setSnmpVal("vacmSecurityToGroupStatus" + instance, "6");
    }

    /**
     * The index is the length-prefixed group name, then an empty context prefix (the lone 0),
     * security model 3 and the given security level. Example: group "g" at level 3 gives
     * ".1.103.0.3.3". Read and write views get the literal name "none"; only the notify view is
     * set from the argument, and context match 1 is exact.
     */
    public void addAccess(String accessGroupName, String notifyView, int security) throws SnmpException {
        LOG.log(Level.FINE, "groupName={0} notifyViewName={1}", new Object[]{accessGroupName, notifyView});
        final String instance = "." + SnmpUtils.toOidSuffixWithLength(accessGroupName, true) + ".0.3." + security;
        agent.setSnmpVal("vacmAccessStatus" + instance, "5");
        SnmpUtils.pauseOneSecond();
        agent.setSnmpVal("vacmAccessContextMatch" + instance, "1");
        agent.setSnmpVal("vacmAccessReadViewName" + instance, "none");
        agent.setSnmpVal("vacmAccessWriteViewName" + instance, "none");
        agent.setSnmpVal("vacmAccessNotifyViewName" + instance, notifyView);
        agent.setSnmpVal("vacmAccessStorageType" + instance, "3");
        agent.setSnmpVal("vacmAccessStatus" + instance, "1");
    }

    /**
     * The security level must be the same one given to addAccess for this call to reach the same
     * row.
     */
    public void removeAccess(String accessGroupName, int security) throws SnmpException {
        LOG.log(Level.FINE, "groupName={0}", accessGroupName);
        final String instance = "." + SnmpUtils.toOidSuffixWithLength(accessGroupName, true) + ".0.3." + security;
        agent.setSnmpVal("vacmAccessStatus" + instance, "6");
    }
    
    /**
     * The index is the length-prefixed view name followed by oidToSuffix of the subtree, size
     * first. Type 1 marks the subtree as included; the mask column is not written.
     */
    public void addViewTree(String viewName, Oid oid) throws SnmpException {
        LOG.log(Level.FINE, "viewName={0}", viewName);
        final String instance = "." + SnmpUtils.toOidSuffixWithLength(viewName, true) + "." + SnmpUtils.oidToSuffix(oid, true);
        agent.setSnmpVal("vacmViewTreeFamilyStatus" + instance, "5");
        SnmpUtils.pauseOneSecond();
        agent.setSnmpVal("vacmViewTreeFamilyType" + instance, "1");
        agent.setSnmpVal("vacmViewTreeFamilyStorageType" + instance, "3");
        agent.setSnmpVal("vacmViewTreeFamilyStatus" + instance, "1");
    }
    
    /**
     * viewName and oid must be the same ones given to addViewTree, because together they form the
     * row index.
     */
    void removeViewTree(String viewName, Oid oid) throws SnmpException {
        LOG.log(Level.FINE, "viewName={0}", viewName);
        final String instance = "." + SnmpUtils.toOidSuffixWithLength(viewName, true) + "." + SnmpUtils.oidToSuffix(oid, true);
        agent.setSnmpVal("vacmViewTreeFamilyStatus" + instance, "6");
    }
    
    /**
     * Dumps the user, security-to-group, access and view tree tables to standard error; the agent
     * line is logged at INFO.
     */
    void printTables() throws SnmpException {
        LOG.log(Level.INFO, "Agent: {0}", agent.getIpAddr());

        final String[] userColumnOids = {
            "usmUserEngineID", "usmUserName", "usmUserSecurityName",
            "usmUserCloneFrom", "usmUserAuthProtocol"
        };
        final MibTable usmTable = agent.getSnmpTable(userColumnOids);
        SnmpUtils.printTable(usmTable, "usmUserTable", false, SnmpUtils.PrintStyle.Normal);

        final String[] colOids = { 
            "vacmSecurityModel", "vacmSecurityName",
            "vacmGroupName", "vacmSecurityToGroupStorageType", 
            "vacmSecurityToGroupStatus" };
        SnmpUtils.printTable(agent.getSnmpTable(colOids), "vacmSecurityToGroupTable", false, SnmpUtils.PrintStyle.Normal);

        final String[] accessColOids = {
            "vacmAccessContextPrefix", "vacmAccessSecurityModel", "vacmAccessSecurityLevel",
            "vacmAccessContextMatch", "vacmAccessReadViewName", "vacmAccessWriteViewName",
            "vacmAccessNotifyViewName", "vacmAccessStorageType", "vacmAccessStatus"
        };
        SnmpUtils.printTable(agent.getSnmpTable(accessColOids), "vacmAccessTable", false, SnmpUtils.PrintStyle.Normal);

        final String[] treeColOids = {
            "vacmViewTreeFamilyViewName", "vacmViewTreeFamilySubtree", "vacmViewTreeFamilyMask",
            "vacmViewTreeFamilyType", "vacmViewTreeFamilyStorageType", "vacmViewTreeFamilyStatus"
        };
        SnmpUtils.printTable(agent.getSnmpTable(treeColOids), "vacmViewTreeFamilyTable", false, SnmpUtils.PrintStyle.End);
    }

    /**
     * Sets the privacy key change of a user, retrying (up to 10 times) until the random public value reads back
     * as written. Without a key change, the privacy protocol is set to none.
     */
    private void setPrivKey(String instance, String keyChange) throws SnmpException {
        if (keyChange != null) {
            String readRandom = null;
            String randomText;
            int i = 0;
            do {
                // Eight random alphanumeric characters, written as spaced hex, serve as a marker
                // in usmUserPublic. Reading the same marker back shows that the set carrying the
                // key change was applied.
                randomText = SnmpUtils.toHexSpaced(RandomStringUtils.randomAlphanumeric(8));
            
                // The spin lock is read again on every attempt, because each successful set
                // advances it.
                MibVariable spinLock = agent.getSnmpVal("usmUserSpinLock", "0");
                agent.setSnmpVal("usmUserSpinLock", "0", spinLock.getValue());

                final String[] names = {"usmUserPrivKeyChange", "usmUserPublic"};
                final String[] values = new String[]{keyChange, randomText};
                // The key change and the marker go in a single setSnmpVals call, so the marker
                // confirms the key change too.
                agent.setSnmpVals(names, instance, values);

                readRandom = agent.getSnmpVal("usmUserPublic", instance).getValue();
                i++;
                // The counter is checked before the loop condition, so the tenth pass logs and
                // returns even if its read matched.
                if (i >= 10) {
                    LOG.severe("Random value is not the one we set!");
                    return;
                }
            } while (!readRandom.equals(randomText));
        }
        else {
            // A null key change leaves no key to change, so this writes the protocol OID that
            // turns privacy off for the user.
            agent.setSnmpVal("usmUserPrivProtocol", instance, "1.3.6.1.6.3.10.1.2.1");
        }
    }

    /**
     * Follows the same marker-and-retry steps as setPrivKey, but on usmUserAuthKeyChange. With a
     * null key change it writes a fixed OID into usmUserAuthProtocol instead.
     */
    private void setAuthKey(String instance, String keyChange) throws SnmpException {
        if (keyChange != null) {
            String readRandom = null;
            String randomText;
            int i = 0;
            do {
                randomText = SnmpUtils.toHexSpaced(RandomStringUtils.randomAlphanumeric(8));

                MibVariable spinLock = agent.getSnmpVal("usmUserSpinLock", "0");
                agent.setSnmpVal("usmUserSpinLock", "0", spinLock.getValue());

                final String[] names = {"usmUserAuthKeyChange", "usmUserPublic"};
                final String[] values = new String[]{keyChange, randomText};
                agent.setSnmpVals(names, instance, values);

                readRandom = agent.getSnmpVal("usmUserPublic", instance).getValue();
                i++;
                if (i >= 10) {
                    LOG.severe("Random value is not the one we set!");
                    return;
                }
            } while (!readRandom.equals(randomText));
        }
        else {
            agent.setSnmpVal("usmUserAuthProtocol", instance, "1.3.6.1.6.3.10.1.1.1");
        }
    }

    /**
     * DES and AES128 name privacy protocols, so they are replaced by MD5 to choose the hash. MD5
     * gives 16 random bytes and any other name 20; for example "AES128" runs as MD5 with 16 bytes,
     * while "SHA" keeps SHA with 20. The engine ID bytes and both passwords, encoded with the
     * platform default charset, go to USMPassword.getKeyChange. A NoSuchAlgorithmException is
     * logged and the method returns null.
     */
    private static OctetString computeKeyChange(Oid engineId, String algorithm, String olPassword, String newPassword) {
        final int keyLength;

        if (algorithm.equals("DES") || algorithm.equals("AES128")) {
            algorithm = "MD5";
        }

        keyLength = algorithm.equals("MD5") ? 16 : 20;
        try {
            final OctetString engineSet = new OctetString(engineId.toByteArray());
            final OctetString oldPwd = new OctetString(olPassword.getBytes());
            final OctetString newPwd = new OctetString(newPassword.getBytes());
            return USMPassword.getKeyChange(SnmpUtils.randomBytes(keyLength), algorithm, engineSet, oldPwd, newPwd);
        } 
        catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(SnmpUserManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * The column order differs from removeUser's: here index 3 is usmUserAuthProtocol and index 5
     * is usmUserStatus.
     */
    public MibTable getUserTable() throws SnmpException {
    	final String[] userColumnOids = {
    		"usmUserEngineID", "usmUserName", "usmUserSecurityName",
            "usmUserAuthProtocol", "usmUserPrivProtocol", "usmUserStatus"
        };
        return agent.getSnmpTable(userColumnOids);
    }
    
    /**
     * Looks up the group of securityName in vacmSecurityToGroupTable under security model 3. It
     * then returns true if any access row of that group has TRAP_VIEW_NAME as its notify view.
     * Example: group "g" gives the prefix "1.103.", which matches an access instance "1.103.0.3.3"
     * made by addAccess.
     */
    public boolean hasTrapViewAccess(String securityName) throws SnmpException {
        final String instance = "3." + SnmpUtils.toOidSuffixWithLength(securityName, true);
        final String groupName = agent.getSnmpVal("vacmGroupName", instance).getValue();

        // An access row's index starts with the length-prefixed group name.
        final String groupPrefix = SnmpUtils.toOidSuffixWithLength(groupName, true) + ".";

        final String[] columnOids = { 
            "vacmAccessNotifyViewName" 
        };

        for (MibVariableList access : agent.getSnmpTable(columnOids).getMibVarLists()) {
            String accessInstance = access.getInstance(0);
            // The display form of the value is what gets compared with the view name.
            String accessNotifyView = access.getDisplayValue(0);
            if (accessInstance.startsWith(groupPrefix) && accessNotifyView.equals(TRAP_VIEW_NAME)) {
                return true;
            }
        }
        return false;
    }
}
