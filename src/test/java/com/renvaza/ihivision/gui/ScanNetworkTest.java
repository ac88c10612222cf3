package com.renvaza.ihivision.gui;

import static com.renvaza.ihivision.gui.GuiUser.all;
import static com.renvaza.ihivision.gui.GuiUser.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.ihivision.gui.component.IndHiVisionToolBar;
import com.renvaza.ihivision.gui.component.MapView;
import com.renvaza.ihivision.gui.figure.GuiContainerFigure;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ScanRange;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.GraphicsEnvironment;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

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
        public static void main(String[] args) throws Exception {
            GuiUser.run(User::work, args);
        }

        private static void work() throws Exception {
            MapView map = GuiUser.waitForMap();
            IndHiVisionToolBar bar = onEdt(() -> all(SwingUtilities.getWindowAncestor(map), IndHiVisionToolBar.class).get(0));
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
            SwingUtilities.invokeLater(() -> bar.scanNetworkButton.doClick());
            GuiContainerFigure figure = null;
            for (int i = 0; i < 120 && figure == null; i++) {
                Thread.sleep(500);
                figure = onEdt(() -> GuiUser.figure("127.0.0.1"));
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
    }

    /**
     * Scan network finds this machine (ping service) and shows it on the map with the kernel PSM's
     * device image, which is also its default image; the button is released at the scan's end.
     */
    @Test
    void scanNetworkPutsTheAnsweringAddressOnTheMap(@TempDir Path install) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        GuiMaster master = new GuiMaster(install);
        List<String> seen = master.gui("main window|figure .*|image .*|default image .*|scan ended", "-Dihv.gui.disableSetupWizard=true", User.class);
        assertEquals(List.of("main window", "figure 127.0.0.1", "image loaded", "default image the PSM's", "scan ended"), seen, master.log());
    }
}
