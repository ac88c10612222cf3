package com.renvaza.ihivision.utils.remotewindow;

import com.renvaza.demoAgent.basic.RingDemoAgentsArgs;
import com.renvaza.ihivision.IndHiVisionConstants;

import java.util.ArrayList;
import java.util.List;

public class RingDemoAgentsIhv implements RingDemoAgentsArgs {

	/**
	 * Expand/create argument list by local definitions
	 * 
	 * @return List<String>
	 */
	public static List<String> addDefaultArgList(List<String> updateList) {

		// A given list is changed in place and returned. With null, a new list is created.
		List<String> argList = (updateList != null) ? updateList : new ArrayList<String>();

		// add the demo ring trap port (see IndHiVisionConstants)
		if (!argList.contains("-extraTrapPorts")) {
			argList.add("-extraTrapPorts");
			argList.add(String.valueOf(IndHiVisionConstants.DEMORING_TRAPPORT.getInt()));
		}

		return argList;
	}
}
