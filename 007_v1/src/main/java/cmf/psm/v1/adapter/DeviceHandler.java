package cmf.psm.v1.adapter;

import cmf.adapter.transform.GenericTransformer;
import cmf.psm.mgmtif.DeviceHandlerMgmtIf;
import cmf.psm.mgmtif.dto.ModelContainerContentsMgmt;
import cmf.psm.mgmtif.dto.ModelContainerMgmt;
import cmf.psm.v1.moduleif.DeviceHandlerIf;
import cmf.psm.v1.moduleif.dto.ModelContainer;
import cmf.psm.v1.moduleif.dto.ModelContainerContents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.Transformer;

/**
 * Module-facing v1 device handler. It delegates to the kernel DeviceHandlerMgmtIf and converts
 * model container DTOs in both directions with the name-pattern transformer.
 */
public class DeviceHandler implements DeviceHandlerIf {

  private DeviceHandlerMgmtIf deviceHandler;
  /**
   * Used both ways: ModelContainerMgmt to ModelContainer on reads, and ModelContainerContents to
   * ModelContainerContentsMgmt in setModelContainerDict.
   */
  private final Transformer transformer = new GenericTransformer("cmf.psm.mgmtif.dto.%Mgmt", "cmf.psm.v1.moduleif.dto.%", getClass().getClassLoader());
    
  public DeviceHandler(DeviceHandlerMgmtIf deviceHandler) {
    this.deviceHandler = deviceHandler;
  }

 /**
  * get ipAddress from 'ip', 'stack' and 'agent'. 
  *
  * @param deviceId
  * @return ip address 
  */
  @Override  
  public String getIpAddr(long deviceId) {
    return deviceHandler.getIpAddr(deviceId);
  }
  
 /**
  * set ipAddress on 'ip'. 
  *
  * @param deviceId
  * @param ipAddr 
  */ 
  @Override  
  public void setIpAddr(long deviceId, String ipAddr) {
    deviceHandler.setIpAddr(deviceId, ipAddr);
  }

 /**
  * search relative path from properties and return id of 'modelContainer'. 
  *
  * @param startModelContainerId
  * @param path
  * @return modelContainerId - 0 if not found
  */ 
  @Override
  public long searchModelContainerId(long startModelContainerId, String path) {
    return deviceHandler.searchModelContainerId(startModelContainerId, path);
  }

 /**
  * get by id a 'modelContainer'-Object from cache. 
  *
  * @param modelContainerId
  * @return 'modelContainer'
  */  
  @Override
  public ModelContainer getModelContainer(long modelContainerId) {
    return transformModelContainerMgmt2ModelContainer(deviceHandler.getModelContainer(modelContainerId));
  }

 /**
  * set dictionary on 'modelContainerContents'.
  *
  * @param modelContainerContents 
  */   
  @Override
  public void setModelContainerDict(ModelContainerContents modelContainerContents) {
    // A null argument is passed on as null, since the helper maps null to null.
    deviceHandler.setModelContainerDict(transformModelContainerC2ModelContainerCMgmt(modelContainerContents));
  
  }
  
 /**
  * search relative path from properties and return 'modelContainer'-Object. 
  *
  * @param startModelContainerId
  * @param path
  * @return 'modelContainer'
  */  
  @Override
  public ModelContainer searchModelContainer(long startModelContainerId, String path) {
    return transformModelContainerMgmt2ModelContainer(deviceHandler.searchModelContainer(startModelContainerId, path));  
  }

 /**
  * search relative path from properties and return 'modelContainerContents'-Object. 
  *
  * @param startModelContainerId
  * @param path
  * @return 'modelContainerContents'
  */
  @Override
  public ModelContainerContents searchModelContainerContents(long startModelContainerId, String path) {
    return transformModelContainerCMgmt2ModelContainerC(deviceHandler.searchModelContainerContents(startModelContainerId, path));      
  }

 /**
  * search for Properties with a given 'propertyType' and return a List of 'modelContainerContents'-Objects. 
  *
  * @param startModelContainerId
  * @param propertyType
  * @return List of 'modelContainerContents's, null if none
  */  
  @Override
  public List<ModelContainerContents> getPropertyList(long startModelContainerId, String propertyType) {
      List<ModelContainerContentsMgmt> list = deviceHandler.getPropertyList(startModelContainerId, propertyType);
      // A null list stays null, so callers can tell "none" from an empty result. Otherwise a new
      // list keeps the management order, and null elements stay null.
      if (list ==  null)
        return null;
      List<ModelContainerContents> ret = new ArrayList<>();
      for (ModelContainerContentsMgmt modelContainerContentsMgmt : list) {
        ret.add(transformModelContainerCMgmt2ModelContainerC(modelContainerContentsMgmt));
      }
      return ret;
  }

 /**
  * search for Properties by propertyType and return a List of Ids. 
  *
  * @param startModelContainerId
  * @param propertyType
  * @return List of Ids
  */  
  @Override
  public List<Long> getPropertyIdList(long startModelContainerId, String propertyType) {
    // Returned exactly as the management side returned it. This wrapper makes no copy.
    return deviceHandler.getPropertyIdList(startModelContainerId, propertyType);
  }
  
 /**
  * remove all attached dictvalues. 
  *
  * @param deviceId
  */  
  @Override
  public void removeAllDictValues(long deviceId) {
    deviceHandler.removeAllDictValues(deviceId);
  }

 /**
  * set NAMESPACES on device-container. 
  *
  * @param deviceId
  * @param nameSpaces
  */
  @Override
  public void setSnmpNameSpaces(long deviceId, String nameSpaces) {
    deviceHandler.setSnmpNameSpaces(deviceId, nameSpaces);
  }

  /**
   * The guards in all three helpers keep null away from the transformer: null in, null out.
   */
  public ModelContainer transformModelContainerMgmt2ModelContainer(ModelContainerMgmt modelContainer) {
    if (modelContainer == null) return null;
    return (ModelContainer) transformer.transform(modelContainer);
  }

  public ModelContainerContents transformModelContainerCMgmt2ModelContainerC(ModelContainerContentsMgmt modelContainerContents) {
    if (modelContainerContents == null) return null;
    return (ModelContainerContents) transformer.transform(modelContainerContents);
  }

  public ModelContainerContentsMgmt transformModelContainerC2ModelContainerCMgmt(ModelContainerContents modelContainerContents) {
    if (modelContainerContents == null) return null;
    return (ModelContainerContentsMgmt) transformer.transform(modelContainerContents);
  }

 /**
  * Evaluate the expressionString with the String value. 
  * If the value can be decoded as an integer, it is also provided as "int(VALUE)".
  * The result is mapped to a boolean value. 
  *
  * @param expressionStr
  * @param value
  * @return evaluationResult
  */
  @Override
  public boolean evaluate(String expressionStr, String value) {
    // Expressions can refer to "VALUE", the raw string, and to "int(VALUE)" when the string
    // decodes. Integer.decode accepts a sign and hex or octal prefixes: "0x10" gives 16, "010"
    // gives 8, "-5" gives -5.
    HashMap<String, Object> valueMap = new HashMap<String, Object>();
    valueMap.put("VALUE", value);
    // Empty, non-numeric or out-of-int-range strings throw NumberFormatException and leave only
    // "VALUE". A null value makes Integer.decode throw NullPointerException, which is not caught
    // here.
    try {
      valueMap.put("int(VALUE)", Integer.decode(value));
    } catch (NumberFormatException ex) {
    }        
    return deviceHandler.evaluate(expressionStr, valueMap);
  }
  
 /**
  * Evaluate the expressionString with the String values. 
  *
  * @param expressionStr
  * @param valueDict
  * @return value
  */
  @Override
  public boolean evaluate(String expressionStr, HashMap<String, Object> valueDict) {
    // The caller's map is passed directly. Entries are not copied or added here.
    return deviceHandler.evaluate(expressionStr, valueDict);
  }

 /**
  * store addr 
  *
  * @param deviceId
  * @param ipAddr
  * @param macAddr
  * @param managementIpAddr
  * @param ifIndex
  * @param netMask
  * @param routerEntry
  */
  @Override
  public void addIpMacAddrEntry(long deviceId, String ipAddr, String macAddr, boolean managementIpAddr, int ifIndex, String netMask, boolean routerEntry) {
    deviceHandler.addIpMacAddrEntry(deviceId, ipAddr, macAddr, managementIpAddr, ifIndex, netMask, routerEntry);
  }
  
 /**
  * get deviceId 
  *
  * @param deviceModelContainerId
  * @return deviceID of managed device
  */
  @Override
  public long getDeviceId(long deviceModelContainerId) {
    return deviceHandler.getDeviceId(deviceModelContainerId);
  }

 /**
  * get agentId 
  *
  * @param deviceId
  * @return agentID of managed device
  */
  @Override
  public long getAgentId(long deviceId) {
    return deviceHandler.getAgentId(deviceId);
  }
}
