/*
 * Exports an object over Java RMI that lets an external test driver inspect and drive the running
 * Swing client. Calls that target a component find it the same way: a depth-first pass over all
 * visible windows that tests one wildcard pattern against the component's simple class name and
 * another against the dot-joined chain of component names from the window down. The string-based
 * methods then act on the found component directly. The ComponentType-based methods instead build
 * a short-lived inner ComponentOperations subclass per call, which does the lookup in its
 * constructor. Calls arrive on RMI threads, so UI changes are pushed to the event thread with
 * invokeLater, which returns at once, or invokeAndWait, which blocks until done, while project and
 * settings helpers go through ProjectCache, its remote project and UserPrefs.
 */
package com.renvaza.ihivision.gui.remotecontrol;

import com.google.common.collect.Lists;
import com.google.common.primitives.Ints;
import com.renvaza.common.components.ToolToggleButton;
import com.renvaza.common.components.beans.BeanLocaleComboBox;
import com.renvaza.common.components.beans.BeanTimeIntervalEditor;
import com.renvaza.common.components.tabbook.JTabBook;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.components.treebook.JTreeBook;
import com.renvaza.common.components.treenodeselector.SimpleTreeNodeSelector;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.WildcardMatch;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.SimpleTreeView;
import com.renvaza.ihivision.gui.IndHiVisionGuiActions;
import com.renvaza.ihivision.gui.IndHiVisionPanel;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.component.EventList;
import com.renvaza.ihivision.gui.component.GuiContainerEditor;
import com.renvaza.ihivision.gui.component.IndHiVisionExplorer;
import com.renvaza.ihivision.gui.component.ListView;
import com.renvaza.ihivision.gui.component.SuperListView;
import com.renvaza.ihivision.gui.component.TreeView;
import com.renvaza.ihivision.gui.component.TreeViewTreeModel;
import com.renvaza.ihivision.gui.component.TreeViewTreeNode;
import com.renvaza.ihivision.gui.dialog.DialogEventHistory;
import com.renvaza.ihivision.gui.scheduler.SchedulerAutomatedTestUtil;
import com.renvaza.ihivision.model.ScanRange;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.ConfigurationCategoryInfo;
import com.renvaza.ihivision.model.corba.project.DeviceInfo;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.RemoteProject;

import hmi.dashboard.config.DashboardConfiguration;
import hmi.dashboard.config.DashboardPageConfiguration;
import hmi.dashboard.core.Dashboard;
import hmi.eventhistory.model.Event;
import hmi.ihivision.gui.remotecontrol.core.ComponentInfo;
import hmi.ihivision.gui.remotecontrol.core.ComponentNotFoundException;
import hmi.ihivision.gui.remotecontrol.core.ComponentNotReadyException;
import hmi.ihivision.gui.remotecontrol.core.ComponentType;
import hmi.ihivision.gui.remotecontrol.core.RemoteControl;
import hmi.ihivision.gui.remotecontrol.core.RemoteControlTestFailureException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.lang.StringUtils;


/**
 * Keeps two pieces of state across calls: the matcher that every lookup shares and the backgrounds
 * saved by highlight. Components are looked up fresh on every call, so a component the UI has
 * replaced is found anew by the next call.
 */
public class RemoteControlImpl extends UnicastRemoteObject implements RemoteControl {

    /**
     * Tests both the simple class name and the compound component name against the caller's
     * patterns in every recursive lookup helper below.
     */
    private final WildcardMatch matcher = new WildcardMatch();
    /**
     * Holds the original background per component, saved by highlight with on and removed by
     * highlight with off; it is only read and written inside invokeLater runnables, so every
     * access happens on the event thread.
     */
    private final Map<JComponent, Color> backgrounds = new HashMap<>();

    /**
     * The UnicastRemoteObject constructor exports the object, which is why this constructor
     * declares RemoteException; after that, remote calls are served on RMI threads rather than on
     * the Swing event thread.
     */
    public RemoteControlImpl() throws RemoteException {}

    @Override
    public List<ComponentInfo> getRootComponentTrees() {
        Window[] allWindows = Window.getWindows();
        List<ComponentInfo> infos = new ArrayList<>();
        for (Window w : allWindows) {
            ComponentInfo info = getInfo(w);
            if (w.isVisible()) {
                infos.add(info);
                // addInfos is given the window itself, so the window's info is added a second
                // time, as the first child of its own root entry, and the descendants hang below
                // that copy.
                addInfos(info, w);
            }
        }
        return infos;
    }

    @Override
    @Deprecated
    public void click(String className, String componentName) throws ComponentNotFoundException {
        // The lookup runs on the RMI thread, while the focus request and the click are queued with
        // invokeLater, so this returns before either happens. doClick(200) keeps a button visibly
        // pressed for 200 ms; a component that is not a button only receives focus.
        Component c = findComponent(className, componentName);
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                c.requestFocus();
                if (c instanceof AbstractButton) {
                    ((AbstractButton) c).doClick(200);
                }
            }
        });
    }

    @Override
    @Deprecated
    public void doubleClickList(String className, String componentName, final String entry)
            throws RemoteException, ComponentNotFoundException {

        final Component c = findComponent(className, componentName);
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                if (c instanceof JList) {
                    final JList l = (JList) c;
                    for (int i = 0; i < l.getModel().getSize(); i++) {
                        String item = String.valueOf(l.getModel().getElementAt(i));
                        // Item text is compared after every "${" and "}" is removed, so an item
                        // shown as "${NAME}" matches the entry "NAME"; each matching index is
                        // selected in turn, so the last match stays selected.
                        item = item.replaceAll("\\$\\{", "").replaceAll("\\}", "");
                        if (entry.equals(item)) {
                            l.setSelectedIndex(i);
                        }
                    }
                }

                // The double click is simulated by calling each registered mouse listener directly
                // with a MOUSE_CLICKED event of click count 2 at (0, 0); for a component that is
                // not a list, only this step runs.
                for (MouseListener l : c.getMouseListeners()) {
                    l.mouseClicked(
                        new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), MouseEvent.BUTTON1, 0,
                            0, 2, false));
                }
            }
        });
    }

    @Override
    public boolean waitForVisible(String classNamePattern, String compNamePattern, boolean state)
            throws ComponentNotFoundException {
        System.out.println("endless waitForVisible(\"" + classNamePattern + "\" , \"" + compNamePattern + "\", \"" + state + "\")");
        // Delegates with a limit of 600000 ms, ten minutes, after printing the call to standard
        // output.
        return waitForVisible(classNamePattern, compNamePattern, state, 600000l);
    }


    @Override
    public boolean waitForVisible(String classNamePattern, String compNamePattern, boolean state, long timeout)
            throws ComponentNotFoundException {

        // Polls every 200 ms until the deadline. With state true it succeeds once a matching
        // component is found; with state false it succeeds only once the lookup fails.
        // findComponent already skips invisible components, so a match that stays present keeps a
        // state-false wait going.
        long endTime = System.currentTimeMillis() + timeout;
        while (true) {
            try {
                if (findComponent(classNamePattern, compNamePattern).isVisible() && state) {
                    return true;
                }
            } catch (ComponentNotFoundException nex) {
                if (!state) {
                    return true;
                }
            }
            // The deadline is checked after the attempt, so at least one lookup happens even with
            // a zero or negative timeout; an interrupt during the sleep skips the continue and
            // ends the wait with the exception.
            if (System.currentTimeMillis() <= endTime) {
                try {
                    Thread.sleep(200);
                    continue;
                } catch (InterruptedException ie) {
                }
            }
            throw new ComponentNotFoundException(compNamePattern, state);
        }
    }

    @Override
    public boolean waitForEnabled(String classNamePattern, String compNamePattern, boolean enabledState)
            throws ComponentNotFoundException, ComponentNotReadyException {
        System.out.println("endless waitForEnabled(\"" + classNamePattern + "\" , \"" + compNamePattern + "\", \"" + enabledState + "\")");
        // Delegates with a ten-minute limit after printing the call to standard output.
        return waitForEnabled(classNamePattern, compNamePattern, enabledState, 600000l);
    }

    @Override
    public boolean waitForEnabled(String classNamePattern, String compNamePattern, boolean enabledState, long timeout)
            throws ComponentNotFoundException, ComponentNotReadyException {

        long endTime = System.currentTimeMillis() + timeout;
        // The component is looked up once, before polling, so a missing component throws
        // ComponentNotFoundException at once, and every later pass reads the enabled state of that
        // same instance.
        Component c = findComponent(classNamePattern, compNamePattern);
        while (true) {
            if (c.isEnabled() == enabledState) {
                return true;
            }
            if (System.currentTimeMillis() <= endTime) {
                try {
                    Thread.sleep(200);
                    continue;
                } catch (InterruptedException ie) {
                }
            }
            // Both a timeout and an interrupt during the sleep end here as
            // ComponentNotReadyException.
            throw new ComponentNotReadyException(compNamePattern);
        }
    }

    @SuppressWarnings("FieldRepeatedlyAccessedInMethod")
    @Override
    public void highlight(String className, String componentName, final boolean on) throws ComponentNotFoundException {
        // A match that is not a JComponent fails this cast on the calling thread, before anything
        // is queued.
        final JComponent c = (JComponent) findComponent(className, componentName);
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                try {
                    if (on) {
                        // Each on overwrites the saved entry, so on must be paired with exactly
                        // one off to get the first background back; off restores only the color,
                        // and the opaque flag set here stays true.
                        backgrounds.put(c, c.getBackground());
                        c.setOpaque(true);
                        c.setBackground(java.awt.Color.red);
                    } else {
                        // An off without an earlier on removes nothing and passes null, which in
                        // AWT makes the component take its parent's background.
                        c.setBackground(backgrounds.remove(c));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean setupProject(InetAddress ip, long timeout) throws RemoteControlTestFailureException {
        // Switches trap discovery off, empties the new-devices map, adds one device for ip there,
        // and then blocks until the devices under the root report ready. Failures in the delete
        // and create steps are only printed, so only the wait can make this throw.
        disableTrapDiscovery();
        deleteDevicesNewDevicesMap();
        createDevice(ip);
        // With an int and a long, this call binds to the guiContainerId and timeout overload, and
        // -1 there selects the root node.
        waitForDevices(-1, timeout);
        return true;
    }

    @Override
    public boolean setTrapDiscovery(boolean value) {
        // Stores the flag, then calls fireUpdateComplete on the preferences; the method always
        // returns true.
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_TRAPSCAN_ACTIVE, value);
        UserPrefs.instance().fireUpdateComplete();
        return true;
    }

    @Override
    public boolean disableTrapDiscovery() {
        return setTrapDiscovery(false);
    }

    @Override
    public boolean scanRange(String startIp, String endIp, String mask) {
        // Builds the wanted range, then rewrites the stored table so that it holds only ranges
        // that keyEquals the new one, adding the new range when none matched. A stored match is
        // kept as it was rather than replaced, so its other fields stay as stored.
        ScanRange test = new ScanRange();
        test.setName("Automated Test");
        test.setFirstIpAddr(startIp);
        test.setLastIpAddr(endIp);
        test.setNetMask(mask);
        test.setActive(true);

        boolean found = false;
        // The list read here is edited in place and then written back with setTable below; the
        // write is what makes the change take effect in the preferences.
        List<ScanRange> scanRangeList = UserPrefs.getTable(UserPrefs.PROPERTY_PINGSCANRANGE_TABLE_BASE, ScanRange.class);
        // The iterator's remove lets entries be dropped during the walk; for example, stored
        // ranges A and B, with B key-equal to the new range, leave just B.
        for (Iterator<ScanRange> iter = scanRangeList.iterator(); iter.hasNext();) {
            ScanRange range = iter.next();
            if (range.keyEquals(test)) {
                found = true;
            } else {
                iter.remove();
            }
        }

        if (!found) {
            scanRangeList.add(test);
        }

        UserPrefs.instance().setTable(UserPrefs.PROPERTY_PINGSCANRANGE_TABLE_BASE, scanRangeList, ScanRange.class);

        // Ping scanning is switched off in the preferences before the scan is triggered; the 500
        // ms pause follows, and an interrupt there only shortens it.
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_PINGSCAN_ACTIVE, false);
        UserPrefs.instance().fireUpdateComplete();

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {}

        // The scan starts through the action key the menu uses, queued on the event thread, so
        // this returns before scanning begins.
        triggerMenuAction("MENU_SCAN_NETWORK");

        return true;
    }

    @Override
    public boolean deleteDevicesAll() {
        return deleteContainers(ProjectCache.instance().getRootNode());
    }

    @Override
    public boolean deleteDevicesNewDevicesMap() {
        return deleteContainers(ProjectCache.instance().getNewDevicesMap());
    }

    /**
     * Only the root is treated specially: each of its children is passed back in, while any other
     * container has its whole child list handed to the remote project's deleteContainers in one
     * call with true. Errors at any level are printed and true is still returned, so the result
     * does not show whether anything was deleted.
     */
    private boolean deleteContainers(int guiContainer) {
        RemoteProject rp = ProjectCache.instance().getRemoteProject();
        try {
            GuiContainerAttributes attr = rp.getAttributes(guiContainer);
            if (guiContainer == ProjectCache.instance().getRootNode()) {
                for (int child : attr.children) {
                    deleteContainers(child);
                }
            } else {
                rp.deleteContainers(attr.children, true);
            }
        } catch (NoSuchGuiContainerException | OperationFailedException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean createDevice(InetAddress ip) {
        RemoteProject rp = ProjectCache.instance().getRemoteProject();
        try {
            int gc = rp.createDevice(ProjectCache.instance().getNewDevicesMap(), 100, 100);
            rp.setIpMacAddr(gc, ip.getHostAddress(), MacAddress.NULL_ADDRESS.toFormattedString(), 161);
            rp.reloadDevice(gc);
        } catch (OperationFailedException e) {
            e.printStackTrace();
        }
        return true;
    }
    
    @Override
    @Deprecated
    public int selectProjectTreeItem(final String label) throws ComponentNotFoundException {
        // Waits up to 10 s for the project tree to be visible, then selects the node found by its
        // label on the event thread. Because invokeAndWait blocks, the selection is in place when
        // the container id is read; an interrupt, or any exception thrown inside the runnable,
        // yields -1.
        waitForVisible("TreeView", "IHIVISION.*.TREE_VIEW", true, 10000);
        final TreeView tree = (TreeView) findComponent("TreeView", "IHIVISION.*.TREE_VIEW");
        try {
            SwingUtilities.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    tree.requestFocus();
                    TreeViewTreeModel tm = (TreeViewTreeModel) tree.getModel();
                    TreeViewTreeNode node = tm.getNodeByLabel(label);
                    tree.setSelection(node.getGuiContainer());
                }
            });
        } catch (InterruptedException | java.lang.reflect.InvocationTargetException ex) {
            return -1;
        }
        return tree.getSelectedGuiContainer();
    }

    @Deprecated
    @Override
    public int selectTreeItemFromPath(final String path) throws ComponentNotFoundException {
        waitForVisible("TreeView", "IHIVISION.*.TREE_VIEW", true, 10000);
        final TreeView tree = (TreeView) findComponent("TreeView", "IHIVISION.*.TREE_VIEW");
        // Segments are separated by "//" and start with the root's own text, for example
        // "Root//Map//Switch1". String.split drops trailing empty strings, so only a path made of
        // separators alone, such as "//", gives an empty list here.
        final List<String> breadcrumbs = Lists.newArrayList(path.split("//"));
        if (breadcrumbs.isEmpty()) {
            return -1;
        }
        try {
            SwingUtilities.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    tree.requestFocus();
                    tree.clearSelection();
                    TreeViewTreeModel tm = (TreeViewTreeModel) tree.getModel();
                    TreeViewTreeNode root = (TreeViewTreeNode) tm.getRoot();
                    // A first segment that does not equal the root's text exactly leaves the
                    // runnable with the selection already cleared, so the method reports -1.
                    if (!breadcrumbs.get(0).equals(root.toString())) {
                        return;
                    }
                    breadcrumbs.remove(0);
                    for (String label : breadcrumbs) {
                        // Each later segment must name a direct child exactly; a missing one also
                        // leaves the selection empty and ends in -1.
                        root = getChildByLabel(root, label);
                        if (root == null) {
                            return;
                        }
                    }
                    tree.setSelection(root.getGuiContainer());
                }
            });
        } catch (InterruptedException | java.lang.reflect.InvocationTargetException ex) {
            return -1;
        }
        return tree.isSelectionEmpty() ? -1 : tree.getSelectedGuiContainer();
    }

    @Deprecated
    private TreeViewTreeNode getChildByLabel(TreeViewTreeNode parent, String label) {
        for (TreeViewTreeNode node : (List<TreeViewTreeNode>) parent.getChildSet()) {
            if (label.equals(node.toString())) {
                return node;
            }
        }
        return null;
    }

    @Deprecated
    @Override
    public boolean selectPreferencesTreeItem(final String label) throws InterruptedException, InvocationTargetException, ComponentNotFoundException {
        final JTreeBook tree = (JTreeBook) findComponent("JTreeBook", "PREFERENCES.*.DIALOG_TREE");
        SwingUtilities.invokeAndWait(new Runnable() {

            @Override
            public void run() {
                try {
                    tree.showPage(Translator.instance().getTranslation(label));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return true;
    }

    @Override
    public List<String> getMultiConfigTreeItems(boolean onlyLeafNodes, boolean withFullPath) throws ComponentNotFoundException {
        JTreeBook treebook = (JTreeBook) findComponent("JTreeBook", "MENU_MULTI_CONFIG.*.DIALOG_TREE");
        TreeModel model = treebook.getTree().getModel();
        return getTreeText(model, model.getRoot(), onlyLeafNodes, withFullPath, "");
    }

    /**
     * Recursive pre-order walk. With withFullPath each node below the root becomes its parent's
     * full text plus "->" plus its own, so root All, child Net and leaf IP give "All", "All->Net"
     * and "All->Net->IP". With onlyLeafNodes only leaves are listed, "All->Net->IP" in that
     * example, yet inner nodes still pass their text down. This full-path form is what showPage
     * resolves.
     */
    private static List<String> getTreeText(TreeModel model, Object object, boolean onlyLeafNodes, boolean withFullPath, String parents) {
        List<String> myRow = new ArrayList<>();
        String stringObject = object.toString();
        if (withFullPath) {
            // The root is reached with an empty parents string, so it keeps its plain text.
            if (!parents.isEmpty()) {
                stringObject = parents + "->" + object;
            }
        }
        
        if (onlyLeafNodes) {
            if (model.isLeaf(object)) {
                myRow.add(stringObject);
            }
        } else {
            myRow.add(stringObject);
        }
        for (int i = 0; i < model.getChildCount(object); i++) {
            myRow.addAll(getTreeText(model, model.getChild(object, i), onlyLeafNodes, withFullPath, stringObject));
        }
        return myRow;
    }

    @Deprecated
    @Override
    public boolean selectMultiConfigTreeItem(final String label) throws ComponentNotFoundException 
    {
        // The tree book is looked up on the calling thread; the page change runs on the event
        // thread, and an interrupt or an exception inside the runnable is swallowed, so true is
        // returned either way.
        final JTreeBook treebook = (JTreeBook) findComponent("JTreeBook", "MENU_MULTI_CONFIG.*.DIALOG_TREE");
        try {
            SwingUtilities.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    // A label containing "->" is taken as a full path from the root, in the form
                    // getMultiConfigTreeItems produces with withFullPath, and resolved node by
                    // node; any other label goes to the tree book's own showPage.
                    if(label.contains("->")) {
                        showPage(label, treebook);
                    } else {
                        treebook.showPage(label);
                    }
                }
            });
        } catch (InterruptedException | InvocationTargetException ex) {
        }
        return true;
    }
    
    @Deprecated
    private void showPage(String label, JTreeBook contentsTree) {
        // The tree book's root entry starts the search; without a root nothing is selected.
        TreeNode tn = contentsTree.getModel().getRootEntry();
        if (tn == null) {
            return;
        }
        showPage(label, tn, contentsTree);
    }

    @Deprecated
    private boolean showPage(String label, TreeNode node, JTreeBook contentsTree) {
        boolean pathIsOk = true;
        TreeNode[] o = ((DefaultTreeModel)contentsTree.getTree().getModel()).getPathToRoot(node);
        String[] path = label.split("->");
        if(o.length != path.length) {
            pathIsOk = false;
        } else {
            for (int i = 0; i < path.length; i++) {
                if (!o[i].toString().equals(path[i])) {
                    pathIsOk = false;
                }
            }
        }
        if (pathIsOk) {
            TreePath tp = new TreePath(o);
            contentsTree.getTree().setSelectionPath(tp);
            contentsTree.getTree().scrollPathToVisible(tp);
            return true;
        } else {
            for (int i = 0; i < node.getChildCount(); i++) {
                if (showPage(label, node.getChildAt(i), contentsTree)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Deprecated
    @Override
    public boolean selectTab(final int index) throws ComponentNotFoundException {
        // Selects a tab of the explorer's tab book by index on the event thread; an interrupt or
        // an exception inside the runnable is swallowed and true is returned.
        final JTabBook tabbook = (JTabBook) findComponent("JTabBook", "IHIVISION.*.EXPLORER_TAB_BOOK");
        try {
            SwingUtilities.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    tabbook.requestFocus();
                    tabbook.setSelectedIndex(index);
                }
            });
        } catch (InterruptedException | java.lang.reflect.InvocationTargetException e1) {
        }
        return true;
    }

    @Deprecated
    @Override
    public boolean selectTabWithName(String componentName, final int index) throws ComponentNotFoundException {
        // Same as selectTab, but the tab book is found by the caller's name pattern instead of the
        // fixed explorer pattern.
        final JTabBook tabbook = (JTabBook) findComponent("JTabBook", componentName);
        try {
            SwingUtilities.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    tabbook.requestFocus();
                    tabbook.setSelectedIndex(index);
                }
            });
        } catch (InterruptedException | java.lang.reflect.InvocationTargetException e1) {
        }
        return true;
    }

    @Override
    @Deprecated
    public List<List<String>> getAllValuesFromTable(String componentName) throws RemoteException, ComponentNotFoundException {
        // Delegates with the sortable table's class name.
        return getAllValuesFromTable("JSortableTable", componentName);
    }

    @Override
    @Deprecated
    public List<List<String>> getAllValuesFromTable(String className, String componentName) throws RemoteException, ComponentNotFoundException {
        // Copies the table's cells row by row, on the event thread, so the rows are read together
        // while nothing else changes the table through that thread.
        final JSortableTable table = (JSortableTable) findComponent("JSortableTable", componentName);
        final List<List<String>> allValues = new ArrayList<>();
        try {
            SwingUtilities.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    int rowCount = table.getRowCount();
                    int columnCount = table.getColumnCount();
                    for (int row = 0; row < rowCount; row++) {
                        List<String> rowValues = new ArrayList<>();
                        for (int column = 0; column < columnCount; column++) {
                            try {
                                // A cell that is not a String fails the cast and is skipped, and a
                                // null cell is skipped too, so a row can be shorter than the
                                // column count and later values move left: cells "a", 7 and "c"
                                // give ["a", "c"].
                                String value = (String) table.getValueAt(row, column);
                                if (value != null) {
                                    rowValues.add(value);
                                }
                            } catch (Exception e) {
                            }
                        }
                        allValues.add(rowValues);
                    }
                }
            });
        } catch (InterruptedException | java.lang.reflect.InvocationTargetException e1) {
        }
        // After an interrupt or a failure inside the runnable, the list may hold only part of the
        // table, or nothing.
        return allValues;
    }

    @Deprecated
    @Override
    public int getRowCount() throws ComponentNotFoundException {
        // Counts the rows of the list shown on the explorer's active tab; a SuperListView page is
        // unwrapped to its inner ListView, and any other page type fails the cast. The count is
        // read on the calling thread.
        IndHiVisionExplorer explorer = (IndHiVisionExplorer) findComponent("IndHiVisionExplorer", "IHIVISION.*.IHIVISION_EXPLORER");
        GuiContainerEditor editor = explorer.getActiveTabPage();
        if (editor instanceof SuperListView) {
            editor = ((SuperListView) editor).getListView();
        }
        ListView listView = (ListView) editor;
        return listView.getRowCount();
    }

    @Deprecated
    @Override
    public boolean selectTableRow(final int index, String componentName) throws RemoteException, ComponentNotFoundException {
        // Selects exactly one row, index to index, on the event thread; an interrupt or an
        // exception inside is swallowed and true is returned.
        final JSortableTable table = (JSortableTable) findComponent("JSortableTable", componentName);
        try {
            SwingUtilities.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    table.setRowSelectionInterval(index, index);
                }
            });
        } catch (InterruptedException | java.lang.reflect.InvocationTargetException e1) {
        }
        return true;
    }

    @Deprecated
    @Override
    public boolean selectListEntry(final int index) throws ComponentNotFoundException {
        GuiContainerEditor editor = null;
        // Resolves the active list page as getRowCount does, then replaces its selection with a
        // one-element index list on the event thread.
        IndHiVisionExplorer explorer = (IndHiVisionExplorer) findComponent("IndHiVisionExplorer", "IHIVISION.*.IHIVISION_EXPLORER");
        editor = explorer.getActiveTabPage();
        try {
            if (editor instanceof SuperListView) {
                editor = ((SuperListView) editor).getListView();
            }
            final ListView listView = (ListView) editor;
            SwingUtilities.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    List<Integer> indices = new ArrayList<>();
                    indices.add(index);
                    listView.setSelectedModelIndices(indices);
                }
            });
        } catch (InterruptedException | java.lang.reflect.InvocationTargetException e1) {
        }

        return true;
    }

    @Deprecated
    @Override
    public boolean selectListEntries(final List<Integer> indices) throws RemoteException, ComponentNotFoundException {
        GuiContainerEditor editor = null;
        // Same page resolution as selectListEntry, passing the caller's whole index list in one
        // call.
        IndHiVisionExplorer explorer = (IndHiVisionExplorer) findComponent("IndHiVisionExplorer", "IHIVISION.*.IHIVISION_EXPLORER");
        editor = explorer.getActiveTabPage();
        try {
            if (editor instanceof SuperListView) {
                editor = ((SuperListView) editor).getListView();
            }
            final ListView listView = (ListView) editor;
            SwingUtilities.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    listView.setSelectedModelIndices(indices);
                }
            });
        } catch (InterruptedException | java.lang.reflect.InvocationTargetException e1) {
        }

        return true;
    }

    @Deprecated
    @Override
    public boolean selectAll(String componentName) throws RemoteException, ComponentNotFoundException {
        // Selects every row of the named table on the event thread and always returns true.
        final JSortableTable explorer = (JSortableTable) findComponent("JSortableTable", componentName);
        try {
            SwingUtilities.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    explorer.selectAll();
                }
            });
        } catch (InterruptedException | java.lang.reflect.InvocationTargetException e1) {
        }

        return true;
    }

    @Deprecated
    @Override
    public int getProgressBarValue(String componentName) throws RemoteException, ComponentNotFoundException {
        // Only a component whose simple class name matches JProgressBar can be found; a match that
        // is not a JProgressBar still reports not found. The value is read on the calling thread.
        Component c = findComponent("JProgressBar", componentName);
        if (c instanceof JProgressBar) {
            final JProgressBar cb = (JProgressBar) c;
            return cb.getValue();
        } else {
            throw new ComponentNotFoundException(componentName);
        }
    }

    @Override
    public boolean waitForDevices(int numberOfDevices, int guiContainerId) throws RemoteControlTestFailureException {
        System.out.println("endless waitForDevices(numberOfDevices=" + numberOfDevices + ", guiContainerId=" + guiContainerId +")");
        // Delegates with a ten-minute limit after printing the call.
        return waitForDevices(numberOfDevices, guiContainerId, 600000l);
    }

    @Override
    public boolean waitForDevices(int numberOfDevices, int guiContainerId, long timeout) throws RemoteControlTestFailureException {
        try {
            // Waits in two phases that share one deadline: first until the container lists any
            // device, then until the first numberOfDevices listed devices no longer need a
            // rebuild. Example: numberOfDevices 3 with five listed devices, the first three ready,
            // returns true on the third. A negative guiContainerId means the root node; an
            // interrupt returns false, and running out of time throws.
            if (guiContainerId < 0) {
                guiContainerId = ProjectCache.instance().getRootNode();
            }
            RemoteProject rp = ProjectCache.instance().getRemoteProject();

            boolean complete = false;
            long endTime = System.currentTimeMillis() + timeout;
            // If the first phase uses the whole timeout, the second loop never runs and the method
            // throws at once.
            while (System.currentTimeMillis() < endTime) {
                DeviceInfo[] infos = rp.getDeviceInfoList(guiContainerId, "", true);
                if (infos.length > 0) {
                    break;
                } else {
                    Thread.sleep(200);
                }
            }
            // complete is reset on each pass. An empty list leaves it true only when
            // numberOfDevices is zero or below.
            while (System.currentTimeMillis() < endTime) {
                complete = true;
                DeviceInfo[] infos = rp.getDeviceInfoList(guiContainerId, "", true);
                int counter = 0;
                for (DeviceInfo info : infos) {
                    if (info.needsRebuild) {
                        complete = false;
                        break;
                    }
                    // Counting stops at numberOfDevices, so only the first numberOfDevices entries
                    // in list order are checked for needsRebuild; later entries are ignored. With
                    // fewer listed devices than numberOfDevices, complete is set false below and
                    // the wait goes on. A value of zero or below stops after the first device, if
                    // that device is ready.
                    if (++counter >= numberOfDevices) {
                        complete = true;
                        break;
                    }
                }
                if (counter < numberOfDevices) {
                    complete = false;
                }
                if (complete) {
                    return true;
                } else {
                    Thread.sleep(200);
                }
            }
        } catch (InterruptedException e) {
            return false;
        }
        throw new RemoteControlTestFailureException("Device initialization not finished within timeout");
    }

    @Override
    public boolean getEditMode() {
        // Reads the edit-mode flag of the shared actions registry on the calling thread.
        return IndHiVisionGuiActions.instance().getEditMode();
    }

    @Override
    public void triggerMenuAction(final String text) {
        // Looks the action up by key and fires it on the event thread, so this returns before the
        // action runs. The event's source is the queued Runnable, not a component;
        // isActionAvailable does the same lookup, so a caller can test a key first.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                IndHiVisionGuiActions.IHVAction action = IndHiVisionGuiActions.instance().getAction(text);
                action.actionPerformed(new ActionEvent(this, 0, ""));
            }
        });
    }

    @Deprecated
    @Override
    public Collection<String> getComboBoxValues(String componentName) throws ComponentNotFoundException {
        // Item texts go into a HashSet, so duplicates collapse and the list order is lost.
        Component c = findComponent("JComboBox", componentName);
        if (c instanceof JComboBox) {
            Set<String> values = new HashSet<>();
            final JComboBox cb = (JComboBox) c;
            for (int i = 0; i < cb.getItemCount(); i++) {
                values.add(String.valueOf(cb.getItemAt(i)));
            }
            return values;
        } else {
            throw new ComponentNotFoundException(componentName);
        }
    }

    @Deprecated
    @Override
    public void setValue(String className, String componentName, Object value) throws ComponentNotFoundException {
        // Picks the setter by testing the component's type in a fixed order and runs it on the
        // calling thread. BeanLocaleComboBox is tested before the plain JComboBox branch, so a
        // locale box gets selectLocale with the value cast to Locale. Booleans and numbers go
        // through their string form: for a check box only "true", in any letter case, selects, and
        // "45" sets 45 seconds on a time-interval editor.
        Component c = findComponent(className, componentName);
        if (c instanceof JLabel) {
            ((JLabel) c).setText(String.valueOf(value));
        } else if (c instanceof JTextField) {
            ((JTextField) c).setText(String.valueOf(value));
        } else if (c instanceof JCheckBox) {
            ((JCheckBox) c).setSelected(Boolean.valueOf(String.valueOf(value)));
        } else if (c instanceof BeanLocaleComboBox) {
            ((BeanLocaleComboBox) c).selectLocale((Locale) value);
        } else if (c instanceof JComboBox) {
            ((JComboBox) c).setSelectedItem(value);
        } else if (c instanceof BeanTimeIntervalEditor) {
            ((BeanTimeIntervalEditor) c).setSeconds(Integer.valueOf(String.valueOf(value)));
        } else if (c instanceof JSpinner) {
            ((JSpinner) c).setValue(value);
        } else if (c instanceof SimpleTreeNodeSelector) {
            ((SimpleTreeNodeSelector) c).setSelectedNodeId(value);
        } else {
            throw new IllegalArgumentException("Component type not supported");
        }
    }


    @Deprecated
    @Override
    public Object getValue(String className, String componentName) throws ComponentNotFoundException {
        // Reads by type in a fixed order on the calling thread. JCheckBox and ToolToggleButton are
        // tested before the AbstractButton fallback, so they yield their selected state as a
        // Boolean, while any other button yields its text.
        Component c = findComponent(className, componentName);
        if (c instanceof JLabel) {
            return ((JLabel) c).getText();
        } else if (c instanceof JTextField) {
            return ((JTextField) c).getText();
        } else if (c instanceof JCheckBox) {
            return ((JCheckBox) c).isSelected();
        } else if (c instanceof JComboBox) {
            return ((JComboBox) c).getSelectedItem();
        } else if (c instanceof BeanTimeIntervalEditor) {
            return ((BeanTimeIntervalEditor) c).getSeconds();
        } else if (c instanceof SimpleTreeNodeSelector) {
            return ((SimpleTreeNodeSelector) c).getSelectedNodeId();
        } else if (c instanceof ToolToggleButton){
            return ((ToolToggleButton) c).isSelected();
        } else if (c instanceof JSpinner) {
            return ((JSpinner) c).getValue();
        } else if (c instanceof AbstractButton) {
            return ((AbstractButton) c).getText();
        } else {
            throw new IllegalArgumentException("Component type not supported");
        }
    }

    private void addInfos(ComponentInfo info, Component w) {
        // Each component gets its own node, attached to the parent node only when the component is
        // visible, but its children are always walked into that node. For a hidden panel the node
        // is never attached, so its whole subtree is left out, even children that report
        // themselves visible.
        ComponentInfo newInfo = getInfo(w);
        if (w.isVisible()) {
            info.add(newInfo);
        }
        if (w instanceof Container) {
            for (Component c : ((Container) w).getComponents()) {
                addInfos(newInfo, c);
            }
        }
    }

    private ComponentInfo getInfo(Component c) {
        // Pairs the component's name, which may be null, with its class name minus the package.
        return new ComponentInfo(c.getName(), getSimpleClassName(c.getClass()));
    }

    private String getSimpleClassName(Class clazz) {
        // Strips the package prefix and the following dot from the binary class name, so nested
        // and anonymous classes keep their outer name: javax.swing.JButton gives JButton, and a
        // class Panel nested in Dialog gives Dialog$Panel. That is why some lookups use class
        // patterns such as "DialogDashboard$*".
        String simpleClassName = clazz.getName().substring(clazz.getPackage().getName().length() + 1);
        return simpleClassName;
    }

    private Component findComponent(String classNamePattern, String compNamePattern) throws ComponentNotFoundException {

        // Searches every visible window in Window.getWindows() order and returns the first match.
        // A name pattern of the form "name>sibling" also requires an earlier sibling named exactly
        // sibling under the same parent. Any miss across all windows ends in
        // ComponentNotFoundException naming both patterns.
        Window[] allWindows = Window.getWindows();

        for (Window w : allWindows) {
            if (w.isVisible()) {
                Component c = null;
                if (!compNamePattern.contains(">")) {
                    c = findComponent(w, classNamePattern, compNamePattern, "");
                }
                
                else {
                    String[] splitComp = compNamePattern.split(">");

                    // A pattern that splits on ">" into more than two parts is rejected before any
                    // search.
                    if (splitComp.length > 2) {
                        throw new ComponentNotFoundException(classNamePattern + " " + compNamePattern);
                    }

                    c = findComponentAfter(w, classNamePattern, splitComp[0], splitComp[1], "");
                }

                if  (c != null) {
                    return c;
                }
            }
        }

        throw new ComponentNotFoundException(classNamePattern + " " + compNamePattern);
    }

    private Component findComponent(Component parent, String classNamePattern, String compNamePattern, String compoundName) {
        
        // Builds the compound name on the way down by joining names with dots, so a window frame
        // holding panel main holding tree tree is tested as "frame.main.tree". The parent is
        // tested before descending, so a matching container wins over matching descendants, and
        // siblings are tried in getComponents order.
        compoundName = compoundName.isEmpty() ? parent.getName() : compoundName + "." + parent.getName();
        
        // A null or empty class pattern accepts every class.
        boolean classMatch = (classNamePattern == null || classNamePattern.isEmpty() || matcher.match(getSimpleClassName(parent.getClass()), classNamePattern));
        
        // A match must itself be visible; a hidden container that does not match is still
        // searched, so a visible child of it can be returned.
        if (classMatch && matcher.match(compoundName, compNamePattern) && parent.isVisible()) {
            return parent;
        }

        if (parent instanceof Container) {
            
            for (Component child : ((Container) parent).getComponents()) {

                Component c = findComponent(child, classNamePattern, compNamePattern, compoundName);
            
                if (c != null) {
                    return c;
                }
            }
        }
        
        return null;
    }

    
    private Component findComponentAfter(Component parent, String classNamePattern, String compNamePattern, String afterPattern, String compoundName) {
        
        // Same walk and compound naming as findComponent, with checkComponentAfter as an extra
        // condition on each candidate.
        compoundName = compoundName.isEmpty() ? parent.getName() : compoundName + "." + parent.getName();
        
        boolean classMatch = (classNamePattern == null || classNamePattern.isEmpty() || matcher.match(getSimpleClassName(parent.getClass()), classNamePattern));
        
        if (classMatch && matcher.match(compoundName, compNamePattern) && parent.isVisible() && checkComponentAfter(parent, afterPattern)) {
            return parent;
        }

        if (parent instanceof Container) {
            
            for (Component child : ((Container) parent).getComponents()) {

                Component c = findComponentAfter(child, classNamePattern, compNamePattern, afterPattern, compoundName);
            
                if (c != null) {
                    return c;
                }
            }
        }
        
        return null;
    }


    private Component findComponentByName(String name, List<Component> components) {
        // Exact, case-sensitive comparison of names, with no wildcards; the first component in
        // list order wins, and null means none matched.
        for (Component c : components) {
            if (name.equals(c.getName())) {
                return c;
            }
        }
        return null;
    }
    
    
    private boolean checkComponentAfter(Component component, String afterPattern) {

        // True only when the parent holds a component named exactly afterPattern placed before
        // component in getComponents order. For children [label, field], the pattern
        // "*.field>label" can pick field, while "*.label>field" finds nothing. A component without
        // a parent, such as a window, never passes.
        Container parent = component.getParent();
        if (parent != null) {
    
            List<Component> neighbours = Lists.newArrayList(parent.getComponents());
            
            Component afterComponent = findComponentByName(afterPattern, neighbours);
    
            return  afterComponent != null && neighbours.indexOf(afterComponent) < neighbours.indexOf(component);
        }
        return false;
    }
    
  
    
    @Override
    public boolean waitForVisibleWithIndex(String classNamePattern, String compNamePattern, boolean state, long timeout, int index)
            throws ComponentNotFoundException {

        // Same polling as waitForVisible, but the match is the index-th one, counted from zero,
        // within a single window.
        long endTime = System.currentTimeMillis() + timeout;
        while (true) {
            try {
                if (findComponent(classNamePattern, compNamePattern, index).isVisible() && state) {
                    return true;
                }
            } catch (ComponentNotFoundException nex) {
                if (!state) {
                    return true;
                }
            }
            if (System.currentTimeMillis() <= endTime) {
                try {
                    Thread.sleep(200);
                    continue;
                } catch (InterruptedException ie) {
                }
            }
            throw new ComponentNotFoundException(compNamePattern);
        }
    }

    private Component findComponent(String classNamePattern, String compNamePattern, int index) throws ComponentNotFoundException {

        // Collects every match in one visible window and returns the index-th if that window has
        // enough; otherwise the next window is tried with the index counted afresh, so matches are
        // never counted across windows. With two matches in the first window and three in the
        // second, index 2 returns the third match of the second window.
        Window[] allWindows = Window.getWindows();

        for (Window w : allWindows) {
            if (w.isVisible()) {

                ArrayList<Component> x = new ArrayList<Component>();
                findComponent(w, classNamePattern, compNamePattern, "", x);
                
                if(!x.isEmpty() && (index < x.size()) ) {
                    return x.get(index);
                } 
            }
        }

        throw new ComponentNotFoundException(classNamePattern + " " + compNamePattern);
    }
    
    private void findComponent(Component parent, String classNamePattern, String compNamePattern, String compoundName, ArrayList<Component> components) {
        
        // Unlike the single-result walk, this one does not stop at a match: the match and its
        // descendants are both visited, so a matching container and a matching child both land in
        // components, parent first.
        compoundName = compoundName.isEmpty() ? parent.getName() : compoundName + "." + parent.getName();
        
        boolean classMatch = (classNamePattern == null || classNamePattern.isEmpty() || matcher.match(getSimpleClassName(parent.getClass()), classNamePattern));
        
        if (classMatch && matcher.match(compoundName, compNamePattern) && parent.isVisible()) {
            components.add(parent);
        }

        if (parent instanceof Container) {
            
            for (Component child : ((Container) parent).getComponents()) {

                findComponent(child, classNamePattern, compNamePattern, compoundName, components );
            }
        }
    }
    
    @Override
    public List<String> getChildrenNameAndClassName(String classNamePattern, String compNamePattern)
            throws ComponentNotFoundException 
    {
        // Lists the direct children of the found component as name, dot and simple class name, for
        // example "okButton.JButton", hidden children included; a child with no name gives
        // "null.JButton", and a component that is not a Container gives an empty list.
        Component c = findComponent(classNamePattern, compNamePattern);
        List<String> nameList = new ArrayList<String> ();
        
        if (c instanceof Container) { 
            
            for (Component child : ((Container) c).getComponents()) {
                nameList.add(child.getName() + "." + getSimpleClassName(child.getClass()));
            }
        }
        return nameList;
    }
    

    @Override
    public boolean waitForDevices(int guiContainerId) throws RemoteControlTestFailureException {
        System.out.println("endless waitForDevices(guiContainerId=" + guiContainerId + ")");
        // Delegates with a ten-minute limit after printing the call.
        return waitForDevices(guiContainerId, 600000L);
    }

    @Override
    public boolean waitForDevices(int guiContainerId, long timeout) throws RemoteControlTestFailureException {
        try {
            // Same two-phase wait as the counting overload, except that the second phase needs
            // every listed device to be free of needsRebuild. Because the first phase waits for a
            // non-empty list, a container with no devices never succeeds and ends in the timeout
            // exception.
            if (guiContainerId < 0) {
                guiContainerId = ProjectCache.instance().getRootNode();
            }
            RemoteProject rp = ProjectCache.instance().getRemoteProject();
            boolean complete = false;
            long endTime = System.currentTimeMillis() + timeout;
            while (System.currentTimeMillis() < endTime) {
                DeviceInfo[] infos = rp.getDeviceInfoList(guiContainerId, "", true);
                if (infos.length > 0) {
                    break;
                } else {
                    Thread.sleep(200);
                }
            }
            while (System.currentTimeMillis() < endTime) {
                complete = true;
                DeviceInfo[] infos = rp.getDeviceInfoList(guiContainerId, "", true);
                for (DeviceInfo info : infos) {
                    if (info.needsRebuild) {
                        complete = false;
                        break;
                    }
                }
                if (complete) {
                    return true;
                } else {
                    Thread.sleep(200);
                }
            }
        } catch (InterruptedException e) {
            return false;
        }
        throw new RemoteControlTestFailureException("Device initialization not finished within timeout");
    }

    @Override
    public byte[] screenshot(String className, String componentName) throws ComponentNotFoundException, IOException {

        // Paints the component with paintAll into an RGB image of its current size and returns PNG
        // bytes; painting runs on the calling thread. A width or height of zero makes the
        // BufferedImage constructor throw IllegalArgumentException.
        Component c = findComponent(className, componentName);
        Dimension d = c.getSize();
        BufferedImage img = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        c.paintAll(g);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "PNG", bos);
        return bos.toByteArray();
    }

    @SuppressWarnings("null")
    @Override
    public boolean setSize(String className, String componentName, final int width, final int height)
            throws java.lang.reflect.InvocationTargetException, InterruptedException, ComponentNotFoundException {

        // Resizes on the event thread, then validates the enclosing window so that its layout is
        // redone; returns once the runnable has finished. The parent's layout manager may change
        // the size again later.
        final Component c = findComponent(className, componentName);
        SwingUtilities.invokeAndWait(new Runnable() {

            @Override
            public void run() {
                c.setSize(width, height);
                Window w = SwingUtilities.getWindowAncestor(c);
                if(w!=null) {
                    w.validate();
                }
            }
        });
        return true;
    }

    @Override
    public Rectangle getRelativeBounds(String className, String componentName, String parentClassName, String parentComponentName) throws ComponentNotFoundException {
        // Adds up each component's x and y while climbing parents until the parent match is
        // reached, giving the component's offset inside that parent together with its own size. A
        // button at (5, 10) in a panel at (20, 30) inside the parent gives (25, 40). The parent
        // must be an ancestor of the component, or the component itself, which gives (0, 0).
        Component c = findComponent(className, componentName);
        Dimension d = c.getSize();
        Component parent =findComponent(parentClassName, parentComponentName);
        Point origin = new Point(0,0);
        while (c!=parent) {
            origin.translate(c.getX(), c.getY());
            c=c.getParent();
        }
        return new Rectangle(origin, d);
    }

    @Deprecated
    @Override
    public String saveFileChooser(String className, String componentName) throws RemoteException, ComponentNotFoundException {
        // Clicks the chooser's default button on the event thread and waits; the match must be a
        // JFileChooser. An interrupt or a failure inside is logged at SEVERE, and the path is
        // still read afterwards on the calling thread.
        final Component c = findComponent(className, componentName);
        final JFileChooser fileChoser = (JFileChooser) c;
        try {
            SwingUtilities.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    fileChoser.getRootPane().getDefaultButton().doClick();
                }
            });
        } catch (InterruptedException | java.lang.reflect.InvocationTargetException ex) {
            Logger.getLogger(RemoteControlImpl.class.getName()).log(Level.SEVERE, null, ex);
        }

        return fileChoser.getSelectedFile().getAbsolutePath();

    }

    @Deprecated
    @Override
    public void setFileChooserFileName(String className, String componentName, final String fileName) throws RemoteException,
            ComponentNotFoundException {
        // The selection is queued, so this returns before it is applied; a match that is not a
        // JFileChooser is left unchanged without an error.
        final Component c = findComponent(className, componentName);

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                if (c instanceof JFileChooser) {
                    File file = new File(fileName);
                    ((JFileChooser) c).setSelectedFile(file);
                }
            }
        });

    }

    @Deprecated
    @Override
    public void clickOptionPane(final String buttonText) throws RemoteException, ComponentNotFoundException {

        // Takes the first visible JPanel matching "*.OptionPane.buttonArea", casts each of its
        // children to JButton, and queues a 200 ms click on every one whose text equals buttonText
        // exactly.
        JPanel buttonArea = (JPanel) findComponent("JPanel", "*.OptionPane.buttonArea");
        for (int i = 0; i < buttonArea.getComponentCount(); i++) {
            final JButton paneButton = (JButton) buttonArea.getComponent(i);
            if (paneButton.getText().equals(buttonText)) {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        if (paneButton instanceof JButton) {
                            paneButton.doClick(200);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setTokenMode(boolean enable) throws ComponentNotFoundException {
        
        boolean restart = false;
        // The GUI is restarted only when something changes. The system property, read as true when
        // unset, is set to enable when it differs. Separately, when whether the default locale is
        // English differs from enable, the locale preference is set to English, the only locale
        // this method writes. Example: enable true, property unset, locale German: the property
        // stays, the locale becomes English, and a restart follows.
        boolean is = Boolean.parseBoolean(System.getProperty("ihv.gui.tokenMode", "true"));
        if (is != enable) {
            System.setProperty("ihv.gui.tokenMode", Boolean.toString(enable));
            restart = true;
        }
        boolean isEn = Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage());
        if (isEn != enable) {
            UserPrefs.instance().setDefaultLocaleProperty(Locale.ENGLISH);
            restart = true;
        }
        
        if (restart) {
            // The restart runs synchronously on the event thread, and a failure there is printed
            // to standard error; the method then waits up to 12 s for the edit menu to be visible
            // again and lets ComponentNotFoundException out if it does not appear.
            final IndHiVisionPanel ihvPanel = (IndHiVisionPanel) findComponent("IndHiVisionApplication$*", "IHIVISION.*.IND_HIVISION_PANEL");
            
            try {
                EventQueue.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        ihvPanel.restartGui();
                    }
                });
            } catch (InterruptedException | InvocationTargetException ex) {
                System.err.println(ex);
            }

            waitForVisible("JMenu", "IHIVISION.*.MENU_EDIT", true, 12000);
        }
    }

    @Override
    public void clearDashboard() throws ComponentNotFoundException {
        // Replaces the open dashboard's layout with a fresh configuration named DEFAULT holding
        // one page DEFAULT built with 3 and 4; it runs on the calling thread and needs the
        // dashboard dialog to be visible.
        Dashboard dashBoard = (Dashboard) findComponent("DialogDashboard$*","MENU_DASHBOARD.*.DASHBOARD_PANEL");
        DashboardConfiguration dc = new DashboardConfiguration("DEFAULT");
        dc.addPageConfiguration(new DashboardPageConfiguration("DEFAULT", 3, 4));
        dashBoard.restoreConfiguration(dc);
    }

    @Override
    public int getDeviceNoInContainer(int guiContainerId, long timeout) {
        // Returns the number of listed devices once waitForDevices reports them ready, with a
        // negative id meaning the root. A timeout, or an interrupt that makes the wait return
        // false, is printed and turned into 0.
        RemoteProject rp = ProjectCache.instance().getRemoteProject();
        
        try{
            if (guiContainerId < 0) {
                guiContainerId = ProjectCache.instance().getRootNode();
            }
            
            if (!this.waitForDevices(guiContainerId, timeout)) {
                throw new RemoteControlTestFailureException("Unable to obtain ready devices within timeout");
            }
            
            DeviceInfo[] infos = rp.getDeviceInfoList(guiContainerId, "", true);
            return infos.length;

        } catch (RemoteControlTestFailureException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public List<String> getConfiguredScanRanges() throws RemoteException {
        // Returns the toString of each stored ping-scan range, in table order.
        List<String> result = new ArrayList<String>();
        List ranges = UserPrefs.getTable(UserPrefs.PROPERTY_PINGSCANRANGE_TABLE_BASE, ScanRange.class);
        for (final Iterator iterator = ranges.iterator(); iterator.hasNext();) {
            result.add(iterator.next().toString());
        }
        return result;
    }

    @Override
    public void deleteScanRanges() throws RemoteException {
        // Overwrites the stored scan-range table with an empty list.
        List<ScanRange> ranges = new ArrayList<>();
        UserPrefs.instance().setTable(UserPrefs.PROPERTY_PINGSCANRANGE_TABLE_BASE, ranges, ScanRange.class);
    }

    @Deprecated
    @Override
    public int getOptionPaneMessageType(String componentName) throws RemoteException, ComponentNotFoundException {
        // Returns the raw JOptionPane message-type constant; the typed getValue for JOPTIONPANE
        // reports the same type by its name.
        JOptionPane optionPane = (JOptionPane) findComponent("JOptionPane", componentName);
        return optionPane.getMessageType();
    }

    @Override
    public boolean insertFakeSchedulerTasks(List<String[]> fakeTasks) {
        return SchedulerAutomatedTestUtil.insertFakeTasks(fakeTasks);
    }

    @Override
    public List<String> getSchedulerTasks() throws RemoteException {
        return SchedulerAutomatedTestUtil.getTaskDefinitionsAsStrings();
    }

    @Deprecated
    @Override
    public void selectComboBoxItem(String componentName, int selectIndex) throws RemoteException, ComponentNotFoundException {
        // Runs entirely on the calling thread: opens the popup, pauses 2 s, selects by index,
        // pauses 2 s and closes it, about four seconds in all; an interrupt only shortens a pause.
        JComboBox comboBox = (JComboBox) findComponent("JComboBox", componentName);
        comboBox.showPopup();
        
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }
        
        comboBox.setSelectedIndex(selectIndex);
        
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }
        
        comboBox.hidePopup();
    }

    @Deprecated
    @Override
    public String getCellListValue(int row, int col) throws RemoteException, ComponentNotFoundException {
        GuiContainerEditor editor = null;
        // Reads one cell of the list on the explorer's active tab: the row goes through
        // convertRowIndexToView0 first, col is used as given, and the cell's toString is returned.
        IndHiVisionExplorer explorer = (IndHiVisionExplorer) findComponent("IndHiVisionExplorer", "IHIVISION.*.IHIVISION_EXPLORER");
        editor = explorer.getActiveTabPage();
        if (editor instanceof SuperListView) {
            editor = ((SuperListView) editor).getListView();
        }
        final ListView listView = (ListView) editor;
        int r = listView.convertRowIndexToView0(row);
        return listView.getValueAt(r, col).toString();
    }

    @Deprecated
    @Override
    public Object getMessageDialogContent(String componentName) throws RemoteException, ComponentNotFoundException {
        JOptionPane optionPane = (JOptionPane) findComponent("JOptionPane", componentName);
        return optionPane.getMessage();
    }

    @Override
    public boolean isActionAvailable(String action) throws RemoteException {
        return IndHiVisionGuiActions.instance().getAction(action) != null;
    }
    
    

    @Override
    public Object getValue(final ComponentType componentType, String componentName)
            throws ComponentNotFoundException, UnsupportedOperationException {

        // Each branch builds a fresh operations object whose constructor finds the component by
        // the Swing class's simple name, such as JTextField, together with the name pattern, so a
        // component whose class has another simple name is not found this way. Result types differ
        // per branch: Strings for text, Booleans for states, a Locale for the locale box, numbers
        // for progress and seconds, and a name and message entry for option panes.
        switch (componentType) {

            case JTEXTFIELD:
                return new JTextFieldOperations(componentName).getValue();

            case JLABEL:
                return new JLabelOperations(componentName).getValue();

            case JBUTTON:
                return new JButtonOperations(componentName).getValue();

            case JCOMBOBOX:
                return new JComboBoxOperations(componentName).getSelectedItem();

            case JLIST:
                return new JListOperations(componentName).getSelectedItem();

            case JCHECKBOX:
                return new JCheckBoxOperations(componentName).getState();

            case JPROGRESSBAR:
                return new JProgressBarOperations(componentName).getValue();

            case JSPINNER:
                return new JSpinnerOperations(componentName).getValue();

            case JMENUITEM:
                return new JMenuItemOperations(componentName).getValue();

            case JRADIOBUTTON:
                return new JRadioButtonOperations(componentName).getState();

            case JOPTIONPANE:
                return new JOptionPaneOperations(componentName).getMessage();

            case TOOL_TOGGLE_BUTTON:
                return new ToolToggleButtonOperations(componentName).getState();

            case BEAN_LOCALE_COMBOBOX:
                return new BeanLocaleComboBoxOperations(componentName).getSelectedItem();

            case BEAN_TIME_INTERVAL_EDITOR:
                return new BeanTimeIntervalEditorOperations(componentName).getSeconds();

            case SIMPLE_TREE_NODE_SELECTOR:
                return new SimpleTreeNodeSelectorOperations(componentName).getSelectedNodeId();    
                
            default:
                // A type without a getter here, JFRAME for example, ends in
                // UnsupportedOperationException naming the capitalized type.
                throw new UnsupportedOperationException("The operation is not available for the " + StringUtils.capitalize(componentType.toString()) + " component");
        }
    }

    @Override
    public void setValue(ComponentType componentType, String componentName, Object value)
            throws ComponentNotFoundException, UnsupportedOperationException {

        // Dispatches to the matching setter, which runs on the calling thread, except for the
        // tree-node selector and the file chooser, whose setters are queued with invokeLater.
        // JLIST and JMENUITEM have no branch here and fall to the exception.
        switch (componentType) {

            case JTEXTFIELD:
                new JTextFieldOperations(componentName).setValue(value);
                break;

            case JLABEL:
                new JLabelOperations(componentName).setValue(value);
                break;

            case JBUTTON:
                new JButtonOperations(componentName).setValue(value);
                break;

            case JCOMBOBOX:
                new JComboBoxOperations(componentName).setSelectedItem(value);
                break;

            case JCHECKBOX:
                new JCheckBoxOperations(componentName).setSelected(value);
                break;

            case JPROGRESSBAR:
                // The value is parsed from its string form, so 40 or "40" both work, and anything
                // else throws NumberFormatException.
                new JProgressBarOperations(componentName).setValue(Integer.parseInt(String.valueOf(value)));
                break;

            case JSPINNER:
                new JSpinnerOperations(componentName).setValue(value);
                break;

            case JRADIOBUTTON:
                new JRadioButtonOperations(componentName).setSelected(value);
                break;

            case JOPTIONPANE:
                new JOptionPaneOperations(componentName).setValue(value);
                break;

            case TOOL_TOGGLE_BUTTON:
                new ToolToggleButtonOperations(componentName).setSelected(value);
                break;

            case BEAN_LOCALE_COMBOBOX:
                new BeanLocaleComboBoxOperations(componentName).setSelectedItem(value);
                break;

            case BEAN_TIME_INTERVAL_EDITOR:
                new BeanTimeIntervalEditorOperations(componentName).setSeconds(value);
                break;
                
            case SIMPLE_TREE_NODE_SELECTOR:
                new SimpleTreeNodeSelectorOperations(componentName).setSelectedNodeId(value);
                break;
                
            case JFILECHOOSER:
                new JFileChooserOperations(componentName).setFileName(String.valueOf(value));
                break;

            default:
                throw new UnsupportedOperationException("The operation is not available for the " + StringUtils.capitalize(componentType.toString()) + " component");

        }
    }

    @Override
    public <T> Collection<T> getValues(ComponentType componentType, String componentName)
            throws ComponentNotFoundException, UnsupportedOperationException {

        // The cast to Collection<T> is unchecked: combo and list boxes give a HashSet of item
        // texts, the tree book a List of "//"-joined leaf paths, and list views and tables a List
        // of rows, each a List of cell texts. A T that does not fit fails only where the caller
        // uses the elements.
        switch (componentType) {

            case JCOMBOBOX:
                return (Collection<T>) new JComboBoxOperations(componentName).getItems();

            case JLIST:
                return (Collection<T>) new JListOperations(componentName).getItems();

            case BEAN_LOCALE_COMBOBOX:
                return (Collection<T>) new BeanLocaleComboBoxOperations(componentName).getItems();

            case JTREEBOOK:
                return (Collection<T>) new JTreeBookOperations(componentName).getLeaves();

            case LISTVIEW:
                return (Collection<T>) new ListViewOperations(componentName).getValues();

            case JSORTABLETABLE:
                return (Collection<T>) new JSortableTableOperations(componentName).getValues();

            default:
                throw new UnsupportedOperationException("The operation is not available for the " + StringUtils.capitalize(componentType.toString()) + " component");
        }
    }

    @Override
    public void click(ComponentType componentType, String componentName)
            throws ComponentNotFoundException, UnsupportedOperationException {

        // Every supported type is clicked through invokeLater with a 200 ms press, so this returns
        // before the click takes effect.
        switch (componentType) {

            case JBUTTON:
                new JButtonOperations(componentName).click();
                break;

            case JCHECKBOX:
                new JCheckBoxOperations(componentName).click();
                break;

            case JMENUITEM:
                new JMenuItemOperations(componentName).click();
                break;

            case JRADIOBUTTON:
                new JRadioButtonOperations(componentName).click();
                break;

            default:
                throw new UnsupportedOperationException("The operation is not available for the " + StringUtils.capitalize(componentType.toString()) + " component");
        }
    }

    @Override
    public void click(ComponentType componentType, String componentName, String item)
            throws ComponentNotFoundException, UnsupportedOperationException {

        // For the tree types item is a path: the tree book expects the segments below the root
        // joined by "//", while both tree views expect the root's own text as the first segment. A
        // false or negative result from the selection becomes ComponentNotFoundException naming
        // item.
        switch (componentType) {

            case JOPTIONPANE:
                new JOptionPaneOperations(componentName).click(item);
                break;

            case JTREEBOOK:
                boolean res = new JTreeBookOperations(componentName).selectItem(item);
                if (!res) {
                    throw new ComponentNotFoundException(item);
                }
                break;

            case TREEVIEW:
                int res2 = new TreeViewOperations(componentName).selectTreeItem(item);
                if (res2 < 0) {
                    throw new ComponentNotFoundException(item);
                }
                break;
                
            case SIMPLETREEVIEW:
                int res3 = new SimpleTreeViewOperations(componentName).selectTreeItem(item);
                if (res3 < 0) {
                    throw new ComponentNotFoundException(item);
                }
                break;
                
            default:
                throw new UnsupportedOperationException("The operation is not available for the " + StringUtils.capitalize(componentType.toString()) + " component");
        }
    }

    @Override
    public void rightClick(ComponentType componentType, String componentName)
            throws ComponentNotFoundException {
        // Each branch simulates the right click by calling mouse listeners directly; tables get it
        // at a fixed point, list views and tree views at the selected cell or node, and lists at
        // (0, 0) as a MOUSE_CLICKED only.
        switch (componentType) {

            case JSORTABLETABLE:
                new JSortableTableOperations(componentName).rightClick();
                break;

            case LISTVIEW:
                new ListViewOperations(componentName).rightClick();
                break;

            case JLIST:
                new JListOperations(componentName).rightClick();
                break;
                
            case TREEVIEW:
                new TreeViewOperations(componentName).rightClick();
                break;


            default:
                throw new UnsupportedOperationException("The operation is not available for the " + StringUtils.capitalize(componentType.toString()) + " component");
        }
    }

    @Override
    public void doubleClick(ComponentType componentType, String componentName, String entry)
            throws ComponentNotFoundException, UnsupportedOperationException {

        // Only lists support a double click by entry text, compared ignoring case, whereas
        // doubleClickList compares exactly after removing "${" and "}".
        switch (componentType) {

            case JLIST:
                new JListOperations(componentName).doubleClick(entry);
                break;

            default:
                throw new UnsupportedOperationException("The operation is not available for the " + StringUtils.capitalize(componentType.toString()) + " component");
        }

    }

    @Override
    public void doubleClick(ComponentType componentType, String componentName, int entryIndex)
            throws RemoteException, ComponentNotFoundException, UnsupportedOperationException {

        // Lists get a MOUSE_CLICKED with click count 2 at (0, 0); list views select the entry and
        // send a press with click count 2 at the selected cell.
        switch (componentType) {

            case JLIST:
                new JListOperations(componentName).doubleClick(entryIndex);
                break;

            case LISTVIEW:
                new ListViewOperations(componentName).doubleClick(entryIndex);
                break;

            default:
                throw new UnsupportedOperationException("The operation is not available for the " + StringUtils.capitalize(componentType.toString()) + " component");
        }

    }

    @Override
    public void selectItem(ComponentType componentType, String componentName, int selectIndex)
            throws ComponentNotFoundException, UnsupportedOperationException {

        // selectIndex is read per type: an item position for combo boxes and lists, a button
        // position in the option pane's button area, a row for tables and list views, and a tab
        // for tab books. The two combo-box variants hold the caller for about four seconds.
        switch (componentType) {

            case JCOMBOBOX:
                new JComboBoxOperations(componentName).selectItem(selectIndex);
                break;

            case JLIST:
                new JListOperations(componentName).selectItem(selectIndex);
                break;

            case JOPTIONPANE:
                new JOptionPaneOperations(componentName).click(selectIndex);
                break;

            case BEAN_LOCALE_COMBOBOX:
                new BeanLocaleComboBoxOperations(componentName).selectItem(selectIndex);
                break;
                
            case LISTVIEW:
                new ListViewOperations(componentName).selectListEntry(selectIndex);
                break;
                
            case JSORTABLETABLE:
                new JSortableTableOperations(componentName).selectTableRow(selectIndex);
                break;
                
            case JTABBOOK:
                new JTabBookOperations(componentName).selectTab(selectIndex);
                break;

            default:
                throw new UnsupportedOperationException("The operation is not available for the " + StringUtils.capitalize(componentType.toString()) + " component");
        }
    }

    @Override
    public void selectItems(ComponentType componentType, String componentName, List<Integer> indices)
            throws RemoteException, ComponentNotFoundException, UnsupportedOperationException {

        // Replaces the selection with the given indices in one call; the list variant is queued
        // and returns before the change, while the list view and table variants wait for it.
        switch (componentType) {

            case LISTVIEW:
                new ListViewOperations(componentName).selectListEntries(indices);
                break;

            case JLIST:
                new JListOperations(componentName).selectItems(indices);
                break;

            case JSORTABLETABLE:
                new JSortableTableOperations(componentName).selectTableRows(indices);
                break;

            default:
                throw new UnsupportedOperationException("The operation is not available for the " + StringUtils.capitalize(componentType.toString()) + " component");
        }
    }

    @Override
    public void selectAll(ComponentType componentType, String componentName)
            throws RemoteException, ComponentNotFoundException, UnsupportedOperationException {

        // The list variant is queued and returns at once; list views and tables wait on the event
        // thread until all rows are selected.
        switch (componentType) {

            case LISTVIEW:
                new ListViewOperations(componentName).selectAll();
                break;

            case JLIST:
                new JListOperations(componentName).selectAll();
                break;

            case JSORTABLETABLE:
                new JSortableTableOperations(componentName).selectAll();
                break;

            default:
                throw new UnsupportedOperationException("The operation is not available for the " + StringUtils.capitalize(componentType.toString()) + " component");
        }
    }
    
    @Override
    public void clearSelection(ComponentType componentType, String componentName)
            throws ComponentNotFoundException, UnsupportedOperationException {

        // Tree views are supported here as well; the list variant is queued, and the others wait
        // until the selection is cleared.
        switch (componentType) {

            case LISTVIEW:
                new ListViewOperations(componentName).clearSelection();
                break;

            case JLIST:
                new JListOperations(componentName).clearSelection();
                break;

            case JSORTABLETABLE:
                new JSortableTableOperations(componentName).clearSelection();
                break;

            case TREEVIEW:
                new TreeViewOperations(componentName).clearSelection();
                break;
                
            default:
                throw new UnsupportedOperationException("The operation is not available for the " + StringUtils.capitalize(componentType.toString()) + " component");
        }
    }
    
    @Override
    public int getItemCount(ComponentType componentType, String componentName)
            throws RemoteException, ComponentNotFoundException, UnsupportedOperationException {

        // Counts items, rows or tabs depending on type; for lists it is the size of the list's
        // model.
        switch (componentType) {

            case JCOMBOBOX:
                return new JComboBoxOperations(componentName).getItemCount();

            case JLIST:
                return new JListOperations(componentName).getSize();

            case BEAN_LOCALE_COMBOBOX:
                return new BeanLocaleComboBoxOperations(componentName).getItemCount();
                
            case LISTVIEW:
                return new ListViewOperations(componentName).getRowCount();
                
            case JSORTABLETABLE:
                return new JSortableTableOperations(componentName).getRowCount();
                
            case JTABBOOK:
                return new JTabBookOperations(componentName).getTabCount();

            default:
                throw new UnsupportedOperationException("The operation is not available for the " + StringUtils.capitalize(componentType.toString()) + " component");
        }
    }
    
    @Override
    public Object getCellValue(ComponentType componentType, String componentName, int row, int col)
            throws RemoteException, ComponentNotFoundException, UnsupportedOperationException {

        // Both variants map the row with convertRowIndexToView0 before reading; for list views a
        // ConfigurationCategoryInfo cell yields its value field instead of its toString.
        switch (componentType) {

            case LISTVIEW:
                return new ListViewOperations(componentName).getCellListValue(row, col);
                
            case JSORTABLETABLE:
                return new JSortableTableOperations(componentName).getCellTableValue(row, col);

            default:
                throw new UnsupportedOperationException("The operation is not available for the " + StringUtils.capitalize(componentType.toString()) + " component");
        }
    }

    @Override
    public String save(ComponentType componentType, String componentName)
            throws ComponentNotFoundException, UnsupportedOperationException {

        // Confirms the file chooser through its default button and returns the selected file's
        // absolute path.
        switch (componentType) {

            case JFILECHOOSER:
                return new JFileChooserOperations(componentName).saveFileChooser();

            default:
                throw new UnsupportedOperationException("The operation is not available for the " + StringUtils.capitalize(componentType.toString()) + " component");
        }
    }

    @Override
    public void close(ComponentType componentType, String componentName)
            throws ComponentNotFoundException, UnsupportedOperationException {

        // Only frames can be closed; the frame gets a WINDOW_CLOSING event, so its own close
        // handling decides what happens.
        switch (componentType) {

            case JFRAME:
                new JFrameOperations(componentName).close();
                break;

            default:
                throw new UnsupportedOperationException("The operation is not available for the " + StringUtils.capitalize(componentType.toString()) + " component");
        }
    }

    @Override
    public Object getEventHistoryModel() throws RemoteException, ComponentNotFoundException {
        // Returns the history model of the first visible event-history dialog; the object travels
        // back over RMI, so it must be Serializable or a remote object for the call to succeed.
        DialogEventHistory dialogEH = (DialogEventHistory) findComponent("DialogEventHistory", "*.DIALOG_EVENT_HISTORY");
        return dialogEH.getHistoryModel();
    }

    @Override
    public void openEventHistoryForEvents(Collection<Event> events) throws RemoteException, ComponentNotFoundException {
        // Opens the event history for the given events from the first visible event list, on the
        // calling thread.
        EventList eventList = (EventList) findComponent("EventList", "*.EventList");
        eventList.openEventHistory(events);
    }
    
    @Override
    public void selectTreeViewRootNode(String componentName) throws RemoteException {
        // Unlike the typed dispatch methods, a missing tree is logged at SEVERE instead of thrown,
        // so the caller gets no error; the two methods below behave the same way.
        try {
            new TreeViewOperations(componentName).selectRootNode();
        } catch (ComponentNotFoundException ex) {
            Logger.getLogger(RemoteControlImpl.class.getName()).log(Level.SEVERE, null, ex);
        }
        
    }

    @Override
    public void treeViewItemRightClick(String componentName, String item) throws RemoteException {
        try {
            new TreeViewOperations(componentName).itemRightClick(item);
        } catch (ComponentNotFoundException ex) {
            Logger.getLogger(RemoteControlImpl.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void treeViewExpandItem(String componentName, String item) throws RemoteException {
        try {
            new TreeViewOperations(componentName).expandNode(item);
        } catch (ComponentNotFoundException ex) {
            Logger.getLogger(RemoteControlImpl.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Base of the per-type helpers: the constructor does the lookup once, with the simple name of
     * the Swing class as the class pattern, and keeps the match in component. Each dispatch
     * creates a new helper, so the component is found afresh on every remote call. As an inner
     * class it uses the enclosing object's findComponent and matcher.
     */
    private abstract class ComponentOperations<T extends Component> {

        protected T component;

        @SuppressWarnings("unchecked")
        public ComponentOperations(Class<T> componentClass, String componentName) throws ComponentNotFoundException {
            // The cast is unchecked; ComponentNotFoundException from the lookup leaves every
            // subclass constructor unchanged.
            this.component = (T) findComponent(componentClass.getSimpleName(), componentName);
        }
    }

    /**
     * Reads and writes the field's text on the calling thread; setValue uses String.valueOf, so a
     * null value becomes the text "null".
     */
    private class JTextFieldOperations extends ComponentOperations<JTextField> {

        public JTextFieldOperations(String componentName) throws ComponentNotFoundException {
            super(JTextField.class, componentName);
        }

        public String getValue() {
            return component.getText();
        }

        public void setValue(Object value) {
            component.setText(String.valueOf(value));
        }
    }

    /**
     * Same text access as the text-field helper, for labels.
     */
    private class JLabelOperations extends ComponentOperations<JLabel> {

        public JLabelOperations(String componentName) throws ComponentNotFoundException {
            super(JLabel.class, componentName);
        }

        public String getValue() {
            return component.getText();
        }

        public void setValue(Object value) {
            component.setText(String.valueOf(value));
        }
    }

    /**
     * setValue changes the button's caption; click queues a focus request and a 200 ms doClick,
     * which fires the button's action listeners.
     */
    private class JButtonOperations extends ComponentOperations<JButton> {

        public JButtonOperations(String componentName) throws ComponentNotFoundException {
            super(JButton.class, componentName);
        }

        public String getValue() {
            return component.getText();
        }

        public void setValue(Object value) {
            component.setText(String.valueOf(value));
        }

        public void click() {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    component.requestFocus();
                    component.doClick(200);
                }
            });
        }
    }

    private class JComboBoxOperations extends ComponentOperations<JComboBox> {

        public JComboBoxOperations(String componentName) throws ComponentNotFoundException {
            super(JComboBox.class, componentName);
        }

        public String getSelectedItem() {
            return String.valueOf(component.getSelectedItem());
        }

        /**
         * A non-editable JComboBox ignores a value that is not among its items, so the box is made
         * editable for this call, which lets any value become the selection. It is left
         * non-editable afterwards, even if it was editable before.
         */
        public void setSelectedItem(Object value) {
            component.setEditable(true);
            component.setSelectedItem(value);
            component.setEditable(false);
        }

        /**
         * Item texts go into a HashSet, so order is lost and equal texts collapse.
         */
        public Collection<String> getItems() {
            Set<String> values = new HashSet<>();
            for (int i = 0; i < component.getItemCount(); i++) {
                values.add(String.valueOf(component.getItemAt(i)));
            }
            return values;
        }

        /**
         * Runs on the calling thread; the popup is opened and closed only while the box is showing
         * on screen, and the two 2 s pauses hold the caller for about four seconds in all.
         */
        public void selectItem(int selectIndex) {
            if (component.isShowing()) {
                component.showPopup();
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }

            component.setSelectedIndex(selectIndex);
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }

            if (component.isShowing()) {
                component.hidePopup();
            }
        }
        
        public int getItemCount() {
            return component.getItemCount();
        }
    }

    private class JListOperations extends ComponentOperations<JList> {

        public JListOperations(String componentName) throws ComponentNotFoundException {
            super(JList.class, componentName);
        }

        /**
         * String.valueOf turns an empty selection into the text "null".
         */
        public String getSelectedItem() {
            return String.valueOf(component.getSelectedValue());
        }

        public Collection<String> getItems() {
            Set<String> values = new HashSet<>();
            for (int i = 0; i < component.getModel().getSize(); i++) {
                values.add(String.valueOf(component.getModel().getElementAt(i)));
            }
            return values;
        }

        /**
         * Queued with invokeLater, so the caller returns at once; the 1 s sleep runs on the event
         * thread after selecting and holds up other UI work for that second.
         */
        public void selectItem(int selectIndex) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    component.setSelectedIndex(selectIndex);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }

                }
            });
        }

        /**
         * Guava's Ints.toArray turns the boxed list into the int array setSelectedIndices takes;
         * the 1 s pause again runs on the event thread.
         */
        public void selectItems(List<Integer> selectIndices) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    component.setSelectedIndices(Ints.toArray(selectIndices));
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }
            });            
        }

        /**
         * Selects the range from 0 to the model's last index, all of the list.
         */
        public void selectAll() {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    component.setSelectionInterval(0, component.getModel().getSize() - 1);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }
            });
        }

        /**
         * Every entry equal to the text, ignoring case, is selected in turn, so the last one stays
         * selected; each mouse listener then gets MOUSE_CLICKED with click count 2 at (0, 0),
         * whatever was selected.
         */
        public void doubleClick(final String entry) {

            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    for (int i = 0; i < component.getModel().getSize(); i++) {
                        String item = String.valueOf(component.getModel().getElementAt(i));
                        if (entry.equalsIgnoreCase(item)) {
                            component.setSelectedIndex(i);
                        }
                    }

                    for (MouseListener listener : component.getMouseListeners()) {
                        listener.mouseClicked(new MouseEvent(component, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                            MouseEvent.BUTTON1, 0, 0, 2, false));
                    }
                }
            });
        }

        /**
         * Selects by index and sends the same synthetic double click at (0, 0).
         */
        public void doubleClick(final int index) {

            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    
                     component.setSelectedIndex(index);
                     
                    for (MouseListener listener : component.getMouseListeners()) {
                        listener.mouseClicked(new MouseEvent(component, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                            MouseEvent.BUTTON1, 0, 0, 2, false));
                    }
                }
            });
        }

        /**
         * Sends MOUSE_CLICKED with BUTTON3, click count 2 and the popup-trigger flag straight to
         * each listener; no press or release is sent.
         */
        public void rightClick() {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    for (MouseListener listener : component.getMouseListeners()) {
                        listener.mouseClicked(new MouseEvent(component, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                                MouseEvent.BUTTON3, 0, 0, 2, true));
                    }
                }
            });
        }
        
        
        /**
         * Queued; the 1 s pause after clearing runs on the event thread.
         */
        public void clearSelection() {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    component.clearSelection();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }
            });
        }
        
        public int getSize() {
            return component.getModel().getSize();
        }
    }

    private class JCheckBoxOperations extends ComponentOperations<JCheckBox> {

        public JCheckBoxOperations(String componentName) throws ComponentNotFoundException {
            super(JCheckBox.class, componentName);
        }

        public boolean getState() {
            return component.isSelected();
        }

        /**
         * Only the string "true", in any letter case, selects the box; anything else, null
         * included, clears it. Unlike click, this does not go through doClick, so no action event
         * is fired.
         */
        public void setSelected(Object value) {
            component.setSelected(Boolean.valueOf(String.valueOf(value)));
        }

        public void click() {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    component.requestFocus();
                    component.doClick(200);
                }
            });
        }
    }

    private class JTreeBookOperations extends ComponentOperations<JTreeBook> {

        public JTreeBookOperations(String componentName) throws ComponentNotFoundException {
            super(JTreeBook.class, componentName);
        }

        public boolean selectItem(String path) {

            // Segments are joined by "//" and start below the root, as in "Net//IP", the form
            // getLeaves produces. If the current selection already spells the root plus these
            // segments exactly, true is returned without touching the tree. Otherwise nodes are
            // found from the root ignoring case, the last one's page is shown on the event thread,
            // and true means the current page changed.
            final List<String> breadcrumbs = Lists.newArrayList(path.split("//"));
            if (breadcrumbs.isEmpty()) {
                return false;
            }

            // The current selection is read on the calling thread, before anything is queued.
            Optional<TreePath> currentTreePath = Optional.ofNullable(component.getTree().getSelectionPath());

            if (currentTreePath.isPresent()) {
                // The root's text is put in front only for this comparison and taken off again
                // before the walk.
                breadcrumbs.add(0, component.getTree().getModel().getRoot().toString());
                String[] currentSelection = Arrays.stream(currentTreePath.get().getPath()).map(Object::toString).toArray(String[]::new);
                String[] userSelection = breadcrumbs.toArray(new String[0]);
                if (Arrays.equals(currentSelection, userSelection)) {
                    return true;
                }
                breadcrumbs.remove(0);
            }

            Component initialPage = component.getCurrentPage();
            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        TreeNode root = (TreeNode) component.getTree().getModel().getRoot();
                        for (String label : breadcrumbs) {
                            root = getChildByLabel(root, label);
                            // A missing segment leaves the page as it was, so the method returns
                            // false.
                            if (root == null) {
                                return;
                            }
                        }
                        component.showPage(root);
                    }
                });
            } catch (InterruptedException | java.lang.reflect.InvocationTargetException ex) {
                return false;
            }

            // Compared by identity: a different page object means showPage moved to another page.
            return component.getCurrentPage() != initialPage;
        }

        public List<String> getLeaves() {
            // Starts the leaf collection at the root with an empty path.
            return getLeaves((TreeNode) component.getTree().getModel().getRoot(), "");
        }

        /**
         * Case-insensitive match on the child's text; the first match wins and null means none.
         */
        private TreeNode getChildByLabel(TreeNode parent, String label) {

            for (int i = 0; i < parent.getChildCount(); i++) {
                TreeNode node = parent.getChildAt(i);
                if (label.equalsIgnoreCase(node.toString())) {
                    return node;
                }
            }
            return null;
        }

        /**
         * Builds leaf paths without the root's text: the root adds nothing to path, inner nodes
         * add their text and "//", and each leaf emits path plus its text. Root All, child Net and
         * leaf IP give "Net//IP"; a root that is itself a leaf gives its own text.
         */
        private List<String> getLeaves(TreeNode parent, String path) {

            List<String> nodes = new ArrayList<>();
            if (parent.isLeaf()) {
                nodes.add(path + parent.toString());
            } else if (parent.getParent() != null) {
                path = path + parent.toString() + "//";
            }
            for (int i = 0; i < parent.getChildCount(); i++) {
                nodes.addAll(getLeaves(parent.getChildAt(i), path));
            }
            return nodes;
        }
    }

    private class JFileChooserOperations extends ComponentOperations<JFileChooser> {

        public JFileChooserOperations(String componentName) throws ComponentNotFoundException {
            super(JFileChooser.class, componentName);
        }

        /**
         * Queued with invokeLater, so it returns before the file is set.
         */
        public void setFileName(final String fileName) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    component.setSelectedFile(new File(fileName));
                }
            });
        }

        /**
         * Clicks the chooser's default button and waits; the selected file is then read on the
         * calling thread, and an interrupt or failure inside is logged at SEVERE.
         */
        public String saveFileChooser() {

            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        component.getRootPane().getDefaultButton().doClick();
                    }
                });
            } catch (InterruptedException | java.lang.reflect.InvocationTargetException ex) {
                Logger.getLogger(RemoteControlImpl.class.getName()).log(Level.SEVERE, null, ex);
            }

            return component.getSelectedFile().getAbsolutePath();

        }
    }

    private class JProgressBarOperations extends ComponentOperations<JProgressBar> {

        public JProgressBarOperations(String componentName) throws ComponentNotFoundException {
            super(JProgressBar.class, componentName);
        }

        public int getValue() {
            return component.getValue();
        }

        /**
         * JProgressBar keeps the value inside its minimum and maximum, so an out-of-range number
         * is clamped rather than rejected.
         */
        public void setValue(int n) {
            component.setValue(n);
        }
    }

    private class JSpinnerOperations extends ComponentOperations<JSpinner> {

        public JSpinnerOperations(String componentName) throws ComponentNotFoundException {
            super(JSpinner.class, componentName);
        }

        public Object getValue() {
            return component.getValue();
        }

        /**
         * The spinner's model decides what it accepts; a value it rejects makes JSpinner.setValue
         * throw IllegalArgumentException.
         */
        public void setValue(Object value) {
            component.setValue(value);
        }
    }

    private class JRadioButtonOperations extends ComponentOperations<JRadioButton> {

        public JRadioButtonOperations(String componentName) throws ComponentNotFoundException {
            super(JRadioButton.class, componentName);
        }

        public boolean getState() {
            return component.isSelected();
        }

        /**
         * Same string rule as the check box: only "true", ignoring case, selects.
         */
        public void setSelected(Object value) {
            component.setSelected(Boolean.valueOf(String.valueOf(value)));
        }

        public void click() {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    component.requestFocus();
                    component.doClick(200);
                }
            });
        }
    }

    private class JMenuItemOperations extends ComponentOperations<JMenuItem> {

        public JMenuItemOperations(String componentName) throws ComponentNotFoundException {
            super(JMenuItem.class, componentName);
        }

        public String getValue() {
            return component.getText();
        }

        /**
         * Queues a focus request and a 200 ms doClick on the found item.
         */
        public void click() {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    component.requestFocus();
                    component.doClick(200);
                }
            });
        }
    }

    private class JOptionPaneOperations extends ComponentOperations<JOptionPane> {

        public JOptionPaneOperations(String componentName) throws ComponentNotFoundException {
            super(JOptionPane.class, componentName);
        }

        /**
         * Pairs the message type's constant name with the message object, for example
         * ERROR_MESSAGE with the text shown.
         */
        public Map.Entry<String, Object> getMessage() {
            return new AbstractMap.SimpleEntry<>(getMessageType(), getMessageContent());
        }

        /**
         * Sets the pane's initial selection value to the value's string form, which matters for
         * panes that offer a choice, such as input dialogs.
         */
        public void setValue(Object value) throws ComponentNotFoundException {
            component.setInitialSelectionValue(String.valueOf(value));
        }

        public void click(String buttonText) throws ComponentNotFoundException {

            // The button area is found by a compound name that runs through this pane's own name,
            // so only a button area below it matches; every button whose text matches, ignoring
            // case, gets a queued 200 ms click.
            JPanel buttonArea = (JPanel) findComponent("JPanel", "*." + component.getName() + ".*.OptionPane.buttonArea");
            for (int i = 0; i < buttonArea.getComponentCount(); i++) {
                final JButton paneButton = (JButton) buttonArea.getComponent(i);
                if (paneButton.getText().equalsIgnoreCase(buttonText)) {
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            paneButton.doClick(200);
                        }
                    });
                }
            }                   
        }

        public void click(int index) throws ComponentNotFoundException {
            // The index is a position in the button area's child list; Container.getComponent
            // throws ArrayIndexOutOfBoundsException for a position outside it.
            JPanel buttonArea = (JPanel) findComponent("JPanel", "*." + component.getName() + ".*.OptionPane.buttonArea");
            final JButton paneButton = (JButton) buttonArea.getComponent(index);
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    paneButton.doClick(200);
                }
            });
        }

        private String getMessageType() {

            // Maps the five standard JOptionPane message-type constants to their names; any other
            // value throws.
            switch (component.getMessageType()) {
                case JOptionPane.PLAIN_MESSAGE:
                    return "PLAIN_MESSAGE";
                case JOptionPane.ERROR_MESSAGE:
                    return "ERROR_MESSAGE";
                case JOptionPane.INFORMATION_MESSAGE:
                    return "INFORMATION_MESSAGE";
                case JOptionPane.WARNING_MESSAGE:
                    return "WARNING_MESSAGE";
                case JOptionPane.QUESTION_MESSAGE:
                    return "QUESTION_MESSAGE";
                default:
                    throw new UnsupportedOperationException("No such message type for an option pane.");
            }
        }

        private Object getMessageContent() {
            return component.getMessage();
        }
    }

    private class TreeViewOperations extends ComponentOperations<TreeView> {
        
        public TreeViewOperations(String componentName) throws ComponentNotFoundException {
            super(TreeView.class, componentName);
        }
        
        /**
         * Turns TreePath's text form into the "//" form selectTreeItem reads: "[Root, Map, Dev]"
         * becomes "Root//Map//Dev". All whitespace is removed, including spaces inside labels, so
         * "My Map" comes back as "MyMap".
         */
        private String transformSelectionPath(TreePath treePath) {
            return treePath.toString().replaceAll(",", "//").replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\\s",
                    "");
        }
        
        /**
         * Remembers the current selection as a path string, selects item, expands whatever is then
         * selected, and selects the remembered path again. Selection runs on the event thread,
         * while expandPath runs on the calling thread.
         */
        void expandNode(String item) {
            String currentSelection = null;
            if (component.getSelectionPath() != null) {
                currentSelection = transformSelectionPath(component.getSelectionPath());
            }

            selectTreeItem(item);
            component.expandPath(component.getSelectionPath());

            if (currentSelection != null) {
                selectTreeItem(currentSelection);
            }

        }
        

        public int selectTreeItem(String path) {

            final List<String> breadcrumbs = Lists.newArrayList(path.split("//"));
            if (breadcrumbs.isEmpty()) {
                return -1;
            }

            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        component.requestFocus();
                        component.clearSelection();
                        TreeViewTreeModel tm = (TreeViewTreeModel) component.getModel();
                        TreeViewTreeNode root = (TreeViewTreeNode) tm.getRoot();
                        if (!breadcrumbs.get(0).equalsIgnoreCase(root.toString())) {
                            return;
                        }
                        breadcrumbs.remove(0);
                        for (String label : breadcrumbs) {
                            root = getChildByLabel(root, label);
                            if (root == null) {
                                return;
                            }
                        }
                        
                        // The root is selected first and the target right after, so the target's
                        // container is the final selection; for a path naming only the root, the
                        // root is set twice.
                        component.setSelection(((TreeViewTreeNode) tm.getRoot()).getGuiContainer());
                        
                        component.setSelection(root.getGuiContainer());
                    }
                    
                });
            } catch (InterruptedException | java.lang.reflect.InvocationTargetException ex) {
                return -1;
            }

            return component.isSelectionEmpty() ? -1 : component.getSelectedGuiContainer();
        }

        /**
         * Clears the selection and selects the root's container; returns 0, or -1 if interrupted,
         * though selectTreeViewRootNode ignores the result.
         */
        private int selectRootNode() {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        component.requestFocus();
                        component.clearSelection();
                        component.setSelection(((TreeViewTreeNode) component.getModel().getRoot()).getGuiContainer());
                    }
                });
            } catch (InterruptedException | java.lang.reflect.InvocationTargetException ex) {
                return -1;
            }
            return 0;
        }
        
        /**
         * Checked per child in order: a child whose text matches the label, ignoring case, wins,
         * and the label "*" accepts the first child; null means no match or no children.
         */
        private TreeViewTreeNode getChildByLabel(TreeViewTreeNode parent, String label) {

            for (TreeViewTreeNode node : (List<TreeViewTreeNode>) parent.getChildSet()) {
                if (label.equalsIgnoreCase(node.toString())) {
                    return node;
                }
                if(label.equals("*")) {
                    return node;
                }
            }
            return null;
        }

        /**
         * Waits until the selection is cleared on the event thread; an interrupt or failure is
         * swallowed.
         */
        public void clearSelection() {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        component.clearSelection();
                    }
                });
            } catch (InterruptedException | java.lang.reflect.InvocationTargetException e1) {}
        }
        
    
  

        /**
         * Selects item only long enough to read its position, restores the earlier selection, then
         * sends a right-button press and release at that position to every mouse listener. The two
         * 1 s pauses run on the calling thread.
         */
        private void itemRightClick(String item) {
            String currentSelection = null;
            if (component.getSelectionPath() != null) {
                currentSelection = transformSelectionPath(component.getSelectionPath());
            }

            selectTreeItem(item);
            
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                Logger.getLogger(RemoteControlImpl.class.getName()).log(Level.SEVERE, null, ex);
            }
            
            // The bounds are read after the pause and before the earlier selection is restored, so
            // the position belongs to item.
            final Point nodePosition = component.getPathBounds(component.getSelectionPath()).getLocation();
            if (currentSelection != null) {
                try {
                    selectTreeItem(currentSelection);
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    Logger.getLogger(RemoteControlImpl.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    @Override
                    public void run() {

                        // The event carries BUTTON3 and the popup-trigger flag, and both press and
                        // release are delivered, covering listeners that check on either.
                        MouseEvent event = new MouseEvent(component, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                                MouseEvent.BUTTON3, nodePosition == null ? 0 : (int) nodePosition.getX(),
                                nodePosition == null ? 0 : (int) nodePosition.getY(), 1, true);
                        for (MouseListener l : component.getMouseListeners()) {
                            l.mousePressed(event);
                            l.mouseReleased(event);
                        }
                    }
                });
            } catch (InterruptedException | java.lang.reflect.InvocationTargetException e1) {}
        }
        
        /**
         * Right-clicks at the node selected at the time of the call, reading its bounds on the
         * event thread.
         */
        private void rightClick() {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        final Point nodePosition = component.getPathBounds(component.getSelectionPath()).getLocation();

                        MouseEvent event = new MouseEvent(component, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                                MouseEvent.BUTTON3, nodePosition == null ? 0 : (int) nodePosition.getX(),
                                nodePosition == null ? 0 : (int) nodePosition.getY(), 1, true);

                        for (MouseListener l : component.getMouseListeners()) {
                            l.mousePressed(event);
                            l.mouseReleased(event);
                        }
                    }
                });
            } catch (InterruptedException | java.lang.reflect.InvocationTargetException e1) {}
        }
    }

    private class JTabBookOperations extends ComponentOperations<JTabBook> {

        public JTabBookOperations(String componentName) throws ComponentNotFoundException {
            super(JTabBook.class, componentName);
        }

        /**
         * An interrupt or a failure inside the runnable is swallowed, so a bad index gives the
         * caller no error.
         */
        public void selectTab(final int index) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        component.requestFocus();
                        component.setSelectedIndex(index);
                    }
                });
            } catch (InterruptedException | java.lang.reflect.InvocationTargetException e) {}
        }
        
        public int getTabCount() {
            return component.getTabCount();
        }
    }

    /**
     * The explorer is what gets looked up; the list itself is the explorer's active tab page at
     * construction time, unwrapped from a SuperListView, so another page type fails the cast in
     * the constructor.
     */
    private class ListViewOperations extends ComponentOperations<IndHiVisionExplorer> {
        
        private ListView listView;
        
        public ListViewOperations(String componentName) throws ComponentNotFoundException {
            super(IndHiVisionExplorer.class, componentName);
            GuiContainerEditor editor = component.getActiveTabPage();
            if (editor instanceof SuperListView) {
                editor = ((SuperListView) editor).getListView();
            }
            listView = (ListView) editor;
        }

        /**
         * Unlike the table helper, cells become text through toString, so numbers and other
         * objects are kept; a null cell throws on toString, is caught and skipped, which shortens
         * that row.
         */
        public List<List<String>> getValues() {
            
            final List<List<String>> allValues = new ArrayList<>();
            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        int rowCount = listView.getRowCount();
                        int columnCount = listView.getColumnCount();
                        for (int row = 0; row < rowCount; row++) {
                            List<String> rowValues = new ArrayList<>();
                            for (int column = 0; column < columnCount; column++) {
                                try {
                                    String value = listView.getValueAt(row, column).toString();
                                    if (value != null) {
                                        rowValues.add(value);
                                    }
                                } catch (Exception e) { 
                                }
                            }
                            allValues.add(rowValues);
                        }
                    }
                });
            } catch (InterruptedException | java.lang.reflect.InvocationTargetException e1) {
            }
            return allValues;
        }
        
        /**
         * The selection and the 1 s pause both run inside invokeAndWait, so the caller is held
         * until both finish.
         */
        public void selectListEntry(final int index) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        List<Integer> indices = new ArrayList<>();
                        indices.add(index);
                        listView.setSelectedModelIndices(indices);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }

                    }
                });
            } catch (InterruptedException | java.lang.reflect.InvocationTargetException e) {}
        }
        
        public void selectListEntries(final List<Integer> indices) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        listView.setSelectedModelIndices(indices);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                    }
                });
            }  catch (InterruptedException | java.lang.reflect.InvocationTargetException e) {}
        }

        public void selectAll() {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        listView.selectAll();
                    }
                });
            } catch (InterruptedException | java.lang.reflect.InvocationTargetException e) {}
        }

        /**
         * Selects the entry, pauses 2 s on the event thread, then sends a BUTTON1 press with click
         * count 2 at the top-left corner of the selected cell to each listener; no release or
         * click event follows.
         */
        public void doubleClick(final int selectIndex) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    
                    @Override
                    public void run() {
                        listView.setSelectedModelIndices(Lists.newArrayList(selectIndex));
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                        }
                        
                        Point cellPosition = listView.getCellRect(listView.getSelectedRow(), listView.getSelectedColumn(), true).getLocation();
                        MouseEvent event = new MouseEvent(listView, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, cellPosition==null ? 0 : (int) cellPosition.getX(), cellPosition==null ? 0 : (int) cellPosition.getY(), 2, false, MouseEvent.BUTTON1);

                        for (MouseListener l : listView.getMouseListeners()) {
                            l.mousePressed(event);
                        }
                    }
                });
            } catch (InterruptedException | java.lang.reflect.InvocationTargetException e) {}
        }
        
        public void clearSelection() {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        listView.clearSelection();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                    }
                });
            } catch (InterruptedException | java.lang.reflect.InvocationTargetException e) {}
        }

        /**
         * Right-button press and release with the popup-trigger flag at the top-left corner of the
         * selected cell.
         */
        public void rightClick() {
            
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    
                    @Override
                    public void run() {

                        Point cellPosition = listView.getCellRect(listView.getSelectedRow(), listView.getSelectedColumn(), true).getLocation();
                        MouseEvent event = new MouseEvent(listView, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), MouseEvent.BUTTON3, cellPosition==null ? 0 : (int) cellPosition.getX(), cellPosition==null ? 0 : (int) cellPosition.getY(), 1, true);
                        
                        for (MouseListener l : listView.getMouseListeners()) {
                            l.mousePressed(event);
                            l.mouseReleased(event);
                        }
                    }
                });
            } catch (InterruptedException | java.lang.reflect.InvocationTargetException e) {}
        }
        
        public int getRowCount() {
            return listView.getRowCount();
        }
        
        /**
         * The row goes through convertRowIndexToView0 before reading. A ConfigurationCategoryInfo
         * cell yields its value field, any other cell its toString, and a null cell throws
         * NullPointerException.
         */
        public String getCellListValue(int row, int col) {
            int r = listView.convertRowIndexToView0(row);
            Object value = listView.getValueAt(r, col);
            if(value instanceof ConfigurationCategoryInfo) {
                return ((ConfigurationCategoryInfo)value).value;
            } else {
                return value.toString();
            }
        }
    }

    private class JSortableTableOperations extends ComponentOperations<JSortableTable> {

        public JSortableTableOperations(String componentName) throws ComponentNotFoundException {
            super(JSortableTable.class, componentName);
        }
        
        /**
         * Same copy rule as getAllValuesFromTable: only non-null String cells are kept, so rows
         * can be shorter than the column count.
         */
        public List<List<String>> getValues() {

            final List<List<String>> allValues = new ArrayList<>();
            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        int rowCount = component.getRowCount();
                        int columnCount = component.getColumnCount();
                        for (int row = 0; row < rowCount; row++) {
                            List<String> rowValues = new ArrayList<>();
                            for (int column = 0; column < columnCount; column++) {
                                try {
                                    String value = (String) component.getValueAt(row, column);
                                    if (value != null) {
                                        rowValues.add(value);
                                    }
                                } catch (Exception e) {
                                }
                            }
                            allValues.add(rowValues);
                        }
                    }
                });
            } catch (InterruptedException | java.lang.reflect.InvocationTargetException e1) {
            }
            return allValues;
        }

        /**
         * Selects the single row index on the event thread; failures inside are swallowed.
         */
        public void selectTableRow(final int index) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        component.setRowSelectionInterval(index, index);
                    }
                });
            } catch (InterruptedException | java.lang.reflect.InvocationTargetException e) {
            }
        }
        
        /**
         * Passes the indices to the table's setSelectedModelIndices and then holds the event
         * thread for 1 s.
         */
        public void selectTableRows(final List<Integer> indices) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        component.setSelectedModelIndices(indices);                        
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                    }
                });
            } catch (InterruptedException | java.lang.reflect.InvocationTargetException e) {}
        }
        
        public void selectAll() {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        component.selectAll();
                    }
                });
            } catch (InterruptedException | java.lang.reflect.InvocationTargetException e) {
            }
        }
        
        public void clearSelection() {
             try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        component.clearSelection();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }

                    }
                });
            } catch (InterruptedException | java.lang.reflect.InvocationTargetException e) {
            }
        }

        /**
         * Maps the row with convertRowIndexToView0 and returns the cell's toString; a null cell
         * throws NullPointerException.
         */
        public String getCellTableValue(int row, int col) {
            int r = component.convertRowIndexToView0(row);
            return component.getValueAt(r, col).toString();
        }

        public int getRowCount() {
            return component.getRowCount();
        }

        /**
         * The right click is sent at the fixed point (200, 200) in the table's coordinates,
         * whichever row is selected, as a press and a release with the popup-trigger flag.
         */
        public void rightClick() {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    @Override
                    public void run() {

                        MouseEvent me = new MouseEvent(component, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                                MouseEvent.BUTTON3, 200, 200, 1, true);
                        for (MouseListener ml : component.getMouseListeners()) {
                            ml.mousePressed(me);
                            ml.mouseReleased(me);
                        }
                    }
                });
            } catch (InterruptedException | java.lang.reflect.InvocationTargetException e) {}
        }
    }

    private class JFrameOperations extends ComponentOperations<JFrame> {

        public JFrameOperations(String componentName) throws ComponentNotFoundException {
            super(JFrame.class, componentName);
        }

        /**
         * Dispatching WINDOW_CLOSING runs the frame's default close operation and its window
         * listeners, the same path as the title-bar close, instead of disposing the frame
         * directly.
         */
        public void close() {
            component.dispatchEvent(new WindowEvent((Window) component, WindowEvent.WINDOW_CLOSING));
        }
    }

    private class ToolToggleButtonOperations extends ComponentOperations<ToolToggleButton> {

        public ToolToggleButtonOperations(String componentName) throws ComponentNotFoundException {
            super(ToolToggleButton.class, componentName);
        }

        public boolean getState() {
            return component.isSelected();
        }

        /**
         * Only "true", ignoring case, selects the button; anything else clears it.
         */
        public void setSelected(Object value) {
            component.setSelected(Boolean.valueOf(String.valueOf(value)));
        }
    }

    private class BeanLocaleComboBoxOperations extends ComponentOperations<BeanLocaleComboBox> {

        public BeanLocaleComboBoxOperations(String componentName) throws ComponentNotFoundException {
            super(BeanLocaleComboBox.class, componentName);
        }

        public Locale getSelectedItem() {
            return component.getSelectedLocale();
        }

        /**
         * The value must be a Locale; anything else fails the cast with ClassCastException.
         */
        public void setSelectedItem(Object value) {
            component.selectLocale((Locale) value);
        }

        public Collection<String> getItems() {
            Set<String> values = new HashSet<>();
            for (int i = 0; i < component.getItemCount(); i++) {
                values.add(String.valueOf(component.getItemAt(i)));
            }
            return values;
        }

        /**
         * Same timed popup sequence as the combo-box helper, about four seconds on the calling
         * thread.
         */
        public void selectItem(int selectIndex) {

            if (component.isShowing()) {
                component.showPopup();
            }

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }

            component.setSelectedIndex(selectIndex);

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }

            if (component.isShowing()) {
                component.hidePopup();
            }
        }
        
        public int getItemCount() {
            return component.getItemCount();
        }
    }

    private class BeanTimeIntervalEditorOperations extends ComponentOperations<BeanTimeIntervalEditor> {

        public BeanTimeIntervalEditorOperations(String componentName) throws ComponentNotFoundException {
            super(BeanTimeIntervalEditor.class, componentName);
        }

        public int getSeconds() {
            return component.getSeconds();
        }

        /**
         * The value is parsed from its string form, so 90 or "90" gives 90 seconds; non-numeric
         * text throws NumberFormatException.
         */
        public void setSeconds(Object value) {
            component.setSeconds(Integer.valueOf(String.valueOf(value)));
        }
    }

    private class SimpleTreeNodeSelectorOperations extends ComponentOperations<SimpleTreeNodeSelector> {

        public SimpleTreeNodeSelectorOperations(String componentName) throws ComponentNotFoundException {
            super(SimpleTreeNodeSelector.class, componentName);
        }

        public Object getSelectedNodeId() {
            return component.getSelectedNodeId();
        }

        /**
         * Queued with invokeLater, so it returns before the node is selected.
         */
        public void setSelectedNodeId(final Object value) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    component.setSelectedNodeId(value);
                }
            });
        }
    }
    
    private class SimpleTreeViewOperations extends ComponentOperations<SimpleTreeView> {

        public SimpleTreeViewOperations(String componentName) throws ComponentNotFoundException {
            super(SimpleTreeView.class, componentName);
        }

        public Object getSelectedNode() {
            return component.getSelectionPath();
        }

        /**
         * Same root-first, "//"-separated, case-insensitive walk as the tree-view helper, but over
         * a DefaultTreeModel, with no "*" segment, and selecting the node object itself; returns
         * the selected container id or -1.
         */
        public int selectTreeItem(String path) {
            List<String> breadcrumbs = Lists.newArrayList(path.split("//"));
            if (breadcrumbs.isEmpty()) {
                return -1;
            }
            
            try {
                SwingUtilities.invokeAndWait(() -> {
                    component.requestFocus();
                    component.clearSelection();
                    DefaultTreeModel tm = (DefaultTreeModel) component.getModel();
                    TreeNode root = (TreeNode) tm.getRoot();
                    if (!breadcrumbs.get(0).equalsIgnoreCase(root.toString())) {
                        return;
                    }
                    breadcrumbs.remove(0);
                    for (String label : breadcrumbs) {
                        root = getChildByLabel(root, label);
                        if (root == null) {
                            return;
                        }
                    }

                    component.setSelection(root);
                });
            } catch (InterruptedException | java.lang.reflect.InvocationTargetException ex) {
                return -1;
            }

            return component.isSelectionEmpty() ? -1 : component.getSelectedGuiContainer();
        }

        /**
         * Walks the enumeration of children and returns the first whose text matches, ignoring
         * case; null means none.
         */
        private TreeNode getChildByLabel(TreeNode parent, String label) {
            for (Object object : Collections.list(parent.children())) {
                TreeNode node = (TreeNode) object;
                if (label.equalsIgnoreCase(node.toString())) {
                    return node;
                }
            }
            return null;
        }
        
    }
    
}
