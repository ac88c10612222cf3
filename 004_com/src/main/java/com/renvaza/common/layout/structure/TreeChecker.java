/*
 * Listens for property changes and recomputes whether the changed property's owning Graph is a
 * tree, storing the answer as the graph's "isTree" Boolean property. The work is bracketed by
 * increment and decrement calls on the PropertyChange queue monitor's reference count.
 */
package com.renvaza.common.layout.structure;

import com.renvaza.common.layout.common.Module;
import com.renvaza.common.layout.common.PropertyChange;
import com.renvaza.common.layout.common.PropertyChangeInfo;
import com.renvaza.common.layout.common.PropertyChangeListener;
import com.renvaza.common.layout.common.PropertyInfo;
import com.renvaza.common.layout.common.SyncQueue;
import com.renvaza.common.layout.util.Debug;
import com.renvaza.common.layout.util.DebugConstants;

public class TreeChecker extends Module implements PropertyChangeListener, DebugConstants {

    private static Debug s_debug = new Debug("TreeChecker");

    public TreeChecker() {
    }

    /*
     * @see PropertyChangeListener#catchPropertyChange(PropertyChange)
     */
    public void catchPropertyChange(PropertyChange change) {
        SyncQueue.QueueMonitor monitor = SyncQueue.getMonitor(PropertyChange.class);
        monitor.incrementRefCount();
        s_debug.log(2, "catchPropertyChange()", "begin");
        PropertyChangeInfo propertyChangeInfo = (PropertyChangeInfo) change.getData();
        PropertyInfo propertyInfo = (PropertyInfo) change.getSource();

        String propertyName = propertyChangeInfo.getName();
        // The change data's owner must be a Graph, or the cast fails.
        Graph owningGraph = (Graph) propertyChangeInfo.getOwner();

        boolean isTree = GraphPropertyManagement.isTree(owningGraph);
        s_debug.log(2, "catchPropertyChange()", "'"+isTree+"'");
        // Writing the result back as a property may itself trigger further property-change
        // handling.
        owningGraph.setProperty("isTree", new Boolean(isTree));
        s_debug.log(2, "catchPropertyChange()", "end");
        monitor.decrementRefCount();
    }

}
