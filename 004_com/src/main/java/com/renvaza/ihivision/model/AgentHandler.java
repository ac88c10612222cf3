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
import com.renvaza.ihivision.multiconfig.ConfigVariableBuilder;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.EthernetIpData;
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

/** Agent access interface for HiVision 
 * to be used from a different jar file. */
public class AgentHandler implements AgentHandlerMgmtIf {
    private final Project project;

    public AgentHandler(Project project) {
        this.project = project;
    }

    /** Get the IP address string of the selected agent.
     * 
     * @param agentId id of the selected agent
     * @return IP address string of the selected agent
     */
    @Override
    public String getIpAddr(long agentId) {
        return getAgent(agentId).getIpAddr();
    }

    /** Get the MAC address string of the selected agent.
     * 
     * @param agentId id of the selected agent
     * @return MAC address string of the selected agent
     */
    @Override
    public String getMacAddr(long agentId) {
        return getAgent(agentId).getMacAddr();
    }

    /** Set the MAC address string of the selected agent.
     * 
     * @param agentId id of the selected agent
     * @param macAddr MAC address string
     */
    @Override
    public void setMacAddr(long agentId, String macAddr) {
        getAgent(agentId).setMacAddr(macAddr);
    }

    /** Ping the selected agent.
     * 
     * @param agentId id of the selected agent
     * @return if the agent responds
     */
    @Override
    public boolean ping(long agentId) {
        return getAgent(agentId).ping();
    }

    /** Handles the exception: timeouts and selected SNMP errors are rethrown
     * as a wrapped <code>TimeoutException</code>, other SNMP errors are ignored,
     * everything else is rethrown wrapped.
     * @param excpt
     */
    private void handleException(Exception excpt) {
        // Every path except a non-timeout SnmpException throws, and the checked exception is
        // wrapped in a RuntimeException because the interface methods cannot declare it. When an
        // SnmpException with another error code arrives, this method returns normally. The caller
        // then falls through to its fallback return value (null, false or an empty object).
        if (excpt instanceof TimeoutPduException) {
            TimeoutException e = new TimeoutException();
            e.initCause(excpt);
            throw new RuntimeException(e);
        } else if (excpt instanceof SnmpException) {
            SnmpException e = (SnmpException)excpt;
            
            // these error codes are treated as a timeout
            if (e.getError() == 14 || e.getError() == 12) {
                TimeoutException ex = new TimeoutException();
                ex.initCause(excpt);
                throw new RuntimeException(ex);
            }
        } else {
            throw new RuntimeException(excpt);
        }
    }

    /** Read the value + enum name for the given oid and optional instance.
     * 
     * @param agentId id of the selected agent
     * @param oid Oid string
     * @param instance Instance string
     * @return Mgmt resolution object <code>MibVariableMgmt</code>
     */
    @Override
    public MibVariableMgmt getSnmpVal(long agentId, String oid, String instance) {
        // Created before the call, so the result is never null. If an exception occurs after some
        // setters ran, the caller receives a partly filled object.
        MibVariableMgmt mibVariableMgmt = new MibVariableMgmt();
        try {
            MibVariable mibVariable = getAgent(agentId).getSnmpValUncaught(oid, instance);
            mibVariableMgmt.setValue(mibVariable.getValue());
            mibVariableMgmt.setValueSet(mibVariable.isValueSet());
            mibVariableMgmt.setOidString(mibVariable.getOid().toString());
            mibVariableMgmt.setName(mibVariable.getName());
            mibVariableMgmt.setInstance(mibVariable.getInstance());
            mibVariableMgmt.setEnumStrValue(mibVariable.getEnumStrValue());
        } catch (InterruptedException excpt) {
            // InterruptedException is not an SnmpException, so handleException rethrows it wrapped
            // in a RuntimeException.
            handleException(excpt);
        } catch (IllegalArgumentException excpt) {
        } catch (SnmpException excpt) {
            // ErrorPduException is not passed on, so it yields the empty or partly filled object
            // instead of an exception. IllegalArgumentException above is ignored the same way.
            if (!(excpt instanceof ErrorPduException)) handleException(excpt);
        }
       return mibVariableMgmt;
    }

    /** Read the value + enum name for the given oid.

       This method must only be called, if the oid string contains
       valid instance information.
     * 
     * @param agentId id of the selected agent
     * @param oid Oid string containing valid instance information
     * @return Mgmt resolution object <code>MibVariableMgmt</code>
     */
    @Override
    public MibVariableMgmt getSnmpValWithOid(long agentId, String oid) {
        // Returns null when an SnmpException other than a timeout occurs.
        try {
            MibVariable mibVariable = getAgent(agentId).getSnmpValWithOidStr(oid);
            MibVariableMgmt mibVariableMgmt = new MibVariableMgmt();
            mibVariableMgmt.setValue(mibVariable.getValue());
            mibVariableMgmt.setValueSet(mibVariable.isValueSet());
            mibVariableMgmt.setOidString(mibVariable.getOid().toString());
            mibVariableMgmt.setName(mibVariable.getName());
            mibVariableMgmt.setInstance(mibVariable.getInstance());
            mibVariableMgmt.setEnumStrValue(mibVariable.getEnumStrValue());
            return mibVariableMgmt;
        } catch (SnmpException excpt) {
            handleException(excpt);
        }
        return null;
    }

    /** Read the values and enum names for the given oids.
     * 
     * @param agentId id of the selected agent
     * @param oids String list of oids
     * @return Mgmt resolution object <code>MibVariableListMgmt</code>
     */
    @Override
    public MibVariableListMgmt getSnmpVals(long agentId, String[] oids) {
        // Entries are copied by index in the order of mibVariableList. A non-timeout SnmpException
        // makes this return null instead of a partial list.
        try {
            MibVariableList mibVariableList = getAgent(agentId).getSnmpVals(oids);
            MibVariableListMgmt mibVariableListMgmt = new MibVariableListMgmt();
            for (int i=0; i<mibVariableList.size(); i++) {
                MibVariableMgmt mibVariable = new MibVariableMgmt();
                mibVariable.setValue(mibVariableList.getValue(i));
                mibVariable.setValueSet(mibVariableList.isValueSet(i));
                mibVariable.setOidString(mibVariableList.getOid(i).toString());
                mibVariable.setName(mibVariableList.getName(i));
                mibVariable.setInstance(mibVariableList.getInstance(i));
                mibVariable.setEnumStrValue(mibVariableList.getEnumStrValue(i));
                mibVariableListMgmt.add(mibVariable);
            }
            return mibVariableListMgmt;
        } catch (com.renvaza.network.snmp.SnmpException ex) {
            handleException(ex);
        }
        return null;
    }

    /** Set the snmp name spaces.

     @param nameSpaces name spaces string
     */
    @Override
    public void setSnmpNameSpaces(long agentId, String nameSpaces) {
        getAgent(agentId).setSnmpNameSpaces(nameSpaces);
    }

    /** Resolve symbolic oid string. */
    @Override
    public String resolveOidStr(long agentId, String oidStr) {
        return getAgent(agentId).resolveOidStr(oidStr);
    }

    /** Resolve symbolic mib name. */
    @Override
    public String resolveMibName(long agentId, String mibName) {
        return getAgent(agentId).resolveMibName(mibName);
    }

    /**
     * Lookup only. Every public method except testAccessWithDefaultSnmpParams dereferences the
     * result without a null check.
     */
    private Agent getAgent(long agentId) {
        return project.getAgentList().getAgent(agentId);
    }

    @Override
    public boolean testAccessWithDefaultSnmpParams(long agentId, boolean testSnmpV1, boolean testSnmpV3) {
        // Raw List, since the element type is decided by HiVisionModel.addSnmpConfigGuessToList.
        List parameterList;
        Agent pollingAgent = getAgent(agentId);
        // A missing agent, device or psm gives false before any SNMP access is tried.
        if (pollingAgent == null) {
            return  false;
        }
        Device pollingDevice = getDevice(pollingAgent);
        if (pollingDevice == null) {
            return false;
        }
        Psm pollingPsm = pollingDevice.getPsm();
        if (pollingPsm == null) {
            return false;
        }
        parameterList = new ArrayList<>();
        for (SnmpConfigGuessDb configGuessDb : pollingPsm.getSnmpConfigList()) {
            // Entries with an empty user name are tested only when testSnmpV1 is set, and
            // entries with a non-empty one only when testSnmpV3 is set. If both flags are
            // false the list stays empty.
            if ((configGuessDb.getUserName().isEmpty() && testSnmpV1)
                    || (!configGuessDb.getUserName().isEmpty() && testSnmpV3)) {
                HiVisionModel.addSnmpConfigGuessToList(configGuessDb, parameterList);
            }
        }
        return HiVisionDeviceDiscovery.testDefaultSnmpParams(pollingAgent,parameterList);
    }

    private Device getDevice(Agent agent) {
        return project.getAgentList().getDeviceForAgent(agent);
    }

    @Override
    public MibTableMgmt getSnmpTable(long agentId, String[] startOids) {
        try {
            MibTableMgmt mibTableMgmt = new MibTableMgmt();
            // Each row list is added to the table before it is filled, so a row appears even when
            // it has no variables.
            for (MibVariableList mibVariableList : getAgent(agentId).getSnmpTable(startOids).getMibVarLists()) {
                MibVariableListMgmt mibVariableListMgmt = new MibVariableListMgmt();
                mibTableMgmt.add(mibVariableListMgmt);
                for (int indexI = 0; indexI < mibVariableList.size(); indexI++) {
                    MibVariableMgmt mibVariableMgmt = new MibVariableMgmt();
                    mibVariableMgmt.setInstance(mibVariableList.getInstance(indexI));
                    mibVariableMgmt.setValue(mibVariableList.getValue(indexI));
                    // A failing enum lookup leaves only that cell's enum string unset. The other
                    // cells, and the rest of the table, are still returned.
                    try {
                        mibVariableMgmt.setEnumStrValue(mibVariableList.getEnumStrValue(indexI));
                    } catch (Exception xcpt) { }
                    mibVariableMgmt.setName(mibVariableList.getName(indexI));
                    mibVariableMgmt.setOidString(mibVariableList.getOidString(indexI));
                    mibVariableListMgmt.add(mibVariableMgmt);
                }
            }
            return mibTableMgmt;
        } catch (com.renvaza.network.snmp.SnmpException excpt) {
            handleException(excpt);
        }
        return null;
    }

    /** Set an snmp table element.
     @param  mibObjName  Name of the oid without the instance
     @param  inst        Oid instance
     @param  value       Value to be set
     @return  true   value was updated
              false  no update on the value was made   
     */
    @Override
    public boolean setSnmpVal(long agentId, String mibObjName, String inst, String value) {
        // false covers both "no update made" and a swallowed non-timeout SnmpException.
        try {
            return getAgent(agentId).setSnmpVal(mibObjName, inst, value);
        } catch (com.renvaza.network.snmp.SnmpException excpt) {
            handleException(excpt);
        }
        return false;
    }

    /** Set snmp table elements.
     @param  mibObjName  Name of the oids without the instance
     @param  inst        Oids instance
     @param  values      Values to be set
     @return  true   value was updated
              false  no update on the value was made   
     */
    @Override
    public boolean setSnmpVals(long agentId, String[] mibObjName, String inst, String[] values) {
        try {
            return getAgent(agentId).setSnmpVals(mibObjName, inst, values);
        } catch (com.renvaza.network.snmp.SnmpException excpt) {
            handleException(excpt);
        }
        return false;
    }

    /** Calculate the system time string.
     @return calculated time string
     */
    @Override
    public String calcSystemTime(long agentId, long secondsSinceJan1st1970) {
        return getAgent(agentId).calcSystemTime(secondsSinceJan1st1970);
    }

    @Override
    public String oidStrToMacAddrStr(String oidStr) {
        return StringUtilities.oidStrToMacAddrStr(oidStr);
    }

    /** Is the SNMP-V1 protocol supported on the selected agent?
     * 
     * @param agentId id of the selected agent
     * @return true = SNMP-V1 is supported on the selected agent
     */
    @Override
    public boolean snmpV1Reachable(long agentId) {
        Agent agent = getAgent(agentId);
        boolean success = agent.snmpV1Reachable();
        // Records the probe result on the device under the label "SNMP V1". getDevice(agent) must
        // therefore return a device, or this throws NullPointerException.
        agent.setSnmpReachability(getDevice(agent).getDevice(), "SNMP V1", success);
        return success;
    }

    @Override
    public int snmpV1Access(long agentId) {
        return getAgent(agentId).snmpV1Access();
    }

    @Override
    public int snmpV3Access(long agentId) {
        return getAgent(agentId).snmpV3Access();
    }

    /** Is the SNMP-V3 protocol supported on the selected agent?
     * 
     * @param agentId id of the selected agent
     * @return true = SNMP-V3 is supported on the selected agent
     */
    @Override
    public boolean snmpV3Reachable(long agentId) {
        Agent agent = getAgent(agentId);
        boolean success = agent.snmpV3Reachable();
        // Same recording as for V1, under the label "SNMP V3".
        agent.setSnmpReachability(getDevice(agent).getDevice(), "SNMP V3", success);
        return success;
    }

    /** Get the mac address of the selected port.
     * 
     * @param agentId id of the selected agent
     * @param portIndex port index of the selected port
     * @return mac address
     */
    @Override
    public String hiDiscoveryGetMacAddr(long agentId, int portIndex) {
        return getAgent(agentId).hiDiscoveryGetMacAddr(portIndex);
    }

    /** Check if the HiDiscovery settings are writable.
     * 
     * @param agentId id of the selected agent
     * @return writable state of the HiDiscovery settings
     */
    @Override
    public int hiDiscoveryIsWritable(long agentId) {
        return getAgent(agentId).hiDiscoveryIsWritable();
    }

    /** Get a HiDiscovery parameter container with results from HiDiscovery.
     * 
     * @param agentId id of the selected agent
     * @return a <code>HiDiscoveryParamsMgmt</code> with results from HiDiscovery
     */
    @Override
    public HiDiscoveryParamsMgmt hiDiscoveryGetAllParams(long agentId) {
        // Expects at least seven entries in fixed order: address, mask, gateway, station name,
        // writable flag, product, vendor. A shorter array throws ArrayIndexOutOfBoundsException.
        String[] hiDiscoveryRespondData = getAgent(agentId).hiDiscoveryGetAllParams();
        HiDiscoveryParamsMgmt hiDiscoveryParamsMgmt = new HiDiscoveryParamsMgmt();
        hiDiscoveryParamsMgmt.setIpAddress(hiDiscoveryRespondData[0]);
        hiDiscoveryParamsMgmt.setNetMask(hiDiscoveryRespondData[1]);
        hiDiscoveryParamsMgmt.setGatewayIpAddress(hiDiscoveryRespondData[2]);
        hiDiscoveryParamsMgmt.setStationName(hiDiscoveryRespondData[3]);
        // Only the exact string "1" means writable; any other value, including null, gives false.
        hiDiscoveryParamsMgmt.setWritable(("1".equals(hiDiscoveryRespondData[4])));
        hiDiscoveryParamsMgmt.setProductName(hiDiscoveryRespondData[5]);
        hiDiscoveryParamsMgmt.setVendorName(hiDiscoveryRespondData[6]);
        return hiDiscoveryParamsMgmt;
    }

    /** Send blinking signal with the HiDiscovery protocol to the selected agent.
     * 
     * @param agentId id of the selected agent
     * @return true if the HiDiscovery blink signal was successfully sent
     */
    @Override
    public boolean hiDiscoverySignal(long agentId) {
        return getAgent(agentId).hiDiscoverySignal();
    }

    @Override
    public boolean hiDiscoverySetAllParams(long agentId, String ipAddr, String netMask, String gatewayIpAddr, String stationName) {
        return getAgent(agentId).hiDiscoverySetAllParams(ipAddr, netMask, gatewayIpAddr, stationName);
    }

    /** Is the EtherNetIp protocol supported on the selected agent?
     * 
     * @param agentId id of the selected agent
     * @return true = EtherNetIp is supported on the selected agent
     */
    @Override
    public boolean ethernetIpReachable(long agentId) {
        return getAgent(agentId).ethernetIpReachable();
    }

    /** Get the system configuration data via the EtherNetIp protocol.
     * 
     * @param agentId id of the selected agent
     * @return the parameter object with the system configuration data for the EtherNetIp protocol, or null
     */
    @Override
    public EthernetIpDataMgmt ethernetIpGetAllParams(long agentId) {
        EthernetIpData ethernetIpData = getAgent(agentId).ethernetIpGetAllParams();
        // A null result from the agent is passed through as null rather than as an empty object.
        if (ethernetIpData != null) {
            EthernetIpDataMgmt ethernetIpDataMgmt = new EthernetIpDataMgmt();
            ethernetIpDataMgmt.setDeviceType(ethernetIpData.getDeviceType());
            ethernetIpDataMgmt.setProductCode(ethernetIpData.getProductCode());
            ethernetIpDataMgmt.setProductName(ethernetIpData.getProductName());
            ethernetIpDataMgmt.setRevision(ethernetIpData.getRevision());
            ethernetIpDataMgmt.setSerialNumber(ethernetIpData.getSerialNumber());
            ethernetIpDataMgmt.setSocketAddress(ethernetIpData.getSocketAddress());
            ethernetIpDataMgmt.setState(ethernetIpData.getState());
            ethernetIpDataMgmt.setStatus(ethernetIpData.getStatus());
            ethernetIpDataMgmt.setVendorId(ethernetIpData.getVendorId());
            return ethernetIpDataMgmt;
        }
        return null;
    }

    /** Get a protocol statistics or protocol value.
     @param protocol HiVision protocol string
     @param sel  protocol statistics type identifier string
     @return statistics string 
     */
    @Override
    public String getProtocolStatisticsValue(long agentId, String protocol, String sel) {
        return getAgent(agentId).getProtocolStatisticsValue(protocol, sel);
    }

    @Override
    public String getMauType(String mauTypeId) {
        return Agent.getMauType(mauTypeId);
    }

    @Override
    public String getMauMediaType(String mauMediaTypeId) {
        return Agent.getMauMediaType(mauMediaTypeId);
    }

    @Override
    public String getMauDuplex(String mauDuplexId) {
        return Agent.getMauDuplex(mauDuplexId);
    }

    @Override
    public String getMauSpeed(String mauSpeedId) {
        return Agent.getMauSpeed(mauSpeedId);
    }

    @Override
    public String getSnmpIpAddr(long agentId, String oidStr, String instStr, String ipAddrStr) throws InterruptedException, ExceptionMgmt {
        try {
            return getAgent(agentId).getSnmpIpAddr(oidStr, instStr, ipAddrStr).getValue();
        } catch (com.renvaza.network.snmp.SnmpException ex) {
            // The SnmpException is replaced by an ExceptionMgmt without a cause.
            // InterruptedException propagates unchanged.
            throw new ExceptionMgmt();
        }
    }

    @Override
    public boolean setSnmpIpAddr(long agentId, String oidStr, String instStr,
                                 String oldIpAddrStr, String newIpAddrStr) throws InterruptedException, ExceptionMgmt {
        try {
            return getAgent(agentId).setSnmpIpAddr(oidStr, instStr, oldIpAddrStr, newIpAddrStr);
        } catch (com.renvaza.network.snmp.SnmpException ex) {
            // Same mapping as getSnmpIpAddr: SNMP failures become ExceptionMgmt and interrupts
            // propagate.
            throw new ExceptionMgmt();
        }
    }

    @Override
    public boolean modbusTcpReachable(long agentId) {
        return getAgent(agentId).modbusTcpReachable();
    }

    @Override
    public boolean modbusTcpReachable(long agentId, int port) {
        return getAgent(agentId).modbusTcpReachable(port);
    }

    @Override
    public ModbusDeviceIdentityMgmt modbusTcpReadDeviceIdentity(long agentId, boolean requestBasicIdentificationOnly) {
        String[] deviceIdentity = getAgent(agentId).modbusTcpReadDeviceIdentity(requestBasicIdentificationOnly);
        // Null when the first three identity fields are all null. For a full read the array must
        // hold at least eight entries, because indices 3 to 7 are read.
        if (deviceIdentity[0] == null && deviceIdentity[1] == null && deviceIdentity[2] == null) {
            return null;
        }
        ModbusDeviceIdentityMgmt modbusDeviceIdentityMgmt = new ModbusDeviceIdentityMgmt();
        modbusDeviceIdentityMgmt.setVendorName(deviceIdentity[0]);
        modbusDeviceIdentityMgmt.setProductCode(deviceIdentity[1]);
        modbusDeviceIdentityMgmt.setMajorMinorRevision(deviceIdentity[2]);
        // Extended identity fields are copied only for a full read; a basic read leaves them
        // unset.
        if (!requestBasicIdentificationOnly) {
            modbusDeviceIdentityMgmt.setVendorUrl(deviceIdentity[3]);
            modbusDeviceIdentityMgmt.setProductName(deviceIdentity[4]);
            modbusDeviceIdentityMgmt.setModelName(deviceIdentity[5]);
            modbusDeviceIdentityMgmt.setUserApplicationName(deviceIdentity[6]);
            modbusDeviceIdentityMgmt.setProtocolVersion(deviceIdentity[7]);
        }
        return modbusDeviceIdentityMgmt;
    }

    @Override
    public ModbusDeviceIdentityMgmt modbusTcpReadDeviceIdentity(long agentId, boolean requestBasicIdentificationOnly, int port) {
        String[] deviceIdentity = getAgent(agentId).modbusTcpReadDeviceIdentity(requestBasicIdentificationOnly,port);
        // Same mapping as the overload without a port; the two bodies must stay in step.
        if (deviceIdentity[0] == null && deviceIdentity[1] == null && deviceIdentity[2] == null) {
            return null;
        }
        ModbusDeviceIdentityMgmt modbusDeviceIdentityMgmt = new ModbusDeviceIdentityMgmt();
        modbusDeviceIdentityMgmt.setVendorName(deviceIdentity[0]);
        modbusDeviceIdentityMgmt.setProductCode(deviceIdentity[1]);
        modbusDeviceIdentityMgmt.setMajorMinorRevision(deviceIdentity[2]);
        if (!requestBasicIdentificationOnly) {
            modbusDeviceIdentityMgmt.setVendorUrl(deviceIdentity[3]);
            modbusDeviceIdentityMgmt.setProductName(deviceIdentity[4]);
            modbusDeviceIdentityMgmt.setModelName(deviceIdentity[5]);
            modbusDeviceIdentityMgmt.setUserApplicationName(deviceIdentity[6]);
            modbusDeviceIdentityMgmt.setProtocolVersion(deviceIdentity[7]);
        }
        return modbusDeviceIdentityMgmt;
    }

    @Override
    public String httpOperation(long agentId, HttpOperationMgmt httpOperationMgmt) {
        Agent agent = getAgent(agentId);
        // Only the first element of the returned array is passed back to the caller.
        return agent.httpOperation(getDevice(agent),new ConfigVariableBuilder(project), httpOperationMgmt)[0];
    }

    @Override
    public boolean checkAcceptOnTcpPort(long agentId, int port) {
        Agent agent = getAgent(agentId);
        try {
            // Probes the single given port. The result is true only if the first reported
            // supported port equals it, so an empty result gives false.
            TcpPortTester tester = new TcpPortTester(new int[]{port});
            List<Integer> res = tester.checkSupportedPorts(InetAddress.getByName(agent.getIpAddr()));
            if (!res.isEmpty()) {
                return res.get(0) == port;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String getAssociatedStationInterface(long agentId) {
        try {
            return getAgent(agentId).getAssociatedStationInterface();
        } catch (SocketException ex) {
            // A SocketException is logged and mapped to an empty string, so callers cannot tell it
            // from an agent without an associated interface.
            Logger.getLogger(AgentHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
        return "";
    }
}
