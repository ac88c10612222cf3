package com.renvaza.ihivision.utils.remotewindow;

import com.renvaza.action.snmp.SnmpOptions;
import com.renvaza.ihivision.IndHiVisionConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * This Class provides additional arguments to the
 * RingDemoAgents if the Ring Demo is started from the IHiVision GUI.
 *
 */
public class RingDemoAgentsIhv implements SnmpOptions {

  /**
   * Add additional args for the RingDemoAgents.
   * The RingDemoAgents should receive additional traps using the demo ring trap port.
   *
   * @param args the given argument list. May be null, or empty.
   * @return the full argument list containing the given AND the added additional args.
   */
  public static List<String> addDefaultArgList(List<String> args) {
    List<String> resultArgs;

    // create a new array when the given one is null.
    if (args != null) {
      // The given list is changed in place and returned, so it must be mutable.
      resultArgs = args;
    } else {
      resultArgs = new ArrayList<String>();
    }

    // add additional args, if not already set
    if (!resultArgs.contains("-extraTrapPorts")) {
      resultArgs.add("-extraTrapPorts");
      // The demo ring trap port is added as a decimal string.
      resultArgs.add(String.valueOf(IndHiVisionConstants.DEMORING_TRAPPORT.getInt()));
    }

    return resultArgs;
  }
}
