/*
 * Recomputes the isFreeForest property of the graph owning any changed property, using
 * GraphPropertyManagement.isFreeForest, on every change it receives; unlike ForestChecker, it
 * takes no SyncQueue monitor.
 */
package com.renvaza.common.layout.structure;

import com.renvaza.common.layout.common.Module;
import com.renvaza.common.layout.common.PropertyChange;
import com.renvaza.common.layout.common.PropertyChangeInfo;
import com.renvaza.common.layout.common.PropertyChangeListener;
import com.renvaza.common.layout.common.PropertyInfo;

/**
* Monitors the structure and sets the graph group <code>isFreeForest</code>
* property.
*/
public class FreeForestChecker extends Module implements PropertyChangeListener {

    public void catchPropertyChange(PropertyChange pce) {
        PropertyChangeInfo pci = (PropertyChangeInfo)pce.getData();
        PropertyInfo sourceInfo = (PropertyInfo) pce.getSource();
        String propName = pci.getName();
        Graph g = (Graph) pci.getOwner();

        boolean linked = GraphPropertyManagement.isFreeForest(g);
        // The value is always set, true or false, and never removed the way DirectedChecker
        // removes a property for a null result.
        g.setProperty("isFreeForest", new Boolean(linked));
    }
}
