package com.renvaza.ihivision.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.framework.FigureEnumeration;
import com.renvaza.ihivision.gui.component.IndHiVisionToolBar;
import com.renvaza.ihivision.gui.component.MapView;
import com.renvaza.ihivision.gui.dialog.DialogAboutFingerprint;
import com.renvaza.ihivision.gui.figure.GuiContainerFigure;
import com.renvaza.ihivision.model.ScanRange;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.service.master.IndustrialHiVisionMasterService;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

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
            String figure = null;
            for (int i = 0; i < 120 && figure == null; i++) {
                Thread.sleep(500);
                figure = onEdt(User::deviceFigure);
            }
            System.out.println("figure " + figure);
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

        /** @return the label of the scanned device's figure on the map shown, once it is there */
        private static String deviceFigure() {
            for (Window window : Window.getWindows()) {
                for (MapView map : all(window, MapView.class)) {
                    if (map.isShowing()) {
                        FigureEnumeration figures = map.drawing().figures();
                        while (figures.hasMoreElements()) {
                            Figure figure = figures.nextFigure();
                            if (figure instanceof GuiContainerFigure && "127.0.0.1".equals(((GuiContainerFigure) figure).getLabel())) {
                                return ((GuiContainerFigure) figure).getLabel();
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

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Scan network finds this machine (ping service) and shows it on the map; the button is released at the scan's end. */
    @Test
    void scanNetworkPutsTheAnsweringAddressOnTheMap(@TempDir Path install) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        for (String dir : new String[] { "bin", "var/corbas", "config", "log", "cfg", "lib" }) {
            install.resolve(dir).toFile().mkdirs();
        }
        Files.copy(Path.of("var", "export.properties"), install.resolve("var/export.properties"));
        int corbaPort = freePort();
        int socksPort = freePort();
        Files.writeString(install.resolve("var/socksservice.properties"), "ProxyPort=" + socksPort + "\n");
        Files.writeString(install.resolve("cfg/services.xml"), "<ServiceConfig>"
                + "<Corba InitialPort=\"" + corbaPort + "\"/><Log Path=\"../log/\"/>"
                + "<Orbd Path=\"orbd\" Enabled=\"no\" Internal=\"yes\"/><Services>"
                + "<Service Name=\"HiVisionKernel\" main-class=\"com.renvaza.ihivision.service.kernel.IndHiVisionKernelDb\" Enabled=\"yes\"/>"
                + "<Service Name=\"PingService\" main-class=\"com.renvaza.ihivision.service.ping.PingService\" Enabled=\"yes\"/>"
                + "<Service Name=\"SocksService\" main-class=\"com.renvaza.ihivision.service.socks.SocksServiceMain\" Enabled=\"yes\"/>"
                + "</Services></ServiceConfig>");
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        File bin = install.resolve("bin").toFile();
        Process master = new ProcessBuilder(java, "-cp", install.resolve("cfg") + File.pathSeparator
                + System.getProperty("java.class.path"), IndustrialHiVisionMasterService.class.getName())
                .directory(bin).redirectErrorStream(true).redirectOutput(install.resolve("log/master.log").toFile()).start();
        List<String> seen = new ArrayList<>();
        try {
            Process gui = new ProcessBuilder(java, "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED",
                    "-Dihv.gui.disableSetupWizard=true", "-cp", System.getProperty("java.class.path"), User.class.getName(),
                    "-ORBInitialPort", "" + corbaPort, "-kernelHost", "127.0.0.1:" + socksPort)
                    .directory(bin).redirectErrorStream(true).start();
            try (BufferedReader out = new BufferedReader(new InputStreamReader(gui.getInputStream()))) {
                String line;
                while ((line = out.readLine()) != null) {
                    if (line.matches("main window|figure .*|scan ended")) {
                        seen.add(line);
                    }
                }
            }
        } finally {
            master.destroy();
            if (!master.waitFor(30, TimeUnit.SECONDS)) {
                master.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
            }
        }
        assertEquals(List.of("main window", "figure 127.0.0.1", "scan ended"), seen,
                Files.readString(install.resolve("log/master.log")));
    }
}
