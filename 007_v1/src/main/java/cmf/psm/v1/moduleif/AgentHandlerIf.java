/*
 * Declares what a v1 module can ask of the agents behind its devices: SNMP reads and writes by MIB
 * name or OID, reachability and access checks, HiDiscovery, EtherNet/IP and Modbus/TCP queries,
 * HTTP operations and TCP port probes. Every agent-bound call takes the agent id as its key. The
 * MAU helpers and oidStrToMacAddrStr take only their input string and need no agent. Modules
 * receive it through the handler constructors, alongside DeviceHandlerIf.
 */
package cmf.psm.v1.moduleif;

import cmf.psm.v1.moduleif.dto.EthernetIpData;
import cmf.psm.v1.moduleif.dto.ExceptionPsm;
import cmf.psm.v1.moduleif.dto.HiDiscoveryParams;
import cmf.psm.v1.moduleif.dto.HttpOperation;
import cmf.psm.v1.moduleif.dto.MibTable;
import cmf.psm.v1.moduleif.dto.MibVariable;
import cmf.psm.v1.moduleif.dto.MibVariableList;
import cmf.psm.v1.moduleif.dto.ModbusDeviceIdentity;

/**
 * Access of a v1 module to the agents of its devices (SNMP, HiDiscovery, EtherNet/IP, Modbus/TCP,
 * HTTP). The adapter serves it from the kernel's agent handler.
 */
public interface AgentHandlerIf {

    void setMacAddr(long agentId, String macAddr);

    String getMacAddr(long agentId);

    String getIpAddr(long agentId);

    boolean ping(long agentId);

    MibVariable getSnmpVal(long agentId, String mibName, String instance);

    MibVariable getSnmpValWithOid(long agentId, String oid);

    /**
     * The array forms read several MIB names in one call. setSnmpVals pairs a name array with a
     * value array under one shared instance.
     */
    MibVariableList getSnmpVals(long agentId, String[] mibNameArray);

    MibTable getSnmpTable(long agentId, String mibName);

    MibTable getSnmpTable(long agentId, String[] mibNameArray);

    boolean setSnmpVal(long agentId, String mibName, String instance, String value);

    boolean setSnmpVals(long agentId, String[] mibNameArray, String instance, String[] valueArray);

    void setSnmpNameSpaces(long agentId, String nameSpaces);

    String calcSystemTime(long agentId, long sysUpTime);

    String oidStrToMacAddrStr(String oidStr);

    String resolveOidStr(long agentId, String oidString);

    String resolveMibName(long agentId, String mibName);

    boolean snmpV1Reachable(long agentId);

    boolean snmpV3Reachable(long agentId);

    /**
     * The Reachable checks answer yes or no, while the Access methods return an int.
     */
    int snmpV1Access(long agentId);

    int snmpV3Access(long agentId);

    boolean testAccessWithDefaultSnmpParams(long agentId, boolean testSnmpV1, boolean testSnmpV3);

    String hiDiscoveryGetMacAddr(long agentId, int timeOut);

    int hiDiscoveryIsWritable(long agentId);

    HiDiscoveryParams hiDiscoveryGetAllParams(long agentId);

    boolean ethernetIpReachable(long agentId);

    EthernetIpData ethernetIpGetAllParams(long agentId);

    String getProtocolStatisticsValue(long agentId, String protocol, String propertyName);

    String getMauType(String mauOid);

    String getMauMediaType(String mauOid);

    String getMauDuplex(String mauOid);

    String getMauSpeed(String mauOid);

    /**
     * Only the two IP-address methods declare checked exceptions, InterruptedException and
     * ExceptionPsm, so callers must catch them or pass them on.
     */
    String getSnmpIpAddress(long agentId, String mibName, String mibType, String instance) throws InterruptedException, ExceptionPsm;

    boolean setSnmpIpAddress(long agentId, String mibName, String mibType, String instance, String value) throws InterruptedException, ExceptionPsm;

    boolean modbusTcpReachable(long agentId);

    /**
     * The overloads with mbDestinationId address a given Modbus unit; the shorter ones take no
     * such target.
     */
    boolean modbusTcpReachable(long agentId, int mbDestinationId);

    ModbusDeviceIdentity modbusTcpReadDeviceIdentity(long agentId, boolean requestBasic);

    ModbusDeviceIdentity modbusTcpReadDeviceIdentity(long agentId, boolean requestBasic, int mbDestinationId);

    String httpOperation(long agentId, HttpOperation httpOperation);

    boolean checkAcceptOnTcpPort(long agentId, int portNo);

    String getAssociatedStationInterface(long agentId);

}
