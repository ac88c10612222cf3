/*
 * Builds the device model for a SCALANCE X400 agent over SNMP, adding chassis, firmware, module
 * and relay data to the base model. initDeviceData walks the ifTable once, stores each row in
 * ifTableMap by ifIndex and parses chassis details from a management row's ifDescr. buildDevice,
 * buildModules and checkCreatePortForInterface then read only that map and those parsed fields, so
 * initDeviceData must run first.
 */
package cmf.psm.v1.psm.scalance_x400.src;

import cmf.client.IClientModuleContext;
import cmf.psm.v1.moduleabstract.AbstractPsmHandler;
import cmf.psm.v1.moduleif.dto.MibTable;
import cmf.psm.v1.moduleif.dto.MibVariableList;
import cmf.psm.v1.moduleif.dto.ModelContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PsmHandler extends AbstractPsmHandler<BuildDeviceData>
{
   /**
    * Built from IfTableEnums in declaration order, and values are read back by each constant's
    * ordinal, so requested columns and read positions stay aligned.
    */
   private static final String[] ifTableMibVars;
   static
   {
      final List<String> vars = new ArrayList<String>();
      for (final IfTableEnums var : IfTableEnums.values())
      {
         vars.add(var.name());
      }
      ifTableMibVars = vars.toArray(new String[vars.size()]);
   }
   
   private static enum IfTableEnums
   {
      ifDescr,
      ifType,
      ifOperStatus
   }
   
   // Indices of the comma-separated parts of ifDescr
   private static enum IfDescrPartIDs
   {
      moduleName(2),
      moduleSerialNumber(3),
      firmware(5);
      
      /**
       * Zero-based index into ifDescr split on commas; firmware (5) is the highest, so a length
       * check against it guards all three reads.
       */
      final int id;
      
      IfDescrPartIDs(final int id)
      {
         this.id = id;
      }
   }
   
   public PsmHandler( IClientModuleContext clientModuleContext )
   {
      super(clientModuleContext);
   }

   @Override
   protected BuildDeviceData createDeviceData()
   {
      return new BuildDeviceData();
   }

   @Override
   protected void initDeviceData( final BuildDeviceData deviceData )
   {
      initVendorName(deviceData);
      // Passed to getModuleNumber in buildModules and published unchanged as the
      // ModulesFirstIfIndex property.
      deviceData.moduleIfIndexMapping = "1:5:20:m,2:21:28:m";
      deviceData.productName = "SCALANCE X400";
      deviceData.addPortDescription = true;
      deviceData.createPortInstanceFromIfxName = true;
      deviceData.createSerialPortNumbers = true;
      deviceData.generatePortsFromDot1dPortTable = true;
      
      final MibTable ifTable = agentHandler.getSnmpTable(deviceData.agentId, ifTableMibVars);
      for (final MibVariableList ifTableEntry : ifTable.getMibVarLists())
      {
         // A non-numeric OID suffix makes parseInt throw NumberFormatException and stops
         // initialization.
         final int ifIndex = Integer.parseInt(ifTableEntry.getOidFromEnd(0,1));
         deviceData.ifTableMap.put(ifIndex, ifTableEntry);
         // Chassis data comes from the first qualifying row only; later rows are just stored.
         if (deviceData.chassisName.isEmpty())
         {
            final String[] descrParts = ifTableEntry.getValue(IfTableEnums.ifDescr.ordinal()).split(",");
            if (descrParts.length > IfDescrPartIDs.firmware.id)
            {
               final String lastPart = descrParts[descrParts.length-1].trim();
               // The last part "MGMT" or "loopback" marks the chassis row, e.g.
               // "a,b,X,SN,c,V1.2,MGMT" gives chassis X and serial SN.
               if (lastPart.equals("MGMT") || lastPart.equals("loopback"))
               {
                  deviceData.chassisName = descrParts[IfDescrPartIDs.moduleName.id].trim();
                  deviceData.chassisSerialNumber = descrParts[IfDescrPartIDs.moduleSerialNumber.id].trim();
                  // Takes the first run of digits and dots, so "V1.2" yields "1.2"; with no digits
                  // firmwareVersion stays empty.
                  Matcher m = Pattern.compile("[0-9\\.]+").matcher(descrParts[IfDescrPartIDs.firmware.id].trim());
                  if (m.find())
                  {
                     deviceData.firmwareVersion = m.group();
                  }
               }
            }
         }
      }
   }
   
   @Override
   protected void buildDevice( BuildDeviceData deviceData )
   {
      // The base build runs first; FirmwareVersion is then added under the existing Agent
      // property.
      super.buildDevice(deviceData);
      deviceData.device.addPropertyWithValue("ChassisSerialNumber", deviceData.chassisSerialNumber);
      deviceData.device.addPropertyWithValue("ModulesFirstIfIndex", deviceData.moduleIfIndexMapping);
      deviceData.device.getProperty("Agent").addPropertyWithValue("FirmwareVersion", deviceData.firmwareVersion);
      final ModelContainer relay = deviceData.device.addContainer("Relay");
      relay.addPropertyWithValue("RelayNumber", "1");
      relay.addProperty("RelayStatus");
   }
   
   @Override
   protected void buildModules( BuildDeviceData deviceData )
   {
      super.buildModules(deviceData);
      // Ensures one Module container per number even when several ports map to the same module.
      List<Integer> modIds = new ArrayList<Integer>();
      for (final Map.Entry<Integer, MibVariableList> entry : deviceData.ifTableMap.entrySet())
      {
         final int ifIndex = entry.getKey();
         final MibVariableList ifTableEntry = entry.getValue();
         final int ifType = ifTableEntry.getIntValue(IfTableEnums.ifType.ordinal());
         if (checkCreatePortForInterface(ifIndex, ifType, deviceData))
         {
            final int modIndex = getModuleNumber(ifIndex, deviceData.moduleIfIndexMapping);
            // Numbers of 0 or less get no module; the first matching row in HashMap iteration
            // order supplies the module's type and serial number.
            if (modIndex > 0 && !modIds.contains(modIndex))
            {
               final ModelContainer mod = deviceData.device.addContainerWithInstance("Module", "" + modIndex);
               mod.addPropertyWithValue("ModuleNumber", ""+modIndex);
               final String[] descrParts = ifTableEntry.getValue(IfTableEnums.ifDescr.ordinal()).split(",");
               // Parts are read only when present, so a short ifDescr still yields a module with
               // just ModuleNumber.
               if (descrParts.length > IfDescrPartIDs.moduleName.id)
               {
                  mod.addPropertyWithValue("ModuleType", 
                        descrParts[IfDescrPartIDs.moduleName.id].trim());
               }
               if (descrParts.length > IfDescrPartIDs.moduleSerialNumber.id)
               {
                  mod.addPropertyWithValue("ModuleSerialNumber", 
                        descrParts[IfDescrPartIDs.moduleSerialNumber.id].trim());
               }
               modIds.add(modIndex);
            }
         }
      }
   }
   
   @Override
   protected boolean checkCreatePortForInterface( int ifIndex,
                                                  int ifType,
                                                  final BuildDeviceData deviceData )
   {
      // ifIndex must be a key of ifTableMap; otherwise get returns null and getIntValue throws
      // NullPointerException.
      final MibVariableList ifTableEntry = deviceData.ifTableMap.get(ifIndex);
      final int ifOperStatus = ifTableEntry.getIntValue(IfTableEnums.ifOperStatus.ordinal()); 
      // ifOperStatus 6 rejects the interface even when the base rule accepts it.
      return super.checkCreatePortForInterface(ifIndex, ifType, deviceData) && ifOperStatus != 6;
   }
}
