package com.renvaza.ihivision.gui;

import static com.renvaza.ihivision.gui.GuiUser.all;
import static com.renvaza.ihivision.gui.GuiUser.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.renvaza.common.components.TreeDialog;
import com.renvaza.common.components.beans.BeanFilenameField;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.component.IndHiVisionMenuBar;
import com.renvaza.ihivision.gui.dialog.DialogPrefsAlarmEntry;
import com.renvaza.ihivision.gui.dialog.DialogPrefsAlarms;
import com.renvaza.ihivision.gui.dialog.DialogPrefsEventActionEntry;
import com.renvaza.ihivision.gui.dialog.TableModelAlarm;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.network.snmp.snmptrap;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Event actions and alarms from Configuration > Preferences > Event actions of the GUI under the
 * master (kernel, alarm, trap and SOCKS services): New opens the action editor (its sound list comes
 * from the kernel), which refuses a program action without a program; the script action's Test runs
 * it through the kernel and the alarm service; an alarm on the message "*evice*" keeps the default
 * send message and the category "any", which the alarms table shows; after the page's OK a v2c
 * trap from an address that is no device gives the kernel's new device event, whose alarm runs the
 * script with the send message in the kernel's texts, and the event list names the action's start
 * in the GUI's texts.
 */
class EventActionsTest {

    public static class User {
        private static Path script;

        public static void main(String[] args) throws Exception {
            script = Path.of(args[0]);
            GuiUser.run(User::work, new String[] { args[1], args[2], args[3], args[4] });
        }

        /** @return a component of the owner's class or of a super class by its field's name */
        private static Object field(Object owner, String name) throws Exception {
            for (Class<?> type = owner.getClass();; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if (field.getName().equals(name)) {
                        field.setAccessible(true);
                        return field.get(owner);
                    }
                }
            }
        }

        private static <T> T waitFor(Class<T> type) throws Exception {
            for (int i = 0; i < 60; i++) {
                Thread.sleep(500);
                T found = onEdt(() -> {
                    for (Window window : Window.getWindows()) {
                        if (window.isShowing() && !all(window, type).isEmpty()) {
                            return all(window, type).get(0);
                        }
                    }
                    return null;
                });
                if (found != null) {
                    return found;
                }
            }
            throw new IllegalStateException("no " + type.getSimpleName() + " " + messageBox());
        }

        /** @return the text of the message box that shows, closed again, else null */
        private static String messageBox() throws Exception {
            return onEdt(() -> {
                for (Window window : Window.getWindows()) {
                    for (JOptionPane pane : all(window, JOptionPane.class)) {
                        if (window.isShowing() && pane.getMessage() instanceof String) {
                            window.dispose();
                            return (String) pane.getMessage();
                        }
                    }
                }
                return null;
            });
        }

        /** Presses a button later on the event thread, as a click does (a modal dialog may open). */
        private static void press(AbstractButton button) {
            SwingUtilities.invokeLater(button::doClick);
        }

        private static AbstractButton ok(Container editor) throws Exception {
            return onEdt(() -> {
                for (AbstractButton button : all(SwingUtilities.getWindowAncestor(editor), AbstractButton.class)) {
                    if ("OK".equals(button.getName())) {
                        return button;
                    }
                }
                return null;
            });
        }

        private static String scriptOutput(int lines) throws Exception {
            Path out = script.resolveSibling("out.txt");
            for (int i = 0; i < 60; i++) {
                if (Files.exists(out) && Files.readAllLines(out).size() >= lines) {
                    return Files.readAllLines(out).get(lines - 1);
                }
                Thread.sleep(500);
            }
            return null;
        }

        private static void work() throws Exception {
            GuiUser.waitForMap();
            IndHiVisionMenuBar bar = onEdt(() -> all(SwingUtilities.getWindowAncestor(GuiUser.map()), IndHiVisionMenuBar.class).get(0));
            press(bar.preferencesItem);
            TreeDialog preferences = waitFor(TreeDialog.class);
            SwingUtilities.invokeAndWait(() -> preferences.setActiveEntryLabel(Translator.instance().getTranslation("EVENT_ACTIONS")));
            DialogPrefsAlarms page = waitFor(DialogPrefsAlarms.class);

            // New action: the editor opens; without a program OK is refused
            press((AbstractButton) field(field(page, "actionTableEditor"), "newButton"));
            DialogPrefsEventActionEntry action = waitFor(DialogPrefsEventActionEntry.class);
            System.out.println("action editor");
            SwingUtilities.invokeAndWait(() -> {
                try {
                    ((JTextComponent) field(action, "nameField")).setText("Script");
                    ((JComboBox<?>) field(action, "actionComboBox")).setSelectedIndex(3);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            press(ok(action));
            Thread.sleep(2000);
            System.out.println("refused " + messageBox());
            SwingUtilities.invokeAndWait(() -> {
                try {
                    ((BeanFilenameField) field(action, "exeField")).setText(script.toString());
                    ((JTextComponent) field(action, "parametersField")).setText("run");
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            press((AbstractButton) field(action, "actionTestButton"));
            System.out.println("test " + scriptOutput(1));
            press(ok(action));

            // New alarm on device events with the default send message, running the script
            press((AbstractButton) field(field(page, "alarmTableEditor"), "newButton"));
            DialogPrefsAlarmEntry alarm = waitFor(DialogPrefsAlarmEntry.class);
            SwingUtilities.invokeAndWait(() -> {
                try {
                    ((JTextComponent) field(alarm, "messageField")).setText("*evice*");
                    ((JTable) field(alarm, "table")).setValueAt(true, 0, 0);
                    System.out.println("send message " + ((JTextComponent) field(alarm, "msgField")).getText());
                    System.out.println("category " + ((JComboBox<?>) field(alarm, "categoryComboBox")).getSelectedItem());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            press(ok(alarm));
            Thread.sleep(2000);
            System.out.println("alarm " + messageBox());
            // the alarms table's category column
            TableModelAlarm alarms = (TableModelAlarm) field(page, "alarmTableModel");
            System.out.println("alarm category " + onEdt(() -> alarms.getValueAt(alarms.getRowCount() - 1, 6)));
            press(ok(page));
            Thread.sleep(3000);

            // to the trap service on udp 162 (root)
            new snmptrap(new String[] { "-v", "2", "-t", "127.0.0.1", "-p", "162", "-trapOid", "1.3.6.1.6.3.1.1.5.3" });
            for (int lines = 2; lines < 10; lines++) {
                String line = scriptOutput(lines);
                if (line == null || line.contains("trap")) {
                    System.out.println("event " + line);
                    break;
                }
            }
            // the event list's text of the action's start, made from its completion status
            for (Event event : EventManager.instance().getAllEvents()) {
                if (event.message.startsWith("${CS_STARTED}")) {
                    System.out.println("completion " + Translator.instance().getTranslation(event.message));
                    break;
                }
            }
        }
    }

    @Test
    void anActionAndItsAlarmFromThePreferencesRunOnATrapsEvent(@TempDir Path install) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        GuiMaster master = new GuiMaster(install,
                "<Service Name=\"AlarmService\" main-class=\"com.renvaza.ihivision.service.alarm.AlarmServiceMain\" Enabled=\"yes\"/>"
                + "<Service Name=\"TrapService\" main-class=\"com.renvaza.ihivision.service.trap.TrapDaemon\" Enabled=\"yes\"/>");
        Path script = install.resolve("action.sh");
        Files.writeString(script, "#!/bin/sh\necho \"$@\" >> " + install.resolve("out.txt") + "\n");
        script.toFile().setExecutable(true);
        List<String> seen = master.gui("action editor|refused .*|test .*|send message .*|category .*|alarm .*|event .*|completion .*",
                "-Dihv.gui.disableSetupWizard=true", User.class, script.toString());
        assertEquals(List.of("action editor", "refused Empty action executable", "test run Event action test message",
                "send message Token time Token type Token source: Token text", "category Event cat any", "alarm null",
                "alarm category Event cat any"), seen.subList(0, Math.min(7, seen.size())), master.log());
        // the send message's tokens in the kernel's texts: time, severity, source and the event's text
        assertTrue(seen.get(7).matches("event run [-0-9]+ [:0-9]+ Event severity info Event kernel: Event new device trap 127\\.0\\.0\\.1:[0-9]+"),
                seen.get(7));
        assertTrue(seen.get(8).startsWith("completion Cs started: "), seen.get(8));
    }
}
