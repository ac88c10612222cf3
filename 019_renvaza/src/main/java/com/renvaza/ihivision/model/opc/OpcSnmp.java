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
 * Static methods regarding SNMP OPC nodes/tags below OPC_SNMP_PREFIX.
 * Such a tag returns the value of an SNMP object. The address (IP, port)
 * and the name of a configured OPC SNMP entry are given in the tag name,
 * separated by commas, with ':' in place of '.'.
 */
public class OpcSnmp {
    /**
     * SNMP tags live below "<root>.snmp", split into "get" and "set" branches.
     */
    public final static String OPC_SNMP_PREFIX = IndHiVisionConstants.OPC_ROOT_TAG + "." + "snmp";

    public final static String OPC_SNMP_GET_PREFIX = OPC_SNMP_PREFIX + "." + "get";

    public final static String OPC_SNMP_SET_PREFIX = OPC_SNMP_PREFIX + "." + "set";

    private static Logger LOGGER = LogHelper.getMyLogger(OpcSnmp.class);

    /**
     * @param path Node identity
     * @return true if the path starts with OPC_SNMP_PREFIX
     */
    public static boolean isSnmpRequest(String path) {
        return path.startsWith(OPC_SNMP_PREFIX);
    }

    public static OpcNode resolveSnmpNode(String path, String name) {
        // The three prefix paths themselves are plain folder nodes.
        if (path.equals(OPC_SNMP_PREFIX) || path.equals(OPC_SNMP_GET_PREFIX) || path.equals(OPC_SNMP_SET_PREFIX)) {
            return new OpcNode(OpcDataType.OPC_DATATYPE_NODE, name, path, OpcAccess.OPC_READ);
        }
        // A get tag takes its data type from the matching configured entry, or INVALID when
        // parsing fails.
        if (path.startsWith(OPC_SNMP_GET_PREFIX)) {
            OpcSnmpInfo info = parseSnmpRequest(path, name);
            return new OpcNode(info.getDataType(), name, path, OpcAccess.OPC_READ);
        }
        // Set is not supported
        return new OpcNode(OpcDataType.OPC_DATATYPE_INVALID, name, path, OpcAccess.OPC_READ);
    }

    /**
     * name has the form "address,port,entry", with ':' standing for '.' in the address and entry
     * name. For example, "a:b,161,x:y" gives address "a.b", port 161 and entry "x.y". Tokens after
     * the third are ignored.
     */
    static public OpcSnmpInfo parseSnmpRequest(String path, String name) {
        OpcSnmpInfo response = null;
        List opcSnmpEntries = UserPrefs.getTable(UserPrefs.PROPERTY_OPCSNMP_TABLE_BASE, OpcSnmpEntry.class);

        try {
            StringTokenizer st = new StringTokenizer(name, ",");
            String ips = st.nextToken().replaceAll(":", ".");
            String ports = st.nextToken();
            String osname = st.nextToken().replaceAll(":", ".");

            // A host name rather than a numeric address may trigger a DNS lookup here.
            InetAddress ip = InetAddress.getByName(ips);
            int port = Integer.parseInt(ports);

            Oid oid = null;
            OpcDataType dt = null;
            boolean count = false;
            // There is no break, so the last configured entry with a matching name wins.
            for (Iterator i = opcSnmpEntries.iterator(); i.hasNext();) {
                OpcSnmpEntry entry = (OpcSnmpEntry) i.next();
                if (entry.getName().equals(osname)) {
                    oid = new Oid(entry.getOid());
                    dt = OpcDataType.from_int(entry.getDataType());
                }
            }
            if (oid != null && dt != null) {
                response = new OpcSnmpInfo(null, oid, dt, new InetSocketAddress(ip, port), count);
            }
        } catch (Exception ex) {
            // Missing tokens, a bad address, a non-numeric port or an unknown type all end here
            // and give the invalid result below.
            LOGGER.log(Level.FINE, "", ex);
        }
        if (response != null) {
            return response;
        }
        // Never returns null; failure yields type INVALID with null oid and address.
        return new OpcSnmpInfo(null, null, OpcDataType.OPC_DATATYPE_INVALID, null, false);
    }

    /**
     * Make a (blocking) OPC SNMP request. See {@link com.renvaza.ihivision.model.opc.OpcSnmpInfo}.
     * @param path OPC path of general GET form
     * @param name Custom part of OPC element name.
     * @return The SNMP response with quality <code>OPC_GOOD</code>, or an empty value with
     *         quality <code>OPC_CONFIG_ERROR</code> or <code>OPC_COMM_FAILURE</code>.
     */
    static public OpcResponse processOpcSnmpRequest(String path, String name) {
        OpcSnmpInfo info = parseSnmpRequest(path, name);
        return performOpcSnmpRequest(info);
    }

    /**
     * Executes an OpcSnmp request specified via <code>OpcSnmpInfo</code>
     * @param info the request specification
     * @return returns the response corresponding to the request
     */
    static public OpcResponse performOpcSnmpRequest(OpcSnmpInfo info) {
        if (info.getAddress() == null) {
            return new OpcResponse("", OpcQuality.OPC_CONFIG_ERROR);
        }
        // Here we need the agent that is configured for the device with the given
        // IP address and port.
        Device device = HiVisionModel.instance().getDeviceWithIpAddr(
                info.getAddress().getAddress().getHostAddress(), info.getAddress().getPort());
        Agent agent = HiVisionModel.instance().getProject().getAgentList().getAgentForDevice(device);

        // A timeout gives COMM_FAILURE. A null value or any other exception gives CONFIG_ERROR.
        // Both carry an empty string as value.
        try {
            Object val = null;
            LOGGER.fine("Request " + info.getOid());
            // Count requests skip the fetch, so val stays null and the result is CONFIG_ERROR.
            if (!info.isCount()) {
                MibVariable mv = agent.getSnmpValWithOid(info.getOid());
                MibVariableList vl = new MibVariableList();
                vl.add(mv);
                val = OpcSnmpInfo.getMibVarValue(info.getDataType(), vl);
            }

            LOGGER.fine("Value " + info.getOid() + ": " + val);

            if (val != null) {
                return new OpcResponse(val, OpcQuality.OPC_GOOD);
            }
        } catch (TimeoutPduException ex) {
            return new OpcResponse("", OpcQuality.OPC_COMM_FAILURE);
        } catch (Exception ex) {
            LOGGER.log(Level.FINE, "", ex);
        }
        return new OpcResponse("", OpcQuality.OPC_CONFIG_ERROR);

    }

}
