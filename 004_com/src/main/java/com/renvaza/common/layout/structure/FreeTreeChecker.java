/*
 * Recomputes the isFreeTree property of the graph owning any changed property, using
 * GraphPropertyManagement.isFreeTree, on every change it receives, whatever the property's name.
 */
package com.renvaza.common.layout.structure;

import com.renvaza.common.layout.common.Module;
import com.renvaza.common.layout.common.PropertyChange;
import com.renvaza.common.layout.common.PropertyChangeInfo;
import com.renvaza.common.layout.common.PropertyChangeListener;
import com.renvaza.common.layout.common.PropertyInfo;

/**
* Monitors the structure and sets the graph group <code>isFreeTree</code>
* property.
*/
public class FreeTreeChecker extends Module implements PropertyChangeListener{

    public void catchPropertyChange(PropertyChange pce) {
        PropertyChangeInfo pci = (PropertyChangeInfo)pce.getData();
        PropertyInfo sourceInfo = (PropertyInfo) pce.getSource();
        String propName = pci.getName();
        Graph g = (Graph) pci.getOwner();

        boolean linked = GraphPropertyManagement.isFreeTree(g);
        // Connectivity.getCenter reads this flag, along with isTree, to decide whether a center
        // exists.
        g.setProperty("isFreeTree", new Boolean(linked));
    }
}
