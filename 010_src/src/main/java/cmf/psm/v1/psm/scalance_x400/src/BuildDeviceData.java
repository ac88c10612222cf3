/*
 * Holds per-device build state: ifTable rows keyed by ifIndex, and chassis serial number and
 * firmware parsed from ifDescr.
 */
package cmf.psm.v1.psm.scalance_x400.src;

import cmf.psm.v1.moduleabstract.BuildDeviceBaseData;
import cmf.psm.v1.moduleif.dto.MibVariableList;

import java.util.HashMap;
import java.util.Map;

public class BuildDeviceData extends BuildDeviceBaseData
{
   final Map<Integer, MibVariableList> ifTableMap = new HashMap<Integer, MibVariableList>();
   public String chassisSerialNumber = "";
   public String firmwareVersion = "";
}
