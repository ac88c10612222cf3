package com.renvaza.tools.psm.model;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.fsm.FSMSpec;
import com.renvaza.tools.psm.gui.pannels.v1.PropertiesPanelV1;
import com.renvaza.tools.psm.gui.pannels.v1.TranslationPanelV1;
import com.renvaza.tools.psm.gui.pannels.v1.dialogs.AlreadyExistsPropertyDialog;
import com.renvaza.tools.psm.parser.model.PropertyType;
import com.renvaza.tools.psm.parser.model.PropertyTypes;
import com.renvaza.tools.psm.parser.model.Spec;
import com.renvaza.tools.psm.utils.DynamicTranslator;
import com.renvaza.tools.psm.utils.IConstants;
import com.renvaza.tools.psm.utils.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The device's properties tree of the PROPERTIES panel. The nodes of the active FSMs hang under
 * the parents their spec names (parent-list), and the user's own properties under the node they
 * were added to. A node's id is the property-type name for FSM nodes and the property id for the
 * user's properties, whose node path is the list of ids from the root to the node itself.
 */
public class DynamicTree extends JPanel {

    final String MENU_ITEM_NEW_PROPERTY = "NEW_PROPERTY";
    final String MENU_ITEM_REMOVE = "REMOVE";
    final String MENU_ITEM_EXPAND = "EXPAND";
    final String MENU_ITEM_COLLAPSE = "COLLAPSE";
    private final String[] hiddenMenu = {MENU_ITEM_NEW_PROPERTY, MENU_ITEM_REMOVE, MENU_ITEM_EXPAND, MENU_ITEM_COLLAPSE};

    /**
     * Background of the nodes of a just checked FSM, until uncolorFsmBackgrounds.
     */
    private static final Color NEW_FSM_BACKGROUND = new Color(255, 255, 160);

    public PropertiesPanelV1 parentPanel;
    public HFNode rootNode;
    private final DefaultTreeModel treeModel;
    private final JTree tree;
    /**
     * Property-type name to its parent list, as the specs give it.
     */
    private final Map<String, String> treeSpecs;
    /**
     * Images of the user's properties by property id.
     */
    private Map<String, Image> customImageMap = new HashMap<String, Image>();
    /**
     * Ids of the nodes that were expanded when setCurrentExpandedNodes ran.
     */
    private final Set<String> expandedNodes = new HashSet<String>();
    /**
     * The node a new property goes under while AlreadyExistsPropertyDialog asks the user.
     */
    private HFNode pendingParent;

    public DynamicTree(PropertiesPanelV1 parentPanel, String rootName, Map<String, String> treeSpecs) {
        this.parentPanel = parentPanel;
        this.treeSpecs = treeSpecs;
        rootNode = createNode(rootName, rootName, Utils.getLabel(rootName, ProjectData.specsMap), true);
        treeModel = new DefaultTreeModel(rootNode);
        tree = new JTree(treeModel);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setCellRenderer(new PropertyTreeCellRenderer());
        tree.addTreeSelectionListener(e -> nodeSelected(getCurrentNode()));
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent me) {
                TreePath treePath = tree.getPathForLocation(me.getX(), me.getY());
                if (treePath != null && SwingUtilities.isRightMouseButton(me)) {
                    tree.setSelectionPath(treePath);
                    showMenu((HFNode) treePath.getLastPathComponent(), treePath, me.getX(), me.getY());
                }
            }
        });
        setLayout(new BorderLayout());
        add(new JScrollPane(tree), BorderLayout.CENTER);
    }

    private static HFNode createNode(String id, String name, String token, boolean fromFsm) {
        HFNode node = new HFNode(name);
        node.setIdName(id);
        node.setName(name);
        node.setToken(token);
        node.setFromFsm(fromFsm);
        return node;
    }

    public HFNode getRootNode() {
        return rootNode;
    }

    public Map<String, Image> getCustomImageMap() {
        return customImageMap;
    }

    public void setCustomImageMap(Map<String, Image> customImageMap) {
        this.customImageMap = customImageMap;
        tree.repaint();
    }

    public HFNode getCurrentNode() {
        return (HFNode) tree.getLastSelectedPathComponent();
    }

    public String getCurrentNodeID() {
        HFNode node = getCurrentNode();
        return node == null ? null : node.getIdName();
    }

    /**
     * The first node, depth first, with this id.
     */
    public HFNode getNode(String id) {
        Enumeration<?> nodes = rootNode.depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            HFNode node = (HFNode) nodes.nextElement();
            if (node.getIdName() != null && node.getIdName().equals(id)) {
                return node;
            }
        }
        return null;
    }

    private List<HFNode> getAllNodes() {
        List<HFNode> nodes = new ArrayList<HFNode>();
        Enumeration<?> e = rootNode.preorderEnumeration();
        while (e.hasMoreElements()) {
            nodes.add((HFNode) e.nextElement());
        }
        return nodes;
    }

    /**
     * Shows the selected node again after its name or image changed.
     */
    public void updateNode() {
        HFNode node = getCurrentNode();
        if (node != null) {
            if (!node.isFromFsm()) {
                node.setUserObject(getCustomLabel(node));
            }
            treeModel.nodeChanged(node);
        }
    }

    public void updateNodeLabel(String id, String label) {
        HFNode node = getNode(id);
        if (node != null) {
            node.setToken(label);
            node.setUserObject(getCustomLabel(node));
            treeModel.nodeChanged(node);
        }
    }

    /**
     * Shows each user property by the translation of its token, or by its name while the token has
     * no translation.
     *
     * @param updateTranslations whether the translations are first taken again from the
     *        TRANSLATIONS panel
     */
    public void localizeCustomProperties(boolean updateTranslations) {
        if (updateTranslations && parentPanel.getParentFrame() != null) {
            for (Component comp : parentPanel.getParentFrame().getTabbedPane().getComponents()) {
                if (IConstants.PANEL_TRANSLATIONS.equals(comp.getName())) {
                    ((TranslationPanelV1) comp).updateDinamicTranslator();
                }
            }
        }
        for (HFNode node : getAllNodes()) {
            if (!node.isFromFsm()) {
                node.setUserObject(getCustomLabel(node));
                treeModel.nodeChanged(node);
            }
        }
    }

    private String getCustomLabel(HFNode node) {
        DynamicTranslator translator = DynamicTranslator.getInstance();
        if (translator != null && node.getToken() != null && !node.getToken().isEmpty()) {
            String translation = translator.getTranslation(node.getToken());
            if (!translation.startsWith(IConstants.CUSTOM_PROPERTIES_TOKEN_PREFIX)) {
                return translation;
            }
        }
        return node.getName();
    }

    /**
     * Shows each FSM node by the translation of its spec label.
     */
    public void localizeFSMsProperties() {
        for (HFNode node : getAllNodes()) {
            if (node.isFromFsm()) {
                String token = node.getToken();
                node.setUserObject(token == null || token.isEmpty() ? node.getName() : Translator.instance().getTranslation(token));
                treeModel.nodeChanged(node);
            }
        }
    }

    /**
     * Tells whether another node than excludedNode has this name, ignoring case, and says so to
     * the user. With null every node is compared.
     */
    public boolean propertyAlreadyExists(String newNodeName, HFNode excludedNode) {
        for (HFNode node : getAllNodes()) {
            if (node != excludedNode && node.getName() != null && node.getName().equalsIgnoreCase(newNodeName)) {
                JOptionPane.showMessageDialog(parentPanel, Translator.instance().getTranslation("PROPERTY_ALREADY_EXISTS"));
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the user's properties along their node paths, parents before children. A node of the
     * path that is not in the tree (its FSM is not active) is skipped, so the property hangs under
     * the nearest node of its path that is there. Properties already in the tree are left.
     */
    public void addProperties(List<Property> properties) {
        List<Property> sorted = new ArrayList<Property>(properties);
        Collections.sort(sorted, Comparator.comparingInt(p -> p.getNodePath() == null ? 0 : p.getNodePath().size()));
        for (Property property : sorted) {
            if (getNode(property.getId()) != null) {
                continue;
            }
            HFNode parent = rootNode;
            List<String> path = property.getNodePath() == null ? new ArrayList<String>() : property.getNodePath();
            for (int i = 1; i < path.size() - 1; i++) {
                HFNode child = getChild(parent, path.get(i));
                if (child == null) {
                    HFNode elsewhere = getNode(path.get(i));
                    if (elsewhere == null) {
                        continue;
                    }
                    child = elsewhere;
                }
                parent = child;
            }
            HFNode node = createNode(property.getId(), property.getName(), property.getLabel(), false);
            node.setUserObject(getCustomLabel(node));
            treeModel.insertNodeInto(node, parent, parent.getChildCount());
        }
    }

    private static HFNode getChild(HFNode parent, String id) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            HFNode child = (HFNode) parent.getChildAt(i);
            if (id != null && id.equals(child.getIdName())) {
                return child;
            }
        }
        return null;
    }

    /**
     * Remembers which nodes are expanded, for expandCustomNodes and expandFSMNodes after the tree
     * is built again.
     */
    public void setCurrentExpandedNodes() {
        expandedNodes.clear();
        for (HFNode node : getAllNodes()) {
            if (tree.isExpanded(new TreePath(node.getPath()))) {
                expandedNodes.add(node.getIdName());
            }
        }
    }

    public void clear() {
        rootNode.removeAllChildren();
        treeModel.reload();
    }

    /**
     * Adds the property types of an FSM under their parents, creating missing parents from the
     * specs. The nodes of the FSM named newFsmName are marked as newly added.
     */
    public void addFSM(FSMSpec fsm, String newFsmName) {
        boolean newAdded = fsm.getName().equals(newFsmName);
        for (Map.Entry<String, String> container : ProjectData.CONTAINERS_WITH_NO_DEFINED_CHILDRENS.entrySet()) {
            if (container.getValue().equals(fsm.getName())) {
                getFsmNode(container.getKey(), newAdded, 0);
            }
        }
        for (String propertyType : fsm.getPropertyTypes()) {
            for (String parentName : getParents(propertyType)) {
                List<String> excluded = ProjectData.EXCLUSION_FSM.get(parentName);
                if (excluded != null && excluded.contains(propertyType)) {
                    continue;
                }
                HFNode parent = getFsmNode(parentName, newAdded, 0);
                if (getChild(parent, propertyType) == null) {
                    HFNode node = createNode(propertyType, propertyType, Utils.getLabel(propertyType, ProjectData.specsMap), true);
                    node.setIsNewAdded(newAdded);
                    treeModel.insertNodeInto(node, parent, parent.getChildCount());
                }
            }
        }
    }

    /**
     * The parent names of a property type; the root for a type the specs don't place.
     */
    private List<String> getParents(String propertyType) {
        List<String> parents = new ArrayList<String>();
        String parentList = treeSpecs.get(propertyType);
        if (parentList != null) {
            for (String parent : parentList.split(",")) {
                if (!parent.trim().isEmpty() && !parent.trim().equals(IConstants.ROOT)) {
                    parents.add(parent.trim());
                }
            }
        }
        if (parents.isEmpty()) {
            parents.add(rootNode.getName());
        }
        return parents;
    }

    /**
     * The FSM node of this name, created under its first parent if it is not in the tree.
     */
    private HFNode getFsmNode(String name, boolean newAdded, int depth) {
        if (name.equals(rootNode.getName())) {
            return rootNode;
        }
        HFNode node = getNode(name);
        if (node != null) {
            return node;
        }
        // a parent list that loops back ends at the root
        HFNode parent = depth > treeSpecs.size() ? rootNode : getFsmNode(getParents(name).get(0), newAdded, depth + 1);
        node = createNode(name, name, Utils.getLabel(name, ProjectData.specsMap), true);
        node.setIsNewAdded(newAdded);
        treeModel.insertNodeInto(node, parent, parent.getChildCount());
        return node;
    }

    /**
     * Sorts the children of every node by their shown text.
     */
    public void sortTree() {
        for (HFNode node : getAllNodes()) {
            List<HFNode> children = new ArrayList<HFNode>();
            for (int i = 0; i < node.getChildCount(); i++) {
                children.add((HFNode) node.getChildAt(i));
            }
            children.sort(Comparator.comparing(child -> String.valueOf(child.getUserObject()), String.CASE_INSENSITIVE_ORDER));
            node.removeAllChildren();
            for (HFNode child : children) {
                node.add(child);
            }
        }
        treeModel.reload();
    }

    /**
     * Shows every user property, and expands those that were expanded before.
     */
    public void expandCustomNodes() {
        for (HFNode node : getAllNodes()) {
            if (!node.isFromFsm()) {
                TreePath path = new TreePath(node.getPath());
                tree.makeVisible(path);
                if (expandedNodes.contains(node.getIdName())) {
                    tree.expandPath(path);
                }
            }
        }
    }

    /**
     * Expands the FSM nodes that were expanded before, and shows the nodes of a newly added FSM.
     */
    public void expandFSMNodes() {
        tree.expandPath(new TreePath(rootNode.getPath()));
        for (HFNode node : getAllNodes()) {
            if (node.isFromFsm()) {
                TreePath path = new TreePath(node.getPath());
                if (expandedNodes.contains(node.getIdName())) {
                    tree.expandPath(path);
                }
                if (node.isIsNewAdded()) {
                    tree.makeVisible(path);
                }
            }
        }
    }

    /**
     * Drops the marks of newly added FSM nodes. Called from a timer thread.
     */
    public void uncolorFsmBackgrounds() {
        for (HFNode node : getAllNodes()) {
            node.setIsNewAdded(false);
        }
        SwingUtilities.invokeLater(tree::repaint);
    }

    /**
     * @return the name of the parent node of the node with this id, the root's for a node that has
     *         none
     */
    public String getPropertyParent(String id) {
        HFNode node = getNode(id);
        if (node == null || node.getParent() == null) {
            return rootNode.getName();
        }
        return ((HFNode) node.getParent()).getName();
    }

    /**
     * The names of the hidden properties beside the node, which its instance may refer to as
     * "{../name}". Properties that are no instances are left out.
     */
    public List<String> getHiddenInstances(HFNode node) {
        List<String> instances = new ArrayList<String>();
        if (node == null || node.getParent() == null) {
            return instances;
        }
        HFNode parent = (HFNode) node.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            HFNode sibling = (HFNode) parent.getChildAt(i);
            if (!isVisible(sibling) && !ProjectData.notInstancesProperties.contains(sibling.getName())) {
                instances.add(sibling.getName());
            }
        }
        return instances;
    }

    private boolean isVisible(HFNode node) {
        if (!node.isFromFsm()) {
            Property property = parentPanel.getProperty(node.getIdName());
            return property == null || property.isVisible();
        }
        PropertyType propertyType = getPropertyType(node.getName());
        return propertyType == null || !"false".equals(propertyType.getVisible());
    }

    private static PropertyType getPropertyType(String name) {
        for (Spec spec : ProjectData.specsMap.values()) {
            for (PropertyTypes pTypes : spec.getPropertyTypes()) {
                for (PropertyType pType : pTypes.getPropertyTypes()) {
                    if (pType.getName().equals(name)) {
                        return pType;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Whether new properties may go under the node: the root, the user's properties, and the FSM
     * containers.
     */
    private boolean isContainer(HFNode node) {
        if (node == rootNode || !node.isFromFsm() || ProjectData.CONTAINERS_WITH_NO_DEFINED_CHILDRENS.containsKey(node.getName())) {
            return true;
        }
        PropertyType propertyType = getPropertyType(node.getName());
        return propertyType != null && IConstants.CONTAINER.equals(propertyType.getType());
    }

    /**
     * Takes the node of a property out of the tree; the panel has already dropped the property.
     */
    public void removeNode(Property property) {
        HFNode node = getNode(property.getId());
        if (node != null && !node.isFromFsm()) {
            treeModel.removeNodeFromParent(node);
            customImageMap.remove(property.getId());
        }
    }

    private void nodeSelected(HFNode node) {
        if (node == null || node.isFromFsm()) {
            parentPanel.setCurrentEditablePropertyFromNode(null);
            parentPanel.clearAll();
            parentPanel.enableAll(false);
            parentPanel.clearBeanFieldInstance();
            return;
        }
        parentPanel.setCurrentEditablePropertyFromNode(node.getIdName());
        parentPanel.updateGUIfromProperty(node.getIdName(), node.isLeaf());
        if (node.isLeaf()) {
            parentPanel.populateInstanceComboBox(getHiddenInstances(node));
        } else {
            // a container has a name, a token, an image and a visibility only
            parentPanel.enableAll(false);
            parentPanel.clearBeanFieldInstance();
            parentPanel.getTextFieldName().setEnabled(true);
            parentPanel.getTextFieldLabel().setEnabled(true);
            parentPanel.getTextFieldImage().setEnabled(true);
            parentPanel.getButtonSelectImage().setEnabled(true);
            parentPanel.getCheckBoxVisible().setEnabled(true);
            parentPanel.getLabelVisible().setEnabled(true);
        }
    }

    private void showMenu(final HFNode node, final TreePath treePath, int x, int y) {
        JPopupMenu menu = new JPopupMenu();
        for (String item : hiddenMenu) {
            final JMenuItem menuItem = new JMenuItem(Translator.instance().getTranslation(item));
            menuItem.setName(item);
            if (item.equals(MENU_ITEM_NEW_PROPERTY) && !isContainer(node)) {
                menuItem.setEnabled(false);
            }
            if (item.equals(MENU_ITEM_REMOVE) && node.isFromFsm()) {
                menuItem.setEnabled(false);
            }
            menuItem.addActionListener(ae -> {
                switch (menuItem.getName()) {
                    case MENU_ITEM_NEW_PROPERTY:
                        menuAddPressed(node);
                        break;
                    case MENU_ITEM_REMOVE:
                        int n = JOptionPane.showConfirmDialog(parentPanel, Translator.instance().getTranslation("REMOVE_THIS_NODE"),
                                Translator.instance().getTranslation(MENU_ITEM_REMOVE), JOptionPane.YES_NO_OPTION);
                        if (n == JOptionPane.YES_OPTION) {
                            removeCustomNode(node);
                        }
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
            });
            menu.add(menuItem);
        }
        menu.show(tree, x, y);
    }

    /**
     * Asks for the name of a new property under parent. A name an FSM already defines is handed to
     * AlreadyExistsPropertyDialog, which answers through continueAdd.
     */
    private void menuAddPressed(HFNode parent) {
        String newNodeName = JOptionPane.showInputDialog(parentPanel, Translator.instance().getTranslation("NEW_PROPERTY"));
        if (newNodeName == null) {
            return;
        }
        newNodeName = newNodeName.trim();
        if (newNodeName.isEmpty()) {
            JOptionPane.showMessageDialog(parentPanel, Translator.instance().getTranslation("EMTY_PROPERTY_NOT_ALLOWED"),
                    Translator.instance().getTranslation("MESSAGE"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (!Pattern.matches("^[A-Za-z0-9- _]+$", newNodeName)) {
            JOptionPane.showMessageDialog(parentPanel, Translator.instance().getTranslation("PROPERTY_NAME_PATTERN"),
                    Translator.instance().getTranslation("MESSAGE"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        newNodeName = newNodeName.replaceAll("-", "_").replaceAll(" ", "_");
        if (propertyAlreadyExists(newNodeName, null)) {
            return;
        }
        for (String fsmProperty : Utils.getFsmPropertiesAsList(ProjectData.fsmSpecs)) {
            if (fsmProperty.equalsIgnoreCase(newNodeName)) {
                FSMSpec fsmSpec = null;
                for (FSMSpec spec : ProjectData.fsmSpecs) {
                    if (spec.getPropertyTypes().contains(fsmProperty)) {
                        fsmSpec = spec;
                    }
                }
                if (fsmSpec != null) {
                    pendingParent = parent;
                    new AlreadyExistsPropertyDialog(this, newNodeName, fsmSpec).setVisible(true);
                    return;
                }
            }
        }
        addCustomNode(parent, newNodeName);
    }

    /**
     * The user's answer of AlreadyExistsPropertyDialog: check the FSM that defines the property,
     * or add the property under the new name.
     */
    public void continueAdd(PropertiesPanelV1.Selection selection, String newNodeName, FSMSpec fsmSpec) {
        if (selection == PropertiesPanelV1.Selection.USE_FSM) {
            parentPanel.setFsmSelected(fsmSpec);
        } else if (pendingParent != null) {
            addCustomNode(pendingParent, newNodeName);
        }
        pendingParent = null;
    }

    private void addCustomNode(HFNode parent, String name) {
        if (!parent.isFromFsm() && parent.isLeaf()) {
            parentPanel.propertyToContainer(Collections.singletonList(parent.getIdName()));
        }
        String token = Utils.string2Token(name, ProjectData.TOKEN_STATIC_COUNTER++);
        HFNode node = createNode(UUID.randomUUID().toString(), name, token, false);
        List<String> path = new ArrayList<String>();
        for (Object pathNode : parent.getPath()) {
            path.add(((HFNode) pathNode).getIdName());
        }
        path.add(node.getIdName());
        parentPanel.addProperty(name, node.getIdName(), path, token);
        node.setUserObject(getCustomLabel(node));
        treeModel.insertNodeInto(node, parent, parent.getChildCount());
        TreePath treePath = new TreePath(node.getPath());
        tree.setSelectionPath(treePath);
        tree.scrollPathToVisible(treePath);
    }

    /**
     * Removes a user property with all properties under it. A user property left without children
     * becomes a plain property again.
     */
    private void removeCustomNode(HFNode node) {
        List<String> ids = new ArrayList<String>();
        Enumeration<?> e = node.depthFirstEnumeration();
        while (e.hasMoreElements()) {
            String id = ((HFNode) e.nextElement()).getIdName();
            ids.add(id);
            customImageMap.remove(id);
        }
        HFNode parent = (HFNode) node.getParent();
        treeModel.removeNodeFromParent(node);
        parentPanel.deleteSubNodes(ids);
        if (parent != null && !parent.isFromFsm() && parent.isLeaf()) {
            parentPanel.containerToProperty(parent.getIdName());
        }
    }

    /**
     * Marks newly added FSM nodes and shows the user's images.
     */
    private class PropertyTreeCellRenderer extends DefaultTreeCellRenderer {

        private final Color background = getBackgroundNonSelectionColor();

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            HFNode node = (HFNode) value;
            setBackgroundNonSelectionColor(node.isIsNewAdded() ? NEW_FSM_BACKGROUND : background);
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            Image image = null;
            if (!node.isFromFsm()) {
                image = customImageMap.get(node.getIdName());
            } else {
                PropertyType propertyType = getPropertyType(node.getName());
                if (propertyType != null && propertyType.getImage() != null) {
                    image = ProjectData.imagesMap.get(propertyType.getImage());
                }
            }
            if (image != null) {
                setIcon(new ImageIcon(Utils.getScaledImage(image, 16, 16)));
            }
            return this;
        }
    }
}
