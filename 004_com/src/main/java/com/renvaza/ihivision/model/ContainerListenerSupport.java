/*
 * Keeps a list of ContainerListener objects and dispatches inserted, removed and released
 * container events to them in batches. The single-event fire methods wrap their event in a
 * one-element array and call the batch methods, which subclasses can override to add behaviour
 * around every dispatch. The static collect methods walk a TreeNode subtree and append one
 * ContainerEvent per node to a caller's Vector, ready for a batch fire.
 */
package com.renvaza.ihivision.model;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.TreeNode;

public class ContainerListenerSupport {

    private Object owner;
    private Vector<ContainerListener> listeners = new Vector();

    public ContainerListenerSupport(Object owner) {
        this.owner = owner;
    }

    public boolean hasListeners() {
        return listeners.size() > 0;
    }

    public void addContainerListener(ContainerListener listener) {
        // A listener registered twice (by equals) is kept once, so it receives each event once.
        if (listeners.contains(listener) == false) {
            listeners.add(listener);
        }
    }

    public void removeContainerListener(ContainerListener listener) {
        listeners.remove(listener);
    }

    public void fireContainerInserted(ContainerEvent evt) {
        ContainerEvent[] events = {evt};
        fireContainersInserted(events);
    }

    public void fireContainersInserted(ContainerEvent[] events) {
        // Iterating a copy lets a listener add or remove listeners during the callback without
        // disturbing this loop; catching Throwable keeps one failing listener from stopping the
        // rest.
        Iterator listernerIter = ((new Vector(listeners)).iterator());

        while (listernerIter.hasNext()) {
            try {
                ((ContainerListener) listernerIter.next()).containersInserted(events);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public void fireContainerRemoved(ContainerEvent evt) {
        ContainerEvent[] events = {evt};
        fireContainersRemoved(events);
    }

    public void fireContainersRemoved(ContainerEvent[] events) {
        Iterator listernerIter = ((new Vector(listeners)).iterator());

        while (listernerIter.hasNext()) {
            try {
                ((ContainerListener) listernerIter.next()).containersRemoved(events);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public void fireContainerReleased(Object releasedObject) {
        // Released events carry no parent and index 0; the released object takes the node
        // position.
        ContainerEvent[] events = {new ContainerEvent(null, releasedObject, 0)};
        fireContainersReleased(events);

    }

    public void fireContainersReleased(ContainerEvent[] events) {
        Iterator listernerIter = ((new Vector(listeners)).iterator());

        while (listernerIter.hasNext()) {
            try {
                ((ContainerListener) listernerIter.next()).containersReleased(events);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public static void collectContainerRemoveEvents(TreeNode parent, TreeNode node, int index, Vector containerEvents) {
        // Removal order is bottom-up: children from last to first, each subtree after its own
        // children, and the top node last with the parent and index the caller passes, so the top
        // node's parent is never queried.
        for (int i = node.getChildCount() - 1; i >= 0; i--) {
            collectContainerEvents(node.getChildAt(i), containerEvents, false);
        }
        containerEvents.add(new ContainerEvent(parent, node, index));
    }

    public static void collectContainerInsertEvents(TreeNode node, Vector containerEvents) {
        collectContainerEvents(node, containerEvents, true);
    }

    /**
     * Insert mode records a node before its children, remove mode after them; in both, each event
     * takes its index from node.getParent(), so every visited node must have a parent.
     */
    private static void collectContainerEvents(TreeNode node, Vector containerEvents, boolean insert) {
        int index;
        TreeNode parent = node.getParent();
        if (insert) {
            index = parent.getIndex(node);
            containerEvents.add(new ContainerEvent(parent, node, index));
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            collectContainerEvents(node.getChildAt(i), containerEvents, insert);
        }
        if (insert == false) {
            index = parent.getIndex(node);
            containerEvents.add(new ContainerEvent(parent, node, index));
        }
    }
}
