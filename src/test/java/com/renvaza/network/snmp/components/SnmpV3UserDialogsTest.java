/*
 * Drives two Swing dialogs of the SNMP browser through their components. NewUser clones a new
 * SNMPv3 user from v3user, and PasswordDialog changes the clone's authentication and privacy
 * passwords; an SnmpGet as that user confirms each step. BeforeAll installs a Mib built from the
 * SMI and SNMPv3 MIBs as the global Mib, and AfterAll puts back whatever was there before.
 * Components are found by type and position in the dialog's tree. Buttons are pressed on a
 * separate thread so that an error box opened by a dialog can be caught and turned into a failure.
 */
package com.renvaza.network.snmp.components;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.fail;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.SnmpConfigurationEntry;
import com.renvaza.network.snmp.SnmpGet;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The SNMP browser's SNMPv3 user dialogs against the snmpd that .ci/run starts on udp
 * 127.0.0.1:16161 (user v3user SHA/AES, password v3password): a user cloned in the new user
 * dialog, and its passwords changed in the password dialog, authenticate with the new passwords.
 */
class SnmpV3UserDialogsTest {

    /**
     * The global Mib in place before this class ran, or null if none was initialised; it is
     * restored after all tests.
     */
    private static Mib previous;

    @BeforeAll
    static void loadMibs() throws Exception {
        previous = Mib.isInitialized() ? Mib.getMib() : null;
        Mib mib = new Mib();
        List<URL> files = new ArrayList<URL>();
        for (String file : new String[] { "rfc2578.mib", "rfc1903.mib", "rfc3411.mib", "rfc3414.mib", "rfc3415.mib" }) {
            files.add(SnmpV3UserDialogsTest.class.getResource("/data/mibdata/" + file));
        }
        // The Mib is loaded fully before it becomes global; if loading throws, setMib is not
        // reached.
        MIBLoader.load(mib, files.toArray(new URL[0]));
        Mib.setMib(mib);
    }

    @AfterAll
    static void restoreMib() {
        Mib.setMib(previous);
    }

    @Test
    void aUserClonedFromAShaUserAndItsNewPasswordAuthenticate() throws Exception {
        // Swing dialogs cannot be built without a display, so the test is skipped on headless
        // machines.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        SnmpConfigurationEntry access = new SnmpConfigurationEntry();
        access.setTarget(InetAddress.getByName("127.0.0.1"));
        access.setPort(16161);
        access.setVersion(SnmpConfigurationEntry.VERSION3);
        access.setUsername("v3user");
        access.setAuthentication(SnmpConfigurationEntry.SnmpV3Authentication.SHA);
        access.setAuthenticationPassword("v3password");
        access.setPrivacy(SnmpConfigurationEntry.SnmpV3Privacy.AES128);
        access.setPrivacyPassword("v3password");
        SNMPAgent agent = new SNMPAgent();
        agent.setSnmpConfig(access);
        // nanoTime in base 36 gives a short user name unique per run, so clones left on the agent
        // by earlier runs do not collide.
        String name = "nu" + Long.toString(System.nanoTime(), 36);

        NewUser newUser = new NewUser();
        newUser.setAgent(agent);
        // Runs before the template user is selected from the first combo box below.
        newUser.fillTemplateUser();
        find(newUser, JComboBox.class).get(0).setSelectedItem("v3user");
        // Both password fields take v3password, the template user's password in this agent setup.
        find(newUser, JPasswordField.class).get(0).setText("v3password");
        find(newUser, JPasswordField.class).get(1).setText("v3password");
        UserConfigV3 config = find(newUser, UserConfigV3.class).get(0);
        config.getUsernameTextField().setText(name);
        config.getAuthSHARadioButton().setSelected(true);
        config.getAuthPasswordTextField().setText("clonepass1");
        config.getPrivacyDESRadioButton().setSelected(true);
        config.getPrivacyPasswordTextField().setText("clonepass1");
        press(newUser, "OK");
        // A non-empty answer means the agent accepted the new user with clonepass1.
        assertFalse(get(name, "clonepass1").isEmpty(), "the agent answers the cloned user");

        PasswordDialog passwordDialog = new PasswordDialog(null, false);
        passwordDialog.setAgent(agent);
        passwordDialog.fillTemplateUser();
        find(passwordDialog, JComboBox.class).get(0).setSelectedItem(name);
        // Each pass picks which password to change, enters the old clonepass1 and the new
        // clonepass2, and presses OK; both must change because get uses one password for both.
        for (String password : new String[] { "Authentication", "Privacy" }) {
            find(passwordDialog, JComboBox.class).get(1).setSelectedItem(password);
            find(passwordDialog, JPasswordField.class).get(0).setText("clonepass1");
            find(passwordDialog, JPasswordField.class).get(1).setText("clonepass2");
            press(passwordDialog, "OK");
        }
        assertFalse(get(name, "clonepass2").isEmpty(), "the agent answers with the changed passwords");
        newUser.dispose();
        passwordDialog.dispose();
    }

    /** sysName read as the user, whose authentication and privacy password is the one given; empty without an answer. */
    private static String get(String user, String password) throws Exception {
        // The short timeout and single retry let a rejected user end in an empty result quickly.
        return new SnmpGet(new String[] { "-noPrint", "-v", "3", "-u", user, "-c", password, "-a", "SHA",
                "-x", "AES128", "-t", "3", "-r", "1", "-p", "16161", "127.0.0.1", "1.3.6.1.2.1.1.5.0" }).getRequestResult();
    }

    /** Presses the button; a dialog's error shows in a message box, which fails the test. */
    private static void press(Container dialog, String text) throws Exception {
        // Matches the exact button text; get throws if no such button exists.
        JButton button = find(dialog, JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
        // The click runs on its own thread, so a message box the action opens cannot block this
        // loop.
        Thread click = new Thread(button::doClick);
        click.start();
        // Every 200 ms while the click runs, any showing JDialog that contains a JOptionPane is
        // taken as an error report, closed, and turned into a failure with its message.
        while (click.isAlive()) {
            click.join(200);
            for (Window w : Window.getWindows()) {
                List<JOptionPane> panes = w.isShowing() && w instanceof JDialog ? find((JDialog) w, JOptionPane.class) : List.of();
                if (!panes.isEmpty()) {
                    w.dispose();
                    fail(String.valueOf(panes.get(0).getMessage()));
                }
            }
        }
    }

    /**
     * Depth-first search in child order, so get(0) and get(1) follow the order of the components;
     * children of a match are not searched.
     */
    private static <T> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) {
                found.add(type.cast(k));
            } else if (k instanceof Container) {
                found.addAll(find((Container) k, type));
            }
        }
        return found;
    }
}
