/*
 * Builds and runs a Swing SNMP MIB browser window that pairs a MIB tree with an SNMP query panel,
 * both sharing one Mib object taken from the tree viewer. The constructor parses command-line
 * flags into fields, applies the requested locale, wires the tree and the SNMP panel so that
 * selecting an attribute in either one moves the other, and then calls initialize, which builds
 * the menus and layout and pushes the parsed flags into the SNMP configuration. MIB files are
 * loaded on a background thread while the frame shows a wait cursor. The last constructed instance
 * is kept in a static field, so external callers can retarget, show, hide or dispose the window
 * through static methods.
 */
package com.renvaza.apps.snmpbrowser;

import com.renvaza.common.utils.DataLoader;
import com.renvaza.common.utils.JIncrementComboBox;
import com.renvaza.common.utils.LookAndFeelHelper;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.SwingUtilities3;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.threadstuff.Threadtools;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.network.mib.MIBUtils;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.snmp.DeviceCredentialsEntry;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.SocketException;
import java.util.Locale;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Acts as the single listener for its own menu items, the namespace check box and the MIB tree
 * selection, and tells events apart by comparing the event source against each lazily created menu
 * item.
 */
public class SnmpBrowserHiVision extends JFrame implements ActionListener, ItemListener, TreeSelectionListener {
    public static final String ARG_AGENT = "-a";
    public static final String ARG_GETC = "-getC";
    public static final String ARG_SETC = "-setC";
    public static final String ARG_PORTNO = "-portNo";
    public static final String ARG_TIMEOUT = "-timeout";
    public static final String ARG_RETRY = "-retry";
    public static final String ARG_ICON_RESOURCE = "-icon";
    public static final String ARG_LANG = "-lang";
    public static final String ARG_SNMPCONFIG = "-snmpconfig";
    public static final String ARG_MIBDIR = "-mibDir";
    public static final String ARG_HELP = "-?";

    /**
     * Set at the start of the constructor and cleared by disposeSingleton or systemExit; the
     * static helpers use it without a null check, so callers should test isSingletonSet first.
     */
    private static SnmpBrowserHiVision theBrowser = null;

    private JFileChooser chooser;
    private JCheckBoxMenuItem showMessagesMenuItem;
    private final MibManagerHiVision mibManager;
    private JSplitPane ivjJSplitPane1;
    private final MibTreeViewerHiVision ivjMibTreeViewer1;
    private final SnmpViewerHiVision snmpViewer;
    private JMenu ivjFileMenu;
    private JMenu helpMenu;
    private JMenuItem aboutMenuItem;
    private JMenuItem mibMenu;
    private JMenuItem ivjViewDescribeMenu;
    private JMenuItem findMenuItem;
    private JMenuItem snmpConfigMenuItem;
    private JMenuItem snmpV3Configuration;
    private JMenu ivjViewMenu;
    private JMenu editMenu;
    private JCheckBoxMenuItem namespaceVisibleCheckBox;
    private JMenuItem exitMenuItem;
    private JMenuItem startProtocolMenuItem;
    private JMenuItem stopProtocolMenuItem;
    private JMenuItem ivjFileSaveAsMenu;
    /**
     * The fields from getC to retry stay null unless their flag was given, and initialize applies
     * only the non-null ones.
     */
    private String getC;
    private String setC;
    private Integer portNo;
    private Integer timeout;
    private Integer retry;
    String ipAddressEntry1;
    String ipAddressEntry2;
    String ipAddressEntry3;
    String ipAddressEntry4;
    int ipAddressSelectedIndex;
    String mibfileChooserCurrentDirectory;
    String logfileChooserCurrentDirectory;

    /**
     * Defaults to the JVM's language and may be replaced by -lang before the constructor installs
     * it as the default Locale.
     */
    private String lang = Locale.getDefault().getLanguage();
    /**
     * Built up by parseArguments as a list in which every directory is followed by a semicolon,
     * for example "a;b;" after "-mibDir a -mibDir b"; it stays empty when no -mibDir is given.
     */
    private String mibDirectorys = "";
    private String iconResource = "/com/renvaza/apps/snmpbrowser/snmpbrowser.gif";
    private File captureFile;
    /**
     * Holds an open writer only while capture is running: startProtocol sets it and stopProtocol
     * closes it and sets it back to null.
     */
    private FileWriter captureOutputStream;
    private Mib mib;
    private DeviceCredentialsEntry initialSnmpConfig;
    private JMenuItem scriptMenuItem;

    /**
     * The order of steps matters: the arguments are parsed first so that -lang is known before the
     * Locale and JOptionPane defaults are set, the mib manager exists before the tree viewer's Mib
     * is handed to it, and initialize runs last because it needs both viewers.
     */
    public SnmpBrowserHiVision(String[] arguments) throws SocketException {
        theBrowser = this;
        this.parseArguments(arguments);
        Locale locale = new Locale(this.lang);
        Locale.setDefault(locale);
        JOptionPane.setDefaultLocale(locale);
        this.mibManager = new MibManagerHiVision(this, false);
        try {
            this.setIconImage(DataLoader.loadImage(this.getClass().getResourceAsStream(this.iconResource)));
        }
        catch (Exception e) {
            System.err.println("Can't set icon: " + this.iconResource);
            System.err.println(ExceptionUtilities.getStackTraceBranchString(e));
        }
        this.addWindowListener(new WindowAdapter(){

            public void windowClosing(WindowEvent windowEvent) {
                SnmpBrowserHiVision.this.exit(0);
            }
        });
        this.ivjMibTreeViewer1 = new MibTreeViewerHiVision();
        // This one Mib instance is shared by the tree viewer, the mib manager and the SNMP viewer,
        // so MIBs loaded through the manager show up in both panels.
        this.mib = this.ivjMibTreeViewer1.getMib();
        this.mibManager.setMib(this.mib);
        this.snmpViewer = new SnmpViewerHiVision(this.mib, this.mibManager){

            // Keeps the tree in step with the SNMP panel: when the panel reports a selected
            // attribute, the tree expands to it, and null selections are ignored.
            protected void attributeSelected(MibAttribute mibAttribute) {
                if (mibAttribute != null) {
                    SnmpBrowserHiVision.this.getMibTreeViewer1().showTreePath(mibAttribute);
                }
            }
        };
        this.snmpViewer.addPropertyChangeListener("propObjectIDContent", new PropertyChangeListener(){

            public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
                // Fires whenever the OID text in the SNMP panel changes; the new value is parsed
                // as an Oid, and only OIDs known to the Mib move the tree selection.
                MibAttribute mibAttribute = SnmpBrowserHiVision.this.mib.getMibAttribute(new Oid(propertyChangeEvent.getNewValue().toString()));
                if (mibAttribute != null) {
                    SnmpBrowserHiVision.this.getMibTreeViewer1().showTreePath(mibAttribute);
                }
            }
        });
        this.snmpViewer.getIpAddressComboBox().addItemListener(new ItemListener(){

            public void itemStateChanged(ItemEvent itemEvent) {
                if (itemEvent.getStateChange() == 1) {
                }
            }
        });
        this.createHelpBroker();
        this.initialize();
    }

    /**
     * Walks the arguments with a pre-incremented index, and each flag that takes a value consumes
     * the next element with args[++index]. If a flag is the last element the lookup goes out of
     * bounds, and a non-numeric value for -portNo, -timeout or -retry fails in Integer.valueOf.
     * Both end in the catch, which prints usage and exits with -1. Tokens that match no flag are
     * skipped without error.
     */
    private void parseArguments(String[] args) {
        int index = -1;
        try {
            do {
                if (++index == args.length) break;
                if (args[index].equals("-getC")) {
                    this.getC = args[++index];
                    continue;
                }
                if (args[index].equals("-setC")) {
                    this.setC = args[++index];
                    continue;
                }
                if (args[index].equals("-portNo")) {
                    this.portNo = Integer.valueOf(args[++index]);
                    continue;
                }
                if (args[index].equals("-timeout")) {
                    this.timeout = Integer.valueOf(args[++index]);
                    continue;
                }
                if (args[index].equals("-retry")) {
                    this.retry = Integer.valueOf(args[++index]);
                    continue;
                }
                if (args[index].equals("-a")) {
                    // A later -a, or a later -snmpconfig, overwrites this single address entry, so
                    // the last one on the command line wins.
                    this.ipAddressEntry1 = args[++index];
                    this.ipAddressSelectedIndex = 0;
                    continue;
                }
                if (args[index].equals("-mibDir")) {
                    this.mibDirectorys+=args[++index]; 
                    this.mibDirectorys+=";";
                    continue;
                }
                if (args[index].equals("-?")) {
                    this.usage();
                    this.exit(0);
                    continue;
                }
                if (args[index].equals("-icon")) {
                    this.iconResource = args[++index];
                    continue;
                }
                if (args[index].equals("-lang")) {
                    this.lang = args[++index];
                    continue;
                }
                if (!args[index].equals("-snmpconfig")) continue;
                // Parses the whole credential string and also takes the target host from it as the
                // address to preselect.
                this.initialSnmpConfig = new DeviceCredentialsEntry();
                this.initialSnmpConfig.fromString(args[++index]);
                this.ipAddressEntry1 = this.initialSnmpConfig.getTarget().getHostAddress();
                this.ipAddressSelectedIndex = 0;
            } while (true);
        }
        catch (Exception exception) {
            System.err.println(Utilities.getString("unknownOrWrongArg") + exception);
            this.usage();
            this.exit(-1);
        }
    }

    /**
     * Parses a credential string, switches the panel's protocol to SNMP, copies the credentials
     * into the first configuration entry, then appends the host to the address combo and selects
     * it. It touches Swing components, so it belongs on the event dispatch thread.
     */
    public void setHostAndConfig(String config) {
        DeviceCredentialsEntry deviceCredentialsEntry = new DeviceCredentialsEntry();
        deviceCredentialsEntry.fromString(config);
        this.snmpViewer.getProtocolConfiguration().setProtocol("SNMP");
        this.getSnmpViewer().getSnmpConfigurationEntry1().set(deviceCredentialsEntry);
        JIncrementComboBox jIncrementComboBox = this.getSnmpViewer().getIpAddressComboBox();
        String hostAddress = deviceCredentialsEntry.getTarget().getHostAddress();
        jIncrementComboBox.addItemAtEnd(hostAddress);
        jIncrementComboBox.setSelectedItem(hostAddress);
    }

    /**
     * Runs setHostAndConfig directly when already on the event dispatch thread; otherwise it
     * blocks in invokeAndWait until the update is done, and failures inside come back as
     * InvocationTargetException.
     */
    public void setHostAndConfigInGuiThread(final String target) throws InterruptedException, InvocationTargetException {
        if (SwingUtilities.isEventDispatchThread()) {
            this.setHostAndConfig(target);
        } else {
            SwingUtilities.invokeAndWait(new Runnable(){

                public void run() {
                    SnmpBrowserHiVision.this.setHostAndConfig(target);
                }
            });
        }
    }

    public static void setTargetHost(String config) {
        theBrowser.setHostAndConfig(config);
    }

    /**
     * Restores the frame with state 0 (Frame.NORMAL) when showing it and iconifies it with state 1
     * (Frame.ICONIFIED) when hiding it; only showing brings it to the front.
     */
    public static void setSingletonVisible(Boolean visible) {
        theBrowser.setVisible(visible);
        theBrowser.setState(visible.booleanValue() ? 0 : 1);
        if (visible.booleanValue()) {
            theBrowser.toFront();
        }
    }

    /**
     * After this call the static helpers other than isSingletonSet fail until a new browser is
     * constructed.
     */
    public static void disposeSingleton() {
        theBrowser.dispose();
        theBrowser = null;
    }

    public static Boolean isSingletonSet() {
        return theBrowser != null;
    }

    private void usage() {
        System.err.println("" + Utilities.getString("usage1") + "-a" + " <" + Utilities.getString("usage3") + ">\n" + "-getC" + " <" + Utilities.getString("usage4") + ">\n" + "-setC" + " <" + Utilities.getString("usage5") + ">\n" + "-portNo" + " <" + Utilities.getString("usage6") + ">\n" + "-timeout" + " <" + Utilities.getString("usage7") + ">\n" + "-retry" + " <" + Utilities.getString("usage8") + ">\n" + "-mibDir" + " <" + Utilities.getString("usage9") + ">\n");
    }

    @Override
    public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
        this.resetEditor();
    }

    /**
     * Chooses a value editor for the OID selected in the tree. Attributes with an InetAddress
     * dependency get an InetAddrEditor built from the enum of the related type attribute, enum
     * syntaxes get a combo box, other ObjectTypes get a text field formatted by their syntax, and
     * anything else, including unknown OIDs, gets a plain ASCII text field. The set buttons are
     * enabled only for writable attributes.
     */
    private void resetEditor() {
        Editor editor = null;
        String selectedMibObjectID = this.getMibTreeViewer1().getSelectedMibObjectID();
        if (selectedMibObjectID != null) {
            this.getSnmpViewer().MIBObjectIDTextFieldSetText(selectedMibObjectID);
            MibAttribute mibAttribute = this.mib.getMibAttribute(new Oid(selectedMibObjectID));
            ObjectType objectType = null;
            if (MIBUtils.hasInetAddressDependency(mibAttribute)) {
                MibAttribute attribute = mibAttribute;
                if (MIBUtils.isInetAddress(mibAttribute)) {
                    // When the selected attribute is itself the address, the enum is taken from
                    // the attribute it depends on instead.
                    attribute = MIBUtils.getInetAddressDependency(mibAttribute);
                }
                editor = new InetAddrEditor(((ObjectType)attribute).getSyntax().getEnum());
            } else if (mibAttribute != null && mibAttribute instanceof ObjectType && ((ObjectType)mibAttribute).getSyntax().isEnum()) {
                editor = new ComboBoxEditor<>(((ObjectType)mibAttribute).getSyntax().getEnum());
                objectType = (ObjectType)mibAttribute;
            } else if (mibAttribute != null && mibAttribute instanceof ObjectType) {
                editor = new TextFieldEditor<>(new ExMIBFormatHiVision(((ObjectType)mibAttribute).getSyntax()));
                objectType = (ObjectType)mibAttribute;
            } else {
                editor = new TextFieldEditor<>(new TextFieldFormat.ASCIIFormat(0));
            }
            this.getSnmpViewer().getSetButton().setEnabled(mibAttribute != null && mibAttribute.isWriteable());
            this.getSnmpViewer().getSetWithSpinLockButton().setEnabled(mibAttribute != null && mibAttribute.isWriteable());
            // The new editor gets the preferred size of the one it replaces so the panel layout
            // does not jump, and it is swapped in only when the viewer already has an editor;
            // objectType stays null for the InetAddress and ASCII cases.
            if (editor != null && this.getSnmpViewer().getSetEditor() != null) {
                Dimension dimension = this.getSnmpViewer().getSetEditor().getComponent().getPreferredSize();
                editor.getComponent().setMinimumSize(dimension);
                editor.getComponent().setPreferredSize(dimension);
                this.getSnmpViewer().setSetEditor(objectType, editor);
            }
        }
    }

    private void showAboutMenuDialog() {
        SwingUtilities3.showAboutDialog(this, new String[][]{{"About", "/com/renvaza/network/snmp/components/about.html"}});
    }

    /**
     * The lazy getters return the same instance on every call, so comparing the source with
     * getFindMenuItem() and the others matches the items already placed in the menus.
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        if (actionEvent.getSource() == this.scriptMenuItem) {
            return;
        }
        if (actionEvent.getSource() == this.showMessagesMenuItem) {
            this.getSnmpViewer().setMessageAreaDisplayed(this.showMessagesMenuItem.isSelected());
        } else if (actionEvent.getSource() == this.getFindMenuItem()) {
            this.getMibTreeViewer1().showSearchDialog();
        } else if (actionEvent.getSource() == this.getSnmpConfigMenuItem()) {
            this.getSnmpViewer().startSnmpConfig();
        } else if (actionEvent.getSource() == this.snmpV3Configuration) {
            this.getSnmpViewer().showSNMPv3Configuration();
        } else if (actionEvent.getSource() == this.getAboutMenuItem()) {
            this.showAboutMenuDialog();
        } else if (actionEvent.getSource() == this.mibMenu) {
            // Packs and raises the existing mib manager window; it is built once in the
            // constructor and reused for every opening.
            this.mibManager.pack();
            this.mibManager.toFront();
            this.mibManager.repaint();
            this.mibManager.setVisible(true);
        } else if (actionEvent.getSource() == this.getViewDescribeMenu()) {
            this.getMibTreeViewer1().showDescriptionOfSelectedMibAttribute();
        } else if (actionEvent.getSource() == this.getFileSaveAsMenu()) {
            this.getSnmpViewer().saveButtonDoClick(1);
        } else if (actionEvent.getSource() == this.getExitMenuItem()) {
            this.exit(0);
        } else if (actionEvent.getSource() == this.getStartProtocolMenuItem()) {
            this.startProtocol();
        } else if (actionEvent.getSource() == this.getStopProtocolMenuItem()) {
            this.stopProtocol();
        }
    }

    /**
     * Creates the chooser on first use with "snmp.log" preselected; reusing it keeps the last
     * chosen directory between capture sessions.
     */
    private JFileChooser getFileChooser() {
        if (this.chooser == null) {
            this.chooser = new JFileChooser();
            this.chooser.setSelectedFile(new File("snmp.log"));
        }
        return this.chooser;
    }

    /**
     * Opens the chosen file in append mode, so an existing log is extended rather than
     * overwritten. A result of 0 is JFileChooser.APPROVE_OPTION, and cancelling leaves everything
     * unchanged. Swapping the enabled state of the two menu items means stop can only be chosen
     * while a writer is open.
     */
    private void startProtocol() {
        try {
            if (this.getFileChooser().showOpenDialog(this) == 0) {
                this.captureFile = this.getFileChooser().getSelectedFile();
                this.captureOutputStream = new FileWriter(this.captureFile.getPath(), true);
                this.getSnmpViewer().setCaptureStream(this.captureOutputStream);
                this.getStartProtocolMenuItem().setEnabled(false);
                this.getStopProtocolMenuItem().setEnabled(true);
            }
        }
        catch (IOException iOException) {
            JOptionPane.showMessageDialog(this, Utilities.getString("fileNotFound") + iOException);
        }
    }

    private void stopProtocol() {
        try {
            // The writer is closed first, so the viewer is told to drop it only after a clean
            // close; if close throws, the menu states stay as they were and the user can try
            // again.
            this.captureOutputStream.close();
            this.captureOutputStream = null;
            this.getSnmpViewer().setCaptureStream(this.captureOutputStream);
            this.getStartProtocolMenuItem().setEnabled(true);
            this.getStopProtocolMenuItem().setEnabled(false);
        }
        catch (IOException iOException) {
            JOptionPane.showMessageDialog(this, Utilities.getString("captStreamException") + iOException);
        }
    }

    private JMenu getEditMenu() {
        if (this.editMenu == null) {
            this.editMenu = new JMenu(Utilities.getString("edit"));
            this.editMenu.setMnemonic('E');
            this.editMenu.add(this.getFindMenuItem());
            this.editMenu.add(this.getSnmpConfigMenuItem());
            this.snmpV3Configuration = new JMenuItem(Utilities.getString("mgmtSNMPv3"));
            this.snmpV3Configuration.addActionListener(this);
            this.editMenu.add(this.snmpV3Configuration);
        }
        return this.editMenu;
    }

    private JMenuItem getExitMenuItem() {
        if (this.exitMenuItem == null) {
            this.exitMenuItem = new JMenuItem(Utilities.getString("quit"));
            // Key code 81 is KeyEvent.VK_Q and modifier 2 is the Ctrl mask, so Ctrl+Q quits.
            this.exitMenuItem.setAccelerator(KeyStroke.getKeyStroke(81, 2, false));
            this.exitMenuItem.addActionListener(this);
        }
        return this.exitMenuItem;
    }

    private JMenuItem getStartProtocolMenuItem() {
        if (this.startProtocolMenuItem == null) {
            this.startProtocolMenuItem = new JMenuItem(Utilities.getString("startProt"));
            this.startProtocolMenuItem.addActionListener(this);
        }
        return this.startProtocolMenuItem;
    }

    private JMenuItem getStopProtocolMenuItem() {
        if (this.stopProtocolMenuItem == null) {
            this.stopProtocolMenuItem = new JMenuItem(Utilities.getString("stopProt"));
            this.stopProtocolMenuItem.addActionListener(this);
            // Starts disabled because no capture is running when the window opens.
            this.stopProtocolMenuItem.setEnabled(false);
        }
        return this.stopProtocolMenuItem;
    }

    private JMenuItem getFindMenuItem() {
        if (this.findMenuItem == null) {
            this.findMenuItem = new JMenuItem(Utilities.getString("find") + "...");
            // Key code 70 is KeyEvent.VK_F, giving Ctrl+F for the search dialog.
            this.findMenuItem.setAccelerator(KeyStroke.getKeyStroke(70, 2, false));
            this.findMenuItem.addActionListener(this);
        }
        return this.findMenuItem;
    }

    private JMenuItem getSnmpConfigMenuItem() {
        if (this.snmpConfigMenuItem == null) {
            this.snmpConfigMenuItem = new JMenuItem(Utilities.getString("snmpConf"));
            this.snmpConfigMenuItem.addActionListener(this);
        }
        return this.snmpConfigMenuItem;
    }

    private JMenu getFileMenu() {
        if (this.ivjFileMenu == null) {
            this.ivjFileMenu = new JMenu(Utilities.getString("file"));
            this.ivjFileMenu.setMnemonic('f');
            // The mnemonic 108 is the character 'l'; this item's listener is attached later in
            // initConnections, because the field is only created here.
            this.mibMenu = new JMenuItem(Utilities.getString("manager"), 108);
            this.ivjFileMenu.add(this.mibMenu);
            this.ivjFileMenu.add(this.getFileSaveAsMenu());
            this.ivjFileMenu.add(this.getStartProtocolMenuItem());
            this.ivjFileMenu.add(this.getStopProtocolMenuItem());
            this.ivjFileMenu.add(new JSeparator());
            this.ivjFileMenu.add(this.getExitMenuItem());
        }
        return this.ivjFileMenu;
    }

    private JMenuItem getFileSaveAsMenu() {
        if (this.ivjFileSaveAsMenu == null) {
            // The mnemonic 115 is 's' and key code 83 is KeyEvent.VK_S, so Ctrl+S saves; the
            // listener is added in initConnections.
            this.ivjFileSaveAsMenu = new JMenuItem(Utilities.getString("saveAs"), 115);
            this.ivjFileSaveAsMenu.setAccelerator(KeyStroke.getKeyStroke(83, 2, false));
        }
        return this.ivjFileSaveAsMenu;
    }

    private JSplitPane getJSplitPane1() {
        if (this.ivjJSplitPane1 == null) {
            // Orientation 0 is JSplitPane.VERTICAL_SPLIT, so the "left" component, the tree, sits
            // on top and the SNMP panel sits below it, with the divider 200 pixels from the top.
            this.ivjJSplitPane1 = new JSplitPane(0);
            this.getJSplitPane1().setDividerLocation(200);
            this.getJSplitPane1().add(this.getMibTreeViewer1(), "left");
            this.getJSplitPane1().add(this.getSnmpViewer(), "right");
        }
        return this.ivjJSplitPane1;
    }

    private MibTreeViewerHiVision getMibTreeViewer1() {
        return this.ivjMibTreeViewer1;
    }

    private SnmpViewerHiVision getSnmpViewer() {
        return this.snmpViewer;
    }

    private JMenuItem getViewDescribeMenu() {
        if (this.ivjViewDescribeMenu == null) {
            this.ivjViewDescribeMenu = new JMenuItem(Utilities.getString("showAttr"), 115);
        }
        return this.ivjViewDescribeMenu;
    }

    private JCheckBoxMenuItem getNamespaceVisibleCheckBox() {
        if (this.namespaceVisibleCheckBox == null) {
            this.namespaceVisibleCheckBox = new JCheckBoxMenuItem(Utilities.getString("showSpace"));
            // Starts in the same state as the tree viewer so that the first toggle does not invert
            // the actual visibility.
            this.namespaceVisibleCheckBox.setSelected(this.getMibTreeViewer1().isNamespaceVisible());
        }
        return this.namespaceVisibleCheckBox;
    }

    private void createHelpBroker() {
    }

    private JMenu getHelpMenu() {
        if (this.helpMenu == null) {
            this.helpMenu = new JMenu(Utilities.getString("help"));
            new JMenuItem(Utilities.getString("docu"));
            this.helpMenu.add(this.getAboutMenuItem());
        }
        return this.helpMenu;
    }

    private JMenuItem getAboutMenuItem() {
        if (this.aboutMenuItem == null) {
            this.aboutMenuItem = new JMenuItem(Utilities.getString("about"));
            this.aboutMenuItem.addActionListener(this);
        }
        return this.aboutMenuItem;
    }

    private JMenu getViewMenu() {
        if (this.ivjViewMenu == null) {
            this.ivjViewMenu = new JMenu(Utilities.getString("view"));
            this.ivjViewMenu.setMnemonic('v');
            this.ivjViewMenu.add(this.getViewDescribeMenu());
            this.ivjViewMenu.add(this.getNamespaceVisibleCheckBox());
        }
        return this.ivjViewMenu;
    }

    /**
     * Must run after the menus are built, because mibMenu is only assigned inside getFileMenu and
     * would still be null before that.
     */
    private void initConnections() {
        this.mibMenu.addActionListener(this);
        this.getViewDescribeMenu().addActionListener(this);
        this.getNamespaceVisibleCheckBox().addItemListener(this);
        this.getFileSaveAsMenu().addActionListener(this);
        this.getExitMenuItem().addActionListener(this);
        this.getMibTreeViewer1().getJTree1().addTreeSelectionListener(this);
    }

    /**
     * Sizes the frame to 780 pixels wide and the full usable screen height, builds the File, Edit
     * and View menus and the split pane, then applies the command-line settings.
     */
    private void initialize() {
        this.setTitle(Utilities.getString("browser"));
        this.setSize(780, GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().height);
        JMenuBar jMenuBar = null;
        this.setJMenuBar(jMenuBar = new JMenuBar());
        jMenuBar.add(this.getFileMenu());
        jMenuBar.add(this.getEditMenu());
        jMenuBar.add(this.getViewMenu());
        this.getContentPane().add(this.getJSplitPane1(), "Center");
        this.initConnections();
        this.getSnmpViewer().setSaveButtonVisible(false);
        // The full -snmpconfig entry is applied first, so the single-value flags below override
        // its fields whatever their order on the command line; for example "-snmpconfig X -portNo
        // 1161" ends with port 1161 even if X names another port.
        if (this.initialSnmpConfig != null) {
            this.getSnmpViewer().getSnmpConfigurationEntry1().set(this.initialSnmpConfig);
        }
        if (this.getC != null) {
            this.getSnmpViewer().getSnmpConfigurationEntry1().setGetCommunity(this.getC);
        }
        if (this.setC != null) {
            this.getSnmpViewer().getSnmpConfigurationEntry1().setSetCommunity(this.setC);
        }
        if (this.retry != null) {
            this.getSnmpViewer().getSnmpConfigurationEntry1().setRetries(this.retry);
        }
        if (this.timeout != null) {
            this.getSnmpViewer().getSnmpConfigurationEntry1().setTimeOut(this.timeout);
        }
        if (this.portNo != null) {
            this.getSnmpViewer().getSnmpConfigurationEntry1().setPort(this.portNo);
        }
        this.setupParameters();
        snmpViewer.initConnection();
    }

    /**
     * Only the namespace check box is registered with this listener, and it mirrors the box's new
     * selected state onto the tree.
     */
    public void itemStateChanged(ItemEvent itemEvent) {
        if (itemEvent.getSource() == this.getNamespaceVisibleCheckBox()) {
            this.getMibTreeViewer1().setNamespaceVisible(this.getNamespaceVisibleCheckBox().isSelected());
        }
    }

    /**
     * The frame is built inside the runnable passed to Threadtools, and any exception during
     * look-and-feel setup or construction is shown in a dialog before the process exits with -1.
     */
    public static void main(String[] args) {
        Threadtools.invokeLaterOrRun(new Runnable(){

            public void run() {
                try {
                    LookAndFeelHelper.setLookAndFeel();
                    new SnmpBrowserHiVision(args).setVisible(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(null, Utilities.getString("cantStartBrowser") + e, Utilities.getString("startFail"), JOptionPane.INFORMATION_MESSAGE);
                    System.exit(-1);
                }
            }
        });
    }

    /**
     * Appends each non-null address entry to the combo and selects the stored index. Each of the
     * two groups swallows its own exceptions, so a bad index or directory does not stop the rest
     * of the setup or the MIB loading.
     */
    private void setupParameters() {
        try {
            if (this.ipAddressEntry1 != null) {
                this.getSnmpViewer().getIpAddressComboBox().addItemAtEnd(this.ipAddressEntry1);
            }
            if (this.ipAddressEntry2 != null) {
                this.getSnmpViewer().getIpAddressComboBox().addItemAtEnd(this.ipAddressEntry2);
            }
            if (this.ipAddressEntry3 != null) {
                this.getSnmpViewer().getIpAddressComboBox().addItemAtEnd(this.ipAddressEntry3);
            }
            if (this.ipAddressEntry4 != null) {
                this.getSnmpViewer().getIpAddressComboBox().addItemAtEnd(this.ipAddressEntry4);
            }
            // ipAddressSelectedIndex is an int field and defaults to 0, so index 0 is selected
            // even when no -a flag was given.
            if (this.ipAddressSelectedIndex != -1) {
                this.getSnmpViewer().getIpAddressComboBox().setSelectedIndex(this.ipAddressSelectedIndex);
            }
        }
        catch (Exception exception) {
        }
        try {
            if (this.mibfileChooserCurrentDirectory != null) {
                this.mibManager.setCurrentDirectory(this.mibfileChooserCurrentDirectory);
            }
            if (this.logfileChooserCurrentDirectory != null) {
                this.getSnmpViewer().setLogFileDefaultDirectory(this.logfileChooserCurrentDirectory);
            }
        }
        catch (Exception exception) {
        }
        // loadMibs only queues the work and returns at once, so showDefaultAttribute runs before
        // the background load has started.
        this.loadMibs();
        this.getMibTreeViewer1().showDefaultAttribute();
    }

    /**
     * Hops onto the event dispatch thread to show the wait cursor (predefined type 3,
     * Cursor.WAIT_CURSOR), then does the slow MIB parsing on a new thread so the window stays
     * responsive.
     */
    protected void loadMibs() {
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                SnmpBrowserHiVision.this.setCursor(Cursor.getPredefinedCursor(3));
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // With -mibDir given, the semicolon-separated list is passed to the
                            // manager; otherwise the manager falls back to its no-argument setup.
                            if (SnmpBrowserHiVision.this.mibDirectorys != null && !SnmpBrowserHiVision.this.mibDirectorys.isEmpty()) {
                                SnmpBrowserHiVision.this.mibManager.setDynamicInternalMibData(SnmpBrowserHiVision.this.mibDirectorys);
                            } else {
                                SnmpBrowserHiVision.this.mibManager.setDynamicInternalMibData();
                            }
                            SnmpBrowserHiVision.this.mibManager.loadAllInternalMIBs();
                        }
                        finally {
                            // Runs in finally and goes back through the event queue, so the cursor
                            // is reset on the GUI thread even when loading throws.
                            EventQueue.invokeLater(new Runnable(){

                                public void run() {
                                    SnmpBrowserHiVision.this.setCursor(null);
                                }
                            });
                        }
                    }
                });
                thread.start();
            }
        });
    }

    /**
     * Routes through systemExit so that subclasses can override either step.
     */
    protected void exit(int status) {
        this.systemExit(status);
    }

    /**
     * System.exit does not return when it succeeds. If it throws, for example a SecurityException
     * when exiting is not allowed, the catch returns and the finally block still clears the global
     * Mib and the singleton and disposes the frame, leaving the process running without the
     * window.
     */
    protected void systemExit(int status) {
        try {
            System.exit(status);
        }
        catch (Exception exception) {
            return;
        }
        finally {
            Mib.setMib(null);
            theBrowser = null;
            this.dispose();
        }
    }
}
