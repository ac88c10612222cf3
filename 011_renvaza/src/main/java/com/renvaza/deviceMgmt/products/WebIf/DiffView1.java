/*
 * Shows two saved device configurations side by side and lets the user step through where they
 * differ. performPreInit loads each file into its own simulated agent, then init builds two tree
 * books over the same table of contents, keeps only the left navigation tree visible and mirrors
 * its selection onto the right book. Dialogs of the left model get the right agent as their
 * default agent, and every page lookup in that model refills a shared delta table with the sorted
 * attribute differences. The up and down buttons move through that table's rows and, past either
 * end, search the left tree in preorder for the next page whose configuration differs. Selecting a
 * table row highlights that attribute on the current page of both books.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import com.renvaza.common.components.treebook.DefaultMutableTreeBookNode;
import com.renvaza.common.components.treebook.JTreeBook;
import com.renvaza.common.utils.DataLoader;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidException;
import com.renvaza.demoAgent.basic.RenvazaDaemon;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.dialog.WebDialogInterface;
import com.renvaza.deviceMgmt.dialog2.Dialog2Utilities;
import com.renvaza.deviceMgmt.products.WebIf.toc.TOC;
import com.renvaza.deviceMgmt.products.WebIf.toc.TOCItem;
import com.renvaza.deviceMgmt.statusBar.ConfigElement;
import com.renvaza.deviceMgmt.statusBar.DeviceStatusElement;
import com.renvaza.deviceMgmt.statusBar.ErrorDetectionElement;
import com.renvaza.deviceMgmt.statusBar.StatusBar;
import com.renvaza.deviceMgmt.statusBar.SystemInfoElement;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.mib.ObjectName;
import com.renvaza.network.snmp.SnmpConfigurationEntry;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntryException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class DiffView1 extends ManagementView {
    /**
     * Result of the sysUpTime probe in init. Both agents share this field, so after performPreInit
     * it holds the right file's outcome. It picks the online or offline start page name and,
     * negated, becomes the offline flag of each tree book model.
     */
    private Boolean online;
    private com.renvaza.deviceMgmt.products.WebIf.GUIActions actions;
    private String startPage = "system";
    private StatusBar statusBar = new StatusBar();
    private AgentModel rightAgent;
    /**
     * Columns are read back by position: column 0 holds the ObjectName used by selectAttribute and
     * column 2 the index text it parses into an Oid. Rows are added only by the left model's
     * getComponent.
     */
    private DefaultTableModel deltaTableModel = new DefaultTableModel(new Object[] {"Attributename", "Name", "Index",
            "Reason", "Left", "Right"}, 0);
    private JTable diffTable;
    private JTreeBook leftTreeBook;
    private JTreeBook rightTreeBook;
    /**
     * Row of deltaTableModel that the up/down buttons last moved to. It is cleared whenever a left
     * page fills the table, and set to the first or last row when showDifference switches pages.
     */
    private Integer changeIndex = 0;
    private String leftFilename;
    private String rightFilename;

    /**
     * Must run off the event dispatch thread. It reads both configuration files named in the
     * arguments and builds one agent for each, storing the left one in the inherited agent field.
     */
    public void performPreInit(SnmpConfigurationEntry entry, ProductDefaults.Type type, String oemSpecificProductName, Properties arguments)
            throws Exception {
        assert EventQueue.isDispatchThread() == false;

        leftFilename = arguments.getProperty(ManagementView.CONFIG_URL_LEFT);
        rightFilename=arguments.getProperty(ManagementView.CONFIG_URL_RIGHT);
        agent = init(new FileInputStream(new File(leftFilename)), entry, type);
        rightAgent = init(new FileInputStream(new File(rightFilename)), entry, type);
    }

    /**
     * The stream feeds a new daemon, and that daemon backs an AgentModel that the OEM-selectable
     * ProductDefaults configures. The agent gets its own clone of the SNMP entry, so the two
     * agents do not share one. The product id table is refreshed before initAgent and the security
     * tables are set up after it. Finally a sysUpTime scalar read decides online; a
     * MibTableEntryException there means offline.
     */
    private AgentModel init(InputStream config, SnmpConfigurationEntry entry, ProductDefaults.Type type) throws Exception {
        RenvazaDaemon demoAgent = new RenvazaDaemon();
        demoAgent.init(config, null);
        AgentModel newAgent = new AgentModel(demoAgent);
        ProductDefaults productDefaults = (ProductDefaults)CompanyDefaults.getOEMObject("product.default.class", new ProductDefaults());
        productDefaults.setupAgent(newAgent, type, null);
        newAgent.setSnmpConfig((SnmpConfigurationEntry) entry.clone());

        MibTable table = new DefaultMibTable(newAgent, new String[] { "hm2DevMgmtProductId" });
        table.refreshTable();
        initAgent(newAgent);
        newAgent.getSecurityModel().initSecurityTables();
        table = new DefaultMibTable(newAgent, new String[] { "sysUpTime" });
        table.refreshTable();
        try {
            table.getScalarEntry();
            online = true;
        } catch (MibTableEntryException e) {
            online = false;
        }
        return newAgent;
    }

    /**
     * The top pane holds the left navigation tree, the up/down buttons and the delta table. Below
     * it sits a split of both tree books, each labelled with its file name. Relies on
     * performPreInit having set online, agent and rightAgent.
     */
    public void init(ViewResource viewResource, TOCItem rootEntry) throws Exception {
        JPanel webIfSplit = new JPanel(new GridLayout());
        startPage = online ? ((TOC) rootEntry.getParent()).getStartElement().getOnlineName() :
                ((TOC) rootEntry.getParent()).getStartElement().getOfflineName();
        // Each tree book takes the GUIActions instance current when it is built, so the
        // reassignment before the right book gives the two books separate instances.
        actions = new GUIActions();
        // The table must exist before the left model is created, since that model's getComponent
        // clears the table's selection on every page lookup.
        diffTable = new JTable(deltaTableModel);
        diffTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        leftTreeBook = createLeftTreeBook(createTreeBookModel(rootEntry, viewResource, agent, rightAgent));
        // The left book's navigation tree is moved into the top pane, and both books get an empty
        // panel in its place, so one tree drives both page areas.
        Component c = leftTreeBook.getSplitPane().getLeftComponent();
        leftTreeBook.getSplitPane().setLeftComponent(new JPanel());
        addWebIfGUI(webIfSplit, leftTreeBook, leftFilename);
        actions = new GUIActions();
        rightTreeBook = createRightTreeBook(createTreeBookModel(rootEntry, viewResource, rightAgent, null));
        rightTreeBook.getSplitPane().setLeftComponent(new JPanel());
        addWebIfGUI(webIfSplit, rightTreeBook, rightFilename);
        JPanel diffPane = new JPanel(new GridBagLayout());
        diffPane.add(c,
                new GridBagConstraintsExt(new Point(0, 0), new GridBagConstraintsExt.Weight(0.2, 0),
                        GridBagConstraintsExt.Fill.both
                )
        );
        JButton upButton = new JButton(DataLoader.getImage("/data/image/arrow_up_green.png"));
        JButton downButton = new JButton(DataLoader.getImage("/data/image/arrow_down_green.png"));
        downButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showDifference(true);
            }
        });
        upButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showDifference(false);
            }
        });
        JPanel buttonPanel = new JPanel(new GridLayout(1, 2));
        buttonPanel.add(upButton);
        buttonPanel.add(downButton);
        diffPane.add(buttonPanel, new GridBagConstraintsExt(new Point(0, 1)));
        diffPane.add(new JScrollPane(diffTable),
                new GridBagConstraintsExt(new Point(1, 0), new Dimension(2, 1), new GridBagConstraintsExt.Weight(0.8, 1.0),
                        GridBagConstraintsExt.Fill.both
                )
        );
        JSplitPane completeDiffPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, diffPane, webIfSplit);
        // Once a selection settles, each row in the changed range other than the selected one is
        // unhighlighted on both current pages, and then the selected row, if any, is highlighted.
        // The row count check skips indices of rows that no longer exist after the table was
        // refilled.
        diffTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting()) {
                    return;
                }

                int selectedRow = diffTable.getSelectedRow();

                for (int row = e.getFirstIndex(); row <= e.getLastIndex(); row++) {
                    if (row != selectedRow && row < diffTable.getRowCount()) {
                        selectAttribute(row, false);
                    }
                }

                if (selectedRow != -1) {
                    selectAttribute(selectedRow, true);
                }
            }
        });
        completeDiffPane.setDividerLocation(0.5);
        // Copies each new lead selection of the left tree onto the right tree, so both books show
        // the page for the same TOC node.
        leftTreeBook.getTree().addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equals("leadSelectionPath")) {
                    TreePath tp = (TreePath) evt.getNewValue();
                    rightTreeBook.getTree().setLeadSelectionPath(tp);
                    rightTreeBook.getTree().setSelectionPath(tp);
                }
            }
        }
        );
        mainPanel = completeDiffPane;
    }

    /**
     * Takes the attribute from column 0 and its index from column 2 of the given row, and applies
     * the same highlight state to the current page of both books.
     */
    private void selectAttribute(int row, boolean select) throws OidException {
        ObjectName objectName = (ObjectName) deltaTableModel.getValueAt(row, 0);
        Oid index = new Oid(deltaTableModel.getValueAt(row, 2).toString());
        selectAttribute(leftTreeBook.getCurrentPage(), objectName, index, select);
        selectAttribute(rightTreeBook.getCurrentPage(), objectName, index, select);
    }

    /**
     * Pages that are not web dialogs have no attributes to highlight and are skipped.
     */
    private static void selectAttribute(Component component, ObjectName objectName, Oid index, boolean select) {
        if (component instanceof WebDialogInterface) {
            if (select) {
                ((WebDialogInterface) component).selectAttribute(objectName, index, true);
            } else {
                ((WebDialogInterface) component).selectAttribute(objectName, index, false);
            }
        }
    }

    /**
     * Moves within the current page's delta table first. Past its end, it walks the left tree in
     * preorder to the next or previous node whose dialog differs from its default configuration.
     * Example: with three rows and changeIndex 1, down selects row 2. A further down fails the 3 <
     * 3 test and starts the tree walk. Up at row 0 walks backward and lands on the last row of the
     * page it finds.
     */
    private void showDifference(boolean next) {
        if ((next && (changeIndex +1) < diffTable.getRowCount()) || (!next && changeIndex > 0)) {
            changeIndex = changeIndex + (next ? 1 : -1);
            diffTable.getSelectionModel().setSelectionInterval(changeIndex, changeIndex);
        } else {
            boolean configUnchanged = true;
            boolean endOfTree = false;
            TreePath currentSelectionPath = leftTreeBook.getTree().getSelectionPath();
            DefaultMutableTreeNode nextNode = (DefaultMutableTreeNode) currentSelectionPath.
                    getLastPathComponent();
            // Nodes without a web dialog leave configUnchanged at true, because the loop stops at
            // the first false, so they are passed over. Each getComponent call here also refills
            // the delta table for the node it visits.
            do {
                nextNode = next ? nextNode.getNextNode() : nextNode.getPreviousNode();
                if (nextNode == null) {
                    endOfTree = true;
                } else {
                    Component c = leftTreeBook.getModel().getComponent(nextNode);
                    if (c instanceof WebDialogInterface) {
                        WebDialogInterface webdialog = (WebDialogInterface) c;
                        AgentTreeBookModel.UserObject uo = (AgentTreeBookModel.UserObject) nextNode.
                                getUserObject();
                        if (uo.item.getDialogName().equals("vlanCurrent")) {
                            System.out.println();
                        }
                        configUnchanged = webdialog.isEqualToDefaultConfig();
                        System.out.println(
                                "Dialog: " + uo.item.getDialogName() + " has " + (configUnchanged ? "NO" : "") +
                                        " changes");
                    }
                }
            }while (configUnchanged && !endOfTree);

            if (endOfTree) {
                // Looking up the current page again refills the delta table with that page's rows,
                // replacing those left by the pages the walk visited. It also resets changeIndex
                // to -1, so the next down press starts at row 0.
                leftTreeBook.getModel().getComponent((TreeNode) currentSelectionPath.getLastPathComponent());
                JOptionPane.showMessageDialog(leftTreeBook, "No more differences");
                // Only a backward search that runs off the start resets both trees to the root. A
                // forward search leaves the current page selected.
                if (!next) {
                    TreePath tp = new TreePath(leftTreeBook.getTree().getModel().getRoot());
                    leftTreeBook.getTree().setLeadSelectionPath(tp);
                    leftTreeBook.getTree().setSelectionPath(tp);
                    leftTreeBook.getTree().scrollPathToVisible(tp);
                    rightTreeBook.getTree().setLeadSelectionPath(tp);
                    rightTreeBook.getTree().setSelectionPath(tp);
                }
            } else {
                // The delta table already holds this node's rows from the walk's getComponent
                // call. So the selection starts at its first row going forward, or at its last row
                // going backward.
                TreePath tp = new TreePath(nextNode.getPath());
                leftTreeBook.getTree().setLeadSelectionPath(tp);
                leftTreeBook.getTree().setSelectionPath(tp);
                leftTreeBook.getTree().scrollPathToVisible(tp);
                rightTreeBook.getTree().setLeadSelectionPath(tp);
                rightTreeBook.getTree().setSelectionPath(tp);
                changeIndex = next ? 0 : diffTable.getRowCount()-1;
                diffTable.getSelectionModel().setSelectionInterval(changeIndex, changeIndex);
            }
        }
    }

    /**
     * Each book goes into its own cell of the caller's GridLayout, with a raised label naming its
     * file above it.
     */
    private static void addWebIfGUI(JPanel webIfSplit, JTreeBook book, String filename) {
        JPanel p = new JPanel(new BorderLayout());
        webIfSplit.add(p);
        p.add("Center", book);
        JLabel l = new JLabel(filename);
        l.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        p.add("North", l);
    }

    /**
     * A non-null anotherAgent marks the left model: its dialogs get that agent as default agent
     * and its page lookups fill the delta table. The right model passes null and leaves the table
     * alone.
     */
    private AgentTreeBookModel createTreeBookModel(TOCItem rootEntry, ViewResource viewResource, AgentModel agent,
                                                   final AgentModel anotherAgent) {
        AgentTreeBookModel treeBookModel = new AgentTreeBookModel(rootEntry, !online) {
            // Runs when a page is first shown. Left dialogs get the other agent as default before
            // loading, and each web dialog loads synchronously and then switches to snapshot mode.
            protected void initFirstVisible(JComponent oo) {
                if (oo instanceof WebDialogInterface) {
                    WebDialogInterface webdialog = (WebDialogInterface) oo;
                    if (anotherAgent != null) { webdialog.setDefaultAgent(anotherAgent); }
                    webdialog.loadSynchron();
                    webdialog.enabledSnapshotMode();
                }
            }

            // Each page lookup in the left model discards the table's rows and selection and sets
            // changeIndex to -1. It refills the table only when the dialog differs from its
            // default configuration, so a page without differences leaves the table empty.
            public JComponent getComponent(TreeNode entry) {
                JComponent c = super.getComponent(entry);

                if (anotherAgent != null && c instanceof WebDialogInterface) {
                    WebDialogInterface webdialog = (WebDialogInterface) c;
                    diffTable.clearSelection();
                    deltaTableModel.getDataVector().clear();
                    changeIndex = -1;

                    if (!webdialog.isEqualToDefaultConfig()) {
                        List<MibTable.Delta> diffList = new ArrayList<MibTable.Delta>();
                        webdialog.getDifference(diffList);
                        // Sorts by the attribute name's text. String.valueOf turns a null name
                        // into "null" instead of throwing.
                        Collections.sort(diffList, new Comparator<MibTable.Delta>() {
                            public int compare(MibTable.Delta o1, MibTable.Delta o2) {
                                return String.valueOf(o1.getAttributeName().getName()).compareTo(
                                        String.valueOf(o2.getAttributeName().getName()));
                            }
                        }
                        );
                        for (MibTable.Delta delta : diffList) {
                            String name;
                            try {
                                // An attribute with no display string in the resources is shown as
                                // n/a, and filling the table goes on.
                                name = Dialog2Utilities.getMibString(delta.getAttributeName().getName());
                            } catch (MissingResourceException mre) {
                                name = "n/a";
                            }
                            // Each row stores the index as text, while the ObjectName itself stays
                            // in column 0 so selection can use it directly.
                            deltaTableModel.addRow(new Object[] { delta.getAttributeName(), name,
                                    delta.getIndex().toString(),
                                    delta.getReason(), delta.getFormattedOldValue(),
                                    delta.getFormattedNewValue()
                            }
                            );
                        }
                    }
                }
                return c;
            }
        };
        treeBookModel.setResourceView(viewResource);
        treeBookModel.setAgent(agent);
        return treeBookModel;
    }

    /**
     * Each page this book creates marks its TOC user object as offline-modified when the dialog
     * differs from its default configuration.
     */
    private IdaTreeBook createLeftTreeBook(AgentTreeBookModel treeBookModel) {
        IdaTreeBook treeBook = new IdaTreeBook(treeBookModel, null, null, actions) {
            protected Component createPageComponent(TreeNode node) {
                Component c = super.createPageComponent(node);
                if (c instanceof WebDialogInterface && node instanceof DefaultMutableTreeBookNode) {
                    WebDialogInterface oo = (WebDialogInterface) c;
                    DefaultMutableTreeBookNode tn = (DefaultMutableTreeBookNode) node;
                    AgentTreeBookModel.UserObject toc = (AgentTreeBookModel.UserObject) tn.getUserObject();
                    toc.setOfflineModified(!oo.isEqualToDefaultConfig());
                }
                return c;
            }
        };

        treeBook.showPage(startPage);

        treeBook.getTree().setRootVisible(false);

        // The book is sized to the tree's preferred width plus 5 pixels and zero height, leaving
        // the height to the layout.
        Dimension d = treeBook.getTree().getPreferredScrollableViewportSize();
        d.width += 5;
        d.height = 0;
        treeBook.setSize(d);

        treeBook.setViewPosition(new Point(0, 0));

        // Both books share the status bar, and the state flag lets its elements be added and its
        // hyperlinks bound only once. That happens here for the left book, which is built first.
        if (!statusBar.getState()) {
            statusBar.addStatusBarElement(new SystemInfoElement());
            statusBar.addStatusBarElement(new ErrorDetectionElement());
            statusBar.addAdditonalSeperator();
            statusBar.addStatusBarElement(new ConfigElement());
            statusBar.addStatusBarElement(new DeviceStatusElement());
            statusBar.registerHyperlinkListener(treeBook);
            statusBar.setState(true);
        }
        treeBook.setNorthPanel(statusBar);
        return treeBook;
    }

    /**
     * Built like the left book but without page marking. Its model has no other agent, so its
     * pages never touch the delta table.
     */
    private IdaTreeBook createRightTreeBook(AgentTreeBookModel treeBookModel) {
        IdaTreeBook treeBook = new IdaTreeBook(treeBookModel, null, null, actions);

        treeBook.showPage(startPage);

        treeBook.getTree().setRootVisible(false);

        Dimension d = treeBook.getTree().getPreferredScrollableViewportSize();
        d.width += 5;
        d.height = 0;
        treeBook.setSize(d);

        treeBook.setViewPosition(new Point(0, 0));

        // By the time this book is built, the left book has already set the shared status bar's
        // state, so this branch adds nothing.
        if (!statusBar.getState()) {
            statusBar.addStatusBarElement(new SystemInfoElement());
            statusBar.addStatusBarElement(new ErrorDetectionElement());
            statusBar.addAdditonalSeperator();
            statusBar.addStatusBarElement(new ConfigElement());
            statusBar.addStatusBarElement(new DeviceStatusElement());
            statusBar.registerHyperlinkListener(treeBook);
            statusBar.setState(true);
        }
        treeBook.setNorthPanel(statusBar);
        return treeBook;
    }
}
