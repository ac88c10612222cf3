/*
 * Turns the two settings "SnmpV1Mode" and "SnmpV2Mode" into two device variables, and back again.
 * One is an admin status at instance "0"; the other is a write view name at a per-version
 * instance. Reading merges the pair into one of disable, readOnly or readWrite. Writing splits the
 * chosen mode into two SNMP writes. Any other identifier is handled unchanged by
 * AgentSnmpMibVarPerformer.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.snmp.SnmpException;

import java.util.List;
import java.util.Map;

/** Maps the SNMP v1/v2 modes to the admin status and the write view of the device.
 */
public class AgentSnmpMibVarPerformerPlusSnmpModeP5 extends AgentSnmpMibVarPerformer{
  
  private static final String SNMP_V1_MODE = "SnmpV1Mode";
  private static final String SNMP_V2_MODE = "SnmpV2Mode";
  private static final String VALUE_DISABLE = "disable";
  private static final String VALUE_READ_ONLY = "readOnly";
  private static final String VALUE_READ_WRITE = "readWrite";
  private static final String VIEW_AMIN = "admin_view";
  private static final String VIEW_NONE = "none";
  private static final String VARIABLE_STATUS_V1 = "hm2SnmpV1AdminStatus";
  private static final String VARIABLE_STATUS_V2 = "hm2SnmpV2AdminStatus";
  private static final String VARIABLE_WRITE_VIEW = "vacmAccessWriteViewName";
  /**
   * Instance suffixes used with VARIABLE_WRITE_VIEW, chosen by whether the v1 or the v2 identifier
   * is processed.
   */
  private static final String INSTANCE_WRITE_VIEW_V1 = "10.115.110.109.112.95.118.49.95.114.119.0.1.1";
  private static final String INSTANCE_WRITE_VIEW_V2 = "10.115.110.109.112.95.118.50.95.114.119.0.2.1";
  
  @Override
  protected void readDataValue(
      final ConfigValueRow result, 
      final ImplementDescriptionValue valImplDescr)
  throws InterruptedException, SnmpException
  {
    if (valImplDescr.identifier.equals(SNMP_V1_MODE) || valImplDescr.identifier.equals(SNMP_V2_MODE) ) {
      String status;
      final String viewInstance;
      if (valImplDescr.identifier.equals(SNMP_V1_MODE)) {
        status = VARIABLE_STATUS_V1;
        viewInstance = INSTANCE_WRITE_VIEW_V1;
      }
      else {
        status = VARIABLE_STATUS_V2;
        viewInstance = INSTANCE_WRITE_VIEW_V2;
      }
      // Both values are read before deciding, and the admin status wins. Status "2" gives disable
      // whatever the view is. Status "1" with view "none" gives readOnly.
      final String adminStatus = readValue(getAgent(),status, "0");
      final String writeView = readValue(getAgent(), VARIABLE_WRITE_VIEW, viewInstance);
      // If the status is not "2" and the view is neither admin_view nor none, the reported value
      // stays empty.
      String value = "";
      if (adminStatus.equals("2")) {
        value = VALUE_DISABLE;
      }
      else if (writeView.equals(VIEW_AMIN)) {
        value = VALUE_READ_WRITE;
      }
      else if (writeView.equals(VIEW_NONE)) {
        value = VALUE_READ_ONLY;
      }
      result.setConfigData(new ConfigValue(
          valImplDescr.identifier, 
          value, 
          "", 
          ""));
    }
    else {
      super.readDataValue(result, valImplDescr);
    }
  }

  @Override
  protected void writeDataValue(
      final ConfigValueRow result, 
      final ConfigVariable value, 
      final ImplementDescriptionValue valImplDescr,
      final Map<String, ConfigValue> postWriteValues,
      final List<WriteInfo> postponedVals,
      final Map<ConfigVariable, CheckInfo> lazyCheckData)
    throws InterruptedException, SnmpException, NotConvertableException
  {
    if (valImplDescr.identifier.equals(SNMP_V1_MODE)  || valImplDescr.identifier.equals(SNMP_V2_MODE)) {
      String status;
      final String viewInstance;
      if (valImplDescr.identifier.equals(SNMP_V1_MODE)) {
        status = VARIABLE_STATUS_V1;
        viewInstance = INSTANCE_WRITE_VIEW_V1;
      }
      else {
        status = VARIABLE_STATUS_V2;
        viewInstance = INSTANCE_WRITE_VIEW_V2;
      }
      String adminStatus;
      String writeView;
      // Any value other than readOnly or readWrite, including an unrecognised string, is written
      // as disable. That means status "2" with the write view set to admin_view.
      switch (value.varValue) {
        case VALUE_READ_ONLY:  adminStatus = "1"; writeView = VIEW_NONE; break;
        case VALUE_READ_WRITE: adminStatus = "1"; writeView = VIEW_AMIN; break;
        case VALUE_DISABLE:
        default:               adminStatus = "2"; writeView = VIEW_AMIN; break;
      }
      // Status is written before the view; if the second write throws, the status change has
      // already been sent.
      writeValue(getAgent(),status, "0", adminStatus);
      writeValue(getAgent(), VARIABLE_WRITE_VIEW, viewInstance, writeView);
      // The result echoes the requested value; the device is not read back here.
      result.setConfigData(
          valImplDescr.identifier, 
          new ConfigValue(value.varName, value.varValue));
    }
    else {
      super.writeDataValue(result, value, valImplDescr, postWriteValues, postponedVals, lazyCheckData);
    }
  }

}
