/*
 * Contract for strategies that position a container's children on a map.
 */
package com.renvaza.ihivision.model.topology.advanced.transformation;

import com.renvaza.ihivision.model.GuiContainerImpl;

public interface GraphTransformer {

	void createLayout(GuiContainerImpl rootNode);

}
