/*
 * Recomputes a graph's isForest property on every property change it receives, whatever property
 * changed, using GraphPropertyManagement.isForest on the graph that owns the change.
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

/**
* Monitors the structure and sets the graph group <code>isForest</code>
* property.
*/
public class ForestChecker extends Module
    implements PropertyChangeListener, DebugConstants {

    private static Debug s_debug = new Debug("ForestChecker");

    public void catchPropertyChange(PropertyChange pce) {
        // try to hold up the SyncQueue
        SyncQueue.QueueMonitor qm =
            SyncQueue.getMonitor(PropertyChange.class);
        // Raised here and lowered after the property is set, so the new isForest value is written
        // while the PropertyChange queue monitor is held.
        qm.incrementRefCount();

        s_debug.log(2,"catchPropertyChange()", "begin");

        PropertyChangeInfo pci = (PropertyChangeInfo)pce.getData();
        PropertyInfo sourceInfo = (PropertyInfo) pce.getSource();
        String propName = pci.getName();
        // The owner of the changed property must be a Graph; any other owner makes this cast throw
        // ClassCastException.
        Graph g = (Graph) pci.getOwner();

        boolean linked = GraphPropertyManagement.isForest(g);

        s_debug.log(2,"catchPropertyChange()", "'"+linked+"'");
        g.setProperty("isForest", new Boolean(linked));
        s_debug.log(2,"catchPropertyChange()", "end");

        //allow others to use the queue
        qm.decrementRefCount();
    }
}
