/*
 * End-to-end tests of the PSM generator that start the real application in this JVM and drive its
 * Swing windows, followed by two unit tests of the property tree and of translation tokens. The
 * helpers find windows by type in Window.getWindows, reach private widgets by reflection, and post
 * clicks to the event queue. They use invokeLater for clicks that may open a modal dialog, so the
 * test thread can keep polling, and invokeAndWait otherwise. Each GUI test points user.dir and
 * user.home at the temporary dir, so the application's files live there, and restores both and
 * hides every window in finally. The generate test then installs the produced jar in a kernel and
 * checks, through the kernel's client output and log, that a device at the local agent gets it.
 */
package com.renvaza.tools.psm.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.renvaza.common.components.beans.JPlaceholderTextfield;
import com.renvaza.hifusion.gui.HiFusion;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.service.kernel.IndustrialHiVisionKernelTest;
import com.renvaza.ihivision.service.kernel.KernelDeviceTest;
import com.renvaza.tools.psm.gui.pannels.v1.DevicePanelV1;
import com.renvaza.tools.psm.gui.pannels.v1.MultiConfigPanelV1;
import com.renvaza.tools.psm.gui.pannels.v1.dialogs.ErrorsWarningsDialog;
import com.renvaza.tools.psm.gui.pannels.v1.dialogs.GeneratorSettingsDialog;
import com.renvaza.tools.psm.gui.pannels.v1.dialogs.IdentificationDialog;
import com.renvaza.tools.psm.gui.pannels.v1.PSMPanelV1;
import com.renvaza.tools.psm.gui.pannels.v1.PortGenerationPanelV1;
import com.renvaza.tools.psm.gui.pannels.v1.PropertiesPanelV1;
import com.renvaza.tools.psm.gui.pannels.v1.TranslationPanelV1;
import com.renvaza.tools.psm.gui.wizarddialogs.WizardDialog;
import com.renvaza.tools.psm.model.ErrorsWarnings;
import com.renvaza.tools.psm.model.HFNode;
import com.renvaza.tools.psm.model.Property;
import com.renvaza.tools.psm.multiconfig.gui.MultiConfigNode;
import com.renvaza.tools.psm.oem.PsmGenOEMConstants;
import com.renvaza.tools.psm.structure.Generator;
import com.renvaza.tools.psm.utils.DynamicTranslator;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The PSM generator as its users start it (HiFusion), on a display: a new PSM is made from a
 * device dump, described on the PSM tab and checked, given a translation, its port generation, a
 * property beside those of an FSM and a MultiConfig panel, saved as a project and loaded again with
 * -loadPsm.
 */
class PsmGeneratorGUITest {

    /**
     * A fresh temporary directory for each test, serving as the application's working and home
     * directory.
     */
    @TempDir
    Path dir;

    /**
     * Starts the generator on a daemon thread and polls every 100 ms, for up to 60 s, for a
     * showing PsmGeneratorGUI other than the given one; it returns null on timeout. The first
     * start in a JVM goes through HiFusion.main, and later ones go through PsmGeneratorGUI.main
     * once the generator's constants are set; a JVM where only the kernel's constants are set
     * skips the test.
     */
    private static PsmGeneratorGUI start(PsmGeneratorGUI other, String... args) throws Exception {
        // HiFusion sets the program's constants, once per run, and starts the generator
        boolean constantsSet;
        try {
            // OEM_PROPERTIES.get throws IllegalStateException while the constants are unset, which
            // is how a first start is recognized.
            constantsSet = PsmGenOEMConstants.OEM_PROPERTIES.get() != null;
        } catch (IllegalStateException notYet) {
            constantsSet = false;
            boolean kernelConstantsSet = true;
            try {
                IndHiVisionConstants.IHV_OEM_PROPERTIES.get();
            } catch (IllegalStateException none) {
                kernelConstantsSet = false;
            }
            assumeFalse(kernelConstantsSet, "the program's constants were set by another test of this JVM");
        }
        Thread start = new Thread(constantsSet ? () -> PsmGeneratorGUI.main(args) : () -> HiFusion.main(args));
        start.setDaemon(true);
        start.start();
        for (int i = 0; i < 600; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                // Excluding other keeps the hidden earlier window from being taken for the new one
                // when a project is loaded; isShowing passes over windows not yet shown or already
                // hidden.
                if (w instanceof PsmGeneratorGUI && w != other && w.isShowing()) {
                    // Waits up to 30 s for main to return, so whatever main does after showing the
                    // window is finished before the test uses it.
                    start.join(30000);
                    return (PsmGeneratorGUI) w;
                }
            }
        }
        return null;
    }

    /**
     * Finds a tab by the component name set on it, not by its title, and casts it; returns null
     * when no tab has that name, and type.cast throws ClassCastException when the type is wrong.
     */
    private static <T> T tab(PsmGeneratorGUI gui, String name, Class<T> type) {
        for (Component c : gui.getTabbedPane().getComponents()) {
            if (name.equals(c.getName())) {
                return type.cast(c);
            }
        }
        return null;
    }

    /**
     * Polls for up to 30 s because dialogs open asynchronously after queued clicks; returns null
     * on timeout.
     */
    private static <T extends Window> T showing(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * getDeclaredField looks only at the owner's own class, so the field must be declared there
     * and not in a superclass; any reflection error becomes an IllegalStateException.
     */
    private static <T> T field(Object owner, String name, Class<T> type) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return type.cast(f.get(owner));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A click that may open a modal dialog: queued, not waited for. */
    private static void click(JButton button) {
        EventQueue.invokeLater(button::doClick);
    }

    private static void type(PSMPanelV1 panel, String name, String text) throws Exception {
        JPlaceholderTextfield textfield = field(panel, name, JPlaceholderTextfield.class);
        // setText runs on the event thread and is waited for, so the change is in place before the
        // next step reads the panel.
        EventQueue.invokeAndWait(() -> textfield.setText(text));
    }

    /**
     * Depth-first search in component order that returns the first match; a matching parent is
     * returned before its children are searched.
     */
    private static <T extends Component> T descendant(Container parent, Class<T> type) {
        for (Component c : parent.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            T found = c instanceof Container ? descendant((Container) c, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Right-click on a row of a tree, "New property" in its menu, the name into the question. */
    private static void newProperty(JTree tree, int row, String name) throws Exception {
        // Synthesizes a right-button press 5 pixels into the row, at its vertical middle, with the
        // popup-trigger argument true, so the tree treats it as a context-menu request; the row
        // must be visible, or getRowBounds gives null.
        EventQueue.invokeAndWait(() -> {
            Rectangle r = tree.getRowBounds(row);
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + r.height / 2, 1, true, MouseEvent.BUTTON3));
        });
        JMenuItem item = null;
        for (Window w : Window.getWindows()) {
            // Keeps the first showing NEW_PROPERTY item found across all windows, because the
            // popup may live in a window of its own.
            item = item != null || !w.isShowing() ? item : named(w, "NEW_PROPERTY");
        }
        assertNotNull(item, "no menu");
        // Queued, because the item opens a modal question that would block invokeAndWait.
        EventQueue.invokeLater(item::doClick);
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                // Only a showing JDialog holding a JOptionPane that wants input counts as the name
                // question; message dialogs are passed over.
                JOptionPane question = w.isShowing() && w instanceof javax.swing.JDialog ? descendant((Container) w, JOptionPane.class) : null;
                if (question != null && question.getWantsInput()) {
                    EventQueue.invokeAndWait(() -> {
                        question.setInputValue(name);
                        // Setting the value closes the pane as if OK had been pressed, with the
                        // name as its input.
                        question.setValue(JOptionPane.OK_OPTION);
                    });
                    // A fixed half-second pause lets the answer be handled before the caller
                    // continues, since nothing signals when that is done.
                    Thread.sleep(500);
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no question for the name");
    }

    /**
     * Like descendant, but matches a showing JMenuItem by component name.
     */
    private static JMenuItem named(Container parent, String name) {
        for (Component c : parent.getComponents()) {
            if (c instanceof JMenuItem && name.equals(c.getName()) && c.isShowing()) {
                return (JMenuItem) c;
            }
            JMenuItem found = c instanceof Container ? named((Container) c, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Configuration names of all nodes, root included, in the order depthFirstEnumeration yields
     * them; every node must be a MultiConfigNode or the cast fails.
     */
    private static List<String> multiConfigNames(MultiConfigPanelV1 panel) {
        return Collections.list(panel.getRootNode().depthFirstEnumeration()).stream()
                .map(node -> ((MultiConfigNode) node).getConfigurationName()).collect(Collectors.toList());
    }

    private static List<String> errors(PSMPanelV1 panel) {
        // Reasons of the errors and warnings from validateInputData; an empty list means the PSM
        // tab's input is accepted.
        return panel.validateInputData().stream().map(ErrorsWarnings::getReason).collect(Collectors.toList());
    }

    @Test
    void describesSavesAndLoadsAPsm() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
        Files.createDirectories(dir.resolve("legacy_modules"));
        Files.createDirectories(dir.resolve("additional_mibs"));
        // an FSM module of the installation, that defines the chassis among the predefined properties
        Files.write(dir.resolve("fsmlist.txt"), "# FSM modules\npsm-v1_system.fsm\n".getBytes("UTF-8"));
        // The FSM module is a jar with fsm-spec.xml, which names the FSM, its MIB variable and its
        // property type, and spec/spec.xml, which declares the Chassis type and imports the FSM
        // class; fsmlist.txt lists the jar's file name.
        try (JarOutputStream fsm = new JarOutputStream(Files.newOutputStream(dir.resolve("psm-v1_system.fsm")))) {
            fsm.putNextEntry(new ZipEntry("fsm-spec.xml"));
            fsm.write(("<fsm-spec><fsm name=\"PropertyHandlerSystem\" description=\"System data\" step=\"Start\">"
                    + "<mibvariable name=\"sysDescr\"/><propertytype name=\"Chassis\"/></fsm></fsm-spec>").getBytes("UTF-8"));
            fsm.putNextEntry(new ZipEntry("spec/spec.xml"));
            fsm.write(("<psmspec name=\"system\"><part id=\"system\">"
                    + "<property-type name=\"Chassis\" label=\"PSM_CHASSIS\" type=\"String\" parent-list=\"Device\"/>"
                    + "<fsm-import class-name=\"cmf.psm.v1.fsm.system.PropertyHandlerSystem\"/></part></psmspec>").getBytes("UTF-8"));
        }
        String userDir = System.getProperty("user.dir");
        String userHome = System.getProperty("user.home");
        // Set before the start, so the application running in this JVM finds the FSM files and
        // writes its own under dir; restored in finally.
        System.setProperty("user.dir", dir.toString());
        System.setProperty("user.home", dir.toString());
        try {
            PsmGeneratorGUI gui = start(null);
            assertNotNull(gui, "no generator window");
            // New, then the wizard reads the device from a dump file
            click(field(showing(InitialDialog.class), "newButton", JButton.class));
            WizardDialog wizard = showing(WizardDialog.class);
            assertNotNull(wizard, "no wizard");
            Path dump = dir.resolve("device.xml");
            // The dump holds three variables, with octet string values written in hex.
            Files.write(dump, ("<dump>\n"
                    + "  <var oid=\"1.3.6.1.2.1.1.1.0\" type=\"OCTET STRING\" value=\"4D7953776974636820312E30\"/>\n"
                    + "  <var oid=\"1.3.6.1.2.1.1.2.0\" type=\"OBJECT IDENTIFIER\" value=\"1.3.6.1.4.1.99999.1\"/>\n"
                    + "  <var oid=\"1.3.6.1.2.1.1.5.0\" type=\"OCTET STRING\" value=\"7377\"/>\n"
                    + "</dump>\n").getBytes("UTF-8"));
            EventQueue.invokeAndWait(() -> {
                field(wizard, "radioButtonDumpFile", JRadioButton.class).doClick();
                field(wizard, "textFieldDumpFile", JTextField.class).setText(dump.toString());
            });
            click(field(wizard, "buttonNext", JButton.class));
            // Save becomes enabled once the wizard has built the new PSM; polled every 100 ms for
            // up to 30 s.
            for (int i = 0; i < 300 && !gui.getMenuSave().isEnabled(); i++) {
                Thread.sleep(100);
            }
            assertTrue(gui.getMenuSave().isEnabled(), "wizard did not finish");
            PSMPanelV1 psm = tab(gui, "PSM", PSMPanelV1.class);
            type(psm, "textfieldName", "MySwitch");
            type(psm, "textfieldLabel", "MY_SWITCH");
            type(psm, "textfieldDescription", "A switch");
            type(psm, "textfieldCopyright", "(c) us");
            type(psm, "textfieldCreator", "me");
            type(psm, "textfieldVendor", "Acme");
            type(psm, "textfieldVersion", "100");
            // With all seven fields filled the tab reports no errors; clearing the description
            // gives exactly one, and the description is typed again before saving.
            assertEquals(List.of(), errors(psm));
            type(psm, "textfieldDescription", "");
            assertEquals(1, errors(psm).size(), errors(psm).toString());
            type(psm, "textfieldDescription", "A switch");
            TranslationPanelV1 translations = tab(gui, "TRANSLATIONS", TranslationPanelV1.class);
            // Adds the token and its default text through the panel's method rather than the table
            // editor.
            EventQueue.invokeAndWait(() -> translations.addTokenAndDefaultTranslation("UPLINK_PORT", "Uplink port"));
            PortGenerationPanelV1 ports = tab(gui, "PORT_GENERATION", PortGenerationPanelV1.class);
            EventQueue.invokeAndWait(() -> {
                // Custom port generation with the maximum ifIndex set to 24; all three settings
                // are checked again after loading.
                field(ports, "customPortGenerationRadioButton", JRadioButton.class).doClick();
                field(ports, "maxIfIndexCheckBox", JCheckBox.class).doClick();
                field(ports, "maxIfIndexTextField", JTextField.class).setText("24");
            });

            // Properties: the FSM checked, a property of the device's own added under the device
            PropertiesPanelV1 properties = tab(gui, "PROPERTIES", PropertiesPanelV1.class);
            EventQueue.invokeAndWait(() -> {
                // The tab is selected first, and row 0 of the FSM table, the FSM named in
                // fsmlist.txt, gets Boolean true in column 0.
                gui.getTabbedPane().setSelectedComponent(properties);
                properties.getTableFSM().setValueAt(Boolean.TRUE, 0, 0);
            });
            // Row 0 is the device node, so the new property goes under it.
            newProperty(descendant(properties, JTree.class), 0, "Uplink Speed");
            // MultiConfig: a panel of its own under the device settings
            MultiConfigPanelV1 multiConfig = tab(gui, "MULTICONFIG", MultiConfigPanelV1.class);
            EventQueue.invokeAndWait(() -> gui.getTabbedPane().setSelectedComponent(multiConfig));
            // In this tree the panel is added under row 1, not row 0.
            newProperty(descendant(multiConfig, JTree.class), 1, "Redundancy");

            Path project = dir.resolve("myswitch.zip");
            // Saved on the event thread straight to a path, without a file dialog.
            EventQueue.invokeAndWait(() -> gui.saveProjectAsZip(project.toString()));
            assertTrue(Files.size(project) > 0);
            // The window is hidden and then passed to start as other, so it is not taken for the
            // loaded window.
            EventQueue.invokeAndWait(() -> gui.setVisible(false));

            // The constants are set by now, so this start goes through PsmGeneratorGUI.main with
            // -loadPsm and the project path.
            PsmGeneratorGUI loaded = start(gui, "-loadPsm", project.toString());
            assertNotNull(loaded, "project not loaded");
            PSMPanelV1 loadedPsm = tab(loaded, "PSM", PSMPanelV1.class);
            assertEquals("MySwitch", PSMPanelV1.getPsmName());
            assertEquals("me", loadedPsm.getCreator());
            assertEquals(List.of(), errors(loadedPsm));
            TranslationPanelV1 loadedTranslations = tab(loaded, "TRANSLATIONS", TranslationPanelV1.class);
            boolean found = false;
            for (int row = 0; row < loadedTranslations.getTableTranslations().getRowCount(); row++) {
                // Any row pairing the token with its text counts, whatever other tokens the table
                // holds.
                found |= "UPLINK_PORT".equals(loadedTranslations.getTableTranslations().getValueAt(row, 0))
                        && "Uplink port".equals(loadedTranslations.getTableTranslations().getValueAt(row, 1));
            }
            assertTrue(found, "translation token not loaded");
            PortGenerationPanelV1 loadedPorts = tab(loaded, "PORT_GENERATION", PortGenerationPanelV1.class);
            assertTrue(field(loadedPorts, "customPortGenerationRadioButton", JRadioButton.class).isSelected());
            assertTrue(field(loadedPorts, "maxIfIndexCheckBox", JCheckBox.class).isSelected());
            assertEquals("24", field(loadedPorts, "maxIfIndexTextField", JTextField.class).getText());
            PropertiesPanelV1 loadedProperties = tab(loaded, "PROPERTIES", PropertiesPanelV1.class);
            assertEquals(Boolean.TRUE, loadedProperties.getTableFSM().getValueAt(0, 0));
            // The space in the name given becomes an underscore, so Uplink Speed is found as
            // Uplink_Speed.
            assertTrue(loadedProperties.getNodesProperties().stream().map(Property::getName).anyMatch("Uplink_Speed"::equals),
                    "property not loaded");
            assertTrue(multiConfigNames(tab(loaded, "MULTICONFIG", MultiConfigPanelV1.class)).contains("Redundancy"),
                    "MultiConfig panel not loaded");
        } finally {
            System.setProperty("user.dir", userDir);
            System.setProperty("user.home", userHome);
            // hidden, not closed: closing the generator's window ends the program
            for (Window w : Window.getWindows()) {
                w.setVisible(false);
            }
        }
    }

    /**
     * A new PSM from a dump file, saved as project (without TOKEN_UUID in its data.properties when
     * dropId), and that project loaded with -loadPsm. Needs user.dir and user.home set to dir.
     */
    private PsmGeneratorGUI loadedProject(Path project, boolean dropId) throws Exception {
        Files.createDirectories(dir.resolve("legacy_modules"));
        Files.createDirectories(dir.resolve("additional_mibs"));
        PsmGeneratorGUI gui = start(null);
        assertNotNull(gui, "no generator window");
        click(field(showing(InitialDialog.class), "newButton", JButton.class));
        WizardDialog wizard = showing(WizardDialog.class);
        Path dump = dir.resolve("agent.xml");
        // A one-variable dump is enough for the wizard to finish.
        Files.write(dump, ("<dump>\n"
                + "  <var oid=\"1.3.6.1.2.1.1.2.0\" type=\"OBJECT IDENTIFIER\" value=\"1.3.6.1.4.1.8072.3.2.10\"/>\n"
                + "</dump>\n").getBytes("UTF-8"));
        EventQueue.invokeAndWait(() -> {
            field(wizard, "radioButtonDumpFile", JRadioButton.class).doClick();
            field(wizard, "textFieldDumpFile", JTextField.class).setText(dump.toString());
        });
        click(field(wizard, "buttonNext", JButton.class));
        for (int i = 0; i < 300 && !gui.getMenuSave().isEnabled(); i++) {
            Thread.sleep(100);
        }
        Path saved = dir.resolve("saved.zip");
        EventQueue.invokeAndWait(() -> gui.saveProjectAsZip(saved.toString()));
        EventQueue.invokeAndWait(() -> gui.setVisible(false));
        // Copies the saved zip entry by entry into project; with dropId, a multiline regex blanks
        // every TOKEN_UUID line of data.properties and leaves an empty line there, read and
        // written as ISO-8859-1, the encoding of Java properties files.
        try (ZipFile in = new ZipFile(saved.toFile()); ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(project))) {
            for (ZipEntry entry : Collections.list(in.entries())) {
                byte[] data = in.getInputStream(entry).readAllBytes();
                if (dropId && entry.getName().endsWith("data.properties")) {
                    data = new String(data, "ISO-8859-1").replaceAll("(?m)^TOKEN_UUID=.*$", "").getBytes("ISO-8859-1");
                }
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(data);
            }
        }
        // The first window, now hidden, is passed as other so the loaded window is told apart from
        // it.
        PsmGeneratorGUI loaded = start(gui, "-loadPsm", project.toString());
        assertNotNull(loaded, "project not loaded");
        return loaded;
    }

    @Test
    void savesALoadedProjectWithoutItsId() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
        String userDir = System.getProperty("user.dir");
        String userHome = System.getProperty("user.home");
        System.setProperty("user.dir", dir.toString());
        System.setProperty("user.home", dir.toString());
        try {
            // The project loaded without TOKEN_UUID must still save; the test passes when the new
            // file exists afterwards.
            PsmGeneratorGUI loaded = loadedProject(dir.resolve("noid.zip"), true);
            Path again = dir.resolve("again.zip");
            EventQueue.invokeAndWait(() -> loaded.saveProjectAsZip(again.toString()));
            assertTrue(Files.isRegularFile(again), "project not saved");
        } finally {
            System.setProperty("user.dir", userDir);
            System.setProperty("user.home", userHome);
            for (Window w : Window.getWindows()) {
                w.setVisible(false);
            }
        }
    }

    /** File, Open of a file that is no project, then File, Save: the open project's file stays. */
    @Test
    void keepsTheProjectFileAfterOpeningANonProjectFile() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
        String userDir = System.getProperty("user.dir");
        String userHome = System.getProperty("user.home");
        System.setProperty("user.dir", dir.toString());
        System.setProperty("user.home", dir.toString());
        try {
            Path project = dir.resolve("project.zip");
            // With dropId false the project keeps its id; its bytes are kept for comparison after
            // Save.
            PsmGeneratorGUI loaded = loadedProject(project, false);
            byte[] before = Files.readAllBytes(project);
            Path text = dir.resolve("notes.txt");
            Files.write(text, "no project".getBytes("UTF-8"));
            // Open shows a modal file chooser, so the click is queued and the chooser is searched
            // for in showing dialogs for up to 30 s.
            EventQueue.invokeLater(field(loaded, "menuOpen", JMenuItem.class)::doClick);
            javax.swing.JFileChooser chooser = null;
            for (int i = 0; i < 300 && chooser == null; i++) {
                Thread.sleep(100);
                for (Window w : Window.getWindows()) {
                    chooser = chooser == null && w.isShowing() && w instanceof javax.swing.JDialog ? descendant((Container) w, javax.swing.JFileChooser.class) : chooser;
                }
            }
            assertNotNull(chooser, "no open dialog");
            javax.swing.JFileChooser open = chooser;
            EventQueue.invokeAndWait(() -> {
                open.setSelectedFile(text.toFile());
                // approveSelection acts like pressing Open with the text file selected.
                open.approveSelection();
            });
            JOptionPane refused = null;
            // The refusal is expected as an option pane in a showing dialog, and it is closed with
            // OK.
            for (int i = 0; i < 300 && refused == null; i++) {
                Thread.sleep(100);
                for (Window w : Window.getWindows()) {
                    refused = refused == null && w.isShowing() && w instanceof javax.swing.JDialog ? descendant((Container) w, JOptionPane.class) : refused;
                }
            }
            assertNotNull(refused, "the file is not refused");
            JOptionPane message = refused;
            EventQueue.invokeAndWait(() -> message.setValue(JOptionPane.OK_OPTION));
            Thread.sleep(500);
            // Save runs on the event thread and is waited for, after which the project's bytes
            // must still equal those read before Open.
            EventQueue.invokeAndWait(loaded.getMenuSave()::doClick);
            assertTrue(java.util.Arrays.equals(before, Files.readAllBytes(project)), "the project file was overwritten");
        } finally {
            System.setProperty("user.dir", userDir);
            System.setProperty("user.home", userHome);
            for (Window w : Window.getWindows()) {
                w.setVisible(false);
            }
        }
    }

    /**
     * Generate, as a user runs it: a field the generator checks left empty is refused, then the
     * module jar is written from the template; the kernel loads it from its PSM list and gives it
     * to a device at the snmpd of .ci/run (udp 127.0.0.1:16161, sysObjectID of net-snmp on Linux).
     */
    @Test
    void generatesAPsmThatTheKernelLoads() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
        Files.createDirectories(dir.resolve("legacy_modules"));
        Files.createDirectories(dir.resolve("additional_mibs"));
        String userDir = System.getProperty("user.dir");
        String userHome = System.getProperty("user.home");
        System.setProperty("user.dir", dir.toString());
        System.setProperty("user.home", dir.toString());
        // The jar path entered in the settings dialog; its existence is checked after the windows
        // are hidden.
        Path jar = dir.resolve("psm-v1_myagent.jar");
        try {
            PsmGeneratorGUI gui = start(null);
            assertNotNull(gui, "no generator window");
            click(field(showing(InitialDialog.class), "newButton", JButton.class));
            WizardDialog wizard = showing(WizardDialog.class);
            Path dump = dir.resolve("agent.xml");
            Files.write(dump, ("<dump>\n"
                    + "  <var oid=\"1.3.6.1.2.1.1.2.0\" type=\"OBJECT IDENTIFIER\" value=\"1.3.6.1.4.1.8072.3.2.10\"/>\n"
                    + "</dump>\n").getBytes("UTF-8"));
            EventQueue.invokeAndWait(() -> {
                field(wizard, "radioButtonDumpFile", JRadioButton.class).doClick();
                field(wizard, "textFieldDumpFile", JTextField.class).setText(dump.toString());
            });
            click(field(wizard, "buttonNext", JButton.class));
            // Waits up to 30 s for Generate to become enabled, as the sign that the wizard
            // finished.
            for (int i = 0; i < 300 && !gui.getMenuGenerate().isEnabled(); i++) {
                Thread.sleep(100);
            }
            PSMPanelV1 psm = tab(gui, "PSM", PSMPanelV1.class);
            // Every checked field but the description is filled, so Generate is refused for that
            // one field alone.
            type(psm, "textfieldName", "MyAgent");
            type(psm, "textfieldLabel", "MY_AGENT");
            type(psm, "textfieldCopyright", "(c) us");
            type(psm, "textfieldCreator", "me");
            type(psm, "textfieldVendor", "Acme");
            type(psm, "textfieldVersion", "100");
            DevicePanelV1 device = tab(gui, "DEVICE", DevicePanelV1.class);
            EventQueue.invokeAndWait(field(device, "checkboxSNMPV1", JCheckBox.class)::doClick);
            // the identification: the sysObjectID of the agent
            click(field(device, "buttonAddIdentification", JButton.class));
            IdentificationDialog identification = showing(IdentificationDialog.class);
            // The first text field and the first button in the dialog take and confirm the OID, so
            // this depends on the dialog's component order.
            EventQueue.invokeAndWait(() -> {
                descendant(identification, JTextField.class).setText("1.3.6.1.4.1.8072.3.2.10");
                descendant(identification, JButton.class).doClick();
            });
            // Queued, because Generate opens a modal dialog.
            EventQueue.invokeLater(gui.getMenuGenerate()::doClick);
            ErrorsWarningsDialog refused = showing(ErrorsWarningsDialog.class);
            assertNotNull(refused, "an empty description is not refused");
            // With an error present, Continue stays disabled, so generation cannot go past the
            // dialog.
            assertFalse(field(refused, "buttonContinue", JButton.class).isEnabled());
            EventQueue.invokeAndWait(refused::dispose);

            type(psm, "textfieldDescription", "My agent");
            EventQueue.invokeLater(gui.getMenuGenerate()::doClick);
            GeneratorSettingsDialog settings = showing(GeneratorSettingsDialog.class);
            assertNotNull(settings, "no generator settings");
            EventQueue.invokeAndWait(() -> {
                // The click toggles saving of a PSM project, and the path field receives the jar
                // path that is checked after the finally block.
                field(settings, "checkBoxSavePSMProject", JCheckBox.class).doClick();
                field(settings, "textFieldProjectPathGenerate", JTextField.class).setText(jar.toString());
            });
            // A message pane is expected after generation, found in any showing dialog within 30 s
            // and closed with OK.
            click(field(settings, "buttonGenerate", JButton.class));
            JOptionPane done = null;
            for (int i = 0; i < 300 && done == null; i++) {
                Thread.sleep(100);
                for (Window w : Window.getWindows()) {
                    done = done == null && w.isShowing() && w instanceof javax.swing.JDialog ? descendant((Container) w, JOptionPane.class) : done;
                }
            }
            assertNotNull(done, "no message after Generate");
            JOptionPane message = done;
            EventQueue.invokeAndWait(() -> message.setValue(JOptionPane.OK_OPTION));

            // a generator given no jar path writes it, named as the settings dialog names it, into
            // the folder of the templates' psmversions/v1 (here the working directory's)
            Path templates = Paths.get(PsmGeneratorGUITest.class.getResource("/psmversions").toURI());
            try (Stream<Path> files = Files.walk(templates)) {
                for (Path file : files.collect(Collectors.toList())) {
                    Files.copy(file, dir.resolve(templates.getParent().relativize(file).toString()));
                }
            }
            // A Generator built directly with no jar path, given the PSM tab's replacements;
            // createStructure runs before createJar, both on the event thread.
            Generator byDefault = new Generator(gui, null, null, gui.getReplacements(psm), true, false, false);
            EventQueue.invokeAndWait(() -> {
                byDefault.createStructure();
                byDefault.createJar();
            });
            // The name follows from the PSM tab: name MyAgent and version 100 give
            // psm-v1_MyAgent_v100 with the OEM file suffix.
            assertTrue(Files.isRegularFile(dir.resolve("psmversions/psm-v1_MyAgent_v100." + PsmGenOEMConstants.PSM_FILE_SUFFIX.getString())));
        } finally {
            System.setProperty("user.dir", userDir);
            System.setProperty("user.home", userHome);
            for (Window w : Window.getWindows()) {
                w.setVisible(false);
            }
        }
        // Checked after the finally block, so the windows are hidden even when no jar was written.
        assertTrue(Files.isRegularFile(jar), "no module jar");

        // the kernel loads it as its PSM list names it, and gives it to the device at snmpd
        File bin = IndustrialHiVisionKernelTest.install(dir.resolve("ihv"));
        Files.copy(jar, bin.toPath().resolve(jar.getFileName()));
        try (InputStream list = PsmGeneratorGUITest.class.getResourceAsStream("/psmlist.txt")) {
            // The kernel's list is the bundled psmlist.txt with the jar's file name appended as a
            // last line.
            Files.write(bin.toPath().resolve("psmlist.txt"), (new String(list.readAllBytes(), "UTF-8") + jar.getFileName() + "\n").getBytes("UTF-8"));
        }
        Process kernel = IndustrialHiVisionKernelTest.startKernel(bin);
        try {
            String out = KernelDeviceTest.client(bin, "add", "127.0.0.1", "16161", "MyAgent");
            assertTrue(out.contains("device 127.0.0.1:16161"), out);
            String log = new String(Files.readAllBytes(dir.resolve("ihv").resolve("kernel.log")), "UTF-8");
            // (?s) lets .* cross line ends; the module must appear inside the bracketed list of
            // PSMs to load, as cmf.psm-v1_MyAgent.
            assertTrue(log.matches("(?s).*PSMs to load: \\[[^]]*cmf.psm-v1_MyAgent.*"), "module not among the PSMs loaded");
            assertTrue(log.contains("to PSM cmf.psm-v1_MyAgent"), "the device did not get the module");
        } finally {
            // The kernel is killed and waited for up to 30 s, so no kernel process outlives the
            // test.
            kernel.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        }
    }

    /** Of two sibling nodes equal in all their fields, the property tree removes the one given. */
    @Test
    void removesTheGivenOfTwoEqualSiblingNodes() {
        HFNode root = new HFNode("Device");
        HFNode first = new HFNode("a");
        HFNode second = new HFNode("b");
        DefaultTreeModel model = new DefaultTreeModel(root);
        model.insertNodeInto(first, root, 0);
        model.insertNodeInto(second, root, 1);
        // Only second is given to removeNodeFromParent; first must stay at index 0 with root as
        // its parent.
        model.removeNodeFromParent(second);
        assertSame(first, root.getChildAt(0));
        assertSame(root, first.getParent());
    }

    /** A language switch puts the saved tokens back into a combo box and keeps its model and objects. */
    @Test
    void keepsTheModelAndObjectsOfAComboBoxOnALanguageSwitch() {
        // The model mixes a Locale, which is no token, with the token DATA_TYPE.
        DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>(new Object[] {Locale.GERMAN, "DATA_TYPE"});
        JPanel panel = new JPanel();
        panel.add(new JComboBox<>(model));
        DynamicTranslator.saveTranslationTokens(panel);
        // The token is replaced by a translated text, as a language switch does, after the tokens
        // were saved.
        model.removeElementAt(1);
        model.addElement("Datentyp");
        // Loading the tokens must bring DATA_TYPE back at index 1 in the same model object and
        // leave the Locale instance in place.
        DynamicTranslator.loadTranslationTokens(panel);
        assertSame(model, ((JComboBox<?>) panel.getComponent(0)).getModel());
        assertSame(Locale.GERMAN, model.getElementAt(0));
        assertEquals("DATA_TYPE", model.getElementAt(1));
    }
}
