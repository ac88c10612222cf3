/*
 * Holds per-device build state on top of the base data: interface rows and port numbers keyed by
 * integer, plus a port role that starts empty rather than null.
 */
package cmf.psm.v1.psm.mguard_phoenix_contact.src;

import cmf.psm.v1.moduleabstract.BuildDeviceBaseData;
import cmf.psm.v1.moduleif.dto.MibVariableList;

import java.util.HashMap;
import java.util.Map;

public class BuildDeviceData extends BuildDeviceBaseData {
	final Map<Integer, MibVariableList> ifTableMap = new HashMap<Integer, MibVariableList>();
	final Map<Integer, Integer> portNumberMap = new HashMap<Integer, Integer>();
	String portRole;
	
	public BuildDeviceData() {
		portRole = "";
	}
}
