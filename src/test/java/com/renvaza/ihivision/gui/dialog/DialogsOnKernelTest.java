/*
 * Starts one kernel process for the whole class in a temporary installation, with the ping, SOCKS
 * and web services in the kernel's VM. This VM then logs in as admin and makes the kernel's remote
 * preferences the slave of the GUI's UserPrefs. The tests share the kernel, the ORB and that login
 * through static fields set in kernelAndLogin and released in stopKernel. Each test builds a
 * dialog or page here with an IhvDialogContext holding only the parts it needs, often reaches
 * private fields by reflection, and checks the effect on the kernel side. Waits are sleep loops
 * with bounded retries; tests that need windows are skipped without a display.
 */
package com.renvaza.ihivision.gui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.renvaza.common.components.beans.BeanPasswordField;
import com.renvaza.common.components.beans.BeanTimeIntervalEditor;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditor;
import com.renvaza.common.components.listeditor.ListEditor;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.draw.util.ImageLoader;
import com.renvaza.common.userauthorization.model.UserCredentials;
import com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ServiceParameter;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.common.utils.editmodeinfo.EditModeInfo;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoSupport;
import com.renvaza.ihivision.ConstantsOnce;
import com.renvaza.ihivision.components.SortableSimpleTreeNode;
import com.renvaza.ihivision.console.IndustrialHiVisionCheckLocalKernelReady;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.eventhistory.EventHistoryBridge;
import com.renvaza.ihivision.gui.eventhistory.EventHistoryFilter;
import com.renvaza.ihivision.gui.eventhistory.IhvEvent2HistoryEventConverter;
import com.renvaza.ihivision.model.DeviceNameInfo;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.IconkitImpl;
import com.renvaza.ihivision.model.KernelControlImpl;
import com.renvaza.ihivision.model.PersistentResourceDataFactory;
import com.renvaza.ihivision.model.RemoteProjectConstants;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.UserPrefsTools;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.events.RemoteEventManagerHelper;
import com.renvaza.ihivision.model.corba.interceptors.AuthenticationInterceptor;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;
import com.renvaza.ihivision.model.corba.kernel.KernelControlHelper;
import com.renvaza.ihivision.model.corba.kernel.ServiceParameterInfo;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.GuiContainerTreeInfo;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.model.corba.project.RemoteProjectHelper;
import com.renvaza.ihivision.model.corba.project.UserDefPropertyTypeInfo;
import com.renvaza.ihivision.model.corba.resource.RemoteResourcekit;
import com.renvaza.ihivision.model.corba.resource.RemoteResourcekitHelper;
import com.renvaza.ihivision.model.corba.userprefs.RemoteUserPrefs;
import com.renvaza.ihivision.model.corba.userprefs.RemoteUserPrefsHelper;
import com.renvaza.ihivision.model.corba.userprefs.UserPref;
import com.renvaza.ihivision.service.http.WebServiceMain;
import com.renvaza.ihivision.service.kernel.IndustrialHiVisionKernel;
import com.renvaza.ihivision.service.ping.PingService;
import com.renvaza.ihivision.service.socks.SocksServiceMain;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationServiceCorbaHelper;
import com.renvaza.ihivision.userauthorization.gui.AuthorizationServiceCorbaStub;
import com.renvaza.ihivision.userauthorization.kernel.RemoteAuthorizationServiceImpl;
import com.renvaza.ihivision.utils.CosNamingHelper;

import de.jaret.util.ui.timebars.model.TimeBarNode;
import de.jaret.util.ui.timebars.swing.TimeBarViewer;

import hmi.dashboard.config.DashboardWidgetType;
import hmi.dashboard.widgets.KernelStatusInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;

/**
 * GUI dialogs on the kernel's data. The kernel runs in an installation of its own; this VM logs
 * in as the GUI does and takes the kernel's preferences. Job 3: the OK of a preferences page
 * (auto-acknowledge) writes through the kernel, and an interval out of range is refused, leaving
 * that setting as it was. Job 4: the event history shows the kernel's events, the login among them
 * on a user's row; a dashboard widget added from the list shows the kernel's uptime.
 */
class DialogsOnKernelTest {

    /**
     * Static so that the one kernel started in kernelAndLogin keeps a single installation for all
     * tests of the class.
     */
    @TempDir
    static Path install;

    /**
     * The kernel process, started once and killed in stopKernel.
     */
    private static Process kernel;

    /**
     * The ORB that every test resolves remote objects through.
     */
    private static ORB orb;

    /**
     * The kernel's remote preferences, read directly by inKernel to see what the kernel stored.
     */
    private static RemoteUserPrefs kernelPrefs;

    /**
     * Extra arguments for the main class are added by the caller through command().
     */
    private static ProcessBuilder java(File dir, Class<?> main) {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        return new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "-Duser.home=" + System.getProperty("user.home"), main.getName())
                .directory(dir).redirectErrorStream(true);
    }

    /**
     * All output is read before waitFor, so the checker never blocks on a full pipe. The kernel
     * counts as ready only when the trimmed output is exactly "0".
     */
    private static boolean kernelReady() throws Exception {
        Process p = java(new File("."), IndustrialHiVisionCheckLocalKernelReady.class).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor(60, TimeUnit.SECONDS);
        return out.equals("0");
    }

    @BeforeAll
    static void kernelAndLogin() throws Exception {
        // MouseEvent's class set up before any window: set up first on the event thread, it waits
        // for the toolkit's lock that the X event thread holds while it waits for the class
        Class.forName("java.awt.event.MouseEvent");
        File bin = install.resolve("bin").toFile();
        bin.mkdirs();
        install.resolve("var").toFile().mkdirs();
        // Both property files come from the var folder of the test's working directory.
        Files.copy(Path.of("var", "export.properties"), install.resolve("var").resolve("export.properties"));
        Files.copy(Path.of("var", "webservice.properties"), install.resolve("var").resolve("webservice.properties"));
        install.resolve("config").toFile().mkdirs();
        // the module container's cache goes below lib, else below the shared temp folder
        install.resolve("lib").toFile().mkdirs();
        ProcessBuilder start = java(bin, IndustrialHiVisionKernel.class);
        // the services whose settings the preferences show, in the kernel's VM
        for (Class<?> service : new Class<?>[] { PingService.class, SocksServiceMain.class, WebServiceMain.class }) {
            // The pairs go after the main class name, so the kernel receives them as program
            // arguments, one "-service" pair per class.
            start.command().addAll(List.of("-service", service.getName()));
        }
        kernel = start
                .redirectOutput(ProcessBuilder.Redirect.appendTo(install.resolve("kernel.log").toFile())).start();
        // Up to 60 checks 2 s apart; the loop stops early if the kernel exits. The assertion fails
        // the setup, and with it every test of the class.
        boolean ready = false;
        for (int i = 0; i < 60 && !ready && kernel.isAlive(); i++) {
            Thread.sleep(2000);
            ready = kernelReady();
        }
        assertTrue(ready, "kernel ready");

        ConstantsOnce.init();
        orb = CosNamingHelper.createLocalOrRemoteORBOrGet(new String[0]);
        AuthorizationServiceCorbaStub login = new AuthorizationServiceCorbaStub(AuthorizationServiceCorbaHelper.narrow(
                CosNamingHelper.resolveObjectUntilSuccess(orb, RemoteAuthorizationServiceImpl.COSNAME_USERAUTHSERVICE, 30000)));
        // The session is set on the interceptor before the preferences are resolved, so the calls
        // that follow run as admin.
        AuthenticationInterceptor.setSessionId(login.authorizeSession(new UserCredentials("admin", "admin"),
                InetAddress.getLoopbackAddress(), false).getSessionId());
        kernelPrefs = RemoteUserPrefsHelper.narrow(
                CosNamingHelper.resolveObjectUntilSuccess(orb, UserPrefs.COSNAME_USERPREFS, 30000));
        UserPrefs.createInstance();
        // From here on, the pages' OK writes through the local UserPrefs to the kernel.
        UserPrefs.instance().setSlave(kernelPrefs, "admin");
    }

    @AfterAll
    static void stopKernel() throws Exception {
        // kernel is null when setup failed before the process started.
        if (kernel != null) {
            kernel.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        }
    }

    /**
     * Scans all of the kernel's preferences on each call and parses the first one with the name.
     * It returns null when none has it. Reading the kernel directly shows what the kernel stored,
     * not the local copy.
     */
    private static Object inKernel(RemoteUserPrefs prefs, String name) {
        for (UserPref pref : prefs.getAllUserPrefs()) {
            if (pref.name.equals(name)) {
                return UserPrefsTools.parseUserPref(pref.value);
            }
        }
        return null;
    }

    @Test
    void okOfAPreferencesPageWritesThroughTheKernel() throws Exception {
        DialogPrefsEventAutoAcknowledge page = new DialogPrefsEventAutoAcknowledge(new IhvDialogContext());
        // the page's own check boxes and interval editors, in the order of its rows
        List<JCheckBox> boxes = new ArrayList<>();
        List<BeanTimeIntervalEditor> editors = new ArrayList<>();
        // Only direct children of the page are collected, so the indices used below follow the
        // page's own order of rows.
        for (Component c : page.getComponents()) {
            if (c instanceof JCheckBox) {
                boxes.add((JCheckBox) c);
            } else if (c instanceof BeanTimeIntervalEditor) {
                editors.add((BeanTimeIntervalEditor) c);
            }
        }
        JCheckBox global = boxes.get(0);
        JCheckBox pingReachability = boxes.get(1);
        BeanTimeIntervalEditor pingInterval = editors.get(0);
        // The interval the kernel holds before any change, for comparison after the refused OK.
        Object interval = inKernel(kernelPrefs, UserPrefs.PROPERTY_AUTO_ACK_PING_REACHABILITY_INTERVAL);
        // Clicking only unselected boxes leaves both selected, whatever the kernel held before.
        if (!global.isSelected()) {
            global.doClick();
        }
        if (!pingReachability.isSelected()) {
            pingReachability.doClick();
        }

        // An interval of 0 s is refused; after that the kernel must still hold the earlier
        // interval.
        pingInterval.setSeconds(0);
        assertFalse(page.messageOK(false));
        assertEquals(Boolean.TRUE, inKernel(kernelPrefs, UserPrefs.PROPERTY_AUTO_ACK_GLOBAL));
        assertEquals(interval, inKernel(kernelPrefs, UserPrefs.PROPERTY_AUTO_ACK_PING_REACHABILITY_INTERVAL));

        // An interval of 150 s is accepted, and the kernel stores it as the string "150s".
        pingInterval.setSeconds(150);
        assertTrue(page.messageOK(false));
        assertEquals(Boolean.TRUE, inKernel(kernelPrefs, UserPrefs.PROPERTY_AUTO_ACK_PING_REACHABILITY));
        assertEquals("150s", inKernel(kernelPrefs, UserPrefs.PROPERTY_AUTO_ACK_PING_REACHABILITY_INTERVAL));
    }

    /** The GUI's project cache on the kernel's project, as the client's start makes it. */
    private static void projectCache() throws Exception {
        // The cache is made once per VM, and the tests that call this share it.
        if (ProjectCache.instance() == null) {
            ProjectCache.createInstance(RemoteProjectHelper.narrow(
                    CosNamingHelper.resolveObjectUntilSuccess(orb, RemoteProjectConstants.COSNAME_PROJECT, 30000)));
        }
    }

    private static <T> T field(Object owner, String name) throws Exception {
        // Looks on the owner's runtime class; for a field declared on a superclass, use the
        // three-argument form.
        return field(owner, name, owner.getClass());
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name, Class<?> type) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /**
     * Walks the parameters of all services and returns the value of the first with the name. It
     * returns null when none matches, which is also the case while a service is not attached yet;
     * the wait loop relies on that.
     */
    private static String parameter(KernelControl control, String name) {
        for (ServiceParameterInfo info : control.getServiceParameterInfos()) {
            for (ServiceParameter parameter : info.parameters) {
                if (parameter.name.equals(name)) {
                    return parameter.value.value;
                }
            }
        }
        return null;
    }

    /**
     * Job 5: with the services of a new installation running, both service pages of the
     * preferences open; on Services access, an OK refused for the empty password of the subdomain
     * interface, then an OK with a password, sends all that the user changed.
     */
    @Test
    void servicePagesOpenAndAnOkAfterARefusedOneSendsAllChanges() throws Exception {
        KernelControl control = KernelControlHelper.narrow(
                CosNamingHelper.resolveObjectUntilSuccess(orb, KernelControlImpl.COSNAME_KERNELCONTROL, 30000));
        // the kernel attaches to the services as they come up
        for (int i = 0; i < 60 && parameter(control, "AllowRemote") == null; i++) {
            try {
                Thread.sleep(1000);
                control.getServiceParameterInfos();
            } catch (SystemException notAllAttached) {
            }
        }
        IhvDialogContext context = new IhvDialogContext(null, null, null, control, null, null);
        // The service parameters page is only built, to show that it opens on the kernel's
        // services.
        new DialogPrefsServiceParameters(context);
        DialogPrefsServicesAccess page = new DialogPrefsServicesAccess(context);
        JCheckBox allowRemote = field(page, "checkBoxAllowRemote");
        // A new installation starts with remote access off.
        assertFalse(allowRemote.isSelected());
        allowRemote.doClick();
        ((JCheckBox) field(page, "checkBoxSubdomainInterfaceEnabled")).doClick();
        // With the subdomain interface enabled and no password, OK is refused. Both changes stay
        // on the page and reach the kernel with the OK that follows.
        assertFalse(page.messageOK(false));
        ((BeanPasswordField) field(page, "beanPasswordSubdomainInterfacePassword")).setText("subdomain-pw");
        assertTrue(page.messageOK(false));
        assertEquals("true", parameter(control, "AllowRemote"));
        assertEquals("true", parameter(control, "SubdomainInterfaceEnabled"));
    }

    /**
     * Job 6: Configuration > User defined properties: New opens the entry editor with all its fields
     * shown; a new property of the devices, of one of the kernel PSM's value types, is accepted
     * and the kernel keeps it.
     */
    @Test
    void userDefinedPropertyIsAcceptedAndKeptByTheKernel() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        RemoteProject project = RemoteProjectHelper.narrow(
                CosNamingHelper.resolveObjectUntilSuccess(orb, RemoteProjectConstants.COSNAME_PROJECT, 30000));
        if (ProjectCache.instance() == null) {
            ProjectCache.createInstance(project);
        }
        // the GUI's images, those it lacks from the kernel
        Iconkit.createInstance(new PersistentResourceDataFactory());
        RemoteResourcekit kernelImages = RemoteResourcekitHelper.narrow(
                CosNamingHelper.resolveObjectUntilSuccess(orb, IconkitImpl.COSNAME_ICONKIT, 30000));
        // Images the GUI lacks are fetched from the kernel's resource kit. loadImages makes one
        // remote call per name, and removeImage does nothing.
        Iconkit.instance().setMasterIconkit(new ImageLoader() {
            @Override
            public byte[] loadImage(String name) {
                return kernelImages.getResource(name);
            }

            @Override
            public Map<String, byte[]> loadImages(List<String> names) {
                Map<String, byte[]> images = new HashMap<>();
                names.forEach(name -> images.put(name, loadImage(name)));
                return images;
            }

            @Override
            public void removeImage(String name) {
            }
        });
        DialogUserDefinedPropertyList page = new DialogUserDefinedPropertyList(new IhvDialogContext());
        // The page is shown in a visible 1000 x 600 frame, so its table editor has a window to
        // open the entry editor from.
        JFrame window = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            window.add(page);
            window.setSize(1000, 600);
            window.setVisible(true);
        });
        try {
            // the list's New: the entry editor on a new row, each of its fields inside its window
            SwingUtilities.invokeLater(((JButton) field(field(page, "tableEditorUserDefProperties"), "newButton",
                    DialogTableEditor.class))::doClick);
            List<DialogUserDefinedPropertyEntry> editors = new ArrayList<>();
            for (int i = 0; i < 60 && editors.isEmpty(); i++) {
                Thread.sleep(500);
                for (Window w : Window.getWindows()) {
                    if (w.isShowing()) {
                        all(w, DialogUserDefinedPropertyEntry.class, editors);
                    }
                }
            }
            DialogUserDefinedPropertyEntry entry = editors.get(0);
            // The entry is found once it is showing but can still be unlaid, so its height is
            // polled for up to 30 s.
            for (int i = 0; i < 60 && entry.getHeight() == 0; i++) {
                Thread.sleep(500); // shown before its window is laid out
            }
            List<String> cut = new ArrayList<>();
            SwingUtilities.invokeAndWait(() -> {
                for (Component field : entry.getComponents()) {
                    // A field counts as cut off when it has a size and its bounds do not lie
                    // wholly inside the entry. For example, in a 400 x 300 entry, a field at x=350
                    // that is 100 wide ends at 450 and is listed. Fields with empty bounds are
                    // skipped.
                    if (!field.getBounds().isEmpty() && !new Rectangle(entry.getSize()).contains(field.getBounds())) {
                        cut.add(field.getClass().getSimpleName() + field.getBounds());
                    }
                }
            });
            assertEquals(List.of(), cut, "fields cut off in " + entry.getSize());
            SwingUtilities.invokeAndWait(() -> {
                // field throws checked exceptions, which the Runnable cannot pass on, so they are
                // wrapped.
                try {
                    ((JTextField) field(entry, "textFieldPropertyName")).setText("UserDef_uptime");
                    ((JTextField) field(entry, "textFieldPropertyLabel")).setText("Uptime");
                    ((JComboBox<?>) field(entry, "comboBoxParentContainer")).setSelectedItem("PSM_DEVICE");
                    ((JComboBox<?>) field(entry, "comboBoxValueType")).setSelectedItem("Integer");
                    ((JTextField) field(entry, "textFieldMibVariableOid")).setText("sysUpTime");
                    ((JTextField) field(entry, "textFieldInstance")).setText("0");
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            Window editor = SwingUtilities.getWindowAncestor(entry);
            // The OK button is found by its component name and clicked through invokeLater, for
            // the same reason as New.
            for (JButton ok : all(editor, JButton.class, new ArrayList<>())) {
                if ("OK".equals(ok.getName())) {
                    SwingUtilities.invokeLater(ok::doClick);
                }
            }
            // The editor closing is taken as its OK being accepted; if it still shows after 30 s,
            // the assertion fails.
            for (int i = 0; i < 60 && editor.isShowing(); i++) {
                Thread.sleep(500);
            }
            assertFalse(editor.isShowing(), "the editor's OK refused");
        } finally {
            SwingUtilities.invokeAndWait(window::dispose);
        }
        // Only the page's OK sends the new property to the kernel. The kernel's list is then read
        // back as "name type parent" strings.
        assertTrue(page.messageOK(false));
        List<String> kept = new ArrayList<>();
        for (UserDefPropertyTypeInfo type : project.getUserDefPropertyTypeInfoList()) {
            kept.add(type.name + " " + type.propertyType + " " + type.parentPropertyType);
        }
        assertTrue(kept.contains("UserDef_uptime Integer Device"), kept.toString());
    }

    /**
     * Depth-first search that returns the first TimeBarViewer, or null if there is none.
     */
    private static TimeBarViewer viewer(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof TimeBarViewer) {
                return (TimeBarViewer) k;
            }
            if (k instanceof Container) {
                TimeBarViewer v = viewer((Container) k);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Searches only the direct children, by their label. The error names both the missing label
     * and the parent's label.
     */
    private static TimeBarNode row(TimeBarNode node, String label) {
        for (TimeBarNode child : node.getChildren()) {
            if (child.getRowHeader().getLabel().equals(label)) {
                return child;
            }
        }
        throw new AssertionError("no row " + label + " below " + node.getRowHeader().getLabel());
    }

    @Test
    void eventHistoryShowsTheKernelsEvents() throws Exception {
        RemoteProject project = RemoteProjectHelper.narrow(
                CosNamingHelper.resolveObjectUntilSuccess(orb, RemoteProjectConstants.COSNAME_PROJECT, 30000));
        Collection<Event> events = new ArrayList<>();
        // the event manager takes events in batches: the login comes a moment later
        for (int i = 0; i < 10 && events.stream().noneMatch(EventHistoryFilter::isUserEvent); i++) {
            Thread.sleep(1000);
            events = new ArrayList<>(Arrays.asList(RemoteEventManagerHelper.narrow(
                    CosNamingHelper.resolveObjectUntilSuccess(orb, EventManager.COSNAME_EVENTMANAGER, 30000)).getAllEvents()));
        }

        // The events are converted for the project and handed to the dialog through the bridge, so
        // the dialog shows these events.
        DialogEventHistory history = new DialogEventHistory(new IhvDialogContext(null, null, null, null, project, null),
                new EventHistoryBridge(IhvEvent2HistoryEventConverter.convertAllIhvEvents(events, project)));

        Translator tl = Translator.instance();
        // Rows are found by their translated labels, so the lookup works in any language.
        TimeBarNode application = row(viewer(history).getHierarchicalModel().getRootNode(), tl.getTranslation("APPLICATION"));
        assertFalse(application.getIntervals().isEmpty());
        // the login, on the row of the user the kernel names in the event
        TimeBarNode users = row(application, tl.getTranslation("USERS"));
        // The USERS row must have exactly one user row, and that row must hold an interval.
        assertEquals(1, users.getChildren().size());
        assertFalse(users.getChildren().get(0).getIntervals().isEmpty());
    }

    /**
     * Preferences > Device names: every 2 s the page reads whether the kernel runs a DNS request
     * and sets its Request now button from that and its own check boxes, on the event thread,
     * which alone may touch the page.
     */
    @Test
    void deviceNamesPageRefreshesItsButtonOnTheEventThread() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        projectCache();
        DialogPrefsDeviceNames[] page = new DialogPrefsDeviceNames[1];
        // The page is built on the event thread, like every step that touches it below.
        SwingUtilities.invokeAndWait(() -> page[0] = new DialogPrefsDeviceNames(new IhvDialogContext()));
        JButton requestNow = field(page[0], "buttonRequestDnsNow");
        JCheckBox requestDns = field(page[0], "checkBoxRequestDns");
        JRadioButton fromDevice = field(page[0], "radioButtonNameFromDevice");
        List<Boolean> onEventThread = new CopyOnWriteArrayList<>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                // names from the devices, then the DNS box changed without its click: only the
                // next poll brings the button in line
                fromDevice.doClick();
                requestDns.setSelected(!requestDns.isSelected());
                // The listener is added in the same event-thread task, after the changes, so it
                // records only later changes of enabled, those made by the poll. Each record is
                // whether the change ran on the event thread.
                requestNow.addPropertyChangeListener("enabled",
                        e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
            });
            // Waits up to 5 s, more than two poll periods, for the first change.
            for (int i = 0; i < 50 && onEventThread.isEmpty(); i++) {
                Thread.sleep(100);
            }
            // Exactly one change, made on the event thread, and the button now follows the DNS
            // box.
            assertEquals(List.of(true), onEventThread);
            assertEquals(requestDns.isSelected(), requestNow.isEnabled());
        } finally {
            // Cancel runs even when an assertion fails, and on the event thread.
            SwingUtilities.invokeAndWait(page[0]::messageCancel);
        }
    }

    /**
     * Preferences > Device names: Reset to defaults brings back the default name sources, every
     * one in type order, not the stored ones, so that OK then stores the defaults.
     */
    @Test
    void deviceNamesResetBringsBackTheDefaultSources() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        projectCache();
        DialogPrefsDeviceNames[] page = new DialogPrefsDeviceNames[1];
        SwingUtilities.invokeAndWait(() -> page[0] = new DialogPrefsDeviceNames(new IhvDialogContext()));
        ListEditor<DeviceNameInfo> editor = field(page[0], "listEditorDeviceName");
        SwingUtilities.invokeAndWait(() -> {
            // the first source taken out and stored
            ((JTable) ((JScrollPane) editor.getComponent(1)).getViewport().getView()).setRowSelectionInterval(0, 0);
            ((JButton) ((JPanel) editor.getComponent(2)).getComponent(2)).doClick();
            page[0].messageOK(false);
        });
        // Waits up to 5 s while the stored table still holds 5 sources, that is until the removal
        // reaches the preferences.
        for (int i = 0; i < 50 && UserPrefs.getTable(UserPrefs.PROPERTY_DEVICE_NAME_SOURCE_TABLE_BASE,
                DeviceNameInfo.class).size() == 5; i++) {
            Thread.sleep(100);
        }
        // A new page reads the stored sources, now one fewer, so that Reset has something to
        // restore.
        SwingUtilities.invokeAndWait(() -> page[0] = new DialogPrefsDeviceNames(new IhvDialogContext()));
        JButton reset = field(page[0], "resetButton");
        ListEditor<DeviceNameInfo> resetEditor = field(page[0], "listEditorDeviceName");
        List<DeviceNameInfo.Type> sources = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            reset.doClick();
            // The sources are taken in the editor's order, so the assertion checks the order as
            // well as the set.
            resetEditor.getSelectionList().forEach(source -> sources.add(source.getType()));
            page[0].messageOK(false);
        });
        assertEquals(List.of(DeviceNameInfo.Type.DNS, DeviceNameInfo.Type.HOSTS_FILE, DeviceNameInfo.Type.DEVICE_SYS_NAME,
                DeviceNameInfo.Type.DEVICE_SYS_LOCATION, DeviceNameInfo.Type.DEVICE_SYS_CONTACT), sources);
    }

    /**
     * Preferences > Appearance: a folder of the tree that the kernel no longer knows, removed
     * meanwhile, keeps the label that its tree info brought.
     */
    @Test
    void appearanceTreeShowsAFolderRemovedMeanwhile() throws Exception {
        projectCache();
        GuiContainerTreeInfo info = new GuiContainerTreeInfo();
        // An id the kernel does not know, so the label can only come from the info's attributes.
        info.guiContainer = 999999;
        info.attributes = new GuiContainerAttributes();
        info.attributes.label = "removed folder";
        assertEquals("removed folder", new SortableSimpleTreeNode(info).getLabel());
    }

    /**
     * Unlike viewer, it also searches below matches and collects all of them depth first. It
     * returns the given list so calls can be chained.
     */
    private static <T> List<T> all(Container c, Class<T> type, List<T> found) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) {
                found.add(type.cast(k));
            }
            if (k instanceof Container) {
                all((Container) k, type, found);
            }
        }
        return found;
    }

    @Test
    void dashboardWidgetShowsTheKernelsValues() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        RemoteProject project = RemoteProjectHelper.narrow(
                CosNamingHelper.resolveObjectUntilSuccess(orb, RemoteProjectConstants.COSNAME_PROJECT, 30000));
        // the main window's edit mode, on
        EditModeInfoSupport editMode = new EditModeInfoSupport() {
            @Override
            public EditModeInfo getCurrentCBData() {
                return new EditModeInfo(true, false, false);
            }
        };
        JFrame window = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            window.add(new DialogDashboard(new IhvDialogContext(null, editMode, null, null, project, null)));
            window.setSize(1100, 700);
            window.setVisible(true);
        });
        try {
            // a double click on the service status widget in the list of widgets adds it
            JList<?> widgets = all(window, JList.class, new ArrayList<>()).get(0);
            SwingUtilities.invokeAndWait(() -> {
                // Selects the list entry whose widget class is KernelStatusInfo, then dispatches a
                // click with a count of 2 at (5, 5) straight to the list, which counts as a double
                // click.
                for (int i = 0; i < widgets.getModel().getSize(); i++) {
                    if (((DashboardWidgetType) widgets.getModel().getElementAt(i)).widgetClass == KernelStatusInfo.class) {
                        widgets.setSelectedIndex(i);
                    }
                }
                widgets.dispatchEvent(new MouseEvent(widgets, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false));
            });
            List<KernelStatusInfo> added = all(window, KernelStatusInfo.class, new ArrayList<>());
            // The click ran within invokeAndWait, so the widget must already be in the window when
            // this check runs.
            assertEquals(1, added.size());
            // its uptime field, filled by the kernel (h:mm:ss)
            List<String> texts = new ArrayList<>();
            // Polls once a second for up to 30 s until a text field of the widget shows
            // hours:minutes:seconds. For example, "0:01:23" matches, and ".*" lets text follow the
            // seconds.
            for (int i = 0; i < 30 && texts.stream().noneMatch(t -> t.matches("\\d+:\\d\\d:\\d\\d.*")); i++) {
                Thread.sleep(1000);
                texts.clear();
                all(added.get(0), JTextField.class, new ArrayList<>()).forEach(t -> texts.add(t.getText()));
            }
            assertTrue(texts.stream().anyMatch(t -> t.matches("\\d+:\\d\\d:\\d\\d.*")), texts.toString());
        } finally {
            // The frame is disposed even when an assertion fails, so no window is left open for
            // the tests that follow.
            SwingUtilities.invokeAndWait(window::dispose);
        }
    }
}
