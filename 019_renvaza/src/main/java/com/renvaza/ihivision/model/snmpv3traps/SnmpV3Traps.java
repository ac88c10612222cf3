/*
 * Configures and tears down SNMPv3 trap delivery for one device. A fixed trap user, group, view,
 * notify entry, target address and target parameters are driven through SnmpV3TrapUser and
 * SnmpV3TrapDest, both bound to the device's Agent. Every step has its own try block, so a failed
 * step is logged and the later steps still run. deleteTraps must reuse the names and security
 * level from configureTraps to reach the same rows.
 */
package com.renvaza.ihivision.model.snmpv3traps;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.network.snmp.SnmpException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SnmpV3Traps {
    private final static Logger LOGGER = Logger.getLogger(SnmpV3Traps.class.getName());

    /**
     * The trap destination, joined with TRAP_PORT_NO as "address:162" for the target address row.
     */
    private final static String MY_IP_ADDRESS = "192.168.0.244";
    private final static int TRAP_PORT_NO = 162;

    private final static String TRAP_USER_NAME =
            "trapv3user";
    /**
     * These resolve to "trapv3user_v3" and "trapv3user_v3_params". The notify entry and the target
     * address share the first name.
     */
    private final static String MY_TARGET_ADDR_NAME =
            TRAP_USER_NAME + "_v3";
    private final static String MY_TARGET_PARAMS_NAME =
            MY_TARGET_ADDR_NAME + "_params";

    /**
     * MD5 with DES gives getSecurityLevel 3 (authPriv). That matches the fixed 3 passed by
     * deleteTraps, so the same access row is removed.
     */
    public static void configureTraps(Device device) {
        configureTraps(device, MY_IP_ADDRESS,
                "admin", "private", "private",
                TRAP_USER_NAME,
                "MD5", "private1",
                "DES", "private2");
    }

    public static void deleteTraps(Device device) {
        deleteTraps(device, MY_IP_ADDRESS, TRAP_USER_NAME, 3);
    }

    /**
     * The old passwords belong to cloneFromUser. The new user inherits its protocols and then gets
     * keys from authPasswd and privPasswd.
     */
    private static void configureTraps(
            Device device, String destIpAddr, String cloneFromUser,
            String oldAuthPasswd, String oldPrivPasswd,
            String trapUserName, String authType, String authPasswd,
            String privType, String privPasswd) {
        Agent agent = HiVisionModel.instance().getProject().getAgentList().getAgentForDevice(device);
        SnmpV3TrapUser trapUser = new SnmpV3TrapUser(agent);
        SnmpV3TrapDest trapDest = new SnmpV3TrapDest(agent);
        LOGGER.log(Level.FINE, "agent={0}", agent.getIpAddr());

        try {
            trapUser.addUser(cloneFromUser, oldAuthPasswd, oldPrivPasswd, trapUserName,
                authType, authPasswd, privType, privPasswd, true);
        } catch (SnmpException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }

        try {
            trapUser.addUserAccess(trapUserName, trapUserName + SnmpV3TrapUser.TRAP_GROUP_NAME);
        } catch (SnmpException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }
        
        try {
            int securityLevel = SnmpV3TrapsHelper.getSecurityLevel(authType, privType);
            trapUser.addAccess(trapUserName + SnmpV3TrapUser.TRAP_GROUP_NAME,
                    SnmpV3TrapUser.TRAP_VIEW_NAME, securityLevel);
        } catch (SnmpException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }

        try {
            trapUser.addView(SnmpV3TrapUser.TRAP_VIEW_NAME, SnmpV3TrapUser.TRAP_VIEW_SUB_TREE);
        } catch (SnmpException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }
        
        try {
            trapDest.addNotifyEntry(MY_TARGET_ADDR_NAME);
        } catch (SnmpException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }

        try {
            // removeTargetAddr must be given exactly this "IHV " name to find the row.
            trapDest.addTargetAddr("IHV " + destIpAddr,
                    MY_TARGET_ADDR_NAME, MY_TARGET_PARAMS_NAME,
                    destIpAddr + ":" + TRAP_PORT_NO, true);
        } catch (SnmpException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }

        try {
            trapDest.addTargetParams(MY_TARGET_PARAMS_NAME, trapUserName, 3);
        } catch (SnmpException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * securityLevel must equal the level used when the access row was created, because it is part
     * of the row index.
     */
    private static void deleteTraps(
            Device device, String destIpAddr,
            String trapUserName, int securityLevel) {
        Agent agent = HiVisionModel.instance().getProject().getAgentList().getAgentForDevice(device);
        SnmpV3TrapUser trapUser = new SnmpV3TrapUser(agent);
        SnmpV3TrapDest trapDest = new SnmpV3TrapDest(agent);
        LOGGER.log(Level.FINE, "agent={0}", agent.getIpAddr());

        try {
            trapUser.removeUser(trapUserName);
        } catch (SnmpException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }

        try {
            trapUser.removeUserAccess(trapUserName, trapUserName + SnmpV3TrapUser.TRAP_GROUP_NAME);
        } catch (SnmpException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }

        try {
            trapUser.removeAccess(trapUserName + SnmpV3TrapUser.TRAP_GROUP_NAME, securityLevel);
        } catch (SnmpException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }

        try {
            trapUser.removeView(SnmpV3TrapUser.TRAP_VIEW_NAME, SnmpV3TrapUser.TRAP_VIEW_SUB_TREE);
        } catch (SnmpException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }

        try {
            trapDest.removeNotifyEntry(MY_TARGET_ADDR_NAME);
        } catch (SnmpException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }

        try {
            trapDest.removeTargetAddr("IHV " + destIpAddr);
        } catch (SnmpException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }

        try {
            trapDest.removeTargetParams(MY_TARGET_PARAMS_NAME);
        } catch (SnmpException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Both dumps share one try block, so an error while reading the user tables also skips the
     * destination tables.
     */
    public static void printTables(Device device) {
        Agent agent = HiVisionModel.instance().getProject().getAgentList().getAgentForDevice(device);
        SnmpV3TrapUser trapUser = new SnmpV3TrapUser(agent);
        SnmpV3TrapDest trapDest = new SnmpV3TrapDest(agent);
        LOGGER.log(Level.FINE, "agent={0}", agent.getIpAddr());
        
        try {
            trapUser.printUserTables();
            trapDest.printTrapDestTables();
        } catch (SnmpException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }
    }
}
