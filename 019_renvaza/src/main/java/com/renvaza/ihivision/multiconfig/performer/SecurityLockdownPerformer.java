/*
 * Base for lockdown performers: it turns SNMP readings into checkbox values "1"/"0" and turns
 * checkbox values back into MIB writes. Every access goes through the agent from getAgent with
 * readValue and writeValue. Two mapping methods translate between checkbox form and the
 * enable/disable encoding, where "2" means off. Port handling walks the interface table by
 * ifIndex, looks only at ethernet ports whose link is down, and either reports whether all of them
 * are admin-down or sets their admin status.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.network.icmp.AsyncPingResult;
import com.renvaza.network.icmp.SyncPingPool;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.constants.HM2_TC_MIB;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.MibTableEntryException;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SecurityLockdownPerformer extends AgentSnmpPerformer {

    /**
     * Builds the token regex in getInstance and is escaped there, since "$" is a regex
     * metacharacter.
     */
    protected static final char CHAR_VARIABLE_START = '$';
    /**
     * These are final fields with literal initializers, so they are constant variables and
     * subclasses can use them as switch case labels.
     */
    protected final String CFG_MANAGEMENT_ACCESS = "restrictManagementAccess";
    protected final String CFG_PORT_SECURITY = "portSecurity";
    protected final String CFG_PORT_SECURITY_ACTION = "portSecurityAction";
    protected final String CFG_UNUSED_PORTS = "disableUnusedPorts";
    protected final String CFG_UNUSED_SLOTS = "disableUnusedSlots";
    protected final String CFG_GMRP = "disableGMRP";
    protected final String CFG_MMRP = "disableMMRP";
    protected final String CFG_HIDISCOVERY = "hiDiscovery";
    protected final String CFG_UNSECURE_PROTOCOLS = "disableUnsecureProtocols";
    protected final String[] PORT_SECURITY_OPTIONS = {
        "security-action-none",
        "security-action-disable-port",
        "security-action-notification",
        "security-action-disable-port-notification"
    };
    protected final String MIB_PORT_STATUS = "ifAdminStatus";
    protected final String MIB_PORT_TYPE = "ifType";
    protected final String MIB_PORT_LINK_STATUS = "ifOperStatus";

    /**
     * Checkbox values; the same strings are also compared directly with raw MIB reads, where "1"
     * means enabled or up.
     */
    protected final String CHECKED_BOX = "1";
    protected final String UNCHECKED_BOX = "0";

    protected final String ADMIN_STATUS_ENABLED = HM2_TC_MIB.HmEnabledStatus.ENABLE.toString();
    protected final String ADMIN_STATUS_DISABLED = HM2_TC_MIB.HmEnabledStatus.DISABLE.toString();

    /**
     * Null or empty input comes back unchanged. A token is "$" followed by letters only; its name
     * without "$" is looked up in the config object's properties, and the result replaces the
     * first remaining occurrence. Example: "1.$port" with property port=5 becomes "1.5". With no
     * config object, tokens stay in place.
     */
    @Override
    protected String getInstance(String instance) {
        
        if (instance == null || instance.length() == 0) {
            return instance;
        }
        
        if (instance.indexOf(CHAR_VARIABLE_START) != -1) {
            ConfigObject co = configObjHelper.getConfigObject();
            if (co != null) {
                // A token that appears twice is listed twice, so each occurrence gets its own
                // replaceFirst.
                List<String> replaceableTokens = new ArrayList<>();
                Pattern p = Pattern.compile("(\\" + CHAR_VARIABLE_START + "[a-zA-Z]+)");
                Matcher m = p.matcher(instance);
                while (m.find()) {
                    replaceableTokens.add(m.group(1));
                }
                for (String token : replaceableTokens) {
                    String varName = token.substring(1);
                    instance = instance.replaceFirst("\\" + token, co.objProperties.get(varName));
                }
            }
        }
        
        return instance;
    }
    
     /**
      * Returns "0" as soon as any variable reads "1" or a read fails; a failed read is logged. An
      * empty list gives "1".
      */
     protected String calculateStatus(ArrayList<String> mibVars) throws InterruptedException {

        String result = CHECKED_BOX;

        for (String mibVar : mibVars) {
            try {
                String value = readValue(getAgent(), mibVar, INSTANCE);

                if (!value.equals(CHECKED_BOX)) {
                    continue;
                } else {
                    return UNCHECKED_BOX;
                }

            } catch (SnmpException ex) {
                Logger.getLogger(SecurityLockdownPerformer.class.getName()).log(Level.SEVERE, null, ex);
                return UNCHECKED_BOX;
            }
        }

        return result;
    }
     
     /**
      * "1" gives "0"; any other value, such as "0" or "2", gives "1".
      */
     protected String invertMibValue(String mibValue) {
         
         if(mibValue.equals(CHECKED_BOX) ) {
             return UNCHECKED_BOX;
         } else {
             return CHECKED_BOX;
         }
     }

    @Override
    protected ConfigValueRow readDataRow() {
        // Every call throws; subclasses that support reading override this method.
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    

    /**
     * Turns a raw enable/disable read into checkbox form: "2" becomes "0" and "1" stays "1".
     * Anything else, including "0", throws.
     */
    protected String mapMibVarToReadValue(String mibValue) throws UnsupportedOperationException{
        switch(mibValue) {
            case "2": return "0";
            case CHECKED_BOX: return mibValue;
            default: throw new UnsupportedOperationException("Operation not supported for mibvalue: "+mibValue+", only values 0 and 1 accepted.");
        }
    }


    /**
     * A read value other than "1" or "2" makes the mapping throw UnsupportedOperationException, so
     * no ConfigValue is built.
     */
    protected ConfigValue readStandardMib(String identifier, String mibVariable, String instance) throws SnmpException, InterruptedException {
        String loadedVal = readValue(getAgent(), mibVariable, instance);
        return new ConfigValue(identifier, mapMibVarToReadValue(loadedVal), mibVariable, instance);
    }

    protected void writeStandardMib(String mibVariable, String instance, String value) throws InterruptedException, SnmpException, NotConvertableException{
        writeValue(getAgent(), mibVariable, instance, mapMibVarToWriteValue(value));
    }
    
    /**
     * Inverse of mapMibVarToReadValue: "0" becomes "2" and "1" stays "1". Other input throws
     * before anything is written.
     */
    protected String mapMibVarToWriteValue(String mibValue) throws UnsupportedOperationException{
        switch(mibValue) {
            case UNCHECKED_BOX: return "2";
            case CHECKED_BOX: return mibValue;
            default: throw new UnsupportedOperationException("Operation not supported for mibvalue: "+mibValue+", only values 0 and 1 accepted.");
        }
    }

    /**
     * The mapping is inverted. A checkbox "1" gives portStatus "0", which writeStandardMib sends
     * as ifAdminStatus 2 (down), and "0" gives 1 (up). Only ethernetCsmacd ports (ifType 6) with
     * ifOperStatus down (2) or lowerLayerDown (7) are written, so ports with a live link keep
     * their state. A failure stops the loop, and ports handled earlier stay changed.
     */
    protected void configureUnusedPorts(String varValue) throws InterruptedException, SnmpException, MibTableEntryException, NotConvertableException {

        String portStatus = UNCHECKED_BOX;
        if (varValue.equals(UNCHECKED_BOX)) {
            portStatus = CHECKED_BOX;
        }

        MibTable ifTable = getAgent().getSnmpTableUncaught(new String[]{"ifIndex"});

        /*
         * load the ports one by one 1. check port type = ethernet 2. check port
         * link status = 2 or 7 3. if ok set port admin status
         * = portStatus
         */
        for (MibVariableList ifTableEntry : ifTable.getMibVarLists()) {
            // The value from getOidFromEnd(0, 1) becomes the instance for the per-port reads; a
            // non-numeric value throws NumberFormatException.
            int ifIndex = Integer.parseInt(ifTableEntry.getOidFromEnd(0, 1));

            String type = readValue(getAgent(), MIB_PORT_TYPE, String.valueOf(ifIndex));

            //check if it is ethernet
            if (type.equals("6")) {
                //check if the link status is 2 or 7
                String portLinkStatus = readValue(getAgent(), MIB_PORT_LINK_STATUS, String.valueOf(ifIndex));

                if (portLinkStatus.equals("2") || portLinkStatus.equals("7")) {
                    writeStandardMib(MIB_PORT_STATUS, String.valueOf(ifIndex), portStatus);
                }
            }
        }
    }

    /**
     * Pings the agent and returns, as a string, the local interface address that the ping result
     * reports.
     */
    protected String getManagementStationIp() throws SocketException {

        AsyncPingResult pingResult = SyncPingPool.instance().ping(getAgent().getInetAddress(), 1000, 3);
        String localAddress = pingResult.getInterfaceIpAddress().getHostAddress();

        return localAddress;
    }
    
    /**
     * Returns "0" as soon as one ethernet port with link down (2 or 7) still has ifAdminStatus 1.
     * Otherwise it returns "1", also when no port qualifies. Example: two such ports with admin
     * status 2 and 1 give "0".
     */
    protected String computePortDisableStatus() throws InterruptedException, MibTableEntryException, SnmpException {
        
        String result =  CHECKED_BOX;
        
        MibTable ifTable = getAgent().getSnmpTableUncaught(new String[]{"ifIndex"});

        /*
         * load the ports one by one 1. check port type = ethernet 2. check port
         * link status = 2 or 7 3. if the port admin status is enabled(1)
         * the checkbox is unchecked
         */
        for (MibVariableList ifTableEntry : ifTable.getMibVarLists()) {
            int ifIndex = Integer.parseInt(ifTableEntry.getOidFromEnd(0, 1));

            String type = readValue(getAgent(), MIB_PORT_TYPE, String.valueOf(ifIndex));

            //check if it is ethernet
            if (type.equals("6")) {
                //check if the link status is 2 or 7
                String portLinkStatus = readValue(getAgent(), MIB_PORT_LINK_STATUS, String.valueOf(ifIndex));

                if (portLinkStatus.equals("2") || portLinkStatus.equals("7")) {
                    String currentPortStatus = readValue(getAgent(), MIB_PORT_STATUS, String.valueOf(ifIndex));
                    if(currentPortStatus.equals(CHECKED_BOX)) {
                        return UNCHECKED_BOX;
                    }
                }
            }
        }
         
        return result;
    }
    
    
}
