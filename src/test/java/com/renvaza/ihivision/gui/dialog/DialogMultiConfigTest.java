/*
 * Runs the kernel and the GUI as two Java processes in a fresh installation and checks what the
 * GUI prints. The test creates the installation folders, starts the kernel with its output going
 * to a log, and runs a checker process every 2 s until it prints 0. It then starts the nested Gui
 * class with the snmpd port and a new contact. The Gui logs in, adds the device, opens the
 * MultiConfig dialog, writes the contact and prints "read=" and "device=" lines. The test reads
 * those lines from the GUI's output, and its finally block ends both processes whether or not the
 * assertions pass.
 */
package com.renvaza.ihivision.gui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.userauthorization.model.UserCredentials;
import com.renvaza.common.utils.LookAndFeelHelper;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.ihivision.ConstantsOnce;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.console.IndustrialHiVisionCheckLocalKernelReady;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.model.PersistentResourceDataFactory;
import com.renvaza.ihivision.model.RemoteProjectConstants;
import com.renvaza.ihivision.model.SnmpConfigGuess;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.interceptors.AuthenticationInterceptor;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.model.corba.project.RemoteProjectHelper;
import com.renvaza.ihivision.model.corba.userprefs.RemoteUserPrefsHelper;
import com.renvaza.ihivision.service.kernel.IndustrialHiVisionKernel;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationServiceCorbaHelper;
import com.renvaza.ihivision.userauthorization.gui.AuthorizationServiceCorbaStub;
import com.renvaza.ihivision.userauthorization.kernel.RemoteAuthorizationServiceImpl;
import com.renvaza.ihivision.utils.CosNamingHelper;
import com.renvaza.ihivision.utils.IhvOrbProvider;
import com.renvaza.multiconfig.corba.bridge.ConfigPerformerServiceCorbaBridge;
import com.renvaza.multiconfig.gui.configvalue.singlevalue.CommonValueEditorTextComponent;
import com.renvaza.multiconfig.model.ConfigIdentity;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatusListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.omg.CORBA.ORB;

/**
 * Job 5 of MultiConfig: the GUI's MultiConfig dialog on the kernel's engine. The kernel runs in an
 * installation of its own; the GUI logs in, adds the snmpd of .ci/run as a device (the kernel gives
 * it the generic SNMP PSM, whose MultiConfig description of the system group the kernel loaded) and
 * opens Configuration > MultiConfig on it. The dialog shows the device's values; the user types a
 * new contact and presses WRITE; the device has it.
 */
class DialogMultiConfigTest {

    /** the snmpd that .ci/run starts (another port through -Dsnmpd.port) */
    static final int SNMPD_PORT = Integer.getInteger("snmpd.port", 16161);

    /**
     * JUnit creates this folder for each run and deletes it afterwards; the test builds the
     * kernel's bin, var and config folders below it.
     */
    @TempDir
    Path install;

    /** The GUI, started in the installation's bin folder: SNMP port of the device, the new contact. */
    public static class Gui {
        /**
         * args[0] is the device's SNMP port and args[1] the contact to write. A failure is
         * printed, not thrown, and System.exit(0) follows in every case, so no Swing or ORB thread
         * can keep the VM alive. The test sees a failure only as a "read=" or "device=" line that
         * never comes.
         */
        public static void main(String[] args) {
            try {
                run(args);
            } catch (Throwable failure) {
                failure.printStackTrace();
            }
            System.exit(0);
        }

        private static void run(String[] args) throws Exception {
            // as IndHiVisionApplication starts and logs in
            LookAndFeelHelper.setLookAndFeel();
            ConstantsOnce.init();
            Iconkit.createInstance(new PersistentResourceDataFactory());
            // Every remote object below is resolved through this ORB, so it is created first.
            ORB orb = CosNamingHelper.createLocalOrRemoteORBOrGet(new String[0]);
            // The session id from the admin login is put on the interceptor before the
            // preferences, project or performer service are resolved, so the calls after it carry
            // that session.
            AuthenticationInterceptor.setSessionId(new AuthorizationServiceCorbaStub(AuthorizationServiceCorbaHelper.narrow(
                    CosNamingHelper.resolveObjectUntilSuccess(orb, RemoteAuthorizationServiceImpl.COSNAME_USERAUTHSERVICE, 30000)))
                    .authorizeSession(new UserCredentials("admin", "admin"), InetAddress.getLoopbackAddress(), false)
                    .getSessionId());
            // The instance must exist and have the kernel's preferences as its slave before
            // getTable and setTable below are used.
            UserPrefs.createInstance();
            UserPrefs.instance().setSlave(RemoteUserPrefsHelper.narrow(
                    CosNamingHelper.resolveObjectUntilSuccess(orb, UserPrefs.COSNAME_USERPREFS, 30000)), "admin");
            RemoteProject project = RemoteProjectHelper.narrow(
                    CosNamingHelper.resolveObjectUntilSuccess(orb, RemoteProjectConstants.COSNAME_PROJECT, 30000));
            // The dialog takes its device data from this cache, so the cache is built on the
            // project before the dialog opens.
            ProjectCache.createInstance(project);

            // the device: its write community in the access preferences, then added by address
            Vector<SnmpConfigGuess> guesses = UserPrefs.getTable(UserPrefs.PROPERTY_SNMP_GUESSING_TABLE_BASE, SnmpConfigGuess.class);
            // The guess is added to the stored table and written back with setTable before the
            // device exists, so the kernel's guessing table already holds it when the device is
            // added.
            guesses.add(new SnmpConfigGuess("", "private", 2));
            UserPrefs.instance().setTable(UserPrefs.PROPERTY_SNMP_GUESSING_TABLE_BASE, guesses, SnmpConfigGuess.class);
            // createDevice returns the new device's id, and every later project call and the
            // dialog use that id. The address and the SNMP port from args[0] are set before
            // reloadDevice.
            int device = project.createDevice(project.getNewDevicesMap(), -1, -1);
            project.setIpMacAddr(device, "127.0.0.1", "00:00:00:00:00:00", Integer.parseInt(args[0]));
            project.reloadDevice(device);
            ConfigObject configObject = null;
            // Reads the device's config object once a second, at most 60 times, until it carries
            // psmSpecifier. The first pass always reads because configObject starts null. If the
            // key never appears, the loop ends with the last object read.
            for (int i = 0; i < 60 && (configObject == null || !configObject.objProperties.containsKey("psmSpecifier")); i++) {
                Thread.sleep(1000);
                configObject = BridgeTransformer.toModelTypeList(project.getConfigObjects(new int[] {device}),
                        SerializableFactory.instance(ConfigObject.class)).get(0);
            }

            // The dialog is opened with invokeLater, so this thread goes on and finds its windows
            // by polling.
            SwingUtilities.invokeLater(() -> {
                JFrame main = new JFrame();
                main.setIconImage(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
                DialogMultiConfig.openDialog(main, List.of(device), false,
                        new IhvDialogContext(null, null, null, null, project, null), List.of());
            });
            // the user opens the page of the system group, the leaf below the device settings
            List<JTree> trees = new ArrayList<>();
            // Scans all windows every 100 ms, up to 300 times (30 s), until a JTree turns up;
            // trees.get(0) throws if none ever does.
            for (int i = 0; i < 300 && trees.isEmpty(); i++) {
                Thread.sleep(100);
                for (Window window : Window.getWindows()) {
                    collect(window, JTree.class, trees);
                }
            }
            JTree tree = trees.get(0);
            // After the root is expanded, the last visible row is the leaf to open. Both steps run
            // on the event thread, the only thread that may touch the tree.
            SwingUtilities.invokeAndWait(() -> {
                tree.expandRow(0);
                tree.setSelectionRow(tree.getRowCount() - 1);
            });
            // the editors of the page: name, contact, location, filled when the device's values arrive
            List<JTextComponent> fields = new ArrayList<>();
            // Each pass clears the list and collects it again, so editors from earlier passes do
            // not pile up. The loop ends when at least three value editors show and the first one,
            // the name, has text, or after 30 s.
            for (int i = 0; i < 300 && (fields.size() < 3 || fields.get(0).getText().isEmpty()); i++) {
                Thread.sleep(100);
                fields.clear();
                for (Window window : Window.getWindows()) {
                    collect(window, JTextComponent.class, fields);
                }
            }
            // The test expects this line to read "read=netdev".
            System.out.println("read=" + fields.get(0).getText());

            // the user types over the value, then presses WRITE
            JTextComponent field = fields.get(1);
            // With the old text selected, each typed character replaces it. The characters are
            // sent as KEY_TYPED events, not with setText, so the editor's key listeners see the
            // change as they would see typing.
            SwingUtilities.invokeAndWait(() -> {
                field.selectAll();
                for (char c : args[1].toCharArray()) {
                    field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
                }
            });
            List<AbstractButton> buttons = new ArrayList<>();
            for (Window window : Window.getWindows()) {
                collect(window, AbstractButton.class, buttons);
            }
            // The WRITE button is found by its action command; get() throws if no such button
            // exists.
            AbstractButton write = buttons.stream().filter(b -> "WRITE".equals(b.getActionCommand())).findFirst().get();
            // A performer service bridge of its own, on the same ORB, is used to watch the write
            // and read the device back, apart from the dialog.
            ConfigPerformerServiceCorbaBridge service = new ConfigPerformerServiceCorbaBridge(IhvOrbProvider.instance(),
                    IndHiVisionConstants.COSNAME_PREFIX + "ConfigPerformerServiceCorbaImpl");
            ConfigDescription system = service.getConfigDescription("SystemInfo");
            // awaitEnd adds its listener before the click runs, so no status is lost. The click is
            // posted to the event thread.
            awaitEnd(service, () -> SwingUtilities.invokeLater(write::doClick));
            // configObject is reassigned in the loop above, so the lambda needs this final copy.
            ConfigObject written = configObject;
            // The device's values are read from the device again before sysContact is taken from
            // the intersection data.
            awaitEnd(service, () -> service.readObjsData(List.of(new ConfigIdentity(written, system))));
            System.out.println("device=" + service.getIntersectionData(system, List.of(configObject))
                    .toConfigSingleDataContainer().getConfigData("sysContact").varValue);
        }

        /** Runs an operation of the performer service and waits for its last status. */
        private static void awaitEnd(ConfigPerformerServiceCorbaBridge service, Runnable operation) throws Exception {
            // Statuses come in through the listener on the service's threads; the queue hands them
            // to this thread. The loop stops at the first status with progress 100 that is not
            // busy. For example, 50 busy, then 100 busy, then 100 done stops at the third status.
            // It also stops when 60 s pass with no status, where poll returns null. The listener
            // is removed afterwards, so only this operation's statuses reach the queue.
            LinkedBlockingQueue<ObjectConfigStatus> fired = new LinkedBlockingQueue<>();
            ObjectConfigStatusListener listener = fired::add;
            service.addCBDataListener(listener);
            operation.run();
            ObjectConfigStatus status;
            do {
                status = fired.poll(60, TimeUnit.SECONDS);
            } while (status != null && (status.getObjProgress() < 100 || status.getObjStatus() == ObjectConfigStatus.Status.STATUS_BUSY));
            service.removeCBDataListener(listener);
        }

        /** The components of a type under a container, in the order the editors of the page stand. */
        private static <T> void collect(Container container, Class<T> type, List<T> found) {
            // Walks the tree depth first in component order, so editors are found in the order
            // they appear on the page. A match is not searched further. A text component that is
            // not a value editor is still searched, since it is a Container too.
            for (Component child : container.getComponents()) {
                if (type.isInstance(child) && (type != JTextComponent.class || isValueEditor(child))) {
                    found.add(type.cast(child));
                } else if (child instanceof Container) {
                    collect((Container) child, type, found);
                }
            }
        }

        /**
         * Only showing editors count, so editors of other pages are left out. A value editor is
         * recognised by a key listener whose class is nested in CommonValueEditorTextComponent.
         */
        private static boolean isValueEditor(Component field) {
            return field.isShowing() && Arrays.stream(field.getKeyListeners())
                    .anyMatch(l -> l.getClass().getEnclosingClass() == CommonValueEditorTextComponent.class);
        }
    }

    /**
     * The child VM uses this VM's java, class path and user.home. It runs in dir with its error
     * stream merged into its output.
     */
    private static ProcessBuilder java(File dir, String main, String... args) {
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
                "-Duser.home=" + System.getProperty("user.home"), "-cp", System.getProperty("java.class.path"), main));
        command.addAll(List.of(args));
        return new ProcessBuilder(command).directory(dir).redirectErrorStream(true);
    }

    /** @return the first line of the process's output that starts with the prefix */
    private static String lineOf(Process process, String prefix) throws Exception {
        // Reads lines until one starts with the prefix, and blocks until then. At end of stream it
        // returns null, so the assertion then shows null.
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.startsWith(prefix)) {
        }
        return line;
    }

    @Test
    void theDialogShowsTheDeviceValuesAndWritesAChangedOne() throws Exception {
        File bin = install.resolve("bin").toFile();
        bin.mkdirs();
        install.resolve("var").toFile().mkdirs();
        // The kernel's installation gets the export.properties from the var folder of the test's
        // working directory.
        Files.copy(Path.of("var", "export.properties"), install.resolve("var").resolve("export.properties"));
        install.resolve("config").toFile().mkdirs();
        // The kernel's output is appended to kernel.log in the installation, so it is kept and no
        // pipe needs to be drained.
        Process kernel = java(bin, IndustrialHiVisionKernel.class.getName())
                .redirectOutput(ProcessBuilder.Redirect.appendTo(install.resolve("kernel.log").toFile())).start();
        Process gui = null;
        try {
            String ready = "";
            // Up to 60 checks 2 s apart (about 2 min). Each check is a new checker process whose
            // trimmed output must be "0". The loop stops early if the kernel process dies.
            for (int i = 0; i < 60 && !ready.equals("0") && kernel.isAlive(); i++) {
                Thread.sleep(2000);
                Process check = java(new File("."), IndustrialHiVisionCheckLocalKernelReady.class.getName()).start();
                ready = new String(check.getInputStream().readAllBytes()).trim();
            }
            assertEquals("0", ready, "kernel ready");

            // The contact ends in the last five digits of the current time in milliseconds. For
            // example, 123456789 % 100000 gives 56789, so the contact is "mc56789". A value left
            // on the device by an earlier run therefore does not match.
            String contact = "mc" + System.currentTimeMillis() % 100000;
            gui = java(bin, Gui.class.getName(), String.valueOf(SNMPD_PORT), contact).start();
            // "read=" comes before "device=" in the GUI's output, so the two lines are looked for
            // in that order.
            assertEquals("read=netdev", lineOf(gui, "read="), "the dialog shows the device's name");
            assertEquals("device=" + contact, lineOf(gui, "device="));
        } finally {
            if (gui != null) {
                gui.destroy();
            }
            // The kernel is killed and waited for up to 30 s; the GUI is only destroyed.
            kernel.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        }
    }
}
