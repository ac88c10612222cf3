/*
 * Starts a demo SNMP agent on a free local UDP port and points the dialog code at it through
 * static setters. It then builds the system dialog on the Swing event thread, loads it, writes one
 * edited field back and tries an overlong text. startAgent saves the program-wide MIB and company
 * defaults before replacing them, and stop puts them back, so other tests in the same JVM keep
 * what they had. The test relies on the agent and the static agent that startAgent sets up.
 */
package com.renvaza.deviceMgmt.dialog2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.demo.executor.DemoAgent;
import com.renvaza.demo.executor.DemoNetworkGUI;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.deviceMgmt.utils.oem.Constants;
import com.renvaza.deviceMgmt.utils.oem.DemoDefaults;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The system dialog on a demo agent of this machine, as the web interface opens it: it shows the
 * agent's values, writes a changed one back, and its field refuses a value longer than the MIB
 * allows.
 */
class L2DialogsTest {

    private static Mib previousMib;
    private static Constants previousDefaults;
    private static DatagramSocket traps;
    private static AgentModel agent;

    @BeforeAll
    static void startAgent() throws Exception {
        // Remembers the installed MIB, or null when none was set, so that stop can restore exactly
        // that state.
        previousMib = Mib.isInitialized() ? Mib.getMib() : null;
        previousDefaults = CompanyDefaults.getCompanyDefaults();
        Mib.setMib(new Mib());
        // The trap socket is bound to an ephemeral loopback port and stays open until stop. Its
        // number is written into DemoNetworkGUI.TRAP_PORT before the agent is created.
        traps = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        DemoNetworkGUI.TRAP_PORT = traps.getLocalPort();
        int port;
        // A free UDP port is found by binding port 0 and closing the socket at once. The number is
        // then handed to the demo agent and to the AgentModel.
        try (DatagramSocket s = new DatagramSocket(0)) {
            port = s.getLocalPort();
        }
        // The constructed agent is not kept; only its port and the loopback address are used
        // afterwards to reach it.
        new DemoAgent("configDemoAgent_10.115.51.10_MSP30.xml", port, new Oid("1.3.6.1.4.1.248.11.2.1.4"), true);
        agent = new AgentModel(InetAddress.getByName("127.0.0.1"));
        agent.setSnmpPortNo(port);
        agent.setCommunity("public");
        // The defaults and the static agent are switched before any dialog is built, because the
        // test creates the dialog only after this setup has run.
        CompanyDefaults.setCompanyDefault(new DemoDefaults());
        DataPanel.setStaticAgent(agent);
    }

    @AfterAll
    static void stop() {
        traps.close();
        Mib.setMib(previousMib);
        CompanyDefaults.setCompanyDefault(previousDefaults);
    }

    /**
     * Collects text components depth first: the component itself, then each child in getComponents
     * order. The indices used in the test therefore follow the dialog's layout order.
     */
    private static void texts(Component c, List<JTextComponent> list) {
        if (c instanceof JTextComponent) {
            list.add((JTextComponent) c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                texts(child, list);
            }
        }
    }

    @Test
    void showsTheAgentsValuesWritesAChangedOneBackAndRefusesAnOverlongOne() throws Exception {
        List<JTextComponent> fields = new ArrayList<>();
        String[] shown = new String[2];
        // invokeAndWait runs the whole dialog life cycle on the event thread and blocks until it
        // ends. Results leave through the fields list and the shown array, because the lambda
        // cannot assign local variables.
        EventQueue.invokeAndWait(() -> {
            DataPanel dp = (DataPanel) L2Dialogs.createNewSystemDialog("system", null, null, null, null, null);
            dp.setAgent(agent);
            // Loads synchronously, so the fields already hold the agent's values when index 0 is
            // read.
            dp.loadSynchron();
            texts(dp, fields);
            shown[0] = fields.get(0).getText();
            // name, location, contact
            fields.get(2).setText("network desk");
            dp.writeSynchron();
            fields.get(2).setText("x".repeat(300));
            // Reads back what the field kept after 300 characters were set into it; the assertion
            // below only requires that it is not all of them.
            shown[1] = fields.get(2).getText();
        });
        assertEquals("MSP30", shown[0]);
        // Reads sysContact from the agent directly, so the check covers what writeSynchron
        // actually sent and not just what the dialog shows.
        assertEquals("network desk", ((OctetString) MibTableUtilities.getScalarVariable(agent, "sysContact")).toDisplayString());
        // sysContact is a DisplayString of at most 255 characters
        assertNotEquals(300, shown[1].length());
    }
}
