package com.renvaza.ihivision.model.topology.classic.transformation;

import com.renvaza.ihivision.model.GuiContainerImpl;

/**
 * Strategy for placing the direct children of a root container on the map.
 */
public interface GraphTransformer
{
  
  /**
   * Creates a graph layout starting at root node
   * @param rootNode The GuiContained thats used as a starting point for layout creation
   */
  void createLayout(GuiContainerImpl rootNode);
}// interface GraphTransformer
