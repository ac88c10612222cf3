/*
 * Runs the main window of the PSM generator. It builds a tabbed editor whose tabs are all cast to
 * PSMPanelOperations, adds File, PSM, Language, Tools and Help menus, and keeps the current
 * project as files in a working directory under Utils.getProjectLocation(). New and Open first ask
 * every tab whether data changed and offer save, discard or cancel. Open unzips a project archive
 * into the working directory and lets each tab load from it; Save has every tab write into one
 * Properties object, stores it as data.properties and zips it with the resources folder, the dump
 * and the multiconfig XML. Much state is shared through static fields of ProjectData, Mib and this
 * class, so the order in which the constructor, initFsmData and loadProject reset it matters.
 */
package com.renvaza.tools.psm.gui;

import com.renvaza.common.components.outputstream.DefaultOutputStreamWindow;
import com.renvaza.common.draw.util.DefaultImageDataFactory;
import com.renvaza.common.utils.ArgumentHelper;
import com.renvaza.common.utils.BrowserUtilities;
import com.renvaza.common.utils.CustomFileFilter;
import com.renvaza.common.utils.HelpProvider;
import com.renvaza.common.utils.LookAndFeelHelper;
import com.renvaza.common.utils.StringUtilities;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.helpsystem.HelpSystemHelper;
import com.renvaza.common.utils.locales.LocaleUtilities;
import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.common.utils.translation.corba.RemoteTranslatorImpl;
import com.renvaza.common.utils.zip.ZippUtils;
import com.renvaza.network.mib.Attribute;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.NotificationType;
import com.renvaza.network.mib.TrapType;
import com.renvaza.tools.psm.filefilters.DumpFilter;
import com.renvaza.tools.psm.filefilters.PsmProjectFilter;
import com.renvaza.tools.psm.gui.pannels.v1.DevicePanelV1;
import com.renvaza.tools.psm.gui.pannels.v1.MIBsPanelV1;
import com.renvaza.tools.psm.gui.pannels.v1.MultiConfigBeanGui;
import com.renvaza.tools.psm.gui.pannels.v1.MultiConfigPanelV1;
import com.renvaza.tools.psm.gui.pannels.v1.PSMPanelV1;
import com.renvaza.tools.psm.gui.pannels.v1.PortGenerationPanelV1;
import com.renvaza.tools.psm.gui.pannels.v1.PropertiesPanelV1;
import com.renvaza.tools.psm.gui.pannels.v1.TranslationPanelV1;
import com.renvaza.tools.psm.gui.pannels.v1.TrapsPanelV1;
import com.renvaza.tools.psm.gui.pannels.v1.dialogs.AboutDialog;
import com.renvaza.tools.psm.gui.pannels.v1.dialogs.CompatibilityOptionsLoadDialog;
import com.renvaza.tools.psm.gui.pannels.v1.dialogs.ErrorsWarningsDialog;
import com.renvaza.tools.psm.gui.pannels.v1.dialogs.GeneratorSettingsDialog;
import com.renvaza.tools.psm.gui.pannels.v1.dialogs.MibVariableSelector;
import com.renvaza.tools.psm.gui.pannels.v1.dialogs.UpdateDumpResultDialog;
import com.renvaza.tools.psm.gui.wizarddialogs.DumperSettingsDialog;
import com.renvaza.tools.psm.gui.wizarddialogs.WizardDialog;
import com.renvaza.tools.psm.model.ErrorsWarnings;
import com.renvaza.tools.psm.model.MIBVariable;
import com.renvaza.tools.psm.model.ProjectData;
import com.renvaza.tools.psm.model.Property;
import com.renvaza.tools.psm.model.Trap;
import com.renvaza.tools.psm.model.UndoManager;
import com.renvaza.tools.psm.multiconfig.MultiConfigGenerator;
import com.renvaza.tools.psm.oem.PsmGenOEMConstants;
import com.renvaza.tools.psm.parser.FSMSpecParser;
import com.renvaza.tools.psm.parser.SpecParser;
import com.renvaza.tools.psm.parser.model.PropertyType;
import com.renvaza.tools.psm.parser.model.PropertyTypes;
import com.renvaza.tools.psm.parser.model.Spec;
import com.renvaza.tools.psm.structure.Generator;
import com.renvaza.tools.psm.utils.DynamicTranslator;
import com.renvaza.tools.psm.utils.PsmGenHelpProvider;
import com.renvaza.tools.psm.utils.Utils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

public class PsmGeneratorGUI extends JFrame {

    /**
     * Written as TOKEN_PSM_VERSION by getPsmProperties before the tabs add their entries;
     * getReplacements later overwrites that key with the version typed on the PSM tab, so
     * generated output carries the user's version.
     */
    private final String psmVersion = "PSM_V1"; //saved as the PSM version
    /**
     * Display version text, used only as the header comment when data.properties and
     * config.properties are stored.
     */
    private final String psmGenDisplayVersion = PsmGenOEMConstants.PROGRAM_VERSION.getVersion().getDisplayVersion();
    /**
     * Saved as AGENT_IP and restored by loadProject, which can set it to null when the key is
     * missing; saveProjectAsZip turns null back into "" because Properties rejects null values.
     */
    private String agentIp = ""; //agent ip
    /**
     * Created anew by each New action. wizzardDialogNext, dumperSettingsBack and getWizzardDialog
     * use it without a null check, so New must have run before them.
     */
    private WizardDialog wizzardDialog;
    /**
     * Saved as LAST_TEST_IP. Like agentIp, it may become null after loading a file without that
     * key, and it is mapped to "" before the next save.
     */
    private String lastTestIP = "";
    private DumperSettingsDialog dumperSettingsDialog;
    /**
     * These four directories are reassigned together by deleteAndRecreateResourcesDir:
     * resourcesDir is the resources folder inside the project location, and icon, mib and
     * properties are its children. Getters hand them out, and quitApplication and the start
     * dialog's exit delete their common parent.
     */
    private File mibDir;
    private File iconDir;
    private File propertiesDir;
    private File resourcesDir;
    /**
     * Canonical path of the last save or open target; null means the project has never been saved,
     * which makes Save behave like Save As. saveProjectAsZip appends ".zip" when missing, so this
     * field may hold the name without that extension.
     */
    private String fileToBeSaved;
    //Variables associated to tabbed pane language
    static boolean languageChanged = false;
    static int selectedTabbedPaneIndex = 0;
    /**
     * Shared with main, which hands it to HelpSystemHelper before any window exists, and used by
     * the Help menu to show the help tag of the selected tab.
     */
    public static HelpProvider helpProvider = PsmGenHelpProvider.instance();
    //project id
    public static String uuid = "";
    /**
     * Highest PROJECT_VERSION this code loads: loadProject fills the tabs only when this value is
     * greater than or equal to the file's version, so a file declaring 2 is unzipped but its tabs
     * are not loaded.
     */
    private final int PROJECT_VESION = 1; //checked against the datafile to decide whether the project can be opened
    /**
     * Set from APPLICATION_VENDOR when a project with both APPLICATION_VENDOR and PROJECT_VERSION
     * is loaded.
     */
    String applicationVendor;
    /**
     * Created by every construction with auto-show off; only a start with -showConsole turns
     * auto-show on and adds a Debug menu that opens it.
     */
    static DefaultOutputStreamWindow consoleOutput;
    /**
     * Threshold for checkMultiConfigTabAvailability, compared with a compatibility major number: a
     * major below 8 removes the MULTICONFIG tab, 8 or more keeps or restores it.
     */
    public static final int IHV_VERSION_MC = 8;
    /**
     * Threshold for checkPortGenerationTabAvailability, compared with
     * compatibilityVersion.toInt(): a value below 8101 removes the PORT_GENERATION tab, 8101 or
     * more keeps or reinserts it.
     */
    public static final int IHV_VERSION_PG = 8101;
    /**
     * True only while the language menu listener switches the locale, and cleared in its finally
     * block; volatile so a read from another thread sees the latest value.
     */
    public static volatile boolean languageIsChanging = false;

    /**
     * One random id per JVM run, printed at start; unlike uuid it never changes when projects are
     * opened or created.
     */
    public static final String APPLICATION_UUID = java.util.UUID.randomUUID().toString();

    /**
     * Filled by the constructor with five property names in insertion order; being a set, a second
     * construction adds no duplicates. initFsmData reads it, so it must be filled before
     * initFsmData runs.
     */
    public static final Set<String> PREDEFINED_PROPERTIES = new LinkedHashSet<>();

    /**
     * Maps each predefined property name to the label found in the FSM specs. initFsmData merges
     * into it with putAll on every call, so an entry stays until a later call supplies the same
     * key.
     */
    public static final Map<String, String> PREDEFINED_PROPERTIES_MAP = new LinkedHashMap<>();

    /**
     * Creates new form PsmGeneratorGUI
     */
    public PsmGeneratorGUI() {
        // The order of the steps below matters: PREDEFINED_PROPERTIES must be filled and the
        // compatibility version chosen before initFsmData, the saved config must be read before
        // addLanguages so the saved locale is the one ticked, and the tabs must exist before the
        // window is packed and localized. The class path is printed one entry per line first.
        System.out.println("--- Class path ----------------------------");
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            System.out.println(entry);
        }
        System.out.println("-------------------------------------------");

        PREDEFINED_PROPERTIES.add("Chassis");
        PREDEFINED_PROPERTIES.add("ChassisSerialNumber");
        PREDEFINED_PROPERTIES.add("FirmwareVersion");
        PREDEFINED_PROPERTIES.add("MacAddress");
        PREDEFINED_PROPERTIES.add("ConfigurationSignature");

        consoleOutput = new DefaultOutputStreamWindow("Console window");
        consoleOutput.setAutoShow(false);
        com.renvaza.common.draw.util.Iconkit.createInstance(new DefaultImageDataFactory());
        uuid = java.util.UUID.randomUUID().toString();
        System.err.println("APPLICATION_UUID=" + APPLICATION_UUID);
        //on default we set a compatibility version which is the default one ( the latest version )
        ProjectData.compatibilityVersionList = Utils.getVersions("legacy_modules");
        ProjectData.compatibilityVersion = ProjectData.compatibilityVersionList.get(ProjectData.compatibilityVersionList.size() - 1); // the latest version
        System.out.println("ProjectData.compatibilityVersion=" + ProjectData.compatibilityVersion.toInt());
        // On this first call resourcesDir is still null, so nothing is deleted and the four
        // directories are only created.
        deleteAndRecreateResourcesDir();
        initFsmData();

        // Added before initComponents registers exitForm; both listeners receive windowClosing,
        // but only this one acts, by calling quitApplication.
        addCloseListner();
        initComponents(); //create components
        initFromConfig(); //load configuration
        addLanguages();   //add languages - here the locale is set
        addPanels();      //add main panels

        // These items stay disabled until a project exists; loadProject enables them after a
        // successful load, and other classes can reach them through the public getters.
        menuSave.setEnabled(false);
        menuSaveAs.setEnabled(false);
        menuGenerate.setEnabled(false);
        menuCheck.setEnabled(false);
        menuTest.setEnabled(false);

        pack();
        setTitle(PsmGenOEMConstants.PROGRAM_NAMEVERSION_MAJMIN.getString());
        setLocationRelativeTo(null);
        // saveTranslationTokens runs while the components still show key texts such as MENU_FILE;
        // the language listener later calls loadTranslationTokens before it localizes again.
        DynamicTranslator.saveTranslationTokens(this);
        Translator.instance().localizeComponent(this);
        DynamicTranslator.localizeTables(PsmGeneratorGUI.this);
        // Building and localizing the tabs must not count as user edits, so the shared
        // modification counter is reset last.
        UndoManager.modifications = 0;
    }

    /**
     * Removes a multiconfig XML left in the project location by an earlier save, so loadProject
     * starts without it and only a copy inside the opened archive comes back.
     */
    private void deleteMulticonfigXml() {
        File multiconfigXmlFile = new File(Utils.getProjectLocation() + File.separator + "mc_hifusion.xml");
        if (multiconfigXmlFile.exists()) {
            multiconfigXmlFile.delete();
        }
    }

    /**
     * Deletes the whole resources tree when one already exists, then recreates resources with its
     * icon, mib and properties subfolders under Utils.getProjectLocation(). It is called on start,
     * New, Open, a rejected Open and wizard cancel, so icons, MIBs and property files of one
     * project are not carried into the next.
     */
    private void deleteAndRecreateResourcesDir() {
        if (resourcesDir != null) {
            Utils.deleteRecursive(resourcesDir.getAbsolutePath());
        }

        resourcesDir = new File(Utils.getProjectLocation() + File.separator + "resources");
        iconDir = new File(resourcesDir.getAbsolutePath() + File.separator + "icon");
        mibDir = new File(resourcesDir.getAbsolutePath() + File.separator + "mib");
        propertiesDir = new File(resourcesDir.getAbsolutePath() + File.separator + "properties");
        resourcesDir.mkdirs();
        iconDir.mkdirs();
        mibDir.mkdirs();
        propertiesDir.mkdirs();

    }

    /**
     * Tab order fixes the indexes used elsewhere: PSM 0, MIBS 1, DEVICE 2, PORT_GENERATION 3. The
     * first three are never removed, so setSelectedIndex(2) always shows DEVICE and
     * setSelectedIndex(1) MIBS. Other methods locate panels by comparing getName() with these same
     * strings, so each panel's component name must equal its title.
     */
    private void addPanels() {
        tabbedPane.add("PSM", new PSMPanelV1(this));
        tabbedPane.add("MIBS", new MIBsPanelV1(this));
        tabbedPane.add("DEVICE", new DevicePanelV1(this));
        tabbedPane.add("PORT_GENERATION", new PortGenerationPanelV1(this));
        tabbedPane.add("PROPERTIES", new PropertiesPanelV1(this));
        tabbedPane.add("TRAPS", new TrapsPanelV1(this));
        tabbedPane.add("TRANSLATIONS", new TranslationPanelV1(this));
        tabbedPane.add("MULTICONFIG", new MultiConfigPanelV1(this));
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Menu texts set below are translation keys such as MENU_FILE, replaced later by
        // Translator.localizeComponent; the preferred content size of the tabbed pane is 885 by
        // 512 pixels.
        tabbedPane = new JTabbedPane();
        menuBar = new JMenuBar();
        menuFile = new JMenu();
        menuNew = new JMenuItem();
        menuOpen = new JMenuItem();
        jSeparator2 = new JSeparator();
        menuSave = new JMenuItem();
        menuSaveAs = new JMenuItem();
        jSeparator1 = new JSeparator();
        menuQuit = new JMenuItem();
        menuPsm = new JMenu();
        menuCheck = new JMenuItem();
        menuTest = new JMenuItem();
        jSeparator5 = new JSeparator();
        menuGenerate = new JMenuItem();
        menuLanguage = new JMenu();
        menuTools = new JMenu();
        menuItemMibVariableSelector = new JMenuItem();
        menuItemUpdateDump = new JMenuItem();
        menuHelp = new JMenu();
        menuHelpSystem = new JMenuItem();
        jSeparator4 = new JSeparator();
        menuBeldenWebsite = new JMenuItem();
        menuAbout = new JMenuItem();

        // With DO_NOTHING_ON_CLOSE the close button does not close the window by itself; only the
        // System.exit calls in quitApplication end the program, so Cancel or a failed save leave
        // the window as it was.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setIconImage(new ImageIcon(getClass().getResource(PsmGenOEMConstants.PROGRAM_TITLE_ICON.getString())).getImage());
        // exitForm has an empty body, so this listener does nothing; closing is handled by the one
        // added in addCloseListner.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });

        menuFile.setText("MENU_FILE"); // NOI18N
        menuFile.setToolTipText(""); // NOI18N

        menuNew.setText("MENU_NEW"); // NOI18N
        menuNew.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuNewActionPerformed(evt);
            }
        });
        menuFile.add(menuNew);

        menuOpen.setText("MENU_OPEN"); // NOI18N
        menuOpen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuOpenActionPerformed(evt);
            }
        });
        menuFile.add(menuOpen);
        menuFile.add(jSeparator2);

        menuSave.setText("MENU_SAVE"); // NOI18N
        menuSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuSaveActionPerformed(evt);
            }
        });
        menuFile.add(menuSave);

        menuSaveAs.setText("MENU_SAVEAS"); // NOI18N
        menuSaveAs.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuSaveAsActionPerformed(evt);
            }
        });
        menuFile.add(menuSaveAs);
        menuFile.add(jSeparator1);

        menuQuit.setText("EXIT"); // NOI18N
        // Ctrl+Q goes through quitApplication, so it asks the same save question as the close
        // button.
        menuQuit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_MASK));
        menuQuit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuQuitActionPerformed(evt);
            }
        });
        menuFile.add(menuQuit);

        menuBar.add(menuFile);

        menuPsm.setText("MENU_PSM"); // NOI18N

        menuCheck.setText("MENU_CHECK"); // NOI18N
        menuCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuCheckActionPerformed(evt);
            }
        });
        menuPsm.add(menuCheck);

        // Ctrl+T and Ctrl+G below trigger Test and Generate, which the constructor leaves disabled
        // until a project is loaded.
        menuTest.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK));
        menuTest.setText("MENU_TEST"); // NOI18N
        menuTest.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuTestActionPerformed(evt);
            }
        });
        menuPsm.add(menuTest);
        menuPsm.add(jSeparator5);

        menuGenerate.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_MASK));
        menuGenerate.setText("MENU_GENERATE"); // NOI18N
        menuGenerate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuGenerateActionPerformed(evt);
            }
        });
        menuPsm.add(menuGenerate);

        menuBar.add(menuPsm);

        menuLanguage.setText("MENU_LANGUAGE"); // NOI18N
        menuBar.add(menuLanguage);

        menuTools.setText("MENU_TOOLS"); // NOI18N

        menuItemMibVariableSelector.setText("DEVICE_DUMP_VIEWER"); // NOI18N
        menuItemMibVariableSelector.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuItemMibVariableSelectorActionPerformed(evt);
            }
        });
        menuTools.add(menuItemMibVariableSelector);

        menuItemUpdateDump.setText("UPDATE_DUMP"); // NOI18N
        menuItemUpdateDump.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuItemUpdateDumpActionPerformed(evt);
            }
        });
        menuTools.add(menuItemUpdateDump);

        menuBar.add(menuTools);

        menuHelp.setText("MENU_HELP"); // NOI18N

        menuHelpSystem.setText("MENU_ONLINE_HELP"); // NOI18N
        menuHelpSystem.setToolTipText(""); // NOI18N
        menuHelpSystem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuHelpSystemActionPerformed(evt);
            }
        });
        menuHelp.add(menuHelpSystem);
        menuHelp.add(jSeparator4);

        menuBeldenWebsite.setText("MENU_BELDEN_WEBSITE"); // NOI18N
        menuBeldenWebsite.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuBeldenWebsiteActionPerformed(evt);
            }
        });
        menuHelp.add(menuBeldenWebsite);

        menuAbout.setText("MENU_ABOUT"); // NOI18N
        menuAbout.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
        menuAbout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuAboutActionPerformed(evt);
            }
        });
        menuHelp.add(menuAbout);

        menuBar.add(menuHelp);

        setJMenuBar(menuBar);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, 885, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, 512, Short.MAX_VALUE)
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Builds a WINDOW_CLOSING event for this frame so the Exit item runs the same save prompt and
     * cleanup as the close button.
     */
    private void menuQuitActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuQuitActionPerformed
        quitApplication(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }//GEN-LAST:event_menuQuitActionPerformed

    private void exitForm(WindowEvent evt) {//GEN-FIRST:event_exitForm
    }//GEN-LAST:event_exitForm

    private void menuNewActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuNewActionPerformed
        boolean canContinue = true;
        boolean modificationOccured = false;
        // Open cell edits are committed on every tab first, so a value still being typed is seen
        // by dataModificationOccured in the next loop.
        for (Component comp : tabbedPane.getComponents()) { //get all tabs
            JPanel panel = (JPanel) comp;
            ((PSMPanelOperations) panel).stopEditing();
        }
        for (Component comp : tabbedPane.getComponents()) {
            JPanel panel = (JPanel) comp;
            if (((PSMPanelOperations) panel).dataModificationOccured()) {
                modificationOccured = true;
                break;
            }
        }
        if (modificationOccured) {
            Object[] options = {Translator.instance().getTranslation("SAVE_PROJECT"),
                Translator.instance().getTranslation("DISCARD"),
                Translator.instance().getTranslation("CANCEL")};

            int answer = JOptionPane.showOptionDialog(this,
                    Translator.instance().getTranslation("SAVE_EXISTING"),
                    Translator.instance().getTranslation("NEW_PROJECT"),
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null, options, options[0]);
            // showOptionDialog returns the index of the chosen option: 0 saves and aborts New when
            // the save is cancelled or fails, 1 discards by resetting all tabs, and 2 or -1 for a
            // closed dialog fall into the default branch and abort.
            switch (answer) {
                case 0:
                    if (!saveProject(false)) { //if we don't save successful, we don't continue new file creation
                        canContinue = false;
                    }
                    break;
                case 1:
                    resetAllPanelData();
                    break;
                default:
                    canContinue = false;
                    break;
            }
        }

        if (canContinue) {
            // Passing each threshold itself makes both comparisons fail, so a new project always
            // has the MULTICONFIG and PORT_GENERATION tabs, re-adding any that an earlier opened
            // project had removed.
            checkMultiConfigTabAvailability(PsmGeneratorGUI.IHV_VERSION_MC);
            checkPortGenerationTabAvailability(PsmGeneratorGUI.IHV_VERSION_PG);
            // Resources and tabs are reset before the counter is zeroed, so the reset is not
            // counted as an edit.
            deleteAndRecreateResourcesDir();
            resetAllPanelData();
            UndoManager.modifications = 0;
            // All loaded MIBs are dropped and only those bundled with the FSMs are loaded again;
            // clearing privateMibsMap forgets the previous project's private MIBs.
            Mib.getMib().unloadAll(); //clear the mibs
            if (ProjectData.privateMibsMap != null) {
                ProjectData.privateMibsMap.clear();
            }

            // A failure here is only logged, and the trap scan below then works with whatever MIBs
            // did load.
            try {
                Utils.loadMibsFromFSMs(); //load the mibs form jar
            } catch (IOException ex) {
                Logger.getLogger(PsmGeneratorGUI.class
                        .getName()).log(Level.SEVERE, null, ex);
            }
            //reset the filename that is to be saved 
            fileToBeSaved = null;
            //we have to parse the FSM and get the default traps

            Set<Trap> fsmTraps = new TreeSet<Trap>();

            // Every attribute of every loaded MIB is scanned; each NotificationType and TrapType
            // becomes a Trap marked as handled, with a friendly token, formatted description and
            // object or variable list. The TreeSet orders traps by Trap's natural ordering, so a
            // trap comparing equal to one already collected is kept once.
            for (String mibName : Mib.getMib().getMibList()) {
                Enumeration e = Mib.getMib().getMIBDefinition(mibName).getAttributeEnumeration(); // get a list of all Attributes  
                while (e.hasMoreElements()) {
                    Attribute attribute = (Attribute) e.nextElement();
                    if (attribute instanceof NotificationType) {
                        NotificationType mibTrap = (NotificationType) attribute;
                        Trap trap = new Trap();
                        trap.setName((mibTrap).getName());
                        trap.setHandleTrap(true);
                        trap.setToken(Utils.getTrapFrendlyName(mibTrap.getName()));
                        // For notifications the description is looked up again by name through
                        // Mib.getMibAttribute, while the TrapType branch below casts the attribute
                        // itself to MibAttribute.
                        trap.setMessageDescription(Mib.getMib().getMibAttribute(mibTrap.getName()).getFormatedDescription());
                        trap.setObjectList((mibTrap).getObjectList());
                        fsmTraps.add(trap);
                    }

                    if (attribute instanceof TrapType) {
                        Trap trap = new Trap();
                        trap.setName((attribute).getName());
                        trap.setHandleTrap(true);
                        trap.setToken(Utils.getTrapFrendlyName(attribute.getName()));
                        trap.setMessageDescription(((MibAttribute) attribute).getFormatedDescription());
                        trap.setObjectList(((TrapType) attribute).getVariableList());
                        fsmTraps.add(trap);
                    }
                }
            }

            //extract fsm traps and add it to our traps list  
            ProjectData.traps = Utils.mergeTraps(ProjectData.traps, fsmTraps, ProjectData.trapsHandledbyFsms);
            for (Component comp : getTabbedPane().getComponents()) {
                if (comp.getName().equals("TRAPS")) {
                    ((TrapsPanelV1) comp).populateTableTraps(ProjectData.traps);
                    break;
                }
            } //end extract fsm-traps

            // The TRANSLATIONS tab rebuilds its language table for the fresh project.
            for (Component comp : getTabbedPane().getComponents()) {
                if (comp.getName().equals("TRANSLATIONS")) {
                    ((TranslationPanelV1) comp).populateManageLanguageTable();
                    break;
                }
            }

            fileToBeSaved = null;
            // The wizard is the last step of New; wizzardDialogNext and dumperSettingsBack move
            // between it and the dumper settings dialog.
            wizzardDialog = new WizardDialog(this);
            wizzardDialog.setVisible(true);
        }
    }//GEN-LAST:event_menuNewActionPerformed

    /**
     * Hides the wizard and creates a new dumper settings dialog on every call, so this class keeps
     * no earlier instance after a Back.
     */
    public void wizzardDialogNext() {
        wizzardDialog.setVisible(false);
        dumperSettingsDialog = new DumperSettingsDialog(this);
        dumperSettingsDialog.setVisible(true);
    }

    public WizardDialog getWizzardDialog() {
        return wizzardDialog;
    }

    public DumperSettingsDialog getDumperSettingsDialog() {
        return dumperSettingsDialog;
    }

    /**
     * Reverses wizzardDialogNext by hiding the dumper dialog and showing the same wizard again
     * with Next enabled; dumperSettingsDialog is null until wizzardDialogNext has run.
     */
    public void dumperSettingsBack() {
        dumperSettingsDialog.setVisible(false);
        wizzardDialog.enableNextButton();
        wizzardDialog.setVisible(true);
    }

    private void menuSaveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuSaveActionPerformed
        saveProject(false);
    }//GEN-LAST:event_menuSaveActionPerformed

    /**
     * Returns false when the file chooser is dismissed or the project could not be zipped.
     * Callers use that to abort new, open or exit.
     */
    private boolean saveProject(boolean saveAs) {
        // Only the TRANSLATIONS tab commits open edits here, so a translation cell still being
        // edited is written with the project.
        for (Component comp : tabbedPane.getComponents()) {
            if (comp.getName().equals("TRANSLATIONS")) {
                ((TranslationPanelV1) comp).stopEditing();
            }
        }

        boolean projectZipped = false;
        // A chooser appears for Save As or when nothing was saved yet; otherwise the last target
        // is overwritten without asking. Dismissing the chooser returns false at once.
        if (saveAs || fileToBeSaved == null) {
            JFileChooser fileChooser = new JFileChooser(ProjectData.saveProjectPath);
            fileChooser.setDialogTitle(Translator.instance().getTranslation("SELECT_PSM_SAVE_PATH"));
            fileChooser.setFileFilter(new PsmProjectFilter());
            fileChooser.setMultiSelectionEnabled(false);
            int returnVal = fileChooser.showSaveDialog(this);
            if (returnVal != JFileChooser.APPROVE_OPTION) {
                return false;
            }
            try {
                // fileToBeSaved is set before zipping, so later Saves go to this path; the chosen
                // folder goes to saveProjectPath, which saveConfigFile persists. An IOException
                // from getCanonicalPath is logged and leaves projectZipped false.
                fileToBeSaved = fileChooser.getSelectedFile().getCanonicalPath();
                ProjectData.saveProjectPath = fileChooser.getSelectedFile().getParent();
                projectZipped = saveProjectAsZip(fileToBeSaved);
            } catch (IOException ex) {
                Logger.getLogger(PsmGeneratorGUI.class
                        .getName()).log(Level.SEVERE, null, ex);
            }
        } else {
            projectZipped = saveProjectAsZip(fileToBeSaved);
        }
        return projectZipped;
    }

    private void menuOpenActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuOpenActionPerformed
        boolean canContinue = true;
        boolean modificationOccured = false;

        // Same prompt as New: answer 0 saves and aborts on failure, 1 resets all tabs, and
        // anything else aborts.
        for (Component comp : tabbedPane.getComponents()) {
            JPanel panel = (JPanel) comp;
            if (((PSMPanelOperations) panel).dataModificationOccured()) {
                modificationOccured = true;
                break;
            }
        }

        if (modificationOccured) {
            Object[] options = {Translator.instance().getTranslation("SAVE_PROJECT"),
                Translator.instance().getTranslation("DISCARD"),
                Translator.instance().getTranslation("CANCEL")};

            int answer = JOptionPane.showOptionDialog(this,
                    Translator.instance().getTranslation("SAVE_EXISTING"),
                    Translator.instance().getTranslation("NEW_PROJECT"),
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null, options, options[0]);
            switch (answer) {
                case 0:
                    if (!saveProject(false)) { //if we don't save successful, we don't continue opening a file
                        canContinue = false;
                    }
                    break;
                case 1:
                    resetAllPanelData();
                    break;
                default:
                    canContinue = false;
                    break;
            }
        }

        if (canContinue) {
            UndoManager.modifications = 0;
            // The counter is zeroed before the chooser and again after loading, so a loaded
            // project does not appear modified.
            JFileChooser fileChooser = new JFileChooser(ProjectData.openProjectPath);
            fileChooser.setDialogTitle(Translator.instance().getTranslation("OPEN_PSM_PROJECT"));
            fileChooser.setFileFilter(new PsmProjectFilter());
            fileChooser.setMultiSelectionEnabled(false);
            int returnVal = fileChooser.showOpenDialog(this);
            String loadedFile = "";
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                boolean invalidProject = true;
                //we open and check if the data.properties contais the correct informations
                try (ZipFile zipFile = new ZipFile(fileChooser.getSelectedFile())) { //try to read the zip file

                    // A file counts as a project only if it opens as a zip and some entry ending
                    // in data.properties holds both APPLICATION_VENDOR and PROJECT_VERSION; a
                    // non-zip file raises an IOException that is logged and leaves invalidProject
                    // true.
                    Enumeration entries = zipFile.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = (ZipEntry) entries.nextElement();
                        if (entry.getName().endsWith("data.properties")) {
                            try (InputStream inputStream = zipFile.getInputStream(entry)) {
                                Properties properties = new Properties();
                                properties.load(inputStream);
                                if (properties.containsKey("APPLICATION_VENDOR") && properties.containsKey("PROJECT_VERSION")) {
                                    invalidProject = false;
                                    break;
                                }
                            } catch (IOException ex) {
                                Logger.getLogger(PsmGeneratorGUI.class
                                        .getName()).log(Level.SEVERE, "Cannot read content of zip.", ex.getMessage());
                            }
                        }
                    }
                } catch (IOException ex) {
                    Logger.getLogger(PsmGeneratorGUI.class
                            .getName()).log(Level.SEVERE, "Try to open a non zip file.", ex.getMessage());
                }
                // A rejected file leaves the window with an empty project: tabs reset, private
                // MIBs cleared, resources recreated, FSM data reloaded, no Save target, and Save,
                // Save As and Generate disabled.
                if (invalidProject) {
                    JOptionPane.showMessageDialog(this, Translator.instance().getTranslation("CANNOT_DETECT_FILE_VERSION"));
                    resetAllPanelData();
                    if (ProjectData.privateMibsMap != null) {
                        ProjectData.privateMibsMap.clear();
                    }
                    deleteAndRecreateResourcesDir();
                    initFsmData();
                    fileToBeSaved = null;
                    menuSave.setEnabled(false);
                    menuSaveAs.setEnabled(false);
                    menuGenerate.setEnabled(false);
                    return;
                }
                // Private MIBs of the project being replaced are cleared before loadProject unzips
                // the new one.
                if (ProjectData.privateMibsMap != null) {
                    ProjectData.privateMibsMap.clear();
                }
                // The wait cursor covers the load; it is restored when getCanonicalPath fails and
                // again after loading.
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                try {
                    loadedFile = fileChooser.getSelectedFile().getCanonicalPath();
                    ProjectData.openProjectPath = fileChooser.getSelectedFile().getParent();
                } catch (IOException ex) {
                    setCursor(Cursor.getDefaultCursor());
                    Logger.getLogger(PsmGeneratorGUI.class
                            .getName()).log(Level.SEVERE, null, ex);
                }
                loadProject(loadedFile);
                // Index 2 is the DEVICE tab, third in addPanels and never removed by the
                // availability checks.
                tabbedPane.setSelectedIndex(2);
                // Each tab restarts its undo history from the loaded state before the counter is
                // zeroed.
                for (Component comp : tabbedPane.getComponents()) {
                    JPanel panel = (JPanel) comp;
                    ((PSMPanelOperations) panel).initUndoManager();
                }
                UndoManager.modifications = 0;
                setCursor(Cursor.getDefaultCursor());
                // The opened archive becomes the Save target, so a plain Save overwrites the file
                // it came from.
                fileToBeSaved = loadedFile;
            }
        }
    }//GEN-LAST:event_menuOpenActionPerformed

    private void menuGenerateActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuGenerateActionPerformed

        // Only the TRANSLATIONS tab commits open edits before validation here, whereas Check and
        // Test also commit the DEVICE tab.
        for (Component comp : tabbedPane.getComponents()) {
            if (comp.getName().equals("TRANSLATIONS")) {
                ((TranslationPanelV1) comp).stopEditing();
            }
        }
        System.gc();
        // validateInputData results from every tab are collected; any entry sends the user to
        // ErrorsWarningsDialog instead of continuing, and an empty list goes straight to
        // continueGeneration.
        List<ErrorsWarnings> errors = new ArrayList<>();
        for (Component comp : tabbedPane.getComponents()) {
            JPanel panel = (JPanel) comp;
            errors.addAll(((PSMPanelOperations) panel).validateInputData());
        }

        if (!errors.isEmpty()) {
            new ErrorsWarningsDialog(this, errors, "SHOW_GENERATE_DIALOG").setVisible(true);
        } else {
            continueGeneration();
        }
    }

    /**
     * Takes the name from the static PSMPanelV1.getPsmName() and the version from the PSM tab,
     * then opens GeneratorSettingsDialog. A blank name such as "  " trims to length 0 and is
     * passed as UNKNOWN; without a PSM tab both stay empty, so the name also becomes UNKNOWN.
     */
    public void continueGeneration() {
        String psmName = "";
        String psmVer = "";
        for (Component comp : tabbedPane.getComponents()) {
            if (comp.getName().equals("PSM")) {
                psmName = PSMPanelV1.getPsmName();
                psmVer = ((PSMPanelV1) comp).getVersion();
                break;
            }
        }
        if (psmName.trim().length() == 0) {
            psmName = "UNKNOWN";
        }

        new GeneratorSettingsDialog(this, psmName, psmVer).setVisible(true);
    }

    /**
     * Builds the PSM at projectGeneratePath from the psmversions/v1 template folder that
     * findFsmFolder picks for the current compatibility version. The PROPERTIES tab decides the
     * standard multiconfig independently of the addMultiConfig argument, and the PSM tab supplies
     * token replacements; without a PSM tab replacements stays null.
     */
    public void generateData(String projectGeneratePath, boolean virtualPSM, boolean addMultiConfig) {
        //load panel data and create it
        File templateDirLocation = Utils.findFsmFolder("psmversions/v1", ProjectData.compatibilityVersion);
        boolean addStandardMultiConfig = false;
        for (Component comp : tabbedPane.getComponents()) {
            if (comp.getName().equals("PROPERTIES")) {
                addStandardMultiConfig = ((PropertiesPanelV1) comp).isAddMulticonfig();
                break;
            }
        }
        Properties replacements = null;
        for (Component comp : tabbedPane.getComponents()) {
            if (comp.getName().equals("PSM")) {
                PSMPanelV1 psmPanelV1 = (PSMPanelV1) comp;
                // getReplacements calls getPsmProperties, so generating also runs every tab's save
                // and the unused-image cleanup on iconDir.
                replacements = getReplacements(psmPanelV1);
                break;
            }
        }

        Generator psmCreator = new Generator(PsmGeneratorGUI.this, new File(projectGeneratePath), templateDirLocation, replacements, virtualPSM, addMultiConfig, addStandardMultiConfig);
        // createStructure returns error text: an empty or blank result leads to createJar,
        // anything else is shown in a message box and no jar is built.
        String errors = psmCreator.createStructure().trim();
        if (errors.trim().length() == 0) {
            psmCreator.createJar();
        } else {
            JOptionPane.showMessageDialog(new JFrame(), errors);
        }
    }

    private void menuSaveAsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuSaveAsActionPerformed
        saveProject(true);
    }//GEN-LAST:event_menuSaveAsActionPerformed

    /**
     * Runs the same validation as Generate after committing edits on the TRANSLATIONS and DEVICE
     * tabs; an empty list shows NO_ERRORS_FOUND instead of continuing to generation.
     */
    private void menuCheckActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuCheckActionPerformed

        for (Component comp : tabbedPane.getComponents()) {
            if (comp.getName().equals("TRANSLATIONS")) {
                ((TranslationPanelV1) comp).stopEditing();
            }
            if (comp.getName().equals("DEVICE")) {
                ((DevicePanelV1) comp).stopEditing();
            }
        }

        List<ErrorsWarnings> errors = new ArrayList<>();
        for (Component comp : tabbedPane.getComponents()) {
            JPanel panel = (JPanel) comp;
            errors.addAll(((PSMPanelOperations) panel).validateInputData());
        }

        if (!errors.isEmpty()) {
            new ErrorsWarningsDialog(this, errors, "SHOW_GENERATE_DIALOG").setVisible(true);
        } else {
            JOptionPane.showMessageDialog(this, Translator.instance().getTranslation("NO_ERRORS_FOUND"));
        }
    }//GEN-LAST:event_menuCheckActionPerformed

    /**
     * TesterDialog opens only when validation of every tab returns nothing; otherwise
     * ErrorsWarningsDialog gets SHOW_TEST_DIALOG instead of the key used by Check and Generate.
     */
    private void menuTestActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuTestActionPerformed
        for (Component comp : tabbedPane.getComponents()) {
            if (comp.getName().equals("TRANSLATIONS")) {
                ((TranslationPanelV1) comp).stopEditing();
            }
            if (comp.getName().equals("DEVICE")) {
                ((DevicePanelV1) comp).stopEditing();
            }
        }
        List<ErrorsWarnings> errors = new ArrayList<>();
        for (Component comp : tabbedPane.getComponents()) {
            JPanel panel = (JPanel) comp;
            errors.addAll(((PSMPanelOperations) panel).validateInputData());
        }

        if (!errors.isEmpty()) {
            new ErrorsWarningsDialog(this, errors, "SHOW_TEST_DIALOG").setVisible(true);
        } else {
            new TesterDialog(PsmGeneratorGUI.this).setVisible(true);
        }
    }//GEN-LAST:event_menuTestActionPerformed

    private void menuAboutActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuAboutActionPerformed
        new AboutDialog(PsmGeneratorGUI.this).setVisible(true);
    }//GEN-LAST:event_menuAboutActionPerformed

    private void menuBeldenWebsiteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuBeldenWebsiteActionPerformed
        try {
            // Double quotes are stripped from the configured URL before parsing, so a value stored
            // with surrounding quotes still parses; a malformed URL raises MalformedURLException,
            // an IOException, which is logged.
            URL url = new URL(PsmGenOEMConstants.BELDEN_HELP_URL.getString().replace("\"", ""));
            BrowserUtilities.displayURL(url);
        } catch (ClassCastException | IOException | InterruptedException ex) {
            Logger.getLogger(PsmGeneratorGUI.class
                    .getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_menuBeldenWebsiteActionPerformed

    private void menuHelpSystemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuHelpSystemActionPerformed
        try {
            // The selected tab must implement PSMPanelOperations to supply its help tag; any
            // exception, including a failed cast, is only printed to standard error.
            helpProvider.displayHelp(((PSMPanelOperations) tabbedPane.getSelectedComponent()).getHelpTag(), this);
        } catch (Exception e) {
            System.err.println(ExceptionUtilities.getStackTraceBranchString(e));
        }
    }//GEN-LAST:event_menuHelpSystemActionPerformed

    private void menuItemMibVariableSelectorActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuItemMibVariableSelectorActionPerformed
        new MibVariableSelector(this).setVisible(true);
    }//GEN-LAST:event_menuItemMibVariableSelectorActionPerformed

    /**
     * Replaces the project dump with a chosen file and rebuilds data.txt and
     * ProjectData.dumpRecords from it. The current dump.xml is copied to dump.xml_OLD first; if
     * the new file yields no records, data.txt and the records are rebuilt from that copy, the
     * copy is deleted, and the thrown exception ends in ERROR_ON_DUMP_UPDATE. On success,
     * malformed records are dropped and properties that lost their MIB variable are handled.
     */
    private void menuItemUpdateDumpActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuItemUpdateDumpActionPerformed
        CustomFileFilter ff = new com.renvaza.common.utils.CustomFileFilter(DumpFilter.DUMP_EXTENSIONS, Translator.instance().getTranslation("DUMP_FILES"), null);
        JFileChooser fileChooser = new JFileChooser(ProjectData.dumpChooserPath);
        fileChooser.setDialogTitle(Translator.instance().getTranslation("SELECT_DUMP_FILE"));
        fileChooser.setFileFilter(ff);
        fileChooser.setMultiSelectionEnabled(false);
        // The accept-all filter is off, so only dump extensions are listed; the chosen folder is
        // remembered in dumpChooserPath even when the file does not exist.
        fileChooser.setAcceptAllFileFilterUsed(false);
        int returnVal = fileChooser.showDialog(this, Translator.instance().getTranslation("SELECT"));
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            ProjectData.dumpChooserPath = fileChooser.getSelectedFile().getParent();
            if (fileChooser.getSelectedFile().exists()) {
                try {
                    String suffixOldFileName = "_OLD";
                    //keep a copy of the current dump so it can be restored
                    File source = new File(Utils.getProjectLocation() + File.separator + "dump.xml");
                    File destination = new File(Utils.getProjectLocation() + File.separator + "dump.xml" + suffixOldFileName);
                    try {
                        // The two paths differ only by the _OLD suffix; a missing dump.xml makes
                        // FileInputStream throw, which is logged here while the update goes on
                        // without a backup.
                        if (!source.getCanonicalPath().equals(destination.getCanonicalPath())) {
                            try (InputStream sourceIs = new FileInputStream(source)) {
                                Path destinationPath = Paths.get(destination.getCanonicalPath());
                                Files.copy(sourceIs, destinationPath, StandardCopyOption.REPLACE_EXISTING);
                            }
                        }
                    } catch (IOException ex) {
                        Logger.getLogger(PsmGeneratorGUI.class
                                .getName()).log(Level.SEVERE, null, ex);
                    }
                    String dumpXml = fileChooser.getSelectedFile().getAbsolutePath();
                    String dumpTxt = Utils.getProjectLocation() + File.separator + "data.txt";
                    Utils.createDumpAndTxtFromDump(dumpXml, dumpTxt);
                    ProjectData.dumpRecords = Utils.loadRecordData(dumpTxt);

                    // the new dump could not be parsed: restore the previous one and report an error
                    if (ProjectData.dumpRecords == null || ProjectData.dumpRecords.isEmpty()) {
                        dumpXml = Utils.getProjectLocation() + File.separator + "dump.xml" + suffixOldFileName;
                        Utils.createDumpAndTxtFromDump(dumpXml, dumpTxt);
                        ProjectData.dumpRecords = Utils.loadRecordData(dumpTxt);
                        // The restored records are mapped to MIB variables again before the backup
                        // is deleted and the error is raised.
                        Utils.mapOidToMibVariable(ProjectData.dumpRecords, true);

                        new File(dumpXml).delete();
                        throw new Exception("INVALID FILE");
                    }

                    // Records are mapped to MIB variables before the loop below checks their
                    // names.
                    Utils.mapOidToMibVariable(ProjectData.dumpRecords, true);

                    Iterator<MIBVariable> dumpIterator = ProjectData.dumpRecords.iterator();
                    while (dumpIterator.hasNext()) {
                        MIBVariable dumpRecord = dumpIterator.next();
                        // there are values without MIB definitions - those types should be removed too
                        if (dumpRecord.getName() != null && dumpRecord.getName().trim().length() > 0) {
                            String mibV = dumpRecord.getName();
                            try {
                                // substring(0, indexOf(".")) throws
                                // StringIndexOutOfBoundsException when the name has no dot, since
                                // indexOf returns -1; that exception removes a record named
                                // "sysDescr", while "sysDescr.0" stays. Null or blank names are
                                // never checked and stay.
                                mibV.substring(0, mibV.indexOf("."));
                            } catch (Exception ex) {
                                dumpIterator.remove();//record follows invalid syntax - remove it
                                System.out.println("wrong MIB variable / instance for: " + mibV);
                            }
                        }
                    }

                    //look for properties that has non-existent mibvariables
                    updateProperties();
                } catch (Exception ex) {
                    // Any failure, including the INVALID FILE case above, ends in a log line and
                    // the ERROR_ON_DUMP_UPDATE message.
                    Logger.getLogger(PsmGeneratorGUI.class.getName()).log(Level.SEVERE, ex.getMessage());
                    JOptionPane.showMessageDialog(this, Translator.instance().getTranslation("ERROR_ON_DUMP_UPDATE"));
                }
            } else {
                JOptionPane.showMessageDialog(this, Translator.instance().getTranslation("CANNOT_FIND_CUSTOM_DUMP_FILE"));
            }
        }
    }//GEN-LAST:event_menuItemUpdateDumpActionPerformed

    /**
     * Asks the PROPERTIES tab for properties whose MIB variables are gone from the new dump. With
     * none, a success message is shown; otherwise UpdateDumpResultDialog returns 0 to keep them, 1
     * to delete them, or 2 to drop only their variable bindings, and any other status shows
     * nothing.
     */
    private void updateProperties() {
        List<Property> noVariableProperties = getPropertiesPanel().getPropertiesWithoutMibVariables();
        if (!noVariableProperties.isEmpty()) {
            UpdateDumpResultDialog updateDumpResult = new UpdateDumpResultDialog(this, true, noVariableProperties);
            updateDumpResult.setVisible(true);
            switch (updateDumpResult.getReturnStatus()) {
                case 0: //accepted:
                    JOptionPane.showMessageDialog(this, Translator.instance().getTranslation("DUMP_PROPERTIES_ACCEPTED"));
                    break;
                case 1: //remove:
                    getPropertiesPanel().removeProperties(noVariableProperties);
                    JOptionPane.showMessageDialog(this, Translator.instance().getTranslation("DUMP_PROPERTIES_REMOVED"));
                    break;
                case 2: //rebind
                    getPropertiesPanel().removePropertiesVariableBindings(noVariableProperties);
                    JOptionPane.showMessageDialog(this, Translator.instance().getTranslation("DUMP_PROPERTIES_REBIND"));
                    break;
            }
        } else {
            JOptionPane.showMessageDialog(this, Translator.instance().getTranslation("DUMP_SUCCESSFULLY_UPDATED"));
        }
    }

    /**
     * Linear search by component name; returns null when no tab is named PROPERTIES.
     */
    private PropertiesPanelV1 getPropertiesPanel() {
        for (Component comp : getTabbedPane().getComponents()) {
            if (comp.getName().equals("PROPERTIES")) {
                return (PropertiesPanelV1) comp;
            }
        }
        return null;
    }

    public JMenuItem getMenuGenerate() {
        return menuGenerate;
    }

    public JMenuItem getMenuSave() {
        return menuSave;
    }

    public JMenuItem getMenuSaveAs() {
        return menuSaveAs;
    }

    public String getAgentIP() {
        return agentIp;
    }

    public void setAgentIP(String agentIp) {
        this.agentIp = agentIp;
    }

    /**
     * These getters return the folders set by the last deleteAndRecreateResourcesDir, so a File
     * kept by a caller points to a deleted and recreated folder after New, Open or wizard cancel.
     */
    public File getMibDir() {
        return mibDir;
    }

    public File getIconDir() {
        return iconDir;
    }

    public File getPropertiesDir() {
        return propertiesDir;
    }

    public File getResourcesDir() {
        return resourcesDir;
    }

    public JMenuItem getMenuCheck() {
        return menuCheck;
    }

    public JMenuItem getMenuTest() {
        return menuTest;
    }

    public JTabbedPane getTabbedPane() {
        return tabbedPane;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {

        System.out.println(java.util.Arrays.asList(args));
        LookAndFeelHelper.setLookAndFeel();

        // All translation bundles are registered with one RemoteTranslatorImpl before it is
        // installed in Translator, so the window built afterwards can resolve its keys. The OEM
        // properties supply the base package paths for the vendor, generator and IHV bundles.
        RemoteTranslatorImpl remoteTranslator = new RemoteTranslatorImpl();
        Properties oemp = PsmGenOEMConstants.OEM_PROPERTIES.getProperties();

        remoteTranslator.addPropertyFile(oemp.getProperty("OEM_VENDOR_PACKAGE_RELPATH") + "/utils/Constants");
        remoteTranslator.addPropertyFile(oemp.getProperty("OEM_VENDOR_PACKAGE_RELPATH") + "/utils/OemResources");

        remoteTranslator.addPropertyFile(oemp.getProperty("OEM_PSMGEN_PRODUCT_PACKAGE_RELPATH") + "/Constants");
        remoteTranslator.addPropertyFile(oemp.getProperty("OEM_PSMGEN_PRODUCT_PACKAGE_RELPATH") + "/data/properties/OemResources");

        remoteTranslator.addPropertyFile(oemp.getProperty("OEM_IHV_PRODUCT_PACKAGE_RELPATH") + "/Constants");
        remoteTranslator.addPropertyFile(oemp.getProperty("OEM_IHV_PRODUCT_PACKAGE_RELPATH") + "/data/properties/OemResources");

        remoteTranslator.addPropertyFile("com/renvaza/tools/psm/resources/translations/PsmGenerator");

        remoteTranslator.addPropertyFile("com/renvaza/ihivision/data/properties/Menu");
        remoteTranslator.addPropertyFile("com/renvaza/ihivision/data/properties/Dialogs");
        remoteTranslator.addPropertyFile("com/renvaza/ihivision/data/properties/IndHiVisionConstants");
        remoteTranslator.addPropertyFile("com/renvaza/ihivision/data/properties/IndustrialHiVision");
        remoteTranslator.addPropertyFile("com/renvaza/ihivision/data/properties/Locale");
        remoteTranslator.addPropertyFile("com/renvaza/ihivision/data/properties/Status");
        remoteTranslator.addPropertyFile("com/renvaza/ihivision/data/properties/Psm");

        remoteTranslator.addPropertyFile("com/renvaza/network/mib/components/MibManager");
        remoteTranslator.addPropertyFile("com/renvaza/network/mib/Exceptions");

        Translator.instance().setLocalTranslator(remoteTranslator);

        // Help is created with the shared provider before any window exists and set to permanent
        // mode.
        HelpSystemHelper.createInstance(helpProvider, Translator.instance());
        HelpSystemHelper.instance().setPermanentMode(true);

        PsmGeneratorGUI window;
        // -showConsole is checked first and wins over -loadPsm. For -loadPsm the argument list is
        // passed as its toString text, so the arguments -loadPsm and proj.zip arrive as
        // "[-loadPsm, proj.zip]"; any other arguments use the plain constructor.
        if (args.length > 0) {
            if (ArgumentHelper.find(args, "-showConsole")) {
                window = new PsmGeneratorGUI("-showConsole");
            } else if (ArgumentHelper.find(args, "-loadPsm")) {
                window = new PsmGeneratorGUI(java.util.Arrays.asList(args).toString());
            } else {
                window = new PsmGeneratorGUI();
            }
        } else {
            window = new PsmGeneratorGUI();
        }
        window.setVisible(true);
        // The start dialog is skipped only when -loadPsm was given, because that start has already
        // loaded a project.
        if ((args.length == 0) || (ArgumentHelper.find(args, "-loadPsm") == false)) {
            window.openInitialDialog();
        }
    }

    /**
     * Runs the full default construction first, then handles one start option; validation and
     * loading repeat those of the Open menu, without a save prompt.
     */
    private PsmGeneratorGUI(String argument) {
        this();    //execute the calling constructor
        if (argument.contains("-loadPsm")) {
            // The path is the trimmed text between the first comma and the closing bracket:
            // "[-loadPsm, proj.zip]" gives "proj.zip", so the path must follow -loadPsm as the
            // only other argument.
            String psmToAutomaticallyLoad = argument.substring(argument.indexOf(",") + 1, argument.indexOf("]")).trim();
            System.out.println("psmToAutomaticallyLoad= " + psmToAutomaticallyLoad);

            File projectFile = new File(psmToAutomaticallyLoad);

            // Existence is only printed; a missing file fails when ZipFile opens it and is then
            // treated as an invalid project.
            if (projectFile.exists()) {
                System.out.println("File exists");
            } else {
                System.out.println("projectFile not exists");
            }
            boolean invalidProject = true;
            //we open and check if the data.properties contais the correct informations
            try (ZipFile zipFile = new ZipFile(projectFile)) {
                Enumeration entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    if (entry.getName().endsWith("data.properties")) {
                        try (InputStream inputStream = zipFile.getInputStream(entry)) {
                            Properties properties = new Properties();
                            properties.load(inputStream);
                            if (properties.containsKey("APPLICATION_VENDOR") && properties.containsKey("PROJECT_VERSION")) {
                                invalidProject = false;
                                break;
                            }
                        } catch (IOException ex) {
                            Logger.getLogger(PsmGeneratorGUI.class
                                    .getName()).log(Level.SEVERE, "Cannot read content of zip.", ex.getMessage());
                        }
                    }
                }
            } catch (IOException ex) {
                System.out.println(ex.toString());
                Logger.getLogger(PsmGeneratorGUI.class
                        .getName()).log(Level.SEVERE, "Try to open a non zip file.", ex.getMessage());
            }

            // An invalid file leaves an empty project and returns early; the -showConsole check
            // below cannot apply then, since this argument holds -loadPsm.
            if (invalidProject) {
                JOptionPane.showMessageDialog(this, Translator.instance().getTranslation("CANNOT_DETECT_FILE_VERSION"));
                resetAllPanelData();
                if (ProjectData.privateMibsMap != null) {
                    ProjectData.privateMibsMap.clear();
                }
                deleteAndRecreateResourcesDir();
                initFsmData();
                return;
            }
            if (ProjectData.privateMibsMap != null) {
                ProjectData.privateMibsMap.clear();
            }
            resetAllPanelData();
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            String loadedFile = null;
            try {
                loadedFile = projectFile.getCanonicalPath();
                ProjectData.openProjectPath = projectFile.getParent();
            } catch (IOException ex) {
                setCursor(Cursor.getDefaultCursor());
                Logger.getLogger(PsmGeneratorGUI.class
                        .getName()).log(Level.SEVERE, null, ex);
            }
            loadProject(loadedFile);
            tabbedPane.setSelectedIndex(2);
            for (Component comp : tabbedPane.getComponents()) {
                JPanel panel = (JPanel) comp;
                ((PSMPanelOperations) panel).initUndoManager();
            }
            UndoManager.modifications = 0;
            setCursor(Cursor.getDefaultCursor());
            fileToBeSaved = loadedFile;
        }
        // Only the exact text -showConsole enables auto-show and adds a Debug menu whose Console
        // item opens the console window.
        if (argument.equals("-showConsole")) {
            consoleOutput.setAutoShow(true);
            JMenu menuDebug = new JMenu("Debug");
            JMenuItem menuItemWindowOutputStream = new JMenuItem("Console");
            menuBar.add(menuDebug);
            menuDebug.add(menuItemWindowOutputStream);
            menuItemWindowOutputStream.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    consoleOutput.setVisible(true);
                }
            });
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Menu management">
    private void addLanguages() {
        // Builds one check box per supported locale and ticks the one whose language matches the
        // default locale, which initFromConfig may have set from the saved config.
        for (final Locale locale : Utils.getSupportedLocales()) {
            JCheckBoxMenuItem lng = new JCheckBoxMenuItem(LocaleUtilities.getLangButtonText(locale));

            if (locale.getLanguage().equals(Locale.getDefault().getLanguage())) {
                lng.setSelected(true);
            }
            lng.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        // A locale switch sets the default locale, updates help, rebuilds this
                        // menu through removeAll and a recursive addLanguages so the tick moves,
                        // restores the saved key texts and localizes the window, tables and panel
                        // content. languageIsChanging is cleared in finally even if a step throws.
                        languageIsChanging = true;
                        Locale.setDefault(locale);
                        HelpSystemHelper.instance().updateLocale(locale, PsmGeneratorGUI.this);
                        menuLanguage.removeAll();
                        addLanguages();
                        DynamicTranslator.loadTranslationTokens(PsmGeneratorGUI.this);
                        Translator.instance().localizeComponent(PsmGeneratorGUI.this);
                        DynamicTranslator.localizeTables(PsmGeneratorGUI.this);
                        localizeProperties();
                    } catch (Exception ex) {
                        Logger.getLogger(PsmGeneratorGUI.class.getName()).log(Level.SEVERE, null, ex);
                    } finally {
                        languageIsChanging = false;
                    }
                }
            });
            menuLanguage.add(lng);
        }
    }

    /**
     * Retranslates content inside three tabs: headers and language table of TRANSLATIONS, device
     * tree and FSM table of PROPERTIES, and the cached panels of MULTICONFIG. Absent tabs are
     * skipped; loadProject also calls this after loading.
     */
    private void localizeProperties() {
        for (Component comp : tabbedPane.getComponents()) {
            if (comp.getName().equals("TRANSLATIONS")) {
                ((TranslationPanelV1) comp).translateTranslationTableHeaders();
                ((TranslationPanelV1) comp).translateLanguageTableHeaders();
                ((TranslationPanelV1) comp).populateManageLanguageTable();
            }

            if (comp.getName().equals("PROPERTIES")) {
                ((PropertiesPanelV1) comp).getDeviceTree().localizeFSMsProperties();
                ((PropertiesPanelV1) comp).getDeviceTree().localizeCustomProperties(true);
                ((PropertiesPanelV1) comp).localizeFSMTable();
            }

            if (comp.getName().equals("MULTICONFIG")) {
                ((MultiConfigBeanGui) comp).updateCachePanelsTranslations();
            }
        }
    }

    /** Returns false when the project could not be zipped. */
    public boolean saveProjectAsZip(final String fileName) {
        // Writes the project into the working directory before zipping it: the tabs' properties
        // plus APPLICATION_VENDOR, PROJECT_VERSION and COMPATIBILITY_VERSION go to
        // data.properties, the first two being exactly the keys Open requires. A failure writing
        // data.properties is only logged, and zipping still runs.
        ProjectData.projectProperties = getPsmProperties();
        //here we set some values in order to save in the data properties file
        ProjectData.projectProperties.put("APPLICATION_VENDOR", PsmGenOEMConstants.OEM_PROPERTIES.getProperties().getProperty("OEM_VENDOR_NAME_COMPACT"));
        ProjectData.projectProperties.put("PROJECT_VERSION", Integer.toString(PROJECT_VESION));
        ProjectData.projectProperties.put("COMPATIBILITY_VERSION", String.valueOf(ProjectData.compatibilityVersion.toInt()));

        // Properties rejects null values, and loadProject can leave both IPs null when the file
        // lacks them, so each is mapped to "" first.
        if (agentIp == null) {
            agentIp = "";
        }
        ProjectData.projectProperties.put("AGENT_IP", agentIp);
        if (lastTestIP == null) {
            lastTestIP = "";
        }
        ProjectData.projectProperties.put("LAST_TEST_IP", lastTestIP);
        String dataProperty = Utils.getProjectLocation() + File.separator + "data.properties";
        try (OutputStream out = new FileOutputStream(dataProperty)) {
            ProjectData.projectProperties.store(out, "This is done with version : " + psmGenDisplayVersion);
        } catch (IOException ex) {
            Logger.getLogger(PsmGeneratorGUI.class
                    .getName()).log(Level.SEVERE, null, ex);
        }

        //writing the translation files
        final String folder = Utils.getProjectLocation() + File.separator + "resources" + File.separator + "properties";
        //to do this we need to get the translation panel
        for (Component comp : tabbedPane.getComponents()) {
            // Translation files with base name translation go into resources/properties, so they
            // travel in the zip inside the resources folder.
            if (comp.getName().equals("TRANSLATIONS")) {
                ((TranslationPanelV1) comp).generateTranslationsFiles(folder, "translation");
                break;
            }
        }
        //end translations creation

        String myFileName;

        // Example: "proj" becomes "proj.zip" and "proj.zip" stays as it is.
        if (!fileName.endsWith(".zip")) {
            myFileName = fileName + ".zip";
        } else {
            myFileName = fileName;
        }

        // These project-location files are zipped beside the resources folder; the multiconfig XML
        // is added only when a MULTICONFIG tab exists, and it is regenerated from that tab just
        // before zipping.
        List<String> elements = new ArrayList<>();
        elements.add(Utils.getProjectLocation() + File.separator + "data.properties");
        elements.add(Utils.getProjectLocation() + File.separator + "dump.xml");
        elements.add(Utils.getProjectLocation() + File.separator + "data.txt");
        //get and save multiconfig data  
        for (Component comp : tabbedPane.getComponents()) {
            if (comp.getName().equals("MULTICONFIG")) {
                //Generate the multi config xml file here...
                String multiConfigXml = Utils.getProjectLocation() + File.separator + "mc_hifusion.xml";
                MultiConfigGenerator multiConfigGenerator = new MultiConfigGenerator(null, (MultiConfigPanelV1) comp);
                multiConfigGenerator.createMultiConfigXmlFile(multiConfigXml);

                elements.add(Utils.getProjectLocation() + File.separator + "mc_hifusion.xml");
                break;
            }
        }

        //zip the resources together with the project files
        try {
            // The modification counter is cleared only after a successful zip; any exception is
            // logged and yields false.
            ZippUtils.zipFolder(resourcesDir.getCanonicalPath(), elements, myFileName);
            UndoManager.modifications = 0;
            return true;
        } catch (Exception ex) {
            Logger.getLogger(PsmGeneratorGUI.class
                    .getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    /**
     * Starts with three tokens and lets every tab write its entries into the same Properties
     * object in tab order, so a later tab can overwrite a key an earlier one set. The MULTICONFIG
     * tab's images are collected so the cleanup below keeps them; both saving and generating run
     * this cleanup.
     */
    private Properties getPsmProperties() {
        Properties result = new Properties();
        result.setProperty("TOKEN_PSM_VERSION", psmVersion);
        result.setProperty("TOKEN_APP_VERSION", Integer.toString(ProjectData.compatibilityVersion.toInt(true)));
        result.setProperty("TOKEN_UUID", uuid);
        for (Component comp : tabbedPane.getComponents()) {
            JPanel panel = (JPanel) comp;
            ((PSMPanelOperations) panel).save(result);
        }
        //look for unused images and deletes them from the icon folder
        List<String> multiConfigImages = new ArrayList<>();
        for (Component comp : tabbedPane.getComponents()) {
            if (comp.getName().equals("MULTICONFIG")) {
                multiConfigImages = ((MultiConfigBeanGui) comp).getMultiConfigImages();
                break;
            }
        }

        Utils.deleteUnusedImages(result, iconDir, multiConfigImages);
        return result;
    }

    /**
     * Adds the template tokens for generation on top of getPsmProperties. Text goes through
     * StringUtilities.xmlise except the author, and a null or empty author becomes the translated
     * UNKNOWN. Example: name "Switch" gives TOKEN_XXX_TOKEN "Switch" and TOKEN_UPPERCASE_XXX_TOKEN
     * "SWITCH", and label "A" gives TOKEN_LABEL "PSM_GEN_A".
     */
    public Properties getReplacements(PSMPanelV1 psmPanelV1) {
        String psmName = StringUtilities.xmlise(PSMPanelV1.getPsmName());
        String author = psmPanelV1.getCreator();
        if (author == null || author.isEmpty()) {
            author = Translator.instance().getTranslation("UNKNOWN");
        }
        String copyright = StringUtilities.xmlise(psmPanelV1.getCopyright());
        String termsOfUse = StringUtilities.xmlise(psmPanelV1.getConditionOfUse());
        String label = "PSM_GEN_" + StringUtilities.xmlise(psmPanelV1.getLabel());
        String description = StringUtilities.xmlise(psmPanelV1.getDescription());
        String vendor = StringUtilities.xmlise(psmPanelV1.getVendor());
        String version = StringUtilities.xmlise(psmPanelV1.getVersion());
        String compatibilityVersionString = Integer.toString(ProjectData.compatibilityVersion.toInt(true));

        Properties result = getPsmProperties();
        result.put("TOKEN_XXX_TOKEN", psmName);
        result.put("TOKEN_UPPERCASE_XXX_TOKEN", psmName.toUpperCase());

        // Date.toString uses the JVM's default time zone and a fixed English format.
        result.put("TOKEN_TIME_CREATION", new Date().toString());
        result.put("TOKEN_AUTHOR", author);
        result.put("TOKEN_COPYRIGHT", copyright);
        result.put("PSM_PAN_V1_CONDITION_OF_USE", termsOfUse);
        result.put("TOKEN_LABEL", label);
        result.put("TOKEN_INFO", description);
        result.put("TOKEN_VENDOR", vendor);
        // TOKEN_PSM_VERSION and TOKEN_APP_VERSION from getPsmProperties are overwritten here;
        // TOKEN_APP_VERSION gets the same toInt(true) value again, while TOKEN_PSM_VERSION changes
        // from PSM_V1 to the tab's version.
        result.put("TOKEN_PSM_VERSION", version);
        result.put("TOKEN_APP_VERSION", compatibilityVersionString);

        return result;
    }

    /**
     * Unzips the archive into a freshly recreated working directory after removing any old
     * multiconfig XML. The compatibility version starts at the latest one and then follows the
     * file: COMPATIBILITY_VERSION when present, else the oldest known version; either change opens
     * CompatibilityOptionsLoadDialog. Tab availability and initFsmData are adjusted to that
     * version before the tabs load.
     */
    private void loadProject(final String filePath) {
        deleteMulticonfigXml();
        deleteAndRecreateResourcesDir();
        ZippUtils.unZipIt(filePath, Utils.getProjectLocation(), null);
        //on project load we set a compatibility version which is the default one ( the latest version )
        ProjectData.compatibilityVersion = ProjectData.compatibilityVersionList.get(ProjectData.compatibilityVersionList.size() - 1); // the latest version
        ProjectData.projectProperties = new Properties();
        String dataProperty = Utils.getProjectLocation() + File.separator + "data.properties";
        try (FileInputStream inputStream = new FileInputStream(dataProperty)) {
            ProjectData.projectProperties.load(inputStream);
        } catch (IOException ex) {
            Logger.getLogger(PsmGeneratorGUI.class
                    .getName()).log(Level.SEVERE, null, ex);
        }
        //properties were save, load them here and check if it is compatible
        if (ProjectData.projectProperties.containsKey("COMPATIBILITY_VERSION")) {
            String fileCompatibility = ProjectData.projectProperties.getProperty("COMPATIBILITY_VERSION");
            MajorMinorBugfixVersion version = Utils.mapFsmFolderName(fileCompatibility);
            if (!ProjectData.compatibilityVersion.equals(version)) { // compatiblity changed
                ProjectData.compatibilityVersion = version;
                CompatibilityOptionsLoadDialog compatibilityOptionsLoadDialog = new CompatibilityOptionsLoadDialog(this, ProjectData.compatibilityVersion);
                compatibilityOptionsLoadDialog.setVisible(true);
            }
        } else { // old fileversion without compatibility
            ProjectData.compatibilityVersion = ProjectData.compatibilityVersionList.get(0); // the oldest available compatiblity version
            CompatibilityOptionsLoadDialog compatibilityOptionsLoadDialog = new CompatibilityOptionsLoadDialog(this, ProjectData.compatibilityVersion);
            compatibilityOptionsLoadDialog.setVisible(true);
        }
        // Multiconfig availability uses only the major number and port generation the full toInt()
        // value, so a version can keep MULTICONFIG while losing PORT_GENERATION.
        checkMultiConfigTabAvailability(ProjectData.compatibilityVersion.major);
        checkPortGenerationTabAvailability(ProjectData.compatibilityVersion.toInt());
        // initFsmData empties traps, dump records and private MIBs and reloads the FSM specs and
        // MIBs, so the tab loads below start from that state.
        initFsmData();
        for (Component comp : tabbedPane.getComponents()) {
            if (comp.getName().equals("PSM")) {
                ((PSMPanelV1) comp).setIHiVisionVersion();
            }
        }

        // Taken from the file, and a new random id when TOKEN_UUID is absent.
        uuid = ProjectData.projectProperties.getProperty("TOKEN_UUID", java.util.UUID.randomUUID().toString());
        System.err.println("Set uuid: loadProject " + uuid);
        setAgentIP(ProjectData.projectProperties.getProperty("AGENT_IP"));
        setLastTestIP(ProjectData.projectProperties.getProperty("LAST_TEST_IP"));
        //check datafile version

        if (ProjectData.projectProperties.containsKey("APPLICATION_VENDOR") && ProjectData.projectProperties.containsKey("PROJECT_VERSION")) {
            applicationVendor = ProjectData.projectProperties.getProperty("APPLICATION_VENDOR");
            // PROJECT_VESION is 1, so a file declaring 1 or lower is loaded: every tab is reset
            // and loads, a tab's IOException is logged without stopping the others, and the menus
            // are enabled. A higher number skips all of this, leaving tabs and menus as they were.
            int projectVersion = Integer.parseInt(ProjectData.projectProperties.getProperty("PROJECT_VERSION"));
            if (PROJECT_VESION >= projectVersion) { //no conversion needed
                //reset all panel data
                for (Component comp : tabbedPane.getComponents()) {
                    PSMPanelOperations hfPanel = (PSMPanelOperations) ((JPanel) comp);
                    hfPanel.resetPanelData();
                    try {
                        hfPanel.load();
                    } catch (IOException ex) {
                        Logger.getLogger(PsmGeneratorGUI.class
                                .getName()).log(Level.SEVERE, null, ex);
                    }
                }
                menuSave.setEnabled(true);
                menuSaveAs.setEnabled(true);
                menuGenerate.setEnabled(true);
                menuTest.setEnabled(true);
                menuCheck.setEnabled(true);
                localizeProperties();
            }
        }
        // Each array's first element is compared with privateMibsMap keys, and only names not
        // loaded as private MIBs are listed; the MIBS tab is selected whenever the list is
        // non-empty. The trailing ", " is cut, so entries A and B read "A, B".
        List<String[]> unavailable = Utils.checkMibsAvailablity();
        if (!unavailable.isEmpty()) {
            tabbedPane.setSelectedIndex(1);
            Set<String> loadedMibs = ProjectData.privateMibsMap.keySet();
            final StringBuilder sb = new StringBuilder();
            unavailable.forEach(strArray -> {
                if (!loadedMibs.contains(strArray[0])) {
                    sb.append(strArray[0]).append(", ");
                }
            });
            if (sb.length() > 0) {
                JOptionPane.showMessageDialog(this, Translator.instance().getTranslation("MIB_NOT_FOUND") + ": " + sb.substring(0, sb.toString().length() - 2));
            }
        }
    }

    /**
     * @return the lastTestIP
     */
    public String getLastTestIP() {
        return lastTestIP;
    }

    /**
     * @param lastTestIP the lastTestIP to set
     */
    public void setLastTestIP(String lastTestIP) {
        this.lastTestIP = lastTestIP;
    }

    /**
     * Undoes what New prepared when the wizard is abandoned: resources recreated, traps, dump
     * records and private MIBs replaced by empty collections, the Mib instance set to null, tabs
     * reset with new undo histories, counter zeroed, and Save, Save As and Generate disabled.
     */
    public void cancelWizard() {
        deleteAndRecreateResourcesDir();
        ProjectData.traps = new TreeSet<>();
        ProjectData.dumpRecords = new ArrayList<>();
        ProjectData.privateMibsMap = new HashMap<>();
        Mib.setMib(null);
        resetAllPanelData();
        for (Component comp : tabbedPane.getComponents()) {
            JPanel panel = (JPanel) comp;
            ((PSMPanelOperations) panel).initUndoManager();
        }
        UndoManager.modifications = 0;
        menuSave.setEnabled(false);
        menuSaveAs.setEnabled(false);
        menuGenerate.setEnabled(false);;
    }

    /**
     * With DO_NOTHING_ON_CLOSE, this listener is what turns the close button into quitApplication.
     */
    private void addCloseListner() {
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                quitApplication(e);
            }
        });
    }

    /**
     * The config file is written on every attempt, even if the user then cancels. answer starts as
     * NO_OPTION, so with no modified tab the working directory is deleted and the program exits
     * without a prompt. YES exits only after a successful save and keeps the working directory;
     * Cancel or a closed dialog returns to the window.
     */
    private void quitApplication(WindowEvent e) {
        saveConfigFile();
        boolean modificationOccured = false;
        int answer = JOptionPane.NO_OPTION;
        for (Component comp : tabbedPane.getComponents()) {
            JPanel panel = (JPanel) comp;
            if (((PSMPanelOperations) panel).dataModificationOccured()) {
                modificationOccured = true;
            }
        }
        if (modificationOccured) {
            Object[] options = {Translator.instance().getTranslation("SAVE_PROJECT"),
                Translator.instance().getTranslation("DISCARD"),
                Translator.instance().getTranslation("CANCEL")};
            answer = JOptionPane.showOptionDialog(this,
                    Translator.instance().getTranslation("SAVE_ON_EXIT"),
                    Translator.instance().getTranslation("EXIT"),
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null, options, options[0]);
        }
        switch (answer) {
            case JOptionPane.YES_OPTION:
                if (saveProject(false)) { //exit only if the project was saved
                    System.exit(0);
                }
                break;
            case JOptionPane.NO_OPTION:
                Utils.deleteRecursive(resourcesDir.getParentFile().getAbsolutePath()); //clear the working directory
                System.exit(0);
                break;
            default:
                break;
        }
    }

    /**
     * Each tab commits open edits before clearing, and DEVICE is selected afterwards; callers zero
     * UndoManager.modifications themselves where needed.
     */
    private void resetAllPanelData() {
        for (Component comp : tabbedPane.getComponents()) {
            JPanel panel = (JPanel) comp;

            ((PSMPanelOperations) panel).stopEditing();
            ((PSMPanelOperations) panel).resetPanelData();
        }
        tabbedPane.setSelectedIndex(2);
        System.gc();
    }

    /**
     * The start dialog's listener decides the first action: exit deletes the working directory
     * when resourcesDir exists and ends the JVM, while load and new run the File menu handlers
     * with a null event, which those handlers never read. The dialog is packed and centred now but
     * shown later on the event thread, so main returns first.
     */
    private void openInitialDialog() {
        final InitialDialog initDialog = new InitialDialog(this, true, new InitialDialog.InitDialogListener() {
            @Override
            public void exit() {
                if (resourcesDir != null) {
                    Utils.deleteRecursive(resourcesDir.getParentFile().getAbsolutePath());
                }
                System.exit(0);
            }

            @Override
            public void loadPsm() {
                menuOpenActionPerformed(null);
            }

            @Override
            public void newPsm() {
                menuNewActionPerformed(null);
            }
        });
        initDialog.pack();
        WindowHelper.centerToOwner(initDialog);
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                initDialog.setVisible(true);
            }
        });
    }
    //</editor-fold>

    private void saveConfigFile() {

        // Stores eight chooser paths and the default locale's language in config.properties, which
        // initFromConfig reads at the next start; keys must keep the spelling initFromConfig
        // reads, including IAMGE. Properties.put throws NullPointerException on a null value and
        // only IOException is caught, so every path must be non-null.
        try {
            Properties configProperties = new Properties();
            configProperties.put("LOCATION_DEVICE_IMAGE_CHOOSER_PATH", ProjectData.deviceImageChooserPath);
            configProperties.put("LOCATION_CUSTOM_PROPERTIES_IAMGE_PATH", ProjectData.customPropertiesImageChooserPath);
            configProperties.put("LOCATION_MIBS_PATH", ProjectData.mibsChooserPath);
            configProperties.put("LOCATION_DUMPER_PATH", ProjectData.dumpChooserPath);
            configProperties.put("LOCATION_SAVE_PATH", ProjectData.saveProjectPath);
            configProperties.put("LOCATION_OPEN_PATH", ProjectData.openProjectPath);
            configProperties.put("LOCATION_SAVE_GENERATED_PSM_PATH", ProjectData.saveGeneratedPsmPath);
            configProperties.put("LOCATION_HUD_FILES", ProjectData.hudChooserPath);
            configProperties.put("CONFIG_LANGUAGE", Locale.getDefault().getLanguage());
            configProperties.put("CONFIG_LANGUAGE", Locale.getDefault().getLanguage());
            File configFile = new File(Utils.getConfigFileLocation() + "config.properties");
            try (OutputStream out = new FileOutputStream(configFile)) {
                configProperties.store(out, "This is done with version : " + psmGenDisplayVersion);
            }
        } catch (IOException ex) {
            Logger.getLogger(PsmGeneratorGUI.class
                    .getName()).log(Level.SEVERE, null, ex);
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Configuration Files">
    private void loadDefaultConfiguration() {
        // Used when config.properties is missing or unreadable: both image choosers start in
        // Utils.getDefaultIconsPath() and every other chooser in the user's home directory; the
        // locale is left unchanged.
        String userHome = System.getProperty("user.home");
        System.out.println("Load default configuration : (user.home) = " + userHome);
        ProjectData.deviceImageChooserPath = Utils.getDefaultIconsPath();
        ProjectData.customPropertiesImageChooserPath = Utils.getDefaultIconsPath();
        ProjectData.mibsChooserPath = userHome;
        ProjectData.dumpChooserPath = userHome;
        ProjectData.saveProjectPath = userHome;
        ProjectData.openProjectPath = userHome;
        ProjectData.saveGeneratedPsmPath = userHome;
        ProjectData.hudChooserPath = userHome;
    }

    /**
     * Resets shared FSM state and reloads it; the constructor and loadProject set
     * ProjectData.compatibilityVersion before calling. FSM specs and specs are parsed, the traps
     * the FSMs handle derived, predefined labels merged, all MIBs unloaded and the FSM MIBs
     * loaded, their names kept in fsmMibsList. An IOException skips the rest of that block, but
     * privateMibsMap is still replaced and images still loaded.
     */
    public static final void initFsmData() {
        Utils.fsmList = null;
        ProjectData.traps = new TreeSet<>();
        ProjectData.dumpRecords = new ArrayList<>();

        try {
            System.out.println("Getting for : " + ProjectData.compatibilityVersion.toInt());
            ProjectData.fsmSpecs = FSMSpecParser.getFSMSpecsFromJars();
            ProjectData.specsMap = SpecParser.getSpecsFromJars();
            ProjectData.trapsHandledbyFsms = Utils.getHandledTraps(ProjectData.fsmSpecs);
            PsmGeneratorGUI.PREDEFINED_PROPERTIES_MAP.putAll(getPredefinePropertiesMap(PsmGeneratorGUI.PREDEFINED_PROPERTIES, ProjectData.specsMap));

            Mib.getMib().unloadAll();
            Utils.loadMibsFromFSMs();
            ProjectData.fsmMibsList = Mib.getMib().getMibList();
        } catch (IOException ex) {
            Logger.getLogger(PsmGeneratorGUI.class
                    .getName()).log(Level.SEVERE, null, ex);
        }
        ProjectData.privateMibsMap = new HashMap<>();
        try {
            ProjectData.imagesMap = Utils.loadImagesFormFSMs();
        } catch (IOException ex) {
            Logger.getLogger(PsmGeneratorGUI.class
                    .getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Each path missing from the file falls back to user.home, whereas loadDefaultConfiguration
     * points image choosers at the default icons path. CONFIG_LANGUAGE becomes the default locale,
     * which is why the constructor calls addLanguages after this method.
     */
    private void initFromConfig() {
        try {
            File configFile = new File(Utils.getConfigFileLocation() + "config.properties");
            if (configFile.exists()) {

                Properties configProperties = new Properties();
                try (InputStream is = new FileInputStream(configFile)) {
                    configProperties.load(is);
                    ProjectData.deviceImageChooserPath = configProperties.getProperty("LOCATION_DEVICE_IMAGE_CHOOSER_PATH") == null ? System.getProperty("user.home") : configProperties.getProperty("LOCATION_DEVICE_IMAGE_CHOOSER_PATH");
                    ProjectData.customPropertiesImageChooserPath = configProperties.getProperty("LOCATION_CUSTOM_PROPERTIES_IAMGE_PATH") == null ? System.getProperty("user.home") : configProperties.getProperty("LOCATION_CUSTOM_PROPERTIES_IAMGE_PATH");
                    ProjectData.mibsChooserPath = configProperties.getProperty("LOCATION_MIBS_PATH") == null ? System.getProperty("user.home") : configProperties.getProperty("LOCATION_MIBS_PATH");
                    ProjectData.dumpChooserPath = configProperties.getProperty("LOCATION_DUMPER_PATH") == null ? System.getProperty("user.home") : configProperties.getProperty("LOCATION_DUMPER_PATH");
                    ProjectData.saveProjectPath = configProperties.getProperty("LOCATION_SAVE_PATH") == null ? System.getProperty("user.home") : configProperties.getProperty("LOCATION_SAVE_PATH");
                    ProjectData.openProjectPath = configProperties.getProperty("LOCATION_OPEN_PATH") == null ? System.getProperty("user.home") : configProperties.getProperty("LOCATION_OPEN_PATH");
                    ProjectData.saveGeneratedPsmPath = configProperties.getProperty("LOCATION_SAVE_GENERATED_PSM_PATH") == null ? System.getProperty("user.home") : configProperties.getProperty("LOCATION_SAVE_GENERATED_PSM_PATH");
                    ProjectData.hudChooserPath = configProperties.getProperty("LOCATION_HUD_FILES") == null ? System.getProperty("user.home") : configProperties.getProperty("LOCATION_HUD_FILES");

                }
                Locale savedLocale = new Locale(configProperties.getProperty("CONFIG_LANGUAGE"));
                Locale.setDefault(savedLocale);
                System.out.println("Locale : " + savedLocale);
            } else {
                System.out.println("Config not exits...");
                loadDefaultConfiguration();
            }
        } catch (IOException ex) {
            System.out.println("Load default config from Exception...");
            loadDefaultConfiguration();
            Logger.getLogger(PsmGeneratorGUI.class
                    .getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * For each predefined name in set order, scans every property type of every spec and records
     * the label of a type with that name. The break leaves only the innermost loop, so later
     * groups and specs are still scanned and the last match wins: if two specs label Chassis L1
     * and then L2, the map keeps L2. Names with no match are absent.
     */
    private static Map<String, String> getPredefinePropertiesMap(Set<String> predefinedProperties, Map<String, Spec> specsMap) {
        Map<String, String> predefinePropertiesMap = new LinkedHashMap<>();

        for (String predefinedProperty : predefinedProperties) {
            for (String key : specsMap.keySet()) {
                Spec spec = specsMap.get(key);
                for (PropertyTypes propertyType : spec.getPropertyTypes()) {
                    ArrayList<PropertyType> propertyTypeses = propertyType.getPropertyTypes();
                    for (PropertyType propertyTy : propertyTypeses) {
                        if (propertyTy.getName().equals(predefinedProperty)) {
                            predefinePropertiesMap.put(predefinedProperty, propertyTy.getLabel());
                            break;
                        }
                    }
                }
            }
        }
        System.out.println(predefinePropertiesMap);
        return predefinePropertiesMap;
    }

    /**
     * Adds or removes multi config panel depending on the given multiConfig
     * compatibility version
     *
     * @param compatibilityVersionMajor Major version for the multi config
     * support
     */
    public void checkMultiConfigTabAvailability(int compatibilityVersionMajor) {
        // getPanelTabIndex returns -1 when the tab is absent, so the tab is removed only when
        // present and added only when missing; a re-added MULTICONFIG tab goes to the end, and the
        // window is localized again so its key texts are translated. Example: major 7 removes it,
        // 8 or more keeps or restores it.
        int multiConfigTabIndex = getPanelTabIndex("MULTICONFIG");

        if (compatibilityVersionMajor < IHV_VERSION_MC) {
            if (multiConfigTabIndex != -1) {
                tabbedPane.remove(multiConfigTabIndex);
            }
        } else {
            if (multiConfigTabIndex == -1) {
                tabbedPane.add("MULTICONFIG", new MultiConfigPanelV1(this));
                Translator.instance().localizeComponent(this);
            }
        }
    }

    /**
     * Adds or removes the port generation panel depending on the given
     * compatibility version
     *
     * @param compatibilityVersion version for the port generation support
     */
    public void checkPortGenerationTabAvailability(int compatibilityVersion) {
        // Same pattern with the full compatibility value, but the tab is reinserted at tab index
        // 3, its addPanels position after PSM, MIBS and DEVICE, and
        // DynamicTranslator.localizeTable runs besides localizeComponent. Example: 8100 removes
        // the tab, 8101 keeps or restores it.
        int portGenerationTabIndex = getPanelTabIndex("PORT_GENERATION");

        if (compatibilityVersion < IHV_VERSION_PG) {
            if (portGenerationTabIndex != -1) {
                tabbedPane.remove(portGenerationTabIndex);
            }
        } else {
            if (portGenerationTabIndex == -1) {
                tabbedPane.insertTab("PORT_GENERATION", null, new PortGenerationPanelV1(this), null, 3);
                Translator.instance().localizeComponent(this);
                DynamicTranslator.localizeTable(this);
            }
        }
    }

    /**
     * Returns the position in getComponents() of the first child named panelName, or -1 when none
     * matches; callers pass that position to tabbedPane.remove.
     */
    private int getPanelTabIndex(String panelName) {
        int multiConfigIndex = -1;

        Component[] tabs = tabbedPane.getComponents();
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i].getName().equals(panelName)) {
                multiConfigIndex = i;
                break;
            }
        }

        return multiConfigIndex;
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator4;
    private JSeparator jSeparator5;
    /**
     * Menu items are created in initComponents; Save, Save As, Generate, Check and Test are
     * enabled and disabled at run time, and menuLanguage is refilled by addLanguages.
     */
    private JMenuItem menuAbout;
    private JMenuBar menuBar;
    private JMenuItem menuBeldenWebsite;
    private JMenuItem menuCheck;
    private JMenu menuFile;
    private JMenuItem menuGenerate;
    private JMenu menuHelp;
    private JMenuItem menuHelpSystem;
    private JMenuItem menuItemMibVariableSelector;
    private JMenuItem menuItemUpdateDump;
    private JMenu menuLanguage;
    private JMenuItem menuNew;
    private JMenuItem menuOpen;
    private JMenu menuPsm;
    private JMenuItem menuQuit;
    private JMenuItem menuSave;
    private JMenuItem menuSaveAs;
    private JMenuItem menuTest;
    private JMenu menuTools;
    /**
     * Every child is cast to JPanel and PSMPanelOperations by the loops above, so only such panels
     * may be added as tabs.
     */
    private JTabbedPane tabbedPane;
    // End of variables declaration//GEN-END:variables
}
