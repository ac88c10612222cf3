/*
 * Declares the operations callers run against an agent identified by a long id: address reads and
 * writes, SNMP gets and sets, reachability checks over SNMP, HiDiscovery, EtherNet/IP, Modbus TCP
 * and TCP ports, and helpers that turn OID strings into text. Single values come back as
 * MibVariableMgmt, several values as MibVariableListMgmt, and tables as MibTableMgmt, whose rows
 * are MibVariableListMgmt. Only the SNMP IP address getter and setter declare checked exceptions.
 */
package cmf.psm.mgmtif;

import cmf.psm.mgmtif.dto.EthernetIpDataMgmt;
import cmf.psm.mgmtif.dto.ExceptionMgmt;
import cmf.psm.mgmtif.dto.HiDiscoveryParamsMgmt;
import cmf.psm.mgmtif.dto.HttpOperationMgmt;
import cmf.psm.mgmtif.dto.MibTableMgmt;
import cmf.psm.mgmtif.dto.MibVariableListMgmt;
import cmf.psm.mgmtif.dto.MibVariableMgmt;
import cmf.psm.mgmtif.dto.ModbusDeviceIdentityMgmt;

public interface AgentHandlerMgmtIf {

    String getIpAddr(long id);

    /**
     * Callers must handle InterruptedException and ExceptionMgmt here; the other methods declare
     * no checked exceptions.
     */
    String getSnmpIpAddr(long id, String community, String userName, String password) throws InterruptedException, ExceptionMgmt;

    boolean setSnmpIpAddr(long id, String community, String userName, String password, String ipAddr) throws InterruptedException, ExceptionMgmt;

    String getMacAddr(long id);

    void setMacAddr(long id, String macAddr);

    boolean ping(long id);

    MibVariableMgmt getSnmpVal(long id, String oid, String instance);

    MibVariableMgmt getSnmpValWithOid(long id, String oid);

    /**
     * Each name in the array is looked up and the results come back in one MibVariableListMgmt.
     */
    MibVariableListMgmt getSnmpVals(long id, String list[]);

    /**
     * Returns a MibTableMgmt holding one MibVariableListMgmt per row.
     */
    MibTableMgmt getSnmpTable(long id, String list[]);

    boolean setSnmpVal(long id, String oid, String instance, String value);

    /**
     * Takes arrays of OIDs and values but one instance string that all of them share.
     */
    boolean setSnmpVals(long id, String oid[], String instance, String value[]);

    void setSnmpNameSpaces(long id, String nameSpaces);

    String resolveOidStr(long id, String oidStr);

    String resolveMibName(long id, String mibName);

    /**
     * This method and the three MAU methods after it take no agent id and work only on the OID
     * string passed in.
     */
    String getMauType (String oidStr);

    String getMauMediaType (String oidStr);

    String getMauDuplex (String oidStr);

    String getMauSpeed (String oidStr);

    String calcSystemTime(long id, long timeValue);

    String oidStrToMacAddrStr(String oidStr);

    boolean snmpV1Reachable(long id);

    boolean snmpV3Reachable(long id);

    int snmpV1Access(long id);

    int snmpV3Access(long id);

    boolean testAccessWithDefaultSnmpParams(long id, boolean testSnmpV1, boolean testSnmpV3);

    String hiDiscoveryGetMacAddr(long id, int time);

    int hiDiscoveryIsWritable(long id);

    boolean hiDiscoverySignal(long id);

    boolean hiDiscoverySetAllParams(long id, String ipAddress, String netMask, String gatewayIpAddress, String stationName);

    HiDiscoveryParamsMgmt hiDiscoveryGetAllParams(long id);

    boolean ethernetIpReachable(long id);

    EthernetIpDataMgmt ethernetIpGetAllParams(long id);

    String getProtocolStatisticsValue(long id, String group, String type);

    boolean modbusTcpReachable(long id);

    /**
     * Same as the overload above, with an explicit Modbus unit id.
     */
    boolean modbusTcpReachable(long id, int unitId);

    /**
     * throwExceptions is passed through to the implementation, which decides what it changes.
     */
    ModbusDeviceIdentityMgmt modbusTcpReadDeviceIdentity(long id, boolean throwExceptions);

    ModbusDeviceIdentityMgmt modbusTcpReadDeviceIdentity(long id, boolean throwExceptions, int unitId);

    String httpOperation(long id, HttpOperationMgmt dto);

    boolean checkAcceptOnTcpPort(long id, int port);

    String getAssociatedStationInterface(long id);

}
