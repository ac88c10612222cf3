package com.renvaza.ihivision.gui;

import static com.renvaza.ihivision.gui.GuiUser.all;
import static com.renvaza.ihivision.gui.GuiUser.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.renvaza.common.components.beans.BeanIpAddressTextField;
import com.renvaza.ihivision.gui.component.IndHiVisionMenuBar;
import com.renvaza.ihivision.gui.component.MapEditBaseMenu;
import com.renvaza.ihivision.gui.component.MapView;
import com.renvaza.ihivision.gui.figure.GuiContainerFigure;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 2 of the GUI: devices in the main window (README: gui). The kernel runs in the master service,
 * the GUI in a process of its own, started in the installation's bin folder.
 */
class IndHiVisionPanelDeviceTest {

    /**
     * The user at the screen, in the GUI's process: accepts the kernel's certificate, adds the
     * device by address through File > New > New device, drags its figure on the map. Prints what
     * the GUI shows. Arguments: the device's SNMP port, then the GUI's.
     */
    public static class User {
        private static final Set<Component> handled = Collections.newSetFromMap(new IdentityHashMap<>());
        private static String snmpPort;

        public static void main(String[] args) throws Exception {
            snmpPort = args[0];
            GuiUser.run(User::work, new String[] { args[1], args[2], args[3], args[4] });
        }

        private static void work() throws Exception {
            MapViewHolder.map = GuiUser.waitForMap();
            System.out.println("main window");
            SwingUtilities.invokeLater(() -> all(SwingUtilities.getWindowAncestor(MapViewHolder.map), IndHiVisionMenuBar.class)
                    .get(0).newDeviceItem.doClick());
            GuiContainerFigure figure = null;
            for (int i = 0; i < 120 && figure == null; i++) {
                Thread.sleep(500);
                figure = onEdt(User::deviceDialogOrFigure);
            }
            int gc = figure.getGuiContainer();
            System.out.println("figure " + figure.getLabel());

            // drag it by 150, 100 pixels
            Robot robot = new Robot();
            Point from = center(gc);
            GuiContainerAttributes before = ProjectCache.instance().getRemoteProject().getAttributes(gc);
            robot.mouseMove(from.x, from.y);
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            for (int i = 1; i <= 10; i++) {
                robot.delay(50);
                robot.mouseMove(from.x + 15 * i, from.y + 10 * i);
            }
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            for (int i = 0; i < 20; i++) {
                Thread.sleep(500);
                GuiContainerAttributes after = ProjectCache.instance().getRemoteProject().getAttributes(gc);
                if (after.x != before.x) {
                    System.out.println("moved by " + (after.x - before.x) + "," + (after.y - before.y));
                    break;
                }
            }

            // the device's popup menu: unmanage, then manage
            for (String item : new String[] { "unmanageDeviceItem", "manageDeviceItem" }) {
                int state = ProjectCache.instance().getRemoteProject().getAttributes(gc).operState;
                boolean clicked = false;
                for (int tries = 0; tries < 5 && !clicked; tries++) {
                    Point at = center(gc);
                    robot.mouseMove(at.x, at.y);
                    robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
                    robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
                    robot.delay(1000);
                    clicked = onEdt(() -> {
                        for (Window window : Window.getWindows()) {
                            for (MapEditBaseMenu menu : all(window, MapEditBaseMenu.class)) {
                                if (menu.isShowing()) {
                                    JMenuItem menuItem = (JMenuItem) MapEditBaseMenu.class.getField(item).get(menu);
                                    menu.setVisible(false);
                                    menuItem.doClick();
                                    return true;
                                }
                            }
                        }
                        return false;
                    });
                }
                for (int i = 0; i < 20 && ProjectCache.instance().getRemoteProject().getAttributes(gc).operState == state; i++) {
                    Thread.sleep(500);
                }
                System.out.println(item + " " + Device.OperationalState.values()[
                        ProjectCache.instance().getRemoteProject().getAttributes(gc).operState]);
            }
            // what its Geographical location item asks the kernel for: the device has no coordinates
            System.out.println("coordinates [" + ProjectCache.instance().getRemoteProject().getGPSCoordinates(gc) + "]");
        }

        /** @return where the figure of the container gc stands on the screen: its middle */
        private static Point center(int gc) throws Exception {
            return onEdt(() -> {
                Rectangle box = MapViewHolder.map.findGuiContainer(gc).displayBox();
                Point p = MapViewHolder.map.getLocationOnScreen();
                return new Point(p.x + (int) ((box.x + box.width / 2) * MapViewHolder.map.getZoomX()),
                        p.y + (int) ((box.y + box.height / 2) * MapViewHolder.map.getZoomY()));
            });
        }

        private static class MapViewHolder {
            static MapView map;
        }

        /** Fills in the device dialog (address, SNMP port) and presses OK; @return the device's figure, once it shows */
        private static GuiContainerFigure deviceDialogOrFigure() {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && handled.add(window)) {
                    for (BeanIpAddressTextField address : all(window, BeanIpAddressTextField.class)) {
                        address.setAddress("127.0.0.1");
                        for (JTextField field : all(window, JTextField.class)) {
                            if ("161".equals(field.getText())) {
                                field.setText(snmpPort);
                            }
                        }
                        System.out.println("device dialog");
                        for (AbstractButton button : all(window, AbstractButton.class)) {
                            if ("Ok".equals(button.getText())) {
                                button.doClick();
                            }
                        }
                    }
                }
            }
            return GuiUser.figure("127.0.0.1");
        }
    }

    /** What the user in the GUI's process printed, and the master's log; one master and GUI run for all tests. */
    private static final List<String> seen = new ArrayList<>();
    private static String masterLog;

    @BeforeAll
    static void runTheUser(@TempDir Path install) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        GuiMaster master = new GuiMaster(install);
        seen.addAll(master.gui("main window|device dialog|figure .*|moved by .*|(un)?manageDeviceItem .*|coordinates .*",
                "-Dihv.gui.disableSetupWizard=true", User.class, "16161"));
        masterLog = master.log();
    }

    /**
     * Job 2: the device added by address (the snmpd that .ci/run starts on udp 127.0.0.1:16161)
     * shows on the map, and the place it is dragged to is the kernel's.
     */
    @Test
    void deviceAddedByAddressShowsOnTheMapAndIsMoved() {
        assertEquals(List.of("main window", "device dialog", "figure 127.0.0.1", "moved by 150,100"),
                seen.subList(0, Math.min(4, seen.size())), masterLog);
    }

    /**
     * Job 3: the device's popup menu unmanages and manages it in the kernel; the kernel answers a
     * device without coordinates with none (a null would fail on the wire).
     */
    @Test
    void devicePopupMenuUnmanagesAndManagesTheDevice() {
        assertEquals(List.of("unmanageDeviceItem Unmanaged", "manageDeviceItem Operational", "coordinates []"),
                seen.subList(Math.min(4, seen.size()), seen.size()), masterLog);
    }
}
