/*
 * Base for exported nodes that hold children; add fills the child list in order, and hasChildren
 * lets the exporter drop empty containers.
 */
package com.renvaza.ihivision.model.uxdemo;

import java.util.ArrayList;
import java.util.List;

public abstract class UxContainer extends UxNode {
    public final List<UxNode> children;
    
    public UxContainer(int id, String name, String image, String status, Type type) {
        super(id, name, image, status, type);
        
        children = new ArrayList<UxNode>();
    }
    
    public void add(UxNode node) {
        children.add(node);
    }
    
    public boolean hasChildren() {
        return !children.isEmpty();
    }            
}
