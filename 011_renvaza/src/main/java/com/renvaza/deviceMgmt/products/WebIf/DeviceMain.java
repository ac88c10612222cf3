/*
 * Shows a network device's management views as tabs in one Swing frame, with online, snapshot,
 * offline and diff views of its configuration. The constructor fills an SNMPv3 settings entry with
 * defaults and sets the look and feel. run() then takes settings from the command line or a login
 * dialog, calls the subclass's initOemVersion and opens the frame in the selected mode. init()
 * starts one background worker that loads the TOC, the MIB definitions and a ResourceView class
 * from the runtime subclass's package. Each view added through addManagementView runs its pre-init
 * in its own worker and waits for that shared worker before its panel replaces the tab's
 * placeholder on the event thread.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.DataLoader;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.ProgressSwingWorker;
import com.renvaza.deviceMgmt.basedialog.WaitLayer;
import com.renvaza.deviceMgmt.dialog.HmMetalTheme;
import com.renvaza.deviceMgmt.dialog.ResourceLoader;
import com.renvaza.deviceMgmt.httpDataExchange.Platform5URLBuilder;
import com.renvaza.deviceMgmt.products.WebIf.toc.TOC;
import com.renvaza.deviceMgmt.products.WebIf.toc.TOCItem;
import com.renvaza.deviceMgmt.products.WebIf.toc.TOCReader;
import com.renvaza.deviceMgmt.utils.Utilities;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.SnmpConfigurationEntry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayer;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.xml.bind.JAXBException;

import org.xml.sax.SAXException;

public abstract class DeviceMain {

    private JTabbedPane tabbedPane = new JTabbedPane();

    private JPanel panel = new JPanel(new BorderLayout());

    /**
     * Set on every new tab label while its view is loading and cleared once the view's init
     * succeeds.
     */
    private ImageIcon cancelIcon = DataLoader.getImage("/data/image/delete2.png");

    /**
     * One wait layer shared by every loading tab: each view's worker starts it and that worker's
     * done() stops it.
     */
    private WaitLayer waitLayer = new WaitLayer();

    /**
     * Created on first use by getFileChooser and shared by all open and save dialogs, so a
     * previous selection carries over unless a caller resets it.
     */
    private JFileChooser fileChooser;

    private ManagementView onlineView = ManagementView.getOnlineView();

    /**
     * Filled by the resource worker started in init(); views read it only after waiting on that
     * worker.
     */
    private ViewResource viewResource;

    private TOCItem rootEntry;

    /**
     * The worker from the latest init() call; every view's background task blocks on its get()
     * before the view is initialised.
     */
    private ProgressSwingWorker resourceWorker;

    private Mib mib;

    /**
     * Parent for all dialogs; it stays null until init() runs.
     */
    private Component rootComponent;

    /**
     * Null until initResourceBundle runs; every menu builder reads it, so it must be set before
     * any tab or menu is created.
     */
    private ResourceBundle bundle;

    /**
     * SNMP settings handed to every view's pre-init; the setters and parsed arguments change this
     * one shared object.
     */
    private SnmpConfigurationEntry entry = new SnmpConfigurationEntry();

    private static final boolean TAB_VIEW = true;

    private static final boolean OFFLINE_TAB = false;

    private static final boolean DIFF = false;

    /**
     * Set only by the -XsnapShot argument and read only in SNAPSHOT mode.
     */
    private File snapShotFilePath;

    /**
     * Stays ONLINE unless parseArguments sees -XdiffView or -XsnapShot; the last such option on
     * the command line wins.
     */
    private Mode mode = Mode.ONLINE;

    /**
     * Right and left file paths of the diff view, from -XrightFile and -XleftFile.
     */
    private String rightFile;

    private String leftFile;

    private URL documentBase;

    /**
     * When it is the cause of a failed view setup, the view's tab is removed silently.
     */
    static class FixedException extends Exception {
        public FixedException() {
        }
    }

    /**
     * Picks which first tab run() opens; OFFLINE is reached only when mode holds no other value.
     */
    private enum Mode {
        DIFF, ONLINE, SNAPSHOT, OFFLINE
    }

    /**
     * Views in the order they were added; an entry is dropped only when its setup fails with a
     * FixedException cause.
     */
    private List<ManagementView> mgmtViewList = new ArrayList<>();

    /**
     * Matches each view's main panel against the selected tab's component, so it returns null
     * while the selected tab is the "+" panel or still shows the loading placeholder.
     */
    private ManagementView getSelectedMgmtView() {
        for (ManagementView v : mgmtViewList) {
            if (v.getMainPanel().equals(tabbedPane.getSelectedComponent())) {
                return v;
            }
        }
        return null;
    }

    /**
     * Builds a menu item that saves the selected view to a temp file and opens a Diff tab with
     * that file on the left and a user-chosen file on the right; the tab tooltip shows "left <->
     * right".
     */
    private JMenuItem createDiffToMenuItem() {

        JMenuItem item = new JMenuItem("Diff to ...");
        item.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                if (getFileChooser().showOpenDialog(rootComponent) ==
                        JFileChooser.APPROVE_OPTION) {
                    try {
                        // save current view to temp file
                        File tempFile = File.createTempFile("config", "xml");
                        getSelectedMgmtView().saveAs(tempFile);

                        Properties arguments = new Properties();

                        arguments.put(ManagementView.CONFIG_URL_LEFT, tempFile.getAbsolutePath());
                        arguments.put(ManagementView.CONFIG_URL_RIGHT, getFileChooser()
                                .getSelectedFile().getAbsolutePath());
                        addManagementView("Diff", ManagementView.getDiffView(), createDiffMenu(),
                                arguments,
                                tempFile.getAbsolutePath() + " <-> " +
                                        getFileChooser().getSelectedFile().getAbsolutePath());

                    } catch (IOException ioe) {
                        BaseDialogUtilities.showExceptionDialog(rootComponent, ioe,
                                "Cannot create temp file");
                    }
                }
            }
        });
        return item;
    }

    public void setUsername(String username) {
        entry.setUsername(username);
    }

    public void setInetAddress(InetAddress inetAddress) {
        entry.setTarget(inetAddress);
    }

    public abstract void initOemVersion() throws Exception;

    /**
     * The same password is used for both authentication and privacy.
     */
    public void setPassword(String password) {
        entry.setAuthenticationPassword(password);
        entry.setPrivacyPassword(password);
    }

    private JFileChooser getFileChooser() {
        if (fileChooser == null) {
            fileChooser = new JFileChooser();
        }
        return fileChooser;
    }

    /**
     * Builds the popup for a snapshot tab: Save As proposes a file name made from the tab name
     * with spaces and colons turned into underscores, so "Snapshot 10:30" becomes
     * "Snapshot_10_30", followed by a Close item.
     */
    private JPopupMenu createSnapshotMenu(final String name) {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem item = new JMenuItem(bundle.getString("SAVE_AS"));
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JFileChooser fChooser = getFileChooser();
                fChooser.setSelectedFile(new File(name.replace(" ", "_").replace(":", "_")));
                if (fChooser.showSaveDialog(rootComponent) == JFileChooser.APPROVE_OPTION) {
                    getSelectedMgmtView().saveAs(getFileChooser().getSelectedFile());
                }
            }
        });
        menu.add(item);
        addCloseItem(menu);
        return menu;
    }

    /**
     * Returns the last segment of the runtime subclass's package, e.g. "xyz" for "a.b.xyz"; with
     * no dot, lastIndexOf gives -1 and the whole name is returned.
     */
    private String getDirectSubPackageName() {
        String pn = getPackageName();
        return pn.substring(pn.lastIndexOf(".") + 1);
    }

    /**
     * The subclass's package must hold a class named ResourceView that implements ViewResource and
     * has a no-argument constructor, because the resource worker creates it reflectively.
     */
    private String getResourceClassName() {
        return getPackageName() + ".ResourceView";
    }

    private String getPackageName() {
        return getClass().getPackage().getName();
    }

    /**
     * Turns the package into a resource path, e.g. "a.b.xyz" into "/a/b/xyz".
     */
    private String getPackagePath() {
        return "/" + getPackageName().replace(".", "/");
    }

    /**
     * getClass() is the runtime subclass, so the TOC is read from that subclass's package; the
     * parsed root item becomes rootEntry for every view.
     */
    private void loadResources() throws SAXException, JAXBException {
        TOCReader reader = new TOCReader();
        InputStream is = getClass().getResourceAsStream(getTocPath());

        TOC toc = reader.buildStructure(is);
        rootEntry = toc.getRootItem();
    }

    /**
     * A relative name such as "xyz_gen.toc", which getResourceAsStream resolves against the
     * subclass's package.
     */
    public String getTocPath() {
        return getDirectSubPackageName() + "_gen.toc";
    }

    /**
     * Fills the Mib from getMib() with the subclass package's mib.xml, passing the loader the
     * ignoreMultipleDefinitions flag.
     */
    private void loadMibDefinitions() throws Exception {
        mib = getMib();
        Properties p = new Properties();
        p.put("ignoreMultipleDefinitions", "true");
        MIBLoader.loadXML(mib, getClass().getResourceAsStream("mib.xml"), p);
    }

    /**
     * Creates a new Mib and registers it through Mib.setMib before returning it; subclasses may
     * override this to supply another instance.
     */
    protected Mib getMib() {
        Mib localMib;
        Mib.setMib(localMib = new Mib());
        return localMib;
    }

    /**
     * Sets SNMPv3 defaults (MD5 authentication, DES privacy, fixed default user and passwords);
     * the setters, the arguments or the login dialog can later overwrite them. A failure to set
     * the system look and feel is ignored.
     */
    public DeviceMain() {
        entry.setVersion("3");
        entry.setUsername("admin");
        entry.setAuthentication("MD5");
        entry.setPrivacy("DES");
        entry.setAuthenticationPassword("private");
        entry.setPrivacyPassword("private");

        // Points the shared ResourceLoader at the "htmlFiles" folder under this subclass's package
        // path.
        ResourceLoader.jarPath = getPackagePath() + "/htmlFiles";

        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
        }
        HmMetalTheme.setup();
    }

    /**
     * Order matters: the root pane and bundle must be set before views and menus are built, and
     * the resource worker started here must exist before addManagementView runs. The bundle is
     * rebuilt from JPanel's default locale, which initResourceBundle sets, so a language chosen
     * earlier is kept. Returns the tab pane straight away while loading continues in the
     * background.
     */
    public Component init(final JRootPane rootPane) {
        onlineView.setRootPane(rootPane);
        rootComponent = rootPane;
        initResourceBundle(JPanel.getDefaultLocale());
        setupUI();
        Platform5URLBuilder.setProtocol("http");

        ProgressSwingWorker psw = new ProgressSwingWorker(rootPane) {

            @Override
            protected Object doInBackground() throws Exception {

                // viewResource and rootEntry are filled here in the background. Each view waits
                // for this worker before it reads them.
                loadResources();
                loadMibDefinitions();

                // newInstance needs an accessible no-argument constructor on the ResourceView
                // class.
                viewResource = (ViewResource) Class.forName(getResourceClassName()).newInstance();
                return null;
            }

            @Override
            public void done() {
                // get() rethrows any exception from the background load, wrapped, so it can be
                // shown in a dialog on the event thread.
                try {
                    get();
                } catch (Exception e) {
                    BaseDialogUtilities.showExceptionDialog(rootPane, e);
                }
            }
        };
        resourceWorker = psw;
        psw.execute();

        return tabbedPane;
    }

    /**
     * Sets up and runs the web interface.
     */
    public void run(String[] args) throws Exception {
        // Must be called on the event dispatch thread.
        assert (EventQueue.isDispatchThread());
        parseArguments(args);

        // With no arguments, a login dialog supplies the address, document base, credentials and
        // language; cancelling it returns without opening a frame. parseArguments has already set
        // a default-locale bundle by then.
        if (args.length == 0) {
            LoginParameter ip = new LoginParameter();
            int result = OptionPane.showOptionDialog(null, ip, "Login Parameter", JOptionPane.OK_CANCEL_OPTION, -1, null, null, null);

            if (result != JOptionPane.OK_OPTION) {
                return;
            }
            setInetAddress(InetAddress.getByName(ip.getURL().getHost()));
            setDocumentBase(ip.getURL());
            setUsername(ip.getUserName());
            setPassword(ip.getPassword());
            initResourceBundle(ip.getLanguage());
        }
        // Called only after all connection settings are in place.
        initOemVersion();

        // The title is the upper-cased package segment followed by the target's address, so a
        // target must have been set by -Xaddress or the login dialog.
        JFrame frame = new JFrame(getDirectSubPackageName().toUpperCase() + " " + entry.getTarget().getHostAddress());
        InputStream is = DeviceMain.class.getResourceAsStream("/data/image/16_Switch.png");
        frame.setIconImage(DataLoader.loadImage(is));

        if (mode.equals(Mode.ONLINE)) {
            runOnlineTab(frame.getRootPane());
        } else if (mode.equals(Mode.SNAPSHOT)) {
            runSnapShotTab(frame.getRootPane());
        } else if (mode.equals(Mode.DIFF)) {
            runDiffTab(frame.getRootPane());
        } else {
            runOfflineTab(frame.getRootPane());
        }

        frame.add(tabbedPane);

        frame.setSize(new Dimension(1024, 768));
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }

    /**
     * Opens a running-configuration tab titled with the current date and time and gives it the
     * offline menu.
     */
    private Component runOfflineTab(final JRootPane rootPane) {
        Component c = init(rootPane);

        Properties arguments = new Properties();
        arguments.put(ManagementView.CONFIG_TYPE, ManagementView.CONFIG_TYPE_RUNNING);
        addManagementView(getText("Running Configuration from"),
                ManagementView.getConfigurationView(), createOfflineMenu(), arguments, null);
        return c;
    }

    /**
     * Opens the snapshot file given by -XsnapShot; its absolute path becomes the tab tooltip.
     */
    private Component runSnapShotTab(final JRootPane rootPane) {
        Component c = init(rootPane);
        Properties arguments = new Properties();
        arguments.put(ManagementView.CONFIG_TYPE, ManagementView.CONFIG_TYPE_FILE);
        arguments.put(ManagementView.CONFIG_URL, snapShotFilePath.getAbsolutePath());
        addManagementView("Snapshot " + snapShotFilePath.getName(),
                ManagementView.getSnapshotView(),
                createSnapshotMenu(snapShotFilePath.getName()), arguments,
                snapShotFilePath.getAbsolutePath());

        return c;
    }

    /**
     * Compares the files from -XleftFile and -XrightFile in a single Diff tab.
     */
    private Component runDiffTab(final JRootPane rootPane) {
        Component c = init(rootPane);

        Properties arguments = new Properties();
        arguments.put(ManagementView.CONFIG_URL_LEFT, leftFile);
        arguments.put(ManagementView.CONFIG_URL_RIGHT, rightFile);
        addManagementView("Diff", ManagementView.getDiffView(), createDiffMenu(), arguments,
                leftFile + " <-> " +
                        rightFile);

        return c;
    }

    /**
     * Adds the online view first and the "+" tab after it, so the "+" tab stays last:
     * addManagementView inserts each later view at tab count minus one, just before it.
     */
    public Component runOnlineTab(final JRootPane rootPane) {
        Component c = init(rootPane);

        addManagementView("Online", onlineView, createOnlineMenu(), null, null);
        JPanel p = new JPanel(new BorderLayout());
        JPanel northPanel = new JPanel();
        northPanel.add(new JLabel(bundle.getString("SNAPSHOT_DESCR")));
        p.add(BorderLayout.NORTH, northPanel);
        JPanel centerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JButton createButton = new JButton(bundle.getString("CREATE"));
        createButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                createSnapShotView();

            }
        });
        centerPanel.add(createButton);
        JButton loadButton = new JButton(bundle.getString("LOAD"));
        loadButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                loadSnapshotView();
            }
        });
        centerPanel.add(loadButton);
        p.add(BorderLayout.CENTER, centerPanel);
        tabbedPane.addTab("+", p);

        return c;
    }

    private void addMenuItem(JPopupMenu menu, String text) {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JOptionPane.showMessageDialog(rootComponent, "Not yet implemented");
            }
        });
        menu.add(item);
    }

    /**
     * Builds the popup for an offline tab; Save As writes whichever view is selected.
     */
    private JPopupMenu createOfflineMenu() {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem item = new JMenuItem(bundle.getString("SAVE_AS"));
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (getFileChooser().showSaveDialog(rootComponent) == JFileChooser.APPROVE_OPTION) {
                    getSelectedMgmtView().saveAs(getFileChooser().getSelectedFile());
                }
            }
        });
        menu.add(item);
        addMenuItem(menu, bundle.getString("LOAD"));
        menu.add(createDiffToMenuItem());
        addMenuItem(menu, "Apply to running config");
        addCloseItem(menu);
        return menu;
    }

    /**
     * A diff tab's popup offers only Close.
     */
    private JPopupMenu createDiffMenu() {
        JPopupMenu menu = new JPopupMenu();
        addCloseItem(menu);
        return menu;
    }

    /**
     * Offers under a Snapshot submenu the same create and load actions as the buttons on the "+"
     * tab.
     */
    private JPopupMenu createOnlineMenu() {
        JPopupMenu menu = new JPopupMenu();
        JMenu subMenu = new JMenu("Snapshot");
        menu.add(subMenu);
        JMenuItem item = new JMenuItem(bundle.getString("CREATE"));
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                createSnapShotView();
            }
        });

        subMenu.add(item);
        item = new JMenuItem(bundle.getString("LOAD"));
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                loadSnapshotView();
            }
        });
        subMenu.add(item);

        return menu;
    }

    /**
     * Opens a snapshot of the running configuration named "Snapshot " plus the current date and
     * time; the same name seeds its default Save As file name.
     */
    private void createSnapShotView() {
        Properties arguments = new Properties();
        arguments.put(ManagementView.CONFIG_TYPE, ManagementView.CONFIG_TYPE_RUNNING);
        String name = getText("Snapshot ");
        addManagementView(name, ManagementView.getSnapshotView(), createSnapshotMenu(name),
                arguments, null);
    }

    /**
     * Clears the shared chooser's selection before the open dialog; the tab is named after the
     * chosen file and its tooltip is the file's absolute path.
     */
    private void loadSnapshotView() throws HeadlessException {
        JPopupMenu p = new JPopupMenu();
        addCloseItem(p);
        JFileChooser fChooser = getFileChooser();
        fChooser.setSelectedFile(null);
        if (fChooser.showOpenDialog(rootComponent) == JFileChooser.APPROVE_OPTION) {
            File f = getFileChooser().getSelectedFile();
            Properties arguments = new Properties();
            arguments.put(ManagementView.CONFIG_URL, f.getAbsolutePath());
            arguments.put(ManagementView.CONFIG_TYPE, ManagementView.CONFIG_TYPE_FILE);
            addManagementView("Snapshot " + f.getName(), ManagementView.getSnapshotView(),
                    createSnapshotMenu(f.getName()), arguments, f.getAbsolutePath());
        }
    }

    private void setupUI() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
        }
    }

    /**
     * Appends the current date and time in SimpleDateFormat's default pattern for the default
     * locale; the token is used as it is and is not looked up in the bundle.
     */
    private static String getText(String token) {
        DateFormat df = new SimpleDateFormat();
        return token + df.format(new Date());
    }

    /**
     * Close removes whichever tab is selected when the item is chosen.
     */
    private void addCloseItem(JPopupMenu menu) {
        JMenuItem item = new JMenuItem(bundle.getString("CLOSE"));
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tabbedPane.removeTabAt(tabbedPane.getSelectedIndex());
            }
        });
        menu.add(item);
    }

    /**
     * The label is the tab's component, so a click on it is converted to tab pane coordinates and
     * the tab under that point is selected.
     */
    private void setTabChangedBehavior(JLabel l) {
        l.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                Point relPoint = SwingUtilities.convertPoint(l, e.getPoint(), tabbedPane);
                int indexOfTab = tabbedPane.indexAtLocation((int) relPoint.getX(),
                        (int) relPoint.getY());
                tabbedPane.setSelectedIndex(indexOfTab);
            }
        });
    }

    /**
     * Inserts a wait placeholder wrapped in the shared wait layer, installs the label as the tab
     * component and selects the new tab.
     */
    private void addTab(JLabel tabComponent, int index) {
        tabbedPane.insertTab("", null, new JLayer<>(new JLabel("Please wait, initializing ..."), waitLayer), null, index);
        tabbedPane.setTabComponentAt(index, tabComponent);
        tabbedPane.setSelectedIndex(index);
    }

    private void removeTab(int index) {
        tabbedPane.remove(index);
    }

    /**
     * The product type is looked up by the package's last segment.
     */
    protected ProductDefaults.Type getType() {
        return ProductDefaults.Type.get(getDirectSubPackageName());
    }

    public final String getOemSpecificProdutName() {
        return getDirectSubPackageName();
    }

    /**
     * Adds a loading tab at once, then sets up the view in a worker. The index is tab count minus
     * one, or 0 for an empty pane, e.g. [Online, +] has count 2, so the new tab goes to index 1,
     * giving [Online, new, +].
     */
    private void addManagementView(String tabText, final ManagementView mgmtView,
            final JPopupMenu menu, final Properties arguments, final String tooltipText) {

        final JLabel tabComponent = new JLabel(tabText);
        tabComponent.setToolTipText(tooltipText);
        final int tabIndex = tabbedPane.getTabCount() != 0 ? tabbedPane.getTabCount() - 1 : 0;
        tabComponent.setIcon(cancelIcon);
        tabComponent.setComponentPopupMenu(menu);
        setTabChangedBehavior(tabComponent);
        addTab(tabComponent, tabIndex);

        mgmtViewList.add(mgmtView);
        SwingWorker sw = new SwingWorker() {

            @Override
            protected Object doInBackground() throws Exception {
                waitLayer.start();
                mgmtView.performPreInit(entry, getType(), getOemSpecificProdutName(), arguments);
                resourceWorker.get();

                return null;
            }

            @Override
            public void done() {

                // get() rethrows any pre-init failure wrapped in an ExecutionException, which is
                // why the FixedException is recognised through getCause().
                try {
                    get();
                    mgmtView.init(viewResource, rootEntry);
                    tabComponent.setIcon(null);
                    // The tab is found again by its label, as other tabs may have been added or
                    // closed meanwhile; if the label is no longer in the pane, the view's panel is
                    // not installed.
                    int tabs;
                    for (tabs = 0; tabs < tabbedPane.getTabCount(); tabs++) {

                        if (tabComponent.equals(tabbedPane.getTabComponentAt(tabs))) {
                            break;
                        }
                    }
                    if (tabs < tabbedPane.getTabCount()) {
                        tabbedPane.setComponentAt(tabs, mgmtView.getMainPanel());
                        tabbedPane.setToolTipTextAt(tabs, tooltipText);
                    }

                } catch (Exception fe) {
                    // A FixedException cause removes the tab at the index it got when added and
                    // drops the view without a dialog; the finally block still stops the wait
                    // layer after this return.
                    if (fe.getCause() instanceof FixedException) {
                        removeTab(tabIndex);
                        mgmtViewList.remove(mgmtView);
                        return;
                    }
                    BaseDialogUtilities.showExceptionDialog(rootComponent, fe);

                } finally {

                    waitLayer.stop();
                }
            }
        };
        sw.execute();
    }

    public void setTranslationMode(boolean translationMode) {
        Utilities.setTranslationMode(translationMode);
    }

    /**
     * The cast requires the view returned by ManagementView.getOnlineView to be an OnlineView.
     */
    public void setDocumentBase(URL documentBase) {
        this.documentBase = documentBase;
        ((OnlineView) onlineView).setDocumentBase(documentBase);
    }

    protected URL getDocumentBase() {
        return documentBase;
    }

    /**
     * Also sets JPanel's default locale, which init() reads back; FORMAT_PROPERTIES limits the
     * lookup of the Texte bundle to .properties files.
     */
    private void initResourceBundle(Locale l) {
        JPanel.setDefaultLocale(l);
        bundle = ResourceBundle.getBundle("com.renvaza." +
                "deviceMgmt.products.WebIf.Texte", l,
                ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES));

    }

    /**
     * Only -XleftFile and -XrightFile step past their value; the other options read args[i + 1]
     * without skipping it, so the value is checked again as an option, e.g. ["-XuserName", "bob"]
     * sets the user at i=0 and then matches nothing at i=1. Any exception, such as a missing value
     * or a malformed URL, ends parsing silently and keeps what was set up to that point.
     */
    private void parseArguments(String[] args) {

        int i = -1;
        try {
            while (++i != args.length) {
                if (args[i].equals("-XdiffView")) {
                    mode = Mode.DIFF;
                } else if (args[i].equals("-XleftFile")) {
                    leftFile = args[++i];
                } else if (args[i].equals("-XrightFile")) {
                    rightFile = args[++i];
                } else if (args[i].equals("-XsnapShot")) {
                    mode = Mode.SNAPSHOT;
                    snapShotFilePath = new File(args[i + 1]);
                } else if (args[i].equals("-XuserName")) {
                    setUsername(args[i + 1]);
                } else if (args[i].equals("-Xpassword")) {
                    setPassword(args[i + 1]);
                } else if (args[i].equals("-Xaddress")) {
                    // Both the SNMP target host and the document base come from the same URL.
                    setInetAddress(InetAddressUtility.getFromHostAddress(new URL(args[i + 1])
                            .getHost()));
                    setDocumentBase(new URL(args[i + 1]));
                } else if (args[i].equals("-Xlanguage")) {
                    initResourceBundle(Locale.forLanguageTag(args[i + 1]));
                }
            }

        } catch (Exception e) {
        }

        // Makes sure a bundle exists when no valid -Xlanguage option was seen.
        if (bundle == null) {
            initResourceBundle(Locale.getDefault());
        }

    }

}
