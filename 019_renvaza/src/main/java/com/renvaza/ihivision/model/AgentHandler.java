/*
 * Exposes the project's agents through the management interface. Most methods resolve an agent id
 * through the project's agent list, delegate to that Agent and copy the result into a management
 * DTO field by field. SNMP failures go through handleException. It turns PDU timeouts and
 * wrong-digest or unknown-user-name errors into a RuntimeException wrapping a TimeoutException,
 * and rethrows non-SNMP exceptions. Other SNMP errors fall through, so the caller returns null,
 * false or an empty object. Methods that also need the device look it up from the agent through
 * the same agent list, and the only state held is the project reference.
 */
package com.renvaza.ihivision.model;

import cmf.psm.mgmtif.AgentHandlerMgmtIf;
import cmf.psm.mgmtif.dto.EthernetIpDataMgmt;
import cmf.psm.mgmtif.dto.ExceptionMgmt;
import cmf.psm.mgmtif.dto.HiDiscoveryParamsMgmt;
import cmf.psm.mgmtif.dto.HttpOperationMgmt;
import cmf.psm.mgmtif.dto.MibTableMgmt;
import cmf.psm.mgmtif.dto.MibVariableListMgmt;
import cmf.psm.mgmtif.dto.MibVariableMgmt;
import cmf.psm.mgmtif.dto.ModbusDeviceIdentityMgmt;

import com.renvaza.common.utils.StringUtilities;
import com.renvaza.ihivision.multiconfig.ConfigObjectManager;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.EthernetIpData;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.ErrorPduException;
import com.renvaza.network.snmp.table.TimeoutPduException;
import com.renvaza.network.utils.TcpPortTester;

import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AgentHandler implements AgentHandlerMgmtIf {

    /**
     * Supplies the agent list behind every id and device lookup, and the context for the
     * ConfigObjectManager built in httpOperation.
     */
    private final Project project;

    public AgentHandler(Project project) {
        this.project = project;
    }

    @Override
    public String getIpAddr(long agentId) {
        // An unknown or zero id makes getAgent return null, so this and the other plain
        // delegations throw a NullPointerException for it.
        return getAgent(agentId).getIpAddr();
    }

    @Override
    public String getMacAddr(long agentId) {
        return getAgent(agentId).getMacAddr();
    }

    @Override
    public void setMacAddr(long agentId, String macAddr) {
        getAgent(agentId).setMacAddr(macAddr);
    }

    @Override
    public boolean ping(long agentId) {
        return getAgent(agentId).ping();
    }

    /**
     * Either throws an unchecked exception or returns normally; callers rely on a normal return to
     * fall through to their own fallback result.
     */
    private void handleException(Exception ex) {
        // Tested first, so a PDU timeout takes this path even if it would also match the
        // SnmpException branch below.
        if (ex instanceof TimeoutPduException) {
            TimeoutException toex = new TimeoutException();
            toex.initCause(ex);
            throw new RuntimeException(toex);
        }
        else if (ex instanceof SnmpException) {
            SnmpException snmpEx = (SnmpException) ex;
            // Only these two error codes are escalated as timeouts; any other SnmpException leaves
            // the method without throwing.
            if (snmpEx.getError() == SnmpException.ERR_WRONG_DIGESTS || snmpEx.getError() == SnmpException.ERR_UNKNOWN_USER_NAME) {
                TimeoutException toex = new TimeoutException();
                toex.initCause(ex);
                throw new RuntimeException(toex);
            }
        }
        else
        {
            // Non-SNMP exceptions, such as the InterruptedException that getSnmpVal can pass in,
            // are wrapped unchecked.
            throw new RuntimeException(ex);
        }
    }

    @Override
    public MibVariableMgmt getSnmpVal(long agentId, String mibName, String instance) {
        // Created before the query so that the same object, still empty, can be returned when a
        // catch block absorbs the failure.
        MibVariableMgmt ret = new MibVariableMgmt();
        try {
            MibVariable mibVariable = getAgent(agentId).getSnmpValUncaught(mibName, instance);
            ret.setValue(mibVariable.getValue());
            ret.setValueSet(mibVariable.isValueSet());
            ret.setOidString(mibVariable.getOid().toString());
            ret.setName(mibVariable.getName());
            ret.setInstance(mibVariable.getInstance());
            ret.setEnumStrValue(mibVariable.getEnumStrValue());
        }
        catch(InterruptedException | SnmpException ex) {
            // An error PDU from the agent is not escalated, so the caller gets the empty object,
            // just as for an IllegalArgumentException.
            if (!(ex instanceof ErrorPduException)) {
                handleException(ex);
            }
        }
        catch(IllegalArgumentException ex) {
            // do nothing -> an empty MibVariableMgmt object will be returned
        }
        return ret;
    }
    
    @Override
    public MibVariableMgmt getSnmpValWithOid(long agentId, String oid) {
        try {
            MibVariable mibVariable = getAgent(agentId).getSnmpValWithOidStr(oid);
            MibVariableMgmt ret = new MibVariableMgmt();
            ret.setValue(mibVariable.getValue());
            ret.setValueSet(mibVariable.isValueSet());
            ret.setOidString(mibVariable.getOid().toString());
            ret.setName(mibVariable.getName());
            ret.setInstance(mibVariable.getInstance());
            ret.setEnumStrValue(mibVariable.getEnumStrValue());
            return ret;
        }
        catch(SnmpException ex) {
            // Reached only when handleException returned, i.e. for an SnmpException whose code is
            // not one of the two escalated ones.
            handleException(ex);
            return null;
        }
    }

    @Override
    public MibVariableListMgmt getSnmpVals(long agentId, String[] mibNameArray) {
        try {
            MibVariableList mvList = getAgent(agentId).getSnmpVals(mibNameArray);
            MibVariableListMgmt ret = new MibVariableListMgmt();
            // Copies each entry by index, so the result keeps the size and order of the agent's
            // list.
            for (int i = 0; i < mvList.size(); i++) {
                MibVariableMgmt mv = new MibVariableMgmt();
                mv.setValue(mvList.getValue(i));
                mv.setValueSet(mvList.isValueSet(i));
                mv.setOidString(mvList.getOid(i).toString());
                mv.setName(mvList.getName(i));
                mv.setInstance(mvList.getInstance(i));
                mv.setEnumStrValue(mvList.getEnumStrValue(i));
                ret.add(mv);
            }
            return ret;
        }
        catch(SnmpException ex) {
            handleException(ex);
            return null;
        }
    }

    @Override
    public void setSnmpNameSpaces(long agentId, String nameSpaces) {
        getAgent(agentId).setSnmpNameSpaces(nameSpaces);
    }

    @Override
    public String resolveOidStr(long agentId, String oidString) {
        return getAgent(agentId).resolveOidStr(oidString);
    }

    @Override
    public String resolveMibName(long agentId, String mibName) {
        return getAgent(agentId).resolveMibName(mibName);
    }

    private Agent getAgent(long agentId) {
        return project.getAgentList().getAgent(agentId);
    }

    @Override
    public boolean testAccessWithDefaultSnmpParams(long agentId, boolean testSnmpV1, boolean testSnmpV3) {
        // Unlike the plain delegations, a missing agent, device or PSM yields false instead of an
        // exception.
        Agent agent = getAgent(agentId);
        if (agent == null) {
            return false;
        }
        Device device = getDevice(agent);
        if (device == null) {
            return false;
        }
        Psm psm = device.getPsm();
        if (psm == null) {
            return false;
        }
        List<SnmpConfigGuess> snmpGuessList = new ArrayList<>();
        for (SnmpConfigGuessDb snmpConfigGuessDb : psm.getSnmpConfigList()) {
            // An entry with an empty user name counts as SNMPv1 and one with a user name as
            // SNMPv3. Because && binds tighter than ||, testSnmpV1=true with testSnmpV3=false
            // keeps only the empty-user-name entries.
            if (snmpConfigGuessDb.getUserName().isEmpty() && testSnmpV1 //SNMPv1
                    || !snmpConfigGuessDb.getUserName().isEmpty() && testSnmpV3) //SNMPv3
            {
                HiVisionModel.addSnmpConfigGuessToList(snmpConfigGuessDb, snmpGuessList);
            }
        }
        // Tries the collected guesses against the agent; if neither flag is set, the list passed
        // in is empty.
        return HiVisionDeviceDiscovery.testDefaultSnmpParams(agent, snmpGuessList);
    }

    private Device getDevice(Agent agent) {
        return project.getAgentList().getDeviceForAgent(agent);
    }

    @Override
    public MibTableMgmt getSnmpTable(long agentId, String[] mibNameArray) {
        try {
            MibTableMgmt ret = new MibTableMgmt();
            MibTable mt = getAgent(agentId).getSnmpTable(mibNameArray);
            // Each row list of the agent's table becomes one MibVariableListMgmt, filled cell by
            // cell in the same order.
            for (MibVariableList mvl : mt.getMibVarLists()) {
                MibVariableListMgmt mvlMgmt = new MibVariableListMgmt();
                ret.add(mvlMgmt);
                for (int i = 0; i < mvl.size(); i++) {
                    MibVariableMgmt mvMgmt = new MibVariableMgmt();
                    mvMgmt.setInstance(mvl.getInstance(i));
                    mvMgmt.setValue(mvl.getValue(i));
                    try {
                        // a value without enum string representation must not abort the table
                        mvMgmt.setEnumStrValue(mvl.getEnumStrValue(i));
                    }
                    catch (Exception ex) {
                        // ignored, see comment above
                    }
                    mvMgmt.setName(mvl.getName(i));
                    mvMgmt.setOidString(mvl.getOidString(i));
                    mvlMgmt.add(mvMgmt);
                }
            }
            return ret;
        }
        catch(SnmpException ex) {
            handleException(ex);
            return null;
        }
    }

    @Override
    public boolean setSnmpVal(long agentId, String mibName, String instance, String value) {
        try {
            // The write result comes straight from the agent; an SnmpException that
            // handleException does not escalate is reported as false.
            return getAgent(agentId).setSnmpVal(mibName, instance, value);
        }
        catch(SnmpException ex) {
            handleException(ex);
            return false;
        }
    }

    @Override
    public boolean setSnmpVals(long agentId, String[] mibNameArray, String instance, String[] valueArray) {
        try {
            return getAgent(agentId).setSnmpVals(mibNameArray, instance, valueArray);
        }
        catch(SnmpException ex) {
            handleException(ex);
            return false;
        }
    }

    @Override
    public String calcSystemTime(long agentId, long sysUpTime) {
        return getAgent(agentId).calcSystemTime(sysUpTime);
    }

    @Override
    public String oidStrToMacAddrStr(String oidStr) {
        return StringUtilities.oidStrToMacAddrStr(oidStr);
    }

    @Override
    public boolean snmpV1Reachable(long agentId) {
        Agent agent = getAgent(agentId);
        // Probes first, then stores the outcome on the mapped device under the label "SNMP V1".
        // The id must resolve to an agent with a mapped device, because neither lookup is checked
        // for null here.
        boolean reachable = agent.snmpV1Reachable();
        Device device = getDevice(agent);
        agent.setSnmpReachability(device.getDevice(), "SNMP V1", reachable);
        return reachable;
    }

    @Override
    public int snmpV1Access(long agentId) {
        return getAgent(agentId).snmpV1Access();
    }

    @Override
    public int snmpV3Access(long agentId) {
        return getAgent(agentId).snmpV3Access();
    }

    @Override
    public boolean snmpV3Reachable(long agentId) {
        Agent agent = getAgent(agentId);
        boolean reachable = agent.snmpV3Reachable();
        Device device = getDevice(agent);
        // Same pattern as snmpV1Reachable, recorded under the label "SNMP V3".
        agent.setSnmpReachability(device.getDevice(), "SNMP V3", reachable);
        return reachable;
    }

    @Override
    public String hiDiscoveryGetMacAddr(long agentId, int timeOut) {
        return getAgent(agentId).hiDiscoveryGetMacAddr(timeOut);
    }

    @Override
    public int hiDiscoveryIsWritable(long agentId) {
        return getAgent(agentId).hiDiscoveryIsWritable();
    }

    @Override
    public HiDiscoveryParamsMgmt hiDiscoveryGetAllParams(long agentId) {
        // The agent returns the parameters by position and at least seven entries are read. Index
        // 4 holds the writable flag, where only the string "1" counts as true.
        String[] params = getAgent(agentId).hiDiscoveryGetAllParams();
        HiDiscoveryParamsMgmt ret = new HiDiscoveryParamsMgmt();
        ret.setIpAddress(params[0]);
        ret.setNetMask(params[1]);
        ret.setGatewayIpAddress(params[2]);
        ret.setStationName(params[3]);
        ret.setWritable("1".equals(params[4]));
        ret.setProductName(params[5]);
        ret.setVendorName(params[6]);
        return ret;
    }

    @Override
    public boolean hiDiscoverySignal(long agentId) {
        return getAgent(agentId).hiDiscoverySignal();
    }

    @Override
    public boolean hiDiscoverySetAllParams(long agentId, String ipAddress, String netMask,
                                           String gatewayIpAddress, String stationName) {
        return getAgent(agentId).hiDiscoverySetAllParams(ipAddress, netMask, gatewayIpAddress, stationName);
    }

    @Override
    public boolean ethernetIpReachable(long agentId) {
        return getAgent(agentId).ethernetIpReachable();
    }

    @Override
    public EthernetIpDataMgmt ethernetIpGetAllParams(long agentId) {
        EthernetIpData ethernetIpData = getAgent(agentId).ethernetIpGetAllParams();
        // A null from the agent is passed on as null rather than as an empty DTO.
        if (ethernetIpData != null) {
            EthernetIpDataMgmt ret = new EthernetIpDataMgmt();
            ret.setDeviceType(ethernetIpData.getDeviceType());
            ret.setProductCode(ethernetIpData.getProductCode());
            ret.setProductName(ethernetIpData.getProductName());
            ret.setRevision(ethernetIpData.getRevision());
            ret.setSerialNumber(ethernetIpData.getSerialNumber());
            ret.setSocketAddress(ethernetIpData.getSocketAddress());
            ret.setState(ethernetIpData.getState());
            ret.setStatus(ethernetIpData.getStatus());
            ret.setVendorId(ethernetIpData.getVendorId());
            return ret;
        } 
        return null;
    }

    @Override
    public String getProtocolStatisticsValue(long agentId, String protocol, String propertyName) {
        return getAgent(agentId).getProtocolStatisticsValue(protocol, propertyName);
    }

    @Override
    public String getMauType(String mauOid) {
        return Agent.getMauType(mauOid);
    }

    @Override
    public String getMauMediaType(String mauOid) {
        return Agent.getMauMediaType(mauOid);
    }

    @Override
    public String getMauDuplex(String mauOid) {
        return Agent.getMauDuplex(mauOid);
    }

    @Override
    public String getMauSpeed(String mauOid) {
        return Agent.getMauSpeed(mauOid);
    }

    @Override
    public String getSnmpIpAddr(long agentId, String mibName, String mibType, String instance) throws InterruptedException, ExceptionMgmt {
        try {
            // Only the value of the returned variable is passed on.
            return getAgent(agentId).getSnmpIpAddr(mibName, mibType, instance).getValue();
        }
        catch(SnmpException ex) {
            // The SNMP error becomes a bare ExceptionMgmt without a cause; an InterruptedException
            // propagates unchanged.
            throw new ExceptionMgmt();
        }
    }

    @Override
    public boolean setSnmpIpAddr(long agentId, String mibName, String mibType, String instance, String value) throws InterruptedException, ExceptionMgmt {
        try {
            return getAgent(agentId).setSnmpIpAddr(mibName, mibType, instance, value);
        }
        catch(SnmpException ex) {
            throw new ExceptionMgmt();
        }
    }

    @Override
    public boolean modbusTcpReachable(long agentId) {
        return getAgent(agentId).modbusTcpReachable();
    }

    @Override
    public boolean modbusTcpReachable(long agentId, int mbDestinationId) {
        return getAgent(agentId).modbusTcpReachable(mbDestinationId);
    }

    @Override
    public ModbusDeviceIdentityMgmt modbusTcpReadDeviceIdentity(long agentId, boolean requestBasic) {
        String[] modbusReadDeviceIdentity = getAgent(agentId).modbusTcpReadDeviceIdentity(requestBasic);
        // When vendor name, product code and revision are all null, nothing was read, and null is
        // returned instead of an empty object.
        if (modbusReadDeviceIdentity[0] == null && modbusReadDeviceIdentity[1] == null && modbusReadDeviceIdentity[2] == null) {
            return null;
        }
        ModbusDeviceIdentityMgmt identityMgmt = new ModbusDeviceIdentityMgmt();
        identityMgmt.setVendorName(modbusReadDeviceIdentity[0]);
        identityMgmt.setProductCode(modbusReadDeviceIdentity[1]);
        identityMgmt.setMajorMinorRevision(modbusReadDeviceIdentity[2]);
        // Indices 3 to 7 are read only for the extended request, so the array for a basic request
        // needs just its first three entries.
        if (!requestBasic) {
            identityMgmt.setVendorUrl(modbusReadDeviceIdentity[3]);
            identityMgmt.setProductName(modbusReadDeviceIdentity[4]);
            identityMgmt.setModelName(modbusReadDeviceIdentity[5]);
            identityMgmt.setUserApplicationName(modbusReadDeviceIdentity[6]);
            identityMgmt.setProtocolVersion(modbusReadDeviceIdentity[7]);
        }
        return identityMgmt;
    }

    @Override
    public ModbusDeviceIdentityMgmt modbusTcpReadDeviceIdentity(long agentId, boolean requestBasic, int mbDestinationId) {
        // Same mapping as the overload above, with the request sent to the given Modbus
        // destination id.
        String[] modbusReadDeviceIdentity = getAgent(agentId).modbusTcpReadDeviceIdentity(requestBasic, mbDestinationId);
        if (modbusReadDeviceIdentity[0] == null && modbusReadDeviceIdentity[1] == null 
                && modbusReadDeviceIdentity[2] == null) 
        {
            // no basic identity read, return null as result instead of an empty object
            return null;
        }
        ModbusDeviceIdentityMgmt identityMgmt = new ModbusDeviceIdentityMgmt();
        identityMgmt.setVendorName(modbusReadDeviceIdentity[0]);
        identityMgmt.setProductCode(modbusReadDeviceIdentity[1]);
        identityMgmt.setMajorMinorRevision(modbusReadDeviceIdentity[2]);
        if (!requestBasic) {
            identityMgmt.setVendorUrl(modbusReadDeviceIdentity[3]);
            identityMgmt.setProductName(modbusReadDeviceIdentity[4]);
            identityMgmt.setModelName(modbusReadDeviceIdentity[5]);
            identityMgmt.setUserApplicationName(modbusReadDeviceIdentity[6]);
            identityMgmt.setProtocolVersion(modbusReadDeviceIdentity[7]);
        }
        return identityMgmt;
    }

    @Override
    public String httpOperation(long agentId, HttpOperationMgmt httpOperation) {
        Agent agentForDevice = getAgent(agentId);
        Device device = getDevice(agentForDevice);
        // Builds a new ConfigObjectManager from the project on every call; only the first element
        // of the agent's result array becomes the returned String.
        return new String(agentForDevice.httpOperation(device, new ConfigObjectManager(project), httpOperation)[0]);
    }

    @Override
    public boolean checkAcceptOnTcpPort(long agentId, int portNo) {
        Agent agentForDevice = getAgent(agentId);
        try {
            // Tests just the requested port against the agent's IP address, which is resolved by
            // InetAddress.getByName.
            TcpPortTester portTester = new TcpPortTester(new int[]{portNo});
            List<Integer> supportedPorts = portTester.checkSupportedPorts(InetAddress.getByName(agentForDevice.getIpAddr()));
            if (supportedPorts.isEmpty()) {
                return false;
            }

            // Since only this port was tested, the first element decides. The Integer is unboxed,
            // so this is a numeric comparison.
            return supportedPorts.get(0) == portNo;
        }
        catch (Exception ex) {
            // Any failure, including a host address that cannot be resolved, is printed and
            // reported as not accepting.
            ex.printStackTrace();
            return false;
        }

    }

    @Override
    public String getAssociatedStationInterface(long agentId) {
        try {
            return getAgent(agentId).getAssociatedStationInterface();
        }
        catch (SocketException ex) {
            // A socket failure is logged as severe and turned into an empty string rather than an
            // exception.
            Logger.getLogger(AgentHandler.class.getName()).log(Level.SEVERE, null, ex);
            return "";
        }
    }
}
