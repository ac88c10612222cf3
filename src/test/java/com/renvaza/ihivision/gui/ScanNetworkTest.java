package com.renvaza.ihivision.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.framework.FigureEnumeration;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.ihivision.gui.component.IndHiVisionToolBar;
import com.renvaza.ihivision.gui.component.MapView;
import com.renvaza.ihivision.gui.dialog.DialogAboutFingerprint;
import com.renvaza.ihivision.gui.figure.GuiContainerFigure;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ScanRange;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The GUI's Scan network action (README: gui8): the kernel in the master service has the ping
 * service scan the preferences' scan ranges; each address that answers becomes a device on the map.
 */
class ScanNetworkTest {

    /**
     * The user at the screen, in the GUI's process: accepts the kernel's certificate, enters the
     * scan range 127.0.0.1 as the scan range dialog does, presses the toolbar's Scan network button.
     * Prints what the GUI shows. Arguments: the GUI's.
     */
    public static class User {
        private static final Set<JOptionPane> accepted = Collections.newSetFromMap(new IdentityHashMap<>());

        public static void main(String[] args) throws Exception {
            Thread user = new Thread(() -> {
                try {
                    work();
                    System.exit(0);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                System.exit(1);
            });
            user.setDaemon(true);
            user.start();
            IndustrialHiVisionApplication.main(args);
        }

        private static void work() throws Exception {
            IndHiVisionToolBar toolBar = null;
            for (int i = 0; i < 300 && toolBar == null; i++) {
                Thread.sleep(500);
                toolBar = onEdt(User::look);
            }
            System.out.println("main window");
            ScanRange range = new ScanRange();
            range.setFirstIpAddr("127.0.0.1");
            range.setLastIpAddr("127.0.0.1");
            range.setNetMask("255.255.255.0");
            range.setActive(true);
            Vector<ScanRange> ranges = new Vector<>(List.of(range));
            UserPrefs.instance().setTable(UserPrefs.PROPERTY_PINGSCANRANGE_TABLE_BASE, ranges, ScanRange.class);
            UserPrefs.instance().fireUpdateComplete();
            // the kernel's preferences come back to the GUI's copy, which the action reads
            for (int i = 0; i < 60 && UserPrefs.getTable(UserPrefs.PROPERTY_PINGSCANRANGE_TABLE_BASE, ScanRange.class).isEmpty(); i++) {
                Thread.sleep(500);
            }
            IndHiVisionToolBar bar = toolBar;
            SwingUtilities.invokeLater(() -> bar.scanNetworkButton.doClick());
            GuiContainerFigure figure = null;
            for (int i = 0; i < 120 && figure == null; i++) {
                Thread.sleep(500);
                figure = onEdt(User::deviceFigure);
            }
            System.out.println("figure " + figure.getLabel());
            // the device's image, as the figure loads it (the kernel PSM's, from the kernel)
            String image = ProjectCache.instance().getRemoteProject().getAttributes(figure.getGuiContainer()).image;
            System.out.println("image " + (Iconkit.instance().getImage(GuiContainerImpl.getImageName(image), false) != null
                    ? "loaded" : "missing: " + image));
            // what Set default icon gives it: its PSM's device image
            String[] defaults = ProjectCache.instance().getRemoteProject().getDefaultDeviceSymbols(figure.getGuiContainer());
            System.out.println("default image " + (defaults.length > 0 && defaults[0].equals(image) ? "the PSM's" : List.of(defaults)));
            // the button stays pressed while the scan runs: released once the kernel reports 100 %
            for (int i = 0; i < 60; i++) {
                Thread.sleep(500);
                if (!onEdt(bar.scanNetworkButton::isSelected)) {
                    System.out.println("scan ended");
                    break;
                }
            }
        }

        private interface Call<T> {
            T call() throws Exception;
        }

        private static <T> T onEdt(Call<T> call) throws Exception {
            List<T> result = new ArrayList<>();
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.add(call.call());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            return result.get(0);
        }

        /** @return the main window's toolbar, once the map shows */
        private static IndHiVisionToolBar look() {
            for (Window window : Window.getWindows()) {
                for (JOptionPane pane : all(window, JOptionPane.class)) {
                    if (window.isShowing() && pane.getMessage() instanceof DialogAboutFingerprint && accepted.add(pane)) {
                        pane.setValue(pane.getOptions()[0]);
                    }
                }
                if (window.isShowing() && !all(window, MapView.class).isEmpty() && !all(window, IndHiVisionToolBar.class).isEmpty()) {
                    return all(window, IndHiVisionToolBar.class).get(0);
                }
            }
            return null;
        }

        /** @return the scanned device's figure on the map shown, once it is there */
        private static GuiContainerFigure deviceFigure() {
            for (Window window : Window.getWindows()) {
                for (MapView map : all(window, MapView.class)) {
                    if (map.isShowing()) {
                        FigureEnumeration figures = map.drawing().figures();
                        while (figures.hasMoreElements()) {
                            Figure figure = figures.nextFigure();
                            if (figure instanceof GuiContainerFigure && "127.0.0.1".equals(((GuiContainerFigure) figure).getLabel())) {
                                return (GuiContainerFigure) figure;
                            }
                        }
                    }
                }
            }
            return null;
        }

        private static <T> List<T> all(Component component, Class<T> type) {
            List<T> found = new ArrayList<>();
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                for (Component child : ((Container) component).getComponents()) {
                    found.addAll(all(child, type));
                }
            }
            return found;
        }
    }

    /**
     * Scan network finds this machine (ping service) and shows it on the map with the kernel PSM's
     * device image, which is also its default image; the button is released at the scan's end.
     */
    @Test
    void scanNetworkPutsTheAnsweringAddressOnTheMap(@TempDir Path install) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        GuiMaster master = new GuiMaster(install);
        master.start();
        List<String> seen;
        try {
            seen = master.gui("main window|figure .*|image .*|default image .*|scan ended", "-Dihv.gui.disableSetupWizard=true", User.class);
        } finally {
            master.stop();
        }
        assertEquals(List.of("main window", "figure 127.0.0.1", "image loaded", "default image the PSM's", "scan ended"), seen, master.log());
    }
}
