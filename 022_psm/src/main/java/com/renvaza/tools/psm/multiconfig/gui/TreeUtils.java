/*
 * Builds a check-box tree over multi-configuration nodes, handles its mouse actions, and imports
 * configurations from an archive. CheckTreeSelectionModel stores selection compactly, so one
 * selected path stands for its whole subtree. CheckTreeCellRenderer reads that model to draw a
 * three-state box on each row. CheckTreeSelectionListner installs both on a JTree: left clicks in
 * the box area toggle selection, and right clicks open a popup menu that adds, removes, re-images,
 * expands or collapses nodes, or starts an import. The import reads a base multi-config resource,
 * merges the matching XML entries of a chosen archive into it, and opens an import window. The
 * static MultiConfigImportGui.inImportingState flag is set before an import, cleared on cancel or
 * failure, and read to hide the editing menu items.
 */
package com.renvaza.tools.psm.multiconfig.gui;

import com.renvaza.common.components.filechooser.ImageFileChooser;
import com.renvaza.common.utils.CustomFileFilter;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.tools.psm.filefilters.ImageFilter;
import com.renvaza.tools.psm.gui.pannels.v1.MultiConfigBeanGui;
import com.renvaza.tools.psm.gui.pannels.v1.TranslationPanelV1;
import com.renvaza.tools.psm.model.ProjectData;
import com.renvaza.tools.psm.multiconfig.model.ConfigDescrTreeNode;
import com.renvaza.tools.psm.multiconfig.model.Configuration;
import com.renvaza.tools.psm.multiconfig.model.MultiConfig;
import com.renvaza.tools.psm.multiconfig.model.ObjectFactory;
import com.renvaza.tools.psm.utils.IConstants;
import com.renvaza.tools.psm.utils.Utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 * Groups the tree helpers. The inner classes are non-static, so each needs a TreeUtils instance,
 * and the listener's menu actions call this instance's importFromPSM, setImage and
 * removeNodesRecursive.
 */
public class TreeUtils {
    /*
     * We need to make labels identical with translation panel to identify
     * popup menu actions on nodes componentes
     */

    final String MENU_ITEM_NEW_PROPERTY = "NEW_PROPERTY";
    final String MENU_ITEM_REMOVE = "REMOVE";
    final String MENU_ITEM_EXPAND = "EXPAND";
    final String MENU_ITEM_COLLAPSE = "COLLAPSE";
    final String MENU_ITEM_IMPORT_FROM_PSM = "IMPORT_FROM_PSM";
    final String MENU_ITEM_EDIT_IMAGE = "EDIT_IMAGE";
    /**
     * Array order is the order of the popup items. Each entry is both the translation key for the
     * item text and the item name that the action listener switches on.
     */
    private final String[] hiddenMenu = {MENU_ITEM_NEW_PROPERTY, MENU_ITEM_REMOVE,
        MENU_ITEM_EDIT_IMAGE, MENU_ITEM_IMPORT_FROM_PSM, MENU_ITEM_EXPAND, MENU_ITEM_COLLAPSE};
    
    /**
     * Passed to getResourcesFromJar during import; any archive entry whose name ends with one of
     * these is skipped.
     */
    private final String[] EXCLUSION_FILES = {"FileList.xml"};

    /**
     * Selection is stored compactly: a stored path means it and all its descendants are checked.
     * Adding a path prunes stored paths below it and climbs to the parent when every sibling is
     * checked. Removing a path under a stored ancestor splits that ancestor into its remaining
     * children. Leaf children named "parameters" or "description" are left out of both rules.
     */
    public class CheckTreeSelectionModel extends DefaultTreeSelectionModel {

        static final long serialVersionUID = 0L;
        /**
         * Used only to enumerate children when merging or splitting selections, so it must be the
         * same model the tree displays.
         */
        private final TreeModel treeModel;

        public CheckTreeSelectionModel(TreeModel model) {
            this.treeModel = model;
            // Checked subtrees can sit anywhere in the tree, so the selection must allow unrelated
            // paths.
            this.setSelectionMode(DefaultTreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        }

        /* is path partially selected */
        public boolean isPartiallySelected(TreePath path) {
            // A path that is stored, or that has a stored ancestor, counts as fully checked and
            // never as partial.
            if (isPathSelected(path, true)) {
                // is fully selected
                return false;
            }
            // is partially selected
            TreePath[] selectionPaths = getSelectionPaths();
            // DefaultTreeSelectionModel returns null rather than an empty array when nothing is
            // selected.
            if (selectionPaths == null) {
                return false;
            }

            for (int j = 0; j < selectionPaths.length; j++) {
                // Partial means some stored path lies below this one. Example: if only root/A/x is
                // stored, root/A is partial and root is partial too.
                if (isDescendant(selectionPaths[j], path)) {
                    return true;
                }
            }
            return false;
        }

        /* consider dig as true */
        public boolean isPathSelected(TreePath path, boolean dig) {
            // With dig false this is plain membership in the stored set.
            if (!dig) {
                return super.isPathSelected(path);
            } else {
                // Walks up the ancestors, so an inherited check counts. Example: if root/A is
                // stored, root/A/x reports true.
                while (path != null && !super.isPathSelected(path)) {
                    path = path.getParentPath();
                }
                return (path != null);
            }
        }

        /* ancestor and descendant relation */
        private boolean isDescendant(TreePath path1, TreePath path2) {
            // Compares the first obj2.length components of both paths by identity. When all of
            // them match, path2 is a prefix of path1, meaning path1 is path2 itself or lies below
            // it.
            Object obj1[] = path1.getPath();
            Object obj2[] = path2.getPath();
            for (int i = 0; i < obj2.length; i++) {
                if (obj1[i] != obj2[i]) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public void setSelectionPaths(TreePath[] paths) {
            // Only logs at INFO level and leaves the selection unchanged; selection changes go
            // through the add and remove methods below.
            Logger.getLogger(CheckTreeSelectionModel.class.getName()).log(Level.INFO, null,
                    new UnsupportedOperationException("setSelectionPaths not implemented yet!!!"));
        }

        @Override
        public void addSelectionPaths(TreePath[] paths) {
            // new TreePath to add
            for (int i = 0; i < paths.length; i++) {
                TreePath path = paths[i];
                // First pass: drop every stored path at or below each new path, because the new
                // path will cover them. If the selection is empty there is nothing to prune.
                TreePath[] selectionPaths = getSelectionPaths();
                if (selectionPaths == null) {
                    break;
                }
                ArrayList<TreePath> toBeRemoved = new ArrayList<TreePath>();
                // existing TreePath that needs to be removed
                for (int j = 0; j < selectionPaths.length; j++) {
                    if (isDescendant(selectionPaths[j], path)) {
                        toBeRemoved.add(selectionPaths[j]);
                    }
                }
                // Calls super so the overridden removeSelectionPaths does not try to split
                // ancestors here.
                super.removeSelectionPaths(toBeRemoved.toArray(new TreePath[0]));
            }

            // if all siblings are selected then remove those paths
            // and add TreePath of parent
            for (int i = 0; i < paths.length; i++) {
                TreePath path = paths[i];
                TreePath temp = null;
                // Second pass: climb while every sibling at the current level is checked, so temp
                // ends at the highest such path. Example: parent P has children a and b, and b is
                // stored. Adding P/a leaves temp = P/a if P's own siblings are not all checked, so
                // P is added instead. That recursive add then prunes P/b.
                while (areSiblingsSelected(path)) {
                    temp = path;
                    if (path.getParentPath() == null) {
                        break;
                    }
                    path = path.getParentPath();
                }
                if (temp != null) {
                    if (temp.getParentPath() != null) {
                        addSelectionPath(temp.getParentPath());
                    } else {
                        // Reached only at the root, which has no parent. Everything is checked, so
                        // all stored paths are cleared and the root alone is stored.
                        if (!isSelectionEmpty()) {
                            removeSelectionPaths(getSelectionPaths());
                        }
                        super.addSelectionPaths(new TreePath[]{temp});
                    }
                } else {
                    // No level was complete, so the path is stored as given.
                    super.addSelectionPaths(new TreePath[]{path});
                }

            }
        }

        /* need to only add child to parent, if all siblings are selected */
        private boolean areSiblingsSelected(TreePath path) {
            // True when every other child of the parent is stored. A root path has no parent and
            // returns true, which ends the climb in addSelectionPaths.
            TreePath parent = path.getParentPath();
            if (parent == null) {
                return true;
            }
            Object node = path.getLastPathComponent();
            Object parentNode = parent.getLastPathComponent();

            int childCount = treeModel.getChildCount(parentNode);
            Boolean isParameters = false;
            Boolean isDescription = false;
            for (int i = 0; i < childCount; i++) {
                Object childNode = treeModel.getChild(parentNode, i);
                if (childNode == node) {
                    continue;
                }

                // Applies only when the parent has exactly two children. A leaf sibling named
                // "parameters" or "description" then need not be checked. Example: parent with a
                // "parameters" leaf and config child x; checking x completes the parent.
                if (childCount == 2) {
                    if (childNode.toString().equals("parameters") && treeModel.isLeaf(childNode)) {
                        isParameters = true;
                    }
                    if (childNode.toString().equals("description") && treeModel.isLeaf(childNode)) {
                        isDescription = true;
                    }
                }

                // The one-argument isPathSelected is the superclass check, so only stored paths
                // count here, not checks inherited from ancestors.
                if (!isPathSelected(parent.pathByAddingChild(childNode))
                        && !isParameters && !isDescription) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public void removeSelectionPaths(TreePath[] paths) {
            for (int i = 0; i < paths.length; i++) {
                TreePath path = paths[i];
                // A root path has no ancestor to split, so it is removed directly.
                if (path.getPathCount() == 1) {
                    super.removeSelectionPaths(new TreePath[]{path});
                } else {
                    toggleRemoveSelection(path);
                }
            }
        }

        /* if any ancestor node of given path was selected then select descendants of that ancestor, but omit the given path and all of its ancestors. */
        private void toggleRemoveSelection(TreePath path) {
            // Collects ancestors up to the nearest stored one. If there is none, the path is
            // removed directly. Otherwise, going down from that ancestor, each level stores every
            // child except the one on the route to the path, and then the ancestor is dropped.
            // Example: root/A stored, uncheck root/A/B/c. Stack top is A, then A/B. A's children
            // except B are added, then B's children except c, then A is removed.
            Stack<TreePath> stack = new Stack<TreePath>();
            TreePath parent = path.getParentPath();
            Boolean isParameters = false;
            Boolean isDescription = false;
            while (parent != null && !isPathSelected(parent)) {
                stack.push(parent);
                parent = parent.getParentPath();
            }
            if (parent != null) {
                stack.push(parent);
            } else {
                super.removeSelectionPaths(new TreePath[]{path});
                return;
            }

            while (!stack.isEmpty()) {
                TreePath temp = stack.pop();
                // The node to skip at this level is the next path on the stack, or the target path
                // itself at the deepest level.
                TreePath peekPath = stack.isEmpty() ? path : stack.peek();
                Object node = temp.getLastPathComponent();
                Object peekNode = peekPath.getLastPathComponent();
                int childCount = treeModel.getChildCount(node);
                for (int i = 0; i < childCount; i++) {
                    Object childNode = treeModel.getChild(node, i);
                    // Reset for each child, so only that child's own name and leaf status decide.
                    isParameters = false;
                    isDescription = false;
                    if (childNode.toString().equals("parameters") && treeModel.isLeaf(childNode)) {
                        isParameters = true;
                    }
                    if (childNode.toString().equals("description") && treeModel.isLeaf(childNode)) {
                        isDescription = true;
                    }

                    // Named leaf children are never stored as separate paths when a selection is
                    // split.
                    if (childNode != peekNode
                            && !isParameters && !isDescription) {
                        super.addSelectionPaths(new TreePath[]{temp.pathByAddingChild(childNode)});
                    }
                }
            }
            // The stored ancestor is removed only after its remaining children are stored. Calling
            // super keeps the split from running again.
            super.removeSelectionPaths(new TreePath[]{parent});
        }

        public TreeModel getModel() {
            return treeModel;
        }
    }

    /**
     * Wraps another renderer and places a three-state box to its left when check mode is enabled.
     * It also writes the displayed state back into the MultiConfigNode, so the node holds the
     * state last drawn for it.
     */
    public class CheckTreeCellRenderer extends JPanel implements TreeCellRenderer {

        static final long serialVersionUID = 0L;
        CheckTreeSelectionModel selectionModel;
        private TreeCellRenderer treeCellRender;
        ThreeStateCheckBox checkBox;
        boolean checkTreeEnabled = false;

        public CheckTreeCellRenderer(TreeCellRenderer renderer, CheckTreeSelectionModel model, boolean checkTreeEnabled) {
            this.checkBox = new ThreeStateCheckBox();
            this.treeCellRender = renderer;
            this.selectionModel = model;
            this.checkTreeEnabled = checkTreeEnabled;
            setLayout(new BorderLayout());
            setOpaque(false);
            checkBox.setOpaque(false);
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // The delegate renders the label and icon; this panel only adds the box around that
            // component.
            Component comp = treeCellRender.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            // The panel and checkBox are shared by all rows. If the row has no path, the box keeps
            // whatever state it was last given.
            TreePath path = tree.getPathForRow(row);
            if (path != null) {
                MultiConfigNode multiConfigNode = null;
                if (value instanceof MultiConfigNode) {
                    multiConfigNode = (MultiConfigNode) value;
                }
                if (selectionModel.isPathSelected(path, true)) {
                    checkBox.setState(ThreeStateCheckBox.CheckBoxState.SELECTED);
                    if (multiConfigNode != null) {
                        multiConfigNode.setCheckBoxState(ThreeStateCheckBox.CheckBoxState.SELECTED);
                    }
                } else {
                    checkBox.setState(ThreeStateCheckBox.CheckBoxState.NOT_SELECTED);
                    if (multiConfigNode != null) {
                        multiConfigNode.setCheckBoxState(ThreeStateCheckBox.CheckBoxState.NOT_SELECTED);
                    }
                }
                // Partial can override only NOT_SELECTED, because isPartiallySelected returns
                // false for any checked path.
                if (selectionModel.isPartiallySelected(path)) {
                    checkBox.setState(ThreeStateCheckBox.CheckBoxState.DONT_CARE);
                    if (multiConfigNode != null) {
                        multiConfigNode.setCheckBoxState(ThreeStateCheckBox.CheckBoxState.DONT_CARE);
                    }
                }
            }
            // The same panel is returned for every row, so old children must be cleared or they
            // would pile up.
            this.removeAll();
            if (checkTreeEnabled) {
                this.add(checkBox, BorderLayout.WEST);
            }
            this.add(comp, BorderLayout.CENTER);
            return (this);
        }

        public TreeCellRenderer getDelegate() {
            return treeCellRender;
        }

        public void setDelegate(TreeCellRenderer delegate) {
            this.treeCellRender = delegate;
        }

        public ThreeStateCheckBox getCheckBox() {
            return checkBox;
        }
    }

    /**
     * Wires the selection model and renderer onto a tree and reacts to clicks. Right clicks build
     * the node menu. Left clicks on ordinary leaves open the node's panel and, inside the box
     * area, toggle the check.
     */
    public class CheckTreeSelectionListner extends MouseAdapter implements TreeSelectionListener {

        CheckTreeSelectionModel selectionModel;
        /**
         * Placeholder instance; the constructor always replaces it with the given tree.
         */
        private JTree tree = new JTree();
        MultiConfigBeanGui multiConfigBeanGui;
        /**
         * Clicks within this many pixels of the row's left edge count as hitting the box.
         */
        int hotspot = new JCheckBox().getPreferredSize().width; // rough estimate

        public CheckTreeSelectionListner(MultiConfigBeanGui multiConfigBeanGui, JTree tree, CheckTreeSelectionModel model, boolean checkTreeEnabled) {
            this.tree = tree;
            this.multiConfigBeanGui = multiConfigBeanGui;
            // Without a supplied model, a new one is built over the tree's current model.
            if (model != null) {
                this.selectionModel = model;
            } else {
                this.selectionModel = new CheckTreeSelectionModel(tree.getModel());
            }
            // Wraps whatever renderer the tree has at this moment and stores the wrapper on the
            // tree.
            tree.setCellRenderer(new CheckTreeCellRenderer(tree.getCellRenderer(), selectionModel, checkTreeEnabled));
            tree.addMouseListener(this);
            selectionModel.addTreeSelectionListener(this);
        }

        @Override
        public void mousePressed(MouseEvent me) {
            int x = me.getX();
            int y = me.getY();

            TreePath treePath = tree.getPathForLocation(x, y);
            System.out.println(Arrays.asList(treePath));
            // The click was outside every row, so nothing changes.
            if (treePath == null) {
                return;
            }
            tree.setSelectionPath(treePath);
            tree.scrollPathToVisible(treePath);
            // The cast assumes every tree node is a MultiConfigNode.
            MultiConfigNode multiConfigNode = (MultiConfigNode) treePath.getLastPathComponent();

            if (SwingUtilities.isRightMouseButton(me)) {
                JPopupMenu menu = new JPopupMenu();
                for (int i = 0; i < hiddenMenu.length; i++) {
                    final JMenuItem menuItem = new JMenuItem(Translator.instance().getTranslation(hiddenMenu[i]));
                    menuItem.setName(hiddenMenu[i]);// translation panel trick
                    for (String label : IConstants.MULTICONFIG_RESERVED_CONTAINERS) {
                        // Reserved container nodes can be neither removed nor given a new image.
                        if (multiConfigNode.getConfigurationName().equals(label) && (hiddenMenu[i].equals(MENU_ITEM_EDIT_IMAGE) || hiddenMenu[i].equals(MENU_ITEM_REMOVE))) {
                            menuItem.setEnabled(false);
                        }
                    }
                    // remove new property menu from USERCONFIGURATION node label
                    String rootString = IConstants.MULTICONFIG_RESERVED_CONTAINERS_LABELS[0];
                    // The item is disabled rather than left out, so it still appears greyed on
                    // that node.
                    if (multiConfigNode.getLabel().equals(rootString) && hiddenMenu[i].equals(MENU_ITEM_NEW_PROPERTY)) {
                        menuItem.setEnabled(false);
                    }
                    
                    // While an import is running, the four editing items are hidden; expand and
                    // collapse stay usable.
                    if (MultiConfigImportGui.inImportingState && (hiddenMenu[i].equals(MENU_ITEM_NEW_PROPERTY) || hiddenMenu[i].equals(MENU_ITEM_REMOVE) || hiddenMenu[i].equals(MENU_ITEM_EDIT_IMAGE) || hiddenMenu[i].equals(MENU_ITEM_IMPORT_FROM_PSM))) {
                        // disable menu & popup
                        menuItem.setEnabled(false);
                        menuItem.setVisible(false);
                    }

                    menuItem.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent ae) {
                            // Switches on the item name because the text is translated and can
                            // vary.
                            switch (menuItem.getName()) {
                                case MENU_ITEM_NEW_PROPERTY:
                                    menuAddPressed(multiConfigNode);
                                    break;
                                case MENU_ITEM_REMOVE:
                                    int n = JOptionPane.showConfirmDialog(multiConfigBeanGui, Translator.instance().getTranslation("REMOVE_THIS_NODE"), Translator.instance().getTranslation(MENU_ITEM_REMOVE), JOptionPane.YES_NO_OPTION);
                                    if (n == JOptionPane.YES_OPTION) {
                                        // The node is detached from the tree model first. Its
                                        // children stay attached to it, so the recursive cleanup
                                        // can still walk the subtree to drop cached panels and
                                        // configurations before the panel area is cleared.
                                        multiConfigBeanGui.getDefaultModelTree().removeNodeFromParent(multiConfigNode);
                                        removeNodesRecursive(multiConfigBeanGui, multiConfigNode);
                                        multiConfigBeanGui.getPanelDialog().removeAll();
                                        multiConfigBeanGui.revalidate();
                                        multiConfigBeanGui.repaint();
                                    }
                                    break;
                                case MENU_ITEM_EDIT_IMAGE:
                                    setImage(multiConfigNode);
                                    multiConfigBeanGui.getDefaultModelTree().nodeChanged(multiConfigNode);
                                    break;
                                case MENU_ITEM_IMPORT_FROM_PSM:
                                    // The flag is set before the file chooser opens; importFromPSM
                                    // clears it on cancel or failure.
                                    MultiConfigImportGui.inImportingState = true;
                                    importFromPSM(multiConfigBeanGui);
                                    break;
                                case MENU_ITEM_EXPAND:
                                    Utils.expandNodeRecursive(tree, treePath, true);
                                    break;
                                case MENU_ITEM_COLLAPSE:
                                    Utils.expandNodeRecursive(tree, treePath, false);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    menu.add(menuItem);
                }
                menu.show(tree, me.getX(), me.getY());

            } else if (SwingUtilities.isLeftMouseButton(me)) {
                // Only non-reserved leaves open a configuration panel. Other nodes clear the panel
                // area and return, so the check can be toggled only on those leaves.
                if (multiConfigNode.isLeaf() && !isStandardNode(multiConfigNode)) {
                    multiConfigBeanGui.showConfigPanel(multiConfigNode);
                } else {
                    // hide other tabs
                    multiConfigBeanGui.getPanelDialog().removeAll();
                    multiConfigBeanGui.getPanelDialog().repaint();
                    return;
                }

                // only clicks on the check box area toggle the selection
                if (x > tree.getPathBounds(treePath).x + hotspot
                        || (tree.getCellRenderer() instanceof CheckTreeCellRenderer
                        && !((CheckTreeCellRenderer) tree.getCellRenderer()).checkTreeEnabled)) {
                    // Clicks to the right of the box, or any click while check mode is off, do not
                    // change the selection.
                    return;
                }

                // Uses the inherited check, so clicking a leaf checked through an ancestor removes
                // it and splits that ancestor.
                boolean selected = selectionModel.isPathSelected(treePath, true);
                // The listener is detached so each intermediate add or remove does not repaint.
                // The finally block reattaches it even if the model throws, then repaints once.
                selectionModel.removeTreeSelectionListener(this);

                try {
                    if (selected) {
                        selectionModel.removeSelectionPath(treePath);
                    } else {
                        selectionModel.addSelectionPath(treePath);
                    }
                } finally {
                    selectionModel.addTreeSelectionListener(this);
                    tree.treeDidChange();
                }
            }
        }

        private void menuAddPressed(MultiConfigNode multiConfigNodeParent) {
            String newNodeName = JOptionPane.showInputDialog(multiConfigBeanGui, Translator.instance().getTranslation("NEW_PROPERTY"));
            // A null result means the dialog was cancelled, and nothing is created.
            if (newNodeName != null) {
                newNodeName = newNodeName.trim();
                if (newNodeName.trim().length() == 0) {
                    JOptionPane.showMessageDialog(multiConfigBeanGui, Translator.instance().getTranslation("EMTY_PROPERTY_NOT_ALLOWED"), Translator.instance().getTranslation("MESSAGE"), JOptionPane.WARNING_MESSAGE);
                    return;
                }

                // regular expression for field validation
                String regex = "^[A-Za-z0-9- _]+$";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(newNodeName);
                // Only letters, digits, hyphen, space and underscore are accepted. On a mismatch
                // the user is warned and asked again through a recursive call.
                if (!matcher.matches()) {
                    JOptionPane.showMessageDialog(multiConfigBeanGui, Translator.instance().getTranslation("PROPERTY_NAME_PATTERN"), Translator.instance().getTranslation("MESSAGE"), JOptionPane.WARNING_MESSAGE);
                    menuAddPressed(multiConfigNodeParent);
                    return;
                }
                // Hyphens and spaces become underscores. Example: "my-prop 2" becomes "my_prop_2",
                // used as configuration name and identifier, with label "MY_PROP_2".
                String nodeNameNormalised = newNodeName.replaceAll("-", "_").replaceAll(" ", "_");
                // The name is compared case-insensitively against every node in the tree;
                // propertyAlreadyExists has already shown the warning.
                if (propertyAlreadyExists(nodeNameNormalised, null)) {
                    return;
                }

                ConfigDescrTreeNode configDescrTreeNode = new ConfigDescrTreeNode();
                configDescrTreeNode.setConfiguration(nodeNameNormalised);
                configDescrTreeNode.setIdentifier(nodeNameNormalised);
                configDescrTreeNode.setLabel(nodeNameNormalised.toUpperCase());
                // Links the new descriptor to its parent by the parent's configuration name.
                configDescrTreeNode.setParent(multiConfigNodeParent.getConfigurationName());

                MultiConfigNode multiConfigNode = new MultiConfigNode(configDescrTreeNode);

                String imageLocation = "com/renvaza/ihivision/data/icons/standard/preferences/services.png";
                // The default icon is looked up on the system class loader. If it is not found,
                // the node gets no custom icon.
                URL imageURL = ClassLoader.getSystemResource(imageLocation);
                if (imageURL != null) {
                    Image image = Toolkit.getDefaultToolkit().getImage(imageURL);
                    Icon icon = new ImageIcon(image.getScaledInstance(16, 16, Image.SCALE_SMOOTH));
                    multiConfigNode.setIcon(icon);
                }

                // Inserting at index 0 places the new node as its parent's first child and fires
                // the model event so the tree updates.
                multiConfigBeanGui.getDefaultModelTree().insertNodeInto(multiConfigNode, multiConfigNodeParent, 0);
                TreePath treePath = new TreePath(multiConfigNode.getPath());
                tree.setSelectionPath(treePath);
                tree.scrollPathToVisible(treePath);

                // update translation
                for (Component comp : multiConfigBeanGui.getPsmGeneratorGUI().getTabbedPane().getComponents()) {
                    // Finds the tab named TRANSLATIONS and registers the uppercased name as a
                    // token with a default translation.
                    if (comp.getName().equals("TRANSLATIONS")) {
                        ((TranslationPanelV1) comp).addTokenAndDefaultTranslation(newNodeName.toUpperCase(), false);
                        ((TranslationPanelV1) comp).updateDinamicTranslator();
                    }
                }

                // show configuration panel
                multiConfigBeanGui.showConfigPanel(multiConfigNode);
            }
        }

        /**
         * Walks the whole tree from the root in postorder and skips excludedCurrentNode when one
         * is given. It shows the warning and returns true at the first case-insensitive name
         * match. A HeadlessException is logged and the scan continues.
         */
        public boolean propertyAlreadyExists(String newNodeName, MultiConfigNode excludedCurrentNode) {
            Enumeration<MultiConfigNode> nodesEnumeration = (Enumeration) multiConfigBeanGui.getRootNode().postorderEnumeration();
            while (nodesEnumeration.hasMoreElements()) {
                MultiConfigNode node = nodesEnumeration.nextElement();
                if (excludedCurrentNode == null) {
                    try {
                        if (node.getConfigurationName().equalsIgnoreCase(newNodeName)) {
                            JOptionPane.showMessageDialog(multiConfigBeanGui, Translator.instance().getTranslation("PROPERTY_ALREADY_EXISTS"));
                            return true;
                        }
                    } catch (HeadlessException ex) {
                        System.out.println("Error: " + node.toString());
                        Logger.getLogger(TreeUtils.CheckTreeCellRenderer.class.getName()).log(Level.SEVERE, null, ex);
                    }

                } else {
                    try {
                        if (!excludedCurrentNode.equals(node) && node.getConfigurationName().equalsIgnoreCase(newNodeName)) {
                            JOptionPane.showMessageDialog(multiConfigBeanGui, Translator.instance().getTranslation("PROPERTY_ALREADY_EXISTS"));
                            return true;
                        }
                    } catch (HeadlessException ex) {
                        System.out.println("Error: " + node.toString());
                        Logger.getLogger(TreeUtils.CheckTreeCellRenderer.class.getName()).log(Level.SEVERE, null, ex);
                    }

                }
            }
            return false;
        }

        public CheckTreeSelectionModel getSelectionModel() {
            return selectionModel;
        }

        public void setSelectionModel(CheckTreeSelectionModel selectionModel) {
            this.selectionModel = selectionModel;
        }

        @Override
        public void valueChanged(TreeSelectionEvent e) {
            // Repaints on every selection change so the boxes follow the model.
            tree.treeDidChange();
        }

        private boolean isStandardNode(MultiConfigNode multiConfigNode) {
            // True when the node's configuration name is one of the reserved container names.
            boolean isMulticonfigPredefinedNode = false;
            for (String nodeString : IConstants.MULTICONFIG_RESERVED_CONTAINERS) {
                if (nodeString.equals(multiConfigNode.getConfigurationName())) {
                    isMulticonfigPredefinedNode = true;
                    break;
                }
            }
            return isMulticonfigPredefinedNode;
        }
    }

    /**
     * On approval it first syncs the editor's object, then loads the base configuration from a
     * bundled resource and merges the archive's entries into it in archive order. If the base
     * fails to unmarshal, the failure is logged and merging starts from null, so the first entry
     * becomes the result.
     */
    public void importFromPSM(MultiConfigBeanGui parentContainer) {
        JFileChooser fileChooser = new JFileChooser();
        int returnVal = fileChooser.showOpenDialog(new JFrame());

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            parentContainer.updateMultiConfigObject();
            // prepare basic multi config
            MultiConfig multiConfigObject = null;
            try {
                JAXBContext jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
                Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
                InputStream basicMultiConfigInputStream = getClass().getResourceAsStream("/com/renvaza/tools/psm/multiconfig/resources/basicMultiConfig.xml");
                JAXBElement<MultiConfig> unmarshalledObject = (JAXBElement<MultiConfig>) unmarshaller.unmarshal(basicMultiConfigInputStream);
                multiConfigObject = unmarshalledObject.getValue();
            } catch (JAXBException ex) {
                Logger.getLogger(MultiConfigImportGui.class.getName()).log(Level.SEVERE, null, ex);
            }

            // configure multiconfig
            File file = fileChooser.getSelectedFile();
            try {
                // Keeps entries whose path contains the fixed keyword and ends in ".xml", minus
                // the excluded names.
                List<InputStream> inputStreams = getResourcesFromJar(file.toURI().toURL(), "xml", "mc_hifusion.xml", EXCLUSION_FILES);
                List<JAXBElement<MultiConfig>> jAXBElements = new ArrayList<JAXBElement<MultiConfig>>();
                try {
                    JAXBContext jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
                    Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
                    // Every entry is unmarshalled before any merge, so one bad entry aborts the
                    // whole import through the JAXBException branch.
                    for (InputStream inputStream : inputStreams) {
                        JAXBElement<MultiConfig> unmarshalledObject = (JAXBElement<MultiConfig>) unmarshaller.unmarshal(inputStream);
                        jAXBElements.add(unmarshalledObject);
                    }
                    for (JAXBElement<MultiConfig> jAXBElement : jAXBElements) {
                        MultiConfig multiConfig = jAXBElement.getValue();
                        // mergeMultiConfigs appends into the accumulated object and returns it.
                        multiConfigObject = mergeMultiConfigs(multiConfigObject, multiConfig);
                    }

                    // show imported multi config in swing ui
                    try {
                        // The window gets the merged object, the parent panel and the archive
                        // path. Any exception while building or showing it clears the flag and
                        // reports an invalid file.
                        MultiConfigImportGui multiConfigImportGui = new MultiConfigImportGui(multiConfigObject, parentContainer, file.getAbsolutePath());
                        multiConfigImportGui.setVisible(true);
                    } catch (Exception mre) {
                        Logger.getLogger(TreeUtils.class.getName()).log(Level.SEVERE, null,mre);
                        MultiConfigImportGui.inImportingState = false;
                        JOptionPane.showMessageDialog(parentContainer, Translator.instance().getTranslation("INVALID_FILE"), Translator.instance().getTranslation("PSM_ERROR"), JOptionPane.ERROR_MESSAGE);
                    }

                } catch (JAXBException ex) {
                    Logger.getLogger(TreeUtils.class.getName()).log(Level.SEVERE, null, ex);
                    MultiConfigImportGui.inImportingState = false;
                    JOptionPane.showMessageDialog(parentContainer, Translator.instance().getTranslation("CANNOT_LOAD_MULTICONFIG_PROPERTIES"), Translator.instance().getTranslation("PSM_WARNING"), JOptionPane.WARNING_MESSAGE);
                }
            } catch (IOException ex) {
                Logger.getLogger(TreeUtils.class.getName()).log(Level.SEVERE, null, ex);
                MultiConfigImportGui.inImportingState = false;
                JOptionPane.showMessageDialog(parentContainer, Translator.instance().getTranslation("PSM_ERROR"), Translator.instance().getTranslation("PSM_ERROR"), JOptionPane.ERROR_MESSAGE);
            }
        } else {
            // Cancelling the chooser clears the flag that the menu action set.
            MultiConfigImportGui.inImportingState = false;
        }
    }

    /**
     * Gets resources from a specified jar file.
     *
     * @param jar the file that contains the resources
     * @param extension the extension of resources that it'll return
     * @param keyWordsForPath keywords that must be in the entry path to select it
     * @param exclusionFiles endings of entry names that are skipped
     * @return List of InputStreams of the specified type which had been found in
     * jar. An empty list if no resources were found.
     * @throws IOException if the jar cannot be read
     */
    public static List<InputStream> getResourcesFromJar(URL jar, String extension, String keyWordsForPath, String[] exclusionFiles) throws IOException {
        // Reads the archive as a zip stream, one entry at a time. Each matching entry is copied
        // into memory at once, because the next getNextEntry call moves the stream past it. With a
        // null keyword only the extension is tested. Example: "a/FileList.xml" is excluded when
        // that name is in exclusionFiles.
        ZipInputStream zipInputStream = new ZipInputStream(jar.openStream());
        List<InputStream> inputStreams = new ArrayList<InputStream>();
        ZipEntry zipEntry;
        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
            String entryName = zipEntry.getName();

            System.out.println(entryName);

            boolean excluded = false;
            // The exclusion test is a suffix match on the full entry path.
            for (String exclusionFile : exclusionFiles) {
                if (entryName.endsWith(exclusionFile)) {
                    excluded = true;
                }
            }
            if (!excluded) {
                if (keyWordsForPath == null && entryName.endsWith("." + extension)) {
                    inputStreams.add(convertToInputStream(zipInputStream));
                } else if (keyWordsForPath != null && entryName.contains(keyWordsForPath) && entryName.endsWith("." + extension)) {
                    inputStreams.add(convertToInputStream(zipInputStream));
                }
            }
        }
        return inputStreams;
    }

    /**
     * Reads the current zip entry until read reports its end, 1024 bytes at a time. Any exception
     * is logged, and the bytes read so far are returned.
     */
    public static InputStream convertToInputStream(ZipInputStream inputStreamIn) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStreamIn.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.close();
            System.in.close();
        } catch (Exception ex) {
            Logger.getLogger(TreeUtils.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The returned stream wraps an in-memory copy and does not depend on the zip stream.
        return new ByteArrayInputStream(out.toByteArray());
    }

    /**
     * If either argument is null, the other is returned, and two nulls give null. Otherwise the
     * second object's four lists are appended to the first, and the first object is returned
     * modified. When one of the first object's lists is null, it takes the second object's list
     * object itself.
     */
    public static MultiConfig mergeMultiConfigs(MultiConfig multiConfigObject, MultiConfig multiConfigObjectOther) {

        if (multiConfigObject == null && multiConfigObjectOther == null) {
            return null;
        } else if (multiConfigObject == null) {
            return multiConfigObjectOther;
        } else if (multiConfigObjectOther == null) {
            return multiConfigObject;
        }

        if (multiConfigObject.getConfiguration() == null) {
            multiConfigObject.setConfiguration(multiConfigObjectOther.getConfiguration());
        } else {
            multiConfigObject.getConfiguration().addAll(multiConfigObjectOther.getConfiguration());
        }

        if (multiConfigObject.getClassification() == null) {
            multiConfigObject.setClassification(multiConfigObjectOther.getClassification());
        } else {
            multiConfigObject.getClassification().addAll(multiConfigObjectOther.getClassification());
        }

        if (multiConfigObject.getConfigdescrtreenode() == null) {
            multiConfigObject.setConfigdescrtreenode(multiConfigObjectOther.getConfigdescrtreenode());
        } else {
            multiConfigObject.getConfigdescrtreenode().addAll(multiConfigObjectOther.getConfigdescrtreenode());
        }

        if (multiConfigObject.getImplementation() == null) {
            multiConfigObject.setImplementation(multiConfigObjectOther.getImplementation());
        } else {
            multiConfigObject.getImplementation().addAll(multiConfigObjectOther.getImplementation());
        }
        return multiConfigObject;
    }

    private void setImage(MultiConfigNode multiConfigNode) {

        // Limits the chooser to image extensions and opens it in the folder stored in ProjectData.
        CustomFileFilter ff = new CustomFileFilter(ImageFilter.IMAGE_EXTENSIONS, Translator.instance().getTranslation("SELECT_IMAGE"), null);

        JFileChooser fileChooser = new ImageFileChooser(true, false);
        // set default path
        fileChooser.setCurrentDirectory(new File(ProjectData.customPropertiesImageChooserPath));
        fileChooser.setFileFilter(ff);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setAcceptAllFileFilterUsed(false);
        int returnVal = fileChooser.showDialog(new JFrame(), Translator.instance().getTranslation("SELECT"));
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            try {
                File selectedFile = fileChooser.getSelectedFile();
                File iconDir = new File(Utils.getProjectLocation() + File.separator + "resources" + File.separator + "icon");
                // The image is scaled to 16 by 16 pixels with its absolute path as description and
                // copied into the project's resources/icon folder. The node's icon is set only if
                // the read and the copy both succeed; an IOException leaves the old icon in place.
                Image image = ImageIO.read(selectedFile);
                ImageIcon imageIcon = new ImageIcon(Utils.getScaledImage(image, 16, 16), selectedFile.getAbsolutePath());
                Utils.uploadImage(selectedFile, iconDir, false);
                multiConfigNode.setIcon(imageIcon);

            } catch (IOException ex) {
                Logger.getLogger(TreeUtils.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
    }

    /**
     * The postorder enumeration includes the node itself and all its descendants. For each one,
     * the cached panel and the first configuration with the same name are removed. The break ends
     * the loop right after the list is modified, so iteration does not continue over a changed
     * list.
     */
    private void removeNodesRecursive(MultiConfigBeanGui multiConfigBeanGui, MultiConfigNode multiConfigNode) {
       // remove all configs and panels from beans as well
        List<MultiConfigNode> configNodesToBeRemoved = new ArrayList<MultiConfigNode>();
        Enumeration<MultiConfigNode> nodesEnumeration = (Enumeration) multiConfigNode.postorderEnumeration();
        while (nodesEnumeration.hasMoreElements()) {
            MultiConfigNode node = nodesEnumeration.nextElement();
            configNodesToBeRemoved.add(node);
        }
        for (MultiConfigNode configNode : configNodesToBeRemoved) {
            multiConfigBeanGui.getCachePanelsMap().remove(configNode.getConfigurationName());
            for (Configuration configuration : multiConfigBeanGui.getMultiConfigObject().getConfiguration()) {
                if (configuration.getName().equals(configNode.getConfigurationName())) {
                    multiConfigBeanGui.getMultiConfigObject().getConfiguration().remove(configuration);
                    break;
                }
            }
        }

    }

}
