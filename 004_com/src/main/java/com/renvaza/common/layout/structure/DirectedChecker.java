/*
 * Recomputes a graph's isDirected property whenever a property of one of its edges changes;
 * changes on other element types are ignored.
 */
package com.renvaza.common.layout.structure;

import com.renvaza.common.layout.common.Module;
import com.renvaza.common.layout.common.PropertyChange;
import com.renvaza.common.layout.common.PropertyChangeInfo;
import com.renvaza.common.layout.common.PropertyChangeListener;
import com.renvaza.common.layout.common.PropertyInfo;

/**
* Monitors the structure and sets the graph group <code>isDirected</code> property.
*/
public class DirectedChecker extends Module implements PropertyChangeListener {

	public void catchPropertyChange(PropertyChange pce) {
		PropertyChangeInfo pci = (PropertyChangeInfo) pce.getData();
        PropertyInfo source = (PropertyInfo) pce.getSource();
        String propName = pci.getName();
		Element owner = (Element) pci.getOwner();

		if (owner instanceof Edge) {
			Edge e = (Edge) owner;
			Graph g = e.getGraph();
			// A null result from GraphPropertyManagement.isDirected removes the property rather
			// than setting it.
			Boolean linked = GraphPropertyManagement.isDirected(g);
			if( linked != null )
				g.setProperty("isDirected", linked);
			else
				g.removeProperty("isDirected");
		}
	}
}
