package cmf.psm.v1.adapter;

import cmf.adapter.transform.GenericTransformer;
import cmf.psm.mgmtif.AgentHandlerMgmtIf;
import cmf.psm.mgmtif.dto.EthernetIpDataMgmt;
import cmf.psm.mgmtif.dto.ExceptionMgmt;
import cmf.psm.mgmtif.dto.HiDiscoveryParamsMgmt;
import cmf.psm.mgmtif.dto.HttpOperationMgmt;
import cmf.psm.mgmtif.dto.MibTableMgmt;
import cmf.psm.mgmtif.dto.MibVariableListMgmt;
import cmf.psm.mgmtif.dto.MibVariableMgmt;
import cmf.psm.mgmtif.dto.ModbusDeviceIdentityMgmt;
import cmf.psm.v1.moduleif.AgentHandlerIf;
import cmf.psm.v1.moduleif.dto.EthernetIpData;
import cmf.psm.v1.moduleif.dto.ExceptionPsm;
import cmf.psm.v1.moduleif.dto.HiDiscoveryParams;
import cmf.psm.v1.moduleif.dto.HttpOperation;
import cmf.psm.v1.moduleif.dto.MibTable;
import cmf.psm.v1.moduleif.dto.MibVariable;
import cmf.psm.v1.moduleif.dto.MibVariableList;
import cmf.psm.v1.moduleif.dto.ModbusDeviceIdentity;

import org.apache.commons.collections.Transformer;

/**
 * Class contains methods for discovery with SNMP.
 *
 */
public class AgentHandler implements AgentHandlerIf {

  /**
   * Maps DTOs by package and name pattern, e.g. cmf.psm.mgmtif.dto.MibVariableMgmt to
   * cmf.psm.v1.moduleif.dto.MibVariable. It is given this class's loader. The casts below rely on
   * each management DTO having a same-named module DTO without the "Mgmt" suffix.
   */
  private final Transformer transformer =
    new GenericTransformer("cmf.psm.mgmtif.dto.%Mgmt", "cmf.psm.v1.moduleif.dto.%", getClass().getClassLoader());

  /**
   * Every method delegates to this kernel service. The constructor does not check it, so a null
   * service fails only on the first call, with NullPointerException.
   */
  private final AgentHandlerMgmtIf agentHandler; 

  public AgentHandler(AgentHandlerMgmtIf agentHandler) {
    this.agentHandler = agentHandler;
  }
  
 /**
  * Method sets mac address of selected object. 
  *
  * @param agentId
  */
  @Override
  public void setMacAddr(long agentId, String macAddr) {
    agentHandler.setMacAddr(agentId, macAddr);
  }
  
 /**
  * Method obtain mac address of selected object. 
  *
  * @param agentId
  * @return macAddress of selected object.
  */
  @Override
  public String getMacAddr(long agentId) {
    return agentHandler.getMacAddr(agentId);
  }

 /**
  * Method obtain ip address of selected object. 
  *
  * @param agentId
  * @return ipAddress of selected object.
  */ 
  @Override
  public String getIpAddr(long agentId) {
    return agentHandler.getIpAddr(agentId);
  }
  
 /**
  * To determine whether device responds.
  *
  * @param agentId
  * @return true if it responds otherwise false.
  */
  @Override
  public boolean ping(long agentId) {
    return agentHandler.ping(agentId);
  }
  
 /**
  * Obtain value of single leaf object via SNMP.
  *
  * @param agentId
  * @param mibName mib name
  * @param instance SnmpSubIndex
  * @return SnmpVal. Null on error. Null is encoded in string as :
  * MibVariable.setType("Null");
  * MibVariable.setValueAsString("");
  */
  @Override
  public MibVariable getSnmpVal(long agentId, String mibName, String instance) {
    // The management result goes to the transformer without a null check. Unlike DeviceHandler,
    // this means a null error result comes back as whatever GenericTransformer makes of null.
    return transformMibVariableMgmt2Module(agentHandler.getSnmpVal(agentId, mibName, instance));
  }
  
 /**
  * Get value of single leaf object referenced by oid string via SNMP. 
  * @param agentId
  * @param oid 
  * @return SnmpVal. Null on error. Null is encoded in string as :
  * MibVariable.setType("Null");
  * MibVariable.setValueAsString("");
  */
  @Override
  public MibVariable getSnmpValWithOid(long agentId, String oid) {
    return transformMibVariableMgmt2Module (agentHandler.getSnmpValWithOid(agentId, oid));
}
  
 /**
  * Obtain values of single leaf objects via SNMP.
  *
  * @param agentId
  * @param mibNameArray mib name array
  * @return SnmpValArray. Null on error. 
  */
  @Override
  public MibVariableList getSnmpVals(long agentId, String[] mibNameArray) {
    return transformMibVariableListMgmt2Module(agentHandler.getSnmpVals(agentId, mibNameArray));
  }
  
 /**
  * Obtain process data from consecutive leaf objects that build SNMP table.
  *
  * @param agentId
  * @param mibName mib name
  * @return SnmpTable. Null on error.
  */  
  @Override
  public MibTable getSnmpTable(long agentId, String mibName) {
    // Wraps the single name in a one-element array so both overloads take the same path.
    return getSnmpTable(agentId, new String[]{mibName});
  }
  
 /**
  * Obtain process data from consecutive leaf objects that build SNMP table.
  *
  * @param agentId
  * @param mibNameArray Mib name array
  * @return SnmpTable. Null on error.
  */
  @Override
  public MibTable getSnmpTable(long agentId, String[] mibNameArray) {
    return transformMibTableMgmt2Module(agentHandler.getSnmpTable(agentId, mibNameArray));
  }
  
 /**
  * Set a single SNMP object value. 
  *
  * @param agentId
  * @param mibName MIB Obect name
  * @param instance SnmpSubIndex
  * @param value SnmpVal
  * @return true if accepted otherwise false. 
  */   
  @Override
  public boolean setSnmpVal(long agentId, String mibName, String instance, String value) {
    return agentHandler.setSnmpVal(agentId, mibName, instance, value);
  }
  
 /**
   * Set a value array of consecutive leaf objects that build SNMP table
  *
  * @param agentId
  * @param mibNameArray Mib name array
  * @param instance SnmpSubIndex
  * @param valueArray SnmpValArray
  * @return true if accepted otherwise false.
  */   
  @Override
  public boolean setSnmpVals(long agentId, String[] mibNameArray, String instance, String[] valueArray) {
    return agentHandler.setSnmpVals(agentId, mibNameArray, instance, valueArray);
  }
  
 /**
  * Set Namespaces to use for AD MIB
  *
  * @param agentId
  * @param nameSpaces Namespaces e.g. "ifMIB=IF-MIB LLDP-V2-TC=LLDP-V2-TC"
  */    
  @Override
  public void setSnmpNameSpaces(long agentId, String nameSpaces) {
    agentHandler.setSnmpNameSpaces(agentId, nameSpaces);
  }
  
 /**
  * Calc systemTime inc. days, hours, ms from sysUpTime. 
  *
  * @param agentId
  * @param sysUpTime number of centiseconds since the last reinitialization
  * @return systemTime as date string
  */
  @Override
  public String calcSystemTime(long agentId, long sysUpTime) {
    return agentHandler.calcSystemTime(agentId, sysUpTime);
  }
  
 /**
  * Convert oid string of a MAC address to its string representation.
  *
  * @param oidStr
  * @return macAddress
  */
  @Override
  public String oidStrToMacAddrStr(String oidStr) {
    return agentHandler.oidStrToMacAddrStr(oidStr);
  }

  /**
   * These helpers cast the transformer output. If the name pattern yields a different type, the
   * cast throws ClassCastException.
   */
  public MibVariable transformMibVariableMgmt2Module(MibVariableMgmt mibVariable) {
    return (MibVariable) transformer.transform(mibVariable);
  }

  public MibVariableList transformMibVariableListMgmt2Module(MibVariableListMgmt mibVariable) {
    return (MibVariableList) transformer.transform(mibVariable);
  }

  public MibTable transformMibTableMgmt2Module(MibTableMgmt mibTable) {
    return (MibTable) transformer.transform(mibTable);
  }

  public HiDiscoveryParams transformHiDiscoveryParamsMgmt2Module(HiDiscoveryParamsMgmt params) {
    return (HiDiscoveryParams) transformer.transform(params);
  }
  
  public ModbusDeviceIdentity transformModbusDeviceIdentityMgmt2Module(ModbusDeviceIdentityMgmt deviceIdentity) {
    return (ModbusDeviceIdentity) transformer.transform(deviceIdentity);
  }
  
 /**
  * Resolve oid string, e.g. from 1.3.6.1.2.1.17.4.3.1.1 to dot1dTpFdbAddress. 
  *
  * @param agentId
  * @param oidString
  * @return resolveOid oid string
  */
  @Override
  public String resolveOidStr(long agentId, String oidString) {
    return agentHandler.resolveOidStr(agentId, oidString);
  }

 /**
  * Resolve mib name, e.g. from IP-MIB::ipNetToMediaPhysAddress.25 to ipNetToMediaPhysAddress.25. 
  *
  * @param agentId
  * @param mibName MIB Obect name
  * @return resolveMibName MIB Obect name
  */
  @Override
  public String resolveMibName(long agentId, String mibName) {
    return agentHandler.resolveMibName(agentId, mibName);
  }
  
 /**
  * Check the reachability of a SNMPv1 agent
  *
  * @param agentId
  * @return true if reachable otherwise false.
  */
  @Override
  public boolean snmpV1Reachable(long agentId) {
    return agentHandler.snmpV1Reachable(agentId);
  }
  
 /**
  * Check the reachability of a SNMPv3 agent
  *
  * @param agentId
  * @return true if reachable otherwise false.
  */
  @Override  
  public boolean snmpV3Reachable(long agentId) {
    return agentHandler.snmpV3Reachable(agentId);
  }
  
 /**
  * Check whether a SNMPv1 agent is accessible by SNMPv1
  *
  * @param agentId
  * @return -1= unreachable, 0 = reachable but not accessible via this snmp version, 1= reachable and accessible via this snmp version.
  */
  @Override  
  public int snmpV1Access(long agentId) {
    return agentHandler.snmpV1Access(agentId);
  }
  
 /**
  * Check whether a SNMPv3 agent is accessible by SNMPv3
  *
  * @param agentId
  * @return -1= unreachable, 0 = reachable but not accessible via this snmp version, 1= reachable and accessible via this snmp version.
  */
  @Override  
  public int snmpV3Access(long agentId) {
    return agentHandler.snmpV3Access(agentId);
  }
  
 /**
  ** Test SNMPv1 and/or SNMPv3 access with default SNMP parameters.
  ** setSnmpV1stn OK; boolean testSnmpV1 = true;
  ** setSnmpV3User/setSnmpV3Auth/setSnmpV3Priv OK; boolean testSnmpV3 = true;
  ** 
  ** Exercise the following combinations:
  ** snmpV1Reachable = true && snmpV1Access = 1 (accessible) or -1 (doubtful) ->	SnmpV1
  ** snmpV3Reachable = true && snmpV3Access = 1 (accessible)						->	SnmpV3
  **/
  @Override
  public boolean testAccessWithDefaultSnmpParams(long agentId, boolean testSnmpV1, boolean testSnmpV3) {
    return agentHandler.testAccessWithDefaultSnmpParams(agentId, testSnmpV1, testSnmpV3);
  }
  
 /**
  ** get Mac address via HiDiscovery.
  **/
  @Override  
  public String hiDiscoveryGetMacAddr(long agentId, int timeOut) {
    return agentHandler.hiDiscoveryGetMacAddr(agentId, timeOut);
  }
  
 /**
  ** get value hiDiscoveryWriteEnable
  **/
  @Override  
  public int hiDiscoveryIsWritable(long agentId) {
    return agentHandler.hiDiscoveryIsWritable(agentId);
  }
  
 /**
  ** get all HiDiscovery parameters
  **/
  @Override  
  public HiDiscoveryParams hiDiscoveryGetAllParams(long agentId) {
    return transformHiDiscoveryParamsMgmt2Module(agentHandler.hiDiscoveryGetAllParams(agentId));
  }
  
 /**
  ** signal via HiDiscovery
  **/
  public boolean hiDiscoverySignal(long agentId) {
    return agentHandler.hiDiscoverySignal(agentId);
  }

 /**
  ** set all HiDiscovery parameters
  **/
  public boolean hiDiscoverySetAllParams(long agentId, String ipAddress, String netMask, String gatewayIpAddress, String stationName) {
    return agentHandler.hiDiscoverySetAllParams(agentId, ipAddress, netMask, gatewayIpAddress, stationName);
  }

 /**
  ** signal via EthernetIpDiscovery
  **/
  @Override  
  public boolean ethernetIpReachable(long agentId){
    return agentHandler.ethernetIpReachable(agentId);
  }

 /**
  ** read Ethernet/IP properties and parameter
  **/  
  @Override  
  public EthernetIpData ethernetIpGetAllParams(long agentId){
    EthernetIpDataMgmt ethernetIpData = agentHandler.ethernetIpGetAllParams(agentId);
    // Same pattern conversion as the helpers above, done inline and also without a null check.
    return (EthernetIpData) transformer.transform(ethernetIpData);
  }
  
 /**
  ** Query SNMP protocol statistics
  **/
  @Override  
  public String getProtocolStatisticsValue(long agentId, String protocol, String propertyName){
    return agentHandler.getProtocolStatisticsValue(agentId, protocol, propertyName);
  }

 /**
  ** getMAU type as Text - general
  **/
  @Override  
  public String getMauType(String mauOid){
    return agentHandler.getMauType(mauOid);
  }

 /**
  ** getMAU Media type as Text
  **/
  @Override  
  public String getMauMediaType(String mauOid){
    return agentHandler.getMauMediaType(mauOid);
  }
  
 /**
  ** getMAU Duplex-Mode as Text
  **/
  @Override
  public String getMauDuplex(String mauOid){
    return agentHandler.getMauDuplex(mauOid);
  }
  
 /**
  ** Physical Interface Speed (snmp ethernet:[Speed]=[mpSnmpMauCapMauSpeed])
  **/
  @Override
  public String getMauSpeed(String mauOid){
    return agentHandler.getMauSpeed(mauOid);
  }
  
 /**
  ** Obtain IP-Address of single leaf object via SNMP 
  **/
  @Override
  public String getSnmpIpAddress(long agentId, String mibName, String mibType, String instance) throws InterruptedException, ExceptionPsm{
    // Only ExceptionMgmt is converted. InterruptedException and unchecked exceptions pass through
    // unchanged.
    try{
      return agentHandler.getSnmpIpAddr(agentId, mibName, mibType, instance);
    }
    catch(ExceptionMgmt e){
      // The new ExceptionPsm carries neither the message nor the cause of the management
      // exception, so module callers only learn that the call failed.
      throw new ExceptionPsm();
    }
  }

 /**
  ** Set IP-Address of single leaf object via SNMP 
  **/
  @Override
  public boolean setSnmpIpAddress(long agentId, String mibName, String mibType, String instance, String value) throws InterruptedException, ExceptionPsm{
    try{
      return agentHandler.setSnmpIpAddr(agentId, mibName, mibType, instance, value);
    }
    catch(ExceptionMgmt e){
      // Same conversion as in getSnmpIpAddress: the message and cause are dropped.
      throw new ExceptionPsm();
    }
  }

 /** Check modbus-tcp reachable 
  *  @param agentId
  *  @return boolean accessable
  */  
  @Override
  public boolean modbusTcpReachable(long agentId){
    return agentHandler.modbusTcpReachable(agentId);
  }

 /** Check modbus-tcp reachable 
  *  @param agentId
  *  @param mbDestinationId
  *  @return boolean accessable
  */  
  @Override
  public boolean modbusTcpReachable(long agentId, int mbDestinationId){
    return agentHandler.modbusTcpReachable(agentId, mbDestinationId);
  }
  
 /** Get device identity or basic device identity of modbus-tcp agent
  *  requestBasic: true = basic Device Identity, false identity
  *  @param agentId
  *  @param requestBasic
  *  @return ModbusDeviceIdentity DeviceIdentity - Datensatz
  */  
  @Override
  public ModbusDeviceIdentity modbusTcpReadDeviceIdentity(long agentId, boolean requestBasic) {
    return transformModbusDeviceIdentityMgmt2Module(agentHandler.modbusTcpReadDeviceIdentity(agentId, requestBasic));
  }
  
 /** Get device identity or basic device identity of modbus-tcp agent
  *  @param agentId
  *  @param requestBasic true = basic Device Identity, false identity
  *  @param mbDestinationId destination Adress of modbus request
  *  @return (ModbusDeviceIdentity) DeviceIdentity 
  */  
  @Override
  public ModbusDeviceIdentity modbusTcpReadDeviceIdentity(long agentId, boolean requestBasic, int mbDestinationId) {
    return transformModbusDeviceIdentityMgmt2Module(agentHandler.modbusTcpReadDeviceIdentity(agentId, requestBasic, mbDestinationId));
  }

 /** http/https-operation:  Download or Upload
  *  @param agentId
  *  @param httpOperation
  *  @return <String> (String) 
  */  
  @Override
  public String httpOperation(long agentId, HttpOperation httpOperation){
    // Built by hand instead of through the transformer. The type enum is mapped constant by
    // constant, and only the type and upload file are copied.
    HttpOperationMgmt httpOperationMgmt = new HttpOperationMgmt();
    
    // A null httpOperation or a null type throws NullPointerException here. A constant other than
    // Upload or Download matches no case and leaves the management type unset.
    switch(httpOperation.getType()){
      case Upload:
        httpOperationMgmt.setType(HttpOperationMgmt.Type.Upload);
        break;
      case Download:
        httpOperationMgmt.setType(HttpOperationMgmt.Type.Download);
        break;
    }

    // Copied for both Upload and Download, regardless of the type.
    httpOperationMgmt.setUploadFile(httpOperation.getUploadFile());
    return agentHandler.httpOperation(agentId, httpOperationMgmt);
  }

 /**
  ** Checks if the "TCP_accept" status is "accept" on the port
  **/
  @Override  
  public boolean checkAcceptOnTcpPort(long agentId, int portNo){
    return agentHandler.checkAcceptOnTcpPort(agentId, portNo);
  }

 /**
  * Get related interface number of associated STATION interface
  * 
  * @param agentId
  * @return stationInterface 
  */  
  @Override
  public String getAssociatedStationInterface(long agentId) {
    return agentHandler.getAssociatedStationInterface(agentId);
  }
}
