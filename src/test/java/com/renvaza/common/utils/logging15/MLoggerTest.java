/*
 * Plays both sides in one JVM. It opens an RMI registry and a JMX connector server on a free port
 * and registers the log bean. It then opens the MLogger console and connects it through the New
 * Connection dialog. The test polls the console's table until a logged line shows up, then clicks
 * the continue button and expects it to be disabled. All Swing access goes through invokeAndWait
 * on the event thread.
 */
package com.renvaza.common.utils.logging15;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The logger console: a program that registers the log bean and serves JMX is connected through
 * "New Connection"; the console holds it, lets it continue, and shows its log lines in its table.
 */
class MLoggerTest {

    @Test
    void showsLogOfObservedProgram() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once yields a port number for the registry.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // the observed program: JMX on port, the log bean registered
        LocateRegistry.createRegistry(port);
        JMXConnectorServer jmx = JMXConnectorServerFactory.newJMXConnectorServer(
                new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi"), null,
                ManagementFactory.getPlatformMBeanServer());
        jmx.start();
        // The log bean goes into the platform MBean server, the one the connector serves.
        LogMBeanHelper.registerLogBean();

        // One-element arrays let the lambdas run on the event thread hand values back to the test.
        MLogger[] logger = new MLogger[1];
        SwingUtilities.invokeAndWait(() -> {
            logger[0] = new MLogger();
            logger[0].setVisible(true);
            // A menu's items are not its components, which is why find also walks
            // getMenuComponents.
            find(logger[0].getJMenuBar(), JMenuItem.class, "New Connection ...").doClick();
        });
        ConnectionParameter connection = null;
        // The dialog is an owned window of the console; if there are several, the last one found
        // is used.
        for (Window w : logger[0].getOwnedWindows()) {
            if (w instanceof ConnectionParameter) {
                connection = (ConnectionParameter) w;
            }
        }
        ConnectionParameter dialog = connection;
        SwingUtilities.invokeAndWait(() -> {
            dialog.ipAddress.setText("127.0.0.1");
            dialog.portNo.setText(String.valueOf(port));
            find(dialog, AbstractButton.class, "Connect").doClick();
        });

        // the connection is made off the event thread: its window and table come a little later
        JTable[] table = new JTable[1];
        String text = "";
        for (int i = 0; i < 100 && !text.contains("line from the observed program"); i++) {
            // A line is logged in every round, so one always follows the moment the connection
            // becomes ready.
            Logger.getLogger("observed").info("line from the observed program");
            Thread.sleep(100);
            StringBuilder rows = new StringBuilder();
            SwingUtilities.invokeAndWait(() -> {
                // The table is looked up again each round, since it only appears once the
                // connection is made.
                table[0] = find(logger[0].getContentPane(), JTable.class, null);
                for (int r = 0; table[0] != null && r < table[0].getRowCount(); r++) {
                    // Columns 1 and 2 are joined with a space; the check expects the connection's
                    // host:port followed by a space, and the logged text.
                    rows.append(table[0].getValueAt(r, 1)).append(' ').append(table[0].getValueAt(r, 2)).append('\n');
                }
            });
            text = rows.toString();
        }
        // The loop has run at most 100 rounds of 100 ms, about 10 s, before this check.
        assertTrue(text.contains("127.0.0.1:" + port + " ") && text.contains("line from the observed program"), text);

        AbstractButton[] continueButton = new AbstractButton[1];
        SwingUtilities.invokeAndWait(() -> {
            // The button is found by its text exactly as the console spells it.
            continueButton[0] = find(logger[0].getContentPane(), AbstractButton.class, "ContinueExcution");
            continueButton[0].doClick();
        });
        assertFalse(continueButton[0].isEnabled());
        SwingUtilities.invokeAndWait(() -> logger[0].dispose());
        jmx.stop();
    }

    /** The first component of the type below root, with the text if one is given (menus included). */
    private static <T extends Component> T find(Container root, Class<T> type, String text) {
        // Searches depth first: each child is tested and then searched before its next sibling, so
        // the first match in that order is returned. When text is given, a matching type is cast
        // to AbstractButton to read its text.
        List<Component> todo = new ArrayList<>(List.of(root.getComponents()));
        if (root instanceof javax.swing.JMenu) {
            todo.addAll(List.of(((javax.swing.JMenu) root).getMenuComponents()));
        }
        for (Component c : todo) {
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
