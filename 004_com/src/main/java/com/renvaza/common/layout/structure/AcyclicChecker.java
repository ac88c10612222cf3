/*
 * Keeps a graph's isAcyclic property current: on each property change it pins the PropertyChange
 * SyncQueue monitor. When the change is relevant, it runs GraphPropertyManagement.containsCycle on
 * the owning graph and stores the negated result. The monitor's reference count is raised on entry
 * and lowered at the end.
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
* Monitors the structure and sets the graph group <code>isAcyclic</code>
* property.
*/
public class AcyclicChecker extends Module
    implements PropertyChangeListener, DebugConstants {

    private static Debug s_debug = new Debug("AcyclicChecker");

    public void catchPropertyChange(PropertyChange pce) {
        // try to hold up the SyncQueue
        SyncQueue.QueueMonitor qm =
            SyncQueue.getMonitor(PropertyChange.class);
        qm.incrementRefCount();

        s_debug.log(2,"catchPropertyChange()", "begin");

        //Just get isDirected changes or NumberOfEdges changes in directed
        //graphs.
        PropertyChangeInfo pci = (PropertyChangeInfo)pce.getData();
        PropertyInfo source = (PropertyInfo) pce.getSource();
        // Acts when isDirected has just become TRUE, or when NumberOfEdges changed on a source
        // whose isDirected is true. The second test reads isDirected only if the first branch
        // fails.
        if (pci.getName().equals("isDirected")
                && pci.getNewValue() != null &&
                ((Boolean)pci.getNewValue()).equals(Boolean.TRUE) ||
            source.getPropertyAsBoolean("isDirected")
                && pci.getName().equals("NumberOfEdges") ) {

            PropertyInfo sourceInfo = (PropertyInfo) pce.getSource();
            String propName = pci.getName();
            Graph g = (Graph) pci.getOwner();

            // A graph with no cycle gets isAcyclic = true, and a graph with a cycle gets false.
            boolean linked = !GraphPropertyManagement.containsCycle(g);

            s_debug.log(2,"catchPropertyChange()", "'"+linked+"'");
            g.setProperty("isAcyclic", new Boolean(linked));
        }

        s_debug.log(2,"catchPropertyChange()", "end");

        //allow others to use the queue
        qm.decrementRefCount();
    }
}
