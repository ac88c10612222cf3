/*
 * Shows the loaded MIB as a Swing tree in a scroll pane, with multi-line tooltips, one icon per
 * attribute type, a right-click menu and a find dialog. initialize installs a MibTreeModel filled
 * from Mib.getMib() on the tree and wires the selection, mouse and key listeners. Searches by OID
 * or by name walk the model's DefaultMutableTreeNode children depth first and end in
 * expandPathAndSetVisible, which expands, selects and scrolls to the hit. The namespaceVisible
 * flag is shared by the renderer and the clipboard copy to choose between fully qualified and
 * short names. Selection changes are pushed into the first description window that is not sticked.
 */
package com.renvaza.network.mib.components;

import com.renvaza.common.components.MultiLineToolTip;
import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.DataLoader;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.Attribute;
import com.renvaza.network.mib.MIBUtils;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.ModuleCompliance;
import com.renvaza.network.mib.ModuleIdentity;
import com.renvaza.network.mib.NotificationGroup;
import com.renvaza.network.mib.NotificationType;
import com.renvaza.network.mib.ObjectGroup;
import com.renvaza.network.mib.ObjectIdentifier;
import com.renvaza.network.mib.ObjectIdentity;
import com.renvaza.network.mib.ObjectName;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.TrapType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Class rendering the mib-tree.
 */
public class MibTreeViewer
        extends JPanel
        implements ActionListener, TreeSelectionListener {

    /**
     * Set by connectToFrame so the search for an enclosing Frame, and the listener it adds, happen
     * only on the first call.
     */
    boolean connectedToFrame = false;

    // Flag for visibility of SearchDialog on iconifying of Frame
    private boolean searchDialogWasVisible = false;
    /**
     * Read by the cell renderer and by copyToSystemClipboard: true means fully qualified names,
     * false means short names.
     */
    private boolean namespaceVisible = false; // is namespace visible?
    public MibTreeModel mibTreeModel;
    private JScrollPane ivjJScrollPane1;
    private Mib mib;
    private SearchDialog searchDialog;
    private JFileChooser chooser;
    /**
     * Description windows opened by this viewer; a window is reused while not sticked, and is
     * dropped from the vector when it is closing or closed.
     */
    private Vector<MibVariableDescriptionWindow> descripeWindows = new Vector<MibVariableDescriptionWindow>();
    /**
     * When false, checkPopup never shows the right-click menu; the tree itself still reacts to
     * clicks.
     */
    private boolean popupMenuEnabled = true;

    /**
     * Returns a MultiLineToolTip, so the formatted attribute description that the renderer sets as
     * tooltip text is shown by that component.
     */
    private final JTree ivjJTree1 = new JTree() {
        public JToolTip createToolTip() {
            JToolTip tip = new MultiLineToolTip();
            tip.setComponent(this);
            return tip;
        }
    };

    private JPopupMenu treePopupMenu; // Menu
    private JMenuItem collapseItem;
    private JMenuItem showAttributeItem;
    private JMenuItem extendSearchItem;
    private JMenuItem defaultItem;
    /**
     * Kept as a raw string; showDefaultAttribute splits it on spaces, commas, semicolons and
     * brackets and uses only the last token, so this initial "[]" yields no token and nothing is
     * shown.
     */
    private String defaultAttribute = "[]";

    public MibTreeViewer() {
        super();
        initialize();
    }

    /**
     * The flag is set whether or not a Frame was found, so a viewer not yet inside a Frame on the
     * first call never gets the iconify handling.
     */
    private void connectToFrame() { // Connect to Window 
        if (connectedToFrame) {
            return;
        }
        Container container = this;
        // Climbs the parent chain; the loop leaves container null when no ancestor is a Frame.
        while ((container = container.getParent()) != null) {
            if (container instanceof Frame) {
                break; // Component is embedded into a Frame
            }
        }

        if (container != null) {   // Frame found
            ((Window) container).addWindowListener(new WindowAdapter() {
                public void windowIconified(WindowEvent e) {
                    if (searchDialog != null) {
                        if (searchDialog.isVisible()) {
                            searchDialog.setVisible(false);
                            searchDialogWasVisible = true;
                        } else {
                            searchDialogWasVisible = false;
                        }
                    }
                }

                public void windowDeiconified(WindowEvent e) {
                    if (searchDialog != null && searchDialogWasVisible) {
                        searchDialog.setVisible(true);
                    }
                }
            });
        }
        connectedToFrame = true;
    }


    /**
     * Hook for subclasses: returning false removes the "set default attribute" item from the
     * popup. It is called from initialize inside the constructor, so an override runs before the
     * subclass's own fields are set.
     */
    protected boolean enableDefAttr() {
        return true;
    }

    /**
     * Progress monitor that pops up at once: both decide and popup delays are zero, so no time
     * estimate is waited for.
     */
    class MibLoadingProgressBar extends ProgressMonitor {

        public MibLoadingProgressBar(Container parent, int maxValue) {
            // The monitor is parented on the root window of the given container, not on the
            // container itself.
            super(
                    SwingUtilities.getRoot(parent),
                    MibViewerUtilities.getString("loadMib"),
                    MibViewerUtilities.getString("loading"),
                    0, // min value
                    maxValue);

            //Dismiss now
            setMillisToDecideToPopup(0);
            //Pop up now
            setMillisToPopup(0);
        }

        /**
         * Shows the MIB name as the note; progressValue is meant to lie between 0 and the maxValue
         * given to the constructor.
         */
        public void updateBar(String mibName,
                              int progressValue) {
            setNote(mibName);
            setProgress(progressValue);
        }
    }

    /**
     * If there is no attribute directly choosen, this one will be shown.
     */
    public void setDefaultAttribute(String defaultAttribute) {
        this.defaultAttribute = defaultAttribute;
    }

    public String getDefaultAttribute() {
        return defaultAttribute;
    }

    /**
     * Two sources reach here: the popup's find item opens the dialog, and the search dialog itself
     * fires with the search mode as its action command.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(extendSearchItem)) {
            showSearchDialog();
        } else if (e.getSource().equals(searchDialog)) { // Search, initiated by Dialog
            find(e.getActionCommand()); // see .find(...)
        }
    }

    /**
     * Created lazily; the viewer registers as its listener so each search request comes back
     * through actionPerformed into find.
     */
    private SearchDialog getSearchDialog() {
        if (searchDialog == null) {
            searchDialog = new SearchDialog(this);
            searchDialog.addActionListener(this);
        }
        return searchDialog;
    }

    public void showSearchDialog() { // Make visible
        getSearchDialog().setVisible(true);
        // Frame supervision is hooked only here, so iconify handling exists once the dialog has
        // been shown.
        connectToFrame(); // Supervise iconizing...
    }

    /**
     * The search text is first parsed as an Oid; if the Oid constructor throws, the text is
     * handled as a name instead, and the command decides between backward and forward name search.
     */
    private void find(String cmd) { // Handling of SearchDialog
        String name = searchDialog.getSearchText().trim();
        try {
            Oid oid = new Oid(name);
            // OID search always starts at the root, regardless of the current selection.
            if (!showTreePath(getRootNode(), oid)) { // Search oid
                searchDialog.setFindInformation(MibViewerUtilities.getString("oidNotFound") + oid.toString());
            }
        } catch (Exception E) { // Oid could not be resolved, it is a name
            TreePath path = getJTree1().getSelectionPath(); // Get selected node
            // Any command other than "forward search" with a selection searches backward from the
            // selected node; forward search, or any search with nothing selected, goes to the
            // forward branch.
            if (!cmd.equals("forward search") && path != null) {
                if (!showTreePath(name, (TreeNode) path.getLastPathComponent())) {
                    searchDialog.setFindInformation(MibViewerUtilities.getString("nameNotFound")
                            + name);
                }
            } else {
                // One-element array used as a mutable start marker through the recursion; left
                // null when nothing is selected, so the search begins at the top.
                TreeNode[] select = new TreeNode[1];
                if (path != null) {
                    select[0] = (TreeNode) path.getLastPathComponent();
                }
                // Name, look forward
                if (!showTreePath(getRootNode(), name, select)) {
                    searchDialog.setFindInformation(MibViewerUtilities.getString("nameNotFound")
                            + name);
                }
            }
        }
        searchDialog.toFront();
    }

    /**
     * Reuses the first window that is not sticked; only when all windows are sticked, or none
     * exist, is a new one created, registered and placed relative to the viewer.
     */
    public void showDescriptionOfSelectedMibAttribute() {
        MibAttribute mibAttribute = getSelectedNode();
        if (mibAttribute == null) {
            return;
        }
        Enumeration enumeration = descripeWindows.elements();
        while (enumeration.hasMoreElements()) {
            MibVariableDescriptionWindow mibVariableDescriptionWindow =
                    (MibVariableDescriptionWindow) enumeration.nextElement();
            if (!mibVariableDescriptionWindow.isSticked()) {
                mibVariableDescriptionWindow.setMibVariableDescription1MibAttributeThis(mibAttribute);
                mibVariableDescriptionWindow.setVisible(true);
                return;
            }
        }
        MibVariableDescriptionWindow mibVariableDescriptionWindow =
                new MibVariableDescriptionWindow();
        descripeWindows.add(mibVariableDescriptionWindow);
        mibVariableDescriptionWindow.setMibVariableDescription1MibAttributeThis(mibAttribute);
        mibVariableDescriptionWindow.setLocationRelativeTo(this);
        mibVariableDescriptionWindow.setVisible(true);
        // Both closing and closed remove the window so it is never reused after closing; a second
        // removal finds nothing and changes nothing.
        mibVariableDescriptionWindow
                .addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        descripeWindows.remove(e.getSource());
                    }

                    public void windowClosed(WindowEvent e) {
                        descripeWindows.remove(e.getSource());
                    }
                });
    }

    /**
     * Expanding a row inserts its children as the following rows, so later iterations reach them;
     * JTree ignores row numbers beyond the current row count.
     */
    public void expandAll() {
        for (int i = 0; i <= 10000; i++) {
            getJTree1().expandRow(i);
        }
    }

    /**
     * Lazily built 300x300 scroll pane with the tree as its view; the nested getter call on the
     * viewport line returns the field that was just assigned.
     */
    private JScrollPane getJScrollPane1() {
        if (ivjJScrollPane1 == null) {
            ivjJScrollPane1 = new JScrollPane();
            ivjJScrollPane1.setName("JScrollPane1");
            ivjJScrollPane1.setPreferredSize(new Dimension(300, 300));
            ivjJScrollPane1.setMinimumSize(new Dimension(300, 300));
            getJScrollPane1().setViewportView(getJTree1());
        }
        return ivjJScrollPane1;
    }

    public JTree getJTree1() {
        return ivjJTree1;
    }

    public TreePath getJTree1SelectionPath() {
        return getJTree1().getSelectionPath();
    }

    public Mib getMib() {
        return mib;
    }

    public MibTreeModel getMibTreeModel() {
        return mibTreeModel;
    }

    /**
     * Get the ObjectID of the Mib Object choosen. The ObjectID gets returned
     * as a String.
     *
     * @return the ObjectID of the choosen Mib Object
     */

    public String getSelectedMibObjectID() {
        // Returns null when nothing is selected; otherwise the object id of the selected entry's
        // first attribute as text.
        MibAttribute mibAttribute = getSelectedNode();
        String summary = null;
        if (mibAttribute != null) {
            summary = mibAttribute.getObjectId().toString();

        }
        return summary;
    }

    /**
     * Get the choosen MibAttribute.
     *
     * @return the choosen MibAttribute
     */

    public MibAttribute getSelectedNode() {
        // The selected row's user object is cast to MibTreeModel.TreeEntry, and the entry's first
        // attribute stands for the whole node.
        TreePath treePath = getJTree1().getSelectionPath();
        if (treePath == null) {
            return null;
        }
        Object[] path = treePath.getPath();
        MibTreeModel.TreeEntry lastTreeNodeEntry = (MibTreeModel.TreeEntry) ((DefaultMutableTreeNode) path[path.length - 1])
                .getUserObject();
        return lastTreeNodeEntry.getFirstAttribute();
    }

    /**
     * Initialize the MibTreeViewer.
     */

    private void initialize() {
        setLayout(new java.awt.BorderLayout());
        setSize(335, 163);
        setPreferredSize(new java.awt.Dimension(355, 163));
        setMinimumSize(new Dimension(0, 20));
        add(getJScrollPane1(), "Center");
        // The model is installed on the tree before setMibData fills it, so the tree is the
        // model's listener when the data arrives.
        mibTreeModel = new MibTreeModel();
        mib = Mib.getMib();
        getJTree1().addTreeSelectionListener(this);

        // Disable the default copy/paste key bindings of the tree
        InputMap im = getJTree1().getInputMap();
        // Ctrl+C and Ctrl+V are bound to "none" so the tree's own transfer actions do not run; key
        // listeners still see the key press, so Ctrl+C reaches tableKeyPressed and copies the node
        // name.
        KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK);
        KeyStroke paste = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK);
        String doNothing = "none";
        im.put(copy, doNothing);
        im.put(paste, doNothing);


        getJTree1().setModel(getMibTreeModel());
        getMibTreeModel().setMibData(getMib());
        getJTree1().setName("JTree1");

        ToolTipManager.sharedInstance().registerComponent(
                getJTree1());
        // The delay is set on the shared ToolTipManager, so it applies to every tooltip in the
        // application, not just this tree.
        ToolTipManager.sharedInstance().setDismissDelay(100000); // 100 sec

        getJTree1().setCellRenderer(new MibAttributeTreeCellRenderer());
        getJTree1().setBounds(0, 0, 157, 117);

        // Make right-click-popup on mib nodes
        MouseAdapter popupListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {
                checkPopup(event);
            }

            public void mousePressed(MouseEvent event) {
                checkPopup(event);
            }

            public void mouseReleased(MouseEvent event) {
                checkPopup(event);
            }
        };
        getJTree1().addMouseListener(popupListener);
        // The root is hidden, so row 0 is its first child; expanding it reveals the second level.
        getJTree1().setRootVisible(false);
        getJTree1().expandRow(0);

        // Create right-click-Menu
        treePopupMenu = new JPopupMenu();

        // Menu order: show attributes, find..., expand all, collapse below, set default attribute;
        // the last may be removed again just below.
        treePopupMenu.add(showAttributeItem = new JMenuItem(
                MibViewerUtilities.getString("showAttr")));

        showAttributeItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showDescriptionOfSelectedMibAttribute();
            }
        });

        treePopupMenu.add(extendSearchItem = new JMenuItem(MibViewerUtilities.getString("find")
                + "..."));
        extendSearchItem.addActionListener(this);
        JMenuItem expandItem;
        treePopupMenu.add(expandItem = new JMenuItem(MibViewerUtilities.getString("expandAttr")));
        expandItem.addActionListener(new ActionListener() { // Expand the whole tree
            public void actionPerformed(ActionEvent evt) {
                expandAll();
            }
        });
        treePopupMenu.add(collapseItem = new JMenuItem(MibViewerUtilities.getString("collapse")));
        collapseItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                collapse();
            }
        });
        treePopupMenu.add(defaultItem = new JMenuItem(MibViewerUtilities.getString("setDefAttr")));
        defaultItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setDefaultAttribute();
            }
        });

        // When removed, defaultItem is still enabled or disabled by checkPopup but is never shown.
        if (!enableDefAttr()) {
            treePopupMenu.remove(defaultItem);
        }

        // KeyListener for the tree
        getJTree1().addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent keyEvent) {
            }

            public void keyReleased(KeyEvent keyEvent) {
            }

            public void keyPressed(KeyEvent keyEvent) {
                tableKeyPressed(keyEvent);
            }
        });
    }

    /**
     * Copies on the dedicated copy key, on Ctrl+C or on Ctrl+Insert; other keys are left to the
     * tree.
     */
    protected void tableKeyPressed(KeyEvent evt) {
        if ((evt.getKeyCode() == KeyEvent.VK_COPY)
                || (evt.getKeyCode() == KeyEvent.VK_C && evt.isControlDown())
                || (evt.getKeyCode() == KeyEvent.VK_INSERT && evt.isControlDown())) {
            copyToSystemClipboard();
        }
    }
    // collapse(), bottom-up...

    private void collapse(TreeNode root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            collapse(root.getChildAt(i));
            DefaultTreeModel model = (DefaultTreeModel) getJTree1().getModel();
            TreeNode[] nodes = model.getPathToRoot(root.getChildAt(i));
            TreePath path = new TreePath(nodes);
            getJTree1().collapsePath(path);
        }
    }

    // Collapses the sub-tree below the selected node
    public void collapse() {
        // Needs a selection; checkPopup disables the menu item when there is no selection path or
        // the selected node is a leaf.
        collapse((TreeNode) getJTree1().getSelectionPath()
                .getLastPathComponent());
    }

    // Attribute of the last component of a tree path
    private static Attribute getAttributeFromLastPathComponent(TreePath path) {
        // Assumes the last path component is a DefaultMutableTreeNode holding a
        // MibTreeModel.TreeEntry.
        return ((MibTreeModel.TreeEntry) ((DefaultMutableTreeNode) path
                .getLastPathComponent()).getUserObject()).getFirstAttribute();
    }

    /**
     * Stores the fully qualified name of the selected node's first attribute; needs a selection,
     * and checkPopup disables the menu item when no MIB node is selected.
     */
    public void setDefaultAttribute() {
        defaultAttribute = getAttributeFromLastPathComponent(
                getJTree1().getSelectionPath()).getFullyQualifiedName();
    }

    /**
     * Copies the fully qualified or the short name, following namespaceVisible; does nothing when
     * no node is selected.
     */
    private void copyToSystemClipboard() {
        Clipboard systemClipboard = Toolkit.getDefaultToolkit()
                .getSystemClipboard();
        TreePath selectedPath = getJTree1().getSelectionPath();
        if (selectedPath == null) {
            return;
        }
        Attribute attr = getAttributeFromLastPathComponent(selectedPath);
        systemClipboard
                .setContents(new StringSelection(
                        namespaceVisible ? attr.getFullyQualifiedName() : attr
                                .getName()), null);
    }

    private TreeNode getRootNode() {
        return (TreeNode) getJTree1().getModel().getRoot();
    }

    /**
     * Preorder, depth first: a parent is tested before its children, so the first node for which
     * its object id beginsWith(oid) holds ends the search, even if a descendant would also match.
     */
    private boolean showTreePath(TreeNode root, Oid oid) { // Find oid again
        for (int i = 0; i < root.getChildCount(); i++) { // top down...
            TreeNode node = root.getChildAt(i);
            if (((MibTreeModel.TreeEntry) ((DefaultMutableTreeNode) node).getUserObject())
                    .getFirstAttribute().getObjectId().beginsWith(oid)) {
                expandPathAndSetVisible(node);
                return true;
            }
            if (showTreePath(node, oid)) { // Depth first search..
                return true;
            }
        }
        return false;
    }

    public boolean isNamespaceVisible() {
        return namespaceVisible;
    }

    /**
     * Installing a throwaway model and then the real one again makes JTree rebuild all rows, so
     * every label is rendered again with the new naming; setModel also drops the current expansion
     * and selection.
     */
    public void setNamespaceVisible(boolean namespaceVisible) {
        this.namespaceVisible = namespaceVisible;
        getJTree1().setModel(
                new DefaultTreeModel(new DefaultMutableTreeNode()));
        getJTree1().setModel(getMibTreeModel());
    }

    /**
     * Shows the attribute set as default attribute by setDefaultAttribute().
     */
    public boolean showDefaultAttribute() {
        // Example: "[a, b]" yields tokens "a" and "b", and only "b" is searched. The method
        // returns false only when a token exists and no node matches it; with no token it returns
        // true.
        StringTokenizer st = new StringTokenizer(defaultAttribute, " ,;[]");
        String work = null;
        while (st.hasMoreTokens()) {
            work = st.nextToken();
        } // the last token is used
        if (work != null) {
            TreeNode[] select = new TreeNode[1];
            if (!showTreePath(getRootNode(), work, select)) {
                return false;
            }
        }
        return true;
    }

    // Forward search: selects and expands the first matching node after select[0].
    private boolean showTreePath(TreeNode root, String nodeName,
                                 TreeNode[] select) {
        // While select[0] is set, nodes are only walked, not matched; reaching the start node
        // clears the marker, so matching begins with the start node's own children and continues
        // with the nodes after it. Example: tree A{B{C}, D} with B selected: A and B are skipped,
        // C is tested first, then D.
        for (int i = 0; i < root.getChildCount(); i++) { // Top-down!
            TreeNode node = root.getChildAt(i);
            if (select[0] != null) { // skip nodes up to the start node
                if (node.equals(select[0])) {
                    select[0] = null; // start node reached -> matching begins
                }
            } else if (match(node, nodeName)) {
                expandPathAndSetVisible(node);
                return true;
            }
            if (showTreePath(node, nodeName, select)) {
                return true;
            }
        }
        return false;
    }

    // Backward search: selects the last matching node before the given node.
    private boolean showTreePath(String name, TreeNode path) {
        // The result node is expanded only when the reference node was reached and at least one
        // match came before it in preorder.
        TreeNode[] nodes = new TreeNode[1];
        if (getTreeNodeBeforeNode(getRootNode(), name, path, nodes)) {
            if (nodes[0] != null) { // thats all...
                expandPathAndSetVisible(nodes[0]);
                return true;
            }
        }
        return false;
    }

    // TreeNode<->String matching
    private boolean match(TreeNode node, String nodeName) {
        // Defaults used until the dialog exists: case-sensitive, whole-word comparison.
        boolean ignorecase = false;
        boolean wholeword = true;
        MibTreeModel.TreeEntry entry = (MibTreeModel.TreeEntry) ((DefaultMutableTreeNode) node)
                .getUserObject();
        // If the search text carries a namespace, it is compared with the entry's fully qualified
        // name, otherwise with its short name.
        ObjectName objectName = new ObjectName(nodeName);
        String entryName = objectName.isNamespaceSet() ? entry.getFullyQualifiedName()
                : entry.getName();

        if (searchDialog != null) {
            ignorecase = searchDialog.isIgnoreCaseSet();
            wholeword = searchDialog.isMatchWholeWordSet();
        }
        if (ignorecase) {
            entryName = entryName.toUpperCase();
            nodeName = nodeName.toUpperCase();
        }
        // Whole word means exact equality, otherwise a substring test. Example: text "sysdesc"
        // with ignore case becomes "SYSDESC" and matches "sysDescr" only when whole word is off.
        if (wholeword) {
            return entryName.equals(nodeName);
        } else {
            return entryName.indexOf(nodeName) != -1;
        }
    }


    // Expands, selects and scrolls to the given node.
    private void expandPathAndSetVisible(TreeNode node) {
        // Relies on the installed model being a DefaultTreeModel, whose getPathToRoot builds the
        // path from the root down to the node.
        DefaultTreeModel m = (DefaultTreeModel) getJTree1().getModel();
        TreeNode[] nodes = m.getPathToRoot(node);
        TreePath path = new TreePath(nodes);
        // Expanding a leaf path has no visible effect; selecting fires valueChanged, which updates
        // a description window if one is open.
        getJTree1().expandPath(path);
        getJTree1().setSelectionPath(path);
        getJTree1().scrollPathToVisible(path);
    }

    // Stores in nodes[0] the last match found before the reference node.
    private boolean getTreeNodeBeforeNode(TreeNode root, String name,
                                          TreeNode node, TreeNode[] nodes) {
        // Preorder walk that stops at the reference node, so matches after it are never recorded;
        // nodes[0] keeps the last match before it. Example: order A, B, C with C as reference and
        // A, B matching leaves B.
        for (int i = 0; i < root.getChildCount(); i++) { // Top-down!
            TreeNode work = root.getChildAt(i);
            if (work.equals(node)) {
                return true; // reference position has been reached
            }
            if (match(work, name)) {
                nodes[0] = work; // keep the last match only
            }
            if (getTreeNodeBeforeNode(work, name, node, nodes)) {
                return true; // reference position has been reached
            }
        }
        return false;
    }

    /**
     * The selection is read before the menu is built, so the items act on the tree's current
     * selection.
     */
    private void checkPopup(MouseEvent evt) { // Right-click on the tree
        TreePath path = getJTree1().getSelectionPath();
        if (evt.isPopupTrigger() && popupMenuEnabled) {
            // getSelectedNode is null when there is no selection; in that case attribute display
            // and "set default" are disabled.
            if (getSelectedNode() == null) { // No mouse-klick on Mib-node
                showAttributeItem.setEnabled(false);
                defaultItem.setEnabled(false);
            } else {
                showAttributeItem.setEnabled(true);
                defaultItem.setEnabled(true);
            }

            if (path == null) {
                collapseItem.setEnabled(false);
                collapseItem.setText(MibViewerUtilities.getString("collapse"));
            } else {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
                        .getLastPathComponent();
                if (node.isLeaf()) {
                    collapseItem.setEnabled(false);
                    collapseItem.setText(MibViewerUtilities.getString("collapse"));
                } else {
                    // A non-leaf selection enables collapse and names the node's fully qualified
                    // name in the item text.
                    MibTreeModel.TreeEntry entry = (MibTreeModel.TreeEntry) node
                            .getUserObject();
                    collapseItem.setEnabled(true);
                    collapseItem
                            .setText(MibViewerUtilities.getString("collapseBel")
                                    + entry.getFullyQualifiedName());
                }
            }
            treePopupMenu.show(getJTree1(), evt.getX(), evt.getY());
        }
    }

    /**
     * Kept after first use, so later save dialogs open where the last one was left.
     */
    private JFileChooser getMibTreeFileChooser() { // Store tree in file
        if (chooser == null) {
            chooser = new JFileChooser();
        }
        return chooser;
    }

    /**
     * Walks the nodes in preorder, testing the current node before taking the next one, and stops
     * at the first TreeEntry whose first attribute equals mibAttribute; that node is then
     * expanded, selected and scrolled to.
     */
    public void showTreePath(MibAttribute mibAttribute) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getJTree1()
                .getModel().getRoot();
        Enumeration enumeration = root.preorderEnumeration();
        while (enumeration.hasMoreElements()) { // Bypass all nodes until MibAttribute found
            DefaultMutableTreeNode node = root;
            if (node.getUserObject() instanceof MibTreeModel.TreeEntry
                    && ((MibTreeModel.TreeEntry) node.getUserObject())
                            .getFirstAttribute().equals(mibAttribute)) {
                break; // Found the node
            }
            root = (DefaultMutableTreeNode) enumeration.nextElement();
        }
        expandPathAndSetVisible(root);
    }

    public void saveMibTree() { // Writes the tree into a file
        // showConfirmDialog returns 0 for the yes option, so an existing file is overwritten only
        // after the user confirms.
        if (getMibTreeFileChooser().showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
            File f = getMibTreeFileChooser().getSelectedFile();
            if (f.exists()) {
                if (OptionPane.showConfirmDialog(this,
                        MibViewerUtilities.getString("fileExists"),
                        MibViewerUtilities.getString("question"),
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE) == 0) {
                    saveMibTree(f);
                }
            } else {
                saveMibTree(f);
            }
        }
    }

    /**
     * Writes the subtree under the "iso" attribute through MIBUtils.print, starting at depth 0; an
     * IOException is reported in a dialog that includes the exception text.
     */
    private void saveMibTree(File f) { //write File
        try {
            FileWriter fw = new FileWriter(f);
            MIBUtils.print(mib.getMibAttribute("iso"), fw, 0);
            fw.close();
        } catch (IOException e) {
            OptionPane.showMessageDialog(this,
                    MibViewerUtilities.getString("errorOnWrite")
                            + e, MibViewerUtilities.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Unlike showDescriptionOfSelectedMibAttribute, a selection change never creates a window; it
     * only updates the first one that is not sticked.
     */
    public void valueChanged(TreeSelectionEvent e) {
        MibAttribute mibAttribute = getSelectedNode();
        if (null != mibAttribute) {
            Enumeration enumeration = descripeWindows.elements();
            while (enumeration.hasMoreElements()) {
                MibVariableDescriptionWindow mvdw = (MibVariableDescriptionWindow) enumeration
                        .nextElement();
                if (!mvdw.isSticked()) {
                    mvdw.setMibVariableDescription1MibAttributeThis(mibAttribute);
                    mvdw.setVisible(true);
                    return;
                }
            }
        }
    }

    /**
     * Picks icon, colour, label and tooltip per node from the entry's first attribute; icons are
     * loaded per renderer instance from resource paths.
     */
    class MibAttributeTreeCellRenderer extends DefaultTreeCellRenderer {

        private Icon trapIcon = DataLoader.getImage("/data/image/trap.png");
        private Icon moduleIdentityIcon = DataLoader.getImage("/data/image/tag.png");
        private Icon objectGroupIcon = DataLoader.getImage("/data/image/objectGroup.png");
        private Icon objectIdentityIcon;
        private Icon objectIdentifierIcon;
        private Icon notificationGroupIcon = DataLoader.getImage("/data/image/notificationGroup.png");
        private Icon objectTypeIcon;
        private Icon moduleComplianceIcon;
        private Icon notificationTypeIcon;

        MibAttributeTreeCellRenderer() {
            objectIdentityIcon = DataLoader.getImage("/data/image/objectIdentity.png");
            objectIdentifierIcon = DataLoader.getImage("/data/image/objectIdentifier.png");
            objectTypeIcon = DataLoader.getImage("/data/image/objectType.png");
            moduleComplianceIcon = DataLoader.getImage("/data/image/moduleCompliance.png");
            notificationTypeIcon = DataLoader.getImage("/data/image/notificationType.png");

            // Only five of the icons are checked; a missing one from the other loads gives no
            // message.
            if (trapIcon == null || moduleIdentityIcon == null
                    || objectIdentifierIcon == null
                    || objectGroupIcon == null
                    || notificationGroupIcon == null) {
                OptionPane.showMessageDialog(
                        this,
                        MibViewerUtilities.getString("cantLoadIcon"),
                        MibViewerUtilities.getString("error"),
                        JOptionPane.ERROR_MESSAGE);
            }
        }

        public Component getTreeCellRendererComponent(
                JTree treeView,
                Object value,
                boolean sel,
                boolean expanded,
                boolean leaf,
                int row,
                boolean hasFocus) {

            // The superclass sets the default text, icon and colours first; the code below
            // overrides them only for nodes it can read.
            super.getTreeCellRendererComponent(
                    treeView,
                    value,
                    sel,
                    expanded,
                    leaf,
                    row,
                    hasFocus);

            // Any exception, for example a user object that is not a TreeEntry, leaves the default
            // look set by the superclass.
            try {
                MibTreeModel.TreeEntry treeEntry = (MibTreeModel.TreeEntry) ((DefaultMutableTreeNode) value)
                        .getUserObject();
                MibAttribute attribute = treeEntry.getFirstAttribute();

                // Writable attributes are blue, or yellow when selected; the others keep the
                // look-and-feel text colours.
                if (attribute.isWriteable()) {
                    setForeground(sel ? Color.yellow : Color.blue);
                } else {
                    setForeground(sel ? getTextSelectionColor()
                            : getTextNonSelectionColor());
                }

                // The first matching type wins; an attribute of none of these types keeps the icon
                // set by the superclass.
                if (attribute instanceof TrapType) {
                    setIcon(trapIcon);
                } else if (attribute instanceof ModuleIdentity) {
                    setIcon(moduleIdentityIcon);
                } else if (attribute instanceof NotificationGroup) {
                    setIcon(notificationGroupIcon);
                } else if (attribute instanceof ObjectGroup) {
                    setIcon(objectGroupIcon);
                } else if (attribute instanceof ObjectIdentity) {
                    setIcon(objectIdentityIcon);
                } else if (attribute instanceof ObjectIdentifier) {
                    setIcon(objectIdentifierIcon);
                } else if (attribute instanceof ObjectType) {
                    setIcon(objectTypeIcon);
                } else if (attribute instanceof ModuleCompliance) {
                    setIcon(moduleComplianceIcon);
                } else if (attribute instanceof NotificationType) {
                    setIcon(notificationTypeIcon);
                }

                // An empty or missing description clears the tooltip, so no tooltip appears for
                // that row.
                String tooltip = attribute.getFormatedDescription();
                if (tooltip != null && tooltip.length() > 0) {
                    setToolTipText(tooltip);
                } else {
                    setToolTipText(null); //no tool tip
                }

                // The label follows namespaceVisible, which setNamespaceVisible changes and then
                // forces a full re-render.
                setText(namespaceVisible ? treeEntry.getFullyQualifiedName()
                        : treeEntry.getName());
            } catch (Exception ignore) {
            }

            return this;
        }
    }

    public boolean isPopupMenuEnabled() {
        return popupMenuEnabled;
    }

    /**
     * Read by checkPopup on each mouse event; a change takes effect on the next right-click.
     */
    public void setPopupMenuEnabled(boolean popupMenuEnabled) {
        this.popupMenuEnabled = popupMenuEnabled;
    }
}
