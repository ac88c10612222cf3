/*
 * Interactive load test that starts a demo SNMP agent and has it send traps without end. Dialogs
 * ask for the trap destination, the agent's SNMP port and, if wanted, one extra trap port;
 * cancelling either of the first two returns without starting anything. The agent's MIB-II system
 * entry is then labelled, the agent is started, and every 100 ms pass sends one
 * authentication-failure trap and one power-supply state-change trap. The loop ends only through
 * an exception; the catch shows its stack trace and destroys the agent if one was built.
 */
package com.renvaza.ihivision.service.trap;

import com.renvaza.common.utils.LookAndFeelHelper;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.demoAgent.rs2Agent.RS2Demo;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.IndustrialHiVisionInitializer;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.network.snmp.table.MibTableEntry;

import java.net.InetAddress;

public class TrapFloodTest {
	public static void main(String[] args) throws Exception {
		RS2Demo demoAgent = null;
		try {
			// The dialogs and the extra trap port read the program's constants.
			IndustrialHiVisionInitializer.initConstants();
			LookAndFeelHelper.setLookAndFeel();
			String trapDest = IHVOptionPane.showInputDialog("Trap Destination:", "localhost");
			if (trapDest == null) {
				return;
			}
			InetAddress trapDestinationAddress = InetAddress.getByName(trapDest);
			String port = IHVOptionPane.showInputDialog("SNMP-Port des Agenten:", "9000");
			if (port != null) {
				String[] rs2dArgv = { "-portNo", port, "-v2", "disabled", "-v3", "disabled" };
				demoAgent = new RS2Demo(rs2dArgv, trapDestinationAddress);
				// A result of 0 counts as agreement; a non-numeric extra port makes parseInt
				// throw, which ends in the catch below.
				if (0 == IHVOptionPane.showConfirmDialog(null, "Traps zus\u00e4tzlich zu Port 162 an weiteren Port senden?")) {
					String extraPort = IHVOptionPane.showInputDialog("Extra Trap Port:",
							Integer.valueOf(IndHiVisionConstants.EXTRA_DEMORING_TRAPSENDERPORTS.getStringArray()[0]));
					if (extraPort != null) {
						demoAgent.setExtraSenderPorts(new int[] { Integer.parseInt(extraPort) });
					}
				}

				MibTableEntry entry = demoAgent.getMib2SystemTable().getEntryAt(0);
				entry.setValue("sysDescr", "!!! Demo Agent erzeugt gerade eine Trapflut !!!");
				entry.setValue("sysName", TrapFloodTest.class.getName());
				entry.setValue("sysLocation", InetAddress.getLocalHost().getHostName() + " SNMP Port "
						+ demoAgent.getPortNo());
				entry.setValue("sysContact", System.getProperty("user.name") + "/" + InetAddress.getLocalHost().getHostName());

				demoAgent.start();
				System.out.println("demo agent running and now sending traps permanently");
				int loop = 0;
				while (true) {
					loop++;
					Thread.sleep(100);
					demoAgent.sendAuthenticationFailureTrap();
					// Alternates between the two supplies and flips a supply's state each time it
					// is picked: loop 1 gives id 2 state 1, loop 2 id 1 state 2, loop 3 id 2 state
					// 2, loop 4 id 1 state 1.
					int hmPSID = 1 + (loop % 2);
					int hmPSState = 1 + (loop / 2 % 2);
					demoAgent.setPowerSupplyState(hmPSID, hmPSState);
					demoAgent.sendPowerSupplyStateChangeTrap(hmPSID);

				}
			}
		}
		catch (Throwable th) {
			IHVOptionPane.showMessageDialog(null, ExceptionUtilities.getStackTraceString(th));

			if (demoAgent != null) {
				demoAgent.destroy();
			}
		}
	}
}
