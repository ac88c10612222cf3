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

/**
 * <p>
 * This class is the model of the project tree.
 * </p>
 * <p>
 * It observes properties from nodes and firing a node changed event to notify the
 * tree view.
 * </p>
 * <p>
 * In order to be efficient with CORBA, it processes these changed events and doesn't
 * simply pass them onwards, but gets infos for all nodes for which a property
 * changed in a bunch.
 * </p>
 * <p>
 * In order for the instances of this class to be garbage collected, it must be
 * informed when the tree model is no longer needed so as to remove itself from the
 * Blinker and build in property change concentrator.
 * </p>
 *
 *
 */
public class TreeViewTreeModel extends DefaultTreeModel implements Blinkable, EventConcentrateListener, Releasable,
		PropertyChangeListener {

	private static final Logger LOGGER = Logger.getLogger(TreeViewTreeModel.class.getPackage().getName());

	private boolean blinkOn = true;
	private TreeViewTreeNode rootTreeNode;
	private Vector blinkingNodes = new Vector();
	private Map<Integer, TreeViewTreeNode> nodesById = new HashMap<Integer, TreeViewTreeNode>();
	private EventConcentrator propertyChangeConcentrator;
	private List<ProjectNodeChangeListener> projectNodeListeners = new LinkedList<ProjectNodeChangeListener>();

	// Neccessary for validation. (Focus handling in ValidationError Dialog).
	private JComponent guiComponentReference;

	/**
	 * Constructor.
	 *
	 * @param node
	 */
	public TreeViewTreeModel(final TreeNode node) {
		super(node);
	}

	/**
	 * Constructor.
	 *
	 * @param rootGuiContainer
	 * @param guiComponentReference
	 */
	public TreeViewTreeModel(final int rootGuiContainer, final JComponent guiComponentReference) {
		// The node is created here from the id alone; its attributes are fetched on the first
		// getUserObject() call.
		super(new TreeViewTreeNode(rootGuiContainer));
		this.guiComponentReference = guiComponentReference;
		this.rootTreeNode = (TreeViewTreeNode) this.getRoot();

		// Node changes reported to propertyChange() are queued here and come back in batches
		// through processConcentratedEvents(). release() shuts this concentrator down.
		this.propertyChangeConcentrator = new TimedEventConcentrator(this);

		if (rootTreeNode != null) {
			this.nodesById.put(new Integer(rootGuiContainer), this.rootTreeNode);
			// Reading statusChanged may fetch the root's attributes from ProjectCache.
			this.registerForBlinking(this.rootTreeNode, this.rootTreeNode.getUserObject().statusChanged);
			try {
				// build the first two levels
				this.ensureChildren(this.rootTreeNode, null);
			} catch (NoSuchGuiContainerException ex) {
			}
		}
	}

	/**
	 * Recursive method to build the tree.
	 *
	 * @param parentNode
	 * @param guiinfo
	 */
	private void buildNode(final TreeViewTreeNode parentNode, final GuiContainerTreeInfo guiinfo) {
		// A null children array is treated like an empty one. An invisible child is skipped
		// together with its whole subtree.
		if (guiinfo.children != null) {
			for (int i = 0; i < guiinfo.children.length; i++) {
				final GuiContainerTreeInfo child = guiinfo.children[i];
				if (GuiContainerAttributeHelper.isVisible(child.attributes.attributeFlags)) {
					// Lookup by id is global across the tree, so repeated calls reuse existing
					// nodes instead of adding duplicates. A reused node stays under its current
					// parent.
					TreeViewTreeNode childNode = getNodeForContainer(child.guiContainer);
					if (childNode == null) {
						childNode = new TreeViewTreeNode(child.guiContainer);
						parentNode.add(childNode);
						this.nodesById.put(child.guiContainer, childNode);
					}
					// The recursion descends only as deep as the tree info that was fetched.
					this.buildNode(childNode, child);
				}
			}
		}
	}

	/**
	 * Makes sure that the direct children of this node exist, optionally sort
	 * children.
	 *
	 * @param node
	 * @param comparator
	 *            the primary sorting criterion to apply or null if no explicit
	 *            sorting is desired
	 * @throws NoSuchGuiContainerException
	 */
	@SuppressWarnings("unchecked")
	public void ensureChildren(final TreeViewTreeNode node, final Comparator comparator)
			throws NoSuchGuiContainerException {

		// This fetches two levels below the node, so the node's children are built together with
		// their own children.
		this.buildNode(node, ProjectCache.instance().getTreeInfo(node.getGuiContainer(), false, false, 2));

		if (comparator != null) {
			node.sortChildren(comparator);
		}

		// Register listeners and blinker for all children to provide blinking
		// nodes representing currently critical container.
		final Enumeration enumElements = node.children();
		// children() returns a copy, so registering here does not interfere with the child list.
		while (enumElements.hasMoreElements()) {
			final TreeViewTreeNode treeNode = (TreeViewTreeNode) enumElements.nextElement();
			try {
				// A child whose status has not changed is passed with false, which removes it from
				// the blinking set if it was there. A failure on one child does not stop the
				// others.
				final boolean isCritical = treeNode.getUserObject().statusChanged;
				this.registerForBlinking(treeNode, isCritical);
			} catch (Exception ex) {
				// that's ok, no full register neccessary
			}

		}
	}

	/**
	 * Get the node for the GuiContainer
	 *
	 * @param guiContainer
	 * @return
	 */
	public TreeViewTreeNode getNodeForContainer(final int guiContainer) {
		return this.nodesById.get(new Integer(guiContainer));
	}

	/**
	 * Find the first node with the specified label. Case-sensitive.
	 *
	 * Must iterate over all container in the nodesById map so please don't use
	 * offently.
	 *
	 * @param name
	 *            the label to search for
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public TreeViewTreeNode getNodeByLabel(final String name) {
		// The order follows the HashMap, so among equal labels the match returned is arbitrary. A
		// null name throws. getLabel() may fetch the attributes of each node visited.
		final Iterator iter = this.nodesById.keySet().iterator();
		while (iter.hasNext()) {
			final int id = ((Integer) iter.next()).intValue();
			final TreeViewTreeNode node = this.nodesById.get(new Integer(id));
			if (name.equals(node.getLabel())) {
				return node;
			}
		}
		return null;
	}

	/**
	 * Register a node as being a critical node.
	 *
	 * @param node
	 * @param on
	 */
	@SuppressWarnings("unchecked")
	public void registerForBlinking(final Object node, final boolean on) {
		if (on) {
			// The Blinker listener is added only when the set goes from empty to non-empty, and
			// removed when it becomes empty again. This keeps exactly one registration while any
			// node is critical.
			boolean registerForBlinking = false;
			if (this.blinkingNodes.isEmpty()) {
				registerForBlinking = true;
			}
			// Nodes are matched with equals() and never added twice.
			if (!this.blinkingNodes.contains(node)) {
				this.blinkingNodes.add(node);
			}
			if (registerForBlinking) {
				Blinker.instance().addBlinkListener(this);
			}
		} else {
			this.blinkingNodes.remove(node);
			if (this.blinkingNodes.isEmpty()) {
				Blinker.instance().removeBlinkListener(this);
			}
		}
	}

	/**
	 * Flag: on or off ?
	 *
	 * @return true if blink active. else false
	 */
	public boolean getBlinkState() {
		return this.blinkOn;
	}

	/**
	 * Checks if the given node is blinking.
	 *
	 * @param node
	 * @return true if blinking. else false
	 */
	@SuppressWarnings("unchecked")
	public boolean nodeIsBlinking(final Object node) {
		return this.blinkingNodes.contains(node);
	}

	/** {@inheritDoc} */
	@Override
	public void setBlinkState(final boolean state) {
		// With flashing disabled, only the first call after blinkOn turned false gets through.
		// Every later call returns here.
		if (!UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_FLASHSTATUSCHANGE)) {
			// If flashing is disabled in the prefs, the flag is only switched
			// back on so that the critical nodes stop blinking.
			if (this.blinkOn) {
				return;
			}
			this.blinkOn = true;
		}

		// blinkOn is changed and repaints are requested on the event dispatch thread. A failure on
		// one node is logged and the remaining nodes are still repainted.
		SwingUtilities.invokeLater(new Runnable() {

			/** {@inheritDoc} */
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				TreeViewTreeModel.this.blinkOn = state;
				final Enumeration enumStuff = TreeViewTreeModel.this.blinkingNodes.elements();
				while (enumStuff.hasMoreElements()) {
					try {
						final TreeNode item = (TreeNode) enumStuff.nextElement();
						TreeViewTreeModel.this.nodeChanged(item);
					} catch (Exception ex) {
						LOGGER.log(Level.WARNING, "setBlinkState, Exception: {0}", ex);
					}
				}

			}
		});

	}

	/** {@inheritDoc} */
	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		// The event source must be the container id as an Integer, otherwise the cast throws.
		// Nodes that are not in the tree, or whose attributes are not loaded yet, are ignored, so
		// no fetch is triggered here.
		final TreeViewTreeNode node = this.getNodeForContainer(((Integer) evt.getSource()).intValue());
		if (node == null || !node.hasUserObject()) {
			return;
		}

		// update critical flag
		if (evt.getPropertyName().equals("ModelStatus.statusChanged")) {
			// Any new value other than Boolean.TRUE, including Boolean.FALSE, stops blinking. A
			// null new value throws.
			this.registerForBlinking(node, (evt.getNewValue()).equals(Boolean.TRUE));
		}

		// for every project label/status change event:
		// fire project label/status changes
		if (node.getGuiContainer() == ProjectCache.instance().getRootNode()) {
			switch (evt.getPropertyName()) {
				case "ModelStatus.status":
					this.fireProjectStatusChanged(Integer.parseInt(evt.getOldValue().toString()),
							Integer.parseInt(evt.getNewValue().toString()));
					break;
				case "ModelStatus.statusChanged":
					this.fireProjectStatusChangedFlagChanged((Boolean) evt.getOldValue(), (Boolean) evt.getNewValue());
					break;
				case "GuiContainer.statusReason":
					this.fireProjectStatusReasonChanged(evt.getOldValue().toString(), evt.getNewValue().toString());
					break;
				case "GuiContainer.label":
					this.fireProjectLabelChanged(evt.getOldValue().toString(), evt.getNewValue().toString());
					break;
				default:
					break;
			}
		}

		// event concentrator is listening for node changes and handles
		// real nodeChanged() events in the tree model in a concentrated
		// fashion
		this.propertyChangeConcentrator.addEvent(node);
	}

	/**
	 * A remote GuiContainer has been inserted into the project. The parameter
	 * guiContainer is the GuiContainer. The parameter parentContainer is the
	 * parent guiContainer of the parameter guiContainer.
	 *
	 * Depending on that, we update the JTree accordingly.
	 *
	 * @param attrs
	 * @param parentContainer
	 * @param guiContainer
	 * @param sortCriterion
	 * @param sortComparator
	 */
	public void
			remoteGuiContainerInserted(final Map<Integer, GuiContainerAttributes> attrs, final int parentContainer,
					final int guiContainer, final int sortCriterion, final Comparator sortComparator) {
		// Inserts under a parent that is not loaded are ignored. The child will be built when that
		// parent's children are ensured.
		final TreeViewTreeNode parentNode = this.nodesById.get(parentContainer);
		if (parentNode == null) {
			return;
		}

		// Node already available, not re-created.
		if (this.nodesById.containsKey(guiContainer)) {
			return;
		}

		GuiContainerAttributes infos;
		// A missing entry in attrs gives null, and the resulting exception is caught, so the
		// insert is dropped just like an invisible one.
		try {
			infos = attrs.get(guiContainer);
			if (!GuiContainerAttributeHelper.isVisible(infos.attributeFlags)) {
				return;
			}
		} catch (Exception e) {
			return;
		}

		// Create new node and register it in cach
		final TreeViewTreeNode node = new TreeViewTreeNode(guiContainer);
		// Registering the node before it is attached lets a repeated insert event for the same id
		// return early above.
		this.nodesById.put(new Integer(guiContainer), node);
		this.registerForBlinking(node, infos.statusChanged);

		// Add new no to (local, concurrent) childSet of this parent
		List newSortedChildren = parentNode.getChildListCopy();
		// The attributes are set before sorting so the comparator can read them without a remote
		// fetch.
		node.setUserObject(infos);
		newSortedChildren.add(node);

		// Resort existing list.
		try {
			Collections.sort(newSortedChildren, sortComparator);
		} catch (Exception e) {
			// If sorting fails, the new node is appended at the end.
			newSortedChildren = parentNode.getChildListCopy();
			newSortedChildren.add(node);
		}

		// Update local children cache
		final int index = newSortedChildren.indexOf(node);
		parentNode.add(node, index);

		// inform UI components
		this.nodesWereInserted(parentNode, new int[] { index });
	}

	/**
	 * Deletes the given subtree from our locally cached subset of the project.
	 *
	 * @param node
	 *            The root node of the subtree that shall be deleted
	 */
	@SuppressWarnings("unchecked")
	private void deleteSubTree(final TreeViewTreeNode node) {
		// Children are removed first, each with its own removal event, so events always refer to a
		// node that is still attached. A NullPointerException anywhere in the subtree stops the
		// deletion of this node.
		try {
			final List<TreeViewTreeNode> children = node.getChildListCopy();
			for (TreeViewTreeNode child : children) {
				this.deleteSubTree(child);
			}
		} catch (NullPointerException ex) {
			return; // stop
		}

		final TreeViewTreeNode parentNode = (TreeViewTreeNode) node.getParent();
		// The root has no parent, so it is never removed from nodesById or the view.
		if (parentNode == null) {
			return;
		}

		// delete the node from our internal containers.
		final int index = parentNode.getIndex(node);
		this.nodesById.remove(new Integer(node.getGuiContainer()));
		// remove() also releases the node, which clears its parent and child list.
		parentNode.remove(node);
		this.registerForBlinking(node, false);

		// inform gui components about the deletion
		this.nodesWereRemoved(parentNode, new int[] { index }, new Object[] { node });
	}

	/**
	 * A remote GuiContainer has been removed from the project. The parameter
	 * guiContainer is the GuiContainer. The parameter parentContainer is the
	 * parent guiContainer of the parameter guiContainer.
	 *
	 * Depending on that, we remove its subtree from the JTree.
	 *
	 * @param parentContainer
	 * @param guiContainer
	 * @param sortCriterion
	 */
	public void remoteGuiContainerRemoved(final int parentContainer, final int guiContainer, final int sortCriterion) {
		// Containers that were never loaded into the tree are ignored.
		final TreeViewTreeNode node = this.nodesById.get(new Integer(guiContainer));
		if (node == null) {
			return;
		}
		this.deleteSubTree(node);
	}

	/** {@inheritDoc} */
	@Override
	public void valueForPathChanged(final TreePath path, final Object newValue) {
		// validate the new tree node first
		String newName = (String) newValue;

		try {
			// On a validation failure, an error dialog is shown and nothing is renamed. The name
			// used afterwards is the processed one, not the raw input.
			newName = NameValidator.processAndValidateName(newName);
		} catch (NameValidator.ValidationException ve) {
			IHVOptionPane.showMessageDialog(WindowHelper.getWindowAncestor(this.guiComponentReference),
					Translator.instance().getTranslation(ve.getMessage()),
					Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		// change the user label
		final RemoteProject remoteProject = ProjectCache.instance().getRemoteProject();
		final TreeViewTreeNode node = (TreeViewTreeNode) path.getLastPathComponent();
		// This also works with emergency attributes, since they carry the container id.
		final int guiContainer = node.getUserObject().guiContainer;

		// add the rename operation to the undo manager
		IndHiVisionGuiActions.instance().getUndoManager().addEdit(new UndoRename(remoteProject, guiContainer));
		remoteProject.setUserLabel(guiContainer, newName);
	}

	/**
	 * Processes the concentrated node change events: fetches the infos of all
	 * changed nodes in one bunch and notifies the tree.
	 *
	 * @param events
	 *            sequence of things that have changed
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void processConcentratedEvents(final Object[] events) {
		// get infos for all changed nodes
		final List gc = new ArrayList();
		// Every event must be a TreeViewTreeNode. All ids are then fetched in a single getInfos()
		// call.
		for (Object event : events) {
			gc.add(new Integer(((TreeViewTreeNode) event).getGuiContainer()));
		}
		for (Iterator iter = ProjectCache.instance().getInfos(gc).iterator(); iter.hasNext();) {
			final GuiContainerAttributes po = (GuiContainerAttributes) iter.next();
			final TreeViewTreeNode node = this.nodesById.get(new Integer(po.guiContainer));
			// Results for containers that are no longer in the tree are skipped.
			if (node != null) {
				node.setUserObject(po);
			}

		}
		// The attributes are updated on the calling thread. Only the repaint notification is moved
		// to the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				for (Object event : events) {
					final TreeViewTreeNode treeNode = (TreeViewTreeNode) event;
					TreeViewTreeModel.this.nodeChanged(treeNode);
				}
			}
		});
	}

	public void addProjectStatusChangeListener(final ProjectNodeChangeListener listener) {
		// Registering the same listener twice has no effect. Removing a listener that is not
		// registered is ignored.
		if (!this.projectNodeListeners.contains(listener)) {
			this.projectNodeListeners.add(listener);
		}
	}

	public void removeProjectStatusChangeListener(final ProjectNodeChangeListener listener) {
		this.projectNodeListeners.remove(listener);
	}

	private void fireProjectStatusChanged(final int oldStatus, final int newStatus) {
		// Listeners must not add or remove listeners while being notified, because changing the
		// LinkedList during iteration throws ConcurrentModificationException.
		for (ProjectNodeChangeListener listener : this.projectNodeListeners) {
			listener.projectStatusChanged(oldStatus, newStatus);
		}
	}

	private void fireProjectStatusReasonChanged(final String oldStatusReason, final String newStatusReason) {
		for (ProjectNodeChangeListener listener : this.projectNodeListeners) {
			listener.projectStatusReasonChanged(oldStatusReason, newStatusReason);
		}
	}

	private void fireProjectStatusChangedFlagChanged(final boolean oldFlag, final boolean newFlag) {
		for (ProjectNodeChangeListener listener : this.projectNodeListeners) {
			listener.projectStatusChangedFlagChanged(oldFlag, newFlag);
		}
	}

	private void fireProjectLabelChanged(final String oldLabel, final String newLabel) {
		for (ProjectNodeChangeListener listener : this.projectNodeListeners) {
			listener.projectLabelChanged(oldLabel, newLabel);
		}
	}

	@Override
	public void release(final ReleaseContext context) {
		this.propertyChangeConcentrator.shutdown();
		this.blinkingNodes.clear();
		Blinker.instance().removeBlinkListener(this);
	}
}
