/*
 * Base for nodes that hold children. The exporter drops a parent node whose children list stays
 * empty after filtering, so each exported parent has at least one child.
 */
package com.renvaza.ihivision.model.uxdemo;

import java.util.ArrayList;
import java.util.List;

public abstract class ParentNode extends Node2 {
    public final List<Node2> children = new ArrayList<>();
    
    public ParentNode(int index, String name, String icon, String statusLabel, NodeType type) {
        super(index, name, icon, statusLabel, type);
    }
    
    public void addChild(Node2 child) {
        children.add(child);
    }
    
    public boolean hasChildren() {
        return !children.isEmpty();
    }
}
