package com.renvaza.ihivision.gui;

import static com.renvaza.ihivision.gui.GuiUser.all;
import static com.renvaza.ihivision.gui.GuiUser.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.renvaza.common.components.beans.BeanIpAddressTextField;
import com.renvaza.ihivision.model.ScanRange;
import com.renvaza.ihivision.model.SnmpConfigGuess;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The setup wizard of a new project (README: gui8): its values are the kernel's preferences, kept
 * over a restart of the master, whose next login shows no wizard.
 */
class SetupWizardTest {

    /**
     * The user at the screen, in the GUI's process. First argument "wizard": goes through the
     * wizard (community public, scan range 127.0.0.1) and finishes it; "login": tells whether the
     * wizard shows and what the preferences hold. Then the GUI's arguments.
     */
    public static class User {
        public static void main(String[] args) throws Exception {
            GuiUser.run("wizard".equals(args[0]) ? User::wizard : User::login, List.of(args).subList(1, args.length).toArray(new String[0]));
        }

        private static void wizard() throws Exception {
            press("NEXT_BUTTON_TEXT"); // language
            press("NEXT_BUTTON_TEXT"); // project folders
            press("DialogPrefsDeviceCredentials-NEW2");
            Window editor = waitFor(() -> window("Edit new"));
            onEdt(() -> {
                all(editor, JTextField.class).get(1).setText("public"); // user empty, password
                return null;
            });
            press("OK");
            press("NEXT_BUTTON_TEXT");
            press("DialogWizardInventory-NEW3");
            Window range = waitFor(() -> window("Edit new"));
            onEdt(() -> {
                List<BeanIpAddressTextField> fields = all(range, BeanIpAddressTextField.class);
                fields.get(0).setAddress("127.0.0.1");
                fields.get(1).setAddress("127.0.0.1");
                fields.get(2).setAddress("255.255.255.0");
                List<JTextField> texts = all(range, JTextField.class);
                texts.get(texts.size() - 1).setText("local"); // its name
                return null;
            });
            press("OK");
            press("FINISH_BUTTON_TEXT");
            // closed once its values are written and its scan is done
            waitFor(() -> window("Setup wizard") == null
                    && !UserPrefs.getTable(UserPrefs.PROPERTY_PINGSCANRANGE_TABLE_BASE, ScanRange.class).isEmpty() ? "done" : null);
            System.out.println("wizard finished");
        }

        private static void login() throws Exception {
            waitFor(GuiUser::map);
            Thread.sleep(5000);
            System.out.println("wizard " + (button("NEXT_BUTTON_TEXT") != null ? "shown" : "not shown"));
            for (SnmpConfigGuess guess : UserPrefs.getTable(UserPrefs.PROPERTY_SNMP_GUESSING_TABLE_BASE, SnmpConfigGuess.class)) {
                System.out.println("credentials '" + guess.getUserName() + "' " + guess.getPassword(false));
            }
            for (ScanRange range : UserPrefs.getTable(UserPrefs.PROPERTY_PINGSCANRANGE_TABLE_BASE, ScanRange.class)) {
                System.out.println("range " + range.getFirstIpAddr() + "-" + range.getLastIpAddr());
            }
        }

        /** Waits on the event thread until the call gives something (accepting the kernel's certificate meanwhile) */
        private static <T> T waitFor(GuiUser.Call<T> call) throws Exception {
            for (int i = 0; i < 240; i++) {
                T found = onEdt(() -> {
                    GuiUser.acceptCertificate();
                    return call.call();
                });
                if (found != null) {
                    return found;
                }
                Thread.sleep(500);
            }
            throw new IllegalStateException("not seen");
        }

        /** Presses the showing, enabled button of that name once there */
        private static void press(String name) throws Exception {
            AbstractButton button = waitFor(() -> button(name));
            SwingUtilities.invokeLater(button::doClick); // a modal dialog it opens holds the event thread's call
            Thread.sleep(500);
        }

        private static AbstractButton button(String name) {
            for (Window window : Window.getWindows()) {
                for (AbstractButton button : all(window, AbstractButton.class)) {
                    if (name.equals(button.getName()) && button.isShowing() && button.isEnabled()) {
                        return button;
                    }
                }
            }
            return null;
        }

        /** @return the showing dialog of that title */
        private static Window window(String title) {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window instanceof java.awt.Dialog && title.equals(((java.awt.Dialog) window).getTitle())) {
                    return window;
                }
            }
            return null;
        }
    }

    /** Job: the wizard's credentials and scan range are there after the master's restart, and no wizard shows. */
    @Test
    void wizardValuesAreKeptOverAMasterRestartAndTheWizardRunsOnce(@TempDir Path install) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        GuiMaster master = new GuiMaster(install);
        List<String> seen = new ArrayList<>();
        seen.addAll(master.gui("wizard .*", "-Dihv.gui.disableSetupWizard=false", User.class, "wizard"));
        seen.addAll(master.gui("wizard .*|credentials .*|range .*", "-Dihv.gui.disableSetupWizard=false", User.class, "login"));
        assertEquals(List.of("wizard finished", "wizard not shown", "credentials '' public", "range 127.0.0.1-127.0.0.1"), seen,
                master.log());
    }
}
