package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.multiconfig.core.ConfigObject;
import com.renvaza.multiconfig.core.ConfigValueEntry;
import com.renvaza.multiconfig.core.data.ValueRow;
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

/**
 * Maps security lockdown options to device MIB variables using 0/1 checkbox values. This class
 * does not support reading a row.
 */
public class SecurityLockdownPerformer extends AgentSnmpPerformer 
{
    protected static final char CHAR_VARIABLE_START = '$';
    
    // configuration tags:
    protected final String CFG_MANAGEMENT_ACCESS = "restrictManagementAccess"; // number of allowed users here
    protected final String CFG_PORT_SECURITY = "portSecurity"; // number of allowed mac addresses here
    protected final String CFG_PORT_SECURITY_ACTION = "portSecurityAction"; //security-action-none, security-action-disable-port, security-action-notification or security-action-disable-port-notification
    protected final String CFG_UNUSED_PORTS = "disableUnusedPorts";
    protected final String CFG_UNUSED_SLOTS = "disableUnusedSlots";
    protected final String CFG_GMRP = "disableGMRP";
    protected final String CFG_MMRP = "disableMMRP";
    protected final String CFG_HIDISCOVERY = "hiDiscovery";
    protected final String CFG_UNSECURE_PROTOCOLS = "disableUnsecureProtocols";
    
    /**
     * The four accepted values for portSecurityAction, as listed on its tag.
     */
    protected final String[] PORT_SECURITY_OPTIONS = {"security-action-none", "security-action-disable-port", "security-action-notification", "security-action-disable-port-notification"};
    
    // MIB variables:
    protected final String MIB_PORT_STATUS = "ifAdminStatus"; // set to disabled/enabled or if not available to down/up, using ifIndex instance
    protected final String MIB_PORT_TYPE = "ifType"; // port must be type 6=ethernetcsmacd, instance ifIndex
    protected final String MIB_PORT_LINK_STATUS = "ifOperStatus"; // if port link status is absent or notPresent then set port admin state to disable, instance ifIndex
    
    // checkboxes 
    protected final String CHECKED_BOX = "1";
    protected final String UNCHECKED_BOX = "0";
    
    /**
     * Enabled and disabled strings are taken from the HM2_TC_MIB enum rather than written as
     * literals.
     */
    protected final String ADMIN_STATUS_ENABLED = HM2_TC_MIB.HmEnabledStatus.ENABLE.toString();
    protected final String ADMIN_STATUS_DISABLED = HM2_TC_MIB.HmEnabledStatus.DISABLE.toString();
    
    /**
     * Resolves variables in the instance expression.
     * Variables may refer to config object variable entries.
     * 
     * @param instance
     * @return 
     */
    protected String getInstance(String instance)
    {
        // A null or empty instance, one without '$', or a missing config object is returned
        // unchanged.
        String instanceResolved = instance;
        ConfigObject config;
        if ((instance != null) && (instance.length() != 0))
        {
            if (instance.indexOf(CHAR_VARIABLE_START) != -1)
            {
                // get config object for variable replacement
                config = configObjHelper.getConfigObject();
                if (config != null)
                {
                    // A variable is '$' followed by letters only. For example, in "1.$slot" the
                    // name is "$slot". Repeated names are collected once per occurrence, and each
                    // replaceFirst replaces the leftmost one still present.
                    List<String> varNames = new ArrayList<String>();
                    // variables name pattern
                    Pattern pattern = Pattern.compile("(\\"+CHAR_VARIABLE_START+"[a-zA-Z]+)");
                    // find all matches
                    Matcher matcher = pattern.matcher(instance);
                    // iterate over all matches and save variable name
                    while (matcher.find()) 
                    {
                        // The property value is used as a regex replacement string, so '$' or '\'
                        // inside it are interpreted. A missing property yields null, which makes
                        // replaceFirst throw NullPointerException.
                        varNames.add(matcher.group(1));
                    }
                    // update variables with values
                    for (String varName : varNames) 
                    {
                        // get value of variable (without variable character) from config object
                        String value = config.properties.get(varName.substring(1));
                        // escape variable character for the replacement procedure
                        instanceResolved = instanceResolved.replaceFirst("\\"+varName, value);
                    }
                }
            }
        }
        return instanceResolved;
    }

    /**
     * Checks checkboxes and returns the status for this configuration option
     * as INVERT mapping for checkboxes. Always checked returns disabled.
     * 
     * @param mibs
     * @return
     * @throws InterruptedException 
     */
    protected String calculateStatus(ArrayList<String> mibs) throws InterruptedException
    {
        // The first MIB that reads "1", or the first read that fails, makes the result unchecked.
        // An empty list gives checked. Failed reads are logged.
        String status = CHECKED_BOX;
        for (String mib : mibs) 
        {
            try 
            {
                String sResponse = readValue(getAgent(), mib, INSTANCE);
                // first checked returns unchecked, otherwise checked
                if (sResponse.equals(CHECKED_BOX))
                {
                    status = UNCHECKED_BOX;
                    break;
                }
            } 
            catch (SnmpException ex) 
            {
                Logger.getLogger(SecurityLockdownPerformer.class.getName()).log(Level.SEVERE, null, ex);
                status = UNCHECKED_BOX;
                break;
            }
        }
        return status;
    }
    
    /**
     * Inverts the mib value to be represented as checkbox. Valid only for
     * MIB variables associated to checkboxes with states 0 and 1.
     * 
     * @param sMibValue
     * @return 
     */
    protected String invertMibValue(String sMibValue)
    {
        // Any value other than "1" becomes "1", including unexpected values. A null argument
        // throws.
        if (sMibValue.equals(CHECKED_BOX))
            return UNCHECKED_BOX;
        return CHECKED_BOX;
    }

    /**
     * Empty method - not supported. Always throws RuntimeException.
     * 
     * @return 
     */
    @Override
    protected ValueRow readDataRow() 
    {
        // Always throws, so callers have to use another read path for this performer.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Maps mib value to configuration tree state - support mibs with status
     * either disabled(2) or enabled(1).
     * 
     * @param sMibValue
     * @return
     * @throws UnsupportedOperationException for any values other than 2 and 1
     */
    protected String mapMibVarToReadValue(String sMibValue) throws UnsupportedOperationException
    {
        // Read mapping: "1" stays "1", "2" becomes "0", and anything else throws. This is the
        // inverse of mapMibVarToWriteValue, so "0" written as "2" reads back as "0".
        switch (sMibValue)
        {
            case "1":
                return sMibValue;
            case "2":
                return UNCHECKED_BOX;
            default:
                throw new UnsupportedOperationException("Operation not supported for " + "mibvalue: " + sMibValue +", only values 0 and 1 accepted.");
        }
    }

    /**
     * Reads a MIB variable and maps it to the read value acceptable by tree.
     * 
     * @param name
     * @param mib
     * @param instance
     * @return
     * @throws SnmpException
     * @throws InterruptedException 
     */
    protected ConfigValueEntry readStandardMib(String name, String mib, String instance) throws SnmpException, InterruptedException
    {
        String sVal = readValue( getAgent(), mib, instance );
        sVal = mapMibVarToReadValue(sVal);
        return new ConfigValueEntry(name, sVal, mib, instance);
    }
    
    /**
     * Writes a MIB variable parsing its value first to write value.
     * 
     * @param mib
     * @param instance
     * @param value
     * @throws InterruptedException
     * @throws SnmpException
     * @throws NotConvertableException 
     */
    protected void writeStandardMib(String mib, String instance, String value) throws InterruptedException, SnmpException, NotConvertableException
    {
        writeValue( getAgent(), mib, instance, mapMibVarToWriteValue(value));
    }

    /**
     * Maps configuration tree set state to write state acceptable by MIB variables.
     * 
     * @param sMibValue
     * @return
     * @throws UnsupportedOperationException 
     */
    protected String mapMibVarToWriteValue(String sMibValue) throws UnsupportedOperationException
    {
        switch (sMibValue)
        {
            case "1":
                return sMibValue;
            case "0":
                return "2";
            default:
                throw new UnsupportedOperationException("Operation not supported for " + "mibvalue: " + sMibValue +", only values 0 and 1 accepted.");
        }
    }

    /**
     * If disabled all ports and slots marked as disconnected or notPresent will be set to disabled (e.g. portExisting).
     * 
     * When enabled non-connected ports will be set to enabled. Note that this method
     * ignores the manual configuration on the ports and treats this enable attempt
     * as the one coming from security lockdown option to support unused ports
     * setting enable (e.g. by gui).
     * 
     * @param status value to write to ports/slots
     * @throws InterruptedException
     * @throws SnmpException
     * @throws MibTableEntryException
     * @throws NotConvertableException 
     */
    protected void configureUnusedPorts(String status) throws InterruptedException, SnmpException, MibTableEntryException, NotConvertableException
    {
        // The port status is the inverse of the option. "0" writes enable to the ports, and any
        // other value writes disable.
        String portStatus = UNCHECKED_BOX;
        
        if (status.equals(UNCHECKED_BOX))
            portStatus = CHECKED_BOX; 

        //get only ethernet ports
        for ( MibVariableList varlist : getAgent().getSnmpTableUncaught( new String[]{"ifIndex"}).getMibVarLists())
        {
            // The last OID component of the ifIndex row is used as the interface index for the
            // reads below.
            int iIndex = Integer.parseInt(varlist.getOidFromEnd(0, 1));
            String pType = readValue( getAgent(), MIB_PORT_TYPE, String.valueOf(iIndex));
            // Only ethernet ports whose oper status is 2 or 7 are changed. Ports with a link keep
            // their admin state.
            if (pType.equals("6")) // ethernetcsmacd type
            {
                String pStatus = readValue( getAgent(), MIB_PORT_LINK_STATUS, String.valueOf(iIndex));
                // oper state - notPresent(2) or disconnected(7)
                if (pStatus.equals("2") || pStatus.equals("7"))
                {
                    writeStandardMib( MIB_PORT_STATUS, String.valueOf(iIndex), portStatus );
                }
            }
        }
    }

    /**
     * Returns the current management station IP address where the connection
     * to device originates from.
     * 
     * @return
     * @throws SocketException 
     */
    protected String getManagementStationIp() throws SocketException
    {
        // Returns the local interface address that the ping result reports for the agent's
        // address.
        return SyncPingPool.instance().ping(this.getAgent().getInetAddress(), 1000, 3).getInterfaceIpAddress().getHostAddress();
    }
    
    /**
     * Computes if port disabling is necessary by checking the port states and
     * depending on the status and link returns either "1" or "0".
     * 
     * @return
     * @throws InterruptedException
     * @throws MibTableEntryException
     * @throws SnmpException 
     */
    protected String computePortDisableStatus() throws InterruptedException, MibTableEntryException, SnmpException
    {
        // Returns "0" as soon as one unused ethernet port still has admin status 1, otherwise "1".
        // A device with no ports gives "1".
        String status = CHECKED_BOX;
        //get only ethernet ports
        for ( MibVariableList varlist : getAgent().getSnmpTableUncaught( new String[]{"ifIndex"}).getMibVarLists())
        {
            int iIndex = Integer.parseInt(varlist.getOidFromEnd(0, 1));
            String pType = readValue( getAgent(), MIB_PORT_TYPE, String.valueOf(iIndex));
            if (pType.equals("6")) // ethernetcsmacd type
            {
                String pLinkStatus = readValue( getAgent(), MIB_PORT_LINK_STATUS, String.valueOf(iIndex));
                
                // oper state - notPresent(2) or disconnected(7)
                if (pLinkStatus.equals("2") || pLinkStatus.equals("7"))
                {
                    // admin state if enabled - only then they fulfill the requirements and this configuration option cannot be checked
                    if (readValue(getAgent(), MIB_PORT_STATUS, String.valueOf(iIndex)).equals("1"))
                    {
                        status = UNCHECKED_BOX;
                        break;
                    }
                }
            }
        }
        return status;
    }
}
