/*
 * Starts the GUI client in JVMs of its own and checks what it does. The version check runs the
 * application headless with -version and reads its output. The login check first writes a
 * user-management configuration: role r1 holding every permission, and user alice with password
 * secret1 in that role. It then has GuiMaster start the GUI with User as its main class. User
 * polls the event thread, accepts the certificate, answers the login dialogs and prints each step,
 * and the test compares those lines with the expected order.
 */
package com.renvaza.ihivision.gui;

import static com.renvaza.ihivision.gui.GuiUser.all;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.renvaza.common.userauthorization.gui.dialog.DialogUserCredentials;
import com.renvaza.common.userauthorization.kernel.AuthorizationManager;
import com.renvaza.common.userauthorization.model.AuthorizationRole;
import com.renvaza.common.userauthorization.model.AuthorizationUser;
import com.renvaza.common.userauthorization.model.UserCredentials;
import com.renvaza.common.userauthorization.persistence.AuthorizationManagerPersister;
import com.renvaza.common.userauthorization.policies.AuthorizationPolicy;
import com.renvaza.common.userauthorization.protocols.AuthorizationProtocols;
import com.renvaza.ihivision.userauthorization.model.HiVisionAuthorizationPermissions;
import com.renvaza.ihivision.userauthorization.model.HiVisionAuthorizationPersisterFactory;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The GUI client as its users start it (README: gui). It runs in a process of its own, because the
 * start initialises the constants, which a JVM does once.
 */
class IndustrialHiVisionApplicationTest {

    @Test
    void versionIsPrintedAndNoWindowOpens() throws Exception {
        // The child gets this JVM's user.home and class path; stderr is merged into stdout so a
        // single reader sees every line.
        Process gui = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + System.getProperty("user.home"), "-Djava.awt.headless=true",
                "-cp", System.getProperty("java.class.path"), IndustrialHiVisionApplication.class.getName(), "-version")
                .redirectErrorStream(true).start();
        List<String> lines = new ArrayList<>();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(gui.getInputStream()))) {
            String line;
            // Reading to end of stream before waitFor keeps the child from blocking on a full
            // output pipe.
            while ((line = out.readLine()) != null) {
                lines.add(line);
            }
        }
        assertEquals(0, gui.waitFor());
        // product name, version and build date, e.g. "IndHiVision 09.0.00 - December 15, 2026"
        String last = lines.get(lines.size() - 1);
        // Only the last line is checked: a two-digit, one-digit and two-digit version, " - ", then
        // text that ends in a four-digit year.
        assertTrue(last.matches("IndHiVision \\d\\d\\.\\d\\.\\d\\d - .+ \\d{4}"), last);
    }

    /**
     * The user at the screen, in the GUI's process: accepts the kernel's certificate, logs in
     * with a wrong password, then with the right one, and reports what the GUI shows.
     */
    public static class User {
        /**
         * An identity set, so each credentials dialog is filled once, although look runs every 500
         * ms while that dialog is still showing.
         */
        private static final Set<Component> handled = Collections.newSetFromMap(new IdentityHashMap<>());
        /**
         * The count of dialogs filled so far: at 0 the wrong password is entered, and at 1 or more
         * "secret1", so the dialog shown after the refusal gets the right one.
         */
        private static int logins;

        public static void main(String[] args) throws Exception {
            GuiUser.run(() -> {
                // 300 polls of 500 ms give the GUI about 150 seconds. Success ends the process in
                // look, so reaching the throw means the main window never showed.
                for (int i = 0; i < 300; i++) {
                    Thread.sleep(500);
                    // invokeAndWait runs look on the event thread, and handled and logins are
                    // touched only there.
                    SwingUtilities.invokeAndWait(User::look);
                }
                throw new IllegalStateException("no main window");
            }, args);
        }

        private static void look() {
            if (GuiUser.acceptCertificate()) {
                System.out.println("certificate shown");
            }
            for (Window window : Window.getWindows()) {
                if (!window.isShowing()) {
                    continue;
                }
                for (DialogUserCredentials login : all(window, DialogUserCredentials.class)) {
                    if (handled.add(login)) {
                        System.out.println(logins == 0 ? "login asked" : "login asked again");
                        for (JTextField field : all(login, JTextField.class)) {
                            // JPasswordField is a JTextField, so the loop finds it too; it gets
                            // the password, and every other text field gets "alice".
                            field.setText(field instanceof JPasswordField ? (logins == 0 ? "wrong" : "secret1") : "alice");
                        }
                        logins++;
                        // The root pane's default button submits the dialog, as pressing Enter
                        // would.
                        SwingUtilities.getRootPane(login).getDefaultButton().doClick();
                    }
                }
            }
            if (GuiUser.map() != null) {
                System.out.println("main window");
                // The process exits as soon as the map exists, so "main window" is the last line
                // printed.
                System.exit(0);
            }
        }
    }

    /**
     * Job 1: the kernel runs in the master service; the GUI, started in the installation's bin
     * folder, shows the kernel's certificate, refuses a wrong password and opens the main window.
     */
    @Test
    void logsInToTheKernelWithTheRightPasswordOnly(@TempDir Path install) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        GuiMaster master = new GuiMaster(install);
        AuthorizationManager manager = new AuthorizationManager(() -> { });
        AuthorizationRole admin = new AuthorizationRole("r1", "admin");
        for (HiVisionAuthorizationPermissions permission : HiVisionAuthorizationPermissions.values()) {
            admin.addPermission(permission);
        }
        manager.setRole(admin);
        AuthorizationUser alice = new AuthorizationUser(new UserCredentials("alice", "secret1"));
        alice.addRoleId("r1");
        manager.setUser(alice);
        manager.setPolicy(new AuthorizationPolicy(AuthorizationProtocols.LOCAL, 0));
        // The configuration is written into the installation's config folder before the GUI
        // starts.
        AuthorizationManagerPersister.saveConfiguration(install.resolve("config/usermanagement.properties").toFile(),
                manager, new HiVisionAuthorizationPersisterFactory());
        List<String> seen = master.gui("certificate shown|login asked( again)?|main window", "-Dihv.gui.disableSetupWizard=false", User.class);
        // The expected lines allow exactly one refused login before the main window. The master's
        // log is the message shown on failure.
        assertEquals(List.of("certificate shown", "login asked", "login asked again", "main window"), seen, master.log());
    }
}
