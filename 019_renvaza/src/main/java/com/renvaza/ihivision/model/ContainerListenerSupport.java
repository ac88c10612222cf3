package com.renvaza.ihivision.model;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * Support class for managing a list of {@link ContainerListener}s.
 * <p>
 * Objects that want to notify container listeners can use this class for convenience.
 * @see ContainerListener
 */
public class ContainerListenerSupport {
    // Event source
    private Object owner;

    // Registered listeners
    private Vector<ContainerListener> listeners = new Vector<>();

    /**
     * Creates a new event support for the given owner
     * @param owner the owner
     */
    public ContainerListenerSupport(Object owner) {
        this.owner = owner;
    }
    
    /**
     * Returns true if the support has listeners registered
     * @return true, if there are listeners.
     */
    public boolean hasListeners() {
        return listeners.size() > 0;
    }

    /**
     * Adds a listener.
     * @param listener the listener to add
     */
    public void addContainerListener(ContainerListener listener) {
        // Duplicates are ignored, based on equals, so a listener is called once per fire. One
        // remove is therefore enough to detach it.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    /**
     * Removes a listener.
     * @param listener the listener to remove
     */
    public void removeContainerListener(ContainerListener listener) {
        listeners.remove(listener);
    }

    /**
     * Fires the event that one container is inserted
     * @param event the event to fire
     */
    public void fireContainerInserted(ContainerEvent event) {
        ContainerEvent[] events = new ContainerEvent[]{event};
        fireContainersInserted(events);
    }

    /**
     * Fires the event that a bunch of containers has been inserted
     * @param events the events to fire
     */
    public void fireContainersInserted(ContainerEvent[] events) {
        // Callback might be called in another thread
        // so ensure thread safety on listener collection.
        Vector<ContainerListener> l = new Vector<>(listeners);
        
        // Iterates a copy, so listeners may add or remove listeners during dispatch. A listener
        // removed mid-dispatch still gets the current events.
        for (Iterator<ContainerListener> it = l.iterator(); it.hasNext(); ) {
            try {
                it.next().containersInserted(events);
            } catch (Throwable t) {
                // A failing listener, even one throwing an Error, is printed and skipped, and the
                // remaining listeners are still called.
                t.printStackTrace();
            }
        }
    }
    
    /**
     * Fires the event that one container has been removed
     * @param event the event to fire
     */
    public void fireContainerRemoved(ContainerEvent event) {
        ContainerEvent[] events = new ContainerEvent[]{event};
        fireContainersRemoved(events);
    }

    /**
     * Fires the event that a bunch of containers has been removed
     * @param events the events to fire
     */
    public void fireContainersRemoved(ContainerEvent[] events) {
        // Callback might be called in another thread
        // so ensure thread safety on listener collection.
        Vector<ContainerListener> l = new Vector<>(listeners);
        
        for (Iterator<ContainerListener> it = l.iterator(); it.hasNext(); ) {
            try {
                it.next().containersRemoved(events);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
    
    /**
     * Fires the event that one container has been released
     * @param object the one object to fire
     */
    public void fireContainerReleased(Object object) {
        // A release has no parent or position, so null and 0 are used.
        ContainerEvent[] events = new ContainerEvent[]{new ContainerEvent(null, object, 0)};
        fireContainersReleased(events);
    }
    
    /**
     * Fires the event that a bunch of containers has been released
     * @param events the events to fire
     */
    public void fireContainersReleased(ContainerEvent[] events) {
        // Callback might be called in another thread
        // so ensure thread safety on listener collection.
        Vector<ContainerListener> l = new Vector<>(listeners);
        
        for (Iterator<ContainerListener> it = l.iterator(); it.hasNext(); ) {
            try {
                it.next().containersReleased(events);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
    
    /**
     * Collects all ContainerEvent from the given node object and all its children.
     * The ordering is so that Childs are added before the parents
     * The method uses recursion which might have a performance impact.
     * @param parent the parent of the node.
     * @param node the node.
     * @param index the index of the node in the parent.
     * @param events the collection of events
     */
    public static void collectContainerRemoveEvents(TreeNode parent, TreeNode node, 
                                                  int index, Vector events) 
    {
        //Send remove events for all children first
        for (int i = node.getChildCount() - 1; i >= 0; i--) {
            // Children are taken last to first, each subtree with descendants before their parent.
            // For children A and B, the order is B's subtree, B, A's subtree, A, then node. Child
            // events read parent and index from the tree, so the children must still be attached.
            collectContainerEvents(node.getChildAt(i), events, false);
        }
        // Send remove event for container.
        events.add(new ContainerEvent(parent, node, index));
    }
    
    /**
     * Collects all ContainerEvent from the given node object and all its children.
     * The ordering is so that Parents are added before the children
     * The method uses recursion which might have a performance impact.
     * @param node the node.
     * @param events the collection of events
     */
    public static void collectContainerInsertEvents(TreeNode node, 
                                                  Vector events) {
        // Parents come before children: node, then each child's subtree in index order.
        collectContainerEvents(node, events, true);
    }
    
     private static void collectContainerEvents(TreeNode node, 
                                                 Vector events,
                                                 boolean forAdd) 
    {
        // The node must have a parent. A root has none, and parent.getIndex would then throw a
        // NullPointerException.
        TreeNode parent = node.getParent();
        if(forAdd) events.add(new ContainerEvent(parent, node, parent.getIndex(node)));
        for (int i = 0; i < node.getChildCount(); i++) {
            collectContainerEvents(node.getChildAt(i),events,forAdd);
        }
        // Indexes are read at collection time. Removing entries in list order shifts later
        // siblings' real positions.
        if(!forAdd) events.add(new ContainerEvent(parent, node, parent.getIndex(node)));
    }
}
