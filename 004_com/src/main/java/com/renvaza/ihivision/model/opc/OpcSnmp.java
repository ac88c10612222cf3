/*
 * Handles the OPC branch below the root's snmp node, where a leaf name encodes a device address, a
 * port and a configured OID name. resolveSnmpNode builds browse nodes, and parseSnmpRequest turns
 * a leaf name into an OpcSnmpInfo using the OpcSnmpEntry table from UserPrefs.
 * processOpcSnmpRequest and performOpcSnmpRequest then fetch the value through the device's agent
 * and map the outcome to an OPC quality.
 */
package com.renvaza.ihivision.model.opc;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.Oid;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.opcserver.OpcAccess;
import com.renvaza.ihivision.model.corba.opcserver.OpcDataType;
import com.renvaza.ihivision.model.corba.opcserver.OpcNode;
import com.renvaza.ihivision.model.corba.opcserver.OpcQuality;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibVariable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Resolves and performs SNMP requests addressed by OPC tag paths.
 */
public class OpcSnmp
{
    public static final String OPC_SNMP_PREFIX = IndHiVisionConstants.OPC_ROOT_TAG + ".snmp";
    
    public static final String OPC_SNMP_GET_PREFIX = OPC_SNMP_PREFIX + ".get";
    
    public static final String OPC_SNMP_SET_PREFIX = OPC_SNMP_PREFIX + ".set";
    
    private static Logger LOGGER = LogHelper.getMyLogger(OpcSnmp.class);
    
    public static boolean isSnmpRequest(String path)
    {
        if (path.startsWith(OPC_SNMP_PREFIX))
        {
            return true;
        }
        return false;
    }
    
    public static OpcNode resolveSnmpNode(String parent, String append)
    {
        
        // The snmp, get and set nodes themselves only hold folders. Below get, the appended name
        // is parsed to find its data type, which is invalid if parsing failed. Anything else,
        // including names below set, gets an invalid read-only node.
        if (parent.equals(OPC_SNMP_PREFIX) || parent.equals(OPC_SNMP_GET_PREFIX)
                || parent.equals(OPC_SNMP_SET_PREFIX))
        {
            return new OpcNode(OpcDataType.OPC_DATATYPE_NODE, append, parent, OpcAccess.OPC_READ);
        }
        else if (parent.startsWith(OPC_SNMP_GET_PREFIX))
        {
            OpcSnmpInfo opcSnmpInfo = parseSnmpRequest(parent, append);
            return new OpcNode(opcSnmpInfo.getDataType(), append, parent, OpcAccess.OPC_READ);
        }
        
        // FIXME: SET
        return new OpcNode(OpcDataType.OPC_DATATYPE_INVALID, append, parent, OpcAccess.OPC_READ);
    }
    
    /**
     * 
     * 
     * @param pathAndOid
     *            the path and oid string
     * @param name
     *            the name
     * @return the {@link OpcSnmpInfo} that contains all needed information. If an error occured, the OpcSnmpInfo has a
     *         invalid dataType.
     */
    public static OpcSnmpInfo parseSnmpRequest(String pathAndOid, String name)
    {
        StringTokenizer st;
        
        OpcSnmpInfo ret = null;
        
        List oidList = UserPrefs.getTable(UserPrefs.PROPERTY_OPCSNMP_TABLE_BASE, OpcSnmpEntry.class);
        
        try
        {
            // The name has the form address,port,oidName, with colons in place of dots so it fits
            // in one dotted path segment; colons are turned back into dots before use. A missing
            // token, a non-numeric port or an unresolvable address throws and is logged at FINE.
            st = new StringTokenizer(name, ",");
            
            String ipaddress = st.nextToken().replaceAll(":", ".");
            String port = st.nextToken();
            String oidName = st.nextToken().replaceAll(":", ".");
            
            InetAddress inetAddress = InetAddress.getByName(ipaddress);
            int portNumber = Integer.parseInt(port);
            
            Oid oid = null;
            OpcDataType dataType = null;
            // The loop does not stop at a match, so when several entries share the name the last
            // one wins. An unknown name leaves oid null, and the request stays invalid.
            for (Iterator iter = oidList.iterator(); iter.hasNext();)
            {
                OpcSnmpEntry o = (OpcSnmpEntry) iter.next();
                if (o.getName().equals(oidName))
                {
                    oid = new Oid(o.getOid());
                    dataType = OpcDataType.from_int(o.getDataType());
                }
            }
            
            boolean count = false;
            
            if (oid != null && dataType != null)
                ret = new OpcSnmpInfo(null, oid, dataType, new InetSocketAddress(inetAddress, portNumber), count);
            
        }
        catch (Exception e)
        {
            LOGGER.log(Level.FINE, "", e);
        }
        
        // Failures come back as an info with an invalid data type and a null OID and address,
        // never as null.
        if (ret == null)
        {
            ret = new OpcSnmpInfo(null, null, OpcDataType.OPC_DATATYPE_INVALID, null, false);
        }
        
        return ret;
    }
    
    public static OpcResponse processOpcSnmpRequest(String pathAndOid, String name)
    {
        OpcSnmpInfo snmpInfo = parseSnmpRequest(pathAndOid, name);
        // A null address means parsing failed, so no agent is contacted.
        if (snmpInfo.getAddress() == null)
            return new OpcResponse("", OpcQuality.OPC_CONFIG_ERROR);
        return performOpcSnmpRequest(snmpInfo);
    }
    
    public static OpcResponse performOpcSnmpRequest(OpcSnmpInfo snmpInfo)
    {
        
        String ip = snmpInfo.getAddress().getAddress().getHostAddress();
        int port = snmpInfo.getAddress().getPort();
        Device dev = HiVisionModel.instance().getDeviceWithIpAddr(ip, port);
        
        Agent agent = HiVisionModel.instance().getProject().getAgentList().getAgentForDevice(dev);
        try
        {
            Object mibVarValue = null;
            LOGGER.fine("Request " + snmpInfo.getOid());
            
            // When the count flag is set, no request is made, the value stays null and the result
            // is a configuration error.
            if (!snmpInfo.isCount())
            {
                MibVariable mibVariable = agent.getSnmpValWithOid(snmpInfo.getOid());
                MibVariableList mibVariableList = new MibVariableList();
                mibVariableList.add(mibVariable);
                
                // The single variable is wrapped in a list because getMibVarValue reads index 0 of
                // a list.
                mibVarValue = OpcSnmpInfo.getMibVarValue(snmpInfo.getDataType(), mibVariableList);
            }
            
            LOGGER.fine("Value " + snmpInfo.getOid() + ": " + mibVarValue);
            
            if (mibVarValue != null)
                return new OpcResponse(mibVarValue, OpcQuality.OPC_GOOD);
        }
        catch (TimeoutPduException ex)
        {
            // A timeout maps to a communication failure. Any other exception, or a null value,
            // falls through to a configuration error with an empty value.
            return new OpcResponse("", OpcQuality.OPC_COMM_FAILURE);
        }
        catch (Exception ex)
        {
            LOGGER.log(Level.FINE, "", ex);
        }
        
        return new OpcResponse("", OpcQuality.OPC_CONFIG_ERROR);
    }
}
