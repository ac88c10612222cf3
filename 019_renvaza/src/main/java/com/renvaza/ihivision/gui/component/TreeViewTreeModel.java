package com.renvaza.ihivision.gui.component;

import com.renvaza.common.utils.Blinkable;
import com.renvaza.common.utils.Blinker;
import com.renvaza.common.utils.EventConcentrateListener;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.concentrator.EventConcentrator;
import com.renvaza.common.utils.concentrator.TimedEventConcentrator;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.IndHiVisionGuiActions;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.common.NameValidator;
import com.renvaza.ihivision.model.ProjectNodeChangeListener;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.GuiContainerTreeInfo;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.undo.UndoRename;

import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.undo.UndoManager;

/**
 * The TreeViewTreeModel manages the nodes of the network model tree as a
 * TreeModel.
 * <p>
 * Together with the ProjectCache and the TreeViewTreeNode it provides a
 * mechanism to browse the remote network model tree.
 * <p>
 * The Tree maintains a mapping between GuiContainers and Nodes. Operations like
 * insert and delete update this mapping accordingly. Be careful not to insert
 * elements multiply, this will lead to an inconsistent TreeModelEvents as well
 * as to undefined results in the connected JTree widget.
 */
public class TreeViewTreeModel extends DefaultTreeModel implements Blinkable,
        PropertyChangeListener, EventConcentrateListener, Releasable {
    /**
     * The logger is named after the package, so it shares its level and handlers with the other
     * classes of the package.
     */
    private static final Logger LOGGER =
            Logger.getLogger(TreeViewTreeModel.class.getPackage().getName());

    /** keeps track of the blinking state */
    private boolean blinkOn = true;

    /** root node of the tree */
    private TreeViewTreeNode rootTreeNode;

    /** list of blinking objects */
    private Vector blinkingNodes = new Vector();

    /** map that maps from GuiContainer id to local tree node */
    private Map<Integer, TreeViewTreeNode> nodesById =
            new HashMap<Integer, TreeViewTreeNode>();

    /** reference to the concentrator of the property change events */
    private EventConcentrator propertyChangeConcentrator;

    /** list with project status change listeners */
    private List<ProjectNodeChangeListener> projectNodeListeners =
            new LinkedList<ProjectNodeChangeListener>();

    /** reference to the GUI component that is using this model */
    private JComponent guiComponentReference;
    
    
    /**
     * Creates a model with the given root node only.
     */
    public TreeViewTreeModel(TreeNode n) {
        // This constructor leaves the id map empty and creates no concentrator, so every lookup by
        // container id returns null.
        super(n);
    }

    /**
     * Creates a model rooted at the given container.
     * 
     * @param gc the main container
     * @param guiComponent the GUI component that is using this model
     */
    public TreeViewTreeModel(int gc, JComponent guiComponent) {
        super(new TreeViewTreeNode(gc));

        guiComponentReference = guiComponent;
        
        rootTreeNode = (TreeViewTreeNode) getRoot();
        // The concentrator calls back processConcentratedEvents on this model with the batched
        // nodes.
        propertyChangeConcentrator = new TimedEventConcentrator(this);

        if (rootTreeNode != null) {

            // The root goes into the map first so that property changes of the root container find
            // it and get forwarded to the project listeners.
            nodesById.put(new Integer(gc), rootTreeNode);

            // The root's statusChanged flag decides whether it blinks from the start. Reading it
            // may fetch the attributes from the project cache.
            registerForBlinking(rootTreeNode,
                    rootTreeNode.getUserObject().statusChanged);

            // be sure that all children of the root are put in the map
            try {
                // A null comparator leaves the children in cache order. If the container is
                // unknown, the model keeps just the root.
                ensureChildren(rootTreeNode, null);
            }
            catch (NoSuchGuiContainerException ngex) {
            }
        }
    }

    /**
     * Recursively creates the nodes for the visible children described by the
     * given tree information, reusing nodes that are already in the tree.
     * 
     * @param parent the parent of the new local GuiContainers
     * @param info the GuiContainer information about the parent and its
     *            children
     */
    private void buildNode(TreeViewTreeNode parent, GuiContainerTreeInfo info) {
        if (info.children != null) {
            for (int i = 0; i < info.children.length; i++) {
                GuiContainerTreeInfo childInfo = info.children[i];
                GuiContainerAttributes gca = childInfo.attributes;
                // An invisible child is skipped together with its whole subtree.
                if (GuiContainerAttributeHelper.isVisible(gca.attributeFlags)) {

                    // An existing node is reused so repeated loads never add a child twice. A node
                    // already in the map stays under its current parent, even if the info lists it
                    // elsewhere.
                    TreeViewTreeNode child =
                            getNodeForContainer(childInfo.guiContainer);
                    if (child == null) {
                        child = new TreeViewTreeNode(childInfo.guiContainer);
                        // Nodes added here fire no tree model event.
                        parent.add(child);
                        nodesById.put(new Integer(childInfo.guiContainer),
                                child);
                    }

                    buildNode(child, childInfo);
                }
            }
        }
    }

    /**
     * Ensure that the children of the given node are set inside the tree.
     * 
     * @param node the node to load
     * @param comparator the comparator to use for sorting the children, or
     *            null to leave them unsorted
     */
    public void ensureChildren(TreeViewTreeNode node, Comparator comparator)
            throws NoSuchGuiContainerException {

        GuiContainerTreeInfo info =
                ProjectCache.instance().getTreeInfo(node.getGuiContainer(),
                        false, false, 2);

        buildNode(node, info);

        if (comparator != null) {
            // Sorting runs after building, so freshly added nodes end up in comparator order too.
            node.sortChildren(comparator);
        }

        // register children with a changed status for blinking
        Enumeration e = node.children();
        // Only direct children are registered for blinking here; deeper nodes built by the
        // recursion are not.
        while (e.hasMoreElements()) {
            TreeViewTreeNode n = (TreeViewTreeNode) e.nextElement();
            try {
                // A failing attribute lookup is ignored so one bad child does not stop the others
                // from being registered.
                registerForBlinking(n, n.getUserObject().statusChanged);
            }
            catch (Exception ex) {
            }
        }
    }

    /**
     * Returns the corresponding <CODE>TreeViewTreeNode</CODE> to the given
     * GuiContainer id or null, if it is not inside the tree.
     * 
     * @param gc Id of the GuiContainer in question.
     * @return Found <CODE>TreeViewTreeNode</CODE> or, if it is not in there,
     *         null
     */
    public TreeViewTreeNode getNodeForContainer(int gc) {
        return nodesById.get(new Integer(gc));
    }

    /**
     * Returns the corresponding <CODE>TreeViewTreeNode</CODE> to the given
     * label or null, if it is not inside the tree.
     * 
     * @param label Label of the GuiContainer in question.
     * @return Found <CODE>TreeViewTreeNode</CODE> or, if it is not in there,
     *         null.
     */
    public TreeViewTreeNode getNodeByLabel(String label) {
        // This is a linear scan in hash map order. With duplicate labels, which node is returned
        // is unspecified. The label must not be null.
        for (int gc : nodesById.keySet()) {
            TreeViewTreeNode node = nodesById.get(gc);
            if (label.equals(node.getLabel())) {
                return node;
            }
        }

        return null;
    }

    /** Registers/Unregisters a node for the blinking list. */
    public void registerForBlinking(Object node, boolean enable) {
        if (enable) {
            boolean startBlinking = false;
            // Emptiness is checked before adding, so the model subscribes to the Blinker only on
            // the empty to non-empty transition. A duplicate register is ignored.
            if (blinkingNodes.isEmpty()) {
                startBlinking = true;
            }
            if (!blinkingNodes.contains(node)) {
                blinkingNodes.add(node);
            }
            if (startBlinking) {
                Blinker.instance().addBlinkListener(this);
            }
        }
        else {
            blinkingNodes.remove(node);
            // The model unsubscribes as soon as the list is empty. This also happens when removing
            // a node that was never registered.
            if (blinkingNodes.isEmpty()) {
                Blinker.instance().removeBlinkListener(this);
            }
        }
    }

    /** Returns the current blinking state. */
    public boolean getBlinkState() {
        return blinkOn;
    }

    /** Returns, if the given node is registered for blinking. */
    public boolean nodeIsBlinking(Object node) {
        return blinkingNodes.contains(node);
    }

    /**
     * Callback from the Blinker to inform us about the state change of the
     * blinking objects.
     */
    public void setBlinkState(final boolean state) {
        // With status flashing switched off, callbacks are dropped while blinkOn is true.
        if (!UserPrefs.instance().getBoolProperty(
                UserPrefs.PROPERTY_FLASHSTATUSCHANGE)) {
            if (blinkOn) {
                return;
            } else {
                blinkOn = true;
            }
        }
        // the updates are done in the AWT Thread
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // blinkOn is written on the event thread, right before the blinking nodes are
                // repainted with the new state.
                blinkOn = state;
                Enumeration enm = blinkingNodes.elements();
                while (enm.hasMoreElements()) {
                    try {
                        TreeNode treeViewTreeNode = (TreeNode) enm.nextElement();
                        nodeChanged(treeViewTreeNode);
                    }
                    catch (Exception e) {
                        // A failure on one node is logged and the remaining nodes are still
                        // repainted.
                        LOGGER.log(Level.WARNING,
                                "setBlinkState, Exception: {0}", e);
                    }
                }
            }
        });
    }

    /**
     * Listens to the container state changes. The
     * <CODE>getSource()</CODE> method should return the changed container
     * id.
     * 
     * @param ev The change event of the GuiContainer.
     */
    public void propertyChange(PropertyChangeEvent ev) {
        // The event source must be an Integer container id, otherwise the cast throws.
        TreeViewTreeNode node =
                getNodeForContainer(((Integer) ev.getSource()).intValue());

        // Nodes whose attributes were never loaded are ignored.
        if (node == null || !node.hasUserObject()) {
            return; // the node is not in the tree, do nothing
        }

        // The new value must be non-null. Anything other than Boolean.TRUE unregisters the node
        // from blinking.
        if (ev.getPropertyName().equals("ModelStatus.statusChanged")) {
            // need additional handling because node have to register for blink
            // too
            registerForBlinking(node, ev.getNewValue().equals(Boolean.TRUE));
        }

        // forward root node changings
        if (node.getGuiContainer() == ProjectCache.instance().getRootNode()) {
            // Only changes of the root container reach the project listeners. Property names not
            // listed here are not forwarded.
            switch (ev.getPropertyName()) {
            case "ModelStatus.status":
                // The old and new values are parsed from their string form, so both must be
                // decimal integers.
                fireProjectStatusChanged(Integer.parseInt(ev.getOldValue()
                        .toString()),
                        Integer.parseInt(ev.getNewValue().toString()));
                break;

            case "ModelStatus.statusChanged":
                fireProjectStatusChangedFlagChanged(
                        ((Boolean) ev.getOldValue()).booleanValue(),
                        ((Boolean) ev.getNewValue()).booleanValue());
                break;

            case "GuiContainer.statusReason":
                fireProjectStatusReasonChanged(ev.getOldValue().toString(), ev
                        .getNewValue().toString());
                break;

            case "GuiContainer.label":
                fireProjectLabelChanged(ev.getOldValue().toString(), ev
                        .getNewValue().toString());
                break;
            }
        }

        // Every change, forwarded or not, queues the node. Its attributes are refreshed later in
        // one batch.
        propertyChangeConcentrator.addEvent(node);
    }

    /**
     * Manages the insertion of a remote container in the local tree. The
     * position of the new node is determined by sorting with the given
     * comparator.
     * 
     * @param attributeCache Attribute cache to look up additional attributes.
     * @param parent The parent GuiContainer for the inserted GuiContainer.
     * @param newGuiContainer The inserted GuiContainer.
     * @param newIndex The index of the new GuiContainer (not used).
     * @param comparator Current comparator to sort.
     */
    public void remoteGuiContainerInserted(
            Map<Integer, GuiContainerAttributes> attributeCache, int parent,
            int newGuiContainer, int newIndex, Comparator comparator) {
        TreeViewTreeNode parentNode = nodesById
                .get(new Integer(parent));
        // Nothing to do when the parent is not in the local tree.
        if (parentNode == null) {
            return; // parent has never been set, we have to do nothing
        }

        // the container is already in the tree, do nothing
        if (nodesById.containsKey(new Integer(newGuiContainer))) {
            return;
        }        
        
        GuiContainerAttributes info = null;

        try {
            info = attributeCache.get(new Integer(
                    newGuiContainer));

            // A missing cache entry gives null info; the resulting exception is caught below, as
            // for an invisible container.
            if (GuiContainerAttributeHelper.isVisible(info.attributeFlags) == false) {
                return;
            }
        }
        catch (Exception ex) {
            return;
        }

        // create a new node and fill it with data
        TreeViewTreeNode newNode = new TreeViewTreeNode(newGuiContainer);

        nodesById.put((new Integer(newGuiContainer)), newNode);
        boolean statusChanged = info.statusChanged;
        registerForBlinking(newNode, statusChanged);

        // A copy is sorted so the real child list changes only through the single add below, which
        // matches the single index in the event.
        List children = parentNode.getChildListCopy();
        newNode.setUserObject(info);
        children.add(newNode);
        // Try to sort the list. If sorting fails, append the new node to the
        // unsorted children instead

        try {
            // A throwing comparator falls back to appending at the end. So does a null one with
            // more than one child, because the nodes are not Comparable.
            Collections.sort(children, comparator);
        }
        catch (Exception ex) {
            children = parentNode.getChildListCopy();
            children.add(newNode);
        }

        // insertion
        int sortedIndex = children.indexOf(newNode);
        parentNode.add(newNode, sortedIndex);

        nodesWereInserted(parentNode, new int[] { sortedIndex });
    }

    /**
     * Deletes the sub tree from the current node, including the node itself.
     */
    private void deleteSubTree(TreeViewTreeNode node) {

        // first recurse down the tree to make a post order traversion
        try {
            // Children are removed first, so each removal event concerns a leaf of a parent that
            // is still in the tree.
            Iterator it = node.getChildListCopy().iterator();
            while (it.hasNext()) {
                deleteSubTree((TreeViewTreeNode) it.next());
            }
        }
        catch (NullPointerException nex) {
            return;
        }

        // we are at the innermost node, delete this
        TreeViewTreeNode parentNode = (TreeViewTreeNode) node.getParent();
        if (parentNode == null) {
            // The root keeps its map entry and its blink registration.
            return; // deleted node is the root, tree remains unchanged
        }

        // The index is taken before removal because the removal event needs the old position.
        int idx = parentNode.getIndex(node);
        nodesById.remove(new Integer(node.getGuiContainer()));
        // remove also releases the node, clearing its parent and child references.
        parentNode.remove(node);

        registerForBlinking(node, false);

        // fire delete event
        int[] indices = { idx };
        Object[] objects = { node };

        // The event fires after the node has left the child list, as TreeModelListener expects.
        nodesWereRemoved(parentNode, indices, objects);
    }

    /**
     * Manages the deletion of a remote container in the local tree, if the
     * supplied <CODE>removedContainer</CODE> is already inserted in the tree.
     * This tree itself and all local data structures are updated accordingly.
     * 
     * @param parent The parent GuiContainer.
     * @param removedContainer Id of the removed GuiContainer.
     * @param index Index of the removed <CODE>removedContainer</CODE>.
     */
    public void remoteGuiContainerRemoved(int parent, int removedContainer,
            int index) {
        // parent and index are not used; the node is found by id alone.
        TreeViewTreeNode node = nodesById.get(new Integer(
                removedContainer));
        if (node == null) {
            // don't do anything - we aren't aware about this node anyway
            return;
        }

        deleteSubTree(node);
    }

    /**
     * Updates a node label with the label from an edit action. It changes the
     * value in the remote model and records an undo entry for the rename.
     * 
     * @param path Edited node, describes the tree node completely.
     * @param newValue New node label.
     */
    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        // The editor must deliver a String, otherwise the cast throws.
        String label = (String) newValue;

        try {
            // On a validation error a translated dialog is shown and the label stays unchanged.
            label = NameValidator.processAndValidateName(label);
        }
        catch (NameValidator.ValidationException ex) {
            Window parentWindow =
                    WindowHelper.getWindowAncestor(guiComponentReference);
            IHVOptionPane.showMessageDialog(parentWindow, Translator
                    .instance().getTranslation(ex.getMessage()), Translator
                    .instance().getTranslation("ERROR"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        RemoteProject project = ProjectCache.instance().getRemoteProject();
        TreeViewTreeNode tn = (TreeViewTreeNode) path.getLastPathComponent();
        int gc = tn.getUserObject().guiContainer;
        UndoManager um =
                IndHiVisionGuiActions.instance().getUndoManager();
        // The undo entry is created before the remote label changes. The local node is not touched
        // here; its attributes change only through propertyChange and the concentrated refresh.
        um.addEdit(new UndoRename(project, gc));
        project.setUserLabel(gc, label);
    }

    /**
     * Concentration consumation.
     * 
     * @param events Events to consumate, all events are
     *            <CODE>TreeViewTreeNode</CODE>s.
     */
    public void processConcentratedEvents(final Object[] events) {
        // inspect the attributes of all changes node in one step, this
        // speeds up the application by omitting individual calls to the
        // attribute cache for each changed node

        List<Integer> changedNodes = new ArrayList<Integer>();

        // Every event must be a TreeViewTreeNode.
        for (int i = 0; i < events.length; i++) {
            TreeViewTreeNode node = (TreeViewTreeNode) events[i];
            changedNodes.add(new Integer(node.getGuiContainer()));
        }

        // One batch lookup replaces a cache call per changed node.
        List<GuiContainerAttributes> attributes =
                ProjectCache.instance().getInfos(changedNodes);

        for (GuiContainerAttributes gca : attributes) {
            TreeViewTreeNode node =
                    nodesById.get(new Integer(
                            gca.guiContainer));
            // Nodes deleted after they were queued are no longer in the map and are skipped.
            if (node != null) {
                // Attributes are replaced on the calling thread; the repaint events follow on the
                // event thread.
                node.setUserObject(gca);
            }
        }

        // fire the event flow in the AWT Thread
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (int i = 0; i < events.length; i++) {
                    TreeViewTreeNode node = (TreeViewTreeNode) events[i];
                    nodeChanged(node);
                }
            }
        });
    }

    /**
     * Adds a project status change listener.
     * 
     * @param listener New listener.
     */
    public void addProjectStatusChangeListener(ProjectNodeChangeListener listener) {
        // Duplicates are ignored, so each listener receives each event once.
        if (!projectNodeListeners.contains(listener)) {
            projectNodeListeners.add(listener);
        }
    }

    /**
     * Removes a project status change listener.
     * 
     * @param listener Listener to be removed.
     */
    public void removeProjectStatusChangeListener(ProjectNodeChangeListener listener) {
        projectNodeListeners.remove(listener);
    }

    /**
     * Forwards the status change to all registered listeners.
     * 
     * @param oldStatus Previous status.
     * @param newStatus Current status.
     */
    private void fireProjectStatusChanged(int oldStatus, int newStatus) {
        // Listeners are notified in registration order, on the thread that delivered the property
        // change.
        for (ProjectNodeChangeListener listener : projectNodeListeners) {
            listener.projectStatusChanged(oldStatus, newStatus);
        }
    }

    /**
     * Forwards the reason change to all registered listeners.
     * 
     * @param oldReason Previous reason.
     * @param newReason Current reason.
     */
    private void fireProjectStatusReasonChanged(String oldReason, String newReason) {
        for (ProjectNodeChangeListener listener : projectNodeListeners) {
            listener.projectStatusReasonChanged(oldReason, newReason);
        }
    }

    /**
     * Forwards the status blinking change to all registered listeners.
     * 
     * @param oldValue Previous flag value.
     * @param newValue Current flag value.
     */
    private void fireProjectStatusChangedFlagChanged(boolean oldValue,
            boolean newValue) {
        for (ProjectNodeChangeListener listener : projectNodeListeners) {
            listener.projectStatusChangedFlagChanged(oldValue, newValue);
        }
    }

    /**
     * Forwards the label change to all registered listeners.
     * 
     * @param oldValue Previous label.
     * @param newValue Current label.
     */
    private void fireProjectLabelChanged(String oldValue, String newValue) {
        for (ProjectNodeChangeListener listener : projectNodeListeners) {
            listener.projectLabelChanged(oldValue, newValue);
        }
    }

    /**
     * Shuts the model down, independent from the current release context. (The
     * caller has to be sure that it is safe to shutdown the whole tree.)
     * 
     * @param context The shutdown context.
     */
    public void release(ReleaseContext context) {
        // The context argument is not used.
        propertyChangeConcentrator.shutdown();
        blinkingNodes.clear();
        Blinker.instance().removeBlinkListener(this);
    }
}
